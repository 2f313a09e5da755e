/*
 * Drives the letter-of-credit pages over HTTP as a logged-in user and checks each outcome three
 * ways: the message text on the returned page, the row in EF_AKKREDITIV, and the mail sent for the
 * change. The server session keeps the record last created or opened, so save, release and delete
 * requests carry no id and act on that record. Each test therefore creates or opens its record
 * before those calls. Four-eyes steps switch to a new session and a second user, since the user
 * who made the last change is refused.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J30 letter-of-credit search, J31 letter-of-credit edit with releases V, F and four-eyes. */
public class SicherungenAkkreditivIT extends SicherungenTestBase
{
    /**
     * Opens the new form, then posts a full record that uses the same bank as issuing and
     * confirming bank, product group 11, a 10 percent deviation and a validity end 300 days ahead.
     * Returns the result page, which holds either the new record or an error message. The tests
     * vary the amount against the bank limit and the last shipping date against that fixed
     * validity end.
     */
    private String anlegen(String partner, String bank, String betrag, String zahlbarkeit, String letzterVersand)
        throws Exception
    {
        get("/sicherungen/akkreditiv/neu.do");
        return post("/sicherungen/akkreditiv/hinzufuegen.do", "partnerId", partner, "bankAusstellungId", bank,
            "bankBestaetigungId", bank, "referenznummer", "AK-IT", "produktgruppenId", "11", "betrag", betrag,
            "waehrung", "EUR", "abweichung", "10", "zahlbarkeitId", zahlbarkeit, "gueltigkeit", datum(300),
            "letzterVersand", letzterVersand, "bemerkung", "");
    }

    @Test
    public void sucheListetTrefferUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/sicherungen/akkreditiv/suche/anzeigen.do?direct=true").contains("Nordbank AG"));
        // The partner filter 0300 is part of both seed partner numbers 03001 and 03002, so both
        // seed records appear.
        String liste = post("/sicherungen/akkreditiv/suche/suchen.do", "partnerIdEingabe", "0300", "aktuelle", "on");
        assertTrue(liste, liste.contains("AK-NORD-1") && liste.contains("AK-SUD-1"));
        assertTrue(liste, liste.contains("blaetternvor.do"));
        // The sort request carries no filter and reorders the list from the previous search; by
        // amount the AK-SUD record comes before AK-NORD.
        String sortiert = get("/sicherungen/akkreditiv/suche/sortieren.do?sortier_parameter=betrag");
        assertTrue(sortiert.indexOf("AK-SUD-1") < sortiert.indexOf("AK-NORD-1"));

        // USD 120.000 at 1,09 USD per EUR: EUR 110.091,74
        String einzeln = post("/sicherungen/akkreditiv/suche/suchen.do", "referenznummer", "AK-SUD", "betragVon", "110.000",
            "betragBis", "110.200", "aktuelle", "on");
        // The amount range is compared with the EUR value, so only the converted USD record falls
        // inside it, and the page then shows that single record with its number in the heading.
        assertEquals(3002, id(einzeln));
        // The form still shows the original USD amount, not the converted EUR value.
        assertTrue(einzeln, einzeln.contains("value=\"120.000,00\""));

