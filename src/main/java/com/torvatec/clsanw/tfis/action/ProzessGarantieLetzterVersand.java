/*
 * Runs as a batch action that mails market support staff about guarantee lines whose last-shipment
 * date is today, stating the current payment term in days. sucheGarantien reloads each guarantee
 * without a successor and maps every line dated today to its guarantee. doPerform walks that map
 * on one connection with auto-commit off. For each line with a positive amount it looks up the
 * payment term, fills the template, collects that line's addresses, sends, then logs and commits.
 * Unlike the expiry check, mails go out per line, so a guarantee with two due lines yields two
 * mails. A missing user id marks a scheduled call and returns null.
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
import com.torvatec.clsanw.tfis.dao.ZahlungszielDAO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;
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

public class ProzessGarantieLetzterVersand extends BaseAction {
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
		Map alleZeilen = sucheGarantien();
			
		// Falls Garantien gefunden wurden ...
		if (alleZeilen.size() != 0) {
			// URL zusammenstellen
			String url = getURL(request);
			// Read once and reused for every mail in the loop.
			String host = StammdatenDAO.getEmailServer();
			
			//	Informationen für die Mailbasteleien holen
			Locale locale = getLocale(request);
			MessageResources messages = getResources();

			Connection conn = null;
			try {
				// One connection for all lines; with auto-commit off, each line's log entry
				// becomes durable only at its own commit.
				conn = DBConnection.getInstance().getConnection();
				conn.setAutoCommit(false);
				
				// versuche url des servers zu bestimmen
				String mailurl = PropertyDAO.leseString(conn, "mail.url");
				// A non-blank mail.url property replaces the base URL taken from the request;
				// otherwise getURL's value stays.
				if (mailurl != null && mailurl.trim().length() > 0) {
					url = mailurl;
				}
				
				// Suche fuer mailtext das zahlungsziel heraus (Summe aus verzinste+unverzinste)
				long tageGesamt = 0;
				
				GarantieVO aktuelleGarantie = null;				
				GarantieZeileVO aktuelleZeile = null;
				// The keys are lines, so iteration is per line, in no fixed order.
				Iterator iterator = alleZeilen.keySet().iterator();
				while (iterator.hasNext()) {
					// Bestimme naechste Zeile (und zugeh. Garantie)
					aktuelleZeile = (GarantieZeileVO)iterator.next();
					// The value is the owning guarantee, already fully loaded by sucheGarantien.
					aktuelleGarantie = (GarantieVO)alleZeilen.get(aktuelleZeile);
					
					// Lines with an amount of zero or less stay in the map but are skipped here:
					// no payment term lookup, no mail and no log entry.
					if (aktuelleZeile.getBetrag() > 0.0) {
						// Finde aktuelles Zahlungsziel
						ZahlungszielZeileVO zahlungszielZeile = 
							ZahlungszielDAO.sucheAktuelleZahlungszielZeile(conn, aktuelleZeile.getProduktgruppeFK(), aktuelleGarantie.getPartnerFK());
							
						// Reset for each line, so a line without a current payment term shows 0
						// rather than the previous line's figure; for example, 30 interest-bearing
						// days plus 60 interest-free days give 90.
						tageGesamt = 0;
						if (zahlungszielZeile != null) {
							tageGesamt = zahlungszielZeile.getTageVerzinst() + zahlungszielZeile.getTageUnverzinst();
						}
	
						// Title and template are fetched for each line because every line gets its
						// own text.
						String mailTitel = messages.getMessage(locale, "mailtitel.garantien.letzterversand");

						String mailText = messages.getMessage(locale, "mailtext.garantien.letzterversand");
						// The product group name tells the recipients which part of the guarantee
						// is due.
						mailText = TextParser.replaceString(mailText, "$garantiezeile_produktgruppe", 
							aktuelleZeile.getProduktgruppe().getName());
						mailText = TextParser.replaceString(mailText, "$garantie_id", 
							new Long(aktuelleGarantie.getId()).toString());
						mailText = TextParser.replaceString(mailText, "$partnernummer", 
							aktuelleGarantie.getPartner().getPartnernummer());
						mailText = TextParser.replaceString(mailText, "$partnername", 
							aktuelleGarantie.getPartner().getName());
						mailText = TextParser.replaceString(mailText, "$partnerland", 
							aktuelleGarantie.getPartner().getStandardAdresse().getLand().getName());
						mailText = TextParser.replaceString(mailText, "$zahlungsziel_tage", 
							new Long(tageGesamt).toString());
						// The link leads to the guarantee, not to the single line.
						mailText = TextParser.replaceString(mailText, "$url", 
							url + "/sicherungen/garantien/lesen.do?direct=true&id=" + aktuelleGarantie.getId());
						
						// Bestimme die Mitarbeiter der Marktbetreuung auf den verschiedenen Ebenen fuer aktuelle Land
						Set recipients = new HashSet();
						
						// Only the support hierarchy for this line's product group is asked, so
						// the recipients differ from line to line.
						VOList marktbetreuung = 
							MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, aktuelleGarantie.getPartnerFK(), aktuelleZeile.getProduktgruppeFK());
	
						// Erstelle Mailliste aller Mitarbeiter der Marktbetreuung der Zeile
						MarktbetreuungVO aktuelleBetreuung = null;
						Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
						while (iteratorMarktbetreuung.hasNext()) {
							aktuelleBetreuung = (MarktbetreuungVO)iteratorMarktbetreuung.next();
							
							// Area and ordering manager are added without any check, unlike the
							// optional roles below.
							recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
							recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
							
							// Optional roles are added only when both the person and the address
							// exist; the set removes duplicates across hierarchy levels.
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
						
						// Nur bei angegebenen Recipients eine Warnung absenden
						if (!recipients.isEmpty()) {
							// The log record exists before sending so a send failure can be stored
							// on it.
							MailLoggingVO mail = new MailLoggingVO();
	
							mail.setAktion("garantiezeile.letzterversand");
							mail.setDatum(new Timestamp((new Date()).getTime()));
							mail.setSender("trade.finance@sender.example");
							mail.setEmpfaenger(recipients);
							mail.setBetreff(mailTitel);
							mail.setText(mailText);
							
							// Abschicken der Mail
							try {
								// A MessagingException is caught so the remaining lines still run;
								// the error goes into the log entry and a warning is queued on the
								// request.
								EMail.sendMail(host, mail.getSender(), mail.getEmpfaenger(), 
									mail.getBetreff(), mail.getText());
							} catch (MessagingException e) {
								mail.setError(e.toString());
								createWarnText(request, "warn.mail.error");
							}
	
							// Erstelle MailLogging-Eintrag mit neuem PK
							long id = MailLoggingDAO.sucheNeuenPK(conn);
							mail.setId(id);
	
							MailLoggingDAO.erstelleMailLogging(conn, mail);
							// Committing per line keeps the logs of earlier mails if a later line
							// fails with an SQLException.
							conn.commit();
						}
					}
				}
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						// Rollback drops only the current line's uncommitted log entry; earlier
						// commits and mails already sent remain.
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
				throw new ClsAnwException("SQLException");
			} finally {
				if (conn != null) {
					try {
						// Errors while closing are swallowed so they cannot hide the result or the
						// exception thrown above.
						conn.close();
					} catch (Exception ignore) {
					}
				}
			}
		}
		
		// A null user id marks the scheduled trigger, and a null return tells Struts that no
		// forward follows.
		String userid = LoginHandler.getUserid(request);

		Logging.getInstance().log("---- ProzessGarantieLetzterVersand userid = " + userid);

		//	Automatischer Verzweig ---> wenn userid null, dann null zurück
		if (userid == null) {
			Logging.getInstance().log("---- ProzessGarantieLetzterVersand userid = null - it is an automatic scheduled call - so forward to null ");
			return null;
		}

		return forwardSuccess(mapping);
	}
	
	/**
	 * Sucht alle Mails, die bei einer aktuellen, nicht nachgefolgt usw. 
	 * Garantie gesendet werden müssen.
	 * 
	 * @return Map		<GarantieZeileVO, GarantieVO>
	 */
	private Map sucheGarantien () 
		throws ClsAnwException {

		// Keys are lines, so one guarantee can contribute several entries, each pointing back to
		// it.
		Map result = new HashMap();
		VOList alleGarantien = null;
		
		Connection conn = null;
		
		//Merker für den heutigen Tag - ohne Uhrzeit
		GregorianCalendar calendar = new GregorianCalendar();
		// Computed once per call so every line is compared with the same day; the time fields are
		// cleared because the equals check needs an exact match at midnight.
		calendar.setTime(new Date());	//today

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		Date heute = calendar.getTime();
		
		try {
			conn = DBConnection.getInstance().getConnection();

			//Hole alle Garantien
			alleGarantien = GarantieDAO.sucheGarantien(conn, new HashMap());
			
			// Geh diese durch
			GarantieVO aktuelleGarantie = null;
			GarantieZeileVO aktuelleZeile = null;
			// Each listed guarantee is reloaded by id below, so its lines, partner and address are
			// available to doPerform.
			Iterator iteratorGarantien = alleGarantien.iterator();
			Iterator iteratorZeilen = null;
			while (iteratorGarantien.hasNext()) {
				// Vollstaendige Garantie laden
				aktuelleGarantie = (GarantieVO)iteratorGarantien.next();
				aktuelleGarantie = GarantieDAO.sucheGarantie(conn, aktuelleGarantie.getId());

				// Pruefe, ob Garantie keinen Nachfolger besitzt
				if (aktuelleGarantie.getNachfolgerFK() == 0) {
					// Only guarantees without a successor are scanned; no end-date condition
					// applies here.
					iteratorZeilen = aktuelleGarantie.getZeilen().iterator();
					while (iteratorZeilen.hasNext()) {
						aktuelleZeile = (GarantieZeileVO)iteratorZeilen.next();
						
						// Lines without a last-shipment date are skipped; a date of yesterday or
						// tomorrow does not match, so each line is reported only on the exact day.
						if (aktuelleZeile.getLetzterVersand() != null && aktuelleZeile.getLetzterVersand().equals(heute)) {
							result.put(aktuelleZeile, aktuelleGarantie);
						}
					}

				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
			
			// The connection only read data, so the finally block closes it with no rollback
			// needed.
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
				}
			}
		}
		
		// An empty map makes doPerform skip the connection and mail work and go straight to the
		// user id check.
		return result;
	}	
}
