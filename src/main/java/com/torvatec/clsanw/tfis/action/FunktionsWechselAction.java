/*
 * Switches the menu function by forwarding to the mapping forward whose name is the selected
 * function number.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.form.FunktionForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Kontrolleraktion f?r Funktionswechsel ?ber Men?.
 * Weitere Angaben bei der Superklasse SecureAction.
 */

public class FunktionsWechselAction extends SecureAction {

	public ActionForward wechseln(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		int funktion = ((FunktionForm)form).getFunktion();
		// The number becomes the forward name, e.g. 3 looks up "3"; if no forward has that name,
		// Struts returns null.
		return mapping.findForward(new Integer(funktion).toString());
	} 
}
