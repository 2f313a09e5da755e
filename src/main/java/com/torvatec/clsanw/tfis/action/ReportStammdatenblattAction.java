/*
 * Builds a PDF master-data sheet for one partner or for all partners the current user may see.
 * anzeigen loads the user's valid partners into the session attribute "alle_partner", and
 * erstellen reads that same attribute, so anzeigen has to run earlier in the session. For each
 * chosen partner, erstellen rereads the partner and its detail lists over one connection. It then
 * marshals the report to a DOM document, logs a serialized copy and renders the PDF from that
 * document through an XSL stylesheet directly into the response.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.DokumentDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.UmsatzdatenDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielDAO;
import com.torvatec.clsanw.tfis.form.ReportStammdatenblattForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ReportStammdatenblattVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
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

public class ReportStammdatenblattAction extends SecureAction
{
  public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException, ClsAnwException
  {
    HttpSession session = request.getSession();
    // Marks the master-data report tab as the active one for the page shown next.
    session.setAttribute("aktiver_reiter", "reiter_reports_stammdatenblatt");

    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      // The list depends on the user taken from the request; its sorted form is kept in the
      // session for the lookups in erstellen.
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
    }
    catch (SQLException sqlException)
    {
      // A database failure is printed and rethrown as ClsAnwException, and the finally block still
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
          // A failure while closing is swallowed, so it cannot replace the result or the exception
          // already in flight.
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
    ReportStammdatenblattForm currentForm = (ReportStammdatenblattForm)form;
    String partnerId = currentForm.getPartnerId();
    VOList allePartner = null;
    HttpSession session = request.getSession();
    // The id "0" selects every partner in the session list. Any other id must match an entry
    // there; if none matches, the error forward is returned before a connection is opened.
    if (partnerId.equals("0"))
    {
      allePartner = (VOList) session.getAttribute("alle_partner");
    }
    else
    {
      VOList gueltigePartner = (VOList) session.getAttribute("alle_partner");
      PartnerVO partner = null;
      if (gueltigePartner != null)
        partner = (PartnerVO)gueltigePartner.findByPrimaryKey(partnerId);
      if (partner == null)
        return forwardError();
      // A one-element list lets the loop below handle a single partner the same way as all
      // partners.
      allePartner = new VOList();
      allePartner.add(partner);
    }
    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      ReportStammdatenblattVO report = new ReportStammdatenblattVO();
      report.setDatum(new Date());
      PartnerVO partner = null;
      // If the session holds no partner list for id "0", the call here throws, and the catch below
      // turns that into the error forward.
      for (Iterator it = allePartner.iterator(); it.hasNext();)
      {
        partner = (PartnerVO)it.next();
        // The session entry supplies only the partner number. The partner is read again from the
        // database, and every detail list below is attached to that fresh object, sorted.
        partner = PartnerDAO.suchePartner(conn, partner.getPartnernummer());
        VOList produktpalette = ProduktpaletteDAO.sucheProduktpalette(conn, partner.getPartnernummer());
        partner.setProduktpalette(produktpalette.getSortedList());
        VOList marktbetreuer = MarktbetreuungDAO.sucheMarktbetreuungen(conn, partner.getPartnernummer());
        partner.setMarktbetreuer(marktbetreuer.getSortedList());
        VOList zahlungsziele = ZahlungszielDAO.sucheZahlungszieleMitZeilen(conn, partner.getPartnernummer());
        partner.setZahlungsziele(zahlungsziele.getSortedList());
        VOList sicherungsmethoden = SicherungsmethodeDAO.sucheSicherungsmethodenMitZeilen(conn, partner.getPartnernummer());
        partner.setSicherungsmethoden(sicherungsmethoden.getSortedList());
        VOList dokumente = DokumentDAO.sucheDokumente(conn, partner.getPartnernummer());
        partner.setDokumente(dokumente.getSortedList());
        VOList umsatzdaten = UmsatzdatenDAO.sucheUmsatzdaten(conn, partner.getPartnernummer());
        partner.setUmsatzdaten(umsatzdaten.getSortedList());
        report.getPartner().add(partner);
      }
      Logging.getInstance().log("Report - erstelle XML");
      Document doc = Marshaller.marshall(report);
      // US-ASCII with indenting applies only to the text copy for the temporary XML log; the PDF
      // is built from the DOM document itself.
      OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
      StringWriter stringOut = new StringWriter();
      XMLSerializer serial = new XMLSerializer(stringOut, format);
      serial.asDOMSerializer();
      serial.serialize(doc.getDocumentElement());
      Logging.getInstance().log("Report - schreibe XML");
      // The target of the text copy is taken from the property test.report.xml.
      XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
      Logging.getInstance().log("Report - erstelle PDF");
      StreamSource in = Resources.asSource("/xsl/report_stammdatenblatt.xsl", request);
      // The stylesheet turns the report document into a PDF that is buffered in memory in full.
      ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
      byte[] content = out.toByteArray();
      // The content length is taken from the finished buffer, and the disposition shows the PDF
      // inline under the name report.pdf.
      response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
      response.setContentType("application/pdf");
      response.setContentLength(content.length);
      response.getOutputStream().write(content);
      response.getOutputStream().flush();
      out.close();
      // Returning null tells Struts that the response is already written, so no forward is
      // followed.
      return null;
    }
    catch (Exception e)
    {
      // Any failure while loading, marshalling or rendering ends in the error forward instead of
      // an exception, and the connection is closed in finally.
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
