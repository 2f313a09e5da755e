/*
 * Holds only compile-time constants and three small static methods, with no state of its own. The
 * constants cover currency codes, history markers, date patterns and numeric limits. They also
 * cover the string keys for menu lists, current selections, active tabs, reports and write rights,
 * plus relative paths for detail links and XML imports. The String and primitive fields are
 * compile-time constants, so Java copies their values into calling classes when those are
 * compiled. A changed value therefore only takes effect after the dependent classes are
 * recompiled. The three int methods are not inlined and are read at run time.
 */
package com.torvatec.clsanw.tfis;

/**
 * The class holds only static members and is used as a namespace. It declares no constructor, so
 * the default public one still allows creating instances, which carry no data.
 */
public class ConstantsEF {

	// Konstantenklasse 
	

	// Diverse allgemeine konstanten
	public static final String EMAIL 			= "trade.finance@mail.example";

	/**
	 * These are three-letter ISO 4217 currency codes. Compare them with equals, because a code
	 * read at run time is usually a different String instance from this literal.
	 */
	public static final String ISOCODE_EURO = "EUR"; //der euro ISO code
	public static final String ISOCODE_USD = "USD";
	public static final String LEER_STRING = "";
	
	/**
	 * Each of the three history markers is a single distinct character, so one character is enough
	 * to tell modified, deleted and new rows apart.
	 */
	public static final String HISTORIE_MODIFIED = "*"; //Status fuer Modifizierter Eintrag in der Historie
	public static final String HISTORIE_DELETED = "-"; // Status fuer geloeschten Eintrag in der Historie
	public static final String HISTORIE_NEW = "+"; //Status fuer neuen Eintrag in der Historie
	
	/**
	 * In java.text.SimpleDateFormat patterns, dd and MM are the zero-padded day and month and yyyy
	 * is the four-digit year. The detail pattern adds HH, which is the 24-hour clock (00 to 23),
	 * so no AM/PM marker is printed.
	 */
	public static final String DATUMS_FORMAT = "dd.MM.yyyy";// das format fuer die ausgabe von datumsfeldern
	public static final String DATUMS_FORMAT_DETAIL = "dd.MM.yyyy HH:mm:ss";// das format fuer die ausgabe von datumsfeldern

	/**
	 * Written out, the literal is 9999999999.99, which has ten digits before the decimal point and
	 * two after it.
	 */
	public static final double MAX_DOUBLE = 9.99999999999E09;
	/**
	 * The l suffix is required because 9999999999 exceeds Integer.MAX_VALUE (2147483647), and an
	 * int literal that large does not compile.
	 */
	public static final long   MAX_LONG_10 = 9999999999l; // ein 10-stelliger long wert....
	/**
	 * The product is evaluated in int arithmetic as 86400000, which fits in an int, and only then
	 * widened to long. Multiplying in the same expression by 30 days would give 2592000000, which
	 * overflows int before widening, so longer spans need a long operand first.
	 */
	public static final long DAYMILLIS = 24 * 3600 * 1000; //der wert eines tages in millisekunden
	
	/**
	 * From here on the values are plain identifier strings. Code that writes a key and code that
	 * reads it must use exactly the same value, so refer to the constant rather than retyping the
	 * string.
	 */
	public static final String ANGEMELDETER_BENUTZER	= "angemeldeter_benutzer";
	
	
	/*--------------------------------------------------------------------------------------------------------------------------------------------*/
	public static final int PAGING_COUNT = 10; //10 elemente pro anzeige....
	/*--------------------------------------------------------------------------------------------------------------------------------------------*/ 
	
	// Sortierparameter
	public static final String SORTIER_PARAMETER = "sortier_parameter";
	/**
	 * Sort column and sort direction are kept under two separate keys.
	 */
	public static final String SORTIER_RICHTUNG = "sortier_richtung";
	
