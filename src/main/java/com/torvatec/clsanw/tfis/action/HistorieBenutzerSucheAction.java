/*
 * Serves the user history search screen, with session attributes as the only state shared between
 * its steps. anzeigen marks the user history tab as active, loads all roles into the session, then
 * clears earlier results and empties the form. suchen turns the filled-in form fields into a
 * criteria map, keeping only fields that carry a value, queries the user history over one
 * connection and stores the sorted hits under sucherergebnis. reset drops only the stored form.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerHistoDAO;
import com.torvatec.clsanw.tfis.dao.RolleDAO;
import com.torvatec.clsanw.tfis.form.HistorieBenutzerSucheForm;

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

public class HistorieBenutzerSucheAction extends SuchenAction {

  @Override
  public ActionForward anzeigen(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();

    //  aktiven Reiter auf "Histo User" setzen
    session.setAttribute("aktiver_reiter", "reiter_hist_benutzer");

    Connection conn = null;
    try {
      // The role lookup runs before the session is cleaned up, so if it fails, the previous
      // results and form stay in place because the clearing steps below are never reached.
      conn = DBConnection.getInstance().getConnection();
      VOList alleRollen = RolleDAO.sucheAlleRollen(conn).getSortedList();
      session.setAttribute("alle_rollen", alleRollen);

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // The stack trace is printed, and the caller gets a ClsAnwException whose only content is
      // the text SQLException.
      throw new ClsAnwException("SQLException");
    } finally {
      if (conn != null) {
        try {
          // Errors while closing are swallowed so they cannot replace the normal return or the
          // ClsAnwException already on its way out.
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }

    //Suchergebnis soll als erstes leer sein
    session.removeAttribute("sucherergebnis");
    session.removeAttribute("suchergebnis_teilliste");
    // Removing the stored form and nulling the fields of the passed-in instance below together
    // make the page open with empty inputs.
    session.removeAttribute("historieBenutzerSucheForm");

    HistorieBenutzerSucheForm currentForm = (HistorieBenutzerSucheForm) form;
    currentForm.setQnummer(null);
    currentForm.setNachName(null);
    currentForm.setVorName(null);
    currentForm.setRolleId(null);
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

    HistorieBenutzerSucheForm currentForm = (HistorieBenutzerSucheForm) form;

    String qnummer = currentForm.getQnummer();
    String von = currentForm.getDatumVon();
    String bis = currentForm.getDatumBis();
    String rollenid = currentForm.getRolleId();
    // rolleId must hold an integer string; null, empty or non-numeric text throws
    // NumberFormatException before any criteria exist. The parsed value only serves the 0 test
    // below, while the original string goes into the map.
    int irollenid = Integer.parseInt(rollenid);
    String nachName = currentForm.getNachName();
    String vorName = currentForm.getVorName();

    Timestamp datumVon = null;
    Timestamp datumBis = null;

    //Zuweisung der Daten in richtigem Format
    if (von != null && !von.equals("")) {
      datumVon = Formatter.stringToTimestamp(von);
    }
    if (bis != null && !bis.equals("")) {
      datumBis = Formatter.stringToTimestamp(bis);
    }

    // A key is added only for a field that carries a value, so an untouched form with role 0
    // passes an empty map to the query.
    Map kriterien = new HashMap();
    if (datumVon != null && !datumVon.equals("")) {
      kriterien.put("datum_von", datumVon);
    }
    if (datumBis != null && !datumBis.equals("")) {
      kriterien.put("datum_bis", datumBis);
    }
    if (irollenid != 0) { //wenn Rolle nicht ALLE ist: Suchen ...sonst nicht
      kriterien.put("rolleid", rollenid);
    }

    if (vorName != null && !vorName.equals("")) {
      kriterien.put("vorname", vorName);
    }

    if (nachName != null && !nachName.equals("")) {
      kriterien.put("nachmane", nachName);
    }
    if (qnummer != null && !qnummer.equals("")) {
      kriterien.put("qnummer", qnummer);
    }

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();

      VOList histobenutzer = BenutzerHistoDAO.sucheHisto(conn, kriterien);

      // The list is stored before the size check, so a search with no hits still replaces the
      // previous hits with an empty list.
      session.setAttribute("sucherergebnis", histobenutzer.getSortedList());

      if (histobenutzer.size() == 0) {
        // No hits is not an error: the forward is still success, with a warning added to the
        // request.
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

  public ActionForward xsuchen(
    ActionMapping mapping,
    ActionForm form,
    HttpServletRequest request,
    HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {
    HttpSession session = request.getSession();
    // Löschen der Sortierkriterien.
    session.removeAttribute("sortier_parameter");
    session.removeAttribute("sortier_richtung");

    HistorieBenutzerSucheForm currentForm = (HistorieBenutzerSucheForm) form;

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

    // The results and the active tab stay in the session; only the stored form goes.
    session.removeAttribute("historieBenutzerSucheForm");

    return forwardSuccess(mapping);
  }
}
