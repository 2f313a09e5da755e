/*
 * Drives the guarantee search and edit pages, including the guarantee lines that split a
 * guarantee's amount by product group, and checks page messages, rows in EF_GARANTIE and
 * EF_GARANTIE_ZEILE, and the mails sent. Save, release, line and delete requests act on the
 * guarantee or line the session last created or opened, so the tests reopen a record with lesen.do
 * or zeilebearbeiten.do before acting on it. The sum of the lines must stay within the guarantee
 * amount in both directions: a line may not push it over, and a save may not cut the amount below
 * it.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** J32 guarantee search, J33 guarantee edit with lines and four-eyes release. */
public class SicherungenGarantienIT extends SicherungenTestBase
{
    /**
     * Builds the name/value pairs shared by creation and save: the fixed pairs first, then the
     * extra pairs appended, so extras must come as name followed by value. The fixed part has 11
     * pairs, that is 22 entries; creation adds 3 more pairs, giving 28. The term runs from
     * yesterday to 360 days ahead.
     */
    private String[] felder(String betrag, String... weitere)
    {
        String[] basis = { "referenznummer", "GA-IT", "betrag", betrag, "waehrung", "EUR", "laufzeitVon", datum(-1),
            "laufzeitBis", datum(360), "verlaengerungPeriodeId", "1", "benachrichtigungPeriodeId", "1",
            "gerichtsstand", "Hamburg", "rechtLandId", "DE", "vorgaenger", "0", "bemerkung", "" };
        String[] alle = new String[basis.length + weitere.length];
        System.arraycopy(basis, 0, alle, 0, basis.length);
        System.arraycopy(weitere, 0, alle, basis.length, weitere.length);
        return alle;
    }

    /**
     * Partner, bank and guarantee type are sent only on creation, not by the save requests.
     */
    private String anlegen(String bank, String betrag) throws Exception
    {
        get("/sicherungen/garantien/neu.do");
        return post("/sicherungen/garantien/hinzufuegen.do",
            felder(betrag, "partnerId", "03001", "bankAusstellungId", bank, "garantieTyp", "1"));
    }

    /** the id in the edit link of the line of the product group */
    private static String zeile(String seite, String produktgruppe)
    {
        // Finds the product group cell, skips the next cell, and captures the line id from the
        // edit link in the cell after it; a changed table layout makes the assertion below fail
        // and print the whole page.
        Matcher m = Pattern.compile(produktgruppe + "</td>\\s*<td>[^<]*</td>\\s*<td><a href=\"[^\"]*zeilebearbeiten.do\\?id=(\\d+)")
            .matcher(seite);
        assertTrue(seite, m.find());
        return m.group(1);
    }

