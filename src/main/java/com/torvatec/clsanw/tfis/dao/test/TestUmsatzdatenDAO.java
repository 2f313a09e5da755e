/*
 * Times one revenue-data search for partner key "1" against an Oracle database and logs each
 * returned row in the list's sort order; main runs only that search. A second method times the key
 * lookup of the same DAO on its own connection.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.UmsatzdatenDAO;
import com.torvatec.clsanw.tfis.vo.UmsatzdatenVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class TestUmsatzdatenDAO
{
	public static void main(String[] argv)
	{
		testSucheUmsatzdaten();
	}
	
	/**
	 * Measures how long UmsatzdatenDAO.sucheNeuenPK takes on a fresh connection; only the duration
	 * is logged.
	 */
	private static void testSucheNeuenPK()
	{
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			Connection conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestUmsatzdatenDAO.sucheNeuenPK'");

			new UmsatzdatenVO();
			UmsatzdatenDAO.sucheNeuenPK(conn);

			long stop = new Date().getTime();
			Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n");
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

	}
	
	private static void testSucheUmsatzdaten()
	{
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			Connection conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestUmsatzdatenDAO.sucheUmsatzdaten'");	
			// The inner try starts after getConnection succeeded, so the finally always has a real
			// connection to close, even if the search or logging throws; the SQLException still
			// reaches the outer handler.
			try
			{
			VOList umsatzdaten = UmsatzdatenDAO.sucheUmsatzdaten(conn, "1");
			// The timer stops right after the search, so iterating over and logging the rows is
			// not counted in the logged seconds.
			long stop = new Date().getTime();	
			Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n");
			UmsatzdatenVO currentVO = null;
			java.util.Iterator iterator = umsatzdaten.getSortedList().iterator();
			while (iterator.hasNext())
			{
				// The iterator is raw, so each element is cast; an element of another type ends
				// the loop with ClassCastException.
				currentVO = (UmsatzdatenVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}
			}
			finally
			{
				conn.close();
			}
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
