/*
 * Sends one notification mail for each Akkreditiv whose letzter Versand falls exactly on midnight
 * 20 days from today and whose computed Obligo is still positive, and logs every mail it sends.
 * doPerform first calls sucheAkkreditive, which scans all Akkreditive on its own short-lived
 * connection and returns a map from each match to the day count "20". Only when that map is
 * non-empty does doPerform open a second connection with auto-commit off. For each entry it
 * reloads the full record, computes the Obligo, fills subject and body from the message resources,
 * gathers recipients from the Marktbetreuung hierarchy, sends the mail, writes a log row and
 * commits. The forward returned depends on whether the request carries a user id.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.obligo.ObligoManagerBPO;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.ObligoAkkreditivVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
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
 * Prozess, der die Akkreditive herausfiltert, bei denen
 * der letzte Versand in 20 Tagen liegt.
 * Fuer jedes dieser Akkreditive, das noch ein Obligo hat,
 * wird eine Mail verschickt.
 */
public class ProzessAkkreditivLetzterVersand extends BaseAction {

    /**
     * Berechnet das Datum heute (Mitternacht) plus die angegebenen Tage<br>
     * und gibt es als Timestamp zurück.
     */
    private Timestamp berechneDatum(int tage){
        // The calendar starts from the current instant in the JVM default time zone. Clearing
        // hour, minute, second and millisecond gives today's midnight, so every call on the same
        // day with the same count yields the same value.
        GregorianCalendar greCal = new GregorianCalendar();
        greCal.setTime(new Date());
        greCal.set(Calendar.HOUR_OF_DAY, 0);
        greCal.set(Calendar.MINUTE,0);
        greCal.set(Calendar.SECOND, 0);
        greCal.set(Calendar.MILLISECOND, 0);
        // Adding to DATE rolls over month and year ends. For example, day 25 of a 30-day month
        // plus 20 gives day 15 of the following month at 00:00:00.000; a negative count moves
        // backwards.
        greCal.add(Calendar.DATE, tage);
        //Timestamp als Suchkriterium fuer Datenbank nutzen
        Timestamp checkDatum = new Timestamp(greCal.getTime().getTime());
        return checkDatum;
    }


