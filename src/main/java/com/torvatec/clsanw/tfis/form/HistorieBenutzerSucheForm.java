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
 * Zur Suche nach historischen Datensätzen der Benutzer
 * 
 */

public class HistorieBenutzerSucheForm extends ActionForm {
	
	/**
     * Qnummer zur Suche
     */
    private String qnummer = null;
    
    /**
     * Nachname zur Suche
     */
    private String nachName = null;
    
    /**
     * Vorname zur Suche
     */
    private String vorName = null;
    
    /**
     * Id der Rolle zur Suche
     */
    private String rolleId = null;
    
    /**
     * Datum von zur Suche
     */
    private String datumVon = null;
    
    /**
     * Datum bis zur Suche
     */
    private String datumBis = null;
    
	/**
	 * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Struts calls reset before it copies request parameters into the form. Clearing every
		// field here keeps a reused form instance from carrying over search values that the next
		// request does not send.
		qnummer = null;
        nachName = null;
        vorName = null;
        rolleId = null;
		datumVon = null;
		datumBis = null;
	}

    /**
     * Getter Methode für Qnummer
     * @return Qnummer
     */
    public String getQnummer() {
        return qnummer;
    }
    
    /**
     * @param qnummer Qnummer
     */
    public void setQnummer(String qnummer) {
        this.qnummer = qnummer;
    }
    
    /**
     * @return Nachname
     */
    public String getNachName() {
        return nachName;
    }
    
    /**
     * @param nachName Nachname
     */
    public void setNachName(String nachName) {
        this.nachName = nachName;
    }
    
    /**
     * @return Vorname
     */
    public String getVorName() {
        return vorName;
    }
    
    /**
     * @param vorName Vorname
     */
    public void setVorName(String vorName) {
        this.vorName = vorName;
    }
    
    /**
     * @return Id der Rolle
     */
    public String getRolleId() {
        return rolleId;
    }
    
    /**
     * @param rolleId Id der Rolle
     */
    public void setRolleId(String rolleId) {
        this.rolleId = rolleId;
    }
    
    /**
	 * @return gibt den Inhalt von datumVon zurueck
	 */
	public String getDatumVon() {
		return datumVon;
	}
	/**
	 * @param datumVon datumVon
	 */
	public void setDatumVon(String datumVon) {
		this.datumVon = datumVon;
	}
    
    /**
	 * @return gibt den Inhalt von datumBis zurueck
	 */
	public String getDatumBis() {
		return datumBis;
	}
	/**
	 * @param datumBis datumBis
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
		// Each field is checked on its own and every failure is collected. An empty result lets
		// the request through to the action. qnummer, nachName, vorName and rolleId are not
		// checked at all.
		ActionErrors errors = new ActionErrors();

		// Validierung des Feldes DatumVon
        if (getDatumVon() != null && !getDatumVon().equals("")) {
            try {
                Formatter.stringToDate(getDatumVon());
            } catch (ClsAnwException e) {
                // The property name "datumVon" ties this message to that input field on the page.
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
