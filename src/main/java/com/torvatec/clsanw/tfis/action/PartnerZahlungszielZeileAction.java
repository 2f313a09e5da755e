package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.tfis.dao.ZahlungszielZeileDAO;
import com.torvatec.clsanw.tfis.form.PartnerZahlungszielZeileForm;
import com.torvatec.clsanw.tfis.vo.ZahlungszielVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * CLS ANW project.<br>
 * partner payment target lines
 */
public class PartnerZahlungszielZeileAction extends SecureAction {
		    

	/**
     * Zeile bearbeiten.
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
	public ActionForward zeileBearbeiten (
	    ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) 
	    throws ServletException, IOException, ClsAnwException 
	{
        // Without an "id" parameter nothing changes, and the previous
        // "aktuelle_zahlungsziel_zeile" stays in the session.
        if (request.getParameter("id") != null) { 
            String id = request.getParameter("id");

            HttpSession session = request.getSession();            

            // aktuelles Zahlungsziel-VO und die Zeile zum Schluessel
            ZahlungszielVO zahlungsziel = (ZahlungszielVO) session.getAttribute("aktuelles_zahlungsziel");
            // Searches only the lines loaded by bearbeiten, so bearbeiten must have run for this
            // Zahlungsziel. A non-numeric id makes new Long throw NumberFormatException.
            ZahlungszielZeileVO zeile = (ZahlungszielZeileVO) zahlungsziel.getZeilen().findByPrimaryKey(new Long(id));
            // This selection is what zeileLoeschen and zeileSpeichern act on. The form values
            // below are formatted with Locale.GERMAN, the same locale the add and save actions
            // parse with.
            session.setAttribute("aktuelle_zahlungsziel_zeile", zeile);
       
            // put form data when no errors exist in request scope
            if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
                ((PartnerZahlungszielZeileForm) form).setTageUnverzinst(Formatter.longToString(zeile.getTageUnverzinst(), Locale.GERMAN));
                ((PartnerZahlungszielZeileForm) form).setTageVerzinst(Formatter.longToString(zeile.getTageVerzinst(), Locale.GERMAN));
                ((PartnerZahlungszielZeileForm) form).setZinssatz(Formatter.floatToString(zeile.getZinssatz(), Locale.GERMAN));
                ((PartnerZahlungszielZeileForm) form).setProduktgruppenId(zeile.getProduktgruppeFK());
                ((PartnerZahlungszielZeileForm) form).setBeginnId(zeile.getBeginnFK());
            }                
        }
        return forwardSuccess(mapping);
    }
		    


    
	/**
     * Zeile hinzufuegen.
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
	public ActionForward zeileHinzufuegen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

	    // The days and rate arrive as text and are parsed with Locale.GERMAN, matching how
	    // zeileBearbeiten formats them.
	    String tageUnverzinst = ((PartnerZahlungszielZeileForm) form).getTageUnverzinst();
	    String tageVerzinst = ((PartnerZahlungszielZeileForm) form).getTageVerzinst();
	    String zinssatz = ((PartnerZahlungszielZeileForm) form).getZinssatz();
	    long produktgruppenId = ((PartnerZahlungszielZeileForm) form).getProduktgruppenId();
	    long beginnId = ((PartnerZahlungszielZeileForm) form).getBeginnId();

        HttpSession session = request.getSession();            
        ZahlungszielVO zahlungsziel = (ZahlungszielVO) session.getAttribute("aktuelles_zahlungsziel");                        
        
        ZahlungszielZeileVO zeile = new ZahlungszielZeileVO();
        
        // The line is attached to the Zahlungsziel selected in the session, not to an id taken
        // from the form.
        zeile.setZahlungszielFK(zahlungsziel.getId());
        zeile.setProduktgruppeFK(produktgruppenId);
        zeile.setBeginnFK(beginnId);
        zeile.setTageUnverzinst(Formatter.stringToLong(tageUnverzinst, Locale.GERMAN));
        zeile.setTageVerzinst(Formatter.stringToLong(tageVerzinst, Locale.GERMAN));
        zeile.setZinssatz(Formatter.stringToFloat(zinssatz, Locale.GERMAN));
        
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Autocommit is off so the key lookup and the insert commit together or are rolled
            // back together.
            conn.setAutoCommit(false);
            
            // neuen Primaerschlussel holen
            long id = ZahlungszielZeileDAO.sucheNeuenPK(conn);
            // The key comes from sucheNeuenPK in the same transaction and is set before the
            // insert.
            zeile.setId(id);

            // Datensatz verarbeiten
            ZahlungszielZeileDAO.erstelleZeile(conn, zeile);
            
            conn.commit();
        }
        catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try { conn.rollback(); } catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
            }
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                try { conn.close(); } catch (Exception ignore){}
            }
        }            
            
        // keine Fehlermeldungen

        createInfoText(request, "info.zahlungszielzeile.erstellt");
        return forwardSuccess(mapping);
	}
		
		
	
	
	/**
	 * Zeile loeschen.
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
	public ActionForward zeileLoeschen(
	    ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) 
	    throws ServletException, IOException, ClsAnwException 
	{
        HttpSession session = request.getSession();            
        // Deletes the line last selected by zeileBearbeiten, whatever the form holds.
        ZahlungszielZeileVO zeile = (ZahlungszielZeileVO) session.getAttribute("aktuelle_zahlungsziel_zeile");                        

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            
            // Datensatz verarbeiten        
            ZahlungszielZeileDAO.loescheZeile(conn, zeile);
            
            conn.commit();
        }
        catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try { conn.rollback(); } catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
            }
 
	        // Fehlercodes 2292 und 1407: untergeordnete Datensaetze vorhanden
	        if (sqlException.getErrorCode() == 2292 || sqlException.getErrorCode() == 1407) {
	            // This check runs after the rollback, so the specific message is raised with the
	            // transaction already undone.
	            throw new ClsAnwException("zahlungszielzeile.untergeordneter_datansatz");
	        }
	        else {
	            // Every other error code yields the generic key.
	            throw new ClsAnwException("SQLException");
	        }
        }
        finally {
            if (conn != null) {
                try { conn.close(); } catch (Exception ignore){}
            }
        }            
            
        // keine Fehlermeldungen

        createInfoText(request, "info.zahlungszielzeile.geloescht");
        return forwardSuccess(mapping);
	}
	    

	
	/**
 	 * Zeile neu.
 	 *
     * @param mapping   the mapping
	 * @param form      the form
	 * @param request   the request
	 * @param response  the response
	 * @return    forward
	 * @throws ServletException    the ServletException
	 * @throws IOException    the IOException
	 * @throws ClsAnwException    the ClsAnwException
	 */
	public ActionForward zeileNeu(
	    ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) 
	    throws ServletException, IOException, ClsAnwException 
	{
	
		return forwardSuccess(mapping);
	}
	    
	
	

