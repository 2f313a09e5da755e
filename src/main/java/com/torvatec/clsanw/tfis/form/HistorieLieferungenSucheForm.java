package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Maskenbeschreibung:
 * Zur Suche nach historischen Datensätzen der Lieferungen
 * 
 */

public class HistorieLieferungenSucheForm extends ActionForm{
	
	/** ID der Lieferung **/
	private String id = null;
	
	/** ID einer Forderungsgesellschaft **/
	private String partnerIdEingabe = null;

	/** ID einer Forderungsgesellschaft über Auswahlliste **/
	private String partnerIdAuswahl = null;
	
	/** BetragVon **/
	private String betragVon = null;
	
	/** BetragBis **/
	private String betragBis = null;
	
	/** Datum von **/
	private String datumVon = null;
	
	/** Datum bis **/
	private String datumBis = null;
	
	
	/**
	 * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {	
		// Struts calls reset before it copies request parameters into the form. Clearing all seven
		// fields keeps a reused form instance from keeping search values that the next request
		// leaves out.
		id = null;
		partnerIdEingabe = null;
		partnerIdAuswahl = null;
		betragVon = null;
		betragBis = null;
		datumVon = null;
		datumBis = null;
	}

	/**
	 * Methode Getter id
	 * @return gibt den Inhalt von id zurück
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @param id Setter Methode
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Methode Getter partnerIdEingabe
	 * @return gibt den Inhalt von partnerIdEingabe zurück
	 */
	public String getPartnerIdEingabe() {
		return partnerIdEingabe;
	}
	
	/**
	 * @param partnerIdEingabe Setter Methode
	 */
	public void setPartnerIdEingabe(String partnerIdEingabe) {
		this.partnerIdEingabe = partnerIdEingabe;
	}

	/**
	 * Methode Getter partnerIdAuswahl
	 * @return gibt den Inhalt von partnerIdAuswahl zurück
	 */
	public String getPartnerIdAuswahl() {
		return partnerIdAuswahl;
	}
	
	/**
	 * @param partnerIdAuswahl Setter Methode
	 */
	public void setPartnerIdAuswahl(String partnerIdAuswahl) {
		this.partnerIdAuswahl = partnerIdAuswahl;
	}
	
	/**
	 * Methode Getter betragVon
	 * @return gibt den Inhalt von betragVon zurück
	 */
	public String getBetragVon() {
		return betragVon;
	}
	
	/**
	 * @param betragVon Setter Methode
	 */
	public void setBetragVon(String betragVon) {
		this.betragVon = betragVon;
	}
	
	/**
	 * Methode Getter betragBis
	 * @return gibt den Inhalt von betragBis zurück
	 */
	public String getBetragBis() {
		return betragBis;
	}
	
	/**
	 * @param betragBis Setter Methode
	 */
	public void setBetragBis(String betragBis) {
		this.betragBis = betragBis;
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

		// Every field is checked independently and all failures are collected. An empty result
		// lets the request through to the action. partnerIdEingabe and partnerIdAuswahl are never
		// checked here.
		ActionErrors errors = new ActionErrors();
		
		// Validierung des Feldes ID
        if ((id!=null) && (!id.equals(""))) {
            try {
                Formatter.stringToLong(id, Locale.GERMAN);
            } catch (ClsAnwException e) {
                errors.add("id", new ActionError("error.historie.invalid_id"));
            }
        }
        
        // Validierung des Feldes BetragVon
        if (betragVon != null && !betragVon.equals("")) {
            try {
                Formatter.stringToDouble(betragVon, Locale.GERMAN);
            } catch (ClsAnwException e) {
                errors.add("betragVon", new ActionError("error.historie.invalid_betragvon"));
            }
        }
        
        // Validierung des Feldes BetragBis
        if (betragBis != null && !betragBis.equals("")) {
            try {
                Formatter.stringToDouble(betragBis, Locale.GERMAN);
            } catch (ClsAnwException e) {
                errors.add("betragBis", new ActionError("error.historie.invalid_betragbis"));
            }
        }
        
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
