/*
 * Carries a partner's sales master data, including two nested addresses, between a Struts request
 * and the application, and checks the required fields when Struts calls validate. The setters
 * receive the request values. The nested PartnerAdresseForm objects receive address values through
 * getStandardAdresse and getRechnungsAdresse. validate requires a partner number and name for
 * every partner, and requires a numeric betriebsnummer only when typId is 1 or 2. The addresses,
 * e-mail, contact, remark and ids are not checked.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PartnerVertriebsinformationenForm extends ActionForm {
    // Variablen
    private String               partnernummer;
    private String               partnername;
    private String               email;
    private String               kontakt;
    /**
     * Stays 0 unless set, because it is a primitive long.
     */
    private long                 forderungsmanagementId;
    private String               bemerkung;
    /**
     * Both address objects are created together with the form, so request properties with nested
     * names such as standardAdresse.ort have an existing object to be written into.
     */
    private PartnerAdresseForm   standardAdresse   = new PartnerAdresseForm();
    private PartnerAdresseForm   rechnungsAdresse  = new PartnerAdresseForm();
    private String               region;
    private String               statusId;
    private String               betriebsnummer;
    /**
     * Decides in validate whether betriebsnummer is required. Only the values 1 and 2 trigger that
     * check.
     */
    private long                 typId;
    private String               waehrungId;

    // Getter/Setter Methoden
    public String getBemerkung() {
        return bemerkung;
    }

    public String getBetriebsnummer() {
        return betriebsnummer;
    }

    public String getEmail() {
        return email;
    }

    public long getForderungsmanagementId() {
        return forderungsmanagementId;
    }

    public String getKontakt() {
        return kontakt;
    }

    public String getPartnername() {
        return partnername;
    }

    public String getPartnernummer() {
        return partnernummer;
    }

    public PartnerAdresseForm getRechnungsAdresse() {
        return rechnungsAdresse;
    }

    public String getRegion() {
        return region;
    }

    public PartnerAdresseForm getStandardAdresse() {
        return standardAdresse;
    }

    public String getStatusId() {
        return statusId;
    }

    public long getTypId() {
        return typId;
    }

    public String getWaehrungId() {
        return waehrungId;
    }

    public void setBemerkung(String newBemerkung) {
        bemerkung = newBemerkung;
    }

    public void setBetriebsnummer(String newBetriebsnummer) {
        betriebsnummer = newBetriebsnummer;
    }

    public void setEmail(String newEmail) {
        email = newEmail;
    }

    public void setForderungsmanagementId(long newForderungsmanagementId) {
        forderungsmanagementId = newForderungsmanagementId;
    }

    public void setKontakt(String newKontakt) {
        kontakt = newKontakt;
    }

    public void setPartnername(String newPartnername) {
        partnername = newPartnername;
    }

    public void setPartnernummer(String newPartnernummer) {
        partnernummer = newPartnernummer;
    }

    /**
     * Replaces the whole nested address object. Passing null leaves the form without a
     * rechnungsAdresse object.
     */
    public void setRechnungsAdresse(PartnerAdresseForm newRechnungsAdresse) {
        rechnungsAdresse = newRechnungsAdresse;
    }

    public void setRegion(String newRegion) {
        region = newRegion;
    }

    /**
     * Replaces the whole nested address object, in the same way as setRechnungsAdresse.
     */
    public void setStandardAdresse(PartnerAdresseForm newStandardAdresse) {
        standardAdresse = newStandardAdresse;
    }

    public void setStatusId(String newStatusId) {
        statusId = newStatusId;
    }

    public void setTypId(long newTypId) {
        typId = newTypId;
    }

    public void setWaehrungId(String newWaehrungId) {
        waehrungId = newWaehrungId;
    }

    /**
     * 
     * Führt die clientseitige Validierung des Forms durch.
     *
     * @param mapping ActionMapping für das benutzte Paar von Form- und Action-Klasse
     * @param request
     * @return ActionErrors enthält eine Liste von Fehlermeldungen
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();

        // Whitespace-only input counts as missing, because the value is trimmed before the
        // comparison.
        if (partnernummer == null || partnernummer.trim().equals("")) {
            errors.add("partnernummer", new ActionError("error.partner.invalid_partnernummer"));
        }
        // Checked independently of partnernummer, so both errors can be reported at once.
        if (partnername == null || partnername.trim().equals("")) {
            errors.add("partnername", new ActionError("error.partner.invalid_partnername"));
        }

        // Betriebsnummer nur für die Partnertypen 1 und 2 prüfen
        if (getTypId() == 1 || getTypId() == 2) {
            // For types 1 and 2, betriebsnummer must be present and parse as a number. For any
            // other typId, including the default 0, it is not examined at all.
            if (betriebsnummer != null && !betriebsnummer.trim().equals("")) {
                try {
                    // Parsed with German locale rules only to prove the value is numeric. The
                    // result is discarded and no range limit applies.
                    Formatter.stringToLong(betriebsnummer, Locale.GERMAN);
                } catch (ClsAnwException e) {
                    errors.add("betriebsnummer", new ActionError("error.partner.invalid_betriebsnummer"));
                }
            } else {
                // A missing value and a non-numeric value produce the same message.
                errors.add("betriebsnummer", new ActionError("error.partner.invalid_betriebsnummer"));
            }
        }

        // May contain up to three entries, keyed by "partnernummer", "partnername" and
        // "betriebsnummer". An empty result means the form passed.
        return errors;
    }
}
