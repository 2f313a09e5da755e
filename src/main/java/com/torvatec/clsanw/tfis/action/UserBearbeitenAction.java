/*
 * Handles editing and creating user records. bearbeiten prepares the session and form for one user
 * picked from the search result, speichern writes that user's changes back, hinzufuegen creates a
 * new user, and neu clears session state before a new entry. bearbeiten must precede speichern,
 * because speichern updates the BenutzerVO stored under "aktueller_benutzer". Both writing methods
 * run on one JDBC connection with auto-commit off, so the user row and its region links are
 * committed or rolled back together, and failures surface as ClsAnwException with a message key.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.LDAPConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.form.BenutzerBearbeitenForm;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserBearbeitenAction extends SecureAction
	{
	public ActionForward bearbeiten(ActionMapping mapping,
			                             	   ActionForm form,
			                             	   HttpServletRequest request,
			                             	   HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException
		{		
		// Without an "id" parameter nothing is prepared and the request just forwards.
		if(request.getParameter("id")!=null)
			{
			String id = request.getParameter("id");
			HttpSession session = request.getSession();
			
			VOList alleBenutzer  = (VOList) session.getAttribute("sucherergebnis");
			// The user is taken from the stored search result by primary key, not reloaded from
			// the database.
			BenutzerVO benutzer = (BenutzerVO) alleBenutzer.findByPrimaryKey(id);
			
			session.setAttribute("aktueller_benutzer", benutzer);
	      
			// Regions offered for adding are all regions minus those already assigned, matched by
			// primary key; e.g. with regions A, B and C and the user holding B, "offene_regionen"
			// holds A and C.
			VOList alleRegionen = new VOList((VOList) session.getAttribute("alle_regionen"));
      		RegionVO currentRegion = null;
      		java.util.Iterator iterator = benutzer.getRegionen().iterator();
      		while (iterator.hasNext())
      		{
      		    currentRegion = (RegionVO) iterator.next();
      		    alleRegionen.removeByPrimaryKey(currentRegion.getPrimaryKey());
      		}
      		session.setAttribute("offene_regionen", alleRegionen);
      		
            // Prefills the form with the user's id and role so the edit page shows the current
            // values.
            BenutzerBearbeitenForm currentForm = (BenutzerBearbeitenForm) form;
            currentForm.setQnummer(benutzer.getUserId());
            currentForm.setRollenId(benutzer.getRolle().getId());															         
    		}		
		return	forwardSuccess(mapping);
		}  
	
    public ActionForward hinzufuegen(	
            							ActionMapping 		mapping,
            							ActionForm    		form,
            							HttpServletRequest  request,
            							HttpServletResponse response)
            	throws ServletException, IOException, ClsAnwException
    	{
	    BenutzerBearbeitenForm currentForm = (BenutzerBearbeitenForm) form;		                          									  
	    String qnummer                     = currentForm.getQnummer();
	    long rollenId	                   = currentForm.getRollenId();
	    RegionVO region					   = null;
	    // Each selected key becomes a RegionVO that carries only its key.
	    String regionenKeys[]			   = currentForm.getRegionenKeys();    
	    VOList regionen						= new VOList();
	            
	    for(int i=0; i<regionenKeys.length; i++)
	    {
	    	region = new RegionVO();
	    	region.setKey(regionenKeys[i]);
	    	regionen.add(region);          	  	
	    }
	    
	    BenutzerVO benutzer = new BenutzerVO();									                              
	    benutzer.setUserId(qnummer);
	    benutzer.setRolleFK(rollenId);
	    // Every new user gets language foreign key 1.
	    benutzer.setSpracheFK(1);
	    benutzer.setRegionen(regionen);
	    
	    Connection conn     = null;
	    DirContext ctx      = null;      
	    
	    try 
	    {
	        conn = DBConnection.getInstance().getConnection();
	        // Turning auto-commit off groups the user insert and all region inserts into one
	        // transaction, committed once at the end.
	        conn.setAutoCommit(false);
	        ctx  = LDAPConnection.getInstance().getDirContext();
	      
	        // Fills in directory data for the user before the insert; a NamingException here ends
	        // the whole operation with a rollback.
	        benutzer = BenutzerDAO.ergaenzeLdapDaten(ctx, benutzer);
	        
	        // The id returned by getBenutzerId for this request is passed along with the new
	        // record.
	        BenutzerDAO.erstelleBenutzer(conn, benutzer, this.getBenutzerId(request));
	        
	        RegionVO currentRegion = null;
	      	java.util.Iterator iterator = benutzer.getRegionen().iterator();
	      	while (iterator.hasNext())
	      	{
	      	    currentRegion = (RegionVO) iterator.next();
	      	    BenutzerDAO.erstelleRegionRelation(conn, benutzer, currentRegion);
	      	}
	      	
	      	conn.commit();
	      
	    }
	    catch (NamingException namingException)
      	{
	    	namingException.printStackTrace();
	    	if(conn != null)
	    	{	    	
	    		try 
	    		{
	    			conn.rollback();
	    		}
	    		catch (SQLException rollbackExcpetion) 
	    		{
	    			rollbackExcpetion.printStackTrace();
	    		}
        	}
	    	throw new ClsAnwException("NamingException");
      	}
	    catch (SQLException sqlException)
	    {
	    	sqlException.printStackTrace();
	    	if(conn != null)
	    	{	    	
		    	try 
		    	{
	    			conn.rollback();
	    		}
		    	catch (SQLException rollbackExcpetion) 
	    		{
		    		rollbackExcpetion.printStackTrace();
	    		}
	    	}
	    	// Vendor error code 1 is mapped to the message key "benutzer.unique"; every other SQL
	    	// error becomes the generic "SQLException" key.
	    	if (sqlException.getErrorCode() == 1)
	    	{
	    	    throw new ClsAnwException("benutzer.unique");	
	    	}
	    	else
	    	{
	    	    throw new ClsAnwException("SQLException");	
	    	}
	    }
        finally
        {
            // The connection is closed on every path; errors from close are ignored so they cannot
            // replace the exception being thrown.
            if (conn    != null) try { conn.close();          } catch (Exception ignore) {}
        }
	
        // Only reached after a successful commit, since every catch block rethrows.
        this.createInfoText(	request,
					        	"info.benutzer.erstellt");
	    
	    return forwardSuccess(mapping);
    	}
    
    
    
    public ActionForward neu (	ActionMapping	 	 mapping,
						ActionForm	 		 form,
						HttpServletRequest   request,
						HttpServletResponse  response)
	   throws ServletException, IOException, ClsAnwException
	   {
	    HttpSession session=request.getSession();
	    // Clears the selected user and the search result with its current page, so the following
	    // page starts empty.
	    session.removeAttribute("aktueller_benutzer");
	    session.removeAttribute("sucherergebnis");
	    session.removeAttribute("suchergebnis_teilliste");
	    
	    return forwardSuccess(mapping);  
	}
    
	public ActionForward speichern(ActionMapping mapping,
        	                        ActionForm form,
        	                        HttpServletRequest request,
        	                        HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException
     	{
	   
		BenutzerBearbeitenForm currentForm = (BenutzerBearbeitenForm) form;
        long rollenId                      = currentForm.getRollenId();
        RegionVO region					   = null;
	    String regionenKeys[]			   = currentForm.getRegionenKeys();    
	    VOList regionen						= new VOList();
        
	    
	    for(int i=0; i<regionenKeys.length; i++)
	    {
	    	region = new RegionVO();
	    	region.setKey(regionenKeys[i]);
	    	regionen.add(region);          	  	
	    }
	    
        HttpSession session  = request.getSession();
        // Changes are applied to the session object stored by bearbeiten; the user id itself is
        // left unchanged.
        BenutzerVO  benutzer = (BenutzerVO) session.getAttribute("aktueller_benutzer");
        benutzer.setRolleFK(rollenId);
        benutzer.setRegionen(regionen);
        
        Connection conn     = null;
        DirContext ctx      = null;      
        
        try 
        {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
          
            BenutzerDAO.speichereBenutzer(conn, benutzer, this.getBenutzerId(request));
            
            // Region links are replaced as a whole: all existing ones are deleted and the selected
            // ones inserted again, in the same transaction, so a failure rolls back to the old
            // links.
            BenutzerDAO.loescheRegionRelationen(conn, benutzer);
            
            RegionVO currentRegion = null;
          	java.util.Iterator iterator = benutzer.getRegionen().iterator();
          	while (iterator.hasNext())
          	{
          	    currentRegion = (RegionVO) iterator.next();
          	    BenutzerDAO.erstelleRegionRelation(conn, benutzer, currentRegion);
          	}
          	
          	conn.commit();
        }
	    catch (SQLException sqlException)
	    {
	    	sqlException.printStackTrace();
	    	if(conn != null)
	    	{	    	
		    	try 
		    	{
	    			conn.rollback();
	    		}
		    	catch (SQLException rollbackExcpetion) 
	    		{
		    		rollbackExcpetion.printStackTrace();
	    		}
	    	}
	    	throw new ClsAnwException("SQLException");
	   
	    }
        finally
        {
            if (conn    != null) try { conn.close();          } catch (Exception ignore) {}
          
        }
    
        this.createInfoText(	request,
					        	"info.benutzer.gespeichert");
        
        return forwardSuccess(mapping);
     }    
	}
