/*
 * Holds the region, partner and bank ids, the aktuelle flag, a wiedervorlage date range and a key
 * date for its overview report. validate checks only the dates. Each of wiedervorlageVon,
 * wiedervorlageBis and stichtag is optional but must parse when given. When both range ends parse,
 * the end may not precede the start. All checks run, so one call can report errors under several
 * properties.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Reportparameter für die Anforderung zum Report Uebersicht IF Mengen
 *
 */
public class ReportUebersichtIfForm extends ActionForm {
	
	private String regionId;
	private String partnerId;
	private String bankId;
	private String wiedervorlageVon;
	private String wiedervorlageBis;
	private boolean aktuelle;
    private String stichtag = null;

    
    public String getStichtag() {
		return stichtag;
	}

	public void setStichtag(String stichtag) {
		this.stichtag = stichtag;
	}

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

	/**
	 * @return the wiedervorlageVon
	 */
	public String getWiedervorlageVon() {
		return wiedervorlageVon;
	}


	/**
	 * @param wiedervorlageVon the wiedervorlageVon to set
	 */
	public void setWiedervorlageVon(String wiedervorlageVon) {
		this.wiedervorlageVon = wiedervorlageVon;
	}

	/**
	 * @return the wiedervorlageBis
	 */
	public String getWiedervorlageBis() {
		return wiedervorlageBis;
	}


	/**
	 * @param wiedervorlageBis the wiedervorlageBis to set
	 */
	public void setWiedervorlageBis(String wiedervorlageBis) {
		this.wiedervorlageBis = wiedervorlageBis;
	}

	public ActionErrors validate(
		    ActionMapping mapping,
		    HttpServletRequest request) {
		        ActionErrors errors;
		        // Remain null unless the matching string parses, so the interval test runs only
		        // when both ends were read.
		        Date von = null;
		        Date bis = null;

		        long now = System.currentTimeMillis();
				long oneday = 24*60*60*1000; // 1 day, in Millisekunden
		        
		        errors = new ActionErrors();
		        
		        // Null or whitespace-only input counts as absent and skips the parse.
		        if(! nullOrValue(wiedervorlageVon, "")) {
		        	String err = "error.report.bmwbankkreditlinie_invalidwiedervorlagevon";
		            // Catching Exception covers the parser's ClsAnwException and any runtime
		            // failure alike, and each is reported with one message for the field.
		            try {
		    			von = Formatter.stringToDate(wiedervorlageVon);
		            } catch (Exception doh) {
		                errors.add("wiedervorlageVon", new ActionError(err));
		            }
		        }
		        
		        if(! nullOrValue(wiedervorlageBis, "")) {
		        	String err = "error.report.bmwbankkreditlinie_invalidwiedervorlagebis";
		            try {
		    			bis = Formatter.stringToDate(wiedervorlageBis);
		            } catch (Exception doh) {
		                errors.add("wiedervorlageBis", new ActionError(err));
		            }
		        }

		        if(von != null && bis != null) {
		            // before is strict, so equal dates pass. For example, von and bis on the same
		            // day give no interval error, while bis one day earlier adds one under
		            // wiedervorlageBis.
		            if(bis.before(von)) {
		            	String err = "error.report.bmwbankkreditlinie_invalidwiedervorlageint";
		                errors.add("wiedervorlageBis", new ActionError(err));
		            }
		        }
		        
		        // stichtag is tested with equals("") and no trim, unlike the range fields, so a
		        // value of spaces goes to the parser and passes or fails there.
		        if ((stichtag != null) && (!stichtag.equals(""))) {
                    try {
                        Formatter.stringToDate(stichtag);
                    } catch (ClsAnwException ex) {
                        errors.add("stichtag", new ActionError("error.report.uebersichtif_invalidstichtag"));
                    }             
                        
		        }
		        
		        return errors;
	}

	/**
	 * Returns true for null or for input that equals value after trimming; called with "", it
	 * flags null, "" and whitespace-only strings.
	 */
	private boolean nullOrValue(String property, String value) {
		if(property == null || property.trim().equals(value)) {
			return true;
		}
		return false;
	}
}
