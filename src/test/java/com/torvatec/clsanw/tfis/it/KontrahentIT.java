/*
 * Runs the counterparty search and edit pages through HTTP forms and checks both the pages and the
 * EF_KONTRAHENT rows. suchen and speichern post complete forms so each test varies only the fields
 * it is about; before saving an existing counterparty the tests first open it with lesen.do, as a
 * user would. The checks cover refused input, which must leave the table unchanged, and two user
 * accounts that differ in the rights to change status.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * J13 counterparty search, J14 counterparty edit with its checks (parent company, limit of a
 * daughter, deactivation, the rights to (de)activate). Seed rows K2001-K2007: seed-benutzer.sql.
 */
public class KontrahentIT extends JobTestBase
{
    /** Posts the search form with all criteria (0 = any) and the given number prefix */
    private String suchen(String nummer) throws Exception
    {
        // Every select field is sent as 0 and the text fields empty, so only the number restricts
        // the search; a prefix lists all matches.
        return post("/kontrahent/suche/suchen.do", "id", nummer, "name", "", "ort", "", "mutter", "0",
            "typId", "0", "statusId", "0", "landId", "0", "rechtlicheSituationId", "0");
    }

    /** Posts the edit form of a counterparty with status and parent company */
    private String speichern(String nummer, String status, String mutter, String limit) throws Exception
    {
        // The name is derived as Bank plus the number, so a successful save shows in VNAME;
        // street, city and type are fixed.
        return post("/kontrahent/speichern.do", "nummer", nummer, "mutter", mutter, "name", "Bank " + nummer,
            "strasse", "Hafenstraße 1", "postfach", "", "ort", "Hamburg", "landId", "DE", "typId", "1",
            "rechtlicheSituationId", "1", "statusId", status, "internesLimit", limit, "waehrungId", "EUR");
    }

    @Test
    public void j13SucheZeigtMutterMitTochterUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/kontrahent/suche/anzeigen.do?direct=true").contains("Kontrahenten suchen"));
        String liste = suchen("k200");
        // Cutting at the result table keeps names that occur earlier on the page from satisfying
        // the checks.
        liste = liste.substring(liste.indexOf("<table border"));
        assertTrue(liste, liste.contains("Hansebank AG") && liste.contains("Hansebank Wien"));
        // mothers are followed by their daughters
        assertTrue(liste, liste.indexOf("K2001") < liste.indexOf("K2002") && liste.indexOf("K2002") < liste.indexOf("K2003"));
        // Sorting sends no criteria: it reorders the result of the search just done in this
        // session.
        String sortiert = get("/kontrahent/suche/sortieren.do?sortier_parameter=name");
        sortiert = sortiert.substring(sortiert.indexOf("<table border"));
        assertTrue(sortiert, sortiert.indexOf("Altbank") < sortiert.indexOf("Hansebank AG"));

