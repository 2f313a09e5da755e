/*
 * Holds one history entry of a delivery as plain fields set one by one, with getters that prepare
 * values for a history list. The amount and capture timestamp become German-style text, and three
 * name pairs (input, action and capture person) are each joined into one string. The stored action
 * code is shown as a symbol. Primary key and ordering both rest on histid, so a sorted collection
 * orders entries by history id and treats entries with the same histid as equal.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * enthält Historiendaten einer Lieferung
 */
public class LieferungHistoVO extends BaseVO {

	/**
	 * histid identifies the history entry and drives both getPrimaryKey and compareTo; id is the
	 * delivery, which many entries may share.
	 */
	private long histid;
	private long id;
	private String partnerNummer;
	private String partnerName;
	private String status;
	private double betrag;
	/**
	 * einreichungId is a plain long with getter and setter; like the other long fields it stays 0
	 * until set.
	 */
	private long einreichungId;
	
	/**
	 * veingabev and vaktionf are raw values kept beside the name pairs; getEingabeV and getAktionF
	 * do not read them but join the name fields instead.
	 */
	private String veingabev;
	private String eingabeVorname;
	private String eingabeNachname;	
	private String vaktionf;
	private String aktionfVorname;
	private String aktionfNachname;
	private String erfasserId;
	private String erfasserVorname;
	private String erfasserNachname;
	private String erfasserRolle;
	private Timestamp erfasserDatum;
	
	/**
	 * Holds the raw code; the getter maps it to a symbol, so the value set is not the value read.
	 */
	private String caktion;  // Aktion für Historiendatenbank

	/**
	 * @return id der Lieferung
	 */
	public long getId() {
		return id;
	}

	/**
	 * Bestimmt id der Lieferung.
	 */
	public void setId(long lieferungId) {
		this.id = lieferungId;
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
		// Formats only amounts above zero. A zero amount, which is also the default, and a
		// negative amount both yield "".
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

	/**
	 * @return erfasserName
	 */
	public String getErfasserName() {
		
		// Each null part is replaced by an empty string, but the space between them always stays.
		// A first name alone gives a leading space, and no names at all give " ".
		return (erfasserNachname != null ? erfasserNachname : "") 
			+ " " 
			+ (erfasserVorname != null ? erfasserVorname : "");
	}
	
	/**
	 * @return status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Bestimmt status.
	 */
	public void setStatus(String status) {
		this.status = status;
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
		LieferungHistoVO currentVO = (LieferungHistoVO) o;	
		// Orders by histid through getPrimaryKey, with the delivery id playing no part. Comparing
		// with an object of another class throws ClassCastException at the cast.
		compareResult = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResult;
	}

	/**
	 * return Primary Key
	 */	
	@Override
	public Object getPrimaryKey() {
		// Boxed into a Long so that compareTo can cast both keys back and compare their numeric
		// values.
		return new Long(this.getHistid()) ; 
	}

	public long getHistid() {
		return histid;
	}

	public void setHistid(long histid) {
		this.histid = histid;
	}

	public String getVeingabev() {
		return veingabev;
	}

	public void setVeingabev(String veingabev) {
		this.veingabev = veingabev;
	}

	public String getVaktionf() {
		return vaktionf;
	}

	public void setVaktionf(String vaktionf) {
		this.vaktionf = vaktionf;
	}

	public void setCaktion(String caktion){
		this.caktion = caktion;
	}
	
	public String getPartnerNummer() {
		return partnerNummer;
	}	

	public void setPartnerNummer(String partnerNummer) {
		this.partnerNummer = partnerNummer;
	}	

	/**
	 * @return eingabeVorname
	 */
	public String getEingabeVorname() {
		return eingabeVorname;
	}

	/**
	 * Bestimmt eingabeVorname.
	 */
	public void setEingabeVorname(String eingabeVorname) {
		this.eingabeVorname = eingabeVorname;
	}

	/**
	 * @return eingabeNachname
	 */
	public String getEingabeNachname() {
		return eingabeNachname;
	}

	/**
	 * Bestimmt eingabeNachname.
	 */
	public void setEingabeNachname(String eingabeNachname) {
		this.eingabeNachname = eingabeNachname;
	}

	/**
	 * @return aktionfVorname
	 */
	public String getAktionfVorname() {
		return aktionfVorname;
	}

	/**
	 * Bestimmt aktionfVorname.
	 */
	public void setAktionfVorname(String aktionfVorname) {
		this.aktionfVorname = aktionfVorname;
	}

	/**
	 * @return aktionfNachname
	 */
	public String getAktionfNachname() {
		return aktionfNachname;
	}

	/**
	 * Bestimmt aktionfNachname.
	 */
	public void setAktionfNachname(String aktionfNachname) {
		this.aktionfNachname = aktionfNachname;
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
	
	/**
	 * Datum erfasserDatum formatieren
	 */
	public String getErfasserDatumFormatiert(){
		if (erfasserDatum != null){	
			// The pattern includes time to the second; a null timestamp short-circuits to an empty
			// string.
			return Formatter.dateToString(erfasserDatum,"dd.MM.yyyy HH:mm:ss");
		}
		else return "";
	}
	
	/**
	 * Name zusammensetzen
	 */
	public String getEingabeV(){
		// Same joining rule as getErfasserName, here for the input person's surname and first
		// name.
		return (eingabeNachname != null ? eingabeNachname : "") 
			+ " " 
			+ (eingabeVorname != null ? eingabeVorname : "");
	}
	
	/**
	 * Name zusammensetzen
	 */
	public String getAktionF(){
		// Same joining rule again, for the surname and first name of the person who took the
		// action.
		return (aktionfNachname != null ? aktionfNachname : "") 
			+ " " 
			+ (aktionfVorname != null ? aktionfVorname : "");
	}
	
	/**
	 * Statt "MND" bei der Liste Historie Einträgen für Lieferung Änderung
	 */
	public String getCaktion(){
		if (this.caktion != null){
			// Exact, case-sensitive match: "N" gives "+", "M" gives "*" and "D" gives "-". Unknown
			// codes and null both return an empty string, so they look alike in the list.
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

	public long getEinreichungId() {
		return einreichungId;
	}
	
	public void setEinreichungId(long einreichungId) {
		this.einreichungId = einreichungId;
	}
}
