/*
 * Copies credit-line amounts from the SST portfolio staging rows onto the bank credit lines, all
 * within one database connection. doImportPORTFolio first marks obsolete staging rows and then
 * reads the rows with status NEW or ERR. It passes them to updateKreditlinien, which sets each
 * matching bank credit line's amount and marks the staging row OK or ERR. Finally it writes those
 * statuses back. Each step adds a detail to an SSTLoggingBPO protocol that is started before the
 * work and stopped after it.
 */
package com.torvatec.clsanw.tfis.bpo.sst;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.logging.SSTLoggingBPO;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.SSTPFKreditlinieDAO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.SSTKreditlinieVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.struts.util.MessageResources;

/**
 * Diese Klasse enthält die Business-Methoden für den Import der SST PORTFolio Kreditlinien
 * in das interne Kreditlinien-System.
 */
public class SSTKreditlinienBPO {

    /*
     * Instanz eines log4j Loggers
     */
    private static Logger logger = Logger.getLogger(SSTKreditlinienBPO.class.getName());

    /**
     * <p>Importiert alle SST PORTFolio Kreditlinien ins interne Kreditlinien-System.</p>
     *
     * @param locale
     * @param messages
     * @param url
     * @throws ClsAnwException
     */
    public void doImportPORTFolio(Locale locale, MessageResources messages, String url)
    throws ClsAnwException {

        SSTLoggingBPO logging = new SSTLoggingBPO("sst.typ.pf.kreditlinien");
        logging.start();

        Connection conn = null;

        try {
            conn = DBConnection.getInstance().getConnection();

            logging.addDetail("ENTFERNE OBSOLETE KREDITLINIENSÄTZE", "");
            // This runs before the read below, so any rows it changes are already in their new
            // state when the NEW/ERR rows are selected.
            int anzahlEntfernte = SSTPFKreditlinieDAO.markiereObsoleteKreditlinien(conn);
            logging.addDetail(" ", Long.toString(anzahlEntfernte) + " überholte Datensätze als obsolet markiert.");

            logging.addDetail("LESE KREDITLINIEN", "");
            // lese die SST PORTFolio Daten
            String[] newUndErr = {"NEW","ERR"};
            // Rows that failed on an earlier run (ERR) are selected again together with new ones,
            // so they are retried on every import.
            VOList alleSSTKreditlinien =
                SSTPFKreditlinieDAO.sucheKreditlinien(conn, newUndErr, null, null);

            logging.addDetail("AKTUALISIERE KREDITLINIEN", "");
            // für jede Kreditlinie die zugehörige BMW-Bank-Kreditlinie aktualisieren
            int aktualisierteKreditlinien = updateKreditlinien(conn, alleSSTKreditlinien, logging);
            // Only successful updates are counted. For example, 10 rows read with 3 failing give
            // "7 Kreditlinien importiert.".
            logging.addDetail(" ", Long.toString(aktualisierteKreditlinien) + " Kreditlinien importiert.");

            // speichere geänderte SST PORTFolio Kreditlinien-Status (OK/ERR)
            SSTPFKreditlinieDAO.speichereKreditlinienStatus(
                conn, alleSSTKreditlinien);

        }
        catch (Exception e) {
            // Any exception above ends the run early: a SQLException during the updates, for
            // example, means the OK/ERR statuses are never saved. It is logged and written to the
            // protocol but not rethrown, so callers never get an exception from this method.
            logger.error("SSTKreditlinienBPO", e);
            logging.addDetail(e.getClass().getName(), e.toString());
        }
        finally { if (conn != null) { try { conn.close(); } catch (Exception ignore) { } } }

        // This sits after the finally block, so the protocol is closed whether the run succeeded
        // or an exception was caught.
        logging.stop();
    }

    /**
     * <p>Übernimmt die Beträge der SST-Kreditlinien in die BMW-Bank-Kreditlinien
     * und setzt den Status der SST-Kreditlinien (OK/ERR).</p>
     *
     * @param conn
     * @param alleSSTKreditlinien
     * @param logging
     * @return Anzahl der aktualisierten Kreditlinien
     * @throws ClsAnwException
     * @throws SQLException
     */
    private int updateKreditlinien(Connection conn, VOList alleSSTKreditlinien, SSTLoggingBPO logging)
    throws ClsAnwException, SQLException {

        int aktualisierteKreditlinien = 0;
        BmwBankKreditlinieVO kreditlinie = null;
        SSTKreditlinieVO sstKreditlinie = null;
        for (Iterator iterator = alleSSTKreditlinien.iterator(); iterator.hasNext();) {
            sstKreditlinie = (SSTKreditlinieVO)iterator.next();
            Logging.getInstance().log("SSTKreditlinie "
                                      + Long.toString(sstKreditlinie.getSstKreditlinieId())
                                      + " : Status = "
                                      + sstKreditlinie.getSstStatus()
                                      + ", Betrag = "
                                      + Double.toString(sstKreditlinie.getBetrag())
                                      + ", Referenz = "
                                      + sstKreditlinie.getReferenzNummer());
            // A null result means no bank credit line carries this reference number.
            kreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(
                conn, sstKreditlinie.getReferenzNummer());

            // Every ClsAnwException in this try, including one thrown by the save call, marks only
            // this row as ERR, and the loop continues. A SQLException leaves the loop and goes to
            // the caller.
            try{
                // The currency codes are compared ignoring case, so "eur" and "EUR" match. Only
                // the amount is copied to the bank credit line.
                if(kreditlinie == null){
                    throw new ClsAnwException("ReferenzNr. unbekannt");

                } else if (kreditlinie.getWaehrungFK().equalsIgnoreCase(sstKreditlinie.getWaehrungFK())) {

                   kreditlinie.setBetrag(sstKreditlinie.getBetrag());
                   // The save comes before the counter and the OK status, so a save that throws
                   // ClsAnwException leaves the row uncounted and marked ERR.
                   BmwBankKreditlinieDAO.speichereBmwBankKreditlinie(conn, kreditlinie, "TFW");
                   aktualisierteKreditlinien++;
                   sstKreditlinie.setSstFehler("OK", "");
                   logging.addDetail("UPDATE", kreditlinie.getDarstellung());
                } else {

                    throw new ClsAnwException("Währung ungleich");
                }
            } catch (ClsAnwException e) {
               logging.addDetail(e.getMessage(), sstKreditlinie.getDarstellung());
               // The exception message becomes the error text that doImportPORTFolio later stores
               // with the ERR status.
               sstKreditlinie.setSstFehler("ERR", e.getMessage());
            }
        }

        return aktualisierteKreditlinien;
    }
}
