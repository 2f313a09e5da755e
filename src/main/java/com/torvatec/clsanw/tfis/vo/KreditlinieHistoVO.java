/*
 * Holds one history entry of a credit line as plain fields filled through setters, and offers
 * display getters that turn the raw values into list text. Amounts and timestamps become
 * German-style strings, and first and last name pairs are joined into one name. The stored action
 * code is mapped to a one-character symbol. Both the primary key and the ordering use the history
 * id, so entries sort by history id whatever credit line they belong to. The term and resubmission
 * dates have setters but can only be read back in formatted form.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * enthält Historiendaten einer Kreditlinie
 */
public class KreditlinieHistoVO extends BaseVO {

	/**
	 * histid is the primary key and the sort key, while id names the credit line itself, which
	 * several history entries can share.
	 */
	private long histid;
	private long id;
	private String partnerNummer;
	private String partnerName;
	private String referenzNummer;
	private double betrag;
	private Timestamp laufzeitVonDatum;
	private Timestamp laufzeitBisDatum;
	private Timestamp wiedervorlageDatum;
	/**
	 * v4augenf keeps its own raw value with a getter and setter, separate from the first and last
	 * name pair that getVaugenfName joins.
	 */
	private String bemerkungg, v4augenf, v4augenfVorname, v4augenfNachname;
	private String erfasserId;
	private String erfasserVorname;
	private String erfasserRolle;
	private String erfasserNachname;
	private Timestamp erfasserDatum;
	
	/**
	 * Stores the action code exactly as set; getCaktion does not return this value but a symbol
	 * derived from it, so get and set do not round-trip.
	 */
	private String caktion;

	/**
	 * @return id of Kreditline
	 */
	public long getId() {
		return id;
	}

	/**
	 * Bestimmt id of Kreditline.
	 */
	public void setId(long kreditlinieId) {
		this.id = kreditlinieId;
	}

	/**
	 * @return partnerName
	 */
	public String getPartnerName() {
		return partnerName;
	}

	/**
	 * Bestimmt partnerName.
	 */
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	
	/**
	 *  liefern betrag formatiert
	 * @return String
	 */
	public String getBetragFormatiert() {
		// Only strictly positive amounts are formatted, and Locale.GERMAN is passed explicitly.
		// Zero, which is also the value when setBetrag was never called, and negative amounts both
		// give an empty string.
		if (this.getBetrag() > 0){
			return Formatter.doubleToString(this.getBetrag(), java.util.Locale.GERMAN );
		}
		else{
			return "";
		}
	}

