/*
 * Drives the submission history search through the session. anzeigen sets the active tab, loads
 * the partners for the user from getBenutzer(request) into the session, then clears earlier
 * results and empties the form. suchen converts the entered number, partner, date range and amount
 * range into a criteria map, leaving out fields that are blank or hold a neutral value. It then
 * queries the submission history over one connection and stores the sorted hits under
 * sucherergebnis. reset removes only the stored form.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungHistoDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.HistorieEinreichungenSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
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

public class HistorieEinreichungenSucheAction extends SuchenAction {

  @Override
  public ActionForward anzeigen(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();

    //  aktiven Reiter auf "Histo Einreichungen" setzen
    session.setAttribute("aktiver_reiter", "reiter_hist_einreichungen");

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // The partner list depends on the user taken from the request, so it is fetched again on
      // each anzeigen and kept sorted under alle_partner.
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
      Map kriterienMap = new HashMap();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // The caller sees only a ClsAnwException with the text SQLException; the stack trace goes to
      // standard error.
      throw new ClsAnwException("SQLException");
    } finally {
      if (conn != null) {
        try {
          // Close errors are ignored so they cannot mask the return value or the exception above.
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }

    //Suchergebnis soll als erstes leer sein
    session.removeAttribute("sucherergebnis");
    session.removeAttribute("suchergebnis_teilliste");
    // Dropping the stored form together with the setter calls below makes the page open empty.
    session.removeAttribute("historieEinreichungenSucheForm");

    HistorieEinreichungenSucheForm currentForm =
      (HistorieEinreichungenSucheForm) form;
    currentForm.setPartnerIdAuswahl(null);
    currentForm.setPartnerIdEingabe(null);
    currentForm.setBetragVon(null);
    currentForm.setBetragBis(null);
    currentForm.setDatumVon(null);
    currentForm.setDatumBis(null);

    return forwardSuccess(mapping);
  }

  @Override
  public void entferneAktuelleEntitaet(HttpServletRequest request) {
    HttpSession session = request.getSession();
  }

  @Override
  public ActionForward suchen(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();
    // Löschen der Sortierkriterien.
    session.removeAttribute("sortier_parameter");
    session.removeAttribute("sortier_richtung");

    HistorieEinreichungenSucheForm currentForm =
      (HistorieEinreichungenSucheForm) form;

    String nummer = currentForm.getNummer();

    // The partner number can come from free text or from the drop-down; the two are checked
    // separately, so filling both adds two criteria.
    String partnernummerEingabe = currentForm.getPartnerIdEingabe();
    String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();

    String von = currentForm.getDatumVon();
    String bis = currentForm.getDatumBis();

    String betragVon = currentForm.getBetragVon();
    String betragBis = currentForm.getBetragBis();

    Timestamp datumVon = null;
    Timestamp datumBis = null;

    Double betragVonDouble = null;
    Double betragBisDouble = null;

    //Zuweisung der Daten in richtigem Format
    if (betragVon != null && !betragVon.equals("")) {
      // Amounts are read with German number rules; a blank field stays null and adds no criterion.
      betragVonDouble =
        new Double(Formatter.stringToDouble(betragVon, Locale.GERMAN));
    }
    if (betragBis != null && !betragBis.equals("")) {
      betragBisDouble =
        new Double(Formatter.stringToDouble(betragBis, Locale.GERMAN));
    }
    if (von != null && !von.equals("")) {
      datumVon = Formatter.stringToTimestamp(von);
    }
    if (bis != null && !bis.equals("")) {
      datumBis = Formatter.stringToTimestamp(bis);
    }

    Map kriterien = new HashMap();

    if (nummer != null && !nummer.equals("")) {
      // The submission number must be an integer string; other non-blank text throws
      // NumberFormatException, while "42" becomes Long 42.
      kriterien.put("id", new Long(nummer));
    }

    if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {
      kriterien.put("partnernummer_eingabe", partnernummerEingabe);
    }
    //Auswahl aus der DropDownList, siehe anzeigen()
    if (partnernummerAuswahl != null
      && !partnernummerAuswahl.equals("")
      && !partnernummerAuswahl.equals("0")) {
      // The drop-down value "0" is treated like no choice, so the search covers all partners
      // instead of partner 0.
      kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
    }

    // Only non-null dates get a key, so an empty von field leaves the range open at the start.
    if (datumVon != null && !datumVon.equals("")) {
      kriterien.put("datum_von", datumVon);
    }

    if (datumBis != null && !datumBis.equals("")) {
      kriterien.put("datum_bis", datumBis);
    }

    // An amount that parses to 0.0 is dropped like a blank one: von 0 with bis 500 yields only
    // betrag_bis.
    if (betragVonDouble != null && betragVonDouble.doubleValue() != 0.0) {
      kriterien.put("betrag_von", betragVonDouble);
    }
    if (betragBisDouble != null && betragBisDouble.doubleValue() != 0.0) {
      kriterien.put("betrag_bis", betragBisDouble);
    }

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();

      //Einreichung-Historie suchen
      VOList einreichungHisto =
        EinreichungHistoDAO.sucheHisto(conn, kriterien);

      // The list is stored before the size check, so a search without hits replaces the previous
      // hits with an empty list.
      session.setAttribute(
        "sucherergebnis",
        einreichungHisto.getSortedList());

      if (einreichungHisto.size() == 0) {
        // No hits still forwards to success, with a warning added to the request.
        createWarnText(request, "warn.suche.kein_ergebnis");
      }
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }
    return forwardSuccess(mapping);
  }

  /*
   * Entfernt das Suchformular aus der Session.
   */
  public ActionForward reset(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();

    // Results and the active tab stay in the session; only the stored form is removed.
    session.removeAttribute("historieEinreichungenSucheForm");

    return forwardSuccess(mapping);
  }
}
