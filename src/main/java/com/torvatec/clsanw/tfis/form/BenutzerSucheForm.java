package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * ActionForm für Benutzersuche.
 */
public class BenutzerSucheForm extends ActionForm {

	private String qnummer = null;
	private String nachname = null;
	private String vorname = null;
	/**
	 * Starts at 0, and reset restores 0, so a search without a chosen role always carries 0.
	 */
	private long rollenId = 0;
	private String region = null;

	/**
	 * @return Nachname des Benutzers
	 */
	public String getNachname() {
		return nachname;
	}

	/**
	 * @return Q-Nummer des Benutzers
	 */
	public String getQnummer() {
		return qnummer;
	}

	/**
	 * @return Region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @return Rollen-ID
	 */
	public long getRollenId() {
		return rollenId;
	}

	/**
	 * @return Vorname des Benutzers
	 */
	public String getVorname() {
		return vorname;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls reset before it fills the form, so criteria from an earlier search do not
		// carry over into the next one.
		qnummer = null;
		nachname = null;
		vorname = null;
		rollenId = 0;
		region = null;
	}

	public void setNachname(String newNachname) {
		nachname = newNachname;
	}

	public void setQnummer(String newQnummer) {
		qnummer = newQnummer;
	}

	/**
	 * @param newRegion Region
	 */
	public void setRegion(String newRegion) {
		region = newRegion;
	}

	/**
	 * @param newRollenId ID der Rolle
	 */
	public void setRollenId(long newRollenId) {
		rollenId = newRollenId;
	}

	public void setVorname(String newVorname) {
		vorname = newVorname;
	}

}
