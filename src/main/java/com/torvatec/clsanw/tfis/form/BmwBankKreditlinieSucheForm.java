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
 * Name: BmwBankKreditlinieSucheForm
 * Beschreibung: ActionForm-Klasse für die Suche nach Bank-Kreditlinien.
 **********************************************************************************************************************/
public class BmwBankKreditlinieSucheForm extends ActionForm {

	/**
	 * All search filters are stored as raw request strings. A null or empty value means the filter
	 * is not used, and validate only checks that filled-in values parse.
	 */
	private String partnerIdEingabe = null;
	
	private String partnerIdAuswahl = null;
	
	private String referenznummer = null;
	
	private String betragVon = null;
	
	private String betragBis = null;
	
	private String gueltigVon = null;
	
	private String gueltigBis = null;
		
	private String wiedervorlageVon = null;
	
	private String wiedervorlageBis = null;
	
	private String id = null;
	
	private String freigabeAuswahl = null;
	
	
	
	/**
	 * Konstruktor.
	 */
	public BmwBankKreditlinieSucheForm() {
		super();
	}
	
	
	
	/**
	 * Bis-Wert des Betragsbereichs.
	 * @return Bis-Wert des Betragsbereichs.
	 */
	public String getBetragBis() {
		return betragBis;
	}
	

	/**
	 * Von-Wert des Betragsbereichs.
	 * @return Von-Wert des Betragsbereichs.
	 */
	public String getBetragVon() {
		return betragVon;
	}
	

	/**
	 * Bis-Wert des Gültigkeitsbereichs.
	 * @return Bis-Wert des Gültigkeitsbereichs.
	 */
	public String getGueltigBis() {
		return gueltigBis;
	}
		
	
	/**
	 * Von-Wert des Gültigkeitsbereichs.
	 * @return Von-Wert des Gültigkeitsbereichs.
	 */
	public String getGueltigVon() {
		return gueltigVon;
	}
	
	
	/**
	 * Nummer/Id.
	 * @return Nummer/Id.
	 */
	public String getId() {
		return id;
	}
	
	
	/**
	 * Id des in der Auswahlliste angeklickten Partners.
	 * @return Id des in der Auswahlliste angeklickten Partners.
	 */
	public String getPartnerIdAuswahl() {
		return partnerIdAuswahl;
	}

	
	/**
	 * Eingegebene Id des Partners.
	 * @return Eingegebene Id des Partners.
	 */
	public String getPartnerIdEingabe() {
		return partnerIdEingabe;
	}

	
	/**
	 * Referenznummer der Kreditlinie.
	 * @return Referenznummer der Kreditlinie.
	 */
	public String getReferenznummer() {
		return referenznummer;
	}

	
	/**
	 * Auswahl des Freigabe-Flags.
	 * 
	 * @return Auswahl des Freigabe-Flags.
	 */
	public String getFreigabeAuswahl() {
		return freigabeAuswahl;
	}
	

	
	/**
	 * Setzt alle Felder auf null zurück.
	 *
	 * @param mapping Aktuelles Mapping, das benutzt wird, um diese Instanz auszuwählen.
	 * @param request Der aktuelle HTTP-Request.
	 */
	public void reset (ActionMapping mapping, HttpServletRequest request) {
		// Struts calls reset before it fills the form from each request. Clearing every field
		// keeps a filter from an earlier search from carrying over to a reused instance when that
		// input is missing from the new request.
		partnerIdEingabe = null;
		partnerIdAuswahl = null;
		freigabeAuswahl = null;
		referenznummer = null;
		gueltigBis = null;
		gueltigVon = null;
		wiedervorlageBis = null;
		wiedervorlageVon = null;
		betragVon = null;
		betragBis = null;
		id = null;
	}



