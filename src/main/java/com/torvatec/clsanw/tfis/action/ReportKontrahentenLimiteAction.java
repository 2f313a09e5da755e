/*
 * Serves the counterparty limit report in two requests. anzeigen loads every counterparty type
 * into the session under "alle_kontrahenten_typen" and marks the report tab active. erstellen
 * reads that list back to resolve the chosen type and turns the form's type and four check boxes
 * into a criteria map. ReportKontrahentenLimiteDAO fills a report value object from that map,
 * which is marshalled to a DOM document, logged as indented XML, and rendered through an XSL
 * stylesheet into a PDF written straight to the response. anzeigen must therefore have run in the
 * session before erstellen.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.KontrahentenTypDAO;
import com.torvatec.clsanw.tfis.dao.ReportKontrahentenLimiteDAO;
import com.torvatec.clsanw.tfis.form.ReportKontrahentenLimiteForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.ReportKontrahentenLimiteVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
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
 * Each handler opens its own connection and closes it in finally, so no connection is kept between
 * requests.
 */
public class ReportKontrahentenLimiteAction extends SecureAction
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
    ReportKontrahentenLimiteForm currentForm = (ReportKontrahentenLimiteForm)form;

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();
    // Set before the database work, so the tab is marked active even when loading the types fails.
    session.setAttribute("aktiver_reiter",
                         "reiter_report_kontrahenten_limite");

    //
    // DATENBANKVERBINDUNG HOLEN
    //
    Connection conn = null;

    //
    // BEARBEITEN
    //
    try {
      conn = DBConnection.getInstance().getConnection();
      // The sorted list goes into the session; erstellen casts it back to VOList and looks a type
      // up by primary key there instead of querying again.
      VOList alleKontrahentenTypen = KontrahentenTypDAO.sucheAlleKontrahentenTypen(conn);
           session.setAttribute("alle_kontrahenten_typen", alleKontrahentenTypen.getSortedList());

    }catch (SQLException sqlException) {
      // A database failure is printed and rethrown as ClsAnwException, so no forward is returned;
      // finally still closes the connection.
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
    }finally {
      if (conn != null) {
        try{
          // Errors on close are swallowed so they cannot replace the method's result or the
          // ClsAnwException already being thrown.
          conn.close();
        }catch (Exception ignore){}
      }
    }

    //
    // ERFOLG = ANZEIGEN DER WERTE
    //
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
    ReportKontrahentenLimiteForm currentForm = (ReportKontrahentenLimiteForm)form;

    //
    // VARIABLEN DEKLARIEREN
    //
    String kontrahentTypId =
      currentForm.getKontrahentenTypId();
    // The four check boxes are read independently; several may be true together, and each true one
    // adds its own key below.
    boolean limitMitExposure =
      currentForm.isLimitMitExposure();
    boolean limitOhneExposure =
      currentForm.isLimitOhneExposure();
    boolean alleMitLimit =
      currentForm.isAlleMitLimit();
    boolean alleOhneLimit =
      currentForm.isAlleOhneLimit();

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();

    //
    // SUCHKRITERIEN-HASHMAP DEKLARIEREN
    //
    Map kriterien = new HashMap();

    //
    // SUCHKRITERIEN FUELLEN
    //
    // Kontrahententyp
    if (!kontrahentTypId.equals("0")) {
      // "0" means no type filter. Any other value, e.g. "17", is parsed with new Long, so a
      // non-numeric value throws NumberFormatException before a connection is opened; the type is
      // then taken from the session list stored by anzeigen.
      VOList alleKontrahentenTypen =
        (VOList)session.getAttribute("alle_kontrahenten_typen");
        KontrahentenTypVO kontrahentTyp =
          (KontrahentenTypVO)alleKontrahentenTypen.findByPrimaryKey(new Long(kontrahentTypId));
      kriterien.put("kontrahententyp",kontrahentTyp);
    }
    // Limitekontrolle mit Exposure
    if (limitMitExposure) {
      // Only checked flags become entries, always mapped to TRUE; an unchecked flag leaves its key
      // absent rather than mapped to FALSE, so the map is empty when nothing is selected and the
      // type is "0".
      kriterien.put("lmexposure",new Boolean(limitMitExposure));
    }
    // Limitekontrolle ohne Exposure
    if (limitOhneExposure) {
      kriterien.put("loexposure",new Boolean(limitOhneExposure));
    }
    // alle Kontrahenten mit Limite
    if (alleMitLimit) {
      kriterien.put("amlimit",new Boolean(alleMitLimit));
    }
    // alle Kontrahenten ohne Limite
    if (alleOhneLimit) {
      kriterien.put("aolimit",new Boolean(alleOhneLimit));
    }

    //
    // DATENBANKVERBINDUNG HOLEN
    //
    Connection conn = null;

    //
    // AUSFUEHREN
    //
    try {
      // VO mit Werten fuellen
      conn = DBConnection.getInstance().getConnection();
      // The DAO receives the whole criteria map and returns one value object that also reports its
      // record count.
      ReportKontrahentenLimiteVO rvo =
        ReportKontrahentenLimiteDAO.readReportVo(conn, kriterien);

      // check max
      Integer max = PropertiesEF.getInteger("test.report.max");

      // When "test.report.max" is absent the limit is skipped; with max 100 and a count of 120 the
      // RuntimeException is caught below and the user gets forwardError instead of a PDF.
      if (max != null && rvo.getCount() > max.intValue()) {
        throw new RuntimeException("too many records: " + rvo.getCount());
      }

      // Stamped after the count check and before marshalling, so the date is part of the XML and
      // the PDF.
      rvo.setDatum(new Date());

      // XML erstellen
      Logging.getInstance().log("Report - erstelle XML");
      Document doc = Marshaller.marshall(rvo);

      // Ausgabeformat: US-ASCII, eingerueckt
      OutputFormat format = new OutputFormat(doc, "US-ASCII", true);

      // XML schreiben
      StringWriter stringOut = new StringWriter();
      // The serialized string only feeds the XML log file; the PDF below is built from the DOM
      // document itself.
      XMLSerializer serial = new XMLSerializer(stringOut, format);
      serial.asDOMSerializer();
      serial.serialize(doc.getDocumentElement());

      // schreibe XML in Log-Ordner
      Logging.getInstance().log("Report - schreibe XML");
      XmlTempLog.write(stringOut,
                       PropertiesEF.getString("test.report.xml"));

      // erstelle PDF
      Logging.getInstance().log("Report - erstelle PDF");
      StreamSource in = Resources.asSource("/xsl/report_kontrahentenlimite.xsl",
                                           request);
      // The stylesheet is resolved via the request and applied to doc; the PDF is buffered in
      // memory so its full length is known before anything is written.
      ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);

      byte[] content = out.toByteArray();

      response.setHeader("Content-Disposition",
                         "inline; filename=\"" + "report.pdf" + "\";");
      response.setContentType("application/pdf");
      // Content-Length comes from the buffered byte array, so it matches exactly the bytes written
      // next.
      response.setContentLength(content.length);
      response.getOutputStream().write(content);
      response.getOutputStream().flush();
      out.close();

      // Null means no Struts forward follows, since the response body already holds the PDF.
      return null;
    }catch(Exception e) {
      e.printStackTrace();
      // Any failure in the block, whether database, size check, marshalling or PDF, ends here with
      // the error forward instead of an exception.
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
