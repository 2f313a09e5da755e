/*
 * Builds the "Auslastung der Sicherheiten" report as a PDF in two request steps. anzeigen loads
 * the partner, security-type and monitoring-versus-funding lists into the session. erstellen then
 * resolves the form's selected ids against those session lists and collects them with the date
 * filters in a criteria map. It reads the report value object, marshals it to a DOM, logs a
 * serialized copy through XmlTempLog, and renders the PDF with an XSL stylesheet straight into the
 * response. erstellen reads "alle_partner", "alle_ueberwachung_forderung" and
 * "alle_sicherungstypen" from the session, so anzeigen must have run earlier in the same session.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ReportAuslastSicherheitenDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.form.ReportAuslastSicherheitenForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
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
 * Report Auslastung der Sicherheiten
 */
public class ReportAuslastSicherheitenAction extends SecureAction {

    /**
     * Ueberblendung geht auf diese Methode
     */
    public ActionForward anzeigen(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws ServletException , IOException , ClsAnwException {
        final ReportAuslastSicherheitenForm currentForm = (ReportAuslastSicherheitenForm) form;
        //Kontaktvariablen initalisieren
        final HttpSession session = request.getSession();
        session.setAttribute("aktiver_reiter", "reiter_report_auslast_sicherheiten");
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Partner lesen
            final VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
            session.setAttribute("alle_partner", allePartner.getSortedList());
            // Sicherungstypen lesen
            final String[] typenListe = new String[] {"AK", "GA", "IF", "OA"};
            final VOList alleSicherungsTypen = SicherungsTypDAO.getSicherungsTypenList(conn, typenListe).getSortedList();
            session.setAttribute("alle_sicherungstypen", alleSicherungsTypen);
            // Ueberwachung gegen Foerderung lesen
            final VOList alleUeberwachungForderung = ReportAuslastSicherheitenDAO.getAlleUeberwachungForderung();
            session.setAttribute("alle_ueberwachung_forderung", alleUeberwachungForderung);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // Ignorieren
                }
            }
        }
        return forwardSuccess(mapping);
    }


    /**
     * Ueberblendung geht auf diese Methode. Diese erstellt den Report
     * Hier: Auslastung der Sicherheiten
     */
    public ActionForward erstellen(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws ServletException , IOException , ClsAnwException {
        final ReportAuslastSicherheitenForm currentForm = (ReportAuslastSicherheitenForm) form;
        final String regionId = currentForm.getRegionId();
        final String partnerId = currentForm.getPartnerId();
        final String sicherungsTypId = currentForm.getSicherungsTypId();
        final String ueberwachungForderungId = currentForm.getUeberwachungForderungId();
        final boolean aktuelle = currentForm.isAktuelle();
        final String stichtag = currentForm.getStichtag();
        // Stays null when stichtag is null or empty, and then no "stichtag" entry is put into the
        // criteria.
        Timestamp stichtagDatum = null;
        final HttpSession session = request.getSession();
        if (stichtag != null && !stichtag.equals("")) {
            stichtagDatum = Formatter.stringToTimestamp(stichtag);
        }
        // Only filters that were actually narrowed get an entry, and the id value "0" means no
        // selection. For example, partnerId "0", regionId "ALLE", ueberwachungForderungId "0",
        // sicherungsTypId "0", aktuelle false and an empty stichtag leave the map empty.
        final Map kriterien = new HashMap();
        // A chosen partner takes precedence over the region. With partnerId "17" and regionId "3",
        // only "partnernummer" is set and the region is ignored. The region filter is used only
        // when partnerId is "0" and regionId is neither "0" nor "ALLE".
        if (!partnerId.equals("0")) {
            // Partner gewaehlt
            VOList allePartner = (VOList) session.getAttribute("alle_partner");
            final PartnerVO partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);
            kriterien.put("partnernummer", partner);
        } else if (!regionId.equals("0") && !regionId.equals("ALLE")) {
            // Region gewaehlt
            VOList alleRegionen = getBenutzer(request).getRegionen();
            final RegionVO region = (RegionVO) alleRegionen.findByPrimaryKey(regionId);
            kriterien.put("region", region);
        }
        if (!ueberwachungForderungId.equals("0")) {
            // Ueberwachung vs Foerderung
            VOList alleUeberwachungForderung = (VOList) session.getAttribute("alle_ueberwachung_forderung");
            final ReportAuslastSicherheitenVO.UeberwachungForderungVO ueberwachungForderung = (ReportAuslastSicherheitenVO.UeberwachungForderungVO) alleUeberwachungForderung.findByPrimaryKey(ueberwachungForderungId);
            kriterien.put("ueberwachungforderung", ueberwachungForderung);
        }
        if (!sicherungsTypId.equals("0")) {
            // Sicherungstyp gewaehlt
            VOList alleSicherungstypen = (VOList) session.getAttribute("alle_sicherungstypen");
            final SicherungstypVO sicherungsTyp = (SicherungstypVO) alleSicherungstypen.findByPrimaryKey(sicherungsTypId);
            kriterien.put("sicherungstyp", sicherungsTyp);
        }
        // Only a true flag is stored; when it is false the key is left out of the map.
        if (aktuelle) {
            kriterien.put("aktuelle", new Boolean(aktuelle));
        }
        if (stichtagDatum != null) {
            kriterien.put("stichtag", stichtagDatum);
        }
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // The criteria map is the DAO's only filter input, so its key strings here must match
            // what the DAO reads.
            final ReportAuslastSicherheitenVO rvo = ReportAuslastSicherheitenDAO.readReportVo(conn, kriterien);
            // The limit applies only when the property "test.report.max" is set. With max 500, a
            // count of 501 throws, and the catch below turns that into the error forward; with the
            // property absent, any count passes.
            final Integer max = PropertiesEF.getInteger("test.report.max");
            if ((max != null) && (rvo.getCount() > max.intValue())) {
                throw new RuntimeException("too many records: " + rvo.getCount());
            }
            // The creation date is set after the size check and before marshalling, so it is
            // included in the XML and the PDF.
            rvo.setDatum(new Date());
            // Erstelle XML
            Logging.getInstance().log("Report - erstelle XML");
            // The same DOM feeds both the serialized log copy and PDFHelper; the PDF is built from
            // the DOM itself, not from the string.
            final Document doc = Marshaller.marshall(rvo);
            final OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
            final StringWriter stringOut = new StringWriter();
            final XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());
            Logging.getInstance().log("Report - schreibe XML");
            // The target for the serialized XML is taken from the property "test.report.xml".
            XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
            // generiere PDF
            Logging.getInstance().log("Report - erstelle PDF");
            // The stylesheet is resolved as a resource path through the request.
            final StreamSource in = Resources.asSource("/xsl/report_auslastsicherheiten.xsl", request);
            // Ausgabe
            final ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
            // The whole PDF is buffered in memory so Content-Length can be set to its exact byte
            // count before the body is written.
            final byte[] content = out.toByteArray();
            response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
            response.setContentType("application/pdf");
            response.setContentLength(content.length);
            response.getOutputStream().write(content);
            response.getOutputStream().flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return forwardError();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // Ignorieren
                }
            }
        }
        // Null tells Struts not to forward, because the PDF has already been written to the
        // response.
        return null;
    }
}
