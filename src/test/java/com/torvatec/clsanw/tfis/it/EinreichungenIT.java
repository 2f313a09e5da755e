/*
 * Drives the submission pages over HTTP and checks both the returned HTML and, through wert, the
 * rows behind it. Each test signs in, then walks a sequence of pages whose requests share form
 * state on the server through the client's session cookie, so a later post such as hinzufuegen.do
 * acts on deliveries assigned by an earlier one. DATEN carries the header fields that most posts
 * resend, and mit appends the fields a single step needs.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * J42 submission search, J43 submission entry (by partner or by delivery number), assignment of
 * deliveries, due date, create, save and delete. Seed (seed-lieferungen.sql): submissions 4001
 * (partner 04001, delivery 4004) and 4002 (partner 04002), open released deliveries 4001, 4002, 4008.
 */
public class EinreichungenIT extends JobTestBase
{
    /**
     * Name/value pairs in the order post expects; the array itself is never changed, and extended
     * copies come from mit.
     */
    private static final String[] DATEN = {"beginnZahlungsziel", "01.02.2027", "einreichungsdatum", "20.01.2027",
            "kontrahentId", "K4001", "rechnungsnummer", "RE-IT"};

    /**
     * Gives null both when the delivery has no submission and when no delivery row matches, so
     * assertNull cannot tell the two apart.
     */
    private static Object einreichungDerLieferung(long lieferung) throws Exception
    {
        return wert("SELECT NEINREICHUNGID FROM EF_LIEFERUNG WHERE NLIEFERUNGID = ?", lieferung);
    }

    private static String[] mit(String[] felder, String... weitere)
    {
        // Copies the fixed fields first and the extra pairs after them, e.g. the 8 entries of
        // DATEN plus 4 give 12; both inputs must hold whole name/value pairs.
        String[] alle = new String[felder.length + weitere.length];
        System.arraycopy(felder, 0, alle, 0, felder.length);
        System.arraycopy(weitere, 0, alle, felder.length, weitere.length);
        return alle;
    }

    @Test
    public void sucheZeigtListeUndOeffnetEinzelnenTreffer() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/einreichungen/suche/anzeigen.do?direct=true").contains("Einreichungen suchen"));
        String[] kriterien = {"id", "", "partnerIdEingabe", "0400", "partnerIdAuswahl", "0", "produktgruppeId", "-1",
                "faelligkeitVon", "", "faelligkeitBis", "", "bezahlt", "zahlung_alle"};
        String liste = post("/einreichungen/suche/suchen.do", kriterien);
        assertTrue(liste, liste.contains("lesen.do?id=4001") && liste.contains("lesen.do?id=4002"));
        assertTrue(liste, liste.contains("Importeur Knapp AG"));