    @Test
    public void sucheListetTrefferUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/sicherungen/garantien/suche/anzeigen.do?direct=true").contains("Garantien suchen"));
        String liste = post("/sicherungen/garantien/suche/suchen.do", "kontrahentenIdAuswahl", "K3001", "aktuelle", "on");
        assertTrue(liste, liste.contains("GA-NORD-1") && liste.contains("GA-SUD-1"));
        // USD 300.000 at 1,09 USD per EUR: EUR 275.229,36
        String einzeln = post("/sicherungen/garantien/suche/suchen.do", "referenznummer", "GA-SUD", "betragVon", "275.000",
            "betragBis", "275.500", "aktuelle", "on");
        // The EUR range brackets only the converted USD guarantee, so the page shows record 3002
        // alone.
        assertEquals(3002, id(einzeln));
        // Seed record 3002 has the claim checkbox set.
        assertTrue(einzeln, einzeln.contains("name=\"anspruch\" value=\"on\" checked=\"checked\""));
        assertTrue(einzeln, einzeln.contains("Limousinen"));
        // Day 32 and month 13 make the end date invalid.
        zeigt(post("/sicherungen/garantien/suche/suchen.do", "laufzeitBis", "32.13.2027"), "error.garantiesuche.invalid_laufzeitbis");
    }

    @Test
    public void anlegenAendernUndVierAugenFreigabe() throws Exception
    {
        anmelden("TU00001");
        String seite = anlegen("K3001", "100.000,00");
        zeigt(seite, "info.garantie.erstellt");
        long id = id(seite);
        // The second guarantee gets its own id and becomes the current record, so the first one is
        // reopened before its line is added.
        assertNotEquals(id, id(anlegen("K3001", "10.000,00")));
        get("/sicherungen/garantien/lesen.do?id=" + id);
        post("/sicherungen/garantien/zeilehinzufuegen.do", "produktgruppenId", "11", "betrag", "60.000,00");

        // 120.000,00 stays above the 60.000,00 line, so the save passes.
        seite = post("/sicherungen/garantien/speichern.do", felder("120.000,00", "direkteVorlage", "on"));
        zeigt(seite, "info.garantie.gespeichert");
        assertEquals(120000, ((Number) wert("SELECT NBETRAG FROM EF_GARANTIE WHERE NGARANTIEID = ?", id)).intValue());
        assertTrue(mail("mailtitel.garantien.speichern", "garantien", id).contains("120.000,00"));
        // TU00001 made the last change, so the release is refused.
        zeigt(get("/sicherungen/garantien/freigabe4.do"), "error.freigabe_4.selbe_benutzer");

        neueSitzung();
        anmelden("TU00002");
        get("/sicherungen/garantien/lesen.do?direct=true&id=" + id);
        zeigt(get("/sicherungen/garantien/freigabe4.do"), "info.garantie.freigabe4");
        assertEquals("TU00002", wert("SELECT V4AUGENF FROM EF_GARANTIE WHERE NGARANTIEID = ?", id));
    }

    @Test
    public void zeilenBleibenImGarantiebetragUndSchickenMails() throws Exception
    {
        anmelden("TU00001");
        // The new guarantee stays the current record, so the line requests below need no guarantee
        // id.
        long id = id(anlegen("K3001", "100.000,00"));
        String seite = post("/sicherungen/garantien/zeilehinzufuegen.do", "produktgruppenId", "11", "betrag", "60.000,00");
        zeigt(seite, "info.garantiezeile.erstellt");
        mail("mailtitel.garantienzeile.hinzufuegen", "garantien", id);
        // 60.000 plus 50.000 gives 110.000, above the guarantee amount of 100.000, so the second
        // line is refused.
        zeigt(post("/sicherungen/garantien/zeilehinzufuegen.do", "produktgruppenId", "12", "betrag", "50.000,00"),
            "error.garantiezeile.betrag_zu_hoch");
        // the guarantee amount may not fall below the sum of its lines
        zeigt(post("/sicherungen/garantien/speichern.do", felder("50.000,00")), "error.garantie.betrag_zu_gering");

        // The line id comes from the page returned by the first line creation, where the line of
        // group 11 shows that product group's label.
        String zeile = zeile(seite, "Limousinen");
        get("/sicherungen/garantien/zeilebearbeiten.do?id=" + zeile);
        // Opening the line made it current, so the save sends only the amount; 40.000 keeps the
        // sum within 100.000.
        zeigt(post("/sicherungen/garantien/zeilespeichern.do", "betrag", "40.000,00"), "info.garantiezeile.gespeichert");
        assertEquals(40000, ((Number) wert("SELECT NBETRAG FROM EF_GARANTIE_ZEILE WHERE NGARANTIEZEILEID = ?", zeile)).intValue());
        mail("mailtitel.garantienzeile.speichern", "garantien", id);

        get("/sicherungen/garantien/zeilebearbeiten.do?id=" + zeile);
        // Delete acts on the line opened just before.
        zeigt(get("/sicherungen/garantien/zeileloeschen.do"), "info.garantiezeile.geloescht");
        assertNull(wert("SELECT NGARANTIEZEILEID FROM EF_GARANTIE_ZEILE WHERE NGARANTIEZEILEID = ?", zeile));
        mail("mailtitel.garantienzeile.loeschen", "garantien", id);
    }

    @Test
    public void pruefungenUndLoeschen() throws Exception
    {
        anmelden("TU00001");
        zeigt(anlegen("K3001", ""), "error.garantie.invalid_betrag");
        // 200.000,00 exceeds the small limit of bank K3002.
        zeigt(anlegen("K3002", "200.000,00"), "error.garantie.banklimit_ueberschritten");
        long id = id(anlegen("K3001", "1.000,00"));
        // Delete takes no id and removes the guarantee created just before.
        zeigt(get("/sicherungen/garantien/loeschen.do"), "info.garantie.geloescht");
        assertNull(wert("SELECT NGARANTIEID FROM EF_GARANTIE WHERE NGARANTIEID = ?", id));
    }
}
