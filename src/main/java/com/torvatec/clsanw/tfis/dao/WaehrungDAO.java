package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.zkdb.KursAbgleichBPO;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Contains the create/retrieve/update methods for the WaehrungVO.
 * 
 * 
 */
public class WaehrungDAO {

	/**
	 * Log output of this class goes to the logger category named after KursAbgleichBPO, not after
	 * WaehrungDAO.
	 */
	private static final Logger LOG = Logger.getLogger(KursAbgleichBPO.class
			.getName());

	/* Nur noch den Kurs aktualisieren */
	private static final String UPDATE_WAEHRUNG = 
		"UPDATE EF_WAEHRUNG " +   
        "   SET DKURSDATUM = ?," +
        "        NEUROKURS = ?" +
		" WHERE CWAEHRUNG = ?";

	/**
	 * Placeholder order here is code, date, rate; the UPDATE above takes date, rate, then code.
	 * The setter indices in each save method must follow its own statement.
	 */
	private static final String INSERT_WAEHRUNG = 
		"INSERT " +   
		"  INTO EF_WAEHRUNG (CWAEHRUNG,DKURSDATUM,NEUROKURS) "+
		"VALUES (?, ?, ?)";

	/**
	 * Suche im Standard-ZKDB-Schema und im Lokalen 
	 * ZKDB-Schema nach Waehrungen
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public static VOList sucheAlleWaehrungen(Connection conn) throws SQLException {
		// true makes every row go through resultsetToVO; the query itself is the same for both
		// public variants.
		return sucheAlleWaehrungenInternal(conn, true);
	}

	/**
	 * Suche im lokalen ZKDB-Schema nach Waehrungen
	 * 
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public static VOList sucheAlleLokalenWaehrungen(Connection conn) throws SQLException {
		return sucheAlleWaehrungenInternal(conn, false);
	}

	/**
	 * Gemeinsame private Methode für die beiden obigen Methoden
	 * 
	 * @param conn Datenbankconnection (ZKDB)
	 * @param sucheZKDB boolean, ob im Standard und lokalen ZKDB-Schema oder nur lokal gesucht werden soll.
	 * 	        Wenn sucheZKDB==true wird sowohl im Standard- als auch im lokalen ZKDB-Schema gesucht!
	 * @return
	 * @throws SQLException
	 */
	private static VOList sucheAlleWaehrungenInternal(final Connection conn, final boolean sucheZKDB) throws SQLException {

		// The alias given to the mapping must match the table alias "WA" in the FROM clause built
		// below.
		final WaehrungMapping mapping = new WaehrungMapping("WA");

		final StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		// "FROM " is appended directly after the column list, so that list has to end in
		// whitespace for the SQL to parse.
		sqlString.append(mapping.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_WAEHRUNG WA");
		
		LOG.info("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();

			rs = stmt.executeQuery(sqlString.toString());

			VOList result = new VOList();
			WaehrungVO waehrung = null;

			// No rows gives an empty list, never null.
			while (rs.next()) {
				waehrung = new WaehrungVO();

				if (sucheZKDB) {
					mapping.resultsetToVO(rs, waehrung);
				} else {
					mapping.resultsetToVONoZKDB(rs, waehrung);
				}

				result.add(waehrung);
			}
			return result;
		} finally {
			// Close failures are swallowed so they cannot replace the returned list or an
			// exception already thrown by the query. The result set is closed before its
			// statement.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Waehrung bezogen auf den isocode finden.
	 * EURO ist ein Sonderfall und wird nicht in der Datenbank gesucht.
	 * 
	 * @param conn Connection mit
	 * @param isocode	zu suchender isocode
	 * @return waermungsvo, in der alle Daten zu isocode stehen
	 * @throws SQLException
	 */
    public static WaehrungVO sucheWaehrung(Connection conn, String isocode) throws SQLException {
        // EUR returns the shared constant WaehrungVO.EURO without touching the connection, so
        // changing the returned object affects every caller. A null isocode throws
        // NullPointerException here.
        if (isocode.equals("EUR")) return WaehrungVO.EURO;

        WaehrungMapping mapping = new WaehrungMapping("WA");

        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_WAEHRUNG WA ");
        sqlString.append("WHERE ");
        sqlString.append("WA.CWAEHRUNG = ?");

        LOG.info("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
        	stmt = conn.prepareStatement(sqlString.toString());
        	stmt.setString(1, isocode);
        	rs = stmt.executeQuery();
        	WaehrungVO waehrung = null;

        	// Only the first matching row is read; an unknown code returns null.
        	if (rs.next()) {
        		waehrung = new WaehrungVO();

        		mapping.resultsetToVO(rs, waehrung);
        	}

            return waehrung;
        } finally {
        	if (rs != null) {
        		try {
        			rs.close();
        		} catch (Exception ignore) {}
        	}
        	if (stmt != null) {
        		try {
        			stmt.close();
        		} catch(Exception ignore) {}
        	}
        }
    }

	/**
	 * Speichrt die übergebene Kursliste in der Datenbank ab. <br>
	 * @param conn gültige Connection in der Datenbank
	 * @param kurse Liste von Währungse (vom Typ {@link WaehrungVO}), die abgespeichert werden
	 * @throws SQLException
	 */
	public static void speichereNeuKurse(final Connection conn, final VOList kurse) throws SQLException {
		PreparedStatement insert = null;
		try {
			insert = conn.prepareStatement(INSERT_WAEHRUNG);

			// An empty list still executes an empty batch. Nothing is committed here; that depends
			// on the caller's connection.
			Iterator kurseIter = kurse.iterator();
			while (kurseIter.hasNext()) {
				WaehrungVO waehrungVO = (WaehrungVO) kurseIter.next();
				insert.setString(1, waehrungVO.getWaehrung());
				insert.setTimestamp(2, waehrungVO.getKursDatum());
				insert.setBigDecimal(3, new BigDecimal(waehrungVO.getEuroKurs()));
				insert.addBatch();
				if (LOG.isInfoEnabled()) {
					String logstr = INSERT_WAEHRUNG;
					LOG.info(logstr.replaceFirst("\\?", waehrungVO.getWaehrung())
									.replaceFirst("\\?", waehrungVO.getKursDatum()+"")
									.replaceFirst("\\?", waehrungVO.getEuroKurs()+""));
				}
			}
			// All inserts are sent in one batch; a failing row, such as a duplicate code, makes
			// executeBatch throw. Unlike the read methods, an exception from close is not caught
			// here.
			insert.executeBatch();
		} finally {
			if (insert != null) {
				insert.close();
			}			
		}
	}

	/**
	 * Aktualisiert die Kurse der übergebenen Kursliste in der Datenbank. <br>
	 * @param conn gültige Connection in der Datenbank
	 * @param kurse Liste von Währungse (vom Typ {@link WaehrungVO}), die abgespeichert werden
	 * @throws SQLException
	 */
	public static void speichereGeaenderteKurse(final Connection conn, final VOList kurse) throws SQLException {
		PreparedStatement update = null;
		try {
			update = conn.prepareStatement(UPDATE_WAEHRUNG);
			Iterator kurseIter = kurse.iterator();
			while (kurseIter.hasNext()) {
				WaehrungVO waehrungVO = (WaehrungVO) kurseIter.next();
				// An update binds date and rate first and the code last, for the WHERE clause.
				update.setTimestamp(1, waehrungVO.getKursDatum());
				update.setBigDecimal(2, new BigDecimal(waehrungVO.getEuroKurs()));
				update.setString(3, waehrungVO.getWaehrung());
				update.addBatch();
				if (LOG.isInfoEnabled()) {
					String logstr = UPDATE_WAEHRUNG;
					LOG.info(logstr.replaceFirst("\\?", waehrungVO.getKursDatum()+"")
							.replaceFirst("\\?", waehrungVO.getEuroKurs()+"")
							.replaceFirst("\\?", waehrungVO.getWaehrung()));
				}
			}
			// A code without a row updates zero rows without any error, and no row is inserted for
			// it.
			update.executeBatch();
		} finally {
			if (update != null) {
				update.close();
			}
		}
		
	}

	/**
	 * Erstellt eine Hashtable aller Währungen. <br>
	 * Der Hashtableschlüssel ist die ISOCODE-Bezeichnung ({@link WaehrungVO#getWaehrung()}). <br>
	 * @param conn Datenbankverbindung, die zum Aufbau der Hashtable verwendet wird 
	 * @param zkdbZugriff boolean, ob im Standard und lokalen ZKDB-Schema oder nur lokal gesucht werden soll. 
	 * Wenn zkdbZugriff==true wird sowohl im Standard- als auch im lokalen ZKDB-Schema gesucht.
	 * @return
	 * @throws SQLException
	 */
	public static Hashtable getWaehrungHashtable(final Connection conn,
			final boolean zkdbZugriff) throws SQLException {
		Hashtable waehrungTable;		

		waehrungTable = new Hashtable<String, WaehrungVO>();
		// Keys are the currency codes. With duplicate codes the later row wins, and a null code
		// makes put throw. EUR is present only if it is stored in the table.
		VOList list = sucheAlleWaehrungenInternal(conn, zkdbZugriff);

		final Iterator iteratorWaehrungen = list.iterator();

		WaehrungVO aktuelleWaehrung;

		while (iteratorWaehrungen.hasNext()) {
			aktuelleWaehrung = (WaehrungVO) iteratorWaehrungen.next();

			// use isocode as hashkey
			waehrungTable.put(aktuelleWaehrung.getWaehrung(), aktuelleWaehrung);
		}
		return waehrungTable;
	}

}
