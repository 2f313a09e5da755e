/*
 * Runs the open-account history search as a Struts dispatch action. anzeigen loads the partners
 * that are valid for the current user into the session, clears earlier results and the stored
 * form, and blanks the partner, amount and date fields. suchen delegates criteria building to the
 * static HistorieSicherungsmethodenSucheAction.sicherungsKriterien, then adds the history type,
 * queries SicherungsmethodenHistoDAO.sucheHisto and stores the sorted hits under "sucherergebnis".
 * reset removes only the stored form. Each database step opens its own connection and closes it in
 * finally.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodenHistoDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.HistorieOpenAccountSucheForm;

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


/**
 * Search page for open-account history, filtered by id, partner, date range and amount range.
 */
public class HistorieOpenAccountSucheAction extends SuchenAction {

	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		HttpSession session = request.getSession();

		session.setAttribute("aktiver_reiter", "reiter_hist_openaccount");

		Connection conn = null;

		try {

			conn = DBConnection.getInstance().getConnection();
			// The partner list depends on the user from getBenutzer, so it can differ between
			// users.
			VOList allePartner =
				PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			session.setAttribute("alle_partner", allePartner.getSortedList());
			HashMap attribute = new HashMap();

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

		// This is reached only after the partner list loaded, and it clears the full and partial
		// results of any earlier search.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("historieOpenAccountSucheForm");

		// The fields are blanked on the object Struts passed in, which removing the session
		// attribute does not reach.
		HistorieOpenAccountSucheForm historieLieferungenSucheForm =
			(HistorieOpenAccountSucheForm) form;
		historieLieferungenSucheForm.setPartnerIdAuswahl(null);
		historieLieferungenSucheForm.setPartnerIdEingabe(null);
		historieLieferungenSucheForm.setBetragVon(null);
		historieLieferungenSucheForm.setBetragBis(null);
		historieLieferungenSucheForm.setDatumVon(null);
		historieLieferungenSucheForm.setDatumBis(null);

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

		HttpSession session = request.getSession();
		// Sort settings are dropped so they are not applied to the new result.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		HistorieOpenAccountSucheForm suchenForm =
			(HistorieOpenAccountSucheForm) form;

		// The helper parses id, dates and amounts before a connection is opened, so bad input
		// fails without taking one; empty fields, partner "0" and zero amounts add no key.
		Map kriterien = HistorieSicherungsmethodenSucheAction.sicherungsKriterien(suchenForm.getId(),
				suchenForm.getPartnerIdEingabe(), suchenForm.getPartnerIdAuswahl(), suchenForm.getDatumVon(),
				suchenForm.getDatumBis(), suchenForm.getBetragVon(), suchenForm.getBetragBis());

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			// Typ 3: die Historie der Open Accounts, wie in der Suche der Sicherungsmethoden-Historie
			kriterien.put(SicherungsmethodenHistoDAO.KRITERIUM_HISTO_TYP, "3");
			// The type key has to be added here because the helper never sets one.
			VOList openAccountHisto = SicherungsmethodenHistoDAO.sucheHisto(conn, kriterien);
			session.setAttribute("sucherergebnis", openAccountHisto.getSortedList());
			// The sorted list is stored even when empty, so a search with no hits replaces the old
			// result and also warns.
			if (openAccountHisto.size() == 0) {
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
		// Only the stored form is removed; results and partner list stay.
		session.removeAttribute("historieOpenAccountSucheForm");

		return forwardSuccess(mapping);
	}

}