	/**
    * Zeile  speichern.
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
	public ActionForward zeileSpeichern(
	    ActionMapping mapping, 
	    ActionForm form, 
	    HttpServletRequest request, 
	    HttpServletResponse response) 
	    throws ServletException, IOException, ClsAnwException 
	{

	    String tageUnverzinst = ((PartnerZahlungszielZeileForm) form).getTageUnverzinst();
	    String tageVerzinst = ((PartnerZahlungszielZeileForm) form).getTageVerzinst();
	    String zinssatz = ((PartnerZahlungszielZeileForm) form).getZinssatz();
	    // Only days, rate and Beginn are updated. Produktgruppe and parent are kept from the
	    // selected line, so saving cannot move a line to another group.
	    long beginnId = ((PartnerZahlungszielZeileForm) form).getBeginnId();

        HttpSession session = request.getSession();            
        // The session line is changed in place before the write.
        ZahlungszielZeileVO zeile = (ZahlungszielZeileVO) session.getAttribute("aktuelle_zahlungsziel_zeile");                        
        Long altTageUnverzinst = zeile.getTageUnverzinst();
        Long altTageVerzinst = zeile.getTageVerzinst();
        Float altZinssatz = zeile.getZinssatz();
        Long altBeginnId = zeile.getBeginnFK();

        zeile.setTageUnverzinst(Formatter.stringToLong(tageUnverzinst, Locale.GERMAN));
        zeile.setTageVerzinst(Formatter.stringToLong(tageVerzinst, Locale.GERMAN));
        zeile.setZinssatz(Formatter.stringToFloat(zinssatz, Locale.GERMAN));
        zeile.setBeginnFK(beginnId);


        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            
            // Datensatz verarbeiten        
            ZahlungszielZeileDAO.speichereZeile(conn, zeile);
                
            // The update is committed alone; a SQLException rolls it back.
            conn.commit();
        }
        catch (SQLException sqlException) {
            zeile.setTageUnverzinst(altTageUnverzinst);
            zeile.setTageVerzinst(altTageVerzinst);
            zeile.setZinssatz(altZinssatz);
            zeile.setBeginnFK(altBeginnId);
            sqlException.printStackTrace();
            if (conn != null) {
                try { conn.rollback(); } catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
            }
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                try { conn.close(); } catch (Exception ignore){}
            }
        }            
            
        // keine Fehlermeldungen

        createInfoText(request, "info.zahlungszielzeile.gespeichert");
        return forwardSuccess(mapping);
	}
	
}
