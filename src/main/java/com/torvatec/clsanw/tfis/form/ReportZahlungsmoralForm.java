package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the payment-behaviour report. Only the due-date range is validated; the selection
 * fields are not checked.
 */
public class ReportZahlungsmoralForm extends ActionForm {

	private String partnerId; //Auswahlfeld
	private String regionId; //Auswahlfeld
	private String landId; //Auswahlfeld
	private String sicherungId; //Auswahlfeld
	private String faelligVon; //Textfeld
	private String faelligBis; //Textfeld
	
	public String getPartnerId() {
		return partnerId;
	}
	/**
	 * @param newPartnerId The partnerId to set.
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}
	/**
	 * @return Returns the regionId.
	 */
	public String getRegionId() {
		return regionId;
	}
	/**
	 * @param regionId The regionId to set.
	 */
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	/**
	 * @return Returns the sicherungId.
	 */
	public String getSicherungId() {
		return sicherungId;
	}
	/**
	 * @param sicherungId The sicherungId to set.
	 */
	public void setSicherungId(String sicherungId) {
		this.sicherungId = sicherungId;
	}
	/**
	 * @return Returns the faelligVon.
	 */
	public String getFaelligVon() {
		return faelligVon;
	}
	/**
	 * @param faelligVon The faelligVon to set.
	 */
	public void setFaelligVon(String faelligVon) {
		this.faelligVon = faelligVon;
	}
	/**
	 * @return Returns the faelligBis.
	 */
	public String getFaelligBis() {
		return faelligBis;
	}
	/**
	 * @param faelligBis The faelligBis to set.
	 */
	public void setFaelligBis(String faelligBis) {
		this.faelligBis = faelligBis;
	}
	
	/**
	 * @return Returns the landId.
	 */
	public String getLandId() {
		return landId;
	}
	/**
	 * @param landId The landId to set.
	 */
	public void setLandId(String landId) {
		this.landId = landId;
	}
	
	
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		Date von = null;
		Date bis = null;
		long aktuellMilli = System.currentTimeMillis();
		long day = 86400000;
		//prüfung des Fällig-von-Datums
		{	if(!nullOrValue(faelligVon,"")) {
				String err = "error.report.zahlungsmoral.invalid_faellig_von";
				
				try {
					von = Formatter.stringToDate(faelligVon);
					
				} catch(Exception e) {
					errors.add("faelligVon", new ActionError(err));
				}
			}
		}
		//prüfung des Fällig-bis-Datums
		{	if(!nullOrValue(faelligBis,"")) {
				String err = "error.report.zahlungsmoral.invalid_faellig_bis";
				try {
					bis = Formatter.stringToDate(faelligBis);
					
				} catch(Exception e) {
					errors.add("faelligBis", new ActionError(err));
				}
			}
		}
		//prüfung ob fällig bis nicht vor fällig von liegt
		if(von != null && bis != null ) {
			if(bis.before(von)) {
				String err = "error.report.zahlungsmoral.invalid_faellig_int";
				errors.add("faelligBis", new ActionError(err));
			}	
		}

	return errors;
	}
	/**
	 * Returns true for null, or for trimmed text equal to value. For example, " " counts as empty
	 * when value is "".
	 */
	private boolean nullOrValue(String property,String value) {
		if(property != null && !property.trim().equals(value)) {
			return false;
		}
		else { 
			return true;
		}
	}

}
