package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *       Titel:   TFIS Garantiensuche
 *      Zweck:   Suchformular f&uuml;r die Suche nach Garantien.
 */

public class GarantienSucheForm extends ActionForm {
    // Eingabefelder
    // -------------
      /** id der Garantie */
      private String id = null;
      /** ID des Partners */
    private String partnerIdEingabe = null;
    /** Auswahl des Partners (dieses kommt von der Auswahlbox) */
    private String partnerIdAuswahl = null;
    /** ID des Kontrahenten (manuelle Eingabe) */
    private String kontrahentenIdEingabe = null;
    /** ID des Kontrahenten (Auswahlbox) */
    private String kontrahentenIdAuswahl = null;
    /** Freigabe (Auswahlbox) */
    private String freigabeAuswahl = null;
    /** Referenznummer */
    private String referenznummer = null;
    /** Betrag-Von */
    private String betragVon = null;
    /** Betrag-Bis */
    private String betragBis = null;
    /** Laufzeit-Von */
    private String laufzeitVon = null;
    /** Laufzeit-Bis */
    private String laufzeitBis = null;
    /** Aktuelle (Suchoption) */
    private boolean aktuelle = false;
    /** Garantieurkunde (Suchoption) */
    private boolean garantieUrkunde = false;

    // <begin> attribute

    /**
     * Returns the betragBis.
     * @return String
     */
    public String getBetragBis() {
        return betragBis;
    }

    /**
     * Returns the betragVon.
     * @return String
     */
    public String getBetragVon() {
        return betragVon;
    }

    /** Getter fuer die Property "id".
      * @return Wert der Property
      */
    public String getId()
    {
      // Raw text. When it is filled in, validate only checks that it parses as a long.
      return id;
    }

    /** Getter fuer die Property "kontrahentenIdAuswahl".
      * @return Wert der Property
      */
    public String getKontrahentenIdAuswahl()
    {
      return kontrahentenIdAuswahl;
    }

    /** Getter fuer die Property "kontrahentenIdEingabe".
      * @return Wert der Property
      */
    public String getKontrahentenIdEingabe()
    {
      // The manual entry and the selection box are both kept. This form does not decide which one
      // wins, and validate checks neither.
      return kontrahentenIdEingabe;
    }

    /** Getter fuer die Property "laufzeitBis".
    * @return Wert der Property
    */
    public String getLaufzeitBis() {
      return laufzeitBis;
    }

    /** Getter fuer die Property "laufzeitVon".
    * @return Wert der Property
    */
    public String getLaufzeitVon() {
      return laufzeitVon;
    }

    /** Getter fuer die Property "partnerIdAuswahl".
      * @return Wert der Property
      */
    public String getPartnerIdAuswahl()
    {
      return partnerIdAuswahl;
    }

    /** Getter fuer die Property "freigabeAuswahl".
     * @return Wert der Property
     */
   public String getFreigabeAuswahl()
   {
     // Not checked by validate.
     return freigabeAuswahl;
   }

    /** Getter fuer die Property "partnerIdEingabe".
      * @return Wert der Property
      */
    public String getPartnerIdEingabe()
    {
      // The manual entry and the selection box are both kept. This form does not decide which one
      // wins, and validate checks neither.
      return partnerIdEingabe;
    }

    /** Getter fuer die Property "referenznummer".
      * @return Wert der Property
      */
    public String getReferenznummer()
    {
      return referenznummer;
    }

    /**
     * Returns the aktuelle.
     * @return boolean
     */
    public boolean isAktuelle() {
        // Cleared by reset, so it is true only when the current request submits it.
        return aktuelle;
    }

    /** Getter fuer "garantieUrkunde"
    *
    * @return Status der Property
    *
    */
    public boolean isGarantieUrkunde() {
        // Cleared by reset, so it is true only when the current request submits it.
        return garantieUrkunde;
    }

