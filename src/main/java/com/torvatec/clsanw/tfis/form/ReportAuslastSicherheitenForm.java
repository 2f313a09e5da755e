package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Reportanforderungsdaten zum Report Auslastung Sicherungsmittel
 *
 */
public class ReportAuslastSicherheitenForm extends ActionForm {

	private String partnerId;
	private String regionId;
	private String ueberwachungForderungId;
	private String sicherungsTypId;
	/**
	 * Starts false and is only changed through the setter.
	 */
	private boolean aktuelle;
    private String stichtag;
	
	/**
	 * @return the partnerId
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
	
	/**
	 * @return the regionId
	 */
	public String getRegionId() {
		return regionId;
	}


	/**
	 * @param regionId the regionId to set
	 */
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	
	/**
	 * @return the ueberwachungForderungId
	 */
	public String getUeberwachungForderungId() {
		return ueberwachungForderungId;
	}


	/**
	 * @param ueberwachungForderungId the ueberwachungForderungId to set
	 */
	public void setUeberwachungForderungId(String ueberwachungForderungId) {
		this.ueberwachungForderungId = ueberwachungForderungId;
	}
	
	/**
	 * @return the sicherungsTypId
	 */
	public String getSicherungsTypId() {
		return sicherungsTypId;
	}


	/**
	 * @param sicherungsTypId the sicherungsTypId to set
	 */
	public void setSicherungsTypId(String sicherungsTypId) {
		this.sicherungsTypId = sicherungsTypId;
	}

	/**
	 * @return Returns the aktuelle.
	 */
	public boolean isAktuelle() {
		return aktuelle;
	}
	
	/**
	 * @param newAktuelle The aktuelle to set.
	 */
	public void setAktuelle(boolean newAktuelle) {
		aktuelle = newAktuelle;
	}
	
	public String getStichtag() {
		return stichtag;
	}


	public void setStichtag(String stichtag) {
		this.stichtag = stichtag;
	}


	/**
	 * No checks are made. Every filter combination, including an unparseable stichtag, is accepted
	 * and an empty error list is returned.
	 */
	public ActionErrors validate(
		    ActionMapping mapping,
		    HttpServletRequest request) {
		        ActionErrors errors;
		        
		        errors = new ActionErrors();
		        
		        return errors;
	}

	/**
	 * True when property is null or its trimmed text equals value. With "" this treats
	 * whitespace-only input as empty.
	 */
	private boolean nullOrValue(String property, String value) {
		if(property == null || property.trim().equals(value)) {
			return true;
		}
		return false;
	}
}
