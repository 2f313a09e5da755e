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
 * Name: EinreichungBearbeitungForm
 * Beschreibung: ActionForm-Klasse für die Bearbeitung von Einreichungen.
 **********************************************************************************************************************/
public class EinreichungBearbeitungForm extends ActionForm {

	private String partnerId;

	private String lieferungId;
	
	/**
	 * This field starts at -1 rather than 0. It is not touched by reset, so it keeps its last
	 * value across requests on the same instance.
	 */
	private long produktgruppenId = -1;

	private String sicherungstypId;
	
	private long referenzId;

	private long[] lieferungenOffen;
	
	private long[] lieferungenZugeordnet;

	private String beginnZahlungsziel;
	
	private String kontrahentId;
	
	private String rechnungsnummer;
	
	private String einreichungsdatum;
	
	/**
	 * These two flags come from checkboxes; see reset for why they are cleared.
	 */
	private boolean vorbehalteIntern;
	
	private boolean vorbehalteExtern;
	
	
	/**
	 * Konstruktor.
	 */
	public EinreichungBearbeitungForm() {
		super();
	}

	
	/**
	 * Beginnt Zahlungsziel.
	 * 
	 * @return Beginnt Zahlungsziel.
	 */
	public String getBeginnZahlungsziel() {
		return beginnZahlungsziel;
	}
	
	
	/**
	 * Einreichungsdatum.
	 * 
	 * @return Einreichungsdatum.
	 */
	public String getEinreichungsdatum() {
		return einreichungsdatum;
	}

	
	/**
	 * Id des Kontrahenten.
	 * 
	 * @return Id des Kontrahenten.
	 */
	public String getKontrahentId() {
		return kontrahentId;
	}

	
	/**
	 * Ids der Lieferungen, die noch nicht den ausgewaehlten Dokumenten zugeordnet sind.
	 * 
	 * @return Ids der Lieferungen, die noch nicht den ausgewaehlten Dokumenten zugeordnet sind.
	 */
	public long[] getLieferungenOffen() {
		return lieferungenOffen;
	}


	/**
	 * Ids der Lieferungen, die momentan zugeordnet sind.
	 * 
	 * @return Ids der Lieferungen, die momentan zugeordnet sind.
	 */
	public long[] getLieferungenZugeordnet() {
		return lieferungenZugeordnet;
	}

	
	/**
	 * Nummer der Lieferung.
	 * 
	 * @return Nummer der Lieferung.
	 */
	public String getLieferungId() {
		return lieferungId;
	}

	
	/**
	 * Id des Partners.
	 * 
	 * @return Id des Partners.
	 */
	public String getPartnerId() {
		return partnerId;
	}

	
	/**
	 * Id der Produktgruppe.
	 * 
	 * @return Id der Produktgruppe.
	 */
	public long getProduktgruppenId() {
		return produktgruppenId;
	}

	
	/**
	 * Rechnungsnummer.
	 * 
	 * @return Rechnungsnummer.
	 */
	public String getRechnungsnummer() {
		return rechnungsnummer;
	}
	
	
	/**
	 * Liefert die Id der Referenzdaten (z.B. einer Bank-Kreditlinie).
	 *
	 * @return Id der Referenzdaten (z.B. einer Bank-Kreditlinie).
	 */
	public long getReferenzId() {
		return referenzId;
	}

	
	/**
	 * Id des Sicherungstyps.
	 * 
	 * @return Id des Sicherungstyps.
	 */
	public String getSicherungstypId () {
		return sicherungstypId;
	}
	
	
	/**
	 * Externe Vorbehalte.
	 * 
	 * @return Externe Vorbehalte.
	 */
	public boolean isVorbehalteExtern() {
		return vorbehalteExtern;
	}


	/**
	 * Interne Vorbehalte.
	 * 
	 * @return Interne Vorbehalte.
	 */
	public boolean isVorbehalteIntern() {
		return vorbehalteIntern;
	}


