/*
 * Carries one product range entry (product group, start and end date, dealer number, currency id)
 * between the request and the application, and checks the date range when Struts calls validate.
 * The dates stay as text in the form and are parsed only inside validate through
 * Formatter.stringToDate. A start date is required, an end date is optional, and a given end date
 * must not lie before the start. The returned ActionErrors collect every problem found, keyed by
 * "start" and "ende".
 */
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
 * Form, welches zur Anzeige oder Manipulation von einer PartnerProduktpaletteZeile verwendet wird.
 *
 */
public class PartnerProduktpaletteForm extends ActionForm {
    // Variablen
    private long   produktgruppenId = -1;
    /**
     * start and ende are held as text so that input which cannot be parsed can be kept and
     * reported instead of being lost.
     */
    private String start;
    private String ende;
    /**
     * Not checked by validate.
     */
    private long   bearbeitungId;
    private String haendlernummer;
    private String waehrungId;

    // Getter/Setter Methoden
    public long getBearbeitungId() {
        return bearbeitungId;
    }

    public String getEnde() {
        return ende;
    }

    public String getHaendlernummer() {
        return haendlernummer;
    }

    public long getProduktgruppenId() {
        return produktgruppenId;
    }

    public String getStart() {
        return start;
    }

    public String getWaehrungId() {
        return waehrungId;
    }

    public void setBearbeitungId(long newBearbeitungId) {
        bearbeitungId = newBearbeitungId;
    }

    public void setEnde(String newEnde) {
        ende = newEnde;
    }

    public void setHaendlernummer(String newHaendlernummer) {
        haendlernummer = newHaendlernummer;
    }

    public void setProduktgruppenId(long newProduktgruppenId) {
        produktgruppenId = newProduktgruppenId;
    }

    public void setStart(String newStart) {
        start = newStart;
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

        // Startdatum ermitteln
        if (start != null && !start.trim().equals("")) {
            // The parsed date is thrown away. The call only checks that start can be parsed.
            try {
                Formatter.stringToDate(start);
            } catch (ClsAnwException e) {
                // Blank and unparseable start values give the same message.
                errors.add("start", new ActionError("error.produktpalette.invalid_start"));
            }
        } else {
            // A missing start is always an error, whatever ende holds.
            errors.add("start", new ActionError("error.produktpalette.invalid_start"));
        }

        // Enddatum ermitteln
        if (ende != null && !ende.trim().equals("")) {
            // An empty or null ende skips this whole block, so an open-ended range passes.
            try {
                Date endeDate = Formatter.stringToDate(ende);
                // The order check runs only when start is non-blank. If start is given but cannot
                // be parsed, the second parse in this block throws, so the form reports errors
                // under both "start" and "ende" even when ende itself is a valid date.
                if (start != null && !start.trim().equals("")) {
                    Date startDate = Formatter.stringToDate(start);
                    // Only a start strictly after the end is rejected. Equal dates give compareTo
                    // 0 and pass, so a one-day range is allowed.
                    if (startDate.compareTo(endeDate) > 0) {
                        errors.add("ende", new ActionError("error.produktpalette.invalid_ende"));
                    }
                }
            } catch (ClsAnwException e) {
                // Covers both an unparseable ende and the repeated failure of parsing start
                // described above.
                errors.add("ende", new ActionError("error.produktpalette.invalid_ende"));
            }
        }

        // May hold up to two entries, one for "start" and one for "ende". An empty result lets the
        // request through.
        return errors;
    }
}
