/*
 * Exercises the payment-term DAO for partner "1" against a live Oracle database: main lists the
 * terms, creates one, lists, updates, then lists twice. Each test opens its own connection, and
 * the writing tests switch off auto-commit so the key lookup and the write commit together, with a
 * rollback on SQLException. Update and delete address the key one below the value
 * ZahlungszielDAO.sucheNeuenPK returns at call time, and main's order places the update after the
 * create. Every step logs its elapsed time in seconds.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielDAO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

public class TestZahlungszielDAO
{
	public static void main(String[] argv)
	{
		testSucheZahlungsziele();
		testErstelleZahlungsziel();
		testSucheZahlungsziele();
		testSpeichereZahlungsziel();
		testSucheZahlungsziele();
		testSucheZahlungsziele();
	}
	
	/**
	 * Creates a term of type 1 for partner "1" whose date, start of validity and end of validity
	 * are all set to the current time.
	 */
	private static void testErstelleZahlungsziel()
	{
		Connection conn = null;
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			conn.setAutoCommit(false);
			
			ZahlungszielVO zahlungsziel = new ZahlungszielVO();
			zahlungsziel.setPartnerFK("1");
			zahlungsziel.setArtFK(1);
			zahlungsziel.setGrund("Test grund");
			zahlungsziel.setBemerkung("bemeeasdlkj lasdkjf sakldfj slkadfj ");
			// Each timestamp comes from its own Date, so the three values can differ by a few
			// milliseconds.
			zahlungsziel.setDatum(new java.sql.Timestamp((new Date()).getTime()));
			zahlungsziel.setGueltigVon(new java.sql.Timestamp((new Date()).getTime()));
			zahlungsziel.setGueltigBis(new java.sql.Timestamp((new Date()).getTime()));
			
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestZahlungszielDAO.testErstelleZahlungsziel'");
			// The key lookup and the insert share the transaction opened by setAutoCommit(false),
			// so a failure in either rolls back both.
			long id = ZahlungszielDAO.sucheNeuenPK(conn);
			zahlungsziel.setId(id);
			ZahlungszielDAO.erstelleZahlungsziel(conn, zahlungsziel);
			long stop = new Date().getTime();           
			Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
			conn.commit();
			conn.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// The rollback is not followed by a close here; the finally block below closes the
			// connection on both the success and failure paths through CommonDAO.close.
			try {
				if (conn != null) {
					conn.rollback();
				}
			}
			catch (SQLException rollbackExcpetion) {
				rollbackExcpetion.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			CommonDAO.close(conn);
		}
		
	}
	
	/**
	 * Deletes the term at key id-1 computed from sucheNeuenPK: a returned 17 targets 16. Only the
	 * id is set on the value object.
	 */
	private static void testLoescheZahlungsziel()
	{
		Connection conn = null;
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			conn.setAutoCommit(false);
			
			ZahlungszielVO zahlungsziel = new ZahlungszielVO();
			
			long id = ZahlungszielDAO.sucheNeuenPK(conn);
			// The key is computed before the timer starts, so the logged time covers only
			// loescheZahlungsziel.
			zahlungsziel.setId(id - 1);
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestZahlungszielDAO.testLoescheZahlungsziel'");	
			ZahlungszielDAO.loescheZahlungsziel(conn, zahlungsziel);
			long stop = new Date().getTime();           
			Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
			conn.commit();
			conn.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			try {
				if (conn != null) {
					conn.rollback();
				}
			}
			catch (SQLException rollbackExcpetion) {
				rollbackExcpetion.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the term at key id-1 with type 2 and texts prefixed by "22", so the following
	 * search shows whether the update took effect.
	 */
	private static void testSpeichereZahlungsziel()
	{
		
		Connection conn = null;
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			conn.setAutoCommit(false);
			
			ZahlungszielVO zahlungsziel = new ZahlungszielVO();
			zahlungsziel.setArtFK(2);
			zahlungsziel.setGrund("22Test grund");
			zahlungsziel.setBemerkung("22bemeeasdlkj lasdkjf sakldfj slkadfj ");
			zahlungsziel.setDatum(new java.sql.Timestamp((new Date()).getTime()));
			zahlungsziel.setGueltigVon(new java.sql.Timestamp((new Date()).getTime()));
			zahlungsziel.setGueltigBis(new java.sql.Timestamp((new Date()).getTime()));
			
			long id = ZahlungszielDAO.sucheNeuenPK(conn);
			// As in the delete test, a returned 17 makes this update row 16, inside the same
			// uncommitted transaction as the key lookup.
			zahlungsziel.setId(id - 1);
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestZahlungszielDAO.testSpeichereZahlungsziel'");
			ZahlungszielDAO.speichereZahlungsziel(conn, zahlungsziel);
			long stop = new Date().getTime();           
			Logging.getInstance().log("Time for execution: " + ((double)(stop-start))/1000 + " sec\n\n");
			// The commit makes the update visible to the separate connection that
			// testSucheZahlungsziele opens next.
			conn.commit();
			conn.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			try {
				if (conn != null) {
					conn.rollback();
				}
			}
			catch (SQLException rollbackExcpetion) {
				rollbackExcpetion.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			CommonDAO.close(conn);
		}
		
	}
	
	/**
	 * Lists all terms for partner "1" with auto-commit left unchanged, since it only reads.
	 */
	private static void testSucheZahlungsziele()
	{
		Connection conn = null;
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestZahlungszielDAO.testSucheZahlungsziele'");	
			VOList result = ZahlungszielDAO.sucheZahlungsziele(conn, "1");
			long stop = new Date().getTime();	
			Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n");
			ZahlungszielVO currentVO = null;
			// getSortedList gives the terms in the list's sort order; the raw iterator needs a
			// cast, which throws ClassCastException if an element is not a ZahlungszielVO.
			java.util.Iterator iterator = result.getSortedList().iterator();
			while (iterator.hasNext())
			{
				currentVO = (ZahlungszielVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}
			conn.close();
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// CommonDAO.close runs on every path, including when the search or logging throws
			// before the close above is reached.
			CommonDAO.close(conn);
		}
	}
}
