/*
 * Connects to Oracle, loads all receivables through ForderungsManagementDAO.sucheAlleForderungen
 * and logs the elapsed time. It then logs each ForderungsManagementVO in the order getSortedList
 * yields. The inner finally closes the connection even if the query or the logging fails. The
 * outer catches print a missing-driver or SQL error instead of propagating it.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ForderungsManagementDAO;
import com.torvatec.clsanw.tfis.vo.ForderungsManagementVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Beschreibung: Testet den ForderungsManagementDAO
 */
public class TestForderungsManagementDAO {
	
	public static void main(String[] argv) {
		testSucheAlleForderungen();
	}

	/**
	 * Test der Methode sucheAlleForderungen
	 */
	private static void testSucheAlleForderungen() {
		
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			Connection conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			// Once getConnection has returned, the finally below closes the connection on every
			// path.
			try {

			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'TestForderungsManagementDAO.sucheAlleForderungen'");
			
			// Suche alle Forderungen
			VOList alleForderungen = ForderungsManagementDAO.sucheAlleForderungen(conn);
			
			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			// Log Ergebnisse
			ForderungsManagementVO currentVO = null;
			Iterator iterator = alleForderungen.getSortedList().iterator();
			while (iterator.hasNext()) {
				// Every element is cast to ForderungsManagementVO; an element of another type
				// would throw ClassCastException, which neither catch handles, although the
				// finally still closes the connection.
				currentVO = (ForderungsManagementVO) iterator.next();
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
