package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Date range for the mail log search. There is no validate(), so the strings reach the action
 * unchecked.
 */
public class MailLoggingSucheForm extends ActionForm {

	private String datumVon = null;

	private String datumBis = null;

	/**
	 * @return Returns the datumBis.
	 */
	public String getDatumBis() {
		return datumBis;
	}

	/**
	 * @return Returns the datumVon.
	 */
	public String getDatumVon() {
		return datumVon;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// A date left out of the request stays null instead of keeping an earlier value.
		datumVon = null;
		datumBis = null;
	}

	/**
	 * @param newDatumBis The datumBis to set.
	 */
	public void setDatumBis(String newDatumBis) {
		datumBis = newDatumBis;
	}

	/**
	 * @param newDatumVon The datumVon to set.
	 */
	public void setDatumVon(String newDatumVon) {
		datumVon = newDatumVon;
	}
}
