/*
 * Holds the region, partner and bank ids, the aktuelle and urkunden flags and a key date for its
 * overview report. validate checks only that a given stichtag parses, and all other values pass
 * unchecked.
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
 * Reportparameter für die Anforderung zum Report Uebersicht Garantien
 *
 */
public class ReportUebersichtGarantienForm extends ActionForm {
	
	private String regionId;
	private String partnerId;
	private String bankId;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean aktuelle;
	private boolean urkunden;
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


	public boolean isUrkunden() {
		return urkunden;
	}


	public void setUrkunden(boolean urkunden) {
		this.urkunden = urkunden;
	}


	/**
	 * Returns an empty ActionErrors unless stichtag is given and cannot be parsed, which yields
	 * exactly one error under stichtag.
	 */
	public ActionErrors validate(
		    ActionMapping mapping,
		    HttpServletRequest request) {
		        ActionErrors errors;
		        
		        errors = new ActionErrors();
		        
                // Empty means null or exactly "". There is no trim, so a value of spaces reaches
                // Formatter.stringToDate and is judged there.
                if ((stichtag != null) && (!stichtag.equals(""))) {
                    try {
                        // Parsed only as a test; the Date is dropped and the string stays as
                        // entered.
                        Formatter.stringToDate(stichtag);
                    } catch (ClsAnwException ex) {
                        errors.add("stichtag", new ActionError("error.report.uebersicht.invalid_stichtag"));
                    }        
                }
		        
		        return errors;
	}
}
