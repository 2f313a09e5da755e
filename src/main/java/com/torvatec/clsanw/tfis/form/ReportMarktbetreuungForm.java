/*
 * Carries betreuerId as the only parameter of its report form and accepts every value, since
 * validate always returns an empty ActionErrors.
 */
package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Report Anforderungsparameter zum Marktbetreuungsbericht
 *
 */
public class ReportMarktbetreuungForm extends ActionForm {
	
	private String betreuerId;

    /**
     * @return Returns the betreuerId.
     */
    public String getBetreuerId() {
        return betreuerId;
    }
	
    /**
     * @param betreuerId
     */
    public void setBetreuerId(String betreuerId) {
        this.betreuerId = betreuerId;
    }
	

	public ActionErrors validate(
		    ActionMapping mapping,
		    HttpServletRequest request) {
		        ActionErrors errors;
		        
		        errors = new ActionErrors();
		        
		        return errors;
	}

	/**
	 * Returns true when property is null or, after trimming, equals value; for example, "  "
	 * checked against "" gives true.
	 */
	private boolean nullOrValue(String property, String value) {
		if(property == null || property.trim().equals(value)) {
			return true;
		}
		return false;
	}
}
