package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountArtDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.OpenAccountSucheForm;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Search action for open accounts. It keeps its select lists, the last result and the current
 * criteria in the HTTP session between requests.
 */
public class OpenAccountSucheAction
extends SuchenAction
{
	
/**
 * Ermöglicht die Eingabe von Suchkriterien
 *
 * @param mapping The ActionMapping used to select this instance.
 * @param form The optional ActionForm bean for this request (if any).
 * @param request The HTTP request we are processing.
 * @param response The HTTP response we are creating.
 */

@Override
public ActionForward anzeigen(ActionMapping mapping,
                              ActionForm    form,
                              HttpServletRequest    request,
                              HttpServletResponse   response)
    throws ServletException, IOException, ClsAnwException
{
	HttpSession session = request.getSession();
  // Aktiven Reiter setzen
  session.setAttribute("aktiver_reiter", "reiter_openaccount");  
  
  // Open Account Form Bean loeschen
  session.removeAttribute("openaccountForm");
  
  // Pruefen, ob Suchliste vorhanden
  if (session.getAttribute("alle_open_account") == null) {

    // The connection is opened only to load the select lists and is always closed in the finally
    // block below.
    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // ==================================================
      // Suchliste Partner ermitteln und zur Session hinzufuegen
      // Nur gueltige Partner und fuer den angemeldeten Benutzer zuständige Partner
      // ==================================================
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
      // ==================================================
      // Suchliste Open-Account-Art ermitteln und zur Session hinzufuegen
      // ==================================================
      VOList alleOpenaccountArt = OpenAccountArtDAO.sucheAlleOpenAccountArt(conn);
      // suchen() reads this list back to resolve the selected type ID and loads it itself if it is
      // missing from the session.
      session.setAttribute("alle_open_account_art", alleOpenaccountArt.getSortedList());
    }
    catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // Callers see only the message "SQLException". The SQL cause is printed to stderr and is not
      // attached to the new exception.
      throw new ClsAnwException("SQLException");
    }
    finally {
      // Verbindung zur Datenbank schliessen
      if (conn != null) {
        // Close failures are swallowed so they cannot replace the result or an exception already
        // thrown.
        try {
          conn.close();
        }
        catch (Exception ignore) { }
      }
    }
  }
  // Sucherergebnis aus Session loeschen
  session.removeAttribute("sucherergebnis");
  // Sucherergebnis Teilliste aus Session loeschen
  session.removeAttribute("suchergebnis_teilliste");
  // Aktueller Open Account aus Session loeschen
  session.removeAttribute("aktueller_openaccount");  
  // Formular zuruecksetzen
  OpenAccountSucheForm currentForm = (OpenAccountSucheForm) form;
  // These values are the "no criterion" forms that suchen() skips: null strings, type ID 0. Only
  // "current entries only" starts switched on.
  currentForm.setPartnerIdEingabe(null);
  currentForm.setPartnerIdAuswahl(null);
  currentForm.setArtId(0L);
  currentForm.setBetragVon(null);
  currentForm.setBetragBis(null);
  currentForm.setDatumVon(null);
  currentForm.setDatumBis(null);
  currentForm.setAktuelle(true);               
  return forwardSuccess(mapping);
      
}

/**
 * @see SuchenAction#entferneAktuelleEntitaet(HttpServletRequest)
 */
                                  
@Override
public void entferneAktuelleEntitaet(HttpServletRequest request)
{
  request.getSession();
}

/**
 * Hauptmethode der Suchfunktion
 *
 * @param mapping The ActionMapping used to select this instance.
 * @param form The optional ActionForm bean for this request (if any).
 * @param request The HTTP request we are processing.
 * @param response The HTTP response we are creating.
 */

