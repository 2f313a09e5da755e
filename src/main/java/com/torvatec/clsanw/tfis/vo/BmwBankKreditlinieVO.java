package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BmwBankKreditlinieVO extends BaseVO {
	
	private long id;
	private String referenzNummer;
	private double betrag;
	private Timestamp laufzeitVon;
	private Timestamp laufzeitBis;
	private BenutzerVO freigabe4;
	private String freigabe4FK;
	private Timestamp wiedervorlage;
	private String bemerkung;
	private Timestamp letzteAenderung;
	private String partnerFK;
	private String kontrahentFK;
	private long typFK;
	private String waehrungFK;
	private String listInfo;
	private PartnerVO partner;
	private KontrahentVO kontrahent;
	private KreditlinieTypVO typ;
	private WaehrungVO waehrung;
	/**
	 * Holds the loaded user object, while userIdFK keeps its key string; the setters do not keep
	 * the two in step.
	 */
	private BenutzerVO userId;
	private String userIdFK;
	/**
	 * Stored as given and never derived from betrag in this class.
	 */
	private double betragInObligoWaehrung;

	public BenutzerVO getFreigabe4()	{
   	return freigabe4;
	}
	
	/** Getter for property freigabe4FK.
	 * @return Value of property freigabe4FK.
	 *
	 */
	public java.lang.String getFreigabe4FK() {
		return freigabe4FK;
	}
	
	/** Setter for property freigabe4.
	 * @param freigabe4 New value of property freigabe4.
	 *
	 */
	public void setFreigabe4(BenutzerVO freigabe4) {
		this.freigabe4 = freigabe4;
	}

	/** Setter for property freigabe4FK.
	 * @param freigabe4FK New value of property freigabe4FK.
	 *
	 */
	public void setFreigabe4FK(java.lang.String freigabe4FK) {
		this.freigabe4FK = freigabe4FK;
	}
	
	/** Getter for property userId.
	 * @return Value of property userId.
	 *
	 */
	public BenutzerVO getUserId()	{
   	return userId;
	}
	
	/** Getter for property userIdFK.
	 * @return Value of property userIdFK.
	 *
	 */
	public java.lang.String getUserIdFK() {
		return userIdFK;
	}
	
	/** Setter for property userId.
	 * @param userId New value of property userId.
	 *
	 */
	public void setUserId(BenutzerVO userId) {
		this.userId = userId;
	}
	
	/** Setter for property userIdFK.
	 * @param userId New value of property userIdFK.
	 *
	 */
	public void setUserIdFK(java.lang.String userId) {
		this.userIdFK = userId;
	}
	
	/**
	 * Orders by id alone. The argument must be a BaseVO whose primary key is a Long, otherwise the
	 * cast throws ClassCastException.
	 */
	public int compareTo(Object o) {
		BaseVO currentVO = (BaseVO)o;
		
		int compareResultPK = 0;
		compareResultPK = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		
		return compareResultPK;
	}
	
	/**
	 * Equality is by id only, matching compareTo. Any other object is not equal.
	 */
	public boolean equals(Object obj) {		
		if (!(obj instanceof BmwBankKreditlinieVO)) return false;
		BmwBankKreditlinieVO kreditlinie = (BmwBankKreditlinieVO) obj;
		
		if (this.getId() == kreditlinie.getId()) {
		   return true;
		} else {
			return false;
		}			
	}
	
	public String getBemerkung() {
		return bemerkung;
	}
	public double getBetrag() {
		return betrag;
	}
	
	/**
	 * The amount is divided by the currency's euro rate, so the rate is in units per euro. For
	 * example, betrag 1100 at rate 1.1 gives 1000.0 before rounding. Without a loaded currency the
	 * result is 0, not betrag.
	 */
	public double getBetragEUR() {
		if (getWaehrung() != null) {
			return Round.roundDouble(betrag / getWaehrung().getEuroKurs());
		} else {
			return 0d;
		}
	}
	
	/**
	 Gibt den Betrag in EUR als formatierten String zurück.
	 <br><br>
	 @return Betrag in EUR als String
	 */
	
	public String getBetragEURFormatiert() {
		return Formatter.doubleToString(this.getBetragEUR(),Locale.GERMAN);
	}
	
	/**
	 Gibt den Betrag als formatierten String zurück.
	 <br><br>
	 @return Betrag als String
	 */
	
	public String getBetragFormatiert() {
		return Formatter.doubleToString(this.betrag,Locale.GERMAN);
	}
	
	public double getBetragInObligoWaehrung() {
		return betragInObligoWaehrung;
	}
	
	/**
	 Gibt den Betrag in Obligowährung als formatierten String zurück.
	 <br><br>
	 @return Betrag in Obligowährung als String
	 */
	
	public String getBetragInObligoWaehrungFormatiert() {
		return Formatter.doubleToString(this.getBetragInObligoWaehrung(),Locale.GERMAN);
	}	
	
	/**
	 * Builds "id | referenzNummer | waehrungFK betrag", and appends " | partnername" only when a
	 * partner object is loaded. A null reference number or currency key is appended as the text
	 * "null".
	 */
	public String getDarstellung() {
		StringBuffer darstellung = new StringBuffer();
		darstellung.append(id);		
		darstellung.append(" | ");		
		darstellung.append(getReferenzNummer());
		darstellung.append(" | ");
		darstellung.append(getWaehrungFK());
		darstellung.append(" ");
		darstellung.append(getBetragFormatiert());
		if(partner != null) {
			darstellung.append(" | ");
			darstellung.append(partner.getName());
		}		
		return darstellung.toString();
	}
	
	public long getId() {
		return id;
	}
	
	public String getListInfo() {
		return listInfo;
	}
	
	public KontrahentVO getKontrahent() {
		return kontrahent;
	}
	public String getKontrahentFK() {
		return kontrahentFK;
	}
	public Timestamp getLaufzeitBis() {
		return laufzeitBis;
	}
	
	/**
	 Gibt das Laufzeitende als String zurück.
	 <br><br>
	 @return Laufzeitende als String
	 */
	
	public String getLaufzeitBisFormatiert() {
		// Null gives "" so views can print the result directly.
		if(laufzeitBis != null)
			return Formatter.dateToString(laufzeitBis,"dd.MM.yyyy");
			else return "";
	}
	
	public Timestamp getWiedervorlage() {
		return wiedervorlage;
	}
	
	/**
	 Gibt die Wiedervorlagezeit als String zurück.
	 <br><br>
	 @return Wiedervorlagezeit als String
	 */
	
	public String getWiedervorlageFormatiert() {
		if(wiedervorlage != null)
			return Formatter.dateToString(wiedervorlage,"dd.MM.yyyy");
			else return "";
	}	
	public Timestamp getLaufzeitVon() {
		return laufzeitVon;
	}
	
	/**
	 Gibt den Laufzeitbeginn als String zurück.
	 <br><br>
	 @return Laufzeitbeginn als String
	 */
	
	public String getLaufzeitVonFormatiert() {
		if(laufzeitVon != null)
			return Formatter.dateToString(laufzeitVon,"dd.MM.yyyy");
			else return "";
	}
	
	public Timestamp getLetzteAenderung() {
		return letzteAenderung;
	}
	
	/**
	 Gibt das Datum der letzten Änderung als String zurück.
	 <br><br>
	 @return Datum der letzten Änderung als String
	 */
	
	public String getLetzteAenderungFormatiert() {
		if(letzteAenderung != null)
			return Formatter.dateToString(letzteAenderung,"dd.MM.yyyy");
			else return "";
	}
	
	public PartnerVO getPartner() {
		return partner;
	}
	
	public String getPartnerFK() {
		return partnerFK;
	}
	
	/**
	 * Boxes the id as a Long, which compareTo casts to.
	 */
	public Object getPrimaryKey() {
		return new Long(getId());
	}
	
	public String getReferenzNummer() {
		return referenzNummer;
	}
	
	public KreditlinieTypVO getTyp() {
		return typ;
	}
	
	public long getTypFK() {
		return typFK;
	}
	
	public WaehrungVO getWaehrung() {
		return waehrung;
	}
	
	public String getWaehrungFK() {
		return waehrungFK;
	}
	
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}
	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}

	public void setBetragInObligoWaehrung(double newBetragInObligoWaehrung) {
		betragInObligoWaehrung = newBetragInObligoWaehrung;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setListInfo(String listInfo) {
		this.listInfo = listInfo;
	}

	public void setKontrahent(KontrahentVO kontrahent) {
		this.kontrahent = kontrahent;
	}
	
	public void setKontrahentFK(String kontrahentFK) {
		this.kontrahentFK = kontrahentFK;
	}
	
	public void setLaufzeitVon(Timestamp laufzeitVon) {
		this.laufzeitVon = laufzeitVon;
	}
	
	public void setLaufzeitBis(Timestamp laufzeitBis) {
		this.laufzeitBis = laufzeitBis;
	}
	
	public void setWiedervorlage(Timestamp wiedervorlage) {
		this.wiedervorlage = wiedervorlage;
	}
	
	public void setLetzteAenderung(Timestamp letzteAenderung) {
		this.letzteAenderung = letzteAenderung;
	}
	
	public void setPartner(PartnerVO partner) {
		this.partner = partner;
	}
	
	public void setPartnerFK(String partnerFK) {
		this.partnerFK = partnerFK;
	}
	
	public void setReferenzNummer(String referenzNummer) {
		this.referenzNummer = referenzNummer;
	}
	
	public void setTyp(KreditlinieTypVO typ) {
		this.typ = typ;
	}
	
	public void setTypFK(long typFK) {
		this.typFK = typFK;
	}
	
	public void setWaehrung(WaehrungVO waehrung) {
		this.waehrung = waehrung;
	}
	
	public void setWaehrungFK(String waehrungFK) {
		this.waehrungFK = waehrungFK;
	}	
	
	/**
   	 * Prüft, ob zu dieser Kreditlinie bereits Restforderungen existieren.
   	 *
   	 * @param con die Connection zur DB
   	 * @return boolean ob Restforderungen existieren
   	 *
   	 * @throws SQLException bei Fehlern im DB-Zugriff
   	 */
	public boolean restforderungenVorhanden(Connection con) throws SQLException {		
		// Uses the caller's connection for the lookup.
		return BmwBankKreditlinieDAO.restforderungenVorhanden(con, this);
	}
	
	/**
	 * Uses the current system time as the reference day.
	 */
	public boolean isNochNichtGueltig(){
        Date heute = new Date();
        return isNochNichtGueltig(heute);
    }

    /**
     * A stored start time later than midnight keeps the line not yet valid for the whole day. For
     * example, a start of 10.05. 08:00 counts as not yet valid all of 10.05., while 10.05. 00:00
     * is valid that day.
     */
    public boolean isNochNichtGueltig(Date stichtag) {
		//ohne Laufzeitbeginn noch nicht gültig
		if(getLaufzeitVon() == null)
			return true;
		
		//stichtag auf Tagesbeginn setzen
		GregorianCalendar calendar = new GregorianCalendar();
		// Truncation uses the default time zone of the JVM.
		calendar.setTime(stichtag);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		
		Date heute = calendar.getTime();

		if(getLaufzeitVon().compareTo(heute) > 0)
			return true;
		else
			return false;
	}
	
	public boolean isAbgelaufen(){
		Date heute = new Date();
		return isAbgelaufen(heute);
	}	
	
	/**
	 * The end is compared against midnight of the reference day, so a line ending on that day is
	 * still running that whole day. For example, bis 31.03. 00:00 is not expired on 31.03. at
	 * 15:00, but is expired on 01.04.
	 */
	public boolean isAbgelaufen(Date stichtag) {
		//unbeschränkte Linie
		if(getLaufzeitBis() == null)
			return false;
		
		//stichtag auf Tagesbeginn setzen
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(stichtag);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		
		Date heute = calendar.getTime();

		if(getLaufzeitBis().compareTo(heute)<0)
			return true;
		else
			return false;
		}			   
	/**
	 * Released means only that a freigabe4 key is set; the loaded freigabe4 object is not checked.
	 */
	public boolean isFreigegeben() {
		return (freigabe4FK != null);
	}	
}
