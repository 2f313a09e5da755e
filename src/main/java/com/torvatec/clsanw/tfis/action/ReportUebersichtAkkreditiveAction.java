/*
 * Builds a PDF overview of Akkreditiv records for the current user. The records can be narrowed by
 * partner, bank or region, by an optional cut-off date and by an optional current-only flag.
 * anzeigen fills two session attributes: "alle_partner" with the user's valid partners and
 * "alle_banken" with Kontrahent entries. erstellen looks the form's choices up in both, so
 * anzeigen must run first in the session. erstellen then builds a criteria map for AkkreditivDAO,
 * places the result and the selections in a report object, and renders it through an XSL
 * stylesheet as an inline PDF.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.ReportUebersichtAkkreditiveForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtAkkreditiveVO;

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

public class ReportUebersichtAkkreditiveAction extends SecureAction
{
  public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException, ClsAnwException
  {
    HttpSession session = request.getSession();
    // Marks the Akkreditiv overview report tab as the active one for the next page.
    session.setAttribute("aktiver_reiter", "reiter_reports_uebersicht_akkreditiv");

    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      session.setAttribute("alle_partner", allePartner.getSortedList());
      Map kriterien = new HashMap();
      // Kontrahent entries are limited to type id 1 and status "G". Only these entries can be
      // found when erstellen looks up the selected bank id.
      KontrahentenTypVO banktyp = new KontrahentenTypVO();
      banktyp.setId(1L);
      kriterien.put("typ", banktyp);
      KontrahentenStatusVO status = new KontrahentenStatusVO();
      status.setStatus("G");
      kriterien.put("status", status);
      VOList alleBanken = KontrahentDAO.sucheKontrahenten(conn, kriterien);
      // This is stored sorted under "alle_banken" for the bank lookup in erstellen.
      session.setAttribute("alle_banken", alleBanken.getSortedList());
    }
    catch (SQLException sqlException)
    {
      sqlException.printStackTrace();
      // A SQL failure in either query is printed and rethrown as ClsAnwException, and the
      // connection is closed in finally.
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
    ReportUebersichtAkkreditiveForm currentForm = (ReportUebersichtAkkreditiveForm)form;
    String partnerId = currentForm.getPartnerId();
    String bankId = currentForm.getBankId();
    String regionId = currentForm.getRegionId();
    boolean aktuelle = currentForm.isAktuelle();
    String stichtag = currentForm.getStichtag();
    HttpSession session = request.getSession();
    // All three lookups run before the try block and need the session lists from anzeigen; the
    // region comes from the user's own regions.
    VOList allePartner = (VOList) session.getAttribute("alle_partner");
    PartnerVO partner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);
    VOList alleBanken = (VOList) session.getAttribute("alle_banken");
    KontrahentVO bank = (KontrahentVO)alleBanken.findByPrimaryKey(bankId);
    VOList alleRegionen = getBenutzer(request).getRegionen();
    RegionVO region = (RegionVO)alleRegionen.findByPrimaryKey(regionId);
    Map kriterien = new HashMap();
    kriterien.put("benutzer", getBenutzer(request));
    // Only one selection narrows the search, checked in the order partner, bank, region. For
    // example, partnerId "0", bankId "5" and regionId "3" filter by Kontrahent id only. When all
    // three are "0", only the user, date and flag criteria below apply.
    if (!partnerId.equals("0"))
    {
      kriterien.put("partnernummer_auswahl", partnerId);
    }
    else if (!bankId.equals("0"))
    {
      kriterien.put("kontrahentenid_auswahl", bankId);
    }
    else
    {
      if (!regionId.equals("0"))
        kriterien.put("region", region);
    }
    // A null or empty cut-off date adds no criterion; any other text is parsed with
    // Formatter.stringToDate.
    if (stichtag != null && !stichtag.equals(""))
      kriterien.put("stichtag", Formatter.stringToDate(stichtag));
    // The key is added only when the flag is set, so an unset flag leaves it out of the map rather
    // than storing FALSE.
    if (aktuelle)
      kriterien.put("nur_aktuelle", Boolean.TRUE);
    // This key, spelled with its space, is put with FALSE on every call, so the DAO always
    // receives it from this report.
    kriterien.put("defered payment", Boolean.FALSE);
    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);
      ReportUebersichtAkkreditiveVO report = new ReportUebersichtAkkreditiveVO();
      report.setDatum(new Date());
      // The report carries every selection, including those that the precedence above left out of
      // the criteria.
      report.setAktuelle(aktuelle);
      report.setPartner(partner);
      report.setBank(bank);
      report.setRegion(region);
      report.setAkkreditive(akkreditive);
      // The date is parsed a second time for the report, with the same null and empty rule as for
      // the criteria.
      if (stichtag != null && !stichtag.equals(""))
        report.setStichtag(Formatter.stringToDate(stichtag));
      Logging.getInstance().log("Report - erstelle XML");
      Document doc = Marshaller.marshall(report);
      OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
      StringWriter stringOut = new StringWriter();
      XMLSerializer serial = new XMLSerializer(stringOut, format);
      serial.asDOMSerializer();
      serial.serialize(doc.getDocumentElement());
      Logging.getInstance().log("Report - schreibe XML");
      // The indented US-ASCII text is written only to the temporary XML log at the path from
      // test.report.xml.
      XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
      Logging.getInstance().log("Report - erstelle PDF");
      StreamSource in = Resources.asSource("/xsl/report_uebersichtakkreditive.xsl", request);
      ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
      byte[] content = out.toByteArray();
      response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
      response.setContentType("application/pdf");
      response.setContentLength(content.length);
      response.getOutputStream().write(content);
      response.getOutputStream().flush();
      out.close();
      // Null tells Struts that the PDF is already in the response, so no forward follows.
      return null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure in the search, marshalling or rendering ends in the error forward, and the
      // connection is closed in finally.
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
