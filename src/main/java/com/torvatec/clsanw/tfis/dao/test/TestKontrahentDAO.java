/*
 * Runs KontrahentDAO against an Oracle database as a standalone program. main lists all Kontrahent
 * records, inserts one, lists again, updates that same record and lists a third time, so each
 * listing shows the effect of the write before it. Each test method opens its own JDBC connection
 * with the same URL and account. The two write tests turn off auto-commit, so the DAO call and the
 * commit form one transaction that is rolled back on an SQLException. The time taken by each DAO
 * call is written through the shared Logging instance.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.RechtlicheSituationVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TestKontrahentDAO {
	
	/**
	 * User id passed as the acting user to both the create and the update DAO calls.
	 */
	private static  final String USERID = "QX00001";

	/**
	 * The order matters: the update test uses the same id 2506 as the create test, so it works on
	 * the record inserted just before it.
	 */
	public static void main(String[] argv) {
		testSucheKontrahenten();
		testErstelleKontrahent();
		testSucheKontrahenten();
		testSpeichereKontrahent();
		testSucheKontrahenten();
	}
    
	private static void testErstelleKontrahent() {
		Connection conn = null;
		try {
			// Loads the Oracle driver class so that DriverManager can serve the jdbc:oracle URL; a
			// missing driver or a failed connect returns before any data is built.
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			// With auto-commit off, nothing the DAO writes is committed until the commit below,
			// and the rollback in the catch block can still discard it.
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			return;
		}

		try {
            KontrahentVO kontrahent = new KontrahentVO();
			// The id and foreign keys are fixed: type 1, country code DE, legal situation 2. The
			// update test later changes these for the same id.
			kontrahent.setId("2506");
			kontrahent.setName("neu Name");
			kontrahent.setStrasse("neu Strasse");
            kontrahent.setPostfach("neu Postfach");
			kontrahent.setOrt("neu Ort");
			kontrahent.setInternesLimit(500800.50);
			kontrahent.setTypFK(1);
			kontrahent.setLandFK("DE");
			kontrahent.setRechtlicheSituationFK(2);

			// Wall-clock timing in milliseconds; dividing by 1000.0 gives seconds with a fraction,
			// so 1250 ms is logged as 1.25 sec.
			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'KontrahentDAO.erstelleKontrahent'");
            
			KontrahentDAO.erstelleKontrahent(conn, kontrahent, USERID);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start)/1000.0 + " sec\n\n");
            
			// The commit comes after the timing log, so the logged time covers only the DAO call.
			conn.commit();
			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
            // A connection failure already returned above, so conn is set here. The rollback
            // discards the uncommitted insert, and CommonDAO.close then releases the connection,
            // even when the rollback itself failed.
            if (conn != null) {
				try {
					conn.rollback();
				}
				catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
				CommonDAO.close(conn);
			}
		}
	}

	private static void testSpeichereKontrahent() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			return;
		}

		try {
            // Same id 2506 as the create test, but every other field differs (limit 111222.0, type
            // 2, country GB), so the third listing shows whether the update took effect.
            KontrahentVO kontrahent = new KontrahentVO();
			kontrahent.setId("2506");
			kontrahent.setName("Name");
			kontrahent.setStrasse("Strasse");
            kontrahent.setPostfach("Postfach");
			kontrahent.setOrt("Ort");
			kontrahent.setInternesLimit(111222.0);
			kontrahent.setTypFK(2);
			kontrahent.setLandFK("GB");
			kontrahent.setRechtlicheSituationFK(2);

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'KontrahentDAO.speichereKontrahent'");
            
			KontrahentDAO.speichereKontrahent(conn, kontrahent, USERID);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start)/1000.0 + " sec\n\n");
            
			conn.commit();
			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
            // Rolls back the uncommitted update if the DAO call or the commit throws.
            if (conn != null) {
				try {
					conn.rollback();
				}
				catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
		}
	}

    /**
     * A read-only check, so the connection keeps its default auto-commit mode.
     */
    private static void testSucheKontrahenten() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			return;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}

		try {
			//Kriterium legen
			LandVO land = new LandVO();
			land.setIsoCode("DE");
			KontrahentenTypVO typ = new KontrahentenTypVO();
            typ.setId(1);
			RechtlicheSituationVO situation = new RechtlicheSituationVO();
			situation.setId(1);
			// The criteria map is still empty when it is handed to sucheKontrahenten.
			Map kriterien = new HashMap();

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'sucheKontrahenten.sucheKontrahenten'");

			VOList alleKontrahenten = KontrahentDAO.sucheKontrahenten(conn, kriterien);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

			KontrahentVO currentVO = null;
			// Walks the VOList in getSortedList order, casts each element to KontrahentVO and logs
			// its toString text, one log entry per record.
			Iterator iterator = alleKontrahenten.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (KontrahentVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}
			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}
	}
}
