/*
 * Drives the user administration pages over HTTP with the inherited helpers anmelden, get, post
 * and wert, logged in as TU00001. It checks both the returned HTML and the rows in EF_BENUTZER,
 * EF_BENUTZER_REGION, EF_ROLLE and EF_ROLLE_RECHT. An in-memory LDAP server from LdapDirectory is
 * started once before the first test and shut down after the last, so every test of the class
 * shares it.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import directory.LdapDirectory;

import java.math.BigDecimal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J15 user search, J16 user edit (new user with the data of the company directory), J17 roles and
 * rights. The directory stand-in runs in this JVM; seed rows (users TU2xxxx, role 2000):
 * seed-benutzer.sql, directory users: stubs/directory/benutzer.ldif.
 */
public class BenutzerIT extends JobTestBase
{
    private static InMemoryDirectoryServer verzeichnis;

    @BeforeClass
    public static void verzeichnisStarten() throws Exception
    {
        verzeichnis = LdapDirectory.start();
    }

    @AfterClass
    public static void verzeichnisStoppen()
    {
        verzeichnis.shutDown(true);
    }

    /**
     * Posts a search with the first name always empty; the other four fields come from the
     * arguments.
     */
    private String suchen(String qnummer, String nachname, String rollenId, String region) throws Exception
    {
        return post("/benutzer/suche/suchen.do", "qnummer", qnummer, "nachname", nachname, "vorname", "",
            "rollenId", rollenId, "region", region);
    }

