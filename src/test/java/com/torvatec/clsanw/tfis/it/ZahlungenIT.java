/*
 * Each test signs in through the @Before method and then drives the payment pages with the
 * inherited get and post, which send name/value pairs in order. The server keeps the payment being
 * worked on between calls: speichern.do and loeschen.do carry no id, yet act on the payment that
 * the previous add or search opened, so the order of calls in a test matters. Results are checked
 * in two places: in the returned HTML, and in table EF_ZAHLUNG through wert, which gives null when
 * no row matches.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * J44 payment search and J45 payment capture (submissions of a partner, rate, add, save, delete) on
 * the rows of seed-zahlungen.sql, then the checks they rest on: the search form, the amount against
 * the remaining amount of the submission, the form of a new payment, a partner without open
 * submissions.
 */
public class ZahlungenIT extends JobTestBase
{
    /**
     * Formatted once, when the class loads, in the day.month.year form that the payment forms take
     * for their date fields.
     */
    private static final String HEUTE = new SimpleDateFormat("dd.MM.yyyy").format(new Date());

    /**
     * JUnit runs this before every test, so each test starts with a fresh sign-in as TU00001.
     */
    @Before
    public void anmeldenAlsAdministrator() throws Exception
    {
        anmelden("TU00001");
    }

    /**
     * Shows the search form first, with direct=true, and checks its title, so the search post
     * follows the form in the same session.
     */
    private String suche(String... felder) throws Exception
    {
        assertTrue(get("/zahlungen/suche/anzeigen.do?direct=true").contains("Zahlungen suchen"));
        return post("/zahlungen/suche/suchen.do", felder);
    }

    @Test
    public void j44ZahlungenSuchen() throws Exception
    {
        // Partner number 0500 is typed and none is selected; the hits are payment 5001 of partner
        // 05001 and payment 5002 of partner 05002, so the typed number matches both partners.
        String seite = suche("partnerIdEingabe", "0500", "partnerIdAuswahl", "0", "datumVon", "", "datumBis", "",
                "einreichungsnummer", "", "typId", "0");
        assertTrue(seite, seite.contains("lesen.do?id=5001"));
        assertTrue(seite, seite.contains("lesen.do?id=5002"));
        assertTrue(seite, seite.contains("30.000,00"));
        // one hit opens the payment
        seite = post("/zahlungen/suche/suchen.do", "partnerIdEingabe", "", "partnerIdAuswahl", "05002", "datumVon", "",
                "datumBis", "", "einreichungsnummer", "5003", "typId", "SS");
        // With exactly one hit the result is the edit page of that payment rather than a list;
        // 9.000,00 is the correction amount that the next test reads for payment 5002.
        assertTrue(seite, seite.contains("Zahlung bearbeiten"));
        assertTrue(seite, seite.contains("value=\"9.000,00\""));
    }

    @Test
    public void sucheprueftDatumUndEinreichungsnummer() throws Exception
    {
        // Month 13 and the text x1 both fail, and both messages appear on one page.
        String seite = suche("partnerIdEingabe", "", "partnerIdAuswahl", "0", "datumVon", "1.13.2026", "datumBis", "",
                "einreichungsnummer", "x1", "typId", "0");
        assertTrue(seite, seite.contains("Das Datum von ist ungültig"));
        assertTrue(seite, seite.contains("Die Einreichungsnummer muss eine ganze Zahl sein"));
    }

    @Test
    public void j45ZahlungErfassenAendernLoeschen() throws Exception
    {
        assertTrue(get("/zahlungen/neu.do").contains("Zahl-Two Motors Inc."));
        String seite = post("/zahlungen/leseeinreichungen.do", "partnerId", "05002");
        // The partner's open submissions come back as options for the add form.
        assertTrue(seite, seite.contains("<option value=\"5003\""));
        // EUR for a submission in USD: rate EUR/USD from the currency table
        seite = post("/zahlungen/berechnekurs.do", "einreichungsId", "5003", "waehrungId", "EUR");
        // The page shows the rate rounded to two decimals, while the add below posts it with six.
        assertTrue(seite, seite.contains("name=\"kurs\" value=\"0,92\""));
        seite = post("/zahlungen/hinzufuegen.do", "typId", "MA", "einreichungsId", "5003", "waehrungId", "EUR",
                "kurs", "0,917431", "datum", HEUTE, "betrag", "1.000,00", "bemerkung", "IT J45");
        assertTrue(seite, seite.contains("Die Zahlung wurde erfasst."));
        // The new id is read back by its remark, because the page does not show it.
        Number id = (Number) wert("SELECT NZAHLUNGID FROM EF_ZAHLUNG WHERE VBEMERKUNG = 'IT J45'");
        assertEquals("EUR", wert("SELECT CWAEHRUNG FROM EF_ZAHLUNG WHERE NZAHLUNGID = ?", id));
        assertEquals("MA", wert("SELECT CTYPID FROM EF_ZAHLUNG WHERE NZAHLUNGID = ?", id));
        // 1.000 EUR / 0,917431 = 1.090 USD less open on the submission (50.000 - 9.000 - 1.090)
        assertTrue(seite, seite.contains("USD 39.910,00"));

        // its own 1.090 USD count as open again: 37.600 EUR = 40.984 USD of 41.000 USD
        seite = post("/zahlungen/speichern.do", "typId", "MA", "datum", HEUTE, "betrag", "37.600,00", "kurs", "0,917431",
                "bemerkung", "IT J45");
        assertTrue(seite, seite.contains("Die Zahlung wurde gespeichert."));
        // NBETRAG holds the amount in the payment's own currency, EUR, not the amount converted to
        // USD.
        assertEquals(37600, ((Number) wert("SELECT NBETRAG FROM EF_ZAHLUNG WHERE NZAHLUNGID = ?", id)).intValue());

        // No id is posted: the payment saved just above is deleted.
        seite = post("/zahlungen/loeschen.do");
        assertTrue(seite, seite.contains("Die Zahlung wurde gelöscht."));
        assertEquals(null, wert("SELECT NZAHLUNGID FROM EF_ZAHLUNG WHERE NZAHLUNGID = ?", id));
    }

