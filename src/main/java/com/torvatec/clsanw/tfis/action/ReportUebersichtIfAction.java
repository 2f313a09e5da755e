/*
 * Serves the credit-line overview report. anzeigen stores the partners valid for the logged-in
 * user in the session under "alle_partner", and report only forwards to success. erstellen reads
 * the form and resolves the chosen partner and region. It then builds search criteria with an
 * optional cut-off date and optional follow-up date bounds and lets BmwBankKreditlinieDAO return a
 * complete report object. That object is marshalled to a DOM document, rendered through an XSL
 * stylesheet into a PDF and written to the response, so erstellen relies on anzeigen having filled
 * the session earlier.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.ReportUebersichtIfForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtKreditlinieVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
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

public class ReportUebersichtIfAction extends SecureAction {

	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		
		HttpSession session = request.getSession();
		session.setAttribute("aktiver_reiter", "reiter_report_uebersicht_if");

		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();
			
			// Liste der gültigen Partner für den angemeldeten Benutzer
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// erstellen looks the submitted partner id up in this session list.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			
			new HashMap();
			  
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");

		} finally {
			// Absorbs close failures as well as the null conn left when getConnection threw.
			try { conn.close(); } catch (Exception ignore) { }
		}

		return forwardSuccess(mapping);
	}

	/**
	 * Only forwards to success; no data is loaded and the session is not changed.
	 */
	public ActionForward report(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		
		HttpSession session = request.getSession();
		
		return forwardSuccess(mapping);
	}
	
	public ActionForward erstellen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// The cast assumes the action mapping binds ReportUebersichtIfForm to this action.
		ReportUebersichtIfForm currentForm = (ReportUebersichtIfForm) form;

		String partnerId = currentForm.getPartnerId();
		String regionId = currentForm.getRegionId();
		boolean aktuelle = currentForm.isAktuelle();
		String stichtag = currentForm.getStichtag();
		String wiedervorlageVon = currentForm.getWiedervorlageVon();
		String wiedervorlageBis = currentForm.getWiedervorlageBis();
		
		HttpSession session = request.getSession();
		
		// If anzeigen has not run in this session the attribute is null and this lookup throws
		// before any database work.
		VOList allePartner = (VOList) session.getAttribute("alle_partner");
		PartnerVO partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);
		
		VOList alleRegionen = getBenutzer(request).getRegionen();
		RegionVO region = (RegionVO) alleRegionen.findByPrimaryKey(regionId);
		
		// Partner takes precedence over region, with "0" meaning no selection. A partner selection
		// also sends the partner's name, so partnerId must be present in the session list. For
		// example, partnerId "8" with regionId "2" sends only partner 8 and its name.
		Map kriterien = new HashMap();
       	kriterien.put("benutzer", getBenutzer(request));
		
		if (!partnerId.equals("0")) {
       		kriterien.put("partnernummer_auswahl", partnerId);
       		kriterien.put("partnername", partner.getName());
		} else if (!regionId.equals("0")) {
       		kriterien.put("region", region);
		}
		
		// nur_aktuelle and stichtag are independent here, so both may be sent together.
		if (aktuelle) {
			kriterien.put("nur_aktuelle", Boolean.TRUE);
		}
		
		if (stichtag != null && !stichtag.equals("")) {
			kriterien.put("stichtag", Formatter.stringToDate(stichtag));
		}
		
		// The follow-up range is open-ended: either bound may be given alone, and null or empty
		// strings are treated as absent.
		if (wiedervorlageVon != null && !wiedervorlageVon.equals("")) {
			kriterien.put("wiedervorlage_von", Formatter.stringToDate(wiedervorlageVon));
		}
		
		if (wiedervorlageBis != null && !wiedervorlageBis.equals("")) {
			kriterien.put("wiedervorlage_bis", Formatter.stringToDate(wiedervorlageBis));
		}

		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();

			// The DAO returns the finished report object, so unlike the guarantee and open-account
			// reports no date or selections are set on it here.
			ReportUebersichtKreditlinieVO reportUebersichtKreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinieReport(conn, kriterien);
		
			Logging.getInstance().log("Report - create XML ...");
			org.w3c.dom.Document doc = Marshaller.marshall(reportUebersichtKreditlinie);

			Logging.getInstance().log("Report - create OutputFormat ...");
			// This format only shapes the text copy below, not the PDF.
			OutputFormat format = new OutputFormat(doc, "US-ASCII", true);

			Logging.getInstance().log("Report - create Serialization ...");
			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			serial.asDOMSerializer(); // As a DOM Serializer

			serial.serialize(doc.getDocumentElement());

			Logging.getInstance().log("Report - schreibe XML");
			// The text copy goes only to XmlTempLog under the file name read from test.report.xml;
			// the PDF below is built from doc.
			XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));

			Logging.getInstance().log("Report - process XSLT ...");
			StreamSource in = Resources.asSource("/xsl/report_uebersichtkreditlinien.xsl", request);
			
			Logging.getInstance().log("Report - create PDF ...");
			// The PDF is buffered in full so Content-Length can be set before any byte is written.
			ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
			
			byte[] content = out.toByteArray();
		
	    	response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
	    	response.setContentType("application/pdf");
	    	response.setContentLength(content.length);
	    	response.getOutputStream().write(content);
	    	response.getOutputStream().flush();

	    	out.close();
	    
			// A null forward tells Struts the PDF response is complete.
			return null;
			
		} catch(Exception e) {
			// Every failure, including one in the DAO, is printed and mapped to the error forward
			// rather than rethrown.
			e.printStackTrace();
			return forwardError();
		
		} finally {
			// Runs on success and failure alike, and also swallows the null conn when no
			// connection was obtained.
			try { conn.close(); } catch (Exception ignore) { }
		}
	}
}
