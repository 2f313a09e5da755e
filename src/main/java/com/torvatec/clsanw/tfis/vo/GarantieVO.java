/*
 * Holds one guarantee: its amount, term dates, yes/no flags, foreign keys kept next to the objects
 * they point to, predecessor and successor links, and a list of line entries. The formatted
 * getters turn amounts into German-locale strings and dates into dd.MM.yyyy text, and give an
 * empty string when a date is missing. The euro amount divides betrag by the euro rate of the
 * attached currency object, so a WaehrungVO must be set; waehrungFK alone is not enough. The
 * validity checks compare the term dates with midnight of a reference day. Identity in equals,
 * compareTo and getPrimaryKey rests on id alone.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class GarantieVO extends BaseVO {
	private long id;
	private String referenzNummer;
	private double betrag;
	private Timestamp erstausstellung;
	private Timestamp laufzeitVon;
	private Timestamp laufzeitBis;
	private boolean zinsabdeckung;
	private boolean garantieUrkunde;
	private boolean vorlageOriginal;
	private boolean automatischeVerlaengerung;
	private long verlaengerungEinheiten;
	private long infoEinheiten;
	private boolean teilanspruch;
	private boolean anspruch;
	private boolean reduzierung;
	private boolean direktvorlage;
	private boolean unterschrift;
	private boolean dokumente;
	private boolean rechnungen;
	private String gerichtsstand;
	private String bemerkung;
	private Timestamp letzteAenderung;
	
	private BenutzerVO freigabe4;
	/**
	 * A non-null value is what isFreigegeben treats as released; the BenutzerVO in freigabe4 is
	 * not looked at there.
	 */
	private String freigabe4FK;
	private String partnerFK;
	/**
	 * Each foreign key is stored separately from its resolved object, and no setter keeps the two
	 * in step, so a key can be set while the matching object is still null.
	 */
	private String kontrahentFK;
	private String rechtLandFK;
	private long infoPeriodeFK;
	private long verlaengerungPeriodeFK;
	private long typFK;
	private String waehrungFK;
	
	/**
	 * vorgaengerFK/vorgaenger and nachfolgerFK/nachfolger are independent pairs; setting one field
	 * leaves the other unchanged.
	 */
	private long vorgaengerFK;
	private GarantieVO vorgaenger;

	private long nachfolgerFK;
	private GarantieVO nachfolger;
	
	private String listInfo;
	
	private PartnerVO partner;
	private KontrahentVO kontrahent;
	private LandVO rechtLand;
	private GarantiePeriodeVO infoPeriode;
	private GarantiePeriodeVO verlaengerungPeriode;
	private GarantieTypVO typ;
	private WaehrungVO waehrung;
	
	/**
	 * Starts as an empty list so that addToZeilen works without a prior setZeilen; setZeilen
	 * replaces the list, and passing null would make later addToZeilen calls throw.
	 */
	private VOList zeilen = new VOList();
	
	/**
	 * Set from outside through the setter; nothing in this class derives it from betrag or the
	 * currency.
	 */
	private double betragInObligoWaehrung;

	private BenutzerVO userId;
	private String userIdFK;
	
	/**
	 * Only appends the line; it does not set the line's garantie back-reference, and
	 * GarantieZeileVO.getBetragEUR and getDarstellung need that reference.
	 */
	public void addToZeilen(GarantieZeileVO zeile) {
		zeilen.add(zeile);
	}
	
	public BenutzerVO getUserId() {
		return userId;
	}

	public String getUserIdFK() {
		return userIdFK;
	}

	public void setUserId(BenutzerVO benutzerVO) {
		userId = benutzerVO;
	}

	public void setUserIdFK(String string) {
		userIdFK = string;
	}

	/**
	 * Vergleicht zwei VOs
	 *
	 * @return Wenn this < o ist, so wird ein negativer Wert zurückgegeben;
	 *   wenn this > o ist, so wird ein positiver Wert zurückgegeben;
	 *   wenn this == o ist, so wird ein wert == 0 zurückgegeben;
	 *
	 * @param o BaseVO
	 */
	public int compareTo(Object o) {
		// Casts to BaseVO, so a non-VO argument throws ClassCastException, and the other VO's
		// getPrimaryKey must return a Long for the cast on the next line; ids 5 and 9 give a
		// negative result.
		BaseVO currentVO = (BaseVO) o;
		int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResultPK;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two guarantees with the same id are equal whatever their other fields hold; for example,
		// two objects whose id was never set both carry 0 and compare equal.
		if (!(obj instanceof GarantieVO)) return false;
		GarantieVO garantie = (GarantieVO) obj;
		if (this.getId() == garantie.getId()) return true;
		return false;
	}
  
	public String getBemerkung() {
		return bemerkung;
	}

	public double getBetrag() {
		return betrag;
	}
	
	/**
	 * @return betrag in Euro
	 */
	public double getBetragEUR() {
		// Needs the currency object, not just waehrungFK; e.g. betrag 1000 with euroKurs 1.25
		// gives 1000 / 1.25 = 800 before Round.roundDouble is applied. Without a currency the
		// result is 0.0, not the raw amount.
		if (getWaehrung() != null) {
			return Round.roundDouble(this.betrag / getWaehrung().getEuroKurs());
		}
		else {
			return 0.0;
		}
	}

	/**
	 * @return String
	 */
	public String getBetragEURFormatiert() {
		// Uses the converted euro amount, so it formats 0.0 whenever no currency object is set.
		return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
	}

	/**
	 * @return String
	 */
	public String getBetragFormatiert() {
		// Formats even a zero amount; GarantieZeileVO shows an empty string for zero instead.
		return Formatter.doubleToString(betrag, Locale.GERMAN);
	}

	public double getBetragInObligoWaehrung() {
		return betragInObligoWaehrung;
	}
	
	public String getBetragInObligoWaehrungFormatiert() {
		return Formatter.doubleToString(getBetragInObligoWaehrung(), Locale.GERMAN);
	}
	
	public String getDarstellung() {
		// Builds "id | waehrungFK amount | end date | counterparty name" from the formatted
		// getters. It returns null when no KontrahentVO object is attached, even if kontrahentFK
		// is set; a null waehrungFK is appended as the text "null" by StringBuffer.
		if (kontrahent != null) {
			StringBuffer darstellung = new StringBuffer();
			darstellung.append(this.id);
			darstellung.append(" | ");
			darstellung.append(this.getWaehrungFK());
			darstellung.append(" ");
			darstellung.append(this.getBetragFormatiert());
			darstellung.append(" | ");
			darstellung.append(this.getLaufzeitBisFormatiert());
			darstellung.append(" | ");
			darstellung.append(kontrahent.getName());
			return darstellung.toString();
		}
		else { 
			return null; 
		}
	}

	public Timestamp getErstausstellung() {
		return erstausstellung;
	}
	
	public String getErstausstellungFormatiert() {
		// Gives an empty string rather than null, so a view can print the value directly.
		if (this.erstausstellung != null) {
			return Formatter.dateToString(this.erstausstellung, "dd.MM.yyyy");
		}
		else {
			return "";
		}
	}

	public String getGerichtsstand() {
		return gerichtsstand;
	}

	public long getId() {
		return id;
	}
	
	/**
	 * @return long
	 */
	public long getVorgaengerFK() {
		return vorgaengerFK;
	}
	
	/**
	 * @return long
	 */
	public long getNachfolgerFK() {
		return nachfolgerFK;
	}
	
	/**
	 * @return String
	 */
	public String getListInfo() {
		return this.listInfo;
	}

	/**
	 * @return long
	 */
	public long getInfoEinheiten() {
		return infoEinheiten;
	}

	/**
	 * @return GarantiePeriodeVO
	 */
	public GarantiePeriodeVO getInfoPeriode() {
		return infoPeriode;
	}

	/**
	 * @return long
	 */
	public long getInfoPeriodeFK() {
		return infoPeriodeFK;
	}

	/**
	 * @return KontrahentVO
	 */
	public KontrahentVO getKontrahent() {
		return kontrahent;
	}

	/**
	 * @return String
	 */
	public String getKontrahentFK() {
		return kontrahentFK;
	}

	public Timestamp getLaufzeitBis() {
		return laufzeitBis;
	}
	
	public String getLaufzeitBisFormatiert() {
		if (laufzeitBis != null) {
			return Formatter.dateToString(this.laufzeitBis, "dd.MM.yyyy");
		}
		else {
			return "";
		}
	}

	public Timestamp getLaufzeitVon() {
		return laufzeitVon;
	}
	
	public String getLaufzeitVonFormatiert() {
		if (this.laufzeitVon != null) {
			return Formatter.dateToString(this.laufzeitVon, "dd.MM.yyyy");
		}
		return "";
	}
	
	/**
	 * @return BenutzerVO
	 */
	public BenutzerVO getFreigabe4() {
		return freigabe4;
	}

	/**
	 * @return String
	 */
	public String getFreigabe4FK() {
		return freigabe4FK;
	}

	/**
	 * @return Timestamp
	 */
	public Timestamp getLetzteAenderung() {
		return letzteAenderung;
	}
	
	/**
	 * @return String
	 */
	public String getLetzteAenderungFormatiert() {
		if (letzteAenderung != null) {
			return Formatter.dateToString(this.letzteAenderung, "dd.MM.yyyy");
		}
		else {
			return "";
		}
	}
	
	/**
	 * @return PartnerVO
	 */
	public PartnerVO getPartner() {
		return partner;
	}

	/**
	 * @return String
	 */
	public String getPartnerFK() {
		return partnerFK;
	}

	@Override
	public Object getPrimaryKey() {
		// Boxes id into a Long; compareTo casts the result back to Long, so a change of type here
		// would break sorting.
		return new Long(getId());
	}

	/**
	 * Gibt RechtLand zurück.
	 * @return LandVO
	 */
	public LandVO getRechtLand() {
		return rechtLand;
	}

	/**
	 * Gibt RechtLandFK zurück.
	 * @return String
	 */
	public String getRechtLandFK() {
		return rechtLandFK;
	}

	public String getReferenzNummer() {
		return referenzNummer;
	}

	public GarantieTypVO getTyp() {
		return typ;
	}

	/**
	 * @return long
	 */
	public long getTypFK() {
		return typFK;
	}

	/**
	 * @return long
	 */
	public long getVerlaengerungEinheiten() {
		return verlaengerungEinheiten;
	}

	/**
	 * @return GarantiePeriodeVO
	 */
	public GarantiePeriodeVO getVerlaengerungPeriode() {
		return verlaengerungPeriode;
	}

	/**
	 * @return long
	 */
	public long getVerlaengerungPeriodeFK() {
		return verlaengerungPeriodeFK;
	}

	/**
	 * @return WaehrungVO
	 */
	public WaehrungVO getWaehrung() {
		return waehrung;
	}

	/**
	 * @return String
	 */
	public String getWaehrungFK() {
		return waehrungFK;
	}
	
	/**
	 * @return VOList
	 */
	public VOList getZeilen() {
		return zeilen;
	}

	public boolean isAnspruch() {
		return anspruch;
	}

	public boolean isAutomatischeVerlaengerung() {
		return automatischeVerlaengerung;
	}

	public boolean isDirektvorlage() {
		return direktvorlage;
	}

	public boolean isDokumente() {
		return dokumente;
	}

	public boolean isRechnungen() {
		return rechnungen;
	}

	public boolean isReduzierung() {
		return reduzierung;
	}

	public boolean isTeilanspruch() {
		return teilanspruch;
	}

	public boolean isUnterschrift() {
		return unterschrift;
	}

	public boolean isZinsabdeckung() {
		return zinsabdeckung;
	}
	
	/**
	 * @param newAnspruch
	 */
	public void setAnspruch(boolean newAnspruch) {
		anspruch = newAnspruch;
	}

	/**
	 * @param automatischeVerlaengerung
	 */
	public void setAutomatischeVerlaengerung(boolean automatischeVerlaengerung) {
		this.automatischeVerlaengerung = automatischeVerlaengerung;
	}

	/**
	 * @param bemerkung
	 */
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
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
	 * @param direktvorlage
	 */
	public void setDirektvorlage(boolean direktvorlage) {
		this.direktvorlage = direktvorlage;
	}

	/**
	 * @param dokumente
	 */
	public void setDokumente(boolean dokumente) {
		this.dokumente = dokumente;
	}

	/**
	 * @param newErstausstellung
	 */
	public void setErstausstellung(Timestamp newErstausstellung) {
		erstausstellung = newErstausstellung;
	}

	/**
	 * @param gerichtsstand
	 */
	public void setGerichtsstand(String gerichtsstand) {
		this.gerichtsstand = gerichtsstand;
	}

	/**
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * @param vorgaengerFK
	 */
	public void setVorgaengerFK(long vorgaengerFK) {
		this.vorgaengerFK = vorgaengerFK;
	}

	/**
	 * @param nachfolgerFK
	 */
	public void setNachfolgerFK(long nachfolgerFK) {
		this.nachfolgerFK = nachfolgerFK;
	}
	
	/**
	 * @param listInfo
	 */
	public void setListInfo(String listInfo) {
		this.listInfo = listInfo;
	}
	
	/**
	 * @param infoEinheiten
	 */
	public void setInfoEinheiten(long infoEinheiten) {
		this.infoEinheiten = infoEinheiten;
	}

	/**
	 * @param infoPeriode
	 */
	public void setInfoPeriode(GarantiePeriodeVO infoPeriode) {
		this.infoPeriode = infoPeriode;
	}

	/**
	 * @param infoPeriodeFK
	 */
	public void setInfoPeriodeFK(long infoPeriodeFK) {
		this.infoPeriodeFK = infoPeriodeFK;
	}

	/**
	 * @param kontrahent
	 */
	public void setKontrahent(KontrahentVO kontrahent) {
		this.kontrahent = kontrahent;
	}

	/**
	 * @param kontrahentFK
	 */
	public void setKontrahentFK(String kontrahentFK) {
		this.kontrahentFK = kontrahentFK;
	}

	/**
	 * @param laufzeitBis
	 */
	public void setLaufzeitBis(Timestamp laufzeitBis) {
		this.laufzeitBis = laufzeitBis;
	}

	/**
	 * @param laufzeitVon
	 */
	public void setLaufzeitVon(Timestamp laufzeitVon) {
		this.laufzeitVon = laufzeitVon;
	}
	
	/**
	 * @param freigabe4
	 */
	public void setFreigabe4(BenutzerVO freigabe4) {
		this.freigabe4 = freigabe4;
	}

	/**
	 * @param freigabe4FK
	 */
	public void setFreigabe4FK(String freigabe4FK) {
		this.freigabe4FK = freigabe4FK;
	}

	/**
	 * @param letzteAenderung
	 */
	public void setLetzteAenderung(Timestamp letzteAenderung) {
		this.letzteAenderung = letzteAenderung;
	}

	/**
	 * @param partner
	 */
	public void setPartner(PartnerVO partner) {
		this.partner = partner;
	}

	/**
	 * @param partnerFK
	 */
	public void setPartnerFK(String partnerFK) {
		this.partnerFK = partnerFK;
	}

	/**
	 * @param rechnungen
	 */
	public void setRechnungen(boolean rechnungen) {
		this.rechnungen = rechnungen;
	}

	/**
	 * Setzt RechtLand.
	 * @param rechtLand RechtLand
	 */
	public void setRechtLand(LandVO rechtLand) {
		this.rechtLand = rechtLand;
	}

	/**
	 * Setzt RechtLandFK.
	 * @param rechtLandFK String
	 */
	public void setRechtLandFK(String rechtLandFK) {
		this.rechtLandFK = rechtLandFK;
	}

	/**
	 * @param reduzierung
	 */
	public void setReduzierung(boolean reduzierung) {
		this.reduzierung = reduzierung;
	}

	/**
	 * @param referenzNummer
	 */
	public void setReferenzNummer(String referenzNummer) {
		this.referenzNummer = referenzNummer;
	}

	/**
	 * @param teilanspruch
	 */
	public void setTeilanspruch(boolean teilanspruch) {
		this.teilanspruch = teilanspruch;
	}

	/**
	 * @param typ
	 */
	public void setTyp(GarantieTypVO typ) {
		this.typ = typ;
	}

	/**
	 * @param typFK
	 */
	public void setTypFK(long typFK) {
		this.typFK = typFK;
	}

	/**
	 * @param unterschrift
	 */
	public void setUnterschrift(boolean unterschrift) {
		this.unterschrift = unterschrift;
	}

	/**
	 * @param verlaengerungEinheiten
	 */
	public void setVerlaengerungEinheiten(long verlaengerungEinheiten) {
		this.verlaengerungEinheiten = verlaengerungEinheiten;
	}

	/**
	 * @param verlaengerungPeriode
	 */
	public void setVerlaengerungPeriode(GarantiePeriodeVO verlaengerungPeriode) {
		this.verlaengerungPeriode = verlaengerungPeriode;
	}

	/**
	 * @param verlaengerungPeriodeFK
	 */
	public void setVerlaengerungPeriodeFK(long verlaengerungPeriodeFK) {
		this.verlaengerungPeriodeFK = verlaengerungPeriodeFK;
	}

	/**
	 * @param waehrung
	 */
	public void setWaehrung(WaehrungVO waehrung) {
		this.waehrung = waehrung;
	}

	/**
	 * @param waehrungFK
	 */
	public void setWaehrungFK(String waehrungFK) {
		this.waehrungFK = waehrungFK;
	}

	/**
	 * @param zeilen
	 */
	public void setZeilen(VOList zeilen) {
		this.zeilen = zeilen;
	}

	/**
	 * @param zinsabdeckung
	 */
	public void setZinsabdeckung(boolean zinsabdeckung) {
		this.zinsabdeckung = zinsabdeckung;
	}

	/**
	 * Passes this guarantee and the caller's connection to GarantieDAO and propagates any
	 * SQLException unchanged.
	 */
	public boolean restforderungenVorhanden(Connection con) throws SQLException {
		return GarantieDAO.restforderungenVorhanden(con, this);
	}

	public boolean isNochNichtGueltig() {
		// Uses the current time in the default time zone as the reference day.
		Date heute = new Date();
		return isNochNichtGueltig(heute);
	}

	/**
	 * Ohne LaufzeitVon oder mit Laufzeitbeginn nach dem Stichtag (Tagesbeginn) noch nicht gültig.
	 */
	public boolean isNochNichtGueltig(Date stichtag) {
		// With no start date, the guarantee counts as not yet valid.
		if (getLaufzeitVon() == null)
			return true;
		// Cuts the reference date back to midnight in the default time zone, so only the day
		// matters for the reference side.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(stichtag);
		calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calendar.set(GregorianCalendar.MINUTE, 0);
		calendar.set(GregorianCalendar.SECOND, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		Date heute = calendar.getTime();
		// The start keeps its time of day: on day D at 15:00, a start of D 00:00 is valid (false)
		// while a start of D 10:00 or D+1 00:00 is not yet valid (true).
		if (getLaufzeitVon().compareTo(heute) > 0)
			return true;
		return false;
	}

	public boolean isAbgelaufen() {
		// Uses the current time in the default time zone as the reference day.
		Date heute = new Date();
		return isAbgelaufen(heute);
	}

	/**
	 * Abgelaufen, wenn LaufzeitBis vor dem Stichtag (Tagesbeginn) liegt; ohne LaufzeitBis nie.
	 */
	public boolean isAbgelaufen(Date stichtag) {
		// With no end date, the guarantee never counts as expired.
		if (getLaufzeitBis() == null)
			return false;
		// Cuts the reference date back to midnight, so a check made late in the day gives the same
		// answer as one made early that day.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(stichtag);
		calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calendar.set(GregorianCalendar.MINUTE, 0);
		calendar.set(GregorianCalendar.SECOND, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		Date heute = calendar.getTime();
		// Expired only when the end lies before midnight of the reference day: with laufzeitBis =
		// D 00:00, the check returns false on day D and true from D+1.
		if (getLaufzeitBis().compareTo(heute) < 0)
			return true;
		return false;
	}

	public boolean isGarantieUrkunde() {
		return garantieUrkunde;
	}
	
	/**
	 * Yields "x" or an empty string, for a mark column in list views.
	 */
	public String isGarantieUrkundeX() {
		return garantieUrkunde ? "x" : "";
	}

	public void setGarantieUrkunde(boolean garantieUrkunde) {
		this.garantieUrkunde = garantieUrkunde;
	}

	public boolean isVorlageOriginal() {
		return vorlageOriginal;
	}

	public void setVorlageOriginal(boolean vorlageOriginal) {
		this.vorlageOriginal = vorlageOriginal;
	}

	public GarantieVO getVorgaenger() {
		return vorgaenger;
	}

	public void setVorgaenger(GarantieVO vorgaenger) {
		this.vorgaenger = vorgaenger;
	}

	public GarantieVO getNachfolger() {
		return nachfolger;
	}

	public void setNachfolger(GarantieVO nachfolger) {
		this.nachfolger = nachfolger;
	}

	public boolean isFreigegeben() {
		// Depends only on freigabe4FK being non-null; an empty string still counts as released.
		return freigabe4FK != null;
	}
}
