/*
 * Loads all RechtlicheSituationVO entries on one JDBC connection through
 * RechtlicheSituationDAO.sucheAlleRechtlicheSituationen. It logs how long that call took and then
 * logs each entry. Caught exceptions are printed, not rethrown.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.RechtlicheSituationDAO;
import com.torvatec.clsanw.tfis.vo.RechtlicheSituationVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Klasse testet das DAO für die Objekterzeugung der Gruppen 
 * <code>RechtlicheSituationVO</code>.
 * 
 */
public class TestRechtlicheSituationDAO {
  
  public static void main(String[] argv) {
    testSucheAlleRechtlicheSituationen();
  }
  
  private static void testSucheAlleRechtlicheSituationen() {
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      Connection conn = DriverManager.getConnection(url, "clsanw", "<password>");
      // The inner try/finally closes the connection even when the DAO call, the logging or a cast
      // throws. An SQLException from the search or from close still reaches the outer catch.
      try {

      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestRechtlicheSituationenDAO.sucheAlleRechtlicheSituationen'");      
      VOList alleRechtlicheSituationen = RechtlicheSituationDAO.sucheAlleRechtlicheSituationen(conn);
      long stop = new Date().getTime();
      // Casting to double before dividing keeps the fraction: 250 ms gives 0.25 sec, where integer
      // division would give 0.
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      RechtlicheSituationVO currentVO = null;
      Iterator iterator = alleRechtlicheSituationen.getSortedList().iterator();
      while (iterator.hasNext()) {
        // getSortedList decides the order. An element that is not a RechtlicheSituationVO would
        // raise ClassCastException, and the finally would still close the connection.
        currentVO = (RechtlicheSituationVO) iterator.next();
        Logging.getInstance().log(currentVO.toString());
      }
      
      } finally {
        conn.close();
      }

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }    
  }

}
