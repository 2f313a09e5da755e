/*
 * Produces two outputs from open-account data: a PDF overview and a spreadsheet export. anzeigen
 * stores the partners valid for the logged-in user in the session under "alle_partner". erstellen
 * builds criteria from the form, loads the open accounts, marshals them with the selections into a
 * DOM document and renders that through an XSL stylesheet to PDF. auslastung builds its own
 * criteria that always include a cut-off date, reads an export report object and streams it as a
 * spreadsheet. When a partner is chosen, both erstellen and auslastung look it up in the session
 * list that anzeigen stored.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ReportUebersichtOpenAccountExportDAO;
import com.torvatec.clsanw.tfis.form.ReportUebersichtOpenAccountForm;
import com.torvatec.clsanw.tfis.util.Dates;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtOpenAccountExportVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtOpenAccountVO;
import com.torvatec.clsanw.tfis.xls.OpenAccountAuslastungXls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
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

public class ReportUebersichtOpenAccountAction extends SecureAction {

	public ActionForward anzeigen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
		
		HttpSession session = request.getSession();
		session.setAttribute("aktiver_reiter", "reiter_reports_uebersicht_openaccount");

		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();
			
			// Liste der gültigen Partner für den angemeldeten Benutzer
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// erstellen and auslastung resolve the submitted partner id against this session list.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			  
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");

		} finally {
			// Absorbs close failures and the null conn left when getConnection threw.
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

		// The cast assumes the action mapping binds ReportUebersichtOpenAccountForm to this
		// action; auslastung makes the same assumption.
		ReportUebersichtOpenAccountForm currentForm = (ReportUebersichtOpenAccountForm) form;

		String partnerId = currentForm.getPartnerId();
		String regionId = currentForm.getRegionId();
		boolean aktuelle = currentForm.isAktuelle();
		String stichtag = currentForm.getStichtag();
		
		HttpSession session = request.getSession();
		
		// Without an earlier anzeigen in this session the attribute is null and this lookup
		// throws.
		VOList allePartner = (VOList) session.getAttribute("alle_partner");
		PartnerVO partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);
		
		VOList alleRegionen = getBenutzer(request).getRegionen();
		RegionVO region = (RegionVO) alleRegionen.findByPrimaryKey(regionId);
		
		// Partner wins over region, and only the exact string "0" counts as no selection here,
		// unlike the trimmed check nullOr performs in auslastung.
		Map kriterien = new HashMap();
       	kriterien.put("benutzer", getBenutzer(request));
		
		if (!partnerId.equals("0")) {
       		kriterien.put("partnernummer_auswahl", partnerId);
		} else if (!regionId.equals("0")) {
       		kriterien.put("region", region);
		}
		
        // Current-only and a cut-off date exclude each other: when aktuelle is checked, a typed
        // stichtag is not sent to the search.
        if (aktuelle) {
            kriterien.put("nur_aktuelle", Boolean.TRUE);
		} else if (stichtag != null && !stichtag.equals("")) {
			kriterien.put("stichtag", Formatter.stringToDate(stichtag));
		}
		
		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();

			VOList openaccounts = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);
			
			ReportUebersichtOpenAccountVO report = new ReportUebersichtOpenAccountVO();
			report.setDatum(new java.util.Date());
			report.setAktuelle(aktuelle);
			report.setPartner(partner);
			report.setRegion(region);
			report.setOpenaccounts(openaccounts);
			// The cut-off date is put on the report whenever one was typed, even when aktuelle
			// kept it out of the search criteria.
			if (stichtag != null && !stichtag.equals("")) {
				report.setStichtag(Formatter.stringToDate(stichtag));
			}

	        Logging.getInstance().log("Report - erstelle XML");
			org.w3c.dom.Document doc = Marshaller.marshall(report);

			// Only the text copy written to XmlTempLog uses this format; the PDF is rendered from
			// doc.
			OutputFormat format = new OutputFormat(doc, "US-ASCII", true);

	        StringWriter stringOut = new StringWriter();
	        XMLSerializer serial = new XMLSerializer(stringOut, format);
	        serial.asDOMSerializer(); // As a DOM Serializer

	        serial.serialize(doc.getDocumentElement());

			Logging.getInstance().log("Report - schreibe XML");
			XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));

			Logging.getInstance().log("Report - erstelle PDF");
			StreamSource in = Resources.asSource("/xsl/report_uebersichtopenaccounts.xsl", request);
			// PDFHelper returns the whole PDF in memory, so its length is known before the headers
			// are written.
			ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
			byte[] content = out.toByteArray();

	    	response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
	    	response.setContentType("application/pdf");
	    	response.setContentLength(content.length);
	    	response.getOutputStream().write(content);
	    	response.getOutputStream().flush();

	    	out.close();

			// A null forward tells Struts the response has already been written.
			return null;
			
		} catch(Exception e) {
			// Failures are printed and mapped to the error forward instead of being rethrown.
			e.printStackTrace();
			return forwardError();
		
		} finally {
			try { conn.close(); } catch (Exception ignore) { }
		}
	}

	/**
	 * Uses nullOr for the selections, so a null, blank or "0" id means none. Partner wins over
	 * region and, unlike in erstellen, is passed as the PartnerVO itself under the key
	 * "partnernummer".
	 */
	public ActionForward auslastung(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException
    {
        Map kriterien = new HashMap();
		
		Connection conn = null;
		HttpSession session = request.getSession();
        ReportUebersichtOpenAccountForm currentForm = (ReportUebersichtOpenAccountForm) form;

        String partnerId = currentForm.getPartnerId();
        // partner and region stay null unless selected, and are copied onto the report object as
        // they are.
        PartnerVO partner = null;

        String regionId = currentForm.getRegionId();
        RegionVO region = null;

        String stichtag = currentForm.getStichtag();
        Timestamp stichtagDatum = null;
		
		boolean aktuelle = currentForm.isAktuelle();
        
        if (!nullOr("0", partnerId)) {
			
			VOList allePartner = (VOList) session.getAttribute("alle_partner");
			partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);
			kriterien.put("partnernummer", partner);
        	
        } else if (!nullOr("0", regionId)) {
        	
    		VOList alleRegionen = getBenutzer(request).getRegionen();
    		region = (RegionVO) alleRegionen.findByPrimaryKey(regionId);
            kriterien.put("region", region );
        }
        
        // A cut-off date is always sent. It is today at midnight for current data, otherwise the
        // typed date, otherwise the day before Dates.thisMonth().
        if (aktuelle) {
        	// today00 is wrapped in a Timestamp so that all three branches put the same type under
        	// stichtag.
        	stichtagDatum = new Timestamp(Dates.today00().getTime());
            kriterien.put("stichtag", stichtagDatum);
        }
        else if (!nullOr("", stichtag)) {
        	stichtagDatum = Formatter.stringToTimestamp(stichtag);
            kriterien.put("stichtag", stichtagDatum);
        }
        else {
        	// letzter Tag des Vormonats
        	java.util.Calendar vormonat = java.util.Calendar.getInstance();
        	// Calendar.add carries across month and year boundaries; when Dates.thisMonth() is the
        	// first day of a month, stepping back one day gives the last day of the month before,
        	// including December of the previous year.
        	vormonat.setTime(Dates.thisMonth());
        	vormonat.add(java.util.Calendar.DAY_OF_MONTH, -1);
        	stichtagDatum = new Timestamp(vormonat.getTimeInMillis());
            kriterien.put("stichtag", stichtagDatum);
        }
 		
        try {
            conn = DBConnection.getInstance().getConnection();
            
            ReportUebersichtOpenAccountExportVO rvo = null;
            
            // The DAO result is then given the resolved selections and the cut-off date that was
            // actually queried, including the computed default.
            rvo = ReportUebersichtOpenAccountExportDAO.readReportVo(conn, kriterien);
    		rvo.setPartner(partner);
    		rvo.setRegion(region);
    		rvo.setStichtag(stichtagDatum);
    		
    		// The spreadsheet is built from the completed report object, so the three setters
    		// above must run first.
    		OpenAccountAuslastungXls xls = new OpenAccountAuslastungXls(rvo);
    		
    		// Writing to memory first lets Content-Length be set before any byte reaches the
    		// response.
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		xls.wb.write(out);
    		byte[] content = out.toByteArray();

	    	response.setHeader("Content-Disposition", "inline; filename=\"auslastung.xls\";");
	    	response.setContentType("application/xls");
	    	response.setContentLength(content.length);
	    	response.getOutputStream().write(content);
	    	response.getOutputStream().flush();

	    	out.close();
	    	// A null forward tells Struts the spreadsheet response is complete.
	    	return null;
	    	
        } catch(Exception e) {
        	e.printStackTrace();
        	// Any failure while reading or writing is printed and mapped to the error forward.
        	return forwardError();
        	
        } finally {
            try {
                conn.close();
            } catch (Exception ignore) {
            }
        }
    }
    
	/**
	 * Returns true for a null or blank value, and for any value when empty is null; otherwise it
	 * compares the trimmed value with empty. For example, nullOr("0", " 0 ") is true, nullOr("", "
	 * ") is true through the length check, and nullOr("0", "12") is false.
	 */
	public static boolean nullOr(String empty, String value) {
		if( value==null ) return true;
		value = value.trim();
		if( value.length()==0 ) return true;
		if( empty==null ) {
			return true;
		}
		return value.equals(empty);
	}
}