        // Index 1 is the value of the id field, so the same criteria are reused with a non-numeric
        // number to get the validation message.
        kriterien[1] = "x1";
        assertTrue(post("/einreichungen/suche/suchen.do", kriterien).contains("Die Einreichungsnummer muss eine ganze Zahl sein."));
        kriterien[1] = "4001";
        // With a single hit the search opens the submission itself instead of a list.
        String treffer = post("/einreichungen/suche/suchen.do", kriterien);
        assertTrue(treffer, treffer.contains("<h1>Einreichung</h1>") && treffer.contains("LF-4004"));
        assertTrue(treffer, treffer.contains("value=\"RE-4001\""));
    }

    @Test
    public void erfassungUeberPartnerOrdnetLieferungenZuLegtAnUndSpeichert() throws Exception
    {
        anmelden("TU00001");
        get("/einreichungen/neu.do?direct=true");
        assertTrue(post("/einreichungen/lesesicherungstypen.do", "partnerId", "", "lieferungId", "")
                .contains("Bitte wählen Sie einen Partner aus oder geben Sie eine Liefernummer ein."));
        assertTrue(post("/einreichungen/lesesicherungstypen.do", "partnerId", "04001", "lieferungId", "").contains("Garantie"));
        assertTrue(post("/einreichungen/leseproduktgruppen.do", "sicherungstypId", "GA").contains("Limousinen"));
        assertTrue(post("/einreichungen/lesereferenzsicherungen.do", "produktgruppenId", "11").contains("Lieferbank AG"));
        // Each lese step narrows the previous choice: partner, then security type, product group,
        // reference security and finally the open deliveries offered for assignment.
        String seite = post("/einreichungen/leselieferungen.do", "referenzId", "4001");
        assertTrue(seite, seite.contains("LF-4001") && seite.contains("LF-4002"));

        assertTrue(post("/einreichungen/hinzufuegen.do", DATEN).contains("Der Einreichung ist keine Lieferung zugeordnet."));
        post("/einreichungen/lieferunghinzufuegen.do", mit(DATEN, "lieferungenOffen", "4001", "lieferungenOffen", "4002"));
        assertTrue(post("/einreichungen/berechnezahlungsziel.do", "beginnZahlungsziel", "", "einreichungsdatum", "",
                "kontrahentId", "", "rechnungsnummer", "")
                .contains("Bitte geben Sie ein gültiges Datum für den Beginn des Zahlungsziels ein"));
        // 30 + 60 days from the start of the payment target
        assertTrue(post("/einreichungen/berechnezahlungsziel.do", DATEN).contains("02.05.2027"));
        // vorbehalteIntern=on is sent as a ticked checkbox would send it, and the reopened page
        // must show it checked.
        seite = post("/einreichungen/hinzufuegen.do", mit(DATEN, "vorbehalteIntern", "on"));
        assertTrue(seite, seite.contains("Die Einreichung wurde angelegt."));

        Object id = einreichungDerLieferung(4001);
        assertEquals(id, einreichungDerLieferung(4002));
        // opened again, the page shows the stored flag
        seite = get("/einreichungen/lesen.do?id=" + id);
        assertTrue(seite, seite.contains("name=\"vorbehalteIntern\" value=\"on\" checked=\"checked\""));
        // compareTo ignores the scale, so 151500 equals 151500.00 here where equals would not.
        assertEquals(0, new BigDecimal("151500").compareTo(
                (BigDecimal) wert("SELECT NWERT FROM EF_EINREICHUNG WHERE NEINREICHUNGID = ?", id)));

        seite = post("/einreichungen/lieferungentfernen.do", mit(DATEN, "lieferungenZugeordnet", "4002"));
        // The removal and the save are separate requests; the save, sent with DATEN alone, writes
        // the form state left by the removal.
        seite = post("/einreichungen/speichern.do", DATEN);
        assertTrue(seite, seite.contains("Die Einreichung wurde gespeichert."));
        assertNull(einreichungDerLieferung(4002));
        // The value drops from 151500 to 101000 once 4002 is gone, so 50500 of it came from that
        // delivery.
        assertEquals(0, new BigDecimal("101000").compareTo(
                (BigDecimal) wert("SELECT NWERT FROM EF_EINREICHUNG WHERE NEINREICHUNGID = ?", id)));
    }

    @Test
    public void erfassungUeberLieferungsnummerUndLoeschen() throws Exception
    {
        anmelden("TU00001");
        get("/einreichungen/neu.do?direct=true");
        // Delivery 4004 already belongs to submission 4001 in the seed, so entry by its number is
        // refused.
        assertTrue(post("/einreichungen/lesesicherungstypen.do", "partnerId", "", "lieferungId", "4004")
                .contains("Die Lieferung ist bereits einer Einreichung zugeordnet."));
        // An open delivery number skips the partner steps and opens the entry page with that
        // delivery already assigned, which is why the next create needs no lieferunghinzufuegen
        // call.
        String seite = post("/einreichungen/lesesicherungstypen.do", "partnerId", "", "lieferungId", "4008");
        assertTrue(seite, seite.contains("<h1>Einreichung</h1>") && seite.contains("LF-4008"));
        seite = post("/einreichungen/hinzufuegen.do", DATEN);
        assertTrue(seite, seite.contains("Die Einreichung wurde angelegt."));
        Object id = einreichungDerLieferung(4008);
        assertTrue(id != null);

        seite = post("/einreichungen/loeschen.do", DATEN);
        assertTrue(seite, seite.contains("Die Einreichung wurde gelöscht."));
        assertNull(wert("SELECT NEINREICHUNGID FROM EF_EINREICHUNG WHERE NEINREICHUNGID = ?", id));
        assertNull(einreichungDerLieferung(4008));
    }
}
