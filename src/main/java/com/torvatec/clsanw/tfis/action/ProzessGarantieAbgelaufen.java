/*
 * Runs as a batch action that finds guarantees without a successor whose end date is exactly 30,
 * 10, 5 or 2 days ahead or 1 day past, and warns the market support staff by mail. sucheGarantien
 * reads every guarantee, reloads each in full and compares its end date with midnight-based dates
 * from berechneDatum, returning a map from guarantee to that day count as text. doPerform then
 * takes one connection with auto-commit off and fills the mail template for each map entry. It
 * gathers the addresses from every line with a positive amount into one set, sends a single mail,
 * and writes and commits a log entry for that guarantee. When there is no user id, the call counts
 * as scheduled and the method returns null; otherwise it returns the success forward.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.BaseAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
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

public class ProzessGarantieAbgelaufen extends BaseAction {
	
	/**
	 * Returns today's midnight in the default time zone shifted by tage days, with every time
	 * field cleared, because the equals checks in sucheGarantien need an exact match. For example,
	 * a run at 14:37 with tage 10 yields 00:00:00.000 ten days later, and tage -1 yields
	 * yesterday's midnight.
	 */
	private Timestamp berechneDatum (int tage) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());	//today

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The shift comes after clearing the time, and Calendar.add rolls over month and year
		// ends, so day 28 plus 5 in a 31-day month becomes day 2 of the next month.
		calendar.add(Calendar.DATE, tage);
		
		Timestamp checkDatum = new Timestamp (calendar.getTime().getTime());
		
		return checkDatum;
	}

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.strutsbasis.action.BaseAction#doPerform(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward doPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException, ClsAnwException {

		//	Lokale setzen
		setLocale(request, Locale.GERMAN);

		// Suche Garantien, für die eine Mail raus muss
		Map alleGarantien = sucheGarantien();
			
		// Falls Garantien gefunden wurden ...
		if (alleGarantien.size() != 0) {
			// URL zusammenstellen
			String url = getURL(request);
			// Read once and reused for every mail in the loop below.
			String host = StammdatenDAO.getEmailServer();
			
			//	Informationen für die Mailbasteleien holen
			Locale locale = getLocale(request);
			MessageResources messages = getResources();

			Connection conn = null;
			try {
				// A single connection serves all guarantees; with auto-commit off, a log entry
				// only becomes durable at the commit after its mail, so each guarantee is its own
				// transaction.
				conn = DBConnection.getInstance().getConnection();
				conn.setAutoCommit(false);
				
				// versuche url des servers zu bestimmen
				String mailurl = PropertyDAO.leseString(conn, "mail.url");
				// A non-blank mail.url property replaces the base URL taken from the request; a
				// missing or blank one keeps getURL's value.
				if (mailurl != null && mailurl.trim().length() > 0) {
					url = mailurl;
				}
				
				String tage = null;
				GarantieVO aktuelleGarantie = null;
				Iterator iterator = alleGarantien.keySet().iterator();
				// Each map entry leads to at most one mail; HashMap iteration gives no fixed order
				// for the mails.
				while (iterator.hasNext()) {
					// Bestimme naechste Garantie
					aktuelleGarantie = (GarantieVO)iterator.next();
					// One of "30", "10", "5", "2" or "-1" as put by sucheGarantien, inserted
					// verbatim for $tage.
					tage = (String)alleGarantien.get(aktuelleGarantie);
					
					// Title and template are read again for each guarantee because the placeholder
					// replacements produce a new text each time; the title itself gets no
					// replacements.
					String mailTitel = messages.getMessage(locale, "mailtitel.garantien.abgelaufen");
					String mailText = messages.getMessage(locale, "mailtext.garantien.abgelaufen");
					mailText = TextParser.replaceString(mailText, "$garantie_id", new Long(aktuelleGarantie.getId()).toString());
					mailText = TextParser.replaceString(mailText, "$partnernummer", aktuelleGarantie.getPartner().getPartnernummer());
					mailText = TextParser.replaceString(mailText, "$partnername", aktuelleGarantie.getPartner().getName());
					mailText = TextParser.replaceString(mailText, "$partnerland", aktuelleGarantie.getPartner().getStandardAdresse().getLand().getName());
					mailText = TextParser.replaceString(mailText, "$tage", tage);
					// The link points to the guarantee's detail page, built from the base URL
					// chosen above and the guarantee id.
					mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + aktuelleGarantie.getId());
					
					// Prüfe alle Zeilen 
					// ACHTUNG: Hoffe, dass die Anzahl der Produkte/Laender nicht zu gross ist!
					Set recipients = new HashSet();
					GarantieZeileVO zeile = null;
					VOList marktbetreuung = null;
					// The recipient set spans all lines of the guarantee, so a person responsible
					// for several product groups appears once and gets one mail.
					Iterator iteratorZeilen = aktuelleGarantie.getZeilen().iterator();
					while (iteratorZeilen.hasNext()) {
						zeile = (GarantieZeileVO)iteratorZeilen.next();
						
						// Lines with an amount of zero or less add no recipients; if every line is
						// like that, the set stays empty and neither a mail nor a log entry is
						// produced.
						if (zeile.getBetrag() > 0.0) {
							// Bestimme die Mitarbeiter der Marktbetreuung auf den verschiedenen Ebenen fuer aktuelle Land
							marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, aktuelleGarantie.getPartnerFK(), zeile.getProduktgruppeFK());
		
							// Erstelle Mailliste aller Mitarbeiter der Marktbetreuung aller Zeilen
							MarktbetreuungVO aktuelleBetreuung = null;
							// The hierarchy lookup runs once per qualifying line, keyed by the
							// guarantee's partner and the line's product group, and every returned
							// entry adds its people.
							Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
							while (iteratorMarktbetreuung.hasNext()) {
								aktuelleBetreuung = (MarktbetreuungVO)iteratorMarktbetreuung.next();
								
								// Unlike the optional roles below, area and ordering manager are
								// added without any check.
								recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
								recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
								
								// Deputies, accounting and special sales roles are added only when
								// both the person and the address are present.
								if (aktuelleBetreuung.getAreaVertretung() != null && aktuelleBetreuung.getAreaVertretung().getEmail() != null) {
									recipients.add(aktuelleBetreuung.getAreaVertretung().getEmail());
								}
								if (aktuelleBetreuung.getOrderingVertretung() != null && aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
									recipients.add(aktuelleBetreuung.getOrderingVertretung().getEmail());
								}
								if (aktuelleBetreuung.getBuchhaltung() != null && aktuelleBetreuung.getBuchhaltung().getEmail() != null) {
									recipients.add(aktuelleBetreuung.getBuchhaltung().getEmail());
								}
								if (aktuelleBetreuung.getBuchhaltungVertretung() != null && aktuelleBetreuung.getBuchhaltungVertretung().getEmail() != null) {
									recipients.add(aktuelleBetreuung.getBuchhaltungVertretung().getEmail());
								}
								if (aktuelleBetreuung.getSondervertrieb() != null && aktuelleBetreuung.getSondervertrieb().getEmail() != null) {
									recipients.add(aktuelleBetreuung.getSondervertrieb().getEmail());
								}
								if (aktuelleBetreuung.getSondervertriebVertretung() != null && aktuelleBetreuung.getSondervertriebVertretung().getEmail() != null) {
									recipients.add(aktuelleBetreuung.getSondervertriebVertretung().getEmail());
								}
							}
						}
					}
					
					// Nur bei angegebenen Recipients eine Warnung absenden
					if (!recipients.isEmpty()) {
						// The log record is built before sending so that a send failure can be
						// stored on it.
						MailLoggingVO mail = new MailLoggingVO();
						mail.setAktion("garantie.abgelaufen");
						mail.setDatum(new Timestamp((new Date()).getTime()));
						mail.setSender("trade.finance@sender.example");
						mail.setEmpfaenger(recipients);
						mail.setBetreff(mailTitel);
						mail.setText(mailText);

						// Abschicken der Mail
						try {
							// A MessagingException is caught, so the remaining guarantees are
							// still processed; the error text goes into the log entry and a
							// warning is queued on the request.
							EMail.sendMail(host, mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
						} catch (MessagingException e) {
							mail.setError(e.toString());
							createWarnText(request, "warn.mail.error");
						}

						// Erstelle MailLogging-Eintrag mit neuem PK
						long id = MailLoggingDAO.sucheNeuenPK(conn);
						mail.setId(id);

						MailLoggingDAO.erstelleMailLogging(conn, mail);
						// Committing after each guarantee keeps the logs of mails already sent if
						// a later guarantee hits an SQLException.
						conn.commit();
					}
				}
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						// Rollback only discards the log entry of the guarantee in progress;
						// earlier commits stay, and mails already sent cannot be recalled.
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
				throw new ClsAnwException("SQLException");
			} finally {
				// Errors while closing are swallowed so they cannot replace the normal result or
				// the ClsAnwException thrown above.
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception ignore) {
					}
				}
			}
		}
		
		// A missing user id marks the scheduled trigger; returning null tells Struts that no
		// forward follows.
		String userid = LoginHandler.getUserid(request);

		Logging.getInstance().log("---- ProzessGarantieAbgelaufen userid = " + userid);

		//	Automatischer Verzweig ---> wenn userid null, dann null zurück
		if (userid == null) {
			Logging.getInstance().log("---- ProzessGarantieAbgelaufen userid = null - it is an automatic scheduled call - so forward to null ");
			return null;
		}

		return forwardSuccess(mapping);
	}
	
	/**
	 * Sucht alle Mails, die bei einer aktuellen, nicht nachgefolgt usw. 
	 * Garantie gesendet werden müssen.
	 * Wenn 	heute + 30 Tage = Garantie bis-Datum
	 * oder 	heute + 10 Tage = Garantie bis-Datum
	 * oder 	heute + 5 Tage = Garantie bis-Datum
	 * oder		heute + 2 Tage = Garantie bis-Datum
	 * oder		heute - 1 Tag = Garantie bis-Datum
	 * 
	 * @return Map	mit <GarantieVO, Tage (als Name der Location für den Text)>
	 */
	private Map sucheGarantien () 
		throws ClsAnwException {

		Map result = new HashMap();
		VOList alleGarantien = null;
		
		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();

			//Hole alle Garantien
			alleGarantien = GarantieDAO.sucheGarantien(conn, new HashMap());
			
			// Geh diese durch
			GarantieVO aktuelleGarantie = null;
			Iterator iterator = alleGarantien.iterator();
			while (iterator.hasNext()) {
				// Vollstaendige Garantie laden
				aktuelleGarantie = (GarantieVO)iterator.next();
				// The full reload is needed because doPerform reads lines, partner and address
				// from the map key.
				aktuelleGarantie = GarantieDAO.sucheGarantie(conn, aktuelleGarantie.getId());

				// Pruefe Besitz von Laufzeit-bis und wenn keinen Nachfolger besitzt
				if (aktuelleGarantie.getLaufzeitBis() != null && aktuelleGarantie.getNachfolgerFK() == 0) {
					// The checks are not chained with else, but the five comparison dates all
					// differ, so at most one matches and each guarantee gets a single entry; if
					// the end date equals today's midnight plus 10 days, the value is "10".
					if (aktuelleGarantie.getLaufzeitBis().equals(berechneDatum(30))) {
						result.put(aktuelleGarantie, "30");
					}
					if (aktuelleGarantie.getLaufzeitBis().equals(berechneDatum(10))) {
						result.put(aktuelleGarantie, "10");
					}
					if (aktuelleGarantie.getLaufzeitBis().equals(berechneDatum(5))) {
						result.put(aktuelleGarantie, "5");
					}
					if (aktuelleGarantie.getLaufzeitBis().equals(berechneDatum(2))) {
						result.put(aktuelleGarantie, "2");
					}
					// The "-1" case sends one reminder the day after expiry; end dates falling on
					// the days in between, for example 3 days ahead, produce no mail on that run.
					if (aktuelleGarantie.getLaufzeitBis().equals(berechneDatum(-1))) {
						result.put(aktuelleGarantie, "-1");
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			
			// Only reads happen here, so there is nothing to roll back; the finally block still
			// closes the connection.
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		// Empty when nothing matched, in which case doPerform opens no second connection and sends
		// nothing.
		return result;
	}	
}
