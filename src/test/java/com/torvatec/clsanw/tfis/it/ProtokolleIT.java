/*
 * Drives the search pages for account balances, the interface log, interface errors and the mail
 * log through a logged-in web session from JobTestBase, then checks the returned HTML for seeded
 * rows. Each test logs in with anmelden, opens the search page with direct=true, and then posts
 * its form fields to the matching suchen.do. Dates are built relative to the run day by tag, so
 * the seeded rows must lie at fixed offsets from today for the date checks to hold.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * J48 account balances, J49 interface log, J50 interface errors and J51 mail log on the rows of
 * seed-zahlungen.sql, with the rules they rest on: the user's regions, the date check, no hits.
 */
public class ProtokolleIT extends JobTestBase
{
    /**
     * Formats now shifted by tage whole days as dd.MM.yyyy, the form the date fields expect.
     * Because the literal is long, tage * 86400000L is computed in long, so tag(-10) is now minus
     * 864,000,000 ms, ten days back.
     */
    private static String tag(int tage)
    {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() + tage * 86400000L));
    }

    @Test
    public void j48KontostaendeSuchen() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/kontostand/suche/anzeigen.do?direct=true").contains("Kontostände suchen"));
        // Searching partner input 0500 with both date fields empty must list both seeded balances
        // in German number format and the partner name.
        String seite = post("/kontostand/suche/suchen.do", "partnerIdEingabe", "0500", "partnerIdAuswahl", "0",
                "datumVon", "", "datumBis", "");
        assertTrue(seite, seite.contains("<td>12.500,50</td>"));
        assertTrue(seite, seite.contains("<td>7.300,00</td>"));
        assertTrue(seite, seite.contains("<td>Zahl-Drei Auto S.p.A.</td>"));
        // a second address of the partner gives no second row
        ausfuehren("INSERT INTO EF_PARTNER_ADRESSE (NADRESSEID, VPARTNERNUMMER, CTYP, VORT, CLAND) VALUES (5091, '05001', 'RE', 'Wien', 'AT')");
        // The finally deletes the extra address even if the post throws, so the row cannot reach
        // other tests that read partner addresses.
        try
        {
            // This search also sets datumVon to ten days back, which is why the Zahl-Drei row is
            // expected to be gone below while 12.500,50 stays.
            seite = post("/kontostand/suche/suchen.do", "partnerIdEingabe", "0500", "partnerIdAuswahl", "0",
                    "datumVon", tag(-10), "datumBis", "");
        }
        finally
        {
            ausfuehren("DELETE FROM EF_PARTNER_ADRESSE WHERE NADRESSEID = 5091");
        }
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact number
        // of hits: one hit gives 2 - 1 = 1, a doubled row would give 3 - 1 = 2.
        assertEquals(seite, 1, seite.split("<td>12.500,50</td>", -1).length - 1);
        assertFalse(seite, seite.contains("<td>Zahl-Drei Auto S.p.A.</td>"));
    }

    @Test
    public void kontostaendeNurAusDenRegionenDesBenutzers() throws Exception
    {
        // The same search as TU00002 must show 05001 but not 05002, so the result depends on which
        // regions this user has.
        anmelden("TU00002");
        get("/kontostand/suche/anzeigen.do?direct=true");
        String seite = post("/kontostand/suche/suchen.do", "partnerIdEingabe", "0500", "partnerIdAuswahl", "0",
                "datumVon", "", "datumBis", "");
        assertTrue(seite, seite.contains("<td>05001</td>"));
        assertFalse(seite, seite.contains("<td>05002</td>"));
    }

    @Test
    public void falschesDatumGibtFehlertext() throws Exception
    {
        anmelden("TU00001");
        get("/kontostand/suche/anzeigen.do?direct=true");
        // A malformed datumBis, with the partner field empty, must bring the format error text to
        // the page.
        String seite = post("/kontostand/suche/suchen.do", "partnerIdEingabe", "", "partnerIdAuswahl", "0",
                "datumVon", "", "datumBis", "31.xx.2026");
        assertTrue(seite, seite.contains("Eine Eingabe hat ein ungültiges Format."));
    }

    @Test
    public void j49SchnittstellenProtokollMitDetails() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/sstlogging/suche/anzeigen.do?direct=true").contains("Schnittstellen-Protokoll suchen"));
        // Filtering by the SAP balance type over the last five days must show that entry with its
        // detail text and leave out the Portfolio payment entries.
        String seite = post("/sstlogging/suche/suchen.do", "typ", "sst.typ.sap.kontostand", "datumVon", tag(-5),
                "datumBis", tag(0));
        assertTrue(seite, seite.contains("<td>SAP: Import Kontostände</td>"));
        assertTrue(seite, seite.contains("KONTOSTAND: 05001: 12500,50"));
        assertFalse(seite, seite.contains("<td>Portfolio: Import Zahlungen</td>"));
        // With typ 0 and only datumVon set to today, the Portfolio error entry appears while the
        // older balance entry falls outside the range.
        seite = post("/sstlogging/suche/suchen.do", "typ", "0", "datumVon", tag(0), "datumBis", "");
        assertTrue(seite, seite.contains("FEHLER: PF-5002: Einreichung 5999 unbekannt"));
        assertFalse(seite, seite.contains("KONTOSTAND: 05001: 12500,50"));
    }

    @Test
    public void j50SchnittstellenFehler() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/sstlogging/fehler/anzeigen.do?direct=true").contains("Schnittstellen-Fehler suchen"));
        // The payments error type must show the unknown Einreichung message without B-5002; the
        // credit-line type then shows only its own error, so the type filter separates the two.
        String seite = post("/sstlogging/fehler/suchen.do", "typ", "sst.typ.pf.zahlungen", "datumVon", tag(-5),
                "datumBis", tag(0));
        assertTrue(seite, seite.contains("Einreichung 5999 unbekannt"));
        assertFalse(seite, seite.contains("B-5002"));
        seite = post("/sstlogging/fehler/suchen.do", "typ", "sst.typ.pf.kreditlinien", "datumVon", "", "datumBis", "");
        assertTrue(seite, seite.contains("Kreditlinie KL-5001 unbekannt"));
        assertFalse(seite, seite.contains("Einreichung 5999 unbekannt"));
    }

    @Test
    public void j51MailProtokoll() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/maillogging/suche/anzeigen.do?direct=true").contains("Mail-Protokoll suchen"));
        // the seeded entries lie before today, the mails of the other job tests today
        String seite = post("/maillogging/suche/suchen.do", "datumVon", tag(-5), "datumBis", tag(-1));
        assertTrue(seite, seite.contains("Lieferung ZE-5003 blockiert"));
        assertTrue(seite, seite.contains("Could not connect to SMTP host"));
        // A one-day range on yesterday must show the nichtbezahlt mail but not the
        // blocked-delivery mail, which must therefore lie earlier in the five days.
        seite = post("/maillogging/suche/suchen.do", "datumVon", tag(-1), "datumBis", tag(-1));
        assertTrue(seite, seite.contains("Einreichung 5002 nicht bezahlt"));
        assertFalse(seite, seite.contains("Lieferung ZE-5003 blockiert"));
        // A start five days ahead matches nothing, and the page must show the no-hits text.
        seite = post("/maillogging/suche/suchen.do", "datumVon", tag(5), "datumBis", "");
        assertTrue(seite, seite.contains("Zu den Suchkriterien wurden keine Einträge gefunden."));
    }
}
