/*
 * Loads every payment-term type through ZahlungszielArtDAO from an Oracle database, logs how long
 * the query took in seconds, then logs each returned value object in the list's sort order.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ZahlungszielArtDAO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielArtVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

public class TestZahlungszielArtDAO
{
	public static void main(String[] argv)
	{
		testSucheAlleZahlungszielArten();
	}
	
	private static void testSucheAlleZahlungszielArten ()
	{
		try
		{
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180"; 
			Connection conn = DriverManager.getConnection(url, "clsanw", "<DB_PASSWORD>");
			// The finally block closes the connection after the query and logging, also when they
			// throw; a failed getConnection skips it, since there is then nothing to close.
			try
			{
			long start = new Date().getTime();
			Logging.getInstance().log("Start 'TestZahlungszielArtDAO.sucheAlleZahlungszielArten'");	
			VOList alleZahlungszielArten = ZahlungszielArtDAO.sucheAlleZahlungszielArten(conn);
			long stop = new Date().getTime();	
			Logging.getInstance().log("Time for execution: " + ((double) (stop - start)) / 1000 + " sec\n\n");
			ZahlungszielArtVO currentVO = null;
			java.util.Iterator iterator = alleZahlungszielArten.getSortedList().iterator();
			while (iterator.hasNext())
			{
				// The iterator is raw, so each element is cast; an element of another type ends
				// the loop with ClassCastException.
				currentVO = (ZahlungszielArtVO) iterator.next();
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
