/*
 * Holds the fields of a delivery edit page as strings and longs, and checks them in validate. The
 * rules applied depend on the parameter string of the ActionMapping. In the leseProduktgruppen
 * mode only the partner is checked, and in leseSicherungstypen only anzahl. Every other mode
 * checks anzahl, the etd and eta dates and their order, and in most of these modes also wert. The
 * date rules read the logged-in user from the session and drop the future-date requirement when
 * the user's role holds a given right key. Errors are collected per field and returned; none are
 * thrown.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.RechtVO;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class LieferungBearbeitungForm extends ActionForm {

	private String partnerId;

	private String haendlernummer;

	private String referenzVertrieb;

	/**
	 * Starts at -1 until a setter assigns a value; validate never reads it.
	 */
	private long produktgruppenId = -1L;

	/**
	 * Kept as text so validate can report a parse failure; an empty string is accepted, otherwise
	 * it must parse as a German-locale long greater than zero.
	 */
	private String anzahl;

	private String wert;

	/**
	 * Parsed with Formatter.stringToTimestamp in validate, as is eta; the text must be in whatever
	 * format that method accepts.
	 */
	private String etd;

	private String eta;

	private String sicherungstypId;

	private long zahlungszielZeileId;

	private long referenzId;

	private String bemerkung;

	private String begruendung;

	private boolean mailsend;

	/**
	 * @return Returns the anzahl.
	 */
	public String getAnzahl() {
		return anzahl;
	}

	/**
	 * @return Returns the bemerkung.
	 */
	public String getBemerkung() {
		return bemerkung;
	}

	/**
	 * @return Returns the begruendung.
	 */
	public String getBegruendung() {
		return begruendung;
	}

	public boolean isMailsend() {
		return mailsend;
	}

	/**
	 * @return Returns the eta.
	 */
	public String getEta() {
		return eta;
	}

	/**
	 * @return Returns the etd.
	 */
	public String getEtd() {
		return etd;
	}

	/**
	 * @return Returns the haendlernummer.
	 */
	public String getHaendlernummer() {
		return haendlernummer;
	}

	/**
	 * @return Returns the partnerId.
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * @return Returns the produktgruppenId.
	 */
	public long getProduktgruppenId() {
		return produktgruppenId;
	}

	/**
	 * @return Returns the referenzId.
	 */
	public long getReferenzId() {
		return referenzId;
	}

	/**
	 * @return Returns the referenzVertrieb.
	 */
	public String getReferenzVertrieb() {
		return referenzVertrieb;
	}

	/**
	 * @return Returns the sicherungstypId.
	 */
	public String getSicherungstypId() {
		return sicherungstypId;
	}

	/**
	 * @return Returns the wert.
	 */
	public String getWert() {
		return wert;
	}

	/**
	 * @return Returns the zahlungszielZeileId.
	 */
	public long getZahlungszielZeileId() {
		return zahlungszielZeileId;
	}

	/**
	 * @param newAnzahl The anzahl to set.
	 */
	public void setAnzahl(String newAnzahl) {
		anzahl = newAnzahl;
	}

	/**
	 * @param newBemerkung The bemerkung to set.
	 */
	public void setBemerkung(String newBemerkung) {
		bemerkung = newBemerkung;
	}

	/**
	 * @param newBegruendung The begruendung to set.
	 */
	public void setBegruendung(String newBegruendung) {
		begruendung = newBegruendung;
	}

	public void setMailsend(boolean newMailsend) {
		mailsend = newMailsend;
	}

	/**
	 * @param newEta The eta to set.
	 */
	public void setEta(String newEta) {
		eta = newEta;
	}

	/**
	 * @param newEtd The etd to set.
	 */
	public void setEtd(String newEtd) {
		etd = newEtd;
	}

	/**
	 * @param newHaendlernummer The haendlernummer to set.
	 */
	public void setHaendlernummer(String newHaendlernummer) {
		haendlernummer = newHaendlernummer;
	}

	/**
	 * @param newPartnerId The partnerId to set.
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}

	/**
	 * @param newProduktgruppenId The produktgruppenId to set.
	 */
	public void setProduktgruppenId(long newProduktgruppenId) {
		produktgruppenId = newProduktgruppenId;
	}

	/**
	 * @param newReferenzId The referenzId to set.
	 */
	public void setReferenzId(long newReferenzId) {
		referenzId = newReferenzId;
	}

	/**
	 * @param newReferenzVertrieb The referenzVertrieb to set.
	 */
	public void setReferenzVertrieb(String newReferenzVertrieb) {
		referenzVertrieb = newReferenzVertrieb;
	}

	/**
	 * @param newSicherungstypId The sicherungstypId to set.
	 */
	public void setSicherungstypId(String newSicherungstypId) {
		sicherungstypId = newSicherungstypId;
	}

	/**
	 * @param newWert The wert to set.
	 */
	public void setWert(String newWert) {
		wert = newWert;
	}

	/**
	 * @param newZahlungszielZeileId The zahlungszielZeileId to set.
	 */
	public void setZahlungszielZeileId(long newZahlungszielZeileId) {
		zahlungszielZeileId = newZahlungszielZeileId;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		// Collects every failing field instead of stopping at the first, so one submit can report
		// several messages; an empty result lets Struts pass the request on to the action.
		ActionErrors errors = new ActionErrors();

		// Only in this mode: an error when partnerId is exactly empty and haendlernummer is blank
		// after trimming; whitespace in partnerId counts as content because it is not trimmed.
		if (mapping.getParameter().equals("leseProduktgruppen")
			&& (partnerId.equals("") && haendlernummer.trim().equals(""))) {
			errors.add("partnerId", new ActionError("error.lieferung.invalid_partner_auswahl"));
		}

		// In this mode only anzahl is checked; the dates and wert are left alone.
		if (mapping.getParameter().equals("leseSicherungstypen")) {
			if (!anzahl.equals("")) {
				try {
					long anzahlLong = Formatter.stringToLong(anzahl, Locale.GERMAN);
					// Zero and negatives are rejected, e.g. "0" or "-5" fail while "3" passes;
					// text that does not parse lands in the catch with the same message.
					if (anzahlLong <= 0)
						errors.add("anzahl", new ActionError("error.lieferung.invalid_anzahl"));
				}
				catch (ClsAnwException e) {
					errors.add("anzahl", new ActionError("error.lieferung.invalid_anzahl"));
				}
			}
		}

		// Every mode not handled above runs the full set of checks below.
		if (!mapping.getParameter().equals("leseProduktgruppen")
			&& !mapping.getParameter().equals("leseSicherungstypen")) {

			if (!anzahl.equals("")) {
				try {
					long anzahlLong = Formatter.stringToLong(anzahl, Locale.GERMAN);
					if (anzahlLong <= 0)
						errors.add("anzahl", new ActionError("error.lieferung.invalid_anzahl"));
				}
				catch (ClsAnwException e) {
					errors.add("anzahl", new ActionError("error.lieferung.invalid_anzahl"));
				}
			}

			// Heutiges Datum ohne Uhrzeitanteil
			Date heuteDate = new Date();
			// Midnight at the start of the current day, in the default time zone, is the bound for
			// the future-date rule.
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(heuteDate);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			heuteDate = calendar.getTime();

			if (etd.equals("")) {
				// Empty dates are allowed only in the teilungSpeichern mode; all other modes
				// reaching here require them.
				if (!mapping.getParameter().equals("teilungSpeichern")) {
					errors.add("etd", new ActionError("error.lieferung.invalid_etd"));
				}
			}
			else {
				try {
					Timestamp etdTimestamp = Formatter.stringToTimestamp(etd);
					// The user stored under angemeldeter_benutzer is read from the session, and
					// the loop stops at the first right whose key matches.
					HttpSession session = request.getSession();
					BenutzerVO benutzer =
						(BenutzerVO) session.getAttribute("angemeldeter_benutzer");
					boolean berechtigt = false;
					VOList rechte = benutzer.getRolle().getRechte();
					Iterator iterator = rechte.iterator();
					RechtVO aktuellesRecht = null;
					while (iterator.hasNext()) {
						aktuellesRecht = (RechtVO) iterator.next();
						if (aktuellesRecht.getKey().equals("recht.pruefung.lieferung.etd_zukunft")) {
							berechtigt = true;
							break;
						}
					}
					if (!berechtigt) {
						// compareTo <= 0 rejects midnight of today and anything earlier, so a
						// value equal to heuteDate fails while any later instant passes.
						if (etdTimestamp.compareTo(heuteDate) <= 0) {
							errors.add("etd", new ActionError("error.lieferung.invalid_etd_zukunft"));
						}
					}
				}
				catch (ClsAnwException e) {
					errors.add("etd", new ActionError("error.lieferung.invalid_etd"));
				}
			}

			if (eta.equals("")) {
				if (!mapping.getParameter().equals("teilungSpeichern")) {
					errors.add("eta", new ActionError("error.lieferung.invalid_eta"));
				}
			}
			else {
				try {
					Timestamp etaTimestamp = Formatter.stringToTimestamp(eta);
					HttpSession session = request.getSession();
					BenutzerVO benutzer =
						(BenutzerVO) session.getAttribute("angemeldeter_benutzer");
					boolean berechtigt = false;
					VOList rechte = benutzer.getRolle().getRechte();
					Iterator iterator = rechte.iterator();
					RechtVO aktuellesRecht = null;
					while (iterator.hasNext()) {
						aktuellesRecht = (RechtVO) iterator.next();
						// The same right key as in the etd check lifts the future-date rule for
						// eta.
						if (aktuellesRecht.getKey().equals("recht.pruefung.lieferung.etd_zukunft")) {
							berechtigt = true;
							break;
						}
					}
					if (!berechtigt) {
						if (etaTimestamp.compareTo(heuteDate) <= 0) {
							errors.add("eta", new ActionError("error.lieferung.invalid_eta_zukunft"));
						}
					}
				}
				catch (ClsAnwException e) {
					errors.add("eta", new ActionError("error.lieferung.invalid_eta"));
				}
			}

			// Both dates are parsed again; a parse failure was already reported above, so the
			// exception is swallowed here and the order check is skipped.
			try {
				if (!etd.equals("") && !eta.equals("")) {
					Timestamp etdTimestamp = Formatter.stringToTimestamp(etd);
					Timestamp etaTimestamp = Formatter.stringToTimestamp(eta);
					// An etd later than eta puts the error on etd; equal values pass.
					if (etdTimestamp.compareTo(etaTimestamp) > 0) {
						errors.add(
							"etd",
							new ActionError("error.lieferung.invalid_etd_kleiner_als_eta"));
					}
				}
			}
			catch (ClsAnwException ignore) {
			}

			// These three modes skip the wert check entirely.
			if (!mapping.getParameter().equals("leseReferenzSicherungen")
				&& !mapping.getParameter().equals("leseZahlungsziele")
				&& !mapping.getParameter().equals("leseWaehrung")) {

				if (wert.equals("")) {
					errors.add("wert", new ActionError("error.lieferung.invalid_wert"));
				}
				else {
					try {
						double wertDouble = Formatter.stringToDouble(wert, Locale.GERMAN);
						// Accepted range is above 0.0 up to 9999999999.99 inclusive, e.g. 0 or
						// 10000000000 fails while 9999999999.99 passes.
						if ((wertDouble <= 0.0) || (wertDouble > 9999999999.99)) {
							errors.add("wert", new ActionError("error.lieferung.invalid_wert"));
						}
					}
					catch (ClsAnwException e) {
						errors.add("wert", new ActionError("error.lieferung.invalid_wert"));
					}
				}
			}
		}

		return errors;
	}
}