	// Uri fuer die Links zu den Sicherungen....
	public static final String URI_AKKREDITIV = "/sicherungen/akkreditiv/lesen.do?direct=true&id=";
	/**
	 * Each link path ends with an open query parameter (id= here, partnerId= for the obligo link),
	 * so the record identifier is concatenated straight onto the string. For example, appending 42
	 * gives ...lesen.do?direct=true&id=42.
	 */
	public static final String URI_GARANTIE = "/sicherungen/garantien/lesen.do?direct=true&id=";
	public static final String URI_OPENACCOUNT = "/sicherungen/openaccount/lesen.do?direct=true&id=";
	public static final String URI_KREDITLINIE = "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id=";
	public static final String URI_LIEFERUNG = "/lieferungen/lesen.do?direct=true&id=";
	public static final String URI_EINREICHUNG = "/einreichungen/lesen.do?direct=true&id=";
	/**
	 * Unlike the other links, this one takes a partner identifier rather than a record id.
	 */
	public static final String URI_OBLIGO = "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=";
 
	//URI fuer Xml Importe...
	public static final String URI_SST_XML_ALT = "/sst-alt/";
	/**
	 * The XML file paths under /sst/ each have a matching XSD path under /xsd/, one pair for
	 * kontostand and one for zahlung. The older location is only a directory prefix ending in a
	 * slash, so a file name has to be appended to it.
	 */
	public static final String URI_SST_XML_KONTOSTAND = "/sst/kontostand.xml";
	public static final String URI_SST_XSD_KONTOSTAND = "/xsd/kontostand.xsd";
	public static final String URI_SST_XML_ZAHLUNGEN = "/sst/zahlung.xml";
	public static final String URI_SST_XSD_ZAHLUNGEN = "/xsd/zahlung.xsd";
	
	//-----------------------------------------------------------------------------------  
	//Menu Parameter
	
	public static final String ALLE_ROLLEN = "alle_rollen";
	public static final String ALLE_REGIONEN = "alle_regionen";
	public static final String ALLE_KONTRAHENTEN_TYPEN = "alle_kontrahenten_typen";
	public static final String ALLE_LAENDER = "alle_laender";
	public static final String ALLE_RECHTLICHEN_SITUATIONEN = "alle_rechtlichen_situationen";
	public static final String ALLE_PARTNER_TYPEN = "alle_partnertypen";
	/**
	 * This is a separate key from the general partner-type list, so the two lists can hold
	 * different contents.
	 */
	public static final String ALLE_PARTNER_TYPEN_NEUANLAGE = "alle_partnertypen_neuanlage";		
	public static final String ALLE_FORDERUNGEN 	= "alle_forderungen"; 
	public static final String ALLE_PRODUKTGRUPPEN = "alle_produktgruppen";
	public static final String ALLE_BENUTZER = "alle_benutzer";
	
	public static final String ALLE_BENUTZER_PRODUKTGRUPPE = "alle_benutzer_produktgruppe";
	public static final String ALLE_ZAHLUNGSZIEL_ARTEN = "alle_zahlungsziel_arten";
	public static final String ALLE_ZAHLUNGSZIEL_BEGINN = "alle_zahlungsziel_beginn";
	public static final String ALLE_DOKUMENTTYPEN = "alle_dokumenttypen";
	public static final String ALLE_DOKUMENTEMPFAENGER = "alle_dokumentempfaenger";
	public static final String ALLE_DRITTEN = "alle_dritten";
	public static final String ALLE_BEARBEITUNGS_STATIS = "alle_bearbeitungs_statis";	
	/**
	 * These two values contain capital letters ("alle_Jahre", "alle_Perioden"). String keys
	 * compare case-sensitively, so "alle_jahre" would be a different key.
	 */
	public static final String ALLE_JAHRE = "alle_Jahre";	
	public static final String ALLE_PERIODEN	= "alle_Perioden";
	
	public static final String ALLE_PARTNER	= "alle_partner";
	public static final String ALLE_KONTRAHENTEN	= "alle_kontrahenten";
	public static final String ALLE_KONTRAHENTEN_STATUS	= "alle_kontrahenten_status";
	public static final String ALLE_KONTRAHENTEN_MUTTER	= "alle_kontrahenten_mutter";
	
