package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;

import java.util.Iterator;
import java.util.Locale;

/**
 * Erzeugt ein Obligo-VO für eine Garantiezeile.
 */
public class ObligoGarantieZeileVO extends ObligoSicherungVO {
	private VOList zeilen = new VOList();
	private ProduktgruppeVO produktgruppe = null;
	private WaehrungVO obligoWaehrung = null;

/**
 * Obligo berechnen
 * @return double
 */
@Override
public double getObligo() {
	double obligo = 0;
	
	// bei Forderungsmanagement 2 wird statt der Einreichungen
	// der Kontostand des Partners abgezogen
	if(this.getPartner().getForderungsmanagementFK()== 2)
	{	
		double kontostand = 0.0;
		// A missing balance counts as 0. Example: lines 8000, deliveries 3000, unapproved 500 and
		// balance 1500 give 3000.
		if (this.getPartner().getKontostand() != null) 
		{
			// The balance is converted into obligoWaehrung, which is null until setObligoWaehrung
			// is called.
			kontostand = WaehrungsRechner.umrechnen(getPartner().getKontostand().getBetrag(),
														getPartner().getKontostand().getWaehrung(),
														this.getObligoWaehrung());
		}
		obligo += this.getSummeZeilen();
		obligo -= this.getSummeLieferungen();
		obligo -= this.getSummeLieferungenUngenehmigt();   // Lieferungen ungenehmigt
		obligo -= kontostand;
	}
	else
	{
		obligo += this.getSummeZeilen();
		obligo -= this.getSummeLieferungen();
		obligo -= this.getSummeLieferungenUngenehmigt();   // Lieferungen ungenehmigt
		obligo -= this.getSummeEinreichungen();
	}
	
	return Round.roundDouble(obligo);
}
/**
 * Summe aller Zeilen-Beträge
 * @return double
 */
public double getSummeZeilen() {
	double summe = 0.0;
	GarantieZeileVO aktuelleZeile = null;
	// Every element must be a GarantieZeileVO. An empty list yields 0.
	Iterator iterator = zeilen.iterator();
	while (iterator.hasNext()) {
		aktuelleZeile = (GarantieZeileVO)iterator.next();
		summe += aktuelleZeile.getBetragInObligoWaehrung();
	}
	return Round.roundDouble(summe);
}

/**
 * Summe aller Zeilen-Beträge, formatiert
 * @return String
 */
public String getSummeZeilenFormatiert() {
	return Formatter.doubleToString(getSummeZeilen(), Locale.GERMAN);
}

/**
 * ObligoWaehrung getter method
 * @return WaehrungVO
 */
@Override
public WaehrungVO getObligoWaehrung() {
	// This returns only what was set from outside. Nothing here derives it.
	return obligoWaehrung;
}
/**
 * Produktgruppe getter method
 */
public ProduktgruppeVO getProduktgruppe()	{
	return produktgruppe;
}
/**
 * Zeilen getter method
 */
public VOList getZeilen()	{
	return zeilen;
}
/**
 * ObligoWaehrung setter method
 */
public void setObligoWaehrung(WaehrungVO newObligoWaehrung) {
	obligoWaehrung = newObligoWaehrung;
}
/**
 * Produktgruppe setter method
 */
public void setProduktgruppe(ProduktgruppeVO newProduktgruppe) {
	produktgruppe = newProduktgruppe;
}
/**
 * Zeilen setter method
 */
public void setZeilen(VOList newZeilen) {
	zeilen = newZeilen;
}

}
