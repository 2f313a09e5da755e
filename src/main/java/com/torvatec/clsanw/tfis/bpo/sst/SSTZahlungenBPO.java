/*
 * Imports payments from two interface sources into the payment table, then rechecks deliveries
 * that are still waiting on their obligo. doImport pulls payments through SSTSAPJCoBPO for the
 * period from the last run's date until now and inserts them as type SS. doImportPORTFolio reads
 * staged records in status NEW or ERR, deletes existing payments that those records replace,
 * inserts the eligible ones as type SP and writes each record's resulting status back. Each run
 * uses one connection and logs every step into an SSTLoggingBPO opened with start and closed with
 * stop. Each run calls berechneObligo only when at least one payment was inserted, which may
 * change delivery status and send one mail per change.
 */
package com.torvatec.clsanw.tfis.bpo.sst;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.lieferung.LieferungsManagerBPO;
import com.torvatec.clsanw.tfis.bpo.logging.SSTLoggingBPO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.SSTLoggingDAO;
import com.torvatec.clsanw.tfis.dao.SSTPFZahlungDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.SSTZahlungVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;
import org.apache.struts.util.MessageResources;

/**
 * Import von Zahlungen aus SAP.
 */
public class SSTZahlungenBPO {

  private static Logger logger = Logger.getLogger(SSTZahlungenBPO.class.getName());

  /**
   * Empfang von Zahlungen via JCo
   *
   */
  public void doImport(Locale locale, MessageResources messages, String url)
  throws ClsAnwException {
    // The same type key is passed to leseStartdatum below, so both strings have to stay in step.
    SSTLoggingBPO logging = new SSTLoggingBPO("sst.typ.sap.zahlungen");
    logging.start();
    Connection conn = null;
    try {
      // Start-Datum
      conn = DBConnection.getInstance().getConnection();
      Date startdate = leseStartdatum(conn, "sst.typ.sap.zahlungen");
      // End-Datum
      Date enddate = new Date();
      // start-Datum sollte nicht nach dem end-Datum liegen
      if (startdate.after(enddate)) {
        // A stored start date in the future is clamped to now, so the read covers a zero-length
        // period instead of an inverted one.
        startdate = enddate;
      }
      // lesen
      logging.addDetail("LESE ZAHLUNGEN", "");
      SSTSAPJCoBPO bpo = new SSTSAPJCoBPO();
      VOList alleZahlungen = bpo.leseZahlungen(startdate, enddate, logging);
      // importieren
      logging.addDetail("IMPORTIERE ZAHLUNGEN", "");
      // Every fetched payment is handled as type SS, so importZahlungen skips the status and
      // amount filter used for SP and checks only whether the unique key already exists.
      int neueZahlungen = importZahlungen(conn, alleZahlungen, logging, "SS");
      logging.addDetail(neueZahlungen + " NEUE ZAHLUNGEN", "");
      // da neue Zahlungen hinzugekommen sind, muss das Obligo neu berechnet werden
      if (neueZahlungen > 0) {
        logging.addDetail("OBLIGO NEUBERECHNUNG", "");
        berechneObligo(conn, locale, messages, url, logging, "SS");
      }

    } catch (Exception e) {
      // Errors from reading, importing or recalculating are caught here and written to the run
      // log, so a failing run still reaches logging.stop.
      logger.error("SSTZahlungenBPO", e);
      logging.addDetail(e.getClass().getName(), e.toString());
    }
    finally {
      if (conn != null) {
        // Closing is best-effort, so a failure here cannot keep logging.stop from running.
        try {conn.close();} catch (Exception ignore) {};
      }
    }
    logging.stop();
  }
  
