/*
 * Tests the report functions in two ways: through the web forms, and directly through the report
 * DAOs on seeded data. A @Before step signs in before each test. Most job tests open the report's
 * selection page and then post its form, and they accept the answer if it looks like a PDF of some
 * size. The OA utilisation export is read as a workbook and checked cell by cell. One test posts
 * invalid input and looks for the error text on the page that comes back. The DAO tests fill a
 * criteria map, call readReportVo on a connection of their own, marshal the result to XML and read
 * single values by XPath. Every date is computed relative to the current clock, so the seeded
 * offsets line up with the expected rows.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.dao.ReportAuslastSicherheitenDAO;
import com.torvatec.clsanw.tfis.dao.ReportExposureProBankDAO;
import com.torvatec.clsanw.tfis.dao.ReportKontrahentenLimiteDAO;
import com.torvatec.clsanw.tfis.dao.ReportSicherheitenAblaufDAO;
import com.torvatec.clsanw.tfis.dao.ReportUebersichtOpenAccountExportDAO;
import com.torvatec.clsanw.tfis.dao.ReportUeberziehungLieferungenDAO;
import com.torvatec.clsanw.tfis.dao.ReportZahlungsmoralDAO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtOpenAccountExportVO;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/**
 * Reports J52-J67 on the rows of seed-reports.sql (partners 07001 Europe/EUR and 07002 North
 * America/USD, banks K7001-K7004): each selection page, its PDF (or XLS), the checks of the forms and
 * the figures the SQL templates deliver.
 */
public class ReportsIT extends JobTestBase
{
    /**
     * Milliseconds in a day (86,400,000). The L keeps products such as -365 * TAG, about -31.5
     * billion, in long arithmetic, beyond the int range.
     */
    private static final long TAG = 24L * 60 * 60 * 1000;

    @Before
    public void anmelden() throws Exception
    {
        // Each test starts signed in, because the forms and their lists need a session of this
        // user.
        anmelden("TU00001");
    }

    /** Opens the selection page (it loads the lists erstellen picks from), then posts the form. */
    private byte[] report(String name, String methode, String... felder) throws Exception
    {
        // The selection page has to be loaded first, since it loads the lists that the post is
        // then checked against.
        String seite = get("/reports/" + name + "/anzeigen.do");
        // status is the HTTP code of the last request, as set by the base class.
        assertEquals(200, status);
        assertTrue(seite, seite.contains("action=\"/tfis/reports/" + name + "/erstellen.do"));
        // The answer is read as bytes, because it is either a binary PDF or XLS or an HTML page
        // with errors.
        return postBytes("/reports/" + name + "/" + methode + ".do", felder);
    }

    private static void assertPdf(byte[] inhalt)
    {
        // ISO-8859-1 maps each byte to one character, so binary content decodes without errors.
        // Math.min covers answers shorter than 200 bytes.
        String anfang = new String(inhalt, 0, Math.min(inhalt.length, 200), StandardCharsets.ISO_8859_1);
        // An HTML page is rejected by the header check, and a header-only file by the 10000-byte
        // floor. The failure message shows the first bytes of the answer.
        assertTrue(anfang, anfang.startsWith("%PDF-") && inhalt.length > 10000);
    }

