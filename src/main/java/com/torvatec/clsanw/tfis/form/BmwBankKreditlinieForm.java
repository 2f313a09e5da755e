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
 * Form for a credit line. betrag, gueltigAb and wiedervorlage are mandatory, and gueltigBis is
 * optional.
 */
public class BmwBankKreditlinieForm extends ActionForm {
	/**
	 * Referenznummer.
	 */
	private String referenznummer;

	/**
	 * Kreditlinientyp.
	 */
	private long kreditlinieTyp;

	/**
	 * Partnernummer.
	 */
	private String partnerId;

	/**
	 * Bankid.
	 */
	private String bankId;

	/**
	 * Betrag der Kreditlinie.
	 */
	private String betrag;

	/**
	 * Waehrung.
	 */
	private String waehrung;

	/**
	 * Gueltigkeitsdatum von.
	 */
	private String gueltigAb;

	/**
	 * Gueltigkeitsdatum bis.
	 */
	private String gueltigBis;

	/**
	 * Wiedervorlage.
	 */
	private String wiedervorlage;

	/**
	 * Aenderung letzte.
	 */
	private String aenderungLetzte;

	/**
	 * Bemerkung.
	 */
	private String bemerkung;

	/**
	 * Freigabe 4.
	 */
	private String freigabe4;

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// All checks run and every failure is collected, so several fields can report errors at
		// once.
		ActionErrors errors = new ActionErrors();

		//Betrag ist ein Pflichtfeld, muss ein Double-Wert <= 9.99999999999E09 sein
		if (betrag != null && !betrag.equals("")) {
			try {
				double wert = Formatter.stringToDouble(betrag, Locale.GERMAN);
				// The upper bound 9.99999999999E09 equals 9,999,999,999.99. Negative amounts pass.
				// The error keys use the bmwbankkreditlinie prefix.
				if (wert > 9.99999999999E09) {
					errors.add("betrag", new ActionError("error.bmwbankkreditlinie.invalid_betrag"));
				}
			} catch (ClsAnwException e) {
				errors.add("betrag", new ActionError("error.bmwbankkreditlinie.invalid_betrag"));
			}

		} else {

			errors.add("betrag", new ActionError("error.bmwbankkreditlinie.invalid_betrag"));
		}

		//Gueltigkeitsdatum ist ein Pflichtfeld, muss in einem gültigen Datumsformat übergeben werden
		if (gueltigAb != null && !gueltigAb.equals("")) {
			try {
				Formatter.stringToDate(gueltigAb);
			} catch (ClsAnwException e) {
				errors.add("gueltigAb", new ActionError("error.bmwbankkreditlinie.invalid_gueltigab"));
			}

		} else {

			errors.add("gueltigAb", new ActionError("error.bmwbankkreditlinie.invalid_gueltigab"));
		}

		// gueltigBis is optional: with no else branch, an empty value adds no error.
		if (gueltigBis != null && !gueltigBis.equals("")) {
			try {
				Formatter.stringToDate(gueltigBis);
			} catch (ClsAnwException e) {
				errors.add("gueltigBis", new ActionError("error.bmwbankkreditlinie.invalid_gueltigbis"));
			}
		}

