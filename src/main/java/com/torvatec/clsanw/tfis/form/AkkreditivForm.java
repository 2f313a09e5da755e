/*
 * Holds the values of a Struts form as strings and longs, filled through the setters and read back
 * through the getters. validate checks the numeric fields betrag and abweichung with
 * Formatter.stringToDouble under Locale.GERMAN, and the date fields gueltigkeit and letzterVersand
 * with Formatter.stringToDate. It then compares the two dates and returns every problem found as
 * ActionErrors, keyed by property name. The identifier fields, waehrung, bemerkung and the
 * freigabe fields are not checked.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * ActionForm für Akkreditiv.
 * 
 */
public class AkkreditivForm extends ActionForm {

	private String referenznummer;
	private String partnerId;
	private String bankAusstellungId;
	private String bankBestaetigungId;
	/**
	 * Kept as the raw entered text; it is parsed only inside validate, and the parsed value is not
	 * stored.
	 */
	private String betrag;
	private String waehrung;
	private String abweichung;
	/**
	 * Starts at -1 rather than the 0 that the other long fields get, so it stays -1 unless a
	 * setter assigns it.
	 */
	private long produktgruppenId = -1;
	private long zahlbarkeitId;
	private String gueltigkeit;
	private String letzterVersand;
	private String bemerkung;
	private String freigabeF;
	private String freigabeV;
	private String freigabe4;
	private long akkreditivId;

	/**
	 * @return Höhe der Abweichung
	 */
	public String getAbweichung() {
		return abweichung;
	}

	/**
	 * @return ID Akkreditiv
	 */
	public long getAkkreditivId() {
		return akkreditivId;
	}

	/**
	 * @return ID der bankAusstellung
	 */
	public String getBankAusstellungId() {
		return bankAusstellungId;
	}

	/**
	 * @return ID der BankBestaetigung
	 */
	public String getBankBestaetigungId() {
		return bankBestaetigungId;
	}

	/**
	 * @return Bemerkungen
	 */
	public String getBemerkung() {
		return bemerkung;
	}

	/**
	 * @return Betrag
	 */
	public String getBetrag() {
		return betrag;
	}

	/**
	 * @return Freigabe F
	 */
	public String getFreigabeF() {
		return freigabeF;
	}

	/**
	 * @return Freigabe V
	 */
	public String getFreigabeV() {
		return freigabeV;
	}

	/**
	 * @return Freigabe 4
	 */
	public String getFreigabe4() {
		return freigabe4;
	}

	/**
	 * @return Gueltigkeit
	 */
	public String getGueltigkeit() {
		return gueltigkeit;
	}

	/**
	 * @return Letzter Versand
	 */
	public String getLetzterVersand() {
		return letzterVersand;
	}

	/**
	 * @return ID Partner
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * @return ID Produktgruppe
	 */
	public long getProduktgruppenId() {
		return produktgruppenId;
	}

	/**
	 * @return Referenznummer
	 */
	public String getReferenznummer() {
		return referenznummer;
	}

	/**
	 * @return Waehrung
	 */
	public String getWaehrung() {
		return waehrung;
	}

	/**
	 * @return ID Zahlbarkeit
	 */
	public long getZahlbarkeitId() {
		return zahlbarkeitId;
	}

	public void setAbweichung(String abweichung) {
		this.abweichung = abweichung;
	}

	public void setAkkreditivId(long newAkkreditivId) {
		akkreditivId = newAkkreditivId;
	}

	public void setBankAusstellungId(String bankAusstellungId) {
		this.bankAusstellungId = bankAusstellungId;
	}

