/*
 * Base for search actions that page through the result list stored in the session under
 * "sucherergebnis", ten entries per page. Each paging method reads that list and cuts one page out
 * with subList. It stores that page under "suchergebnis_teilliste" and the 1-based page number
 * under "sucherbebnis_aktuelle_seite", calls entferneAktuelleEntitaet so a subclass can drop its
 * selected record, and forwards to success. Forward and back steps read the stored page number,
 * which blaetternErsteSeite or blaetternLetzteSeite store, and only blaetternErsteSeite stores the
 * page count. Subclasses supply the display, search and clearing steps.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class SuchenAction extends SecureAction
    {
    public abstract ActionForward anzeigen(ActionMapping mapping,
			                                    ActionForm form,
			                                    HttpServletRequest request,
			                                    HttpServletResponse response)
			                                    throws ServletException,IOException, ClsAnwException;
    
	/**
	 * Hook called at the end of every paging step to remove the entity currently selected in the
	 * session.
	 */
	public abstract void entferneAktuelleEntitaet(HttpServletRequest request);
    
    public abstract ActionForward suchen(ActionMapping mapping,
                          						  ActionForm form,
                          						  HttpServletRequest request,
                          						  HttpServletResponse response)
                          		throws ServletException, IOException, ClsAnwException;
    
    
    public ActionForward blaetternErsteSeite(	
        ActionMapping mapping,
        ActionForm    form,
        HttpServletRequest  request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();
    	VOList ergebnisliste		= (VOList) session.getAttribute("sucherergebnis");
    	int aktuelleSeite 			= 1;                           	   
   		int start					= 0;
   		int ende					= 10;
   		// The page count rounds up: 23 entries give 23/10 = 2, and the remainder 3 adds one, so 3
   		// pages; 20 entries give exactly 2.
   		int seitenzahl 				= ergebnisliste.size() / 10;
   		
   		if( (ergebnisliste.size() % 10) != 0 )
   			seitenzahl++;
   		// Lists of ten or fewer entries end the page at their size, e.g. 7 entries give subList(0,
   		// 7).
   		if( (ergebnisliste.size()-1) < ende )
   			ende = ergebnisliste.size();
   		
   		VOList teilListe = new VOList(ergebnisliste.subList(start, ende));
        
        // An empty result removes the page list but leaves the earlier page number and page count
        // in the session.
        if (teilListe.size() != 0)
        {
            session.setAttribute("suchergebnis_teilliste", teilListe);
            session.setAttribute("sucherbebnis_aktuelle_seite", new Integer(aktuelleSeite));
            session.setAttribute("sucherbebnis_seitenzahl", new Integer(seitenzahl));
        }
        else
        {
            session.removeAttribute("suchergebnis_teilliste");
        }
        
        entferneAktuelleEntitaet(request);
        
        return forwardSuccess(mapping);
    }
    
    public ActionForward blaetternLetzteSeite(	
            ActionMapping 		mapping,
            ActionForm    		form,
            HttpServletRequest  request,
            HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();
    	VOList ergebnisliste		= (VOList) session.getAttribute("sucherergebnis");
    	// The last page number is size/10 + 1, e.g. 23 entries give page 3, covering indexes 20 to
    	// 22.
    	int aktuelleSeite 			= ((ergebnisliste.size() / 10) + 1);                           	   
   		int start					= (aktuelleSeite -1) * 10;
   		int ende					= ergebnisliste.size();
   		
   		// When the size is a multiple of ten, the computed page would be empty, so it steps back
   		// one page: 30 entries give page 4 and start 30, corrected to page 3 and start 20.
   		if(start == ende)
   		{
   			start -= 10;
   			aktuelleSeite--;
   		}
   		
   		VOList teilListe = new VOList(ergebnisliste.subList(start, ende));
        session.setAttribute("suchergebnis_teilliste", teilListe);
        session.setAttribute("sucherbebnis_aktuelle_seite", new Integer(aktuelleSeite));
        
        entferneAktuelleEntitaet(request);
        
        return forwardSuccess(mapping);
    }
    
    public ActionForward blaetternVor(	
            ActionMapping 		mapping,
            ActionForm    		form,
            HttpServletRequest  request,
            HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();
    	VOList ergebnisliste		= (VOList) session.getAttribute("sucherergebnis");
    	int aktuelleSeite 			= ((Integer) session.getAttribute("sucherbebnis_aktuelle_seite")).intValue();                       	   
   		int start					= 0;
   		int ende					= 0;
   		// Moves one page forward; from page 1 with 23 entries this gives page 2, start 10, end 20.
   		aktuelleSeite++;
   		
   		start = (aktuelleSeite -1) * 10;
   		ende  = start + 10;
   		
   		// If the next page reaches or passes the end of the list, it is the last one and the
   		// last-page logic takes over; from page 2 with 23 entries the request ends there on page
   		// 3.
   		if (ergebnisliste.size() <= ende)
   		{
   		    return blaetternLetzteSeite(mapping, form, request, response);
   		}
   		else
   		{
   		    if (ergebnisliste.size() < ende)
   		    	ende = ergebnisliste.size();
   		    
   		    VOList teilListe = new VOList(ergebnisliste.subList(start, ende));
   		    session.setAttribute("suchergebnis_teilliste", teilListe);
   		    session.setAttribute("sucherbebnis_aktuelle_seite", new Integer(aktuelleSeite));
   		}
   		
   		entferneAktuelleEntitaet(request);
        
        return forwardSuccess(mapping);
    }

    public ActionForward blaetternZurueck(	
            ActionMapping 		mapping,
            ActionForm    		form,
            HttpServletRequest  request,
            HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();
    	VOList ergebnisliste		= (VOList) session.getAttribute("sucherergebnis");
    	int aktuelleSeite 			= ((Integer) session.getAttribute("sucherbebnis_aktuelle_seite")).intValue();                           	   
   		int start					= 0;
   		int ende					= 0;
   		aktuelleSeite--;
   		
   		// Start index of the previous page is (page-1)*10: going back from page 3 to page 2 gives
   		// start 10, end 20.
   		start = (aktuelleSeite * 10) - 10;
   		ende  = start + 10;
   		
   		// Reaching page 1 delegates to the first-page logic, which also recomputes the page count.
   		if (start <= 0)
   		{
   		    return blaetternErsteSeite(mapping, form, request, response);
   		}
  		    
   		VOList teilListe = new VOList(ergebnisliste.subList(start, ende));
   		session.setAttribute("suchergebnis_teilliste", teilListe);
   		session.setAttribute("sucherbebnis_aktuelle_seite", new Integer(aktuelleSeite));     		
   		entferneAktuelleEntitaet(request);
       
       return forwardSuccess(mapping);
    }
    }
