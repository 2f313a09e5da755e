/*
 * Standalone check of PeriodeDAO: it opens an Oracle JDBC connection, times sucheAllePerioden and
 * logs each PeriodeVO in the order of getSortedList.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PeriodeDAO;
import com.torvatec.clsanw.tfis.vo.PeriodeVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;

public class TestPeriodeDAO {
    
	public static void main(String[] argv) {
		testSucheAllePerioden();
	}

    private static void testSucheAllePerioden() {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			Connection conn = DriverManager.getConnection(url, "clsanw", "<db-password>");

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestPeriodeDAO.sucheAllePerioden'");
			
			// Only the connection is passed, so the set of periods returned depends on the DAO
			// alone.
			VOList allePerioden = PeriodeDAO.sucheAllePerioden(conn);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            PeriodeVO currentVO = null;
			// Each element is cast to PeriodeVO and logged through its toString text, one log
			// entry per period.
			Iterator iterator = allePerioden.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (PeriodeVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}

			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