	public static final String ALLE_GARANTIE_VORGAENGER	= "alle_garantie_vorgaenger";
	public static final String ALLE_GARANTIE_NACHFOLGER	= "alle_garantie_nachfolger";
	public static final String ALLE_GARANTIE_TYPEN	= "alle_garantie_typen";
	/**
	 * The stored value is what counts as the key, not the constant name. Values here do not always
	 * mirror their names letter for letter.
	 */
	public static final String ALLE_KREDITLINIEN	= "alle_kreditlinine";
	public static final String ALLE_KREDITLINIE_TYPEN	= "alle_kreditlinie_typen";
	public static final String ALLE_WAEHRUNGEN	= "alle_waehrungen";
	public static final String ALLE_GARANTIE_PERIODEN	= "alle_garantie_perioden";
	public static final String ALLE_OPEN_ACCOUNT	= "alle_open_account";
	public static final String ALLE_OPENACCOUNT_ART	= "alle_open_account_art";
	public static final String ALLE_PARTNER_PRODUKTGRUPPEN	= "alle_partner_produktgruppen";
	public static final String ALLE_AKKREDITIV	= "alle_akkreditiv";
	public static final String ALLE_AKKREDITIV_ZAHLBARKEITEN	= "alle_akkreditiv_zahlbarkeiten";
	public static final String ALLE_PARTNER_STATUS = "alle_partner_status";
	public static final String ALLE_PARTNER_MIT_AKKREDITIV = "alle_partner_mit_akkreditiv";
	public static final String ALLE_PARTNER_MIT_GARANTIE = "alle_partner_mit_garantie";
	public static final String ALLE_PARTNER_MIT_OPENACCOUNT = "alle_partner_mit_openaccount";
	/**
	 * Four partner lists, one for each kind of security, match the four security-type tabs
	 * declared further down.
	 */
	public static final String ALLE_PARTNER_MIT_BMWBANKKREDITLINIE = "alle_partner_mit_bmwbankkreditlinie";
	
	public static final String ALLE_BANKEN = "alle_banken";
	public static final String ALLE_MAIL_LOGS = "alle_mail_logs";
	/**
	 * Here the value ("alle_masken") has a different wording from the constant name. A lookup
	 * written with a literal built from the name would miss the entry.
	 */
	public static final String ALLE_RECHTE = "alle_masken";
	public static final String ALLE_LIEFERUNG_STATUS = "alle_lieferung_status";
	public static final String ALLE_PARTNER_ZAHLUNGSZIELE = "alle_partner_zahlungsziele";
	public static final String ALLE_PARTNER_ZAHLUNGSZIEL_ZEILEN = "alle_partner_zahlungsziel_zeilen";
	
	public static final String ALLE_PARTNER_SICHERUNGSTYPEN = "alle_partner_sicherungstypen";
	public static final String ALLE_SICHERUNGSTYPEN = "alle_sicherungstypen";
	public static final String ALLE_ABLAUFTYPEN = "alle_ablauftypen";
	public static final String ALLE_REFERENZ_SICHERUNGEN = "alle_referenz_sicherungen";
	public static final String ALLE_LIEFERUNGEN_OFFEN    = "alle_lieferungen_offen";
	public static final String ALLE_LIEFERUNGEN_ZUGEORDNET    = "alle_lieferungen_zugeordnet";
	
	public static final String ALLE_PARTNER_DOKUMENTE	= "alle_partner_dokumente";
	public static final String ALLE_ZAHLUNGSTYPEN    = "alle_zahlungstypen";
	public static final String ALLE_PARTNER_EINREICHUNGEN = "alle_partner_einreichungen";
	public static final String ALLE_UEBERWACHUNG_FORDERUNG = "alle_ueberwachung_forderung";
	
	// ID = Organisation
	public static final String BMW_BANK = "bmw_bank";
	/**
	 * This mixed-case value and the lowercase one above it are different strings. One cannot stand
	 * in for the other in an equals check.
	 */
	public static final String BMW_BANK_ID = "BMW_Bank";
	 
	
	//GEFILTERTE PARAMTER
	public static final String GEFILTERTE_DOKUMENTE = "gefilterte_dokumente";
	/**
	 * Filtered lists have their own keys, so a filtered view is held separately from the complete
	 * list under its alle_ key.
	 */
	public static final String GEFILTERTE_UMSATZDATEN = "gefilterte_umsatzdaten"; //filter der umsatzdaten
	
