/*
 * Builds the "Exposure pro Bank" PDF by assembling per-bank detail lists in the action itself.
 * anzeigen loads the counterparties of type id 1 with status "G" into the session as
 * "alle_banken". erstellen takes that whole list, or only the chosen bank, and for each bank
 * queries Akkreditive, Garantien and Einreichungen with user-scoped criteria maps. It attaches
 * these lists to the bank object and adds the bank to a ReportExposureBankVO. The report then goes
 * through the same marshal, log-XML, XSL-to-PDF and response pipeline as the other report actions.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.form.ReportExposureBankForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.ReportExposureBankVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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
 * Report - Exposure pro Bank
 */
public class ReportExposureBankAction extends SecureAction {

    /**
     * Ueberblendung geht auf diese Methode
     */
    public ActionForward anzeigen(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws ServletException , IOException , ClsAnwException {
        //Kontaktvariablen initalisieren
        final HttpSession session = request.getSession();
        // The tab value and the "alle_banken" key are the same as in ReportExposureProBankAction,
        // so either class's anzeigen fills the list that both erstellen methods read.
        session.setAttribute("aktiver_reiter", "reiter_reports_exposure_bank");
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Banken
            final Map kriterien = new HashMap();
            // Type id 1 and status "G" are the two filters that decide which counterparties appear
            // in the bank list.
            final KontrahentenTypVO banktyp = new KontrahentenTypVO();
            banktyp.setId(1L);
            kriterien.put("typ", banktyp);
            final KontrahentenStatusVO status = new KontrahentenStatusVO();
            status.setStatus("G");
            kriterien.put("status", status);
            // The list is stored sorted, and erstellen iterates it in this order when all banks
            // are selected.
            final VOList alleBanken = KontrahentDAO.sucheKontrahenten(conn, kriterien);
            session.setAttribute("alle_banken", alleBanken.getSortedList());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // Ignorieren
                }
            }
        }
        return forwardSuccess(mapping);
    }


    /**
     * Ueberblendung geht auf diese Methode. Diese erstellt den Report
     * Hier: Exposure pro Bank
     */
    public ActionForward erstellen(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws ServletException , IOException , ClsAnwException {
        final ReportExposureBankForm currentForm = (ReportExposureBankForm) form;
        final String bankId = currentForm.getBankId();
        final HttpSession session = request.getSession();
        VOList alleBanken = (VOList) session.getAttribute("alle_banken");
        // A bankId of "0" keeps every bank from the session. Otherwise only the local variable is
        // replaced by a one-element list holding the chosen bank, so the loop below runs once and
        // the session list itself is unchanged.
        if (!bankId.equals("0")) {
            // Bank gewaehlt
            final KontrahentVO bank = (KontrahentVO) alleBanken.findByPrimaryKey(bankId);
            alleBanken = new VOList();
            alleBanken.add(bank);
        }
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Akkreditive
            final Map kriterienAK = new HashMap();
            kriterienAK.put("benutzer", getBenutzer(request));
            kriterienAK.put("nur_aktuelle", Boolean.TRUE);
            kriterienAK.put("restforderungen", Boolean.TRUE);
            // Garantien
            final Map kriterienGA = new HashMap();
            kriterienGA.put("benutzer", getBenutzer(request));
            kriterienGA.put("nur_aktuelle", Boolean.TRUE);
            // Einreichungen inkasso
            final Set typen = new HashSet();
            typen.add("IK");
            final Map kriterienER = new HashMap();
            kriterienER.put("benutzer", getBenutzer(request));
            kriterienER.put("bezahlt", "zahlung_nicht_teil");
            kriterienER.put("sicherungstyp", typen);
            final ReportExposureBankVO report = new ReportExposureBankVO();
            report.setDatum(new Date());
            KontrahentVO bank = null;
            // The bank objects are the elements of the session list or the one taken from it. The
            // detail lists set on them below therefore stay attached to those session-held objects
            // after the request.
            for (Iterator iterator = alleBanken.iterator(); iterator.hasNext( );) {
                bank = (KontrahentVO) iterator.next();
                kriterienAK.put("kontrahentenid_auswahl", bank.getId());
                final VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterienAK);
                AkkreditivVO akkreditiv = null;
                for (Iterator itAK = akkreditive.iterator(); itAK.hasNext( );)
                {
                    akkreditiv =  (AkkreditivVO) itAK.next();
                    // banklimitAnrechnung is called once for each Akkreditiv returned for this
                    // bank, before the list is attached to the bank.
                    AkkreditivDAO.banklimitAnrechnung(conn, bank, akkreditiv);
                }
                kriterienGA.put("kontrahentenid_auswahl", bank.getId());
                final VOList garantien = GarantieDAO.sucheGarantien(conn, kriterienGA);
                // The Einreichung search reads the bank id under "kontrahenten_id", whereas the
                // other two searches use "kontrahentenid_auswahl".
                kriterienER.put("kontrahenten_id", bank.getId());
                final VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, kriterienER);
                bank.setAkkreditive(akkreditive);
                bank.setGarantien(garantien);
                bank.setEinreichungenInkasso(einreichungen);
                // Banks are added to the report in iteration order, so the PDF lists them in the
                // same sorted order.
                report.getBanken().add(bank);
            }
            // Erstelle XML
            Logging.getInstance().log("Report - erstelle XML");
            final Document doc = Marshaller.marshall(report);
            final OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
            final StringWriter stringOut = new StringWriter();
            final XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());
            Logging.getInstance().log("Report - schreibe XML");
            // The serialized copy goes to the target named by the property "test.report.xml"; the
            // PDF below is built from the DOM itself.
            XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
            // generiere PDF
            Logging.getInstance().log("Report - erstelle PDF");
            final StreamSource in = Resources.asSource("/xsl/report_exposurebank.xsl", request);
            // Ausgabe
            final ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
            // The PDF is buffered in full so Content-Length can be set exactly before writing.
            final byte[] content = out.toByteArray();
            response.setHeader("Content-Disposition", "inline; filename=\"report.pdf\";");
            response.setContentType("application/pdf");
            response.setContentLength(content.length);
            response.getOutputStream().write(content);
            response.getOutputStream().flush();
            out.close();
        } catch (Exception e) {
            // Any failure, including one inside the per-bank loop, abandons the whole report and
            // returns the error forward.
            e.printStackTrace();
            return forwardError();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // Ignorieren
                }
            }
        }
        // Null means no forward, because the PDF has already been written to the response.
        return null;
    }
}