		// Unlike gueltigBis, wiedervorlage is mandatory.
		if (wiedervorlage != null && !wiedervorlage.equals("")) {
			try {
				Formatter.stringToDate(wiedervorlage);
			} catch (ClsAnwException e) {
				errors.add("wiedervorlage", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlage"));
			}

		} else {

			errors.add("wiedervorlage", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlage"));
		}

		//Prüfen der Reihenfolge von Gültigkeitsdatum "Von", "Bis" und "Wiedervorlage"
		try {
			// All three dates are parsed again. If any parse fails, the catch below skips every
			// ordering check, because format errors were already reported above.
			Date gueltigVonDate = Formatter.stringToDate(gueltigAb);
			Date wiedervorlageDate = Formatter.stringToDate(wiedervorlage);
			if (gueltigBis != null && !gueltigBis.equals("")) {
				Date gueltigBisDate = Formatter.stringToDate(gueltigBis);
				if (gueltigBisDate != null && !gueltigBisDate.equals("")) {
					// Rule: gueltigAb <= gueltigBis. Because of the else-if, the
					// wiedervorlage-vs-gueltigBis check runs only once this rule holds.
					if (gueltigBisDate.compareTo(gueltigVonDate) < 0) {
						errors.add("gueltigBis", new ActionError("error.bmwbankkreditlinie.invalid_gueltigbis"));
					} else if (gueltigBisDate.compareTo(wiedervorlageDate) < 0) {
						errors.add("wiedervorlage", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlage"));
					}
				}

				// Rule: gueltigAb <= wiedervorlage, checked whether or not gueltigBis is set. For
				// example, Ab on day 1, Wiedervorlage on day 10 and Bis on day 30 pass all three
				// rules.
				if (gueltigVonDate.compareTo(wiedervorlageDate) > 0) {
					errors.add("wiedervorlage", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlage"));
				}

			} else {
				// Without gueltigBis, only the order of gueltigAb and wiedervorlage is checked.
				if (gueltigVonDate.compareTo(wiedervorlageDate) > 0) {
					errors.add("wiedervorlage", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlage"));
				}
			}
		} catch (ClsAnwException e) {
			//Ungültige Datumsangaben wurden oben bereits gemeldet
		}

		return errors;
	}

	/**
	 * @return Das Datum der letzten Änderung 
	 */
	public String getAenderungLetzte() {
		return aenderungLetzte;
	}

	/**
	 * @return bankId 
	 */
	public String getBankId() {
		return bankId;
	}

	/**
	 * @return Bemerkungen.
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
	 * @return Das Gültigkeitsdatum "Von"
	 */
	public String getGueltigAb() {
		return gueltigAb;
	}

	/**
	 * @return Das Gültigkeitsdatum "Bis"
	 */
	public String getGueltigBis() {
		return gueltigBis;
	}

	/**
	 * @return der Typ der Kreditlinie 
	 */
	public long getKreditlinieTyp() {
		return kreditlinieTyp;
	}

	/**
	 * @return partnerId
	 */
	public String getPartnerId() {
		return partnerId;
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
	 * @return Wiedervorlagedatum
	 */
	public String getWiedervorlage() {
		return wiedervorlage;
	}

	/**
	 * @param aenderungLetzte das Datum der letzten Änderung.
	 */
	public void setAenderungLetzte(String aenderungLetzte) {
		this.aenderungLetzte = aenderungLetzte;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}

	/**
	 * @param betrag Der Betrag der Kreditlinie 
	 */
	public void setBetrag(String betrag) {
		this.betrag = betrag;
	}

	/**
	 * @param gueltigAb Gültigkeitsdatum "Von".
	 */
	public void setGueltigAb(String gueltigAb) {
		this.gueltigAb = gueltigAb;
	}

	/**
	 * @param gueltigBis Gültigkeitsdatum "Bis".
	 */
	public void setGueltigBis(String gueltigBis) {
		this.gueltigBis = gueltigBis;
	}

	/**
	 * @param kreditlinieTyp Der Typ der Kreditlinie. 
	 */
	public void setKreditlinieTyp(long kreditlinieTyp) {
		this.kreditlinieTyp = kreditlinieTyp;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setReferenznummer(String referenznummer) {
		this.referenznummer = referenznummer;
	}

	/**
	 * @param waehrung Waehrung der Kreditlinie.
	 */
	public void setWaehrung(String waehrung) {
		this.waehrung = waehrung;
	}

	/**
	 * @param wiedervorlage Wiedervorlagedatum.
	 */
	public void setWiedervorlage(String wiedervorlage) {
		this.wiedervorlage = wiedervorlage;
	}

	/**
	 * @return freigabe4
	 */
	public String getFreigabe4() {
		return freigabe4;
	}

	public void setFreigabe4(String freigabe4) {
		this.freigabe4 = freigabe4;
	}

}
