package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * Value-Objekt der Entität Akkreditiv
 */
public class AkkreditivVO extends BaseVO {

	private long id;
	private double betrag;
	private double abweichung;
	private Timestamp gueltigkeit;
	private Timestamp letzterVersand;
	private String bemerkung;

	/**
	 * Each FK field is held apart from its related object below. Setting one never updates the
	 * other, so callers must keep both in step.
	 */
	private String partnerFK;
	private String bankAusstellerFK;
	private String bankBestaetigungFK;
	private long produktgruppeFK;
	private String freigabeVFK;
	private String freigabeFFK;
	private String waehrungFK;
	private long zahlbarkeitFK;

	private PartnerVO partner;
	private KontrahentVO bankAussteller;
	private KontrahentVO bankBestaetigung;
	private ProduktgruppeVO produktgruppe;
	private BenutzerVO freigabeF;
	private BenutzerVO freigabeV;
	private BenutzerVO freigabe4;
	private String freigabe4FK;
	private WaehrungVO waehrung;
	private AkkreditivZahlbarkeitVO zahlbarkeit;
	private String referenznummer;
	private long zahlungsziel;
    private BenutzerVO userId;
    private String userIdFK;
    
	/**
	 * These counts and sums are set from outside. They are not recomputed from betrag or from each
	 * other in this class.
	 */
	private int anzahlEinreichungen;
	private int anzahlZahlungen;
	private double summeEinreichungen;
	private double summeZahlungen;
	private double banklimitAnrechung;

	/**
	 * Constructor fuer AkkreditivVO
	 */
	public AkkreditivVO() {
		super();
	}
	/**
	 * @return Returns the userId.
	 */
	public BenutzerVO getUserId() {
		return userId;
	}
	/**
	 * @return Returns the userIdFK.
	 */
	public String getUserIdFK() {
		return userIdFK;
	}
	/**
	 * @param userId The userId to set.
	 */
	public void setUserId(BenutzerVO userId) {
		this.userId = userId;
	}
	/**
	 * @param userIdFK The userIdFK to set.
	 */
	public void setUserIdFK(String userIdFK) {
		this.userIdFK = userIdFK;
	}
	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @param o Das zu vergleichende Objekt.
	 * @return int Rückgabetyp
	 */
	public int compareTo(Object o) {
		// Accepts any BaseVO whose getPrimaryKey returns a Long and orders by that key. Another
		// key type throws ClassCastException, and a null o throws NullPointerException.
		BaseVO currentVO = (BaseVO) o;
		int compareResultPK = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

		return compareResultPK;
	} // end of compareTo()

	/**
	 * @return Returns the abweichung.
	 */
	public double getAbweichung() {
		return abweichung;
	}
	/**
	 * @return Returns the abweichungEUR.
	 */
	public double getAbweichungEUR() {
		// abweichung is a percentage of the EUR amount: betragEUR 10000 with abweichung 5 gives
		// 500. Like getBetragEUR, this needs waehrung to be set.
		return Round.roundDouble((getBetragEUR() / 100.0) * abweichung);
	}
	/**
	 * @return Returns the abweichungEURFormatiert.
	 */
	public String getAbweichungEURFormatiert() {
		return Formatter.doubleToString(getAbweichungEUR(), Locale.GERMAN);
	}
	/**
	 * @return Returns the abweichungFormatiert.
	 */
	public String getAbweichungFormatiert() {
		return Formatter.doubleToString(abweichung, Locale.GERMAN);
	}
	/**
	 * @return Returns the abweichungsbetrag.
	 */
	public double getAbweichungsbetrag() {
		// Same percentage rule in contract currency: betrag 20000 with abweichung 10 gives 2000.
		// No currency object is needed.
		return Round.roundDouble((getBetrag() / 100.0) * abweichung);
	}
	/**
	 * @return Returns the abweichungsbetragFormatiert.
	 */
	public String getAbweichungsbetragFormatiert() {
		return Formatter.doubleToString(getAbweichungsbetrag(), Locale.GERMAN);
	}

