/*
 * Compares the latest exchange rates from the central rate database with the local currency table
 * and writes new and changed rates in one local transaction. doAbgleich obtains a connection,
 * starts a log run and loads both lists. It matches each central entry to a local one by primary
 * key, inserts the unmatched ones and updates the differing ones, then commits and stops the log.
 * On an SQLException or ClsAnwException it rolls back and records the error in the log instead,
 * and the connection is closed in finally. Local rates missing from the central list are not
 * touched.
 */
package com.torvatec.clsanw.tfis.bpo.zkdb;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.logging.SSTLoggingBPO;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.dao.ZentralerKursDAO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Dieses Objekt updated (lesend) die Wechselkursdaten der Zentralen KursDB (ZKDB) und
 * gleicht diese Daten mit den bisherigen Daten der lokalen DB ab.
 */
public class KursAbgleichBPO {
    /**
     * Created anew at the start of each doAbgleich run and used for that run's start, detail,
     * error and stop entries.
     */
    private SSTLoggingBPO logging;
    private static final Logger LOG = Logger.getLogger(KursAbgleichBPO.class.getName());

    /**
     * Ablauf:<br/>
     * <ul>
     * <li>von der ZKDB alle aktuellen Kursdaten bekommen.</li>
     * <li>diese Daten mit den bestehenden Daten abgleichen.</li>
     * <li>bei änderungen entsprechend aktualisieren, bei neuen Währungen entsprechend hinzufügen.</li>
     * </ul>
     * 
     * Zum historisieren: wenn ein Kurs nicht mehr kommt kann er auch nicht
     * mehr angefasst werden.
     */
    public void doAbgleich() {
        this.logging = new SSTLoggingBPO("sst.typ.zkdb.kursabgleich");
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
        } catch (ClsAnwException e1) {
            LOG.error("Es konnte keine Connection vom POOL geholt werden. Abbruch des Updates.", e1);
            // Without a connection the run ends before logging.start, so no log run is opened.
            return;
        }
        try {
            logging.start();
            conn.setAutoCommit(false);

            // This read takes no connection, so it is not part of the local transaction.
            VOList kurse = ZentralerKursDAO.sucheAktuellstenKurse();

            // Empty or missing data is only logged. A null list becomes empty, so nothing is saved
            // and the commit still runs, with a summary of 0 entries.
            if (kurse == null || kurse.size() == 0) {
                LOG.error("keine Wechselkurse gefunden. Datenbestand in ZKDB nicht in Ordnung ?");
                logging.addDetail("FEHLER", "Zugriff auf die ZK-DB nicht möglich oder keine Kursdaten gefunden.");
                if (kurse == null) {
                    kurse = new VOList();
                }
            }

            LOG.info("Wechselkurse update vom :" + new Date(System.currentTimeMillis()));
            if (LOG.isDebugEnabled()) {
                Iterator iter = kurse.iterator();
                while (iter.hasNext()) {
                    LOG.debug(iter.next());
                }
            }
            VOList alteKurse = WaehrungDAO.sucheAlleLokalenWaehrungen(conn);

            // Statistik
            VOList geaendertKurse = new VOList();
            VOList neueKurse = new VOList();
            // Abgleich
            Iterator iter = kurse.iterator();
            // Each central rate is checked against the whole local list. The same key with equal
            // values means no action, the same key with different values goes to the update list,
            // and no key match goes to the insert list. Example: central A unchanged, B changed
            // and C new give total 3, new 1, changed 1.
            while (iter.hasNext()) {
                boolean found = false;
                WaehrungVO waehrung = (WaehrungVO) iter.next();
                Iterator alteIter = alteKurse.iterator();
                while (alteIter.hasNext()) {
                    WaehrungVO alteWaehrung = (WaehrungVO) alteIter.next();
                    if (waehrung.getPrimaryKey().equals(alteWaehrung.getPrimaryKey())) {
                        if (!waehrung.equals(alteWaehrung)) {
                            geaendertKurse.add(waehrung);

                            logging.addDetail("UPDATE - KURS", waehrung.logString());
                        }
                        found = true;
                        // Stops at the first local entry with the same key, so later local entries
                        // with that key are never compared.
                        break;
                    }
                }
                if (!found) {
                    logging.addDetail("INSERT - KURS", waehrung.logString());
                    neueKurse.add(waehrung);
                }
            }
            String info = "Einträge gesamt:" + kurse.size() + ", davon neue Einträge:" + neueKurse.size()
                    + ", davon geänderte Einträge:" + geaendertKurse.size();
            LOG.info(info);
            logging.addDetail("ZUSAMMENFASSUNG - KURS", info);

            // Inserts run before updates, both on the same connection, so the commit below makes
            // them visible together.
            WaehrungDAO.speichereNeuKurse(conn, neueKurse);
            WaehrungDAO.speichereGeaenderteKurse(conn, geaendertKurse);

            conn.commit();
            logging.stop();
        } catch (SQLException e) {
            LOG.error("Abgleich der Kurstabelle wurde mit SQL Fehler abgebrochen.", e);
            // conn is never null here, because a failed getConnection returned earlier. A failure
            // inside addError is only printed, so it cannot replace the original error.
            rollback(conn);
            try {

                logging.addError(e);
            } catch (ClsAnwException e1) {
                e1.printStackTrace();
            }
        } catch (ClsAnwException e) {
            LOG.error("Job konnte nicht erfolgreich durchgeführt werden", e);
            rollback(conn);
            try {

                logging.addError(e);
            } catch (ClsAnwException e1) {
                e1.printStackTrace();
            }
        } finally {
            CommonDAO.close(conn);
        }

    }

    /**
     * Rollback errors are logged, not thrown, so the caller's error handling and the finally block
     * still run.
     */
    private static void rollback(Connection conn) {
        try {
            conn.rollback();
        } catch (SQLException e) {
            LOG.error("Rollback des Kursabgleichs fehlgeschlagen.", e);
        }
    }

}