	//Suchergebnis
	public static final String SUCHERGEBNIS = "sucherergebnis"; 
	/**
	 * The full result and the single page (teilliste) have separate keys, next to the current page
	 * number and the page count. If results are paged by PAGING_COUNT (10), 23 results give a page
	 * count of 3, with pages of 10, 10 and 3 entries.
	 */
	public static final String SUCHERGEBNIS_TEILLISTE = "suchergebnis_teilliste"; // nur die eine Seite....
	public static final String SUCHERGEBNIS_AKTUELLE_SEITE = "sucherbebnis_aktuelle_seite";
	public static final String SUCHERGEBNIS_SEITENZAHL  = "sucherbebnis_seitenzahl";

	

	//--------------------------------------
	//-------Aktuelle Parameter...
	public static final String AKTUELLER_BENUTZER = "aktueller_benutzer";
	/**
	 * Each entity type has its own key for the record currently being worked on, so selecting one
	 * kind of record does not overwrite another.
	 */
	public static final String AKTUELLER_KONTRAHENT = "aktueller_kontrahent";
	public static final String AKTUELLER_PARTNER = "aktueller_partner";
	
	
	public static final String AKTUELLE_PRODUKTPALETTE = "aktuelle_produktpalette";
	public static final String AKTUELLE_MARKTBETREUUNG = "aktuelle_marktbetreuung";
	public static final String AKTUELLES_ZAHLUNGSZIEL = "aktuelles_zahlungsziel";
	public static final String AKTUELLE_ZAHLUNGSZIEL_ZEILE = "aktuelle_zahlungsziel_zeile";
	
	public static final String AKTUELLE_SICHERUNGSMETHODE = "aktuelle_sicherungsmethode";
	public static final String AKTUELLE_SICHERUNGSMETHODE_ZEILE = "aktuelle_sicherungsmethode_zeile";
	public static final String AKTUELLES_DOKUMENT = "aktuelles_dokument";
	public static final String AKTUELLE_UMSATZDATEN = "aktuelle_Umsatzdaten";
	public static final String AKTUELLER_DRITTER = "aktueller_dritte";
	
	public static final String AKTUELLE_PARTNER_ADRESSE   = "aktuelle_partner_adresse";
	public static final String AKTUELLE_GARANTIE   = "aktuelle_garantie";
	public static final String AKTUELLE_GARANTIE_ZEILE   = "aktuelle_garantie_zeile";
	public static final String AKTUELLER_OPENACCOUNT   = "aktueller_openaccount";
	public static final String AKTUELLE_KREDITLINIE   = "aktuelle_kreditlinie";
	/**
	 * The first and second product group of a user are kept under two separate keys.
	 */
	public static final String AKTUELLE_BENUTZER_1_PRODUKTGRUPPE = "aktuelle_benutzer_1_produktgruppe";
	public static final String AKTUELLE_BENUTZER_2_PRODUKTGRUPPE = "aktuelle_benutzer_2_produktgruppe";
	public static final String AKTUELLE_AKKREDITIV = "aktuelle_akkreditiv";
	public static final String AKTUELLE_ROLLE = "aktuelle_rolle";
	public static final String AKTUELLE_LIEFERUNG = "aktuelle_lieferung";
	public static final String AKTUELLE_REFERENZ_LIEFERUNG = "aktuelle_referenz_lieferung";
	public static final String AKTUELLE_EINREICHUNG = "aktuelle_einreichung";
	public static final String AKTUELLE_ZAHLUNG = "aktuelle_zahlung";
	
	// Aktuelle Historiedatensaetze 
	public static final String AKTUELLE_HISTORIE_SICHERUNGSMETHODE = "aktuelle_historie_sicherungsmethode";
	/**
	 * The eight history data-set keys here correspond one to one, and in the same order, to the
	 * eight history sub-tab keys declared below.
	 */
	public static final String AKTUELLE_HISTORIE_LIEFEUNGEN       = "aktuelle_historie_lieferungen";
	public static final String AKTUELLE_HISTORIE_EINREICHUNGEN     = "aktuelle_historie_einreichungen";
	public static final String AKTUELLE_HISTORIE_ZAHLUNGEN        = "aktuelle_historie_zahlungen";
	public static final String AKTUELLE_HISTORIE_KONTOSTAENDE      = "aktuelle_historie_kontostaende";
	public static final String AKTUELLE_HISTORIE_KURSE             = "aktuelle_historie_kurse";
	public static final String AKTUELLE_HISTORIE_BENUTZER         = "aktuelle_historie_benutzer";
	public static final String AKTUELLE_HISTORIE_BANKLIMITE     = "aktuelle_historie_banklimite";
	
