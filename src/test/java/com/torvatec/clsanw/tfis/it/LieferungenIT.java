/*
 * Drives the delivery screens over HTTP as signed-in users and checks both the returned pages and
 * the EF_LIEFERUNG rows behind them. Entry tests run the step chain in erfassen and then post the
 * delivery page through absenden. Workflow tests reopen seeded deliveries with seedAktion, so
 * their stored values go back unchanged. Column checks go through spalte, and mails sent by the
 * workflow are polled from the test mail server with mail. The mail server is started once before
 * any test, and each test signs in before its first request.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import jakarta.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J38 delivery search, J39 step-by-step entry with obligo check and editing, J40 release workflow
 * with its mails, J41 split. Seed (seed-lieferungen.sql): partner 04001 with a guarantee line of
 * 1.000.000 EUR (4001), partner 04002 with 50.000 EUR (4002) already overdrawn by deliveries 4011/4012.
 */
public class LieferungenIT extends JobTestBase
{
    /**
     * Runs once for the class, so the mail server is up before any release, rejection or split
     * action sends mail that mail() later reads.
     */
    @BeforeClass
    public static void smtp() throws Exception
    {
        mailServerStarten();
    }

    /**
     * Gives today shifted by the given number of days in the dd.MM.yyyy form the forms expect. For
     * example, 20 gives a date twenty days ahead, and -1 gives yesterday, which the ETD check
     * rejects.
     */
    private static String datum(int tage)
    {
        return LocalDate.now().plusDays(tage).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** Entry steps neu .. leseWaehrung for product group 11; gives the page of the last step. */
    private String erfassen(String partner, String typ, String zahlungszielZeile, String referenz) throws Exception
    {
        // Each step posts the choice made on the page before it, so the calls run in this order
        // inside one session. ETD is always 20 days ahead and ETA 40 days ahead, which keeps both
        // dates in the future.
        anmelden("TU00001");
        get("/lieferungen/neu.do?direct=true");
        post("/lieferungen/leseproduktgruppen.do", "partnerId", partner, "haendlernummer", "");
        post("/lieferungen/lesesicherungstypen.do", "produktgruppenId", "11", "anzahl", "2");
        post("/lieferungen/lesezahlungsziele.do", "sicherungstypId", typ, "anzahl", "2",
                "etd", datum(20), "eta", datum(40));
        // Without a reference, the result of this step is returned as is; for collection (IK) this
        // page is already the delivery page.
        String seite = post("/lieferungen/lesereferenzsicherungen.do", "zahlungszielZeileId", zahlungszielZeile,
                "anzahl", "2", "etd", datum(20), "eta", datum(40));
        // The currency step is posted only when a reference line is given, as for guarantees.
        if (referenz != null)
            seite = post("/lieferungen/lesewaehrung.do", "referenzId", referenz, "anzahl", "2",
                    "etd", datum(20), "eta", datum(40));
        return seite;
    }

    /** Posts the delivery page to one of its actions. */
    private String absenden(String aktion, String referenzVertrieb, String wert, String... weitere) throws Exception
    {
        // The fixed fields repeat the count of 2 and the +20/+40 day dates used during entry, so
        // only the reference, the value and any extra pairs differ between calls.
        String[] felder = {"referenzVertrieb", referenzVertrieb, "anzahl", "2", "wert", wert,
                "etd", datum(20), "eta", datum(40), "bemerkung", ""};
        // The extra name/value pairs, such as begruendung or mailsend, are appended after the
        // fixed fields so that the whole array stays in name, value order.
        String[] alle = new String[felder.length + weitere.length];
        System.arraycopy(felder, 0, alle, 0, felder.length);
        System.arraycopy(weitere, 0, alle, felder.length, weitere.length);
        return post("/lieferungen/" + aktion + ".do", alle);
    }

    /** Opens a seeded delivery and posts its page unchanged (with its own dates) to an action. */
    private String seedAktion(long id, String aktion, String... weitere) throws Exception
    {
        // Reads the seeded delivery first and reuses its count, value and dates. The action then
        // sees no change to mandatory fields; only the remark is blanked.
        String seite = get("/lieferungen/lesen.do?id=" + id);
        assertTrue(seite, seite.contains("LF-" + id));
        String[] felder = {"referenzVertrieb", "LF-" + id, "anzahl", feld(seite, "anzahl"), "wert", feld(seite, "wert"),
                "etd", feld(seite, "etd"), "eta", feld(seite, "eta"), "bemerkung", ""};
        String[] alle = new String[felder.length + weitere.length];
        System.arraycopy(felder, 0, alle, 0, felder.length);
        System.arraycopy(weitere, 0, alle, felder.length, weitere.length);
        return post("/lieferungen/" + aktion + ".do", alle);
    }

    /** The value of a text field on a page. */
    private static String feld(String seite, String name)
    {
        // Finds the field by its name attribute and takes the first value attribute after it. The
        // +7 skips the seven characters of value=" so the result runs up to the next double quote.
        // If the name is absent, the index is -1 and the search starts at the top of the page.
        int i = seite.indexOf("name=\"" + name + "\"");
        int start = seite.indexOf("value=\"", i) + 7;
        return seite.substring(start, seite.indexOf('"', start));
    }

    /**
     * Reads one column of the delivery with this number. The column name is pasted into the SQL,
     * so only fixed column names from these tests are passed.
     */
    private static Object spalte(String spalte, long id) throws Exception
    {
        return wert("SELECT " + spalte + " FROM EF_LIEFERUNG WHERE NLIEFERUNGID = ?", id);
    }

    /**
     * Same lookup by the sales reference, which is how deliveries entered by the tests (IT-39,
     * IT-40, ...) are found, because their numbers are assigned on save.
     */
    private static Object spalte(String spalte, String referenzVertrieb) throws Exception
    {
        return wert("SELECT " + spalte + " FROM EF_LIEFERUNG WHERE VREFERENZVERTRIEB = ?", referenzVertrieb);
    }

    /** The text of the first mail received with this subject part whose text holds the given part. */
    private static String mail(String betreff, String textteil) throws Exception
    {
        // Mail delivery may lag behind the HTTP response, so the inbox is scanned up to 20 times
        // with 250 ms pauses, about five seconds in total. A mail counts only when the subject
        // part and the text part both match; after the last try the result is null.
        for (int versuch = 0; versuch < 20; versuch++)
        {
            for (MimeMessage m : mails())
            {
                String text = mailText(m);
                if (m.getSubject().contains(betreff) && text.contains(textteil))
                    return text;
            }
            Thread.sleep(250);
        }
        return null;
    }

    @Test
    public void sucheZeigtListeUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/lieferungen/suche/anzeigen.do?direct=true").contains("Lieferungen suchen"));
        // The array alternates name and value: index 1 is the delivery number, index 5 the
        // selected partner and index 7 the sales reference. The edits below change only these
        // slots.
        String[] kriterien = {"id", "", "partnerIdEingabe", "", "partnerIdAuswahl", "04002", "referenzVertrieb", "",
                "produktgruppeId", "-1", "etdVon", "", "etdBis", "", "etaVon", "", "etaBis", "", "statusId", "0"};
        String liste = post("/lieferungen/suche/suchen.do", kriterien);
        assertTrue(liste, liste.contains("LF-4011") && liste.contains("LF-4012"));
        // Sorting works on the list kept from the previous search, so it needs no criteria; by
        // amount, 4012 is expected ahead of 4011.
        String sortiert = get("/lieferungen/suche/sortieren.do?sortier_parameter=betrag");
        assertTrue(sortiert.indexOf("LF-4012") < sortiert.indexOf("LF-4011"));

        kriterien[1] = "abc";
        assertTrue(post("/lieferungen/suche/suchen.do", kriterien).contains("Die Liefernummer muss eine ganze Zahl sein."));
        kriterien[1] = "";
        // Clearing the partner choice to 0 and searching for reference LF-4007 yields a single
        // hit, and a single hit opens the delivery page directly instead of a list.
        kriterien[5] = "0";
        kriterien[7] = "LF-4007";
        String treffer = post("/lieferungen/suche/suchen.do", kriterien);
        assertTrue(treffer, treffer.contains("<h1>Lieferung</h1>") && treffer.contains("value=\"LF-4007\""));
    }

