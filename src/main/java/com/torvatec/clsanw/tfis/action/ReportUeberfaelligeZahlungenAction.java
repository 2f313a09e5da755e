/*
 * Builds a PDF list of Einreichung records for the current user, optionally narrowed to one
 * partner or one region. anzeigen stores the user's valid partners in the session attribute
 * "alle_partner", and erstellen looks the chosen partner up there, so anzeigen must run earlier in
 * the session. erstellen turns the form's choices into a criteria map for EinreichungDAO: records
 * due up to now, plus the paid-status value "zahlung_nicht_teil". It wraps the result, the
 * selected partner and the selected region in a report object and renders it through an XSL
 * stylesheet as an inline PDF.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.ReportUeberfaelligeZahlungenForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUeberfaelligeZahlungenVO;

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

public class ReportUeberfaelligeZahlungenAction extends SecureAction
{
  public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException, ClsAnwException
  {
    HttpSession session = request.getSession();
    // Marks the overdue-payments report tab as the active one for the next page.
    session.setAttribute("aktiver_reiter", "reiter_reports_ueberfaellige_zahlungen");

    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      // The list is filtered by the user taken from the request and is kept sorted in the session
      // for erstellen.
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
    }
    catch (SQLException sqlException)
    {
      // A SQL failure is printed and rethrown as ClsAnwException, and the finally block still
      // closes the connection.
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception ignore) {}
      }
    }
    return forwardSuccess(mapping);
  }

  public ActionForward erstellen(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException, ClsAnwException
  {
    ReportUeberfaelligeZahlungenForm currentForm = (ReportUeberfaelligeZahlungenForm)form;
    String regionId = currentForm.getRegionId();
    String partnerId = currentForm.getPartnerId();
    HttpSession session = request.getSession();
    // These lookups run before the try block, so the session list must already exist. The region
    // comes from the user's own regions, not from the session.
    VOList allePartner = (VOList) session.getAttribute("alle_partner");
    PartnerVO partner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);
    VOList alleRegionen = getBenutzer(request).getRegionen();
    RegionVO region = (RegionVO)alleRegionen.findByPrimaryKey(regionId);
    Map kriterien = new HashMap();
    kriterien.put("benutzer", getBenutzer(request));
    // The due-date limit is the moment of the request, taken once here.
    kriterien.put("faelligkeit_bis", new Timestamp(new Date().getTime()));
    kriterien.put("bezahlt", "zahlung_nicht_teil");
    // A partner choice takes precedence over a region. For example, partnerId "12" with regionId
    // "3" filters by partner number only, and partnerId "0" with regionId "3" filters by region.
    // When both are "0", only the user, due date and paid status narrow the search.
    if (!partnerId.equals("0"))
    {
      kriterien.put("partnernummer_auswahl", partnerId);
    }
    else
    {
      if (!regionId.equals("0"))
        kriterien.put("region", region);
    }
    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      // All filtering happens in the DAO from the criteria map, over the connection opened here.
      VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, kriterien);
      ReportUeberfaelligeZahlungenVO report = new ReportUeberfaelligeZahlungenVO();
      report.setDatum(new Date());
      // The report carries the looked-up partner and region even when the precedence above kept
      // the region out of the criteria.
      report.setPartner(partner);
      report.setRegion(region);
      report.setEinreichungen(einreichungen);
      Logging.getInstance().log("Report - erstelle XML");
      Document doc = Marshaller.marshall(report);
      OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
      StringWriter stringOut = new StringWriter();
      XMLSerializer serial = new XMLSerializer(stringOut, format);
      serial.asDOMSerializer();
      serial.serialize(doc.getDocumentElement());
      Logging.getInstance().log("Report - schreibe XML");
      // The serialized text goes only to the temporary XML log at the path from test.report.xml;
      // the PDF is built from the DOM document.
      XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
      Logging.getInstance().log("Report - erstelle PDF");
      StreamSource in = Resources.asSource("/xsl/report_ueberfaelligezahlungen.xsl", request);
      ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
      byte[] content = out.toByteArray();
      response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
      response.setContentType("application/pdf");
      response.setContentLength(content.length);
      response.getOutputStream().write(content);
      response.getOutputStream().flush();
      out.close();
      // Null tells Struts that the PDF response is complete, so no forward follows.
      return null;
    }
    catch (Exception e)
    {
      // Any failure after the criteria are built ends in the error forward, and the connection is
      // closed in finally.
      e.printStackTrace();
      return forwardError();
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception ignore) {}
      }
    }
  }
}
