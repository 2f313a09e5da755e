/*
 * Runs DokumentDAO create, update and delete against an Oracle database, with a search for partner
 * "1" before and after each write. The write tests switch off auto-commit, commit once the DAO
 * call returns and roll back on SQLException. Update and delete do not keep the id from the create
 * step; they call sucheNeuenPK again and use one less than its result. A failed create throws
 * IllegalStateException, which ends main before the later steps run.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.DokumentDAO;
import com.torvatec.clsanw.tfis.vo.DokumentVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Beschreibung: Testet den DokumentDAO
 */
public class TestDokumentDAO {
	
	public static void main(String[] argv) {
		testSuche();
		testErstelle();
		testSuche();
		testSpeichere();
		testSuche();
		testLoesche();
		testSuche();
	}

	/**
	 * Test der Methode erstelleDokument
	 */
	private static void testErstelle() {
		
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			conn.setAutoCommit(false);
			
			DokumentVO entity = new DokumentVO();
			// PartnerFK "1" is the same value testSuche passes to sucheDokumente.
			entity.setPartnerFK("1");	
			entity.setKopien(   Long.valueOf(23));	
			entity.setLegalisierung(true);	
			entity.setBeglaubigung(false);
			entity.setEmpfaengerFK(Long.valueOf(1));	
			entity.setEmpfaengerDetailId(Long.valueOf(2));
			entity.setTypFK(Long.valueOf(1));	
			entity.setBemerkung("bemerkungstext bla");
			entity.setProduktgruppeFK(Long.valueOf(4));
			
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'erstelle'");
			
			// Nächsten Primary Key holen
			long id = DokumentDAO.sucheNeuenPK(conn);
			// The key is fetched on the same connection and stored in the VO before
			// erstelleDokument is called with it.
			entity.setId(id);
			
			DokumentDAO.erstelleDokument(conn, entity);
			
			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			conn.commit();
			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
				// CommonDAO.close runs after the rollback attempt, even when the rollback itself
				// threw.
				CommonDAO.close(conn);
			}
			// The unchecked rethrow leaves main at this point, so the save, the delete and the
			// remaining searches are skipped when the insert fails.
			throw new IllegalStateException("erstelleDokument fehlgeschlagen", sqlException);
			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}		
	}
	
	/**
	 * Test der Methode loescheDokument
	 */
	private static void testLoesche() {
		
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			conn.setAutoCommit(false);
			
			DokumentVO entity = new DokumentVO();

			// Hole letzte Dokument ID
			long id = DokumentDAO.sucheNeuenPK(conn);
			// The target is one below the current sucheNeuenPK result; for example, a result of 42
			// deletes document 41.
			entity.setId(Long.valueOf(id - 1));
						
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'loesche'");
			
			DokumentDAO.loescheDokument(conn, entity);
			
			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			conn.commit();
			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}		
	}	
	
	/**
	 * Test der Methode speichereDokument
	 */
	private static void testSpeichere() {
		
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			conn.setAutoCommit(false);
			
			// Most fields differ from the values in testErstelle (18 copies instead of 23,
			// legalisation and certification flags swapped), so the next search shows what the
			// update changed.
			DokumentVO entity = new DokumentVO();		
			entity.setPartnerFK("1");	
			entity.setKopien( Long.valueOf(18));	
			entity.setLegalisierung(false);	
			entity.setBeglaubigung(true);
			entity.setEmpfaengerFK(Long.valueOf(2));	
			entity.setEmpfaengerDetailId(Long.valueOf(1));
			entity.setTypFK(Long.valueOf(2));
			entity.setBemerkung("bemerkungstext bla update");
			entity.setProduktgruppeFK(Long.valueOf(6));
			
			// Hole letzte Dokument ID
			long id = DokumentDAO.sucheNeuenPK(conn);
			// The same id rule as in testLoesche applies: a sucheNeuenPK result of 42 updates
			// document 41.
			entity.setId(Long.valueOf(id - 1));
			
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'speichern'");
			
			DokumentDAO.speichereDokument(conn, entity);
			
			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			conn.commit();
			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}		
	}	
	

	/**
	 * Test der Methode suche
	 */
	private static void testSuche() {
		
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");

			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'suche'");
			
			// Suche alle Dokumente
			VOList result = DokumentDAO.sucheDokumente(conn, "1");

			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			// Log Ergebnisse
			DokumentVO currentVO = null;
			// Results are logged in the order getSortedList returns them, one toString line per
			// document.
			Iterator iterator = result.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (DokumentVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}
			
			conn.close();
		}
		catch (SQLException sqlException) {
			// The connection is closed through CommonDAO.close before the trace is printed,
			// because the conn.close above is skipped when an exception occurs.
			CommonDAO.close(conn);
			sqlException.printStackTrace();			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
	}	

}
