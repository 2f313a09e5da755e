/*
 * Builds the market support report from the session's partner list. anzeigen stores the current
 * user's valid partners and all product groups in the session. erstellen walks those partners one
 * by one, fetches each partner's market support entries on a single connection and keeps those
 * matching an optional supervisor id, checked by betreut. The collected entries, the current date
 * and the normalized supervisor id go into a ReportMarktbetreuungVO, which is marshalled to XML,
 * logged, transformed with an XSL stylesheet into a PDF and written inline to the response.
 * erstellen relies on "alle_partner" having been stored by anzeigen earlier in the same session.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.ReportMarktbetreuungForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ReportMarktbetreuungVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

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
 * Action for the market support report: anzeigen loads the user's partners, erstellen renders the
 * PDF of their market support entries.
 */
public class ReportMarktbetreuungAction extends SecureAction
{
  public ActionForward anzeigen(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                                throws ServletException, IOException, ClsAnwException
  {
    //
    // KLASSENATTRIBUTE
    //
    ReportMarktbetreuungForm currentForm = (ReportMarktbetreuungForm)form;

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();
    // Set before the database work, so the tab is marked active even when loading fails.
    session.setAttribute("aktiver_reiter", "reiter_report_marktbetreung");

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();

      // Lade alle gueltigen Partner des Sachbearbeiters
      VOList allePartner =
              PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      // erstellen iterates exactly this stored list, obtained for the user from getBenutzer,
      // rather than querying partners again.
      session.setAttribute("alle_partner", allePartner.getSortedList());

      // Lade alle Produktgruppen
      VOList alleProduktgruppen = ProduktgruppeDAO.sucheAlleProduktgruppen(conn);
      // Product groups are stored for the page only; erstellen does not read them.
      session.setAttribute("alle_produktgruppen", alleProduktgruppen.getSortedList());
    }catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // A database failure surfaces as ClsAnwException; finally still closes the connection.
      throw new ClsAnwException("SQLException");
    }finally {
      if (conn != null) {
        try{
          conn.close();
        }catch (Exception ignore){}
      }
    }

    return forwardSuccess(mapping);
  }

  public ActionForward erstellen(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                                 throws ServletException, IOException, ClsAnwException
  {
    //
    // KLASSENATTRIBUTE
    //
    ReportMarktbetreuungForm currentForm = (ReportMarktbetreuungForm)form;

    // Betreuer: leer = alle; Benutzerkennungen sind gross geschrieben (wie bei der Anmeldung)
    String betreuerId = currentForm.getBetreuerId();
    // Normalizes input such as " ab12 " to "AB12" so it can match role ids by exact equals in
    // betreut; null stays null and, like a blank value, means no filter.
    if (betreuerId != null) {
      betreuerId = betreuerId.trim().toUpperCase();
    }

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();

    // Partner holen (von anzeigen geladen)
    VOList allePartner =
      (VOList)session.getAttribute("alle_partner");

    //
    // DATENBANKVERBINDUNG HOLEN
    //
    Connection conn = null;

    //
    // AUSFUEHREN
    //
    try {
      // One connection serves every per-partner query in the loop below and is closed in finally.
      conn = DBConnection.getInstance().getConnection();

      // Erstelle Report: die Marktbetreuungen aller gueltigen Partner, bei gewaehltem Betreuer
      // nur die, in denen er eine Rolle hat
      ReportMarktbetreuungVO report = new ReportMarktbetreuungVO();
      report.setDatum(new Date());
      report.setBetreuerId(betreuerId);
      // If anzeigen has not run in this session, the attribute is null and the exception from this
      // call is caught below, ending in forwardError.
      for (Iterator it = allePartner.iterator(); it.hasNext();) {
        PartnerVO partner = (PartnerVO)it.next();
        VOList marktbetreuungen =
          MarktbetreuungDAO.sucheMarktbetreuungen(conn, partner.getPartnernummer());
        // Entries are appended partner by partner in each partner's sorted order, so the report
        // follows the order of the session's partner list.
        for (Iterator itMB = marktbetreuungen.getSortedList().iterator(); itMB.hasNext();) {
          MarktbetreuungVO marktbetreuung = (MarktbetreuungVO)itMB.next();
          // A null id or one that was blank before trimming keeps every entry; otherwise an entry
          // is kept only if betreut finds the id among its roles.
          if (betreuerId == null || betreuerId.equals("") || betreut(marktbetreuung, betreuerId)) {
            report.getMarktbetreuungen().add(marktbetreuung);
          }
        }
      }

      // XML erstellen
      Logging.getInstance().log("Report - erstelle XML");
      // The filled report value object, including date and supervisor id, is marshalled into the
      // DOM document used for both the log and the PDF.
      Document doc = Marshaller.marshall(report);

      // Ausgabeformat: US-ASCII, eingerueckt
      OutputFormat format = new OutputFormat(doc, "US-ASCII", true);

      // XML schreiben
      StringWriter stringOut = new StringWriter();
      // The string output only feeds the XML log; the PDF is rendered from doc directly.
      XMLSerializer serial = new XMLSerializer(stringOut, format);
      serial.asDOMSerializer();
      serial.serialize(doc.getDocumentElement());

      // schreibe XML in Log-Ordner
      Logging.getInstance().log("Report - schreibe XML");
      XmlTempLog.write(stringOut,
                       PropertiesEF.getString("test.report.xml"));

      // erstelle PDF
      Logging.getInstance().log("Report - erstelle PDF");
      StreamSource in = Resources.asSource("/xsl/report_marktbetreuung.xsl",
                                           request);
      ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
      // The PDF is fully buffered so its length can be sent as Content-Length before the bytes.
      byte[] content = out.toByteArray();

      response.setHeader("Content-Disposition",
                         "inline; filename=\"" + "report.pdf" + "\";");
      response.setContentType("application/pdf");
      response.setContentLength(content.length);
      response.getOutputStream().write(content);
      response.getOutputStream().flush();
      out.close();

      // null: das PDF ist geschrieben, kein weiterer Forward
      return null;
    }catch(Exception e) {
      e.printStackTrace();
      // Any failure in the loop, marshalling or PDF step lands here and returns the error forward.
      return forwardError();
    }finally {
     if (conn != null) {
       try{
         conn.close();
       }catch (Exception ignore){}
     }
    }
  }

  /**
   * true, wenn der Benutzer in der Marktbetreuung eine Rolle (oder Vertretung) hat.
   */
  private static boolean betreut(MarktbetreuungVO marktbetreuung, String betreuerId)
  {
    // Collects the eleven role and deputy keys into a list and tests membership with equals; null
    // keys never match because betreuerId is non-null here, and the comparison is case-sensitive,
    // which is why erstellen upper-cases the id first.
    return Arrays.asList(new String[] {
        marktbetreuung.getAreaManagerFK(), marktbetreuung.getAreaVertretungFK(),
        marktbetreuung.getOrderingManagerFK(), marktbetreuung.getOrderingVertretungFK(),
        marktbetreuung.getBuchhaltungFK(), marktbetreuung.getBuchhaltungVertretungFK(),
        marktbetreuung.getSondervertriebFK(), marktbetreuung.getSondervertriebVertretungFK(),
        marktbetreuung.getBmwbankIBFK(), marktbetreuung.getBmwbankIBVertretungFK(),
        marktbetreuung.getBmwbankIFBFK() }).contains(betreuerId);
  }
}
