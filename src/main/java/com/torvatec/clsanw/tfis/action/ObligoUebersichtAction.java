/*
 * Builds the obligo overview report. anzeigen stores the partners valid for the logged-in user in
 * the session attribute "alle_partner". erstellen reads that attribute for the single-partner and
 * all-partner cases, so anzeigen must have run earlier in the same session. For each partner in
 * the chosen scope, erstellen builds an obligo and keeps only partners that have at least one. It
 * then marshals the result to a DOM document, writes the serialized XML to a log file, turns the
 * DOM into a PDF through obligo_uebersicht.xsl and streams the PDF directly into the response.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.bpo.obligo.ObligoManagerBPO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.ObligoUebersichtForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.ObligoVO;
import com.torvatec.clsanw.tfis.vo.PartnerStatusVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.stream.StreamSource;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Die <code>ObligoUebersichtAction</code> ist verantwortlich für die Bearbeitung
 * der Obligouebersicht.
 */
public class ObligoUebersichtAction extends SecureAction {

    /**
     * Anzeigen einer Obligo-Uebersichtseite in dynamische HTML-Seite.
     *
     * @param  mapping                     Hier registrierte Weiterleitungen
     * @param  form                        Von HTML-Seite uebertragene Daten
     * @param  request                     Servlet request
     * @param  response                    nicht beruecksichtigt
     * @return                             Weiterleitung zur HTML-Seite
     * @exception  ServletException        nicht ausgeloest
     * @exception  IOException             nicht ausgeloest
     * @exception  ClsAnwException  bei Datenbankfehler
     */
    public ActionForward anzeigen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException,
            ClsAnwException {

        // Session holen
        HttpSession session = request.getSession();

        // Reitermarker setzen
        session.setAttribute("aktiver_reiter", "reiter_obligo_uebersicht");

        // Declared outside the try so the finally block can close the connection even when the
        // partner lookup throws.
        Connection conn = null;
        try {
            // Verbindung holen
            conn = DBConnection.getInstance().getConnection();

            // Partner für Dropdown holen
            VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
            // The report method later reads this attribute back as its partner source, both for
            // one selected partner and for the "all partners" case.
            session.setAttribute("alle_partner", allePartner.getSortedList());

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // The SQL error is printed and rethrown as ClsAnwException, so the success forward
            // below is not reached.
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    // Errors while closing are swallowed so they cannot replace the original
                    // exception or the forward result.
                    conn.close();
                } catch (Exception ignore) { //NOPMD
                }
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Erstellen eines Obligos als PDF.
     *
     * @param  mapping                     Hier registrierte Weiterleitungen
     * @param  form                        Von HTML-Seite uebertragene Daten
     * @param  request                     Servlet request
     * @param  response                    Servlet response
     * @return                             null nach PDF-Ausgabe, sonst Fehlerweiterleitung
     * @exception  ServletException        nicht ausgeloest
     * @exception  IOException             nicht ausgeloest
     * @exception  ClsAnwException  bei Datenbankfehler
     */
    public ActionForward erstellen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException,
            ClsAnwException {

        // Eingabemaske extrahieren
        ObligoUebersichtForm currentForm = (ObligoUebersichtForm) form;

        // Partner aus Eingabemaske holen
        String partnerId = currentForm.getPartnerId();
        // The value "0" in either field means no selection, as the branches below check.
        String regionId = currentForm.getRegionId();

        // Session holen
        HttpSession session = request.getSession();

        // Partner - Übersicht holen
        VOList partnerListe = null;

        // ObligoObjekt
        ObligoVO obligo = new ObligoVO();
        // The report is stamped with the moment it is created, not with a date from the form.
        obligo.setDatum(new Date());

        // A selected partner takes precedence over a region. For example, partnerId "0" and
        // regionId "3" take the region branch, and both "0" fall through to every partner from the
        // session.
        if (! partnerId.equals("0")) {

            // VOList allePartner = Übersicht aller Partner
            VOList allePartner = (VOList)session.getAttribute("alle_partner");

            // aktueller Partner
            PartnerVO partner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);

            // Wrapping the single partner in a list lets the loop below treat all three scopes the
            // same way.
            partnerListe = new VOList();
            partnerListe.add(partner);

            // Partner
            obligo.setPartner(partner);
        }
        else if (! regionId.equals("0")) {

            // get regionen
            VOList alleRegionen = getBenutzer(request).getRegionen();

            // akuelle region
            RegionVO region = (RegionVO)alleRegionen.findByPrimaryKey(regionId);

            // Only partners with status "G" in the chosen region are requested;
            // PartnerDAO.suchePartner receives both criteria under the keys "status" and "region".
            PartnerStatusVO status = new PartnerStatusVO();
            status.setStatus("G");

            Map kriterien = new HashMap();
            kriterien.put("status", status);
            kriterien.put("region", region);

            // A connection is opened only in this branch, because the other two branches take
            // their partners from the session.
            Connection conn = null;

            try {
               // Verbindung holen
               conn = DBConnection.getInstance().getConnection();

               // Liste mit PartnerInfos
               partnerListe = PartnerDAO.suchePartner(conn, kriterien);

            } catch (SQLException sqlException) {
               sqlException.printStackTrace();
               // A database failure here aborts the report before any XML or PDF work starts.
               throw new ClsAnwException("SQLException");
            } finally {
               if (conn != null) {
                   try {
                       conn.close();
                   } catch (Exception ignore) { //NOPMD
                   }
               }
            }

            // region setzen
            obligo.setRegion(region);

        }
        else {
            // Reuses the list that anzeigen stored, so the report covers exactly the partners
            // shown in the dropdown.
            partnerListe = (VOList)session.getAttribute("alle_partner");
        }

        Logging.getInstance().log("Obligo - lese Daten");

        // für jeden Partner wird ein Obligo erstellt,
        // nur Partner mit Obligos werden uebernommen
        ObligoPartnerVO obligoPartner = null;
        PartnerVO aktuellerPartner = null;

        Iterator itPartner = partnerListe.iterator();
        while (itPartner.hasNext()) {
            aktuellerPartner = (PartnerVO)itPartner.next();

            // Each partner gets its own obligo build with no security type and reference id 0, one
            // call per partner.
            obligoPartner = ObligoManagerBPO.erstelleObligo(aktuellerPartner, null, 0L);

            // A partner is kept if any obligo list is non-empty or an inkasso obligo exists; a
            // partner with four empty lists and a null inkasso obligo is left out of the report.
            if ((obligoPartner.getAkkreditivObligos().size() > 0) ||
                (obligoPartner.getGarantieObligos().size() > 0) ||
                (obligoPartner.getKreditlinieObligos().size() > 0) ||
                (obligoPartner.getOpenaccountObligos().size() > 0) ||
                (obligoPartner.getInkassoObligo() != null))
            {
                // Collected partner obligos end up inside the single ObligoVO that is marshalled
                // below.
                obligo.getPartnerObligos().add(obligoPartner);
            }
        }

        Logging.getInstance().log("Obligo - erstelle XML");

        try {

            // VO marshallen
            Document doc = Marshaller.marshall(obligo);
            // The ASCII, indented serialization only feeds the XML log; the PDF is produced from
            // the DOM document itself.
            OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
            StringWriter stringOut = new StringWriter();
            XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());

            Logging.getInstance().log("Report - schreibe XML");

            // logging XML
            XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));

            Logging.getInstance().log("Obligo - erstelle PDF");

            // Resource holen
            StreamSource in = Resources.asSource("/xsl/obligo_uebersicht.xsl", request);

            // PDF holen
            ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
            // The bytes are taken first so the Content-Length header matches the exact PDF size.
            byte[] content = out.toByteArray();

            // PDF-Header setzen
            response.setHeader("Content-Disposition", "inline; filename=\"obligo.pdf\";");
            response.setContentType("application/pdf");
            // With inline disposition and the PDF content type, the browser can display the file
            // as obligo.pdf instead of downloading it.
            response.setContentLength(content.length);

            // PDF ausgeben
            response.getOutputStream().write(content);
            response.getOutputStream().flush();
            // The buffer is closed only after the response stream has been written and flushed.
            out.close();

            // Returning null tells Struts that the response is already complete and no forward
            // should follow.
            return null;

        } catch (Exception e) {
            // Any exception from marshalling, logging or PDF creation is printed and control falls
            // through to the error forward.
            e.printStackTrace();
        }

        return forwardError();
    }
}
