/*
 * Finds the credit lines whose end date lies exactly 30, 10, 5 or 2 days ahead of today or one day
 * behind it, and sends one notification mail for each to the responsible support staff. The search
 * method opens its own connection, reads every credit line in full and returns a map from credit
 * line to its day count as text. The action then opens a second connection, builds each mail from
 * message resources, collects the recipients, sends the mail and writes a log record. Each log
 * record is committed on its own. A call without a logged-in user is treated as a scheduled run
 * and gets no forward.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Prüft ob bei Sicherungen die Kreditlinien bei denen 30, 10, 5, 2 Tage bis zum
 * Ablaufdatum vergangen oder 1 Tag abgelaufen sind. Das Ergebnis wird in einer
 * HashMap gespeichert und kann so ausgewertet werden.
 *
 */
public class ProzessKreditlinieAbgelaufen extends BaseAction {

    /**
     * Berechnet das Datum des aktuellen Tags (0 Uhr) + tage
     * 
     * @param tage Anzahl der zu addierenden Tage, auch negativ
     * @return das berechnete Datum
     */
    private Timestamp berechneDatum(int tage) {
        // Returns midnight of today plus the given days, in the JVM's default time zone; for
        // example, a call at 14:35 with 30 gives 00:00:00.000 of the day 30 days later.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new java.util.Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Shifting after zeroing the time keeps the result at midnight, and Calendar carries over
        // month and year ends, so 30 January plus 5 days gives 4 February.
        calendar.add(Calendar.DAY_OF_MONTH, tage);
        Timestamp checkDatum = new Timestamp(calendar.getTime().getTime());

        return checkDatum;
    }

