package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/**
 * Report Anforderungsparameter des Stammdatenblattes
 *
 */
public class ReportStammdatenblattForm extends ActionForm {
	
	/**
	 * The only parameter. Nothing validates it, so a missing partnerId stays null.
	 */
	private String partnerId;

	/**
	 * @return Returns the partnerId.
	 */
	public String getPartnerId() {
		return partnerId;
	}
	
	/**
	 * @param newPartnerId
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}
	
}