    @Test
    public void j15SucheNachNameRolleUndRegion() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/benutzer/suche/anzeigen.do?direct=true").contains("Benutzer suchen"));
        // The last-name fragment "alb" finds TU21001 and TU21002 but not TU00001.
        String liste = suchen("", "alb", "0", "");
        assertTrue(liste, liste.contains("id=TU21001") && liste.contains("id=TU21002") && !liste.contains("id=TU00001"));
        // Number prefix TU2, role 2000 and region V5 AM together narrow the hits to TU21002.
        liste = suchen("TU2", "", "2000", "V5 AM");
        assertTrue(liste, liste.contains("id=TU21002") && !liste.contains("id=TU21001"));
        liste = suchen("XX", "", "0", "");
        assertTrue(liste, liste.contains("Zu den Suchkriterien wurden keine Einträge gefunden"));
    }

    @Test
    public void j16AnlegenMitVerzeichnisdatenUndBearbeiten() throws Exception
    {
        anmelden("TU00001");
        get("/benutzer/suche/anzeigen.do?direct=true");
        assertTrue(get("/benutzer/neu.do").contains("Neuer Benutzer"));
        // The number is sent in lower case but stored as TU20001, and each regionenKeys value
        // becomes one EF_BENUTZER_REGION row.
        String seite = post("/benutzer/hinzufuegen.do", "qnummer", "tu20001", "rollenId", "2",
            "regionenKeys", "V3 EU", "regionenKeys", "V5");
        assertTrue(seite, seite.contains("Der Benutzer wurde angelegt"));
        // Last name, e-mail and department are not in the form; they are filled from the directory
        // entry.
        assertEquals("Berger", wert("SELECT VNACHNAME FROM EF_BENUTZER WHERE VUSERID = 'TU20001'"));
        assertEquals("berta.berger@intranet.example", wert("SELECT VEMAIL FROM EF_BENUTZER WHERE VUSERID = 'TU20001'"));
        assertEquals("FF-21 Trade Finance", wert("SELECT VABTEILUNG FROM EF_BENUTZER WHERE VUSERID = 'TU20001'"));
        assertEquals(2L, ((Number) wert("SELECT COUNT(*) FROM EF_BENUTZER_REGION WHERE VUSERID = 'TU20001'")).longValue());

        suchen("TU20001", "", "0", "");
        seite = get("/benutzer/bearbeiten.do?id=TU20001");
        assertTrue(seite, seite.contains("Benutzer bearbeiten") && seite.contains("Berta"));
        // Saving replaces both role and regions, so afterwards the user has role 1 and exactly one
        // region.
        seite = post("/benutzer/speichern.do", "qnummer", "TU20001", "rollenId", "1", "regionenKeys", "V5 AS");
        assertTrue(seite, seite.contains("Der Benutzer wurde gespeichert"));
        // The role id comes back as a BigDecimal, so compareTo checks the value regardless of
        // scale.
        assertEquals(0, BigDecimal.ONE.compareTo((BigDecimal) wert("SELECT IROLLENID FROM EF_BENUTZER WHERE VUSERID = 'TU20001'")));
        // HAVING COUNT(*) = 1 makes the query return no row, and so null, if more than one region
        // were left.
        assertEquals("V5 AS", wert("SELECT MAX(VREGION) FROM EF_BENUTZER_REGION WHERE VUSERID = 'TU20001' HAVING COUNT(*) = 1"));
    }

    @Test
    public void j16AnlegenAbgelehnt() throws Exception
    {
        anmelden("TU00001");
        get("/benutzer/suche/anzeigen.do?direct=true");
        get("/benutzer/neu.do");
        // Three rejections follow: a number unknown to the directory, no region chosen, and a
        // number that already has a user.
        String seite = post("/benutzer/hinzufuegen.do", "qnummer", "TU29999", "rollenId", "2", "regionenKeys", "V3");
        assertTrue(seite, seite.contains("Die Q-Nummer muss im Verzeichnisdienst vorhanden sein"));
        seite = post("/benutzer/hinzufuegen.do", "qnummer", "TU20002", "rollenId", "2");
        assertTrue(seite, seite.contains("Bitte wählen Sie mindestens eine Region aus"));
        seite = post("/benutzer/hinzufuegen.do", "qnummer", "TU20003", "rollenId", "2", "regionenKeys", "V3");
        assertTrue(seite, seite.contains("Ein Benutzer mit dieser Q-Nummer ist bereits angelegt"));
        // Neither of the first two numbers was written to the table.
        assertEquals(0L, ((Number) wert("SELECT COUNT(*) FROM EF_BENUTZER WHERE VUSERID IN ('TU29999', 'TU20002')")).longValue());
    }

    @Test
    public void j17RolleMitRechtebaum() throws Exception
    {
        anmelden("TU00001");
        String seite = get("/benutzer/rolle/lesen.do?direct=true");
        // the rights with their texts from the message resources
        assertTrue(seite, seite.contains("Kontrahenten aktivieren") && seite.contains("Kontrahenten deaktivieren"));
        get("/benutzer/rolle/neu.do");
        seite = post("/benutzer/rolle/hinzufuegen.do", "rollenName", "Prüfrolle J17");
        assertTrue(seite, seite.contains("Prüfrolle J17"));
        Object rolle = wert("SELECT IROLLENID FROM EF_ROLLE WHERE VROLLENNAME = 'Prüfrolle J17'");
        String rechte = "SELECT LISTAGG(NRECHTID, ',') WITHIN GROUP (ORDER BY NRECHTID) FROM EF_ROLLE_RECHT WHERE IROLLENID = ?";

        // adding a right adds its parent, removing the parent removes its children
        get("/benutzer/rolle/erstellerechteintrag.do?id=2");
        get("/benutzer/rolle/erstellerechteintrag.do?id=3");
        // Adding rights 2 and 3 leaves 1, 2 and 3, so each right brings its parent along.
        assertEquals("1,2,3", wert(rechte, rolle));
        seite = get("/benutzer/rolle/entfernerechteintrag.do?id=1");
        // Removing right 1 removes all of its children too, and LISTAGG over no rows gives null.
        assertEquals(null, wert(rechte, rolle));
        // The page then offers right 2 only for adding.
        assertTrue(seite, seite.contains("erstellerechteintrag.do?id=2") && !seite.contains("entfernerechteintrag.do?id=2"));

        post("/benutzer/rolle/loeschen.do");
        // The delete takes no parameters and removes the role worked on above.
        assertEquals(null, wert("SELECT IROLLENID FROM EF_ROLLE WHERE VROLLENNAME = 'Prüfrolle J17'"));
    }

    @Test
    public void j17RolleMitBenutzernNichtLoeschbar() throws Exception
    {
        anmelden("TU00001");
        get("/benutzer/rolle/lesen.do?direct=true");
        post("/benutzer/rolle/lesen.do", "rollenId", "2000");
        String seite = post("/benutzer/rolle/loeschen.do");
        // Role 2000 still has users, so the delete is refused with a message and the row stays.
        assertTrue(seite, seite.contains("Die Rolle kann nicht gelöscht werden"));
        assertFalse(wert("SELECT VROLLENNAME FROM EF_ROLLE WHERE IROLLENID = 2000") == null);
    }
}
