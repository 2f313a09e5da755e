/*
 * Implements the Struts actions for viewing and editing the payment targets (Zahlungsziele) of the
 * partner stored in the HTTP session under "aktueller_partner". lesen loads that partner's
 * targets, sorted newest first by gueltigVon, together with the partner's product groups and the
 * cached lookup lists. bearbeiten needs the data from lesen: it picks the current target, loads
 * its lines, puts it in the session as "aktuelles_zahlungsziel" and works out which product groups
 * still have no line. speichern and loeschen then act on that session object. The three writing
 * methods each run their DAO calls in one JDBC transaction, roll back on SQLException and always
 * close the connection.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielArtDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielBeginnDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielZeileDAO;
import com.torvatec.clsanw.tfis.form.PartnerZahlungszielForm;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * CLS ANW Template-Framework-Projekt.<br> 
 * PartnerZahlungsziel-Action
 */
public class PartnerZahlungszielAction extends SecureAction {

    /**
     * Bearbeiten.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return  forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward bearbeiten(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException 
    {
        // All state shared between requests lives in the session, so every method here depends on
        // what earlier requests stored in it.
        HttpSession session = request.getSession();
        
        // Expected to hold the partner whose target list was filled and sorted by lesen.
        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

        ZahlungszielVO aktuellesZahlungsziel = null;

        // map pk -> object 
        if (((PartnerZahlungszielForm) form).getZahlungszielId() != 0) {
            // A non-zero form id means a specific target was selected; zero takes the default
            // branch below.
            long id = ((PartnerZahlungszielForm) form).getZahlungszielId();
            // findByPrimaryKey is called with a Long wrapper of the id, so the key must match the
            // target's primary key type.
            aktuellesZahlungsziel = (ZahlungszielVO) partner.getZahlungsziele().findByPrimaryKey(new Long(id));
            // If the id is not in the loaded list, the first entry is used instead. For example,
            // id 42 with a list of three other targets selects the first one, which after lesen's
            // descending sort is the target with the latest gueltigVon.
            if (aktuellesZahlungsziel == null && partner.getZahlungsziele().size() != 0) {
                aktuellesZahlungsziel = (ZahlungszielVO) partner.getZahlungsziele().get(0);
            }
        }
        // default
        else {
            // An empty list leaves aktuellesZahlungsziel null, which sends control to the else
            // branch that resets every form field.
            if (partner.getZahlungsziele().size() != 0) {
                aktuellesZahlungsziel = (ZahlungszielVO) partner.getZahlungsziele().get(0);
            }
        }
        
        // Only a found target gets its lines loaded, is stored in the session and fills the form.
        if (aktuellesZahlungsziel != null) {
            // Zeilen holen
            Connection conn = null;
            try {
                // Only reads happen here, so the connection keeps its default commit mode.
                conn = DBConnection.getInstance().getConnection();
                // Lines are loaded from the database on every call instead of reusing earlier
                // ones, so edits made through the line actions show up here.
                VOList zeilen = ZahlungszielZeileDAO.sucheZeilen(conn, aktuellesZahlungsziel.getId());
                // Zeilen nach Produktgruppennamen sortieren
                Collections.sort(zeilen, new VOComperator("produktgruppe.name", true));
                // The sorted lines are attached to the target object that goes into the session.
                // PartnerZahlungszielZeileAction.zeileBearbeiten finds a line in this list by its
                // key.
                aktuellesZahlungsziel.setZeilen(zeilen);
            }
            catch (SQLException sqlException) {
                // The SQLException is only printed; callers see a ClsAnwException carrying the
                // message key "SQLException".
                sqlException.printStackTrace();
                throw new ClsAnwException("SQLException");
            }
            finally {
                if (conn != null) {
                    // Errors while closing are swallowed so they cannot replace the result or the
                    // exception already thrown.
                    try { conn.close(); } catch (Exception ignore) {}
                }
            }

            // put session data
            session.setAttribute("aktuelles_zahlungsziel", aktuellesZahlungsziel);

            // put form data when no errors exist in request scope
            if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
                ((PartnerZahlungszielForm) form).setZahlungszielId(aktuellesZahlungsziel.getId());
                ((PartnerZahlungszielForm) form).setArtId(aktuellesZahlungsziel.getArtFK());
                ((PartnerZahlungszielForm) form).setGrund(aktuellesZahlungsziel.getGrund());
                ((PartnerZahlungszielForm) form).setGueltigVon(aktuellesZahlungsziel.getGueltigVonFormatiert());
                ((PartnerZahlungszielForm) form).setGueltigBis(aktuellesZahlungsziel.getGueltigBisFormatiert());
                ((PartnerZahlungszielForm) form).setBemerkung(aktuellesZahlungsziel.getBemerkung());
            }
            
            // noch nicht verwendete Produktgruppen ermitteln
            VOList produktgruppen = new VOList(
            		(VOList) session.getAttribute("alle_partner_produktgruppen"));
            
            // The copy made above is what gets changed, so the full list in
            // "alle_partner_produktgruppen" stays as it is.
            ZahlungszielZeileVO zeile = null;
            
            // Removes the product group of each existing line from the copy. For example, partner
            // groups {10, 20, 30} with lines for 20 and 30 leave {10} as open groups.
            Iterator iterator = aktuellesZahlungsziel.getZeilen().iterator();
            while (iterator.hasNext()) {
                zeile = (ZahlungszielZeileVO) iterator.next(); 
                produktgruppen.removeByPrimaryKey(new Long(zeile.getProduktgruppeFK()));
            }
            // Stored for later requests as the product groups that have no line in this target
            // yet.
            session.setAttribute("offene_produktgruppen", produktgruppen);
            
        }
        else {
            ((PartnerZahlungszielForm) form).setZahlungszielId(0L);
            ((PartnerZahlungszielForm) form).setArtId(0L);
            ((PartnerZahlungszielForm) form).setGrund(null);
            ((PartnerZahlungszielForm) form).setGueltigVon(null);
            ((PartnerZahlungszielForm) form).setGueltigBis(null);
            ((PartnerZahlungszielForm) form).setBemerkung(null);
        }
        // Both branches end on the success forward.
        return forwardSuccess(mapping);
    }
    
    
    
    
    /**
     * Hinzufuegen.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return  forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward hinzufuegen(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException 
    {
    
        // All values come from the submitted form; the target's own id is assigned later from the
        // database.
        long artId = ((PartnerZahlungszielForm) form).getArtId();
        String grund = ((PartnerZahlungszielForm) form).getGrund();
        String gueltigVon = ((PartnerZahlungszielForm) form).getGueltigVon();
        String gueltigBis = ((PartnerZahlungszielForm) form).getGueltigBis();
        String bemerkung = ((PartnerZahlungszielForm) form).getBemerkung();
    
        // A missing reason becomes an empty string, while bemerkung and the two dates may stay
        // null.
        if (grund == null) grund = "";

        // Datum - akt. Systemzeit 
 	    Timestamp heute = new Timestamp((new java.util.Date()).getTime());

        // Timestamps parsen
        Timestamp gueltigVonDatum = null;
        // Each date is parsed only when its text is non-empty; otherwise it stays null.
        Timestamp gueltigBisDatum = null;
        if (gueltigVon != null && !gueltigVon.equals("")) {
            gueltigVonDatum = Formatter.stringToTimestamp(gueltigVon);
        }
        if (gueltigBis != null && !gueltigBis.equals("")) {
            gueltigBisDatum = Formatter.stringToTimestamp(gueltigBis);
        }    

        HttpSession session = request.getSession();            
        
        // The new target is tied to the partner currently held in the session.
        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");
        
        // Its id stays unset until a new key is fetched inside the transaction.
        ZahlungszielVO zahlungsziel = new ZahlungszielVO();
        
        // The partner number is stored as the target's partner foreign key.
        zahlungsziel.setPartnerFK(partner.getPartnernummer());
        zahlungsziel.setArtFK(artId);
        zahlungsziel.setGrund(grund);
        // The creation time is the server's current time, not a value from the form.
        zahlungsziel.setDatum(heute);

        zahlungsziel.setBemerkung(bemerkung);

        // gueltigVon/gueltigBis duerfen NULL sein
        if (gueltigVonDatum != null) { zahlungsziel.setGueltigVon(gueltigVonDatum);} 
        else { zahlungsziel.setGueltigVon(null);}
        // A blank field explicitly sets a null validity date.
        if (gueltigBisDatum != null) { zahlungsziel.setGueltigBis(gueltigBisDatum);} 
        else { zahlungsziel.setGueltigBis(null);}

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Turning off auto-commit makes the overlap check, key lookup and insert one unit that
            // is committed together below.
            conn.setAutoCommit(false);
            
             // Laufzeiten muessen sich ausschliessen
             // gilt nur fuer Zahlungsziele mit art=1
            if (artId == 1) {
                // Only targets of art 1 must not overlap in their validity periods. A new target
                // passes 0 where speichern passes the target's own id.
                boolean ueberschneidung = ZahlungszielDAO.pruefeLaufzeitUeberschneidung(
                    conn, zahlungsziel.getPartnerFK(), 0, zahlungsziel.getGueltigVon(), zahlungsziel.getGueltigBis());
                    
                if (ueberschneidung) {
                    // This exception is not a SQLException, so the catch below does not run; the
                    // finally block still closes the connection, and nothing has been inserted
                    // yet.
                    throw new ClsAnwException("zahlungsziel.laufzeit_ueberschneidung");
				}
            }
            
            // neuen Primaerschlussel holen
            long id = ZahlungszielDAO.sucheNeuenPK(conn);
            // The key must be set before the insert, because erstelleZahlungsziel receives the
            // whole object.
            zahlungsziel.setId(id);

            // Datensatz verarbeiten
            ZahlungszielDAO.erstelleZahlungsziel(conn, zahlungsziel);
            
            // Primaerschluessel ins Formular uebernehmen
            ((PartnerZahlungszielForm) form).setZahlungszielId(id);

            // Commits the insert; the form id was set just before, so it matches the stored row.
            conn.commit();
        }
        catch (SQLException sqlException) {
            // A failed rollback is only printed, so the original failure is still reported to the
            // caller.
            sqlException.printStackTrace();
            if (conn != null) {
                try { conn.rollback(); } catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
            }
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                // Closing happens on every path, including the overlap exception.
                try { conn.close(); } catch (Exception ignore){}
            }
        }            
            
        // keine Fehlermeldungen

        createInfoText(request, "info.zahlungsziel.erstellt");
        // The success forward follows the info message added to the request.
        return forwardSuccess(mapping);
    }
    
    
		    
    
    
    /**
     * Lesen.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return  forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward lesen(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException
    {
        // Also records which tab is active for the partner view.
        HttpSession session = request.getSession();            
        session.setAttribute("aktiver_reiter", "reiter_zahlungsziele");

        // alte Session-Daten loeschen                
        session.removeAttribute("aktuelles_zahlungsziel");
        // Clears the target and line selected on an earlier visit, so bearbeiten and the line
        // actions cannot use stale objects.
        session.removeAttribute("aktuelle_zahlungsziel_zeile");

        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");
        
        VOList zahlungsziele = null;

        Connection conn = null;
        try {
            // Read-only loading, so auto-commit stays as the connection provides it.
            conn = DBConnection.getInstance().getConnection();

            // alle Zahlungsziele des aktuellen Partners holen
            zahlungsziele = ZahlungszielDAO.sucheZahlungsziele(conn, partner.getPartnernummer());

            // Liste nach 'gueltigVon' absteigend sortieren
            Collections.sort(zahlungsziele, new VOComperator("gueltigVon", false));

            // und zum Partner-VO hinzufuegen
            partner.setZahlungsziele(zahlungsziele);
            // The partner object, now holding the sorted target list, is stored again under the
            // same key that bearbeiten reads.
            session.setAttribute("aktueller_partner", partner);

            // alle Produktgruppen des aktuellen Partners holen
            VOList alleProduktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppen(
                                                conn, partner.getPartnernummer()).getSortedList();

            // Replaced on every call; bearbeiten copies this list to work out the open product
            // groups.
            session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);

            // alle Zahlungsziel-Arten holen
            if (session.getAttribute("alle_zahlungsziel_arten") == null) {
                // Loaded only when missing from the session, so the list is read once per session
                // and not refreshed afterwards.
                VOList alleArten = ZahlungszielArtDAO.sucheAlleZahlungszielArten(conn).getSortedList();
                session.setAttribute("alle_zahlungsziel_arten", alleArten);
            }

            // alle Zahlungsziel-Beginn holen
            if (session.getAttribute("alle_zahlungsziel_beginn") == null) {
                // Cached per session in the same way as the target kinds.
                VOList alleBeginn = ZahlungszielBeginnDAO.sucheAlleZahlungszielBeginn(conn).getSortedList();
                session.setAttribute("alle_zahlungsziel_beginn", alleBeginn);
            }    
        }
        catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // Any database failure while loading becomes the generic "SQLException" error.
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                try { conn.close(); } catch (Exception ignore){}
            }
        }
                    
        // Returns the success forward once every list has been stored in the session.
        return forwardSuccess(mapping);
    }    
    
    
    
     /**
     * Loeschen.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return  forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward loeschen(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException 
    {
        HttpSession session = request.getSession();                    
        // The target to delete is the one bearbeiten put in the session, not an id taken from the
        // request.
        ZahlungszielVO zahlungsziel = (ZahlungszielVO) session.getAttribute("aktuelles_zahlungsziel");
                
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Deletion runs in its own transaction, so a failure can be rolled back.
            conn.setAutoCommit(false);
            
            // Datensatz verarbeiten        
            ZahlungszielDAO.loescheZahlungsziel(conn, zahlungsziel);
            
            // Commits the delete; the session attribute itself is left unchanged here.
            conn.commit();
        }
        catch (SQLException sqlException) {
            // The error is printed, a rollback is tried, and the generic "SQLException" error is
            // raised.
            sqlException.printStackTrace();
            if (conn != null) {
                try { conn.rollback(); } catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
            }
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                // Closing the connection runs whether the delete worked or failed.
                try { conn.close(); } catch (Exception ignore){}
            }
        }            
            
        // keine Fehlermeldungen

        createInfoText(request, "info.zahlungsziel.geloescht");
        // Adds the deleted-info message, then forwards to success.
        return forwardSuccess(mapping);
    }



    /**
     * Neu.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return   forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward neu(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException
    {
    
        // alte Session-Daten loeschen
        if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
            // Session data is cleared only when the request holds no Struts errors, so the input
            // stays in place after a failed validation.
            HttpSession session = request.getSession();            
            // With no current target, later requests do not act on the previously selected one.
            session.removeAttribute("aktuelles_zahlungsziel");

            // Form-Daten loeschen
            session.removeAttribute("partnerZahlungszielForm");
        }            
        
        // Always forwards to success, whether or not anything was cleared.
        return forwardSuccess(mapping);
    }    



    /**
     * Speichern.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return  forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward speichern(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException 
    {
    
        // The form's art is not read, so a saved target keeps its stored kind.
        String grund = ((PartnerZahlungszielForm) form).getGrund();
        String gueltigVon = ((PartnerZahlungszielForm) form).getGueltigVon();
        String gueltigBis = ((PartnerZahlungszielForm) form).getGueltigBis();
        String bemerkung = ((PartnerZahlungszielForm) form).getBemerkung();

        // Same null handling as hinzufuegen: the reason becomes empty, the dates may be null.
        if (grund == null) grund = "";

        // Timestamps parsen
        Timestamp gueltigVonDatum = null;
        // Blank date texts leave the parsed value null.
        Timestamp gueltigBisDatum = null;
        if (gueltigVon != null && !gueltigVon.equals("")) {
            gueltigVonDatum = Formatter.stringToTimestamp(gueltigVon);
        }
        if (gueltigBis != null && !gueltigBis.equals("")) {
            gueltigBisDatum = Formatter.stringToTimestamp(gueltigBis);
        }    

        HttpSession session = request.getSession();            
        // Changes are made directly on the session object before the database write.
        ZahlungszielVO zahlungsziel = (ZahlungszielVO) session.getAttribute("aktuelles_zahlungsziel");
                
		// Sets the reason from the form; an empty string when none was sent.
		zahlungsziel.setGrund(grund);
	    // The date field is set to the current time on every save.
	    zahlungsziel.setDatum(new Timestamp((new java.util.Date()).getTime()));

	    // The remark is taken from the form unchanged and may be null.
	    zahlungsziel.setBemerkung(bemerkung);

        // gueltigVon/gueltigBis duerfen NULL sein
        if (gueltigVonDatum != null) { zahlungsziel.setGueltigVon(gueltigVonDatum);} 
        else { zahlungsziel.setGueltigVon(null);}
        // A blank field clears the stored end date.
        if (gueltigBisDatum != null) { zahlungsziel.setGueltigBis(gueltigBisDatum);} 
        else { zahlungsziel.setGueltigBis(null);}

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Overlap check and update share one transaction.
            conn.setAutoCommit(false);
            
           
            // Laufzeiten muessen sich ausschliessen
            // gilt nur fuer Zahlungsziele mit art=1
            if (zahlungsziel.getArtFK() == 1) {
                // The overlap check uses the stored art and passes the target's own id, so its old
                // period does not count as an overlap with itself.
                boolean ueberschneidung = ZahlungszielDAO.pruefeLaufzeitUeberschneidung(
                    conn, zahlungsziel.getPartnerFK(), zahlungsziel.getId(), zahlungsziel.getGueltigVon(), zahlungsziel.getGueltigBis());
                    
                if (ueberschneidung) {
                    // Raised before any update, so nothing is written to the database.
                    throw new ClsAnwException("zahlungsziel.laufzeit_ueberschneidung");
				}
            }
            
            
            // Datensatz verarbeiten        
            ZahlungszielDAO.speichereZahlungsziel(conn, zahlungsziel);
            
            
            // Commits the update of the session target's values.
            conn.commit();
        }
        catch (SQLException sqlException) {
            // The error is printed, a rollback is tried, and the generic "SQLException" error is
            // raised.
            sqlException.printStackTrace();
            if (conn != null) {
                try { conn.rollback(); } catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
            }
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                // Closing the connection runs on every path.
                try { conn.close(); } catch (Exception ignore){}
            }
        }            

        createInfoText(request, "info.zahlungsziel.gespeichert");
        // Forwards to success after the saved-info message.
        return forwardSuccess(mapping);
    }
    
    
     /**
     * Switch art.
     *
     * @param mapping   the mapping
     * @param form      the form
     * @param request   the request
     * @param response  the response
     * @return  forward
     * @throws ServletException    the ServletException
     * @throws IOException    the IOException
     * @throws ClsAnwException    the ClsAnwException
     */
    public ActionForward switchArt(
        ActionMapping mapping, 
        ActionForm form, 
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException 
    {
    
        // Returns the success forward without reading the form or changing the session.
        return forwardSuccess(mapping);
    }    

}
