/*
 * Handles the web actions for one credit record: creating it, loading it for display, editing,
 * deleting, and three kinds of approval. The record being worked on is kept in the session under
 * "aktuelle_akkreditiv", and the dropdown lists are kept there as well. So the actions depend on
 * call order. neu or lesen fills the currency list that hinzufuegen and speichern read. lesen or
 * hinzufuegen puts the record into the session that the approval, delete and save actions expect.
 * Database work runs on a connection with auto-commit off and is committed on success. Each
 * SQLException is rolled back, printed and rethrown as ClsAnwException. Creating, saving and
 * approvals F and V then send a notification mail and log it in a second, separate transaction.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.AkkreditivZahlbarkeitDAO;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielDAO;
import com.torvatec.clsanw.tfis.form.AkkreditivForm;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Every public method is a Struts action entry point that takes mapping, form, request and
 * response and returns the success forward. The methods share no fields and pass state only
 * through session attributes and request messages. Creating and saving apply the same checks
 * before writing: a security-method row must exist, the confirming bank's internal group limit
 * must not be exceeded, market support must exist for the partner and product group, and
 * payability id 2 requires a current payment-target row.
 */
public class AkkreditivBearbeitenAction extends SecureAction {

	/*
	 * Action-Methoden
	 */

	// Freigabe
	public ActionForward freigabe4(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();
		// Relies on lesen or hinzufuegen having stored the record in the session. If the attribute
		// is missing, the getUserId call a few lines down throws a NullPointerException.
		AkkreditivVO akkreditiv =
			(AkkreditivVO) session.getAttribute("aktuelle_akkreditiv");
		BenutzerVO benutzer =
			(BenutzerVO) session.getAttribute("angemeldeter_benutzer");

		// Erstellung von Freigabe 4 im selben Benutzerkontext nicht erlaubt
		Object bearbeiter = akkreditiv.getUserId();
		// Rejects the approval when the record's stored user id belongs to the logged-in user. The
		// first test uses the user object's equals method. The second compares the plain user id
		// directly and only runs when that id is non-null. Either match raises the "same user"
		// message key before anything is written.
		if (benutzer.equals(bearbeiter)
			|| (benutzer.getUserId() != null
				&& benutzer.getUserId().equals(bearbeiter)))
			throw new ClsAnwException("freigabe_4.selbe_benutzer");

		// Userkontext
		akkreditiv.setFreigabe4FK(benutzer.getUserId());
		// The approver is written both into the approval-4 field and as the acting user, so the
		// save below persists both values.
		akkreditiv.setUserIdFK(benutzer.getUserId());

		// DB-Operationen
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			// With auto-commit off, the save becomes a single transaction that is either committed
			// below or rolled back in the catch block.
			conn.setAutoCommit(false);

			// Speicher-Operation
			AkkreditivDAO.speichereAkkreditiv(
				conn,
				akkreditiv,
				getBenutzerId(request));

			// Transaktion beenden
			conn.commit();
		} catch (SQLException sqlException) {
			// The stack trace is printed before the rollback so the original cause is visible even
			// if the rollback itself fails.
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					// A failing rollback is only printed, so the caller still receives the generic
					// "SQLException" message key rather than the rollback error.
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			// Closing happens in finally on every path, including a ClsAnwException thrown inside
			// the try. Close errors are swallowed so they cannot replace the real result or
			// exception.
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Hilfsobjekt in der Session
		session.setAttribute("aktuelle_akkreditiv", akkreditiv);

		// Info-Meldung auf dem Request
		createInfoText(request, "info.akkreditiv.freigabe4");

		// fertig
		return forwardSuccess(mapping);
	}

