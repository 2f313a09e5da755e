/*
 * Carries the fields of an open-account entry page and validates them in validate, which reads
 * only the form's own fields and not the mapping or request. The amount and the start date are
 * required, while the end date and the review date are optional. Each date is parsed with
 * Formatter.stringToDate before it is compared. Each check adds its own per-field error, so one
 * submit can collect several messages.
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

public class OpenAccountForm extends ActionForm {

	private String partnerId;
	/**
	 * Compared with 2 in validate; only that value makes name mandatory.
	 */
	private long artId;
	private String betrag;
	private String waehrungId;
	private String gueltigkeitVon;
	private String gueltigkeitBis;
	private String review;
	/**
	 * Starts as an empty string, not null; validate does not check it.
	 */
	private String bemerkung = "";
	/**
	 * Starts at -1 until set; validate never reads it.
	 */
	private long produktgruppenId = -1L;
	private String name;
	private String freigabe4;
	
	
	public long getArtId() {
		return artId;
	}
	
	public String getBemerkung() {
		return bemerkung;
	}
	
	
	public String getFreigabe4() {
		return freigabe4;
	}

	public String getBetrag() {
		return betrag;
	}
	
	public String getGueltigkeitBis() {
		return gueltigkeitBis;
	}

	public String getGueltigkeitVon() {
		return gueltigkeitVon;
	}

	public String getName() {
		return name;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public long getProduktgruppenId() {
		return produktgruppenId;
	}

	public String getReview() {
		return review;
	}

	public String getWaehrungId() {
		return waehrungId;
	}
	
	/**
	 * @param artId Setzt die artId (long)
	 */
	public void setArtId(long artId) {
		this.artId = artId;
	}
	
	/**
	 * @param bemerkung Setzt die bemerkung (String)
	 */
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}
	
	/**
	 * @param freigabe4 Setzt die freigabe4 (String)
	 */
	public void setFreigabe4(String freigabe4) {
		this.freigabe4 = freigabe4;
	}
	
	/**
	 * @param betrag Setzt den betrag (String)
	 */
	public void setBetrag(String betrag) {
		this.betrag = betrag;
	}
	
	/**
	 * @param gueltigkeitBis Setzt den gueltigkeitBis (String)
	 */
	public void setGueltigkeitBis(String gueltigkeitBis) {
		this.gueltigkeitBis = gueltigkeitBis;
	}
	/**
	 * @param gueltigkeitVon Setzt die gueltigkeitVon (String)
	 */
	public void setGueltigkeitVon(String gueltigkeitVon) {
		this.gueltigkeitVon = gueltigkeitVon;
	}
	/**
	 * @param newName Setzt den name
	 */
	public void setName(String newName) {
		name = newName;
	}
	
	/**
	 * @param partnerId Setzt die partnerId (String)
	 */
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	/**
	 * @param produktgruppenId Setzt die produktgruppenId (long)
	 */
	public void setProduktgruppenId(long produktgruppenId) {
		this.produktgruppenId = produktgruppenId;
	}
	/**
	 * @param review Setzt die review (String)
	 */
	public void setReview(String review) {
		this.review = review;
	}
	/**
	 * @param waehrungId Setzt die waehrungId (String)
	 */
	public void setWaehrungId(String waehrungId) {
		this.waehrungId = waehrungId;
	}
	
	/**
	 * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		// For artId 2, a name that is null or only whitespace fails.
		if (artId == 2L) {
			if ((name == null) || name.trim().equals("")) {
				errors.add("name", new ActionError("error.openaccount.invalid_name"));
			}
		}

		// betrag is required; a null or empty value gets the same message as one that does not
		// parse.
		if (betrag != null && !betrag.equals("")) {
			try {
				double wert = Formatter.stringToDouble(betrag, Locale.GERMAN);
				// Only the upper bound is checked, on a value parsed with the German locale:
				// 9999999999.99 passes and 10000000000 fails.
				if (wert > 9999999999.99) {
					errors.add("betrag", new ActionError("error.openaccount.invalid_betrag"));
				}
			}
			catch (ClsAnwException e) {
				errors.add("betrag", new ActionError("error.openaccount.invalid_betrag"));
			}
		} else {
			errors.add("betrag", new ActionError("error.openaccount.invalid_betrag"));
		}

		// gueltigkeitVon is required and must parse as a date; the parsed value is discarded here.
		if (gueltigkeitVon != null && !gueltigkeitVon.equals("")) {
			try {
				Formatter.stringToDate(gueltigkeitVon);	
			} catch (ClsAnwException e) {
				errors.add("gueltigkeitVon", new ActionError("error.openaccount.invalid_gueltigkeitvon"));
			}
		} else {
			errors.add("gueltigkeitVon", new ActionError("error.openaccount.invalid_gueltigkeitvon"));
		}

		// gueltigkeitBis is optional, but if given it must lie strictly after gueltigkeitVon; two
		// equal dates fail because >= 0 is tested.
		if (gueltigkeitBis != null && !gueltigkeitBis.equals("")) {
			try {
				Date gueltigkeitBisDate = Formatter.stringToDate(gueltigkeitBis);
				if (gueltigkeitVon != null && !gueltigkeitVon.equals("")) {
					// If gueltigkeitVon does not parse, this re-parse throws, so gueltigkeitBis
					// also gets its invalid message even when its own text is fine.
					Date gueltigkeitVonDate = Formatter.stringToDate(gueltigkeitVon);
					if (gueltigkeitVonDate.compareTo(gueltigkeitBisDate) >= 0) {
						errors.add("gueltigkeitBis", new ActionError("error.openaccount.invalid_gueltigkeitbis"));
					}
				}
			} catch (ClsAnwException e) {
				errors.add("gueltigkeitBis", new ActionError("error.openaccount.invalid_gueltigkeitbis"));	
			}
		} 

		// review is optional; when given it must lie after gueltigkeitVon and not after
		// gueltigkeitBis, so a review equal to gueltigkeitBis passes while one equal to
		// gueltigkeitVon fails.
		if (review != null && !review.equals("")) {
			try {
				Date reviewDate = Formatter.stringToDate(review);			
				if (gueltigkeitVon != null && !gueltigkeitVon.equals("")) {
					Date gueltigkeitVonDate = Formatter.stringToDate(gueltigkeitVon);
					if (reviewDate.compareTo(gueltigkeitVonDate) <= 0) {
						errors.add("review", new ActionError("error.openaccount.invalid_review_range"));	
					}
				}				
				if (gueltigkeitBis != null && !gueltigkeitBis.equals("")) {	
					Date gueltigkeitBisDate = Formatter.stringToDate(gueltigkeitBis);
					if (reviewDate.compareTo(gueltigkeitBisDate) > 0) {
						errors.add("review", new ActionError("error.openaccount.invalid_review_range2"));
					}
				}	
			} catch (ClsAnwException cE) {
				// Also reached when gueltigkeitVon or gueltigkeitBis fails to parse during the
				// comparisons above, which then reports review as invalid.
				errors.add("review", new ActionError("error.openaccount.invalid_review"));
			}
		}

		return errors;
	}

}
