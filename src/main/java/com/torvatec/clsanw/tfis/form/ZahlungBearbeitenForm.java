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
 * Form bean for editing a payment. The checks depend on typId: "MA" requires date and amount, "SS"
 * and "SP" check the amount correction, and the rate is checked for every type.
 */
public class ZahlungBearbeitenForm extends ActionForm {
	private String betrag;
	private String betragskorrektur;
	private String partnerId;
	private long einreichungsId;
	private String datum;
	private String typId;
	private String waehrungId;
	private String kurs;
	private String bemerkung;
	
	/**
	 * @return Returns the betrag.
	 */
	public String getBetrag() {
		return betrag;
	}
	/**
	 * @return Returns the betragskorrektur.
	 */
	public String getBetragskorrektur() {
		return betragskorrektur;
	}
	/**
	 * @return Returns the datum.
	 */
	public String getDatum() {
		return datum;
	}
	/**
	 * @return Returns the einreichungsId.
	 */
	public long getEinreichungsId() {
		return einreichungsId;
	}
	/**
	 * @return Returns the kurs.
	 */
	public String getKurs() {
		return kurs;
	}
	/**
	 * @return Returns the partnerId.
	 */
	public String getPartnerId() {
		return partnerId;
	}
	/**
	 * @return Returns the typId.
	 */
	public String getTypId() {
		return typId;
	}
	/**
	 * @return Returns the waehrungId.
	 */
	public String getWaehrungId() {
		return waehrungId;
	}
	/**
	 * @param newBetrag The betrag to set.
	 */
	public void setBetrag(String newBetrag) {
		betrag = newBetrag;
	}
	/**
	 * @param newBetragskorrektur The betragskorrektur to set.
	 */
	public void setBetragskorrektur(String newBetragskorrektur) {
		betragskorrektur = newBetragskorrektur;
	}
	/**
	 * @param newDatum The datum to set.
	 */
	public void setDatum(String newDatum) {
		datum = newDatum;
	}
	/**
	 * @param newEinreichungsId The einreichungsId to set.
	 */
	public void setEinreichungsId(long newEinreichungsId) {
		einreichungsId = newEinreichungsId;
	}
	/**
	 * @param newKurs The kurs to set.
	 */
	public void setKurs(String newKurs) {
		kurs = newKurs;
	}
	/**
	 * @param newPartnerId The partnerId to set.
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}
	/**
	 * @param newTypId The typId to set.
	 */
	public void setTypId(String newTypId) {
		typId = newTypId;
	}
	/**
	 * @param newWaehrungId The waehrungId to set.
	 */
	public void setWaehrungId(String newWaehrungId) {
		waehrungId = newWaehrungId;
	}
	
	
	/**
	 * @return Returns the bemerkung.
	 */
	public String getBemerkung() {
		return bemerkung;
	}
	/**
	 * @param bemerkung The bemerkung to set.
	 */
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
		
		ActionErrors errors = new ActionErrors();
		
		//Prüfung des Datums, wenn TypId = "MA".
		if(typId.equals("MA")) {
			if(datum.equals("")) {
				errors.add("datum", new ActionError("error.zahlung.bearbeitung.invalid_datum"));
			} else {
				try {
					// Parsed as a timestamp only to validate; the result is dropped.
					Formatter.stringToTimestamp(datum);
				} 
				catch(ClsAnwException cae) {
					errors.add("datum", new ActionError("error.zahlung.bearbeitung.invalid_datum"));
				}
			}
			
			//Prüfung des Betrags, wenn TypId = "MA".
			if(betrag == null 
			   || betrag.trim().equals("")) {
					  	errors.add("betrag", new ActionError("error.zahlung.bearbeitung.invalid_betrag"));
			}		
			else {
				try {
					double wert = Formatter.stringToDouble(betrag,Locale.GERMAN);
					 // The upper bound 9.99999999999E09 equals 9999999999.99. For example,
					 // 9999999999.99 passes and 10000000000 fails. Negative values fail and zero
					 // passes.
					 if(wert > 9.99999999999E09 || wert < 0) {
					 	errors.add("betrag", new ActionError("error.zahlung.bearbeitung.invalid_betrag"));
					 }
				} catch(ClsAnwException cae) {
						errors.add("betrag", new ActionError("error.zahlung.bearbeitung.invalid_betrag"));	
				}
			}
		//Prüfung der Betragskorrektur, wenn TypId = "SS" oder "SP".
		} else { 
			// Any typId other than "MA", "SS" or "SP" skips both amount checks.
			if(typId.equals("SS") || typId.equals("SP")) {
				// validate changes the form here: a blank correction becomes "-1". Typed negative
				// values are rejected below, so the action can read -1 only as "not given".
				if(betragskorrektur == null 
				   || betragskorrektur.trim().equals("")) {
						//betragskorrektur wird auf -1 gesetzt, damit wir hinterher in der Action wissen,
						//daß er nicht übergeben wurde.
				  		betragskorrektur = "-1";
				} else {
					try {
						double wert = Formatter.stringToDouble(betragskorrektur,Locale.GERMAN);
						 if(wert > 9.99999999999E09 || wert < 0) {
						 	errors.add("betragskorrektur", new ActionError("error.zahlung.bearbeitung.invalid_betragskorrektur"));
						 }
					} catch(ClsAnwException cae) {
							errors.add("betragskorrektur", new ActionError("error.zahlung.bearbeitung.invalid_betragskorrektur"));	
					}
				}
			}
		}
		//Prüfung des Kurses.
		if(kurs == null 
		   || kurs.trim().equals("")) {
				errors.add("kurs", new ActionError("error.zahlung.bearbeitung.invalid_kurs"));
		} else {
			try {
				double wert = Formatter.stringToDouble(kurs,Locale.GERMAN);
				 if(wert > 9.99999999999E09 || wert < 0) {
				 	errors.add("kurs", new ActionError("error.zahlung.bearbeitung.invalid_kurs"));
				 }
			} catch(ClsAnwException cae) {
					errors.add("kurs", new ActionError("error.zahlung.bearbeitung.invalid_kurs"));	
			}
		}
	return errors;
}
}
