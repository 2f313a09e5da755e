package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action-Klasse zum Umschalten der Adresse im Partner Lese / Ändernformular.
 */
public class PartnerAdressWechselAction
    extends SecureAction {


    /**
     * Schaltet die aktuell angezeigte Partneradresse zwischen den Typen "ST" und "RE" um.
     * 
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request (if any).
     * @param request The HTTP request we are processing.
     * @param response The HTTP response we are creating.
     */
    public ActionForward adressWechsel(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        // The session attribute must be set before this action runs. If it is missing, equals()
        // throws NullPointerException.
        HttpSession session = request.getSession();
        String aktuellerAdressTyp = 
            (String) session.getAttribute("aktuelle_partner_adresse");
        // "ST" switches to "RE". Every other value, not only "RE", switches to "ST", so the value
        // always ends up as one of the two.
        if (aktuellerAdressTyp.equals("ST")) {
            aktuellerAdressTyp = "RE";
        } else {
            aktuellerAdressTyp = "ST";
        }
        session.setAttribute("aktuelle_partner_adresse", 
            aktuellerAdressTyp);
        return forwardSuccess(mapping);
    }


}
