package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Maskenbeschreibung:
 * Zur Suche nach historischen Datensätzen der Kurse
 * 
 */

public class HistorieKurseSucheForm extends ActionForm{
	
	/** WaehrungsID **/
	private String waehrungId = null;
	
	/** Datum von **/
	private String datumVon = null;
	
	/** Datum bis **/
	private String datumBis = null;
	
	
	/**
	 * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {	
		// Struts calls reset before it copies request parameters into the form. Clearing the
		// fields keeps a reused form instance from keeping values that the next request leaves
		// out.
		waehrungId = null;
		datumVon = null;
		datumBis = null;
	}

	/**
	 * Methode Getter waehrungId
	 * @return gibt den Inhalt von waehrungId zurück
	 */
	public String getWaehrungId() {
		return waehrungId;
	}
	
	/**
	 * @param waehrungId Setter Methode
	 */
	public void setWaehrungId(String waehrungId) {
		this.waehrungId = waehrungId;
	}
	
	/**
	 * Methode Getter datumVon
	 * @return gibt den Inhalt von datumVon zurück
	 */
	public String getDatumVon() {
		return datumVon;
	}
	
	/**
	 * @param datumVon Setter Methode
	 */
	public void setDatumVon(String datumVon) {
		this.datumVon = datumVon;
	}
	
	/**
	 * Methode Getter datumBis
	 * @return gibt den Inhalt von datumBis zurück
	 */
	public String getDatumBis() {
		return datumBis;
	}
	
	/**
	 * @param datumBis Setter Methode
	 */
	public void setDatumBis(String datumBis) {
		this.datumBis = datumBis;
	}

	/**
	 * Validiert den aktuellen Inhalt der ActionForm
	 * @param mapping Verwendetes Mapping der Action
	 * @param request Request Objekt
	 * @return Liste der Fehlermeldungen
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		// Only the two dates are checked and every failure is collected. waehrungId is never
		// checked. An empty result lets the request through.
		ActionErrors errors = new ActionErrors();
        
        // Validierung des Feldes Datum von
        if (datumVon != null && !datumVon.equals("")) {
            try {
                Formatter.stringToDate(datumVon);
            } catch (ClsAnwException e) {
                errors.add("datumVon", new ActionError("error.historie.invalid_datumvon"));
            }
        }
        
        // Validierung des Feldes Datum bis
        if (datumBis != null && !datumBis.equals("")) {
            try {
                Formatter.stringToDate(datumBis);
            } catch (ClsAnwException e) {
                errors.add("datumBis", new ActionError("error.historie.invalid_datumbis"));
            }
        }
        
		return errors;
	}

}
