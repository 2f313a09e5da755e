/*
 * Handles the account balance history search, with the session holding results, the partner list
 * and the selected entry between calls. anzeigen loads the partners for the user from
 * getBenutzer(request), clears results, the selected history entry and the stored form, and
 * empties the partner and date fields. suchen builds criteria from the two partner inputs and the
 * date range only, queries the balance history over one connection and stores the sorted hits.
 * entferneAktuelleEntitaet clears the same selected entry that anzeigen removes.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.KontostandHistoDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.HistorieKontostaendeSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HistorieKontostaendeSucheAction extends SuchenAction {

  @Override
  public ActionForward anzeigen(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();

    //  aktiven Reiter auf "Histo Kontostände" setzen
    session.setAttribute("aktiver_reiter", "reiter_hist_kontostaende");

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // The partners are fetched on each request for the current user and stored sorted under
      // alle_partner for the drop-down.
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // The caller gets only a ClsAnwException with the text SQLException.
      throw new ClsAnwException("SQLException");
    } finally {
      if (conn != null) {
        try {
          // Close errors are swallowed so they cannot replace the result or the exception.
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }

    //Suchergebnis soll als erstes leer sein
    session.removeAttribute("sucherergebnis");
    session.removeAttribute("suchergebnis_teilliste");
    // The selected balance history entry is cleared too, so no entry from an earlier visit remains
    // selected.
    session.removeAttribute("aktuelle_historie_kontostaende");
    session.removeAttribute("historieKontostaendeSucheForm");

    HistorieKontostaendeSucheForm currentForm =
      (HistorieKontostaendeSucheForm) form;
    // This form has no amount fields, so only the partner and date inputs are reset.
    currentForm.setPartnerIdAuswahl(null);
    currentForm.setPartnerIdEingabe(null);
    currentForm.setDatumVon(null);
    currentForm.setDatumBis(null);

    return forwardSuccess(mapping);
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
    // Sort settings are removed so an earlier ordering is not applied to the new result.
    session.removeAttribute("sortier_richtung");

    HistorieKontostaendeSucheForm currentForm =
      (HistorieKontostaendeSucheForm) form;

    String partnernummerEingabe = currentForm.getPartnerIdEingabe();
    // Both partner sources are checked separately, so filling the text field and also picking a
    // partner adds two criteria.
    String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();

    String von = currentForm.getDatumVon();
    String bis = currentForm.getDatumBis();

    Timestamp datumVon = null;
    Timestamp datumBis = null;

    //Zuweisung der Daten in richtigem Format

    if (von != null && !von.equals("")) {
      // A blank date field stays null and adds no key, leaving that end of the range open.
      datumVon = Formatter.stringToTimestamp(von);
    }
    if (bis != null && !bis.equals("")) {
      datumBis = Formatter.stringToTimestamp(bis);
    }

    Map kriterien = new HashMap();

    if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {
      kriterien.put("partnernummer_eingabe", partnernummerEingabe);
    }
    //Auswahl aus der DropDownList, siehe anzeigen()
    if (partnernummerAuswahl != null
      && !partnernummerAuswahl.equals("")
      && !partnernummerAuswahl.equals("0")) {
      // The drop-down value "0" counts as no choice, so the search covers all partners rather than
      // partner 0.
      kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
    }

    if (datumVon != null && !datumVon.equals("")) {
      kriterien.put("datum_von", datumVon);
    }

    if (datumBis != null && !datumBis.equals("")) {
      kriterien.put("datum_bis", datumBis);
    }

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();

      //Kontostand-Historie suchen
      VOList KontostandHisto =
        KontostandHistoDAO.sucheHisto(conn, kriterien);
      // The list is stored before the size check, so a search with no hits replaces the previous
      // hits with an empty list.
      session.setAttribute(
        "sucherergebnis",
        KontostandHisto.getSortedList());

      if (KontostandHisto.size() == 0) {
        // No hits still forwards to success, with a warning on the request.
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

  @Override
  public void entferneAktuelleEntitaet(HttpServletRequest request) {
    HttpSession session = request.getSession();
    // Only the selected entry is removed; the result list and the form stay.
    session.removeAttribute("aktuelle_historie_kontostaende");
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

    // Results and the selected entry stay; only the stored form goes.
    session.removeAttribute("historieKontostaendeSucheForm");

    return forwardSuccess(mapping);
  }
}