    /**
     * Implementation of <strong>Action</strong> that sends the
     * "letzter Versand" notification mails.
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

            // The search runs before the mail connection is opened. An empty map skips all mail
            // work and goes straight to the forward decision.
            Map alleZeilen = sucheAkkreditive();

            if(alleZeilen.size()!= 0){
                //Ziel des Mail-Links ermitteln
                String url = getURL(request);
                // The mail server host is read once and reused for every mail in this run.
                String host = StammdatenDAO.getEmailServer();

                //Resourcen fuer Formatierungen laden...
                Locale locale = getLocale(request);
                MessageResources messages = getResources();
                Connection conn = null;

                try {
                    //DB-Verbindung holen
                    conn =
                            DBConnection.getInstance().getConnection();
                    // With auto-commit off, each loop pass becomes its own unit through the commit
                    // at its end. A SQLException rolls back only the entry in progress, while log
                    // rows of earlier entries are already committed.
                    conn.setAutoCommit(false);

                    // optional wird der URL-Parameter ueber eine Property gesetzt
                    String mailurl =
                            PropertyDAO.leseString(conn, "mail.url");
                    // A null, empty or whitespace-only property keeps the URL derived from the
                    // request. A non-blank value is used exactly as read, without trimming.
                    if ( mailurl != null && mailurl.trim().length() > 0){
                        url = mailurl;
                    }

                    String tage = null;
                    AkkreditivVO aktuellesAkkreditiv = null;
                    //Durch die Map mit den gefundenen Akkreditieven vorgehen...
                    Iterator iterator = alleZeilen.keySet().iterator();
                    while (iterator.hasNext()){
                        aktuellesAkkreditiv=(AkkreditivVO)iterator.next();
                        // The map value is the day offset string that sucheAkkreditive stored,
                        // here always "20".
                        tage = (String)alleZeilen.get(aktuellesAkkreditiv);
                        //Akkreditiv vollstaendig nachladen
                        aktuellesAkkreditiv  = AkkreditivDAO.sucheAkkreditiv(conn,aktuellesAkkreditiv.getId());

                        // The security type is looked up by the code "AK" again on every loop
                        // pass.
                        SicherungstypVO typ = SicherungsTypDAO.sucheTyp(conn,"AK");
                        ObligoPartnerVO obligoPartner =
                                ObligoManagerBPO.erstelleObligo(aktuellesAkkreditiv.getPartner(),typ,aktuellesAkkreditiv.getId());
                        // Only the first Akkreditiv obligo of the partner obligo built for this id
                        // is examined.
                        ObligoAkkreditivVO obligoAkkreditiv = (ObligoAkkreditivVO)obligoPartner.getAkkreditivObligos().get(0);
                        //Nur Akkreditive mit offenem Obligo melden
                        if(obligoAkkreditiv.getObligo()>0){
                            // A zero or negative Obligo skips mail and log entirely. Subject and
                            // body templates come from the message resources for the request
                            // locale, which setLocale has set to German above.
                            String mailTitel = messages.getMessage(locale, "mailtitel.akkreditiv.letzterversand");
                            String mailText = messages.getMessage(locale, "mailtext.akkreditiv.letzterversand");
                            // Each placeholder is replaced in turn in the template text. The
                            // numeric id is turned into text through a Long.
                            mailText = TextParser.replaceString(mailText, "$akkreditiv_id",new Long(aktuellesAkkreditiv.getId()).toString());
                            mailText = TextParser.replaceString(mailText, "$partnernummer",aktuellesAkkreditiv.getPartner().getPartnernummer());
                            mailText = TextParser.replaceString(mailText, "$partnername", aktuellesAkkreditiv.getPartner().getName());
                            mailText = TextParser.replaceString(mailText, "$partnerland",aktuellesAkkreditiv.getPartner().getStandardAdresse().getLand().getName());
                            mailText = TextParser.replaceString(mailText, "$tage",tage);
                            mailText = TextParser.replaceString(mailText, "$letzter_versand", aktuellesAkkreditiv.getLetzterVersandFormatiert());
                            // The link is the base URL plus the read path and the id. For example,
                            // base B and id 42 give
                            // B/sicherungen/akkreditiv/lesen.do?direct=true&id=42.
                            mailText = TextParser.replaceString(mailText, "$url",url + "/sicherungen/akkreditiv/lesen.do?direct=true&id=" + aktuellesAkkreditiv.getId());

                            //Marktbetreuung aus der Hierarchie holen
                            VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,aktuellesAkkreditiv.getPartnerFK(),aktuellesAkkreditiv.getProduktgruppeFK());

                            // A set keeps each address once when the same person appears in
                            // several roles or at several hierarchy levels. The fixed
                            // Trade-Finance address is added first, so the set is never empty.
                            Set recipients = new HashSet();
                            //Trade-Finance-Adresse auf die Liste setzen
                            recipients.add("tf-mail@firma.example");
                            MarktbetreuungVO aktuelleBetreuung = null;
                            Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
                            //Durch die Liste der Betreuer gehen...
                            while(iteratorMarktbetreuung.hasNext()){
                                aktuelleBetreuung = (MarktbetreuungVO)iteratorMarktbetreuung.next();
                                // The ordering manager's address is added without a null check.
                                // Each other role is added only when both the person and the
                                // address are present.
                                recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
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
                        }

                            //Mail fuellen
                            MailLoggingVO mail = new MailLoggingVO();
                            mail.setAktion("akkreditiv.letzterversand");
                            mail.setDatum(new Timestamp((new Date()).getTime()));
                            // The sender is the same fixed address that was added as a recipient
                            // above.
                            mail.setSender("tf-mail@firma.example");
                            mail.setEmpfaenger(recipients);
                            mail.setBetreff(mailTitel);
                            mail.setText(mailText);

                            //mail absenden (im Fehlerfall mail.error auf das
                            //mitgeschicke Objekt setzen...
                            try {
                                // A MessagingException does not stop the run. The error text is
                                // stored on the log record, a warning is put on the request, and
                                // the entry is still logged below.
                                EMail.sendMail(
                                    host,
                                    mail.getSender(),
                                    mail.getEmpfaenger(),
                                    mail.getBetreff(),
                                    mail.getText());
                            } catch (MessagingException e) {
                                mail.setError(e.toString());
                                //Warnung auf die Standardwarnmeldung setzen
                                createWarnText(request, "warn.mail.error");
                            }
                            //Loggen
                            long id = MailLoggingDAO.sucheNeuenPK(conn);
                            // The key comes from sucheNeuenPK just before the insert. The row goes
                            // in on the same connection and only becomes permanent at the commit
                            // below, after the mail has already been sent.
                            mail.setId(id);
                            MailLoggingDAO.erstelleMailLogging(conn, mail);

                        }
                        // The commit runs for every entry, whether or not a mail was sent. Without
                        // a mail nothing was written, so it only ends the transaction.
                        conn.commit();
                    }
                } catch (SQLException sqlException) {
                    // Any SQLException from lookup, obligo or logging rolls back the entry in
                    // progress. It is then rethrown as a ClsAnwException carrying only the text
                    // SQLException, and entries committed earlier stay.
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
            // other value leads to the success forward.
            String userid = LoginHandler.getUserid(request);
            Logging.getInstance().log("---- ProzessAkkreditivLetzterVersand userid = " + userid);
            if (userid == null) {
            // It is an automatic scheduled call - so forward to null
            Logging.getInstance().log("---- ProzessAkkreditivLetzterVersand userid = null - it is an automatic scheduled call - so forward to null ");
              return null;
            }
            else {
            // It is a normal call - so forward to success
              return forwardSuccess(mapping);
            }
    }

    /**
     * Sucht die Akkreditive, bei denen der letzte Versand in 20 Tagen liegt.
     * Diese Akkreditvie werden in eine Map eingetragen und zurückgegeben
     * Objekt = Akkreditiv / Wert=Tage
     */
    private Map sucheAkkreditive() throws ClsAnwException{

        //Ergebnismap fuellen...
        Map result = new HashMap();

        Timestamp checkDatum = null;
        Connection conn = null;
        // This method opens its own connection, closed in the finally block before doPerform opens
        // its own. An empty criteria map is passed, so the DAO receives no filter.
        try {
            //DB-Verbindung holen
            conn = DBConnection.getInstance().getConnection();

            //Liste aller Akkreditive holen
            VOList alleAkkreditive = AkkreditivDAO.sucheAkkreditive(conn,new HashMap());

            AkkreditivVO aktuellesAkkreditiv = null;
            Iterator iterator = alleAkkreditive.iterator();
            //Durch die Liste der Akkreditive gehen
            while (iterator.hasNext()){
                // Timestamp.equals compares the full instant including nanoseconds. Only a letzter
                // Versand stored as exactly 00:00:00.000 twenty days ahead matches; any other time
                // on that day does not. berechneDatum is called again for each record.
                aktuellesAkkreditiv=(AkkreditivVO)iterator.next();

                //Letzter Versand in 20 Tagen
                if(aktuellesAkkreditiv.getLetzterVersand().equals(berechneDatum(20))){
                    // The string "20" is later put into the $tage placeholder of the mail text.
                    result.put(aktuellesAkkreditiv,"20");
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The original exception is printed and replaced by a ClsAnwException; the finally
            // block still closes the connection.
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
        // The map is empty when nothing matches, which doPerform treats as nothing to send.
        return result;
    }
}
