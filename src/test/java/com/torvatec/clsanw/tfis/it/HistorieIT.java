/*
 * Checks each history tab's search under /benutzer/historie by posting its form and counting
 * result rows, some against a COUNT(*) on the matching history table and others against fixed
 * counts from the seed. A sign-in runs before each test, after the fresh session JobTestBase
 * opens. suche loads the tab's search page before posting, and later requests such as paging,
 * sorting and reset act on the search held in that session. The last test writes its own credit
 * line rows to force a second page.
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
 * J18-J29: the twelve history searches under /benutzer/historie/<tab>/ on the rows that the
 * triggers wrote for the changes of seed-historie.sql (created, changed and deleted records), then
 * the rules they rest on: the form checks, no hits, reset, paging and sorting.
 */
public class HistorieIT extends JobTestBase
{
    @Before
    public void anmeldenAlsAdministrator() throws Exception
    {
        anmelden("TU00001");
    }

    /** Opens the tab's search page, then searches with the fields name, value, ... */
    private String suche(String reiter, String... felder) throws Exception
    {
        String seite = get("/benutzer/historie/" + reiter + "/anzeigen.do?direct=true");
        // Failing here, on the form action, shows a wrong tab name before any search result is
        // read.
        assertTrue(seite, seite.contains("/benutzer/historie/" + reiter + "/suchen.do"));
        return post("/benutzer/historie/" + reiter + "/suchen.do", felder);
    }

    /** number of result rows on the page */
    private static int zeilen(String seite)
    {
        // Counts places where a <tr> is followed by whitespace and a <td>; with limit -1 trailing
        // empty pieces are kept, so n matches give n + 1 pieces and a page without rows gives 0.
        // Rows that open with <th> are not counted.
        return seite.split("<tr>\\s+<td>", -1).length - 1;
    }

    private static int anzahl(String sql, Object... parameter) throws Exception
    {
        // Goes through Number because the Java type returned for COUNT(*) differs between JDBC
        // drivers.
        return ((Number) wert(sql, parameter)).intValue();
    }

    @Test
    public void j18SicherungsmethodenJeTyp() throws Exception
    {
        String seite = suche("sicherungsmethoden", "methodenTypId", "2", "partnerIdAuswahl", "06002");
        assertTrue(seite, seite.contains("Chronik Motors AG"));
        // The count from the table and the fixed 2 must agree, which ties the seed rows to the
        // page.
        assertEquals(anzahl("SELECT COUNT(*) FROM EF_AKKREDITIV_AENDHIST WHERE VPARTNERNUMMER = '06002'"), zeilen(seite));
        assertEquals(2, zeilen(seite));
        // A direct post to suchen.do reuses the session opened by suche, here for the other method
        // type.
        seite = post("/benutzer/historie/sicherungsmethoden/suchen.do", "methodenTypId", "1", "partnerIdAuswahl", "06002");
        assertTrue(seite, seite.contains("250.000,00"));
    }

    @Test
    public void j19Lieferungen() throws Exception
    {
        String seite = suche("lieferungen", "id", "6002", "partnerIdAuswahl", "0");
        assertEquals(3, zeilen(seite));
        assertTrue(seite, seite.contains("Storniert"));
        // the end day counts in full: today's changes are found up to today
        String heute = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        assertEquals(3, zeilen(suche("lieferungen", "id", "6002", "partnerIdAuswahl", "0", "datumBis", heute)));
    }

    @Test
    public void j20Einreichungen() throws Exception
    {
        String seite = suche("einreichungen", "nummer", "6001", "partnerIdAuswahl", "0");
        // The row count must equal all history rows of submission 6001, so no change of it may be
        // left out or shown twice.
        assertEquals(anzahl("SELECT COUNT(*) FROM EF_EINREICHUNG_AENDHIST WHERE NEINREICHUNGID = 6001"), zeilen(seite));
        assertTrue(seite, seite.contains("Limousinen"));
    }

    @Test
    public void j21Zahlungen() throws Exception
    {
        String seite = suche("zahlungen", "zahlungstypId", "SS", "einreichungsnummer", "6001", "partnerIdAuswahl", "0");
        assertEquals(2, zeilen(seite));
        assertTrue(seite, seite.contains("SAP-Zahlung"));
        // The </td> suffix matches the text only as the end of a table cell.
        assertFalse(seite, seite.contains("Manuelle Zahlung</td>"));
    }

    @Test
    public void j22Kontostaende() throws Exception
    {
        String seite = suche("kontostaende", "partnerIdAuswahl", "06001");
        assertEquals(2, zeilen(seite));
        assertTrue(seite, seite.contains("15.000,00"));
    }

    @Test
    public void j23KurseNull() throws Exception
    {
        // the action searches USD for "0" and EUR for any other value
        String seite = suche("kurse", "waehrungId", "0");
        assertEquals(anzahl("SELECT COUNT(*) FROM EF_WAEHRUNG_HIST WHERE CWAEHRUNG = 'USD'"), zeilen(seite));
        assertFalse(seite, seite.contains("EUR</td>"));
    }

    @Test
    public void j24Benutzer() throws Exception
    {
        String seite = suche("benutzer", "qnummer", "th06", "rolleId", "0");
        // Role 0 lists all four rows for th06; role 1 narrows them to one.
        assertEquals(4, zeilen(seite));
        seite = post("/benutzer/historie/benutzer/suchen.do", "qnummer", "th06", "rolleId", "1");
        assertEquals(1, zeilen(seite));
        assertTrue(seite, seite.contains("Administrator"));
    }

