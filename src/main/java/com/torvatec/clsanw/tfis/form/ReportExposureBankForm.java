package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/**
 * Report Parameter Anforderung des Exposures einer Bank
 *
 */
public class ReportExposureBankForm extends ActionForm {
	
	/**
	 * This form inherits ActionForm.validate, so none of its fields is checked here.
	 */
	private String bankId;
	private boolean ohneExposure;
	/**
	 * Kept as a String, unlike the boolean flag above. No parsing happens in this form.
	 */
	private String uebersicht;

    /**
     * @return the bankId
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * @param newBankId
     */
    public void setBankId(String newBankId) {
        bankId = newBankId;
    }

    /**
     * @return Returns the ohneExposure.
     */
    public boolean isOhneExposure() {
        return ohneExposure;
    }
    
    /**
     * @param ohneExposure The ohneExposure to set.
     */
    public void setOhneExposure(boolean ohneExposure) {
        this.ohneExposure = ohneExposure;
    }

    /**
     * @return Returns the uebersicht.
     */
    public String getUebersicht() {
        return uebersicht;
    }
    
    /**
     * @param uebersicht The uebersicht to set.
     */
    public void setUebersicht(String uebersicht) {
        this.uebersicht = uebersicht;
    }
}
