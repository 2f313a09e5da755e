package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *       Titel:   TFIS Garantien
 *      Zweck:   Formular f&uuml;r das Eingeben bzw. Bearbeiten einer Garantie.
 */

public class GarantienForm extends ActionForm {

  // Ausgabefelder
  // -------------

  /** Partner-ID */
  private String partnerId;

  // Eingabefelder - Uebersicht
  // --------------------------

  /** Referenznummer */
  private String referenznummer;

  /** Garantietyp */
  private long garantieTyp;

  // Eingabefelder - Garantiedaten
  // -----------------------------

  /** ID der Bank Ausstellung */
  private String bankAusstellungId;

  /** Betrag */
  private String betrag;

  /** ID Rechtsland */
  private String rechtLandId;

  /** ID W&auml;hrung */
  private String waehrung;

  /** G&uuml;ltig von */
  private String laufzeitVon;

  /** G&uuml;ltig bis */
  private String laufzeitBis;

  /** Verlaengerung bis auf Wiederruf */
  private boolean verlaengerung = false;

  /** Einheiten fuer Verlaengerung */
  private String verlaengerungEinheiten;

  /** Zeit-Einheit fuer Verlaengerung */
  private long verlaengerungPeriodeId;

  /** Einheiten fuer Benachrichtigung */
  private String benachrichtigungEinheiten;

  /** Zeit-Einheit fuer Benachrichtigung */
  private long benachrichtigungPeriodeId;

  // Eingabefelder - Eintrags-Optionen
  // ---------------------------------

  /** Teilanspruch */
  private boolean teilanspruch = false;

  /** Betragsreduzierung (nur zusammen mit Teilanspruch) */
  private boolean reduzierung = false;

  /** Direkte Vorlage */
  private boolean direkteVorlage = false;

  /** Unterschrift */
  private boolean unterschrift = false;

  /** Zinsabdeckung */
  private boolean zinsabdeckung = false;

  /** Versandpapiere */
  private boolean versandpapiere = false;

  /** Rechnungen */
  private boolean rechnungen = false;

  /** Originalurkundenvorlage */
  private boolean vorlageOriginalurkunde;

  // Eingabefelder - Standardklauseln
  // --------------------------------

  /** Bemerkung */
  private String bemerkung;

  /** Gerichtsstand */
  private String gerichtsstand;

  /** Freigabe 4 */
  private String freigabe4;

  // weitere Felder
  // --------------

  /** Anspruch */
  private boolean anspruch = false;

  /** Garantieurkunde */
  private boolean garantieUrkunde;

  /** ID des Garantie-Vorg&auml;ngers */
  private long vorgaenger;

  /** ID des Garantie-Nachfolgers */
  private long nachfolger;

  // <begin> attribute

  /** Getter fuer die Property "anspruch".
    * @return Wert der Property
    */
  public boolean isAnspruch()
  {
    // Cleared by reset before each population, so this is true only when the current request
    // submits the anspruch field.
    return anspruch;
  }

  /** Getter fuer die Property "bankAusstellungId".
    * @return Wert der Property
    */
  public String getBankAusstellungId()
  {
    return bankAusstellungId;
  }

  /** Getter fuer die Property "bemerkung".
    * @return Wert der Property
    */
  public String getBemerkung()
  {
    return bemerkung;
  }

  /** Getter fuer die Property "freigabe4".
    * @return Wert der Property
    */
  public String getFreigabe4()
  {
    return freigabe4;
  }

  /** Getter fuer die Property "benachrichtigungEinheiten".
    * @return Wert der Property
    */
  public String getBenachrichtigungEinheiten()
  {
    // Checked only when verlaengerung is set. Otherwise any text, including an empty one, passes
    // validate.
    return benachrichtigungEinheiten;
  }

  /** Getter fuer die Property "benachrichtigungPeriodeId".
    * @return Wert der Property
    */
  public long getBenachrichtigungPeriodeId()
  {
    return benachrichtigungPeriodeId;
  }

  /** Getter fuer die Property "betrag".
    * @return Wert der Property
    */
  public String getBetrag()
  {
    // Kept as entered text. validate only checks that it parses and stays under the upper bound;
    // the parsed number is not stored.
    return betrag;
  }

