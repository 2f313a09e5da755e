/*
 * Holds the qnummer, role id and selected region keys of a Struts form. validate requires a
 * non-empty qnummer and at least one region key, and leaves rollenId unchecked.
 */
package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * ActionForm für BenutzerBearbeiten.
 * 
 */
public class BenutzerBearbeitenForm extends ActionForm {
	
	private String qnummer;
	private long rollenId;
	/**
	 * Receives a multi-valued parameter; null when nothing has set it.
	 */
	private String[] regionenKeys;
	
	/**
	 * @return QNummer Benutzer
	 */
	public String getQnummer() {
		return qnummer;
	}
	
	/**
	 * @return array von Regionen Keys 
	 */
	public String[] getRegionenKeys() {
		// Returns the stored array itself, so changes made by a caller are visible in this form.
		return regionenKeys;
	}
	
	/**
	 * @return ID der Rolle
	 */
	public long getRollenId() {
		return rollenId;
	}
	
	public void setQnummer(String newQnummer) {
		qnummer = newQnummer;
	}
	
	public void setRegionenKeys(String[] newRegionenKeys) {
		regionenKeys = newRegionenKeys;
	}
	
	public void setRollenId(long newRollenId) {
		rollenId = newRollenId;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		//Q-Nummer und Regionen werden als Pflichtfelder behandelt
		ActionErrors errors = new ActionErrors();
		// Only null and the empty string are rejected; a qnummer of blanks passes.
		if (qnummer == null || qnummer.equals("")) {
			errors.add("qnummer", new ActionError("error.benutzer.invalid_qnummer"));
		}
		// A null array and a zero-length array are both rejected with the same error key.
		if ((regionenKeys == null) || (regionenKeys.length == 0)) {
			errors.add("regionenKeys", new ActionError("error.benutzer.invalid_regionen"));
		}
		return errors;
	}
}