    @Test
    public void betragDarfRestbetragNichtUebersteigen() throws Exception
    {
        get("/zahlungen/neu.do");
        String seite = post("/zahlungen/leseeinreichungen.do", "partnerId", "05001");
        assertTrue(seite, seite.contains("EUR 25.000,00 | EUR 25.000,00"));
        // Rate 1, since the payment and the submission are both in EUR; the amount is one cent
        // above the 25.000,00 shown.
        seite = post("/zahlungen/hinzufuegen.do", "typId", "MA", "einreichungsId", "5002", "waehrungId", "EUR",
                "kurs", "1", "datum", HEUTE, "betrag", "25.000,01", "bemerkung", "IT zu viel");
        assertTrue(seite, seite.contains("Der Zahlungsbetrag ist größer als der offene Restbetrag der Einreichung."));
        assertEquals(null, wert("SELECT NZAHLUNGID FROM EF_ZAHLUNG WHERE VBEMERKUNG = 'IT zu viel'"));
        // changing a payment: its own amount counts as open
        suche("partnerIdEingabe", "", "partnerIdAuswahl", "05001", "datumVon", "", "datumBis", "",
                "einreichungsnummer", "5001", "typId", "MA");
        // Even with payment 5001's own 30.000 counted as open again, 100.000,01 is too much, so
        // the stored amount stays 30000.
        seite = post("/zahlungen/speichern.do", "typId", "MA", "datum", HEUTE, "betrag", "100.000,01", "kurs", "1",
                "bemerkung", "Teilzahlung");
        assertTrue(seite, seite.contains("Der Zahlungsbetrag ist größer als der offene Restbetrag der Einreichung."));
        assertEquals(30000, ((Number) wert("SELECT NBETRAG FROM EF_ZAHLUNG WHERE NZAHLUNGID = 5001")).intValue());
        // a correction of an SAP payment at rate 0 keeps the old rate and is checked against the open amount
        suche("partnerIdEingabe", "", "partnerIdAuswahl", "05002", "datumVon", "", "datumBis", "",
                "einreichungsnummer", "5003", "typId", "SS");
        // J45 has deleted its payment, so submission 5003 is back at 50.000 open plus payment
        // 5002's own 9.000, which gives 50.000 against the 60.000 posted.
        seite = post("/zahlungen/speichern.do", "typId", "SS", "betragskorrektur", "60.000,00", "kurs", "0", "bemerkung", "");
        assertTrue(seite, seite.contains("Der Zahlungsbetrag ist größer als der offene Restbetrag der Einreichung."));
        assertEquals(9000, ((Number) wert("SELECT NBETRAGSKORREKTUR FROM EF_ZAHLUNG WHERE NZAHLUNGID = 5002")).intValue());
    }

    @Test
    public void neueZahlungPrueftDatumBetragKurs() throws Exception
    {
        get("/zahlungen/neu.do");
        post("/zahlungen/leseeinreichungen.do", "partnerId", "05001");
        // The empty rate, the empty date and the negative amount each bring their own message, and
        // nothing is stored.
        String seite = post("/zahlungen/hinzufuegen.do", "typId", "MA", "einreichungsId", "5002", "waehrungId", "EUR",
                "kurs", "", "datum", "", "betrag", "-5", "bemerkung", "IT Formular");
        assertTrue(seite, seite.contains("Bitte geben Sie ein gültiges Zahlungsdatum ein"));
        assertTrue(seite, seite.contains("Bitte geben Sie einen gültigen Betrag ein"));
        assertTrue(seite, seite.contains("Bitte geben Sie einen gültigen Kurs ein"));
        assertFalse(seite, seite.contains("Die Zahlung wurde erfasst."));
    }

    @Test
    public void partnerOhneOffeneEinreichungen() throws Exception
    {
        get("/zahlungen/neu.do");
        // Partner 05003 has no open submission in the seed rows.
        String seite = post("/zahlungen/leseeinreichungen.do", "partnerId", "05003");
        assertTrue(seite, seite.contains("Für diesen Partner gibt es keine offenen Einreichungen."));
    }
}
