/*
 * Sends a reminder mail for each blocked delivery (status BL or BG, not submitted, not split)
 * found with a creation cutoff five days before today, then hands the deliveries found with a
 * ten-day cutoff to an expiry step. doPerform first queries candidates through sucheLieferungen on
 * its own short-lived connection. It then opens a second connection with auto-commit off, reloads
 * each delivery, fills the message template, mails the market-support managers and stores a
 * MailLoggingVO, committing once per delivery. After the mail loop, setzeLieferungAbgelaufen
 * repeats the search with the ten-day cutoff and passes each hit to LieferungsManagerBPO.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.lieferung.LieferungsManagerBPO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.security.servlet.LoginHandler;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class ProzessLieferungBlockierungAufloesung extends BaseAction {

  /**
   * Prozessmethode.
   *
   * @param mapping  Das ActionMapping.
   * @param form     Das ActionForm.
   * @param request  Das HTTP-Request-Objekt.
   * @param response Das HTTP-Response-Objekt.
   * @return Das ActionForward.
   * @throws javax.servlet.ServletException
   * @throws java.io.IOException
   * @throws com.torvatec.clsanw.strutsbasis.exception.ClsAnwException
   */
  @Override
  public ActionForward doPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws ServletException, IOException, ClsAnwException {

    // The German locale is set first because getLocale further down reads it back, so the mail
    // title and text resolve from the German message resources.
    setLocale(request, Locale.GERMAN);

    // Frist berechnen: am Tag der Blockierungauflösung, 5 Tage nach aktuellem Datum
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime(new Date());
    cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
    cal.set(GregorianCalendar.MINUTE, 0);
    cal.set(GregorianCalendar.SECOND, 0);
    cal.set(GregorianCalendar.MILLISECOND, 0);
    // Both timestamps start from today truncated to midnight, so the time of day the job runs does
    // not shift them: a run at 14:30 on day D gives erstellung = D-5 00:00 and frist = D+5 00:00.
    cal.add(GregorianCalendar.DAY_OF_MONTH, -5);
    Timestamp erstellung = new Timestamp(cal.getTime().getTime());
    // The calendar is reset to now because the add above already moved it five days back; without
    // this the deadline would land on today instead of five days ahead.
    cal.setTime(new Date());
    cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
    cal.set(GregorianCalendar.MINUTE, 0);
    cal.set(GregorianCalendar.SECOND, 0);
    cal.set(GregorianCalendar.MILLISECOND, 0);
    cal.add(GregorianCalendar.DAY_OF_MONTH, 5);
    Timestamp frist = new Timestamp(cal.getTime().getTime());
    // The deadline is used only as text for the $frist placeholder, with two-digit day and month
    // and a four-digit year.
    String fristDatum = Formatter.timestampToString(frist, "dd.MM.yyyy");

    // Lieferungen suchen, deren Bestaetigung mehr als 5 Tage alt und noch blockiert ist
    VOList lieferungen = sucheLieferungen(erstellung);
    // With no hits no connection is opened and no mail is sent, but the expiry step below still
    // runs.
    if (lieferungen.size() != 0) {

      Locale locale = getLocale(request);
      MessageResources messages = getResources();
      String url = getURL(request);
      LieferungVO lieferung = null;
      Iterator iterator = lieferungen.iterator();
      Connection conn = null;
      try {
        // Mails versenden
        conn = DBConnection.getInstance().getConnection();
        // Auto-commit is off so that the log insert for one delivery is committed explicitly at
        // the end of its loop iteration.
        conn.setAutoCommit(false);
        // A non-blank mail.url property replaces the request-derived base URL in both links; null
        // or whitespace-only keeps the value from getURL.
        String mailurl = PropertyDAO.leseString(conn, "mail.url");
        if (mailurl != null && mailurl.trim().length() > 0)
          url = mailurl;
        while (iterator.hasNext()) {
          lieferung = (LieferungVO) iterator.next();
          // The search result is swapped for the record from sucheLieferungMax on this connection,
          // and every placeholder below reads from that reloaded object, including its partner,
          // address, country and currency.
          lieferung = LieferungDAO.sucheLieferungMax(conn, lieferung.getId());
          String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.blockierung_aufloesung");
          String mailText = messages.getMessage(locale, "mailtext.lieferung.blockierung_aufloesung");
          mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
          mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
          mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
          mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
          mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
          mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
          mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
          mailText = TextParser.replaceString(mailText, "$frist", fristDatum);
          mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
          mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
          // A HashSet drops duplicates, so a manager who appears on several hierarchy entries, or
          // as both area and ordering manager, is addressed once.
          Set recipients = new HashSet();
          VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
          MarktbetreuungVO aktuelleBetreuung = null;
          Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
          while (iteratorMarktbetreuung.hasNext()) {
            // Area Manager und Ordering Manager als Empfaenger
            aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
            recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
            recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
          }
          MailLoggingVO mail = new MailLoggingVO();
          mail.setAktion("lieferung.blockierung_aufloesung");
          mail.setDatum(new Timestamp(new Date().getTime()));
          mail.setSender("noreply@mailer.example");
          mail.setEmpfaenger(recipients);
          mail.setBetreff(mailTitel);
          mail.setText(mailText);
          try {
            // The mail goes out before the log row is written, so a later SQLException rolls back
            // this delivery's log row while the mail has already been sent.
            EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
          } catch (javax.mail.MessagingException e) {
            // A send failure does not stop the loop: the error text is kept on the log record, a
            // warning is added to the request, and the record is still stored.
            mail.setError(e.toString());
            createWarnText(request, "warn.mail.error");
          }
          long id = MailLoggingDAO.sucheNeuenPK(conn);
          mail.setId(id);
          MailLoggingDAO.erstelleMailLogging(conn, mail);
          // Committing inside the loop means deliveries handled earlier keep their log rows if a
          // later iteration fails.
          conn.commit();
        }
      } catch (SQLException sqlException) {
        sqlException.printStackTrace();
        if (conn != null) {
          try {
            // The rollback only undoes work since the last commit, that is, the current delivery's
            // log entry.
            conn.rollback();
          } catch (SQLException rollbackExcpetion) {
            rollbackExcpetion.printStackTrace();
          }
        }
        // The SQLException is wrapped without its cause, and the expiry step and the forward
        // decision below are skipped.
        throw new ClsAnwException("SQLException");
      } finally {
        // Closing runs on success and on failure; errors from close are swallowed so they cannot
        // replace the exception already being thrown.
        if (conn != null) {
          try {
            conn.close();
          } catch (Exception ignore) {
          }
        }
      }

    }

    // Setzt Lieferungen auf Status Abgelaufen, deren Bestaetigung mehr als 10 Tage alt ist
    setzeLieferungAbgelaufen(getBenutzerId(request));

    String userid = LoginHandler.getUserid(request);
    Logging.getInstance().log("---- ProzessLieferungBlockierungAufloesung userid = " + userid);
    // A missing user id is treated as a scheduled call; returning null gives Struts no forward to
    // follow.
    if (userid == null) {
      Logging.getInstance().log("---- ProzessLieferungBlockierungAufloesung userid = null - it is an automatic scheduled call - so forward to null ");
      return null;
    } else {
      return forwardSuccess(mapping);
    }
  }

  /**
   * Setzt Lieferungen auf Status Abgelaufen, deren Bestaetigung (->Erstellung) mehr als 10 Tage alt ist.
   *
   * @param aenderungUserId Die ID des Benutzers, der die Aenderung durchfuehrt.
   * @throws ClsAnwException Bei Fehlern.
   */
  private void setzeLieferungAbgelaufen(String aenderungUserId) throws ClsAnwException {
    // Datum ermitteln
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime(new Date());
    cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
    cal.set(GregorianCalendar.MINUTE, 0);
    cal.set(GregorianCalendar.SECOND, 0);
    cal.set(GregorianCalendar.MILLISECOND, 0);
    // The cutoff is ten days back from today at midnight, for example D-10 00:00 for a run on day
    // D, and it goes into the same search criteria as the mail step.
    cal.add(GregorianCalendar.DAY_OF_MONTH, -10);
    Timestamp erstellung = new Timestamp(cal.getTime().getTime());
    VOList lieferungen = sucheLieferungen(erstellung);
    if (lieferungen.size() != 0) {
      LieferungVO lieferung = null;
      Iterator iterator = lieferungen.iterator();
      while (iterator.hasNext()) {
        lieferung = (LieferungVO) iterator.next();
        // Each delivery gets its own manager with the acting user id, and the state change happens
        // in abgelaufen; an exception thrown there stops the loop and leaves later deliveries
        // unprocessed.
        LieferungsManagerBPO manager = new LieferungsManagerBPO(lieferung, aenderungUserId);
        manager.abgelaufen();
      }
    }
  }

  /**
   * Sucht die nicht eingereichten, ungeteilten Lieferungen im Status BL oder BG
   * zum angegebenen Erstellungsdatum.
   *
   * @param datum Das Erstellungsdatum als Suchkriterium.
   * @return Die gefundenen Lieferungen.
   * @throws ClsAnwException Bei Fehlern.
   */
  private VOList sucheLieferungen(Timestamp datum) throws ClsAnwException {
    VOList result = new VOList();
    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // Vorbereiten der Suchparameter
      Set status = new HashSet();
      status.add("BL");
      status.add("BG");
      // The criteria are: not submitted, the given creation timestamp, status BL or BG, and not
      // split; how each value is compared is up to LieferungDAO.sucheLieferungen.
      Map kriterien = new HashMap();
      kriterien.put("einreichung", Boolean.FALSE);
      kriterien.put("erstellung", datum);
      kriterien.put("status", status);
      kriterien.put("teilung", Boolean.FALSE);
      // Suchen der Lieferungen
      result = LieferungDAO.sucheLieferungen(conn, kriterien);
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
    } finally {
      if (conn != null) {
        try {
          // The connection is closed on every call, so the five-day and ten-day searches each use
          // a connection of their own.
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }
    return result;
  }

  /**
   * Ermittelt die ID des angemeldeten Benutzers, ohne Anmeldung "TFW".
   *
   * @param request Der Request.
   * @return Die ID des angemeldeten Benutzers.
   */
  private String getBenutzerId(HttpServletRequest request) {
    // getSession() creates a session when none exists, so a call without a login finds no
    // attribute and falls back to "TFW".
    BenutzerVO benutzer = (BenutzerVO) request.getSession().getAttribute("angemeldeter_benutzer");
    return (benutzer != null) ? benutzer.getUserId() : "TFW";
  }

}
