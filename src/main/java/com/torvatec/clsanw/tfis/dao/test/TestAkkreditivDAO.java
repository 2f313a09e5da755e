/*
 * Opens an Oracle connection with the thin JDBC driver and runs AkkreditivDAO.sucheAkkreditive
 * with an empty criteria map. It then logs the elapsed time, followed by one line per returned
 * AkkreditivVO. The inner try/finally closes the connection whether or not the search succeeds.
 * The outer catches print a driver-loading or SQL failure instead of propagating it.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Beschreibung: Testet den AkkreditivDAO
 */
public class TestAkkreditivDAO {
	
	public static void main(String[] argv) {
		testSucheAkkreditive();
	}

	/**
	 * Test der Methode sucheAkkreditive
	 */
	private static void testSucheAkkreditive() {
		
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			Connection conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			// The finally block releases the connection whatever happens below, and an
			// SQLException from the search or the close still reaches the outer catch.
			try {

			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'TestAkkreditivDAO.sucheAkkreditive'");

			
			// Nothing is put into the map, so the DAO receives no filter criteria at all.
			Map kriterien = new HashMap();
			
			VOList alleAkkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);

			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			// Log Ergebnisse
			AkkreditivVO currentVO = null;
			Iterator iterator = alleAkkreditive.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (AkkreditivVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}
			
			} finally {
				conn.close();
			}
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
	}
}
