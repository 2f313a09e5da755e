/*
 * Tests the mail processes against seeded records, one process per test. Each test moves the date
 * columns of a few records to a set distance from today with datum, usually one record that should
 * be caught and one just outside the rule. It then notes the highest mail-log id, starts the
 * process through the process page, and compares the record ids linked in the newer log rows with
 * the expected set. Most tests also look for the received mail by its subject key and record link,
 * and some check its wording. The tests share the database rows and the mail server started in the
 * base class, so each test writes every date its assertions depend on. The last test blanks the
 * mail host property and puts it back in a finally block.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Set;

import org.junit.Test;

/**
 * J75-J85, the mail processes, on the records of seed-prozesse.sql. Each test first puts the dates
 * of its records at their distance from today (a record on the rule's day and one beside it), then
 * starts the process from the process page and checks which records the mail log names, a received
 * mail and (J83) the status change. Then a send that fails (no mail host): logged with its error,
 * warning on the page.
 */
public class ProzesseMailIT extends ProzesseTestBase
{
    /**
     * Formats today plus the given days as dd.MM.yyyy, so an expected date can be matched inside a
     * mail text with contains. For example, heute(-10) is the date ten days back.
     */
    private static String heute(int tage)
    {
        return LocalDate.now().plusDays(tage).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    @Test
    public void j75AblaufendeGarantien() throws Exception
    {
        // The three guarantees sit around the boundary. The ones 30 days ahead and one day past
        // must be reported, and the one 31 days ahead must not, so the rule covers end dates up to
        // 30 days out and ones already passed.
        datum("EF_GARANTIE", "DLAUFZEITBIS", "NGARANTIEID", 8001, 30);
        datum("EF_GARANTIE", "DLAUFZEITBIS", "NGARANTIEID", 8002, -1);
        datum("EF_GARANTIE", "DLAUFZEITBIS", "NGARANTIEID", 8003, 31);
        // The highest log id before the run. gemeldet and the count queries only read rows above
        // it, so mails from earlier tests or runs are not counted.
        long vorher = letzteMail();
        starten("/prozess/email/garantie/abgelaufen.do");
        // gemeldet returns a TreeSet, and Set equality compares contents only, so the order of the
        // log rows does not matter.
        assertEquals(Set.of(8001L, 8002L), gemeldet("garantie.abgelaufen", vorher));
        String text = mail("mailtitel.garantien.abgelaufen", "/sicherungen/garantien/lesen.do?direct=true&id=8002");
        // The trailing space after -1 keeps this from also matching a longer number such as -10,
        // so the text must show the one day already passed for 8002.
        assertTrue(text, text.contains("Ende der Laufzeit: -1 ") && text.contains("08002 Procès Sud Automobiles SA (Frankreich)"));
    }

    @Test
    public void j76GarantiezeileMitLetztemVersandHeute() throws Exception
    {
        // letzter Versand = Laufzeitende - Zahlungsziel: Limousinen 60 Tage, Gelaendewagen 20 Tage
        datum("EF_GARANTIE", "DLAUFZEITBIS", "NGARANTIEID", 8004, 60);
        long vorher = letzteMail();
        starten("/prozess/email/garantie/letzterversand.do");
        assertEquals(Set.of(8004L), gemeldet("garantiezeile.letzterversand", vorher));
        // gemeldet collapses duplicates and skips rows without a link in the 8000-8999 range, so
        // this count is what shows that exactly one mail was logged for the action.
        assertEquals(1, ((Number) wert("SELECT COUNT(*) FROM EF_MAIL_LOGGING WHERE VAKTION = 'garantiezeile.letzterversand' AND NID > ?", vorher)).intValue());
        String text = mail("mailtitel.garantien.letzterversand", "/sicherungen/garantien/lesen.do?direct=true&id=8004");
        // The text must show the product group and the 60-day term that the rule used, which is
        // why an end date 60 days ahead lands on today.
        assertTrue(text, text.contains("Produktgruppe: Limousinen") && text.contains("Zahlungsziel: 60 Tage"));
    }

    @Test
    public void j77AkkreditiveMitOffenemObligo() throws Exception
    {
        // 8002 ist durch die Lieferung 8020 ausgeschoepft
        datum("EF_AKKREDITIV", "DLETZTERVERSAND", "NAKKREDITIVID", 8001, 20);
        // Both letters of credit get the same date 20 days ahead, so only the open obligation can
        // separate them: only 8001 may be reported.
        datum("EF_AKKREDITIV", "DLETZTERVERSAND", "NAKKREDITIVID", 8002, 20);
        long vorher = letzteMail();
        starten("/prozess/email/akkreditiv/letzterversand.do");
        assertEquals(Set.of(8001L), gemeldet("akkreditiv.letzterversand", vorher));
        String text = mail("mailtitel.akkreditiv.letzterversand", "/sicherungen/akkreditiv/lesen.do?direct=true&id=8001");
        // The mail states the days left and the date itself, which is today plus 20.
        assertTrue(text, text.contains("in 20 Tagen erreicht (letzter Versand: " + heute(20) + ")"));
    }

    @Test
    public void j78OpenAccountReviewHeute() throws Exception
    {
        // A review due today is reported, while one due tomorrow is not.
        datum("EF_OPENACCOUNT", "DREVIEW", "NOPENACCOUNTID", 8001, 0);
        datum("EF_OPENACCOUNT", "DREVIEW", "NOPENACCOUNTID", 8003, 1);
        long vorher = letzteMail();
        starten("/prozess/email/openaccount/review.do");
        assertEquals(Set.of(8001L), gemeldet("openaccount.review", vorher));
        mail("mailtitel.openaccount.review", "/sicherungen/openaccount/lesen.do?direct=true&id=8001");
    }

    @Test
    public void j79OpenAccountOhneReviewGueltigBisHeute() throws Exception
    {
        // 8003 ist ebenfalls heute zu Ende, hat aber ein Review-Datum
        ausfuehren("UPDATE EF_OPENACCOUNT SET DREVIEW = NULL WHERE NOPENACCOUNTID = 8002");
        // 8002's review date was cleared just before this, and both 8002 and 8003 end today.
        // Because 8003 is given a review 30 days out, only the record without a review may be
        // reported.
        datum("EF_OPENACCOUNT", "DGUELTIGKEITBIS", "NOPENACCOUNTID", 8002, 0);
        datum("EF_OPENACCOUNT", "DGUELTIGKEITBIS", "NOPENACCOUNTID", 8003, 0);
        datum("EF_OPENACCOUNT", "DREVIEW", "NOPENACCOUNTID", 8003, 30);
        long vorher = letzteMail();
        starten("/prozess/email/openaccount/gueltigkeitbis.do");
        assertEquals(Set.of(8002L), gemeldet("openaccount.gueltigkeitbis", vorher));
        mail("mailtitel.openaccount.gueltigkeitbis", "/sicherungen/openaccount/lesen.do?direct=true&id=8002");
    }

    @Test
    public void j80AblaufendeKreditlinien() throws Exception
    {
        // The line ending in exactly 10 days and the one that ended yesterday are expected, but
        // not the one ending in 9 days. So the rule is not a plain window of the next 10 days.
        datum("EF_KREDITLINIE", "DLAUFZEITBIS", "NKREDITLINIEID", 8001, 10);
        datum("EF_KREDITLINIE", "DLAUFZEITBIS", "NKREDITLINIEID", 8002, -1);
        datum("EF_KREDITLINIE", "DLAUFZEITBIS", "NKREDITLINIEID", 8003, 9);
        long vorher = letzteMail();
        starten("/prozess/email/kreditlinie/abgelaufen.do");
        assertEquals(Set.of(8001L, 8002L), gemeldet("kreditlinie.abgelaufen", vorher));
        mail("mailtitel.kreditlinie.abgelaufen", "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id=8001");
    }

    @Test
    public void j81KreditlinieWiedervorlageHeute() throws Exception
    {
        // A resubmission due today is reported, while one from yesterday is not.
        datum("EF_KREDITLINIE", "DWIEDERVORLAGE", "NKREDITLINIEID", 8003, 0);
        datum("EF_KREDITLINIE", "DWIEDERVORLAGE", "NKREDITLINIEID", 8001, -1);
        long vorher = letzteMail();
        starten("/prozess/email/kreditlinie/einholungunterlagen.do");
        assertEquals(Set.of(8003L), gemeldet("kreditlinie.einholungunterlagen", vorher));
        mail("mailtitel.kreditlinie.einholungunterlagen", "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id=8003");
    }

    @Test
    public void j82LieferungSeit30TagenNichtEingereicht() throws Exception
    {
        // Deliveries created 30 days ago are reported, but those created 29 days ago are not.
        datum("EF_LIEFERUNG", "DERSTELLUNGSDATUM", "NLIEFERUNGID", 8010, -30);
        datum("EF_LIEFERUNG", "DERSTELLUNGSDATUM", "NLIEFERUNGID", 8011, -29);
        long vorher = letzteMail();
        starten("/prozess/email/lieferung/nichteingereicht.do");
        assertEquals(Set.of(8010L), gemeldet("lieferung.nicht_eingereicht", vorher));
        mail("mailtitel.lieferung.nicht_eingereicht", "/lieferungen/lesen.do?direct=true&id=8010");
    }

    @Test
    public void j83BlockierteLieferungMailUndNach10TagenAbgelaufen() throws Exception
    {
        // Both deliveries are set to blocked first, so only their creation dates decide how the
        // process treats them.
        ausfuehren("UPDATE EF_LIEFERUNG SET CSTATUSID = 'BL' WHERE NLIEFERUNGID IN (8012, 8013)");
        datum("EF_LIEFERUNG", "DERSTELLUNGSDATUM", "NLIEFERUNGID", 8012, -5);
        datum("EF_LIEFERUNG", "DERSTELLUNGSDATUM", "NLIEFERUNGID", 8013, -10);
        long vorher = letzteMail();
        starten("/prozess/email/lieferung/blockierungaufloesung.do");
        assertEquals(Set.of(8012L), gemeldet("lieferung.blockierung_aufloesung", vorher));
        String text = mail("mailtitel.lieferung.blockierung_aufloesung", "/lieferungen/lesen.do?direct=true&id=8012");
        // The deadline is the creation date plus 10 days: created 5 days ago gives today plus 5.
        assertTrue(text, text.contains("bis zum " + heute(5) + " aufgelöst"));
        // The delivery that got the mail keeps status BL. The one created 10 days ago gets no mail
        // and is switched to AG instead.
        assertEquals("BL", wert("SELECT CSTATUSID FROM EF_LIEFERUNG WHERE NLIEFERUNGID = 8012"));
        assertEquals("AG", wert("SELECT CSTATUSID FROM EF_LIEFERUNG WHERE NLIEFERUNGID = 8013"));
    }

    @Test
    public void j84GeteilteLieferungSeit30TagenBlockiert() throws Exception
    {
        ausfuehren("UPDATE EF_LIEFERUNG SET CSTATUSID = 'BL' WHERE NLIEFERUNGID = 8015");
        datum("EF_LIEFERUNG", "DERSTELLUNGSDATUM", "NLIEFERUNGID", 8015, -30);
        long vorher = letzteMail();
        starten("/prozess/email/lieferung/teilungabgelaufen.do");
        assertEquals(Set.of(8015L), gemeldet("lieferung.teilung_abgelaufen", vorher));
        mail("mailtitel.lieferung.teilung_abgelaufen", "/lieferungen/lesen.do?direct=true&id=8015");
    }

    @Test
    public void j85EinreichungenSeit5Und10TagenFaellig() throws Exception
    {
        // Only the submissions due exactly 5 and 10 days ago are reported, and the one due 7 days
        // ago is not. The rule therefore picks these two days, not a range.
        datum("EF_EINREICHUNG", "DFAELLIGKEIT", "NEINREICHUNGID", 8002, -5);
        datum("EF_EINREICHUNG", "DFAELLIGKEIT", "NEINREICHUNGID", 8003, -10);
        datum("EF_EINREICHUNG", "DFAELLIGKEIT", "NEINREICHUNGID", 8004, -7);
        long vorher = letzteMail();
        starten("/prozess/email/einreichung/nichtbezahlt.do");
        assertEquals(Set.of(8002L, 8003L), gemeldet("einreichung.nicht_bezahlt", vorher));
        String text = mail("mailtitel.einreichung.nicht_bezahlt", "/einreichungen/lesen.do?direct=true&id=8003");
        assertTrue(text, text.contains("Fälligkeit: " + heute(-10)));
    }

    @Test
    public void ohneMailHostWirdDieMailMitFehlerProtokolliert() throws Exception
    {
        // Puts a review on today so the run has exactly one mail to attempt.
        datum("EF_OPENACCOUNT", "DREVIEW", "NOPENACCOUNTID", 8001, 0);
        // Keeps the current host so that the finally block can write it back, even if it is null.
        Object host = wert("SELECT VVALUE FROM EF_PROPERTY WHERE VPROPERTYID = 'mail.host'");
        ausfuehren("UPDATE EF_PROPERTY SET VVALUE = NULL WHERE VPROPERTYID = 'mail.host'");
        try
        {
            long vorher = letzteMail();
            String seite = starten("/prozess/email/openaccount/review.do");
            // A failed send still ends in the process page, with the warning text added.
            assertTrue(seite, seite.contains(text("warn.mail.error")));
            // The failed mail is still logged with its record link, so it is counted like a sent
            // one.
            assertEquals(Set.of(8001L), gemeldet("openaccount.review", vorher));
            Object fehler = wert("SELECT VERROR FROM EF_MAIL_LOGGING WHERE VAKTION = 'openaccount.review' AND NID > ?", vorher);
            assertTrue(String.valueOf(fehler), String.valueOf(fehler).contains("Es wurde kein Mail-Host übergeben."));
        }
        finally
        {
            // Runs even when an assertion fails, so later tests that send mail find the host
            // again.
            ausfuehren("UPDATE EF_PROPERTY SET VVALUE = ? WHERE VPROPERTYID = 'mail.host'", host);
        }
    }
}
