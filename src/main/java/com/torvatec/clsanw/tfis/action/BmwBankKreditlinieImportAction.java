/*
 * Starts the credit-line import from PORTFolio, then chooses the response by whether a user is
 * logged in. The locale, message resources and request URL are passed to
 * SSTKreditlinienBPO.doImportPORTFolio before any login check, so the import also runs for calls
 * without a user. With no userid the action returns null and Struts forwards nowhere; otherwise it
 * forwards to "success".
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.bpo.sst.SSTKreditlinienBPO;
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
 * Startet den Import der Kreditlinien aus PORTFolio.
 * Ohne angemeldeten Benutzer (automatischer Aufruf) wird nicht weitergeleitet.
 *
 */
public class BmwBankKreditlinieImportAction extends BaseAction
{
  //______________________________________________________________________________________________________

  public ActionForward doPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
      throws ServletException, IOException, ClsAnwException
  {
    Locale locale = getLocale(request);
    MessageResources messages = getResources();
    // The URL of the current request goes to the import along with the locale and the message
    // resources.
    String url = getURL(request);

    SSTKreditlinienBPO bpo = new SSTKreditlinienBPO();
    // The import runs within this request before the response is chosen. A ClsAnwException it
    // throws ends the action before anything is logged.
    bpo.doImportPORTFolio(locale,messages,url);

    String userid = LoginHandler.getUserid(request);
    Logging.getInstance().log("---- BmwBankKreditlinieImportAction userid = "+userid);
    // The log text treats a null userid as an automatic scheduled call, which gets no forward.
    if(userid == null)
    {
      Logging.getInstance().log("---- BmwBankKreditlinieImportAction userid = null - it is an automatic scheduled call - so forward to null ");
      return null;
    }
    else
      return forwardSuccess(mapping);
  }
  //____________________________________________________________________________________________________
}
