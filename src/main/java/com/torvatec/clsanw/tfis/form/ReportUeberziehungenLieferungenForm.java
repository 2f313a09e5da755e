/*
 * Holds a Struts form's selections and text inputs and checks the text inputs in validate. The two
 * dates are parsed only when filled in and are compared only once both have parsed. The two
 * threshold values are then parsed with German number format, and negative values are rejected.
 * Each failed check adds an ActionError under the field's name, and nullOrValue decides which
 * optional fields count as empty.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ReportUeberziehungenLieferungenForm extends ActionForm {
	private String regionId; //Auswahlfeld
	private String partnerId; //Auswahlfeld
	private boolean nichtgenehmigte; //Checkbox
	private boolean genehmigte; //Checkbox
	private boolean abgelehnte; //Checkbox
	/**
	 * The dates stay as entered text, because validate only checks that they parse and never
	 * stores the parsed Date.
	 */
	private String zeitraumVon; //Textfeld
	private String zeitraumBis; //Textfeld
	/**
	 * These are entered text that validate reads with Formatter.stringToDouble and Locale.GERMAN.
	 */
	private String abProzent; //Textfeld
	private String abEuro; //Textfeld
	
	public String getPartnerId() {
		return partnerId;
	}
	public String getRegionId() {
		return regionId;
	}
	public boolean isNichtgenehmigte() {
		return nichtgenehmigte;
	}
	/**
	 * Setzt den Indikator für nicht genehmigt.
	 * @param newNichtgenehmigte neuer Wert des Indikators
	 */
	public void setNichtgenehmigte(boolean newNichtgenehmigte) {
		nichtgenehmigte = newNichtgenehmigte;
	}
	public boolean isGenehmigte() {
		return genehmigte;
	}
	/**
	 * Setzt den Indikator für genehmigt.
	 * @param genehmigte neuer Wert des Indikators
	 */
	public void setGenehmigte(boolean genehmigte) {
		this.genehmigte = genehmigte;
	}
	public boolean isAbgelehnte() {
		return abgelehnte;
	}
	public void setAbgelehnte(boolean abgelehnte) {
		this.abgelehnte = abgelehnte;
	}
	public String getZeitraumVon() {
		return zeitraumVon;
	}
	public void setZeitraumVon(String zeitraumVon) {
		this.zeitraumVon = zeitraumVon;
	}
	public String getZeitraumBis() {
		return zeitraumBis;
	}
	public void setZeitraumBis(String zeitraumBis) {
		this.zeitraumBis = zeitraumBis;
	}
	public String getAbProzent() {
		return abProzent;
	}
	public void setAbProzent(String abProzent) {
		this.abProzent = abProzent;
	}
	public String getAbEuro() {
		return abEuro;
	}
	public void setAbEuro(String abEuro) {
		this.abEuro = abEuro;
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
	
	
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		Date von = null;
		Date bis = null;
		//aktuelles Datum
		long aktuellMilli = System.currentTimeMillis();
		long day = 86400000;
		//prüfung des Zeitraum-von-Datums
		{	if(!nullOrValue(zeitraumVon,"")) {
				String err = "error.report.ueberziehungenlieferungen.invalid_zeitraum_von";
				
				try {
					von = Formatter.stringToDate(zeitraumVon);
					
				} catch(Exception e) {
					errors.add("zeitraumVon", new ActionError(err));
				}
			}
		}
		//prüfung des Zeitraum-bis-Datums
		{	if(!nullOrValue(zeitraumBis,"")) {
				String err = "error.report.ueberziehungenlieferungen.invalid_zeitraum_bis";
				try {
					bis = Formatter.stringToDate(zeitraumBis);
					
				} catch(Exception e) {
					errors.add("zeitraumBis", new ActionError(err));
				}
			}
		}
		//prüfung ob Zeitraum bis nicht vor Zeitraum von liegt
		if(von != null && bis != null ) {
			if(bis.before(von)) {
				String err = "error.report.ueberziehungenlieferungen.invalid_zeitraum_int";
				errors.add("zeitraumBis", new ActionError(err));
			}	
		}
				
		//prüfung des Prozentwerts
		{
			// Unlike the dates, this has no blank check before parsing, so stringToDouble decides
			// what null or empty input means. Only ClsAnwException becomes an error here.
			try {
				double wert = Formatter.stringToDouble(abProzent,Locale.GERMAN);
				// Zero is accepted, and only values below 0 are rejected.
				if(wert < 0) {
					errors.add("abProzent", new ActionError("error.report.ueberziehungenlieferungen.invalid_abprozent"));
				}
			} catch(ClsAnwException cae) {
				errors.add("abProzent", new ActionError("error.report.ueberziehungenlieferungen.invalid_abprozent"));
			}
		}
		//prüfung des Eurowerts
		{	
			try {
				double wert = Formatter.stringToDouble(abEuro,Locale.GERMAN);
				if(wert < 0) {
					errors.add("abEuro", new ActionError("error.report.ueberziehungenlieferungen.invalid_abeuro"));
				}
			} catch(ClsAnwException cae) {
				errors.add("abEuro", new ActionError("error.report.ueberziehungenlieferungen.invalid_abeuro"));
			}
		}

	// An empty ActionErrors lets Struts go on to the action, while any entry sends the request
	// back with its messages.
	return errors;
	}
	
	/**
	 * Returns true when property is null or its trimmed text equals value; for example, null or "
	 * " compared with "" gives true, and "5" gives false.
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
