/*
 * Runs the search page for delivery history as a Struts dispatch action. anzeigen loads the
 * partners that PartnerDAO counts as valid for the user from getBenutzer into the session as
 * "alle_partner", removes earlier results, the current delivery and the stored form, and blanks
 * every filter field. suchen converts id, partner, date and amount fields into a criteria map for
 * LieferungHistoDAO.sucheHistoLieferung and stores the sorted hits under "sucherergebnis". reset
 * only removes the stored form. Each database step opens its own connection, closes it in finally
 * and turns an SQLException into a ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.LieferungHistoDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.HistorieLieferungenSucheForm;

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


public class HistorieLieferungenSucheAction extends SuchenAction {


	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		HttpSession session = request.getSession();

		session.setAttribute("aktiver_reiter", "reiter_hist_lieferungen");

		Connection conn = null;

		try {

			conn = DBConnection.getInstance().getConnection();
			// The partner list depends on the user returned by getBenutzer, so two users can see
			// different choices.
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


		// This is reached only after the partner list loaded; the current delivery is dropped with
		// the results so that no delivery from an earlier visit stays in the session.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("aktuelle_lieferung");
		session.removeAttribute("historieLieferungenSucheForm");
		


		HistorieLieferungenSucheForm historieLieferungenSucheForm =
			(HistorieLieferungenSucheForm) form;
		// Both partner fields are blanked because suchen reads the selected and the typed partner
		// number separately.
		historieLieferungenSucheForm.setPartnerIdAuswahl(null);
		historieLieferungenSucheForm.setPartnerIdEingabe(null);
		historieLieferungenSucheForm.setBetragVon(null);
		historieLieferungenSucheForm.setBetragBis(null);
		historieLieferungenSucheForm.setDatumVon(null);
		historieLieferungenSucheForm.setDatumBis(null);
		historieLieferungenSucheForm.setId(null);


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

		HttpSession session = request.getSession();
		// Sort settings are dropped so that they do not carry over to the new result list.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		HistorieLieferungenSucheForm suchenForm =
			(HistorieLieferungenSucheForm) form;

		String id = suchenForm.getId();
		String partnernummerEingabe = suchenForm.getPartnerIdEingabe();
		String partnernummerAuswahl = suchenForm.getPartnerIdAuswahl();
		String von = suchenForm.getDatumVon();
		String bis = suchenForm.getDatumBis();
		String betragVon = suchenForm.getBetragVon();
		String betragBis = suchenForm.getBetragBis();


		Timestamp datumVon = null;
		Timestamp datumBis = null;

		Double betragVonDouble = null;
		Double betragBisDouble = null;

		// Amounts are parsed by Formatter under Locale.GERMAN; a null or empty field stays null
		// and adds no bound.
		if ((betragVon != null) && (!(betragVon.equals("")))) {
			betragVonDouble =
				new Double(Formatter.stringToDouble(betragVon, Locale.GERMAN));
		}

		if ((betragBis != null) && (!(betragBis.equals("")))) {
			betragBisDouble =
				new Double(Formatter.stringToDouble(betragBis, Locale.GERMAN));
		}

		if ((von != null) && (!(von.equals("")))) {
			datumVon = Formatter.stringToTimestamp(von);
		}

		if ((bis != null) && (!(bis.equals("")))) {
			datumBis = Formatter.stringToTimestamp(bis);
		}

		kriterien = new HashMap();

		// A non-numeric id makes new Long throw NumberFormatException, which this method does not
		// catch.
		if (id != null && !id.equals("")) {
			Long idLong = new Long(id);
			kriterien.put("id", idLong);
		}

		// Typed and selected partner numbers go in under separate keys, so both can restrict one
		// search at once.
		if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {

			kriterien.put(
				"partnernummer_eingabe",
				partnernummerEingabe);
		}

		// A selection of "0" counts as no selection; e.g. selection "0" with typed "4711" leaves
		// only partnernummer_eingabe in the map.
		if (partnernummerAuswahl != null
			&& !partnernummerAuswahl.equals("")
			&& !partnernummerAuswahl.equals("0")) {

			kriterien.put(
				"partnernummer_auswahl",
				partnernummerAuswahl);
		}

		if (datumVon != null && !datumVon.equals("")) {

			kriterien.put("datum_von", datumVon);
		}

		if (datumBis != null && !datumBis.equals("")) {

			kriterien.put("datum_bis", datumBis);
		}

		// An amount that parses to 0 adds no bound, so entering 0 gives the same search as leaving
		// the field empty.
		if (betragVonDouble != null && betragVonDouble.doubleValue() != 0) {

			kriterien.put(
				"betrag_von",
				betragVonDouble);
		}

		if (betragBisDouble != null && betragBisDouble.doubleValue() != 0) {

			kriterien.put(
				"betrag_bis",
				betragBisDouble);
		}

		// All parsing happens before this point, so a bad id, date or amount fails without ever
		// taking a connection.
		try {
			conn = DBConnection.getInstance().getConnection();

			list = LieferungHistoDAO.sucheHistoLieferung(conn, kriterien);

			// The sorted list is stored even when empty, replacing any earlier result, and the
			// warning is added on top.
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
		// Only the stored form goes; results, partner list and current delivery stay in the
		// session.
		session.removeAttribute("historieLieferungenSucheForm");

		return forwardSuccess(mapping);
	}

}
