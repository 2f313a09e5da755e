package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean for the open-account overview report. Only the key date is checked; region,
 * partner and the flag pass through as entered.
 */
public class ReportUebersichtOpenAccountForm extends ActionForm {
	private String regionId = null;
	private String partnerId = null;
	private boolean aktuelle = false;
	private String stichtag = null;
	
	/**
	 * @return Returns the partnerId.
	 */
	public String getPartnerId() {
		return partnerId;
	}
	/**
	 * @return Returns the regionId.
	 */
	public String getRegionId() {
		return regionId;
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
	/**
	 * @param newPartnerId The partnerId to set.
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}
	/**
	 * @param newRegionId The regionId to set.
	 */
	public void setRegionId(String newRegionId) {
		regionId = newRegionId;
	}
	/**
	 * @return Returns the stichtag.
	 */
	public String getStichtag() {
		return stichtag;
	}
	/**
	 * @param stichtag The stichtag to set.
	 */
	public void setStichtag(String stichtag) {
		this.stichtag = stichtag;
	}
	
	
	/**
	 * The key date is optional: null or exactly "" gives no error. The value is not trimmed, so a
	 * blank-only entry is still parsed and can fail.
	 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		
		ActionErrors errors = new ActionErrors();
		
		//Prüfung des Stichtags
		if(stichtag != null
			&& !stichtag.equals("")) { 
			 
			// The parsed date is discarded; the call only rejects text Formatter cannot read.
			try {
				Formatter.stringToDate(stichtag);
			} catch(ClsAnwException e) {
				errors.add("stichtag", new ActionError("error.report.uebersicht.invalid_stichtag"));
			}
		}
		return errors;
	}
}