	//offene regionen
	public static final String OFFENE_REGIONEN = "offene_regionen";
	/**
	 * The open product groups use their own key, separate from the open regions.
	 */
	public static final String OFFENE_PRODUKTGRUPPEN = "offene_produktgruppen";
	
	
	//----------------------------------------------------------------------------------
	// AKTIVER Reiter
	public static final String AKTIVER_REITER   = "aktiver_reiter";
	
	// Reiter fuer vertriebsinformationen:
	public static final String REITER_VERTRIEBSINFORMATIONEN = "reiter_vertriebsinformationen";
	/**
	 * Every tab has a distinct reiter_ value, so comparing an active-tab value with equals selects
	 * exactly one tab.
	 */
	public static final String REITER_PRODUKTPALETTE = "reiter_produktpalette";
	public static final String REITER_MARKTBETREUUNG = "reiter_marktbetreuung";
	public static final String REITER_ZAHLUNGSZIELE = "reiter_zahlungsziele";
	public static final String REITER_SICHERUNGSMETHODEN = "reiter_sicherungsmethoden";
	public static final String REITER_DOKUMENTE = "reiter_dokumente";
	public static final String REITER_UMSATZDATEN = "reiter_umsatzdaten";
	
	// Reiter der verschiedenen Sicherungstypen
	public static final String REITER_GARANTIEN = "reiter_garantien";
	/**
	 * There are four security-type tabs here, which is the count returned by
	 * REITER_SICHERUNGSMETHODEN().
	 */
	public static final String REITER_AKKREDITIV = "reiter_akkreditiv";
	public static final String REITER_OPENACCOUNT = "reiter_openaccount";
	public static final String REITER_BMWBANKKREDITLINIE = "reiter_bmwbankkreditlinie";
	
	// Besondere Reiter
	public static final String REITER_BENUTZER = "reiter_benutzer";
	/**
	 * The user, role and history tabs are grouped apart from the sales and security tabs but use
	 * the same reiter_ prefix.
	 */
	public static final String REITER_ROLLE = "reiter_rolle";
	public static final String REITER_HISTORIE = "reiter_historie";
	
