package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Objekt welches zur Anzeige/Manipulation von skalaren Elementen eines Umsatzdatensatzes
 * verwendet wird.
 *
 */
public class PartnerUmsatzdatenForm extends ActionForm {
    // Variablen
    private long   produktgruppenID = -1;
    /**
     * Unlike the other forms, these ids end in "ID". The bean properties are therefore
     * produktgruppenID, jahrID and so on, and page paths must use that spelling.
     */
    private long   jahrID;
    private long   periodeID;
    /**
     * einheiten, umsatz and durchschnittswert are kept as raw Strings. Nothing in this form parses
     * or checks them.
     */
    private String einheiten;
    private String umsatz;
    private long   umsatzdatenID;
    /**
     * Starts at -1, like produktgruppenID, so an unset filter differs from the default 0.
     */
    private long   filterID         = -1;

    private String durchschnittswert;

    /**
     * Liefert den Inhalt des Feldes durchschnittswert.
     * 
     * @return Gibt durchschnittswert zurück.
     */
    public String getDurchschnittswert() {
        return durchschnittswert;
    }

    /**
     * Liefert den Inhalt des Feldes einheiten.
     * 
     * @return Gibt einheiten zurück.
     */
    public String getEinheiten() {
        return einheiten;
    }

    /**
     * Liefert den Inhalt des Feldes filterID.
     * 
     * @return Gibt filterID zurück.
     */
    public long getFilterID() {
        return filterID;
    }

    /**
     * Liefert den Inhalt des Feldes jahrID.
     * 
     * @return Gibt jahrID zurück.
     */
    public long getJahrID() {
        return jahrID;
    }

    /**
     * Liefert den Inhalt des Feldes periodeID.
     * 
     * @return Gibt periodeID zurück.
     */
    public long getPeriodeID() {
        return periodeID;
    }

    /**
     * Liefert den Inhalt des Feldes produktgruppenID.
     * 
     * @return Gibt produktgruppenID zurück.
     */
    public long getProduktgruppenID() {
        return produktgruppenID;
    }

    /**
     * Liefert den Inhalt des Feldes umsatz.
     * 
     * @return Gibt umsatz zurück.
     */
    public String getUmsatz() {
        return umsatz;
    }

    /**
     * Liefert den Inhalt des Feldes umsatzdatenID.
     * 
     * @return Gibt umsatzdatenID zurück.
     */
    public long getUmsatzdatenID() {
        return umsatzdatenID;
    }

    /**
     * Setzt den Inhalt des Feldes durchschnittswert auf den Wert des Parameters.
     *
     * @param newDurchschnittswert  Ist der neue Wert von durchschnittswert
     */
    public void setDurchschnittswert(String newDurchschnittswert) {
        durchschnittswert = newDurchschnittswert;
    }

    /**
     * Setzt den Inhalt des Feldes einheiten auf den Wert des Parameters.
     *
     * @param newEinheiten  Ist der neue Wert von einheiten
     */
    public void setEinheiten(String newEinheiten) {
        einheiten = newEinheiten;
    }

    /**
     * Setzt den Inhalt des Feldes filterID auf den Wert des Parameters.
     *
     * @param newFilterID  Ist der neue Wert von filterID
     */
    public void setFilterID(long newFilterID) {
        filterID = newFilterID;
    }

    /**
     * Setzt den Inhalt des Feldes jahrID auf den Wert des Parameters.
     *
     * @param newJahrID  Ist der neue Wert von jahrID
     */
    public void setJahrID(long newJahrID) {
        jahrID = newJahrID;
    }

    /**
     * Setzt den Inhalt des Feldes periodeID auf den Wert des Parameters.
     *
     * @param newPeriodeID  Ist der neue Wert von periodeID
     */
    public void setPeriodeID(long newPeriodeID) {
        periodeID = newPeriodeID;
    }

    /**
     * Setzt den Inhalt des Feldes produktgruppenID auf den Wert des Parameters.
     *
     * @param newProduktgruppenID  Ist der neue Wert von produktgruppenID
     */
    public void setProduktgruppenID(long newProduktgruppenID) {
        produktgruppenID = newProduktgruppenID;
    }

    /**
     * Setzt den Inhalt des Feldes umsatz auf den Wert des Parameters.
     *
     * @param newUmsatz  Ist der neue Wert von umsatz
     */
    public void setUmsatz(String newUmsatz) {
        umsatz = newUmsatz;
    }

    /**
     * Setzt den Inhalt des Feldes umsatzdatenID auf den Wert des Parameters.
     *
     * @param newUmsatzdatenID  Ist der neue Wert von umsatzdatenID
     */
    public void setUmsatzdatenID(long newUmsatzdatenID) {
        umsatzdatenID = newUmsatzdatenID;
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
        // Overrides ActionForm.validate but adds no checks, so every submission passes, including
        // empty or non-numeric amounts.
        ActionErrors errors = new ActionErrors();
        return errors;
    }
}
