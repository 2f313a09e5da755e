/*
 * Holds one line of a payment term: interest-free days, interest-bearing days with their rate, and
 * two ids, and checks the text fields in validate. Numbers stay strings; validate only tries
 * Formatter.stringToLong or stringToFloat with Locale.GERMAN and records an ActionError for each
 * failing field, with no range checks of its own. tageUnverzinst is required. tageVerzinst and
 * zinssatz form an optional pair: both blank passes, both given must both parse, and either one
 * without the other is reported.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PartnerZahlungszielZeileForm extends ActionForm {
    private String tageUnverzinst;
    private String tageVerzinst;
    private String zinssatz;
    private long beginnId;
    /**
     * Starts at -1 rather than 0, so a form whose setter is never called reports -1.
     */
    private long produktgruppenId = -1;

    
    /**
     * @return Returns the beginnId.
     */
    public long getBeginnId() {
        return beginnId;
    }

    
    /**
     * @return Returns the produktgruppenId.
     */
    public long getProduktgruppenId() {
        return produktgruppenId;
    }
    
    /**
     * @return Returns the tageUnverzinst.
     */
    public String getTageUnverzinst() {
        return tageUnverzinst;
    }
    
    /**
     * @return Returns the tageVerzinst.
     */
    public String getTageVerzinst() {
        return tageVerzinst;
    }
    
    /**
     * @return Returns the zinssatz.
     */
    public String getZinssatz() {
        return zinssatz;
    }
    

    /**
     * @param newBeginnId The beginnId to set.
     */
    public void setBeginnId(long newBeginnId) {
        beginnId = newBeginnId;
    }
    

    /**
     * @param newProduktgruppenId The produktgruppenId to set.
     */
    public void setProduktgruppenId(long newProduktgruppenId) {
        produktgruppenId = newProduktgruppenId;
    }
    
    /**
     * @param newTageUnverzinst The tageUnverzinst to set.
     */
    public void setTageUnverzinst(String newTageUnverzinst) {
        tageUnverzinst = newTageUnverzinst;
    }
    
    /**
     * @param newTageVerzinst The tageVerzinst to set.
     */
    public void setTageVerzinst(String newTageVerzinst) {
        tageVerzinst = newTageVerzinst;
    }
    
    /**
     * @param newZinssatz The zinssatz to set.
     */
    public void setZinssatz(String newZinssatz) {
        zinssatz = newZinssatz;
    }
    

    /**
     * Blank means null or whitespace only, because every emptiness test trims. All checks run, so
     * several fields can carry errors after one call.
     */
    public ActionErrors validate(
            ActionMapping mapping,
            HttpServletRequest request) {
                ActionErrors errors;
                
                errors = new ActionErrors();
                
                // A blank value and an unparsable value add the same message under tageUnverzinst.
                if((tageUnverzinst == null) || tageUnverzinst.trim().equals("")) {
                    errors.add("tageUnverzinst", new ActionError("error.zahlungszielzeile.invalid_tageunverzinst"));
                } else {
                    try {
	                    Formatter.stringToLong(tageUnverzinst, Locale.GERMAN);
	                } catch(ClsAnwException ex1) {
	                    errors.add("tageUnverzinst", new ActionError("error.zahlungszielzeile.invalid_tageunverzinst"));
	                }
                }
                
                // verzinste Tage und Zinssatz nur gemeinsam gueltig
                if((tageVerzinst != null) && ! tageVerzinst.trim().equals("")) {
                    // Runs only when days are given. An unparsable day count is reported, and the
                    // rate is then checked on its own, so both errors can appear together.
                    try {
                        Formatter.stringToLong(tageVerzinst, Locale.GERMAN);
	                } catch(ClsAnwException ex1) {
	                    errors.add("tageVerzinst", new ActionError("error.zahlungszielzeile.invalid_tageverzinst"));
	                }
	                
	                // With days present the rate becomes mandatory; for example, tageVerzinst "30"
	                // with zinssatz "" yields one error, on zinssatz only.
	                if((zinssatz == null) || zinssatz.trim().equals("")) {
	                    errors.add("zinssatz", new ActionError("error.zahlungszielzeile.invalid_zinssatz"));
	                } else {
	                    try {
	                        Formatter.stringToFloat(zinssatz, Locale.GERMAN);
		                } catch(ClsAnwException ex1) {
		                    errors.add("zinssatz", new ActionError("error.zahlungszielzeile.invalid_zinssatz"));
		                }
	                }
                }
                
                // Catches a rate given without verzinste Tage. When both are set, only the block
                // above runs.
                if((zinssatz != null) && ! zinssatz.trim().equals("")
                        && ((tageVerzinst == null) || tageVerzinst.trim().equals(""))) {
                    // The rate is still checked for parseability even though the pair is
                    // incomplete, so an unparsable rate adds its own error alongside the
                    // missing-days one.
                    try {
                        Formatter.stringToFloat(zinssatz, Locale.GERMAN);
	                } catch(ClsAnwException ex1) {
	                    errors.add("zinssatz", new ActionError("error.zahlungszielzeile.invalid_zinssatz"));
	                }
	                
	                // Inside this block tageVerzinst is always blank, so this test always adds the
	                // tageVerzinst error; for example, zinssatz "2" with empty days yields exactly
	                // that one error.
	                if((tageVerzinst == null) || tageVerzinst.trim().equals("")) {
	                    errors.add("tageVerzinst", new ActionError("error.zahlungszielzeile.invalid_tageverzinst"));
	                } else {
	                    try {
	                        Formatter.stringToLong(tageVerzinst, Locale.GERMAN);
		                } catch(ClsAnwException ex1) {
		                    errors.add("tageVerzinst", new ActionError("error.zahlungszielzeile.invalid_tageverzinst"));
		                }
	                }
                }
                
                return errors;
    }
}
