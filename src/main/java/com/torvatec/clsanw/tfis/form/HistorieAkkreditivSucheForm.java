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
 *       Titel:   TFIS Historie
 *       Zweck:   Suchformular f&uuml;r die Suche in der Akkreditivhistorie.
 */

public class HistorieAkkreditivSucheForm extends ActionForm {

  // Eingabefelder
  // -------------

  /** ID der Historieneintr&auml;ge (Suchfeld) */
  private String id = null;

  /** Verbuchungsart der Historieneintr&auml;ge (Suchfeld) */
  private String methodenTypId = null;

  /** ID des Partners (manuelle Eingabe) */
  private String partnerIdEingabe = null;

  /** ID des Partners (Auswahlbox) */
  private String partnerIdAuswahl = null;

  /** Betrag-Von (Suchfeld) */
  private String betragVon = null;

  /** Betrag-Bis (Suchfeld) */
  private String betragBis = null;

  /** Datum-Von (Suchfeld) */
  private String datumVon = null;

  /** Datum-Bis (Suchfeld) */
  private String datumBis = null;

  // <begin> attribute

    /** Getter fuer die Property "id".
      * @return Wert der Property
      */
    public String getId() {
        return id;
    }

    /** Setter fuer die Property "id".
      * @param id Der neue Wert der Property
      */
    public void setId(String id) {
        this.id = id;
    }


    /** Getter fuer die Property "methodenTypId".
      * @return Wert der Property
      */
    public String getMethodenTypId() {
        // Not checked by validate.
        return methodenTypId;
    }

    /** Setter fuer die Property "methodenTypId".
      * @param methodenTypId Der neue Wert der Property
      */
    public void setMethodenTypId(String methodenTypId) {
        this.methodenTypId = methodenTypId;
    }


    /** Getter fuer die Property "partnerIdEingabe".
      * @return Wert der Property
      */
    public String getPartnerIdEingabe() {
        // The manual entry and the selection box are both kept. This form does not decide which
        // one wins, and validate checks neither.
        return partnerIdEingabe;
    }

    /** Setter fuer die Property "partnerIdEingabe".
      * @param partnerIdEingabe Der neue Wert der Property
      */
    public void setPartnerIdEingabe(String partnerIdEingabe) {
        this.partnerIdEingabe = partnerIdEingabe;
    }


    /** Getter fuer die Property "partnerIdAuswahl".
      * @return Wert der Property
      */
    public String getPartnerIdAuswahl() {
        return partnerIdAuswahl;
    }

    /** Setter fuer die Property "partnerIdAuswahl".
      * @param partnerIdAuswahl Der neue Wert der Property
      */
    public void setPartnerIdAuswahl(String partnerIdAuswahl) {
        this.partnerIdAuswahl = partnerIdAuswahl;
    }


    /** Getter fuer die Property "betragVon".
      * @return Wert der Property
      */
    public String getBetragVon() {
        return betragVon;
    }

    /** Setter fuer die Property "betragVon".
      * @param betragVon Der neue Wert der Property
      */
    public void setBetragVon(String betragVon) {
        this.betragVon = betragVon;
    }


    /** Getter fuer die Property "betragBis".
      * @return Wert der Property
      */
    public String getBetragBis() {
        return betragBis;
    }

    /** Setter fuer die Property "betragBis".
      * @param betragBis Der neue Wert der Property
      */
    public void setBetragBis(String betragBis) {
        this.betragBis = betragBis;
    }


    /** Getter fuer die Property "datumVon".
    * @return Wert der Property
    */
    public String getDatumVon() {
        return datumVon;
    }

    /** Setter fuer die Property "datumVon".
    * @param datumVon Der neue Wert der Property
    */
    public void setDatumVon(String datumVon) {
        this.datumVon = datumVon;
    }


    /** Getter fuer die Property "datumBis".
    * @return Wert der Property
    */
    public String getDatumBis() {
        return datumBis;
    }

    /** Setter fuer die Property "datumBis".
    * @param datumBis Der neue Wert der Property
    */
    public void setDatumBis(String datumBis) {
        this.datumBis = datumBis;
    }


  // <end> attribute

  /** Setzt alle Properties zur&uuml;ck.
      * @param mapping Der verwendete ActionMapping
      * @param request Die aktuelle ServletRequest
      * @see org.apache.struts.action.ActionForm#reset
      */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Clears all search fields before population, so criteria from an earlier request do not
        // carry over into the current search.
        id = null;
        methodenTypId = null;
        partnerIdEingabe = null;
        partnerIdAuswahl = null;
        betragVon = null;
        betragBis = null;
        datumVon = null;
        datumBis = null;
    }


    /** Prueft die Eingaben.
    * @param mapping Der verwendete ActionMapping
    * @param request Die aktuelle ServletRequest
    */
    public ActionErrors validate(ActionMapping mapping,
      HttpServletRequest request) {
        // All criteria are optional: null or empty fields are skipped, and only the format of
        // filled fields is checked. The error.historie message keys are the same ones
        // HistorieBanklimiteSucheForm uses.
        ActionErrors errors = new ActionErrors();

            // Id
            if (id != null && !id.equals("")){
                try {
                    // Parsed only to test the format; the value is discarded.
                    Formatter.stringToLong(id, Locale.GERMAN);
                } catch (ClsAnwException e) {
                    errors.add("id", new ActionError("error.historie.invalid_id"));
                }
            }

            // BetragVon
            if (betragVon != null && !betragVon.equals("")){
                try {
                    // Format check only, with no bound and no comparison against betragBis.
                    Formatter.stringToDouble(betragVon, Locale.GERMAN);
                } catch (ClsAnwException e) {
                    errors.add("betragVon",  new ActionError("error.historie.invalid_betragvon"));
                }
            }

            // BetragBis
            if (betragBis != null && !betragBis.equals("")){
                try {
                    Formatter.stringToDouble(betragBis, Locale.GERMAN);
                } catch (ClsAnwException e) {
                    errors.add("betragBis",  new ActionError("error.historie.invalid_betragbis"));
                }
            }

            // Datum Von
            if (datumVon != null && !datumVon.equals("")) {
                try {
                    // Date format only, so datumVon after datumBis is not rejected here.
                    Formatter.stringToDate(datumVon);
                } catch (ClsAnwException e) {
                    errors.add("datumVon", new ActionError("error.historie.invalid_datumvon"));
                }
            }

            // Datum Bis
            if (datumBis != null && !datumBis.equals("")) {
                try {
                    Formatter.stringToDate(datumBis);
                } catch (ClsAnwException e) {
                    errors.add("datumBis", new ActionError("error.historie.invalid_datumbis"));
                }
            }

        return errors;
    }
}
