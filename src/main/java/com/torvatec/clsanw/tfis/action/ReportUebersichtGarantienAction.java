/*
 * Serves the guarantee overview report in two steps. anzeigen loads two lists into the session:
 * the partners valid for the logged-in user under "alle_partner", and the counterparties with type
 * id 1 and status "G" under "alle_banken". erstellen reads the form and resolves the chosen
 * partner, bank and region against those lists and the user's regions. It then builds search
 * criteria, loads the guarantees and marshals them together with the selections into a DOM
 * document. That document is rendered through an XSL stylesheet into a PDF that is written
 * straight to the response, so erstellen needs anzeigen to have run earlier in the same session.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.ReportUebersichtGarantienForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtGarantienVO;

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

public class ReportUebersichtGarantienAction extends SecureAction {

	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		
		HttpSession session = request.getSession();
		session.setAttribute("aktiver_reiter", "reiter_reports_uebersicht_garantien");

		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();
			
			// Liste der gültigen Partner für den angemeldeten Benutzer
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// Kept in the session so erstellen can resolve the submitted partner id without
			// another query; erstellen casts this attribute back to VOList.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			
			// Only counterparties matching type id 1 and status "G" are requested for the bank
			// selection.
			Map kriterien = new HashMap();
	        KontrahentenTypVO banktyp = new KontrahentenTypVO();
	        banktyp.setId(1L);
	        kriterien.put("typ", banktyp);
	        KontrahentenStatusVO status = new KontrahentenStatusVO();
	        status.setStatus("G");
	        kriterien.put("status", status);
			VOList alleBanken = KontrahentDAO.sucheKontrahenten(conn, kriterien);
			session.setAttribute("alle_banken", alleBanken.getSortedList());
			  
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");

		} finally {
			// Runs on every path; the catch also absorbs the NullPointerException raised when
			// getConnection failed and conn is still null.
			try { conn.close(); } catch (Exception ignore) { }
		}

		return forwardSuccess(mapping);
	}

	public ActionForward erstellen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		// The cast assumes the action mapping binds ReportUebersichtGarantienForm to this action.
		ReportUebersichtGarantienForm currentForm = (ReportUebersichtGarantienForm) form;

		String partnerId = currentForm.getPartnerId();
		String bankId = currentForm.getBankId();
		String regionId = currentForm.getRegionId();
		boolean aktuelle = currentForm.isAktuelle();
		boolean urkunden = currentForm.isUrkunden();
		String stichtag = currentForm.getStichtag();
		
		HttpSession session = request.getSession();
		
		// Both lists come from the session as anzeigen left them; if anzeigen has not run in this
		// session the attribute is null and this lookup throws before any database work.
		VOList allePartner = (VOList) session.getAttribute("alle_partner");
		PartnerVO partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);
		
		VOList alleBanken = (VOList) session.getAttribute("alle_banken");
		KontrahentVO bank = (KontrahentVO) alleBanken.findByPrimaryKey(bankId);

		VOList alleRegionen = getBenutzer(request).getRegionen();
		RegionVO region = (RegionVO) alleRegionen.findByPrimaryKey(regionId);
		
		// The user is always part of the criteria, and at most one of partner, bank or region
		// narrows the search, in that order of precedence. For example, partnerId "12" with bankId
		// "5" sends only partnernummer_auswahl 12, while partnerId "0", bankId "0" and regionId
		// "3" sends the region; "0" means no selection and the ids must not be null.
		Map kriterien = new HashMap();
       	kriterien.put("benutzer", getBenutzer(request));
		
		if (!partnerId.equals("0")) {
       		kriterien.put("partnernummer_auswahl", partnerId);
		} else if (!bankId.equals("0")) {
       		kriterien.put("kontrahentenid_auswahl", bankId);
		} else if (!regionId.equals("0")) {
       		kriterien.put("region", region);
		}
		// A missing or empty cut-off date leaves stichtag out; it can be sent together with
		// nur_aktuelle.
		if (stichtag != null && !stichtag.equals("")) {
			kriterien.put("stichtag", Formatter.stringToDate(stichtag));
		}
		// Flags are added only when checked, so an unchecked box leaves the key absent rather than
		// set to FALSE.
		if (aktuelle) {
			kriterien.put("nur_aktuelle", Boolean.TRUE);
		}
		if (urkunden) {
			kriterien.put("garantieurkunde", Boolean.TRUE);
		}

		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();

			VOList garantien = GarantieDAO.sucheGarantien(conn, kriterien);
			
			// Bundles the search result with the resolved selections and the creation time so they
			// are passed together to Marshaller.marshall.
			ReportUebersichtGarantienVO report = new ReportUebersichtGarantienVO();
			report.setDatum(new java.util.Date());
			report.setAktuelle(aktuelle);
			report.setUrkunden(urkunden);
			report.setPartner(partner);
			report.setBank(bank);
			report.setRegion(region);
			report.setGarantien(garantien);
			// The date string is parsed a second time here, separately from the criteria map.
			if (stichtag != null && !stichtag.equals("")) {
				report.setStichtag(Formatter.stringToDate(stichtag));
			}

			Logging.getInstance().log("Report - create XML ...");
			org.w3c.dom.Document doc = Marshaller.marshall(report);

			Logging.getInstance().log("Report - create OutputFormat ...");
			// US-ASCII encoding with indenting; this format only shapes the text copy produced
			// below.
			OutputFormat format = new OutputFormat(doc, "US-ASCII", true);

			Logging.getInstance().log("Report - create Serialization ...");
			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			serial.asDOMSerializer(); // As a DOM Serializer

			// The serialized text is used only for the XmlTempLog write; the PDF is built from doc
			// itself.
			serial.serialize(doc.getDocumentElement());

			Logging.getInstance().log("Report - schreibe XML");
			XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));

			Logging.getInstance().log("Report - process XSLT ...");
			StreamSource in = Resources.asSource("/xsl/report_uebersichtgarantien.xsl", request);
			
			Logging.getInstance().log("Report - create PDF ...");
			// PDFHelper applies the stylesheet loaded by Resources to doc and returns the whole
			// PDF in memory, which is why its length is known for Content-Length.
			ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
			
			byte[] content = out.toByteArray();
		
	    	// Headers must be set before the first write to the output stream; "inline" asks the
	    	// browser to display the PDF rather than save it.
	    	response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
	    	response.setContentType("application/pdf");
	    	response.setContentLength(content.length);
	    	response.getOutputStream().write(content);
	    	response.getOutputStream().flush();
	    	out.close();

			// Returning null tells Struts the response is already complete, so no forward is
			// performed.
			return null;
			
		} catch(Exception e) {
			// Any failure in search, marshalling or rendering is printed and turned into the error
			// forward, unlike anzeigen, which throws ClsAnwException.
			e.printStackTrace();
			return forwardError();
		
		} finally {
			// Releases the connection after both the success and the error return have been
			// computed.
			try { conn.close(); } catch (Exception ignore) { }
		}
	}
}
