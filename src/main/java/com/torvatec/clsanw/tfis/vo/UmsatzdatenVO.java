package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.util.Locale;

/**
 * Hält die Umsatzdaten eines Kunden.
 */
public class UmsatzdatenVO extends BaseVO {
	/**
	 * The referenced objects (jahr, produktgruppe, periode) and their FK ids are stored
	 * independently. Nothing keeps them in step.
	 */
	private JahrVO jahr;
	private long einheiten;
	/**
	 * umsatz and durchschnittswert are stored unrounded. Only the formatted getters apply a
	 * format.
	 */
	private double umsatz;
	private ProduktgruppeVO produktgruppe;
	private PeriodeVO periode;
	private long id;
	private String partnerFK;
	private long produktgruppeFK;
	private long periodeFK;
	private long jahrFK;
	private double durchschnittswert;

	/**
	 * Vergleicht 2 Umsatzdaten anhand ihres Produktgruppenname,
	 * des Jahres und des Primaerschluessels (Id).
	 */
	public int compareTo(Object o) {
		UmsatzdatenVO currentVO = (UmsatzdatenVO) o;

		int compareResult = 0;

		// Sorts by product group name, then by year, then by id. The produktgruppe and jahr
		// objects must be set; the FK fields alone are not enough.
		compareResult = getProduktgruppe().getName().compareTo(currentVO.getProduktgruppe().getName());
		if (compareResult == 0) {
			// Year order is whatever JahrVO.compareTo defines.
			compareResult = getJahr().compareTo(currentVO.getJahr());
		}
		if (compareResult == 0) {
			// getPrimaryKey always boxes the long id, so this cast holds.
			compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		}

		return compareResult;
	}

	/**
	 * Liefert Produktgruppenname, Jahr und Periode als String zurück.
	 */
	public String getDarstellung() {
		StringBuffer darstellung = new StringBuffer();
		// Needs the produktgruppe, jahr and periode objects set. Result is group name, year and
		// period name joined by ", ".
		darstellung.append(getProduktgruppe().getName());
		darstellung.append(", ");
		darstellung.append(getJahr().getJahr());
		darstellung.append(", ");
		darstellung.append(getPeriode().getName());
		return darstellung.toString();
	}

	public double getDurchschnittswert() {
		return durchschnittswert;
	}

	public String getDurchschnittswertFormatiert() {
		// Formatted with Locale.GERMAN, like getUmsatzFormatiert.
		return Formatter.doubleToString(this.durchschnittswert, Locale.GERMAN);
	}

	/**
	 * Liefert die Anzahl der Einheiten des Datensatzes zurück.
	 */
	public long getEinheiten() {
		return einheiten;
	}

	/**
	 * Liefert die ID des Datensatzes zurück.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Das Jahr, auf das sich dieser Umsatzdatensatz bezieht zurückgeben.
	 * @return jahr
	 */
	public JahrVO getJahr() {
		return jahr;
	}

	public long getJahrFK() {
		return jahrFK;
	}

	public String getPartnerFK() {
		return partnerFK;
	}

	/**
	 * Liefert die Periode des Umsatzdatensatzes zurück.
	 */
	public PeriodeVO getPeriode() {
		return periode;
	}

	public long getPeriodeFK() {
		return periodeFK;
	}

	/**
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return new Long(getId());
	}

	/**
	 * Die Produktgruppe, auf die sich dieser Umsatzdatensatz bezieht zurückgeben.
	 * @return produktgruppe
	 */
	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}

	public long getProduktgruppeFK() {
		return produktgruppeFK;
	}

	public double getUmsatz() {
		return umsatz;
	}

	/**
	 * @return double als String
	 */
	public String getUmsatzFormatiert() {
		return Formatter.doubleToString(this.umsatz, Locale.GERMAN);
	}

	public void setDurchschnittswert(double durchschnittswert) {
		this.durchschnittswert = durchschnittswert;
	}

	/**
	 * Eine Anzahl von Einheiten speichern.
	 * @param einheiten
	 */
	public void setEinheiten(long einheiten) {
		this.einheiten = einheiten;
	}

	/**
	 * Eine ID für diesen Umsatzdatensatz speichern.
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Ein Jahr für diesen Umsatzdatensatz speichern.
	 * @param jahr
	 */
	public void setJahr(JahrVO jahr) {
		this.jahr = jahr;
	}

	public void setJahrFK(long jahrFK) {
		this.jahrFK = jahrFK;
	}

	public void setPartnerFK(String partnerFK) {
		this.partnerFK = partnerFK;
	}

	/**
	 * Eine Periode für diesen Umsatzdatensatz speichern.
	 * @param periode
	 */
	public void setPeriode(PeriodeVO periode) {
		this.periode = periode;
	}

	public void setPeriodeFK(long periodeFK) {
		this.periodeFK = periodeFK;
	}

	/**
	 * Eine Produktgruppe für diesen Umsatzdatensatz speichern.
	 * @param produktgruppe
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
		this.produktgruppe = produktgruppe;
	}

	public void setProduktgruppeFK(long produktgruppeFK) {
		this.produktgruppeFK = produktgruppeFK;
	}

	/**
	 * Einen Umsatz für diesen Umsatzdatensatz speichern.
	 * @param umsatz
	 */
	public void setUmsatz(double umsatz) {
		this.umsatz = umsatz;
	}
}