  /**
   * Import der Zahlungen aus SAP Portfolio
   */
  public void doImportPORTFolio(Locale locale, MessageResources messages, String url)
  throws ClsAnwException {
	  SSTLoggingBPO logging = new SSTLoggingBPO("sst.typ.pf.zahlungen");
	  logging.start();
	  Connection conn = null;
	  try {
		  conn = DBConnection.getInstance().getConnection();	
		  
		  // markiere Überholte Daten, die nicht/mehr geprüft werden
		  logging.addDetail("ENTFERNE OBSOLETE ZAHLUNGEN", "");
		  // Runs first, so the NEW/ERR search below sees the table after marking; the returned
		  // count is only logged.
		  int anzahlEntfernte = SSTPFZahlungDAO.markiereObsoleteZahlungen(conn);
		  logging.addDetail(" ",  Long.toString(anzahlEntfernte) + " überholte Datensätze als obsolet markiert.");
		  // lese alle Datensätze, die "zu bearbeiten" sind
		  logging.addDetail("LESE ZAHLUNGEN", "");
		  String[] newUndErr = {"NEW", "ERR"};
		  // Only the status list is given here; entferneUeberholteZahlungen passes a unique key in
		  // the second filter position to find one record.
		  VOList alleZahlungen = SSTPFZahlungDAO.sucheZahlungen(conn, newUndErr, null, null, null);
		  // entferne zu ersetzende Daten
		  logging.addDetail("ENTFERNE ZU ERSETZENDE ZAHLUNGEN", "");
		  // Deletion has to come before importZahlungen. A changed payment still exists under its
		  // unique key, and importZahlungen inserts only when ZahlungDAO.exists is false, so
		  // without the delete the new amount would be skipped. This step also resets every record
		  // to OK, which importZahlungen requires before it inserts an SP payment.
		  anzahlEntfernte = entferneUeberholteZahlungen(conn, alleZahlungen, logging, "SP");
	      logging.addDetail(" ",  Long.toString(anzahlEntfernte) + " zu ersetzende Zahlungen gelöscht.");
	      // importieren
	      logging.addDetail("IMPORTIERE ZAHLUNGEN", "");
	      // Records set to ERR by the deletion step fail the OK check inside and are not inserted.
	      // Afterwards the status of every record is saved, so ERR records are read again by the
	      // NEW/ERR search in the next run.
	      int neueZahlungen = importZahlungen(conn, alleZahlungen, logging, "SP");
	      logging.addDetail(" ",  Long.toString(neueZahlungen) + " Zahlungen importiert.");
	      // Status der Zahlungen speichern
	      SSTPFZahlungDAO.speichereZahlungenStatus(conn, alleZahlungen);
	      // da neue Zahlungen hinzugekommen sind, muss das Obligo neu berechnet werden
	      if (neueZahlungen > 0) {
	    	  logging.addDetail("OBLIGO NEUBERECHNUNG", "");
	    	  berechneObligo(conn, locale, messages, url, logging, "SP");
	      }    
	  } catch (Exception e) {
	  	  logger.error("SSTZahlungenBPO", e);
	      logging.addDetail(e.getClass().getName(), e.toString());
	  }
	  finally {
		  if (conn != null) {
			  try {conn.close();} catch (Exception ignore) {};
		  }
	  }
	  logging.stop();	  
  }

  /**
   * Lesen des Datums des letzten Zahlungslaufs
   */
  private Date leseStartdatum(Connection conn, String sstTyp)
  throws ClsAnwException, SQLException {
    // doImport calls after() on the result without checking it, so the DAO has to return a date.
    return SSTLoggingDAO.sucheDatumLetzterZahlungslauf(conn, sstTyp);
  }

