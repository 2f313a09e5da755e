package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Report Anforderungsparameter zum Kontrahentenlimitereport
 *
 */
public class ReportKontrahentenLimiteForm extends ActionForm {

	/**
	 * Kept as a String and never parsed to a number in this form.
	 */
	private String kontrahentenTypId;
	private boolean limitMitExposure;
	private boolean limitOhneExposure;
    private boolean alleMitLimit;
    private boolean alleOhneLimit;

	/**
	 * @return the kontrahentenTypId
	 */
	public String getKontrahentenTypId() {
		return kontrahentenTypId;
	}

	/**
	 * @param newKontrahentenTypId
	 */
	public void setKontrahentenTypId(String newKontrahentenTypId) {
		kontrahentenTypId = newKontrahentenTypId;
	}

	/**
     * @return Returns the limitMitExposure.
     */
    public boolean isLimitMitExposure() {
        return limitMitExposure;
    }
    
    /**
     * @param limitMitExposure The limitMitExposure to set.
     */
    public void setLimitMitExposure(boolean limitMitExposure) {
        this.limitMitExposure = limitMitExposure;
    }
    
	/**
     * @return Returns the limitOhneExposure.
     */
    public boolean isLimitOhneExposure() {
        return limitOhneExposure;
    }
    
    /**
     * @param limitOhneExposure The limitOhneExposure to set.
     */
    public void setLimitOhneExposure(boolean limitOhneExposure) {
        this.limitOhneExposure = limitOhneExposure;
    }

    /**
     * @return Returns the alleMitLimit.
     */
    public boolean isAlleMitLimit() {
        return alleMitLimit;
    }
    
    /**
     * @param alleMitLimit The alleMitLimit to set.
     */
    public void setAlleMitLimit(boolean alleMitLimit) {
        this.alleMitLimit = alleMitLimit;
    }

    /**
     * @return Returns the alleOhneLimit.
     */
    public boolean isAlleOhneLimit() {
        return alleOhneLimit;
    }
    
    /**
     * @param alleOhneLimit The alleOhneLimit to set.
     */
    public void setAlleOhneLimit(boolean alleOhneLimit) {
        this.alleOhneLimit = alleOhneLimit;
    }

	/**
	 * Accepts every input. The four flags may all be false or all true at once, and
	 * kontrahentenTypId is not checked.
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
