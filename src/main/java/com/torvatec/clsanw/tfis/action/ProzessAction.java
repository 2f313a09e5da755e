/*
 * Holds a single action method that only forwards to the success target.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action fuer Prozesse.
 */
public class ProzessAction extends SecureAction {
    
    
    
    /** 
     * Anzeigen.
     */
    public ActionForward anzeigen(
        ActionMapping mapping, 
        ActionForm form,
        HttpServletRequest request, 
        HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException
    {
        // No request data is read and no session state is changed before forwarding.
        return forwardSuccess(mapping);
    }
}
