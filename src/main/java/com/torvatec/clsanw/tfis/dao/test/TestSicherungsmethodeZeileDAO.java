/*
 * Runs the row DAO for security-method rows against a live Oracle database: main lists the rows,
 * creates one, lists, updates, lists, deletes and lists again, so each change can be checked in
 * the log. Each test opens its own connection, and the writing tests turn off auto-commit so the
 * key lookup and the write commit together or roll back together. Update and delete use the key
 * one below the value sucheNeuenPK returns at that moment, and main's order places them after the
 * create step. Each step logs its elapsed time in seconds.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class TestSicherungsmethodeZeileDAO {
    /**
     * The order matters: each search between the writes logs the table state left by the step
     * before it, and the save and delete steps compute their key relative to the create.
     */
    public static void main(String[] argv) {
        testSuche();
        testErstelle();
        testSuche();
        testSpeichere();
        testSuche();
        testLoesche();
        testSuche();
    }
    
    /**
     * Inserts one row for method 1 and product group 3 with alternating payment flags, under a key
     * fetched from sucheNeuenPK.
     */
    private static void testErstelle() {
        Connection conn = null;
        
        try {
            // Loads the Oracle driver class so DriverManager can resolve the thin URL; if the
            // driver is missing, the ClassNotFoundException branch only prints the trace.
            Class.forName("oracle.jdbc.driver.OracleDriver");
            String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
            conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
            // With auto-commit off, the key lookup and the insert form one transaction, and
            // nothing is kept unless the commit below is reached.
            conn.setAutoCommit(false);
            SicherungsmethodenZeileVO entity = new SicherungsmethodenZeileVO();
            entity.setSicherungsmethodeFK(1);
            entity.setProduktgruppeFK(3);
            entity.setAkkreditiv(true);
            entity.setGarantie(false);
            entity.setGarantiePruefung(true);
            entity.setVorauskasse(false);
            entity.setOpenAccount(true);
            entity.setInkasso(false);
            // The timing covers the key lookup and the insert, not the connection setup.
            long start = new Date().getTime();
            Logging.getInstance().log("Start 'erstelle'");
            // The key is fetched on the same connection and set on the entity before
            // erstelleSicherungsmethodenZeile receives it.
            long id = SicherungsmethodeZeileDAO.sucheNeuenPK(conn);
            entity.setId(id);
            SicherungsmethodeZeileDAO.erstelleSicherungsmethodenZeile(conn, entity);
            long stop = new Date().getTime();           
            // Casting to double before dividing keeps fractions: 1250 ms logs 1.25 sec, where long
            // division would log 1.
            Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
            conn.commit();
            conn.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // The rollback sits in a try with close in its finally, so the connection is closed
            // even when the rollback itself throws; that second exception is caught below and
            // printed.
            try {
                if (conn != null) {
                    try {
                        conn.rollback();
                    } finally {
                        conn.close();
                    }
                }
            }
            catch (SQLException rollbackExcpetion) {
                rollbackExcpetion.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes the row whose key is one below the next key from sucheNeuenPK: if that returns 42,
     * row 41 is removed. Only the id is set on the entity.
     */
    private static void testLoesche () {
        Connection conn = null;
        
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
            conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
            conn.setAutoCommit(false);
            SicherungsmethodenZeileVO entity = new SicherungsmethodenZeileVO();
            long id = SicherungsmethodeZeileDAO.sucheNeuenPK(conn);
            // The key lookup runs inside the same transaction as the delete, before the timer
            // starts, so only the delete itself is timed.
            entity.setId(id-1);
            long start = new Date().getTime();
            Logging.getInstance().log("Start 'loesche'");
            SicherungsmethodeZeileDAO.loescheSicherungsmethodenZeile(conn, entity);
            long stop = new Date().getTime();           
            Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
            conn.commit();
            conn.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            try {
                if (conn != null) {
                    try {
                        conn.rollback();
                    } finally {
                        conn.close();
                    }
                }
            }
            catch (SQLException rollbackExcpetion) {
                rollbackExcpetion.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Updates the row at key id-1 to product group 4, with every payment flag inverted relative to
     * testErstelle, so the change shows in the following search.
     */
    private static void testSpeichere() {
        Connection conn = null;
        
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
            conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
            conn.setAutoCommit(false);
            SicherungsmethodenZeileVO entity = new SicherungsmethodenZeileVO();
            entity.setSicherungsmethodeFK(1);
            entity.setProduktgruppeFK(4);
            entity.setAkkreditiv(false);
            entity.setGarantie(true);
            entity.setGarantiePruefung(false);
            entity.setVorauskasse(true);
            entity.setOpenAccount(false);
            entity.setInkasso(true);
            long id = SicherungsmethodeZeileDAO.sucheNeuenPK(conn);
            entity.setId(id - 1);
            long start = new Date().getTime();
            Logging.getInstance().log("Start 'speichern'");
            SicherungsmethodeZeileDAO.speichereSicherungsmethodenZeile(conn, entity);
            long stop = new Date().getTime();           
            Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
            conn.commit();
            conn.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            try {
                if (conn != null) {
                    try {
                        conn.rollback();
                    } finally {
                        conn.close();
                    }
                }
            }
            catch (SQLException rollbackExcpetion) {
                rollbackExcpetion.printStackTrace();
            }
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads all rows for method 1 without changing auto-commit, so no commit or rollback is
     * involved.
     */
    private static void testSuche() {
        Connection conn = null;
        
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
            conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
            long start = new Date().getTime();
            Logging.getInstance().log("Start 'suche'");
            VOList result = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, 1);
            long stop = new Date().getTime();
            Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
            SicherungsmethodenZeileVO currentVO = null;
            // getSortedList gives the rows in the list's sort order; the raw iterator needs a
            // cast, which throws ClassCastException if an element is not a
            // SicherungsmethodenZeileVO.
            Iterator iterator = result.getSortedList().iterator();
            while (iterator.hasNext()) {
                currentVO = (SicherungsmethodenZeileVO) iterator.next();
                Logging.getInstance().log(currentVO.toString());
            }
            conn.close();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The finally block hands the connection to CommonDAO.close on every path, including
            // when the search throws before the close above is reached.
            CommonDAO.close(conn);
        }
    }

}
