package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountArtDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.form.OpenAccountForm;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Wird ausgeführt, wenn ein Mitarbeiter ein OpenAccount-Objekt erstellen oder
 * bearbeiten möchte.
 */
public class OpenAccountBearbeitenAction extends SecureAction {

	/**
	 * Vierte und finale Stufe der Freigabe für OpenAccount-Objekte.
	 *  
	 * 	mapping: Das ActionMapping-Objekt, das diese Action verwendet.
	 * 	form: Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist.
	 * 	request: Der HTTP-Request.
	 * 	response: Der HTTP-Response.
	 * 	ActionForward: Der ActionForward, an den die Steuerung weitergegeben wird.
	 */
	public ActionForward freigabe4(ActionMapping mapping, 
										 	ActionForm form, 
										 	HttpServletRequest request, 
										 	HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException {
		
		HttpSession session = request.getSession();	

		// Ueberpruefe, dass sich der Erstbenutzer selbst nicht freigibt     		
		OpenAccountVO openaccount = (OpenAccountVO) session.getAttribute("aktueller_openaccount");
		BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
		if(benutzer.getUserId() != null && benutzer.getUserId().equals(openaccount.getUserIdFK()))
			throw new ClsAnwException("freigabe_4.selbe_benutzer");
	 		 
		openaccount.setFreigabe4FK(benutzer.getUserId());
 		openaccount.setUserIdFK(benutzer.getUserId());
 		
		Connection conn = null;
		
		try {
			// Anfrage an Datenbank wird gestellt.
			conn = DBConnection.getInstance().getConnection();
			
			// Starte Transaktion			
			conn.setAutoCommit (false);
	
			OpenAccountDAO.speichereOpenAccount(conn, openaccount, getBenutzerId(request));
			
			// Beende Transaktion
			conn.commit();

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					// Rollback Transaktion
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException("SQLException");
	
		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schliessen
					conn.close();
					
				} catch (Exception ignore) {
				}		
			}
		}

		session.setAttribute("aktueller_openaccount", openaccount);
						
		// Das InfoText-Objekt wird erzeugt mit einem Bestaetigungstext fuer den Benutzer.
		createInfoText(request, "info.openaccount.freigabe4");
		