    /**
     * Works in three steps: search the due credit lines, mail and log each one, then pick the
     * forward by whether a user is logged in.
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {

        setLocale(request, Locale.GERMAN);
        // Holen der Kreditlinien deren Ablaufzeiten passen (30 / 10 / 5 / 2 Tage bzw. 1 Tag da abgelaufen)
        Map kreditlinien = this.sucheBmwBankKreditlinie();
        // With no due credit line no connection is opened and no mail is sent, but the forward
        // logic below still runs.
        if (kreditlinien.size() != 0) {

            // The link base comes from the request and is replaced below by the mail.url property
            // when that property is not blank.
            String url = getURL(request);
            String host = StammdatenDAO.getEmailServer();
            Locale locale = getLocale(request);
            MessageResources messages = getResources();

            Connection conn = null;
            try {
                conn = DBConnection.getInstance().getConnection();
                // Auto-commit is off so that the log insert of each credit line is committed on
                // its own at the end of its loop pass.
                conn.setAutoCommit(false);

                // URL aus Property, falls vorhanden
                String mailurl = PropertyDAO.leseString(conn, "mail.url");
                if (mailurl != null && mailurl.trim().length() > 0) {
                    url = mailurl;
                }

                // Gehe alle gefundenen Kreditlinien durch
                String tage = null;
                BmwBankKreditlinieVO kreditlinie = null;
                Iterator iterator = kreditlinien.keySet().iterator();
                while (iterator.hasNext()) {
                    // Keys are credit line objects and values are the strings "30", "10", "5", "2"
                    // or "-1"; that string goes unchanged into $tage, so an expired line shows -1.
                    kreditlinie = (BmwBankKreditlinieVO) iterator.next();
                    // die Anzahl der Tage bis zum Ablauf der Kreditlinie
                    tage = (String) kreditlinien.get(kreditlinie);

                    // Titel der Mail
                    String mailTitel = messages.getMessage(locale,
                            "mailtitel.kreditlinie.abgelaufen");
                    // Text der mail
                    String mailText = messages.getMessage(locale,
                            "mailtext.kreditlinie.abgelaufen");
                    // Each replace works on the result of the previous one, so the placeholders
                    // are filled one after another in the same template.
                    mailText = TextParser.replaceString(mailText,
                            "$kreditlinie_id",
                            new Long(kreditlinie.getId()).toString());
                    mailText = TextParser.replaceString(mailText,
                            "$partnernummer",
                            kreditlinie.getPartner().getPartnernummer());
                    mailText = TextParser.replaceString(mailText,
                            "$partnername", kreditlinie.getPartner().getName());
                    // Assumes the partner, its standard address and its country are all set; a
                    // null anywhere in this chain throws NullPointerException, which nothing here
                    // catches.
                    mailText = TextParser.replaceString(mailText,
                            "$partnerland", kreditlinie.getPartner()
                                    .getStandardAdresse().getLand().getName());
                    mailText = TextParser.replaceString(mailText, "$tage",
                            tage);
                    // Builds a direct link to the credit line's read page; with id 4711 the link
                    // ends in lesen.do?direct=true&id=4711.
                    mailText = TextParser
                            .replaceString(
                                    mailText,
                                    "$url",
                                    url
                                            + "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id="
                                            + kreditlinie.getId());

                    // Empfaengermail ermitteln (verantwortliche Bertreuer
                    // zusammensuchen)
                    Set recipients = new HashSet();
                    // Recipients come from every market support entry of the partner, and the
                    // HashSet keeps each address once, even when one person holds several roles or
                    // entries.
                    VOList marktbetreuung = MarktbetreuungDAO
                            .sucheMarktbetreuungen(conn, kreditlinie
                                    .getPartnerFK());
                    MarktbetreuungVO aktuelleBetreuung = null;
                    Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
                    while (iteratorMarktbetreuung.hasNext()) {
                        aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung
                                .next();
                        // Each of the three roles is added only when both the person and the
                        // address are non-null, so missing roles are skipped.
                        if (aktuelleBetreuung.getBmwbankIB() != null
                                && aktuelleBetreuung.getBmwbankIB().getEmail() != null) {
                            recipients.add(aktuelleBetreuung.getBmwbankIB()
                                    .getEmail());
                        }
                        if (aktuelleBetreuung.getBmwbankIBVertretung() != null
                                && aktuelleBetreuung.getBmwbankIBVertretung()
                                        .getEmail() != null) {
                            recipients.add(aktuelleBetreuung
                                    .getBmwbankIBVertretung().getEmail());
                        }
                        if (aktuelleBetreuung.getBmwbankIFB() != null
                                && aktuelleBetreuung.getBmwbankIFB().getEmail() != null) {
                            recipients.add(aktuelleBetreuung.getBmwbankIFB()
                                    .getEmail());
                        }
                    }

                    // The log entry is filled before sending, so a send error can still be stored
                    // on it.
                    MailLoggingVO mail = new MailLoggingVO();
                    mail.setAktion("kreditlinie.abgelaufen");
                    mail.setDatum(new java.sql.Timestamp(new java.util.Date()
                            .getTime()));
                    mail.setSender("sender@mailer.example");
                    mail.setEmpfaenger(recipients);
                    mail.setBetreff(mailTitel);
                    mail.setText(mailText);

                    // A MessagingException is written into the log entry and adds a warning to the
                    // request, and the loop goes on with the next credit line.
                    try {
                        EMail.sendMail(host, mail.getSender(), mail
                                .getEmpfaenger(), mail.getBetreff(), mail
                                .getText());
                    } catch (MessagingException e) {
                        mail.setError(e.toString());
                        createWarnText(request, "warn.mail.error");
                    }

                    // Mail Loggen
                    long id = MailLoggingDAO.sucheNeuenPK(conn);
                    mail.setId(id);
                    MailLoggingDAO.erstelleMailLogging(conn, mail);
                    
                    // Committing per credit line means that a later SQL failure rolls back only
                    // the current line's log record, while mails already sent and logged stay
                    // committed.
                    conn.commit(); // Rollback covered im Catch
                }
            } catch (SQLException sqlException) {
                // Rolls back only the uncommitted work of the current line. A failed rollback is
                // printed but not thrown, so the ClsAnwException below always follows.
                sqlException.printStackTrace();
                if (conn != null) {
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace(); // Keine Exception werfen
                    }
                }
                throw new ClsAnwException("SQLException");
            } finally {
                // The connection is closed on success and on failure, and errors while closing are
                // ignored.
                if (conn != null)
                    try {
                        conn.close();
                    } catch (Exception ignore) {
                    }
            }
        }
        // Ohne Userid handelt es sich um einen automatisch geplanten Aufruf
        String userid = LoginHandler.getUserid(request);
        Logging.getInstance().log(
                "---- ProzessKreditlinieAbgelaufen userid = " + userid);
        // A null ActionForward tells Struts that no forward page follows, which fits a scheduled
        // call without a user.
        if (userid == null) {
            Logging
                    .getInstance()
                    .log(
                            "---- ProzessKreditlinieAbgelaufen userid = null - it is an automatic scheduled call - so forward to null ");
            return null;
        } else
            return forwardSuccess(mapping);
    }

    /**
     * Hilfsmethode um Kreditlinien zu suchen bei denen 30, 10, 5 und 2 Tage
     * bis zum Ablaufdatum vergangen oder 1 Tag nach Ablaufdatum vergangen ist.
     * 
     * @return Map der gefundenen Kreditlinien mit der Anzahl der Tage
     * @throws ClsAnwException
     */
    private Map sucheBmwBankKreditlinie() throws ClsAnwException {
        // Loads all credit lines with an empty filter map and then reads each one again by id, so
        // every object in the result is a full read.
        Map result = new HashMap();
        VOList kreditlinien = null;
        Connection conn = null;
        try {
            // Datenbankverbindung aufbauen
            conn = DBConnection.getInstance().getConnection();

            kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn,
                    new HashMap());
            BmwBankKreditlinieVO kreditlinie = null;
            Iterator iterator = kreditlinien.iterator();
            while (iterator.hasNext()) {
                kreditlinie = (BmwBankKreditlinieVO) iterator.next();
                kreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(
                        conn, kreditlinie.getId());
                // Lines without an end date are never reported.
                if (kreditlinie.getLaufzeitBis() != null) {
                    // Timestamp.equals compares exactly, so an end date only matches when it is
                    // stored at midnight; for example, an end date of today plus 10 days at 00:00
                    // is mapped to "10".
                    if (kreditlinie.getLaufzeitBis().equals(berechneDatum(30))) {
                        result.put(kreditlinie, "30");
                    }
                    if (kreditlinie.getLaufzeitBis().equals(berechneDatum(10))) {
                        result.put(kreditlinie, "10");
                    }
                    if (kreditlinie.getLaufzeitBis().equals(berechneDatum(5))) {
                        result.put(kreditlinie, "5");
                    }
                    if (kreditlinie.getLaufzeitBis().equals(berechneDatum(2))) {
                        result.put(kreditlinie, "2");
                    }
                    // Minus one day catches lines whose end date was yesterday, so an expired line
                    // is reported once, on the day after it ends.
                    if (kreditlinie.getLaufzeitBis().equals(berechneDatum(-1))) {
                        result.put(kreditlinie, "-1");
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // The SQLException is printed and wrapped. The finally block still closes the
            // connection.
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null)
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
        }
        // The result is never null; when nothing is due it is an empty map, and the caller skips
        // all mail work.
        return result;
    }
}