  /**
   * Löschen von Zahlungen
   */
  private int entferneUeberholteZahlungen(Connection conn, VOList alleZahlungen, SSTLoggingBPO logging, String aenderungUserId)
  throws ClsAnwException, SQLException {
	  // Returns the number of payments actually deleted. Each staged record is first set to OK and
	  // then matched by unique key against the payment table. An existing payment is kept only
	  // when the staged amount is non-zero and both the amount and the submission match the stored
	  // ones. In every other case the payment is deleted, so that importZahlungen can insert the
	  // new version.
	  int geloeschteZahlungen = 0;
	  ZahlungVO zuLoeschendeZahlung = null;
	  SSTZahlungVO sstZahlung = null;
	  Iterator iterator = alleZahlungen.iterator();
	  while (iterator.hasNext()) {
		  sstZahlung = (SSTZahlungVO) iterator.next();
		  // dies mal annehmen, dass alles passt!
		  sstZahlung.setSstFehler("OK", "");
          // vorhandene Zahlung holen
		  zuLoeschendeZahlung = ZahlungDAO.sucheZahlung(conn, sstZahlung.getUniqueKey());
		  // Example: stored 100.0 and staged 100.0 with the same submission means the payment is
		  // kept. Staged 120.0 means it is deleted here and inserted again later with 120.0.
		  // Staged 0 means it is deleted and not inserted again, because importZahlungen takes SP
		  // amounts only when they are above 0.
		  if (null != zuLoeschendeZahlung) {
			  // Zahlung ist unverändert, wenn der Betrag != 0, der SST Betrag identisch zum Zahlungsbetrag ist
			  // und die Einreichung identisch ist
			  if ((sstZahlung.getBetrag() != 0) 
					  && (sstZahlung.getBetrag() == zuLoeschendeZahlung.getBetrag())
					  && (sstZahlung.getEinreichungFK() == zuLoeschendeZahlung.getEinreichungFK())) {
				  // unverändert, nicht löschen
				  continue;
			  }
			  // The staged document number is copied onto the stored payment object before that
			  // object is passed to loescheZahlung.
			  zuLoeschendeZahlung.setBelegnummer(sstZahlung.getBelegnummer());
			  StringBuffer zahlungDarstellung = new StringBuffer();
			  zahlungDarstellung.append(zuLoeschendeZahlung.getDarstellung());
			  zahlungDarstellung.append(" | ");
			  zahlungDarstellung.append(sstZahlung.getSstPartnerName());
			  try {
				  ZahlungDAO.loescheZahlung(conn, zuLoeschendeZahlung, aenderungUserId);
				  logging.addDetail("DELETE", zahlungDarstellung.toString());
				  geloeschteZahlungen++;
			  } catch (SQLException e) {
				  // A failed delete does not end the loop. The record becomes ERR, which also
				  // keeps importZahlungen from inserting it in this run.
				  logging.addDetail("DB-Fehler beim Löschen", zahlungDarstellung.toString());
			      sstZahlung.setSstFehler("ERR", "DB-Fehler beim Löschen der existierenden Zahlung");
			  }
		  } else {
			  // Nur Zahlungen mit 0 werden als Löschbefehle interpretiert
			  if (sstZahlung.getBetrag() == 0) {
				  // prüfen, ob zum Datensatz bereits ein verarbeiteter Datensatz mit Betrag 0 existiert
				  boolean geloescht = false;
				  String[] statusList = {"OK"};
				  // Looks for an already processed OK record with the same unique key and amount
				  // 0. Finding one means an earlier run already carried out this deletion, so the
				  // repeated request is only logged as SKIP and stays OK.
				  VOList zahlungen = SSTPFZahlungDAO.sucheZahlungen(conn, statusList, sstZahlung.getUniqueKey(), null, null);
				  if (zahlungen != null) {
					  Iterator zahlungenIt = zahlungen.iterator();
					  while (zahlungenIt.hasNext() && !geloescht) {
						  SSTZahlungVO zahlung = (SSTZahlungVO) zahlungenIt.next();
						  if (zahlung.getBetrag() == 0) {
							  geloescht = true;
						  }
					  }						
				  }
				  StringBuffer sstZahlungDarstellung = new StringBuffer();
				  sstZahlungDarstellung.append(sstZahlung.getDarstellung());
				  sstZahlungDarstellung.append(" | ");
				  sstZahlungDarstellung.append(sstZahlung.getSstPartnerName());
				  if (geloescht) {
					  logging.addDetail("SKIP", "Bereits gelöscht:" + sstZahlungDarstellung.toString());
				  } else {
					  logging.addDetail("Fehler beim Löschen", "Zu löschende Zahlung nicht gefunden: " + sstZahlungDarstellung.toString());	          
					  // With no payment under the key and no earlier zero-amount record, the
					  // request cannot be carried out, so the record becomes ERR and comes back in
					  // the next NEW/ERR search.
					  sstZahlung.setSstFehler("ERR", "Zu löschende Zahlung nicht gefunden. Manuell erfasste Zahlungen können nicht über die SST gelöscht werden!");	          
				  }
			  } 
		  }
	  }
	  return geloeschteZahlungen;
  }
  
