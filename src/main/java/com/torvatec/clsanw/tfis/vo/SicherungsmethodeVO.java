package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.sql.Timestamp;

/**
 * Hält die Daten für eine Sicherungsmethode.<br/>
 * @see com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO
 */
public class SicherungsmethodeVO extends BaseVO {
	private long id;
	private Timestamp datum;
	private Timestamp gueltigVon;
	private Timestamp gueltigBis;
	private String bemerkung;
	/**
	 * Starts as an empty list, so addToZeilen works before setZeilen is called.
	 */
	private VOList zeilen = new VOList();
	private String partnerFK;

	/**
	 * Add an object to the VOList.
	 * @param zeile
	 */
	public void addToZeilen(SicherungsmethodenZeileVO zeile) {
		zeilen.add(zeile);
	}

	/**
	 * Compares this object with the specified object for order.<br/>
	 * First compare datum, then if the datum are equal, compare the primary key (Id).
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see java.lang.Long#compareTo(java.lang.Long)
	 */
	public int compareTo(Object o) {
		// Accepts only another SicherungsmethodeVO; any other type throws ClassCastException.
		SicherungsmethodeVO currentVO = (SicherungsmethodeVO) o;

		// Sorts by datum ascending, then by id. datum must be set on this object; Timestamp
		// comparison includes the nanoseconds.
		int compareResult = getDatum().compareTo(currentVO.getDatum());
		if (compareResult == 0) {
			// getPrimaryKey always boxes the long id, so this cast holds.
			int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
			return compareResultPK;
		} else {
			return compareResult;
		}
	}

	public String getBemerkung() {
		return bemerkung;
	}

	/**
	 * Returns the datafield <i>bemerkung</i> with &lt;br/&gt; for each return,
	 * but without further HTML formatting.
	 * @return bemerkung with &lt;br/&gt;
	 * @see com.torvatec.clsanw.strutsbasis.util.TextParser
	 */
	public String getBemerkungMitBRs() {
		return TextParser.brk(bemerkung);
	}

	/**
	 * Returns the datafields gueltigVon und gueltigBis as an abbreviated String.
	 * @return String with gueltigVon und gueltigBis.
	 */
	public String getDarstellung() {
		// Gives "von - bis". If one bound is unset, its part is empty, e.g. only gueltigVon set
		// gives "01.02.2003 - ". The formatted getters turn null into "".
		StringBuffer darstellung = new StringBuffer();
		darstellung.append(getGueltigVonFormatiert());
		darstellung.append(" - ");
		darstellung.append(getGueltigBisFormatiert());
		return darstellung.toString();
	}

	/**
	 * Returns the datafield <i>datum</i>.
	 * @return the datum
	 */
	public Timestamp getDatum() {
		return datum;
	}

	/**
	 * Returns the datafield <i>datum</i> formatted dd.MM.yyyy
	 * @return datum
	 */
	public String getDatumFormatiert() {
		// A null datum returns "" and never reaches Formatter. gueltigBis and gueltigVon below
		// follow the same rule.
		if (datum != null)
			return Formatter.dateToString(datum, "dd.MM.yyyy");
		else
			return "";
	}

	/**
	 * Returns the datafield <i>gueltigBis</i>.
	 * @return the gueltigBis
	 */
	public Timestamp getGueltigBis() {
		return gueltigBis;
	}

	/**
	 * Returns the datafield <i>gueltigBis</i> formatted dd.MM.yyyy
	 * @return gueltigBis
	 */
	public String getGueltigBisFormatiert() {
		if (gueltigBis != null)
			return Formatter.dateToString(gueltigBis, "dd.MM.yyyy");
		else
			return "";
	}

	/**
	 * Returns datafield <i>gueltigVon</i>.
	 * @return the gueltigVon
	 */
	public Timestamp getGueltigVon() {
		return gueltigVon;
	}

	/**
	 * Returns datafield <i>gueltigVon</i> formatted dd.MM.yyyy
	 * @return gueltigVon
	 */
	public String getGueltigVonFormatiert() {
		if (gueltigVon != null)
			return Formatter.dateToString(gueltigVon, "dd.MM.yyyy");
		else
			return "";
	}

	/**
	 * Returns datafield <i>id</i>.
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Returns datafield <i>partnerFK</i>.
	 * @return the partnerFK
	 */
	public String getPartnerFK() {
		return partnerFK;
	}

	/**
	 * Returns the datafield <i>id</i> as primary key.
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return new Long(getId());
	}

	/**
	 * Returns the VOList <i>zeilen</i>.
	 * @return the zeilen
	 */
	public VOList getZeilen() {
		return zeilen;
	}

	/**
	 * Sets datafield <i>bemerkung</i>.
	 * @param bemerkung the bemerkung
	 */
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}

	/**
	 * Sets datafield <i>datum</i>.
	 * @param datum the datum
	 */
	public void setDatum(Timestamp datum) {
		this.datum = datum;
	}

	/**
	 * Sets datafield <i>gueltigBis</i>.
	 * @param newGueltigBis the gueltigBis
	 */
	public void setGueltigBis(Timestamp newGueltigBis) {
		gueltigBis = newGueltigBis;
	}

	/**
	 * Sets datafield <i>gueltigVon</i>.
	 * @param newGueltigVon the gueltigVon
	 */
	public void setGueltigVon(Timestamp newGueltigVon) {
		gueltigVon = newGueltigVon;
	}

	/**
	 * Sets datafield <i>id</i>.
	 * @param id the id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets datafield <i>partnerFK</i>.
	 * @param partnerFK the partnerFK
	 */
	public void setPartnerFK(String partnerFK) {
		this.partnerFK = partnerFK;
	}

	/**
	 * Sets the VOList <i>zeilen</i>.
	 * @param zeilen the zeilen
	 */
	public void setZeilen(VOList zeilen) {
		// Replaces the list reference without copying it. Later addToZeilen calls add to the
		// passed list.
		this.zeilen = zeilen;
	}
}
