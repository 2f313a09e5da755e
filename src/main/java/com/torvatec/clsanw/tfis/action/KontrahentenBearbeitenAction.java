/*
 * Creates, loads and changes a single Kontrahent for an edit form, keeping its shared state in the
 * HTTP session. neu and lesen put the selection lists the form needs into the session (mothers,
 * types, statuses, countries, legal situations, currencies). lesen also loads the record into
 * aktueller_kontrahent and copies it into the form. hinzufuegen builds a new KontrahentVO from the
 * form and inserts it, while speichern writes the form values into the VO already held under
 * aktueller_kontrahent, so speichern needs an earlier lesen or hinzufuegen in the same session.
 * Both writing methods use a non-autocommit connection, commit on success, roll back on
 * SQLException and report problems as ClsAnwException message keys.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentenStatusDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentenTypDAO;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.RechtlicheSituationDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.form.KontrahentenBearbeitenForm;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Each public method takes the Struts mapping, form, request and response and ends with
 * forwardSuccess unless a ClsAnwException is thrown on the way.
 */
public class KontrahentenBearbeitenAction extends SecureAction {

    /**
     * Methode führt Speicherung eines neuen Kontrahent durch
     */
    public ActionForward hinzufuegen(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // Parameter aus dem Request auslesen
        KontrahentenBearbeitenForm currentForm = (KontrahentenBearbeitenForm) form;
        // The form's number becomes the key of the new record; hinzufuegen is the only method here
        // that sets the VO id, so speichern cannot change it later.
        String id = currentForm.getNummer();
        String mutterFK = currentForm.getMutter();
        String name = currentForm.getName();
        String strasse = currentForm.getStrasse();
        String postfach = currentForm.getPostfach();
        String ort = currentForm.getOrt();
        // The limit text is converted with Locale.GERMAN, the same locale lesen uses to write it
        // back into the form, so both directions share one format.
        double internesLimit = Formatter.stringToDouble(currentForm.getInternesLimit(), Locale.GERMAN);
        String landId = currentForm.getLandId();
        String waehrungId = currentForm.getWaehrungId();
        String statusId = currentForm.getStatusId();
        long typId = currentForm.getTypId();
        long situationId = currentForm.getRechtlicheSituationId();

        // The value "0" from the mother selection means "no mother" and is stored as null; with
        // mutter "0" the daughter-limit check below passes for any limit.
        if ("0".equals(mutterFK)) {
            mutterFK = null;
        }

        // speichern des neuen Kontrahenten
        KontrahentVO kontrahent = new KontrahentVO();
        kontrahent.setId(id);
        kontrahent.setMutterFK(mutterFK);
        kontrahent.setName(name);
        kontrahent.setStrasse(strasse);
        kontrahent.setPostfach(postfach);
        kontrahent.setOrt(ort);
        kontrahent.setInternesLimit(internesLimit);
        kontrahent.setLandFK(landId);
        kontrahent.setWaehrungFK(waehrungId);
        kontrahent.setTypFK(typId);
        kontrahent.setStatusFK(statusId);
        kontrahent.setRechtlicheSituationFK(situationId);

        // Kontrahenten ins System speichern
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Autocommit is switched off so the writes of erstelleKontrahent become visible only
            // at commit and can be undone by the rollback in the catch block.
            conn.setAutoCommit(false);

            // Plausibilitätscheck: Hat die Tochter Limit?
            if (mutterFK != null && !mutterFK.equals("") && internesLimit > 0.0d) {
                throw new ClsAnwException("kontrahent.tochter_limit_existiert");
            }

            // The acting user's id from the request is handed to the DAO together with the new
            // record.
            KontrahentDAO.erstelleKontrahent(conn, kontrahent, getBenutzerId(request));

            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            // Vendor error code 1 gets its own message key kontrahent.unique; every other SQL
            // error code maps to the generic key SQLException.
            if (sqlException.getErrorCode() == 1) {
                throw new ClsAnwException("kontrahent.unique");
            } else {
                throw new ClsAnwException("SQLException");
            }
        } finally {
            // Errors while closing are swallowed so they cannot replace the result or the
            // exception of the try block.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {}
            }
        }

        // Aktuellen Kontrahenten in der Session zur Anzeige ablegen
        HttpSession session = request.getSession();
        // The new VO becomes the current Kontrahent only after a successful commit, so a rejected
        // insert leaves the previous aktueller_kontrahent in place; a later speichern edits this
        // object.
        session.setAttribute("aktueller_kontrahent", kontrahent);
        super.createInfoText(request, "info.kontrahent.erstellt");

        return forwardSuccess(mapping);
    }

    /**
     * Methode führt das Lesen eines Kontrahenten für die Bearbeitung durch
     */
    public ActionForward lesen(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // die Id kommt entweder aus dem Request-Parameter "id"
        // oder vom aktuellen Kontrahenten in der Session
        HttpSession session = request.getSession();
        // The logged-in user is needed below, because its role restricts the status list.
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        String id = null;
        // A request parameter id takes priority over the session; without it the id of
        // aktueller_kontrahent is used, so that attribute must be present, for example after
        // hinzufuegen or an earlier lesen.
        if (request.getParameter("id") != null) {
            id = request.getParameter("id");
        } else {
            KontrahentVO kontrahent = (KontrahentVO) session.getAttribute("aktueller_kontrahent");
            id = kontrahent.getId();
        }

        // lesen aller Kontrahenten-Mütter
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Unlike the cached lists below, the active mothers are read again on every call and
            // overwrite the session entry, so the selection reflects the current data.
            VOList alleMutter = KontrahentDAO.sucheAlleAktivenKontrahentenMutter(conn).getSortedList();
            session.setAttribute("alle_kontrahenten_mutter", alleMutter);

            // lesen aller Kontrahenten-Typen:
            if (session.getAttribute("alle_kontrahenten_typen") == null) {
                VOList alleTypen = KontrahentenTypDAO.sucheAlleKontrahentenTypen(conn).getSortedList();
                session.setAttribute("alle_kontrahenten_typen", alleTypen);
            }

            // lesen aller Länder
            if (session.getAttribute("alle_laender") == null) {
                VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
                session.setAttribute("alle_laender", alleLaender);
            }

            // lesen aller rechtlichen Situationen
            if (session.getAttribute("alle_rechtlichen_situationen") == null) {
                VOList alleSituationen =
                    RechtlicheSituationDAO.sucheAlleRechtlicheSituationen(conn).getSortedList();
                session.setAttribute("alle_rechtlichen_situationen", alleSituationen);
            }

            // lesen aller Waehrungen
            if (session.getAttribute("alle_waehrungen") == null) {
                VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
                session.setAttribute("alle_waehrungen", alleWaehrungen);
            }

            // The record is read before the status list because that list depends on its current
            // status; it also replaces aktueller_kontrahent, which speichern later edits.
            KontrahentVO kontrahent = KontrahentDAO.sucheKontrahent(conn, id);
            session.setAttribute("aktueller_kontrahent", kontrahent);

            // lesen aller Kontrahenten-Status in Abhängikeit von Rolle und Status des akt. Kontrahenten
            VOList alleStatus = KontrahentenStatusDAO.sucheAlleStatus(conn, benutzer.getRolle(), kontrahent.getStatus())
                    .getSortedList();
            session.setAttribute("alle_kontrahenten_status", alleStatus);

            // Kontrahentendaten werden in das Formular geschrieben
            if (request.getAttribute(org.apache.struts.Globals.ERROR_KEY) == null) {
                // Formular nur dann initialisieren, wenn es keine Fehler gab,
                // sonst bleiben die Eingaben des Benutzers erhalten
                KontrahentenBearbeitenForm currentForm = (KontrahentenBearbeitenForm) form;
                currentForm.setNummer(kontrahent.getId()); // Schlüssel, niemals änderbar im Bearbeiten
                currentForm.setMutter(kontrahent.getMutterFK());
                currentForm.setName(kontrahent.getName());
                currentForm.setStrasse(kontrahent.getStrasse());
                currentForm.setPostfach(kontrahent.getPostfach());
                currentForm.setOrt(kontrahent.getOrt());
                // The limit is turned back into text with Locale.GERMAN, matching the conversion
                // in hinzufuegen and speichern.
                currentForm.setInternesLimit(Formatter.doubleToString(kontrahent.getInternesLimit(), Locale.GERMAN));
                currentForm.setTypId(kontrahent.getTypFK());
                currentForm.setStatusId(kontrahent.getStatusFK());
                currentForm.setLandId(kontrahent.getLandFK());
                currentForm.setRechtlicheSituationId(kontrahent.getRechtlicheSituationFK());
                currentForm.setWaehrungId(kontrahent.getWaehrungFK());
            }

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // Nothing is written here, so no rollback is needed; any SQL error becomes the generic
            // key SQLException.
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {}
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Methode führt das Lesen der Auswahllisten für die Anlage durch
     */
    public ActionForward neu(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();
        // The user's role is the only input for the status list, since no record exists yet during
        // creation.
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");

        // lesen aller Kontrahenten-Mütter
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            VOList alleMutter = KontrahentDAO.sucheAlleAktivenKontrahentenMutter(conn).getSortedList();
            // Loads the same lists as lesen but no record, and does not touch the form.
            session.setAttribute("alle_kontrahenten_mutter", alleMutter);

            // lesen aller Kontrahenten-Typen:
            if (session.getAttribute("alle_kontrahenten_typen") == null) {
                VOList alleTypen = KontrahentenTypDAO.sucheAlleKontrahentenTypen(conn).getSortedList();
                session.setAttribute("alle_kontrahenten_typen", alleTypen);
            }

            // lesen aller Kontrahenten-Status in Abhängikeit von Rolle
            VOList alleStatus = KontrahentenStatusDAO.sucheAlleStatus(conn, benutzer.getRolle(), null).getSortedList();
            // null is passed as the current status because a new Kontrahent has none yet.
            session.setAttribute("alle_kontrahenten_status", alleStatus);

            // lesen aller Länder
            if (session.getAttribute("alle_laender") == null) {
                VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
                session.setAttribute("alle_laender", alleLaender);
            }

            // lesen aller rechtlichen Situationen
            if (session.getAttribute("alle_rechtlichen_situationen") == null) {
                VOList alleSituationen =
                    RechtlicheSituationDAO.sucheAlleRechtlicheSituationen(conn).getSortedList();
                session.setAttribute("alle_rechtlichen_situationen", alleSituationen);
            }

            // lesen aller Waehrungen
            if (session.getAttribute("alle_waehrungen") == null) {
                VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
                session.setAttribute("alle_waehrungen", alleWaehrungen);
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {}
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Methode führt den Speicher-Vorgang für einen Kontrahent durch
     */
    public ActionForward speichern(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // Parameter aus dem Request auslesen und in den aktuellen Kontrahent übertragen
        KontrahentenBearbeitenForm currentForm = (KontrahentenBearbeitenForm) form;
        // No id is read from the form; the key comes from the session VO, so it stays unchanged
        // during editing.
        String mutterFK = currentForm.getMutter();
        String name = currentForm.getName();
        String strasse = currentForm.getStrasse();
        String postfach = currentForm.getPostfach();
        String ort = currentForm.getOrt();
        double internesLimit = Formatter.stringToDouble(currentForm.getInternesLimit(), Locale.GERMAN);
        String landId = currentForm.getLandId();
        String waehrungId = currentForm.getWaehrungId();
        String statusId = currentForm.getStatusId();
        long typId = currentForm.getTypId();
        long situationId = currentForm.getRechtlicheSituationId();
        boolean statusAufInaktivGeaendert = false;

        // Der aktuelle Kontrahent wird aus der Session ausgelesen
        HttpSession session = request.getSession();
        // Set by lesen or hinzufuegen; this is the object that is changed and saved.
        KontrahentVO kontrahent = (KontrahentVO) session.getAttribute("aktueller_kontrahent");
        if ("0".equals(mutterFK)) {
            mutterFK = null;
        }

        // Plausibilitätscheck
        if (mutterFK != null && mutterFK.equals(kontrahent.getId())) {
            throw new ClsAnwException("kontrahent.mutter_identisch");
        }

        // Plausibilitätscheck: Hat die Tochter Limit?
        if (mutterFK != null && !mutterFK.equals("") && internesLimit > 0.0d) {
            // Same rule as in hinzufuegen: a Kontrahent with a mother may not have a limit above
            // 0.0.
            throw new ClsAnwException("kontrahent.tochter_limit_existiert");
        }

        String statusOld = kontrahent.getStatusFK();
        // The old status is captured before setStatusFK overwrites it. Old "A" and new "I" gives
        // true; old "I" and new "I" gives false, so the checks below run only on a change into
        // "I".
        statusAufInaktivGeaendert = !"I".equals(statusOld) && "I".equals(statusId);

        // der aktuelle Kontrahent wird mit den Änderungen des Benutzers gefüllt
        kontrahent.setName(name);
        // The session VO is changed in place before the database write; if a deactivation check or
        // the write fails, the session object still holds the entered values.
        kontrahent.setMutterFK(mutterFK);
        kontrahent.setStrasse(strasse);
        kontrahent.setPostfach(postfach);
        kontrahent.setOrt(ort);
        kontrahent.setInternesLimit(internesLimit);
        kontrahent.setLandFK(landId);
        kontrahent.setWaehrungFK(waehrungId);
        kontrahent.setTypFK(typId);
        kontrahent.setStatusFK(statusId);
        kontrahent.setRechtlicheSituationFK(situationId);

        // der geänderte Kontrahent wird in das System gespeichert
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Autocommit is off so that speichereKontrahent is applied only at commit and undone
            // by rollback on an SQLException.
            conn.setAutoCommit(false);
            
            // Bei einer Statusänderung in 'Inaktiv' werden folgende Bedingungen überprüft: 
            if (statusAufInaktivGeaendert) {
                // Hat der Kontrahent aktive Töchter?
                if (kontrahent.getToechter() != null) { // Es gibt überhaupt Töchter
                    KontrahentVO tochter = null;
                    // Every daughter must already have status "I"; the first daughter with any
                    // other status stops the save. A null daughter collection skips this loop.
                    Iterator itToechter = kontrahent.getToechter().iterator();
                    while (itToechter.hasNext()) {
                        tochter = (KontrahentVO) itToechter.next();
                        if (!"I".equals(tochter.getStatusFK())) {
                            throw new ClsAnwException("kontrahent.deaktivieren_aktivetochter");
                        }
                    }
                }
                // Gibt es offene Lieferungen?
                boolean offeneLieferungen = KontrahentDAO.hasOffeneLieferungen(conn, kontrahent);
                if (offeneLieferungen) {
                    throw new ClsAnwException("kontrahent.deaktivieren_offenelieferung");
                }
                // Gibt es offene Einreichungen?
                boolean offeneEinreichungen = KontrahentDAO.hasOffeneEinreichungen(conn, kontrahent);
                if (offeneEinreichungen) {
                    throw new ClsAnwException("kontrahent.deaktivieren_offeneeinreichung");
                }
                // Gibt es aktive Sicherungsmethoden?
                boolean offeneSicherungsmethoden = KontrahentDAO.hasAktiveSicherungsmethoden(conn, kontrahent);
                if (offeneSicherungsmethoden) {
                    throw new ClsAnwException("kontrahent.deaktivieren_sicherungsmethode");
                }
            }
            
            // Saves the changed VO with the acting user's id and commits only if no check above
            // has thrown.
            KontrahentDAO.speichereKontrahent(conn, kontrahent, getBenutzerId(request));
            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            // Unlike hinzufuegen, every SQL error code here maps to the generic key SQLException.
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {}
            }
        }

        // nach erfolgreichem Speichern Infotext setzen
        super.createInfoText(request, "info.kontrahent.gespeichert");
        // After the info text is set, control goes to the success forward.
        return forwardSuccess(mapping);
    }

}
