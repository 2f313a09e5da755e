/*
 * Maintains the rows of the selected Sicherungsmethode, where each row links one product group to
 * seven boolean flags. It works on session objects left by the method controller:
 * aktueller_partner, and aktuelle_sicherungsmethode with the rows its bearbeiten loaded.
 * zeileBearbeiten picks a row by request id and stores it as aktuelle_sicherungsmethode_zeile,
 * which zeileLoeschen and zeileSpeichern then use. Adding and saving reject certain flag
 * combinations for partners whose Forderungsmanagement key is 2. Saving can carry a
 * Garantie/OpenAccount switch into Einreichung and Lieferung data within the same transaction.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.form.PartnerSicherungsmethodeZeileForm;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Controller fuer Aktionen auf dem Reiter "Kreditwuerdigkeit->Sicherungsmethoden"
 */
public class PartnerSicherungsmethodenZeileAction extends SecureAction {

    /**
     * Without an id parameter nothing is selected and only the forward happens. The id string is
     * parsed by new Long(String), so a non-numeric value throws NumberFormatException.
     */
    public ActionForward zeileBearbeiten(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        if (request.getParameter("id") != null) {
            String id = request.getParameter("id");

            HttpSession session = request.getSession();
            SicherungsmethodeVO sicherungsmethode = (SicherungsmethodeVO) session.getAttribute("aktuelle_sicherungsmethode");

            // The row is looked up among the rows that bearbeiten attached to the session method,
            // not read from the database.
            SicherungsmethodenZeileVO zeile = (SicherungsmethodenZeileVO) sicherungsmethode.getZeilen().findByPrimaryKey(new Long(id));
            
            session.setAttribute("aktuelle_sicherungsmethode_zeile", zeile);
            // When the request already carries Struts errors, the form keeps the values the user
            // submitted instead of the stored row's values.
            if (request.getAttribute(Globals.ERROR_KEY) == null) {

                ((PartnerSicherungsmethodeZeileForm) form).setProduktgruppenId(zeile.getProduktgruppeFK());
                ((PartnerSicherungsmethodeZeileForm) form).setAkkreditiv(zeile.getAkkreditiv());
                ((PartnerSicherungsmethodeZeileForm) form).setGarantie(zeile.getGarantie());
                ((PartnerSicherungsmethodeZeileForm) form).setGarantiePruefung(zeile.getGarantiePruefung());
                ((PartnerSicherungsmethodeZeileForm) form).setOpenAccount(zeile.getOpenAccount());
                ((PartnerSicherungsmethodeZeileForm) form).setKreditlinie(zeile.getKreditlinie());
                ((PartnerSicherungsmethodeZeileForm) form).setInkasso(zeile.getInkasso());
                ((PartnerSicherungsmethodeZeileForm) form).setVorauskasse(zeile.getVorauskasse());
            }
        }
        return forwardSuccess(mapping);
    } // zeileBearbeiten

    /**
     * Inserts a new row for the product group chosen in the form, under the current session
     * method. This method itself does not check whether that group already has a row.
     */
    public ActionForward zeileHinzufuegen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        // Request Parameter lesen
        long produktgruppenId = ((PartnerSicherungsmethodeZeileForm) form).getProduktgruppenId();

        boolean akkreditiv = ((PartnerSicherungsmethodeZeileForm) form).isAkkreditiv();
        boolean garantie = ((PartnerSicherungsmethodeZeileForm) form).isGarantie();
        boolean garantiePruefung = ((PartnerSicherungsmethodeZeileForm) form).isGarantiePruefung();
        boolean openAccount = ((PartnerSicherungsmethodeZeileForm) form).isOpenAccount();
        boolean kreditlinie = ((PartnerSicherungsmethodeZeileForm) form).isKreditlinie();
        boolean inkasso = ((PartnerSicherungsmethodeZeileForm) form).isInkasso();
        boolean vorauskasse = ((PartnerSicherungsmethodeZeileForm) form).isVorauskasse();

        HttpSession session = request.getSession();

        // Aktuellen Partner und aktuelle Sicherungsmethode aus der Session lesen
        PartnerVO partnerVO = (PartnerVO) session.getAttribute("aktueller_partner");
        SicherungsmethodeVO sicherungsmethode = (SicherungsmethodeVO) session.getAttribute("aktuelle_sicherungsmethode");

