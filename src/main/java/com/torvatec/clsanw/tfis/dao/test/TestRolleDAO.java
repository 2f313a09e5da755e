/*
 * Loads all RolleVO entries through RolleDAO.sucheAlleRollen on one JDBC connection. It logs the
 * call's duration and each entry's toString, and prints any caught exception instead of rethrowing
 * it.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.RolleDAO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Klasse testet das DAO für die Objekterzeugung der Gruppen 
 * <code>RolleVO</code>.
 * 
 */
public class TestRolleDAO {
  
  public static void main(String[] argv) {
    testSucheAlleRollen();
  }
  
  private static void testSucheAlleRollen() {
    // Declared before the try so the finally block can reach it. It stays null when the driver
    // lookup or getConnection fails.
    Connection conn = null;
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      conn = DriverManager.getConnection(url, "clsanw", "<password>");

      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestRolleDAO.sucheAlleRollen'");      
      VOList alleRollen = RolleDAO.sucheAlleRollen(conn);
      long stop = new Date().getTime();
      // The double cast keeps fractional seconds, so 80 ms logs as 0.08 sec.
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      RolleVO currentVO = null;
      Iterator iterator = alleRollen.getSortedList().iterator();
      while (iterator.hasNext()) {
        currentVO = (RolleVO) iterator.next();
        Logging.getInstance().log(currentVO.toString());
      }
      
      conn.close();

    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } finally {
      // This runs on every path. After a normal run, conn has already been closed above; if
      // getConnection never returned, conn is still null.
      CommonDAO.close(conn);
    }    
  }

}
