/*
 * Produces the open deliveries report. anzeigen stores the current user's valid partners in the
 * session. erstellen resolves the selected partner from that list and the selected region from the
 * user's own regions, then builds criteria from the user, a fixed set of four status codes,
 * einreichung FALSE and either the partner or the region. LieferungDAO returns the deliveries,
 * which are wrapped with partner, region and the current date in a ReportOffeneLieferungenVO,
 * marshalled to XML that is logged, and rendered through an XSL stylesheet into a PDF written to
 * the response.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.ReportOffeneLieferungenForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportOffeneLieferungenVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

public class ReportOffeneLieferungenAction extends SecureAction
{
  public ActionForward anzeigen(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                                throws ServletException, IOException, ClsAnwException
  {
    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();
    // Set before the database work, so the tab is active even when loading fails.
    session.setAttribute("aktiver_reiter", "reiter_reports_offene_lieferungen");

    //
    // DATENBANKVERBINDUNG HOLEN
    //
    Connection conn = null;

    try {
      // Lade alle gueltigen Partner des Sachbearbeiters
      conn = DBConnection.getInstance().getConnection();
      VOList allePartner =
         PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      // erstellen later resolves the form's partnerId against this sorted list.
      session.setAttribute("alle_partner", allePartner.getSortedList());
    }catch (SQLException sqlException) {
      sqlException.printStackTrace();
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
    ReportOffeneLieferungenForm currentForm = (ReportOffeneLieferungenForm)form;

    //
    // VARIABLEN DEKLARIEREN
    //
    String regionId = currentForm.getRegionId();
    // Both ids use "0" for no selection; the branch below decides which one reaches the criteria.
    String partnerId = currentForm.getPartnerId();

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();

    //
    // VO-VARIABLEN DEKLARIEREN
    //
    PartnerVO partner;
    RegionVO region;

    // Partner holen
    VOList allePartner =
      (VOList)session.getAttribute("alle_partner");
           // Runs before the try and needs "alle_partner" from anzeigen; the VO found here only
           // fills the report, while the query uses the raw partnerId string.
           partner =
             (PartnerVO)allePartner.findByPrimaryKey(partnerId);

    // Region holen
    VOList alleRegionen = getBenutzer(request).getRegionen();
    // The region is resolved against the current user's regions, not a session list.
    region =
      (RegionVO)alleRegionen.findByPrimaryKey(regionId);

    //
    // SUCHKRITERIEN FUELLEN
    //
    Set status = new HashSet();
    // The same four status codes are handed to the DAO under "status" on every run, independent of
    // the form.
    status.add("BL");
    status.add("BG");
    status.add("FR");
    status.add("FG");

    Map kriterien = new HashMap();
    // The user object, the status set and einreichung FALSE are always present; only the location
    // key below depends on the form.
    kriterien.put("benutzer", getBenutzer(request));
    kriterien.put("status", status);
    kriterien.put("einreichung", Boolean.FALSE);

    // Partner takes precedence: with partnerId "42" and regionId "3" only "partnernummer_auswahl"
    // is set; the region is added only when partnerId is "0" and regionId is not; both "0" leave
    // just the fixed criteria.
    if (!partnerId.equals("0")) {
      kriterien.put("partnernummer_auswahl", partnerId);
    }else {
      if (!regionId.equals("0")) {
        kriterien.put("region", region);
      }
    }

    //
    // DATENBANKVERBINDUNG HOLEN
    //
    Connection conn = null;

    //
    // AUSFUEHREN
    //
    try {
      // The connection is opened only after all lookups and criteria are prepared, and is closed
      // in finally.
      conn = DBConnection.getInstance().getConnection();

      // Lade Lieferungen
      VOList lieferungen =
        LieferungDAO.sucheLieferungen(conn, kriterien);

      // Erstelle Report
      ReportOffeneLieferungenVO report = new ReportOffeneLieferungenVO();
      report.setDatum(new Date());
      // Partner and region are set from the lookups above whatever was selected, so the report
      // shows what the lookups returned even when the query ignored one of them.
      report.setPartner(partner);
      report.setRegion(region);
      report.setLieferungen(lieferungen);

      // XML erstellen
      Logging.getInstance().log("Report - erstelle XML");
      // The filled report value object is marshalled into the DOM document used both for the log
      // and for the PDF.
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
      StreamSource in = Resources.asSource("/xsl/report_offenelieferungen.xsl",
                                           request);
      // The PDF is fully buffered so its length is known before the response is written.
      ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);

      byte[] content = out.toByteArray();

      response.setHeader("Content-Disposition",
                         "inline; filename=\"" + "report.pdf" + "\";");
      response.setContentType("application/pdf");
      // Content-Length matches the buffered byte array written next.
      response.setContentLength(content.length);
      response.getOutputStream().write(content);
      response.getOutputStream().flush();
      out.close();

      // Null means no Struts forward follows, since the PDF has already been written.
      return null;
    }catch(Exception e) {
      e.printStackTrace();
      // Failures in the query, marshalling or PDF step return the error forward rather than
      // throwing.
      return forwardError();
    }finally {
     if (conn != null) {
       try{
         conn.close();
       }catch (Exception ignore){}
     }
    }
  }
}
