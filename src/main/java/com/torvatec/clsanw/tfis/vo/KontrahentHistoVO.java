/*
 * Holds one history row of a counterparty: its id, country, names of legal situation, type and
 * status, name, place, internal limit, parent id, recorder data and one action code. The primary
 * key and the sort order both rest on histid. The "Formatiert" getters render the limit in German
 * number format and the recorder timestamp with seconds, returning "" for a null date. getCaktion
 * turns the stored code into a display symbol, and getErfasserName joins the recorder's surname
 * and first name.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

public class KontrahentHistoVO extends BaseVO {

	/**
	 * Serves as the primary key and the sort key; id holds the counterparty's own key as a String.
	 */
	private long histid;
	
	private String id;
	private String land;
	private String situationName;
	private String typName;
	private String name;
	private String ort;

	private double internesLimit;
	private String statusName;	
	private String konzernmutterId; 

	private String erfasserId;
	private String erfasserVorname;
	private String erfasserNachname;
	private String erfasserRolle;
	private Timestamp erfasserDatum;
	
	private String caktion;

	/**
	 * KontrahentHistoVO Konstruktor.
	 */
	public KontrahentHistoVO() {
		super();
	}
	
	public String getInternesLimitFormatiert() {
		// Formats the limit as it stands, including 0 and negative values; the field is a
		// primitive double, so it is never null.
		return Formatter.doubleToString(internesLimit, Locale.GERMAN); 
	}
	
	public int compareTo(Object o) {
		// Throws ClassCastException for another type. Equal histid values compare as 0.
		KontrahentHistoVO currentVO = (KontrahentHistoVO) o;
		int compareResult = 0;
	    
		compareResult = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		 
		return compareResult;
	
	}

	public String getErfasserDatumFormatiert() {
		
		if(erfasserDatum != null) {
			// A null recorder date gives "", so the list view never shows "null" for this column.
			return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy HH:mm:ss");
		}
		return "";		
	}

	@Override
	public Object getPrimaryKey() {

		// Returns a new Long on each call, so compare keys with equals.
		return new Long(getHistid());
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String land) {
		this.land = land;
	}

	public String getSituationName() {
		return situationName;
	}

	public void setSituationName(String situationName) {
		this.situationName = situationName;
	}

	public String getTypName() {
		return typName;
	}

	public void setTypName(String typName) {
		this.typName = typName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public double getInternesLimit() {
		return internesLimit;
	}

	public void setInternesLimit(double internesLimit) {
		this.internesLimit = internesLimit;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getKonzernmutterId() {
		return konzernmutterId;
	}

	public void setKonzernmutterId(String konzernmutterId) {
		this.konzernmutterId = konzernmutterId;
	}

	public String getErfasserId() {
		return erfasserId;
	}

	public void setErfasserId(String erfasserId) {
		this.erfasserId = erfasserId;
	}

	public String getErfasserVorname() {
		return erfasserVorname;
	}

	public void setErfasserVorname(String erfasserVorname) {
		this.erfasserVorname = erfasserVorname;
	}

	public String getErfasserNachname() {
		return erfasserNachname;
	}

	public void setErfasserNachname(String erfasserNachname) {
		this.erfasserNachname = erfasserNachname;
	}

	public String getErfasserRolle() {
		return erfasserRolle;
	}

	public void setErfasserRolle(String erfasserRolle) {
		this.erfasserRolle = erfasserRolle;
	}

	public Timestamp getErfasserDatum() {
		return erfasserDatum;
	}

	public void setErfasserDatum(Timestamp erfasserDatum) {
		this.erfasserDatum = erfasserDatum;
	}



	public String getCaktion() {
			
		if(caktion != null) { 
			// compareTo("M") == 0 has the same result as equals for a non-null code. No second
			// code can hide the symbol here, unlike in the guarantee history.
			if(caktion.compareTo("M") == 0) {
				return "*";
			} else if(caktion.compareTo("D") == 0) {
				return "-";
			} else if(caktion.compareTo("N") == 0) {
				return "+";
			} else {
				// Any code other than M, D or N shows as an empty cell, just like a null code.
				return "";
			}
		}
		
		return "";
	}

	public void setCaktion(String caktion) {
		this.caktion = caktion;
	}

	public String getErfasserName() {
		// Surname first, then first name, each null turned into "". For example, first name "Y"
		// with no surname gives " Y".
		return 	(erfasserNachname != null ? erfasserNachname : "") + " " + (erfasserVorname != null ? erfasserVorname : "");
	}

	public long getHistid() {
		return histid;
	}

	public void setHistid(long histid) {
		this.histid = histid;
	}

}
