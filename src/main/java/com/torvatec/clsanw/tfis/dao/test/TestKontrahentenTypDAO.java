/*
 * Standalone check of KontrahentenTypDAO: it opens an Oracle JDBC connection, times
 * sucheAlleKontrahentenTypen, then logs the elapsed seconds and each returned type in
 * getSortedList order.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.KontrahentenTypDAO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;

public class TestKontrahentenTypDAO {
    
	public static void main(String[] argv) {
		testSucheAlleKontrahentenTypen();
	}

    private static void testSucheAlleKontrahentenTypen() {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			// The inner try/finally closes the connection whether the query and logging succeed or
			// throw. An SQLException from close itself also reaches the outer catch.
			Connection conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			try {

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestKontrahentenTypDAO.sucheAlleKontrahentenTypen'");
			
			VOList alleKontrahentenTypen = KontrahentenTypDAO.sucheAlleKontrahentenTypen(conn);

			long stop = new java.util.Date().getTime();
			// Elapsed milliseconds divided by 1000.0, so 340 ms is logged as 0.34 sec.
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            KontrahentenTypVO currentVO = null;
			Iterator iterator = alleKontrahentenTypen.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (KontrahentenTypVO) iterator.next();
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
