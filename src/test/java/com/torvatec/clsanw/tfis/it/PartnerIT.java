/*
 * Tests the partner area through HTTP requests and direct SQL checks on the EF_ tables. Most tests
 * insert their own partner with partnerAnlegen (and a product range with paletteAnlegen), then
 * open it through partnerOeffnen. That helper signs in and runs a search whose single hit opens
 * the partner; the tab actions that follow work on that open partner. Form posts are built by
 * suchen, stammdaten and betreuung as ordered maps, which post(String, Map) turns into name/value
 * pairs. treffer and ersterTreffer read the result list by counting the detail links in the
 * returned page.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;

/**
 * Partner area: J03 function switch, J04 paging/sorting on the partner search, J05 search, J06 master
 * and sales data with address switch, J07-J12 the partner tabs. Seed: partners 01001-01012
 * (seed-partner.sql); the tests create their own partners 015xx.
 */
public class PartnerIT extends JobTestBase
{
    // ---------------------------------------------------------------------------------------------
    // J03, J04, J05: menu switch, search, result list

    @Test
    public void funktionswechselFuehrtZurPartnersuche() throws Exception
    {
        anmelden("TU00001");
        // Function 2 in the menu switch leads to the partner search page.
        String seite = post("/funktionswechsel.do", "funktion", "2");
        assertTrue(seite, seite.contains("<h1>Partnersuche</h1>"));
        assertTrue(seite, seite.contains("Sondervertriebspartner"));
    }

    @Test
    public void trefferlisteBlaetternUndSortieren() throws Exception
    {
        anmelden("TU00001");
        get("/partner/suche/anzeigen.do?direct=true");
        // Partner number 010 matches the twelve seeded partners 01001-01012, shown ten per page,
        // so page one has 10 hits and page two has 2.
        String seite = suchen("partnernummer", "010");
        assertEquals(10, treffer(seite));
        assertTrue(seite, seite.contains("1 / 2"));
        seite = get("/partner/suche/blaetternvor.do");
        assertEquals(2, treffer(seite));
        assertTrue(seite, seite.contains("2 / 2"));
        seite = get("/partner/suche/blaetternzurueck.do");
        assertEquals(10, treffer(seite));
        assertTrue(seite, seite.contains("1 / 2"));
        seite = get("/partner/suche/blaetternletzteseite.do");
        assertTrue(seite, seite.contains("2 / 2"));
        // Sorting by the same column twice reverses the order: the first call puts 01001 first,
        // the second puts 01012 first. Both return to page one.
        seite = get("/partner/suche/sortieren.do?sortier_parameter=name");
        assertEquals("01001", ersterTreffer(seite));
        seite = get("/partner/suche/sortieren.do?sortier_parameter=name");
        assertEquals("01012", ersterTreffer(seite));
        assertTrue(seite, seite.contains("1 / 2"));
    }

    @Test
    public void sucheMitEinemTrefferOeffnetDenPartner() throws Exception
    {
        anmelden("TU00001");
        get("/partner/suche/anzeigen.do?direct=true");
        String seite = suchen("partnername", "castell", "landId", "ES");
        assertTrue(seite, seite.contains("<h1>Vertriebsinformationen</h1>"));
        assertTrue(seite, seite.contains("Castell Automoción S.A."));
        assertTrue(seite, seite.contains("Calle Mayor 5"));
        seite = suchen("partnernummer", "010", "statusId", "I");
        assertTrue(seite, seite.contains("Fjord Bil AS"));
        seite = suchen("partnernummer", "019");
        assertTrue(seite, seite.contains("keine Einträge gefunden"));
        // Reset empties the stored criteria, so the number field comes back blank.
        seite = get("/partner/suche/reset.do");
        assertTrue(seite, seite.contains("name=\"partnernummer\" value=\"\""));
    }

    @Test
    public void sucheNurInDenRegionenDesBenutzers() throws Exception
    {
        anmelden("TU00002");
        get("/partner/suche/anzeigen.do?direct=true");
        // This user's regions include some partners matching 0100 but exclude others.
        String seite = suchen("partnernummer", "0100");
        assertTrue(seite, seite.contains("Baltic Cars SIA"));
        assertFalse(seite, seite.contains("Gulf Coast Motors Inc."));
    }

    @Test
    public void rolleInaktivDarfNichtSuchen() throws Exception
    {
        // Builds role 1900 with right 1 only and a user in region EU. The search page refuses
        // access to that user.
        ausfuehren("INSERT INTO EF_ROLLE (IROLLENID, VROLLENNAME) VALUES (1900, 'INAKTIV')");
        ausfuehren("INSERT INTO EF_ROLLE_RECHT (IROLLENID, NRECHTID) VALUES (1900, 1)");
        ausfuehren("INSERT INTO EF_BENUTZER (VUSERID, VVORNAME, VNACHNAME, IROLLENID, ISPRACHEID, VAENDERUNGUSERID) "
                + "VALUES ('TP01900', 'Ina', 'Inaktiv', 1900, 1, 'TU00001')");
        ausfuehren("INSERT INTO EF_BENUTZER_REGION (VUSERID, VREGION) VALUES ('TP01900', 'EU')");
        anmelden("TP01900");
        String seite = get("/partner/suche/anzeigen.do?direct=true");
        assertTrue(seite, seite.contains("Zugriff verweigert"));
    }

