/*
 * Runs the rate reconciliation through KursAbgleichBPO on every call, then chooses the response
 * depending on whether LoginHandler finds a logged-in user id.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.bpo.zkdb.KursAbgleichBPO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class KursAbgleichAction extends BaseAction {

	/*
	 * Führt den Kursabgleich durch; ohne angemeldeten Benutzer (automatischer Aufruf) wird null zurückgegeben
	 */
	@Override
	public ActionForward doPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException, ClsAnwException {
			// The reconciliation runs before the user check, so it runs both for interactive and
			// for scheduled calls.
			new KursAbgleichBPO().doAbgleich();
			String userid = LoginHandler.getUserid(request);
			Logging.getInstance().log("---- KursAbgleichAction userid = " + userid);
			if (userid == null) {
				Logging.getInstance().log("---- KursAbgleichAction userid = null - it is an automatic scheduled call - so forward to null ");
				// A null forward tells Struts to render no page, so a call without a logged-in
				// user gets no view.
				return null;	
			} 
			// Interactive calls with a logged-in user go to the success forward.
			return forwardSuccess(mapping);

	}

}
