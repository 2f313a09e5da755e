/*
 * Produces a PDF report of interest calculations. anzeigen preselects the submissions option and
 * puts the sorted partners and product groups into the session. erstellen first converts the form
 * with formToVO into a ReportZinsberechnungKriterienVO, resolving ids against those session lists
 * and the user's regions. It then lets ReportZinsberechnungBPO build the report value object. That
 * object is marshaled into a DOM document, rendered through an XSL stylesheet into PDF and written
 * to the response. Unlike a map of optional keys, partner, region and product group are all set on
 * the criteria object, each as its lookup returns it.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.bpo.report.ReportZinsberechnung;
import com.torvatec.clsanw.tfis.bpo.report.ReportZinsberechnungBPO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.ReportZinsberechnungForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportZinsberechnungKriterienVO;
import com.torvatec.clsanw.tfis.vo.ReportZinsberechnungVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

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

public class ReportZinsberechnungAction extends SecureAction {

	public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Formular initial füllen
		ReportZinsberechnungForm currentForm = (ReportZinsberechnungForm) form;
		// This is the default selection. formToVO maps exactly this value to ohneAkkreditive true
		// and any other value to false.
		currentForm.setEinreichungen("zinsberechnungen_ohne_akkreditive");

		HttpSession session = request.getSession();
		session.setAttribute("aktiver_reiter", "reiter_reports_zinsberechnung");

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();

			// Partnerliste setzen
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,
					getBenutzer(request));
			// formToVO reads this attribute back as a VOList to resolve the chosen partner.
			session.setAttribute("alle_partner", allePartner.getSortedList());

			// Produktgruppenliste setzen
			VOList alleProduktgruppen = ProduktgruppeDAO
					.sucheAlleProduktgruppen(conn);
			// formToVO looks product groups up in this list by a Long key.
			session.setAttribute("alle_produktgruppen", alleProduktgruppen
					.getSortedList());

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}

		return forwardSuccess(mapping);
	}

	/**
	 * Criteria and report are built before the try block. Any exception from formToVO or
	 * erstelleReport therefore leaves this method instead of becoming the error forward.
	 */
	public ActionForward erstellen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		ReportZinsberechnungKriterienVO reportkriterien = formToVO(form,
				request);

		ReportZinsberechnung bpo = new ReportZinsberechnungBPO();

		ReportZinsberechnungVO report = bpo.erstelleReport(reportkriterien);

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();

			Logging.getInstance().log("Report - erstelle XML");

			Document doc = Marshaller.marshall(report);

			OutputFormat format = new OutputFormat(doc, "US-ASCII", true); // US-ASCII
																			// or
																			// UTF-8
			StringWriter stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			serial.asDOMSerializer();

			serial.serialize(doc.getDocumentElement());

			Logging.getInstance().log("Report - erstelle PDF");
			StreamSource in = Resources.asSource(
					"/xsl/report_zinsberechnung.xsl", request);
			// The PDF is rendered into memory from doc, so its length is known before any byte is
			// written.
			ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);

			byte content[] = out.toByteArray();

			// The inline disposition makes the browser show the PDF, named report.pdf.
			response.setHeader("Content-Disposition",
					"inline; filename=\"report.pdf\";");
			response.setContentType("application/pdf");
			response.setContentLength(content.length);
			response.getOutputStream().write(content);
			response.getOutputStream().flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Failures during marshaling, rendering or writing are printed and mapped to the error
			// forward.
			return forwardError();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}

		return null; // an dieser stelle ist kein weiterer forward moeglich
	}

	/**
	 * Resolves the form's string fields into typed values and domain objects. It relies on
	 * "alle_partner" and "alle_produktgruppen" set by anzeigen in the same session.
	 */
	private ReportZinsberechnungKriterienVO formToVO(ActionForm form,
			HttpServletRequest request) throws ClsAnwException {

		ReportZinsberechnungForm currentForm = (ReportZinsberechnungForm) form;
		String partnerId = currentForm.getPartnerId();
		String regionId = currentForm.getRegionId();
		String produktgruppeId = currentForm.getProduktgruppeId();
		String einreichungen = currentForm.getEinreichungen();
		// Both dates are converted without an empty check, unlike kulanztage below. The interest
		// rate is parsed under Locale.GERMAN.
		Date zeitraumVon = Formatter.stringToDate(currentForm.getZeitraumVon());
		Date zeitraumBis = Formatter.stringToDate(currentForm.getZeitraumBis());
		double zinssatz = Formatter.stringToDouble(currentForm.getZinssatz(),
				Locale.GERMAN);
		// Grace days default to 0. A null or empty field keeps 0, and "5" yields 5.
		int kulanztage = 0;
		if (currentForm.getKulanztage() != null
				&& !currentForm.getKulanztage().equals("")) {
			kulanztage = Formatter.stringToInt(currentForm.getKulanztage(),
					Locale.GERMAN);
		}

		HttpSession session = request.getSession();

		// Partner
		VOList allePartner = (VOList) session.getAttribute("alle_partner");
		PartnerVO partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);

		// Region
		VOList alleRegionen = getBenutzer(request).getRegionen();
		// Regions come from the current user's own region list, not from the session.
		RegionVO region = (RegionVO) alleRegionen.findByPrimaryKey(regionId);

		// Produktgruppe
		VOList alleProduktgruppen = (VOList) session
				.getAttribute("alle_produktgruppen");
		// The product group key is a Long, so produktgruppeId must be numeric. For example, "abc"
		// makes new Long throw a NumberFormatException.
		ProduktgruppeVO pg = (ProduktgruppeVO) alleProduktgruppen
				.findByPrimaryKey(new Long(produktgruppeId));

		ReportZinsberechnungKriterienVO kriterien = new ReportZinsberechnungKriterienVO();

		kriterien.setPartner(partner);
		kriterien.setRegion(region);
		kriterien.setProduktgruppe(pg);
		kriterien.setZeitraumVon(zeitraumVon);
		kriterien.setZeitraumBis(zeitraumBis);
		kriterien.setZinssatz(zinssatz);
		kriterien.setKulanztage(kulanztage);
		// Only the exact string "zinsberechnungen_ohne_akkreditive" sets ohneAkkreditive to true.
		// Every other value sets it to false.
		if (einreichungen.equals("zinsberechnungen_ohne_akkreditive")) {
			kriterien.setOhneAkkreditive(true);
		} else {
			kriterien.setOhneAkkreditive(false);
		}
		return kriterien;
	}

}
