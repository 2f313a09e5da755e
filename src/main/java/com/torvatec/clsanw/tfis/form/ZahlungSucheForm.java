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
 * Payment search form. Every criterion is optional, and an empty string means not given.
 */
public class ZahlungSucheForm extends ActionForm {
	private String partnerIdAuswahl = null;
	private String partnerIdEingabe = null;
	private String datumVon = null;
	private String datumBis = null;
	private String einreichungsnummer = null;
	private String typId = null;

	/**
	 * @return Returns the datumBis.
	 */
	public String getDatumBis() {
		return datumBis;
	}

	/**
	 * @return Returns the datumVon.
	 */
	public String getDatumVon() {
		return datumVon;
	}

	/**
	 * @return Returns the einreichungsnummer.
	 */
	public String getEinreichungsnummer() {
		return einreichungsnummer;
	}

	/**
	 * @return Returns the partnerIdAuswahl.
	 */
	public String getPartnerIdAuswahl() {
		return partnerIdAuswahl;
	}

	/**
	 * @return Returns the partnerIdEingabe.
	 */
	public String getPartnerIdEingabe() {
		return partnerIdEingabe;
	}

	/**
	 * @return Returns the typId.
	 */
	public String getTypId() {
		return typId;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		partnerIdAuswahl = null;
		partnerIdEingabe = null;
		datumVon = null;
		datumBis = null;
		einreichungsnummer = null;
		typId = null;
	}

	/**
	 * @param newDatumBis The datumBis to set.
	 */
	public void setDatumBis(String newDatumBis) {
		datumBis = newDatumBis;
	}

	/**
	 * @param newDatumVon The datumVon to set.
	 */
	public void setDatumVon(String newDatumVon) {
		datumVon = newDatumVon;
	}

	/**
	 * @param newEinreichungsnummer The einreichungsnummer to set.
	 */
	public void setEinreichungsnummer(String newEinreichungsnummer) {
		einreichungsnummer = newEinreichungsnummer;
	}

	/**
	 * @param newPartnerIdAuswahl The partnerIdAuswahl to set.
	 */
	public void setPartnerIdAuswahl(String newPartnerIdAuswahl) {
		partnerIdAuswahl = newPartnerIdAuswahl;
	}

	/**
	 * @param newPartnerIdEingabe The partnerIdEingabe to set.
	 */
	public void setPartnerIdEingabe(String newPartnerIdEingabe) {
		partnerIdEingabe = newPartnerIdEingabe;
	}

	/**
	 * @param newTypId The typId to set.
	 */
	public void setTypId(String newTypId) {
		typId = newTypId;
	}
	
	/**
	 * Precondition: datumVon, datumBis and einreichungsnummer are non-null, so the page must
	 * submit all three. Values are not trimmed, so a lone space is parsed and reported as invalid.
	 */
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		
		ActionErrors errors = new ActionErrors();
		
		//Prüfung der beiden Datumsfelder
		
		if(!datumVon.equals("")) {
			try {
				// Both dates are checked as timestamps and parsed only for validation; the results
				// are dropped.
				Formatter.stringToTimestamp(datumVon);
			}
			catch(ClsAnwException cae) {
				errors.add("datumVon", new ActionError("error.zahlung.suche.invalid_datum_von"));
			}
		}
		
		if(!datumBis.equals("")) {
			try {
				Formatter.stringToTimestamp(datumBis);
			}
			catch(ClsAnwException cae) {
				errors.add("datumBis", new ActionError("error.zahlung.suche.invalid_datum_bis"));
			}
		}
		
		//Prüfung der Einreichungsnummer
		
		if(!einreichungsnummer.equals("")) {
			try {
				// Only parseability as a long under Locale.GERMAN is checked. No sign or range
				// check follows, so any parsable number passes.
				Formatter.stringToLong(einreichungsnummer,Locale.GERMAN);
				
			}
			catch(ClsAnwException cae) {
				errors.add("einreichungsnummer", new ActionError("error.zahlung.suche.invalid_einreichungsnummer"));
			}
		}
	return errors;
}
}
