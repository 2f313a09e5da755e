/*
 * Runs each import process through starten and then checks the target tables with SQL through wert
 * and the interface log text through protokoll. Inputs are prepared first: SQL scripts into the
 * source schemas, CSV files copied for SAP, or status resets on the Portfolio staging rows.
 * Imports that scan whole tables are wrapped in beiseite and zurueck, which hide the rows with ids
 * outside 8000 to 8999 by prefixing their status with X and restore them in finally. This keeps
 * the checks to this file's rows and leaves the other tests' data as it was. Several tests run an
 * import twice to show that a repeat updates rather than duplicates.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

/**
 * J69-J74, the imports, each with its input from src/test/resources/prozesse (also for tries by
 * hand): rows in the dealer database (QQFEA.*) and the central rate database (BIT.JBIZDK), the SAP
 * tables as CSV files for the JCo stand-in; the PORTFolio rows are in seed-prozesse.sql. Each checks the rows written
 * and the interface log, including the rows the import refuses.
 */
public class ProzesseImportIT extends ProzesseTestBase
{
    /** the SAP system of the JCo stand-in: sap.properties and the CSV tables into ./target/sap */
    private static void sap() throws Exception
    {
        // Creates target/sap if needed and overwrites each file from the classpath folder
        // /prozesse/sap, so every test starts from the same SAP tables. A missing resource gives a
        // null stream, and Files.copy then throws.
        Path ordner = Files.createDirectories(Path.of("target/sap"));
        for (String datei : new String[] { "sap.properties", "Z_TFIS_KONTOSTAENDE.KONTOSTAENDE.csv",
            "Z_TFIS_ZAHLUNGEN.ZAHLUNGEN.csv", "Z_TFIS_ZAHLUNGEN.RETURN.csv" })
            try (InputStream in = ProzesseImportIT.class.getResourceAsStream("/prozesse/sap/" + datei))
            {
                Files.copy(in, ordner.resolve(datei), StandardCopyOption.REPLACE_EXISTING);
            }
    }

    /**
     * Sets the rows of other areas (ids outside ours) with the given statuses aside (status with a
     * leading X) while an import runs, so that it handles only ours: the staging rows still to
     * import, the deliveries the payment imports check again.
     */
    private static void beiseite(String tabelle, String idSpalte, String statusSpalte, String status) throws Exception
    {
        // The X prefix takes a row out of the listed statuses, e.g. NEW becomes XNEW, so an import
        // that selects NEW or ERR skips it. Rows with ids 8000 to 8999 stay as they are. The
        // values are pasted into the SQL text, so status must be a quoted, comma-separated list
        // such as 'NEW', 'ERR'.
        ausfuehren("UPDATE " + tabelle + " SET " + statusSpalte + " = 'X' || " + statusSpalte + " WHERE " + idSpalte
            + " NOT BETWEEN 8000 AND 8999 AND " + statusSpalte + " IN (" + status + ")");
    }

    /** gives the rows set aside back their status */
    private static void zurueck(String tabelle, String idSpalte, String statusSpalte) throws Exception
    {
        // Cuts the first character of every status outside the id range that starts with X,
        // undoing beiseite. Statuses there must therefore not begin with X of their own.
        ausfuehren("UPDATE " + tabelle + " SET " + statusSpalte + " = SUBSTR(" + statusSpalte + ", 2) WHERE " + idSpalte
            + " NOT BETWEEN 8000 AND 8999 AND " + statusSpalte + " LIKE 'X%'");
    }

    /**
     * runs a payment import with the PORTFolio rows still to import and the deliveries it checks
     * again of other areas set aside
     */
    private void zahlungsImport(String pfad) throws Exception
    {
        // Both tables are set aside: the staging payments waiting as NEW or ERR, and the
        // deliveries in BU or FU that a payment import checks again. zurueck runs in finally, so a
        // failed start still restores the statuses.
        beiseite("EF_SST_PF_ZAHLUNG", "NSSTPFZAHLUNGID", "VSTATUS", "'NEW', 'ERR'");
        beiseite("EF_LIEFERUNG", "NLIEFERUNGID", "CSTATUSID", "'BU', 'FU'");
        try
        {
            starten(pfad);
        }
        finally
        {
            zurueck("EF_SST_PF_ZAHLUNG", "NSSTPFZAHLUNGID", "VSTATUS");
            zurueck("EF_LIEFERUNG", "NLIEFERUNGID", "CSTATUSID");
        }
    }