    // ---------------------------------------------------------------------------------------------
    // J06 Vertriebsinformationen

    @Test
    public void partnerAnlegenAendernUndAdresseWechseln() throws Exception
    {
        anmelden("TU00001");
        get("/partner/vertriebsinformationen/neu.do?direct=true");
        // The first post leaves the name empty, so it is refused and no partner row is written.
        Map<String, String> felder = stammdaten("01501", "Nordlicht Sonderfahrzeuge KG");
        felder.put("partnername", "");
        String seite = post("/partner/vertriebsinformationen/hinzufuegen.do", felder);
        assertTrue(seite, seite.contains("Bitte geben Sie den Namen des Partners ein."));
        assertNull(wert("SELECT VPARTNERNAME FROM EF_PARTNER WHERE VPARTNERNUMMER = '01501'"));

        felder.put("partnername", "Nordlicht Sonderfahrzeuge KG");
        seite = post("/partner/vertriebsinformationen/hinzufuegen.do", felder);
        assertTrue(seite, seite.contains("Der Partner wurde angelegt."));
        assertTrue(seite, seite.contains("produktpalette/lesen.do"));
        // The form's street address is stored as an address row of type ST with the city Kiel.
        assertEquals("Kiel", wert("SELECT VORT FROM EF_PARTNER_ADRESSE WHERE VPARTNERNUMMER = '01501' AND CTYP = 'ST'"));

        // This copy still holds partnernummer and typId, so it can be posted again at the end to
        // hit the duplicate-number check.
        Map<String, String> neuerPartner = new LinkedHashMap<>(felder);
        // The save posts without number and type. Only email and the country of the standard
        // address change, and the page then shows AT as selected.
        felder.remove("partnernummer");
        felder.remove("typId");
        felder.put("email", "info@nordlicht.example");
        felder.put("standardAdresse.landId", "AT");
        seite = post("/partner/vertriebsinformationen/speichern.do", felder);
        assertTrue(seite, seite.contains("Der Partner wurde gespeichert."));
        assertEquals("info@nordlicht.example", wert("SELECT VEMAIL FROM EF_PARTNER WHERE VPARTNERNUMMER = '01501'"));
        assertEquals("AT", wert("SELECT CLAND FROM EF_PARTNER_ADRESSE WHERE VPARTNERNUMMER = '01501' AND CTYP = 'ST'"));
        assertTrue(seite, seite.contains("<option value=\"AT\" selected=\"selected\">"));

        // After the address switch, the save posts billing-address fields. These land in a type RE
        // row, while the ST row keeps Kiel.
        seite = get("/partner/vertriebsinformationen/adresswechsel.do");
        assertTrue(seite, seite.contains("Rechnungsadresse"));
        seite = post("/partner/vertriebsinformationen/speichern.do", "partnername", "Nordlicht Sonderfahrzeuge KG",
                "betriebsnummer", "0", "rechnungsAdresse.postfach", "Postfach 12", "rechnungsAdresse.plz", "24100",
                "rechnungsAdresse.ort", "Kiel", "rechnungsAdresse.landId", "DE");
        assertTrue(seite, seite.contains("Der Partner wurde gespeichert."));
        assertEquals("Postfach 12", wert("SELECT VPOSTFACH FROM EF_PARTNER_ADRESSE WHERE VPARTNERNUMMER = '01501' AND CTYP = 'RE'"));
        assertEquals("Kiel", wert("SELECT VORT FROM EF_PARTNER_ADRESSE WHERE VPARTNERNUMMER = '01501' AND CTYP = 'ST'"));

        get("/partner/vertriebsinformationen/neu.do");
        seite = post("/partner/vertriebsinformationen/hinzufuegen.do", neuerPartner);
        assertTrue(seite, seite.contains("Ein Partner mit dieser Partnernummer ist bereits angelegt."));
    }

    @Test
    public void stammdatenNurFuerTypDreiUndVierAenderbar() throws Exception
    {
        // A partner of type 1 shows no name field. Posting a new name leaves the stored name
        // unchanged, while the operation number and remark are saved.
        partnerAnlegen("01502", "Orkney Importe Ltd.", 1, 1);
        String seite = partnerOeffnen("01502");
        assertFalse(seite, seite.contains("name=\"partnername\""));
        assertTrue(seite, seite.contains("name=\"betriebsnummer\""));
        seite = post("/partner/vertriebsinformationen/speichern.do", "partnername", "Anderer Name",
                "betriebsnummer", "x", "bemerkung", "geprüft");
        assertTrue(seite, seite.contains("Die Betriebsnummer muss eine ganze Zahl sein."));
        // The operation number uses the German grouping separator, so 1.234 is stored as 1234; x
        // is refused as not a whole number.
        seite = post("/partner/vertriebsinformationen/speichern.do", "partnername", "Anderer Name",
                "betriebsnummer", "1.234", "bemerkung", "geprüft");
        assertTrue(seite, seite.contains("Der Partner wurde gespeichert."));
        assertEquals("Orkney Importe Ltd.", wert("SELECT VPARTNERNAME FROM EF_PARTNER WHERE VPARTNERNUMMER = '01502'"));
        assertEquals(new BigDecimal(1234), wert("SELECT IBETRIEBSNUMMER FROM EF_PARTNER WHERE VPARTNERNUMMER = '01502'"));
        assertEquals("geprüft", wert("SELECT VBEMERKUNG FROM EF_PARTNER WHERE VPARTNERNUMMER = '01502'"));
    }

