package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Suchmaske für den Partner
 */
public class PartnerSucheForm extends ActionForm {
    // Variablen
    private long   partnertypId  = 0;
    /**
     * These initial values must match the ones reset restores below.
     */
    private String partnernummer = null;
    private String partnername   = null;
    private String landId        = null;
    private String region        = null;
    private String statusId      = null;

    /**
     * Kept apart from the other criteria because reset leaves it untouched.
     */
    private String betreuungId   = null;

    /**
     * Liefert den Inhalt des Feldes landId.
     * 
     * @return Gibt landId zurück.
     */
    public String getLandId() {
        return landId;
    }

    /**
     * Liefert den Inhalt des Feldes partnername.
     * 
     * @return Gibt partnername zurück.
     */
    public String getPartnername() {
        return partnername;
    }

    /**
     * Liefert den Inhalt des Feldes partnernummer.
     * 
     * @return Gibt partnernummer zurück.
     */
    public String getPartnernummer() {
        return partnernummer;
    }

    /**
     * Liefert den Inhalt des Feldes partnertypId.
     * 
     * @return Gibt partnertypId zurück.
     */
    public long getPartnertypId() {
        return partnertypId;
    }

    /**
     * Liefert den Inhalt des Feldes region.
     * 
     * @return Gibt region zurück.
     */
    public String getRegion() {
        return region;
    }

    /**
     * Liefert den Inhalt des Feldes statusId.
     * 
     * @return Gibt statusId zurück.
     */
    public String getStatusId() {
        return statusId;
    }

    /**
     * Setzt die Felder des Beans bis auf betreuungId auf die Standardwerte zurück.
     *
     * @param mapping Dies ist der durch den Controller für die behandelte Anfrage verwendete ActionMapping
     * @param request  Diese, auf dem Servlet basierende HTTP-Anfrage, verwendet für die Anforderung
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Restores the same defaults as the field initializers but skips betreuungId. When the
        // form instance is reused, betreuungId therefore survives between requests unless a setter
        // replaces it.
        partnertypId = 0;
        partnernummer = null;
        partnername = null;
        landId = null;
        region = null;
        statusId = null;
    }

    /**
     * Setzt den Inhalt des Feldes landId auf den Wert des Parameters.
     *
     * @param newLandId  Ist der neue Wert von landId
     */
    public void setLandId(String newLandId) {
        landId = newLandId;
    }

    /**
     * Setzt den Inhalt des Feldes partnername auf den Wert des Parameters.
     *
     * @param newPartnername  Ist der neue Wert von partnername
     */
    public void setPartnername(String newPartnername) {
        partnername = newPartnername;
    }

    /**
     * Setzt den Inhalt des Feldes partnernummer auf den Wert des Parameters.
     *
     * @param newPartnernummer  Ist der neue Wert von partnernummer
     */
    public void setPartnernummer(String newPartnernummer) {
        partnernummer = newPartnernummer;
    }

    /**
     * Setzt den Inhalt des Feldes partnertypId auf den Wert des Parameters.
     *
     * @param newPartnertypId  Ist der neue Wert von partnertypId
     */
    public void setPartnertypId(long newPartnertypId) {
        partnertypId = newPartnertypId;
    }

    /**
     * Setzt den Inhalt des Feldes region auf den Wert des Parameters.
     *
     * @param newRegion  Ist der neue Wert von region
     */
    public void setRegion(String newRegion) {
        region = newRegion;
    }

    /**
     * Setzt den Inhalt des Feldes statusId auf den Wert des Parameters.
     *
     * @param newStatusId  Ist der neue Wert von statusId
     */
    public void setStatusId(String newStatusId) {
        statusId = newStatusId;
    }

    /**
     * Liefert den Inhalt des Feldes betreuungId.
     * 
     * @return Gibt betreuungId zurück.
     */
    public String getBetreuungId() {
        // Only this getter trims. The stored value keeps its whitespace, null is returned as null,
        // and "  " comes back as "".
        return betreuungId == null ? betreuungId : betreuungId.trim();
    }

    /**
     * Setzt den Inhalt des Feldes betreuungId auf den Wert des Parameters.
     *
     * @param betreuungId  Ist der neue Wert von betreuungId
     */
    public void setBetreuungId(String betreuungId) {
        this.betreuungId = betreuungId;
    }

}
