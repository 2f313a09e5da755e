/*
 * Standalone check of OpenAccountDAO: it connects to Oracle over JDBC, times sucheAlleOpenAccount
 * with an empty criteria map and logs each OpenAccountVO in sorted order. The connection is closed
 * in a finally block.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TestOpenAccountDAO {

	public static void main(String[] argv) {
		testSucheAlleOpenAccount();
	}

    private static void testSucheAlleOpenAccount() {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			Connection conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			try {

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestOpenAccountDAO.sucheAlleOpenAccount'");
			// The map is created inside the timed span, so creating it counts toward the logged
			// time. It is passed with no entries.
			Map kriterien = new HashMap();
			VOList alleOpenAccount = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            OpenAccountVO currentVO = null;
			Iterator iterator = alleOpenAccount.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (OpenAccountVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}

			} finally {
				// Runs on success and on any exception from the query or the logging, so a
				// connection that was obtained is closed on both paths.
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
