/*
 * Holds the request values of one payment-term entry and checks them in validate, which Struts
 * calls after filling the properties from the request. Dates arrive as strings and are only parsed
 * to test them, so the form keeps the raw text. Each failed rule adds one ActionError under the
 * property it concerns. The checks do not stop at the first failure, so one call can report
 * several fields.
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

public class PartnerZahlungszielForm extends ActionForm {
    /**
     * Both ids are primitive longs, so a request without these parameters leaves them at 0.
     */
    private long zahlungszielId;
    private long artId;
    private String grund;
    private String gueltigVon;
    private String gueltigBis;
    private String bemerkung;

	public long getArtId() {
		return artId;
	}

    /**
     * @return Returns the bemerkung.
     */
    public String getBemerkung() {
        return bemerkung;
    }
    
	public String getGrund() {
		return grund;
	}
    
    /**
     * @return Returns the gueltigBis.
     */
    public String getGueltigBis() {
        return gueltigBis;
    }
    
    /**
     * @return Returns the gueltigVon.
     */
    public String getGueltigVon() {
        return gueltigVon;
    }
    
    /**
     * @return Returns the zahlungszielId.
     */
    public long getZahlungszielId() {
        return zahlungszielId;
    }
	

	/**
	 * @param newArtId
	 */
	public void setArtId(long newArtId) {
		artId = newArtId;
	}
    
    /**
     * @param newBemerkung The bemerkung to set.
     */
    public void setBemerkung(String newBemerkung) {
        bemerkung = newBemerkung;
    }
	

	/**
	 * @param newGrund
	 */
	public void setGrund(String newGrund) {
		grund = newGrund;
	}
    
    /**
     * @param newGueltigBis The gueltigBis to set.
     */
    public void setGueltigBis(String newGueltigBis) {
        gueltigBis = newGueltigBis;
    }
    
    /**
     * @param newGueltigVon The gueltigVon to set.
     */
    public void setGueltigVon(String newGueltigVon) {
        gueltigVon = newGueltigVon;
    }
    
    /**
     * @param newZahlungszielId The zahlungszielId to set.
     */
    public void setZahlungszielId(long newZahlungszielId) {
        zahlungszielId = newZahlungszielId;
    }
    

    /**
     * Returns an empty ActionErrors when every rule passes. Blank means null or whitespace only,
     * because every emptiness test trims first.
     */
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {
            ActionErrors errors;
            
            errors = new ActionErrors();
            
            // The reason is mandatory only when artId is exactly 2; for any other value a blank
            // grund passes.
            if((artId == 2) && ((grund == null) || grund.trim().equals(""))) {
                errors.add("grund", new ActionError("error.zahlungsziel.invalid_grund"));
            }
            
            
            // gueltigVon is required and must be accepted by Formatter.stringToDate; the blank
            // case and the unparsable case report the same message key.
            if((gueltigVon == null) || gueltigVon.trim().equals("")) {
                errors.add("gueltigVon", new ActionError("error.zahlungsziel.invalid_gueltigvon"));
            } else {
                try {
                	Formatter.stringToDate(gueltigVon);
                } catch(ClsAnwException ex1) {
                    errors.add("gueltigVon", new ActionError("error.zahlungsziel.invalid_gueltigvon"));
                }
            }
            
            // gueltigBis is optional. When given, it must parse and lie strictly after gueltigVon,
            // so equal dates fail because compareTo returns 0.
            if((gueltigBis != null) && ! gueltigBis.trim().equals("")) {
                try {
                    Date bis = Formatter.stringToDate(gueltigBis);
                    if((gueltigVon != null) && ! gueltigVon.trim().equals("")) {
	                    // gueltigVon is parsed again here. If it cannot be parsed, the exception
	                    // lands in the catch below, so a bad start date also puts an error on
	                    // gueltigBis.
	                    Date von = Formatter.stringToDate(gueltigVon);
	                    if(von.compareTo(bis) >= 0) {
	                        errors.add("gueltigBis", new ActionError("error.zahlungsziel.invalid_gueltigbis"));
	                    }
                    }
                } catch(ClsAnwException ex1) {
                    errors.add("gueltigBis", new ActionError("error.zahlungsziel.invalid_gueltigbis"));
                }
            }
            
            return errors;
    }
}