	/**
	 * @return betrag
	 */
	public double getBetrag() {
		return betrag;
	}

	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}
	
	public String getErfasserDatumFormatiert() {
		if (erfasserDatum != null){		
			// The capture timestamp keeps its time to the second, whereas the three dates below
			// are shown as date only. A null timestamp returns an empty string without calling
			// Formatter.
			return Formatter.dateToString(erfasserDatum,"dd.MM.yyyy HH:mm:ss");
		}else return "";		
	}	
	
	public String getLaufzeitVonDatumFormatiert() {
		if (laufzeitVonDatum != null){		
			return Formatter.dateToString(laufzeitVonDatum,"dd.MM.yyyy");
		}else return "";		
	}	
	
	public String getLaufzeitBisDatumFormatiert() {
		if (laufzeitBisDatum != null){		
			return Formatter.dateToString(laufzeitBisDatum,"dd.MM.yyyy");
		}else return "";		
	}
	
	public String getWiedervorlageDatumFormatiert() {
		if (wiedervorlageDatum != null){		
			return Formatter.dateToString(wiedervorlageDatum,"dd.MM.yyyy");
		}else return "";		
	}	

	/**
	 * @return erfasserName
	 */
	public String getErfasserName() {
		// Null parts become empty but the separating space is always kept. A surname without a
		// first name gives the surname plus a trailing space, and both missing gives a single
		// space.
		return (erfasserNachname != null ? erfasserNachname : "") 
			+ " " 
			+ (erfasserVorname != null ? erfasserVorname : "");
	}	
	
	/**
	 * @return v4augenfName
	 */
	public String getVaugenfName() {
		// Follows the same joining rule as getErfasserName, applied to the v4augenf surname and
		// first name.
		return (v4augenfNachname != null ? v4augenfNachname : "") 
			+ " " 
			+ (v4augenfVorname != null ? v4augenfVorname : "");
	}	

	/**
	 * Wenn die Objekte identisch sind, returns <b>0</b>.<br>
	 * Wenn <code>x.compareTo(y)</code> >= 1, bedeutet x ist größer dann y.<br>
	 * Wenn <code>x.compareTo(y)</code> <= -1, bedeutet x ist kleiner dann y.<br>
	 * @param o Object to compare.<br>
	 * @return 1,0 , -1.
	 */
	public int compareTo(Object o){

		int compareResult = 0;
		KreditlinieHistoVO currentVO = (KreditlinieHistoVO) o;	
		// The comparison goes through getPrimaryKey, so it orders by histid and not by the credit
		// line id. An argument of any other class fails with a ClassCastException at the cast
		// above.
		compareResult = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResult;
	}

	/**
	 * return Primary Key
	 */	
	@Override
	public Object getPrimaryKey() {
		// The key is boxed so that generic BaseVO code receives an Object. Two entries with the
		// same histid compare as 0.
		return new Long(this.getHistid()) ; 
	}

	/**
	 * @return partnerNummer
	 */
	public String getPartnerNummer() {
		return partnerNummer;
	}

	/**
	 * Bestimmt partnerNummer.
	 */
	public void setPartnerNummer(String partnerNummer) {
		this.partnerNummer = partnerNummer;
	}

	/**
	 * @return referenzNummer
	 */
	public String getReferenzNummer() {
		return referenzNummer;
	}

	/**
	 * Bestimmt referenzNummer.
	 */
	public void setReferenzNummer(String referenzNummer) {
		this.referenzNummer = referenzNummer;
	}

	/**
	 * @return bemerkungg
	 */
	public String getBemerkungg() {
		return bemerkungg;
	}

	/**
	 * Bestimmt bemerkungg.
	 */
	public void setBemerkungg(String bemerkungg) {
		this.bemerkungg = bemerkungg;
	}

	public String getV4augenf() {
		return v4augenf;
	}

	public void setV4augenf(String v4augenf) {
		this.v4augenf = v4augenf;
	}

	public String getV4augenfVorname() {
		return v4augenfVorname;
	}

	public void setV4augenfVorname(String vorname) {
		v4augenfVorname = vorname;
	}

	public String getV4augenfNachname() {
		return v4augenfNachname;
	}

	public void setV4augenfNachname(String nachname) {
		v4augenfNachname = nachname;
	}

	/**
	 * @return erfasserId
	 */
	public String getErfasserId() {
		return erfasserId;
	}

	/**
	 * Bestimmt erfasserId.
	 */
	public void setErfasserId(String erfasserId) {
		this.erfasserId = erfasserId;
	}

	/**
	 * @return erfasserVorname
	 */
	public String getErfasserVorname() {
		return erfasserVorname;
	}

	/**
	 * Bestimmt erfasserVorname.
	 */
	public void setErfasserVorname(String erfasserVorname) {
		this.erfasserVorname = erfasserVorname;
	}

	/**
	 * @return erfasserRolle
	 */
	public String getErfasserRolle() {
		return erfasserRolle;
	}

	/**
	 * Bestimmt erfasserRolle.
	 */
	public void setErfasserRolle(String erfasserRolle) {
		this.erfasserRolle = erfasserRolle;
	}

	/**
	 * @return erfasserNachname
	 */
	public String getErfasserNachname() {
		return erfasserNachname;
	}

	/**
	 * Bestimmt erfasserNachname.
	 */
	public void setErfasserNachname(String erfasserNachname) {
		this.erfasserNachname = erfasserNachname;
	}

	/**
	 * @return erfasserDatum
	 */
	public Timestamp getErfasserDatum() {
		return erfasserDatum;
	}

	/**
	 * Bestimmt erfasserDatum.
	 */
	public void setErfasserDatum(Timestamp erfasserDatum) {
		this.erfasserDatum = erfasserDatum;
	}

	public void setLaufzeitVonDatum(Timestamp laufzeitVonDatum) {
		this.laufzeitVonDatum = laufzeitVonDatum;
	}

	public void setLaufzeitBisDatum(Timestamp laufzeitBisDatum) {
		this.laufzeitBisDatum = laufzeitBisDatum;
	}

	public void setWiedervorlageDatum(Timestamp wiedervorlageDatum) {
		this.wiedervorlageDatum = wiedervorlageDatum;
	}

	public void setCaktion(String caktion){
		this.caktion = caktion;
	}	

	public long getHistid() {
		return histid;
	}


	public void setHistid(long histid) {
		this.histid = histid;
	}
	
	/**
	 * Statt "MND" bei der Liste Historie Einträgen für Kreditlinie Änderung
	 */
	public String getCaktion(){
		if (this.caktion != null){
			// Matching is exact and case-sensitive: "M" gives "*", "D" gives "-" and "N" gives
			// "+". Any other code, such as "m" or "M " with a space, and a null code both give an
			// empty string.
			if (this.caktion.compareTo("M") == 0) {
				return "*";			
			}
			else if (this.caktion.compareTo("D") == 0) {
				return "-";			
			}
			else if (this.caktion.compareTo("N") == 0) {
				return "+";			
			}
			else return "";
		}
		else return "";		
	}
}
