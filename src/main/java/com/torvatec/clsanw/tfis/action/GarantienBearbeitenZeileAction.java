/*
 * Struts actions for showing, adding, changing and deleting the lines of a guarantee that is held
 * in the HTTP session under "aktuelle_garantie". zeileBearbeiten finds a line by its id and stores
 * it under "aktuelle_garantie_zeile", and zeileLoeschen and zeileSpeichern read that attribute, so
 * one of them works only after a line was selected this way. Adding and saving first check that
 * the sum of line amounts stays within the guarantee amount. They then check, in one database
 * transaction, that market supervision exists and, for positive amounts, a payment target and a
 * security method. After that they reset the guarantee's 4AugenF and write the line. Once that
 * transaction is committed, a localized mail with filled-in placeholders goes to the supervising
 * managers and their deputies, and it is logged in a second, separate transaction.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielDAO;
import com.torvatec.clsanw.tfis.form.GarantienZeileForm;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.mail.MessagingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * GarantienBearbeitenZeileAction besteht aus zum Bearbeiten von Garantiezeilen
 * notwendigen Actions.
 */
public class GarantienBearbeitenZeileAction extends SecureAction {

    /**
     * Selects the line to work on and, unless the request already carries Struts errors, copies
     * its product group and amount into the form. If the form were overwritten on a redisplay
     * after a failed submit, the user's rejected input would be lost. Without an "id" parameter
     * nothing is read or stored, and the success forward is still returned.
     */
    public ActionForward zeileBearbeiten(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        // Zeile anhand der uebergebenen id ermitteln
        if (request.getParameter("id") != null) {
        	// The id is parsed with new Long(id), so a non-numeric value ends in a
        	// NumberFormatException, not in a ClsAnwException.
        	String id = request.getParameter("id");

        	// The guarantee must already be in the session; a missing attribute makes the next
        	// lookup fail with a NullPointerException.
        	HttpSession session = request.getSession();
        	
        	// Garantie aus session holen
        	GarantieVO garantie = (GarantieVO) session.getAttribute("aktuelle_garantie");
        
			// Zeile herausfinden aus davon existierenden
			GarantieZeileVO zeile = (GarantieZeileVO) garantie.getZeilen().findByPrimaryKey(new Long(id));

			// Aktuelle Zeile fuer die Action setzen
			session.setAttribute("aktuelle_garantie_zeile", zeile);

			// Falls es keine Fehler gibt -> Daten von der Zeile auf das Formular setzen
			if (request.getAttribute(Globals.ERROR_KEY) == null) {
				((GarantienZeileForm) form).setProduktgruppenId(zeile.getProduktgruppeFK());
				// A zero amount leaves the form's amount field as it was, so a line without an
				// amount shows an empty field, not "0".
				if (zeile.getBetrag() > 0) {
					((GarantienZeileForm) form).setBetrag(Formatter.doubleToString(zeile.getBetrag(), Locale.GERMAN));
				}
			}

        }
        
        // The same forward is used whether or not a line was selected.
        return forwardSuccess(mapping);
    }
    
