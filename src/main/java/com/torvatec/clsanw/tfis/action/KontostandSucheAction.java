/*
 * Backs the account balance search. anzeigen loads the current user's valid partners into the
 * session for the selection list and clears earlier results. suchen builds a criteria map from the
 * partner numbers and the date range in KontostandSucheForm. It then queries
 * KontostandDAO.sucheKontostaende and stores the sorted list as "sucherergebnis". anzeigen leaves
 * the form and its entered filters untouched; only reset removes the form from the session. Each
 * query step opens a connection, closes it in finally and rethrows SQLExceptions as
 * ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.KontostandDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.KontostandSucheForm;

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

public class KontostandSucheAction extends SuchenAction {

	@Override
	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		HttpSession session = request.getSession();
		// Outer attributes loading
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			VOList allePartner =
				PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// Partners are reloaded for the logged-in user on every call.
			session.setAttribute("alle_partner", allePartner.getSortedList());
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

		// Only result lists are cleared here; the form is not removed, unlike in reset.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		
		return forwardSuccess(mapping);
	}

	@Override
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		// keine aktuelle Entität in der Session zu entfernen
	}

	@Override
	public ActionForward suchen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		// Sort settings from an earlier result are dropped so they are not applied to the new
		// list.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		KontostandSucheForm currentForm = (KontostandSucheForm) form;

		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		String von = currentForm.getDatumVon();
		String bis = currentForm.getDatumBis();


		Timestamp datumVon = null;
		Timestamp datumBis = null;

		if (von != null && !von.equals("")) {
			datumVon = Formatter.stringToTimestamp(von);
		}
		if (bis != null && !bis.equals("")) {
			datumBis = Formatter.stringToTimestamp(bis);
		}
		Map kriterien = new HashMap();
		// The user key is put in before any filter, so the map is never empty, even when every
		// form field is blank.
		kriterien.put("benutzer",getBenutzer(request)); //nur Partner des aktuellen Benutzers holen!!

		if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {
			kriterien.put("partnernummer_eingabe", partnernummerEingabe);
		}
		// A selected partner of "0" counts as no selection, the same as an empty value.
		if (partnernummerAuswahl != null && !partnernummerAuswahl.equals("") && !partnernummerAuswahl.equals("0")) {
			kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
		}
		// Only dates that were entered are added; an empty field adds no key for that end of the
		// range.
		if (datumVon != null) {
			kriterien.put("datum_von", datumVon);
		}
		if (datumBis != null) {
			kriterien.put("datum_bis", datumBis);
		}

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();

			VOList kontostanden =
				KontostandDAO.sucheKontostaende(conn, kriterien);

			// The list is stored even when empty and replaces an earlier result; the warning is
			// added only for zero hits.
			session.setAttribute("sucherergebnis", kontostanden.getSortedList());
			if (kontostanden.size() == 0) {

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

	public ActionForward reset(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		// Only the stored form is removed; any result list stays in the session.
		session.removeAttribute("kontostandSucheForm");
		return forwardSuccess(mapping);
	}
}