    @Test
    public void j69HaendlerstammImport() throws Exception
    {
        // haendlerstamm.sql fills the dealer schema. The checks then cover the new country, the
        // region parent, partner 08101 with its ST address, its product list, the second partner
        // type for 08102, and partner 08103, which is refused and logged as an SQLException naming
        // VPARTNERNAME.
        skript("dbha11_gwb", "haendlerstamm.sql");
        starten("/prozess/haendlerimport.do");
        assertEquals("Norwegen", wert("SELECT VLAND FROM EF_LAND WHERE CISOCODE = 'NO'"));
        assertEquals("V8", wert("SELECT PARENT FROM EF_REGION WHERE VREGION = 'V8-01'"));
        assertEquals("Fjord Bil AS|N|1|V8-01|post@fjordbil.example|Oslo|NO", wert(
            "SELECT P.VPARTNERNAME || '|' || P.CSTATUS || '|' || P.IPARTNERTYPID || '|' || P.VREGION || '|' || P.VEMAIL || '|' || A.VORT || '|' || A.CLAND "
                + "FROM EF_PARTNER P, EF_PARTNER_ADRESSE A WHERE A.VPARTNERNUMMER = P.VPARTNERNUMMER AND A.CTYP = 'ST' AND P.VPARTNERNUMMER = '08101'"));
        assertEquals("3,9,12", wert("SELECT LISTAGG(IPRODUKTID, ',') WITHIN GROUP (ORDER BY IPRODUKTID) FROM EF_PRODUKTPALETTE WHERE VPARTNERNUMMER = '08101'"));
        assertEquals("Nordsee Vertrieb GmbH Nord", wert("SELECT VPARTNERNAME FROM EF_PARTNER WHERE VPARTNERNUMMER = '08102' AND IPARTNERTYPID = 2"));
        assertNull(wert("SELECT VPARTNERNAME FROM EF_PARTNER WHERE VPARTNERNUMMER = '08103'"));
        String log = protokoll("sst.typ.hs.haendlerstamm");
        assertTrue(log, log.contains("INSERT Partner: VPNr 08101, Fjord Bil AS, NO, V8-01"));
        assertTrue(log, log.contains("SQLException: ") && log.contains("VPARTNERNAME"));

        // zweiter Lauf: nur die Aenderungen
        ausfuehrenIn("dbha11_gwb", "UPDATE QQFEA.AKTUELLER_PARTNER SET FIRMA_ZUSATZ = 'Oslo' WHERE VPNR = '08101'",
            "UPDATE QQFEA.AKTUELLE_PRODUKTPALETTE SET VERTRAGSENDE = DATE '2030-12-31' WHERE VPNR = '08102'");
        // After the name addition and contract end change, the second run must log the name update
        // as the old name plus FIRMA_ZUSATZ, e.g. Fjord Bil AS becomes Fjord Bil AS Oslo, and the
        // new contract end for 08102. It must not insert 08101 again.
        starten("/prozess/haendlerimport.do");
        assertEquals("Fjord Bil AS Oslo", wert("SELECT VPARTNERNAME FROM EF_PARTNER WHERE VPARTNERNUMMER = '08101'"));
        log = protokoll("sst.typ.hs.haendlerstamm");
        assertTrue(log, log.contains("UPDATE Partner - Name: VPNr 08101, Fjord Bil AS --> Fjord Bil AS Oslo"));
        assertTrue(log, log.contains("UPDATE Palette - Ende: VPNr 08102, Geländewagen,  --> 31.12.2030"));
        assertFalse(log, log.contains("INSERT Partner: VPNr 08101"));
        // The second run must leave the product list of 08101 unchanged.
        assertEquals("3,9,12", wert("SELECT LISTAGG(IPRODUKTID, ',') WITHIN GROUP (ORDER BY IPRODUKTID) FROM EF_PRODUKTPALETTE WHERE VPARTNERNUMMER = '08101'"));
    }

