package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.EinreichungHistoMapping;
import com.torvatec.clsanw.tfis.vo.EinreichungHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dieser Objekttyp erlaubt den lesenden Zugriff auf <code>EF_EINREICHUNG_AENDHIST</code> Objekte der Datenbank.
 * 
 */
public class EinreichungHistoDAO {

	//Konstanten für den Kriterien-Container (Java-Map)
	public static final String KRITERIUM_NUMMER = "id";
	/**
	 * Values stored under these keys must have the types cast in sucheHisto: Long for the id,
	 * String for both partner numbers, Double for the amounts and Timestamp for the dates. Any
	 * other type throws ClassCastException. An absent key leaves that criterion out.
	 */
	public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
	public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
	public static final String KRITERIUM_BETRAG_VON = "betrag_von";
	public static final String KRITERIUM_BETRAG_BIS = "betrag_bis";
	public static final String KRITERIUM_DATUM_VON = "datum_von";
	public static final String KRITERIUM_DATUM_BIS = "datum_bis";

	/**
	 * Sucht in der Änderungshistorie nach Einreichungs-Datensätzen anhand der übergebenen Kriterien
	 * 
	 * @param conn
	 *          eine offene Verbindung zur Datenbank
	 * @param suchKriterien
	 *          ein Container, der die oben festgelegten Kriterien enthält
	 * @return eine Liste von Histo-Objekten der Änderungshistorie
	 * @throws SQLException
	 *           wenn ein Datenbankfehler auftritt
	 */
	public static VOList sucheHisto(Connection conn, Map suchKriterien) throws SQLException {
		// The alias LH must match the FROM clause and the label LH_DLETZTEAENDERUNG read below.
		EinreichungHistoMapping mappingHistoEinreichung = new EinreichungHistoMapping("LH");
		Long kriteriumNummer = (Long) suchKriterien.get(KRITERIUM_NUMMER);
		String kriteriumPartnernummerEingabe = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
		String kriteriumPartnernummerAuswahl = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
		Double kriteriumBetragVon = (Double) suchKriterien.get(KRITERIUM_BETRAG_VON);
		Double kriteriumBetragBis = (Double) suchKriterien.get(KRITERIUM_BETRAG_BIS);
		Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
		Timestamp kriteriumDatumBis = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_BIS);
		
		// Text-Parameter für die Platzhalter des Statements
		List parameter = new ArrayList();

		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT "); //$NON-NLS-1$
		sqlString.append(mappingHistoEinreichung.alleSpalten());
		sqlString.append("FROM "); //$NON-NLS-1$
		sqlString.append("EF_EINREICHUNG_AENDHIST LH "); //$NON-NLS-1$
		sqlString.append("WHERE "); //$NON-NLS-1$
		
		// Each condition ends in " AND ", and the fixed condition appended last closes the chain.
		// With no criteria at all, every history row with a non-null id is returned.
		if (kriteriumNummer!=null){
			sqlString.append("(LH.NEINREICHUNGID = " + kriteriumNummer  + ") AND "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (kriteriumPartnernummerEingabe!=null){
			sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND "); //$NON-NLS-1$
			// This is an upper-cased prefix match: "ab12" becomes "AB12%". If both partner
			// criteria are set, both must hold.
			parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%"); //$NON-NLS-1$
		}

		if (kriteriumPartnernummerAuswahl!=null){
			sqlString.append("(LH.VPARTNERNUMMER = ?) AND "); //$NON-NLS-1$
			parameter.add(kriteriumPartnernummerAuswahl);
		}

		// Untergrenze für das Änderungsdatum anhängen
		if (kriteriumDatumVon!=null){
			// Only the day is kept, so the time of day is dropped. The lower bound starts at
			// midnight of that day, inclusive.
			String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy");
			sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE('" + datum  + "', 'DD.MM.YYYY')) AND "); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Obergrenze für das Änderungsdatum anhängen
		if (kriteriumDatumBis!=null){
			// TO_DATE without a time means midnight, so the bound is midnight of the following
			// day, exclusive, and the whole upper-bound day is included.
			String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy");
			sqlString.append("(LH.DLETZTEAENDERUNG < TO_DATE('" + datum  + "', 'DD.MM.YYYY') + 1) AND "); //$NON-NLS-1$ //$NON-NLS-2$
		}

		//Minimalen Betrag hinzufügen
		if (kriteriumBetragVon!=null){
			// The Double is appended via its toString: 1500 gives "1500.0", and large values take
			// exponent form such as 1.0E7.
			sqlString.append("(LH.NWERT >= " + kriteriumBetragVon + ") AND "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		//Maximalen Betrag hinzufügen
		if (kriteriumBetragBis!=null){
		 sqlString.append("(LH.NWERT <= " + kriteriumBetragBis + ") AND "); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// This always-present condition ends the chain of " AND " fragments, so the WHERE clause
		// is never empty or left dangling.
		sqlString.append("LH.NEINREICHUNGHISTID IS NOT NULL");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.prepareStatement(sqlString.toString());
			// Only the two partner criteria add placeholders, in the order their "?" were
			// appended. The id, date and amount criteria are literals and do not shift the
			// indexes.
			for (int i = 0; i < parameter.size(); i++) {
				stmt.setString(i + 1, (String) parameter.get(i));
			}
			rs = stmt.executeQuery();
			EinreichungHistoVO histoEinreichung = null;
			VOList result = new VOList();
			while (rs.next()) {
				histoEinreichung = new EinreichungHistoVO();
				mappingHistoEinreichung.resultsetToVO(rs, histoEinreichung);
				// The change date is read by the label LH_DLETZTEAENDERUNG, so the column list
				// from the mapping has to supply that label.
				histoEinreichung.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
				result.add(histoEinreichung);
			}

			return result;
		} finally {
			// Versuche das Result Set zu schließen
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
					// Ausnahme ignorieren
				}
			}
			// Versuche das Statement zu schließen
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ignore) {
					// Ausnahme ignorieren
				}
			}
		}
	}
}
