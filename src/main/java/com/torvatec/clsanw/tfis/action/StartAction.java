/*
 * Entry action that fixes the request locale to German and then forwards to the mapping's success
 * target, using the setLocale and forwardSuccess helpers inherited from SecureAction.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StartAction extends SecureAction
    {
    
    public ActionForward start(	ActionMapping mapping,
                			  	ActionForm	form,
                				HttpServletRequest  request,
                				HttpServletResponse response)
    	throws ServletException, IOException, ClsAnwException
    	{
        // The locale is set before forwarding, so the page rendered next already uses it.
        this.setLocale(request, Locale.GERMAN);
       
    	return forwardSuccess(mapping);
    	}
    }