		// Weiterleitung an die Uebersichtseite des OpenAccounts
		return forwardSuccess(mapping);
	}

	
	/**
	 * Zu einem Partner wird ein neues OpenAccount-Objekt angelegt.
	 *  
	 * 	mapping: Das ActionMapping-Objekt, das diese Action verwendet.
	 * 	form: Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist.
	 * 	request: Der HTTP-Request.
	 * 	response: Der HTTP-Response.
	 * 	ActionForward: Der ActionForward, an den die Steuerung weitergegeben wird.
	 */
	public ActionForward hinzufuegen(ActionMapping mapping, 
									 	ActionForm form, 
										HttpServletRequest request, 
									 	HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException {
		
		// Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist, wird gelesen.
		OpenAccountForm currentForm = (OpenAccountForm) form;
		
		// Die Parameter aus den Eingabefeldern der Webseite, die zu einem Request gehoeren, 
		// werden ausgelesen. 
		String partnerId = currentForm.getPartnerId();
		long artId  = currentForm.getArtId();
		String name = currentForm.getName();
		String betrag = currentForm.getBetrag();
		String waehrung = currentForm.getWaehrungId();
		String datumVon = currentForm.getGueltigkeitVon();
 		String datumBis = currentForm.getGueltigkeitBis();
 		String review = currentForm.getReview();
 		String bemerkung = currentForm.getBemerkung();
 		long produktgruppenId = currentForm.getProduktgruppenId(); 	
 		double betragDouble;
 		
 		// Zeitstempel werden nur aus nicht leeren Strings erzeugt
 		Timestamp datumVonTimestamp = null, datumBisTimestamp = null, reviewTimestamp = null;
 		
 		betragDouble = Formatter.stringToDouble(betrag, Locale.GERMAN);
 		
 		if (datumVon!=null && !datumVon.equals("")){ 
 				datumVonTimestamp =Formatter.stringToTimestamp(datumVon);
 			}
 		if (datumBis!=null && !datumBis.equals("")){ 
					datumBisTimestamp =Formatter.stringToTimestamp(datumBis);
 			}
 		if (review!=null && !review.equals("")){ 
				reviewTimestamp =Formatter.stringToTimestamp(review);
 			}
 		
 			
		// Die session wird in der Variable session gespeichert.                                      						
		HttpSession session = request.getSession();			

		VOList alleWaehrungen = (VOList)session.getAttribute("alle_waehrungen");
		
		WaehrungVO aktuelleWaehrung = (WaehrungVO) alleWaehrungen.findByPrimaryKey(waehrung); 

		// Das neue OpenAccount-Objekt wird mit den erfassten Daten erzeugt
		OpenAccountVO openaccount = new OpenAccountVO();
		openaccount.setPartnerFK(partnerId);
		openaccount.setArtFK(artId);
		openaccount.setName(name);
		openaccount.setWaehrungFK(waehrung);
		openaccount.setWaehrung(aktuelleWaehrung);
		openaccount.setBetrag(betragDouble);
		openaccount.setGueltigkeitVon(datumVonTimestamp);
		openaccount.setGueltigkeitBis(datumBisTimestamp);
		openaccount.setReview(reviewTimestamp);
		openaccount.setBemerkung(bemerkung);				
				
		openaccount.setProduktgruppeFK(produktgruppenId);

 		BenutzerVO benutzer =  (BenutzerVO)session.getAttribute("angemeldeter_benutzer");
 		
 		openaccount.setUserIdFK(benutzer.getUserId());
 		
		 
		Connection conn = null;
		// Ein Container fuer alle Objekte der Marktbetreuung ist zunaechst leer:
		VOList marktbetreuung = null;
		
		try {
			// Anfrage an Datenbank wird gestellt.
			conn = DBConnection.getInstance().getConnection();
			
			// Starte Transaktion			
			conn.setAutoCommit (false);
	
			// Sicherungsmethodeneintrag fuer diesen OpenAccount finden
			SicherungsmethodenZeileVO sicherungsZeile = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeileFuerOpenAccount(conn, openaccount, openaccount.getProduktgruppeFK());
			
			// Pruefe, ob ein Sicherungsmethodeneintrag existiert:
			if (sicherungsZeile == null) {
				throw new ClsAnwException("openaccount.kein_sicherungsmethoden_eintrag");
            }
			
			// Finde die Marktbetreuung der Sicherungsmethode des OpenAccount-Objektes
			marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, openaccount.getPartnerFK(), openaccount.getProduktgruppeFK());
			
			// Pruefe, ob die Marktbetreuung vorhanden ist
			if (marktbetreuung.isEmpty()) {
				throw new ClsAnwException("openaccount.keine_marktbetreuung");     		
            }
			
			// Pruefe die Ueberschneidung der Gueltigkeitszeitraeume, wenn ein Rahmenlimit vorliegt. 
			if (artId == 1){
				// Variable fuer das Ergebnis der Pruefung.
 		    	boolean gueltigkeitszeitraumCheck= false;
        
		    	// Ueberpruefe die Gueltigkeitsdaten des OpenAccounts-Objektes.
		    	gueltigkeitszeitraumCheck= OpenAccountDAO.checkGueltigkeitsZeitraum(conn, partnerId, null, datumVonTimestamp, datumBisTimestamp);
        
		    	// Pruefe, ob die Gueltigkeitsdaten in Ordnung sind
		    	if(!gueltigkeitszeitraumCheck)
		    		throw new ClsAnwException("openaccount.gueltigkeitszeitraum_ueberschneidung");
			}
			
			// Suche einen neuen Primaerschluessel und schreibe ihn in das OpenAccount-Objekt
			long id = OpenAccountDAO.sucheNeuenPK(conn);
			openaccount.setId(id);
	
			// Erstelle sie in der Datenbank
			OpenAccountDAO.erstelleOpenAccount(conn, openaccount, getBenutzerId(request));
			
			// Lese das OpenAccount-Objekt erneut aus der Datenbank
			openaccount = OpenAccountDAO.sucheOpenAccount(conn, id);

			// Beende Transaktion
			conn.commit();

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					// Rollback Transaktion
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException("SQLException");
	
		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schliessen
					conn.close();
					
				} catch (Exception ignore) {
				}		
			}
		}
		
		// get the locale for this request
		Locale locale = getLocale(request);		
		
		// Nachricht bei technischer Ausfuehrung einer Aktion sichern und an die 
		// Marktbetreuung weiterleiten
		MessageResources messages = getResources();
		String mailTitel = messages.getMessage(locale, "mailtitel.openaccount.hinzufuegen");
		String mailText = messages.getMessage(locale, "mailtext.openaccount.hinzufuegen");		
		
		String url = getURL(request);

		// Setze die Bestandteile eines vorformatierten Strings in Variablen
		mailText = TextParser.replaceString(mailText, "$partnernummer", openaccount.getPartner().getPartnernummer());
		mailText = TextParser.replaceString(mailText, "$partnername", openaccount.getPartner().getName());
		mailText = TextParser.replaceString(mailText, "$partnerland", openaccount.getPartner().getStandardAdresse().getLand().getName());
		mailText = TextParser.replaceString(mailText, "$waehrung", openaccount.getWaehrung().getWaehrung());
		mailText = TextParser.replaceString(mailText, "$betragEUR", openaccount.getBetragEURFormatiert());
		mailText = TextParser.replaceString(mailText, "$betrag", openaccount.getBetragFormatiert());
		mailText = TextParser.replaceString(mailText, "$openaccount_id", "" + openaccount.getId());
		mailText = TextParser.replaceString(mailText, "$art", openaccount.getArt().getName());
		mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/openaccount/lesen.do?direct=true&id=" + openaccount.getId());

		// Setze den jeweils gewuenschten SMTP-Server
		String host = StammdatenDAO.getEmailServer();
 			
		// Set wird erstellt fuer die Empfaenger der E-Mail.
		Set recipients = new HashSet();		
		
		// Variablen fuer Marktbetreuung
		MarktbetreuungVO aktuelleBetreuung = null;
		
		// Bildung eines Iterators fuer das Container-Objekt
		Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
		
		// Lese die E-Mail-Adressen aller Betreuer aus und fuege sie den Empfaengern hinzu:
		while (iteratorMarktbetreuung.hasNext()) {
				aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
				
				recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
				recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
		}

		// Generiere das Mail-Objekt
		MailLoggingVO mail = new MailLoggingVO();
			mail.setAktion("openaccount.hinzufuegen");
			mail.setDatum(new Timestamp(new Date().getTime()) );
			mail.setSender ("trade.finance@firma.example");
			mail.setEmpfaenger(recipients);
			mail.setBetreff(mailTitel);
			mail.setText(mailText);
			
		try {
			conn = DBConnection.getInstance().getConnection();
			
			// Starte Transaktion			
			conn.setAutoCommit (false);			
			try {
				
				// Mail wird versendet.
				EMail.sendMail(host, mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
	        }
			catch(MessagingException e) {
				// Falls die Mail nicht verschickt werden konnte, wird dem Mail-Objekt ein Fehlertext mitgegeben
				mail.setError(e.toString());
				// Erzeuge das Warnungstext-Objekt und liefere es an den Request aus.
				createWarnText(request, "warn.mail.error");
			}			
			// Generiere einen neuen Primaerschluessel, setze den im Mail-Objekt und erstelle das Mail-Objekt in der Datenbank
			long id = MailLoggingDAO.sucheNeuenPK(conn);
			mail.setId(id);
	
			MailLoggingDAO.erstelleMailLogging(conn,mail);
			
			// Beende Transaktion
			conn.commit();

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					// Rollback Transaktion
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException("SQLException");
	
		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schliessen
					conn.close();
					
				} catch (Exception ignore) {
				}		
			}
		}
			
		session.setAttribute("aktueller_openaccount", openaccount);
						
		// Das InfoText-Objekt wird erzeugt mit einem Bestaetigungstext fuer den Benutzer.
		createInfoText(request, "info.openaccount.erstellt");
		
		// Weiterleitung an die Uebersichtseite des OpenAccounts
		return forwardSuccess(mapping);
	}

	
	/**
	 * Es wird ein vorhandenes OpenAccount-Objekt in die Oberflaeche geladen.
	 *  
	 * 	mapping: Das ActionMapping-Objekt, das diese Action verwendet.
	 * 	form: Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist.
	 * 	request: Der HTTP-Request.
	 * 	response: Der HTTP-Response.
	 * 	ActionForward: Der ActionForward, an den die Steuerung weitergegeben wird.
	 */
	public ActionForward lesen(ActionMapping mapping, 
							 	ActionForm form, 
								HttpServletRequest request, 
							 	HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException {
		
		// Die session wird in der Variable session gespeichert.
		HttpSession session = request.getSession();
		
		// Der Reiter wird auf Openaccount gesetzt, damit dieser markiert wird.
		session.setAttribute("aktiver_reiter", "reiter_openaccount");
		
		// Der Primaerschluessel wird angelegt, jedoch nicht gefuellt
		Long id = null;
		String fullname4 = "";
        OpenAccountVO openaccount = null;
        
        // Der Ausdruck wird nur geprueft, ob dieser nicht null ist. 
        if (request.getParameter("id") != null) {
        	// Hole den Primaerschluessel aus dem Request
        	id = new Long(request.getParameter("id"));        
        }
        // Bei Aufruf von einem anderen Menuepunkt wird das Objekt aus der Session geladen
        else {
        	openaccount = (OpenAccountVO) session.getAttribute("aktueller_openaccount");
        	// Lese den Primaerschluessel des OpenAccount-Objektes in session aus.
        	id = new Long(openaccount.getId());
        }
        
        Connection conn = null;
		
		try {
			// Anfrage an Datenbank wird gestellt.
			conn = DBConnection.getInstance().getConnection();			
			
			// Ein Objekt vom Typ OpenAccountVO wird aus der Datenbank geladen, falls keine Exception ausgeloest wird.
			openaccount = OpenAccountDAO.sucheOpenAccount(conn, id);
			
			session.setAttribute("aktueller_openaccount", openaccount);
							
			// Suche alle Partner    		 		 		
	 		VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
	 		session.setAttribute("alle_partner", allePartner.getSortedList());   		

			// Suche alle OpenAccountArten    		 		 		
			VOList alleOpenaccountArt = OpenAccountArtDAO.sucheAlleOpenAccountArt(conn);
	 		session.setAttribute("alle_open_account_art", alleOpenaccountArt.getSortedList());
	 		
	 		// Suche alle Waehrungen
			VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
			session.setAttribute("alle_waehrungen", alleWaehrungen);
			
			// Suche alle Produktgruppen
			VOList alleProduktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppen(conn, openaccount.getPartnerFK()).getSortedList();
			session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);
			
			if(openaccount.getFreigabe4FK() != null && !openaccount.getFreigabe4FK().equals("")) {
				BenutzerVO benutzer = BenutzerDAO.sucheNurBenutzer(conn, openaccount.getFreigabe4FK());
				fullname4 = benutzer.getFullName();	
			} 
			
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
	
		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schliessen
					conn.close();					
				} catch (Exception ignore) {
				}		
			}
		}
		// Die Webseite wird nur mit den OpenAccount-Details geladen, wenn kein Fehler vorliegt.
		if(request.getAttribute("org.apache.struts.action.ERROR") == null) {
	        OpenAccountForm currentForm = (OpenAccountForm) form;			
	   		
	        	// Datenaustausch
	        	currentForm.setName(openaccount.getName());
				currentForm.setArtId(openaccount.getArtFK());
				currentForm.setPartnerId(openaccount.getPartnerFK());
				currentForm.setBetrag(openaccount.getBetragFormatiert());
				currentForm.setWaehrungId(openaccount.getWaehrungFK());
		 		currentForm.setGueltigkeitVon(openaccount.getGueltigkeitVonFormatiert());
		 		currentForm.setGueltigkeitBis(openaccount.getGueltigkeitBisFormatiert());
		 		currentForm.setReview(openaccount.getReviewFormatiert());
				currentForm.setProduktgruppenId(openaccount.getProduktgruppeFK());
				currentForm.setBemerkung(openaccount.getBemerkung());
				currentForm.setFreigabe4(fullname4);				
	     }				
		// Weiterleitung an die Uebersichtseite des OpenAccounts.
		return forwardSuccess(mapping);
	}

	
	/**
	 * Das aktuell bearbeitete OpenAccount-Objekt wird aus der Datenbank geloescht. 
	 *  
	 * 	mapping: Das ActionMapping-Objekt, das diese Action verwendet.
	 * 	form: Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist.
	 * 	request: Der HTTP-Request.
	 * 	response: Der HTTP-Response.
	 * 	ActionForward: Der ActionForward, an den die Steuerung weitergegeben wird.
	 */
	
		
	public ActionForward loeschen(ActionMapping mapping, 
									ActionForm form, 
									HttpServletRequest request, 
									HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException {
		
		// Die session wird in der Variable session gespeichert.
		HttpSession session = request.getSession(); 
		
		// Das OpenAccount-Objekt wird ausgelesen.  				
		OpenAccountVO openaccount = (OpenAccountVO) session.getAttribute("aktueller_openaccount");

		Connection conn = null; 
		
		try {			
			// Anfrage an Datenbank wird gestellt.
			conn = DBConnection.getInstance().getConnection();
			
			// Starte Transaktion			
			conn.setAutoCommit (false);
	
			// Loesche das OpenAccount-Objekt aus der Datenbank
			OpenAccountDAO.loescheOpenAccount(conn, openaccount, getBenutzerId(request));
					
			// Beende Transaktion
			conn.commit();

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					// Rollback Transaktion
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			if (sqlException.getErrorCode() == 2292 || sqlException.getErrorCode() == 1407) {
		    	throw new ClsAnwException("openaccount.untergeordneter_datansatz");
		    }
			else
				throw new ClsAnwException("SQLException");
	
		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schliessen
					conn.close();
					
				} catch (Exception ignore) {
				}		
			}
		}
		
		// Das InfoText-Objekt wird erzeugt mit einem Bestaetigungstext fuer den Benutzer.
		createInfoText(request, "info.openaccount.geloescht");
		
		// Weiterleitung an die Uebersichtseite des OpenAccount-Objektes
		return forwardSuccess(mapping);
	}
	
	/**
	 * Das OpenAccountForm-Objekt wird geleert, um ein neues Objekt anlegen zu koennen.
	 *  
	 * 	mapping: Das ActionMapping-Objekt, das diese Action verwendet.
	 * 	form: Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist.
	 * 	request: Der HTTP-Request.
	 * 	response: Der HTTP-Response.
	 * 	ActionForward: Der ActionForward, an den die Steuerung weitergegeben wird.
	 */
	
	public ActionForward neu(ActionMapping mapping, 
								ActionForm form, 
								HttpServletRequest request, 
								HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException {
		
		// Die session wird in der Variable session gespeichert.
		HttpSession session = request.getSession();
		
		// Upon creating of a new openaccount, the aktueller_openaccount from the session 
		// and the openaccountForm are removed and the latest one is refilled,
		// as soon as the user has typed in the first values for the new openaccount object
		if(session.getAttribute("aktueller_openaccount")!= null) {
			session.removeAttribute("aktueller_openaccount");
			session.removeAttribute("openaccountForm");
		}
		
		Connection conn = null;
		
		try {
			conn = DBConnection.getInstance().getConnection();
			
			// Suche alle Partner, fuer die ein OpenAccount angelegt werden darf
	 		VOList allePartner = PartnerDAO.sucheGueltigePartnerMitSicherung(conn, false, false, true, false, getBenutzer(request));
	 		session.setAttribute("alle_partner_mit_openaccount", allePartner.getSortedList());   
	 		
	 		// Pruefe, ob mindestens ein Partner vorhanden ist
			if (allePartner.size() == 0) {
				throw new ClsAnwException("openaccount.keine_partner");
            }
			
			// Das ActionForm-Objekt, das mit diesem Request verbunden ist, wird gelesen.
			OpenAccountForm currentForm = (OpenAccountForm) form;			
			 		
	 		String partnerId = null;
	 		
	 		// Wurde fuer diesen Partner schon einmal ein OpenAccount angelegt, gibt es also einen partnerId-String?
	 		if(currentForm != null && currentForm.getPartnerId() != null && allePartner.findByPrimaryKey(currentForm.getPartnerId()) != null) {
	 			partnerId = currentForm.getPartnerId();
	 		}
	 		// Wird erst neu erstellt: Setze den partnerId-String auf den ersten Partner VO, der dann ausgewaehlt wird.
	 		else {
	 			partnerId = ((PartnerVO) allePartner.get(0)).getPartnernummer();
	 		}	 
	 		
	 		VOList alleProduktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppen(conn, partnerId).getSortedList();
			session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);
			
			// Suche alle OpenAccountArten    		 		 		
			VOList alleOpenaccountArt = OpenAccountArtDAO.sucheAlleOpenAccountArt(conn);		
			
			// Pruefe, ob in dem ausgewaehlten Partner das Forderungsmanagement durchgefuehrt wird
			PartnerVO partner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);
			// wurde ein unbrauchbarer (oder ueberhaupt kein) partnerId-String uebergeben, wird der erste Partner genommen
			if(partner == null) {
				partner = (PartnerVO) allePartner.get(0);
			}
			if (partner.getForderungsmanagementFK() == 2) {
				alleOpenaccountArt.removeByPrimaryKey(new Long(2));
			}
	 		session.setAttribute("alle_open_account_art", alleOpenaccountArt.getSortedList());
	 		
	 		if(session.getAttribute("alle_waehrungen") == null) {
	 			// Suche alle Waehrungen
				VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
				session.setAttribute("alle_waehrungen", alleWaehrungen);
	 		} 
	 		


		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		throw new ClsAnwException("SQLException");

		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schliessen
					conn.close();
					
				} catch (Exception ignore) {
				}		
			}
		}	
		
		// Weiterleitung an die Uebersichtseite des neuen OpenAccounts
		return forwardSuccess(mapping);
	}
	
	/**
	 * Die geaenderten Daten des OpenAccount-Objektes werden in die Datenbank uebertragen.
	 *  
	 * 	mapping: Das ActionMapping-Objekt, das diese Action verwendet.
	 * 	form: Das OpenAccountForm-Objekt, das mit diesem Request verbunden ist.
	 * 	request: Der HTTP-Request.
	 * 	response: Der HTTP-Response.
	 * 	ActionForward: Der ActionForward, an den die Steuerung weitergegeben wird.
	 */
	public ActionForward speichern(ActionMapping mapping, 
									ActionForm form, 
									HttpServletRequest request, 
									HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException {
		
		// Es wird zunaechst das ActionForm-Objekt geholt					
		OpenAccountForm currentForm = (OpenAccountForm) form;
		// Die Parameter, die zu einem Request gehoeren, werden ausgelesen. 
		long artid  = currentForm.getArtId();
		String name = currentForm.getName();
		String betrag = currentForm.getBetrag();
		String waehrung = currentForm.getWaehrungId();
		String datumVon = currentForm.getGueltigkeitVon();
 		String datumBis = currentForm.getGueltigkeitBis();
 		String review = currentForm.getReview();
 		String bemerkung = currentForm.getBemerkung();
		long produktgruppeId = currentForm.getProduktgruppenId();

		double betragDouble;
 		
 		// Zeitstempel werden nur aus nicht leeren Strings erzeugt    		
 		Timestamp datumBisTimestamp = null, datumVonTimestamp = null, reviewTimestamp =null;
 		
 		betragDouble = Formatter.stringToDouble(betrag, Locale.GERMAN);
 		
 		if (datumBis!=null && !datumBis.equals("")){ 
			datumBisTimestamp =Formatter.stringToTimestamp(datumBis);
 		}  
 		if (datumVon!=null && !datumVon.equals("")){ 
			datumVonTimestamp =Formatter.stringToTimestamp(datumVon);
 		}
 		if (review!=null && !review.equals("")){ 
				reviewTimestamp =Formatter.stringToTimestamp(review);
 			}
 		 		
		HttpSession session = request.getSession();
		OpenAccountVO openaccount = (OpenAccountVO) session.getAttribute("aktueller_openaccount");
		
		//Pruefen, ob sich die gueltigkeit_bis oder der betrag aendert. Wenn dies der Fall sein sollte, muss 
		//der Freigabe 4 zurueckgesetzt werden - sowie die entsprechende Mail versendet werden.
		boolean aenderungBetrag = false, aenderungDatum = false;
		String betragAlt = openaccount.getBetragFormatiert(), betragEURAlt = openaccount.getBetragEURFormatiert();
		String waehrungAlt = openaccount.getWaehrung().getWaehrung();

		//Ueberpruefen, ob gueltigkeit_bis aktueller Wert == neuer Wert
		if (openaccount.getGueltigkeitBis()!= null && datumBisTimestamp != null){
			if(!openaccount.getGueltigkeitBis().equals(datumBisTimestamp)){
				aenderungDatum = true;
			}
		
		//Ueberpruefen, ob gueltigkeit_bis nur auf einer Seite gesetzt ist
		}else if (openaccount.getGueltigkeitBis()== null && datumBisTimestamp != null){
			aenderungDatum = true;
		}else if (openaccount.getGueltigkeitBis()!= null && datumBisTimestamp == null){
			aenderungDatum = true;
		}   
		
		if(openaccount.getBetrag() != betragDouble) {
			aenderungBetrag = true;
		}
		if(!openaccount.getWaehrungFK().equals(waehrung)) {
			aenderungBetrag = true;
		}	
		
		VOList alleWaehrungen = (VOList)session.getAttribute("alle_waehrungen");
		WaehrungVO aktuelleWaehrung = (WaehrungVO) alleWaehrungen.findByPrimaryKey(waehrung);
		
		// Die erfassten Werte werden in das OpenAccount-Objekt uebertragen.
		openaccount.setArtFK(artid);
		openaccount.setName(name);
		openaccount.setBetrag(betragDouble); 
		openaccount.setWaehrungFK(waehrung);
		openaccount.setGueltigkeitVon(datumVonTimestamp);
		openaccount.setGueltigkeitBis(datumBisTimestamp);
		openaccount.setReview(reviewTimestamp); 
		openaccount.setBemerkung(bemerkung);				
		
		openaccount.setProduktgruppeFK(produktgruppeId);
		
 		BenutzerVO benutzer =  (BenutzerVO)session.getAttribute("angemeldeter_benutzer");
 		openaccount.setUserIdFK(benutzer.getUserId());
		 
		Connection conn = null;
		// Ein Container fuer alle Objekte der Marktbetreuung ist zunaechst leer:
		VOList marktbetreuung = null;	
		
		try {			
			conn = DBConnection.getInstance().getConnection();
			
			// Starte Transaktion			
			conn.setAutoCommit (false);
	
			// Sicherungsmethodeneintrag fuer diesen OpenAccount finden
			SicherungsmethodenZeileVO sicherungsZeile = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeileFuerOpenAccount(conn, openaccount, openaccount.getProduktgruppeFK());
			
			// Pruefe, ob ein Sicherungsmethodeneintrag existiert:
			if (sicherungsZeile == null) {
				throw new ClsAnwException("openaccount.kein_sicherungsmethoden_eintrag");
            }
			
			// Finde die Marktbetreuung der Sicherungsmethode des OpenAccount-Objektes
			marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, openaccount.getPartnerFK(), openaccount.getProduktgruppeFK());
			
			// Pruefe, ob die Marktbetreuung vorhanden ist
			if (marktbetreuung.isEmpty()) {
				throw new ClsAnwException("openaccount.keine_marktbetreuung");     		
            }
			
			// Pruefe die Ueberschneidung der Gueltigkeitszeitraeume, wenn ein Rahmenlimit vorliegt. 
			if (artid == 1){
				// Variable fuer das Ergebnis der Pruefung.
				boolean gueltigkeitszeitraumCheck= false;
        
		    	// Ueberpruefe die Gueltigkeitsdaten des OpenAccounts-Objektes.
		    	gueltigkeitszeitraumCheck= OpenAccountDAO.checkGueltigkeitsZeitraum(conn, openaccount.getPartnerFK(), openaccount, datumVonTimestamp, datumBisTimestamp);
        
		    	// Pruefe, ob die Gueltigkeitsdaten in Ordnung sind
		    	if(!gueltigkeitszeitraumCheck)
		    		throw new ClsAnwException("openaccount.gueltigkeitszeitraum_ueberschneidung");
        	
			}
			
			// Setze Freigabe 4 zurueck, wenn sich Betrag oder gueltig_bis geaendert haben.
			if(aenderungBetrag || aenderungDatum) {
				openaccount.setFreigabe4(null);
				openaccount.setFreigabe4FK(null);
			}
			
			// Aendere dieses OpenAccount-Objekt in der Datenbank.
			OpenAccountDAO.speichereOpenAccount(conn, openaccount, getBenutzerId(request));
	
			// Lies das OpenAccount-Objekt erneut aus der Datenbank.
			openaccount = OpenAccountDAO.sucheOpenAccount(conn, openaccount.getId());
			
			// Beende Transaktion
			conn.commit();
	
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					// Rollback Transaktion
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException("SQLException");
	
		} finally {
			if (conn != null) {
				try {
					// Verbindung zur Datenbank schließen
					conn.close();
					
				} catch (Exception ignore) {
				}		
			}
		}
		
		// Nachricht bei technischer Ausfuehrung einer Aktion sichern und an die 
		// Marktbetreuung weiterleiten
		if(aenderungBetrag || aenderungDatum) {
			// get the locale for this request
			Locale locale = getLocale(request);		
			MessageResources messages = getResources();
			String mailTitel = messages.getMessage(locale, "mailtitel.openaccount.speichern");
			String mailText = null;		
		
			String scheme = request.getScheme();
			String servername = request.getServerName();
			int port = request.getServerPort();
			String uri = request.getContextPath();
			String url = scheme + "://" + servername + ":" + port + uri;
		
			// Setze die Bestandteile eines vorformatierten Strings in Variablen
			if(aenderungBetrag && aenderungDatum) {
				mailText = messages.getMessage(locale, "mailtext.openaccount.datum_und_betrag.speichern");
				mailText = TextParser.replaceString(mailText, "$art", openaccount.getArt().getName());
				mailText = TextParser.replaceString(mailText, "$openaccount_id", "" + openaccount.getId());
				mailText = TextParser.replaceString(mailText, "$partnernummer", openaccount.getPartner().getPartnernummer());
				mailText = TextParser.replaceString(mailText, "$partnername", openaccount.getPartner().getName());
				mailText = TextParser.replaceString(mailText, "$partnerland", openaccount.getPartner().getStandardAdresse().getLand().getName());
				mailText = TextParser.replaceString(mailText, "$datum_bis", openaccount.getGueltigkeitBisFormatiert());
				mailText = TextParser.replaceString(mailText, "$waehrung_alt", waehrungAlt);
				mailText = TextParser.replaceString(mailText, "$betragEUR_alt", betragEURAlt);
				mailText = TextParser.replaceString(mailText, "$betrag_alt", betragAlt);
				mailText = TextParser.replaceString(mailText, "$waehrung_neu", openaccount.getWaehrung().getWaehrung());
				mailText = TextParser.replaceString(mailText, "$betragEUR_neu", openaccount.getBetragEURFormatiert());
				mailText = TextParser.replaceString(mailText, "$betrag_neu", openaccount.getBetragFormatiert());
				mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/openaccount/lesen.do?direct=true&id=" + openaccount.getId());
			}
			else if(aenderungBetrag) {
				mailText = messages.getMessage(locale, "mailtext.openaccount.betrag.speichern");
				mailText = TextParser.replaceString(mailText, "$art", openaccount.getArt().getName());
				mailText = TextParser.replaceString(mailText, "$openaccount_id", "" + openaccount.getId());
				mailText = TextParser.replaceString(mailText, "$partnernummer", openaccount.getPartner().getPartnernummer());
				mailText = TextParser.replaceString(mailText, "$partnername", openaccount.getPartner().getName());
				mailText = TextParser.replaceString(mailText, "$partnerland", openaccount.getPartner().getStandardAdresse().getLand().getName());
				mailText = TextParser.replaceString(mailText, "$waehrung_alt", waehrungAlt);
				mailText = TextParser.replaceString(mailText, "$betragEUR_alt", betragEURAlt);
				mailText = TextParser.replaceString(mailText, "$betrag_alt", betragAlt);
				mailText = TextParser.replaceString(mailText, "$waehrung_neu", openaccount.getWaehrung().getWaehrung());
				mailText = TextParser.replaceString(mailText, "$betragEUR_neu", openaccount.getBetragEURFormatiert());
				mailText = TextParser.replaceString(mailText, "$betrag_neu", openaccount.getBetragFormatiert());
				mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/openaccount/lesen.do?direct=true&id=" + openaccount.getId());
			}
			else if(aenderungDatum) {
				mailText = messages.getMessage(locale, "mailtext.openaccount.datum.speichern");
				mailText = TextParser.replaceString(mailText, "$art", openaccount.getArt().getName());
				mailText = TextParser.replaceString(mailText, "$openaccount_id", "" + openaccount.getId());
				mailText = TextParser.replaceString(mailText, "$partnernummer", openaccount.getPartner().getPartnernummer());
				mailText = TextParser.replaceString(mailText, "$partnername", openaccount.getPartner().getName());
				mailText = TextParser.replaceString(mailText, "$partnerland", openaccount.getPartner().getStandardAdresse().getLand().getName());
				mailText = TextParser.replaceString(mailText, "$datum_bis", openaccount.getGueltigkeitBisFormatiert());
				mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/openaccount/lesen.do?direct=true&id=" + openaccount.getId());
			}
	
			// Setze den jeweils gewuenschten SMTP-Server
			String host = StammdatenDAO.getEmailServer();
 			
			// Set wird erstellt fuer die Empfaenger der E-Mail.
			Set recipients = new HashSet();		
		
			// Variablen fuer Marktbetreuung
			MarktbetreuungVO aktuelleBetreuung = null;
		
			// Bildung eines Iterators fuer das Container-Objekt
			Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
		
			// Lese die E-Mail-Adressen aller Betreuer aus und fuege sie den Empfaengern hinzu:
			while (iteratorMarktbetreuung.hasNext()) {
					aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
					
					recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
					recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
			}
		
			// Generiere das Mail-Objekt
			MailLoggingVO mail = new MailLoggingVO();
				mail.setAktion("openaccount.speichern");
				mail.setDatum(new Timestamp(new Date().getTime()) );
				mail.setSender ("trade.finance@firma.example");
				mail.setEmpfaenger(recipients);
				mail.setBetreff(mailTitel);
				mail.setText(mailText);
			
			try {
				conn = DBConnection.getInstance().getConnection();
				// Starte Transaktion			
				conn.setAutoCommit (false);			
				try {
					// Mail wird versendet.
					EMail.sendMail(host, mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
		        }
				catch(MessagingException e) {
					// Falls die Mail nicht verschickt werden konnte, wird dem Mail-Objekt ein Fehlertext mitgegeben
					mail.setError(e.toString());
					// Erzeuge das Warnungstext-Objekt und liefere es an den Request aus.
					createWarnText(request, "warn.mail.error");
				}		
				// Generiere einen neuen Primaerschluessel, setze den im Mail-Objekt und erstelle das Mail-Objekt in der Datenbank
				long id = MailLoggingDAO.sucheNeuenPK(conn);
				mail.setId(id);
		
				MailLoggingDAO.erstelleMailLogging(conn, mail);
			
				// Beende Transaktion
				conn.commit();
				
			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				if (conn != null) {
					try {
						// Rollback Transaktion
						conn.rollback();
					} catch (SQLException rollbackExcpetion) {
						rollbackExcpetion.printStackTrace();
					}
				}
				throw new ClsAnwException("SQLException");
	
			} finally {
				if (conn != null) {
					try {
						// Verbindung zur Datenbank schliessen
						conn.close();
					
					} catch (Exception ignore) {
					}		
				}
			}
		}
		session.setAttribute("aktueller_openaccount", openaccount);

		// Das InfoText-Objekt wird erzeugt mit einem Bestaetigungstext fuer den Benutzer.
		createInfoText(request, "info.openaccount.gespeichert");
		
		// Weiterleitung an die Uebersichtseite des OpenAccountFormObjektes.
		return forwardSuccess(mapping);
	}
	
}
