/*
 * Writes a logout marker through the shared Logging singleton and forwards to the mapping's
 * "success" target. It offers two entry points, securePerform and anzeigen, which differ only in
 * their log text and in anzeigen first touching the session; neither reads the form or changes
 * session data.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AbmeldenAction for the TFIS 
 *
 */
public class AbmeldenAction extends SecureAction
{	
//________________________________________________________________________________________________	
	
	/** 
	 * Protokolliert die Abmeldung und leitet auf "success" weiter.
	 */
	public ActionForward securePerform(ActionMapping mapping,
									   ActionForm form,
									   HttpServletRequest request,
									   HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException 
	{
		System.out.println("TEST\n");
		System.err.println("TEST\n");

		// The log text names the entry point, so log readers can tell a securePerform call from an
		// anzeigen call.
		Logging.getInstance().log("- ABMELDEN (securePerform) -");

		return forwardSuccess(mapping);
	}
//________________________________________________________________________________________________	

	/** 
	 * Protokolliert den Aufruf der Abmeldeseite und leitet auf "success" weiter.
	 */
	public ActionForward anzeigen(	ActionMapping mapping,
									ActionForm form,
									HttpServletRequest request,
									HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException 
	{
		// getSession() without arguments creates a session when the request has none, so one
		// exists before logging and forwarding.
		request.getSession();
		
		System.out.println("TEST\n");
		System.err.println("TEST\n");

		Logging.getInstance().log("- ABMELDEN (anzeigen) -");

		return forwardSuccess(mapping);
	}
}
