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

/**
 * Form bean for the interest calculation report. Unlike the other report forms, start date, end
 * date and interest rate are mandatory here.
 */
public class ReportZinsberechnungForm extends ActionForm {
	
	private String regionId; //Auswahlfeld
	private String partnerId; //Auswahlfeld
	private String produktgruppeId; //Auswahlfeld
	private String zeitraumVon; //Textfeld
	private String zeitraumBis; //Textfeld
	private String einreichungen; //Auswahlfeld
	private String zinssatz; //Textfeld	
	private String kulanztage; //Textfeld
	
public String getPartnerId() {
	return partnerId;
}
public void setPartnerId(String newPartnerId) {
	partnerId = newPartnerId;
}
/**
 * @return Returns the produktgruppeId.
 */
public String getProduktgruppeId() {
	return produktgruppeId;
}
/**
 * @param produktgruppeId The produktgruppeId to set.
 */
public void setProduktgruppeId(String produktgruppeId) {
	this.produktgruppeId = produktgruppeId;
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
 * @return Returns the zeitraumBis.
 */
public String getZeitraumBis() {
	return zeitraumBis;
}
/**
 * @param zeitraumBis The zeitraumBis to set.
 */
public void setZeitraumBis(String zeitraumBis) {
	this.zeitraumBis = zeitraumBis;
}
/**
 * @return Returns the zeitraumVon.
 */
public String getZeitraumVon() {
	return zeitraumVon;
}
/**
 * @param zeitraumVon The zeitraumVon to set.
 */
public void setZeitraumVon(String zeitraumVon) {
	this.zeitraumVon = zeitraumVon;
}
/**
 * @return Returns the einreichungen.
 */
public String getEinreichungen() {
	return einreichungen;
}
/**
 * @param einreichungen The einreichungen to set.
 */
public void setEinreichungen(String einreichungen) {
	this.einreichungen = einreichungen;
}
/**
 * @return Returns the kulanztage.
 */
public String getKulanztage() {
	return kulanztage;
}
/**
 * @param kulanztage The kulanztage to set.
 */
public void setKulanztage(String kulanztage) {
	this.kulanztage = kulanztage;
}
/**
 * @return Returns the zinssatz.
 */
public String getZinssatz() {
	return zinssatz;
}
/**
 * @param zinssatz The zinssatz to set.
 */
public void setZinssatz(String zinssatz) {
	this.zinssatz = zinssatz;
}




public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		
		ActionErrors errors = new ActionErrors();
		
		//Prüfung von Partner und Region
		if(nullOrValue(partnerId,"0") && nullOrValue(regionId,"0")) {
			errors.add("org.apache.struts.action.GLOBAL_ERROR", new ActionError("error.report.zinsberechnung.invalid_partner_region"));
		}
		//Prüfung des "Zeitraum von"
		if(nullOrValue(zeitraumVon,"")) {
			errors.add("laufzeitVon", new ActionError("error.report.zinsberechnung.invalid_zeitraumvon"));
		}
		else {
			try {
				Formatter.stringToDate(zeitraumVon);
			} catch(ClsAnwException e) {
				errors.add("laufzeitVon", new ActionError("error.report.zinsberechnung.invalid_zeitraumvon"));
			}
		}
		//Prüfung des "Zeitraum bis" 
		Date enddate = null;
		Date startdate = null;
		if(nullOrValue(zeitraumBis,"")) {
			errors.add("zeitraumBis", new ActionError("error.report.zinsberechnung.invalid_zeitraumbis"));
		}
		else {
			// The start date is re-parsed only after the end date parsed. This way the range check
			// always has two valid dates.
			try {
				enddate = Formatter.stringToDate(zeitraumBis);
				// Nun kann es nur noch sein, daß 
				//zeitraumVon invalid ist...
					if(!nullOrValue(zeitraumVon,"")) {
						try {
							startdate = Formatter.stringToDate(zeitraumVon);
							// Rejects only a start strictly after the end; a one-day range with
							// equal dates passes. A start-date parse failure below is swallowed
							// because it was already reported above.
							if(startdate.compareTo(enddate) > 0) {
								errors.add("zeitraumBis", new ActionError("error.report.zinsberechnung.invalid_zeitraumrange"));
							}
						} catch(ClsAnwException e) {
							//Ignoriere. Durch bereits protokollierten Fehler unter
							//"error.report.zinsberechnung.invalid_zeitraumvon"
							//unnötige Ausgaben vermeiden
						}
					}
			} catch(ClsAnwException e) {
				errors.add("zeitraumBis", new ActionError("error.report.zinsberechnung.invalid_zeitraumbis"));
			}
		}
		
		//Prüfung des "Zinssatz"
		if(nullOrValue(zinssatz,"")) {
			errors.add("zinssatz", new ActionError("error.report.zinsberechnung.invalid_zinssatz"));
		}
		else {
			try {
				float wert = Formatter.stringToFloat(zinssatz,Locale.GERMAN);
				if(wert < 0) {
					errors.add("zinssatz", new ActionError("error.report.zinsberechnung.invalid_zinssatz"));
				}
			} catch(ClsAnwException e) {
				errors.add("zinssatz", new ActionError("error.report.zinsberechnung.invalid_zinssatz"));
			}
		}
		
		//Prüfung des "Kulanztage"
		if(!nullOrValue(kulanztage,""))  {
				try {
					int wert = Formatter.stringToInt(kulanztage,Locale.GERMAN);
					if(wert < 0) {
						errors.add("kulanztage", new ActionError("error.report.zinsberechnung.invalid_kulanztage"));
					}
				} catch(ClsAnwException e) {
					errors.add("kulanztage", new ActionError("error.report.zinsberechnung.invalid_kulanztage"));
				}
			
		}
	return errors;
}
/**
 * True when property is null or its trimmed text equals value, e.g. "0" or " 0 " with value "0".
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
