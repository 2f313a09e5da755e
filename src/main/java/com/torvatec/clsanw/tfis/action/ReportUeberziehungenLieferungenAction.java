/*
 * Builds a PDF report of overdrafts on deliveries in two steps driven by Struts dispatch methods.
 * anzeigen loads the partners valid for the current user into the session attribute "alle_partner"
 * and marks the active tab. erstellen later reads that list back, so anzeigen must have run
 * earlier in the same session. erstellen turns the form fields into a criteria map and lets
 * ReportUeberziehungLieferungenDAO read a report value object. It then marshals that object to a
 * DOM document, logs an XML copy, renders the document through an XSL stylesheet into PDF and
 * streams the bytes into the response. Each method opens its own connection and closes it in a
 * finally block.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ReportUeberziehungLieferungenDAO;
import com.torvatec.clsanw.tfis.form.ReportUeberziehungenLieferungenForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUeberziehungLieferungenVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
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

public class ReportUeberziehungenLieferungenAction extends SecureAction
{
	
	/**
	 * Prepares the selection page. A SQLException is rethrown as a ClsAnwException that carries
	 * only a message. A failure while closing the connection is swallowed so that it cannot
	 * replace the real result or error.
	 */
	public ActionForward anzeigen (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{	
		HttpSession session = request.getSession();
		session.setAttribute("aktiver_reiter", "reiter_reports_ueberziehugen_lieferungen");
		Connection conn = null;
		
		try
		{
			conn = DBConnection.getInstance().getConnection();

			// Partner
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// erstellen casts this attribute back to VOList and looks partners up in it by primary
			// key, so the attribute name and type must stay in step with that code.
			session.setAttribute("alle_partner", allePartner.getSortedList());
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		}
		finally
		{
			if(conn != null)
			{
				try
				{
					conn.close();
				}
				catch(Exception ignore)
				{
				}
			}
		}

		return forwardSuccess(mapping);
	}

	/**
	 * Only forwards to the success mapping; it loads no data and reads nothing from the form.
	 */
	public ActionForward report (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();	
		return forwardSuccess(mapping);
	}

	public ActionForward erstellen (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// Preconditions: the form is a ReportUeberziehungenLieferungenForm, and partnerId and
		// regionId are non-null, because equals is called on them below.
		ReportUeberziehungenLieferungenForm currentForm = (ReportUeberziehungenLieferungenForm)form;
		String regionId = currentForm.getRegionId();
		String partnerId = currentForm.getPartnerId();
		boolean nichtgenehmigte = currentForm.isNichtgenehmigte();
		boolean genehmigte = currentForm.isGenehmigte();
		boolean abgelehnte= currentForm.isAbgelehnte();
		String zeitraumVon = currentForm.getZeitraumVon();
		String zeitraumBis = currentForm.getZeitraumBis();
		String abProzent = currentForm.getAbProzent();
		String abEuro = currentForm.getAbEuro();
		
		Timestamp zeitraumVonDatum = null;
		Timestamp zeitraumBisDatum = null;
		
		// Both amounts are parsed under Locale.GERMAN, the number format that uses a comma as the
		// decimal separator. Each parsed value reaches the criteria only when its source string is
		// non-empty.
		Double abProzentDouble = new Double(Formatter.stringToDouble(abProzent, Locale.GERMAN));
		Double abEuroDouble = new Double(Formatter.stringToDouble(abEuro, Locale.GERMAN));

		HttpSession session = request.getSession();
		
		VOList allePartner = (VOList)session.getAttribute("alle_partner");
		PartnerVO partner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);
		
		VOList alleRegionen = getBenutzer(request).getRegionen();
		// Regions are resolved only against the user's own regions. Both lookups run
		// unconditionally, but the partner takes precedence below. For example, partnerId "12"
		// with regionId "3" puts only "partner" into the map. partnerId "0" with regionId "3" puts
		// "region". If both are "0", neither key is added.
		RegionVO region = (RegionVO)alleRegionen.findByPrimaryKey(regionId);

		// A null or empty date string leaves its Timestamp null, and a null Timestamp is never put
		// into the map, so that side of the period has no bound.
		if( zeitraumVon != null && !zeitraumVon.equals("") )
			zeitraumVonDatum = Formatter.stringToTimestamp(zeitraumVon);
		
		if( zeitraumBis != null && !zeitraumBis.equals("") )
			zeitraumBisDatum = Formatter.stringToTimestamp(zeitraumBis);
			

		// Kriterien-Map  
		Map kriterien = new HashMap();

		// Partner oder Region
		if( !partnerId.equals("0") )
			kriterien.put("partner", partner);
		else
			if( !regionId.equals("0") )
				kriterien.put("region", region);

		// Status (Checkbox nur setzen, wenn angehackt!)
		if( nichtgenehmigte )
			kriterien.put("nichtgenehmigte", Boolean.TRUE);

		// Each status checkbox adds its key only when it is ticked. An unticked box leaves the key
		// absent instead of mapping it to FALSE.
		if( genehmigte )
			kriterien.put("genehmigte", Boolean.TRUE);

		if( abgelehnte )
			kriterien.put("abgelehnte", Boolean.TRUE);

		
		// Zeitraum bis einfügen, nur wenn Wert gesetzt
		if( zeitraumBisDatum != null )
			kriterien.put("zeitraumbis", zeitraumBisDatum);


		// Zeitraum von einfügen, nur wenn Wert gesetzt
		if( zeitraumVonDatum != null )
			kriterien.put("zeitraumvon", zeitraumVonDatum);
			
	
		// % einfügen, nur wenn Wert gesetzt
		if( abProzent != null && !"".equals(abProzent) )
			kriterien.put("ueberziehungprozent", abProzentDouble);
	
		// Euro einfügen, nur wenn Wert gesetzt
		if( abEuro != null && !"".equals(abEuro) )
			kriterien.put("ueberziehungeuro", abEuroDouble);	
			
		Connection conn = null;

		try
		{
			conn = DBConnection.getInstance().getConnection();
			
			ReportUeberziehungLieferungenVO rvo = ReportUeberziehungLieferungenDAO.readReportVo(conn, kriterien);
	
			// test.report.max is an optional cap. If it is unset, there is no limit. With max 500
			// and a count of 501, the RuntimeException is caught below and the user gets the error
			// forward instead of a PDF.
			Integer max = PropertiesEF.getInteger("test.report.max");
			if (max != null)
			{
				if (rvo.getCount() > max.intValue())
					throw new RuntimeException("too many records: "+rvo.getCount());
			}
			// The report date is the generation time, set after the data has been read.
			rvo.setDatum(new Date());
	
			Logging.getInstance().log("Report UeberziehungLieferungen - erstelle XML");
			Document doc = Marshaller.marshall(rvo);
			
			// The indented US-ASCII string is used only for the temporary XML log. The PDF is
			// rendered from doc itself.
			OutputFormat format = new OutputFormat(doc, "US-ASCII", true); //US-ASCII or UTF-8 
			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			serial.asDOMSerializer();
	
			serial.serialize(doc.getDocumentElement());
			
			Logging.getInstance().log("Report UeberziehungLieferungen - schreibe XML");
			// The target of the log is taken from the property test.report.xml.
			XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
	
			Logging.getInstance().log("Report - erstelle PDF");
			StreamSource in = Resources.asSource("/xsl/report_ueberziehunglieferungen.xsl",request);
			// The whole PDF is rendered into memory first, which lets Content-Length be set to its
			// exact size.
			ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
	
			byte content[] = out.toByteArray();
	
			// With an inline disposition the browser shows the PDF instead of saving it, under the
			// name report.pdf.
			response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
			response.setContentType("application/pdf");
			response.setContentLength(content.length);
			response.getOutputStream().write(content);
			response.getOutputStream().flush();
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception in the block above, including the record cap, is printed and mapped to
			// the error forward rather than thrown to the caller.
			return forwardError();
		}
		finally
		{
			if(conn != null)
			{
				try
				{
					conn.close();
				}
				catch(Exception ignore)
				{
				}
			}
		}

		return null; // an dieser stelle ist kein weiterer forward moeglich
	}
}
