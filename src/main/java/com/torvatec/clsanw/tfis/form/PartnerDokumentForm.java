/*
 * Carries the fields of one document entry between a Struts request and the application and checks
 * the number of copies before the form is accepted. Request parameters reach the fields through
 * the setters. Struts then calls validate, and a non-empty ActionErrors result keeps the input
 * from being processed. Only kopien is checked. The ids, flags and remark are passed through
 * unchecked.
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

/**
 * 
 * Form, welches zur Anzeige oder Manipulation von Dokument-Elementen verwendet wird.
 *
 */
public class PartnerDokumentForm extends ActionForm {
    // Variablen
    private long              produktgruppenId = -1;
    /**
     * produktgruppenId, declared just above, and filterId start at -1 rather than 0, so they
     * differ from a field that was never set, while typId and the other ids start at the long
     * default 0.
     */
    private long              typId;
    /**
     * The copy count is kept as text and only converted in validate, so input that is not a number
     * is still held in the form and reported as an error.
     */
    private String            kopien;
    private boolean           beglaubigung;
    private boolean           legalisierung;
    private long              empfaengerId;
    private long              empfaengerDetailId;
    private String            bemerkung;
    private long              filterId         = -1;

    /**
     * Not touched by validate; it is set and read only through its accessors.
     */
    private long dokumentId;

    public String getBemerkung() {
        return bemerkung;
    }

    public long getDokumentId() {
        return dokumentId;
    }

    public long getEmpfaengerDetailId() {
        return empfaengerDetailId;
    }

    public long getEmpfaengerId() {
        return empfaengerId;
    }

    public long getFilterId() {
        return filterId;
    }

    public String getKopien() {
        return kopien;
    }

    public long getProduktgruppenId() {
        return produktgruppenId;
    }

    // Getter/Setter Methoden
    public long getTypId() {
        return typId;
    }

    public boolean isBeglaubigung() {
        return beglaubigung;
    }

    public boolean isLegalisierung() {
        return legalisierung;
    }

    public void setBeglaubigung(boolean newBeglaubigung) {
        beglaubigung = newBeglaubigung;
    }

    public void setBemerkung(String newBemerkung) {
        bemerkung = newBemerkung;
    }

    public void setDokumentId(long newDokumentId) {
        dokumentId = newDokumentId;
    }

    public void setEmpfaengerDetailId(long newEmpfaengerDetailId) {
        empfaengerDetailId = newEmpfaengerDetailId;
    }

    public void setEmpfaengerId(long newEmpfaengerId) {
        empfaengerId = newEmpfaengerId;
    }

    public void setFilterId(long newFilterId) {
        filterId = newFilterId;
    }

    public void setKopien(String newKopien) {
        kopien = newKopien;
    }

    public void setLegalisierung(boolean newLegalisierung) {
        legalisierung = newLegalisierung;
    }

    public void setProduktgruppenId(long newProduktgruppenId) {
        produktgruppenId = newProduktgruppenId;
    }

    public void setTypId(long newTypId) {
        typId = newTypId;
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

        // A null, empty or whitespace-only value takes the else branch, so a copy count is always
        // required.
        if (kopien != null && !kopien.trim().equals("")) {
            try {
                // Parsed with German locale rules. The number is used only for the upper-bound
                // check and is not stored back into the form.
                long wert = Formatter.stringToLong(kopien, Locale.GERMAN);
                // Rejects anything above ten digits: 9999999999 passes, while 10000000000 adds the
                // error.
                if (wert > 9999999999L) {
                    errors.add("kopien", new ActionError("error.dokumente.invalid_kopien"));
                }
            } catch (ClsAnwException e) {
                // Text that Formatter cannot parse, for example "abc", is reported under the same
                // property and message key as an out-of-range value.
                errors.add("kopien", new ActionError("error.dokumente.invalid_kopien"));
            }
        } else {
            // An empty or blank copy count gets the same message as an invalid one.
            errors.add("kopien", new ActionError("error.dokumente.invalid_kopien"));
        }

        // Holds at most one entry, under the "kopien" property. An empty result means the form
        // passed.
        return errors;
    }

}
