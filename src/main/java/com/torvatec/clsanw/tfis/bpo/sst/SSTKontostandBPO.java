/*
 * Reads account balances through SSTSAPJCoBPO, adds each group's source balance onto its target
 * balance, and then inserts or updates every balance in the database, with each step recorded in
 * one SSTLoggingBPO run. The summing changes the KontostandVO objects inside the list it is given,
 * so it has to run before the import for the summed amounts to be written. Each database phase
 * opens its own connection from DBConnection and closes it in a finally block.
 */
package com.torvatec.clsanw.tfis.bpo.sst;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.logging.SSTLoggingBPO;
import com.torvatec.clsanw.tfis.dao.KontostandDAO;
import com.torvatec.clsanw.tfis.dao.KontostandGruppenDAO;
import com.torvatec.clsanw.tfis.vo.KontostandGruppenVO;
import com.torvatec.clsanw.tfis.vo.KontostandVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Importiert die Kontostände  
 * 
 * <br>
 * 
 *
 */
public class SSTKontostandBPO {

    private static Logger logger = Logger.getLogger(SSTKontostandBPO.class.getName());
    
    public void doImport() throws ClsAnwException {
    
        SSTLoggingBPO logging = new SSTLoggingBPO("sst.typ.sap.kontostand");
        logging.start();
        // Any Exception from reading, summing or importing ends the remaining steps and is written
        // to the log4j logger and as a log detail instead of being thrown to the caller.
        try {
            logging.addDetail("LESE KONTOSTÄNDE", "");
            SSTSAPJCoBPO bpo = new SSTSAPJCoBPO();
            VOList alleKontostaende = bpo.leseKontostaende(logging);
            logging.addDetail("SUMMIERE KONTOSTÄNDE","");
            // Works on the same list that importKontostaende gets next, so the import stores the
            // summed amounts.
            summiereKontostaende(alleKontostaende, logging);                                                         
            logging.addDetail("IMPORTIERE KONTOSTÄNDE","");            
            importKontostaende(alleKontostaende, logging);
            
        }catch(Exception e){
            logger.error("SSTKontostandBPO",e);
            logging.addDetail(e.getClass().getName(), e.toString());
        }
        logging.stop();
    }
    
    
    private void summiereKontostaende(VOList alleKontostaende, SSTLoggingBPO logging) throws ClsAnwException, SQLException {
        Connection conn = DBConnection.getInstance().getConnection();
        try {
            VOList kontostandGruppen = KontostandGruppenDAO.sucheAlleKontostandGruppen(conn);
            Iterator iter = kontostandGruppen.iterator();
            while (iter.hasNext()) {
                KontostandGruppenVO gruppe = (KontostandGruppenVO) iter.next();                                              
                // Both partners are looked up only in the list read from SAP; a null means that
                // partner has no balance there.
                KontostandVO zielKontostand = (KontostandVO) alleKontostaende.findByPrimaryKey(gruppe.getZielVpnr());
                KontostandVO quellKontostand = (KontostandVO) alleKontostaende.findByPrimaryKey(gruppe.getQuellVpnr());
                if ((zielKontostand != null) && (quellKontostand != null)) {
                    logging.addDetail("bilde Summe", gruppe.getZielVpnr() + " <-- " + gruppe.getQuellVpnr() + " (" + zielKontostand.getBetragFormatiert() + " + " + quellKontostand.getBetragFormatiert() + ")");
                    // Example: target 100 and source 25 give a target of 125. The source entry
                    // stays in the list with its own 25 and is imported as well. If a target
                    // belongs to several groups, its sum builds up over them in the order the
                    // groups are returned.
                    zielKontostand.setBetrag(zielKontostand.getBetrag() + quellKontostand.getBetrag());
                } else if ((zielKontostand == null) && (quellKontostand == null)){
                    logging.addDetail("kein Kontostand für Ziel und Quelle", gruppe.getZielVpnr() + " <-- " + gruppe.getQuellVpnr());
                } else if (zielKontostand == null){
                    logging.addDetail("kein Kontostand für Ziel", gruppe.getZielVpnr() + " <-- " + gruppe.getQuellVpnr());
                } else if (quellKontostand == null){
                    logging.addDetail("kein Kontostand für Quelle", gruppe.getZielVpnr() + " <-- " + gruppe.getQuellVpnr());                
                }
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                };
            }
        }
    }
     
    /**
     * Uses one connection for all balances and matches each one with the stored row by its partner
     * key.
     */
    private void importKontostaende(VOList alleKontostaende, SSTLoggingBPO logging) throws ClsAnwException, SQLException {
        Connection conn = null;
        
        KontostandVO kontostandNeu = null;
        KontostandVO kontostandAlt = null;
        Iterator iterator = alleKontostaende.iterator();
        
        conn = DBConnection.getInstance().getConnection();
        
        try {        
            while (iterator.hasNext()) {                                         
                kontostandNeu = (KontostandVO) iterator.next();
                       
                kontostandAlt = KontostandDAO.sucheKontostand(conn, kontostandNeu.getPartnerFK());
                
                try {
                    if (kontostandAlt == null) {                    
                        KontostandDAO.erstelleKontostand(conn, kontostandNeu);
                        logging.addDetail("INSERT", kontostandNeu.getDarstellung());                                
                    } else {
                        // An unchanged amount causes neither a write nor a log entry.
                        if (kontostandNeu.getBetrag() != kontostandAlt.getBetrag()) {
                            KontostandDAO.speichereKontostand(conn, kontostandNeu);
                            logging.addDetail("UPDATE", kontostandAlt.getDarstellung() + " --> " + kontostandNeu.getDarstellung());                                                    
                        }
                    } 
                } catch (SQLException e) {
                    // A balance whose partner number is not known in the database is logged and
                    // skipped, and the loop goes on. Any other SQL error stops the whole import
                    // and reaches the catch in doImport.
                    if (e.getErrorCode() == 2291) { //ORA-02291: integrity constraint violated - parent key not found
                        logging.addDetail("VPNr unbekannt", kontostandNeu.getDarstellung());
                    } else {
                        throw e;
                    }
                }
            }
        } finally {
            if (conn != null) {
                try {
                    // Errors while closing are ignored so that they cannot hide an exception from
                    // the loop.
                    conn.close();
                } catch (Exception ignore) {
                };
            }
        }
    }
}
