/*
 * Exercises MarktbetreuungDAO end to end. main lists the entries for partner key "1", creates one,
 * and lists again. Only if the create committed does it go on to update, list, delete and list
 * once more, and the static flag erstellt carries that result to main. The update and delete tests
 * are not handed the created id; they call sucheNeuenPK again and use one less. This requires that
 * keys are handed out one after another and that no other insert happens in between. Each write
 * runs on its own connection with auto-commit off and is rolled back on an SQLException.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;

public class TestMarktbetreuungDAO {

	/**
	 * Set only after the create has committed; it stays false if the create threw, which makes
	 * main skip the dependent tests.
	 */
	private static boolean erstellt = false;

	public static void main(String[] argv) {
		testSucheMarktbetreuung();
		testErstelleMarktbetreuung();
		testSucheMarktbetreuung();
		// The later tests act on the key just below the next free one, which is the new row only
		// when the create succeeded, so they run only then.
		if (erstellt) {
			testSpeichereMarktbetreuung();
			testSucheMarktbetreuung();
			testLoescheMarktbetreuung();
			testSucheMarktbetreuung();
		}
	}

	private static void testErstelleMarktbetreuung() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			conn.setAutoCommit(false);

			MarktbetreuungVO marktbetreuung = new MarktbetreuungVO();
			
			marktbetreuung.setProduktgruppeFK(2);
			marktbetreuung.setPartnerFK("1");
			marktbetreuung.setAreaManagerFK("QX00002");
			marktbetreuung.setAreaVertretungFK("QX00002");
			marktbetreuung.setOrderingManagerFK("QX00002");
			marktbetreuung.setOrderingVertretungFK("QX00002");
			
			
			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestMarktbetreuungDAO.testErstelleMarktbetreuung'");

			// Fetches the next free key before the insert and stores it in the VO. If it returns
			// 42, the new row gets id 42, and if the next call then returns 43, the later tests
			// address the row as 43 - 1 = 42.
			long id = MarktbetreuungDAO.sucheNeuenPK(conn);
		
			marktbetreuung.setId(id);
			MarktbetreuungDAO.erstelleMarktbetreuung(conn, marktbetreuung);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");
			conn.commit();
			// Set after the commit but before close, so a failing close still counts the row as
			// created.
			erstellt = true;
			conn.close();
			
		} 
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// conn is null only when getConnection itself threw. Otherwise the open transaction is
			// rolled back and the connection is released through CommonDAO.close.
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
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void testLoescheMarktbetreuung() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			conn.setAutoCommit(false);

			MarktbetreuungVO marktbetreuung = new MarktbetreuungVO();
			
			// der zuletzt vergebene Schluessel liegt eins unter dem naechsten freien
			long id = MarktbetreuungDAO.sucheNeuenPK(conn);
		
			marktbetreuung.setId(id-1);

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestMarktbetreuungDAO.testLoescheMarktbetreuung'");

			// The VO carries only the id when it is handed to loescheMarktbetreuung.
			MarktbetreuungDAO.loescheMarktbetreuung(conn, marktbetreuung);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");
			conn.commit();
			conn.close();
			
		} 
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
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
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void testSpeichereMarktbetreuung() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			conn.setAutoCommit(false);

			MarktbetreuungVO marktbetreuung = new MarktbetreuungVO();
			
			// Product group changes from 2 to 3 and all four role fields get a different user id
			// than at creation, so the listing after the update shows the change. The partner
			// field is left unset.
			marktbetreuung.setProduktgruppeFK(3);

			marktbetreuung.setAreaManagerFK("QX00003");
			marktbetreuung.setAreaVertretungFK("QX00003");
			marktbetreuung.setOrderingManagerFK("QX00003");
			marktbetreuung.setOrderingVertretungFK("QX00003");
						
			long id = MarktbetreuungDAO.sucheNeuenPK(conn);
			// Same key rule as the delete test: the row created last sits one below the next free
			// key.
			marktbetreuung.setId(id-1);
			
			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestMarktbetreuungDAO.testSpeichereMarktbetreuung'");

			MarktbetreuungDAO.speichereMarktbetreuung(conn, marktbetreuung);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");
			conn.commit();
			conn.close();
			
		} 
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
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
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void testSucheMarktbetreuung() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			conn = DriverManager.getConnection(url, "clsanw", "<db-password>");

			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestMarktbetreuungDAO.testSucheMarktbetreuung'");
			
			// The fixed partner key "1" is the same value the create test puts into partnerFK.
			VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungen(conn, "1");

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            MarktbetreuungVO currentVO = null;
			Iterator iterator = marktbetreuung.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (MarktbetreuungVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}

			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// Nothing was written on this connection, so no rollback is needed; it is only
			// released through CommonDAO.close.
			CommonDAO.close(conn);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
