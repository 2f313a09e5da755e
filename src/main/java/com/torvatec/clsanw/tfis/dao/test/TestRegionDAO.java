/*
 * Loads all RegionVO entries on one JDBC connection via RegionDAO.sucheAlleRegionen, logs the time
 * the call took and then logs each entry's toString. Caught errors are printed, not rethrown.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.RegionDAO;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Klasse testet das DAO für die Objekterzeugung der Gruppen 
 * <code>RegionVO</code>.
 * 
 */
public class TestRegionDAO {
  
  public static void main(String[] argv) {
    testSucheAlleRegionen();
  }
  
  private static void testSucheAlleRegionen() {
    try {
      // JDBC-Driver ans JVM binden
      Class.forName("oracle.jdbc.driver.OracleDriver");
      // URL für die Datenbankverbindung
      String url = "jdbc:oracle:thin:@db.example:1521:allt180";
      // Verbindung zur Datenbank herstellen
      Connection conn = DriverManager.getConnection(url, "clsanw", "<password>");
      // Closing in finally releases the connection even if the search or the logging loop fails.
      // The outer catch then prints any SQLException, including one thrown by close itself.
      try {

      // Only the DAO call is timed, so 1500 ms between start and stop logs as 1.5 sec.
      long start = new Date().getTime();
      Logging.getInstance().log("Start 'TestRegionDAO.sucheAlleRegionen'");      
      VOList alleRegionen = RegionDAO.sucheAlleRegionen(conn);
      long stop = new Date().getTime();
      Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n" );
    
      RegionVO currentVO = null;
      Iterator iterator = alleRegionen.getSortedList().iterator();
      while (iterator.hasNext()) {
        currentVO = (RegionVO) iterator.next();
        // Entries are logged in the order getSortedList returns them, each after a cast to
        // RegionVO.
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
