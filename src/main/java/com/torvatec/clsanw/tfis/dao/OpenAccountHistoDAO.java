package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.OpenAccountHistoMapping;
import com.torvatec.clsanw.tfis.vo.OpenAccountHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data Access Object für die Änderungshistorie von Open Accounts
 */
public class OpenAccountHistoDAO {
	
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
	 * @param suchKriterien Suchkriterien (fehlende Schlüssel werden übergangen)
	 *
	 * @return Liste von OpenAccountHistoVO
	 *
	 * @throws SQLException wird weitergereicht
	 */
	public static VOList sucheHisto(Connection conn, Map suchKriterien) throws SQLException {
		OpenAccountHistoMapping mappingHisto = new OpenAccountHistoMapping("LH");
		
		Long kriteriumNummer = (Long) suchKriterien.get(KRITERIUM_NUMMER);
		String kriteriumPartnernummerEingabe = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
		String kriteriumPartnernummerAuswahl = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
		Double kriteriumBetragVon = (Double) suchKriterien.get(KRITERIUM_BETRAG_VON);
		Double kriteriumBetragBis = (Double) suchKriterien.get(KRITERIUM_BETRAG_BIS);
		Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
		Timestamp kriteriumDatumBis = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_BIS);
		
		// Alle Werte werden als Parameter gebunden
		List parameter = new ArrayList();
		
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingHisto.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_OPENACCOUNT_AENDHIST LH ");
		sqlString.append("WHERE ");
		if (kriteriumNummer != null){
			sqlString.append("(LH.NOPENACCOUNTID = ?) AND ");
			parameter.add(kriteriumNummer);
		}
		if (kriteriumPartnernummerEingabe != null){
			// Präfix-Suche auf die Eingabe in Großbuchstaben
			sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND ");
			parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
		}
		if (kriteriumPartnernummerAuswahl != null){
			sqlString.append("(LH.VPARTNERNUMMER = ?) AND ");
			parameter.add(kriteriumPartnernummerAuswahl);
		}
		// Die Uhrzeit fällt weg: beide Grenzen sind Mitternacht des Tages
		if (kriteriumDatumVon != null){
			sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE(?, 'DD.MM.YYYY')) AND ");
			parameter.add(Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy"));
		}
		if (kriteriumDatumBis != null){
			sqlString.append("(LH.DLETZTEAENDERUNG <= TO_DATE(?, 'DD.MM.YYYY')) AND ");
			parameter.add(Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy"));
		}
		if (kriteriumBetragVon != null){
			sqlString.append("(LH.NBETRAG >= ?) AND ");
			parameter.add(kriteriumBetragVon);
		}
		if (kriteriumBetragBis != null){
			sqlString.append("(LH.NBETRAG <= ?) AND ");
			parameter.add(kriteriumBetragBis);
		}

		// schließt die AND-Kette ab
		sqlString.append("LH.NOPENACCOUNTID IS NOT NULL");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sqlString.toString());
			for (int i = 0; i < parameter.size(); i++) {
				stmt.setObject(i + 1, parameter.get(i));
			}
			rs = stmt.executeQuery();
			OpenAccountHistoVO histo = null;
			VOList result = new VOList();
			while (rs.next()) {
				histo = new OpenAccountHistoVO();
				mappingHisto.resultsetToVO(rs, histo);
				result.add(histo);
			}
			return result;
		} finally {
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