    // ---------------------------------------------------------------------------------------------
    // J07 Produktpalette, J08 Marktbetreuung

    @Test
    public void produktpaletteAnlegenAendernLoeschen() throws Exception
    {
        partnerAnlegen("01503", "Pannonia Autohaus Kft.", 4, 1);
        partnerOeffnen("01503");
        get("/partner/produktpalette/lesen.do");
        String seite = get("/partner/produktpalette/neu.do");
        assertTrue(seite, seite.contains("Limousinen"));
        // The first post has an end before the start and is refused. The second is accepted, and
        // with no dealer number given, the partner number 01503 is stored in its place.
        seite = post("/partner/produktpalette/hinzufuegen.do", "produktgruppenId", "11", "start", "01.01.2025",
                "ende", "31.12.2024", "bearbeitungId", "1", "haendlernummer", "", "waehrungId", "EUR");
        assertTrue(seite, seite.contains("Das Ende ist kein gültiges Datum (TT.MM.JJJJ) oder liegt vor dem Start."));
        seite = post("/partner/produktpalette/hinzufuegen.do", "produktgruppenId", "11", "start", "01.01.2025",
                "ende", "31.12.2025", "bearbeitungId", "1", "haendlernummer", "", "waehrungId", "EUR");
        assertTrue(seite, seite.contains("Der Eintrag in der Produktpalette wurde angelegt."));
        Object id = wert("SELECT IPRODUKTPALETTEID FROM EF_PRODUKTPALETTE WHERE VPARTNERNUMMER = '01503'");
        assertEquals("01503", wert("SELECT VHAENDLERNUMMER FROM EF_PRODUKTPALETTE WHERE IPRODUKTPALETTEID = ?", id));

        get("/partner/produktpalette/bearbeiten.do?id=" + id);
        // Saving with an empty end stores NULL in DENDE. USD and dealer number H-503 replace the
        // earlier values.
        seite = post("/partner/produktpalette/speichern.do", "start", "01.01.2025", "ende", "", "bearbeitungId", "2",
                "haendlernummer", "H-503", "waehrungId", "USD");
        assertTrue(seite, seite.contains("Der Eintrag in der Produktpalette wurde gespeichert."));
        assertTrue(seite, seite.contains("H-503"));
        assertEquals("USD", wert("SELECT CWAEHRUNG FROM EF_PRODUKTPALETTE WHERE IPRODUKTPALETTEID = ?", id));
        assertNull(wert("SELECT DENDE FROM EF_PRODUKTPALETTE WHERE IPRODUKTPALETTEID = ?", id));

        get("/partner/produktpalette/bearbeiten.do?id=" + id);
        // Deletion acts on the entry opened just before by bearbeiten.do.
        seite = get("/partner/produktpalette/loeschen.do");
        assertTrue(seite, seite.contains("Der Eintrag in der Produktpalette wurde gelöscht."));
        assertNull(wert("SELECT IPRODUKTPALETTEID FROM EF_PRODUKTPALETTE WHERE VPARTNERNUMMER = '01503'"));
    }

    @Test
    public void marktbetreuungAnlegenAendernLoeschen() throws Exception
    {
        partnerAnlegen("01504", "Quadriga Fahrzeughandel GmbH", 4, 1);
        paletteAnlegen("01504", 11);
        partnerOeffnen("01504");
        get("/partner/marktbetreuung/lesen.do");
        String seite = get("/partner/marktbetreuung/neu.do");
        assertTrue(seite, seite.contains("Automobile"));
        // One assignment is for group 1 and one for group 11; AREA holds the area manager given to
        // betreuung.
        seite = post("/partner/marktbetreuung/hinzufuegen.do", betreuung("1", "TU00002"));
        assertTrue(seite, seite.contains("Die Marktbetreuung wurde angelegt."));
        get("/partner/marktbetreuung/neu.do");
        seite = post("/partner/marktbetreuung/hinzufuegen.do", betreuung("11", "TU00001"));
        assertTrue(seite, seite.contains("Die Marktbetreuung wurde angelegt."));
        Object id = wert("SELECT IMARKTBETREUUNGID FROM EF_MARKTBETREUUNG WHERE VPARTNERNUMMER = '01504' AND IPRODUKTID = 11");
        assertEquals("TU00001", wert("SELECT AREA FROM EF_MARKTBETREUUNG WHERE IMARKTBETREUUNGID = ?", id));
        // the entry of the group itself comes before the one of its parent group (Automobile)
        try (Connection conn = db())
        {
            // The lookup for partner 01504 and group 11 must return the id of the group-11 entry.
            assertEquals(((Number) id).longValue(), MarktbetreuungDAO.sucheMarktbetreuung(conn, "01504", 11).getId());
        }

        get("/partner/marktbetreuung/bearbeiten.do?id=" + id);
        seite = post("/partner/marktbetreuung/speichern.do", betreuung("11", "TU00002"));
        assertTrue(seite, seite.contains("Die Marktbetreuung wurde gespeichert."));
        assertEquals("TU00002", wert("SELECT AREA FROM EF_MARKTBETREUUNG WHERE IMARKTBETREUUNGID = ?", id));

        get("/partner/marktbetreuung/bearbeiten.do?id=" + id);
        seite = get("/partner/marktbetreuung/loeschen.do");
        assertTrue(seite, seite.contains("Die Marktbetreuung wurde gelöscht."));
        assertNull(wert("SELECT AREA FROM EF_MARKTBETREUUNG WHERE IMARKTBETREUUNGID = ?", id));
    }