	// Historie Unterreiter
	public static final String REITER_HISTORIE_SICHERUNGMETHODEN = "reiter_hist_sicherungmethoden";
	/**
	 * The history sub-tab values use the shorter prefix reiter_hist_, while the constant names use
	 * REITER_HISTORIE_.
	 */
	public static final String REITER_HISTORIE_LIEFERUNGEN 	 = "reiter_hist_lieferungen";
	public static final String REITER_HISTORIE_EINREICHUNGEN 	 = "reiter_hist_einreichungen";
	public static final String REITER_HISTORIE_ZAHLUNGEN          = "reiter_hist_zahlungen";
	public static final String REITER_HISTORIE_KONTOSTAENDE      = "reiter_hist_kontostaende";
	public static final String REITER_HISTORIE_KURSE       	 = "reiter_hist_kurse";
	public static final String REITER_HISTORIE_BENUTZER         = "reiter_hist_benutzer";
	public static final String REITER_HISTORIE_BANKLIMITE       = "reiter_hist_banklimite";
	/**
	 * This is declared as a method, so its value is read at run time instead of being inlined. It
	 * returns 8, the number of REITER_HISTORIE_ sub-tab keys above. The semicolon after the body
	 * is an empty declaration and has no effect.
	 */
	public static final int REITER_HISTORIEMETHODEN() { return 8; };
	/**
	 * This key sits next to the sub-tabs but is not one of the eight counted by the method above.
	 */
	public static final String HISTORIE_SICHERUNGMETHODEN_TYP   = "historie_sicherungsmethoden_typ";
	
	
	//----------------------------------------------------------------------------------
	// Aktuelle Reportparameter
	public static final String REITER_REPORT_ANY = "reiter_report_any";
	/**
	 * Ten report values start with reiter_reports_ and seven with reiter_report_, and the constant
	 * names do not show which. Always use the constants.
	 */
	public static final String REITER_REPORT_STAMMDATENBLATT = "reiter_reports_stammdatenblatt";
	public static final String REITER_REPORT_OFFENE_LIEFERUNGEN = "reiter_reports_offene_lieferungen";
	public static final String REITER_REPORT_UEBERZIEHUNGEN_LIEFERUNGEN = "reiter_reports_ueberziehugen_lieferungen";
	public static final String REITER_REPORT_UEBERFAELLIGE_ZAHLUNGEN = "reiter_reports_ueberfaellige_zahlungen";
	public static final String REITER_REPORT_EXPOSURE_BANK = "reiter_reports_exposure_bank";
	public static final String REITER_REPORT_UEBERSICHT_GARANTIEN = "reiter_reports_uebersicht_garantien";
	public static final String REITER_REPORT_UEBERSICHT_OPENACCOUNT = "reiter_reports_uebersicht_openaccount";
	public static final String REITER_REPORT_UEBERSICHT_AKKREDITIVE = "reiter_reports_uebersicht_akkreditiv";
	public static final String REITER_REPORT_UEBERSICHT_IF = "reiter_report_uebersicht_if";
	public static final String REITER_REPORT_ZINSBERECHNUNG = "reiter_reports_zinsberechnung";
	public static final String REITER_REPORT_AUSLAST_SICHERHEITEN = "reiter_report_auslast_sicherheiten";
	public static final String REITER_REPORT_KONTRAHENTEN_LIMITE = "reiter_report_kontrahenten_limite";
	public static final String REITER_REPORT_ZAHLUNGSMORAL = "reiter_report_zahlungsmoral";
	public static final String REITER_REPORT_ABGELEHNTE_LIEFERUNGEN = "reiter_reports_abgelehnte_lieferungen";
	public static final String REITER_REPORT_MARKTBETREUNG      = "reiter_report_marktbetreung"; 
	public static final String REITER_REPORT_SICHERHEITEN_ABLAUF = "reiter_report_sicherheiten_ablauf"; 
	
	/**
	 * The two obligo tabs use the reiter_obligo_ prefix and are not among the report keys.
	 */
	public static final String REITER_OBLIGO_DETAIL                    = "reiter_obligo_detail";
	public static final String REITER_OBLIGO_UEBERSICHT = "reiter_obligo_uebersicht";
	/**
	 * Returns the fixed literal 15. Nothing in the code derives it from the report keys above, so
	 * adding or removing a report key does not change it.
	 */
	public static final int REITER_REPORTS() { return 15; };
	/**
	 * Returns 4, which matches the four security-type tab keys (garantien, akkreditiv, openaccount
	 * and kreditlinie).
	 */
	public static final int REITER_SICHERUNGSMETHODEN() { return 4; };
	

	//--------------------------------------- Schreibrechte
	public static final String SCHREIBRECHT_PARTNER_VERTRIEBSINFO_STAMMDATEN = "schreibrecht_partner_vertriebsinfo_stammdaten";
	/**
	 * There are two separate write rights for the partner sales information, one for the master
	 * data and one for the general part.
	 */
	public static final String SCHREIBRECHT_PARTNER_VERTRIEBSINFO_ALLGEMEIN = "schreibrecht_partner_vertriebsinfo_allgemein";
	
	
	//Konstanten fuer die Reports
	public static final String REPORT_ZINSBERECHNUNGEN_NUR_AK 		  = "zinsberechnungen_nur_akkreditive";
	/**
	 * The two interest-report values are opposite selections: only letters of credit, or
	 * everything without them.
	 */
	public static final String REPORT_ZINSBERECHNUNGEN_OHNE_AK 		  = "zinsberechnungen_ohne_akkreditive";
	public static final String LIEFERUNG_BEGRUENDUNG_VORHANDEN       = "begruendung_vorhanden";
	
	//Property-Schluessel fuer Test-Reports
	public static final String TEST_REPORT_MAX = "test.report.max";
	/**
	 * These keys use dotted properties-file names rather than underscore identifiers like the rest
	 * of the class.
	 */
	public static final String TEST_REPORT_XML = "test.report.xml";
}