	/**
	 * @return Returns the anzahlEinreichungen.
	 */
	public int getAnzahlEinreichungen() {
		return anzahlEinreichungen;
	}
	/**
	 * @return Returns the anzahlZahlungen.
	 */
	public int getAnzahlZahlungen() {
		return anzahlZahlungen;
	}
	/**
	 * @return Returns the bankAussteller.
	 */
	public KontrahentVO getBankAussteller() {
		return bankAussteller;
	}
	/**
	 * @return Returns the bankAusstellerFK.
	 */
	public String getBankAusstellerFK() {
		return bankAusstellerFK;
	}
	/**
	 * @return Returns the bankBestaetigung.
	 */
	public KontrahentVO getBankBestaetigung() {
		return bankBestaetigung;
	}
	/**
	 * @return Returns the bankBestaetigungFK.
	 */
	public String getBankBestaetigungFK() {
		return bankBestaetigungFK;
	}
	/**
	 * @return Returns the banklimitAnrechung.
	 */
	public double getBanklimitAnrechung() {
		return banklimitAnrechung;
	}
	/**
	 * @return Returns the banklimitAnrechungFormatiert.
	 */
	public String getBanklimitAnrechungFormatiert() {
		return Formatter.doubleToString(getBanklimitAnrechung(), Locale.GERMAN);
	}
	public String getBemerkung() {
		return bemerkung;
	}
	/**
	 * @return Returns the betrag.
	 */
	public double getBetrag() {
		return betrag;
	}
	/**
	 * @return Returns the betragEUR.
	 */
	public double getBetragEUR() {
		// euroKurs divides the contract amount into EUR: betrag 11000 at a rate of 1.1 gives
		// 10000. waehrung must be set, or this throws NullPointerException. Because this is double
		// division, a rate of zero yields Infinity, or NaN when betrag is also zero.
		return Round.roundDouble(betrag / getWaehrung().getEuroKurs());
	}
	/**
	 * @return Returns the betragEURFormatiert.
	 */
	public String getBetragEURFormatiert() {
		return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
	}
	/**
	 * @return Returns the betragEURMitAbweichung.
	 */
	public double getBetragEURMitAbweichung() {
		// Both parts are rounded before they are added, and the sum is rounded again.
		return Round.roundDouble(getBetragEUR() + getAbweichungEUR());
	}
	/**
	 * @return Returns the betragEURMitAbweichungFormatiert.
	 */
	public String getBetragEURMitAbweichungFormatiert() {
		return Formatter.doubleToString(getBetragEURMitAbweichung(), Locale.GERMAN);
	}
	/**
	 * @return Returns the betragFormatiert.
	 */
	public String getBetragFormatiert() {
		return Formatter.doubleToString(betrag, Locale.GERMAN);
	}
	/**
	 * @return Returns the betragMitAbweichung.
	 */
	public double getBetragMitAbweichung() {
		return Round.roundDouble(getBetrag() + getAbweichungsbetrag());
	}
	/**
	 * @return Returns the betragMitAbweichungFormatiert.
	 */
	public String getBetragMitAbweichungFormatiert() {
		return Formatter.doubleToString(getBetragMitAbweichung(), Locale.GERMAN);
	}
	/**
	 * @return Returns the darstellung.
	 */
	public String getDarstellung() {
		//liefert die Darstellung nur, wenn eine Bestaetigungsbank gesetzt ist, sonst null
		if (this.bankBestaetigung != null) {
			// Layout is: id | currency code and amount with deviation | last dispatch date | name
			// of the confirming bank. A missing dispatch date leaves that segment empty.
			StringBuffer darstellung = new StringBuffer();
			darstellung.append(this.id);
			darstellung.append(" | ");
			darstellung.append(this.getWaehrungFK());
			darstellung.append(" ");
			// The amount is in contract currency, so this works without a waehrung object; only
			// the code from waehrungFK is shown.
			darstellung.append(this.getBetragMitAbweichungFormatiert());
			darstellung.append(" | ");
			darstellung.append(this.getLetzterVersandFormatiert());
			darstellung.append(" | ");
			darstellung.append(this.bankBestaetigung.getName());

			return darstellung.toString();
		} else {
			// Callers must expect null here, not an empty string.
			return null;
		}
	}
	/**
	 * @return Returns the freigabeF.
	 */
	public BenutzerVO getFreigabeF() {
		return freigabeF;
	}
	/**
	 * @return Returns the freigabeFFK.
	 */
	public String getFreigabeFFK() {
		return freigabeFFK;
	}
	/**
	 * @return Returns the freigabeV.
	 */
	public BenutzerVO getFreigabeV() {
		return freigabeV;
	}
	/**
	 * @return Returns the freigabeVFK.
	 */
	public String getFreigabeVFK() {
		return freigabeVFK;
	}
	/**
	 * @return Returns the freigabe4.
	 */
	public BenutzerVO getFreigabe4() {
		return freigabe4;
	}
	/**
	 * @return Returns the freigabe4FK.
	 */
	public String getFreigabe4FK() {
		return freigabe4FK;
	}
	/**
	 * @return Returns the gueltigkeit.
	 */
	public Timestamp getGueltigkeit() {
		return gueltigkeit;
	}
	/**
	 * @return Returns the gueltigkeitBisFormatiert.
	 */
	public String getGueltigkeitBisFormatiert() {
		if (gueltigkeit != null) {
			return Formatter.dateToString(gueltigkeit, "dd.MM.yyyy");
		} else {
			return "";
		}
	}
	/**
	 * @return Returns the id.
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return Returns the letzterVersand.
	 */
	public Timestamp getLetzterVersand() {
		return letzterVersand;
	}
	/**
	 * @return Returns the letzterVersandFormatiert.
	 */
	public String getLetzterVersandFormatiert() {
		if (letzterVersand != null) {
			return Formatter.dateToString(letzterVersand, "dd.MM.yyyy");
		} else {
			return "";
		}
	}
	/**
	 * @return Returns the maxBetragEURFormatiert.
	 */
	public String getMaxBetragEURFormatiert() {
		// Unlike getBetragEURMitAbweichung, neither the deviation nor the sum is rounded before
		// formatting, so the two values may differ in the last digits.
		double maxBetrag = getBetragEUR() + (getBetragEUR() / 100.0) * abweichung;

		return Formatter.doubleToString(maxBetrag, Locale.GERMAN);
	}
	/**
	 * @return Returns the partner.
	 */
	public PartnerVO getPartner() {
		return partner;
	}
	/**
	 * @return Returns the partnerFK.
	 */
	public String getPartnerFK() {
		return partnerFK;
	}
	/**
	 * Liefert den Primaerschluessel des VL-Objekts
	 * @return Object Liefert den Primaerschluessel des VL-Objekts
	 */
	@Override
	public Object getPrimaryKey() {
		// The key is id, and compareTo relies on it being a Long.
		return new Long(this.getId());
	}
	/**
	 * @return Returns the produktgruppe.
	 */
	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}
	/**
	 * @return Returns the produktgruppeFK.
	 */
	public long getProduktgruppeFK() {
		return produktgruppeFK;
	}
	/**
	 * @return Returns the referenznummer.
	 */
	public String getReferenznummer() {
		return referenznummer;
	}
	/**
	 * @return Returns the summeEinreichungen.
	 */
	public double getSummeEinreichungen() {
		return summeEinreichungen;
	}
	/**
	 * @return Returns the summeEinreichungenFormatiert.
	 */
	public String getSummeEinreichungenFormatiert() {
		return Formatter.doubleToString(getSummeEinreichungen(), Locale.GERMAN);
	}

	/**
	 * @return Returns the summeZahlungen.
	 */
	public double getSummeZahlungen() {
		return summeZahlungen;
	}
	/**
	 * @return Returns the summeZahlungenFormatiert.
	 */
	public String getSummeZahlungenFormatiert() {
		return Formatter.doubleToString(getSummeZahlungen(), Locale.GERMAN);
	}

	/**
	 * @return Returns the waehrung.
	 */
	public WaehrungVO getWaehrung() {
		return waehrung;
	}
	/**
	 * @return Returns the waehrungFK.
	 */
	public String getWaehrungFK() {
		return waehrungFK;
	}
	/**
	 * @return Returns the zahlbarkeit.
	 */
	public AkkreditivZahlbarkeitVO getZahlbarkeit() {
		return zahlbarkeit;
	}
	/**
	 * @return Returns the zahlbarkeitFK.
	 */
	public long getZahlbarkeitFK() {
		return zahlbarkeitFK;
	}
	/**
	 * @return Returns the zahlungsziel.
	 */
	public long getZahlungsziel() {
		return zahlungsziel;
	}
	/**
	 * @param abweichung (double)
	 */
	public void setAbweichung(double abweichung) {
		this.abweichung = abweichung;
	}
	/**
	 * @param newAnzahlEinreichungen The anzahlEinreichungen to set.
	 */
	public void setAnzahlEinreichungen(int newAnzahlEinreichungen) {
		anzahlEinreichungen = newAnzahlEinreichungen;
	}
	/**
	 * @param newAnzahlZahlungen The anzahlZahlungen to set.
	 */
	public void setAnzahlZahlungen(int newAnzahlZahlungen) {
		anzahlZahlungen = newAnzahlZahlungen;
	}
	/**
	 * @param bankAussteller The bankAussteller to set.
	 */
	public void setBankAussteller(KontrahentVO bankAussteller) {
		this.bankAussteller = bankAussteller;
	}
	/**
	 * @param bankAusstellerFK The bankAusstellerFK to set.
	 */
	public void setBankAusstellerFK(String bankAusstellerFK) {
		this.bankAusstellerFK = bankAusstellerFK;
	}
	/**
	 * @param bankBestaetigung The bankBestaetigung to set.
	 */
	public void setBankBestaetigung(KontrahentVO bankBestaetigung) {
		this.bankBestaetigung = bankBestaetigung;
	}
	/**
	 * @param bankBestaetigungFK The bankBestaetigungFK to set.
	 */
	public void setBankBestaetigungFK(String bankBestaetigungFK) {
		this.bankBestaetigungFK = bankBestaetigungFK;
	}
	/**
	 * @param newBanklimitAnrechung The banklimitAnrechung to set.
	 */
	public void setBanklimitAnrechung(double newBanklimitAnrechung) {
		banklimitAnrechung = newBanklimitAnrechung;
	}
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}
	/**
	 * @param betrag The betrag to set.
	 */
	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}
	/**
	 * @param freigabeF The freigabeF to set.
	 */
	public void setFreigabeF(BenutzerVO freigabeF) {
		this.freigabeF = freigabeF;
	}
	/**
	 * @param freigabeFFK The freigabeFFK to set.
	 */
	public void setFreigabeFFK(String freigabeFFK) {
		this.freigabeFFK = freigabeFFK;
	}
	/**
	 * @param freigabeV The freigabeV to set.
	 */
	public void setFreigabeV(BenutzerVO freigabeV) {
		this.freigabeV = freigabeV;
	}
	/**
	 * @param freigabeVFK The freigabeVFK to set.
	 */
	public void setFreigabeVFK(String freigabeVFK) {
		this.freigabeVFK = freigabeVFK;
	}
	/**
	 * @param freigabe4 The freigabe4 to set.
	 */
	public void setFreigabe4(BenutzerVO freigabe4) {
		this.freigabe4 = freigabe4;
	}
	/**
	 * @param freigabe4FK The freigabe4FK to set.
	 */
	public void setFreigabe4FK(String freigabe4FK) {
		this.freigabe4FK = freigabe4FK;
	}
	/**
	 * @param gueltigkeit The gueltigkeit to set.
	 */
	public void setGueltigkeit(Timestamp gueltigkeit) {
		this.gueltigkeit = gueltigkeit;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @param letzterVersand The letzterVersand to set.
	 */
	public void setLetzterVersand(Timestamp letzterVersand) {
		this.letzterVersand = letzterVersand;
	}
	/**
	 * @param partner The partner to set.
	 */
	public void setPartner(PartnerVO partner) {
		this.partner = partner;
	}
	/**
	 * @param partnerFK The partnerFK to set.
	 */
	public void setPartnerFK(String partnerFK) {
		this.partnerFK = partnerFK;
	}
	/**
	 * @param produktgruppe The produktgruppe to set.
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
		this.produktgruppe = produktgruppe;
	}
	/**
	 * @param produktgruppeFK The produktgruppeFK to set.
	 */
	public void setProduktgruppeFK(long produktgruppeFK) {
		this.produktgruppeFK = produktgruppeFK;
	}
	/**
	 * @param referenznummer The referenznummer to set.
	 */
	public void setReferenznummer(String referenznummer) {
		this.referenznummer = referenznummer;
	}
	/**
	 * @param newSummeEinreichungen The summeEinreichungen to set.
	 */
	public void setSummeEinreichungen(double newSummeEinreichungen) {
		summeEinreichungen = newSummeEinreichungen;
	}
	/**
	 * @param newSummeZahlungen The summeZahlungen to set.
	 */
	public void setSummeZahlungen(double newSummeZahlungen) {
		summeZahlungen = newSummeZahlungen;
	}
	/**
	 * @param waehrung The waehrung to set.
	 */
	public void setWaehrung(WaehrungVO waehrung) {
		this.waehrung = waehrung;
	}
	/**
	 * @param waehrungFK The waehrungFK to set.
	 */
	public void setWaehrungFK(String waehrungFK) {
		this.waehrungFK = waehrungFK;
	}
	/**
	 * @param zahlbarkeit The zahlbarkeit to set.
	 */
	public void setZahlbarkeit(AkkreditivZahlbarkeitVO zahlbarkeit) {
		this.zahlbarkeit = zahlbarkeit;
	}
	/**
	 * @param zahlbarkeitFK The zahlbarkeitFK to set.
	 */
	public void setZahlbarkeitFK(long zahlbarkeitFK) {
		this.zahlbarkeitFK = zahlbarkeitFK;
	}
	/**
	 * @param zahlungsziel (long)
	 */
	public void setZahlungsziel(long zahlungsziel) {
		this.zahlungsziel = zahlungsziel;
	}
	
	public boolean isFreigegeben() {
		// Only freigabe4FK decides this. Any non-null value, even an empty string, counts as
		// released, whatever freigabeVFK and freigabeFFK hold.
		return freigabe4FK != null;	
	}
}
