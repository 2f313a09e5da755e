package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * ZentralerKursDAO
 */
public final class ZentralerKursDAO {

	// pooldeklaration
	private static final String KURS_POOL = "ZK-DB";

	private ZentralerKursDAO() {

	}

	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ZentralerKursDAO.class.getName());

	/**
	 * die folgenden Währungen interessieren wirklich.
	 */
	private static final String[] RELEVANTE_KURSE = {
		"USD" };

	/**
	 * Parameters are the currency code, the window start and the Stichtag. BETWEEN includes both
	 * ends, and the newest rate comes first.
	 */
	private static final String SQL_SUCHE_WAEHRUNG = "SELECT MITTEL_KURS, K_DATUM FROM BIT.JBIZDK "
		+ "WHERE KAT = 'DEVISEN' "
		+ "  AND BASIS_ISOALPHA = 'EUR' "
		+ "  AND FREMD_ISOALPHA = ? "
		+ "  AND K_DATUM BETWEEN ? AND ? ORDER BY K_DATUM DESC";

	/**
	 * latest EUR rate of each relevant currency.
	 */
	private static final String SQL_ALL_AKTUELL_KURS = "SELECT s0.MITTEL_KURS MITTEL_KURS, s0.K_DATUM K_DATUM, s0.FREMD_ISOALPHA FREMD_ISOALPHA "
		+ " FROM BIT.JBIZDK s0 "
		+ " WHERE s0.KAT = 'DEVISEN' "
		+ "   AND s0.BASIS_ISOALPHA = 'EUR' "
		+ "   AND s0.K_DATUM = ("
		+ "    SELECT max(s1.K_DATUM) "
		+ "     FROM BIT.JBIZDK S1 "
		+ "    WHERE s1.KAT = 'DEVISEN' "
		+ "      AND s1.BASIS_ISOALPHA  = 'EUR' "
		+ "      AND s1.FREMD_ISOALPHA = s0.FREMD_ISOALPHA) "
		+ "      AND s0.FREMD_ISOALPHA IN (" + formatRelevanteKurse() + ")";

	/**
	 * determines the latest rates for all relevant currencies.
	 * @throws SQLException if an SQL-error occured.
	 * @return <code>VoList</code> of <code>WaehrungVO</code> elements.
	 */
	public static VOList sucheAktuellstenKurse() throws SQLException {
		VOList erg = new VOList();
		Connection kursDBConn = ZentralerKursDAO.getKursDBConnection();
		Statement stmt = null;
		ResultSet rs = null;

		// Without a connection the result is an empty list, not an exception.
		if (kursDBConn != null) {
			try {
				stmt = kursDBConn.createStatement();
				rs = stmt.executeQuery(SQL_ALL_AKTUELL_KURS);
				while (rs.next()) {
					WaehrungVO waehrung = new WaehrungVO();
					waehrung.setEuroKurs(rs.getBigDecimal("MITTEL_KURS").doubleValue());
					waehrung.setKursDatum(rs.getTimestamp("K_DATUM"));
					waehrung.setWaehrung(rs.getString("FREMD_ISOALPHA"));
					erg.add(waehrung);
				}
			} finally {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				CommonDAO.close(kursDBConn);
			}
		}

		return erg;
	}

	/**
	 * returns 'comma' delimited (with single quotes) string of rates.
	 * @return 'comma' delimited (with single quotes) string
 */
private static String formatRelevanteKurse() {
	// Runs during class initialization to build SQL_ALL_AKTUELL_KURS, so RELEVANTE_KURSE must stay
	// declared above that constant, or it is still null here. For {"USD"} the result is 'USD';
	// each further entry adds a comma, as in 'USD','X'.
	String erg = "";

	for (int i = 0; i < RELEVANTE_KURSE.length; i++) {
		erg += ((i > 0) ? "," : "")
			+ "'"
			+ RELEVANTE_KURSE[i]
			+ "'";
	}

	return erg;
}

/**
 * sucht den Kurs einer Währung vom Vortag.
 * @param isocode String
 * @return WaehrungVO
 */
public static WaehrungVO sucheWaehrung(String isocode) {
	// EUR is the base currency of every queried rate, so the shared WaehrungVO.EURO is returned
	// without a query.
	if (isocode.equals("EUR")) {
		return WaehrungVO.EURO;
	}

	// Calendar.DATE <=> Calendar.DAY_OF_MONTH
	Calendar kalender = GregorianCalendar.getInstance();
	// Yesterday is taken in the JVM's default time zone.
	kalender.add(Calendar.DATE, -1); // gestern
	java.sql.Date gestern = new java.sql.Date(kalender.getTimeInMillis());

	return sucheWaehrung(isocode, gestern);
}

/**
 * sucht die aktuelle Kurs-Liste für eine Stichtag.
 * @param isocode String
 * @param stichtag Date
 * @return WaehrungVO
 */
public static WaehrungVO sucheWaehrung(String isocode, java.sql.Date stichtag) {
	if ("EUR".equals(isocode)) {
		return WaehrungVO.EURO;
	}

	Connection kursDBConn = ZentralerKursDAO.getKursDBConnection();

	if (kursDBConn == null) {
		return null;
	}

	java.util.Calendar kalender = java.util.GregorianCalendar.getInstance();
	kalender.setTime(stichtag);
	// Uses the newest rate within 20 days before the Stichtag when that day has none, e.g. a
	// Stichtag on day 25 searches from day 5.
	kalender.add(Calendar.DATE, -20);
	java.sql.Date vorZwanzigTagen = new java.sql.Date(kalender.getTimeInMillis());

	// Zielwert
	WaehrungVO waehrung = null;

	PreparedStatement stmt = null;
	ResultSet rs = null;
	try {
		stmt = kursDBConn.prepareStatement(SQL_SUCHE_WAEHRUNG);

		// falls dem statement das falsche übergeben wird wird es am besten gleich geloggt, für debugging

		LOG.debug("SQL:" + SQL_SUCHE_WAEHRUNG);

		LOG.debug("PARAMS 1:" + isocode);
		LOG.debug("       2:" + vorZwanzigTagen);
		LOG.debug("       3:" + stichtag);

		stmt.setString(1, isocode);
		stmt.setDate(2, vorZwanzigTagen);
		stmt.setDate(3, stichtag);
		rs = stmt.executeQuery();

		if (rs.next()) {
			waehrung = new WaehrungVO();
			waehrung.setEuroKurs(rs.getBigDecimal("MITTEL_KURS").doubleValue());
			waehrung.setKursDatum(rs.getTimestamp("K_DATUM"));
			LOG.debug("Waehrung ergebnis: waehrung:" + waehrung);
		} else {
			// No rate in the window yields null, and the finally block still closes the
			// connection.
			return null;
		}

		rs.close();
		stmt.close();

		waehrung.setWaehrung(isocode);

		return waehrung;
	} catch (SQLException e) {
		LOG.error(e);
	} finally {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {}
		if (kursDBConn != null) {
			try {
				kursDBConn.close();
			} catch (SQLException e) {}
		}
	}

	return null;
}

/**
 * get connection to kurs-db.
 * @return connection to kurs-db.
 */
private static Connection getKursDBConnection() {
	// Pool errors are logged and turned into null, which every caller here checks for.
	try {
		return DBConnection.getInstance().getConnection(KURS_POOL);
	} catch (ClsAnwException e1) {
		LOG.error(e1);
	}
	return null;
}
}