  /** Getter fuer die Property "garantieTyp".
    * @return Wert der Property
    */
  public long getGarantieTyp()
  {
    // Not checked by validate and not cleared by reset.
    return garantieTyp;
  }

  /** Getter fuer die Property "vorgaenger".
    * @return Wert der Property
    */
  public long getVorgaenger()
  {
    // Holds 0 until set, because neither reset nor validate touches it. The same applies to
    // nachfolger.
    return vorgaenger;
  }

  /** Getter fuer die Property "nachfolger".
    * @return Wert der Property
    */
  public long getNachfolger()
  {
    return nachfolger;
  }

  /** Getter fuer die Property "gerichtsstand".
    * @return Wert der Property
    */
  public String getGerichtsstand()
  {
    return gerichtsstand;
  }

  /** Getter fuer die Property "laufzeitBis".
    * @return Wert der Property
    */
  public String getLaufzeitBis()
  {
    // Optional. When it is filled in, validate requires it to lie strictly after laufzeitVon.
    return laufzeitBis;
  }

  /** Getter fuer die Property "laufzeitVon".
    * @return Wert der Property
    */
  public String getLaufzeitVon()
  {
    return laufzeitVon;
  }

  /** Getter fuer die Property "partnerId".
    * @return Wert der Property
    */
  public String getPartnerId()
  {
    return partnerId;
  }

  /** Getter fuer die Property "rechnungen".
    * @return Wert der Property
    */
  public boolean isRechnungen()
  {
    return rechnungen;
  }

  /** Getter fuer die Property "rechtLandId".
    * @return Wert der Property
    */
  public String getRechtLandId()
  {
    return rechtLandId;
  }

  /** Getter fuer die Property "reduzierung".
    * @return Wert der Property
    */
  public boolean isReduzierung()
  {
    // validate rejects true here unless teilanspruch is also true.
    return reduzierung;
  }

  /** Getter fuer die Property "referenznummer".
    * @return Wert der Property
    */
  public String getReferenznummer()
  {
    return referenznummer;
  }

  /** Getter fuer die Property "teilanspruch".
    * @return Wert der Property
    */
  public boolean isTeilanspruch()
  {
    return teilanspruch;
  }

  /** Getter fuer die Property "direkteVorlage".
    * @return Wert der Property
    */
  public boolean isDirekteVorlage()
  {
    return direkteVorlage;
  }

  /** Getter fuer die Property "unterschrift".
    * @return Wert der Property
    */
  public boolean isUnterschrift()
  {
    return unterschrift;
  }

  /** Getter fuer die Property "verlaengerung".
    * @return Wert der Property
    */
  public boolean isVerlaengerung()
  {
    return verlaengerung;
  }

  /** Getter fuer die Property "verlaengerungEinheiten".
    * @return Wert der Property
    */
  public String getVerlaengerungEinheiten()
  {
    // Checked only when verlaengerung is set. Otherwise any text, including an empty one, passes
    // validate.
    return verlaengerungEinheiten;
  }

  /** Getter fuer die Property "verlaengerungPeriodeId".
    * @return Wert der Property
    */
  public long getVerlaengerungPeriodeId()
  {
    return verlaengerungPeriodeId;
  }

  /** Getter fuer die Property "versandpapiere".
    * @return Wert der Property
    */
  public boolean isVersandpapiere()
  {
    return versandpapiere;
  }

  /** Getter fuer die Property "waehrung".
    * @return Wert der Property
    */
  public String getWaehrung()
  {
    return waehrung;
  }

  /** Getter fuer die Property "zinsabdeckung".
    * @return Wert der Property
    */
  public boolean isZinsabdeckung()
  {
    return zinsabdeckung;
  }

  /** Setter fuer die Property "anspruch".
    * @param newAnspruch Der neue Wert der Property
    */
  public void setAnspruch(boolean newAnspruch)
  {
    this.anspruch = newAnspruch;
  }

  /** Setter fuer die Property "bankAusstellungId".
    * @param bankAusstellungId Der neue Wert der Property
    */
  public void setBankAusstellungId(String bankAusstellungId)
  {
    this.bankAusstellungId = bankAusstellungId;
  }

