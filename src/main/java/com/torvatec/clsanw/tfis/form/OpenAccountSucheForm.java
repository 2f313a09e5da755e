/*
 * Holds the criteria of an open-account search and checks only their format. reset puts every
 * field back to the same value as its initializer, so criteria from an earlier request do not
 * carry over when Struts refills the form. validate parses id as a long, and the amount and date
 * bounds with Formatter. It discards the parsed values and records one error for each field that
 * fails. Null or empty fields are skipped, so every criterion is optional.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class OpenAccountSucheForm extends ActionForm {

	private String partnerIdEingabe = null;

	private String partnerIdAuswahl = null;
	
	/**
	 * Not checked in validate, like partnerIdEingabe and partnerIdAuswahl; only reset and the
	 * setter change it.
	 */
	private String freigabeAuswahl = null;

	/**
	 * 0 both as the initial value and after reset.
	 */
	private long artId = 0;

	private String betragVon = null;

	private String betragBis = null;
	
	private String datumVon = null;
	
	private String datumBis = null;
	
	/**
	 * Reset to false before each population, so it stays false unless the request sets it.
	 */
	private boolean aktuelle = false;
	
	private String id = null;
	
	public long getArtId() {
		return artId;
	}

	public String getBetragBis() {
		return betragBis;
	}
	
	public String getBetragVon() {
		return betragVon;
	}
	
	public String getDatumBis() {
		return datumBis;
	}
	
	public String getDatumVon() {
		return datumVon;
	}
	
	public String getId() {
		return id;
	}
	
	public String getPartnerIdAuswahl() {
		return partnerIdAuswahl;
	}

	public String getFreigabeAuswahl() {
		return freigabeAuswahl;
	}	
	
	public String getPartnerIdEingabe() {
		return partnerIdEingabe;
	}

	public boolean isAktuelle() {
		return aktuelle;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		partnerIdEingabe = null;
		partnerIdAuswahl = null;
		freigabeAuswahl = null;
		artId = 0;
		betragVon = null;
		betragBis = null;
		datumVon = null;
		datumBis = null;
		aktuelle = false;
		id = null;
	}
	
	/**
	 * @param aktuelle Setzt die aktuelle (boolean)
	 */
	public void setAktuelle(boolean aktuelle) {
		this.aktuelle = aktuelle;
	}
	
	/**
	 * @param artId Setzt die artId (long)
	 */
	public void setArtId(long artId) {
		this.artId = artId;
	}
	/**
	 * @param betragBis Setzt den betragBis (String)
	 */
	public void setBetragBis(String betragBis) {
		this.betragBis = betragBis;
	}
	/**
	 * @param betragVon Setzt den betragVon (String)
	 */
	public void setBetragVon(String betragVon) {
		this.betragVon = betragVon;
	}
	
	/**
	 * @param datumBis Setzt die datumBis (String)
	 */
	public void setDatumBis(String datumBis) {
		this.datumBis = datumBis;
	}
	
	/**
	 * @param datumVon Setzt die datumVon (String)
	 */
	public void setDatumVon(String datumVon) {
		this.datumVon = datumVon;
	}
	
	/**
	 * @param newId Setzt die id (String)
	 */
	public void setId(String newId) {
		id = newId;
	}
	
	/**
	 * @param partnerIdAuswahl Setzt die partnerIdAuswahl (String)
	 */
	public void setPartnerIdAuswahl(String partnerIdAuswahl) {
		this.partnerIdAuswahl = partnerIdAuswahl;
	}

	/**
	 * @param freigabeAuswahl Setzt die freigabeAuswahl (String)
	 */
	public void setFreigabeAuswahl(String freigabeAuswahl) {
		this.freigabeAuswahl = freigabeAuswahl;
	}

	/**
	 * @param partnerIdEingabe Setzt die partnerIdEingabe (String)
	 */
	public void setPartnerIdEingabe(String partnerIdEingabe) {
		this.partnerIdEingabe = partnerIdEingabe;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		// id may be null or empty; otherwise it must parse as a long under the German locale, e.g.
		// "abc" yields error.openaccount.invalid_id.
		if ((id != null) && !id.equals("")) {
			try {
				Formatter.stringToLong(id, Locale.GERMAN);
			}
			catch (ClsAnwException e) {
				errors.add("id", new ActionError("error.openaccount.invalid_id"));
			}
		}
		
		// Only the format of each amount bound is checked; betragVon and betragBis are not
		// compared with each other.
		if (betragVon != null && !betragVon.equals("")) {
			try {
				Formatter.stringToDouble(betragVon, Locale.GERMAN); 
			} catch (ClsAnwException e) {
				errors.add("betragVon", new ActionError("error.openaccount.invalid_betragvon"));
			}
		}
		
		if (betragBis != null && !betragBis.equals("")) {
			try {
				Formatter.stringToDouble(betragBis, Locale.GERMAN); 
			} catch (ClsAnwException e) {
				errors.add("betragBis", new ActionError("error.openaccount.invalid_betragbis"));
			}
		}

		// Dates are likewise checked only for format, so a datumVon later than datumBis produces
		// no error.
		if (datumVon != null && !datumVon.equals("")) {
			try {
				Formatter.stringToDate(datumVon);
			} catch (ClsAnwException e) {
				errors.add("datumVon", new ActionError("error.openaccount.invalid_datumvon"));
			}
		}

		if (datumBis != null && !datumBis.equals("")) {
			try {
				Formatter.stringToDate(datumBis);
			} catch (ClsAnwException e) {
				errors.add("datumBis", new ActionError("error.openaccount.invalid_datumbis"));
			}
		}

		// An empty collection means every given criterion parsed.
		return errors;
	}
}