    @Test
    public void j25Banklimite() throws Exception
    {
        String seite = suche("banklimite", "konzernmutterId", "K6001");
        assertEquals(2, zeilen(seite));
        assertTrue(seite, seite.contains("2.500.000,00"));
    }

    @Test
    public void j26Akkreditive() throws Exception
    {
        // Amounts are entered in German notation, so 300.000 means three hundred thousand; the
        // page also marks the active tab in bold.
        String seite = suche("akkreditiv", "partnerIdEingabe", "0600", "partnerIdAuswahl", "0", "betragVon", "300.000");
        assertEquals(2, zeilen(seite));
        assertTrue(seite, seite.contains("350.000,00"));
        assertTrue(seite, seite.contains("[<b>Akkreditive</b>]"));
    }

    @Test
    public void j27Garantien() throws Exception
    {
        String seite = suche("garantien", "id", "6001", "partnerIdAuswahl", "0");
        assertEquals(anzahl("SELECT COUNT(*) FROM EF_GARANTIE_AENDHIST WHERE NGARANTIEID = 6001"), zeilen(seite));
        assertTrue(seite, seite.contains("Limousinen"));
        assertTrue(seite, seite.contains("[<b>Garantien</b>]"));
    }

    @Test
    public void j28Kreditlinien() throws Exception
    {
        String heute = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        String seite = suche("kreditlinie", "partnerIdEingabe", "06", "partnerIdAuswahl", "0", "datumVon", heute);
        // Searching from today while counting every row of partners starting with 06 only agrees
        // if all those rows were written today.
        assertEquals(anzahl("SELECT COUNT(*) FROM EF_KREDITLINIE_AENDHIST WHERE VPARTNERNUMMER LIKE '06%'"), zeilen(seite));
        assertTrue(seite, seite.contains("KL-6002"));
    }

    @Test
    public void j29OpenAccounts() throws Exception
    {
        String seite = suche("openaccount", "partnerIdEingabe", "06", "partnerIdAuswahl", "0", "betragBis", "50.000");
        assertEquals(2, zeilen(seite));
        assertTrue(seite, seite.contains("20.000,00"));
    }

    @Test
    public void formularPruefungZeigtFehlerOhneSuche() throws Exception
    {
        // All three faulty fields are reported in one answer, and the zero row count shows no
        // search ran; 31.02.2025 names a day that does not exist.
        String seite = suche("garantien", "id", "abc", "datumVon", "31.02.2025", "betragBis", "x", "partnerIdAuswahl", "0");
        assertTrue(seite, seite.contains("Die Nummer muss eine ganze Zahl sein."));
        assertTrue(seite, seite.contains("Das Datum von ist ungültig"));
        assertTrue(seite, seite.contains("Der Betrag bis ist keine gültige Zahl."));
        assertEquals(0, zeilen(seite));
    }

    @Test
    public void keinTrefferGibtHinweis() throws Exception
    {
        // A prefix that finds nothing must give the notice and no rows.
        String seite = suche("openaccount", "partnerIdEingabe", "0699", "partnerIdAuswahl", "0");
        assertTrue(seite, seite.contains("Zu den Suchkriterien wurden keine Einträge gefunden."));
        assertEquals(0, zeilen(seite));
    }

    @Test
    public void resetVerwirftDasEigeneFormular() throws Exception
    {
        for (String reiter : new String[] {"openaccount", "kreditlinie"})
        {
            suche(reiter, "partnerIdEingabe", "0600", "partnerIdAuswahl", "0");
            // After reset the partner prefix typed in the previous search must not be filled in
            // again; each tab is checked with its own form.
            String seite = get("/benutzer/historie/" + reiter + "/reset.do");
            assertFalse(reiter, seite.contains("value=\"0600\""));
        }
    }

    @Test
    public void blaetternUndSortieren() throws Exception
    {
        // eleven changes of an own credit line: with its creation twelve rows, two pages
        ausfuehren("INSERT INTO EF_KREDITLINIE (NKREDITLINIEID, VPARTNERNUMMER, CWAEHRUNG, NBETRAG, NTYPID, VUSERID)"
                + " VALUES (6050, '06002', 'EUR', 1000, 1, 'TU00001')");
        // Amounts 2000 to 12000 in steps of 1000, plus 1000 from the insert, give twelve distinct
        // values to sort on.
        for (int i = 2; i <= 12; i++)
            ausfuehren("UPDATE EF_KREDITLINIE SET NBETRAG = ? WHERE NKREDITLINIEID = 6050", i * 1000);
        String seite = suche("kreditlinie", "id", "6050", "partnerIdAuswahl", "0");
        // Twelve rows split as 10 on page one and 2 on page two.
        assertEquals(10, zeilen(seite));
        assertTrue(seite, seite.contains("1 / 2"));
        seite = get("/benutzer/historie/kreditlinie/blaetternvor.do");
        assertEquals(2, zeilen(seite));
        assertTrue(seite, seite.contains("2 / 2"));
        // The first sort on betrag orders ascending.
        seite = get("/benutzer/historie/kreditlinie/sortieren.do?sortier_parameter=betrag");
        assertTrue(seite, seite.indexOf("1.000,00") < seite.indexOf("2.000,00"));
        // Sorting again on the same field reverses the order; descending, page one starts at
        // 12.000,00, and the leading > keeps 11.000,00 from matching 1.000,00.
        seite = get("/benutzer/historie/kreditlinie/sortieren.do?sortier_parameter=betrag");
        assertTrue(seite, seite.contains("12.000,00") && !seite.contains(">1.000,00"));
    }
}
