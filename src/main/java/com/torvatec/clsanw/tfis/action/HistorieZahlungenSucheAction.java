/*
 * Backs the payment history search tab. anzeigen marks the tab as active in the session and loads
 * the user's valid partners. It also loads the payment types for the selection lists, but only
 * once per session. It then drops earlier results and sets every filter field of the form to null.
 * suchen turns the filled form fields into a criteria map, passes it to ZahlungHistoDAO.sucheHisto
 * and stores the sorted list in the session under "sucherergebnis", which anzeigen clears again.
 * Each database step opens its own connection, closes it in finally and rethrows SQLExceptions as
 * ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungHistoDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungTypDAO;
import com.torvatec.clsanw.tfis.form.HistorieZahlungenSucheForm;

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

public class HistorieZahlungenSucheAction extends SuchenAction {
	@Override
	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		// The tab marker is set before the database work, so it stays set even when loading the
		// lists fails.
		session.setAttribute("aktiver_reiter", "reiter_hist_zahlungen");
		
		// Outer attributes loading
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			VOList allePartner =
				PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// The partner list is reloaded on every call, so it follows the valid partners of the
			// user currently logged in.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			// Zahlungstypen fuer die Auswahl, wie in ZahlungenSucheAction nur einmal pro Session
			if (session.getAttribute("alle_zahlungstypen") == null) {
				session.setAttribute("alle_zahlungstypen", ZahlungTypDAO.sucheAlleTypen(conn).getSortedList());
			}
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			// Errors from close are swallowed, so a failed close does not replace the
			// ClsAnwException already thrown from the catch block.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}

		// Removing the session attribute does not change the form object already handed to this
		// method, so its fields are also set to null below.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("historieZahlungenSucheForm");
		HistorieZahlungenSucheForm currentForm = (HistorieZahlungenSucheForm) form;
		currentForm.setZahlungstypId(null);
		currentForm.setPartnerIdAuswahl(null);
		currentForm.setPartnerIdEingabe(null);
		currentForm.setBetrag(null);
		currentForm.setDatumVon(null);
		currentForm.setDatumBis(null);
		currentForm.setEinreichungsnummer(null);
		return forwardSuccess(mapping);
	}

	@Override
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		HttpSession session = request.getSession();
		session.removeAttribute("aktuelle_zahlung");
	}

	@Override
	public ActionForward suchen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		// Sort settings from an earlier result are dropped so they are not applied to the new
		// result list.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		HistorieZahlungenSucheForm currentForm = (HistorieZahlungenSucheForm) form;

		String zahlungsTyp = currentForm.getZahlungstypId();
		String einreichungsNummer = currentForm.getEinreichungsnummer();
		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		String von = currentForm.getDatumVon();
		String bis = currentForm.getDatumBis();
		String betrag = currentForm.getBetrag();

		Timestamp datumVon = null;
		Timestamp datumBis = null;
		Double betragDouble = null;
		
		// Betrag is parsed with Locale.GERMAN; a null or empty field leaves betragDouble null, so
		// no amount criterion is added.
		if (betrag != null && !betrag.equals("")) {
			betragDouble = new Double(Formatter.stringToDouble(betrag, Locale.GERMAN));
		}
		if (von != null && !von.equals("")) {
			datumVon = Formatter.stringToTimestamp(von);
		}
		if (bis != null && !bis.equals("")) {
			datumBis = Formatter.stringToTimestamp(bis);
		}
		Map kriterien = new HashMap();
		// A type id of "0" adds no criterion, exactly like an empty one.
		if (zahlungsTyp != null && !zahlungsTyp.equals("") && !zahlungsTyp.equals("0")) {
			kriterien.put("zahlung_typ", zahlungsTyp);
		}
		if (einreichungsNummer != null && !einreichungsNummer.equals("")) 
		{
			// The Einreichungsnummer is searched under the key "id" and must be a whole number;
			// input such as "12a" makes new Long throw NumberFormatException, which nothing in
			// this method catches.
			kriterien.put("id", new Long(einreichungsNummer));
		}
		// Typed and selected partner numbers go in under separate keys, so both can be set at
		// once.
		if (partnernummerEingabe != null && !partnernummerEingabe.equals("")) {
			kriterien.put("partnernummer_eingabe", partnernummerEingabe);
		}
		if (partnernummerAuswahl != null && !partnernummerAuswahl.equals("") && !partnernummerAuswahl.equals("0")) {
			kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
		}
		if (datumVon != null && !datumVon.equals("")) {
			kriterien.put("datum_von", datumVon);
		}
		if (datumBis != null && !datumBis.equals("")) {
			kriterien.put("datum_bis", datumBis);
		}
		// A parsed amount of 0.0 adds no criterion, so entering zero searches like an empty amount
		// field.
		if (betragDouble != null && betragDouble.doubleValue() != 0.0)
		{
			kriterien.put("betrag", betragDouble);
		}

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();

			VOList zahlungHistoVO =
				ZahlungHistoDAO.sucheHisto(conn, kriterien);

			// The list is stored even when empty and replaces any earlier result; only zero hits
			// add the no-result warning.
			session.setAttribute("sucherergebnis", zahlungHistoVO.getSortedList());
			if (zahlungHistoVO.size() == 0) {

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

	/**
	 * Only the stored form is removed; the result list stays in the session.
	 */
	public ActionForward reset(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		session.removeAttribute("historieZahlungenSucheForm");
		return forwardSuccess(mapping);
	}
}