	/**
	 * Bis-Wert des Betragsbereichs.
	 * @param betragBis Bis-Wert des Betragsbereichs.
	 */
	public void setBetragBis(String betragBis) {
		this.betragBis = betragBis;
	}
	
	
	/**
	 * Von-Wert des Betragsbereichs.
	 * @param betragVon Von-Wert des Betragsbereichs.
	 */
	public void setBetragVon(String betragVon) {
		this.betragVon = betragVon;
	}
	
	
	/**
	 * Bis-Wert des Gültigkeitsbereichs.
	 * @param gueltigBis Bis-Wert des Gültigkeitsbereichs.
	 */
	public void setGueltigBis(String gueltigBis) {
		this.gueltigBis = gueltigBis;
	}
	
	
	/**
	 * Von-Wert des Gültigkeitsbereichs.
	 * @param newGueltigVon Von-Wert des Gültigkeitsbereichs.
	 */
	public void setGueltigVon(String newGueltigVon) {
		gueltigVon = newGueltigVon;
	}

	
	/**
	 * Bis-Wert des Gültigkeitsbereichs.
	 * @param gueltigBis Bis-Wert des Gültigkeitsbereichs.
	 */
	public void setGueltigkeitBis(String gueltigBis) {
		// This is a second property name for the same field as setGueltigBis. Either request
		// parameter ends up in gueltigBis, and only getGueltigBis reads it back.
		this.gueltigBis = gueltigBis;
	}
	
	
	/**
	 * Von-Wert des Gültigkeitsbereichs.
	 * @param newGueltigVon Von-Wert des Gültigkeitsbereichs.
	 */
	public void setGueltigkeitVon(String newGueltigVon) {
		// This is a second property name for the same field as setGueltigVon. Both names feed the
		// one value returned by getGueltigVon.
		gueltigVon = newGueltigVon;
	}

	
	/**
	 * Nummer/Id.
	 * @param newId Nummer/Id.
	 */
	public void setId(String newId) {
		id = newId;
	}
	
	
	/**
	 * Auswahl des Freigabe-Flags.
	 * 
	 * @param freigabeAuswahl Auswahl des Freigabe-Flags.
	 */
	public void setFreigabeAuswahl(String freigabeAuswahl) {
		this.freigabeAuswahl = freigabeAuswahl;
	}
	
	
	/**
	 * Id des in der Auswahlliste angeklickten Partners.
	 * @param partnerIdAuswahl Id des in der Auswahlliste angeklickten Partners.
	 */
	public void setPartnerIdAuswahl(String partnerIdAuswahl) {
		this.partnerIdAuswahl = partnerIdAuswahl;
	}

	
	/**
	 * Eingegebene Id des Partners.
	 * @param partnerIdEingabe Eingegebene Id des Partners.
	 */
	public void setPartnerIdEingabe(String partnerIdEingabe) {
		this.partnerIdEingabe = partnerIdEingabe;
	}
	
	
	/**
	 * Referenznummer der Kreditlinie.
	 * @param referenznummer Referenznummer der Kreditlinie.
	 */
	public void setReferenznummer(String referenznummer) {
		this.referenznummer = referenznummer;
	}

	
	/**
	 * Von-Wert des Wiedervorlagebereichs.
	 * @return Von-Wert des Wiedervorlagebereichs.
	 */
	public String getWiedervorlageVon() {
		return wiedervorlageVon;
	}

	
	/**
	 * Von-Wert des Wiedervorlagebereichs.
	 * @param wiedervorlageVon Von-Wert des Wiedervorlagebereichs.
	 */
	public void setWiedervorlageVon(String wiedervorlageVon) {
		this.wiedervorlageVon = wiedervorlageVon;
	}

	
	/**
	 * Bis-Wert des Wiedervorlagebereichs.
	 * @return Bis-Wert des Wiedervorlagebereichs.
	 */
	public String getWiedervorlageBis() {
		return wiedervorlageBis;
	}

	
	/**
	 * Bis-Wert des Wiedervorlagebereichs.
	 * @param wiedervorlageBis Bis-Wert des Wiedervorlagebereichs.
	 */
	public void setWiedervorlageBis(String wiedervorlageBis) {
		this.wiedervorlageBis = wiedervorlageBis;
	}
	
	
	/**
	 * Validiert die Eingabe.
	 * 
	 * @param mapping Aktuelles Mapping, das benutzt wird um diese Instanz auszuwählen.
	 * @param request Der aktuelle HTTP-Request.
	 * @return Fehler bei der Validierung oder leere Liste wenn keine Fehler gefunden wurden.
	 */
	public ActionErrors validate (ActionMapping mapping, HttpServletRequest request) {

		// Erzeuge Liste mit Fehlerobjekten.
		ActionErrors errors = new ActionErrors ( );
			
		// Prüfe ID.
		if (this.id != null && !this.id.equals("")) {
			// A null or empty id skips the check. A value of only blanks is not equal to "" here,
			// so it is passed to the parser.
			try {
				// The value is parsed only to test its format. The result is discarded and the id
				// stays a string. Locale.GERMAN is fixed, so the request's locale has no
				// influence.
				Formatter.stringToLong(this.id, Locale.GERMAN);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("id", new ActionError("error.bmwbankkreditlinie.invalid_id"));
			}
		}
			
		// Überprüfe die Wiedervorlagedaten falls sie gesetzt sind.
		if (this.wiedervorlageVon != null && !this.wiedervorlageVon.equals("")) {
			try {
				// Each bound is checked on its own, and any failure is added under its own
				// property key, so one bad field does not hide errors in the others. The von and
				// bis values are not compared with each other.
				Formatter.stringToDate(this.wiedervorlageVon);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("wiedervorlageVon", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlagevon"));
			}
		}
		if (this.wiedervorlageBis != null && !this.wiedervorlageBis.equals("")) {
			try {
				Formatter.stringToDate(this.wiedervorlageBis);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("wiedervorlageBis", new ActionError("error.bmwbankkreditlinie.invalid_wiedervorlagebis"));
			}
		}

		// Überprüfe die Betragdaten falls sie gesetzt sind.
		if (this.betragVon != null && !this.betragVon.equals("")) {
			try {
				// Amounts are read with Locale.GERMAN rather than the user's locale, so the
				// accepted number format does not change with the request.
				Formatter.stringToDouble(this.betragVon, Locale.GERMAN);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("betragVon", new ActionError("error.bmwbankkreditlinie.invalid_betragvon"));
			}
		}
		if (this.betragBis != null && !this.betragBis.equals("")) {
			try {
				Formatter.stringToDouble(this.betragBis, Locale.GERMAN);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("betragBis", new ActionError("error.bmwbankkreditlinie.invalid_betragbis"));
			}
		}

		// Überprüfe die Gültigkeitsdaten falls sie gesetzt sind.
		if (this.gueltigVon != null && !this.gueltigVon.equals("")) {
			try {
				// Unlike the amounts, dates are parsed without a locale, so the Formatter's own
				// date format decides what passes.
				Formatter.stringToDate(this.gueltigVon);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("gueltigVon", new ActionError("error.bmwbankkreditlinie.invalid_gueltigvon"));
			}
		}
		if (this.gueltigBis != null && !this.gueltigBis.equals("")) {
			try {
				Formatter.stringToDate(this.gueltigBis);
			} catch (ClsAnwException e) {
				// Fehler anhängen.
				errors.add ("gueltigBis", new ActionError("error.bmwbankkreditlinie.invalid_gueltigbis"));
			}
		}

		// Die Liste mit den Fehler-Objekten zurückliefern (leer, wenn keine Fehler aufgetreten sind).
		return errors;
		
	}
	
}
