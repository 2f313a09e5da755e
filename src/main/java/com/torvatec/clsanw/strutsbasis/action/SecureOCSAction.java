package com.torvatec.clsanw.strutsbasis.action;

import com.torvatec.clsanw.strutsbasis.Constants;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.security.servlet.LoginHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Diese Klasse übernimmt die notwendigen OCS Prüfungen für die Action
 */

public abstract class SecureOCSAction extends BaseAction
{

    /**
     * Führt die Anmelde-Aktivitäten vor der securePerform-Methode der abgeleiteten
     * Klassen durch.<br>
     * Ist noch kein User in der Session, wird die User-ID über das OCS ermittelt und
     * per login(...) geprüft. Ist die Prüfung erfolgreich, werden die Benutzerdaten
     * geladen. Konnte keine User-ID ermittelt werden, wird der Test-User gesetzt.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response)
            throws java.io.IOException, javax.servlet.ServletException, ClsAnwException
    {
        HttpSession session = request.getSession();
        String direct = request.getParameter("direct");
        if (session.getAttribute(Constants.VALID_SESSION) == null)
        {
            session.setAttribute(Constants.VALID_SESSION, new java.util.Date());
            if (direct == null)
                return forwardStart();
        }

        Logging.getInstance().log("- USER: " + session.getAttribute(Constants.SESSION_USERID));

        // Init-Parameter "ocs" wird gelesen, aber nicht weiter ausgewertet
        boolean ocsValue = false;
        try
        {
            ocsValue = new Boolean(this.getServlet().getServletConfig().getInitParameter("ocs")).booleanValue();
        }
        catch (Throwable ignore)
        {
            ocsValue = false;
        }

        if (session.getAttribute(Constants.SESSION_USERID) == null)
        {
            Logging.getInstance().log("- OCS-Prüfung");
            try
            {
                String userid = LoginHandler.getUserid(request);
                if (userid != null)
                    userid = userid.toUpperCase();
                Logging.getInstance().log("-- UserID: " + userid);

                if (! login(userid) )
                {
                    LoginHandler.logout(request,response);
                    return forwardDenied();
                }

                session.setAttribute(Constants.SESSION_USERID, userid);
                loadUserData(request, response, userid);

            }
            catch (java.io.IOException e)
            {
                e.printStackTrace();
                return forwardDenied();
            }

            // Kein User ermittelt: Test-User setzen
            if (session.getAttribute(Constants.SESSION_USERID) == null)
            {
                session.setAttribute(Constants.SESSION_USERID, Constants.TEST_USER_ID);
                loadUserData(request, response, Constants.TEST_USER_ID);
            }
        }
        return securePerform(mapping, form, request, response);
    }

    /**
     * Führt jegliche erforderlichen genauen Aktivitäten in der Action aus.<br>
     * <b>Achtung:</b> Es wird empfohlen bei der Funktionalitätsprüfung darauf zu achten dass alle notwendigen Prüfungen
     * (evtl.) vorgenommen werden.
     */
    public abstract ActionForward securePerform(ActionMapping mapping, ActionForm form,
                                                HttpServletRequest request, HttpServletResponse response)
            throws javax.servlet.ServletException, java.io.IOException, ClsAnwException;

    /**
     * Die Funktion prüft die vom OCS übergebene User-ID auf ihre Berechtigung
     * @param wwid die vom OCS übergebene User-ID
     */
    public abstract boolean login(String wwid) throws ClsAnwException;

    /**
     * Laden von applikationsspezifischen Benutzerdaten (Rolle o.ä.) aufgrund der per OCS
     * abgefragten User-ID
     */
    public abstract void loadUserData(HttpServletRequest request, HttpServletResponse response, String wwid) throws ClsAnwException;
}
