/*
 * Standalone check of PartnerTypDAO: it opens an Oracle JDBC connection, times
 * sucheAllePartnerTypen and logs each PartnerTypVO in the order of getSortedList.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PartnerTypDAO;
import com.torvatec.clsanw.tfis.vo.PartnerTypVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;

public class TestPartnerTypDAO {
    
	public static void main(String[] argv) {
		testSucheAllePartnerTypen();
	}

    private static void testSucheAllePartnerTypen() {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			Connection conn = DriverManager.getConnection(url, "clsanw", "<db-password>");

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestPartnerTypDAO.sucheAllePartnerTypen'");
			
			// Only the connection is passed and there is no filter; the returned VOList is read
			// through getSortedList below.
			VOList allePartnerTypen = PartnerTypDAO.sucheAllePartnerTypen(conn);

			long stop = new java.util.Date().getTime();
			// Seconds with a fraction: a start of 1000 ms and a stop of 1480 ms give 0.48 sec.
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            PartnerTypVO currentVO = null;
			Iterator iterator = allePartnerTypen.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (PartnerTypVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}

			conn.close();
		}
		catch (SQLException sqlException) {
			// Driver and SQL failures are printed to standard error, and the method then returns
			// normally.
			sqlException.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
