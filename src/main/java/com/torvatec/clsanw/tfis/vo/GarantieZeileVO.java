/*
 * Holds one line of a guarantee, with an amount per product group and a back-reference to its
 * GarantieVO. Euro conversion and getDarstellung both go through that parent and give 0.0 or null
 * while it is unset. Sorting orders lines by product group name, then by id, so both lines must
 * carry a product group object with a name.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.util.Date;
import java.util.Locale;

public class GarantieZeileVO extends BaseVO {
	private long id;
	private double betrag;
	private long produktgruppeFK;
	private ProduktgruppeVO produktgruppe;
	private long garantieFK;
	private Date letzterVersand;
	
	private GarantieVO garantie;
	private double betragInObligoWaehrung;

	
	/**
	 * Vergleicht zwei VOs, zuerst nach dem Namen der Produktgruppe, dann nach Primärschlüssel
	 *
	 * @return Wenn this < o ist, so wird ein negativer Wert zurückgegeben;
	 *   wenn this > o ist, so wird ein positiver Wert zurückgegeben;
	 *   wenn this == o ist, so wird ein wert == 0 zurückgegeben;
	 *
	 * @param o GarantieZeileVO
	 */
	public int compareTo(Object o) {
		GarantieZeileVO currentVO = (GarantieZeileVO) o;
		// Throws NullPointerException if either line lacks a ProduktgruppeVO or this line's group
		// has a null name; names are compared case-sensitively as Java strings.
		int compareResult = produktgruppe.getName().compareTo(currentVO.getProduktgruppe().getName());
		if (compareResult == 0)
			compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResult;
	}

	@Override
	public boolean equals(Object obj) {
		// Lines are equal when their ids match, whatever their amounts or groups.
		if (!(obj instanceof GarantieZeileVO)) return false;
		GarantieZeileVO zeile = (GarantieZeileVO) obj;
		if (this.getId() == zeile.getId()) return true;
		return false;
	}
  
	public double getBetrag() {
		return betrag;
	}
	
	public double getBetragEUR() {
		// The line amount is taken to be in the parent guarantee's currency and is divided by that
		// currency's euro rate. It gives 0.0 when either the parent or its currency object is
		// missing.
		if (garantie != null && garantie.getWaehrung() != null) {
			return Round.roundDouble(this.betrag / garantie.getWaehrung().getEuroKurs());
		}
		else {
			return 0.0;
		}
	}

	public String getBetragEURFormatiert() {
		return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
	}
	
	public String getBetragFormatiert() {
		// A zero amount is shown as an empty string, so blank cells appear for unused lines.
		if (betrag != 0.0) {
			return Formatter.doubleToString(betrag, Locale.GERMAN);
		}
		else {
			return "";
		}
	}

	public double getBetragInObligoWaehrung() {
		return betragInObligoWaehrung;
	}
	
	public String getBetragInObligoWaehrungFormatiert() {
		return Formatter.doubleToString(getBetragInObligoWaehrung(), Locale.GERMAN);
	}
	
	public String getDarstellung() {
		// Shows the parent guarantee's text, so every line of one guarantee displays the same
		// string.
		if (getGarantie() != null) {
			return getGarantie().getDarstellung();	
		}
		else {
			return null;			
		}
	}

	public GarantieVO getGarantie() {
		return garantie;
	}

	public long getGarantieFK() {
		return garantieFK;
	}

	public long getId() {
		return id;
	}

	public Date getLetzterVersand() {
		return letzterVersand;
	}
	
	public String getLetzterVersandFormatiert() {
		if (letzterVersand != null) {
			return Formatter.dateToString(letzterVersand, "dd.MM.yyyy");	
		}
		else {
			return "";			
		}
	}

	@Override
	public Object getPrimaryKey() {
		// Boxes id into a Long because compareTo casts it back for the tie-break.
		return new Long(getId());
	}

	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}

	public long getProduktgruppeFK() {
		return produktgruppeFK;
	}

	/**
	 * @param betrag
	 */
	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}

	/**
	 * @param newBetragInObligoWaehrung
	 */
	public void setBetragInObligoWaehrung(double newBetragInObligoWaehrung) {
		betragInObligoWaehrung = newBetragInObligoWaehrung;
	}

	/**
	 * @param newGarantie
	 */
	public void setGarantie(GarantieVO newGarantie) {
		garantie = newGarantie;
	}

	/**
	 * @param newGarantieFK
	 */
	public void setGarantieFK(long newGarantieFK) {
		garantieFK = newGarantieFK;
	}

	/**
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param newLetzterVersand
	 */
	public void setLetzterVersand(Date newLetzterVersand) {
		letzterVersand = newLetzterVersand;
	}

	/**
	 * @param produktgruppe
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
		this.produktgruppe = produktgruppe;
	}

	/**
	 * @param produktgruppeFK
	 */
	public void setProduktgruppeFK(long produktgruppeFK) {
		this.produktgruppeFK = produktgruppeFK;
	}

}