    // ---------------------------------------------------------------------------------------------
    // J09 Zahlungsziele

    @Test
    public void zahlungszielMitZeilen() throws Exception
    {
        partnerAnlegen("01505", "Rhein Automobile GmbH", 4, 1);
        paletteAnlegen("01505", 11);
        partnerOeffnen("01505");
        get("/partner/zahlungsziele/lesen.do");
        get("/partner/zahlungsziele/neu.do");
        // Switching to type 2 adds the reason field. Posting type 2 without a reason is refused,
        // while type 1 needs none.
        String seite = post("/partner/zahlungsziele/switchart.do", "artId", "2", "gueltigVon", "01.01.2025");
        assertTrue(seite, seite.contains("name=\"grund\""));
        seite = post("/partner/zahlungsziele/hinzufuegen.do", "artId", "2", "grund", "", "gueltigVon", "01.01.2025",
                "gueltigBis", "", "bemerkung", "");
        assertTrue(seite, seite.contains("Bitte geben Sie einen Grund für das abweichende Zahlungsziel ein."));
        seite = post("/partner/zahlungsziele/hinzufuegen.do", "artId", "1", "gueltigVon", "01.01.2025",
                "gueltigBis", "31.12.2025", "bemerkung", "Standard 2025");
        assertTrue(seite, seite.contains("Das Zahlungsziel wurde angelegt."));
        Object id = wert("SELECT IZAHLUNGSZIELID FROM EF_ZAHLUNGSZIEL WHERE VPARTNERNUMMER = '01505'");

        // A row with only interest-free days is accepted. When interest-bearing days are set, a
        // rate is required; the German 4,5 is stored as 4.5.
        seite = post("/partner/zahlungsziele/zeilehinzufuegen.do", "produktgruppenId", "11", "beginnId", "1",
                "tageUnverzinst", "30", "tageVerzinst", "", "zinssatz", "");
        assertTrue(seite, seite.contains("Die Zeile des Zahlungsziels wurde angelegt."));
        Object zeile = wert("SELECT IZAHLUNGSZIELZEILEID FROM EF_ZAHLUNGSZIEL_ZEILE WHERE IZAHLUNGSZIELID = ?", id);
        get("/partner/zahlungsziele/zeilebearbeiten.do?id=" + zeile);
        seite = post("/partner/zahlungsziele/zeilespeichern.do", "beginnId", "2", "tageUnverzinst", "30",
                "tageVerzinst", "15", "zinssatz", "");
        assertTrue(seite, seite.contains("Bitte geben Sie einen gültigen Zinssatz ein."));
        seite = post("/partner/zahlungsziele/zeilespeichern.do", "beginnId", "2", "tageUnverzinst", "30",
                "tageVerzinst", "15", "zinssatz", "4,5");
        assertTrue(seite, seite.contains("Die Zeile des Zahlungsziels wurde gespeichert."));
        assertEquals(0, new BigDecimal("4.5").compareTo((BigDecimal) wert(
                "SELECT FZINSSATZ FROM EF_ZAHLUNGSZIEL_ZEILE WHERE IZAHLUNGSZIELZEILEID = ?", zeile)));
        get("/partner/zahlungsziele/zeilebearbeiten.do?id=" + zeile);
        seite = get("/partner/zahlungsziele/zeileloeschen.do");
        assertTrue(seite, seite.contains("Die Zeile des Zahlungsziels wurde gelöscht."));

        // The term itself is saved with a shorter validity and then deleted. A NULL remark query
        // shows the row is gone.
        seite = post("/partner/zahlungsziele/speichern.do", "zahlungszielId", id.toString(), "gueltigVon", "01.01.2025",
                "gueltigBis", "30.06.2025", "bemerkung", "verkürzt");
        assertTrue(seite, seite.contains("Das Zahlungsziel wurde gespeichert."));
        assertEquals("verkürzt", wert("SELECT VBEMERKUNG FROM EF_ZAHLUNGSZIEL WHERE IZAHLUNGSZIELID = ?", id));
        seite = get("/partner/zahlungsziele/loeschen.do");
        assertTrue(seite, seite.contains("Das Zahlungsziel wurde gelöscht."));
        assertNull(wert("SELECT VBEMERKUNG FROM EF_ZAHLUNGSZIEL WHERE IZAHLUNGSZIELID = ?", id));
    }

