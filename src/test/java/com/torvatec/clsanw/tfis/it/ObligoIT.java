/*
 * Produces obligo reports as PDF and checks their extracted text against the partner 05001 seed
 * figures. The overview is requested by partner and region; the detail is requested in steps:
 * security types, then references, then the PDF for one reference. Expected strings join adjacent
 * cells with no spaces because that is how the extracted text reads. The open figure follows as
 * 500.000 − 100.000 deliveries − 15.000 unapproved − 70.000 outstanding submission = 315.000.
 * Users see only partners of their own regions.
 */
package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/**
 * J46 obligo overview and J47 obligo detail as PDF (Marshaller, /xsl/obligo_*.xsl, FOP) on the
 * open account and collection of partner 05001 in seed-zahlungen.sql: open account 500.000,
 * deliveries 80.000 + 20.000, unapproved 15.000, submission 100.000 less 30.000 paid, so 315.000
 * open; collection 30.000 deliveries and 25.000 submitted.
 */
public class ObligoIT extends JobTestBase
{
    @Test
    public void j46ObligoUebersichtAlsPdf() throws Exception
    {
        anmelden("TU00001");
        String seite = get("/obligo/uebersicht/anzeigen.do?direct=true");
        assertTrue(seite, seite.contains("<option value=\"05001\">"));
        assertTrue(seite, seite.contains("<option value=\"EU-01\">"));
        // Region 0 is sent to leave the region filter open.
        String text = pdfText(postBytes("/obligo/uebersicht/erstellen.do", "partnerId", "05001", "regionId", "0"));
        assertTrue(text, text.contains("Zahl-EinsAutomobileGmbH"));
        assertTrue(text, text.contains("12.500,50"));
        assertTrue(text, text.contains("500.000,00100.000,0015.000,0070.000,00315.000,00"));
        assertTrue(text, text.contains("Inkasso"));
        // The collection row: deliveries 30.000,00, then 0,00, submitted 25.000,00, then 0,00.
        assertTrue(text, text.contains("30.000,000,0025.000,000,00"));
    }

    @Test
    public void partnerOhneObligoFehltInDerUebersicht() throws Exception
    {
        anmelden("TU00001");
        get("/obligo/uebersicht/anzeigen.do?direct=true");
        // Partner 05003 has no obligo, so the report holds only the header line and the "no
        // partners" note, with no security section.
        String text = pdfText(postBytes("/obligo/uebersicht/erstellen.do", "partnerId", "05003", "regionId", "0"));
        assertTrue(text, text.contains("Partner:05003-Zahl-DreiAutoS.p.A.KeinePartnermitObligo."));
        assertFalse(text, text.contains("Sicherung"));
    }

    @Test
    public void j47ObligoDetailAusDemMailLink() throws Exception
    {
        anmelden("TU00001");
        String seite = get("/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=05001");
        assertTrue(seite, seite.contains("<option value=\"IK\">Inkasso</option>"));
        assertTrue(seite, seite.contains("<option value=\"OA\">Open Account</option>"));
        // After choosing open account (OA), reference 5001 is offered with its 500.000,00 line.
        seite = post("/obligo/detail/lesesicherungsreferenzen.do", "partnerId", "05001", "sicherungstypId", "OA");
        assertTrue(seite, seite.contains("<option value=\"5001\">5001 | EUR 500.000,00"));
        String text = pdfText(postBytes("/obligo/detail/erstellen.do", "partnerId", "05001", "sicherungstypId", "OA",
                "sicherungsreferenzId", "5001"));
        assertTrue(text, text.contains("315.000,00"));
        assertTrue(text, text.contains("LieferungZE-5001"));
        assertTrue(text, text.contains("LieferungZE-5003"));
        assertTrue(text, text.contains("Einreichung5001(RE-5001)"));
        // The detail lists deliveries ZE-5001 and ZE-5003 and submission 5001 against reference
        // 5001. ZE-5005 must not appear.
        assertFalse(text, text.contains("ZE-5005"));
    }

    @Test
    public void detailNurFuerPartnerDerRegionenDesBenutzers() throws Exception
    {
        // This user is outside partner 05002's region, so no security types are offered and the
        // partner is not selectable.
        anmelden("TU00002");
        String seite = get("/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=05002");
        assertTrue(seite, seite.contains("Der Partner hat heute keine Sicherungstypen."));
        assertFalse(seite, seite.contains("<option value=\"05002\""));
    }
}
