package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Erzeugt ein Obligo-VO für eine Garantie.
 */
public class ObligoGarantieVO extends BaseVO {
	private PartnerVO partner = null;
	/**
	 * Both lists start empty, so the sums work before any setter is called. Setting null here
	 * makes them throw.
	 */
	private VOList garantien = new VOList();
	private VOList garantiezeilen = new VOList();
	private boolean separatePruefung = false;
	private OpenAccountVO openaccount = null;

/**
 * Partner getter method
 */
public PartnerVO getPartner()	{
	return partner;
}
/**
 * Partner setter method
 */
public void setPartner(PartnerVO newPartner) {
	partner = newPartner;
}
/**
 * Garantien getter method
 */
public VOList getGarantien()	{
	return garantien;
}
/**
 * Garantien setter method
 */
public void setGarantien(VOList newGarantien) {
	garantien = newGarantien;
}
/**
 * Garantiezeilen getter method
 */
public VOList getGarantiezeilen()	{
	return garantiezeilen;
}

/**
 * Garantiezeilen setter method
 */
public void setGarantiezeilen(VOList newGarantiezeilen) {
	garantiezeilen = newGarantiezeilen;
}

/**
 * SeparatePruefung getter method
 */
public boolean getSeparatePruefung()	{
	return separatePruefung;
}
/**
 * SeparatePruefung setter method
 */
public void setSeparatePruefung(boolean newSeparatePruefung) {
	separatePruefung = newSeparatePruefung;
}
/**
 * Openaccount getter method
 */
public OpenAccountVO getOpenaccount() {
	return openaccount;
}
/**
 * Openaccount setter method
 */
public void setOpenaccount(OpenAccountVO newOpenaccount) {
	openaccount = newOpenaccount;
}
/**
 * Summe Obligo über alle Garantiezeilen
 * @return double
 */
public double getObligo() {
	
	double obligo = 0;
	ObligoGarantieZeileVO obligoZeile = null;
	
	// Wenn mehrere Garantien (1. Schluessel) und mehrere Garantiezeilen (2. Schlüssel) vorhanden sind und OpenAccount nicht null ist,
	// werden nur negative Zeilen-Obligos summiert
	
	Iterator iterator = garantiezeilen.iterator();
	while (iterator.hasNext())
	{
		obligoZeile = (ObligoGarantieZeileVO)iterator.next();

		// The rule applies only with more than one Garantie, more than one line and an OpenAccount
		// present. The sizes are checked against the lists, not against the current line.
		if ((getGarantien().size() > 1) && (getGarantiezeilen().size() > 1) && !(getOpenaccount() == null)) {
				// Example: line obligos +500, -200 and -300 sum to -500 here, but to 0 in the else
				// branch.
				if (obligoZeile.getObligo() < 0 ) {
                    obligo += obligoZeile.getObligo();
                }
		} else {
			obligo += obligoZeile.getObligo();
		}
	}
	return Round.roundDouble(obligo);
}

/**
 * Summe Obligo über alle Garantiezeilen, formatiert
 * @return String
 */
public String getObligoFormatiert() {
	return Formatter.doubleToString(getObligo(), Locale.GERMAN); 
}
/**
 * Obligo zuzüglich des OpenAccount-Betrags in Obligo-Währung.
 * Alternativ zu getObligo() zu verwenden.
 */
public double getObligoMitOpenaccount() {
	
	double obligo = 0;
	obligo += getObligo();
	if (getOpenaccount() != null) {
		// The OpenAccount amount is converted into getObligoWaehrung(). That may be the partner
		// currency when the Garantie currencies are mixed.
		obligo += WaehrungsRechner.umrechnen(getOpenaccount().getBetrag(), getOpenaccount().getWaehrung(), getObligoWaehrung());
	}
	return Round.roundDouble(obligo);
}
/**
 * Obligo zuzüglich des OpenAccount-Betrags, formatiert.
 * Alternativ zu getObligoFormatiert() zu verwenden.
 */
public String getObligoMitOpenaccountFormatiert() {
	return Formatter.doubleToString(getObligoMitOpenaccount(), Locale.GERMAN); 
}
/**
 * Die Obligo-Währung ist die Währung der ersten Garantie.
 * Weichen die Währungen der Garantien oder des OpenAccount davon ab,
 * wird die Währung des Partners verwendet.
 * 
 * @return WaehrungVO
 */
public WaehrungVO getObligoWaehrung() {

	WaehrungVO waehrung = null;
	GarantieVO garantie = null;
	Iterator iterator = getGarantien().iterator();
	while (iterator.hasNext()) {
		garantie = (GarantieVO)iterator.next();
		// The first Garantie sets the reference currency. Any later Garantie with a different
		// currency switches the result to the partner currency immediately.
		if (waehrung == null) {
			waehrung = garantie.getWaehrung();
		} else {
			if (! waehrung.equals(garantie.getWaehrung())) {
				return getPartner().getWaehrung();
			}
		}
	}
	// With no Garantien, waehrung is still null here. The equals test then fails, so the partner
	// currency is returned.
	if (getOpenaccount() != null)
	{
	// Throws NullPointerException if the OpenAccount has no currency.
	if (! getOpenaccount().getWaehrung().equals(waehrung)) {
		return getPartner().getWaehrung();
	}
		}
	// This is null only when there are neither Garantien nor an OpenAccount.
	return waehrung;
}

/**
 * Liefert die Währung der ersten Garantie und, falls vorhanden,
 * die Währung des OpenAccount.
 * 
 * @return WaehrungVO[]
 */
public WaehrungVO[] getAllObligoWaehrungen() {

	Vector Waehrungen = new Vector();
	WaehrungVO waehrung = null;
	GarantieVO garantie = null;
	Iterator iterator = getGarantien().iterator();
	while (iterator.hasNext()) 
	{
		garantie = (GarantieVO)iterator.next();
		// Only the first Garantie's currency is collected. Mismatching later currencies are not
		// listed.
		if (waehrung == null) 
		{
			waehrung = garantie.getWaehrung();
			Waehrungen.add(waehrung);
		} 
	}
	if (getOpenaccount() != null)
	{
		// The array holds 0 to 2 entries and may repeat a currency, for example EUR twice.
		Waehrungen.add(getOpenaccount().getWaehrung());
	}
	return (WaehrungVO[]) Waehrungen.toArray(new WaehrungVO[0]);
}

/**
 * Da man für diese Klasse keine speziellen IDs erwartet, sondern nur
 * auf den Satz der Garantievos innerhalb dieser Klasse zugreift,
 * gibt diese Methode null zurück.
 * 
 * @return null
 */
@Override
public Object getPrimaryKey() {
	// There is no key. Anything that relies on a primary key cannot tell instances apart.
	return null;
}
/**
 * Summe aller Garantie-Beträge
 * @return double
 */
public double getSummeGarantien() {
	double summe = 0.0;
	GarantieVO aktuelleGarantie = null;
	Iterator iterator = garantien.iterator();
	while (iterator.hasNext()) {
		aktuelleGarantie = (GarantieVO)iterator.next();
		// Each amount is already in obligo currency, so the amounts can be added directly.
		summe += aktuelleGarantie.getBetragInObligoWaehrung();
	}
	return Round.roundDouble(summe);
}

/**
 * Summe aller Garantie-Beträge, formatiert
 * @return String
 */
public String getSummeGarantienFormatiert() {
	return Formatter.doubleToString(getSummeGarantien(), Locale.GERMAN);
}

/* (nicht-Javadoc)
 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#compareTo(java.lang.Object)
 */
public int compareTo(Object o) {
	// Every instance compares as equal, so sorting keeps the existing order.
	return 0;
}
}
