/*
 * Exercises BenutzerDAO against an Oracle database by searching, creating, updating and deleting
 * user Q000001 in sequence. Each write is preceded and followed by a search, so the log shows the
 * stored users around every change. Each test method opens its own connection, and the write tests
 * switch off auto-commit so that all DAO calls of one test commit together or are rolled back
 * together. The create test also takes an LDAP directory context and lets
 * BenutzerDAO.ergaenzeLdapDaten enrich the user before the insert. A caught exception is printed
 * rather than rethrown, so main goes on to the next step.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.LDAPConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Beschreibung: Testet den BenutzerDAO
 */
public class TestBenutzerDAO {
	
	/**
	 * All three writes use user id Q000001, so the save and delete steps act on the user the
	 * create step inserts. A search between the steps logs the table after each change.
	 */
	public static void main(String[] argv) {
		testSucheBenutzer();
		testErstelleBenutzer();
		testSucheBenutzer();
		testSpeichereBenutzer();
		testSucheBenutzer();		
		testLoescheBenutzer();
		testSucheBenutzer();
	}

	/**
	 * Test der Methode sucheBenutzer
	 */
	private static void testSucheBenutzer() {
		
		// conn stays null if the driver class or the connection cannot be obtained; that exception
		// is only printed, and the second try block still runs.
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
		
		
		try {
			RolleVO rolle = new RolleVO();
			rolle.setId(Long.valueOf(1));
			
			RegionVO region = new RegionVO();
			region.setKey("V3 EU");
			
			// The criteria map stays empty, so sucheBenutzer is called without any filter.
			Map kriterien = new HashMap();
			
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'BenutzerDAO.testSucheBenutzer'");
			
			VOList alleBenutzer = BenutzerDAO.sucheBenutzer(conn, kriterien);
	
			long stop = (new Date()).getTime();
			// Elapsed milliseconds are divided by 1000 as a double, so a run of 1534 ms is logged
			// as 1.534 sec.
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			// Log Ergebnisse
			BenutzerVO currentVO = null;
			Iterator iterator = alleBenutzer.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (BenutzerVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}

			conn.close();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();			
		}
	}
	
	/**
	 * Test der Methode erstelleBenutzer
	 */
	private static void testErstelleBenutzer() {
		
		Connection conn = null;
		DirContext ctx = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			// With auto-commit off, the user row and its region relations form one transaction,
			// committed at the end or rolled back in the catch blocks.
			conn.setAutoCommit(false);
			
			// The context is passed to ergaenzeLdapDaten below; if a ClsAnwException occurs here,
			// ctx stays null and the test still continues into the second block.
			ctx   = LDAPConnection.getInstance().getDirContext();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();			
		}
		catch (ClsAnwException e) {
			e.printStackTrace();			
		}
		
		try {
			RegionVO region = null;
			// Two regions, V3 EU and V3 RE, are attached, so the relation loop below runs twice.
			VOList regionen = new VOList();

			region = new RegionVO();
			region.setKey("V3 EU");
			regionen.add(region); 
			
			region = new RegionVO();
			region.setKey("V3 RE");
			regionen.add(region); 

			BenutzerVO benutzer = new BenutzerVO();
			benutzer.setUserId("Q000001");		
			benutzer.setRolleFK(Long.valueOf(1));
			benutzer.setSpracheFK(Long.valueOf(1));
			benutzer.setRegionen(regionen);
			
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'BenutzerDAO.testErstelleBenutzer'");
			
			// The returned VO replaces benutzer, so the insert and the region loop both work on
			// the object handed back by ergaenzeLdapDaten. That includes the region list it
			// carries.
			benutzer = BenutzerDAO.ergaenzeLdapDaten(ctx, benutzer);
			
			BenutzerDAO.erstelleBenutzer(conn, benutzer, "Q000002");
			
			RegionVO currentRegion = null;
			Iterator iterator = benutzer.getRegionen().iterator();			
			while (iterator.hasNext()) {
				currentRegion = (RegionVO) iterator.next();
				// Each region in the user's list gets one erstelleRegionRelation call, inside the
				// same uncommitted transaction as the user insert.
				BenutzerDAO.erstelleRegionRelation(conn, benutzer, currentRegion);
			}
			
			long stop = (new Date()).getTime();
			Logging.getInstance().log("Time for execution: "+((double)(stop-start)/1000)+" sec\n\n");
			
			// The commit is reached only after the insert and every relation call returned; any
			// exception before it jumps to a catch that rolls back instead.
			conn.commit();
			conn.close();
		}
		catch (NamingException namingException) {
			namingException.printStackTrace(); 	
			if (conn != null) {
				try {
					conn.rollback();
					conn.close();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}		
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
					conn.close();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
		}
		catch (ClsAnwException clsanwException) {
			clsanwException.printStackTrace();
			if (conn != null) {
				try {
					conn.rollback();
					conn.close();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}	
			}					
		}
	}

