package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J01 sign-in and start page, J02 sign-out, J03 function switch, and the unknown user. */
public class StartIT extends JobTestBase
{
    @Test
    public void anmeldungZeigtStartseiteMitMenue() throws Exception
    {
        String seite = anmelden("tu00001");
        assertEquals(200, status);
        assertTrue(seite, seite.contains("Startseite"));
        assertTrue(seite, seite.contains("TU00001"));
        assertTrue(seite, seite.contains("funktionswechsel.do"));
    }

    @Test
    public void ersterAufrufOhneDirectFuehrtZurStartseite() throws Exception
    {
        String seite = get("/funktionswechsel.do?funktion=3&userid=TU00001");
        assertTrue(seite, seite.contains("Startseite"));
    }

    @Test
    public void unbekannterBenutzerWirdAbgewiesen() throws Exception
    {
        String seite = anmelden("XX99999");
        assertTrue(seite, seite.contains("Zugriff verweigert"));
        assertFalse(seite, seite.contains("funktionswechsel.do"));
    }

    @Test
    public void abmeldenBeendetDieSitzung() throws Exception
    {
        anmelden("TU00001");
        assertTrue(get("/abmelden.do").contains("ocsabmelden.do"));
        assertTrue(get("/ocsabmelden.do").contains("Sie wurden abgemeldet"));
        // the next call without direct starts a new session at the start page, without a user
        String seite = get("/start.do");
        assertTrue(seite, seite.contains("Zugriff verweigert"));
    }
}
