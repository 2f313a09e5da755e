/*
 * Re-sorts the search result kept in the session under "sucherergebnis" and remembers the sort
 * column and direction in the session for the next request. Clicking the same column again flips
 * the direction. A new column starts with direction TRUE unless the request names one. A request
 * without a column resets the state to "no_sort".
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SortierenAction extends SecureAction 
	{
	
	public ActionForward sortieren(	ActionMapping mapping,
	        ActionForm form,
	        HttpServletRequest request,
        	HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
		  String sortierParameter = request.getParameter("sortier_parameter");
		  String sortierRichtung  = request.getParameter("sortier_richtung");
		  HttpSession session     = request.getSession();
		  
		  if (sortierParameter != null)
		  {
		      String aktuellerSortierParameter          = (String)  session.getAttribute ("sortier_parameter");
		      Boolean aktuelleSortierRichtung           = null;		      
		      
		      // Without an explicit direction the stored one is reused, so the toggle below has a
		      // value to flip; new Boolean(String) yields TRUE only for "true" in any letter case.
		      if (sortierRichtung == null)
		      {
		      	aktuelleSortierRichtung = (Boolean) session.getAttribute("sortier_richtung");
		      }
		      else
		      {
		      	aktuelleSortierRichtung = new Boolean(sortierRichtung);
		      }
		      

	      
		      // Same column as last time inverts the direction, e.g. stored TRUE on "name" and
		      // another click on "name" gives FALSE; a direction passed in the request is inverted
		      // as well.
		      if (	(aktuellerSortierParameter != null) 
		       && (aktuellerSortierParameter.equals(sortierParameter))
		     )
		      {
		          if (aktuelleSortierRichtung.booleanValue())
		          {
		            aktuelleSortierRichtung = Boolean.FALSE;	
		          }
		          else
		          {
		            aktuelleSortierRichtung = Boolean.TRUE;
		          }
		      }
		      else if (sortierRichtung == null)
			  {
		      	aktuelleSortierRichtung = Boolean.TRUE;
			  }
	      
		      session.setAttribute("sortier_parameter",sortierParameter);
		      session.setAttribute("sortier_richtung", aktuelleSortierRichtung);     	 
	      
	      VOList liste = (VOList) session.getAttribute("sucherergebnis");
	      if (liste != null)
	      {
	          // Sorts the session list in place with a comparator built from the column name and
	          // the direction just stored, then writes it back under the same key so paging sees
	          // the new order.
	          Collections.sort(	liste, 
	                            new VOComperator(sortierParameter, aktuelleSortierRichtung.booleanValue())
	                         );
	          session.setAttribute("sucherergebnis", liste);	
	      }
		 }
		 else
		 {
		 	session.setAttribute("sortier_parameter", "no_sort");
		 	session.setAttribute("sortier_richtung", Boolean.TRUE);
		 }
		
		return forwardSuccess(mapping);        	
	}		
}
