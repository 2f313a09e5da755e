package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Objekt welches zur Anzeige/Manipulation von skalaren Elementen einer 
 * Sicherungsmethode verwendet wird.
 * 
 */
public class PartnerSicherungsmethodeForm extends ActionForm {
    // Variablen
    private long   sicherungsmethodeId;
    private String gueltigVon;
    private String gueltigBis;
    private String bemerkung;

    /**
     * Liefert den Inhalt des Feldes bemerkung.
     * 
     * @return Gibt bemerkung zurück.
     */
    public String getBemerkung() {
        return bemerkung;
    }

    /**
     * Liefert den Inhalt des Feldes gueltigBis.
     * 
     * @return Gibt gueltigBis zurück.
     */
    public String getGueltigBis() {
        return gueltigBis;
    }

    /**
     * Liefert den Inhalt des Feldes gueltigVon.
     * 
     * @return Gibt gueltigVon zurück.
     */
    public String getGueltigVon() {
        return gueltigVon;
    }

    /**
     * Liefert den Inhalt des Feldes sicherungsmethodeId.
     * 
     * @return Gibt sicherungsmethodeId zurück.
     */
    public long getSicherungsmethodeId() {
        return sicherungsmethodeId;
    }

    /**
     * Setzt den Inhalt des Feldes bemerkungauf den Wert des Parameters.
     *
     * @param newBemerkung  Ist der neue Wert von bemerkung
     */
    public void setBemerkung(String newBemerkung) {
        bemerkung = newBemerkung;
    }

    /**
     * Setzt den Inhalt des Feldes gueltigBis auf den Wert des Parameters.
     *
     * @param newGueltigBis  Ist der neue Wert von gueltigBis
     */
    public void setGueltigBis(String newGueltigBis) {
        gueltigBis = newGueltigBis;
    }

    /**
     * Setzt den Inhalt des Feldes gueltigVon auf den Wert des Parameters.
     *
     * @param newGueltigVon  Ist der neue Wert von gueltigVon
     */
    public void setGueltigVon(String newGueltigVon) {
        gueltigVon = newGueltigVon;
    }

    /**
     * Setzt den Inhalt des Feldes sicherungsmethodeId auf den Wert des Parameters.
     *
     * @param newSicherungsmethodeId  Ist der neue Wert von sicherungsmethodeId
     */
    public void setSicherungsmethodeId(long newSicherungsmethodeId) {
        sicherungsmethodeId = newSicherungsmethodeId;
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

        // gueltigVon muss immer gegeben sein
        if (gueltigVon == null || gueltigVon.trim().equals("")) {
            errors.add("gueltigVon", new ActionError("error.sicherungsmethode.invalid_gueltigvon"));
        } else {
            try {
                Formatter.stringToDate(gueltigVon);
            } catch (ClsAnwException e) {
                errors.add("gueltigVon", new ActionError("error.sicherungsmethode.invalid_gueltigvon"));
            }
        }

        // gueltigBis is optional and is only checked when it is non-blank.
        if (gueltigBis != null && !gueltigBis.trim().equals("")) {
            try {
                Date bis = Formatter.stringToDate(gueltigBis);
                // gueltigVon is parsed again inside the gueltigBis try block. An unparseable
                // gueltigVon therefore also triggers invalid_gueltigbis through the shared catch.
                if (gueltigVon != null && !gueltigVon.trim().equals("")) {
                    Date von = Formatter.stringToDate(gueltigVon);
                    // Uses >= instead of > as in PartnerProduktpaletteForm. Equal dates are
                    // rejected here, so gueltigBis must lie strictly after gueltigVon.
                    if (von.compareTo(bis) >= 0) {
                        errors.add("gueltigBis", new ActionError("error.sicherungsmethode.invalid_gueltigbis"));
                    }
                }
            } catch (ClsAnwException e) {
                errors.add("gueltigBis", new ActionError("error.sicherungsmethode.invalid_gueltigbis"));
            }
        }

        return errors;
    }
}
