/*
 * Searches the guarantee change history using a map of optional criteria and returns the matching
 * rows as value objects. Each present criterion adds one condition to the WHERE clause.
 * Partner-number texts are bound as statement parameters, and all other values are written into
 * the SQL text directly. The mapping object supplies the column list and fills one value object
 * per row. The statement and result set are closed afterwards, but the connection is left open for
 * the caller.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieHistoMapping;
import com.torvatec.clsanw.tfis.vo.GarantienHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data Access Object für die Änderungshistorie von Garantien
 */
public class GarantienHistoDAO {
	
	/**
	 * Keys for the criteria map. The expected value types are Long for the id, String for the
	 * partner numbers, Double for the amounts and Timestamp for the dates; any other type fails at
	 * the casts below.
	 */
	public static final String KRITERIUM_NUMMER = "id";
	public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
	public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
	public static final String KRITERIUM_BETRAG_VON = "betrag_von";
	public static final String KRITERIUM_BETRAG_BIS = "betrag_bis";
	public static final String KRITERIUM_DATUM_VON = "datum_von";
	public static final String KRITERIUM_DATUM_BIS = "datum_bis";
		
	/**
	 * Führt eine Datenbankabfrage für Historie-Daten mit den übergebenen Suchkriterien durch.
	 *
	 * @param conn Datenbank-Connection
	 * @param suchKriterien Suchkriterien (können null als Wert enthalten)
	 *
	 * @return Liste von GarantienHistoVO
	 *
	 * @throws SQLException wird weitergereicht
	 */
	public static VOList sucheHisto(Connection conn, Map suchKriterien) throws SQLException {
		// The alias passed here must match the table alias "LH" used in the FROM clause.
		GarantieHistoMapping mappingHistoEinreichung = new GarantieHistoMapping("LH");
		
		// A missing key and a null value both give null and skip that condition; the map itself
		// must not be null.
		Long kriteriumNummer = (Long) suchKriterien.get(KRITERIUM_NUMMER);
		String kriteriumPartnernummerEingabe = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
		String kriteriumPartnernummerAuswahl = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
		Double kriteriumBetragVon = (Double) suchKriterien.get(KRITERIUM_BETRAG_VON);
		Double kriteriumBetragBis = (Double) suchKriterien.get(KRITERIUM_BETRAG_BIS);
		Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
		Timestamp kriteriumDatumBis = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_BIS);
		
		// Textwerte werden als Parameter gebunden
		List parameter = new ArrayList();
		
		// Every condition ends in " AND ", so the fixed predicate at the end always completes the
		// chain, even when no criteria are given.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingHistoEinreichung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_GARANTIE_AENDHIST LH ");
		sqlString.append("WHERE ");
		if (kriteriumNummer != null){
			sqlString.append("(LH.ngarantieid = "+kriteriumNummer+") AND ");
		}

		if (kriteriumPartnernummerEingabe != null){
			sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND ");
			// Prefix search: the input "ab12" becomes "AB12%" and matches every partner number
			// starting with AB12.
			parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
		}
		if (kriteriumPartnernummerAuswahl != null){
			sqlString.append("(LH.VPARTNERNUMMER = ?) AND ");
			parameter.add(kriteriumPartnernummerAuswahl);
		}

		String datum;
		if (kriteriumDatumVon != null){
			// The time of day is dropped, so the lower bound is midnight of the given day and the
			// upper bound covers the whole end day.
			datum = Formatter.dateToString(kriteriumDatumVon,"dd.MM.yyyy");
			sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE('"+datum+"', 'DD.MM.YYYY')) AND ");
		}
		if (kriteriumDatumBis != null){
			datum = Formatter.dateToString(kriteriumDatumBis,"dd.MM.yyyy");
			// Adding 1 to the date moves the bound to the next midnight, so a "von" and a "bis" on
			// the same day select that entire day.
			sqlString.append("(LH.DLETZTEAENDERUNG < TO_DATE('"+datum+"', 'DD.MM.YYYY') + 1) AND ");
		}

		if (kriteriumBetragVon != null){
			// Both amount bounds are inclusive; if "von" is greater than "bis", no rows match.
			sqlString.append("(LH.NBETRAG >= " + kriteriumBetragVon + ") AND ");
		}
		if (kriteriumBetragBis != null){
			sqlString.append("(LH.NBETRAG <= " + kriteriumBetragBis + ") AND ");
		}

		// schließt die AND-Kette ab
		sqlString.append("LH.ngarantieid IS NOT NULL");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sqlString.toString());
			// Each value was added right after its placeholder was appended, so list order matches
			// placeholder order; JDBC indices start at 1.
			for (int i = 0; i < parameter.size(); i++) {
				stmt.setString(i + 1, (String) parameter.get(i));
			}
			rs = stmt.executeQuery();
			GarantienHistoVO histoGarantien = null;
			VOList result = new VOList();
			// With no matching rows, an empty list is returned rather than null.
			while (rs.next()) {
				histoGarantien = new GarantienHistoVO();
				mappingHistoEinreichung.resultsetToVO(rs, histoGarantien);
				result.add(histoGarantien);
			}
			return result;
		} finally {
			// Close failures are ignored so that they cannot hide an exception from the query or
			// discard the result.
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

}
