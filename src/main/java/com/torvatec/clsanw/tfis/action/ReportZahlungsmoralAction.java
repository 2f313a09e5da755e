/*
 * Builds a PDF report on payment morale. anzeigen stores three sorted lists in the session: the
 * partners valid for the user, all countries, and a fixed subset of security types. erstellen
 * resolves the ids chosen on the form against those session lists, so anzeigen has to run first in
 * the same session. The resolved objects go into a criteria map for ReportZahlungsmoralDAO. The
 * partner takes precedence over the region, and the region over the country, while the security
 * type and due-date bounds are optional filters. The resulting value object is marshaled to XML,
 * logged, transformed with an XSL stylesheet into PDF and written straight to the response.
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
import com.torvatec.clsanw.tfis.dao.ReportZahlungsmoralDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.form.ReportZahlungsmoralForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportZahlungsmoralVO;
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

public class ReportZahlungsmoralAction extends SecureAction
{

	/**
	 * Fills the session for the selection page. A SQLException becomes a ClsAnwException with a
	 * fixed message, and errors on closing the connection are ignored.
	 */
	public ActionForward anzeigen (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{

		ReportZahlungsmoralForm currentForm = (ReportZahlungsmoralForm)form;
		HttpSession session = request.getSession();

		session.setAttribute("aktiver_reiter", "reiter_report_zahlungsmoral");
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();

			// Partner
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			session.setAttribute("alle_partner", allePartner.getSortedList());

			// Laender (erstellen liest sie bei gewaehltem Land)
			session.setAttribute("alle_laender", LandDAO.sucheAlleLaender(conn).getSortedList());

			// beschränkte Sicherungstypen erzeugen
			String typenListe[] = new String[]{"AK", "GA", "IF", "OA"};
			// Only the types with the four listed codes are loaded, so a sicherungId chosen in
			// erstellen is looked up only among these.
			VOList alleSicherungstypen = SicherungsTypDAO.getSicherungsTypenList(conn, typenListe).getSortedList();
			session.setAttribute("alle_sicherungstypen", alleSicherungstypen);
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

		// All three session lists are set before this forward, and erstellen depends on each of
		// them.
		return forwardSuccess(mapping);
	}


	/**
	 * Only forwards to the success mapping, without touching the session or the form.
	 */
	public ActionForward report (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		return forwardSuccess(mapping);
	}


	/**
	 * Erstellt das Report-PDF
	 */
	public ActionForward erstellen (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{

		// Preconditions: partnerId, regionId, landId and sicherungId are non-null, since equals is
		// called on each. A value of "0" means no selection.
		ReportZahlungsmoralForm currentForm = (ReportZahlungsmoralForm)form;
		String partnerId = currentForm.getPartnerId();
		String regionId = currentForm.getRegionId();
		String landId = currentForm.getLandId();
		String sicherungId = currentForm.getSicherungId();
		String faelligVon = currentForm.getFaelligVon();
		String faelligBis = currentForm.getFaelligBis();

		Timestamp faelligVonDatum = null;
		Timestamp faelligBisDatum = null;

		HttpSession session = request.getSession();

		// Kriterien-Map für Dao  
		Map kriterien = new HashMap();

		// IDs zu Partner/Region/Land in Objekte umwandeln
		if( !partnerId.equals("0") )
		{
			// The lookup runs only when a partner is actually chosen.
			VOList allePartner = (VOList)session.getAttribute("alle_partner");
			PartnerVO partner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);
			kriterien.put("partner", partner);
		}
		else
		{
			// Region "ALLE" wird wie keine Regionsauswahl behandelt
			if( !regionId.equals("0") && !regionId.equals("ALLE") )
			{
				VOList alleRegionen = getBenutzer(request).getRegionen();
				RegionVO region = (RegionVO)alleRegionen.findByPrimaryKey(regionId);
				kriterien.put("region", region);
			}
			else
			{
				// The country is considered only when no partner is chosen and the region is "0"
				// or "ALLE". For example, partnerId "0", regionId "ALLE" and landId "7" put the
				// LandVO with key 7 under "land". If regionId is "5" instead, "region" is used and
				// the country is ignored.
				if( !landId.equals("0") )
				{
					VOList alleLaender = (VOList)session.getAttribute("alle_laender");
					LandVO land = (LandVO)alleLaender.findByPrimaryKey(landId);
					kriterien.put("land", land);
				}
			}
		}

		// bestimmte Sicherungstypen 
		if( !sicherungId.equals("0") )
		{
			// The list read here holds only the restricted types that anzeigen loaded.
			VOList alleSicherungstypen = (VOList)session.getAttribute("alle_sicherungstypen");
			SicherungstypVO sicherungsTyp = (SicherungstypVO)alleSicherungstypen.findByPrimaryKey(sicherungId);
			kriterien.put("sicherungstyp", sicherungsTyp);
		}

		// Zeitraum von und Zeitraum bis
		// String formatieren
		if( faelligVon != null && !faelligVon.equals("") )
		{
			// An empty or null string adds no "faelligvon" key, leaving the period open at the
			// start. The end bound below works the same way.
			faelligVonDatum = Formatter.stringToTimestamp(faelligVon);
			kriterien.put("faelligvon", faelligVonDatum);
		}

		if( faelligBis != null && !faelligBis.equals("") )
		{
			faelligBisDatum = Formatter.stringToTimestamp(faelligBis);
			kriterien.put("faelligbis", faelligBisDatum);
		}
		Connection conn = null;

		try
		{
			conn = DBConnection.getInstance().getConnection();

			ReportZahlungsmoralVO rvo = ReportZahlungsmoralDAO.readReportVo(conn, kriterien);

			// test.report.max is an optional cap. With max 500 and a count of 501, the
			// RuntimeException is caught below and turned into the error forward.
			Integer max = PropertiesEF.getInteger("test.report.max");
			if( max != null )
			{
				if( rvo.getCount() > max.intValue() )
					throw new RuntimeException("too many records: " + rvo.getCount());
			}

			// The report date is stamped with the current time after the data has been read.
			rvo.setDatum(new Date());

			Logging.getInstance().log("Report - erstelle XML");

			Document doc = Marshaller.marshall(rvo);

			// The serialized, indented US-ASCII text feeds only the temporary XML log. The PDF is
			// built from doc itself.
			OutputFormat format = new OutputFormat(doc, "US-ASCII", true); // US-ASCII or UTF-8 
			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			serial.asDOMSerializer();


			serial.serialize(doc.getDocumentElement());

			Logging.getInstance().log("Report - schreibe XML");
			// The log target comes from the property test.report.xml.
			XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));

			Logging.getInstance().log("Report - erstelle PDF");
			StreamSource in = Resources.asSource("/xsl/report_zahlungsmoral.xsl", request);
			// The PDF is produced fully in memory, so its exact length can be sent as
			// Content-Length.
			ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);

			byte content[] = out.toByteArray();

			// The inline disposition lets the browser display the PDF under the name report.pdf.
			response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
			response.setContentType("application/pdf");
			response.setContentLength(content.length);
			response.getOutputStream().write(content);
			response.getOutputStream().flush();
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure in the block above is printed and answered with the error forward
			// instead of an exception.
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