    private static String datum(long tage)
    {
        // Shifts the current time by whole days of milliseconds and formats the result as the
        // forms expect. For example, datum(-30) is the date 30 days back.
        return new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(System.currentTimeMillis() + tage * TAG));
    }

    // --- one test per job ---------------------------------------------------------------------

    @Test
    public void j52Stammdatenblatt() throws Exception
    {
        // The direct page must list partner 07001 with its name and country. The PDF is then
        // posted without loading the selection page.
        assertTrue(get("/reports/stammdatenblatt/anzeigen.do?direct=true").contains("Nordlicht Automobile GmbH | 07001 | Deutschland"));
        assertPdf(postBytes("/reports/stammdatenblatt/erstellen.do", "partnerId", "07001"));
    }

    @Test
    public void j53OffeneLieferungen() throws Exception
    {
        // A value of 0 stands for no choice; with a region and a partner both 0, the form asks for
        // one of them, as the check test shows.
        assertPdf(report("offenelieferungen", "erstellen", "regionId", "EU-01", "partnerId", "0"));
    }

    @Test
    public void j54UeberziehungenLieferungen() throws Exception
    {
        assertPdf(report("ueberziehunglieferungen", "erstellen", "regionId", "EU", "partnerId", "0", "nichtgenehmigte", "true",
                         "zeitraumVon", datum(-30), "zeitraumBis", "", "abProzent", "", "abEuro", "1.000"));
    }

    @Test
    public void j55UeberfaelligeZahlungen() throws Exception
    {
        assertPdf(report("ueberfaelligezahlungen", "erstellen", "regionId", "0", "partnerId", "07002"));
    }

    @Test
    public void j56ExposureBanken() throws Exception
    {
        assertPdf(report("exposurebank", "erstellen", "bankId", "K7001"));
    }

    @Test
    public void j57ExposureProBank() throws Exception
    {
        assertPdf(report("exposureprobank", "erstellen", "bankId", "K7001", "ohneExposure", "true"));
    }

    @Test
    public void j58UebersichtGarantien() throws Exception
    {
        assertPdf(report("uebersichtgarantien", "erstellen", "regionId", "0", "partnerId", "0", "bankId", "K7001",
                         "aktuelle", "true", "urkunden", "true", "stichtag", datum(0)));
    }

    @Test
    public void j59UebersichtAkkreditive() throws Exception
    {
        assertPdf(report("uebersichtakkreditive", "erstellen", "regionId", "0", "partnerId", "07002", "bankId", "0", "stichtag", ""));
    }

    @Test
    public void j60UebersichtOpenAccountsUndAuslastung() throws Exception
    {
        assertPdf(report("uebersichtopenaccounts", "erstellen", "regionId", "0", "partnerId", "07001", "stichtag", ""));
        // Today is given as the key date. The answer is an .xls file, read below with HSSF.
        byte[] xls = postBytes("/reports/uebersichtopenaccounts/auslastung.do", "regionId", "0", "partnerId", "07001", "stichtag", datum(0));
        HSSFSheet blatt = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheet("Auslastung OA");
        // header row 4, the partner's section row 5, then its guarantee/LC/OA row and the balance row
        assertEquals("Importeur", blatt.getRow(4).getCell(1).getRichStringCellValue().getString());
        // Row and cell indexes are zero-based, so index 5 is the sixth row of the sheet.
        assertEquals("07001 | Nordlicht Automobile GmbH", blatt.getRow(5).getCell(1).getRichStringCellValue().getString());
        // 1,000,000 in column D is the partner's guarantees, the same figure the last DAO test
        // reads.
        assertEquals(1000000, blatt.getRow(6).getCell(3).getNumericCellValue(), 0.5);
        assertEquals(7201, blatt.getRow(6).getCell(4).getNumericCellValue(), 0.5);
        // The balance is 900,000.50, as read in the last DAO test.
        assertEquals(900000.5, blatt.getRow(7).getCell(2).getNumericCellValue(), 0.001);
        // Zero-based row 7 is row 8 in the sheet, and cell indexes 2, 3 and 5 are columns C, D and
        // F. So the cell takes the balance less the sum of D and F on the same row.
        assertEquals("C8-SUM(D8,F8)", blatt.getRow(7).getCell(7).getCellFormula());
    }

    @Test
    public void j61UebersichtKreditlinien() throws Exception
    {
        // The resubmission range runs from today to 60 days ahead.
        assertPdf(report("uebersichtkreditlinien", "erstellen", "regionId", "0", "partnerId", "0", "stichtag", "",
                         "wiedervorlageVon", datum(0), "wiedervorlageBis", datum(60)));
    }

    @Test
    public void j62Zinsberechnung() throws Exception
    {
        // Covers the submissions of the last 365 days in region EU-01, at a rate of 5,5 with 3
        // grace days.
        assertPdf(report("zinsberechnung", "erstellen", "regionId", "EU-01", "partnerId", "0", "produktgruppeId", "0",
                         "einreichungen", "zinsberechnungen_ohne_akkreditive", "zeitraumVon", datum(-365), "zeitraumBis", datum(0),
                         "zinssatz", "5,5", "kulanztage", "3"));
    }

    @Test
    public void j63AuslastungSicherheiten() throws Exception
    {
        assertPdf(report("auslastsicherheiten", "erstellen", "regionId", "AM", "partnerId", "0", "sicherungsTypId", "0",
                         "ueberwachungForderungId", "TU", "aktuelle", "true", "stichtag", datum(0)));
    }

    @Test
    public void j64Kontrahentenlimite() throws Exception
    {
        assertPdf(report("kontrahentenlimite", "erstellen", "kontrahentenTypId", "1", "alleMitLimit", "true"));
    }

    @Test
    public void j65ZahlungsmoralNachLand() throws Exception
    {
        // the country list comes from its own selection page
        assertPdf(report("zahlungsmoral", "erstellen", "regionId", "0", "partnerId", "0", "landId", "US", "sicherungId", "0",
                         "faelligVon", datum(-365), "faelligBis", ""));
    }

    @Test
    public void j66AblaufSicherheiten() throws Exception
    {
        assertPdf(report("sicherheitenablauf", "erstellen", "regionId", "0", "partnerId", "0", "landId", "0", "sicherungId", "0",
                         "ablaufTypId", "R", "ablaufDatumVon", datum(0), "ablaufDatumBis", datum(60)));
    }

    @Test
    public void j67Marktbetreuung() throws Exception
    {
        assertPdf(report("marktbetreuung", "erstellen", "betreuerId", "tu00001"));
    }

    // --- checks of the forms and actions --------------------------------------------------------

    @Test
    public void fehlerhafteAuswahlZeigtIhrenFehlertext() throws Exception
    {
        // Posts the form with several bad fields at once: an empty from-date, month 13, a negative
        // rate and no grace days. The answer is the selection page again, which the heading shows,
        // not a PDF. The assertions check its partner-or-region message.
        String seite = new String(report("zinsberechnung", "erstellen", "regionId", "0", "partnerId", "0", "produktgruppeId", "0",
                                         "einreichungen", "zinsberechnungen_ohne_akkreditive", "zeitraumVon", "", "zeitraumBis", "31.13.2026",
                                         "zinssatz", "-1", "kulanztage", ""), StandardCharsets.UTF_8);
        assertTrue(seite, seite.contains("Bitte wählen Sie einen Partner oder eine Region aus."));
        assertTrue(seite, seite.contains("<h1>Zinsberechnung</h1>"));
        // A key date that is not a date at all is rejected by the form with its own text.
        seite = new String(report("uebersichtgarantien", "erstellen", "regionId", "0", "partnerId", "0", "bankId", "0", "stichtag", "xx"),
                           StandardCharsets.UTF_8);
        assertTrue(seite, seite.contains("Der Stichtag ist kein gültiges Datum"));
        // a date the form lets through fails in the action: the error text comes back on its page
        seite = new String(report("auslastsicherheiten", "erstellen", "regionId", "0", "partnerId", "0", "sicherungsTypId", "0",
                                  "ueberwachungForderungId", "0", "stichtag", "31.02.2026"), StandardCharsets.UTF_8);
        // The general format error comes back on the report's own page, with its heading, and not
        // on a separate error page.
        assertTrue(seite, seite.contains("Eine Eingabe hat ein ungültiges Format.") && seite.contains("<h1>Auslastung Sicherheiten</h1>"));
        // a partner not offered to the user gives no report
        seite = new String(report("stammdatenblatt", "erstellen", "partnerId", "99999"), StandardCharsets.UTF_8);
        // The answer is the general error page instead of a PDF.
        assertTrue(seite, seite.contains("<h1>Fehler</h1>"));
    }

    // --- the figures of the SQL templates (read through the report DAOs) ------------------------

    private static String x(Object vo, String pfad) throws Exception
    {
        // Marshals the VO to XML and evaluates the path as a string. A missing node gives "",
        // which is why an empty expected value means a row is absent. A count() expression gives
        // its number as text, such as "2".
        return XPathFactory.newInstance().newXPath().evaluate(pfad, Marshaller.marshall(vo));
    }

    private static PartnerVO partner(String nummer)
    {
        // Only the partner number is set, which is all these criteria need here.
        PartnerVO partner = new PartnerVO();
        partner.setPartnernummer(nummer);
        return partner;
    }

    @Test
    public void zahlungsmoralVerzugUndSaldoJeEinreichung() throws Exception
    {
        Map kriterien = new HashMap();
        kriterien.put(ReportZahlungsmoralDAO.KRITERIUM_PARTNER, partner("07001"));
        Object vo;
        try (Connection conn = db())
        {
            // The VO is read within the try and examined after the connection has closed.
            vo = ReportZahlungsmoralDAO.readReportVo(conn, kriterien);
        }
        // 7001: 200.000 due 40 days ago, 50.000 paid 10 days late; 7003: not paid, not due
        assertEquals("10", x(vo, "//einreichung[einreichungId='7001']/verzug"));
        // The balance is 200,000 less the 50,000 paid, which is 150,000.
        assertEquals("150000.00", x(vo, "//einreichung[einreichungId='7001']/saldo"));
        // Submission 7003 is neither paid nor due, so it has no delay value at all.
        assertEquals("", x(vo, "//einreichung[einreichungId='7003']/verzug"));
        // Partner 07001 has exactly two submissions in the result.
        assertEquals("2", x(vo, "count(//einreichung)"));
    }

    @Test
    public void ueberziehungIstDerTeilUeberDemBetragDerSicherheit() throws Exception
    {
        RegionVO europa = new RegionVO();
        europa.setKey("EU");
        Map kriterien = new HashMap();
        kriterien.put(ReportUeberziehungLieferungenDAO.KRITERIUM_REGION, europa);
        kriterien.put(ReportUeberziehungLieferungenDAO.KRITERIUM_NICHTGENEHMIGTE, Boolean.TRUE);
        Object vo;
        try (Connection conn = db())
        {
            vo = ReportUeberziehungLieferungenDAO.readReportVo(conn, kriterien);
        }
        // guarantee line 600.000: 150.000 before, then 550.000 + 2.500 interest
        assertEquals("102500.00", x(vo, "//reportLieferungVO[lieferungId='7002']/ueberziehung"));
        // Delivery 7002 shows 102,500: 150,000 + 550,000 + 2,500 = 702,500, less the 600,000 line.
        // Delivery 7003 must not appear at all, so its id reads as empty.
        assertEquals("", x(vo, "//reportLieferungVO[lieferungId='7003']/lieferungId"));
    }

    @Test
    public void auslastungJeSicherheitProduktgruppeUndPartner() throws Exception
    {
        Map kriterien = new HashMap();
        kriterien.put(ReportAuslastSicherheitenDAO.KRITERIUM_PARTNERNUMMER, partner("07001"));
        kriterien.put(ReportAuslastSicherheitenDAO.KRITERIUM_AKTUELLE, Boolean.TRUE);
        // The same Timestamp goes into the criteria and into the expected text, so the marshalled
        // value must equal its toString.
        Timestamp stichtag = new Timestamp(System.currentTimeMillis());
        kriterien.put(ReportAuslastSicherheitenDAO.KRITERIUM_STICHTAG, stichtag);
        Object vo;
        try (Connection conn = db())
        {
            vo = ReportAuslastSicherheitenDAO.readReportVo(conn, kriterien);
        }
        // a date is written as one value, not broken into its getters
        assertEquals(stichtag.toString(), x(vo, "/reportAuslastSicherheitenVO/kriStichtag"));
        // Limits the following paths to partner 07001 under security type GA.
        String garantie = "//sicherungsTyp[sicherungsTypId='GA']//partner[partnerId='07001']";
        // line 7211: open deliveries 150.000 + 552.500 and the submission's open 150.000 on 600.000
        assertEquals("852500.00", x(vo, garantie + "//produktGruppe[produktName='Limousinen']/gesamtAuslastung"));
        // 600,000 less the utilisation of 852,500 (150,000 + 552,500 + 150,000) is -252,500.
        assertEquals("-252500.00", x(vo, garantie + "//produktGruppe[produktName='Limousinen']/gesamtUeberziehung"));
        // This availability is read at partner level, not at product-group level.
        assertEquals("147500.00", x(vo, garantie + "/gesamtVerfuegbar"));
        assertEquals("200000.00", x(vo, "//sicherung[sicherungTypId='OA' and sicherungId='7301']/auslastungEuro"));
    }

    @Test
    public void kontrahentenlimitAusgelastetDurchGarantienKreditlinienAkkreditive() throws Exception
    {
        Map kriterien = new HashMap();
        kriterien.put(ReportKontrahentenLimiteDAO.KRITERIUM_AMLIMIT, Boolean.TRUE);
        Object vo;
        try (Connection conn = db())
        {
            vo = ReportKontrahentenLimiteDAO.readReportVo(conn, kriterien);
        }
        // 1,900,000 used and 3,100,000 available add up to 5,000,000 for bank K7001.
        assertEquals("1900000.00", x(vo, "//kontrahent[id='K7001']/auslastung"));
        assertEquals("3100000.00", x(vo, "//kontrahent[id='K7001']/verfuegbar"));
    }

    @Test
    public void exposureProBankFilialeUnterIhremKonzern() throws Exception
    {
        Object vo;
        try (Connection conn = db())
        {
            // An empty criteria map reads all banks.
            vo = ReportExposureProBankDAO.readReportVo(conn, new HashMap());
        }
        String konzern = "//kontrahenten/kontrahent[kontrahentId='K7001']";
        assertEquals("Konzern", x(vo, konzern + "/kofiba"));
        // The branch K7002 is nested under the filialen of its group, not listed at top level.
        assertEquals("Filiale", x(vo, konzern + "/filialen/kontrahent[kontrahentId='K7002']/kofiba"));
        // letter of credit 7102 (USD 300.000) counts in full on the branch's limit
        assertEquals("300000.00", x(vo, konzern + "//sicherung[sicherungId='7102']/betragLimitAnrechnung"));
        // K7004, which has neither group nor branches, is listed at top level as Bank.
        assertEquals("Bank", x(vo, "//kontrahenten/kontrahent[kontrahentId='K7004']/kofiba"));

        // "Banken ohne Exposure weglassen": K7004 (no exposure) goes, the group with exposure stays
        Map kriterien = new HashMap();
        kriterien.put(ReportExposureProBankDAO.KRITERIUM_OHNEEXPOSURE, Boolean.TRUE);
        try (Connection conn = db())
        {
            vo = ReportExposureProBankDAO.readReportVo(conn, kriterien);
        }
        assertEquals("Konzern", x(vo, konzern + "/kofiba"));
        // With the option set, K7004 drops out and reads as empty, while the group with exposure
        // stays.
        assertEquals("", x(vo, "//kontrahenten/kontrahent[kontrahentId='K7004']/kofiba"));
    }

    @Test
    public void ablaufNachReviewImZeitraum() throws Exception
    {
        Map kriterien = new HashMap();
        kriterien.put(ReportSicherheitenAblaufDAO.KRITERIUM_ABLAUFTYP, new ReportSicherheitenAblaufVO.AblaufTyp("R", "Review"));
        kriterien.put(ReportSicherheitenAblaufDAO.KRITERIUM_ABLAUFVON, new Timestamp(System.currentTimeMillis()));
        // The window runs from now to 50 days ahead: the entries at 30, 40 and 45 days fall inside
        // it, and the one at 60 days does not.
        kriterien.put(ReportSicherheitenAblaufDAO.KRITERIUM_ABLAUFBIS, new Timestamp(System.currentTimeMillis() + 50 * TAG));
        Object vo;
        try (Connection conn = db())
        {
            vo = ReportSicherheitenAblaufDAO.readReportVo(conn, kriterien);
        }
        // reviews / resubmissions in 30 (7401), 40 (7302), 45 (7402) and 60 days (7301)
        String seed = "//partner[id='07001' or id='07002']//sicherung";
        assertEquals("3", x(vo, "count(" + seed + ")"));
        // The entry 60 days out, 7301, is the one left out.
        assertEquals("", x(vo, seed + "[id='7301']/id"));
    }

    @Test
    public void auslastungOpenAccountZumStichtag() throws Exception
    {
        Map kriterien = new HashMap();
        kriterien.put(ReportUebersichtOpenAccountExportDAO.KRITERIUM_PARTNERNUMMER, partner("07001"));
        kriterien.put(ReportUebersichtOpenAccountExportDAO.KRITERIUM_STICHTAG, new Timestamp(System.currentTimeMillis()));
        ReportUebersichtOpenAccountExportVO vo;
        try (Connection conn = db())
        {
            // Unlike the other DAO tests, this one takes the typed VO and reads its getters
            // directly.
            vo = ReportUebersichtOpenAccountExportDAO.readReportVo(conn, kriterien);
        }
        assertEquals(1, vo.getPartners().size());
        ReportUebersichtOpenAccountExportVO.Partner partner = (ReportUebersichtOpenAccountExportVO.Partner) vo.getPartners().get(0);
        assertEquals("Nordlicht Automobile GmbH", partner.getName());
        assertEquals(1000000, partner.getGarantien(), 0.01);
        // With guarantees of 1,000,000, the utilisation is 900,000.50 - 1,000,000 = -99,999.50.
        assertEquals(750000, partner.getOpenAccounts(), 0.01);
        // balance 900.000,50 less the guarantees
        assertEquals(-99999.5, partner.getAuslastungOas(), 0.01);
    }
}
