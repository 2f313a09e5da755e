/*
 * Runs the search page for historic exchange rates as a Struts dispatch action. anzeigen loads all
 * currencies into the session as "alle_waehrungen", clears earlier results and the stored form,
 * and blanks the currency and date fields. suchen turns the currency choice and date range into a
 * criteria map for WaehrungHistoDAO.sucheHisto and stores the sorted hits under "sucherergebnis".
 * reset only drops the stored form. Each database step takes its own connection and closes it in
 * finally, and an SQLException leaves as a ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungHistoDAO;
import com.torvatec.clsanw.tfis.form.HistorieKurseSucheForm;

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


public class HistorieKurseSucheAction extends SuchenAction {

	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		HttpSession session = request.getSession();

		// The tab marker lives in the session, so it outlasts this request until another action
		// overwrites the same key.
		session.setAttribute("aktiver_reiter", "reiter_hist_kurse");

		Connection conn = null;

		try {

			conn = DBConnection.getInstance().getConnection();
			// The currency list is fetched and sorted once here and kept in the session, so later
			// requests of this session see the same list until anzeigen runs again.
			VOList alleWaehrungen =
				WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
			session.setAttribute("alle_waehrungen", alleWaehrungen);
			HashMap attribute = new HashMap();

		} catch (SQLException sqlException) {
			// The stack trace goes to standard error, while the caller only gets a ClsAnwException
			// with the fixed text "SQLException".
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");

		} finally {

			// conn is still null when getConnection itself fails, hence the check; an exception
			// from close is swallowed so it cannot replace the result or an exception already on
			// its way out.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}

		// This is reached only after the currency list loaded, and it drops the full and partial
		// result lists of an earlier search so the page starts empty.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("historieKurseSucheForm");

		// The fields are also blanked on the form object Struts passed in, because removing the
		// session attribute does not touch this reference.
		HistorieKurseSucheForm historieKurseSucheForm = (HistorieKurseSucheForm) form;
		historieKurseSucheForm.setWaehrungId(null);
		historieKurseSucheForm.setDatumVon(null);
		historieKurseSucheForm.setDatumBis(null);

		return forwardSuccess(mapping);
	}

	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		HttpSession session = request.getSession();
	}

	public ActionForward suchen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		Map kriterien;
		VOList list;
		Connection conn = null;

		// Sort parameter and direction are dropped before the new result is stored, so no sort
		// setting from an earlier result stays attached to it.
		HttpSession session = request.getSession();
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		HistorieKurseSucheForm suchenForm = (HistorieKurseSucheForm) form;
		String iso = suchenForm.getWaehrungId();
		String von = suchenForm.getDatumVon();
		String bis = suchenForm.getDatumBis();
		Timestamp datumVon = null;
		Timestamp datumBis = null;

		// A null or empty date field stays null and adds no bound to the criteria.
		if ((von != null) && (!(von.equals("")))) {
			datumVon = Formatter.stringToTimestamp(von);
		}

		if ((bis != null) && (!(bis.equals("")))) {
			datumBis = Formatter.stringToTimestamp(bis);
		}

		kriterien = new HashMap();

		// waehrungId must not be null here. The value "0" puts waehrung=USD and every other value
		// puts waehrung=EUR, e.g. "0" gives USD and "7" gives EUR.
		if (iso.equals("0")) {

			kriterien.put("waehrung", "USD");

		} else {

			kriterien.put("waehrung", "EUR");
		}

		// Only a parsed date becomes a bound; with both dates empty the map holds just the
		// currency key.
		if (datumVon != null && !datumVon.equals("")) {

			kriterien.put("datum_von", datumVon);
		}

		if (datumBis != null && !datumBis.equals("")) {

			kriterien.put("datum_bis", datumBis);
		}

		try {
			conn = DBConnection.getInstance().getConnection();

			list = WaehrungHistoDAO.sucheHisto(conn, kriterien);

			// The sorted list is stored even when it is empty, so an empty search replaces the old
			// result and also raises the no-result warning.
			session.setAttribute("sucherergebnis", list.getSortedList());

			if (list.size() == 0) {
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
		// Only the stored form is removed; results and the currency list stay in the session.
		session.removeAttribute("historieKurseSucheForm");

		return forwardSuccess(mapping);
	}

}
