/*
 * Runs the Haendlerstamm import through SSTHaendlerstammBPO and then chooses the response. A
 * request without a logged-in user id is logged as a scheduled call and gets null, so no page is
 * forwarded; any other caller gets the success forward.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.bpo.sst.SSTHaendlerstammBPO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HaendlerstammImportAction extends BaseAction
{
	public ActionForward doPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, ClsAnwException
		{
			SSTHaendlerstammBPO bpo = new SSTHaendlerstammBPO();
			
			// The import runs before the user check, so calls without a user id also import.
			bpo.doImport();

			String userid = LoginHandler.getUserid(request);
			Logging.getInstance().log("---- HaendlerstammImportAction userid = " + userid);
			if (userid == null)
			{
				Logging.getInstance().log("---- HaendlerstammImportAction userid = null - it is an automatic scheduled call - so forward to null " );
				// A null forward tells Struts the response is finished, so no view is rendered.
				return null;
			}
			
			return forwardSuccess(mapping);
		}
}
