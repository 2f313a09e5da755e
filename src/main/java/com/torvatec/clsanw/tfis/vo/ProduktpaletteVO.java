/*
 * Value object for a record with a validity period given by start and end timestamps, a numeric id
 * used as primary key, several foreign keys and, beside some of them, slots for the referenced
 * objects. compareTo orders records by start, then end, then id. The formatted getters turn the
 * timestamps into day.month.year text, which getLogDarstellung joins into one log line.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;

public class ProduktpaletteVO extends BaseVO {
	private Timestamp anfang;
	private Timestamp ende;
	/**
	 * Separate setters fill the referenced object and its key in produktgruppeFK, and nothing here
	 * keeps the two consistent.
	 */
	private ProduktgruppeVO produktgruppe;
	private long id, produktgruppeFK;
	private String partnerFK;
	private ProduktpaletteBearbeitungVO bearbeitung;
	private long bearbeitungFK;
	private String haendlernummer;
	private String waehrungFK;
	private WaehrungVO waehrung;
	private boolean default_hdl;
	
	
	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		ProduktpaletteVO currentVO = (ProduktpaletteVO) o;
		// Both objects need a start timestamp, because compareTo is called on it directly. On
		// equal starts, a missing end sorts after any set end: a bounded record gives -1 against
		// an open-ended one with the same start, and two open ends tie.
		int compareResult = getAnfang().compareTo(currentVO.getAnfang());
	
		//Gleich, dann nach Ende abfangen
		if (compareResult==0) {
			//Sonderbehandlung null
			if (getEnde() == null && currentVO.getEnde() == null)
				//beide null: gleich
				compareResult = 0;
			else if (currentVO.getEnde() == null)
				//ZielVO null: minus
				compareResult = -1;
			else if (getEnde() == null)
				//dieses null: plus
				compareResult = +1;
			else
				//keines = null
				compareResult = getEnde().compareTo(currentVO.getEnde());
			
			// Only when start and end both match does the id decide. For example, ids 3 and 7 give
			// a negative result, so records with the same period compare equal only if their ids
			// do.
			if (compareResult==0)
				//Und jetzt nach PK
				compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		}
		
		return compareResult;
	}

	public Timestamp getAnfang() {
		return anfang;
	}

	public String getAnfangFormatiert(){
		// An unset start yields an empty string rather than null. A set value comes out as
		// two-digit day and month and a four-digit year.
		if (anfang != null) return Formatter.dateToString(anfang, "dd.MM.yyyy");
		else return "";
	}

	public ProduktpaletteBearbeitungVO getBearbeitung() {
		return bearbeitung;
	}

	public long getBearbeitungFK() {
		return bearbeitungFK;
	}

	public Timestamp getEnde() {
		return ende;
	}

	public String getEndeFormatiert() {
		if (ende != null) return Formatter.dateToString(ende, "dd.MM.yyyy");
		else return "";
	}
	public String getHaendlernummer() {
		return haendlernummer;
	}

	public long getId() {
		return id;
	}

	/** Logdarstellung der Produktpalette.
	 * */
	public String getLogDarstellung(){
		// Without a product group the log text is null. Otherwise it joins "VPNr ", partnerFK, the
		// group name, start and end. Unset dates are left empty, and a null partnerFK appears as
		// the text null.
		if (getProduktgruppe()==null) return null;
		StringBuffer darstellung = new StringBuffer();
		darstellung.append("VPNr ");
		darstellung.append(getPartnerFK());
		darstellung.append(", ");
		darstellung.append(getProduktgruppe().getName());
		darstellung.append(", ");
		darstellung.append(getAnfangFormatiert());
		darstellung.append(" - ");
		darstellung.append(getEndeFormatiert());
		return darstellung.toString();
	}
	
	/**
	 * @return Returns the partnerFK.
	 */
	public String getPartnerFK() {
		return partnerFK;
	}

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		// The id is boxed into a Long, which compareTo relies on when it casts the keys of both
		// objects.
		return new Long(getId());
	}

	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}

	public long getProduktgruppeFK() {
		return produktgruppeFK;
	}

	public WaehrungVO getWaehrung() {
		return waehrung;
	}

	public String getWaehrungFK() {
		return waehrungFK;
	}

	public void setAnfang(Timestamp anfang) {
		this.anfang = anfang;
	}

	public void setBearbeitung(ProduktpaletteBearbeitungVO newBearbeitung) {
		bearbeitung = newBearbeitung;
	}

	public void setBearbeitungFK(long newBearbeitungFK) {
		bearbeitungFK = newBearbeitungFK;
	}

	public void setEnde(Timestamp ende) {
		this.ende = ende;
	}

	public void setHaendlernummer(String newHaendlernummer) {
		haendlernummer = newHaendlernummer;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPartnerFK(String partnerFK) {
		this.partnerFK = partnerFK;
	}

	public void setProduktgruppe( ProduktgruppeVO produktgruppe) {
		this.produktgruppe = produktgruppe;
	}

	public void setProduktgruppeFK( long produktgruppeFK) {
		this.produktgruppeFK = produktgruppeFK;
	}

	public void setWaehrung(WaehrungVO newWaehrung) {
		waehrung = newWaehrung;
	}

	public void setWaehrungFK(String newWaehrungFK) {
		waehrungFK = newWaehrungFK;
	}
	/**
	 * @return Returns the default_hdl.
	 */
	public boolean isDefault_hdl() {
		return default_hdl;
	}
	/**
	 * @param default_hdl The default_hdl to set.
	 */
	public void setDefault_hdl(boolean default_hdl) {
		this.default_hdl = default_hdl;
	}

}
