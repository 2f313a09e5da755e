/*
 * Builds the "Exposure pro Bank" PDF from a single DAO read, unlike ReportExposureBankAction,
 * which assembles per-bank lists itself. anzeigen loads the same counterparty list into the
 * session under "alle_banken". erstellen turns the optional chosen bank and the "ohne Exposure"
 * flag into a criteria map and passes it to ReportExposureProBankDAO. If "test.report.max" is set,
 * it caps the record count, then marshals the result, logs the XML and renders the PDF into the
 * response.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.ReportExposureProBankDAO;
import com.torvatec.clsanw.tfis.form.ReportExposureBankForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO;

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
 * Report - Exposure pro Bank
 */
public class ReportExposureProBankAction extends SecureAction {

    /**
     * Ueberblendung geht auf diese Methode
     */
    public ActionForward anzeigen(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws ServletException , IOException , ClsAnwException {
        //Kontaktvariablen initalisieren
        final HttpSession session = request.getSession();
        // The tab value and the session key match ReportExposureBankAction, so both actions share
        // one bank list in the session.
        session.setAttribute("aktiver_reiter", "reiter_reports_exposure_bank");
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Banken
            Map kriterien = new HashMap();
            final KontrahentenTypVO banktyp = new KontrahentenTypVO();
            // Type id 1 and status "G" are the two filters that decide which counterparties appear
            // in the bank list.
            banktyp.setId(1L);
            kriterien.put("typ", banktyp);
            final KontrahentenStatusVO status = new KontrahentenStatusVO();
            status.setStatus("G");
            kriterien.put("status", status);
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
        final boolean ohneExposure = currentForm.isOhneExposure();
        final HttpSession session = request.getSession();
        final VOList alleBanken = (VOList) session.getAttribute("alle_banken");
        final Map kriterien = new HashMap();
        // A bankId of "0" adds no bank criterion. Otherwise the KontrahentVO found in the session
        // list from anzeigen is passed under "kontrahent".
        if (!bankId.equals("0")) {
            // Bank gewaehlt
            final KontrahentVO bank = (KontrahentVO) alleBanken.findByPrimaryKey(bankId);
            kriterien.put("kontrahent", bank);
        }
        // Only a true flag is stored; when it is false the key is left out of the map.
        if (ohneExposure) {
            kriterien.put("ohneexposue", new Boolean(ohneExposure));
        }
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            final ReportExposureProBankVO rvo = ReportExposureProBankDAO.readReportVo(conn, kriterien);
            // The limit applies only when the property is set. With max 500, a count of 501
            // throws, and the catch turns that into the error forward.
            final Integer max = PropertiesEF.getInteger("test.report.max");
            if ((max != null) && (rvo.getCount() > max.intValue())) {
                throw new RuntimeException("too many records: " + rvo.getCount());
            }
            // The date is set after the size check and before marshalling, so it is included in
            // the XML.
            rvo.setDatum(new Date());
            // Erstelle XML
            Logging.getInstance().log("Report ExposureProBank - erstelle XML");
            final Document doc = Marshaller.marshall(rvo);
            final OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
            final StringWriter stringOut = new StringWriter();
            final XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());
            Logging.getInstance().log("Report - schreibe XML");
            XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));
            // generiere PDF
            Logging.getInstance().log("Report - erstelle PDF");
            // This action uses its own stylesheet, different from the one used by
            // ReportExposureBankAction.
            final StreamSource in = Resources.asSource("/xsl/report_exposureprobank.xsl", request);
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
            // Every exception, including the too-many-records RuntimeException, leads to the error
            // forward.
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
