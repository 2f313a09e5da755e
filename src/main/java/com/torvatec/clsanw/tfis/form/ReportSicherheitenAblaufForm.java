/*
 * Holds the filter values for its report as strings and checks only the two expiry dates in
 * validate. Each date is optional. A given date must parse and must not lie more than one day
 * before the moment validate runs. When both dates parse, the end may not precede the start.
 * Errors go under the date property concerned, and all checks run, so several can be reported.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Report Anforderungsparameter zum Report Sicherheiten in Ablauf
 *
 */
public class ReportSicherheitenAblaufForm extends ActionForm {
	
	private String partnerId;
	private String regionId;
	private String landId;
	private String sicherungId;
	private String ablaufTypId;
	private String ablaufDatumVon;
	private String ablaufDatumBis;
	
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
	 * @return the landId
	 */
	public String getLandId() {
		return landId;
	}

	/**
	 * @param landId the landId to set
	 */
	public void setLandId(String landId) {
		this.landId = landId;
	}

	/**
	 * @return the sicherungId
	 */
	public String getSicherungId() {
		return sicherungId;
	}

	/**
	 * @param sicherungId the sicherungId to set
	 */
	public void setSicherungId(String sicherungId) {
		this.sicherungId = sicherungId;
	}

	/**
	 * @return the ablaufTypId
	 */
	public String getAblaufTypId() {
		return ablaufTypId;
	}

	/**
	 * @param ablaufTypId the ablaufTypId to set
	 */
	public void setAblaufTypId(String ablaufTypId) {
		this.ablaufTypId = ablaufTypId;
	}

	/**
	 * @return the ablaufDatumVon
	 */
	public String getAblaufDatumVon() {
		return ablaufDatumVon;
	}

	/**
	 * @param ablaufDatumVon the ablaufDatumVon to set
	 */
	public void setAblaufDatumVon(String ablaufDatumVon) {
		this.ablaufDatumVon = ablaufDatumVon;
	}

	/**
	 * @return the ablaufDatumBis
	 */
	public String getAblaufDatumBis() {
		return ablaufDatumBis;
	}

	/**
	 * @param ablaufDatumBis the ablaufDatumBis to set
	 */
	public void setAblaufDatumBis(String ablaufDatumBis) {
		this.ablaufDatumBis = ablaufDatumBis;
	}

	public ActionErrors validate(
		    ActionMapping mapping,
		    HttpServletRequest request) {
		        ActionErrors errors;
		        // Stay null unless parsing succeeds, so the interval check below runs only when
		        // both dates were read.
		        Date von = null;
		        Date bis = null;

		        errors = new ActionErrors();
		        
				long debug_now = System.currentTimeMillis();
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, well inside int range, so the product does
				// not overflow before it widens to long.
				long debug_oneday = 24*60*60*1000; // 1 day, in Millisekunden
		        
		        // nullOrValue treats null and whitespace-only input as absent, so an empty field
		        // skips every check for it.
		        if(! nullOrValue(ablaufDatumVon, "")) {
		        	String err = "error.report.sicherheitenablauf.invalid_ablauf_von";
		            try {
		    			von = Formatter.stringToDate(ablaufDatumVon);
		    			// The cut-off is the current instant minus 24 hours, not the start of
		    			// today; for example, when run at 10:00, any date before 10:00 on the
		    			// previous day fails.
		    			if(von.before(new Date(debug_now - debug_oneday))) {
		    				// Throwing a plain Exception sends the too-early case into the same
		    				// catch as a parse failure, so both give the same message.
		    				throw new Exception();
		    			}
		            } catch (Exception doh) {
		                errors.add("ablaufDatumVon", new ActionError(err));
		            }
		        }
		        
		        if(! nullOrValue(ablaufDatumBis, "")) {
		        	String err = "error.report.sicherheitenablauf.invalid_ablauf_bis";
		            try {
		    			bis = Formatter.stringToDate(ablaufDatumBis);
		    			if(bis.before(new Date(debug_now - debug_oneday))) {
		    				throw new Exception();
		    			}
		            } catch (Exception doh) {
		                errors.add("ablaufDatumBis", new ActionError(err));
		            }
		        }

		        // von and bis are assigned before the age test, so a date that parsed but failed
		        // that test is still non-null here and can add the interval error as well.
		        if(von != null && bis != null) {
		            // before is strict, so equal start and end dates pass.
		            if(bis.before(von)) {
		            	String err = "error.report.sicherheitenablauf.invalid_ablauf_int";
		                errors.add("ablaufDatumBis", new ActionError(err));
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
