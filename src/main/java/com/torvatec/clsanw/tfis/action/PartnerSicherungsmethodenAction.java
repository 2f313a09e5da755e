/*
 * Lists, selects, creates, updates and deletes a partner's Sicherungsmethoden, each with validity
 * bounds, a remark and a timestamp. The HTTP session carries state between requests. lesen loads
 * the partner's methods and product groups. bearbeiten chooses one method, loads its rows and
 * stores it as aktuelle_sicherungsmethode, together with the product groups that still lack a row.
 * loeschen and speichern then act on that stored method, and hinzufuegen writes the new id into
 * the form so a following bearbeiten selects it. Every write runs in its own transaction on a
 * DBConnection connection closed in a finally block, and SQL errors surface as
 * ClsAnwException("SQLException").
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.form.PartnerSicherungsmethodeForm;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Controller fuer Aktionen auf dem Reiter "Kreditwuerdigkeit"
 */
public class PartnerSicherungsmethodenAction extends SecureAction {

	/**
	 * Picks the method to show, loads its rows and fills the form. It needs aktueller_partner,
	 * with the list lesen loaded, and alle_partner_produktgruppen in the session. Form fields are
	 * taken from the chosen method only when the request carries no Struts errors under
	 * Globals.ERROR_KEY, so a form sent back after failed validation keeps what the user typed.
	 */
	public ActionForward bearbeiten(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();

        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

        // versuche die aktuelle Sicherungsmethode zu finden
        SicherungsmethodeVO sicherungsmethode = null;
        // A form id of 0 means no explicit choice and takes the first list entry, and a non-zero
        // id missing from the list also falls back to the first entry. Example: ids 7 and 9 with
        // form id 12 show 7. An empty list leaves sicherungsmethode null, and the form fields are
        // then reset to 0 and null.
        if (((PartnerSicherungsmethodeForm) form).getSicherungsmethodeId() != 0) {

        	long id = ((PartnerSicherungsmethodeForm) form).getSicherungsmethodeId();
            sicherungsmethode = (SicherungsmethodeVO) partner.getSicherungsmethoden().findByPrimaryKey(new Long(id));

            if (sicherungsmethode == null && partner.getSicherungsmethoden().size() != 0)
                sicherungsmethode = (SicherungsmethodeVO) partner.getSicherungsmethoden().get(0);
        } else {
            if (partner.getSicherungsmethoden().size() != 0)
                sicherungsmethode = (SicherungsmethodeVO) partner.getSicherungsmethoden().get(0);
        }

        // gibt es eine Sicherungsmethode ?
        if (sicherungsmethode != null) {
            // ja -> Daten von der aktuellen Sicherungsmethode holen
            Connection conn = null;
            try {
                // Rows are read from the database on each call rather than kept from an earlier
                // request, so rows added or deleted by the row controller appear here.
                conn = DBConnection.getInstance().getConnection();

                // Lade Zeilen der Sicherungsmethode
                VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());
                // Rows are sorted by the name of each row's product group, then attached to the
                // method object, which is stored in the session below and where the row controller
                // looks rows up by id.
                Collections.sort(zeilen, new VOComperator("produktgruppe.name", true));
                sicherungsmethode.setZeilen(zeilen);
                
            } catch (java.sql.SQLException sqlException) {
                // The SQL error is printed and replaced by ClsAnwException("SQLException"), while
                // the finally block still closes the connection and ignores errors from close.
                sqlException.printStackTrace();
                throw new ClsAnwException("SQLException");
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception ignore) {
                    }
                }
            }
            
            // SicherungsmethodenVO in der Session ablegen
            session.setAttribute("aktuelle_sicherungsmethode", sicherungsmethode);
            
            // Daten der Sicherungsmethode in das Bean laden
            if (request.getAttribute(Globals.ERROR_KEY) == null) {        

                ((PartnerSicherungsmethodeForm) form).setSicherungsmethodeId(sicherungsmethode.getId());
                ((PartnerSicherungsmethodeForm) form).setGueltigVon(sicherungsmethode.getGueltigVonFormatiert());
                ((PartnerSicherungsmethodeForm) form).setGueltigBis(sicherungsmethode.getGueltigBisFormatiert());
                ((PartnerSicherungsmethodeForm) form).setBemerkung(sicherungsmethode.getBemerkung());
            }
            
            // Offene Produktgruppen ermitteln und in der Session ablegen
            VOList produktgruppen = new VOList((VOList) session.getAttribute("alle_partner_produktgruppen"));
            // Starting from the partner's product groups, every group that already has a row in
            // this method is removed by its key, and what remains is stored as
            // offene_produktgruppen. Example: groups 1, 2 and 3 with rows for 1 and 3 leave only
            // group 2.
            SicherungsmethodenZeileVO zeile = null;
            Iterator iterator = sicherungsmethode.getZeilen().iterator();
            while(iterator.hasNext()) {
                zeile = (SicherungsmethodenZeileVO)iterator.next();
                produktgruppen.removeByPrimaryKey(new Long(zeile.getProduktgruppeFK()));
            }
            session.setAttribute("offene_produktgruppen", produktgruppen);
        } else {

            // initialisiere die Eingabefelder
            ((PartnerSicherungsmethodeForm) form).setSicherungsmethodeId(0);
            ((PartnerSicherungsmethodeForm) form).setGueltigVon(null);
            ((PartnerSicherungsmethodeForm) form).setGueltigBis(null);
            ((PartnerSicherungsmethodeForm) form).setBemerkung(null);
        }
        return forwardSuccess(mapping);
    } // bearbeiten

    /**
     * Creates a new method for the session partner from the form's dates and remark. A null or
     * empty date string leaves that bound null, and any other string is converted by
     * Formatter.stringToTimestamp before the database is touched.
     */
    public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        // Request Parameter lesen
        String gueltigVon = ((PartnerSicherungsmethodeForm) form).getGueltigVon();
        String gueltigBis = ((PartnerSicherungsmethodeForm) form).getGueltigBis();
        String bemerkung = ((PartnerSicherungsmethodeForm) form).getBemerkung();

        Timestamp gueltigVonDatum = null;
        Timestamp gueltigBisDatum = null;

        // Gibt es eine Eingabe fuer "Gueltig Von" und "Gueltig Bis"?
        if (gueltigVon != null && !gueltigVon.equals(""))
            gueltigVonDatum = Formatter.stringToTimestamp(gueltigVon);
        if (gueltigBis != null && !gueltigBis.equals(""))
            gueltigBisDatum = Formatter.stringToTimestamp(gueltigBis);

        HttpSession session = request.getSession();

        // Aktuellen Partner holen
        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

        // Erzeuge die Sicherungsmethode
        SicherungsmethodeVO sicherungsmethode = new SicherungsmethodeVO();
        // Partner key, creation time from the system clock and remark are set now, while the id is
        // only assigned inside the transaction below.
        sicherungsmethode.setPartnerFK(partner.getPartnernummer());
        sicherungsmethode.setDatum(new Timestamp(new Date().getTime()));
        sicherungsmethode.setBemerkung(bemerkung);
        
        if (gueltigVonDatum != null)
            sicherungsmethode.setGueltigVon(gueltigVonDatum);
        else
            sicherungsmethode.setGueltigVon(null);
        if (gueltigBisDatum != null)
            sicherungsmethode.setGueltigBis(gueltigBisDatum);
        else
            sicherungsmethode.setGueltigBis(null);
        
        Connection conn = null;
        try {
            // Overlap check, key lookup and insert run in one transaction, so an SQLException in
            // any of them is rolled back as a whole. The check passes 0 as the method's own id
            // because the record does not exist yet.
            conn = DBConnection.getInstance().getConnection();
            
            // Transaktion wird explizit gestartet
            conn.setAutoCommit(false);

            // Prüfe auf Überschneidung der Laufzeiten
            boolean ueberschneidung = SicherungsmethodeDAO.pruefeLaufzeitUeberschneidung(conn, sicherungsmethode.getPartnerFK(), 0,
                                                sicherungsmethode.getGueltigVon(), sicherungsmethode.getGueltigBis());
            // An overlap stops the method before a key is fetched or a row is inserted, and
            // reports a message key instead of the SQL wrapper.
            if (ueberschneidung)
                throw new ClsAnwException("sicherungsmethoden.laufzeit_ueberschneidung");

            // Neuer PrimaryKey der Sicherungsmethode
            long id = SicherungsmethodeDAO.sucheNeuenPK(conn);
            
            // The same id is also written into the form after the insert, so a following
            // bearbeiten with that form selects the new record.
            sicherungsmethode.setId(id);
            
            // Erzeuge die Sicherungsmethode
            SicherungsmethodeDAO.erstelleSicherungsmethode(conn, sicherungsmethode);

            ((PartnerSicherungsmethodeForm) form).setSicherungsmethodeId(id);

            // Commit
            conn.commit();
        } catch (java.sql.SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    // A failing rollback is only printed, so the original failure is still
                    // reported as ClsAnwException("SQLException").
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        createInfoText(request, "info.sicherungsmethode.erstellt");
        return forwardSuccess(mapping);
    }

    /**
     * Liest alle Sicherungsmethoden
     */
    public ActionForward lesen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {

        // Lese den aktuellen Partner aus der Session
        HttpSession session = request.getSession();
        // Marks this tab as active and drops any method or row selected earlier from the session.
        session.setAttribute("aktiver_reiter", "reiter_sicherungsmethoden");
        session.removeAttribute("aktuelle_sicherungsmethode");
        session.removeAttribute("aktuelle_sicherungsmethode_zeile");
        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");
        VOList sicherungsmethoden = null;
        // Lese alle Sicherungsmethode des Partners
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Lese Sicherungsmethoden
            sicherungsmethoden = SicherungsmethodeDAO.sucheSicherungsmethoden(conn, partner.getPartnernummer());
            // Sorted by gueltigVon, and bearbeiten takes the first entry of this order when no
            // valid id is chosen.
            Collections.sort(sicherungsmethoden, new VOComperator("gueltigVon", true));
            partner.setSicherungsmethoden(sicherungsmethoden);
            session.setAttribute("aktueller_partner", partner);
            // Lese alle Produktgruppen des Partners
            VOList alleProduktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppen(conn, partner.getPartnernummer()).getSortedList();
            session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);
        } catch (java.sql.SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Deletes, in one transaction, the method that bearbeiten stored as
     * aktuelle_sicherungsmethode. The session attribute still refers to it afterwards until lesen
     * or neu removes it.
     */
    public ActionForward loeschen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();

        SicherungsmethodeVO sicherungsmethode = (SicherungsmethodeVO) session.getAttribute("aktuelle_sicherungsmethode");

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Transaktion wird explizit gestartet
            conn.setAutoCommit(false);

            // Lösche die Sicherungsmethode
            SicherungsmethodeDAO.loescheSicherungsmethode(conn, sicherungsmethode);

            // Commit
            conn.commit();

        } catch (java.sql.SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Info-Text
        createInfoText(request, "info.sicherungsmethode.geloescht");
        return forwardSuccess(mapping);
    }

    /**
     * Drops the selected method and the session form bean partnerSicherungsmethodeForm, so the
     * next form does not carry the previous method's values.
     */
    public ActionForward neu(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        // Aktuelle Sicherungsmethode muss aus Session geloescht werden
        HttpSession session = request.getSession();
        session.removeAttribute("aktuelle_sicherungsmethode");
        // Lösche das ActionForm-Bean 
        session.removeAttribute("partnerSicherungsmethodeForm");
        return forwardSuccess(mapping);
    } // neu

    /**
     * Copies the form's dates and remark into the method from aktuelle_sicherungsmethode and
     * updates it. The session object is changed before the database call.
     */
    public ActionForward speichern(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        String gueltigVon = ((PartnerSicherungsmethodeForm) form).getGueltigVon();
        String gueltigBis = ((PartnerSicherungsmethodeForm) form).getGueltigBis();
        String bemerkung = ((PartnerSicherungsmethodeForm) form).getBemerkung();

        Timestamp gueltigVonDatum = null;
        Timestamp gueltigBisDatum = null;

        // Gibt es eine Eingabe fuer "Gueltig Von" und "Gueltig Bis"?
        if (gueltigVon != null && !gueltigVon.equals(""))
            gueltigVonDatum = Formatter.stringToTimestamp(gueltigVon);
        if (gueltigBis != null && !gueltigBis.equals(""))
            gueltigBisDatum = Formatter.stringToTimestamp(gueltigBis);

        HttpSession session = request.getSession();

        // Aktuelle Sicherungsmethode holen
        SicherungsmethodeVO sicherungsmethode = (SicherungsmethodeVO) session.getAttribute("aktuelle_sicherungsmethode");
        // Datum is set to the current time on every save, not only on creation.
        sicherungsmethode.setDatum(new Timestamp(new Date().getTime()));
        sicherungsmethode.setBemerkung(bemerkung);
        if (gueltigVonDatum != null)
            sicherungsmethode.setGueltigVon(gueltigVonDatum);
        else
            sicherungsmethode.setGueltigVon(null);
        if (gueltigBisDatum != null)
            sicherungsmethode.setGueltigBis(gueltigBisDatum);
        else
            sicherungsmethode.setGueltigBis(null);

        Connection conn = null;
        try {
            // Check and update share one transaction, and the overlap check here passes the
            // method's own id where hinzufuegen passes 0.
            conn = DBConnection.getInstance().getConnection();
            // Transaktion wird explizit gestartet
            conn.setAutoCommit(false);
            // Prüfe auf Überschneidung der Laufzeiten
            boolean ueberschneidung = SicherungsmethodeDAO.pruefeLaufzeitUeberschneidung(conn,
                    sicherungsmethode.getPartnerFK(), sicherungsmethode.getId(), sicherungsmethode.getGueltigVon(), sicherungsmethode.getGueltigBis());
            if (ueberschneidung)
                throw new ClsAnwException("sicherungsmethoden.laufzeit_ueberschneidung");

            // Speichere die Sicherungsmethode
            SicherungsmethodeDAO.speichereSicherungsmethode(conn, sicherungsmethode);

            // Commit
            conn.commit();
        } catch (java.sql.SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        // Info-Text
        createInfoText(request, "info.sicherungsmethode.gespeichert");
        return forwardSuccess(mapping);
    } // speichern

}
