/*
 * Holds one history row for a guarantee: its ids, partner, amounts, product, term, the four-eyes
 * person, the recorder and two action codes. The "Formatiert" getters turn timestamps and amounts
 * into display strings through Formatter, using German number format, and return "" when a date is
 * null or an amount is not positive. Both getPrimaryKey and compareTo rest on histid, so sorting
 * these objects orders them by histid. getCaktion and getZaktion turn the action codes M, D and N
 * into *, - and +. The caktion symbol is shown only while zaktion is null.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

public class GarantienHistoVO extends BaseVO {

	/**
	 * Serves as the primary key and as the only sort key of this class.
	 */
	private long histid;

	private long id;
    private String partnernummer;
    private String partnerName;
    private double betrag;
    private String produktName;

    private double produktBetrag;

    private Timestamp laufzeitvon;
    private Timestamp laufzeitbis;
    
    private String v4augenf;
    private String v4augenfvorname;
    private String v4augenfnachname;
    private String v4augenName;

    private String erfasserId;
    private String erfasserVorname;
    private String erfasserNachname;
    private String erfasserRolle;
    private Timestamp erfasserDatum;    
    
    private String caktion;
    private String zaktion;


    
    
	/**
	 * Joins surname and first name with one space and turns each null part into "". For example,
	 * surname "X" with no first name gives "X ", and two nulls give a single space, never null.
	 */
	public String getV4augenName() {
		return (v4augenfnachname != null ? v4augenfnachname : "") + " "
				+ (v4augenfvorname != null ? v4augenfvorname : "");
	}

	/**
	 * Builds the recorder's name the same way as getV4augenName, in the order surname then first
	 * name.
	 */
	public String getErfasserName() {
		return (erfasserNachname != null ? erfasserNachname : "") + " "
				+ (erfasserVorname != null ? erfasserVorname : "");
	}

	public String getErfasserDatumFormatiert() {
		if (erfasserDatum != null) {
			// Includes the time down to seconds, unlike getLaufzeitBisFormatiert, which shows the
			// date only.
			return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy HH:mm:ss");
		}
		return "";
	}

	public String getLaufzeitVonFormatiert() {
		if (laufzeitvon != null) {
			return Formatter.dateToString(laufzeitvon, "dd.MM.yyyy HH:mm:ss");
		}
		return "";
	}

	public String getLaufzeitBisFormatiert() {
		if (laufzeitbis != null) {
			// The end of the term is formatted without a time part, while the start keeps hours,
			// minutes and seconds.
			return Formatter.dateToString(laufzeitbis, "dd.MM.yyyy");
		}
		return "";
	}

	public int compareTo(Object o) {

		// Any object that is not a GarantienHistoVO throws ClassCastException here.
		GarantienHistoVO currentVO = (GarantienHistoVO) o;
		int compareResult = 0;

		// Compares the boxed histid values, so two rows with the same histid return 0 even if
		// every other field differs.
		compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO
				.getPrimaryKey());

		return compareResult;

	}

	public Object getPrimaryKey() {

		// Creates a new Long on each call, so callers must compare keys with equals rather than
		// ==.
		return new Long(getHistid());
	}

	public long getHistid() {
		return histid;
	}

	public void setHistid(long histid) {
		this.histid = histid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getBetrag() {
		return betrag;
	}

	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}

	public String getProduktBetragFormatiert() {

		// A zero or negative produktBetrag renders as "", the same as an amount that was never
		// set.
		if (getProduktBetrag() > 0) {
			return Formatter.doubleToString(getProduktBetrag(), Locale.GERMAN);
		}
		return "";
	}

	public String getBetragFormatiert() {

		// Uses the same rule as the product amount: only values above 0 are formatted.
		if (getBetrag() > 0) {
			return Formatter.doubleToString(getBetrag(), Locale.GERMAN);
		}
		return "";
	}

	public double getProduktBetrag() {
		return produktBetrag;
	}

	public void setProduktBetrag(double produktBetrag) {
		this.produktBetrag = produktBetrag;
	}

	public void setProduktName(String produktName) {
		this.produktName = produktName;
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

	public void setCaktion(String caktion) {
		this.caktion = caktion;
	}

	public void setZaktion(String zaktion) {
		this.zaktion = zaktion;
	}

	public void setV4augenName(String name) {
		v4augenName = name;
	}

	public String getPartnernummer() {
		return partnernummer;
	}

	public Timestamp getLaufzeitvon() {
		return laufzeitvon;
	}

	public Timestamp getLaufzeitbis() {
		return laufzeitbis;
	}

	public String getV4augenf() {
		return v4augenf;
	}

	public String getV4augenfvorname() {
		return v4augenfvorname;
	}

	public String getV4augenfnachname() {
		return v4augenfnachname;
	}

	public String getProduktName() {
		return produktName;
	}

	public void setProduktname(String produktname) {
		// Writes the same field as setProduktName, so both setters change what getProduktName
		// returns.
		produktName = produktname;
	}

	public void setPartnernummer(String partnernummer) {
		this.partnernummer = partnernummer;
	}

	public void setLaufzeitvon(Timestamp laufzeitvon) {
		this.laufzeitvon = laufzeitvon;
	}

	public void setLaufzeitbis(Timestamp laufzeitbis) {
		this.laufzeitbis = laufzeitbis;
	}

	public void setV4augenf(String v4augenf) {
		this.v4augenf = v4augenf;
	}

	public void setV4augenfvorname(String v4augenfvorname) {
		this.v4augenfvorname = v4augenfvorname;
	}

	public void setV4augenfnachname(String v4augenfnachname) {
		this.v4augenfnachname = v4augenfnachname;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getCaktion() {
		// Returns a symbol for caktion only while zaktion is null, so a set zaktion always leaves
		// this column "". Codes other than M, D and N also give "".
		if (zaktion == null && caktion != null) {
            if (caktion.equals("M")) {
                return "*";
            } else if (caktion.equals("D")) {
                return "-";
            } else if (caktion.equals("N")) {
            return "+";
            }
            return "";
		}
		return "";
	}

	public String getZaktion() {
		// Maps zaktion without regard to caktion. For example, "D" gives "-" and "X" gives "".
		if (zaktion != null) {
            if (zaktion.equals("M")) {
                return "*";
            } else if (zaktion.equals("D")) {
                return "-";
            } else if (zaktion.equals("N")) {
                return "+";
            }
            return "";
		}
		return "";

	}

}