	/**
	 * Test der Methode speichereBenutzer
	 */
	private static void testSpeichereBenutzer() {
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			// As in the create test, the update and the region rewrite below commit together or
			// not at all.
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();			
		}
		
		
		try {
			RegionVO region = null;
			// Only V5 MO is listed, unlike the two regions used in the create test, so the
			// following search shows whether the region rewrite took effect.
			VOList regionen = new VOList();

			region = new RegionVO();
			region.setKey("V5 MO");
			regionen.add(region);	

			BenutzerVO benutzer = new BenutzerVO();
			benutzer.setUserId("Q000001");		
			benutzer.setVorname("Max");			
			benutzer.setNachname("Mustermann");
			benutzer.setAbteilung("Testabteilung");
			benutzer.setTelefon("110");	
			benutzer.setEmail("user@mail.example");			
			benutzer.setRolleFK(Long.valueOf(2));
			benutzer.setSpracheFK(Long.valueOf(1));
			benutzer.setRegionen(regionen);
			
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'BenutzerDAO.testErstelleBenutzer'");
			
			
			BenutzerDAO.speichereBenutzer(conn, benutzer, "Q000002");
			
			// Existing region relations are deleted before the list is written again. Both steps
			// follow speichereBenutzer in the same transaction, so a failure in any of them rolls
			// back all three.
			BenutzerDAO.loescheRegionRelationen(conn, benutzer);
			
			RegionVO currentRegion = null;
			Iterator iterator = benutzer.getRegionen().iterator();			
			while (iterator.hasNext()) {
				currentRegion = (RegionVO) iterator.next();
				BenutzerDAO.erstelleRegionRelation(conn, benutzer, currentRegion);
			}
			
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
					conn.close();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
		}
	}
	
	
	
	/**
	 * Test der Methode loescheBenutzer
	 */
	private static void testLoescheBenutzer() {
		
		Connection conn = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";
			conn =	DriverManager.getConnection(url, "clsanw", "DB_PASSWORD");
			// The relation delete and the user delete share this transaction and are committed
			// together.
			conn.setAutoCommit(false);
			
			LDAPConnection.getInstance().getDirContext();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();			
		}
		catch (ClsAnwException e) {
			e.printStackTrace();			
		}
		
		try {
			BenutzerVO benutzer = new BenutzerVO();
			// Only the user id is filled in, so it is the only data the VO carries into the two
			// delete calls.
			benutzer.setUserId("Q000001");		
			
			long start = (new Date()).getTime();
			Logging.getInstance().log("Start 'BenutzerDAO.testLoescheBenutzer'");
			
			// Region relations are removed first and the user row second, both before the single
			// commit.
			BenutzerDAO.loescheRegionRelationen(conn, benutzer);			
			BenutzerDAO.loescheBenutzer(conn, benutzer, "Q000002");
			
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
					conn.close();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}		
		}
	}	
}
