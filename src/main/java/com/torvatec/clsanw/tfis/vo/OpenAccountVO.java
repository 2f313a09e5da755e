package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/** 
 * Wertobjekt, welches ein OpenAccount abstrahiert.
 */
public class OpenAccountVO extends BaseVO {
  /**
   * Each related object (art, partner, waehrung, freigabe4, produktgruppe, userId) has its own FK
   * field. Both are set independently, so one can be filled while the other is still empty.
   */
  private long id;
  private Timestamp gueltigkeitVon;
  private Timestamp gueltigkeitBis;
  private Timestamp review;
  private Timestamp letzteAenderung;
  private String bemerkung;

  private OpenAccountArtVO art;
  private PartnerVO partner;
  private WaehrungVO waehrung;

  private long artFK;
  private BenutzerVO freigabe4;
  private String freigabe4FK;
  private String partnerFK;
  private String waehrungFK;
  private double betrag;

  private long produktgruppeFK;
  private ProduktgruppeVO produktgruppe;
  private String name;

  private double betragInObligoWaehrung;

  private BenutzerVO userId;
  private String userIdFK;
  
  public BenutzerVO getUserId() {
    return userId;
  }

  public String getUserIdFK() {
    return userIdFK;
  }

  public void setUserId(BenutzerVO userId) {
    this.userId = userId;
  }

  public void setUserIdFK(String userIdFK) {
    this.userIdFK = userIdFK;
  }
  /**
   * Implementierung des Comparable Interfaces.
   * Sortiert nach der ID.
   */
  public int compareTo(Object o) {
    // The other object must have a Long primary key, or the cast throws ClassCastException.
    // Sorting is by id only, so equal ids compare as 0.
    BaseVO currentVO = (BaseVO) o;

    int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

    return compareResultPK;
  }

  /**
   * Gibt die OpenAccount-Art zurück.
   */
  public OpenAccountArtVO getArt() {
    return art;
  }
  
  /**
   * Gibt den Fremdschlüssel zur OpenAccount-Art zurück.
   */
  public long getArtFK() {
    return artFK;
  }

  /**
   * Gibt die Bemerkung zum OpenAccount zurück.
   */
  public String getBemerkung() {
    return bemerkung;
  }

  /**
   * Gibt den Betrag zurück.
   */
  public double getBetrag() {
    return betrag;
  }

  public double getBetragEUR() {
    // Divides the amount by the currency's euro rate, so waehrung must be set or a
    // NullPointerException follows. Example: 200.0 at a rate of 1.6 gives 125.0 before Round is
    // applied.
    return Round.roundDouble(betrag / getWaehrung().getEuroKurs());
  }

  public String getBetragEURFormatiert() {
    // Always formats with the German locale, whatever the default locale is.
    return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
  }

  public String getBetragFormatiert() {
    return Formatter.doubleToString(betrag, Locale.GERMAN);
  }

  public double getBetragInObligoWaehrung() {
    return betragInObligoWaehrung;
  }

  public String getBetragInObligoWaehrungFormatiert() {
    return Formatter.doubleToString(getBetragInObligoWaehrung(), Locale.GERMAN);
  }

  public String getDarstellung() {
    // Returns null when no art is set. Layout: id | waehrungFK amount | art short code. A further
    // | name is added only when a name exists.
    if (art != null) {
      StringBuffer darstellung = new StringBuffer();
      darstellung.append(id);
      darstellung.append(" | ");
      darstellung.append(getWaehrungFK());
      darstellung.append(" ");
      darstellung.append(getBetragFormatiert());
      darstellung.append(" | ");
      darstellung.append(getArt().getKurzzeichen());
      if (name != null) {
        darstellung.append(" | ");
        darstellung.append(name);
      }
      return darstellung.toString();
    }

    return null;
  }

  /**
   * Gibt das Ende der Gültigkeitsspanne zurück.
   */
  public Timestamp getGueltigkeitBis() {
    return gueltigkeitBis;
  }