        // For a partner with Forderungsmanagement key 2, any row with Akkreditiv or Inkasso set,
        // or with Garantie together with GarantiePruefung, is rejected. Example: Garantie and
        // OpenAccount set with GarantiePruefung clear is accepted, while Garantie and
        // GarantiePruefung both set is rejected. The check runs before a connection is opened, so
        // nothing is written.
        if(partnerVO.getForderungsmanagementFK() == 2l && (akkreditiv == true||inkasso == true|| (garantie == true && garantiePruefung == true ) ))
            throw new ClsAnwException("sicherungsmethodenzeile.buchhaltung.ungueltig");
        
        // Erzeuge die Zeile
        SicherungsmethodenZeileVO zeile = new SicherungsmethodenZeileVO();
        // The row's foreign key is the id of the method held in the session.
        zeile.setSicherungsmethodeFK(sicherungsmethode.getId());
        zeile.setProduktgruppeFK(produktgruppenId);
        zeile.setAkkreditiv(akkreditiv);
        zeile.setGarantie(garantie);
        zeile.setGarantiePruefung(garantiePruefung);
        zeile.setOpenAccount(openAccount);
        zeile.setKreditlinie(kreditlinie);
        zeile.setInkasso(inkasso);
        zeile.setVorauskasse(vorauskasse);

        Connection conn = null;
        try {
            // Key lookup and insert share one transaction, and on SQLException both are rolled
            // back and ClsAnwException("SQLException") is thrown.
            conn = DBConnection.getInstance().getConnection();
            // Transaktion wird explizit gestartet
            conn.setAutoCommit(false);

            // Neuer PrimaryKey der Zeile
            long id = SicherungsmethodeZeileDAO.sucheNeuenPK(conn);
            
            // The new key is set only on this local row object, and the session method's row list
            // is not updated here; bearbeiten reads the rows from the database again.
            zeile.setId(id);
            
            // Erzeuge die Zeile
            SicherungsmethodeZeileDAO.erstelleSicherungsmethodenZeile(conn, zeile);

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
        createInfoText(request, "info.sicherungsmethodenzeile.erstellt");
        return forwardSuccess(mapping);
    }

    /**
     * Deletes the row that zeileBearbeiten stored as aktuelle_sicherungsmethode_zeile, with no
     * flag or partner check.
     */
    public ActionForward zeileLoeschen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();
        SicherungsmethodenZeileVO zeile = (SicherungsmethodenZeileVO) session.getAttribute("aktuelle_sicherungsmethode_zeile");

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Transaktion wird explizit gestartet
            conn.setAutoCommit(false);

            // Löscht die Zeile
            SicherungsmethodeZeileDAO.loescheSicherungsmethodenZeile(conn, zeile);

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
        createInfoText(request, "info.sicherungsmethodenzeile.geloescht");

