/*
 * Rereads the account balances through SSTKontostandBPO. It then chooses the response by whether a
 * user is logged in. With a user, it forwards to the success page. Without one, which the existing
 * comments describe as a scheduled call, it returns null.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.bpo.sst.SSTKontostandBPO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Liest die vorhandenen Kontostände neu ein.
 *
 */
public class KontostandImportAction extends BaseAction {

	/**
	 * @see com.torvatec.clsanw.strutsbasis.action.BaseAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		//Einlesen der Kontostände durchführen
		SSTKontostandBPO bpo = new SSTKontostandBPO();
		// The import runs before the user check, so it happens for scheduled and interactive calls
		// alike; if doImport throws, no forward is returned at all.
		bpo.doImport();

		//page nur forwarden, wenn ein Benutzer angemeldet ist;
		//ohne Benutzer (automatischer Aufruf) wird null zurückgegeben.
		String userid = LoginHandler.getUserid(request);
		Logging.getInstance().log("---- KontostandImportAction userid = " + userid);
		if (userid == null) {
			Logging.getInstance().log("---- KontostandImportAction userid = null - it is an automatic scheduled call - so forward to null ");
			// Returning null from a Struts action means no forward is followed, so nothing is
			// rendered for the automatic caller.
			return null;
		}
			
		return forwardSuccess(mapping);
	}
}
