/*
 * Sends a document request mail for each credit line whose resubmission date is today and logs
 * every mail in the database. The search method opens its own connection, loads all credit lines
 * and removes those whose resubmission date is not today's midnight. The action reads each
 * remaining line again in full on a second connection and fills the mail template. It then sends
 * the mail to the partner's support staff and commits one log record per line. A call without a
 * logged-in user returns no forward, as a scheduled run.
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
 * Prüft ob die Wiedervorlage für eine BMWBank Kreditlinie gerade um ist.
 * 
 */
public class ProzessKreditlinieEinholungUnterlagen extends BaseAction {

    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {

        setLocale(request, Locale.GERMAN);
        // Holen der Kreditlinien
        VOList kreditlinien = this.sucheBmwBankKreditlinie();
        // A null or empty list skips all mail work, but the forward decision at the end still
        // runs.
        if (kreditlinien != null && kreditlinien.size() != 0) {

            Locale locale = getLocale(request);
            MessageResources messages = getResources();
            // The subject has no placeholders, so it is read once for all mails; the body is read
            // again on every pass.
            String mailTitel = messages.getMessage(locale,
                    "mailtitel.kreditlinie.einholungunterlagen");

            String url = getURL(request);
            String host = StammdatenDAO.getEmailServer();

            BmwBankKreditlinieVO kreditlinie = null;
            Iterator iterator = kreditlinien.iterator();

            Connection conn = null;
            try {
                conn = DBConnection.getInstance().getConnection();
                // Auto-commit is off so that each line's log record is committed on its own at the
                // end of its pass.
                conn.setAutoCommit(false);

                // URL aus Property, falls vorhanden
                String mailurl = PropertyDAO.leseString(conn, "mail.url");
                // The mail.url property, when not blank, replaces the link base taken from the
                // request.
                if (mailurl != null && mailurl.trim().length() > 0) {
                    url = mailurl;
                }

                while (iterator.hasNext()) {
                    // The list from the search holds search results, so each line is read again by
                    // id before its type, partner and address are used.
                    kreditlinie = (BmwBankKreditlinieVO) iterator.next();
                    // Kreditlinie vollständig neu lesen
                    kreditlinie = BmwBankKreditlinieDAO
                            .sucheBmwBankKreditlinie(conn, kreditlinie.getId());
                    String mailText = messages.getMessage(locale,
                            "mailtext.kreditlinie.einholungunterlagen");
                    // The type, the partner and the partner's address chain must all be set; a
                    // null here throws NullPointerException, which is not caught.
                    mailText = TextParser.replaceString(mailText, "$typ",
                            kreditlinie.getTyp().getName());
                    mailText = TextParser.replaceString(mailText,
                            "$kreditlinie_id", kreditlinie.getId() + "");
                    mailText = TextParser.replaceString(mailText,
                            "$partnernummer",
                            kreditlinie.getPartner().getPartnernummer());
                    mailText = TextParser.replaceString(mailText,
                            "$partnername", kreditlinie.getPartner().getName());
                    mailText = TextParser.replaceString(mailText,
                            "$partnerland", kreditlinie.getPartner()
                                    .getStandardAdresse().getLand().getName());
                    // Uses the formatted resubmission date, so the mail shows the date as text
                    // rather than a raw timestamp.
                    mailText = TextParser.replaceString(mailText,
                            "$wiedervorlage",
                            kreditlinie.getWiedervorlageFormatiert());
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
                    // Gathers the addresses of all three roles from every market support entry of
                    // the partner. Null people and null addresses are skipped, and the set drops
                    // duplicates.
                    VOList marktbetreuung = MarktbetreuungDAO
                            .sucheMarktbetreuungen(conn, kreditlinie
                                    .getPartnerFK());
                    MarktbetreuungVO aktuelleBetreuung = null;
                    Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
                    while (iteratorMarktbetreuung.hasNext()) {
                        aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung
                                .next();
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

                    // The log entry is filled before sending, so a send failure can be stored on
                    // it.
                    MailLoggingVO mail = new MailLoggingVO();
                    mail.setAktion("kreditlinie.einholungunterlagen");
                    mail.setDatum(new java.sql.Timestamp(new java.util.Date()
                            .getTime()));
                    mail.setSender("sender@mailer.example");
                    mail.setEmpfaenger(recipients);
                    mail.setBetreff(mailTitel);
                    mail.setText(mailText);

                    // A MessagingException does not stop the loop: the error text goes into the
                    // log entry, and the request gets a warning.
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
                    // The key comes from the same connection as the insert, so both are part of
                    // the current uncommitted unit.
                    mail.setId(id);
                    MailLoggingDAO.erstelleMailLogging(conn, mail);

                    // Committing per line keeps earlier lines' logs when a later line fails with
                    // an SQLException.
                    conn.commit(); // Rollback covered im Catch
                }

            } catch (SQLException sqlException) {
                // Only the current line's uncommitted work is rolled back. A rollback failure is
                // printed, and the ClsAnwException is still thrown.
                sqlException.printStackTrace();
                if (conn != null) {
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace(); // Keine Exception werfen
                    }
                }
                // The SQLException is wrapped, and the finally block closes the connection in
                // either case.
                throw new ClsAnwException("SQLException");
            } finally {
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
                "---- ProzessKreditlinieEinholungUnterlagen userid = " + userid);
        // Without a user id there is no page to show, so null is returned and Struts does no
        // forward.
        if (userid == null) {
            Logging
                    .getInstance()
                    .log(
                            "---- ProzessKreditlinieEinholungUnterlagen userid = null - it is an automatic scheduled call - so forward to null ");
            return null;
        } else
            return forwardSuccess(mapping);
    }

    /**
     * Hilfsmethode um Kreditlinien zu suchen bei denen die Wiedervorlage dem
     * heutigen Datum enspricht.
     */
    private VOList sucheBmwBankKreditlinie() throws ClsAnwException {
        // Berechne das Datum von heute
        GregorianCalendar calendar = new GregorianCalendar();
        // Builds today's midnight in the default time zone; a run at 08:15 gives 00:00:00.000 of
        // the same day.
        calendar.setTime(new java.util.Date());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Timestamp heute = new Timestamp(calendar.getTime().getTime());

        // Alle Daten holen welche die Wiedervorlage auf heute stehen haben
        Connection conn = null;
        VOList kreditlinien = null;
        try {
            // Datenbankverbindung aufbauen
            conn = DBConnection.getInstance().getConnection();

            // The empty filter map loads every credit line, and the filtering happens in memory
            // below.
            kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn,
                    new HashMap());

            // Check die Liste durch und remove alle nicht passenden
            BmwBankKreditlinieVO aktuellerkreditlinie = null;
            Iterator iterator = kreditlinien.iterator();
            while (iterator.hasNext()) {
                aktuellerkreditlinie = (BmwBankKreditlinieVO) iterator.next();
                // Only a resubmission date exactly equal to today's midnight is kept; null dates
                // and dates with a time part are removed.
                if (aktuellerkreditlinie.getWiedervorlage() != null
                        && aktuellerkreditlinie.getWiedervorlage().equals(heute)) {
                    continue;
                }
                // Removes through the iterator rather than the list, which is the only removal
                // Java allows while iterating.
                iterator.remove();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null)
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
        }
        // Returns the same list object, now shortened to the lines that are due today; the
        // connection is already closed.
        return kreditlinien;
    }
}
