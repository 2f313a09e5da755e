/*
 * Drives the credit-line search and edit pages for one fixed bank id and checks page messages,
 * rows in EF_KREDITLINIE and the save mail. Save, release and delete requests carry no id and act
 * on the credit line the session last created or opened. After a creation the test reopens the
 * line it works on, and the four-eyes release is given by a second user in a new session after the
 * first user is refused.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J36 BMW Bank credit-line search, J37 credit-line edit with four-eyes release. */
public class SicherungenKreditlinieIT extends SicherungenTestBase
{
    /**
     * Each call posts the same fields: 300.000 EUR for partner 03001, valid from today for 360
     * days, with follow-up on day 200. Repeated calls therefore create separate lines with equal
     * data.
     */
    private String anlegen() throws Exception
    {
        get("/sicherungen/bmwbankkreditlinie/neu.do");
        return post("/sicherungen/bmwbankkreditlinie/hinzufuegen.do", "partnerId", "03001", "bankId", "BMW_Bank",
            "kreditlinieTyp", "1", "referenznummer", "KL-IT", "betrag", "300.000,00", "waehrung", "EUR",
            "gueltigAb", datum(0), "gueltigBis", datum(360), "wiedervorlage", datum(200), "bemerkung", "");
    }

    /**
     * Only the editable fields are posted; partner, bank and type stay as stored on the current
     * record.
     */
    private String speichern(String betrag) throws Exception
    {
        return post("/sicherungen/bmwbankkreditlinie/speichern.do", "referenznummer", "KL-IT", "betrag", betrag,
            "waehrung", "EUR", "gueltigAb", datum(0), "gueltigBis", datum(360), "wiedervorlage", datum(200),
            "bemerkung", "");
    }

    @Test
    public void sucheListetTrefferUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/sicherungen/bmwbankkreditlinie/suche/anzeigen.do?direct=true").contains("Sud Moteurs SA"));
        // The search term KL- is part of the references of both seed lines.
        String liste = post("/sicherungen/bmwbankkreditlinie/suche/suchen.do", "referenznummer", "KL-");
        assertTrue(liste, liste.contains("KL-NORD-1") && liste.contains("KL-SUD-1"));
        // USD 750.000 at 1,09 USD per EUR: EUR 688.073,39
        String einzeln = post("/sicherungen/bmwbankkreditlinie/suche/suchen.do", "referenznummer", "KL-SUD", "betragVon",
            "688.000", "betragBis", "688.200");
        // The EUR range brackets only the converted USD line, so the page shows record 3002 alone.
        assertEquals(3002, id(einzeln));
        assertTrue(einzeln, einzeln.contains("Rahmenkredit"));
        // A word in place of a date fails the validation of the follow-up date.
        zeigt(post("/sicherungen/bmwbankkreditlinie/suche/suchen.do", "wiedervorlageVon", "morgen"),
            "error.bmwbankkreditlinie.invalid_wiedervorlagevon");
    }

    @Test
    public void anlegenAendernUndVierAugenFreigabe() throws Exception
    {
        anmelden("TU00001");
        String seite = anlegen();
        zeigt(seite, "info.bmwbankkreditlimit.erstellt");
        long id = id(seite);
        // The second creation becomes the current record, so the first is reopened by id.
        assertNotEquals(id, id(anlegen()));
        get("/sicherungen/bmwbankkreditlinie/lesen.do?id=" + id);
        // The amount exceeds the bank limit; the refused save keeps the same record open for the
        // next save.
        zeigt(speichern("9.000.000.000,00"), "error.bmwbankkreditlimit.banklimit_ueberschritten");
        zeigt(speichern("350.000,00"), "info.bmwbankkreditlimit.gespeichert");
        assertTrue(mail("mailtitel.bmwbankkreditlinie.speichern", "bmwbankkreditlinie", id).contains("350.000,00"));
        // TU00001 saved last, so the release is refused.
        zeigt(get("/sicherungen/bmwbankkreditlinie/freigabe4.do"), "error.freigabe_4.selbe_benutzer");

        neueSitzung();
        anmelden("TU00002");
        get("/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id=" + id);
        zeigt(get("/sicherungen/bmwbankkreditlinie/freigabe4.do"), "info.bmwbankkreditlinie.freigabe4");
        assertEquals("TU00002", wert("SELECT V4AUGENF FROM EF_KREDITLINIE WHERE NKREDITLINIEID = ?", id));
        // Delete runs in the second user's session on the record just released; the lookup then
        // finds no row.
        zeigt(get("/sicherungen/bmwbankkreditlinie/loeschen.do"), "info.bmwbankkreditlimit.geloescht");
        assertEquals(null, wert("SELECT NKREDITLINIEID FROM EF_KREDITLINIE WHERE NKREDITLINIEID = ?", id));
    }
}