    /**
     * Creates a new line for the session guarantee from the form's product group and amount.
     * Validation runs first: the total limit is checked in memory, and the supervision,
     * payment-target and security-method lookups run inside the transaction. No row is written
     * until all checks pass. The notification mail is sent only after the commit, so a mail
     * failure never undoes the stored line.
     */
    public ActionForward zeileHinzufuegen(ActionMapping mapping,
        										 ActionForm form,
        										 HttpServletRequest request,
        										 HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        // Daten aus der Form lesen und in VO speichern
        GarantienZeileForm currentForm = (GarantienZeileForm) form;

        // Werte holen um die zu erzeugende Zeile zu erzeugen
        long produktgruppenId = currentForm.getProduktgruppenId();

        // A missing or empty amount field counts as 0. Such a line still needs market supervision
        // but skips the payment-target and security-method checks.
        double betrag = 0d;
        if (currentForm.getBetrag() != null && ! currentForm.getBetrag().equals("")) {
			// Parsed with the German locale, matching the way zeileBearbeiten formats the amount
			// back into the form.
			betrag = Formatter.stringToDouble(currentForm.getBetrag(), Locale.GERMAN);
        }
        
		// Garantie aus session holen
		HttpSession session = request.getSession();
		GarantieVO garantie = (GarantieVO) session.getAttribute("aktuelle_garantie");
        
		// Betrag aufsummieren
		double summe = 0d;
		// Sums the amounts of every line that already exists on the guarantee, before the new
		// amount is added.
		GarantieZeileVO aktuelleZeile = null;
		
		// Zeilenbetrag von derzeit existierenden ermitteln
		for (Iterator iterator = garantie.getZeilen().iterator(); iterator.hasNext(); ) {
			// Each element is cast to GarantieZeileVO, so the list must hold only line objects.
			aktuelleZeile = (GarantieZeileVO) iterator.next();
			summe += aktuelleZeile.getBetrag();
		}
		
		// Gesamt-Betrag pruefen
		summe += betrag;
		if (summe > garantie.getBetrag()) {
			throw new ClsAnwException("garantiezeile.betrag_zu_hoch");
		}

        // Garantiezeile erstellen
        GarantieZeileVO zeile = new GarantieZeileVO();
        // The new line gets its product group, amount and parent guarantee key before the DAO
        // checks, which read the product group from it.
        zeile.setProduktgruppeFK(produktgruppenId);
        zeile.setBetrag(betrag);
        zeile.setGarantieFK(garantie.getId());
        
        // Produktgruppe aus Session holen 
        VOList produktgruppen = (VOList) session.getAttribute("alle_partner_produktgruppen");
        // The product group object comes from the session list "alle_partner_produktgruppen". The
        // mail text later reads its name, so that list must contain the chosen id.
        zeile.setProduktgruppe((ProduktgruppeVO)produktgruppen.findByPrimaryKey(new Long(produktgruppenId)));
        
        // Checken ob eine Marktbetreuung existiert
        Connection conn = null;

        // Declared outside the try because the supervision list found in the transaction is reused
        // after the connection is closed, to build the mail recipients.
        VOList marktbetreuung = null;
        
        // A ClsAnwException thrown by the checks below is not caught by the SQLException handler.
        // It leaves through the finally block, which closes the connection without a commit, so
        // nothing of this request is stored.
        try {
            // Auto-commit is switched off so that the 4AugenF reset and the insert of the line are
            // committed together or not at all.
            conn = DBConnection.getInstance().getConnection();
            // autocommit ausschalten -> Transaktion
            conn.setAutoCommit(false);
            
			// Marktbetreuung besorgen
			marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, garantie.getPartnerFK(), zeile.getProduktgruppeFK());
			// An empty result stops the action even for a zero amount, because supervision is the
			// only check that does not depend on the amount.
			if (marktbetreuung.isEmpty()) {
			throw new ClsAnwException("garantiezeile.keine_marktbetreuung");
			}
			
			// Wenn Betrag groesser als 0 ist, ist Zahlungsziel notwendig
			if (betrag > 0) {
				// Only amounts above 0 need a current payment target for this product group and
				// partner. Zero or negative amounts skip the lookup.
				ZahlungszielZeileVO zahlungszielZeile = ZahlungszielDAO.sucheAktuelleZahlungszielZeile(conn, zeile.getProduktgruppeFK(), garantie.getPartnerFK());
				if (zahlungszielZeile == null) {
					throw new ClsAnwException("garantiezeile.kein_zahlungsziel");
				}
			}
						
			// Wenn Betrag groesser als 0 ist, ist Sicherungsmethode notwendig
			if (betrag > 0) {
				// The security-method lookup receives the whole guarantee, not only its key,
				// together with the line's product group.
				SicherungsmethodenZeileVO sicherungsZeile = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeileFuerGarantie(conn, garantie, zeile.getProduktgruppeFK());
				if (sicherungsZeile == null ) {
				throw new ClsAnwException("garantiezeile.kein_sicherungsmethoden_eintrag");
				}
			}	

			// PK besorgen
            long id = GarantieZeileDAO.sucheNeuenPK(conn);
            // The primary key is fetched through the same connection, inside the transaction, just
            // before the insert.
            zeile.setId(id);
            
			// userid holen
			String userId = getBenutzerId(request);

			// setze die 4AugenF der Garantie zurueck
			GarantieDAO.reset4AugenF(conn, garantie, userId);

            // Garantie-zeile speichern
			GarantieZeileDAO.erstelleZeile(conn, zeile, userId);
            
            // Transaktion abschliessen
            conn.commit();
        }
        catch (SQLException sqlException) {
            // On any SQL error the transaction is rolled back, so neither the flag reset nor the
            // insert stays in the database. The caller receives only the generic "SQLException"
            // message key.
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            // Exception weiterwerfen fuer Action
            throw new ClsAnwException("SQLException");
        }
        finally {
            // Runs on success and on every exception; errors while closing are ignored so that
            // they cannot hide the original outcome.
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (Exception ignore) {
                    ;
                }
            }
        }
        
		// Mail an Marktbetreuung absetzen, wenn Betrag nicht 0 ist
		if (zeile.getBetrag() != 0) {
    
			// Browser-Sprache des aufrufenden Clients
			Locale locale = getLocale(request);

			// MessageResources holen um die Texte zu erstellen
			MessageResources messages = getResources();

			// Email-Titel holen
			String mailTitel = messages.getMessage(locale, "mailtitel.garantienzeile.hinzufuegen");

			// Mailtext holen
			String mailText = messages.getMessage(locale, "mailtext.garantienzeile.hinzufuegen");

			// URL besorgen
			String url = getURL(request);

			// Platzhalter ersetzen
			mailText = TextParser.replaceString(mailText, "$partnernummer", garantie.getPartner().getPartnernummer());
			// The placeholders filled in here are taken from the guarantee's partner, its standard
			// address and country, and the contract party; any of these being null ends the action
			// after the line was already committed.
			mailText = TextParser.replaceString(mailText, "$partnername", garantie.getPartner().getName());
			mailText = TextParser.replaceString(mailText, "$partnerland", garantie.getPartner().getStandardAdresse().getLand().getName());
			mailText = TextParser.replaceString(mailText, "$kontrahentenname", garantie.getKontrahent().getName());
			mailText = TextParser.replaceString(mailText, "$garantie_waehrung", garantie.getWaehrung().getWaehrung());
			mailText = TextParser.replaceString(mailText, "$garantie_betragEUR", garantie.getBetragEURFormatiert());
			// "$garantie_betragEUR" is replaced on the line before this one, and this shorter
			// placeholder is a prefix of it. In that order, a substring replacement of
			// "$garantie_betrag" cannot consume part of the longer placeholder.
			mailText = TextParser.replaceString(mailText, "$garantie_betrag", garantie.getBetragFormatiert());
			// The guarantee id is inserted as its plain decimal string.
			mailText = TextParser.replaceString(mailText, "$garantie_id", (new Long(garantie.getId())).toString());
			mailText = TextParser.replaceString(mailText, "$garantie_erstausstellung", garantie.getErstausstellungFormatiert());
			// The first-issue date and the end date come from the guarantee's formatted getters,
			// not from the raw dates.
			mailText = TextParser.replaceString(mailText, "$garantie_laufzeitbis", garantie.getLaufzeitBisFormatiert());
			// Produktgruppe in der Zeile mitgeliefert
			mailText = TextParser.replaceString(mailText, "$garantiezeile_produktgruppe", zeile.getProduktgruppe().getName());
			// The line amount is taken from the new line object, so the mail shows the amount that
			// was just stored.
			mailText = TextParser.replaceString(mailText, "$garantiezeile_betrag", zeile.getBetragFormatiert());
			// The link points to the read view of this guarantee. getURL supplies the base, and
			// "direct=true" is passed with the guarantee id.
			mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + garantie.getId());			

			// Daten des Mailservers ermitteln
			String host = StammdatenDAO.getEmailServer();

			// eindeutigen String-Set an Empfaengern sammeln
			// (AM, OM, Vertreter AM, Vertreter OM)
			Set recipients = new HashSet();
			// A HashSet collects the addresses, so a manager who supervises several entries of the
			// hierarchy still gets only one mail.
			MarktbetreuungVO aktuelleBetreuung = null;
						
			// Each supervision entry adds its area manager and ordering manager without a null
			// check, so both must be present on every entry.
			for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext(); ) {
				aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
				recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
				recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
				// A deputy is added only when it exists and has an email address.
				if (aktuelleBetreuung.getAreaVertretung() != null
					&& aktuelleBetreuung.getAreaVertretung().getEmail() != null) {
					recipients.add(aktuelleBetreuung.getAreaVertretung().getEmail());
				}
				if (aktuelleBetreuung.getOrderingVertretung() != null
					&& aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
					recipients.add(aktuelleBetreuung.getOrderingVertretung().getEmail());
				}
			}

			// MailLogging-Objekt
			MailLoggingVO mail = new MailLoggingVO();
			// The action key identifies the event in the mail log, and the timestamp is taken from
			// the current system time.
			mail.setAktion("garantie.zeile.hinzufuegen");
			mail.setDatum(new Timestamp((new java.util.Date()).getTime()));
			// The sender address is fixed in code; it is used both for sending and for the log
			// entry.
			mail.setSender("trade.finance@mail.example");
			mail.setEmpfaenger(recipients);
			mail.setBetreff(mailTitel);
			mail.setText(mailText);

			// Versuche, die Mail abzuschicken
			try {
				// This is a new connection and a new transaction. The line is already committed,
				// so a failure here does not remove it, but the user still gets an error.
				conn = DBConnection.getInstance().getConnection();
				conn.setAutoCommit(false);

				try {
					// A MessagingException does not stop the action. Its text is stored in the log
					// record, a warning is shown, and the log entry is still written.
					EMail.sendMail(
						host,
						mail.getSender(),
						mail.getEmpfaenger(),
						mail.getBetreff(),
						mail.getText()
					);
				} catch (MessagingException e) {
					// Mail konnte nicht verschickt werden
					mail.setError(e.toString());
					// The warning is added in addition to the success info set at the end, so the
					// user sees both.
					createWarnText(request, "warn.mail.error");
				}

				// PK besorgen
				long id = MailLoggingDAO.sucheNeuenPK(conn);
				// The log key is fetched in the same transaction that inserts the log row.
				mail.setId(id);

				// Loggen
				MailLoggingDAO.erstelleMailLogging(conn, mail);

				// Only the log insert is committed here; the mail itself was already sent or has
				// failed.
				conn.commit();

			} catch (SQLException sqlException) {
				// If logging fails after a successful send, the mail is already out, but the
				// action still ends with the generic error.
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
				// Exception weiterwerfen fuer Action
				throw new ClsAnwException("SQLException");
			} finally {
				// The connection variable is reused from the first transaction, and this block
				// closes the second connection.
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception ignore) {
						;
					}
				}
			}
		}
        
        // Infotext ueber Erfolg an Benutzer
        createInfoText(request, "info.garantiezeile.erstellt");
        
        
        // Reached only when both transactions succeeded or were skipped. A mail send error alone
        // still leads to the success forward.
        return forwardSuccess(mapping);

    }

    /**
     * Deletes the line that zeileBearbeiten stored in the session. If that attribute is missing,
     * the first access to zeile fails with a NullPointerException. The delete and the 4AugenF
     * reset share one transaction, and a mail follows only for a line whose amount was positive.
     */
    public ActionForward zeileLoeschen(ActionMapping mapping,
									   ActionForm form,
									   HttpServletRequest request,
									   HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {

		HttpSession session = request.getSession();

		// Hole die aktuelle Garantie aus der Session + Zeile
		GarantieVO garantie = (GarantieVO) session.getAttribute("aktuelle_garantie");
		GarantieZeileVO zeile = (GarantieZeileVO) session.getAttribute("aktuelle_garantie_zeile");
        
		// This connection is reused later by the mail-logging block.
		Connection conn = null;

		// Unlike adding and saving, an empty supervision list is not an error here. It just leads
		// to a mail with no recipients.
		VOList marktbetreuung = null;
        
		try {
            // Auto-commit is off so that the flag reset and the delete are rolled back together on
            // failure.
            conn = DBConnection.getInstance().getConnection();
            // autocommit ausschalten -> Transaktion
            conn.setAutoCommit(false);
            
			// Marktbetreuung besorgen
			marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, garantie.getPartnerFK(), zeile.getProduktgruppeFK());

			// userid holen
			String userId = getBenutzerId(request);

			// setze die 4AugenF der Garantie zurueck
			GarantieDAO.reset4AugenF(conn, garantie, userId);
			 
			// zu loeschende Zeile uebergeben, zeile loeschen
			GarantieZeileDAO.loescheZeile(conn, zeile, userId);

			// Transaktion abschliessen
			conn.commit();
        }
        catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
			// These two database error codes are turned into the "untergeordneter_datansatz"
			// message, meaning the line still has dependent records. Every other SQL error becomes
			// the generic key.
			if (sqlException.getErrorCode() == 2292 || sqlException.getErrorCode() == 1407 )
			{
				throw new ClsAnwException("garantiezeile.untergeordneter_datansatz");
			}
			else {
				throw new ClsAnwException("SQLException");
			}
        }
        finally {
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (Exception ignore) {
                    ;
                }
            }
        }
        
		// Mail an Marktbetreuung absetzen, wenn Betrag groesser 0 war
		if (zeile.getBetrag() > 0) {
    
			// Browser-Sprache des aufrufenden Clients
			Locale locale = getLocale(request);

			// MessageResources holen um die Texte zu erstellen
			MessageResources messages = getResources();

			// Email-Titel holen
			String mailTitel = messages.getMessage(locale, "mailtitel.garantienzeile.loeschen");

			// Mailtext holen
			String mailText = messages.getMessage(locale, "mailtext.garantienzeile.loeschen");

			// URL besorgen
			String url = getURL(request);

			// Platzhalter ersetzen
			// Produktgruppe in der Zeile mitgeliefert
			mailText = TextParser.replaceString(mailText, "$garantiezeile_produktgruppe", zeile.getProduktgruppe().getName());
			// The delete mail uses fewer placeholders than the add mail: product group, guarantee
			// id, partner data and the link.
			mailText = TextParser.replaceString(mailText, "$garantie_id", (new Long(garantie.getId())).toString());
			mailText = TextParser.replaceString(mailText, "$partnernummer", garantie.getPartner().getPartnernummer());
			mailText = TextParser.replaceString(mailText, "$partnername", garantie.getPartner().getName());
			mailText = TextParser.replaceString(mailText, "$partnerland", garantie.getPartner().getStandardAdresse().getLand().getName());
			// This uses the same read-view link as the other two mails.
			mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + garantie.getId());			

			// Daten des Mailservers ermitteln
			String host = StammdatenDAO.getEmailServer();

			// eindeutigen String-Set an Empfaengern sammeln
			// (AM, OM, Vertreter AM, Vertreter OM)
			Set recipients = new HashSet();
			// Recipients are gathered the same way as for adding: both managers of each
			// supervision entry, plus any deputies that have an email address.
			MarktbetreuungVO aktuelleBetreuung = null;
						
			for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext(); ) {
				aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
				recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
				recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
				if (aktuelleBetreuung.getAreaVertretung() != null
					&& aktuelleBetreuung.getAreaVertretung().getEmail() != null) {
					recipients.add(aktuelleBetreuung.getAreaVertretung().getEmail());
				}
				if (aktuelleBetreuung.getOrderingVertretung() != null
					&& aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
					recipients.add(aktuelleBetreuung.getOrderingVertretung().getEmail());
				}
			}

			// MailLogging-Objekt
			MailLoggingVO mail = new MailLoggingVO();
			// The log action key marks this entry as a deletion.
			mail.setAktion("garantie.zeile.loeschen");
			mail.setDatum(new Timestamp((new java.util.Date()).getTime()));
			mail.setSender("trade.finance@mail.example");
			mail.setEmpfaenger(recipients);
			mail.setBetreff(mailTitel);
			mail.setText(mailText);

			// Versuche, die Mail abzuschicken
			try {
				// This is a second transaction after the delete was committed, so a logging
				// failure cannot bring the line back.
				conn = DBConnection.getInstance().getConnection();
				conn.setAutoCommit(false);

				try {
					// A failed send is recorded in the log entry and shown as a warning instead of
					// stopping the action.
					EMail.sendMail(
						host,
						mail.getSender(),
						mail.getEmpfaenger(),
						mail.getBetreff(),
						mail.getText()
					);
				} catch (MessagingException e) {
					// Mail konnte nicht verschickt werden
					mail.setError(e.toString());
					// The warning and the success info both reach the user.
					createWarnText(request, "warn.mail.error");
				}

				// PK besorgen
				long id = MailLoggingDAO.sucheNeuenPK(conn);
				mail.setId(id);

				// Loggen
				MailLoggingDAO.erstelleMailLogging(conn, mail);

				// Commits only the log row.
				conn.commit();

			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
				// Exception weiterwerfen fuer Action
				throw new ClsAnwException("SQLException");
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception ignore) {
						;
					}
				}
			}
		}

		// Infotext ueber Erfolg an Benutzer
		createInfoText(request, "info.garantiezeile.geloescht");

		// The session attribute "aktuelle_garantie_zeile" is not cleared here, so it still refers
		// to the deleted line.
		return forwardSuccess(mapping);
	}

	/**
	 * Only forwards to the success mapping; no session or form data is prepared.
	 */
	public ActionForward zeileNeu(ActionMapping mapping,
	                        ActionForm form,
	                        HttpServletRequest request,
	                        HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException {
		return forwardSuccess(mapping);
	}
    
	/**
	 * Changes the amount of the line selected by zeileBearbeiten. The limit check leaves out that
	 * line's old amount. The session object is updated before the write and restored if the save
	 * does not commit. The 4AugenF reset and the mail happen only when a new nonzero amount
	 * differs from the old one.
	 */
	public ActionForward zeileSpeichern(ActionMapping mapping,
									 ActionForm form,
									 HttpServletRequest request,
									 HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException {
        
		// Daten aus der Form lesen und in VO speichern
		GarantienZeileForm currentForm = (GarantienZeileForm) form;
        
		// 0 Standard-Wert, da Formular im Browser ggf. leer
		double betrag = 0d;
		// An empty field counts as 0, which clears the line's amount.
		if (currentForm.getBetrag() != null
			&& !currentForm.getBetrag().equals("")) {
			betrag = Formatter.stringToDouble(currentForm.getBetrag(), Locale.GERMAN);
		}
        
		// Garantie aus session holen
		HttpSession session = request.getSession();
		GarantieVO garantie = (GarantieVO) session.getAttribute("aktuelle_garantie");
        
		// in der Session steckt die aktuelle Zeile
		GarantieZeileVO zeile = (GarantieZeileVO) session.getAttribute("aktuelle_garantie_zeile");

		// This flag controls the 4AugenF reset inside the transaction and the mail afterwards.
		boolean aenderungBetrag = false;
		
		// Wurde ein neuer Betrag ungleich 0 eingegeben?
		if (betrag != 0 && zeile.getBetrag() != betrag) {
			// Worked example: old 500, new 800 sets the flag. Old 500, new 500 leaves it false.
			// Old 500, new 0 also leaves it false, because a zero amount never counts as a change
			// here, so there is no reset and no mail.
			aenderungBetrag = true;
		}

		// Betrag aufsummieren
		double summe = 0d;
		// The loop below sums all other lines of the guarantee.
		GarantieZeileVO aktuelleZeile = null;

		// Zeilenbetrag von derzeit existierenden ermitteln
		for (Iterator iterator = garantie.getZeilen().iterator();
			iterator.hasNext();
			) {
			aktuelleZeile = (GarantieZeileVO) iterator.next();
			// Lines are matched by id, so the edited line's old amount is not counted again.
			// Example: guarantee 1000, edited line A was 400, line B is 300, new A is 700. The sum
			// is 300 + 700 = 1000, which is not greater, so it is accepted.
			if (zeile.getId() != aktuelleZeile.getId()) {
				summe += aktuelleZeile.getBetrag();
			}
		}
		
		// neuen Betrag auf bestehende Summe dazu addieren
		summe += betrag;
		if (summe > garantie.getBetrag()) {
			throw new ClsAnwException("garantiezeile.betrag_zu_hoch");
		}
		
		// The old amount is kept so that the session object can be reset if the save does not
		// commit.
		double alterBetrag = zeile.getBetrag();
		// The amount is written to the session object before the transaction because
		// speichereZeile takes it from this object.
		zeile.setBetrag(betrag);
		// This flag becomes true only after a successful commit; the finally block uses it to
		// decide whether to restore the old amount.
		boolean gespeichert = false;
		
		Connection conn = null;
        
		VOList marktbetreuung = null;
        
		// The checks below can throw ClsAnwException; the finally block then restores the old
		// amount and closes the connection.
		try {
			conn = DBConnection.getInstance().getConnection();
            // autocommit ausschalten -> Transaktion
			conn.setAutoCommit(false);
            
			// Marktbetreuung besorgen
			marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, garantie.getPartnerFK(), zeile.getProduktgruppeFK());
			// This check runs even when the new amount is 0.
			if (marktbetreuung.isEmpty()) {
				throw new ClsAnwException("garantiezeile.keine_marktbetreuung");
			}
			
			// Wenn Betrag groesser als 0 ist, ist Zahlungsziel notwendig
			if (betrag > 0) {
				// The payment target is required only for amounts above 0.
				ZahlungszielZeileVO zahlungszielZeile = ZahlungszielDAO.sucheAktuelleZahlungszielZeile(conn, zeile.getProduktgruppeFK(), garantie.getPartnerFK());
				if (zahlungszielZeile == null) {
					throw new ClsAnwException("garantiezeile.kein_zahlungsziel");
				}
			}
						
			// Wenn Betrag groesser als 0 ist, ist Sicherungsmethode notwendig
			if (betrag > 0) {
				// The security method is likewise required only for amounts above 0.
				SicherungsmethodenZeileVO sicherungsZeile = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeileFuerGarantie(conn, garantie, zeile.getProduktgruppeFK());
				if (sicherungsZeile == null) {
					throw new ClsAnwException("garantiezeile.kein_sicherungsmethoden_eintrag");
				}
			}
					
			// userid holen
			String userid = getBenutzerId(request);
 
			// setze die 4AugenF der Garantie zurueck
			if (aenderungBetrag) {
				// The flag is reset only when the amount really changed in the sense of
				// aenderungBetrag. Saving the same amount, or 0, leaves it untouched.
				GarantieDAO.reset4AugenF(conn, garantie, userid);
			}
			
            // Garantie-zeile speichern
			GarantieZeileDAO.speichereZeile(conn, zeile, userid); 
            
			// Transaktion abschliessen
			conn.commit();
			// This is set after commit(), so a failing commit still counts as not saved.
			gespeichert = true;
		} catch (SQLException sqlException) {
            sqlException.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
					}
			} // Exception weiterwerfen fuer Action
			// After rollback the generic key is thrown, and the finally block below undoes the
			// in-memory change.
			throw new ClsAnwException("SQLException");
        } finally {
			// This restores the session line on any failure: an SQL error, a failed check or any
			// other exception. The session then matches the database again.
			if (!gespeichert) {
				zeile.setBetrag(alterBetrag);
			}
			// The connection is closed after the restore, on every path.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {
					;
				}
            }
        }
        
		// Mail an Marktbetreuung absetzen, wenn etwas am Betrag geaendert wurde
		if (aenderungBetrag) {
    
			// Browser-Sprache des aufrufenden Clients
			Locale locale = getLocale(request);

			// MessageResources holen um die Texte zu erstellen
			MessageResources messages = getResources();

			// Email-Titel holen
			String mailTitel = messages.getMessage(locale, "mailtitel.garantienzeile.speichern");

			// Mailtext holen
			String mailText = messages.getMessage(locale, "mailtext.garantienzeile.speichern");

			// Ermittle ein String, in dem die derzeitig hinterlegten Garantien fuer diese Sicherung enthalten sind
			StringBuffer text = new StringBuffer();
			// The mail lists every line of the guarantee that has a positive amount, one per text
			// line, with its product group and formatted amount.
			GarantieZeileVO garantiezeile = null;
			
			// iteriere durch alle Zeilen
			for (Iterator zeilen = garantie.getZeilen().iterator(); zeilen.hasNext(); ) {
				// Hole eine Zeile
				garantiezeile = (GarantieZeileVO) zeilen.next();

				// Zeile muss einen Betrag groesser Null haben
				if (garantiezeile.getBetrag() > 0) {

					// Produktgruppe und Betrag anhaengen
					text.append(garantiezeile.getProduktgruppe().getName());
					// The currency label " EUR " is fixed text here, not the guarantee's currency.
					text.append(" EUR ");
					text.append(garantiezeile.getBetragFormatiert());
					// Each entry ends with a newline, so the list forms its own block of lines
					// inside the mail text.
					text.append("\n");
				}
			} 
	
			// URL besorgen
			String url = getURL(request);

			// Platzhalter ersetzen
			// Produktgruppe in der Zeile mitgeliefert
			mailText = TextParser.replaceString(mailText, "$garantiezeile_produktgruppe", zeile.getProduktgruppe().getName());
			mailText = TextParser.replaceString(mailText, "$garantie_id", (new Long(garantie.getId())).toString());
			mailText = TextParser.replaceString(mailText, "$partnernummer", garantie.getPartner().getPartnernummer());
			mailText = TextParser.replaceString(mailText, "$partnername", garantie.getPartner().getName());
			mailText = TextParser.replaceString(mailText, "$partnerland", garantie.getPartner().getStandardAdresse().getLand().getName());
			// The line now holds the new amount, so the mail shows the saved value.
			mailText = TextParser.replaceString(mailText, "$garantiezeile_betrag", zeile.getBetragFormatiert());
			// Puts the list of product groups built above into the mail text.
			mailText = TextParser.replaceString(mailText, "$garantie_produktgruppenliste", text.toString());
			// This uses the same read-view link as the add and delete mails.
			mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + garantie.getId());			

			// Daten des Mailservers ermitteln
			String host = StammdatenDAO.getEmailServer();

			// eindeutigen String-Set an Empfaengern sammeln
			// (AM, OM, Vertreter AM, Vertreter OM)
			Set recipients = new HashSet();
			MarktbetreuungVO aktuelleBetreuung = null;
						
			// Recipients are built the same way as in the other two actions, using the supervision
			// list read inside the transaction.
			for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext(); ) {
				aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
				recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
				recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
				if (aktuelleBetreuung.getAreaVertretung() != null
					&& aktuelleBetreuung.getAreaVertretung().getEmail() != null) {
					recipients.add(aktuelleBetreuung.getAreaVertretung().getEmail());
				}
				if (aktuelleBetreuung.getOrderingVertretung() != null
					&& aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
					recipients.add(aktuelleBetreuung.getOrderingVertretung().getEmail());
				}
			}

			// MailLogging-Objekt
			MailLoggingVO mail = new MailLoggingVO();
			// The log action key marks this entry as a save.
			mail.setAktion("garantie.zeile.speichern");
			mail.setDatum(new Timestamp((new java.util.Date()).getTime()));
			mail.setSender("trade.finance@mail.example");
			mail.setEmpfaenger(recipients);
			mail.setBetreff(mailTitel);
			mail.setText(mailText);

			// Versuche, die Mail abzuschicken
			try {
				// A separate transaction is used for the log, after the line change was committed.
				conn = DBConnection.getInstance().getConnection();
				conn.setAutoCommit(false);

				try {
					// A send failure is recorded, not thrown, and the log row is still written.
					EMail.sendMail(
						host,
						mail.getSender(),
						mail.getEmpfaenger(),
						mail.getBetreff(),
						mail.getText()
					);
				} catch (MessagingException e) {
					// Mail konnte nicht verschickt werden
					mail.setError(e.toString());
					// The warning is shown together with the success info.
					createWarnText(request, "warn.mail.error");
				}

				// PK besorgen
				long id = MailLoggingDAO.sucheNeuenPK(conn);
				mail.setId(id);

				// Loggen
				MailLoggingDAO.erstelleMailLogging(conn, mail);

				// Commits only the log entry.
				conn.commit();

			} catch (SQLException sqlException) {
				// A logging failure ends in the generic error, although the line change is already
				// stored.
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
				// Exception weiterwerfen fuer Action
				throw new ClsAnwException("SQLException");
			} finally {
				// Closes the logging connection on every path.
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception ignore) {
						;
					}
				}
			}
		}        
		// Infotext ueber Erfolg an Benutzer
		createInfoText(request, "info.garantiezeile.gespeichert");

		// Forwards on success; the session line already holds the new amount.
		return forwardSuccess(mapping);
	}
}
