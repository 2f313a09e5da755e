package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/***********************************************************************************************************************
 * Name: EinreichungSucheForm
 * Beschreibung: ActionForm-Klasse für die Suche nach Einreichungen.
 **********************************************************************************************************************/
public class EinreichungSucheForm extends ActionForm {

	/**
	 * Die in der Eingabemaske eingegebene Partnernummer.
	 */
	private String partnerIdEingabe = null;

	/**
	 * Die in der Auswahlliste angeklickte Partnernummer.
	 */
	private String partnerIdAuswahl = null;

	/**
	 * Faelligkeits-Datum von ... bis ...
	 */
	private String faelligkeitVon = null;
	/**
	 * The due-date bounds are kept as entered. validate does not parse them, so a malformed date
	 * only shows up in whatever code uses them later.
	 */
	private String faelligkeitBis = null;

	/**
	 * Produktgruppe.
	 */
	private long produktgruppeId = -1;

	/**
	 * Bezahlt-Flag.
	 */
	private String bezahlt = null;

	/**
	 * Dokumentnummer.
	 */
	private String id = null;

	/**
	 * Konstruktor.
	 */
	public EinreichungSucheForm() {
		super();
	}

	/**
	 * @return Gibt das Bezahlt-Flag zurueck. true = bezahlt, false = nicht bezahlt, null = egal
	 */
	public String getBezahlt () {
		return this.bezahlt;
	}

	/**
	 * @return Gibt das "bis"-Datum zurueck.
	 */
	public String getFaelligkeitBis () {
		return this.faelligkeitBis;
	}

	/**
	 * @return Gibt das "von"-Datum zurueck.
	 */
	public String getFaelligkeitVon () {
		return this.faelligkeitVon;
	}

	/**
	 * @return Gibt die Dokumentnummer zurueck.
	 */
	public String getId () {
		return this.id;
	}

	/**
	 * @return Gibt die Partnernummer aus der Auswahlliste zurueck.
	 */
	public String getPartnerIdAuswahl() {
		return this.partnerIdAuswahl;
	}

	/**
	 * @return Gibt die Partnernummer aus der Eingabezeile zurueck.
	 */
	public String getPartnerIdEingabe () {
		return this.partnerIdEingabe;
	}

	/**
	 * @return Gibt die Id der selektierten Produktgruppe zurueck.
	 */
	public long getProduktgruppeId () {
		return this.produktgruppeId;
	}

	/**
	 * Bezahlt-Flag.
	 * @param newBezahlt true = bezahlt, false = nicht bezahlt, null = egal
	 */
	public void setBezahlt (String newBezahlt) {
		this.bezahlt = newBezahlt;
	}

	/**
	 * Datum "bis".
	 * @param newFaelligkeitBis Faelligkeitsdatum bis.
	 */
	public void setFaelligkeitBis (String newFaelligkeitBis) {
		this.faelligkeitBis = newFaelligkeitBis;
	}

	/**
	 * Datum "von".
	 * @param newFaelligkeitVon Faelligkeitsdatum von.
	 */
	public void setFaelligkeitVon (String newFaelligkeitVon) {
		this.faelligkeitVon = newFaelligkeitVon;
	}

	/**
	 * Die Dokumentnummer.
	 * @param newId Dokumentnummer.
	 */
	public void setId (String newId) {
		this.id = newId;
	}

	/**
	 * Die in der Auswahlliste selektierte Id des Partners.
	 * @param newPartnerIdAuswahl Id des Partners.
	 */
	public void setPartnerIdAuswahl (String newPartnerIdAuswahl) {
		this.partnerIdAuswahl = newPartnerIdAuswahl;
	}

	/**
	 * Die in der Eingabefeld gespeicherte Id des Partners.
	 * @param newPartnerIdEingabe Id des Partners.
	 */
	public void setPartnerIdEingabe (String newPartnerIdEingabe) {
		this.partnerIdEingabe = newPartnerIdEingabe;
	}

	/**
	 * Die ausgewaehlte Id der Produktgruppe.
	 * @param newProduktgruppeId Die Id der selektierten Produktgruppe.
	 */
	public void setProduktgruppeId (long newProduktgruppeId) {
		this.produktgruppeId = newProduktgruppeId;
	}

	/**
	 * Validiert den Inhalt des Formulars.
	 *
	 * @param mapping Struts-Mapping
	 * @param request Http-Request.
	 *
	 * @return Liste der aufgetretenen Fehler, leer wenn keine Fehler aufgetreten sind.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

	   // Erzeuge Liste mit Fehlerobjekten.
	   ActionErrors errors = new ActionErrors();

	   // Prüfe ID.
		if (this.id != null && !this.id.equals("")) {
			// Only the document number is validated here. A null or empty id skips it, so a search
			// without an id always passes. The class does not override reset, so on a reused
			// instance, fields missing from the request keep their earlier values.
			try {
				// The parse result is thrown away. The id stays a string, and only its format
				// under Locale.GERMAN is tested.
				Formatter.stringToLong(this.id, Locale.GERMAN);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("id", new ActionError("error.einreichung.invalid_id"));
			}
		}

		// Gib Liste mit den Fehlermeldungen zurück.
		return errors;
	}
}