  /**
   * Import
   */
  private int importZahlungen(Connection conn, VOList alleZahlungen, SSTLoggingBPO logging, String zahlungstyp)
  throws ClsAnwException, SQLException {
    // Returns the number of inserted payments. Each record that passes the type filter and whose
    // unique key is not yet in the payment table goes through these steps: load its submission,
    // choose the payment currency and amount, compute the rate against the submission currency,
    // then insert. A problem with one record is logged and marked ERR on that record, and the loop
    // continues with the next one.
    int neueZahlungen = 0;
    // globale Daten
    EinreichungVO einreichung = null;
    WaehrungVO waehrungZahlung = null;
    double kurs = 0.0;
    // importieren, wenn noch nicht vorhanden
    SSTZahlungVO sstZahlung = null;
    Iterator iterator = alleZahlungen.iterator();
    while (iterator.hasNext()) {
      sstZahlung = (SSTZahlungVO) iterator.next();
      try {
    	Logging.getInstance().log("SSTZahlung " + Long.toString(sstZahlung.getSstZahlungId()) + " : Status = " + sstZahlung.getSstStatus() + ", Betrag = " + Double.toString(sstZahlung.getBetrag()) + ", UniqueKey = " + sstZahlung.getUniqueKey());
        // SS-Zahlungen immer, SP-Zahlungen nur im Status OK mit positivem Betrag
        if ("SS".equals(zahlungstyp) 
        		|| ("SP".equals(zahlungstyp) && "OK".equals(sstZahlung.getSstStatus()) && (sstZahlung.getBetrag() > 0)))
        {
	        // test, ob bereits vorhanden
	        if (!ZahlungDAO.exists(conn, sstZahlung.getUniqueKey())) {
	          // Einreichung lesen
	          einreichung = EinreichungDAO.sucheEinreichung(conn, sstZahlung.getEinreichungFK());
	          if (einreichung == null) {
	            logging.addDetail("ERNr unbekannt", Long.toString(sstZahlung.getEinreichungFK()));
	            // Without a submission there is no currency to convert against, so the record is
	            // marked ERR and nothing is inserted.
	            sstZahlung.setSstFehler("ERR", "ERNr unbekannt");
	          } else {
	        	  // Zahlungswährung ermitteln. Je nach Obligowährung der Lieferung wird Fremd- oder Hauswährung gezogen.
	        	  	WaehrungVO obligoWaehrung = null;
					// hole Sicherungstyp
					Map kriterien = new HashMap();
					// The submission's deliveries are searched only to take the first one and
					// reload its latest state via sucheLieferungMax; that delivery's obligo
					// currency decides which amount is booked.
					kriterien.put("einreichung_id", new Long(sstZahlung.getEinreichungFK()));
					VOList lieferungen = LieferungDAO.sucheLieferungen(conn, kriterien);
					if (lieferungen != null && lieferungen.size() > 0) {
						LieferungVO ersteLieferung = (LieferungVO) lieferungen.get(0);
						// hole spaetesten Stand
						ersteLieferung = LieferungDAO.sucheLieferungMax(conn, ersteLieferung.getId());					
						LieferungsManagerBPO manager = new LieferungsManagerBPO(ersteLieferung, zahlungstyp);
						try {
							manager.leseSicherungsReferenz();
							obligoWaehrung = manager.getObligoWaehrung();
						} catch (Exception e) {
							// Any failure here leaves obligoWaehrung null, which selects the house
							// currency below.
							logger.info("Fehler beim Ermitteln der Obligowaehrung zur Einreichung " + einreichung.getId() + ". Nehme Hauswährung an. :  " + e.getMessage());
						}
					}
					// Transaction currency and amount are used only when they match the obligo
					// currency. In every other case, including no delivery or a lookup error, the
					// house currency and house amount replace them. Example: obligo currency equal
					// to the transaction currency of a 500 payment books 500 in that currency; a
					// different obligo currency books the house amount instead.
					if (obligoWaehrung == null || !obligoWaehrung.getWaehrung().equals(sstZahlung.getTransaktionsWaehrung())) {
						sstZahlung.setWaehrungFK(sstZahlung.getHausWaehrung());
						sstZahlung.setBetrag(sstZahlung.getHausBetrag());
					} else {
						sstZahlung.setWaehrungFK(sstZahlung.getTransaktionsWaehrung());
						sstZahlung.setBetrag(sstZahlung.getTransaktionsBetrag());					
					}
	        	  
	        	  
		          // Zahlungswährung lesen
		          waehrungZahlung = WaehrungDAO.sucheWaehrung(conn, sstZahlung.getWaehrungFK());
		          if (waehrungZahlung == null) {
		            logging.addDetail("Währung unbekannt", "(" + sstZahlung.getWaehrungFK() + ") " + sstZahlung.getDarstellung());
		            sstZahlung.setSstFehler("ERR", "Währung unbekannt!");
		          } else {
		            // Kurs berechnen
		            kurs = waehrungZahlung.getEuroKurs() / einreichung.getWaehrung().getEuroKurs();            
		            // The rate is the payment currency's euro rate divided by the submission
		            // currency's, for example 1.10 / 1.00 gives 1.10; equal currencies give 1.0.
		            sstZahlung.setKurs(kurs);
		            // Zahlungstyp setzen
		            sstZahlung.setTypFK(zahlungstyp);
		            // Zahlung anlegen
		            long id = ZahlungDAO.sucheNeuenPK(conn);
		            // A fresh primary key is drawn and set on the record before erstelleZahlung
		            // writes it.
		            sstZahlung.setId(id);
		            ZahlungDAO.erstelleZahlung(conn, sstZahlung, zahlungstyp);
		            // count
		            neueZahlungen++;
		            // neuen Restbetrag lesen und protokollieren
		            einreichung = EinreichungDAO.sucheEinreichung(conn, sstZahlung.getEinreichungFK());
		            // The submission was read again after the insert, so the logged outstanding
		            // amount already includes this payment.
		            StringBuffer log = new StringBuffer();
		            log.append(sstZahlung.getDarstellung());
		            log.append(" | ");
		            log.append(einreichung.getPartner().getName());
		            log.append(" | ");
		            log.append(einreichung.getProduktgruppe().getName());
		            log.append(" | Restforderung: ");
		            log.append(einreichung.getRestzahlungFormatiert());
		            logging.addDetail("INSERT", log.toString());
		          }
	          }
	        }
        }
      } catch (Throwable t) {
    	// Throwable is caught per record, so one failing payment, even one throwing an Error, does
    	// not stop the others. When the top stack frame is available, its file name and line are
    	// appended to the log text.
    	String filePos = "";
    	StackTraceElement ste = (t.getStackTrace().length > 0) ? t.getStackTrace()[0] : null;
    	if (ste != null && ste.getFileName() != null && ste.getLineNumber() >= 0) {
    		filePos = " (" + ste.getFileName() + ":" + ste.getLineNumber() + ") ";
    	}
        logging.addDetail("Fehler beim Importieren", t.getMessage() + filePos + " : " + sstZahlung.getDarstellung());
        sstZahlung.setSstFehler("ERR", t.getMessage());
        t.printStackTrace();
      }
    }
    return neueZahlungen;
  }