    @Test
    public void j70KontostaendeAusSap() throws Exception
    {
        sap();
        // 08002 is deleted so that the import must insert it, and 08001 is set to 1000 so that its
        // update is visible. SAP gives 15.000,50 for 08001 and 2.500,00 for 08002, and the group
        // sum 15000.50 + 2500.00 = 17500.50 replaces the 1000.
        ausfuehren("DELETE FROM EF_KONTOSTAND WHERE VPARTNERNUMMER = '08002'");
        ausfuehren("UPDATE EF_KONTOSTAND SET NBETRAG = 1000 WHERE VPARTNERNUMMER = '08001'");
        starten("/prozess/kontostandimport.do");
        // 08002 wird zusaetzlich dem Konto von 08001 zugerechnet (EF_KONTOSTAND_GRUPPEN)
        assertEquals(17500.5, ((Number) wert("SELECT NBETRAG FROM EF_KONTOSTAND WHERE VPARTNERNUMMER = '08001'")).doubleValue(), 0.001);
        assertEquals(2500, ((Number) wert("SELECT NBETRAG FROM EF_KONTOSTAND WHERE VPARTNERNUMMER = '08002'")).intValue());
        String log = protokoll("sst.typ.sap.kontostand");
        assertTrue(log, log.contains("Paramter: FIELD: BUKRS, SIGN: I, OPTION: EQ, LOW: 0800"));
        assertTrue(log, log.contains("bilde Summe: 08001 <-- 08002 (15.000,50 + 2.500,00)"));
        assertTrue(log, log.contains("UPDATE: 08001 | ") && log.contains("INSERT: 08002 | "));
        // An SAP row for a partner number missing from the database is logged and skipped.
        assertTrue(log, log.contains("VPNr unbekannt: 08999 | "));

        // im Schnittstellen-Protokoll (J49) zu sehen
        get("/sstlogging/suche/anzeigen.do?direct=true");
        // The log page is searched for today only, in the same dd.MM.yyyy form the date fields
        // take.
        String heute = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        String seite = post("/sstlogging/suche/suchen.do", "typ", "sst.typ.sap.kontostand", "datumVon", heute, "datumBis", heute);
        assertTrue(seite, seite.contains("VPNr unbekannt: 08999"));
        // the selection rows of the detail text end with line breaks
        assertTrue(seite, seite.contains("LOW: 0800, HIGH: <br>"));
    }

    @Test
    public void j71ZahlungenAusSapUndObligoNeu() throws Exception
    {
        sap();
        // Einreichung 8001 ohne Zahlung: die Lieferung 8002 ueberzieht das Open Account 8001 um 10.000
        ausfuehren("DELETE FROM EF_ZAHLUNG WHERE NEINREICHUNGID = 8001");
        ausfuehren("UPDATE EF_LIEFERUNG SET CSTATUSID = 'FU' WHERE NLIEFERUNGID = 8002");
        // Of the three rows SAP selects, one names an unknown Einreichung (8999) and one an
        // invalid number (R-8001), so only one SS payment of 20000 for 8001 may be inserted.
        zahlungsImport("/prozess/zahlungenimport.do");
        assertEquals(20000, ((Number) wert("SELECT NBETRAG FROM EF_ZAHLUNG WHERE UNIQUEKEY = '0800114000080010SS01' AND CTYPID = 'SS'")).intValue());
        assertEquals(1, ((Number) wert("SELECT COUNT(*) FROM EF_ZAHLUNG WHERE NEINREICHUNGID = 8001")).intValue());
        String log = protokoll("sst.typ.sap.zahlungen");
        assertTrue(log, log.contains("JCo Info-Return: 3 Zahlungen selektiert"));
        assertTrue(log, log.contains("INSERT: 8001 | ") && log.contains("1 NEUE ZAHLUNGEN"));
        assertTrue(log, log.contains("ERNr unbekannt: 8999"));
        assertTrue(log, log.contains("ERNr ungültig: R-8001 | "));
        // die Zahlung macht Obligo frei: die Lieferung wird freigegeben, die Zahlungsstelle benachrichtigt
        assertTrue(log, log.contains("Statusänderung der Lieferung: 8002 -->  Freigabe"));
        assertEquals("FR", wert("SELECT CSTATUSID FROM EF_LIEFERUNG WHERE NLIEFERUNGID = 8002"));
        // Asserts the mail with this title key and the link to delivery 8002, sent because the
        // release was computed again.
        mail("mailtitel.lieferung.obligo.neuberechnung", "/lieferungen/lesen.do?direct=true&id=8002");

        // a second run with the same SAP rows books nothing twice
        zahlungsImport("/prozess/zahlungenimport.do");
        assertEquals(1, ((Number) wert("SELECT COUNT(*) FROM EF_ZAHLUNG WHERE NEINREICHUNGID = 8001")).intValue());
    }

