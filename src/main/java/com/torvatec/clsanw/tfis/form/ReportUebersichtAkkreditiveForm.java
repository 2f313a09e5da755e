/*
 * Holds the region, partner and bank ids, the aktuelle flag and a key date for its overview
 * report. validate checks only that a given stichtag parses.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Reportparameter für die Anforderung zum Report Uebersicht Akkreditive
 *
 */
public class ReportUebersichtAkkreditiveForm extends ActionForm {
	
	private String regionId = null;
	private String partnerId = null;
	private String bankId = null;
	private boolean aktuelle = false;
    private String stichtag = null;
	

	public String getBankId() {
		return bankId;
	}

	public String getPartnerId() {
		return partnerId;
	}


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
	 * @param newBankId
	 */
	public void setBankId(String newBankId) {
		bankId = newBankId;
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

	
	public String getStichtag() {
		return stichtag;
	}


	public void setStichtag(String stichtag) {
		this.stichtag = stichtag;
	}


	/**
	 * No other field is checked. The result is empty unless stichtag is given and cannot be
	 * parsed, in which case one error appears under stichtag.
	 */
	public ActionErrors validate(
		    ActionMapping mapping,
		    HttpServletRequest request) {
		        ActionErrors errors;
		        
		        errors = new ActionErrors();
		        
                // stichtag is optional. The test uses equals without trim, so a whitespace-only
                // value is passed to Formatter.stringToDate and passes or fails there.
                if ((stichtag != null) && (!stichtag.equals(""))) {
                    try {
                        Formatter.stringToDate(stichtag);
                    } catch (ClsAnwException ex) {
                        // ClsAnwException from the parser is the only failure caught here. The
                        // parsed Date is discarded, so the form keeps the raw text.
                        errors.add("stichtag", new ActionError("error.report.uebersicht.invalid_stichtag"));
                    }        
                }
		        
		        return errors;
	}
}