	/**
	 * Setzt die Flags für interne und externe Vorbehalte zurück.
	 *
	 * @param mapping Aktuelles Mapping, das benutzt wird, um diese Instanz auszuwählen.
	 * @param request Der aktuelle HTTP-Request.
	 */
	public void reset (ActionMapping mapping, HttpServletRequest request) {
		// Browsers send no parameter for an unchecked checkbox. Without clearing these flags
		// first, a flag set true on an earlier request would stay true. Only boxes checked in the
		// current request become true again. All other fields are not reset and keep their values.
		// A request that one action forwards to the next (lesen to leselieferungen) sends no
		// checkboxes: it keeps the flags that the first action set.
		if (request.getAttribute("javax.servlet.forward.request_uri") != null) {
			return;
		}
		this.vorbehalteIntern = false;
		this.vorbehalteExtern = false;
	}


	/**
	 * Beginnt Zahlungsziel.
	 * 
	 * @param newBeginnZahlungsziel Beginnt Zahlungsziel.
	 */
	public void setBeginnZahlungsziel(String newBeginnZahlungsziel) {
		this.beginnZahlungsziel = newBeginnZahlungsziel;
	}
	
	
	/**
	 * Einreichungsdatum.
	 * 
	 * @param newEinreichungsdatum Einreichungsdatum.
	 */
	public void setEinreichungsdatum(String newEinreichungsdatum) {
		this.einreichungsdatum = newEinreichungsdatum;
	}

	
	/**
	 * Id des Kontrahenten.
	 * 
	 * @param newKontrahentId Id des Kontrahenten.
	 */
	public void setKontrahentId(String newKontrahentId) {
		this.kontrahentId = newKontrahentId;
	}


	/**
	 * Ids der Lieferungen, die noch nicht den ausgewaehlten Dokumenten zugeordnet sind.
	 * 
	 * @param newLieferungenOffen Ids der Lieferungen, die noch nicht den ausgewaehlten Dokumenten zugeordnet sind.
	 */
	public void setLieferungenOffen(long[] newLieferungenOffen) {
		this.lieferungenOffen = newLieferungenOffen;
	}


	/**
	 * Ids der Lieferungen, die momentan zugeordnet sind.
	 * 
	 * @param newLieferungenZugeordnet Ids der Lieferungen, die momentan zugeordnet sind.
	 */
	public void setLieferungenZugeordnet(long[] newLieferungenZugeordnet) {
		this.lieferungenZugeordnet = newLieferungenZugeordnet;
	}

	
	/**
	 * Nummer der Lieferung.
	 * 
	 * @param newLieferungId Nummer der Lieferung.
	 */
	public void setLieferungId (String newLieferungId) {
		this.lieferungId = newLieferungId;
	}

	
	/**
	 * Id des Partners.
	 * 
	 * @param newPartnerId Id des Partners.
	 */
	public void setPartnerId (String newPartnerId) {
		this.partnerId = newPartnerId;
	}
	

	/**
	 * Id der Produktgruppe.
	 * 
	 * @param newProduktgruppenId Id der Produktgruppe.
	 */
	public void setProduktgruppenId(long newProduktgruppenId) {
		this.produktgruppenId = newProduktgruppenId;
	}
	

	/**
	 * Rechnungsnummer.
	 * 
	 * @param newRechnungsnummer Rechnungsnummer.
	 */
	public void setRechnungsnummer(String newRechnungsnummer) {
		this.rechnungsnummer = newRechnungsnummer;
	}

	
	/**
	 * Setzt die Id der Referenzdaten (z.B. einer Bank-Kreditlinie).
	 *
	 * @param newReferenzId Id der Referenzdaten (z.B. einer Bank-Kreditlinie).
	 */
	public void setReferenzId(long newReferenzId) {
		this.referenzId = newReferenzId;
	}
	
	
	/**
	 * Id des Sicherungstyps.
	 * 
	 * @param newSicherungstypId Id des Sicherungstyps.
	 */
	public void setSicherungstypId (String newSicherungstypId) {
		this.sicherungstypId = newSicherungstypId;
	}
	
	
	/**
	 * Externe Vorbehalte.
	 * 
	 * @param newVorbehalteExtern Externe Vorbehalte.
	 */
	public void setVorbehalteExtern(boolean newVorbehalteExtern) {
		this.vorbehalteExtern = newVorbehalteExtern;
	}


