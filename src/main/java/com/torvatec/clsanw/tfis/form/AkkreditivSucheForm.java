package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * ActionForm für AkkreditivSuche.
 * 
 */
public class AkkreditivSucheForm extends ActionForm {

	private String partnerIdEingabe = null;
	private String partnerIdAuswahl = null;
	private String kontrahentenIdEingabe = null;
	private String kontrahentenIdAuswahl = null;
	private String referenznummer = null;
	private String betragVon = null;
	private String betragBis = null;
	private String gueltigkeitBis = null;
	private boolean aktuelle = false;
	private String gueltigkeitVon = null;
	private String id = null;

	/**
	 * @return Betrag Bis
	 */
	public String getBetragBis() {
		return betragBis;
	}

	/**
	 * @return Betrag Von
	 */
	public String getBetragVon() {
		return betragVon;
	}

	/**
	 * @return Gueltigkeit Bis
	 */
	public String getGueltigkeitBis() {
		return gueltigkeitBis;
	}

	/**
	 * This field also belongs to the search criteria and is cleared in reset like the others.
	 */
	private String freigabeAuswahl = null;

	/**
	 * @return Gueltigkeit Von
	 */
	public String getGueltigkeitVon() {
		return gueltigkeitVon;
	}

	/**
	 * @return ID Akkreditiv
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return ID Kontrahent
	 */
	public String getKontrahentenIdAuswahl() {
		return kontrahentenIdAuswahl;
	}

	/**
	 * @return ID Kontrahent
	 */
	public String getKontrahentenIdEingabe() {
		return kontrahentenIdEingabe;
	}

	/**
	 * @return ID Partner
	 */
	public String getPartnerIdAuswahl() {
		return partnerIdAuswahl;
	}

	/**
	 * @return ID Partner
	 */
	public String getPartnerIdEingabe() {
		return partnerIdEingabe;
	}

	/**
	 * @return Referenznummer
	 */
	public String getReferenznummer() {
		return referenznummer;
	}

	/**
	 * @return Freigabe Auswahl
	 */

	public String getFreigabeAuswahl() {
		return freigabeAuswahl;
	}

	/**
	 * @return Aktuelle Akkreditive
	 */
	public boolean isAktuelle() {
		return aktuelle;
	}
	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls reset before it fills the form from the request. This matters for aktuelle:
		// an unchecked checkbox is not submitted, so without resetting it here the flag would keep true
		// from an earlier request.
		partnerIdEingabe = null;
		partnerIdAuswahl = null;
		kontrahentenIdEingabe = null;
		kontrahentenIdAuswahl = null;
		freigabeAuswahl = null;
		referenznummer = null;
		betragVon = null;
		betragBis = null;
		gueltigkeitBis = null;
		aktuelle = false;
		gueltigkeitVon = null;
		id = null;
	}

	public void setAktuelle(boolean aktuelle) {
		this.aktuelle = aktuelle;
	}

	public void setBetragBis(String betragBis) {
		this.betragBis = betragBis;
	}

	public void setBetragVon(String betragVon) {
		this.betragVon = betragVon;
	}

	public void setGueltigkeitBis(String gueltigkeitBis) {
		this.gueltigkeitBis = gueltigkeitBis;
	}

	public void setGueltigkeitVon(String newGueltigkeitVon) {
		gueltigkeitVon = newGueltigkeitVon;
	}

	public void setId(String newId) {
		id = newId;
	}

	public void setFreigabeAuswahl(String freigabeAuswahl) {
		this.freigabeAuswahl = freigabeAuswahl;
	}

	public void setKontrahentenIdAuswahl(String kontrahentenIdAuswahl) {
		this.kontrahentenIdAuswahl = kontrahentenIdAuswahl;
	}

	public void setKontrahentenIdEingabe(String kontrahentenIdEingabe) {
		this.kontrahentenIdEingabe = kontrahentenIdEingabe;
	}

	public void setPartnerIdAuswahl(String partnerIdAuswahl) {
		this.partnerIdAuswahl = partnerIdAuswahl;
	}

	public void setPartnerIdEingabe(String partnerIdEingabe) {
		this.partnerIdEingabe = partnerIdEingabe;
	}

	public void setReferenznummer(String referenznummer) {
		this.referenznummer = referenznummer;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Wir haben keine Pflichtfelder in der Suche
		ActionErrors errors = new ActionErrors();

		//Id Akkreditiv
		if (id != null && !id.equals("")) {
			try {
				// The id is parsed only to check that it is a number; the result is discarded and
				// id stays a String.
				Formatter.stringToLong(id, Locale.GERMAN);
			} catch (ClsAnwException e) {
				errors.add("id", new ActionError("error.akkreditiv.invalid_id"));
			}

		}
			// BetragVon muss ein Double-Wert sein
		if (betragVon != null && !betragVon.equals("")) {
			try {
				// Unlike AkkreditivForm, the amount has no upper bound here. The order of
				// betragVon and betragBis is not checked.
				Formatter.stringToDouble(betragVon, Locale.GERMAN);
			} catch (ClsAnwException e) {
				errors.add("betragVon", new ActionError("error.akkreditiv.invalid_betragvon"));
			}

		}
			// Betrag Bis muss ein Double-Wert sein
		if (betragBis != null && !betragBis.equals("")) {
			try {
				Formatter.stringToDouble(betragBis, Locale.GERMAN);
			} catch (ClsAnwException e) {
				errors.add("betragBis", new ActionError("error.akkreditiv.invalid_betragbis"));
			}

		}
			// Gueltigkeit Von muss ein Datum sein
		if (gueltigkeitVon != null && !gueltigkeitVon.equals("")) {
			try {
				// Only the format is checked. Von may lie after Bis without an error.
				Formatter.stringToDate(gueltigkeitVon);
			} catch (ClsAnwException e) {
				errors.add("gueltigkeitVon", new ActionError("error.akkreditiv.invalid_gueltigkeitvon"));
			}

		}
			// Gueltigkeit Bis muss ein Datum sein
		if (gueltigkeitBis != null && !gueltigkeitBis.equals("")) {
			try {
				Formatter.stringToDate(gueltigkeitBis);
			} catch (ClsAnwException e) {
				errors.add("gueltigkeitBis", new ActionError("error.akkreditiv.invalid_gueltigkeitbis"));
			}

		}

		return errors;
	}
}
