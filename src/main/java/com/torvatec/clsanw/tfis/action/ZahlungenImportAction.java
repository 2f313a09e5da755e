/*
 * Runs the payment import through SSTZahlungenBPO, passing the request locale, the Struts message
 * resources and the request URL. The import runs before any user check, so it also runs for calls
 * without a login. Afterwards the logged-in user id decides the result: with a user the success
 * forward is shown, and without one null is returned, which tells Struts that no forward follows.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.bpo.sst.SSTZahlungenBPO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 *  Action-Klasse zum Importieren von Zahlungen
 */

public class ZahlungenImportAction extends BaseAction
{
   @Override
   public ActionForward doPerform(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
        throws IOException,ServletException,ClsAnwException
   {
      Locale locale = getLocale(request);
      MessageResources messages = getResources();

      String url = getURL(request);

      SSTZahlungenBPO bpo = new SSTZahlungenBPO();
      bpo.doImport(locale,messages,url);
      
      String userid  = LoginHandler.getUserid(request);
      Logging.getInstance().log("---- ZahlungenImportAction userid = "+userid);

      // The user id is logged before the branch, so scheduled runs appear in the log as userid =
      // null.
      if (userid != null)
      return forwardSuccess(mapping);
      else {   // kein Benutzer: automatischer Aufruf durch den Scheduler
      Logging.getInstance().log("---- ZahlungenImportAction userid = null - it is an automatic scheduled call - so forward to null ");
      return null;
      }
          
   }  
}
