/*
 * Backs the user search tab. anzeigen loads all roles and regions into the session and clears
 * earlier results. suchen turns the filled search form into a criteria map and stores the matching
 * users under "sucherergebnis", where the paging inherited from SuchenAction works on them. suchen
 * resolves role and region choices against the lists anzeigen stored, so anzeigen has to run first
 * in a session. entferneAktuelleEntitaet drops the selected user after each page change, and reset
 * discards the session-held search form.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.RegionDAO;
import com.torvatec.clsanw.tfis.dao.RolleDAO;
import com.torvatec.clsanw.tfis.form.BenutzerSucheForm;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserSucheAction extends SuchenAction
    {
    public ActionForward anzeigen(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
                                  throws ServletException, IOException, ClsAnwException
        {
        HttpSession session = request.getSession();
         // Records "reiter_benutzer" as the active tab in the session.
         session.setAttribute("aktiver_reiter","reiter_benutzer");
         
        Connection conn = null;
        try 
    	{
	    	conn = DBConnection.getInstance().getConnection();
	        
	        // Roles and regions are stored sorted; suchen here and bearbeiten in
	        // UserBearbeitenAction look entries up in these lists.
	        VOList alleRollen	= RolleDAO.sucheAlleRollen(conn).getSortedList();
	        session.setAttribute("alle_rollen", alleRollen);
	        
	        VOList alleRegionen	= RegionDAO.sucheAlleRegionen(conn).getSortedList();
	        session.setAttribute("alle_regionen", alleRegionen);
    	}
	    catch (SQLException sqlException)
	    {
	    	sqlException.printStackTrace();
	    	throw new ClsAnwException("SQLException");
	    }
        finally
        {
            if (conn    != null) try { conn.close();          } catch (Exception ignore) {}
        }

        
        // Opening the tab drops any previous result, its current page and the selected user.
        session.removeAttribute("sucherergebnis");
        session.removeAttribute("suchergebnis_teilliste");
        session.removeAttribute("aktueller_benutzer");
          
        
        return forwardSuccess(mapping);
        }
    
    public void entferneAktuelleEntitaet(HttpServletRequest request)
	{
	  HttpSession session = request.getSession();
	  session.removeAttribute("aktueller_benutzer");
	}
    
    
    public ActionForward suchen(ActionMapping mapping,
                          						  ActionForm form,
                          						  HttpServletRequest request,
                          						  HttpServletResponse response)
                          		throws ServletException, IOException, ClsAnwException
    	{
    	BenutzerSucheForm currentForm	= (BenutzerSucheForm) form;
        String qnummer                	= currentForm.getQnummer();
        String nachname               	= currentForm.getNachname();
        String vorname                	= currentForm.getVorname();
        long rollenId        			= currentForm.getRollenId();
        String regionsKey				= currentForm.getRegion();
        
        
        HttpSession session = request.getSession();
        // A new search forgets the previous sort, so the next sort request on any column starts
        // with direction TRUE in SortierenAction.
        session.removeAttribute("sortier_parameter");
        session.removeAttribute("sortier_richtung");

        // Only non-empty text fields become criteria; e.g. entering just a surname yields a map
        // with the single key "nachname".
        Map kriterien = new HashMap();
        if ((qnummer != null) && (!qnummer.equals("")))
        {
            kriterien.put("qnummer", qnummer);
        }
        if ((vorname != null) && (!vorname.equals("")))
        {
            kriterien.put("vorname", vorname);
        }
        if ((nachname != null) && (!nachname.equals("")))
        {
            kriterien.put("nachname", nachname);
        }
        // Role id 0 means no role filter; otherwise the RolleVO from the session list is put into
        // the map, not the id.
        if (rollenId != 0)
        {
            VOList alleRollen	= (VOList) session.getAttribute("alle_rollen");
            RolleVO rolle		= (RolleVO) alleRollen.findByPrimaryKey(new Long(rollenId));
            kriterien.put("rolle", rolle);
        }
        // An empty region key means no region filter; a chosen key is replaced by its RegionVO
        // from the session list.
        if (!regionsKey.equals(""))
	    {
            VOList alleRegionen	= (VOList) session.getAttribute("alle_regionen");
            RegionVO region		= (RegionVO) alleRegionen.findByPrimaryKey(regionsKey);
            kriterien.put("region", region);
	    }
        
        Connection conn = null;
        try 
    	{
	    	conn = DBConnection.getInstance().getConnection();
	        
	        VOList benutzer	= BenutzerDAO.sucheBenutzer(conn, kriterien);
	        // The sorted list stored here is what the paging methods and SortierenAction read
	        // later.
	        session.setAttribute("sucherergebnis", benutzer.getSortedList());
	        
	        // An empty result still replaces the stored list and adds a warning message rather
	        // than an error.
	        if (benutzer.size() == 0)
	        {
	        	this.createWarnText(request, "warn.suche.kein_ergebnis");
	        }
    	}
	    catch (SQLException sqlException)
	    {
	    	sqlException.printStackTrace();
	    	throw new ClsAnwException("SQLException");
	    }
        finally
        {
            if (conn    != null) try { conn.close();          } catch (Exception ignore) {}
            
        }
        
        return forwardSuccess(mapping);
    }
    
    public ActionForward reset (ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                                throws ServletException, IOException, ClsAnwException
      {
        HttpSession session=request.getSession();
        // Removes the form held in the session under "benutzerSucheForm", so the entered criteria
        // are not shown again.
        session.removeAttribute("benutzerSucheForm");
        return forwardSuccess(mapping);
      }
    
        }