    @Test
    public void j72ZahlungenAusPortfolio() throws Exception
    {
        // The three staging rows go back to NEW with no remark and any booked payment is removed,
        // so each run of this test starts from the same state whatever an earlier run left.
        ausfuehren("UPDATE EF_SST_PF_ZAHLUNG SET VSTATUS = 'NEW', VANMERKUNG = NULL WHERE NSSTPFZAHLUNGID BETWEEN 8001 AND 8003");
        ausfuehren("DELETE FROM EF_ZAHLUNG WHERE NEINREICHUNGID = 8001");
        ausfuehren("UPDATE EF_LIEFERUNG SET CSTATUSID = 'FU' WHERE NLIEFERUNGID = 8002");
        zahlungsImport("/prozess/zahlungenimportpf.do");
        // von PF-8001 zaehlt nur der neueste Stand (8002)
        assertEquals("OBS", wert("SELECT VSTATUS FROM EF_SST_PF_ZAHLUNG WHERE NSSTPFZAHLUNGID = 8001"));
        assertEquals("OK", wert("SELECT VSTATUS FROM EF_SST_PF_ZAHLUNG WHERE NSSTPFZAHLUNGID = 8002"));
        assertEquals("ERR|ERNr unbekannt", wert("SELECT VSTATUS || '|' || VANMERKUNG FROM EF_SST_PF_ZAHLUNG WHERE NSSTPFZAHLUNGID = 8003"));
        assertEquals(15000, ((Number) wert("SELECT NBETRAG FROM EF_ZAHLUNG WHERE UNIQUEKEY = 'PF-8001' AND CTYPID = 'SP'")).intValue());
        String log = protokoll("sst.typ.pf.zahlungen");
        assertTrue(log, log.contains(": 1 überholte Datensätze als obsolet markiert."));
        assertTrue(log, log.contains(": 1 Zahlungen importiert."));
        assertTrue(log, log.contains("Statusänderung der Lieferung: 8002 -->  Freigabe"));
        assertEquals("FR", wert("SELECT CSTATUSID FROM EF_LIEFERUNG WHERE NLIEFERUNGID = 8002"));

        // a newer state of PF-8001 replaces the booked payment
        ausfuehren("INSERT INTO EF_SST_PF_ZAHLUNG (NSSTPFZAHLUNGID, CWAEHRUNG, DAENDERUNGDATUM, DANLAGEDATUM, DPFAENDERUNGDATUM, DVALUTADATUM,"
            + " NBETRAG, NEINREICHUNGID, VAENDERUNGUID, VBELEGNR, VPARTNERNAME, VPARTNERNR, VPFZAHLUNGID, VSTATUS) SELECT 8004, CWAEHRUNG,"
            + " SYSDATE, SYSDATE, SYSDATE, SYSDATE, 16000, NEINREICHUNGID, VAENDERUNGUID, 'B-8004', VPARTNERNAME, VPARTNERNR, VPFZAHLUNGID, 'NEW'"
            + " FROM EF_SST_PF_ZAHLUNG WHERE NSSTPFZAHLUNGID = 8002");
        // Row 8004 copies the payment id and Einreichung of 8002 with amount 16000 and status NEW.
        // The rerun must replace the booked 15000 by 16000 and still leave one payment for 8001.
        zahlungsImport("/prozess/zahlungenimportpf.do");
        assertEquals(1, ((Number) wert("SELECT COUNT(*) FROM EF_ZAHLUNG WHERE NEINREICHUNGID = 8001")).intValue());
        assertEquals(16000, ((Number) wert("SELECT NBETRAG FROM EF_ZAHLUNG WHERE NEINREICHUNGID = 8001")).intValue());
    }

