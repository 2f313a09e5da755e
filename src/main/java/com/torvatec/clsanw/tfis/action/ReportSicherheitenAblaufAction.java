/*
 * Produces the security expiry report. anzeigen fills the session with the user's valid partners,
 * all countries, the security types for four fixed type codes and the expiry types from
 * ReportSicherheitenAblaufVO. erstellen resolves the form's ids against those lists and the user's
 * regions into a criteria map, using nullOr to decide which fields are unset.
 * ReportSicherheitenAblaufDAO turns the criteria into a report value object, which after a size
 * check is dated, marshalled to XML, logged and rendered through an XSL stylesheet into a PDF sent
 * inline; report only forwards.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ReportSicherheitenAblaufDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.form.ReportSicherheitenAblaufForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO;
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

public class ReportSicherheitenAblaufAction extends SecureAction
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
    ReportSicherheitenAblaufForm currentForm = (ReportSicherheitenAblaufForm)form;

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();
    // Set before the database work, so the tab is active even when loading fails.
    session.setAttribute("aktiver_reiter", "reiter_report_sicherheiten_ablauf");

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();

      // Lade alle gueltigen Partner des Sachbearbeiters
      VOList allePartner =
        PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      // erstellen resolves a non-"0" partnerId against this sorted list.
      session.setAttribute("alle_partner", allePartner.getSortedList());

      // Countries are stored already sorted; erstellen looks landId up in this list.
      VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
      session.setAttribute("alle_laender", alleLaender);

      // Only these four type codes are passed to the DAO, so the stored list, and with it
      // erstellen's lookup, is limited to what the DAO returns for them.
      String[] typenListe =
            new String[] {"AK",
                          "GA",
                          "IF",
                          "OA"};
      VOList alleSicherungstypen =
            SicherungsTypDAO.getSicherungsTypenList(conn, typenListe).getSortedList();
      session.setAttribute("alle_sicherungstypen", alleSicherungstypen);

      // Expiry types come from a static method on the value object with no database call; stored
      // so erstellen can resolve ablaufTypId.
      session.setAttribute("alle_ablauftypen", ReportSicherheitenAblaufVO.getAblaufTypen());
    }catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // A database failure becomes ClsAnwException; finally still closes the connection.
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

  /**
   * Forwards to success without loading any data or touching the form.
   */
  public ActionForward report(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response)
                              throws ServletException, IOException, ClsAnwException
  {
    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();

    return forwardSuccess(mapping);
  }

  public ActionForward erstellen(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                                 throws ServletException, IOException, ClsAnwException
  {
    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();

    //
    // KLASSENATTRIBUTE
    //
    ReportSicherheitenAblaufForm currentForm = (ReportSicherheitenAblaufForm)form;

    //
    // SUCHKRITERIEN DEKLARIEREN
    //
    Map kriterien = new HashMap();

    //
    // VARIABLEN DEKLARIEREN
    //
    String partnerId = currentForm.getPartnerId();
    // All seven values are raw form strings; each is tested with nullOr below before it is used.
    String regionId = currentForm.getRegionId();
    String landId = currentForm.getLandId();
    String sicherungId = currentForm.getSicherungId();
    String ablaufTypId = currentForm.getAblaufTypId();
    String ablaufVon = currentForm.getAblaufDatumVon();
    String ablaufBis = currentForm.getAblaufDatumBis();

    //
    // SUCHKRITERIEN FUELLEN
    //

    // Partner
    if (!nullOr("0", partnerId)) {
            // Location criteria are exclusive, partner first: a partner id other than null, blank
            // or "0" wins; otherwise a region other than "0" or "ALLE"; otherwise a land other
            // than "0"; with none of these no location key is added.
            VOList allePartner =
        (VOList)session.getAttribute("alle_partner");
                 PartnerVO partner =
                   (PartnerVO)allePartner.findByPrimaryKey(partnerId);
       // "partnernummer" holds the PartnerVO from the session list filled by anzeigen, not the id
       // string.
       kriterien.put("partnernummer", partner);
     }else if (!nullOr("0", regionId) && !nullOr("ALLE", regionId)) {
           // Regions come from the current user rather than from the session.
           VOList alleRegionen =
        getBenutzer(request).getRegionen();
                 RegionVO region =
                   (RegionVO)alleRegionen.findByPrimaryKey(regionId);
            kriterien.put("region", region);
        }else if (!nullOr("0", landId)) {
            VOList alleLaender =
              (VOList)session.getAttribute("alle_laender");
                   LandVO land =
                     (LandVO)alleLaender.findByPrimaryKey(landId);
              kriterien.put("land", land);
    }

    // Sicherheit
    if (!nullOr("0", sicherungId)) {
      // The security type is independent of the location choice and resolved from the list stored
      // by anzeigen.
      VOList alleSicherungstypen =
                 (VOList)session.getAttribute("alle_sicherungstypen");
                SicherungstypVO sicherungsTyp =
                  (SicherungstypVO)alleSicherungstypen.findByPrimaryKey(sicherungId);
           kriterien.put("sicherungstyp", sicherungsTyp);
    }

    // Ablauf
    if (!nullOr("0", ablaufTypId)) {
      // The expiry type is looked up in the list from getAblaufTypen that anzeigen stored.
      VOList alleAblauftypen =
        (VOList)session.getAttribute("alle_ablauftypen");
        ReportSicherheitenAblaufVO.AblaufTyp ablaufTyp =
          (ReportSicherheitenAblaufVO.AblaufTyp)alleAblauftypen.findByPrimaryKey(ablaufTypId);
            kriterien.put("ablauftyp", ablaufTyp);
    }
    if (! nullOr("", ablaufVon)) {
      // nullOr with an empty marker is true only for null or blank input, since a trimmed
      // non-blank value cannot equal it; so each date is parsed only when something was entered,
      // and either bound may be given alone.
      Timestamp ablaufVonDatum = Formatter.stringToTimestamp(ablaufVon);
      kriterien.put("ablaufvon", ablaufVonDatum);
    }
    if (! nullOr("", ablaufBis)) {
      Timestamp ablaufBisDatum = Formatter.stringToTimestamp(ablaufBis);
      kriterien.put("ablaufbis", ablaufBisDatum);
    }

    //
    // DATENBANKVERBINDUNG HOLEN
    //
    Connection conn = null;

    //
    // AUSFUEHREN
    //
    try {
      conn = DBConnection.getInstance().getConnection();

      // The DAO receives the whole criteria map and returns one value object that also reports its
      // record count.
      ReportSicherheitenAblaufVO rvo =
        ReportSicherheitenAblaufDAO.readReportVo(conn, kriterien);

      // check max
      Integer max = PropertiesEF.getInteger("test.report.max");

      // Without a "test.report.max" property there is no limit; with max 100 and a count of 120
      // the RuntimeException is caught below and forwardError is returned.
      if (max != null && rvo.getCount() > max.intValue()) {
        throw new RuntimeException("too many records: " + rvo.getCount());
      }

      // Dated after the count check and before marshalling, so the date appears in the XML and the
      // PDF.
      rvo.setDatum(new Date());

      // XML erstellen
      Logging.getInstance().log("Report - erstelle XML");
      Document doc = Marshaller.marshall(rvo);

      // Ausgabeformat: US-ASCII, eingerueckt
      OutputFormat format = new OutputFormat(doc, "US-ASCII", true);

      // XML schreiben
      StringWriter stringOut = new StringWriter();
      // The string output only feeds the XML log; the PDF below is rendered from doc directly.
      XMLSerializer serial = new XMLSerializer(stringOut, format);
      serial.asDOMSerializer();
      serial.serialize(doc.getDocumentElement());

      // schreibe XML in Log-Ordner
      Logging.getInstance().log("Report - schreibe XML");
      XmlTempLog.write(stringOut,
                       PropertiesEF.getString("test.report.xml"));

      // erstelle PDF
      Logging.getInstance().log("Report - erstelle PDF");
      StreamSource in =
        Resources.asSource("/xsl/report_sicherheitenablauf.xsl",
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

    }catch (Exception e) {
      e.printStackTrace();
      // Any failure in the block returns the error forward; on success control passes finally and
      // reaches the null return below.
      return forwardError();
    }finally {
      if (conn != null) {
        try {
          conn.close();
        }catch (Exception ignore) {}
      }
    }

    // Reached only after the PDF has been written, so no Struts forward follows.
    return null;
  }

  //
  // Null- bzw. (leer)string- oder Wert-Prüfungsmethode
  //
  public static boolean nullOr(String empty, String value)
  {
    // A null value counts as unset whatever the marker.
    if (value == null) {
      return true;
    }

    // Trimming first lets " 0 " match "0" and makes whitespace-only input count as blank.
    value = value.trim();

    if (value.length() == 0) {
      return true;
    }

    // With a non-null marker the value is unset only when it equals the marker after trimming,
    // e.g. nullOr("0", " 7 ") is false; with a null marker any input returns true.
    return (empty == null) ? true : value.equals(empty);
  }
}
