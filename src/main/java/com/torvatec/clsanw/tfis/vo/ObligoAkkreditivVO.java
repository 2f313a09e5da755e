package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Round;

import java.util.Iterator;

/**
 * Erzeugt ein Obligo-VO für ein Akkreditiv.
 */
public class ObligoAkkreditivVO extends ObligoSicherungVO {
	private AkkreditivVO akkreditiv = null;
	
/**
 * Akkreditiv getter method
 */
public AkkreditivVO getAkkreditiv()	{
	return akkreditiv;
}
/**
 * Akkreditiv setter method
 */
public void setAkkreditiv(AkkreditivVO newAkkreditiv) {
	akkreditiv = newAkkreditiv;
}
/**
 * Obligo = Betrag - (Summe Lieferungen + Summe ungenehmigte Lieferungen + Summe Einreichungen)
 * 
 * @return double
 */
@Override
public double getObligo() {
	double obligo = 0;
	// With no Akkreditiv the obligo is 0, and none of the sums are subtracted.
	if (akkreditiv != null) {
		// The amount including its permitted deviation is the starting value. Example: 10000 minus
		// deliveries 4000, unapproved 1000 and submissions 2500 gives 2500. The result can be
		// negative.
		obligo += akkreditiv.getBetragMitAbweichung(); // Betrag des Akkreditiv
		obligo -= getSummeLieferungen();   // Summe Lieferungen
	    obligo -= getSummeLieferungenUngenehmigt(); // Summe Lieferungen ungenehmigt
		obligo -= getSummeEinreichungen(); // und Summe Einreichungen
	}
	return Round.roundDouble(obligo);
}
/**
 * Die Währung des Akkreditivs ist die Obligo-Währung.
 * 
 * @return WaehrungVO
 */
@Override
public WaehrungVO getObligoWaehrung() {
	// Throws NullPointerException if no Akkreditiv is set, unlike getObligo.
	return getAkkreditiv().getWaehrung();
}
/**
 * Summe aller Einreichungen zu diesem Akkreditiv in Obligo-Währung bilden.
 * 
 * @return double
 */
@Override
public double getSummeEinreichungen() {
	double summe = 0.0;
	EinreichungVO aktuelleEinreichung = null;
	// Every element must be an EinreichungVO. An empty list yields 0.
	Iterator iterator = getEinreichungen().iterator();
	while (iterator.hasNext()) {
		aktuelleEinreichung = (EinreichungVO)iterator.next();
		summe += aktuelleEinreichung.getWertInObligoWaehrung();
	}
	return Round.roundDouble(summe);
}
}