    @Test
    public void j73KreditlinienbetraegeAusPortfolio() throws Exception
    {
        ausfuehren("UPDATE EF_SST_PF_KREDITLINIE SET VSTATUS = 'NEW', VANMERKUNG = NULL WHERE NSSTPFKREDITLINIEID BETWEEN 8001 AND 8003");
        ausfuehren("UPDATE EF_KREDITLINIE SET NBETRAG = 1000000 WHERE NKREDITLINIEID = 8001");
        beiseite("EF_SST_PF_KREDITLINIE", "NSSTPFKREDITLINIEID", "VSTATUS", "'NEW', 'ERR'");
        try
        {
            starten("/prozess/kreditlinienimport.do");
        }
        finally
        {
            zurueck("EF_SST_PF_KREDITLINIE", "NSSTPFKREDITLINIEID", "VSTATUS");
        }
        assertEquals(1250000, ((Number) wert("SELECT NBETRAG FROM EF_KREDITLINIE WHERE NKREDITLINIEID = 8001 AND VUSERID = 'TFW'")).intValue());
        assertEquals(500000, ((Number) wert("SELECT NBETRAG FROM EF_KREDITLINIE WHERE NKREDITLINIEID = 8002")).intValue());
        assertEquals("OK", wert("SELECT VSTATUS FROM EF_SST_PF_KREDITLINIE WHERE NSSTPFKREDITLINIEID = 8001"));
        assertEquals("ERR|Währung ungleich", wert("SELECT VSTATUS || '|' || VANMERKUNG FROM EF_SST_PF_KREDITLINIE WHERE NSSTPFKREDITLINIEID = 8002"));
        assertEquals("ERR|ReferenzNr. unbekannt", wert("SELECT VSTATUS || '|' || VANMERKUNG FROM EF_SST_PF_KREDITLINIE WHERE NSSTPFKREDITLINIEID = 8003"));
        String log = protokoll("sst.typ.pf.kreditlinien");
        assertTrue(log, log.contains("UPDATE: 8001 | KL-PROZ-10 | EUR 1.250.000,00"));
        assertTrue(log, log.contains(": 1 Kreditlinien importiert."));
    }

    @Test
    public void j74KursabgleichMitDerZentralkursDb() throws Exception
    {
        // der neueste USD-Kurs zaehlt; GBP ist kein relevanter Kurs
        skript("ZK-DB", "zentralkurs.sql");
        // The stored USD date is set to today. After the run it must be yesterday with rate 1.09,
        // and the log must count this as one changed entry out of one.
        ausfuehren("UPDATE EF_WAEHRUNG SET DKURSDATUM = TRUNC(SYSDATE) WHERE CWAEHRUNG = 'USD'");
        starten("/prozess/kursabgleich.do");
        assertEquals(tag(-1).getTime(), ((java.util.Date) wert("SELECT DKURSDATUM FROM EF_WAEHRUNG WHERE CWAEHRUNG = 'USD'")).getTime());
        assertEquals(1.09, ((Number) wert("SELECT NEUROKURS FROM EF_WAEHRUNG WHERE CWAEHRUNG = 'USD'")).doubleValue(), 1e-9);
        assertEquals(0.86, ((Number) wert("SELECT NEUROKURS FROM EF_WAEHRUNG WHERE CWAEHRUNG = 'GBP'")).doubleValue(), 1e-9);
        String log = protokoll("sst.typ.zkdb.kursabgleich");
        String gestern = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // The log writes the rate with a comma and six decimals, so 1.09 appears as 1,090000.
        assertTrue(log, log.contains("UPDATE - KURS: USD Datum[" + gestern + "], Kurs[1,090000]"));
        assertTrue(log, log.contains("Einträge gesamt:1, davon neue Einträge:0, davon geänderte Einträge:1"));
    }
}