  public String getGueltigkeitBisFormatiert() {
    // A null date gives an empty string rather than null, so callers always get text back.
    if (gueltigkeitBis != null) {
      return Formatter.dateToString(gueltigkeitBis, "dd.MM.yyyy");
    } else {
      return "";
    }
  }

  /**
   * Gibt den Beginn der Gültigkeitsspanne zurück.
   */
  public Timestamp getGueltigkeitVon() {
    return gueltigkeitVon;
  }

  public String getGueltigkeitVonFormatiert() {
    if (gueltigkeitVon != null) {
      return Formatter.dateToString(gueltigkeitVon, "dd.MM.yyyy");
    } else {
      return "";
    }
  }

  /**
   * Gibt die ID des OpenAccounts zurück.
   */
  public long getId() {
    return id;
  }

  /**
   * Gibt den Mitarbeiter zurück, der das OA freigegeben hat.
   */
  public BenutzerVO getFreigabe4() {
    return freigabe4;
  }

  /**
   * Gibt den Fremdschlüssel zum Mitarbeiter zurück, der das OA freigegeben hat.
   */
  public String getFreigabe4FK() {
    return freigabe4FK;
  }

  /**
   * Gibt den Zeitpunkt der letzten Änderung zurück.
   */
  public Timestamp getLetzteAenderung() {
    return letzteAenderung;
  }

