/*
 * Standalone check of LandDAO: it connects to Oracle over JDBC, times sucheAlleLaender and logs
 * each LandVO from the sorted list.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.vo.LandVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;

public class TestLandDAO {
    
	public static void main(String[] argv) {
		testSucheAlleLaender();
	}

    private static void testSucheAlleLaender() {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			// The connection is opened before the inner try, so a failed connect skips the finally
			// and goes straight to the outer catch. Once the connection is open, the finally
			// closes it.
			Connection conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			try {

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestLandDAO.sucheAlleLaender'");
			
			VOList alleLaender = LandDAO.sucheAlleLaender(conn);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            LandVO currentVO = null;
			// Logs one entry per country, in the order getSortedList returns them.
			Iterator iterator = alleLaender.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (LandVO) iterator.next();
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
