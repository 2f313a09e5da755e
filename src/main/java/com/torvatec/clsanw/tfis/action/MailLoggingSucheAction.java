package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.form.MailLoggingSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Kontrolliert das Anzeigen der Suchmaske für das MailLogging und die Suche
 * nach Logging-Informationen.
 *
 */
public class MailLoggingSucheAction extends SuchenAction {


    /**
     * Bereitet die Anzeige der Suchmaske vor. Alle alten Daten der Suche
     * werden gelöscht.
     *
     * @see SuchenAction#anzeigen(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
     */
    @Override
    public ActionForward anzeigen(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // Unlike the delivery search, there are no selection lists to load and no current entity
        // to remove.
        HttpSession session = request.getSession();
        // Alte Daten gelöscht, da diese nun nicht mehr relevant sind
        session.removeAttribute("sucherergebnis");
        session.removeAttribute("suchergebnis_teilliste");
        return forwardSuccess(mapping);
    }

    /**
     * Diese Klasse bearbeitet keine Einzelentitäten, deshalb gibt es hier
     * nichts zu tun.
     *
     * @see SuchenAction#entferneAktuelleEntitaet(HttpServletRequest)
     */
    @Override
    public void entferneAktuelleEntitaet(HttpServletRequest request) {

    }

    /**
     * Löscht die Suchmaske. Dies bewirkt, dass neu nach Logging-Informationen
     * gesucht werden kann
     *
     * @param mapping Mapping
     * @param form Form
     * @param request Servlet-Request
     * @param response Servlet-Response
     * @return ActionForward: Weiterleitung zur JSP-Seite <code>success</code>
     */
    public ActionForward reset(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // Only the form is removed; earlier results stay in the session until the next display or
        // search.
        HttpSession session = request.getSession();
        // Die Suchmaske wird gelöscht:
        session.removeAttribute("mailloggingSucheForm");
        // Weiterleitung
        return forwardSuccess(mapping);
    }

    /**
     * Führt die Suche über DAOs aus. Das Ergebnis der Suche wird in der
     * Session abgelegt.
     *
     * @see SuchenAction#suchen(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
     */
    @Override
    public ActionForward suchen(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // Der Standard Sortier-Parameter und die Richtung werden gelöscht:
        HttpSession session = request.getSession();
        // Clearing the sort settings keeps an earlier sort choice from carrying over to the new
        // result.
        session.removeAttribute("sortier_parameter");
        session.removeAttribute("sortier_richtung");
        // Eingaben einlesen und prüfen
        MailLoggingSucheForm currentForm = (MailLoggingSucheForm) form;
        String von = currentForm.getDatumVon();
        String bis = currentForm.getDatumBis();
        // Bis zu zwei Timestamps ermitteln
        Timestamp datumVon = null;
        Timestamp datumBis = null;
        // An empty date field gives no bound; with neither field set, the criteria map is empty.
        if (von != null && !von.equals(""))
            datumVon = Formatter.stringToTimestamp(von);
        if (bis != null && !bis.equals(""))
            datumBis = Formatter.stringToTimestamp(bis);
        Map kriterien = new HashMap();
        // The lower bound is used as parsed, with no time adjustment.
        if (datumVon != null)
            kriterien.put("datum_von", datumVon);
        if (datumBis != null) {
            // Das Enddatum muss das Maximum der Uhrzeit haben sonst werden Einträge vom selben Tag nicht gefunden!
            GregorianCalendar gc = new GregorianCalendar();
    	    // Example: a day parsed as 00:00:00 becomes 23:59:59 of that same day. Milliseconds
    	    // keep their parsed value, and the calendar uses the default time zone.
    	    gc.setTime(datumBis);
    	    gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
    	    gc.set(GregorianCalendar.MINUTE, 59);
    	    gc.set(GregorianCalendar.SECOND, 59);
            datumBis = new Timestamp(gc.getTime().getTime());
            kriterien.put("datum_bis", datumBis);
        }

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            VOList logging = MailLoggingDAO.sucheLogging(conn, kriterien);
            session.setAttribute("sucherergebnis", logging.getSortedList());
            // An empty result stores an empty list and adds a warning. Every count continues to
            // the success forward; there is no single-hit shortcut here.
            if (logging.size() == 0)
                createWarnText(request, "warn.suche.kein_ergebnis");
        } catch (SQLException sqlException) {
            // The SQLException detail is only printed; the caller receives a ClsAnwException
            // carrying just the text "SQLException".
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    // A failure while closing is ignored, so it cannot replace the result or the
                    // exception already being thrown.
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        return forwardSuccess(mapping);
    }
}
