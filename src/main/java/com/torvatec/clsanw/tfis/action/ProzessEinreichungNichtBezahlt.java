/*
 * Sends one mail for each unpaid Einreichung whose Fälligkeit lies exactly at midnight 5, 10 or 20
 * days before today, and logs each mail. sucheEinreichungen queries with the criterion bezahlt =
 * zahlung_nicht_teil on its own connection. It reloads every match by id and returns a map from
 * the record to its offset string. Only for a non-empty map does doPerform open a connection with
 * auto-commit off. Per entry it fills the message template, collects recipients from the
 * Marktbetreuung hierarchy, sends the mail, inserts the log row and commits. A missing user id on
 * the request yields a null forward; otherwise the success forward is returned.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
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
 * Prozess, der die noch nicht bezahlten Einreichungen heraussucht,
 * und sie 5, 10 und 20 Tage nach Fälligkeit per mail meldet.
 * Pro Einreichung wird eine Mail verschickt.
 */
public class ProzessEinreichungNichtBezahlt extends BaseAction {

    /**
     * Berechnet das Datum heute (Mitternacht) plus die angegebenen Tage<br>
     * und gibt es als Timestamp zurück.
     */
    private Timestamp berechneDatum(int tage){
        // The calendar starts from the current instant in the JVM default time zone. Clearing the
        // time fields gives today's midnight, so repeated calls on one day with the same count
        // return equal values.
        GregorianCalendar greCal = new GregorianCalendar();
        greCal.setTime(new Date());
        greCal.set(Calendar.HOUR_OF_DAY, 0);
        greCal.set(Calendar.MINUTE,0);
        greCal.set(Calendar.SECOND, 0);
        greCal.set(Calendar.MILLISECOND, 0);
        // A negative count moves backwards across month ends. For example, day 3 of a month minus
        // 5 gives day 29 of a preceding 31-day month, at 00:00:00.000.
        greCal.add(Calendar.DATE, tage);
        //Timestamp als Suchkriterium fuer Datenbank nutzen
        Timestamp checkDatum = new Timestamp(greCal.getTime().getTime());
        return checkDatum;
    }


