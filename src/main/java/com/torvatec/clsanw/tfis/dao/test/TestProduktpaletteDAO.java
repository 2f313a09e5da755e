/*
 * Runs a product palette row through search, create, save and delete, with a search after each
 * step so the log shows the rows after every change. Each test opens its own connection, and the
 * tests share no fields. They are linked only through database rows and through
 * ProduktpaletteDAO.sucheNeuenPK, whose value the later steps reduce by one to pick their target
 * key. The writing tests turn auto-commit off, commit on success and roll back on SQLException.
 * Caught exceptions are printed, not rethrown, so main moves on to the next step.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteDAO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class TestProduktpaletteDAO {

  /**
   * The order matters: save and delete target sucheNeuenPK minus one, so they depend on running
   * after testErstelleProduktpalette. A failing step only prints its trace, and the next one still
   * runs.
   */
  public static void main(String[] argv) {
    testSucheProduktpalette();
    testErstelleProduktpalette();
    testSucheProduktpalette();
    testSpeichereProduktpalette();
    testSucheProduktpalette();
    testLoescheProduktpalette();
    testSucheProduktpalette();
  }

  private static void testErstelleProduktpalette() {
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");
      // With auto-commit off, fetching the key and inserting the row form one transaction. Only
      // the commit below makes it permanent, and the catch block can roll it back.
      conn.setAutoCommit(false);
      
      ProduktpaletteVO paletteVO = new ProduktpaletteVO();
      paletteVO.setPartnerFK("1");
      paletteVO.setProduktgruppeFK(5L);
      // Start and end both take the current time, but from two separate Date calls, so they may
      // differ by a few milliseconds.
      paletteVO.setAnfang(new java.sql.Timestamp((new java.util.Date()).getTime()));
      paletteVO.setEnde(new java.sql.Timestamp((new java.util.Date()).getTime()));


      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestProduktgruppeDAO.testErstelleProduktgruppe'");      

      // The key comes from sucheNeuenPK on the same connection and must be set on the VO before
      // erstelleProduktpalette is called.
      long id = ProduktpaletteDAO.sucheNeuenPK(conn);
      paletteVO.setId(id);
      
      ProduktpaletteDAO.erstelleProduktpalette(conn, paletteVO);
      
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      // Commit comes before close, because under JDBC what happens to uncommitted work on close is
      // left to the driver.
      conn.commit();
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // conn ist null, wenn schon der Verbindungsaufbau fehlschlug
      if (conn != null) {
        try {
          // Rollback discards whatever this transaction did before the failure, such as a key
          // fetched or a row inserted.
          conn.rollback();
        } catch (SQLException rollbackExcpetion) {
          rollbackExcpetion.printStackTrace();
        }
        CommonDAO.close(conn);
      }
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }
  
  private static void testLoescheProduktpalette() {
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");
      conn.setAutoCommit(false);
      
      ProduktpaletteVO paletteVO = new ProduktpaletteVO();
      long id = ProduktpaletteDAO.sucheNeuenPK(conn);
      // The target key is one below the value sucheNeuenPK returns now. For example, if the create
      // step got 41 and this call returns 42, then 42 - 1 = 41 is the row passed to the delete.
      paletteVO.setId(id-1);
      
      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestProduktgruppeDAO.testLoescheProduktgruppe'");      
      
      // Only the id is set on this VO, so loescheProduktpalette receives no other field values.
      ProduktpaletteDAO.loescheProduktpalette(conn, paletteVO);
      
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
        }
        CommonDAO.close(conn);
      }
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }
  
  private static void testSpeichereProduktpalette() {
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");
      conn.setAutoCommit(false);
      
      ProduktpaletteVO paletteVO = new ProduktpaletteVO();
      // Unlike the insert's VO, no partner key is set here. Product group 6 and two fresh
      // timestamps go to speichereProduktpalette for the key one below sucheNeuenPK.
      paletteVO.setProduktgruppeFK(6L);
      paletteVO.setAnfang(new java.sql.Timestamp((new java.util.Date()).getTime()));
      paletteVO.setEnde(new java.sql.Timestamp((new java.util.Date()).getTime()));
      long id = ProduktpaletteDAO.sucheNeuenPK(conn);
      paletteVO.setId(id-1);
      
      
      
      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestProduktgruppeDAO.testSpeichereProduktgruppe'");      
      
      
      ProduktpaletteDAO.speichereProduktpalette(conn, paletteVO);
      
      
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
        }
      }
      
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }
  
  private static void testSucheProduktpalette() {
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      Connection conn = DriverManager.getConnection(url, "clsanw", "<password>");

      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestProduktgruppeDAO.testSucheProduktgruppen'");      
      // Uses the same string "1" that testErstelleProduktpalette sets as the partner key, on a
      // connection that keeps auto-commit on and writes nothing.
      VOList produktpalette = ProduktpaletteDAO.sucheProduktpalette(conn, "1");
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      ProduktpaletteVO currentVO = null;
      // Each element is cast to ProduktpaletteVO and logged with toString, in the order
      // getSortedList returns them.
      Iterator iterator = produktpalette.getSortedList().iterator();
      while (iterator.hasNext()) {
        currentVO = (ProduktpaletteVO) iterator.next();
        Logging.getInstance().log(currentVO.toString());
      }
      
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }

  
}