        // A number with a single match opens the edit page instead of a list.
        String treffer = suchen("K2003");
        assertTrue(treffer, treffer.contains("Kontrahent bearbeiten") && treffer.contains("Hafenbank London"));
    }

    @Test
    public void j14AnlegenUndSpeichern() throws Exception
    {
        anmelden("TU00001");
        get("/kontrahent/suche/anzeigen.do?direct=true");
        assertTrue(get("/kontrahent/neu.do").contains("Neuer Kontrahent"));
        String seite = post("/kontrahent/hinzufuegen.do", "nummer", "K2901", "mutter", "0", "name", "Neue Bank",
            "strasse", "", "postfach", "", "ort", "Berlin", "landId", "DE", "typId", "1", "rechtlicheSituationId", "1",
            "statusId", "G", "internesLimit", "1.500.000,00", "waehrungId", "EUR");
        assertTrue(seite, seite.contains("Der Kontrahent wurde angelegt") && seite.contains("Kontrahent bearbeiten"));
        // The German amount 1.500.000,00 must arrive as 1500000; compareTo ignores the scale of
        // the stored BigDecimal.
        assertEquals(0, new BigDecimal("1500000").compareTo(
            (BigDecimal) wert("SELECT NINTERNESLIMIT FROM EF_KONTRAHENT WHERE VKONTRAHENTID = 'K2901'")));

        // Status U and limit 2.000,50 replace the values given at creation.
        seite = speichern("K2901", "U", "0", "2.000,50");
        assertTrue(seite, seite.contains("Der Kontrahent wurde gespeichert"));
        assertEquals("U", wert("SELECT CSTATUS FROM EF_KONTRAHENT WHERE VKONTRAHENTID = 'K2901'"));
        assertEquals("Bank K2901", wert("SELECT VNAME FROM EF_KONTRAHENT WHERE VKONTRAHENTID = 'K2901'"));
    }

    @Test
    public void j14PruefungenBeimAnlegenUndSpeichern() throws Exception
    {
        anmelden("TU00001");
        get("/kontrahent/neu.do");
        // Empty name and non-numeric limit are both reported in one answer.
        String seite = post("/kontrahent/hinzufuegen.do", "nummer", "K2902", "mutter", "K2001", "name", "",
            "strasse", "", "postfach", "", "ort", "", "landId", "DE", "typId", "1", "rechtlicheSituationId", "1",
            "statusId", "G", "internesLimit", "abc", "waehrungId", "EUR");
        assertTrue(seite, seite.contains("Bitte geben Sie den Namen des Kontrahenten ein"));
        assertTrue(seite, seite.contains("Bitte geben Sie ein gültiges internes Limit ein"));
        seite = post("/kontrahent/hinzufuegen.do", "nummer", "K2902", "mutter", "K2001", "name", "Tochter",
            "strasse", "", "postfach", "", "ort", "", "landId", "DE", "typId", "1", "rechtlicheSituationId", "1",
            "statusId", "G", "internesLimit", "100", "waehrungId", "EUR");
        // The limit 100 is refused because K2902 would be a daughter of K2001.
        assertTrue(seite, seite.contains("Eine Tochter darf kein eigenes internes Limit haben"));
        seite = post("/kontrahent/hinzufuegen.do", "nummer", "K2001", "mutter", "0", "name", "Doppelt",
            "strasse", "", "postfach", "", "ort", "", "landId", "DE", "typId", "1", "rechtlicheSituationId", "1",
            "statusId", "G", "internesLimit", "0", "waehrungId", "EUR");
        // K2001 exists in the seed, so a second create with its number is refused.
        assertTrue(seite, seite.contains("Ein Kontrahent mit dieser Nummer ist bereits angelegt"));
        // None of the refused attempts left a K2902 row behind.
        assertEquals(null, wert("SELECT VNAME FROM EF_KONTRAHENT WHERE VKONTRAHENTID = 'K2902'"));

        get("/kontrahent/lesen.do?id=K2006");
        // Naming K2006 as its own parent is refused on save as well as on create.
        seite = speichern("K2006", "G", "K2006", "0");
        assertTrue(seite, seite.contains("Ein Kontrahent kann nicht seine eigene Mutter sein"));
    }

    @Test
    public void j14DeaktivierenAbgelehnt() throws Exception
    {
        anmelden("TU00001");
        // Each pair holds a seed counterparty and the part of the message that explains why it
        // cannot be deactivated: active daughters, open deliveries, open submissions or active
        // securities.
        String[][] faelle = {
            { "K2001", "da er noch aktive Töchter hat" },
            { "K2003", "da noch offene Lieferungen bestehen" },
            { "K2004", "da noch offene Einreichungen bestehen" },
            { "K2005", "da noch aktive Sicherungen" } };
        for (String[] fall : faelle)
        {
            get("/kontrahent/lesen.do?id=" + fall[0]);
            String seite = speichern(fall[0], "I", "0", "0");
            assertTrue(fall[0] + ": " + seite, seite.contains(fall[1]));
            // The refusal must leave the status at G.
            assertEquals(fall[0], "G", wert("SELECT CSTATUS FROM EF_KONTRAHENT WHERE VKONTRAHENTID = ?", fall[0]));
        }
    }

    @Test
    public void j14DeaktivierenUndAktivierenNurMitRecht() throws Exception
    {
        // TU00002 lacks both rights: no buttons, and "Inaktiv" is not offered for an active counterparty
        anmelden("TU00002");
        String seite = get("/kontrahent/lesen.do?id=K2006");
        assertFalse(seite, seite.contains("Kontrahenten deaktivieren"));
        assertFalse(seite, seite.contains("value=\"I\""));

        // A fresh client drops TU00002's cookies, so the next sign-in starts a separate session.
        neueSitzung();
        anmelden("TU00001");
        seite = get("/kontrahent/lesen.do?id=K2006");
        assertTrue(seite, seite.contains("Kontrahenten deaktivieren") && seite.contains("value=\"I\""));
        seite = post("/kontrahent/speichern.do", "nummer", "K2006", "mutter", "0", "name", "Kreditversicherung Süd",
            "strasse", "", "postfach", "", "ort", "München", "landId", "DE", "typId", "2",
            "rechtlicheSituationId", "1", "statusId", "I", "internesLimit", "0", "waehrungId", "EUR");
        assertEquals("I", wert("SELECT CSTATUS FROM EF_KONTRAHENT WHERE VKONTRAHENTID = 'K2006'"));
        assertTrue(seite, seite.contains("Kontrahenten aktivieren") && !seite.contains("Kontrahenten deaktivieren"));
    }
}
