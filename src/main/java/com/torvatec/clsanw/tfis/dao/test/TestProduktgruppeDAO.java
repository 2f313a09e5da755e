/*
 * Standalone program that opens one JDBC connection and loads every product group through
 * ProduktgruppeDAO.sucheAlleProduktgruppen. It logs how long that call took and then logs each
 * returned value object. Caught exceptions are printed rather than rethrown, so the program ends
 * normally after a database or driver error.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class TestProduktgruppeDAO {

  public static void main(String[] argv) {
    testSucheAlleProduktgruppen();
  }
  
  private static void testSucheAlleProduktgruppen() {
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      Connection conn = DriverManager.getConnection(url, "clsanw", "<password>");

      // Timing covers only the DAO call. The double cast keeps the fraction, so a 1234 ms gap logs
      // as 1.234 sec rather than 1.
      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestProduktgruppeDAO.testSucheAlleProduktgruppen'");      
      VOList alleProduktgruppen = ProduktgruppeDAO.sucheAlleProduktgruppen(conn);
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      ProduktgruppeVO currentVO = null;
      Iterator iterator = alleProduktgruppen.getSortedList().iterator();
      while (iterator.hasNext()) {
        // The raw iterator yields Object, so an element that is not a ProduktgruppeVO would throw
        // ClassCastException, which neither catch clause handles.
        currentVO = (ProduktgruppeVO) iterator.next();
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
