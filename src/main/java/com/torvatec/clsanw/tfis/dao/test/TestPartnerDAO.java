/*
 * Standalone check of PartnerDAO.suchePartner: it connects to Oracle over JDBC, builds a criteria
 * map, times the search and logs each PartnerVO in sorted order. The connection is closed in a
 * finally block.
 */
package com.torvatec.clsanw.tfis.dao.test;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerTypVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TestPartnerDAO {

    public static void main(String[] argv) {
		testSuchePartner();
	}
    
	private static void testSuchePartner() {
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			String url = "jdbc:oracle:thin:@dbhost.example:1521:allt180";

			Connection conn = DriverManager.getConnection(url, "clsanw", "<db-password>");
			try {

			// Timing starts before the criteria objects are built, so building them counts toward
			// the logged seconds.
			long start = new java.util.Date().getTime();
			Logging.getInstance().log("Start 'TestPartnerDAO.suchePartner'");
			//Kriterium legen
			PartnerTypVO partnertyp = new PartnerTypVO();
			partnertyp.setId(1);
			LandVO land = new LandVO();
			land.setIsoCode("DE");
			RegionVO region = new RegionVO();
			region.setKey("V5 MO");
            BenutzerVO benutzer = new BenutzerVO();
            benutzer.setUserId("QX00002");
            Map kriterien = new HashMap();
			// The only entry in the map is a BenutzerVO under the key "benutzer" with user id
			// QX00002, the same id the Marktbetreuung create test assigns to all four roles.
			kriterien.put("benutzer", benutzer);

			VOList partner = PartnerDAO.suchePartner(conn, kriterien);

			long stop = new java.util.Date().getTime();
			Logging.getInstance().log("Time for execution: " + (stop - start) / 1000.0 + " sec\n\n");

            PartnerVO currentVO = null;
			Iterator iterator = partner.getSortedList().iterator();
			while (iterator.hasNext()) {
				currentVO = (PartnerVO) iterator.next();
				Logging.getInstance().log(currentVO.toString());
			}

			} finally {
				// Runs whether the search and logging succeed or throw. A failed connect never
				// reaches this block, because the connection is opened before the inner try.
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