    @Test
    public void zahlungszieleDuerfenSichNichtUeberschneiden() throws Exception
    {
        partnerAnlegen("01506", "Saale Motoren AG", 4, 1);
        partnerOeffnen("01506");
        get("/partner/zahlungsziele/lesen.do");
        // The first term runs for the full year. A second type-1 term starting mid-year with no
        // end overlaps it and is refused. The same span with type 2 and a reason is accepted,
        // which leaves two terms.
        post("/partner/zahlungsziele/hinzufuegen.do", "artId", "1", "gueltigVon", "01.01.2025", "gueltigBis",
                "31.12.2025", "bemerkung", "");
        get("/partner/zahlungsziele/neu.do");
        String seite = post("/partner/zahlungsziele/hinzufuegen.do", "artId", "1", "gueltigVon", "01.07.2025",
                "gueltigBis", "", "bemerkung", "");
        assertTrue(seite, seite.contains("Die Laufzeit überschneidet sich mit einem anderen Zahlungsziel dieses Partners."));
        seite = post("/partner/zahlungsziele/hinzufuegen.do", "artId", "2", "grund", "Sonderaktion",
                "gueltigVon", "01.07.2025", "gueltigBis", "", "bemerkung", "");
        assertTrue(seite, seite.contains("Das Zahlungsziel wurde angelegt."));
        assertEquals(2, ((Number) wert("SELECT COUNT(*) FROM EF_ZAHLUNGSZIEL WHERE VPARTNERNUMMER = '01506'")).intValue());
    }

    // ---------------------------------------------------------------------------------------------
    // J10 Sicherungsmethoden

    @Test
    public void sicherungsmethodeMitZeilen() throws Exception
    {
        partnerAnlegen("01507", "Tauern Fahrzeuge GmbH", 4, 1);
        paletteAnlegen("01507", 11);
        partnerOeffnen("01507");
        get("/partner/sicherungsmethoden/lesen.do");
        get("/partner/sicherungsmethoden/neu.do");
        // A valid-to date equal to valid-from is refused, because it must lie after the start; an
        // empty valid-to is accepted.
        String seite = post("/partner/sicherungsmethoden/hinzufuegen.do", "gueltigVon", "01.01.2025",
                "gueltigBis", "01.01.2025", "bemerkung", "");
        assertTrue(seite, seite.contains("Gültig bis ist kein gültiges Datum (TT.MM.JJJJ) oder liegt nicht nach Gültig von."));
        seite = post("/partner/sicherungsmethoden/hinzufuegen.do", "gueltigVon", "01.01.2025", "gueltigBis", "",
                "bemerkung", "erste Prüfung");
        assertTrue(seite, seite.contains("Die Sicherungsmethode wurde angelegt."));
        Object id = wert("SELECT ISICHERUNGSMETHODEID FROM EF_SICHERUNGSMETHODE WHERE VPARTNERNUMMER = '01507'");

        get("/partner/sicherungsmethoden/zeileneu.do");
        // A row with no method ticked is refused. A ticked box is posted as on followed by false,
        // an unticked one as false only; the stored columns read 1 and 0.
        seite = post("/partner/sicherungsmethoden/zeilehinzufuegen.do", "produktgruppenId", "11");
        assertTrue(seite, seite.contains("Bitte wählen Sie mindestens eine Sicherungsmethode aus."));
        seite = post("/partner/sicherungsmethoden/zeilehinzufuegen.do", "produktgruppenId", "11", "akkreditiv", "on",
                "akkreditiv", "false", "garantie", "on", "garantie", "false", "garantiePruefung", "false");
        assertTrue(seite, seite.contains("Die Zeile der Sicherungsmethode wurde angelegt."));
        Object zeile = wert("SELECT ISICHERUNGSMETHODEZEILEID FROM EF_SICHERUNGSMETHODE_ZEILE WHERE ISICHERUNGSMETHODEID = ?", id);

        get("/partner/sicherungsmethoden/zeilebearbeiten.do?id=" + zeile);
        // Switching from guarantee to prepayment leaves BGARANTIE at 0 and BVORAUSKASSE at 1.
        seite = post("/partner/sicherungsmethoden/zeilespeichern.do", "akkreditiv", "on", "akkreditiv", "false",
                "garantie", "false", "vorauskasse", "on", "vorauskasse", "false");
        assertTrue(seite, seite.contains("Die Zeile der Sicherungsmethode wurde gespeichert."));
        assertEquals(new BigDecimal(0), wert("SELECT BGARANTIE FROM EF_SICHERUNGSMETHODE_ZEILE WHERE ISICHERUNGSMETHODEZEILEID = ?", zeile));
        assertEquals(new BigDecimal(1), wert("SELECT BVORAUSKASSE FROM EF_SICHERUNGSMETHODE_ZEILE WHERE ISICHERUNGSMETHODEZEILEID = ?", zeile));
        get("/partner/sicherungsmethoden/zeilebearbeiten.do?id=" + zeile);
        seite = get("/partner/sicherungsmethoden/zeileloeschen.do");
        assertTrue(seite, seite.contains("Die Zeile der Sicherungsmethode wurde gelöscht."));

        seite = post("/partner/sicherungsmethoden/speichern.do", "sicherungsmethodeId", id.toString(),
                "gueltigVon", "01.01.2025", "gueltigBis", "31.12.2026", "bemerkung", "verlängert");
        assertTrue(seite, seite.contains("Die Sicherungsmethode wurde gespeichert."));
        assertEquals("verlängert", wert("SELECT VBEMERKUNG FROM EF_SICHERUNGSMETHODE WHERE ISICHERUNGSMETHODEID = ?", id));
        seite = get("/partner/sicherungsmethoden/loeschen.do");
        assertTrue(seite, seite.contains("Die Sicherungsmethode wurde gelöscht."));
    }