    @Test
    public void erfassungMitGarantieInnerhalbDesObligosWirdFreigegeben() throws Exception
    {
        String seite = erfassen("04001", "GA", "4001", "4001");
        assertTrue(seite, seite.contains("Lieferbank AG"));
        // An empty value is refused before the obligo check runs.
        assertTrue(absenden("pruefung", "IT-39", "").contains("Bitte geben Sie einen gültigen Wert ein"));
        assertTrue(absenden("pruefung", "IT-39", "30000").contains("Obligoprüfung erfolgreich"));
        // A successful check alone leaves no status for IT-39.
        assertNull(spalte("CSTATUSID", "IT-39"));

        seite = absenden("freigabev", "IT-39", "30000");
        assertTrue(seite, seite.contains("Die Lieferung wurde freigegeben (Freigabe V)."));
        assertEquals("FR", spalte("CSTATUSID", "IT-39"));
        assertEquals(0, new BigDecimal("30300").compareTo(
                ((BigDecimal) spalte("NBETRAG", "IT-39")).add((BigDecimal) spalte("NZINSBETRAG", "IT-39"))));
        assertEquals(0, BigDecimal.valueOf(4001).compareTo((BigDecimal) spalte("NGARANTIEZEILEID", "IT-39")));
    }

    @Test
    public void inkassoBrauchtKeineReferenzUndWirdBlockiert() throws Exception
    {
        String seite = erfassen("04001", "IK", "4001", null);
        // unreferenziert: straight on to the delivery page (leseWaehrung)
        assertTrue(seite, seite.contains("<h1>Lieferung</h1>") && seite.contains("Inkasso"));
        seite = absenden("blockierung", "IT-39-IK", "12000");
        assertTrue(seite, seite.contains("Die Lieferung wurde blockiert."));
        assertEquals("BL", spalte("CSTATUSID", "IT-39-IK"));
        // Collection needs no reference, so no guarantee line is stored.
        assertNull(spalte("NGARANTIEZEILEID", "IT-39-IK"));
    }