    /** Setzt alle Properties zur&uuml;ck.
      * @param mapping Der verwendete ActionMapping
      * @param request Die aktuelle ServletRequest
      * @see org.apache.struts.action.ActionForm#reset
      */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
      // Clears every field, including id, before Struts populates the form. A search then carries
      // only the criteria of the current request, and an unchecked box reads false.
      this.partnerIdEingabe =  null;
      this.partnerIdAuswahl = null;
      this.kontrahentenIdEingabe = null;
      this.kontrahentenIdAuswahl = null;
      this.freigabeAuswahl = null;
      this.referenznummer = null;
      this.betragVon = null;
      this.betragBis = null;
      this.laufzeitVon = null;
      this.laufzeitBis = null;
      this.aktuelle = false;
      this.garantieUrkunde = false;
      this.id = null;
    }

    /**
     * Sets the aktuelle.
     * @param aktuelle The aktuelle to set
     */
    public void setAktuelle(boolean aktuelle) {
        this.aktuelle = aktuelle;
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
     * Sets the betragBis.
     * @param betragBis The betragBis to set
     */
    public void setBetragBis(String betragBis) {
        this.betragBis = betragBis;
    }

    /**
     * Sets the betragVon.
     * @param betragVon The betragVon to set
     */
    public void setBetragVon(String betragVon) {
        this.betragVon = betragVon;
    }

    /** Setter fuer die Property "id".
    * @param newId Der neue Wert der Property
    */
    public void setId(String newId)
    {
      this.id =  newId;
    }

    /** Setter fuer die Property "freigabeAuswahl".
     * @param freigabeAuswahl Der neue Wert der Property
     */
    public void setFreigabeAuswahl(String freigabeAuswahl)
    {
      this.freigabeAuswahl = freigabeAuswahl;
    }

    /** Setter fuer die Property "kontrahentenIdAuswahl".
      * @param kontrahentenIdAuswahl Der neue Wert der Property
      */
    public void setKontrahentenIdAuswahl(String kontrahentenIdAuswahl)
    {
      this.kontrahentenIdAuswahl = kontrahentenIdAuswahl;
    }

    /** Setter fuer die Property "kontrahentenIdEingabe".
      * @param kontrahentenIdEingabe Der neue Wert der Property
      */
    public void setKontrahentenIdEingabe(String kontrahentenIdEingabe)
    {
      this.kontrahentenIdEingabe = kontrahentenIdEingabe;
    }

    /** Setter fuer die Property "laufzeitBis".
      * @param laufzeitBis Der neue Wert der Property
      */
    public void setLaufzeitBis(String laufzeitBis) {
      this.laufzeitBis = laufzeitBis;
    }

    /** Setter fuer die Property "laufzeitVon".
      * @param laufzeitVon Der neue Wert der Property
      */
    public void setLaufzeitVon(String laufzeitVon) {
      this.laufzeitVon = laufzeitVon;
    }

    /** Setter fuer die Property "partnerIdAuswahl".
      * @param partnerIdAuswahl Der neue Wert der Property
      */
    public void setPartnerIdAuswahl(String partnerIdAuswahl)
    {
      this.partnerIdAuswahl = partnerIdAuswahl;
    }

    /** Setter fuer die Property "partnerIdEingabe".
      * @param partnerIdEingabe Der neue Wert der Property
      */
    public void setPartnerIdEingabe(String partnerIdEingabe)
    {
      this.partnerIdEingabe = partnerIdEingabe;
    }

    /** Setter fuer die Property "referenznummer".
      * @param referenznummer Der neue Wert der Property
      */
    public void setReferenznummer(String referenznummer)
    {
      this.referenznummer = referenznummer;
    }

    // <end> attribute

    /** Prueft die Eingaben.
      * @param mapping Der verwendete ActionMapping
      * @param request Die aktuelle ServletRequest
      */
    public ActionErrors validate(ActionMapping mapping
                                  , HttpServletRequest request) {
      // All criteria are optional: null or empty fields are skipped, and only the format of filled
      // fields is checked. No check compares a Von field with its Bis field, so a range with Von
      // after Bis passes here.
      ActionErrors errors = new ActionErrors();

        // Id
        if (id != null && !id.equals("")){
            try {
              Formatter.stringToLong(id, Locale.GERMAN);
            } catch (ClsAnwException e) {
              // This uses the error.garantie message key, while the other fields of this form use
              // error.garantiesuche keys.
              errors.add("id", new ActionError("error.garantie.invalid_id"));
            }
        }

      // BetragVon
        if (betragVon != null && !betragVon.equals("")){
            try {
              // Parsed only to test the format; the value is discarded. Unlike GarantienForm, no
              // upper bound applies.
              Formatter.stringToDouble(betragVon, Locale.GERMAN);
            } catch (ClsAnwException e) {
              errors.add("betragVon",  new ActionError("error.garantiesuche.invalid_betragvon"));
            }
        }

      // BetragBis
        if (betragBis != null && !betragBis.equals("")){
            try {
              // Format check only, with no bound and no comparison against betragVon.
              Formatter.stringToDouble(betragBis, Locale.GERMAN);
            } catch (ClsAnwException e) {
              errors.add("betragBis",  new ActionError("error.garantiesuche.invalid_betragbis"));
            }
        }

        // LaufzeitVon
        if (laufzeitVon != null && !laufzeitVon.equals("")) {
          try {
            // Date format only; there is no ordering check against laufzeitBis.
            Formatter.stringToDate(laufzeitVon);
          } catch (ClsAnwException e) {
            errors.add("laufzeitVon", new ActionError("error.garantiesuche.invalid_laufzeitvon"));
          }
        }

        // LaufzeitBis
        if (laufzeitBis != null && !laufzeitBis.equals("")) {
          try {
            Formatter.stringToDate(laufzeitBis);
          } catch (ClsAnwException e) {
            errors.add("laufzeitBis", new ActionError("error.garantiesuche.invalid_laufzeitbis"));
          }
        }

     return errors;
    }
}
