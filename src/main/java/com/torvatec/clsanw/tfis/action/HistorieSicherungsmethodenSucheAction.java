/*
 * Runs the search over the history of security methods, by method type, id, partner, date range
 * and amount range, as a Struts dispatch action. anzeigen loads the partners valid for the current
 * user, clears earlier results, the current method, the stored type and the stored form, and
 * resets the form with type "0". suchen turns the form into a criteria map for
 * SicherungsmethodenHistoDAO.sucheHisto and stores both the sorted hits and the searched type in
 * the session. reset removes only the stored form. The static sicherungsKriterien builds the same
 * map without the type key and serves the open-account search, which supplies its own type.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodenHistoDAO;
import com.torvatec.clsanw.tfis.form.HistorieSicherungsmethodenSucheForm;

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


public class HistorieSicherungsmethodenSucheAction extends SuchenAction {


	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		HttpSession session = request.getSession();

		session.setAttribute("aktiver_reiter", "reiter_hist_sicherungmethoden");

		Connection conn = null;

		try {
			conn = DBConnection.getInstance().getConnection();
			// The partner list depends on the user from getBenutzer, so different users can see
			// different choices.
			VOList allePartner =
				PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			session.setAttribute(
				"alle_partner",
				allePartner.getSortedList());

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

		// This is reached only after the partner list loaded; the stored type goes together with
		// the results because suchen writes both.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute(
			"aktuelle_sicherungsmethode");
		session.removeAttribute(
			"historie_sicherungsmethoden_typ");
		session.removeAttribute(
			"historieSicherungsmethodenSucheForm");

		HistorieSicherungsmethodenSucheForm historieSicherungsmethodenSucheForm =
			(HistorieSicherungsmethodenSucheForm) form;
		// The type starts as "0", not null, and suchen skips only a null or empty type, so a
		// search straight after anzeigen sends histoTyp "0".
		historieSicherungsmethodenSucheForm.setMethodenTypId("0");
		historieSicherungsmethodenSucheForm.setId(null);
		historieSicherungsmethodenSucheForm.setPartnerIdAuswahl(null);
		historieSicherungsmethodenSucheForm.setPartnerIdEingabe(null);
		historieSicherungsmethodenSucheForm.setBetragVon(null);
		historieSicherungsmethodenSucheForm.setBetragBis(null);
		historieSicherungsmethodenSucheForm.setDatumVon(null);
		historieSicherungsmethodenSucheForm.setDatumBis(null);

		return forwardSuccess(mapping);
	}

	/**
	 * Drops only the currently selected security method; results and search settings stay in the
	 * session.
	 */
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		HttpSession session = request.getSession();
	        session.removeAttribute(
		           "aktuelle_sicherungsmethode");
	        
	}

	public ActionForward suchen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		Map kriterien;
		VOList sicherungHistoVO;
		Connection conn = null;

		HttpSession session = request.getSession();
		// Sort settings are dropped so they do not carry over to the new result list.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		HistorieSicherungsmethodenSucheForm suchenForm =
			(HistorieSicherungsmethodenSucheForm) form;
		String id = suchenForm.getId();
		String methodenTyp = suchenForm.getMethodenTypId();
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

		// A non-numeric id makes new Long throw NumberFormatException, which is not caught here.
		if (id != null && !id.equals("")) {
			Long idLong = new Long(id);
			kriterien.put(
				"id",
				idLong);
		}

		// The type goes in as the raw form string under "histoTyp"; only null or empty is skipped.
		if (methodenTyp != null && !methodenTyp.equals("")) {
			kriterien.put(
				"histoTyp",
				methodenTyp);
		}

		if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {
			kriterien.put(
				"partnernummer_eingabe",
				partnernummerEingabe);
		}

		// A selection of "0" counts as no selection; e.g. selection "0" with typed "4711" leaves
		// only partnernummer_eingabe.
		if (partnernummerAuswahl != null
			&& !partnernummerAuswahl.equals("")
			&& !partnernummerAuswahl.equals("0")) {
			kriterien.put(
				"partnernummer_auswahl",
				partnernummerAuswahl);
		}

		if (datumVon != null && !datumVon.equals("")) {
			kriterien.put(
				"datum_von",
				datumVon);
		}

		if (datumBis != null && !datumBis.equals("")) {
			kriterien.put(
				"datum_bis",
				datumBis);
		}

		// An amount that parses to 0 adds no bound, the same as an empty field.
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

		// All parsing is done before this point, so bad input fails without taking a connection.
		try {
			conn = DBConnection.getInstance().getConnection();

			sicherungHistoVO =
				SicherungsmethodenHistoDAO.sucheHisto(conn, kriterien);

			session.setAttribute(
				"sucherergebnis",
				sicherungHistoVO.getSortedList());

			// String.valueOf turns a null type into the text "null", so the attribute is always
			// set after a successful query.
			session.setAttribute(
				"historie_sicherungsmethoden_typ",
				String.valueOf(methodenTyp));


			// The result list is stored before this check, so an empty search still replaces the
			// old result.
			if (sicherungHistoVO.size() == 0) {
				createWarnText(
					request,
					"warn.suche.kein_ergebnis");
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
		// Only the stored form is removed; results, type and current method stay.
		session.removeAttribute(
			"historieSicherungsmethodenSucheForm");

		return forwardSuccess(mapping);
	}

	/**
	 * Suchkriterien der Historien von Garantien, Akkreditiven, Open Accounts und Kreditlinien aus
	 * den Formularfeldern, mit den Schluesseln, die SicherungsmethodenHistoDAO und
	 * GarantienHistoDAO lesen. Nur gefuellte Felder kommen hinein; "0" als Partner und ein Betrag 0
	 * zaehlen wie ein leeres Feld.
	 */
	static Map sicherungsKriterien(String id, String partnernummerEingabe, String partnernummerAuswahl,
			String von, String bis, String betragVon, String betragBis) throws ClsAnwException {
		// The map uses the same keys as suchen except the type key, which the caller adds itself.
		Map kriterien = new HashMap();
		if (id != null && !id.equals("")) {
			// A non-numeric id throws NumberFormatException out of the helper.
			kriterien.put("id", new Long(id));
		}
		if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {
			kriterien.put("partnernummer_eingabe", partnernummerEingabe);
		}
		// Selection "0" is left out, so e.g. selection "0" with typed "4711" yields only
		// partnernummer_eingabe.
		if (partnernummerAuswahl != null && !partnernummerAuswahl.equals("") && !partnernummerAuswahl.equals("0")) {
			kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
		}
		if (von != null && !von.equals("")) {
			// A filled date is parsed straight into the map, with no intermediate variable.
			kriterien.put("datum_von", Formatter.stringToTimestamp(von));
		}
		if (bis != null && !bis.equals("")) {
			kriterien.put("datum_bis", Formatter.stringToTimestamp(bis));
		}
		// The zero check parses the text itself, so a non-zero amount is parsed twice; e.g. "0"
		// parses to 0 and adds no key.
		if (betragVon != null && !betragVon.equals("") && Formatter.stringToDouble(betragVon, Locale.GERMAN) != 0) {
			kriterien.put("betrag_von", new Double(Formatter.stringToDouble(betragVon, Locale.GERMAN)));
		}
		if (betragBis != null && !betragBis.equals("") && Formatter.stringToDouble(betragBis, Locale.GERMAN) != 0) {
			kriterien.put("betrag_bis", new Double(Formatter.stringToDouble(betragBis, Locale.GERMAN)));
		}
		return kriterien;
	}
}
