/*
 * Sends a reminder mail for each not-yet-submitted delivery in status FR or FG, found with a
 * creation cutoff thirty days before today. sucheLieferungen builds the cutoff and criteria and
 * queries on its own connection. doPerform then opens a second connection with auto-commit off,
 * reloads each hit, fills the message template, mails the market-support managers and stores a
 * MailLoggingVO, committing once per delivery. Unlike the blocking job, there is no deadline
 * placeholder, no split criterion and no status change afterwards.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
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

public class ProzessLieferungNichtEingereicht extends BaseAction {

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

    // The German locale is set before getLocale reads it, so the mail title and text resolve in
    // German.
    setLocale(request, Locale.GERMAN);

    // Lieferungen suchen, die mehr als 30 Tage alt sind und noch nicht eingereicht sind
    VOList lieferungen = sucheLieferungen();
    // An empty result means no connection is opened and no mail is sent.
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
        // Auto-commit is off so each delivery's log insert is committed explicitly at the end of
        // its iteration.
        conn.setAutoCommit(false);
        // A non-blank mail.url property overrides the base URL from getURL in both links of the
        // text.
        String mailurl = PropertyDAO.leseString(conn, "mail.url");
        if (mailurl != null && mailurl.trim().length() > 0)
          url = mailurl;
        while (iterator.hasNext()) {
          lieferung = (LieferungVO) iterator.next();
          // Each hit is reloaded by id on this connection, and all placeholder values come from
          // that reloaded record.
          lieferung = LieferungDAO.sucheLieferungMax(conn, lieferung.getId());
          String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.nicht_eingereicht");
          String mailText = messages.getMessage(locale, "mailtext.lieferung.nicht_eingereicht");
          mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
          mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
          mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
          mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
          mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
          mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
          mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
          mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
          mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
          // The HashSet addresses a manager found on several hierarchy entries only once.
          Set recipients = new HashSet();
          VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
          MarktbetreuungVO aktuelleBetreuung = null;
          Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
          while (iteratorMarktbetreuung.hasNext()) {
            aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
            // The area manager is added for every hierarchy entry, while the check below reads the
            // partner of the reloaded delivery, so it gives the same answer for every entry.
            recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
            // Ordering Manager nur bei Forderungsmanagement 1
            if (lieferung.getPartner().getForderungsmanagementFK() == 1)
              recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
          }
          MailLoggingVO mail = new MailLoggingVO();
          mail.setAktion("lieferung.nicht_eingereicht");
          mail.setDatum(new Timestamp(new Date().getTime()));
          mail.setSender("noreply@mailer.example");
          mail.setEmpfaenger(recipients);
          mail.setBetreff(mailTitel);
          mail.setText(mailText);
          try {
            // The mail is sent before the log row is written, so a later SQLException undoes the
            // log row but not the mail.
            EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
          } catch (javax.mail.MessagingException e) {
            // A send failure is stored on the log record and raised as a request warning; the
            // record is still saved and the loop goes on.
            mail.setError(e.toString());
            createWarnText(request, "warn.mail.error");
          }
          long id = MailLoggingDAO.sucheNeuenPK(conn);
          mail.setId(id);
          MailLoggingDAO.erstelleMailLogging(conn, mail);
          // Committing per delivery keeps the earlier log rows if a later iteration fails.
          conn.commit();
        }
      } catch (SQLException sqlException) {
        sqlException.printStackTrace();
        if (conn != null) {
          try {
            // The rollback reaches back only to the last commit, that is, the current delivery's
            // log entry.
            conn.rollback();
          } catch (SQLException rollbackExcpetion) {
            rollbackExcpetion.printStackTrace();
          }
        }
        // The SQLException is wrapped without its cause, and the forward decision below is not
        // reached.
        throw new ClsAnwException("SQLException");
      } finally {
        if (conn != null) {
          try {
            conn.close();
          } catch (Exception ignore) {
          }
        }
      }

    }

    String userid = LoginHandler.getUserid(request);
    Logging.getInstance().log("---- ProzessLieferungNichtEingereicht userid = " + userid);
    // A null user id is treated as a scheduled call, and null is returned so Struts does not
    // forward.
    if (userid == null) {
      Logging.getInstance().log("---- ProzessLieferungNichtEingereicht userid = null - it is an automatic scheduled call - so forward to null ");
      return null;
    } else {
      return forwardSuccess(mapping);
    }
  }

  /**
   * Sucht die Lieferungen, die noch nicht eingereicht sind (Status: FR oder FG) und deren Bestaetigung (->Erstellung)
   * mehr als 30 Tage alt ist.
   *
   * @return Die gefundenen Lieferungen.
   * @throws ClsAnwException Bei Fehlern.
   */
  private VOList sucheLieferungen() throws ClsAnwException {
    VOList result = new VOList();
    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      // Datum ermitteln
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(new Date());
      cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
      cal.set(GregorianCalendar.MINUTE, 0);
      cal.set(GregorianCalendar.SECOND, 0);
      cal.set(GregorianCalendar.MILLISECOND, 0);
      // The cutoff is today's midnight minus thirty days: a run at 09:15 on day D gives D-30
      // 00:00, so the time of day does not move it.
      cal.add(GregorianCalendar.DAY_OF_MONTH, -30);
      Timestamp datum = new Timestamp(cal.getTime().getTime());
      // Vorbereiten der Suchparameter
      Set status = new HashSet();
      status.add("FR");
      status.add("FG");
      // The criteria are: not submitted, the creation cutoff and status FR or FG; the map has no
      // teilung key, so split deliveries are not filtered out by it, and the comparison rules sit
      // in LieferungDAO.
      Map kriterien = new HashMap();
      kriterien.put("einreichung", Boolean.FALSE);
      kriterien.put("erstellung", datum);
      kriterien.put("status", status);
      // Suchen der Lieferungen
      result = LieferungDAO.sucheLieferungen(conn, kriterien);
    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
    } finally {
      // The search connection is always closed here, and close errors are swallowed so they cannot
      // hide the wrapped SQLException.
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception ignore) {
        }
      }
    }
    return result;
  }

}