        return forwardSuccess(mapping);
    }

    /**
     * Only forwards, and no session or form state is reset here.
     */
    public ActionForward zeileNeu(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        return forwardSuccess(mapping);
    } // zeileNeu

    /**
     * Updates only the flags of the selected row, and its product group stays as stored. Form
     * flags are read first, then checked against the same Forderungsmanagement rule as in
     * zeileHinzufuegen.
     */
    public ActionForward zeileSpeichern(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {

        boolean akkreditiv = ((PartnerSicherungsmethodeZeileForm) form).isAkkreditiv();
        boolean garantie = ((PartnerSicherungsmethodeZeileForm) form).isGarantie();
        boolean garantiePruefung = ((PartnerSicherungsmethodeZeileForm) form).isGarantiePruefung();
        boolean openAccount = ((PartnerSicherungsmethodeZeileForm) form).isOpenAccount();
        boolean kreditlinie = ((PartnerSicherungsmethodeZeileForm) form).isKreditlinie();
        boolean inkasso = ((PartnerSicherungsmethodeZeileForm) form).isInkasso();
        boolean vorauskasse = ((PartnerSicherungsmethodeZeileForm) form).isVorauskasse();
        // These defaults mean that no change is carried into Einreichung or Lieferung data.
        boolean garantie_openaccount_Aenderung = false;
        String neuerSicherungsTyp = "";
        HttpSession session = request.getSession();

        // Aktuellen Partner und aktuelle Zeile aus der Session lesen
        PartnerVO partnerVO = (PartnerVO) session.getAttribute("aktueller_partner");
        SicherungsmethodenZeileVO zeile = (SicherungsmethodenZeileVO) session.getAttribute("aktuelle_sicherungsmethode_zeile");

        if(partnerVO.getForderungsmanagementFK() == 2l && (akkreditiv == true||inkasso == true|| (garantie == true && garantiePruefung == true ) ))
            throw new ClsAnwException("sicherungsmethodenzeile.buchhaltung.ungueltig");
        
        // A switch counts only when the stored row had both Garantie and OpenAccount set and the
        // input keeps exactly one of them: keeping OpenAccount gives "OA" and keeping Garantie
        // gives "GA". Example: stored Garantie and OpenAccount both true, with input Garantie
        // false and OpenAccount true, gives "OA", while input with both clear or both set gives no
        // switch. This must read the stored flags, so it runs before they are overwritten below.
        if(zeile.getGarantie() && zeile.getOpenAccount())
        {
	        if(!garantie && openAccount)
	        {
	        	garantie_openaccount_Aenderung = true;
	        	neuerSicherungsTyp = "OA";
	        }	        	
	        else
	        	if(garantie && !openAccount)
	        	{
	        		neuerSicherungsTyp = "GA";
	            	garantie_openaccount_Aenderung = true;	        		
	        	}
        }

        // The flags are overwritten on the session object before the database write; the previous
        // values are put back if the save fails.
        boolean altAkkreditiv = zeile.getAkkreditiv();
        boolean altGarantie = zeile.getGarantie();
        boolean altGarantiePruefung = zeile.getGarantiePruefung();
        boolean altOpenAccount = zeile.getOpenAccount();
        boolean altKreditlinie = zeile.getKreditlinie();
        boolean altInkasso = zeile.getInkasso();
        boolean altVorauskasse = zeile.getVorauskasse();
        zeile.setAkkreditiv(akkreditiv);
        zeile.setGarantie(garantie);
        zeile.setGarantiePruefung(garantiePruefung);
        zeile.setOpenAccount(openAccount);
        zeile.setKreditlinie(kreditlinie);
        zeile.setInkasso(inkasso);
        zeile.setVorauskasse(vorauskasse);

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Transaktion wird explizit gestartet
            conn.setAutoCommit(false);

            // The row update and any follow-up changes commit together. Both DAO calls receive the
            // partner number, the new type code, the row's product group key and the user id from
            // getBenutzerId.
            SicherungsmethodeZeileDAO.speichereSicherungsmethodenZeile(conn, zeile);

         // Ubernehme evtl. OA / GA-Aenderung auch in die Abwickungsdaten
            if(garantie_openaccount_Aenderung)
            {
            	// Und eine evtl. Einreichung aendern
            	EinreichungDAO.aendereOGEinreichung(conn, partnerVO.getPartnernummer(), neuerSicherungsTyp, zeile.getProduktgruppeFK(), getBenutzerId(request));
            	// Evtl. unbezahlte Lieferungen aendern
            	LieferungDAO.aendereOGLieferung(conn, partnerVO.getPartnernummer(), neuerSicherungsTyp, zeile.getProduktgruppeFK(), getBenutzerId(request));            	
            }
            
            // Commit
            conn.commit();

        } catch (java.sql.SQLException sqlException) {
            sqlException.printStackTrace();
            zeile.setAkkreditiv(altAkkreditiv);
            zeile.setGarantie(altGarantie);
            zeile.setGarantiePruefung(altGarantiePruefung);
            zeile.setOpenAccount(altOpenAccount);
            zeile.setKreditlinie(altKreditlinie);
            zeile.setInkasso(altInkasso);
            zeile.setVorauskasse(altVorauskasse);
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
        createInfoText(request, "info.sicherungsmethodenzeile.gespeichert");
        return forwardSuccess(mapping);
    }
    
}