  /**
   * Lieferungen (erneut) obligieren, wenn das Obligo nicht mehr ausreicht,
   * wenn nun wieder Obligo frei geworden ist oder das Obligo jetzt erstmals
   * berechnet werden muss.
   */
  private void berechneObligo(Connection conn, Locale locale, MessageResources messages, String url, SSTLoggingBPO logging, String zahlungstyp)
  throws ClsAnwException, SQLException {
    // alle Lieferungen, die noch nicht endgültig obligiert werden konnten suchen
    VOList lieferungen = sucheLieferungen(conn);
    // alle Lieferungen neu obligieren
    Iterator iter = lieferungen.iterator();
    // Rechecks every delivery in status BU or FU with a LieferungsManagerBPO built for the given
    // payment type. BU deliveries rerun blockierung and FU deliveries rerun freigabeV(true). A
    // mail is sent only when the manager's resulting status differs from the status read before
    // the check. A failure for one delivery is logged and the loop moves on.
    while (iter.hasNext()) {
      LieferungVO lieferung = (LieferungVO) iter.next();
      // The status is captured before the manager runs, because the comparison afterwards reads
      // the status from the manager's VO.
      String statusAlt = lieferung.getStatusFK();
      try {
        LieferungsManagerBPO manager = new LieferungsManagerBPO(lieferung, zahlungstyp);
        // Status BU: Blockierung erneut prüfen
        if (statusAlt.equals("BU")) {
        	manager.blockierung();
        	// Statusänderung dann, wenn alt<>neu
        	if (statusAlt.equals(manager.getLieferungsVO().getStatusFK()) == false) {
        		logging.addDetail("Statusänderung der Lieferung", lieferung.getId() + " --> Blockierung");
        		// mail senden
        		sendMail(conn, locale, messages, url, lieferung);
        	}        	
	    // Status FU: Freigabe erneut prüfen
        } else if (statusAlt.equals("FU")) {
          manager.freigabeV(true);
          // Statusänderung dann, wenn alt<>neu
          if (statusAlt.equals(manager.getLieferungsVO().getStatusFK()) == false) {
            logging.addDetail("Statusänderung der Lieferung", lieferung.getId() + " -->  Freigabe");
            // mail senden
            sendMail(conn, locale, messages, url, lieferung);
          }
        }
      } catch (Exception e) {
        logger.error("Fehler bei der Obligoprüfung", e);
        logging.addDetail("Fehler bei der Obligoprüfung", lieferung.getId() + " --> " + e.toString());
      }
    }
  }

