package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Round;

/**
 * Erzeugt ein Obligo-VO für eine Kreditlinie.
 */
public class ObligoKreditlinieVO extends ObligoSicherungVO {
	private BmwBankKreditlinieVO kreditlinie = null;

/**
 * Kreditlinie getter method
 */
public BmwBankKreditlinieVO getKreditlinie()	{
	return kreditlinie;
}
/**
 * Kreditlinie setter method
 */
public void setKreditlinie(BmwBankKreditlinieVO newKreditlinie) {
	kreditlinie = newKreditlinie;
}
/**
 * Obligo = Betrag - (Summe Lieferungen + Summe ungenehmigte Lieferungen + Summe Einreichungen)
 * 
 * @return double
 */
@Override
public double getObligo() {
	double obligo = 0;
	// With no Kreditlinie the obligo is 0. Example: 50000 minus deliveries 20000, unapproved 5000
	// and submissions 10000 gives 15000.
	if (kreditlinie != null) {
		// The plain amount is used, with no deviation allowance.
		obligo += kreditlinie.getBetrag(); // Betrag der Kreditlinie
		obligo -= getSummeLieferungen();   // Summe Lieferungen
        obligo -= getSummeLieferungenUngenehmigt(); // Summe Lieferungen ungenehmigt
		obligo -= getSummeEinreichungen(); // und Summe Einreichungen
	}
	return Round.roundDouble(obligo);
}
/**
 * Die Währung der Kreditlinie ist die Obligo-Währung.
 * 
 * @return WaehrungVO
 */
@Override
public WaehrungVO getObligoWaehrung() {
	// Throws NullPointerException if no Kreditlinie is set.
	return getKreditlinie().getWaehrung();
}
}