    @Test
    public void sicherungsmethodenRegeln() throws Exception
    {
        // This partner uses receivables management 2, which adds rules for the rows posted below.
        partnerAnlegen("01508", "Ulmer Sonderfahrzeuge GmbH", 4, 2);
        paletteAnlegen("01508", 11);
        partnerOeffnen("01508");
        get("/partner/sicherungsmethoden/lesen.do");
        post("/partner/sicherungsmethoden/hinzufuegen.do", "gueltigVon", "01.01.2025", "gueltigBis", "31.12.2025",
                "bemerkung", "");
        get("/partner/sicherungsmethoden/neu.do");
        // A second method starting inside the first one's span is refused as overlapping.
        String seite = post("/partner/sicherungsmethoden/hinzufuegen.do", "gueltigVon", "01.06.2025", "gueltigBis", "",
                "bemerkung", "");
        assertTrue(seite, seite.contains("Die Laufzeit überschneidet sich mit einer anderen Sicherungsmethode dieses Partners."));

        get("/partner/sicherungsmethoden/lesen.do");
        get("/partner/sicherungsmethoden/zeileneu.do");
        // The guarantee check without guarantee is refused first. Collection alone is then refused
        // under this management; open account alone is accepted.
        seite = post("/partner/sicherungsmethoden/zeilehinzufuegen.do", "produktgruppenId", "11",
                "openAccount", "false", "garantiePruefung", "on", "garantiePruefung", "false", "inkasso", "on", "inkasso", "false");
        assertTrue(seite, seite.contains("Die Garantieprüfung kann nur zusammen mit der Sicherungsmethode Garantie gewählt werden."));
        seite = post("/partner/sicherungsmethoden/zeilehinzufuegen.do", "produktgruppenId", "11",
                "garantiePruefung", "false", "inkasso", "on", "inkasso", "false");
        assertTrue(seite, seite.contains("Bei diesem Forderungsmanagement sind Akkreditiv, Inkasso und Garantie mit Garantieprüfung nicht zulässig."));
        seite = post("/partner/sicherungsmethoden/zeilehinzufuegen.do", "produktgruppenId", "11",
                "inkasso", "false", "openAccount", "on", "openAccount", "false");
        assertTrue(seite, seite.contains("Die Zeile der Sicherungsmethode wurde angelegt."));
    }

    // ---------------------------------------------------------------------------------------------
    // J11 Dokumente, J12 Umsatzdaten