	public void setBankBestaetigungId(String bankBestaetigungId) {
		this.bankBestaetigungId = bankBestaetigungId;
	}

	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}

	public void setBetrag(String betrag) {
		this.betrag = betrag;
	}

	public void setFreigabeF(String freigabeF) {
		this.freigabeF = freigabeF;
	}

	public void setFreigabeV(String freigabeV) {
		this.freigabeV = freigabeV;
	}

	public void setFreigabe4(String freigabe4) {
		this.freigabe4 = freigabe4;
	}

	public void setGueltigkeit(String gueltigkeit) {
		this.gueltigkeit = gueltigkeit;
	}

	public void setLetzterVersand(String letzterVersand) {
		this.letzterVersand = letzterVersand;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setProduktgruppenId(long produktgruppenId) {
		this.produktgruppenId = produktgruppenId;
	}

	public void setReferenznummer(String referenznummer) {
		this.referenznummer = referenznummer;
	}

	public void setWaehrung(String waehrung) {
		this.waehrung = waehrung;
	}

	public void setZahlbarkeitId(long zahlbarkeitId) {
		this.zahlbarkeitId = zahlbarkeitId;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Errors accumulate instead of stopping at the first one, so a single submission can
		// report problems on several fields at once.
		ActionErrors errors = new ActionErrors();

		//Betrag ist ein Pflichtfeld, muss ein Double-Wert <= 9.99999999999E09 sein
		if (betrag != null && !betrag.equals("")) {
			try {
				double wert = Formatter.stringToDouble(betrag, Locale.GERMAN);
				// The bound 9.99999999999E09 equals 9999999999.99, so exactly that value passes
				// (the test is strictly greater) while 10000000000 is rejected.
				if (wert > 9.99999999999E09) {
					errors.add("betrag", new ActionError("error.akkreditiv.invalid_betrag"));
				}
			} catch (ClsAnwException e) {
				// A parse failure adds the same message key as an amount that is too large, so the
				// user sees one message for both cases.
				errors.add("betrag", new ActionError("error.akkreditiv.invalid_betrag"));
			}

		} else {

			// A null or empty betrag is rejected with that same key, which makes the field
			// required.
			errors.add("betrag", new ActionError("error.akkreditiv.invalid_betrag"));
		}
			//Abweichung ist optional, darf beim Vorhandensein nicht größer als 100.0 sein
		if (abweichung != null && !abweichung.equals("")) {
			try {
				double wert = Formatter.stringToDouble(abweichung, Locale.GERMAN);
				// Only an upper bound is checked: 100 passes and 100.5 fails, and a null or empty
				// abweichung skips the check entirely.
				if (wert > 100.0) {
					errors.add("abweichung", new ActionError("error.akkreditiv.invalid_abweichung"));
				}
			} catch (ClsAnwException e) {
				errors.add("abweichung", new ActionError("error.akkreditiv.invalid_abweichung"));
			}

		}
			//Gueltigkeitsdatum ist ein Pflichtfeld, muss in einem gültigen Datumsformat übergeben werden
		if (gueltigkeit != null && !gueltigkeit.equals("")) {
			try {
				// The returned Date is discarded; the call only serves to raise ClsAnwException on
				// text that is not a valid date.
				Formatter.stringToDate(gueltigkeit);
			} catch (ClsAnwException e) {
				errors.add("gueltigkeit", new ActionError("error.akkreditiv.invalid_gueltigkeit"));
			}

		} else {

			errors.add("gueltigkeit", new ActionError("error.akkreditiv.invalid_gueltigkeit"));
		}
			//Letzter Versand ist ein Pflichtfeld, muss in einem gültigen Datumsformat übergeben werden
		if (letzterVersand != null && !letzterVersand.equals("")) {
			try {
				Formatter.stringToDate(letzterVersand);
			} catch (ClsAnwException e) {
				errors.add("letzterVersand", new ActionError("error.akkreditiv.invalid_letzterversand"));
			}

		} else {

			errors.add("letzterVersand", new ActionError("error.akkreditiv.invalid_letzterversand"));
		}
		//Prüfen, ob das Gültigkeitsdatum < dem letzten Versand Datum ist
		if (gueltigkeit != null && !gueltigkeit.equals("")) {
			// Both dates are parsed again here because the earlier checks kept no Date objects. A
			// parse exception is swallowed, since the format error was already added above.
			try {
				Date gueltigkeitDate = Formatter.stringToDate(gueltigkeit);
				// With an empty letzterVersand there is nothing to compare; the missing value was
				// already reported.
				if (letzterVersand != null && !letzterVersand.equals("")) {
					Date letzterVersandDate = Formatter.stringToDate(letzterVersand);
					// compareTo below zero means gueltigkeit lies before letzterVersand. For
					// example, a gueltigkeit one day earlier than letzterVersand adds the range
					// error under the letzterVersand key, while equal dates pass.
					if (gueltigkeitDate.compareTo(letzterVersandDate) < 0) {
						errors.add("letzterVersand", new ActionError("error.akkreditiv.invalid_letzterversandrange"));
					}
				}
			} catch (ClsAnwException e) {
				//Ungültige Datumsangaben wurden oben bereits gemeldet
			}

		}
		// An empty ActionErrors reports no problems to Struts; any entry carries the property name
		// it belongs to.
		return errors;
	}
}