	// Freigabe F mit E-Mail-Benachrichtigung an die Marktbetreuung
	public ActionForward freigabeF(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();
		AkkreditivVO akkreditiv =
			(AkkreditivVO) session.getAttribute("aktuelle_akkreditiv");
		BenutzerVO benutzer =
			(BenutzerVO) session.getAttribute("angemeldeter_benutzer");

		// Userkontext
		akkreditiv.setFreigabeFFK(benutzer.getUserId());
		// Same pattern as approval 4, but there is no same-user check: the approver goes into the
		// F field and is also set as the acting user.
		akkreditiv.setUserIdFK(benutzer.getUserId());

		// DB-Operationen
		Connection conn = null;
		// Declared outside the try so that the mail loop, which runs after the connection is
		// closed, can still read the market-support entries.
		VOList marktbetreuung = null;
		// The save and the market-support lookup share one transaction. If either fails, the
		// rollback undoes the save and no mail is sent.
		try {
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			// Speicher-Operation
			AkkreditivDAO.speichereAkkreditiv(
				conn,
				akkreditiv,
				getBenutzerId(request));

			// Marktbetreuung laden
			marktbetreuung =
				MarktbetreuungDAO.sucheMarktbetreuungInHierachie(
					conn,
					akkreditiv.getPartnerFK(),
					akkreditiv.getProduktgruppeFK());

			// Transaktion beenden
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Lokale der Anfrage fuer internationalisierte Mail
		java.util.Locale loc = getLocale(request);
		// Subject and body templates come from the Struts message resources in the request's
		// locale. The placeholders are then filled one by one with record data.
		MessageResources messages = getResources();
		String mailTitel =
			messages.getMessage(loc, "mailtitel.akkreditiv.freigabef");
		String mailText =
			messages.getMessage(loc, "mailtext.akkreditiv.freigabef");
		String url = getURL(request);

		// Nachrichtenrumpf fuellen
		mailText =
			TextParser.replaceString(mailText, "$akkreditiv_id", akkreditiv.getId() + "");
		// Partner number, name and the country of the partner's standard address are filled in.
		// The chain assumes partner, address and country are all present on the record.
		mailText =
			TextParser.replaceString(
				mailText,
				"$partnernummer",
				akkreditiv.getPartner().getPartnernummer());
		mailText =
			TextParser.replaceString(
				mailText,
				"$partnername",
				akkreditiv.getPartner().getName());
		mailText =
			TextParser.replaceString(
				mailText,
				"$partnerland",
				akkreditiv.getPartner().getStandardAdresse().getLand().getName());
		// The link points to the read action with direct=true and the record id, for example
		// ".../sicherungen/akkreditiv/lesen.do?direct=true&id=42" for id 42.
		mailText =
			TextParser.replaceString(
				mailText,
				"$url",
				url + "/sicherungen/akkreditiv/lesen.do?direct=true&id=" + akkreditiv.getId());

		// Ordering Manager herausfinden
		String host = StammdatenDAO.getEmailServer();
		// A Set is used so that a manager or deputy who appears in several market-support entries
		// of the hierarchy receives only one copy.
		Set recipients = new HashSet();

		MarktbetreuungVO aktuelleBetreuung = null;

		// This line is only reached when the first transaction committed, so marktbetreuung holds
		// the list loaded there.
		Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
		while (iteratorMarktbetreuung.hasNext()) {

			aktuelleBetreuung =
				(MarktbetreuungVO) iteratorMarktbetreuung.next();

			// Each entry always contributes its ordering manager's address. The deputy's address
			// is added only when a deputy exists and has an address.
			recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());

			// Vertretung des Ordering Managers
			if (aktuelleBetreuung.getOrderingVertretung() != null
				&& aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
				recipients.add(
					aktuelleBetreuung.getOrderingVertretung().getEmail());
			}

		}

		// Mail erstellen
		MailLoggingVO mail = new MailLoggingVO();

		// The action key records in the mail log which step triggered the mail; the timestamp is
		// the current time.
		mail.setAktion("akkreditiv.freigabeF");
		mail.setDatum(new Timestamp(new Date().getTime()));
		mail.setSender("trade.finance@company.example");
		mail.setEmpfaenger(recipients);
		mail.setBetreff(mailTitel);
		mail.setText(mailText);

		// Mail verschicken und loggen
		try {
			// A new connection opens its own transaction for sending and logging. The approval was
			// already committed above, so a failure here raises an error without undoing the
			// approval.
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			try {
				// A send failure does not abort the action. The exception text is stored on the
				// log entry, a warning message is put on the request, and the log row is still
				// written.
				EMail.sendMail(
					host,
					mail.getSender(),
					mail.getEmpfaenger(),
					mail.getBetreff(),
					mail.getText());
			} catch (MessagingException e) {
				mail.setError(e.toString());
				createWarnText(request, "warn.mail.error");
			}

			// The primary key for the log row is fetched on the same connection right before the
			// insert, so both belong to the same transaction.
			long id = MailLoggingDAO.sucheNeuenPK(conn);
			mail.setId(id);

			MailLoggingDAO.erstelleMailLogging(conn, mail);
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Hilfsobjekt in der Session
		session.setAttribute("aktuelle_akkreditiv", akkreditiv);

		// Info-Meldung auf dem Request
		createInfoText(request, "info.akkreditiv.freigabef");

		// fertig
		return forwardSuccess(mapping);
	}

	/**
	 * Approval V stores the approver in the V field, saves, and then notifies a single fixed
	 * mailbox instead of the market-support managers. It uses the same two-transaction pattern as
	 * approval F, but loads no market support.
	 */
	public ActionForward freigabeV(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();
		AkkreditivVO akkreditiv =
			(AkkreditivVO) session.getAttribute("aktuelle_akkreditiv");
		BenutzerVO benutzer =
			(BenutzerVO) session.getAttribute("angemeldeter_benutzer");

		// Userkontext
		akkreditiv.setFreigabeVFK(benutzer.getUserId());
		akkreditiv.setUserIdFK(benutzer.getUserId());

		// DB-Operationen
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			// Speicher-Operation
			AkkreditivDAO.speichereAkkreditiv(
				conn,
				akkreditiv,
				getBenutzerId(request));

			// Transaktion beenden
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Lokale der Anfrage fuer internationalisierte Mail
		java.util.Locale loc = getLocale(request);
		MessageResources messages = getResources();
		String mailTitel =
			messages.getMessage(loc, "mailtitel.akkreditiv.freigabev");
		String mailText =
			messages.getMessage(loc, "mailtext.akkreditiv.freigabev");
		String url = getURL(request);

		// Nachrichtenrumpf fuellen
		mailText =
			TextParser.replaceString(mailText, "$akkreditiv_id", akkreditiv.getId() + "");
		mailText =
			TextParser.replaceString(
				mailText,
				"$partnernummer",
				akkreditiv.getPartner().getPartnernummer());
		mailText =
			TextParser.replaceString(
				mailText,
				"$partnername",
				akkreditiv.getPartner().getName());
		mailText =
			TextParser.replaceString(
				mailText,
				"$partnerland",
				akkreditiv.getPartner().getStandardAdresse().getLand().getName());
		// Besides the record and partner data, this mail names the approver through the logged-in
		// user's full name.
		mailText =
			TextParser.replaceString(
				mailText,
				"$freigabev",
				benutzer.getFullName());
		mailText =
			TextParser.replaceString(
				mailText,
				"$url",
				url + "/sicherungen/akkreditiv/lesen.do?direct=true&id=" + akkreditiv.getId());

		// Empfaenger festlegen
		String host = StammdatenDAO.getEmailServer();
		// Only one fixed recipient is used here, so no market-support lookup is needed in the
		// first transaction.
		Set recipients = new HashSet();
		recipients.add("trade.finance@company.example");

		// Mail erstellen
		MailLoggingVO mail = new MailLoggingVO();

		mail.setAktion("akkreditiv.freigabeV");
		mail.setDatum(new Timestamp(new Date().getTime()));
		mail.setSender("trade.finance@company.example");
		mail.setEmpfaenger(recipients);
		mail.setBetreff(mailTitel);
		mail.setText(mailText);

		// Mail verschicken und loggen
		try {
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			try {
				EMail.sendMail(
					host,
					mail.getSender(),
					mail.getEmpfaenger(),
					mail.getBetreff(),
					mail.getText());
			} catch (MessagingException e) {
				mail.setError(e.toString());
				createWarnText(request, "warn.mail.error");
			}

			long id = MailLoggingDAO.sucheNeuenPK(conn);
			mail.setId(id);

			MailLoggingDAO.erstelleMailLogging(conn, mail);
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Hilfsobjekt in der Session
		session.setAttribute("aktuelle_akkreditiv", akkreditiv);

		// Info-Meldung auf dem Request
		createInfoText(request, "info.akkreditiv.freigabev");

		// fertig
		return forwardSuccess(mapping);
	}

	// Hinzufuegen
	public ActionForward hinzufuegen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();
		// The form fields are read and converted one by one; the bank ids are taken directly as
		// foreign keys.
		AkkreditivForm currentForm = (AkkreditivForm) form;

		// Attribute aus dem Formular holen
		String referenznummer = currentForm.getReferenznummer();
		String partnerId = currentForm.getPartnerId();
		String bankausstellungId = currentForm.getBankAusstellungId();
		String bankbestaetigungId = currentForm.getBankBestaetigungId();
		// The amount is always parsed with the German locale. The deviation below is parsed only
		// when non-empty and otherwise stays 0.0.
		String betrag = currentForm.getBetrag();
		String waehrung = currentForm.getWaehrung();
		String abweichung = currentForm.getAbweichung();
		long produktgruppeId = currentForm.getProduktgruppenId();
		long zahlbarkeitId = currentForm.getZahlbarkeitId();
		String gueltigkeit = currentForm.getGueltigkeit();
		String letzterversand = currentForm.getLetzterVersand();
		String bemerkung = currentForm.getBemerkung();

		// Formatierung
		double betragDouble =
			Formatter.stringToDouble(betrag, Locale.GERMAN);

		double abweichungDouble = 0.0;
		if (abweichung != null && !abweichung.equals("")) {
			abweichungDouble =
				Formatter.stringToDouble(abweichung, Locale.GERMAN);

		}

		// The two dates stay null when the field is missing or empty, and they are stored as null
		// in that case.
		Timestamp gueltigkeitTimestamp = null;
		Timestamp letzterversandTimestamp = null;
		if (gueltigkeit != null && !gueltigkeit.equals("")) {
			gueltigkeitTimestamp = Formatter.stringToTimestamp(gueltigkeit);
		}
		if (letzterversand != null && !letzterversand.equals("")) {
			letzterversandTimestamp =
				Formatter.stringToTimestamp(letzterversand);
		}

		// Waehrung
		VOList alleWaehrungen =
			(VOList) session.getAttribute("alle_waehrungen");
		// The currency object is looked up in the "alle_waehrungen" session list that neu or lesen
		// filled. Without that list, the lookup throws a NullPointerException.
		WaehrungVO aktuelleWaehrung =
			(WaehrungVO) alleWaehrungen.findByPrimaryKey(waehrung);

		// Akkreditiv
		AkkreditivVO akkreditiv = new AkkreditivVO();

		akkreditiv.setWaehrungFK(waehrung);
		akkreditiv.setWaehrung(aktuelleWaehrung);

		akkreditiv.setReferenznummer(referenznummer);
		akkreditiv.setPartnerFK(partnerId);
		akkreditiv.setBankAusstellerFK(bankausstellungId);
		akkreditiv.setBankBestaetigungFK(bankbestaetigungId);
		akkreditiv.setBetrag(betragDouble);
		akkreditiv.setAbweichung(abweichungDouble);
		akkreditiv.setProduktgruppeFK(produktgruppeId);
		akkreditiv.setZahlbarkeitFK(zahlbarkeitId);
		akkreditiv.setGueltigkeit(gueltigkeitTimestamp);
		akkreditiv.setLetzterVersand(letzterversandTimestamp);
		akkreditiv.setBemerkung(bemerkung);

		// Generelle Daten setzen
		BenutzerVO benutzer =
			(BenutzerVO) session.getAttribute("angemeldeter_benutzer");
		// The new record carries the logged-in user as its acting user.
		akkreditiv.setUserIdFK(benutzer.getUserId());

		// DB-Operationen
		Connection conn = null;
		VOList marktbetreuung = null;
		// All four checks run before the insert inside this transaction. A rejected check
		// therefore throws ClsAnwException while nothing has yet been written by this method.
		try {
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			// SICHERUNGSMETHODEN

			// existiert ein Eintrag in der Sicherungsmethoden-Tabelle?
			SicherungsmethodenZeileVO sicherungsZeile =
				SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeileFuerAkkreditiv(
					conn,
					akkreditiv,
					akkreditiv.getProduktgruppeFK());

			// Without a matching row for this record and product group the creation is refused.
			if (sicherungsZeile == null)
				throw new ClsAnwException(
					"akkreditiv.kein_sicherungsmethoden_eintrag");

			// BANKLIMIT

			// Informationen ueber den Kontrahenten holen
			KontrahentVO kontrahent =
				KontrahentDAO.sucheKontrahent(
					conn,
					akkreditiv.getBankBestaetigungFK());

			// Betrag inkl. Abweichung in Kontrahentenwaehrung umrechnen
			double betragInKontrahentenWaehrung =
				WaehrungsRechner.umrechnen(
					akkreditiv.getBetragMitAbweichung(),
					akkreditiv.getWaehrung(),
					kontrahent.getWaehrung());

			// Summiere alle genutzten Limits mit dem aktuellen Akkreditiv auf
			double summeGesamt =
				KontrahentDAO.getVerbrauchtesKonzernLimit(conn, kontrahent)
					+ betragInKontrahentenWaehrung;

			// The log shows the bank's limit, this record's amount in the bank's currency, and
			// what remains after adding it. The remainder is negative when the limit would be
			// exceeded.
			Logging.getInstance().log("- BANKLIMIT");
			Logging.getInstance().log(
				"-- internes (Konzern) Limit: "
					+ kontrahent.getWaehrungFK()
					+ " "
					+ kontrahent.getInternesKonzernLimit());
			Logging.getInstance().log(
				"-- aktuelles Akkreditiv: "
					+ kontrahent.getWaehrungFK()
					+ " "
					+ betragInKontrahentenWaehrung);
			Logging.getInstance().log(
				"-- verf\u00fcgbarer Betrag: "
					+ kontrahent.getWaehrungFK()
					+ " "
					+ (kontrahent.getInternesKonzernLimit() - summeGesamt));

			// Only a strictly greater sum is rejected. Example: limit 1,000,000, already used
			// 900,000, this record converts to 150,000, giving a sum of 1,050,000, which is
			// rejected. At exactly 1,000,000 it would pass.
			if (summeGesamt > kontrahent.getInternesKonzernLimit())
				throw new ClsAnwException(
					"akkreditiv.banklimit_ueberschritten");

			// MARKTBETREUUNG

			// Marktbetreuung laden
			marktbetreuung =
				MarktbetreuungDAO.sucheMarktbetreuungInHierachie(
					conn,
					akkreditiv.getPartnerFK(),
					akkreditiv.getProduktgruppeFK());

			// Wenn keine Marktbetreuung vorhanden, breche ab
			if (marktbetreuung.isEmpty())
				throw new ClsAnwException("akkreditiv.keine_marktbetreuung");

			// ZAHLUNGSZIEL

			// Bei Zahlbarkeit 2 muss ein gueltiges Zahlungsziel existieren
			if (akkreditiv.getZahlbarkeitFK() == 2L) {
				// Only payability id 2 requires a current payment-target row for product group and
				// partner; any other id passes without one.
				ZahlungszielZeileVO zahlungszielZeile =
					ZahlungszielDAO.sucheAktuelleZahlungszielZeile(
						conn,
						akkreditiv.getProduktgruppeFK(),
						akkreditiv.getPartnerFK());

				// Breche ab, wenn noch keine Zahlungszielvereinbarung getroffen wurde
				if (zahlungszielZeile == null)
					throw new ClsAnwException("akkreditiv.kein_zahlungsziel");
			}

			// Berechne PK und uebertrage die Werte
			long id = AkkreditivDAO.sucheNeuenPK(conn);
			// The id is fetched and set before the insert so that the reload right after the
			// insert can find the row by this id.
			akkreditiv.setId(id);

			// Speicher-Operation
			AkkreditivDAO.erstelleAkkreditiv(conn, akkreditiv, getBenutzerId(request));

			// Reload
			akkreditiv = AkkreditivDAO.sucheAkkreditiv(conn, id);

			// Hole Zahlungsziel nur, wenn dieses vorhanden ist
			ZahlungszielZeileVO zahlungszielZeile = ZahlungszielDAO.sucheAktuelleZahlungszielZeile(
				conn, akkreditiv.getProduktgruppeFK(), akkreditiv.getPartnerFK());
			// After the reload, the payment-target days (or 0 when no row exists) are set only on
			// the in-memory record. They feed the mail's $zahlungsziel placeholder and the session
			// copy and are not written by this transaction.
			if (zahlungszielZeile != null)
				akkreditiv.setZahlungsziel(zahlungszielZeile.getTageGesamt());
			else 
				akkreditiv.setZahlungsziel(0L);

			// Transaktion beenden
			conn.commit();
		} catch (SQLException sqlException) {
			// Because the insert and all checks share this transaction, a database error at any
			// point rolls back the new row as well.
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Lokale der Anfrage fuer internationalisierte Mail
		java.util.Locale loc = getLocale(request);
		MessageResources messages = getResources();
		String mailTitel =
			messages.getMessage(loc, "mailtitel.akkreditiv.hinzufuegen");
		// The mail is built from the reloaded record, so names of bank, payability and product
		// group come from what the read returned after the insert.
		String mailText = messages.getMessage(loc, "mailtext.akkreditiv.hinzufuegen");
		String url = getURL(request);

		// Nachrichtenrumpf fuellen
		mailText = TextParser.replaceString(mailText, "$partnernummer", akkreditiv.getPartner().getPartnernummer());
		mailText = TextParser.replaceString(mailText, "$partnername", akkreditiv.getPartner().getName());
		mailText = TextParser.replaceString(mailText, "$partnerland", akkreditiv.getPartner().getStandardAdresse().getLand().getName());
		mailText =	TextParser.replaceString(mailText, "$bank_bestaetigung", akkreditiv.getBankBestaetigung().getName());
		mailText =	TextParser.replaceString(mailText, "$waehrung", akkreditiv.getWaehrung().getWaehrung());
		// $betrag is a prefix of $betragEUR, so the longer placeholder is filled first. Swapping
		// these two lines would let a substring replacement of $betrag break $betragEUR.
		mailText = TextParser.replaceString(mailText, "$betragEUR", akkreditiv.getBetragEURFormatiert());
		mailText =  TextParser.replaceString(mailText, "$betrag", akkreditiv.getBetragFormatiert());
		mailText = TextParser.replaceString(mailText, "$akkreditiv_id", akkreditiv.getId() + "");
		mailText = TextParser.replaceString(mailText, "$abweichung", akkreditiv.getAbweichungFormatiert());
		mailText = TextParser.replaceString(mailText, "$max_betragEUR", akkreditiv.getMaxBetragEURFormatiert());
		mailText = TextParser.replaceString(mailText, "$gueltigkeit", akkreditiv.getGueltigkeitBisFormatiert());
		mailText = TextParser.replaceString(mailText, "$zahlbarkeit", akkreditiv.getZahlbarkeit().getName());
		mailText = TextParser.replaceString(mailText, "$produktgruppe", akkreditiv.getProduktgruppe().getName());
		// Writes the payment-target days set above, so "0" appears when no payment target exists.
		mailText = TextParser.replaceString(mailText, "$zahlungsziel", akkreditiv.getZahlungsziel()+"");
		mailText = TextParser.replaceString(mailText, "$letzter_versand", akkreditiv.getLetzterVersandFormatiert());
		mailText =
			TextParser.replaceString(
				mailText,
				"$url",
				url + "/sicherungen/akkreditiv/lesen.do?direct=true&id=" + akkreditiv.getId());

		// Ordering Manager herausfinden
		String host = StammdatenDAO.getEmailServer();
		Set recipients = new HashSet();

		MarktbetreuungVO aktuelleBetreuung = null;

		// The list was checked to be non-empty inside the transaction, so at least one manager
		// address is collected.
		Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
		while (iteratorMarktbetreuung.hasNext()) {

			aktuelleBetreuung =
				(MarktbetreuungVO) iteratorMarktbetreuung.next();

			recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());

			// Vertretung des Ordering Managers
			if (aktuelleBetreuung.getOrderingVertretung() != null
				&& aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
				recipients.add(
					aktuelleBetreuung.getOrderingVertretung().getEmail());
			}

		}

		// Mail erstellen
		MailLoggingVO mail = new MailLoggingVO();

		mail.setAktion("akkreditiv.hinzufuegen");
		mail.setDatum(new Timestamp(new Date().getTime()));
		mail.setSender("trade.finance@company.example");
		mail.setEmpfaenger(recipients);
		mail.setBetreff(mailTitel);
		mail.setText(mailText);

		// Mail verschicken und loggen
		try {
			// The record is already committed at this point; this second transaction only sends
			// the mail and writes its log row.
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			try {
				EMail.sendMail(
					host,
					mail.getSender(),
					mail.getEmpfaenger(),
					mail.getBetreff(),
					mail.getText());
			} catch (MessagingException e) {
				mail.setError(e.toString());
				createWarnText(request, "warn.mail.error");
			}

			long id = MailLoggingDAO.sucheNeuenPK(conn);
			mail.setId(id);

			MailLoggingDAO.erstelleMailLogging(conn, mail);
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Hilfsobjekt in der Session
		session.setAttribute("aktuelle_akkreditiv", akkreditiv);
		
		// Info auf dem Request vorhalten
		createInfoText(request, "info.akkreditiv.erstellt");

		// fertig
		return forwardSuccess(mapping);
	}

	// "Load" des VOs und Dropdown-Listen setzen
	public ActionForward lesen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();
		// Marks the record tab as active for the page through a session attribute.
		session.setAttribute("aktiver_reiter", "reiter_akkreditiv");

		// Variablen deklarieren
		Long id = null;
		// The approver names default to empty strings, so approvals that have not happened yet
		// show as blank in the form.
		String fullnameF = "";
		String fullname4 = "";
		String fullnameV = "";

		// Parameter prüfen
		if (request.getParameter("id") != null) {
			// Neu hineingereicht
			id = new Long(request.getParameter("id"));
		} else {
			// Hat es schon gegeben
			AkkreditivVO akkreditiv =
				(AkkreditivVO) session.getAttribute("aktuelle_akkreditiv");
			// Without an id parameter, the record already in the session is reloaded by its id.
			// With a parameter, new Long throws NumberFormatException for non-numeric text.
			id = new Long(akkreditiv.getId());
		}

		// DB-Operationen
		AkkreditivVO akkreditiv = null;
		ZahlungszielZeileVO zahlungszielZeile = null;
		Connection conn = null;
		try {
			// Auto-commit is left on because this action only reads. That is why the catch below
			// has no rollback.
			conn = DBConnection.getInstance().getConnection();

			// Lade (lesen) die Daten und MERKE sie in der Session
			akkreditiv = AkkreditivDAO.sucheAkkreditiv(conn, id);
			// The same object is stored before the payment target is set, so the later
			// setZahlungsziel is visible through the session attribute too.
			session.setAttribute("aktuelle_akkreditiv", akkreditiv);
			
			// Hole das Zahlungsziel! Wenn keins vorhanden, einfach '0'
			zahlungszielZeile = ZahlungszielDAO.sucheAktuelleZahlungszielZeile(
				conn, akkreditiv.getProduktgruppeFK(), akkreditiv.getPartnerFK());
			// A missing payment-target row yields 0 days instead of null.
			if (zahlungszielZeile != null)
				akkreditiv.setZahlungsziel(zahlungszielZeile.getTageGesamt());
			else 
				akkreditiv.setZahlungsziel(0L);

			// Lade Dropdowns
			VOList alleProduktgruppen =
				ProduktgruppeDAO.suchePartnerProduktgruppen(
					conn,
					akkreditiv.getPartnerFK()).getSortedList();
			// Product groups depend on the record's partner, so they are reloaded on every read.
			// Payabilities and currencies below are loaded only if the session does not yet hold
			// them.
			session.setAttribute(
				"alle_partner_produktgruppen",
				alleProduktgruppen);

			// Falls noch nicht vorhanden, lade die Akkreditiv-Zahlbarkeiten
			if (session.getAttribute("alle_akkreditiv_zahlbarkeiten") == null) {
				VOList alleZahlbarkeiten =
					AkkreditivZahlbarkeitDAO.sucheAlleZahlbarkeiten(conn);
				session.setAttribute(
					"alle_akkreditiv_zahlbarkeiten",
					alleZahlbarkeiten.getSortedList());
			}

			// Lade eine neue Auswahl an Waehrungen, falls nicht bereits vorhanden
			if (session.getAttribute("alle_waehrungen") == null) {
				VOList alleWaehrungen =
					WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
				session.setAttribute("alle_waehrungen", alleWaehrungen);
			}

			// Each approval field is resolved to a full name only when it holds a non-empty user
			// id. Each lookup is a separate read on the same connection.
			if (akkreditiv.getFreigabeFFK() != null
				&& !akkreditiv.getFreigabeFFK().equals("")) {

				BenutzerVO benutzer =
					BenutzerDAO.sucheNurBenutzer(
						conn,
						akkreditiv.getFreigabeFFK());

				// Name des Freigebers F
				fullnameF = benutzer.getFullName();
			}

			if (akkreditiv.getFreigabe4FK() != null
				&& !akkreditiv.getFreigabe4FK().equals("")) {

				BenutzerVO benutzer =
					BenutzerDAO.sucheNurBenutzer(
						conn,
						akkreditiv.getFreigabe4FK());

				// Name des Freigebers 4
				fullname4 = benutzer.getFullName();
			}
			if (akkreditiv.getFreigabeVFK() != null
				&& !akkreditiv.getFreigabeVFK().equals("")) {

				BenutzerVO benutzer =
					BenutzerDAO.sucheNurBenutzer(
						conn,
						akkreditiv.getFreigabeVFK());

				// Name des Freigebers V
				fullnameV = benutzer.getFullName();
			}

		} catch (SQLException sqlException) {

			sqlException.printStackTrace();

			// Only reads happened, so the error is printed and wrapped without any rollback.
			throw new ClsAnwException("SQLException");

		} finally {

			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Wenn der Request noch nicht im Fehlereintrag steht
		if (request.getAttribute(Globals.ERROR_KEY) == null) {

			// FormBean füllen
			AkkreditivForm currentForm = (AkkreditivForm) form;

			// The form is filled only when no Struts error messages are on the request. When
			// errors exist, the form keeps the values it already holds instead of being
			// overwritten with the stored record.
			currentForm.setReferenznummer(akkreditiv.getReferenznummer());
			currentForm.setPartnerId(akkreditiv.getPartnerFK());
			currentForm.setBankAusstellungId(akkreditiv.getBankAusstellerFK());
			currentForm.setBankBestaetigungId(
				akkreditiv.getBankBestaetigungFK());
			// Amount, deviation and dates are written as formatted strings, the same shape that
			// speichern later parses back.
			currentForm.setBetrag(akkreditiv.getBetragFormatiert());
			currentForm.setWaehrung(akkreditiv.getWaehrungFK());
			currentForm.setAbweichung(akkreditiv.getAbweichungFormatiert());
			currentForm.setProduktgruppenId(akkreditiv.getProduktgruppeFK());
			currentForm.setZahlbarkeitId(akkreditiv.getZahlbarkeitFK());
			currentForm.setGueltigkeit(akkreditiv.getGueltigkeitBisFormatiert());
			currentForm.setLetzterVersand(
				akkreditiv.getLetzterVersandFormatiert());
			currentForm.setBemerkung(akkreditiv.getBemerkung());
			currentForm.setFreigabeV(fullnameV);
			currentForm.setFreigabeF(fullnameF);
			currentForm.setFreigabe4(fullname4);
		}

		// fertig
		return forwardSuccess(mapping);
	}

	// Loeschen
	public ActionForward loeschen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();
		// Works on the record in the session; the delete DAO receives the whole object and the
		// user id.
		AkkreditivVO akkreditiv =
			(AkkreditivVO) session.getAttribute("aktuelle_akkreditiv");

		// DB-Operationen
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			// Delete runs in its own transaction so a failure leaves the row untouched.
			conn.setAutoCommit(false);

			// Loesch-Operation
			AkkreditivDAO.loescheAkkreditiv(
				conn,
				akkreditiv,
				getBenutzerId(request));

			// Transaktion beenden
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			// The driver error codes 2292 and 1407 are turned into the "subordinate record"
			// message key; any other code falls through to the generic one below.
			if (sqlException.getErrorCode() == 2292
				|| sqlException.getErrorCode() == 1407) {
				throw new ClsAnwException(
					"akkreditiv.untergeordneter_datensatz");
			}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// Info auf dem Request vorhalten
		createInfoText(request, "info.akkreditiv.geloescht");

		// fertig
		return forwardSuccess(mapping);
	}

	// Neu
	public ActionForward neu(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		HttpSession session = request.getSession();

		// Altes Akkreditiv und Formular aus der Session entfernen
		if (session.getAttribute("aktuelle_akkreditiv") != null) {
			// The record and the session-held form bean are removed only when a record was
			// present, so a fresh creation starts without values left from a previous record.
			session.removeAttribute("aktuelle_akkreditiv");
			session.removeAttribute("akkreditivForm");
		}
		
		// DB-Operationen
		Connection conn = null;
		try {
			// Auto-commit stays on because this action only loads lists into the session.
			conn = DBConnection.getInstance().getConnection();

			// Informationen für das Erstellen holen

			// Lade Partner, die für ein Akkreditiv relevant sind
			VOList allePartner =
				PartnerDAO.sucheGueltigePartnerMitSicherung(
					conn,
					true,
					false,
					false,
					false,
					getBenutzer(request));

			// The sorted partner list is stored before the empty check, so an empty list is still
			// in the session when the action aborts.
			session.setAttribute(
				"alle_partner_mit_akkreditiv",
				allePartner.getSortedList());

			// Ohne Partner kein Akkreditiv
			if (allePartner.size() == 0)
				throw new ClsAnwException("akkreditiv.keine_partner");

			// Lade die Banken für die Bankbestätigung. Diese sollen alphabetisch sortiert sein
			Map kriterien = new HashMap();

			// Banks are filtered through a criteria map: key "typ" with type id 1 and key "status"
			// with status "G".
			KontrahentenTypVO banktyp = new KontrahentenTypVO();
			banktyp.setId(1L);
			kriterien.put("typ", banktyp);

			KontrahentenStatusVO status = new KontrahentenStatusVO();
			status.setStatus("G");
			kriterien.put("status", status);

			VOList alleBanken = KontrahentDAO.sucheKontrahenten(conn, kriterien);

			session.setAttribute("alle_banken", alleBanken.getSortedList());

			// Bestimme die PartnerId aus dem Formular, falls vorhanden,
			// sonst nimm den ersten Partner aus der Liste
			AkkreditivForm currentForm = (AkkreditivForm) form;
			String partnerId = null;

			// A partner id already in the form wins. Otherwise the first entry of the list as
			// returned by the DAO is used, not the first of the sorted copy in the session. The
			// size check above guarantees that entry exists.
			if (currentForm != null && currentForm.getPartnerId() != null) {
				partnerId = currentForm.getPartnerId();
			} else {

				partnerId = ((PartnerVO) allePartner.get(0)).getPartnernummer();
			}

			// Partnerproduktgruppen
			VOList alleProduktgruppen =
				ProduktgruppeDAO.suchePartnerProduktgruppen(conn, partnerId).getSortedList();
			session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);

			// Lade die Akkreditiv-Zahlbarkeiten
			VOList alleZahlbarkeiten =
				AkkreditivZahlbarkeitDAO.sucheAlleZahlbarkeiten(conn);

			// Unlike lesen, this action always reloads payabilities and currencies, replacing any
			// cached session lists.
			session.setAttribute(
				"alle_akkreditiv_zahlbarkeiten",
				alleZahlbarkeiten.getSortedList());

			// Lade die Waehrungen
			VOList alleWaehrungen =	WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
			
			session.setAttribute("alle_waehrungen", alleWaehrungen);

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// fertig
		return forwardSuccess(mapping);

	}

	// Speichern
	public ActionForward speichern(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// Daten holen
		AkkreditivForm currentForm = (AkkreditivForm) form;

		currentForm.getAkkreditivId();

		// Attribute aus dem Formular holen
		String referenznummer = currentForm.getReferenznummer();
		// Only these fields are copied back; the bank ids are not read from the form, so the
		// record keeps its stored banks.
		String partnerId = currentForm.getPartnerId();
		String betrag = currentForm.getBetrag();
		String waehrung = currentForm.getWaehrung();
		String abweichung = currentForm.getAbweichung();
		long produktgruppeId = currentForm.getProduktgruppenId();
		long zahlbarkeitId = currentForm.getZahlbarkeitId();
		String gueltigkeit = currentForm.getGueltigkeit();
		String letzterVersand = currentForm.getLetzterVersand();
		String bemerkung = currentForm.getBemerkung();

		// Formatierung
		double betragDouble =
			Formatter.stringToDouble(betrag, Locale.GERMAN);

		double abweichungDouble = 0.0;
		if (abweichung != null && !abweichung.equals("")) {
			abweichungDouble =
				Formatter.stringToDouble(abweichung, Locale.GERMAN);
		}

		Timestamp gueltigkeitTimestamp = null;
		Timestamp letzterVersandTimestamp = null;
		if (gueltigkeit != null && !gueltigkeit.equals("")) {
			gueltigkeitTimestamp = Formatter.stringToTimestamp(gueltigkeit);
		}
		if (letzterVersand != null && !letzterVersand.equals("")) {
			letzterVersandTimestamp =
				Formatter.stringToTimestamp(letzterVersand);
		}

		// altes Akkreditiv aus HttpSession laden
		HttpSession session = request.getSession();
		// The session record is modified in place, so the values it held before are captured
		// first.
		AkkreditivVO akkreditiv = 
			(AkkreditivVO) session.getAttribute("aktuelle_akkreditiv");

		// Aenderungen erkennen
		boolean aenderungBetrag = false;
		boolean aenderungAbweichung = false;
		boolean aenderungGueltigkeit = false;
		boolean aenderungLetzterVersand = false;
		boolean aenderungZahlbarkeit = false;

		//alte Werte merken
		long zahlbarkeitAlt = akkreditiv.getZahlbarkeit().getId();
		String betragAlt = akkreditiv.getBetragFormatiert();
		double betragMitAbweichungAltDouble = akkreditiv.getBetragMitAbweichung();
		String betragEURAlt = akkreditiv.getBetragEURFormatiert();
		WaehrungVO waehrungAlt = akkreditiv.getWaehrung();

		// Ist es eine Änderung der zahlbarkeit
		if (zahlbarkeitAlt != zahlbarkeitId)
			aenderungZahlbarkeit = true;

		// null probleme bei dem Gueltigkeit Datum behandeln
		if (akkreditiv.getGueltigkeit() != null
			&& gueltigkeitTimestamp != null
			&& !akkreditiv.getGueltigkeit().equals(gueltigkeitTimestamp)) {
			// Both dates set and not equal counts as a change.
			aenderungGueltigkeit = true;
		}

		// Together with the previous check this covers every null combination: exactly one side
		// null is a change, both null is not.
		if (akkreditiv.getGueltigkeit() == null && gueltigkeitTimestamp != null)
			aenderungGueltigkeit = true;

		if (akkreditiv.getGueltigkeit() != null && gueltigkeitTimestamp == null)
			aenderungGueltigkeit = true;

		// Ist das Datum letzter Versand verändert worden?
		if (akkreditiv.getLetzterVersand() != null
			&& letzterVersandTimestamp != null
			&& !akkreditiv.getLetzterVersand().equals(letzterVersandTimestamp)) {
			aenderungLetzterVersand = true;
		}
		
		// Null Behandlung beim datum letzter Versand
		if (akkreditiv.getLetzterVersand() == null
			&& letzterVersandTimestamp != null)
			aenderungLetzterVersand = true;

		// Same three-case rule as for the validity date, applied to the last-shipment date.
		if (akkreditiv.getLetzterVersand() != null
			&& letzterVersandTimestamp == null)
			aenderungLetzterVersand = true;

		//Ist der Betrag ohne Waehrung veraendert?
		if (akkreditiv.getBetrag() != betragDouble)
			aenderungBetrag = true;
			
		//Ist die Waehrung veraendert?
		if (!akkreditiv.getWaehrungFK().equals(waehrung))
			aenderungBetrag = true;

		//Ist die Abweichung veraendert?
		if (akkreditiv.getAbweichung() != abweichungDouble)
			aenderungAbweichung = true;
		
		// Hilfsobjekt
		VOList alleWaehrungen =
			(VOList) session.getAttribute("alle_waehrungen");
		// The new currency object comes from the "alle_waehrungen" session list, keyed by the
		// currency code from the form.
		WaehrungVO aktuelleWaehrung =
			(WaehrungVO) alleWaehrungen.findByPrimaryKey(waehrung);

		// VO anpassen

		akkreditiv.setReferenznummer(referenznummer);
		akkreditiv.setPartnerFK(partnerId);
		// From here on the record holds the new values; the change flags and old values above were
		// computed before this point.
		akkreditiv.setBetrag(betragDouble);
		akkreditiv.setWaehrungFK(waehrung);
		akkreditiv.setWaehrung(aktuelleWaehrung);
		akkreditiv.setAbweichung(abweichungDouble);
		akkreditiv.setProduktgruppeFK(produktgruppeId);
		akkreditiv.setZahlbarkeitFK(zahlbarkeitId);
		akkreditiv.setGueltigkeit(gueltigkeitTimestamp);
		akkreditiv.setLetzterVersand(letzterVersandTimestamp);
		akkreditiv.setBemerkung(bemerkung);

		// DB-Operationen
		Connection conn = null;
		VOList marktbetreuung = null;
		try {
			// Checks and save share one transaction; the checks use the new values already set on
			// the record.
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);

			// SICHERUNGSMETHODEN

			// existiert ein Eintrag in der Sicherungsmethoden-Tabelle?
			SicherungsmethodenZeileVO sicherungsZeile =
				SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeileFuerAkkreditiv(
					conn,
					akkreditiv,
					akkreditiv.getProduktgruppeFK());

			if (sicherungsZeile == null)
				throw new ClsAnwException(
					"akkreditiv.kein_sicherungsmethoden_eintrag");
			
			// BANKLIMIT

			// Informationen ueber den Kontrahenten holen
			KontrahentVO kontrahent =
				KontrahentDAO.sucheKontrahent(
					conn,
					akkreditiv.getBankBestaetigungFK());

			// Betrag inkl. Abweichung in Kontrahentenwaehrung umrechnen
			double betragInKontrahentenWaehrung =
				WaehrungsRechner.umrechnen(
					akkreditiv.getBetragMitAbweichung(),
					akkreditiv.getWaehrung(),
					kontrahent.getWaehrung());

			// Betrag inkl. Abweichung in Kontrahentenwaehrung (alt) umrechnen
			double betragInKontrahentenWaehrungAlt =
				WaehrungsRechner.umrechnen(
					betragMitAbweichungAltDouble,
					waehrungAlt,
					kontrahent.getWaehrung());

			// Summiere alle genutzten Limits mit dem aktuellen Akkreditiv abzueglich altem Wert
			double summeGesamt =
				KontrahentDAO.getVerbrauchtesKonzernLimit(conn, kontrahent)
					- betragInKontrahentenWaehrungAlt
					+ betragInKontrahentenWaehrung;

			// The record's old amount is taken out of the used limit before the new one is added.
			// Example: 900,000 used including this record's old 100,000, new amount 150,000, so
			// 900,000 - 100,000 + 150,000 = 950,000 is compared with the limit. Both amounts are
			// converted into the bank's currency.
			Logging.getInstance().log("- BANKLIMIT");
			Logging.getInstance().log(
				"-- internes (Konzern) Limit: "
					+ kontrahent.getWaehrungFK()
					+ " "
					+ kontrahent.getInternesKonzernLimit());
			Logging.getInstance().log(
				"-- aktuelles Akkreditiv: "
					+ kontrahent.getWaehrungFK()
					+ " "
					+ betragInKontrahentenWaehrung);
			Logging.getInstance().log(
				"-- verf\u00fcgbarer Betrag: "
					+ kontrahent.getWaehrungFK()
					+ " "
					+ (kontrahent.getInternesKonzernLimit() - summeGesamt));

			// As when creating, only a sum strictly above the internal limit is rejected.
			if (summeGesamt > kontrahent.getInternesKonzernLimit())
				throw new ClsAnwException(
					"akkreditiv.banklimit_ueberschritten");
			
			// MARKTBETREUUNG

			// Marktbetreuung laden
			marktbetreuung =
				MarktbetreuungDAO.sucheMarktbetreuungInHierachie(
					conn,
					akkreditiv.getPartnerFK(),
					akkreditiv.getProduktgruppeFK());

			// Wenn keine Marktbetreuung vorhanden, breche ab
			if (marktbetreuung.isEmpty())
				throw new ClsAnwException("akkreditiv.keine_marktbetreuung");
			
			// ZAHLUNGSZIEL

			// Bei Zahlbarkeit 2 muss ein gueltiges Zahlungsziel existieren
			if (akkreditiv.getZahlbarkeitFK() == 2L) {
				// Payability id 2 again requires a current payment-target row; the check uses the
				// new product group and partner.
				ZahlungszielZeileVO zahlungszielZeile =
					ZahlungszielDAO.sucheAktuelleZahlungszielZeile(
						conn,
						akkreditiv.getProduktgruppeFK(),
						akkreditiv.getPartnerFK());

				// Breche ab, wenn noch keine Zahlungszielvereinbarung getroffen wurde
				if (zahlungszielZeile == null)
					throw new ClsAnwException("akkreditiv.kein_zahlungsziel");
			}

			// Speicher-Operation
			
			//bei Aenderungen werden die 4-er Freigaben entfernt
			if (aenderungBetrag || aenderungAbweichung || aenderungGueltigkeit || aenderungLetzterVersand || aenderungZahlbarkeit) {
				// Any change to amount, currency, deviation, either date or payability clears
				// approval 4 on the record before saving. The approval must then be given again.
				akkreditiv.setFreigabe4(null);
				akkreditiv.setFreigabe4FK(null);
			}

			// Saves the changed record together with any cleared approval in the same transaction
			// as the checks.
			AkkreditivDAO.speichereAkkreditiv(conn, akkreditiv, getBenutzerId(request));

			// Transaktion beenden
			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}		

		// Infos an die Marktbetreuung
		if (aenderungBetrag || aenderungAbweichung || aenderungGueltigkeit || aenderungLetzterVersand) {
			// Lokale der Anfrage fuer internationalisierte Mail
			java.util.Locale loc = getLocale(request);
			MessageResources messages = getResources();
			String mailTitel = messages.getMessage(loc, "mailtitel.akkreditiv.speichern");
			// The mail is assembled from a header, one section per kind of change and a footer,
			// joined by blank lines. A payability change alone clears approval 4 above but does
			// not enter this block.
			String mailText = messages.getMessage(loc, "mailtext.akkreditiv.speichern.header");

			// Nachrichtenrumpf aendern
			mailText = TextParser.replaceString(mailText, "$akkreditiv_id", akkreditiv.getId() + "");

			mailText = TextParser.replaceString(mailText, "$partnernummer", akkreditiv.getPartner().getPartnernummer());
			mailText = TextParser.replaceString(mailText, "$partnername", akkreditiv.getPartner().getName());
			mailText = TextParser.replaceString(mailText, "$partnerland", akkreditiv.getPartner().getStandardAdresse().getLand().getName());
			
			// Nachrichtenlink
			String url = getURL(request);
			
			// mit Bemerkung, wenn relevant
			if (aenderungGueltigkeit) {
				// The placeholder is replaced on the whole text after the section is appended, so
				// it can sit anywhere in that section's template.
				mailText = mailText + "\n\n" + messages.getMessage(loc, "mailtext.akkreditiv.speichern.gueltigkeit");
				mailText = TextParser.replaceString(mailText, "$gueltigkeit", akkreditiv.getGueltigkeitBisFormatiert());
			}
			if (aenderungLetzterVersand) {
				mailText = mailText + "\n\n" + messages.getMessage(loc, "mailtext.akkreditiv.speichern.letzterversand");
				mailText = TextParser.replaceString(mailText, "$letzterversand", akkreditiv.getLetzterVersandFormatiert());
			}
			// This section is added for amount, currency or deviation changes, since a currency
			// change also sets aenderungBetrag. It shows old and new currency and amounts, both
			// original and in EUR.
			if (aenderungBetrag || aenderungAbweichung) {
				mailText = mailText + "\n\n" + messages.getMessage(loc, "mailtext.akkreditiv.speichern.betrag");
				// The old values come from the copies taken before the record was overwritten; the
				// new ones come from the updated record.
				mailText = TextParser.replaceString(mailText, "$waehrung_alt", waehrungAlt.getWaehrung());
				mailText = TextParser.replaceString(mailText, "$betrag_alt", betragAlt);
				mailText = TextParser.replaceString(mailText, "$betragEUR_alt", betragEURAlt);
				mailText = TextParser.replaceString(mailText, "$waehrung_neu", akkreditiv.getWaehrung().getWaehrung());
				mailText = TextParser.replaceString(mailText, "$betrag_neu", akkreditiv.getBetragFormatiert());
				mailText = TextParser.replaceString(mailText, "$betragEUR_neu", akkreditiv.getBetragEURFormatiert());
				mailText = TextParser.replaceString(mailText, "$abweichung", akkreditiv.getAbweichungFormatiert());
			}
			
			// Nachrichtenfuß anhängen
			mailText = mailText + "\n\n" + messages.getMessage(loc, "mailtext.akkreditiv.speichern.footer");
			// The link placeholder is filled only after the footer is appended, so the footer
			// template may contain $url.
			mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/akkreditiv/lesen.do?direct=true&id=" + akkreditiv.getId());

			// Ordering Manager herausfinden
			String host = StammdatenDAO.getEmailServer();
			Set recipients = new HashSet();

			MarktbetreuungVO aktuelleBetreuung = null;

			// marktbetreuung was loaded and found non-empty in the save transaction, which must
			// have committed for this block to run.
			Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
			while (iteratorMarktbetreuung.hasNext()) {

				aktuelleBetreuung =
					(MarktbetreuungVO) iteratorMarktbetreuung.next();

				recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());

				// Vertretung des Ordering Managers
				if (aktuelleBetreuung.getOrderingVertretung() != null
					&& aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
					recipients.add(
						aktuelleBetreuung.getOrderingVertretung().getEmail());
				}

			}

			// Mail erstellen
			MailLoggingVO mail = new MailLoggingVO();

			mail.setAktion("akkreditiv.speichern");
			mail.setDatum(new Timestamp(new Date().getTime()));
			mail.setSender("trade.finance@company.example");
			mail.setEmpfaenger(recipients);
			mail.setBetreff(mailTitel);
			mail.setText(mailText);

			// Mail verschicken und loggen
			try {
				// Mail sending and logging use a new connection. The changed record is already
				// committed, so a logging error does not undo the save.
				conn = DBConnection.getInstance().getConnection();
				conn.setAutoCommit(false);

				try {
					EMail.sendMail(
						host,
						mail.getSender(),
						mail.getEmpfaenger(),
						mail.getBetreff(),
						mail.getText());
				} catch (MessagingException e) {
					// A failed send is recorded on the log entry and reported as a warning; the
					// action still finishes with the success forward.
					mail.setError(e.toString());
					createWarnText(request, "warn.mail.error");
				}

				long id = MailLoggingDAO.sucheNeuenPK(conn);
				mail.setId(id);

				MailLoggingDAO.erstelleMailLogging(conn, mail);
				conn.commit();
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();

				if (conn != null)
					try {
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}

				throw new ClsAnwException("SQLException");
			} finally {
				if (conn != null)
					try {
						conn.close();
					} catch (Exception ignore) {
					}
			}
		}

		// Hilfsobjekt in der Session
		session.setAttribute("aktuelle_akkreditiv", akkreditiv);

		// Info-Meldung auf dem Request
		createInfoText(request, "info.akkreditiv.gespeichert");

		// fertig
		return forwardSuccess(mapping);
	}

}
