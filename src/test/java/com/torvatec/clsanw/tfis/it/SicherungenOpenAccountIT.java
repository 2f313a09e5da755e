/*
 * Drives the open-account search and edit pages and checks page messages, rows in EF_OPENACCOUNT
 * and the mails sent. Save, release and delete requests act on the record the session last created
 * or opened, so the test reopens its record by id after a later creation and again in the second
 * user's session. Creation enforces non-overlapping validity periods for type 1 only.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J34 open-account search, J35 open-account edit with four-eyes release. */
public class SicherungenOpenAccountIT extends SicherungenTestBase
{
    /**
     * Creates an open account for partner 03001 and product group 11 over 20.000 EUR, with the
     * type and validity period chosen by the caller.
     */
    private String anlegen(String art, String von, String bis) throws Exception
    {
        get("/sicherungen/openaccount/neu.do");
        return post("/sicherungen/openaccount/hinzufuegen.do", "partnerId", "03001", "artId", art, "name", "OA-IT",
            "produktgruppenId", "11", "betrag", "20.000,00", "waehrungId", "EUR", "gueltigkeitVon", von,
            "gueltigkeitBis", bis, "review", "", "bemerkung", "");
    }

    @Test
    public void sucheListetTrefferUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/sicherungen/openaccount/suche/anzeigen.do?direct=true").contains("Regulär"));
        // Type 1 lists both seed open accounts.
        String liste = post("/sicherungen/openaccount/suche/suchen.do", "artId", "1", "aktuelle", "on");
        assertTrue(liste, liste.contains("OA Nordauto") && liste.contains("OA Sud Moteurs"));
        // USD 150.000 at 1,09 USD per EUR: EUR 137.614,68
        String einzeln = post("/sicherungen/openaccount/suche/suchen.do", "partnerIdAuswahl", "03002", "betragVon", "137.500",
            "betragBis", "137.700", "aktuelle", "on");
        // The EUR range brackets only the converted USD record, so the page shows record 3002
        // alone.
        assertEquals(3002, id(einzeln));
        // A non-numeric id gives a validation message instead of a result list.
        zeigt(post("/sicherungen/openaccount/suche/suchen.do", "id", "x"), "error.openaccount.invalid_id");
    }

    @Test
    public void anlegenAendernUndVierAugenFreigabe() throws Exception
    {
        anmelden("TU00001");
        // special open accounts (type 2) may overlap, regular ones (type 1) may not
        String seite = anlegen("2", datum(10), datum(100));
        zeigt(seite, "info.openaccount.erstellt");
        long id = id(seite);
        mail("mailtitel.openaccount.hinzufuegen", "openaccount", id);
        // The same type-2 period a second time is accepted and gets its own id.
        assertNotEquals(id, id(anlegen("2", datum(10), datum(100))));
        // The same period as type 1 is refused as an overlap.
        zeigt(anlegen("1", datum(10), datum(100)), "error.openaccount.gueltigkeitszeitraum_ueberschneidung");

        get("/sicherungen/openaccount/lesen.do?id=" + id);
        seite = post("/sicherungen/openaccount/speichern.do", "artId", "2", "name", "OA-IT", "produktgruppenId", "11",
            "betrag", "25.000,00", "waehrungId", "EUR", "gueltigkeitVon", datum(10), "gueltigkeitBis", datum(100),
            "review", "", "bemerkung", "mehr");
        zeigt(seite, "info.openaccount.gespeichert");
        assertTrue(mail("mailtitel.openaccount.speichern", "openaccount", id).contains("25.000,00"));
        // TU00001 saved last, so the release is refused.
        zeigt(get("/sicherungen/openaccount/freigabe4.do"), "error.freigabe_4.selbe_benutzer");

        neueSitzung();
        anmelden("TU00002");
        get("/sicherungen/openaccount/lesen.do?direct=true&id=" + id);
        zeigt(get("/sicherungen/openaccount/freigabe4.do"), "info.openaccount.freigabe4");
        assertEquals("TU00002", wert("SELECT V4AUGENF FROM EF_OPENACCOUNT WHERE NOPENACCOUNTID = ?", id));
        // Delete runs in the second user's session on the record just released; the lookup then
        // finds no row.
        zeigt(get("/sicherungen/openaccount/loeschen.do"), "info.openaccount.geloescht");
        assertEquals(null, wert("SELECT NOPENACCOUNTID FROM EF_OPENACCOUNT WHERE NOPENACCOUNTID = ?", id));
    }
}