    @Test
    public void speichernOhneMussfeldaenderungBehaeltDenStatus() throws Exception
    {
        anmelden("TU00001");
        String seite = get("/lieferungen/lesen.do?id=4007");
        // Only the remark changes, and the mandatory fields are posted back from the page. The
        // release status FR is therefore expected to stay.
        seite = post("/lieferungen/speichern.do", "referenzVertrieb", "LF-4007", "anzahl", feld(seite, "anzahl"),
                "wert", feld(seite, "wert"), "etd", feld(seite, "etd"), "eta", feld(seite, "eta"),
                "bemerkung", "neue Bemerkung");
        assertTrue(seite, seite.contains("Die Lieferung wurde gespeichert."));
        assertEquals("neue Bemerkung", spalte("VBEMERKUNG", 4007));
        assertEquals("FR", spalte("CSTATUSID", 4007));
    }

    @Test
    public void freigabeVUeberDemObligoMeldetUeberziehungPerMail() throws Exception
    {
        erfassen("04002", "GA", "4002", "4002");
        // Partner 04002 is already over its guarantee line, so even 5000 leaves the delivery with
        // status FU and sends an overdraft mail naming the partner.
        String seite = absenden("freigabev", "IT-40", "5000");
        assertTrue(seite, seite.contains("Obligoprüfung: Die Sicherung ist um EUR"));
        assertEquals("FU", spalte("CSTATUSID", "IT-40"));
        String mail = mail("Obligo-Überziehung", "IT-40");
        assertTrue(mail, mail != null && mail.contains("Importeur Knapp AG"));
    }

    @Test
    public void freigabeFVerlangtBegruendungUndMeldetPerMail() throws Exception
    {
        anmelden("TU00001");
        // An empty justification is refused and the status stays FU. The second call gives a
        // reason and sets mailsend, which sends the mail searched for by delivery number.
        assertTrue(seedAktion(4011, "freigabef", "begruendung", "").contains("Bitte geben Sie eine Begründung ein."));
        assertEquals("FU", spalte("CSTATUSID", 4011));
        String seite = seedAktion(4011, "freigabef", "begruendung", "Zahlung avisiert", "mailsend", "on");
        assertTrue(seite, seite.contains("Die Lieferung wurde freigegeben (Freigabe F)."));
        assertEquals("FG", spalte("CSTATUSID", 4011));
        assertEquals("Zahlung avisiert", spalte("VBEGRUENDUNG", 4011));
        String mail = mail("Freigabe F", "Nr.: 4011");
        assertTrue(mail, mail != null && mail.contains("Zahlung avisiert"));
    }

