/*
 * Sends a notification mail for each open account whose validity ends today and that has no review
 * date. sucheOpenAccounts loads all open accounts on a short-lived connection and filters them in
 * memory against today's local midnight. doPerform then opens a second connection with autocommit
 * off and handles the accounts one by one: it reloads the account, fills the template, collects
 * recipients from up to five roles of the Marktbetreuung hierarchy, sends the mail, and logs it.
 * It commits after each account. Calls without a logged-in user are treated as scheduled runs and
 * return no forward.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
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
public class ProzessOpenAccountGueltigkeitBis extends BaseAction
{
	/**
	 * @see BaseAction#doPerform(ActionMapping, ActionForm,
	 *          HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		// Setting the German locale before getLocale makes the title and body resolve to the
		// German resource texts.
		setLocale(request, Locale.GERMAN);

		// lade alle openaccounts, deren gueltigkeit heute endet
		VOList openAccounts = sucheOpenAccounts();

		// The list is checked for null as well as emptiness. In either case, the mail work is
		// skipped and control goes straight to the userid check.
		if ((openAccounts != null) && (openAccounts.size() != 0)) {
			Locale locale = getLocale(request);
			MessageResources messages = getResources();
			// The title and mail server host are read once before the loop and shared by all mails
			// of this run. Only the body is filled per account.
			String mailTitel = messages.getMessage(locale,
					"mailtitel.openaccount.gueltigkeitbis");
			String url = getURL(request); // base-url
			String host = StammdatenDAO.getEmailServer();
			OpenAccountVO openaccount = null;
			Iterator iterator = openAccounts.iterator();
			Connection conn = null;

			try {
				// bereite mail vor
				conn = DBConnection.getInstance().getConnection();

				// attributierung der connection
				// setze autocommit false
				conn.setAutoCommit(false);

				// A non-blank mail.url property overrides the request-derived base URL. A value of
				// only spaces is ignored because of the trim.
				String mailurl = PropertyDAO.leseString(conn, "mail.url");
				if ((mailurl != null) && (mailurl.trim().length() > 0)) {
					url = mailurl;
				}

				// sende mail fuer jeden openaccount
				while (iterator.hasNext()) {
					openaccount = (OpenAccountVO) iterator.next();
					// lade openaccount
					openaccount = OpenAccountDAO.sucheOpenAccount(conn,
							openaccount.getId());
					// lade body aus message-resource
					String mailText = messages.getMessage(locale,
							"mailtext.openaccount.gueltigkeitbis");
					// The template is read fresh for every account because replaceString returns a
					// new filled string. The previous account's text would contain no
					// placeholders.
					mailText = TextParser.replaceString(mailText, "$art",
							openaccount.getArt().getName());
					mailText = TextParser.replaceString(mailText,
							"$openaccount_id", "" + openaccount.getId());
					mailText = TextParser.replaceString(mailText,
							"$partnernummer", openaccount.getPartner()
									.getPartnernummer());
					mailText = TextParser.replaceString(mailText,
							"$partnername", openaccount.getPartner().getName());
					mailText = TextParser.replaceString(mailText,
							"$partnerland",
							openaccount.getPartner().getStandardAdresse()
									.getLand().getName());
					mailText = TextParser
							.replaceString(mailText, "$gueltigkeitbis",
									openaccount.getGueltigkeitBisFormatiert());
					// The link is the base URL plus the open-account read path and the id. For id
					// 815 this gives base +
					// "/sicherungen/openaccount/lesen.do?direct=true&id=815".
					mailText = TextParser.replaceString(mailText, "$url", url
							+ "/sicherungen/openaccount/lesen.do?direct=true&id="
							+ openaccount.getId());

					// lade marktbetreuung des partners
					VOList marktbetreuung = null;
					Set recipients = new HashSet();
					// Recipients are gathered from every Marktbetreuung entry found for the
					// partner and product group.
					marktbetreuung = MarktbetreuungDAO
							.sucheMarktbetreuungInHierachie(conn, openaccount
									.getPartnerFK(), openaccount
									.getProduktgruppeFK());

					// suche empfaenger (area manager, buchhaltung,
					// buchhaltungvertretung, sondervertrieb und
					// sondervertrieb vertretung);
					MarktbetreuungVO aktuelleBetreuung = null;
					Iterator iteratorMarktbetreuung = marktbetreuung.iterator();

					while (iteratorMarktbetreuung.hasNext()) {
						aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung
								.next();
						// The area manager address is added for each entry without a check. The
						// four further roles are each added only when both the role and its email
						// are present.
						recipients.add(aktuelleBetreuung.getAreaManager()
								.getEmail());
						if ((aktuelleBetreuung.getBuchhaltung() != null)
								&& (aktuelleBetreuung.getBuchhaltung()
										.getEmail() != null)) {
							recipients.add(aktuelleBetreuung.getBuchhaltung()
									.getEmail());
						}
						if ((aktuelleBetreuung.getBuchhaltungVertretung() != null)
								&& (aktuelleBetreuung.getBuchhaltungVertretung()
										.getEmail() != null)) {
							recipients.add(aktuelleBetreuung
									.getBuchhaltungVertretung().getEmail());
						}
						if ((aktuelleBetreuung.getSondervertrieb() != null)
								&& (aktuelleBetreuung.getSondervertrieb()
										.getEmail() != null)) {
							recipients.add(aktuelleBetreuung.getSondervertrieb()
									.getEmail());
						}
						if ((aktuelleBetreuung.getSondervertriebVertretung() != null)
								&& (aktuelleBetreuung
										.getSondervertriebVertretung()
										.getEmail() != null)) {
							recipients.add(aktuelleBetreuung
									.getSondervertriebVertretung().getEmail());
						}
					}

					// erstelle Mail Vo
					MailLoggingVO mail = new MailLoggingVO();
					// Unlike the other two jobs, only the addresses found in the hierarchy are
					// used as recipients, with no fixed address added to the set.
					mail.setAktion("openaccount.gueltigkeitbis");
					mail.setDatum(new Timestamp(new Date().getTime()));
					mail.setSender("trade.finance@company.example");
					mail.setEmpfaenger(recipients);
					mail.setBetreff(mailTitel);
					mail.setText(mailText);

					// Mail graciously versenden
					try {
						// A send failure is stored on the mail object and reported as a request
						// warning. The loop continues, and the failed mail is still logged.
						EMail.sendMail(host, mail.getSender(), mail
								.getEmpfaenger(), mail.getBetreff(), mail
								.getText());
					} catch (MessagingException e) {
						mail.setError(e.toString());
						// error message is written to httpRequest
						createWarnText(request, "warn.mail.error");
					}

					// vergebe id
					long id = MailLoggingDAO.sucheNeuenPK(conn);
					// The log id comes from MailLoggingDAO on the same connection and transaction
					// as the insert that follows.
					mail.setId(id);

					// erstelle mail loggin eintrag
					MailLoggingDAO.erstelleMailLogging(conn, mail);

					// Committing per account means a later SQLException only rolls back the
					// current account's uncommitted log insert.
					conn.commit();
				}
			} catch (SQLException sqlException) {
				// After a rollback attempt, the SQLException surfaces as ClsAnwException and the
				// remaining accounts are not processed.
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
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
		Logging.getInstance().log(
				"---- ProzessOpenAccountGueltigkeitBis userid = " + userid);
		// A null userid means a call without a login, such as a scheduler. Returning null leaves
		// Struts with no forward, while a logged-in user gets the success forward.
		if (userid == null) {
			Logging
					.getInstance()
					.log(
							"---- ProzessOpenAccountGueltigkeitBis userid = null - it is an automatic scheduled call - so forward to null ");
			return null;
		} else {
			return forwardSuccess(mapping);
		}
	}

	/**
	 * Diese Methode laedt alle Openaccounts ohne Review, deren
	 * Gueltigkeit-Bis-Datum auf heute faellt.
	 * 
	 * @return list of matching OpenAccountVOs
	 * @throws ClsAnwException
	 */
	private VOList sucheOpenAccounts() throws ClsAnwException {
		// Clearing the time fields gives today's local midnight. A run at 14:05 compares against
		// today at 00:00:00.000.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Timestamp heute = new Timestamp(calendar.getTime().getTime());

		Connection conn = null;
		VOList alleOpenAccounts = null;

		try {
			conn = DBConnection.getInstance().getConnection();
			// The DAO is called with an empty criteria map, and the selection happens in memory
			// below. iterator.remove deletes entries from the returned VOList itself.
			alleOpenAccounts = OpenAccountDAO.sucheAlleOpenAccount(conn, new HashMap());

			OpenAccountVO aktuellerOpenAccount = null;
			Iterator iterator = alleOpenAccounts.iterator();

			while (iterator.hasNext()) {
				aktuellerOpenAccount = (OpenAccountVO) iterator.next();
				// Accounts that have a review date are excluded here, whatever their validity date
				// is.
				if (aktuellerOpenAccount.getReview() != null) {
					iterator.remove();
					continue;
				}
				if (aktuellerOpenAccount.getGueltigkeitBis() == null) {
					iterator.remove();
					continue;
				}
				// This is an exact equality against today's midnight. A validity date of today
				// 00:00:00.000 is kept, while one carrying a time such as today 08:00 is removed.
				if (!aktuellerOpenAccount.getGueltigkeitBis().equals(heute)) {
					iterator.remove();
					continue;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}
		// The filtered list is returned after the connection is closed, so doPerform opens a
		// separate connection for mailing and logging.
		return alleOpenAccounts;
	}
}
