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
 * Search criteria for deliveries. Only id is validated; the date and status fields are passed on
 * as entered.
 */
public class LieferungSucheForm extends ActionForm {

	private String partnerIdEingabe = null;

	private String partnerIdAuswahl = null;

	private String referenzVertrieb = null;

	/**
	 * -1 until a product group is chosen; reset() restores it.
	 */
	private long produktgruppeId = -1L;

	private String etdVon = null;

	private String etdBis = null;

	private String etaVon = null;

	private String etaBis = null;

	private String statusId = null;

	private boolean teilung = false;

	private boolean einreichung = false;

	private String id = null;

	/**
	 * @return Returns the etaBis.
	 */
	public String getEtaBis() {
		return etaBis;
	}

	/**
	 * @return Returns the etaVon.
	 */
	public String getEtaVon() {
		return etaVon;
	}

	/**
	 * @return Returns the etdBis.
	 */
	public String getEtdBis() {
		return etdBis;
	}

	/**
	 * @return Returns the etdVon.
	 */
	public String getEtdVon() {
		return etdVon;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return Returns the partnerIdAuswahl.
	 */
	public String getPartnerIdAuswahl() {
		return partnerIdAuswahl;
	}

	/**
	 * @return Returns the partnerIdEingabe.
	 */
	public String getPartnerIdEingabe() {
		return partnerIdEingabe;
	}

	/**
	 * @return Returns the produktgruppeId.
	 */
	public long getProduktgruppeId() {
		return produktgruppeId;
	}

	/**
	 * @return Returns the referenzVertrieb.
	 */
	public String getReferenzVertrieb() {
		return referenzVertrieb;
	}

	/**
	 * @return Returns the statusId.
	 */
	public String getStatusId() {
		return statusId;
	}

	/**
	 * @return Returns the einreichung.
	 */
	public boolean isEinreichung() {
		return einreichung;
	}

	/**
	 * @return Returns the teilung.
	 */
	public boolean isTeilung() {
		return teilung;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */	
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls reset() before populating the form. Unchecked checkboxes send nothing, so
		// teilung and einreichung must go back to false here or a previous true would stick.
		partnerIdEingabe = null;
		partnerIdAuswahl = null;
		referenzVertrieb = null;
		produktgruppeId = -1L;
		etdVon = null;
		etdBis = null;
		etaVon = null;
		etaBis = null;
		statusId = null;
		teilung = false;
		einreichung = false;
		id = null;
	}

	/**
	 * @param newEinreichung The einreichung to set.
	 */
	public void setEinreichung(boolean newEinreichung) {
		einreichung = newEinreichung;
	}

	/**
	 * @param newEtaBis The etaBis to set.
	 */
	public void setEtaBis(String newEtaBis) {
		etaBis = newEtaBis;
	}

	/**
	 * @param newEtaVon The etaVon to set.
	 */
	public void setEtaVon(String newEtaVon) {
		etaVon = newEtaVon;
	}

	/**
	 * @param newEtdBis The etdBis to set.
	 */
	public void setEtdBis(String newEtdBis) {
		etdBis = newEtdBis;
	}

	/**
	 * @param newEtdVon The etdVon to set.
	 */
	public void setEtdVon(String newEtdVon) {
		etdVon = newEtdVon;
	}

	/**
	 * @param newId The id to set.
	 */
	public void setId(String newId) {
		id = newId;
	}

	/**
	 * @param newPartnerIdAuswahl The partnerIdAuswahl to set.
	 */
	public void setPartnerIdAuswahl(String newPartnerIdAuswahl) {
		partnerIdAuswahl = newPartnerIdAuswahl;
	}

	/**
	 * @param newPartnerIdEingabe The partnerIdEingabe to set.
	 */
	public void setPartnerIdEingabe(String newPartnerIdEingabe) {
		partnerIdEingabe = newPartnerIdEingabe;
	}

	/**
	 * @param newProduktgruppeId The produktgruppeId to set.
	 */
	public void setProduktgruppeId(long newProduktgruppeId) {
		produktgruppeId = newProduktgruppeId;
	}

	/**
	 * @param newReferenzVertrieb The referenzVertrieb to set.
	 */
	public void setReferenzVertrieb(String newReferenzVertrieb) {
		referenzVertrieb = newReferenzVertrieb;
	}

	/**
	 * @param newStatusId The statusId to set.
	 */
	public void setStatusId(String newStatusId) {
		statusId = newStatusId;
	}

	/**
	 * @param newTeilung The teilung to set.
	 */
	public void setTeilung(boolean newTeilung) {
		teilung = newTeilung;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		// A null or empty id is allowed. Otherwise id only has to parse as a number under German
		// locale rules; the parsed value is discarded.
		if ((id != null) && !id.equals("")) {
			try {
				Formatter.stringToLong(id, Locale.GERMAN);
			}
			catch (ClsAnwException e) {
				errors.add("id", new ActionError("error.lieferung.invalid_id"));
			}
		}

		return errors;
	}
}
