package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/**
 * Filter values for the obligo overview, bound as received with no validation.
 */
public class ObligoUebersichtForm extends ActionForm {

	private String partnerId;
	private String regionId;
	
	public String getPartnerId() {
		return partnerId;
	}
	
	public String getRegionId() {
		return regionId;
	}
	
	/**
	 * @param newPartnerId Setzt die partnerId (String)
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}
	/**
	 * @param newRegionId Setzt die regionId (String)
	 */
	public void setRegionId(String newRegionId) {
		regionId = newRegionId;
	}
}
