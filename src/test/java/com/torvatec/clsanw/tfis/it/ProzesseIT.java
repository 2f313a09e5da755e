/*
 * Checks the process start page, a process call without a user, and the command-line Scheduler
 * against the running application. The SCHEDULER array is the list the Scheduler must call, in
 * order: the page test checks that each entry is linked, and the Scheduler test builds the exact
 * expected console output from it. Success is measured in the database: log rows in EF_SST_LOGGING
 * with an id above the highest one seen before the run, and mails reported after the mark
 * letzteMail gave before the run.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvatec.clsanw.tfis.Scheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * J68 the process page, the answer of a process to a call without user (no page) and the
 * command-line tfis.Scheduler: against the test application it calls every process of its list in
 * order, each answers (the imports log their run, the mail processes mail on our records, put on
 * their days by src/test/resources/prozesse/heute.sql); without an argument it prints its usage and
 * exits with 1.
 */
public class ProzesseIT extends ProzesseTestBase
{
    /**
     * Order matters, because the Scheduler test compares the whole captured output with lines
     * built from this array in sequence. The two Portfolio imports are not in it; their links are
     * checked on their own.
     */
    private static final String[] SCHEDULER = { "/prozess/haendlerimport.do", "/prozess/kontostandimport.do",
        "/prozess/zahlungenimport.do", "/prozess/kursabgleich.do", "/prozess/email/garantie/abgelaufen.do",
        "/prozess/email/garantie/letzterversand.do", "/prozess/email/akkreditiv/letzterversand.do",
        "/prozess/email/openaccount/review.do", "/prozess/email/openaccount/gueltigkeitbis.do",
        "/prozess/email/kreditlinie/abgelaufen.do", "/prozess/email/kreditlinie/einholungunterlagen.do",
        "/prozess/email/lieferung/nichteingereicht.do", "/prozess/email/lieferung/blockierungaufloesung.do",
        "/prozess/email/lieferung/teilungabgelaufen.do", "/prozess/email/einreichung/nichtbezahlt.do" };

    /**
     * Base address of the application under test, overridable with the system property tfis.url;
     * the Scheduler gets it and must echo it before each path.
     */
    private static final String URL = System.getProperty("tfis.url", "http://localhost:8080/tfis");

    @Test
    public void j68ProzessseiteStartetProzesseVonHand() throws Exception
    {
        anmelden("TU00001");
        // Switching to function 11 must render the process page with its title.
        String seite = post("/funktionswechsel.do", "funktion", "11");
        assertTrue(seite, seite.contains("<h1>" + text("prozess.titel") + "</h1>"));
        for (String pfad : SCHEDULER)
            assertTrue(pfad, seite.contains("href=\"/tfis" + pfad + "?userid=TU00001\""));
        assertTrue(seite, seite.contains("href=\"/tfis/prozess/zahlungenimportpf.do?userid=TU00001\""));
        assertTrue(seite, seite.contains("href=\"/tfis/prozess/kreditlinienimport.do?userid=TU00001\""));

        // Calling a process with a userid must return a page with that process title and the ran
        // text; afterwards the process page must still open.
        seite = get("/prozess/email/kreditlinie/einholungunterlagen.do?userid=TU00001");
        assertTrue(seite, seite.contains("<h1>" + text("prozess.email.kreditlinie.einholungunterlagen") + "</h1>"));
        assertTrue(seite, seite.contains(text("prozess.gelaufen")));
        assertTrue(get("/prozess/anzeigen.do").contains("<h1>" + text("prozess.titel") + "</h1>"));
    }

    @Test
    public void ohneBenutzerLaeuftDerProzessOhneSeite() throws Exception
    {
        // The highest log id before the call marks where this run starts. Only rows above it with
        // an end date count, so exactly one finished run is expected. On an empty table MAX gives
        // null, and > null matches no row.
        Object vorher = wert("SELECT MAX(NLOGGINGID) FROM EF_SST_LOGGING");
        // Without a user the process answers with an empty body and status 200, which the base
        // keeps in status after each get.
        assertEquals("", get("/prozess/kursabgleich.do"));
        assertEquals(200, status);
        assertEquals(1, ((Number) wert("SELECT COUNT(*) FROM EF_SST_LOGGING WHERE VTYP = 'sst.typ.zkdb.kursabgleich' "
            + "AND NLOGGINGID > ? AND DENDE IS NOT NULL", vorher)).intValue());
    }