        // A non-numeric lower bound gives a validation message instead of a result list.
        zeigt(post("/sicherungen/akkreditiv/suche/suchen.do", "betragVon", "viel"), "error.akkreditiv.invalid_betragvon");
    }

    @Test
    public void anlegenUndAendernSchicktMails() throws Exception
    {
        anmelden("TU00001");
        // Payment type 2 is the deferred payment that needs a payment target, which partner 03001
        // has.
        String seite = anlegen("03001", "K3001", "80.000,00", "2", datum(270));
        zeigt(seite, "info.akkreditiv.erstellt");
        long id = id(seite);
        // The confirming bank is stored from the same bank value as the issuing bank.
        assertEquals("K3001", wert("SELECT VBANKBESTAETIGUNGID FROM EF_AKKREDITIV WHERE NAKKREDITIVID = ?", id));
        assertTrue(mail("mailtitel.akkreditiv.hinzufuegen", "akkreditiv", id).contains("Limousinen"));
        // the next id comes from the history table: a second record gets another one
        assertNotEquals(id, id(anlegen("03001", "K3001", "1.000,00", "1", datum(270))));

        // No id is sent, so the mail check below reads the id of the saved record from the
        // returned page rather than reusing id.
        seite = post("/sicherungen/akkreditiv/speichern.do", "partnerId", "03001", "referenznummer", "AK-IT",
            "produktgruppenId", "11", "betrag", "1.500,00", "waehrung", "EUR", "abweichung", "10",
            "zahlbarkeitId", "1", "gueltigkeit", datum(300), "letzterVersand", datum(270), "bemerkung", "mehr");
        zeigt(seite, "info.akkreditiv.gespeichert");
        assertTrue(seite, seite.contains("value=\"1.500,00\""));
        assertTrue(mail("mailtitel.akkreditiv.speichern", "akkreditiv", id(seite)).contains("1.500,00"));
    }

    @Test
    public void freigabenVFUndVierAugen() throws Exception
    {
        anmelden("TU00001");
        long id = id(anlegen("03001", "K3001", "5.000,00", "1", datum(270)));
        zeigt(get("/sicherungen/akkreditiv/freigabev.do"), "info.akkreditiv.freigabev");
        // mail() fails the test when no mail with that subject links to the record, so each
        // release must send one.
        assertTrue(mail("mailtitel.akkreditiv.freigabev", "akkreditiv", id).contains("Test Tanja"));
        zeigt(get("/sicherungen/akkreditiv/freigabef.do"), "info.akkreditiv.freigabef");
        mail("mailtitel.akkreditiv.freigabef", "akkreditiv", id);
        // the user who made the last change may not give the four-eyes release
        zeigt(get("/sicherungen/akkreditiv/freigabe4.do"), "error.freigabe_4.selbe_benutzer");
        // The refused release leaves the four-eyes column empty.
        assertNull(wert("SELECT V4AUGENF FROM EF_AKKREDITIV WHERE NAKKREDITIVID = ?", id));

        // The new session drops the first user's login and current record, so the record is opened
        // again by id before the release.
        neueSitzung();
        anmelden("TU00002");
        get("/sicherungen/akkreditiv/lesen.do?direct=true&id=" + id);
        zeigt(get("/sicherungen/akkreditiv/freigabe4.do"), "info.akkreditiv.freigabe4");
        assertEquals("TU00002", wert("SELECT V4AUGENF FROM EF_AKKREDITIV WHERE NAKKREDITIVID = ?", id));
        // The F release column keeps the first user, so the four-eyes release writes only its own
        // column.
        assertEquals("TU00001", wert("SELECT VFREIGABEF FROM EF_AKKREDITIV WHERE NAKKREDITIVID = ?", id));
        // a new deviation changes the limit use, so the four-eyes release is taken back
        zeigt(post("/sicherungen/akkreditiv/speichern.do", "partnerId", "03001", "referenznummer", "AK-IT",
            "produktgruppenId", "11", "betrag", "5.000,00", "waehrung", "EUR", "abweichung", "20",
            "zahlbarkeitId", "1", "gueltigkeit", datum(300), "letzterVersand", datum(270), "bemerkung", ""),
            "info.akkreditiv.gespeichert");
        // Only the deviation changed, from 10 to 20, and that alone empties the four-eyes column
        // again.
        assertNull(wert("SELECT V4AUGENF FROM EF_AKKREDITIV WHERE NAKKREDITIVID = ?", id));
    }

    @Test
    public void pruefungenBeimAnlegen() throws Exception
    {
        anmelden("TU00001");
        zeigt(anlegen("03001", "K3001", "", "1", datum(270)), "error.akkreditiv.invalid_betrag");
        // A last shipping date 330 days ahead lies after the validity end 300 days ahead.
        zeigt(anlegen("03001", "K3001", "5.000,00", "1", datum(330)), "error.akkreditiv.invalid_letzterversandrange");
        // 200.000,00 exceeds the small limit of bank K3002.
        zeigt(anlegen("03001", "K3002", "200.000,00", "1", datum(270)), "error.akkreditiv.banklimit_ueberschritten");
        // deferred payment needs a payment target, which 03002 lacks
        zeigt(anlegen("03002", "K3001", "5.000,00", "2", datum(270)), "error.akkreditiv.kein_zahlungsziel");
        // The count confirms that the refused creation for 03002 stored no deferred-payment row.
        assertEquals(0L, ((Number) wert("SELECT COUNT(*) FROM EF_AKKREDITIV WHERE VPARTNERNUMMER = '03002' AND NZAHLBARKEITID = 2")).longValue());
    }

    @Test
    public void loeschenEntferntDasAkkreditiv() throws Exception
    {
        anmelden("TU00001");
        long id = id(anlegen("03001", "K3001", "2.000,00", "1", datum(270)));
        // Delete takes no id and removes the record just created; the lookup then finds no row and
        // returns null.
        zeigt(get("/sicherungen/akkreditiv/loeschen.do"), "info.akkreditiv.geloescht");
        assertNull(wert("SELECT NAKKREDITIVID FROM EF_AKKREDITIV WHERE NAKKREDITIVID = ?", id));
    }
}