  /** Setter fuer die Property "bemerkung".
    * @param bemerkung Der neue Wert der Property
    */
  public void setBemerkung(String bemerkung)
  {
    this.bemerkung = bemerkung;
  }

  /** Setter fuer die Property "freigabe4".
    * @param freigabe4 Der neue Wert der Property
    */
  public void setFreigabe4(String freigabe4)
  {
    this.freigabe4 = freigabe4;
  }

  /** Setter fuer die Property "benachrichtigungEinheiten".
    * @param benachrichtigungEinheiten Der neue Wert der Property
    */
  public void setBenachrichtigungEinheiten(String benachrichtigungEinheiten)
  {
    this.benachrichtigungEinheiten = benachrichtigungEinheiten;
  }

  /** Setter fuer die Property "benachrichtigungPeriodeId".
    * @param benachrichtigungPeriodeId Der neue Wert der Property
    */
  public void setBenachrichtigungPeriodeId(long benachrichtigungPeriodeId)
  {
    this.benachrichtigungPeriodeId = benachrichtigungPeriodeId;
  }

  /** Setter fuer die Property "betrag".
    * @param betrag Der neue Wert der Property
    */
  public void setBetrag(String betrag)
  {
    this.betrag = betrag;
  }

  /** Setter fuer die Property "direkteVorlage".
    * @param direkteVorlage Der neue Wert der Property
    */
  public void setDirekteVorlage(boolean direkteVorlage)
  {
    this.direkteVorlage = direkteVorlage;
  }

  /** Setter fuer die Property "garantieTyp".
    * @param garantieTyp Der neue Wert der Property
    */
  public void setGarantieTyp(long garantieTyp)
  {
    this.garantieTyp = garantieTyp;
  }

  /** Setter fuer die Property "vorgaenger".
    * @param vorgaenger Der neue Wert der Property
    */
  public void setVorgaenger(long vorgaenger)
  {
    this.vorgaenger = vorgaenger;
  }

  /** Setter fuer die Property "nachfolger".
    * @param nachfolger Der neue Wert der Property
    */
  public void setNachfolger(long nachfolger)
  {
    this.nachfolger = nachfolger;
  }

  /** Setter fuer die Property "gerichtsstand".
    * @param gerichtsstand Der neue Wert der Property
    */
  public void setGerichtsstand(String gerichtsstand)
  {
    this.gerichtsstand = gerichtsstand;
  }

  /** Setter fuer die Property "laufzeitBis".
    * @param laufzeitBis Der neue Wert der Property
    */
  public void setLaufzeitBis(String laufzeitBis)
  {
    this.laufzeitBis = laufzeitBis;
  }

  /** Setter fuer die Property "laufzeitVon".
    * @param laufzeitVon Der neue Wert der Property
    */
  public void setLaufzeitVon(String laufzeitVon)
  {
    this.laufzeitVon = laufzeitVon;
  }

  /** Setter fuer die Property "partnerId".
    * @param partnerId Der neue Wert der Property
    */
  public void setPartnerId(String partnerId)
  {
    this.partnerId = partnerId;
  }

  /** Setter fuer die Property "rechnungen".
    * @param rechnungen Der neue Wert der Property
    */
  public void setRechnungen(boolean rechnungen)
  {
    this.rechnungen = rechnungen;
  }

  /** Setter fuer die Property "rechtLandId".
    * @param rechtLandId Der neue Wert der Property
    */
  public void setRechtLandId(String rechtLandId)
  {
    this.rechtLandId = rechtLandId;
  }

  /** Setter fuer die Property "reduzierung".
    * @param reduzierung Der neue Wert der Property
    */
  public void setReduzierung(boolean reduzierung)
  {
    this.reduzierung = reduzierung;
  }

  /** Setter fuer die Property "referenznummer".
    * @param referenznummer Der neue Wert der Property
    */
  public void setReferenznummer(String referenznummer)
  {
    this.referenznummer = referenznummer;
  }

  /** Setter fuer die Property "teilanspruch".
    * @param teilanspruch Der neue Wert der Property
    */
  public void setTeilanspruch(boolean teilanspruch)
  {
    this.teilanspruch = teilanspruch;
  }

