package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Form, welches zur Anzeige oder Manipulation von einer SicherungsmethodenZeile verwendet wird.
 *
 */
public class PartnerSicherungsmethodeZeileForm extends ActionForm {
    // Variablen
    private long    produktgruppenId = -1;
    /**
     * No reset override clears these flags. Browsers send nothing for an unchecked checkbox, so an
     * instance reused across requests keeps a flag true until a setter writes false.
     */
    private boolean akkreditiv;
    private boolean garantie;
    private boolean garantiePruefung;
    private boolean openAccount;
    private boolean kreditlinie;
    private boolean vorauskasse;
    private boolean inkasso;

    /**
     * Liefert den Inhalt des Feldes produktgruppenId.
     * 
     * @return Gibt produktgruppenId zurück.
     */
    public long getProduktgruppenId() {
        return produktgruppenId;
    }

    /**
     * Liefert den Inhalt des Feldes akkreditiv.
     * 
     * @return 
     * 		Gibt akkreditiv zurück.
     */
    public boolean isAkkreditiv() {
        return akkreditiv;
    }

    /**
     * Liefert den Inhalt des Feldes garantie.
     * 
     * @return 
     * 		Gibt garantie zurück.
     */
    public boolean isGarantie() {
        return garantie;
    }

    /**
     * Liefert den Inhalt des Feldes garantiePruefung.
     * 
     * @return 
     * 		Gibt garantiePruefung zurück.
     */
    public boolean isGarantiePruefung() {
        return garantiePruefung;
    }

    /**
     * Liefert den Inhalt des Feldes inkasso.
     * 
     * @return 
     * 		Gibt inkasso zurück.
     */
    public boolean isInkasso() {
        return inkasso;
    }

    /**
     * Liefert den Inhalt des Feldes openAccount.
     * 
     * @return 
     * 		Gibt openAccount zurück.
     */
    public boolean isOpenAccount() {
        return openAccount;
    }

    /**
     * Liefert den Inhalt des Feldes kreditlinie.
     * 
     * @return 
     * 		Gibt kreditlinie zurück.
     */
    public boolean isKreditlinie() {
        return kreditlinie;
    }

    /**
     * Liefert den Inhalt des Feldes vorauskasse.
     * 
     * @return 
     * 		Gibt vorauskasse zurück.
     */
    public boolean isVorauskasse() {
        return vorauskasse;
    }

    /**
     * Setzt den Inhalt des Feldes akkreditiv auf den Wert des Parameters.
     *
     * @param newAkkreditiv	Ist der neue Wert von akkreditiv
     */
    public void setAkkreditiv(boolean newAkkreditiv) {
        akkreditiv = newAkkreditiv;
    }

    /**
     * Setzt den Inhalt des Feldes garantie auf den Wert des Parameters.
     *
     * @param newGarantie  Ist der neue Wert von garantie
     */
    public void setGarantie(boolean newGarantie) {
        garantie = newGarantie;
    }

    /**
     * Setzt den Inhalt des Feldes garantiePruefung auf den Wert des Parameters.
     *
     * @param newGarantiePruefung  Ist der neue Wert von garantiePruefung
     */
    public void setGarantiePruefung(boolean newGarantiePruefung) {
        garantiePruefung = newGarantiePruefung;
    }

    /**
     * Setzt den Inhalt des Feldes inkasso auf den Wert des Parameters.
     *
     * @param newInkasso  Ist der neue Wert von inkasso
     */
    public void setInkasso(boolean newInkasso) {
        inkasso = newInkasso;
    }

    /**
     * Setzt den Inhalt des Feldes openAccount auf den Wert des Parameters.
     *
     * @param newOpenAccount  Ist der neue Wert von openAccount
     */
    public void setOpenAccount(boolean newOpenAccount) {
        openAccount = newOpenAccount;
    }

    /**
     * Setzt den Inhalt des Feldes kreditlinie auf den Wert des Parameters.
     *
     * @param newKreditlinie  Ist der neue Wert von kreditlinie
     */
    public void setKreditlinie(boolean newKreditlinie) {
        kreditlinie = newKreditlinie;
    }

    /**
     * Setzt den Inhalt des Feldes produktgruppenId auf den Wert des Parameters.
     *
     * @param newProduktgruppenId  Ist der neue Wert von produktgruppenId
     */
    public void setProduktgruppenId(long newProduktgruppenId) {
        produktgruppenId = newProduktgruppenId;
    }

    /**
     * Setzt den Inhalt des Feldes vorauskasse auf den Wert des Parameters.
     *
     * @param newVorauskasse  Ist der neue Wert von vorauskasse
     */
    public void setVorauskasse(boolean newVorauskasse) {
        vorauskasse = newVorauskasse;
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

        // At least one of the six methods must be chosen. garantiePruefung does not count towards
        // this minimum.
        if (!(akkreditiv || garantie || inkasso || openAccount || kreditlinie || vorauskasse)) {
            // The rule spans several checkboxes, so the error is filed under the empty property
            // name instead of a field name. A page must ask for that key or list all errors to
            // show it.
            errors.add("", new ActionError("error.sicherungsmethodenzeile.minimum_sicherungsmethode"));
        }
        // garantiePruefung is only allowed together with garantie. Checking it alone is an error
        // even when another method is selected.
        if (garantiePruefung && !garantie) {
            errors.add("garantiePruefung", new ActionError("error.sicherungsmethodenzeile.invalid_garantiepruefung"));
        }

        return errors;
    }
}