    @Test
    public void dokumentAnlegenEmpfaengerWechselnLoeschen() throws Exception
    {
        partnerAnlegen("01509", "Vistula Auto Sp. z o.o.", 4, 1);
        partnerOeffnen("01509");
        get("/partner/dokumente/lesen.do");
        String seite = get("/partner/dokumente/neu.do");
        assertTrue(seite, seite.contains("Originalteile"));
        Map<String, String> felder = new LinkedHashMap<>();
        felder.put("produktgruppenId", "31");
        felder.put("typId", "2");
        // The first save posts "zwei" as the copy count, which is not a number, and is refused.
        felder.put("kopien", "zwei");
        felder.put("beglaubigung", "false");
        felder.put("legalisierung", "false");
        felder.put("empfaengerId", "3");
        felder.put("empfaengerDetailId", "0");
        felder.put("bemerkung", "");
        // Recipient 3 brings up its list of detail recipients, and detail 1900 is then stored with
        // the document.
        seite = post("/partner/dokumente/switchempfaenger.do", felder);
        assertTrue(seite, seite.contains("Spedition Nordhafen"));
        seite = post("/partner/dokumente/hinzufuegen.do", felder);
        assertTrue(seite, seite.contains("Bitte geben Sie eine gültige Anzahl Kopien ein (ganze Zahl, höchstens 10 Stellen)."));
        felder.put("kopien", "2");
        felder.put("empfaengerDetailId", "1900");
        seite = post("/partner/dokumente/hinzufuegen.do", felder);
        assertTrue(seite, seite.contains("Das Dokument wurde angelegt."));
        Object id = wert("SELECT IDOKUMENTID FROM EF_DOKUMENT WHERE VPARTNERNUMMER = '01509'");
        assertEquals(new BigDecimal(1900), wert("SELECT IEMPFAENGERDETAILID FROM EF_DOKUMENT WHERE IDOKUMENTID = ?", id));

        felder.put("dokumentId", id.toString());
        // Switching to recipient 1 hides that list. Detail 0 is stored, and the document is then
        // deleted.
        felder.put("empfaengerId", "1");
        felder.put("empfaengerDetailId", "0");
        seite = post("/partner/dokumente/switchempfaenger.do", felder);
        assertFalse(seite, seite.contains("Spedition Nordhafen"));
        seite = post("/partner/dokumente/speichern.do", felder);
        assertTrue(seite, seite.contains("Das Dokument wurde gespeichert."));
        assertEquals(new BigDecimal(0), wert("SELECT IEMPFAENGERDETAILID FROM EF_DOKUMENT WHERE IDOKUMENTID = ?", id));
        seite = get("/partner/dokumente/loeschen.do");
        assertTrue(seite, seite.contains("Das Dokument wurde gelöscht."));
        assertNull(wert("SELECT IDOKUMENTID FROM EF_DOKUMENT WHERE VPARTNERNUMMER = '01509'"));
    }

