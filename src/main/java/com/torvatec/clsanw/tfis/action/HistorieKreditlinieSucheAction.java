/*
 * Handles the credit line history search screen in the same steps as the guarantee search, but
 * queries SicherungsmethodenHistoDAO. anzeigen sets the active tab, loads the partners for the
 * user from getBenutzer(request), clears earlier results and the stored form, and nulls the form
 * fields. suchen lets the static helper of HistorieSicherungsmethodenSucheAction build the
 * criteria, adds the history type key and stores the sorted hits under sucherergebnis. reset
 * removes only the stored form.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodenHistoDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.HistorieKreditlinieSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HistorieKreditlinieSucheAction extends SuchenAction {

  @Override
  public ActionForward anzeigen(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();

    //  aktiven Reiter auf "Histo Kreditlinie" setzen
    session.setAttribute("aktiver_reiter", "reiter_hist_kreditlinie");

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // The partners are fetched on each request for the current user and stored sorted for the
      // page.
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
      new HashMap();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // Only a ClsAnwException with the text SQLException reaches the caller.
      throw new ClsAnwException("SQLException");
    } finally {
      if (conn != null) {
        try {
          // Close errors are swallowed so they cannot replace the result or the exception above.
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }

    //Suchergebnis soll als erstes leer sein
    session.removeAttribute("sucherergebnis");
    session.removeAttribute("suchergebnis_teilliste");
    // This is reached only after a successful partner lookup; if the lookup fails, the old results
    // and form remain.
    session.removeAttribute("historieKreditlinieSucheForm");

    HistorieKreditlinieSucheForm currentForm =
      (HistorieKreditlinieSucheForm) form;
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
    // Sort settings are removed so an earlier ordering does not carry over.
    session.removeAttribute("sortier_richtung");

    HistorieKreditlinieSucheForm currentForm =
      (HistorieKreditlinieSucheForm) form;

    // The form values are passed unchanged, so blank handling and parsing are left to the helper.
    Map kriterien = HistorieSicherungsmethodenSucheAction.sicherungsKriterien(currentForm.getId(),
        currentForm.getPartnerIdEingabe(), currentForm.getPartnerIdAuswahl(), currentForm.getDatumVon(),
        currentForm.getDatumBis(), currentForm.getBetragVon(), currentForm.getBetragBis());

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // Typ 4: die Historie der Kreditlinien, wie in der Suche der Sicherungsmethoden-Historie
      kriterien.put(SicherungsmethodenHistoDAO.KRITERIUM_HISTO_TYP, "4");
      VOList kreditlinieHisto = SicherungsmethodenHistoDAO.sucheHisto(conn, kriterien);
      // The list is stored before the size check, so an empty result still replaces earlier hits.
      session.setAttribute("sucherergebnis", kreditlinieHisto.getSortedList());
      if (kreditlinieHisto.size() == 0) {
        // An empty result is not an error; the forward stays success and a warning is added.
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

    session.removeAttribute("historieKreditlinieSucheForm");

    return forwardSuccess(mapping);
  }
}
