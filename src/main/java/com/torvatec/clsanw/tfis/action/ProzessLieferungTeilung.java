/*
 * Finds deliveries whose split contracts ("Teilung") have expired and sends one notification mail
 * for each. The job first computes a cutoff at local midnight thirty days ago. sucheLieferungen
 * uses that cutoff to load the matching deliveries on a short-lived connection. doPerform then
 * opens a second connection with autocommit off and handles the deliveries one at a time: it
 * reloads the delivery, fills the mail template, collects recipients from the Marktbetreuung
 * hierarchy, sends the mail, and writes a MailLogging row. It commits after each delivery. A
 * request without a logged-in user is treated as a scheduled run and gets no forward.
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
 * @see BaseAction
 */
public class ProzessLieferungTeilung extends BaseAction
{
	/**
	 * @see BaseAction#doPerform(ActionMapping, ActionForm,
	 *          HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		// The German locale is set first so that the later getLocale call returns it and the mail
		// title and body resolve to the German resource texts.
		setLocale(request, Locale.GERMAN);

		// bestimme datum vor 30 Tagen
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		// Zeroing the time fields before subtracting 30 days gives local midnight thirty days
		// back. A run at 10:42 on the 31st of a month yields 00:00:00.000 on the 1st of that
		// month, so the cutoff does not depend on the time of day the job runs.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		Timestamp mahung = new Timestamp(calendar.getTime().getTime());		

		// lies alle lieferungen welche abgelaufen teilungsvertraege besitzen
		VOList lieferungen = sucheLieferungen(mahung);

		// With no matching deliveries, no connection is opened and no mail is sent, but the method
		// still reaches the userid check below.
		if (lieferungen.size() != 0) {
			Locale locale = getLocale(request);
			MessageResources messages = getResources();
			String url = getURL(request); // base-url
			LieferungVO lieferung = null;
			Iterator iterator = lieferungen.iterator();
			Connection conn = null;

			try {
				// bereite mail vor
				conn = DBConnection.getInstance().getConnection();

				// attributierung der connection
				// setze autocommit false
				conn.setAutoCommit(false);

				// A non-blank mail.url property replaces the request-derived base URL in the mail
				// links. A value of only spaces fails the trim check and is ignored.
				String mailurl = PropertyDAO.leseString(conn, "mail.url");
				if ((mailurl != null) && (mailurl.trim().length() > 0)) {
					url = mailurl;
				}

				while (iterator.hasNext()) {
					lieferung = (LieferungVO) iterator.next();
					// The list entry is replaced by the record loaded by id through
					// sucheLieferungMax on the transaction connection. All placeholders below read
					// partner, address, original delivery and currency from this reloaded object.
					lieferung = LieferungDAO.sucheLieferungMax(conn, lieferung
							.getId());

					// titel aus textbaustein ermitteln
					String mailTitel = messages.getMessage(locale,
						"mailtitel.lieferung.teilung_abgelaufen");
	
					// body aus textbaustein ermitteln
					String mailText = messages.getMessage(locale,
						"mailtext.lieferung.teilung_abgelaufen");
	
					// The title and template are fetched again for every delivery because
					// replaceString returns the filled text. Reusing the previous delivery's
					// result would leave no placeholders to replace.
					mailText = TextParser.replaceString(mailText,
						"$partnernummer", lieferung.getPartnerFK());
					mailText = TextParser.replaceString(mailText,
						"$partnername", lieferung.getPartner().getName());
					mailText = TextParser.replaceString(mailText,
							"$partnerland",
							lieferung.getPartner().getStandardAdresse()
									.getLand().getName());
					mailText = TextParser.replaceString(mailText,
							"$referenz_vertrieb_original",
							lieferung.getUeberLieferung().getReferenzVertrieb());
					mailText = TextParser.replaceString(mailText,
						"$waehrung", lieferung.getWaehrung().getWaehrung());
					mailText = TextParser.replaceString(mailText,
						"$betrag", lieferung.getBetragFormatiert());
					mailText = TextParser.replaceString(mailText,
							"$euro_betrag", lieferung.getBetragEURFormatiert());
					mailText = TextParser.replaceString(mailText,
						"$lieferung_id", (lieferung.getId() + ""));
					// Links are the base URL plus a fixed path and the id. For delivery id 4711
					// this gives base + "/lieferungen/lesen.do?direct=true&id=4711".
					mailText = TextParser.replaceString(mailText,
						"$url_lieferung", url
							+ "/lieferungen/lesen.do?direct=true&id="
							+ lieferung.getId());
					mailText = TextParser.replaceString(mailText,
						"$url_obligo", url
							+ "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId="
							+ lieferung.getPartnerFK());
	
					// Empfaenger ermitteln
					Set recipients = new HashSet();
					// Recipients come from the Marktbetreuung entries found for the partner and
					// product group. Only each entry's ordering manager address is used.
					VOList marktbetreuung = MarktbetreuungDAO
						.sucheMarktbetreuungInHierachie(conn, lieferung
							.getPartnerFK(), lieferung.getProduktgruppeFK());
					MarktbetreuungVO aktuelleBetreuung = null;
					Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
	
					while (iteratorMarktbetreuung.hasNext()) {
						aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung
							.next();
						// Collecting into a HashSet means a manager who appears on several
						// hierarchy levels receives the mail only once.
						recipients.add(aktuelleBetreuung.getOrderingManager()
							.getEmail());
					}
	
					// A fixed team address is always added, so the set holds at least one
					// recipient even when the hierarchy lookup returns no entries.
					recipients.add("trade.finance@company.example");
	
					// erstelle Mail Vo
					MailLoggingVO mail = new MailLoggingVO();
					mail.setAktion("lieferung.teilung_abgelaufen");
					mail.setDatum(new Timestamp(new Date().getTime()));
					mail.setSender("trade.finance@company.example");
					mail.setEmpfaenger(recipients);
					mail.setBetreff(mailTitel);
					mail.setText(mailText);
	
					// Mail graciously versenden
					try {
						// A send failure does not stop the loop. The exception text is stored on
						// the mail object and a warning is added to the request, so the log row
						// below is still written with the error.
						EMail.sendMail(StammdatenDAO.getEmailServer(), mail
							.getSender(), mail.getEmpfaenger(), mail.getBetreff(),
							mail.getText());
					} catch (MessagingException e) {
						mail.setError(e.toString());
						// error message is written to httpRequest
						createWarnText(request, "warn.mail.error");
					}
					
					// vergebe id
					long id = MailLoggingDAO.sucheNeuenPK(conn);
					// The primary key is fetched after the send attempt, on the same transaction
					// connection that inserts the log row.
					mail.setId(id);

					// erstelle mail loggin eintrag
					MailLoggingDAO.erstelleMailLogging(conn, mail);
					
					// Committing per delivery keeps earlier log rows if a later delivery fails. A
					// rollback then only discards the current delivery's uncommitted insert.
					conn.commit();
				}  
			} catch (SQLException sqlException) {
			   // Any SQLException rolls back the open transaction and is rethrown as
			   // ClsAnwException, which ends the loop for the remaining deliveries.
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
            } finally {
                  if (conn != null) {
                        try {
                            conn.close();
                        }
                        catch (Exception ignore) {
                        }
                  }
            }    
		}  
			
		// A null userid marks a call without a login, such as a scheduler. Returning null gives
		// Struts no forward to follow, while interactive calls go to the success forward.
		String userid = LoginHandler.getUserid(request);
		Logging.getInstance().log("---- ProzessLieferungTeilung userid = " + userid);
		if (userid == null) {
			Logging.getInstance().log("---- ProzessLieferungTeilung userid = null - it is an automatic scheduled call - so forward to null ");
			return null;
		} else {
			return forwardSuccess(mapping);		
		}
	}
	
	/**
	 * Diese Methode sucht alle Lieferungen welche abgelaufene Teilungsvertraege besitzen.
	 * Es werden alle Lieferungen geholt welche folgende kriterien erfuellen:
	 * <br>- einreichdatum nicht gesetzt
	 * <br>- status = BL, BG
	 * <br>- erstelldatum vor datum
	 * <br>- teilung = true
	 * 
	 * @param   datum    ein Timestamp
	 * @return  VOList   eine Liste von Lieferungen
	 * @throws  ClsAnwException
	 */

	private VOList sucheLieferungen(Timestamp datum) throws ClsAnwException {
		// The criteria map describes the selection: no submission date, status BL or BG, the
		// cutoff as creation bound, and the split flag set. The connection is closed before
		// returning, so doPerform works on its own connection.
		VOList result = new VOList();
		Connection conn = null;

		try {
			// suche alle lieferungen
			conn = DBConnection.getInstance().getConnection();
			// The status set holds both allowed codes, so a delivery in either BL or BG status
			// qualifies.
			Set status = new HashSet();
			status.add("BL");
			status.add("BG");
			Map kriterien = new HashMap();
			kriterien.put("einreichung", Boolean.FALSE);
			kriterien.put("erstellung", datum);
			kriterien.put("status", status);
			kriterien.put("teilung", Boolean.TRUE);
			result = LieferungDAO.sucheLieferungen(conn, kriterien);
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

		return result;
	}
}