    @Test
    public void umsatzdatenAnlegenAendernLoeschen() throws Exception
    {
        partnerAnlegen("01510", "Weser Zweirad GmbH", 4, 1);
        partnerOeffnen("01510");
        get("/partner/umsatzdaten/lesen.do");
        get("/partner/umsatzdaten/neu.do");
        // A row with no units is refused. With 4 units and an average of 2.500,50, the missing
        // turnover is filled in as 4 × 2500.50 = 10002.
        String seite = post("/partner/umsatzdaten/hinzufuegen.do", "produktgruppenID", "2", "jahrID", "2025",
                "periodeID", "1", "einheiten", "", "umsatz", "10.000", "durchschnittswert", "");
        assertTrue(seite, seite.contains("Bitte geben Sie die Anzahl der Einheiten ein."));
        seite = post("/partner/umsatzdaten/hinzufuegen.do", "produktgruppenID", "2", "jahrID", "2025",
                "periodeID", "1", "einheiten", "4", "umsatz", "", "durchschnittswert", "2.500,50");
        assertTrue(seite, seite.contains("Die Umsatzdaten wurden angelegt."));
        Object id = wert("SELECT IUMSATZDATENID FROM EF_UMSATZDATEN WHERE VPARTNERNUMMER = '01510'");
        assertEquals(0, new BigDecimal("10002").compareTo((BigDecimal) wert("SELECT IUMSATZ FROM EF_UMSATZDATEN WHERE IUMSATZDATENID = ?", id)));

        // Saving 4 units and a turnover of 10.000 with no average stores 10000 / 4 = 2500.
        seite = post("/partner/umsatzdaten/speichern.do", "umsatzdatenID", id.toString(), "einheiten", "4",
                "umsatz", "10.000", "durchschnittswert", "");
        assertTrue(seite, seite.contains("Die Umsatzdaten wurden gespeichert."));
        assertEquals(0, new BigDecimal("2500").compareTo((BigDecimal) wert("SELECT IDURCHSCHNITTSWERT FROM EF_UMSATZDATEN WHERE IUMSATZDATENID = ?", id)));

        get("/partner/umsatzdaten/neu.do");
        // For group 31, no units, turnover or average is refused with the turnover message.
        seite = post("/partner/umsatzdaten/hinzufuegen.do", "produktgruppenID", "31", "jahrID", "2025",
                "periodeID", "1", "einheiten", "", "umsatz", "", "durchschnittswert", "");
        assertTrue(seite, seite.contains("Bitte geben Sie den Umsatz ein."));

        get("/partner/umsatzdaten/lesen.do");
        seite = get("/partner/umsatzdaten/loeschen.do");
        assertTrue(seite, seite.contains("Die Umsatzdaten wurden gelöscht."));
        assertNull(wert("SELECT IUMSATZDATENID FROM EF_UMSATZDATEN WHERE VPARTNERNUMMER = '01510'"));
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    /** Posts the partner search with every field (empty unless given). */
    private String suchen(String... kriterien) throws Exception
    {
        // Every search field is sent empty and the partner type as 0. The pairs given as name,
        // value then override these defaults, so kriterien must have even length.
        Map<String, String> felder = new LinkedHashMap<>();
        for (String feld : new String[] { "partnernummer", "partnername", "landId", "region", "statusId", "betreuungId" })
            felder.put(feld, "");
        felder.put("partnertypId", "0");
        for (int i = 0; i < kriterien.length; i += 2)
            felder.put(kriterien[i], kriterien[i + 1]);
        return post("/partner/suche/suchen.do", felder);
    }

    /** Signs in as TU00001 and opens the partner through the search (one hit opens it). */
    private String partnerOeffnen(String partnernummer) throws Exception
    {
        // Runs the search by number and asserts that the partner page opened. This relies on the
        // number giving exactly one hit.
        anmelden("TU00001");
        get("/partner/suche/anzeigen.do?direct=true");
        String seite = suchen("partnernummer", partnernummer);
        assertTrue(seite, seite.contains("<h1>Vertriebsinformationen</h1>"));
        return seite;
    }

    private static void partnerAnlegen(String nr, String name, long typ, long forderungsmanagement) throws Exception
    {
        // Inserts the partner in region EU-01 directly. The arguments follow the column order, so
        // forderungsmanagement comes before typ. A standard address of type ST is added with the
        // next free address id.
        ausfuehren("INSERT INTO EF_PARTNER (VPARTNERNUMMER, VPARTNERNAME, VREGION, IFORDERUNGSMANAGEMENT, IPARTNERTYPID, "
                + "CSTATUS, IBETRIEBSNUMMER, CWAEHRUNG) VALUES (?, ?, 'EU-01', ?, ?, 'G', 0, 'EUR')",
                nr, name, forderungsmanagement, typ);
        ausfuehren("INSERT INTO EF_PARTNER_ADRESSE (NADRESSEID, VPARTNERNUMMER, CTYP, VSTRASSE, VPLZ, VORT, CLAND) "
                + "SELECT MAX(NADRESSEID) + 1, ?, 'ST', 'Hauptstraße 1', '80331', 'München', 'DE' FROM EF_PARTNER_ADRESSE", nr);
    }

    private static void paletteAnlegen(String nr, long produktgruppe) throws Exception
    {
        // Adds a product range row for the group with the next free id. The partner number doubles
        // as the dealer number.
        ausfuehren("INSERT INTO EF_PRODUKTPALETTE (IPRODUKTPALETTEID, VPARTNERNUMMER, IPRODUKTID, IBEARBEITUNGID, CWAEHRUNG, "
                + "VHAENDLERNUMMER) SELECT MAX(IPRODUKTPALETTEID) + 1, ?, ?, 1, 'EUR', ? FROM EF_PRODUKTPALETTE",
                nr, produktgruppe, nr);
    }

    private static Map<String, String> stammdaten(String nr, String name)
    {
        // A complete creation form for a type-4 partner in EU-01 with a Kiel address. The ordered
        // map keeps field order when posted.
        Map<String, String> felder = new LinkedHashMap<>();
        felder.put("partnernummer", nr);
        felder.put("typId", "4");
        felder.put("partnername", name);
        felder.put("email", "");
        felder.put("kontakt", "Nils Nordmann");
        felder.put("region", "EU-01");
        felder.put("betriebsnummer", "");
        felder.put("statusId", "G");
        felder.put("waehrungId", "EUR");
        felder.put("forderungsmanagementId", "1");
        felder.put("bemerkung", "");
        felder.put("standardAdresse.strasse", "Hafenstraße 3");
        felder.put("standardAdresse.postfach", "");
        felder.put("standardAdresse.plz", "24103");
        felder.put("standardAdresse.ort", "Kiel");
        felder.put("standardAdresse.landId", "DE");
        return felder;
    }

    private static Map<String, String> betreuung(String produktgruppe, String area)
    {
        // All role fields start empty. Then the area manager, ordering manager and accounting
        // roles are filled.
        Map<String, String> felder = new LinkedHashMap<>();
        felder.put("produktgruppenId", produktgruppe);
        for (String rolle : new String[] { "areaManager", "areaVertretung", "orderingManager", "orderingVertretung",
                "buchhaltung", "buchhaltungVertretung", "sondervertrieb", "sondervertriebVertretung", "bmwbankIB",
                "bmwbankIBVertretung", "bmwbankIFB" })
            felder.put(rolle + "Id", "");
        felder.put("areaManagerId", area);
        felder.put("orderingManagerId", "TU00001");
        felder.put("buchhaltungId", "TU00002");
        return felder;
    }

    private String post(String path, Map<String, String> felder) throws Exception
    {
        // Flattens the map into name, value pairs in the map's iteration order, two slots per
        // entry.
        String[] paare = new String[felder.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> feld : felder.entrySet())
        {
            paare[i++] = feld.getKey();
            paare[i++] = feld.getValue();
        }
        return post(path, paare);
    }

    /**
     * Each hit in a result list links to its detail page with a numeric id, and the captured group
     * is that id.
     */
    private static final Pattern TREFFER = Pattern.compile("lesen\\.do\\?id=(\\d+)");

    private static int treffer(String seite)
    {
        int n = 0;
        // Counts every match, so a page with no links gives 0.
        for (Matcher m = TREFFER.matcher(seite); m.find();)
            n++;
        return n;
    }

    private static String ersterTreffer(String seite)
    {
        Matcher m = TREFFER.matcher(seite);
        // Fails the test, with the page as its message, when no hit link exists.
        assertTrue(seite, m.find());
        return m.group(1);
    }
}