  /**
   * Suche Lieferungen, die (erneut) zu obligieren sind
   */
  private VOList sucheLieferungen(Connection conn)
  throws ClsAnwException, SQLException {
    // Kriterien sind: Im Status BU oder FU, Einreichungen ausschließen
    Set status = new HashSet();
    // Criteria are status BU or FU, with submission deliveries excluded through the einreichung
    // flag.
    status.add("BU");
    status.add("FU");    
    Map kriterien = new HashMap();
    kriterien.put("status", status);
    kriterien.put("einreichung", Boolean.FALSE);
    VOList lieferungen = LieferungDAO.sucheLieferungen(conn, kriterien);
    // refresh durchführen
    Iterator iter = lieferungen.iterator();
    while (iter.hasNext()) {
      LieferungVO lieferung = (LieferungVO) iter.next();
      // vorher einen refresh durchführen
      lieferung = LieferungDAO.refreshLieferung(conn, lieferung);
    }

    return lieferungen;
  }

  /**
   * Mail bei Statusänderung einer Lieferung nach der Obligoneuberechnung
   */
  private void sendMail(Connection conn, Locale locale, MessageResources messages, String url, LieferungVO lieferung)
  throws ClsAnwException, SQLException {
    // Titel und Text zusammenbauen
    String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.obligo.neuberechnung");
    String mailText = messages.getMessage(locale, "mailtext.lieferung.obligo.neuberechnung");
    mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
    mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
    mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
    mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
    mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
    mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
    mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
    mailText = TextParser.replaceString(mailText, "$referenz_vertrieb", lieferung.getReferenzVertrieb());
    // Both links append a fixed path and the delivery id or partner number to the url passed into
    // the import entry point.
    mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
    mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
    // Senden der Mail, anschliessend Speichern der Mail
    try {
      // Autocommit is switched off so that drawing the primary key and writing the mail log row
      // are committed together; sending the mail is not part of that transaction.
      conn.setAutoCommit(false);
      // Empfänger: statische Adresse
      Set recipients = new HashSet();
      // The recipient set holds one fixed address, and the same address is used as the sender.
      recipients.add("zahlungsstelle@firma.example");
      //MailLoggingVO anlegen
      MailLoggingVO mail = new MailLoggingVO();
      mail.setAktion("lieferung.obligo.neuberechnung");
      mail.setDatum(new Timestamp(new Date().getTime()));
      mail.setSender("zahlungsstelle@firma.example");
      mail.setEmpfaenger(recipients);
      mail.setBetreff(mailTitel);
      mail.setText(mailText);
      // mail absenden (Fehler werden protokolliert)
      try {
        // A sending failure is stored on the log record instead of being thrown, so the mail log
        // row is written even when the mail did not go out.
        EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
      } catch (MessagingException e) {
        mail.setError(e.toString());
      }
      // Speichern
      long id = MailLoggingDAO.sucheNeuenPK(conn);
      mail.setId(id);
      MailLoggingDAO.erstelleMailLogging(conn, mail);
      conn.commit();
    } catch (SQLException sqlException) {
      if (conn != null) {
        try {
          // Only database errors roll back. The exception is then rethrown, and berechneObligo
          // catches it for that delivery.
          conn.rollback();
        } catch (SQLException rollbackExcpetion) {
          logger.error("Rollback Maillogging", rollbackExcpetion);
        }
      }
      throw sqlException;
    } finally {
      // Transaktion abschließen
      if (conn != null) {
        // Autocommit is restored in every case, because the same connection is reused for the
        // remaining deliveries of the run.
        try {conn.setAutoCommit(true);} catch (Exception e) {logger.error("setAutoCommit(true)", e);}
      }
    }
  }

}