  /** Setter fuer die Property "unterschrift".
    * @param unterschrift Der neue Wert der Property
    */
  public void setUnterschrift(boolean unterschrift)
  {
    this.unterschrift = unterschrift;
  }

  /** Setter fuer die Property "verlaengerung".
    * @param verlaengerung Der neue Wert der Property
    */
  public void setVerlaengerung(boolean verlaengerung)
  {
    this.verlaengerung = verlaengerung;
  }

  /** Setter fuer die Property "verlaengerungEinheiten".
    * @param verlaengerungEinheiten Der neue Wert der Property
    */
  public void setVerlaengerungEinheiten(String verlaengerungEinheiten)
  {
    this.verlaengerungEinheiten = verlaengerungEinheiten;
  }

  /** Setter fuer die Property "verlaengerungPeriodeId".
    * @param verlaengerungPeriodeId Der neue Wert der Property
    */
  public void setVerlaengerungPeriodeId(long verlaengerungPeriodeId)
  {
    this.verlaengerungPeriodeId = verlaengerungPeriodeId;
  }

  /** Setter fuer die Property "versandpapiere".
    * @param versandpapiere Der neue Wert der Property
    */
  public void setVersandpapiere(boolean versandpapiere)
  {
    this.versandpapiere = versandpapiere;
  }

  /** Setter fuer die Property "waehrung".
    * @param waehrung Der neue Wert der Property
    */
  public void setWaehrung(String waehrung)
  {
    this.waehrung = waehrung;
  }

  /** Setter fuer die Property "zinsabdeckung".
    * @param zinsabdeckung Der neue Wert der Property
    */
  public void setZinsabdeckung(boolean zinsabdeckung)
  {
    this.zinsabdeckung = zinsabdeckung;
  }

  // <end> attribute