    @Test
    public void schedulerRuftAlleProzesseAuf() throws Exception
    {
        // die Saetze der Mail-Prozesse auf ihre Tage ab heute; SAP ohne Daten: ein leerer Ordner
        skript("test_toras20_clsanwt", "heute.sql");
        // sap.properties points the SAP host at an empty directory and names both functions, so
        // the SAP imports find no tables yet must still each write one finished log row, as
        // checked below.
        Path leer = Files.createDirectories(Path.of("target/sap/leer"));
        Files.writeString(Path.of("target/sap/sap.properties"), "jco.client.ashost=" + leer
            + "\nfunctionname.kontostaende=Z_TFIS_KONTOSTAENDE\nfunctionname.zahlungen=Z_TFIS_ZAHLUNGEN\n");
        Object vorher = wert("SELECT MAX(NLOGGINGID) FROM EF_SST_LOGGING");
        long vorherMail = letzteMail();
        // The original streams are kept and put back in finally, so a failing Scheduler call
        // cannot leave System.out redirected for later tests.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        try
        {
            System.setOut(new PrintStream(ausgabe, true, StandardCharsets.UTF_8));
            // stderr goes into the same buffer, so any error text the Scheduler prints would break
            // the exact comparison below.
            System.setErr(System.out);
            new Scheduler().request(URL);
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
        }
        String text = ausgabe.toString(StandardCharsets.UTF_8);
        StringBuilder erwartet = new StringBuilder();
        for (String pfad : SCHEDULER)
            erwartet.append("Request - ").append(URL).append(pfad).append(System.lineSeparator()).append("OK")
                .append(System.lineSeparator());
        assertEquals(erwartet.toString(), text);
        // Each of the four imports must log exactly one finished run after the recorded id.
        for (String typ : new String[] { "sst.typ.hs.haendlerstamm", "sst.typ.sap.kontostand", "sst.typ.sap.zahlungen",
            "sst.typ.zkdb.kursabgleich" })
            assertEquals(typ, 1, ((Number) wert("SELECT COUNT(*) FROM EF_SST_LOGGING WHERE VTYP = ? AND NLOGGINGID > ? "
                + "AND DENDE IS NOT NULL", typ, vorher)).intValue());
        // Each mail action must have at least one mail reported after vorherMail, which relies on
        // heute.sql having moved the records onto today's days.
        for (String aktion : new String[] { "garantie.abgelaufen", "garantiezeile.letzterversand",
            "akkreditiv.letzterversand", "openaccount.review", "openaccount.gueltigkeitbis", "kreditlinie.abgelaufen",
            "kreditlinie.einholungunterlagen", "lieferung.nicht_eingereicht", "lieferung.blockierung_aufloesung",
            "lieferung.teilung_abgelaufen", "einreichung.nicht_bezahlt" })
            assertFalse(aktion, gemeldet(aktion, vorherMail).isEmpty());
    }

    @Test
    public void schedulerOhneAdresseNenntSeinenAufrufUndEndetMit1() throws Exception
    {
        // Starts the Scheduler with no arguments in a separate JVM from the same java.home, with
        // only the location Scheduler was loaded from on the class path. Merging stderr into
        // stdout lets one read collect the usage text.
        Process scheduler = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            new File(Scheduler.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
            Scheduler.class.getName()).redirectErrorStream(true).start();
        // readAllBytes returns only at end of stream, so waitFor runs after all output is read.
        String text = new String(scheduler.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, scheduler.waitFor());
        assertTrue(text, text.contains("Bitte geben sie die URI des Applikationservers an."));
    }
}