@Override
public ActionForward suchen(ActionMapping mapping,
                                 ActionForm    form,
                                 HttpServletRequest    request,
                                 HttpServletResponse   response)
    throws ServletException, IOException, ClsAnwException
{
  HttpSession session = request.getSession();
  // Sortier-Parameter und -Richtung aus Session loeschen
  session.removeAttribute("sortier_parameter");
  // The previous sort settings are dropped so they do not carry over to the new result.
  session.removeAttribute("sortier_richtung");      

  // Suchkriterien aus Formular holen
  OpenAccountSucheForm currentForm = (OpenAccountSucheForm) form;
  String id                        = currentForm.getId();
  String partnernummerEingabe      = currentForm.getPartnerIdEingabe();
  String partnernummerAuswahl      = currentForm.getPartnerIdAuswahl();
  long   artId                     = currentForm.getArtId();
  String betragVon                 = currentForm.getBetragVon();
  String betragBis                 = currentForm.getBetragBis();
  String datumVon                  = currentForm.getDatumVon();
  String datumBis                  = currentForm.getDatumBis();
  Boolean nurAktuelle              = new Boolean(currentForm.isAktuelle());           
  String freigabeAuswahl           = currentForm.getFreigabeAuswahl();
  // Double-Umwandlung
  Double betragVonDouble = null;
  Double betragBisDouble = null;          
  // An empty field means no amount bound. A value is parsed with Locale.GERMAN.
  if ((betragVon != null) && !betragVon.equals("")) {
    betragVonDouble = new Double(Formatter.stringToDouble(betragVon, Locale.GERMAN));
  }   
  if ((betragBis != null) && !betragBis.equals("")) {
    betragBisDouble = new Double(Formatter.stringToDouble(betragBis, Locale.GERMAN));
  }   
  // Datumkonvertierung
  Date laufzeitEndeVonDatum = null;
  Date laufzeitEndeBisDatum = null;
  if ((datumVon != null) && !datumVon.equals("")) {
    laufzeitEndeVonDatum = Formatter.stringToDate(datumVon);
  }      
  if ((datumBis != null) && !datumBis.equals("")) {
    laufzeitEndeBisDatum = Formatter.stringToDate(datumBis);
  }      
  // Map mit ggf. belegten Suchkriterien fuellen
  Map kriterien = new HashMap();
  // Angemeldeter Benutzer
  kriterien.put("benutzer", getBenutzer(request));
  // A non-numeric ID makes new Long throw NumberFormatException, which is not caught here.
  if ((id != null) && !id.equals("")) {
    kriterien.put("id", new Long(id));
  }  
  if ((partnernummerEingabe != null) && !partnernummerEingabe.equals("")) {
    kriterien.put("partnernummer_eingabe", partnernummerEingabe);  
  }  
  // "0" is the "no selection" value of the select list, so it adds no criterion.
  if ((partnernummerAuswahl != null) && !partnernummerAuswahl.equals("") && !partnernummerAuswahl.equals("0")) {
    kriterien.put("partnernummer_auswahl", partnernummerAuswahl);  
  }  
  if (artId != 0) {
    VOList alleOpenAccountArten = (VOList) session.getAttribute("alle_open_account_art");
    // If "alle_open_account_art" is not in the session, the list is loaded from the database.
    if (alleOpenAccountArten == null) {
      Connection artConn = null;
      try {
        artConn = DBConnection.getInstance().getConnection();
        alleOpenAccountArten = OpenAccountArtDAO.sucheAlleOpenAccountArt(artConn);
        session.setAttribute("alle_open_account_art", alleOpenAccountArten.getSortedList());
      }
      catch (SQLException sqlException) {
        sqlException.printStackTrace();
        throw new ClsAnwException("SQLException");
      }
      finally {
        CommonDAO.close(artConn);
      }
    }
    OpenAccountArtVO openaccountart = (OpenAccountArtVO) alleOpenAccountArten.findByPrimaryKey(new Long(artId));
    kriterien.put("openaccount_artid_auswahl", openaccountart);  
  }  
  // An amount of 0 counts as no bound. A lower bound of 0 searches the same as an empty field.
  if ((betragVonDouble != null) && (betragVonDouble.doubleValue() != 0) ) {
    kriterien.put("betrag_von", betragVonDouble);  
  }  
  if ((betragBisDouble != null) && (betragBisDouble.doubleValue() != 0) ) {
    kriterien.put("betrag_bis", betragBisDouble);  
  }  
  if (laufzeitEndeVonDatum != null) {
    kriterien.put("gueltigkeit_von", laufzeitEndeVonDatum);  
  }  
  if (laufzeitEndeBisDatum != null) {
    kriterien.put("gueltigkeit_bis", laufzeitEndeBisDatum);  
  }    
  // Only true adds the filter. When unchecked, current entries are not filtered on at all.
  if (nurAktuelle.booleanValue()) {
    kriterien.put("nur_aktuelle", nurAktuelle);  
  }  
  // "0" again stands for "no selection".
  if ((freigabeAuswahl != null) && !freigabeAuswahl.equals("") && !freigabeAuswahl.equals("0")) {
    kriterien.put("freigabe_auswahl", freigabeAuswahl);  
  }  

  // Abfrage an Datenbank absenden  
  Connection conn = null;
  try {
    conn = DBConnection.getInstance().getConnection();
    // Suchergebnis ermitteln 
    VOList openaccount = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);
    // Suchergebnis in Session ablegen
    session.setAttribute("sucherergebnis", openaccount.getSortedList());
    // Nach Suche pruefen, ob Treffer erzielt wurde
    if (openaccount.size() == 0) {
      // kein Treffer
      // Suche war nicht erfolgreich, entsprechende Warnung ausgeben
      createWarnText(request, "warn.suche.kein_ergebnis");
    }
    // A single hit skips the result list and opens the read page directly. The finally block still
    // closes the connection on this return.
    if (openaccount.size() == 1) {
      // nur ein Treffer
      OpenAccountVO aktuellerOpenAccount = (OpenAccountVO) openaccount.get(0);
      // nur ein Treffer => zur Lesen-Seite weiterleiten
      ActionForward lesenForward = new ActionForward();
      // The "lesen" forward must be defined in the mapping, otherwise findForward returns null
      // here.
      lesenForward.setPath(mapping.findForward("lesen").getPath() + "?id=" + aktuellerOpenAccount.getId());
      return lesenForward;
    }
  }
  catch (SQLException sqlException) {
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
  }    
finally {
    // Verbindung zur Datenbank schliessen
    if (conn != null) {
        try {
            conn.close();
        }
        catch (Exception ignore) {
        }
    }
}
// Reached for zero hits, with the warning set above, and for two or more hits.
return forwardSuccess(mapping);
}

/**
 * Löscht alle aktuellen Suchparameter
 *
 * @param mapping The ActionMapping used to select this instance.
 * @param form The optional ActionForm bean for this request (if any).
 * @param request The HTTP request we are processing.
 * @param response The HTTP response we are creating.
 */
public ActionForward reset(ActionMapping mapping,
                              ActionForm    form,
                              HttpServletRequest    request,
                              HttpServletResponse   response)
    throws ServletException, IOException, ClsAnwException
{
  HttpSession session = request.getSession();
  // Removing the form bean from the session discards all criteria entered so far.
  session.removeAttribute("openaccountSucheForm");
  return forwardSuccess(mapping);
}

}
