/*
 * Holds one postal address (street, post box, town, country id and postcode) as plain strings that
 * are written and read through the setters and getters without any checks.
 * PartnerVertriebsinformationenForm keeps two instances of it.
 */
package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

public class PartnerAdresseForm extends ActionForm {
    // Variablen
    private String strasse;
    private String postfach;
    private String ort;
    private String landId;
    /**
     * Kept as a String, so leading zeros and letters are stored exactly as entered; nothing in
     * this form checks the postcode's format.
     */
    private String plz;

    // Getter/Setter Methoden
    public String getLandId() {
        return landId;
    }

    public String getOrt() {
        return ort;
    }

    public String getPlz() {
        return plz;
    }

    public String getPostfach() {
        return postfach;
    }

    public String getStrasse() {
        return strasse;
    }

    public void setLandId(String newLandId) {
        landId = newLandId;
    }

    public void setOrt(String newOrt) {
        ort = newOrt;
    }

    public void setPlz(String newPlz) {
        plz = newPlz;
    }

    public void setPostfach(String newPostfach) {
        postfach = newPostfach;
    }

    public void setStrasse(String newStrasse) {
        strasse = newStrasse;
    }

}
