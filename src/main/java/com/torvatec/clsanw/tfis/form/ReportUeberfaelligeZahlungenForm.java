/*
 * A plain Struts form that carries the region and partner ids as strings. It has no validate
 * override, so ActionForm's default applies and none of these values is checked.
 */
package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/**
 * Report Anforderungsparameter zum Report Überfällige Zahlungen
 *
 */
public class ReportUeberfaelligeZahlungenForm extends ActionForm {
	
	private String regionId;
	private String partnerId;

	public String getPartnerId() {
		return partnerId;
	}

	public String getRegionId() {
		return regionId;
	}

	/**
	 * @param newPartnerId
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}

	/**
	 * @param newRegionId
	 */
	public void setRegionId(String newRegionId) {
		regionId = newRegionId;
	}

}