  public String getLetzteAenderungFormatiert() {
    // Only the date part is shown. The time of the last change is dropped.
    if (letzteAenderung != null) {
      return Formatter.dateToString(letzteAenderung, "dd.MM.yyyy");
    } else {
      return "";
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Gibt den Partner zurück.
   */
  public PartnerVO getPartner() {
    return partner;
  }

  /**
   * Gibt den Fremdschlüssel zum Partner zurück.
   */
  public String getPartnerFK() {
    return partnerFK;
  }

  /**
   * Gibt die ID-Objekt zurück.
   */
  @Override
  public Object getPrimaryKey() {
    // Boxes the id as Long. compareTo casts the key back to this type.
    return new Long(getId());
  }

  public ProduktgruppeVO getProduktgruppe() {
    return produktgruppe;
  }

  public long getProduktgruppeFK() {
    return produktgruppeFK;
  }

  /**
   * Gibt das Review-Datum zurück.
   */
  public Timestamp getReview() {
    return review;
  }

  public String getReviewFormatiert() {
    if (review != null) {
      return Formatter.dateToString(review, "dd.MM.yyyy");
    } else {
      return "";
    }
  }

  /**
   * Gibt die Währung zurück.
   */
  public WaehrungVO getWaehrung() {
    return waehrung;
  }

  /**
   * Gibt den Fremdschlüssel zur Währung zurück.
   */
  public String getWaehrungFK() {
    return waehrungFK;
  }

  /**
   * Setzt die OpenAccount-Art.
   */
  public void setArt(OpenAccountArtVO art) {
    this.art = art;
  }

  /**
   * Setzt den Fremdschlüssel zur OpenAccount-Art.
   */
  public void setArtFK(long artFK) {
    this.artFK = artFK;
  }

  /**
   * Setzt die Bemerkung des OpenAccounts.
   */
  public void setBemerkung(String bemerkung) {
    this.bemerkung = bemerkung;
  }

  /**
   * Setzt den Betrag des OpenAccounts
   */
  public void setBetrag(double betrag) {
    this.betrag = betrag;
  }

  public void setBetragInObligoWaehrung(double newBetragInObligoWaehrung) {
    this.betragInObligoWaehrung = newBetragInObligoWaehrung;
  }

  /**
   * Setzt das Ende der Gültigkeitsspanne.
   */
  public void setGueltigkeitBis(Timestamp gueltigkeitBis) {
    this.gueltigkeitBis = gueltigkeitBis;
  }

  /**
   * Setzt den Beginn der Gültigkeitsspanne.
   */
  public void setGueltigkeitVon(Timestamp gueltigkeitVon) {
    this.gueltigkeitVon = gueltigkeitVon;
  }

  /**
   * Setzt die ID des OAs.
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Setzt den Mitarbeiter, der das OA freigegeben hat.
   */
  public void setFreigabe4(BenutzerVO freigabe4) {
    this.freigabe4 = freigabe4;
  }

  /**
   * Setzt den Fremdschlüssel zum Mitarbeiter, der das OA freigegeben hat.
   */
  public void setFreigabe4FK(String freigabe4FK) {
    this.freigabe4FK = freigabe4FK;
  }

  /**
   * Setzt den Zeitpunkt der letzten Änderung des OA-Datensatzes.
   */
  public void setLetzteAenderung(Timestamp letzteAenderung) {
    this.letzteAenderung = letzteAenderung;
  }

  public void setName(String newName) {
    name = newName;
  }

  /**
   * Setzt den Partner.
   */
  public void setPartner(PartnerVO partner) {
    this.partner = partner;
  }

  /**
   * Setzt den Fremdschlüssel zum Partner.
   */
  public void setPartnerFK(String partnerFK) {
    this.partnerFK = partnerFK;
  }

  public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
    this.produktgruppe = produktgruppe;
  }

  public void setProduktgruppeFK(long produktgruppeFK) {
    this.produktgruppeFK = produktgruppeFK;
  }

  /**
   * Setzt das Review-Datum.
   */
  public void setReview(Timestamp review) {
    this.review = review;
  }

  /**
   * Setzt die Währung.
   */
  public void setWaehrung(WaehrungVO waehrung) {
    this.waehrung = waehrung;
  }

  /**
   * Setzt den Fremdschlüssel zur Währung.
   */
  public void setWaehrungFK(String waehrungFK) {
    this.waehrungFK = waehrungFK;
  }

  /**
   * Prüft, ob zu diesem OA nicht zugeordnete Forderungen vorhanden sind.
   */
  public boolean restforderungenVorhanden(Connection con) throws SQLException {
    // Needs an open connection from the caller. The check itself runs in OpenAccountDAO.
    return OpenAccountDAO.restforderungenVorhanden(con, this);
  }

  /**
   * Prüft, ob diese OpenAccount (bezogen auf die Gültigkeitsspanne) aktuell noch unbenutzbar ist.
   */
  public boolean isNochNichtGueltig() {
    // Uses the current system time. The day-only comparison is done in the overload.
    Date heute = new Date();
    return isNochNichtGueltig(heute); 
  }

  /**
   * Prüft, ob diese OpenAccount (bezogen auf die Gültigkeitsspanne) an einem bestimmten Tag noch unbenutzbar war.
   */
  public boolean isNochNichtGueltig(Date stichtag) {
    // Without a start date the account counts as not yet valid on every day.
    if (getGueltigkeitVon() == null) {
      return true;
    }
    // Cuts the key day to midnight in the default time zone, so only the day counts. A start at
    // midnight of that day is valid. A start later the same day, e.g. 08:00, still counts as not
    // yet valid.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(stichtag);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    Date heute = calendar.getTime();
    if (getGueltigkeitVon().compareTo(heute) > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Prüft, ob diese OpenAccount (bezogen auf die Gültigkeitsspanne) aktuell abgelaufen ist.
   */
  public boolean isAbgelaufen() {
    Date heute = new Date();
    return isAbgelaufen(heute); 
  }

  /**
   * Prüft, ob diese OpenAccount (bezogen auf die Gültigkeitsspanne) an einem bestimmten Tag abgelaufen war.
   */
  public boolean isAbgelaufen(Date stichtag) {
    // Without an end date the account never expires.
    if (getGueltigkeitBis() == null) {
      return false;
    }
    // The end is compared with midnight of the key day. An end anywhere on that day, even at
    // 00:00, is not expired. An end on the previous day, even at 23:59, is expired.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(stichtag);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    Date heute = calendar.getTime();
    if (getGueltigkeitBis().compareTo(heute) < 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Prüft, ob das OpenAccount bereits freigegeben wurde.
   */
  public boolean isFreigegeben() {
    // Release depends only on freigabe4FK being non-null. The freigabe4 object is not consulted.
    return (freigabe4FK != null);
  }
}