    @Test
    public void ablehnungFMeldetPerMail() throws Exception
    {
        anmelden("TU00001");
        String seite = seedAktion(4012, "ablehnungf", "begruendung", "Risiko zu hoch");
        assertTrue(seite, seite.contains("Die Freigabe der Lieferung wurde abgelehnt (Ablehnung F)."));
        assertEquals("FA", spalte("CSTATUSID", 4012));
        assertTrue(mail("abgelehnt", "Nr.: 4012") != null);
    }

    @Test
    public void blockierteLieferungFreigebenUndEineAndereStornieren() throws Exception
    {
        anmelden("TU00001");
        // Delivery 4003 goes to FR through release V, and 4006 is cancelled to ST.
        assertTrue(seedAktion(4003, "freigabev").contains("Die Lieferung wurde freigegeben (Freigabe V)."));
        assertEquals("FR", spalte("CSTATUSID", 4003));
        assertTrue(seedAktion(4006, "storno").contains("Die Lieferung wurde storniert."));
        assertEquals("ST", spalte("CSTATUSID", 4006));
    }

    @Test
    public void teilungLegtTeillieferungAnUndMeldetPerMail() throws Exception
    {
        anmelden("TU00001");
        String seite = seedAktion(4005, "teilung");
        assertTrue(seite, seite.contains("Lieferung teilen") && seite.contains("id=4005"));
        // Slot 5 is the split value. 150000 is refused as not smaller than the delivery. With
        // 40000, 4005 keeps 60000 and 6 units, so the seed held 100000 and 10 units before the
        // split of 4 units. The new part IT-41 starts blocked and points back to 4005.
        String[] teil = {"referenzVertrieb", "IT-41", "anzahl", "4", "wert", "150000", "etd", "", "eta", "",
                "bemerkung", ""};
        assertTrue(post("/lieferungen/teilungspeichern.do", teil).contains("muss kleiner sein"));
        teil[5] = "40000";
        seite = post("/lieferungen/teilungspeichern.do", teil);
        assertTrue(seite, seite.contains("<h1>Lieferung</h1>") && seite.contains("Blockierung (BL)"));
        assertEquals(0, BigDecimal.valueOf(4005).compareTo((BigDecimal) spalte("NREFERENZLIEFERUNG", "IT-41")));
        assertEquals(0, BigDecimal.valueOf(60000).compareTo((BigDecimal) spalte("NBETRAG", 4005)));
        assertEquals(0, BigDecimal.valueOf(6).compareTo((BigDecimal) spalte("NANZAHL", 4005)));
        assertTrue(mail("geteilt", "LF-4005") != null);
    }

    @Test
    public void sachbearbeiterBrauchtEtdInDerZukunftUndSiehtKeineFFreigabe() throws Exception
    {
        // This user gets an error for an ETD of yesterday at the payment-term step. On the
        // delivery page the user can save, but no F release is offered.
        anmelden("TU00002");
        get("/lieferungen/neu.do?direct=true");
        post("/lieferungen/leseproduktgruppen.do", "partnerId", "04001", "haendlernummer", "");
        post("/lieferungen/lesesicherungstypen.do", "produktgruppenId", "11", "anzahl", "1");
        String seite = post("/lieferungen/lesezahlungsziele.do", "sicherungstypId", "GA", "anzahl", "1",
                "etd", datum(-1), "eta", datum(10));
        assertTrue(seite, seite.contains("Das Abgangsdatum (ETD) muss in der Zukunft liegen."));
        seite = get("/lieferungen/lesen.do?id=4002");
        assertTrue(seite.contains("speichern.do"));
        assertFalse(seite.contains("freigabef.do"));
    }
}