	/**
	 * Interne Vorbehalte.
	 * 
	 * @param newVorbehalteIntern Interne Vorbehalte.
	 */
	public void setVorbehalteIntern(boolean newVorbehalteIntern) {
		this.vorbehalteIntern = newVorbehalteIntern;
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

		// Validiere diese Daten nur, wenn die Methode leseSicherungstypen aufgerufen wurde.
		if (mapping.getParameter().equals("leseSicherungstypen")) {
			// Es muss entweder ein Partner ausgewählt oder eine Lieferungsnummer eingegeben worden sein.
			if (this.partnerId.equals("") && this.lieferungId.trim().equals("")) {
				// Fehler anhängen.
				errors.add ("partnerId", new ActionError("error.einreichung.invalid_partner_auswahl"));
			} else if (!this.lieferungId.trim().equals("")) {
				// Wurde die Nummer der Lieferung eingegeben, wird sie auf ihr Format überprüft.
				try {
					// The mapping's parameter picks the checks that run. leseSicherungstypen tests
					// partner and delivery, berechneZahlungsziel tests only the payment start, and
					// speichern or hinzufuegen test both dates. Any other parameter returns no
					// errors. This parse runs only when lieferungId has non-blank text. The
					// emptiness test trims, but the untrimmed string is parsed. partnerId itself
					// is never format-checked, and a delivery number alone satisfies the partner
					// rule.
					Formatter.stringToLong(this.lieferungId, Locale.GERMAN);
				} catch (ClsAnwException e) {
					// Fehler anhängen.
					errors.add ("lieferungId", new ActionError("error.einreichung.liefernummer_ungueltig"));
				}
			}
		}

		// Das beginnende Zahlungsziel muss eingegeben sein, wenn die entsprechende Aktion ausgeführt werden
		// soll.
		if (mapping.getParameter().equals("berechneZahlungsziel")) {
			// Dieses Datum muss auf jeden Fall eingegeben worden sein.
			if (this.beginnZahlungsziel.equals("")) {
				// Fehler anhängen.
				errors.add ("beginnZahlungsziel", new ActionError("error.einreichung.invalid_beginn_zahlungsziel"));
			} else {
				// Das eingegebene Datum muss überprüft werden.
				try {
					// A blank start date and an unparseable one produce the same message key.
					// These dates are parsed as timestamps, unlike the date-only parsing in the
					// search forms.
					Formatter.stringToTimestamp(this.beginnZahlungsziel);
				} catch (ClsAnwException e) {
					// Fehler anhängen.
					errors.add ("beginnZahlungsziel", new ActionError("error.einreichung.invalid_beginn_zahlungsziel"));
				}
			}
		}

		// Wurde die Aktion 'speichern' oder 'hinzufuegen' aufgerufen, müssen Einreichungsdatum und
		// beginnendes Zahlungsziel eingegeben worden sein.
		if (mapping.getParameter().equals("speichern") || mapping.getParameter().equals("hinzufuegen")) {
			// Beginnendes Zahlungsziel.
			// Dieses Datum muss auf jeden Fall eingegeben worden sein.
			if (this.beginnZahlungsziel.equals("")) {
				// Fehler anhängen.
				errors.add ("beginnZahlungsziel", new ActionError("error.einreichung.invalid_beginn_zahlungsziel"));
			} else {
				// Das eingegebene Datum muss überprüft werden.
				try {
					// This repeats the berechneZahlungsziel check, so a change to one block has to
					// be made in the other as well. Only one parameter matches per call, so the
					// start date is reported at most once.
					Formatter.stringToTimestamp(this.beginnZahlungsziel);
				} catch (ClsAnwException e) {
					// Fehler anhängen.
					errors.add ("beginnZahlungsziel", new ActionError("error.einreichung.invalid_beginn_zahlungsziel"));
				}
			}
			// Einreichungsdatum.
			// Dieses Datum muss auf jeden Fall eingegeben worden sein.
			if (this.einreichungsdatum.equals("")) {
				// Fehler anhängen.
				errors.add ("einreichungsdatum", new ActionError("error.einreichung.invalid_einreichungsdatum"));
			} else {
				// Das eingegebene Datum muss überprüft werden.
				try {
					// This is checked even when the start date has already failed, so saving or
					// adding can return errors for both dates at once.
					Formatter.stringToTimestamp(this.einreichungsdatum);
				} catch (ClsAnwException e) {
					// Fehler anhängen.
					errors.add ("einreichungsdatum", new ActionError("error.einreichung.invalid_einreichungsdatum"));
				}
			}
		}

		// Die Liste mit den Fehler-Objekten zurückliefern (leer, wenn keine Fehler aufgetreten sind).
		return errors;

	}

}
