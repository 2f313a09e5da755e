package com.torvatec.clsanw.strutsbasis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.security.servlet.LoginHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action für das AbmeldeOCS-Modul
 */

public class OCSAbmeldeAction extends SecureOCSAction
{
    /**
     * Meldet den Benutzer ab und leitet auf das Forward "success" weiter.
     */
    public ActionForward securePerform(ActionMapping mapping, ActionForm form,
                                       HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException, ClsAnwException
    {
        LoginHandler.logout(request,response);
        return forwardSuccess(mapping);
    }


    /**
     * Lässt keine Anmeldung zu.
     * @param wwid die vom OCS übergebene User-ID
     */
    public boolean login(String wwid) throws ClsAnwException
    {
        return false;
    }

    /**
     * Lädt keine Benutzerdaten.
     */
    public void loadUserData(HttpServletRequest request, HttpServletResponse response, String wwid)
    {
    }

}
