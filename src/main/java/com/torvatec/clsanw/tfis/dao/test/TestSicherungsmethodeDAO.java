/*
 * Runs a search, create, save and delete cycle for SicherungsmethodeVO rows, each followed by a
 * search, so the log shows the result for "1" after every step. Each test opens and ends its own
 * connection, and the tests share no fields. They depend on each other only through the database
 * and through SicherungsmethodeDAO.sucheNeuenPK, whose current value minus one is the key for save
 * and delete. Writing tests run with auto-commit off, commit on success, and on SQLException roll
 * back and pass the connection to CommonDAO.close. Caught exceptions are printed, not rethrown, so
 * a failing JDBC step does not stop main.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class TestSicherungsmethodeDAO {

  /**
   * testSpeichere and testLoesche target sucheNeuenPK minus one, so they depend on running after
   * testErstelle. The interleaved testSuche calls log the state after each committed change.
   */
  public static void main(String[] argv) {
    // suche
    testSuche();
    
    // erstelle
    testErstelle();
    testSuche();
    
    // speichere
    testSpeichere();
    testSuche();
    
    // lösche
    testLoesche();
    testSuche();
  }

  private static void testErstelle() {
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");
      // Turning auto-commit off makes the key lookup and the insert one transaction. The commit
      // below keeps it, and the rollback in the catch undoes it.
      conn.setAutoCommit(false);
      
      SicherungsmethodeVO entity = new SicherungsmethodeVO();
      entity.setPartnerFK("1");
      entity.setBemerkung("test test test");
      // Datum, GueltigVon and GueltigBis each take the current time from their own Date call, so
      // they may differ by a few milliseconds.
      entity.setDatum(new java.sql.Timestamp((new java.util.Date()).getTime()));
      entity.setGueltigVon(new java.sql.Timestamp((new java.util.Date()).getTime()));
      entity.setGueltigBis(new java.sql.Timestamp((new java.util.Date()).getTime()));

      long start = new Date().getTime();
      Logging.getInstance().log("Start 'erstelle'");      

      // The key is fetched on this same connection and set on the VO before
      // erstelleSicherungsmethode receives it.
      long id = SicherungsmethodeDAO.sucheNeuenPK(conn);
      entity.setId(id);
      SicherungsmethodeDAO.erstelleSicherungsmethode(conn, entity);
      
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      conn.commit();
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // conn ist null, wenn schon der Verbindungsaufbau fehlschlug
      if (conn != null) {
        try {
          // Rollback drops whatever this transaction did before the SQLException. The finally then
          // passes the connection to CommonDAO.close even when the rollback itself fails.
          conn.rollback();
        } catch (SQLException rollbackExcpetion) {
          rollbackExcpetion.printStackTrace();
        } finally {
          CommonDAO.close(conn);
        }
      }
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }

  
  private static void testLoesche() {
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");
      conn.setAutoCommit(false);
      
      SicherungsmethodeVO entity = new SicherungsmethodeVO();
      long id = SicherungsmethodeDAO.sucheNeuenPK(conn);
      // Worked example of the target key: if testErstelle received 17 and sucheNeuenPK now returns
      // 18, then 18 - 1 = 17 is the row passed to loescheSicherungsmethode.
      entity.setId((id-1));
      
      long start = new Date().getTime();
      Logging.getInstance().log("Start 'loesche'");      
      
      // Only the id is filled in on this VO, so no other field reaches loescheSicherungsmethode.
      SicherungsmethodeDAO.loescheSicherungsmethode(conn, entity);
      
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      conn.commit();
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // conn ist null, wenn schon der Verbindungsaufbau fehlschlug
      if (conn != null) {
        try {
          conn.rollback();
        } catch (SQLException rollbackExcpetion) {
          rollbackExcpetion.printStackTrace();
        } finally {
          CommonDAO.close(conn);
        }
      }
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }
  
  private static void testSpeichere() {
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");
      conn.setAutoCommit(false);
      
      SicherungsmethodeVO entity = new SicherungsmethodeVO();
      entity.setPartnerFK("1");
      // This remark differs from the insert's, so the following search log shows whether the
      // update took effect. Partner key and timestamps are also set anew.
      entity.setBemerkung("test test test update");
      entity.setDatum(new java.sql.Timestamp((new java.util.Date()).getTime()));
      entity.setGueltigVon(new java.sql.Timestamp((new java.util.Date()).getTime()));
      entity.setGueltigBis(new java.sql.Timestamp((new java.util.Date()).getTime()));
      long id = SicherungsmethodeDAO.sucheNeuenPK(conn);
      // Same key rule as testLoesche: one below the current sucheNeuenPK value.
      entity.setId((id-1));
      
      long start = new Date().getTime();
      Logging.getInstance().log("Start 'speichern'");
      
      SicherungsmethodeDAO.speichereSicherungsmethode(conn, entity);
      
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      conn.commit();
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // conn ist null, wenn schon der Verbindungsaufbau fehlschlug
      if (conn != null) {
        try {
          conn.rollback();
        } catch (SQLException rollbackExcpetion) {
          rollbackExcpetion.printStackTrace();
        } finally {
          CommonDAO.close(conn);
        }
      }
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }
  
  private static void testSuche() {
    // Declared outside the try so the SQLException handler can pass it to CommonDAO.close. It is
    // still null if getConnection failed.
    Connection conn = null;
    
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");

      long start = new Date().getTime();
      Logging.getInstance().log("Start 'suche'");      
      // Reads with auto-commit left on. The string "1" is the same value testErstelle and
      // testSpeichere set as the partner key.
      VOList result = SicherungsmethodeDAO.sucheSicherungsmethoden(conn, "1");
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      SicherungsmethodeVO currentVO = null;
      Iterator iterator = result.getSortedList().iterator();
      while (iterator.hasNext()) {
        // Elements come in getSortedList order and are cast to SicherungsmethodeVO. A different
        // type would throw ClassCastException, which no catch here handles.
        currentVO = (SicherungsmethodeVO) iterator.next();
        Logging.getInstance().log(currentVO.toString());
      }
      
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      CommonDAO.close(conn);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }

  
}