    /**
     * Implementation of <strong>Action</strong> that sends the
     * notification mails for unpaid Einreichungen.
     *
     * @param mapping  The ActionMapping used to select this instance
     * @param form  The optional ActionForm bean for this request (if any)
     * @param request  The HTTP request we are processing
     * @param response  The HTTP response we are creating
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     *
     * @return ActionForward Objekt welches das naechste Ziel definiert
     */
    @Override
    public ActionForward doPerform(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {

            //Spracheinstellung setzen (Deutsch)
            setLocale(request, Locale.GERMAN);

            // The search finishes and closes its connection before any mail work. An empty map
            // skips straight to the forward decision.
            Map alleZeilen = sucheEinreichungen();

            if(alleZeilen.size()!= 0){
                //Ziel des Mail-Links ermitteln
                String url = getURL(request);

                //Resourcen fuer Formatierungen laden...
                Locale locale = getLocale(request);
                MessageResources messages = getResources();
                Connection conn = null;

                try {
                    //DB-Verbindung holen
                    conn =
                            DBConnection.getInstance().getConnection();
                    // With auto-commit off, each loop pass is a unit ended by its own commit. A
                    // later SQLException rolls back only the entry in progress, and earlier log
                    // rows stay.
                    conn.setAutoCommit(false);

                    // optional wird der URL-Parameter ueber eine Property gesetzt
                    String mailurl =
                            PropertyDAO.leseString(conn, "mail.url");

                    // A null, empty or whitespace-only property keeps the URL derived from the
                    // request. A non-blank value replaces it untrimmed.
                    if ( mailurl != null && mailurl.trim().length() > 0){
                        url = mailurl;
                    }

                    String tage = null;
                    EinreichungVO aktuelleEinreichung = null;
                    //Durch die Map mit den gefundenen Einreichungen vorgehen...
                    Iterator iterator = alleZeilen.keySet().iterator();
                    while (iterator.hasNext()){
                        aktuelleEinreichung=(EinreichungVO)iterator.next();
                        // The map value is the offset string that sucheEinreichungen stored: "-5",
                        // "-10" or "-20".
                        tage = (String)alleZeilen.get(aktuelleEinreichung);

                        //Mailtext aufbauen
                        String mailTitel = messages.getMessage(locale, "mailtitel.einreichung.nicht_bezahlt");
                        // The templates are read from the message resources for the request
                        // locale, set to German at the start of doPerform.
                        String mailText = messages.getMessage(locale, "mailtext.einreichung.nicht_bezahlt");

                        // Map keys were already reloaded by id in sucheEinreichungen, so partner,
                        // address and country are read straight from the key without another
                        // query.
                        mailText = TextParser.replaceString(mailText, "$partnernummer",aktuelleEinreichung.getPartner().getPartnernummer());
                        mailText = TextParser.replaceString(mailText, "$partnername",aktuelleEinreichung.getPartner().getName());
                        mailText = TextParser.replaceString(mailText, "$partnerland",aktuelleEinreichung.getPartner().getStandardAdresse().getLand().getName());
                        mailText = TextParser.replaceString(mailText, "$faelligkeit",aktuelleEinreichung.getFaelligkeitFormatiert());
                        // Wert and Restzahlung are inserted through their formatted getters, so
                        // number formatting is decided by the value object.
                        mailText = TextParser.replaceString(mailText, "$wert",aktuelleEinreichung.getWertFormatiert());
                        mailText = TextParser.replaceString(mailText, "$restwert",aktuelleEinreichung.getRestzahlungFormatiert());
                        // The link is the base URL plus the read path and the id. For example,
                        // base B and id 7 give B/einreichungen/lesen.do?direct=true&id=7.
                        mailText = TextParser.replaceString(mailText, "$url", url + "/einreichungen/lesen.do?direct=true&id=" + aktuelleEinreichung.getId());

                        //Marktbetreuung aus der Hierarchie holen
                        VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,aktuelleEinreichung.getPartnerFK(),aktuelleEinreichung.getProduktgruppeFK());

                        // No fixed address is added here, so the set stays empty when the
                        // hierarchy returns no Marktbetreuung. It is passed to sendMail as it is.
                        Set recipients = new HashSet();
                        MarktbetreuungVO aktuelleBetreuung = null;
                        Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
                        //Durch die Liste der Betreuer der gefundenen Marktbetreuungen
                        //gehen und die Mailempfänger sammeln...
                        while(iteratorMarktbetreuung.hasNext()){
                            aktuelleBetreuung = (MarktbetreuungVO)iteratorMarktbetreuung.next();
                            // Area manager and ordering manager addresses are added without a null
                            // check. Each of the remaining nine roles is added only when both the
                            // person and the address are present. The set drops addresses repeated
                            // across roles or hierarchy levels.
                            recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
                            recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
                            if(aktuelleBetreuung.getAreaVertretung()!=null && aktuelleBetreuung.getAreaVertretung().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getAreaVertretung().getEmail());
                            }
                            if(aktuelleBetreuung.getOrderingVertretung()!=null && aktuelleBetreuung.getOrderingVertretung().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getOrderingVertretung().getEmail());
                            }
                            if(aktuelleBetreuung.getBuchhaltung()!=null && aktuelleBetreuung.getBuchhaltung().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getBuchhaltung().getEmail());
                            }
                            if(aktuelleBetreuung.getBuchhaltungVertretung()!=null && aktuelleBetreuung.getBuchhaltungVertretung().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getBuchhaltungVertretung().getEmail());
                            }
                            if(aktuelleBetreuung.getSondervertrieb()!=null && aktuelleBetreuung.getSondervertrieb().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getSondervertrieb().getEmail());
                            }
                            if(aktuelleBetreuung.getSondervertriebVertretung()!=null && aktuelleBetreuung.getSondervertriebVertretung().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getSondervertriebVertretung().getEmail());
                            }
                            if(aktuelleBetreuung.getBmwbankIB()!=null && aktuelleBetreuung.getBmwbankIB().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getBmwbankIB().getEmail());
                            }
                            if(aktuelleBetreuung.getBmwbankIBVertretung()!=null && aktuelleBetreuung.getBmwbankIBVertretung().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getBmwbankIBVertretung().getEmail());
                            }
                            if(aktuelleBetreuung.getBmwbankIFB()!=null && aktuelleBetreuung.getBmwbankIFB().getEmail()!=null){
                                recipients.add(aktuelleBetreuung.getBmwbankIFB().getEmail());
                            }
                        }

                        //Mail fuellen
                        MailLoggingVO mail = new MailLoggingVO();
                        mail.setAktion("einreichung.nicht_bezahlt");
                        mail.setDatum(new Timestamp((new Date()).getTime()));
                        // The sender is a fixed address, independent of the recipients found.
                        mail.setSender("tf-mail@firma.example");
                        mail.setEmpfaenger(recipients);
                        mail.setBetreff(mailTitel);
                        mail.setText(mailText);

                        //mail absenden (im Fehlerfall mail.error auf das
                        //mitgeschicke Objekt setzen...
                        try {
                            // The mail server is read from the master data for each mail, not once
                            // per run.
                            EMail.sendMail(
                                StammdatenDAO.getEmailServer(),
                                mail.getSender(),
                                mail.getEmpfaenger(),
                                mail.getBetreff(),
                                mail.getText());
                        } catch (MessagingException e) {
                            // A MessagingException does not end the loop. Its text is kept on the
                            // log record and a warning is set on the request before logging
                            // continues.
                            mail.setError(e.toString());
                            //Warnung auf die Standardwarnmeldung setzen
                            createWarnText(request, "warn.mail.error");
                        }
                        //Loggen
                        long id = MailLoggingDAO.sucheNeuenPK(conn);
                        // A new key is fetched just before the insert. The log row becomes
                        // permanent only at the commit that follows, after the mail has already
                        // gone out.
                        mail.setId(id);
                        MailLoggingDAO.erstelleMailLogging(conn, mail);

                        // Committing per entry keeps the mails already logged when a later entry
                        // fails.
                        conn.commit();
                    }
                } catch (SQLException sqlException) {
                    // The entry in progress is rolled back, then a ClsAnwException carrying only
                    // the text SQLException replaces the original, whose stack trace is printed.
                    sqlException.printStackTrace();
                    if (conn != null) {
                        try {
                            conn.rollback();
                        }
                        catch (SQLException rollbackExcpetion) {
                            rollbackExcpetion.printStackTrace();
                        }
                    }
                    throw new ClsAnwException("SQLException");
                }
                finally {
                    if (conn != null) {
                        try {
                            // The connection is closed on every path, and errors while closing are
                            // ignored.
                            conn.close();
                        }
                        catch (Exception ignore) {
                        }
                    }
                }
            }
            // A null user id is treated as a scheduled call and answered with a null forward. Any
            // other value returns the success forward.
            String userid = LoginHandler.getUserid(request);
            Logging.getInstance().log("---- ProzessEinreichungNichtBezahlt userid = " + userid);
            if (userid == null) {
            // It is an automatic scheduled call - so forward to null
            Logging.getInstance().log("---- ProzessEinreichungNichtBezahlt userid = null - it is an automatic scheduled call - so forward to null ");
              return null;
            }
            else {
            // It is a normal call - so forward to success
              return forwardSuccess(mapping);
            }
    }

    /**
     * Sucht die Einreichungen, deren Fälligkeitstag 5, 10 oder 20 Tage zurück liegt
     * und die noch nicht bezahlt wurden.
     * Diese Einreichungen werden in eine Map eingetragen und zurückgegeben
     * Objekt = Einreichung / Wert=Tage
     */
    private Map sucheEinreichungen() throws ClsAnwException{

        //Ergebnismap fuellen...
        Map result = new HashMap();

        Timestamp checkDatum = null;
        VOList alleEinreichungen = null;
        // This method opens its own connection and closes it in the finally block, before
        // doPerform opens a separate one.
        Connection conn = null;
        try {
            //DB-Verbindung holen
            conn = DBConnection.getInstance().getConnection();

            //Liste aller Einreichungen holen, die nicht bezahlt wurden
            Map kriterien = new HashMap();
            // The DAO receives the criterion bezahlt with value zahlung_nicht_teil; which rows
            // that selects is decided inside the DAO.
            kriterien.put("bezahlt","zahlung_nicht_teil");
            alleEinreichungen = EinreichungDAO.sucheEinreichungen(conn,kriterien);

            EinreichungVO aktuelleEinreichung = null;
            Iterator iterator = alleEinreichungen.iterator();
            //Durch die Liste der Einreichungen gehen
            while (iterator.hasNext()){
                // Each record is compared with three midnights, each computed afresh.
                // Timestamp.equals needs an exact match including nanoseconds, so only a
                // Fälligkeit stored at 00:00:00.000 five, ten or twenty days back is found.
                aktuelleEinreichung=(EinreichungVO)iterator.next();
                //Liste auf Fälligkeit durchsuchen

                //5 Tage nach Fälligkeit
                if(aktuelleEinreichung.getFaelligkeit().equals(berechneDatum(-5))){
                    // On a match the record is reloaded in full by id and replaces the list item.
                    // The following checks then read the Fälligkeit of the reloaded record.
                    aktuelleEinreichung  = EinreichungDAO.sucheEinreichung(conn,aktuelleEinreichung.getId());
                    // Since one Fälligkeit can equal only one of the three dates, each record gets
                    // a single offset. For example, a run on day 15 with a Fälligkeit of day 10 at
                    // midnight stores "-5".
                    result.put(aktuelleEinreichung,"-5");
                }

                //10 Tage nach Fälligkeit
                if(aktuelleEinreichung.getFaelligkeit().equals(berechneDatum(-10))){
                    aktuelleEinreichung  = EinreichungDAO.sucheEinreichung(conn,aktuelleEinreichung.getId());
                    result.put(aktuelleEinreichung,"-10");
                }

                //20 Tage nach Fälligkeit
                if(aktuelleEinreichung.getFaelligkeit().equals(berechneDatum(-20))){
                    aktuelleEinreichung  = EinreichungDAO.sucheEinreichung(conn,aktuelleEinreichung.getId());
                    result.put(aktuelleEinreichung,"-20");
                }
            }
        } catch (SQLException e) {
            // The original exception is printed and replaced by a ClsAnwException; the finally
            // block still closes the connection.
            e.printStackTrace();
            throw new ClsAnwException("SQLException");
        }
        finally {
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (Exception ignore) {
                }
            }
        }
        // The map is empty when nothing is due, which doPerform treats as nothing to send.
        return result;
    }

}