  /** Setzt alle Boolean-Properties (ausser garantieUrkunde und
    * vorlageOriginalurkunde) zur&uuml;ck.
    * @param mapping Der verwendete ActionMapping
    * @param request Die aktuelle ServletRequest
    * @see org.apache.struts.action.ActionForm#reset
    */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // An unchecked HTML checkbox sends no parameter, so without this step a true from an earlier
    // request would survive population. Clearing the flags first makes each box reflect only the
    // current submission. The text and numeric fields are left alone and are overwritten only by
    // submitted parameters.
    verlaengerung = false;
    teilanspruch = false;
    reduzierung = false;
    direkteVorlage = false;
    zinsabdeckung = false;
    unterschrift = false;
    versandpapiere = false;
    rechnungen = false;
    anspruch = false;
  }

  /** Prueft die Eingaben.
    * @param mapping Der verwendete ActionMapping
    * @param request Die aktuelle ServletRequest
    */
  public ActionErrors validate(ActionMapping mapping,
      HttpServletRequest request)
  {
    // Collects every failing field instead of stopping at the first one; an empty result lets
    // Struts continue to the action. Mandatory fields are betrag and laufzeitVon. laufzeitBis is
    // optional, and the two Einheiten fields are checked only when verlaengerung is set.
    ActionErrors errors = new ActionErrors();

    // Betrag
    if (betrag != null && !betrag.equals("")) {
      try {
        // A parse failure and a value over the bound produce the same message key, so the message
        // alone does not show which check failed.
        double wert = Formatter.stringToDouble(betrag,
            Locale.GERMAN);
        // The upper bound allows 10 integer digits and 2 decimals: 9999999999.99 passes,
        // 10000000000 fails. Only this upper bound is applied here.
        if (wert > 9999999999.99) {
          errors.add("betrag",
              new ActionError("error.garantie.invalid_betrag"));
        }
      } catch (ClsAnwException e) {
        errors.add("betrag",
            new ActionError("error.garantie.invalid_betrag"));
      }
    } else {
      // A null or empty amount is an error, so the amount is mandatory.
      errors.add("betrag",
          new ActionError("error.garantie.invalid_betrag"));
    }

    // LaufzeitVon
    if (laufzeitVon != null && !laufzeitVon.equals("")) {
      try {
        Formatter.stringToDate(laufzeitVon);
      } catch (ClsAnwException e) {
        errors.add("laufzeitVon",
            new ActionError("error.garantie.invalid_laufzeitvon"));
      }
    } else {
      // A null or empty start date is an error as well.
      errors.add("laufzeitVon",
          new ActionError("error.garantie.invalid_laufzeitvon"));
    }

    // LaufzeitBis
    if (laufzeitBis != null && !laufzeitBis.equals("")) {
      try {
        Date endeDate = Formatter.stringToDate(laufzeitBis);
        // The start date is parsed a second time here. If that fails, the catch below also flags
        // laufzeitBis, so an unreadable laufzeitVon produces errors on both fields.
        if (laufzeitVon != null && !laufzeitVon.equals("")) {
          Date startDate = Formatter.stringToDate(laufzeitVon);
          // compareTo >= 0 also rejects equal values. The end must lie strictly after the start,
          // so the same date in both fields is an error.
          if (startDate.compareTo(endeDate) >= 0) {
            errors.add("laufzeitBis",
                new ActionError("error.garantie.invalid_laufzeitbis"));
          }
        }
      } catch (ClsAnwException e) {
        errors.add("laufzeitBis",
            new ActionError("error.garantie.invalid_laufzeitbis"));
      }
    }

    // weitere Parameter nur, wenn
    // "bis auf Wiederruf" angekreuzt wurde
    if (verlaengerung) {
      // Parameter verlaengerungEinheiten
      if (verlaengerungEinheiten != null &&
          !verlaengerungEinheiten.equals("")) {
        try {
          // Only parsing as a long is checked; the parsed value is discarded.
          Formatter.stringToLong(
              verlaengerungEinheiten, Locale.GERMAN);
        } catch (ClsAnwException e) {
          errors.add("verlaengerungEinheiten",
              new ActionError("error.garantie." +
              "invalid_verlaengerungeinheiten"));
        }
      } else {
        // With verlaengerung set, an empty unit count is an error.
        errors.add("verlaengerungEinheiten",
            new ActionError("error.garantie." +
            "invalid_verlaengerungeinheiten"));
      }

      // Parameter benachrichtigungEinheiten
      if (benachrichtigungEinheiten != null &&
          !benachrichtigungEinheiten.equals("")) {
        try {
          Formatter.
              stringToLong(benachrichtigungEinheiten, Locale.GERMAN);
        } catch (ClsAnwException e) {
          errors.add("benachrichtigungEinheiten",
              new ActionError("error.garantie." +
              "invalid_benachrichtigungeinheiten"));
        }
      } else {
        // With verlaengerung set, an empty notification count is an error.
        errors.add("benachrichtigungEinheiten",
            new ActionError("error.garantie." +
            "invalid_benachrichtigungeinheiten"));
      }

    }

    // "Reduzierung" ist nur zusammen mit "Teilanspruch" erlaubt
    if (reduzierung && !teilanspruch) {
      // Only reduzierung without teilanspruch is rejected; teilanspruch alone is allowed.
      errors.add("reduzierung",
          new ActionError("error.garantie.invalid_reduzierung"));
    }

    return errors;
  }

  /** Getter fuer "garantieUrkunde"
  *
  * @return Status der Property
  *
  */
  public boolean isGarantieUrkunde() {
    // Not cleared by reset. An unchecked box therefore does not turn a value from an earlier
    // population off by itself.
    return garantieUrkunde;
  }

  /** Setter fuer "garantieUrkunde"
  *
  * @param garantieUrkunde garantieUrkunde
  *
  */
  public void setGarantieUrkunde(boolean garantieUrkunde) {
    this.garantieUrkunde = garantieUrkunde;
  }


  /**
   * Returns the vorlageOriginalurkunde.
   * @return boolean
   */
  public boolean isVorlageOriginalurkunde() {
    // Not cleared by reset. An unchecked box therefore does not turn a value from an earlier
    // population off by itself.
    return vorlageOriginalurkunde;
  }

  /**
   * Sets the vorlageOriginalurkunde.
   * @param vorlageOriginalurkunde The vorlageOriginalurkunde to set
   */
  public void setVorlageOriginalurkunde(boolean vorlageOriginalurkunde) {
    this.vorlageOriginalurkunde = vorlageOriginalurkunde;
  }

}
