package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.EinreichungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungTypMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungTypVO;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @klasse ZahlungDAO
 * @superklasse BaseHistorisierendesDAO
 * @beschreibung Dient zum Ansteuern der DB für Zahlung-Objekte.
 */
public class ZahlungDAO extends BaseHistorisierendesDAO {

	// Schlüssel der Suchkriterien
	public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
	/**
	 * Value types expected by sucheZahlungen: the partner numbers, typid and uniquekey are String,
	 * the dates are Timestamp, einreichungsid is Long, and benutzer is BenutzerVO. Any other type
	 * fails with a ClassCastException there.
	 */
	public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
	public static final String KRITERIUM_DATUM_VON = "datum_von";
	public static final String KRITERIUM_DATUM_BIS = "datum_bis";
	public static final String KRITERIUM_EINREICHUNGSID = "einreichungsid";
	public static final String KRITERIUM_TYPID = "typid";
	public static final String KRITERIUM_UNIQUEKEY = "uniquekey";
	public static final String KRITERIUM_BENUTZER = "benutzer";



	/**
	 * SQL-Statements
	 */
	 
	protected static final String SQL_ERSTELLEZAHLUNG_INS =
"INSERT INTO EF_ZAHLUNG ( NZAHLUNGID, NEINREICHUNGID, NBETRAGSKORREKTUR, NBETRAG, NKURS, DDATUM, CWAEHRUNG, CTYPID, UNIQUEKEY, VBEMERKUNG, VUSERID ) VALUES "
+"( ? , ? , ? , ? , ? , ? , ?, ?, ?, ?, ?)";

protected static final String SQL_LOESCHEZAHLUNG_UPD =
"UPDATE EF_ZAHLUNG SET    VUSERID = ? WHERE (NZAHLUNGID = ?)";

protected static final String SQL_LOESCHEZAHLUNG_DEL =
"DELETE FROM EF_ZAHLUNG WHERE (NZAHLUNGID = ?)";

protected static final String SQL_SPEICHEREZAHLUNG_UPD =
"UPDATE EF_ZAHLUNG SET    NEINREICHUNGID = ?, NBETRAGSKORREKTUR = ?, NBETRAG = ?, NKURS = ?, DDATUM = ?, CWAEHRUNG = ?, CTYPID = ?, UNIQUEKEY = ?, VBEMERKUNG = ?, VUSERID = ? WHERE (NZAHLUNGID = ?)";


	/**
	 * @methode erstelleZahlung
	 * @beschreibung Erstellt einen Zahlung-Datensatz in der DB.
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param ZahlungVO zahlung - Zu erstellende Zahlung
	 * @param String aenderungUserId - Id des Benutzers, der die Zahlung erstellt,
	 * mit dieser wird auch VUSERID gefüllt
	 * @throws SQLException
	 */
	public static void erstelleZahlung(Connection conn, ZahlungVO zahlung, String aenderungUserId)
		throws SQLException {
		PreparedStatement pstmt = null;

		try {
			// Only the ID is logged alongside the SQL text, not the amounts or the remark.
			Logging.getInstance().log("SQL-String: " + SQL_ERSTELLEZAHLUNG_INS + " | ZahlungId=" + Long.toString(zahlung.getId()));

			pstmt = conn.prepareStatement(SQL_ERSTELLEZAHLUNG_INS);

			// The ID is not generated here; the caller supplies it. Parameter positions follow the
			// column order of SQL_ERSTELLEZAHLUNG_INS.
			pstmt.setLong(1, zahlung.getId());
			pstmt.setLong(2, zahlung.getEinreichungFK());
			// A correction of -1 means "no correction" and is written as SQL NULL. Any other
			// value, including 0, is stored as given, so -1 itself is reserved for this purpose.
			if (zahlung.getBetragsKorrektur() == -1) {
				pstmt.setNull(3, Types.NUMERIC);
			} else {
				pstmt.setDouble(3, zahlung.getBetragsKorrektur());
			}
			pstmt.setDouble(4, zahlung.getBetrag());
			pstmt.setDouble(5, zahlung.getKurs());
			pstmt.setTimestamp(6, zahlung.getDatum());
			pstmt.setString(7, zahlung.getWaehrungFK());
			pstmt.setString(8, zahlung.getTypFK());
			pstmt.setString(9, zahlung.getUniqueKey());
			pstmt.setString(10, zahlung.getBemerkung());
			pstmt.setString(11, aenderungUserId);

			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * @methode loescheZahlung
	 * @beschreibung Löscht einen Zahlung-Datensatz in der DB.
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param ZahlungVO zahlung - Zu löschende Zahlung
	 * @param String aenderungUserId - Id des Benutzers, der die Zahlung löscht,
	 * mit dieser wird auch VUSERID gefüllt
	 * @throws SQLException
	 */
	public static void loescheZahlung(Connection conn, ZahlungVO zahlung, String aenderungUserId)
		throws SQLException {
		PreparedStatement pstmt = null;

		try {
			Logging.getInstance().log("SQL-String: " + SQL_LOESCHEZAHLUNG_UPD + " | ZahlungId=" + Long.toString(zahlung.getId()));

			// Erst Historie Update, dann löschen...
			pstmt = conn.prepareStatement(SQL_LOESCHEZAHLUNG_UPD);
			// VUSERID takes the value derived by getLoeschUserID, not aenderungUserId directly.
			// This is the last state written to the row before the DELETE.
			pstmt.setString(1, BaseHistorisierendesDAO.getLoeschUserID(aenderungUserId));
			pstmt.setLong(2, zahlung.getId());
			pstmt.executeUpdate();
			// The first statement is closed here because pstmt is reassigned below and the finally
			// block only sees the current one. If the UPDATE throws, the finally block closes it
			// instead.
			try {
				pstmt.close();
			} catch (Exception ignore) {
			}
			
			Logging.getInstance().log("SQL-String: " + SQL_LOESCHEZAHLUNG_DEL + " | ZahlungId=" + Long.toString(zahlung.getId()));
			
			// No commit happens in this class. Whether the UPDATE and the DELETE take effect
			// together depends on how the caller's connection is set up.
			pstmt = conn.prepareStatement(SQL_LOESCHEZAHLUNG_DEL);
			pstmt.setLong(1, zahlung.getId());
			pstmt.executeUpdate();
			
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * @methode refreshZahlung
	 * @beschreibung Liest Zahlung-Datensatz mit Typ, Einreichung (inkl. Partner,
	 * Adresse und Land) und Währung aus der DB in das übergebene ZahlungVO.
	 * 
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param ZahlungVO zahlung - Zu lesende Zahlung
	 * @throws SQLException
	 */
	public static void refreshZahlung(
		Connection conn,
		ZahlungVO zahlung)
		throws SQLException {

		// The aliases passed to the mappings must match the table aliases in the FROM clause
		// below.
		ZahlungMapping mappingZahlung = new ZahlungMapping("ZA");
		ZahlungTypMapping mappingTyp = new ZahlungTypMapping("ZT");
		PartnerMapping mappingPartner = new PartnerMapping("PA");
		PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("AD");
		LandMapping mappingLand = new LandMapping("LA");
		EinreichungMapping mappingEinreichung = new EinreichungMapping("ER");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");

		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingZahlung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingTyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresse.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingEinreichung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNG ZA, ");
		sqlString.append("EF_ZAHLUNG_TYP ZT, ");
		sqlString.append("EF_PARTNER_ADRESSE AD, ");
		sqlString.append("EF_PARTNER PA, ");
		sqlString.append("EF_LAND LA, ");
		sqlString.append("EF_EINREICHUNG ER, ");
		sqlString.append("EF_WAEHRUNG WA ");
		sqlString.append("WHERE ");
		sqlString.append("(ZA.NZAHLUNGID = " + zahlung.getId() + ") AND ");
		sqlString.append("(ZA.CTYPID = ZT.CTYPID) AND ");
		sqlString.append("(ZA.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		// With the (+) outer joins, a payment without a submission is still returned, and its
		// submission, partner, address and country columns come back as NULL.
		sqlString.append("(AD.VPARTNERNUMMER (+) = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(AD.CLAND = LA.CISOCODE (+) ) AND ");
		sqlString.append("(ZA.NEINREICHUNGID = ER.NEINREICHUNGID (+) ) AND "); 
		sqlString.append("(ER.VPARTNERNUMMER = PA.VPARTNERNUMMER (+) ) ");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());
			
			EinreichungVO einreichung = null;
			PartnerVO partner = null;
			PartnerAdresseVO adresse = null;
			LandVO land = null;
			ZahlungTypVO typ = null;
			WaehrungVO waehrung = null;
			
			// If no row exists, the passed VO is left unchanged and no exception is raised.
			if (rs.next()) {
				// A partner with several addresses produces several rows, but only the first row
				// is read. Which address ends up as the standard address therefore depends on row
				// order.
				mappingZahlung.resultsetToVO(rs, zahlung);
				
				typ = new ZahlungTypVO();
				mappingTyp.resultsetToVO(rs, typ);
				zahlung.setTyp(typ);
				
				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);
				
				// A null partner number means no submission or partner was joined. In that case
				// Einreichung stays unset on the payment, even though its columns are in the row.
				if (partner.getPartnernummer() != null) {
					adresse = new PartnerAdresseVO();
					mappingAdresse.resultsetToVO(rs, adresse);
					
					land = new LandVO();
					mappingLand.resultsetToVO(rs, land);
					adresse.setLand(land);
									
					partner.setStandardAdresse(adresse);
									
					einreichung = new EinreichungVO();
					mappingEinreichung.resultsetToVO(rs, einreichung);
					einreichung.setPartner(partner);
					zahlung.setEinreichung(einreichung);				}
				
				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				zahlung.setWaehrung(waehrung);
			}
		}  finally {
			if (rs != null) {
				try { rs.close( ) ; } catch (Exception ignore) {}
			}
			if (stmt  != null) {
				try { stmt.close( ) ; } catch (Exception ignore) {}
			}
		}
	}
	
	/**
	 * @methode speichereZahlung
	 * @beschreibung Speichert Zahlung-Datensatz in der DB.
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param ZahlungVO zahlung - Zu speichernde Zahlung
	 * @param String aenderungUserId - Id des Benutzers, der die Zahlung ändert
	 * mit dieser wird auch VUSERID gefüllt
	 * @throws SQLException
	 */
	public static void speichereZahlung(
		Connection conn,
		ZahlungVO zahlung,
		String aenderungUserId)
		throws SQLException {
		PreparedStatement pstmt = null;

		try {
			Logging.getInstance().log("SQL-String: " + SQL_SPEICHEREZAHLUNG_UPD + " | ZahlungId=" + Long.toString(zahlung.getId()));

			pstmt = conn.prepareStatement(SQL_SPEICHEREZAHLUNG_UPD);

			pstmt.setLong(1, zahlung.getEinreichungFK());
			// This uses the same -1 rule as erstelleZahlung, applied to the second parameter.
			if (zahlung.getBetragsKorrektur() == -1) {
				pstmt.setNull(2, Types.NUMERIC);
			} else {
				pstmt.setDouble(2, zahlung.getBetragsKorrektur());
			}
			pstmt.setDouble(3, zahlung.getBetrag());
			pstmt.setDouble(4, zahlung.getKurs());
			pstmt.setTimestamp(5, zahlung.getDatum());
			pstmt.setString(6, zahlung.getWaehrungFK());
			pstmt.setString(7, zahlung.getTypFK());
			pstmt.setString(8, zahlung.getUniqueKey());
			pstmt.setString(9, zahlung.getBemerkung());
			pstmt.setString(10, aenderungUserId);
			// The ID is the last parameter because the WHERE clause follows the SET list.
			// NZAHLUNGID itself is never changed by this update.
			pstmt.setLong(11, zahlung.getId());

			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * @methode sucheNeuenPK
	 * @beschreibung Sucht für Insert nach einer nicht vergebenen PK in der db
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @return long 
	 * @throws SQLException
	 */
	public static long sucheNeuenPK(Connection conn) throws SQLException {
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		// On an empty table MAX is NULL, and NULL+1 stays NULL. getLong then reads 0, which is
		// turned into 1 below. With a highest ID of 41 the result is 42.
		sqlString.append("MAX(ZAHLUNG.NZAHLUNGID)+1 ");
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNG ZAHLUNG");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try {
			//Statement erzeugen
			stmt = conn.createStatement();
			//DB Statement ausführen
			rs = stmt.executeQuery(sqlString.toString());
			
			long id = 0;
						
			// An aggregate without GROUP BY returns exactly one row, so this loop runs once.
			while( rs.next() ) {
				id = rs.getLong(1);
				if (id == 0) {
					id = 1;	
				}
			}
			return id;
		} finally {
			if (rs != null) {
				try { rs.close( ) ; } catch (Exception ignore) {}
			}
			if (stmt  != null) {
				try { stmt.close( ) ; } catch (Exception ignore) {}
			}
		}
	}

	/**
	 * RPAD pads the key with blanks to 69 characters before the comparison, so "ABC" is compared
	 * as ABC followed by 66 blanks. A stored key matches only if it carries that padding, and
	 * Oracle cuts a key longer than 69 characters down to 69.
	 */
	private static final String SQL_SUCHEZAHLUNGID_SEL =
"SELECT NZAHLUNGID FROM   EF_ZAHLUNG WHERE (UNIQUEKEY = RPAD(?, 69))";

	/**
	 * @methode sucheZahlungId
	 * @beschreibung Sucht die Zahlungid zu gegebenem UniqueKey in der db
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param uniqueKey - Eindeutigen Fachlichen Key der Zahlung
	 * @return long zahlungId - 0, wenn Zahlung nicht vorhanden
	 * @throws SQLException
	 */
	public static long sucheZahlungId(Connection conn, String uniqueKey) throws SQLException {

		Logging.getInstance().log("SQL-String: " + SQL_SUCHEZAHLUNGID_SEL + " | uniqueKey = " + uniqueKey);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		long zahlungid = 0;

		try {
			pstmt = conn.prepareStatement(SQL_SUCHEZAHLUNGID_SEL);
			pstmt.setString(1, uniqueKey);
			rs = pstmt.executeQuery();
			
			// Only the first matching row is read. The value 0 stands for "not found", which
			// relies on no payment having ID 0; sucheNeuenPK never returns 0.
			if (rs.next()) {
				zahlungid = rs.getLong("NZAHLUNGID");
			}
			return zahlungid;
		} finally {
			if (rs != null) {
				try { rs.close( ) ; } catch (Exception ignore) {}
			}
			if (pstmt  != null) {
				try { pstmt.close( ) ; } catch (Exception ignore) {}
			}
		}
	}

	/**
	 * @methode exists
	 * @beschreibung ueberprueft, ob Zahlung mit gegebenem UniqueKey in der db existiert
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param uniqueKey - Eindeutigen Fachlichen Key der Zahlung
	 * @return boolean existiert Zahlung in DB?
	 * @throws SQLException
	 */
	public static boolean exists(Connection conn, String uniqueKey) throws SQLException {
		// This goes through sucheZahlungId, so a key only counts as existing under the same
		// 69-character padding rule.
		return (sucheZahlungId(conn, uniqueKey) != 0);
	}

	/**
	 * @methode sucheZahlung
	 * @beschreibung Sucht nach Zahlung mit gegebener Zahlungid in der db
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param long id - Id einer Zahlung
	 * @return ZahlungVO zahlung - null, wenn Zahlung nicht vorhanden
	 * @throws SQLException
	 */
	public static ZahlungVO sucheZahlung(Connection conn, long id) throws SQLException {
		ZahlungMapping mappingZahlung = new ZahlungMapping("ZA");
		ZahlungTypMapping mappingTyp = new ZahlungTypMapping("ZT");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");

		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingZahlung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingTyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNG ZA, ");
		sqlString.append("EF_ZAHLUNG_TYP ZT, ");
		sqlString.append("EF_WAEHRUNG WA ");
		sqlString.append("WHERE ");
		sqlString.append("(ZA.NZAHLUNGID = " + id + ") AND ");
		sqlString.append("(ZA.CTYPID = ZT.CTYPID) AND ");
		sqlString.append("(ZA.CWAEHRUNG = WA.CWAEHRUNG)");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());
			
			ZahlungVO zahlung = null;
			EinreichungVO einreichung = null;
			ZahlungTypVO typ = null;
			WaehrungVO waehrung = null;
			
			if (rs.next()) {
				zahlung = new ZahlungVO();
				mappingZahlung.resultsetToVO(rs, zahlung);
				
				typ = new ZahlungTypVO();
				mappingTyp.resultsetToVO(rs, typ);
				zahlung.setTyp(typ);
				
				// The submission is loaded by a separate query on the same connection while this
				// ResultSet is still open. Because type and currency use inner joins, a payment
				// whose type or currency row is missing gives null.
				einreichung = EinreichungDAO.sucheEinreichung(conn, zahlung.getEinreichungFK());
				zahlung.setEinreichung(einreichung);
				
				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				zahlung.setWaehrung(waehrung);
			}
			return zahlung;
		} finally {
			if (rs != null) {
				try { rs.close( ) ; } catch (Exception ignore) {}
			}
			if (stmt  != null) {
				try { stmt.close( ) ; } catch (Exception ignore) {}
			}
		}
	}

	/**
	 * @methode sucheZahlungen
	 * @beschreibung Sucht nach Zahlungen mit gegebenem Suchkriterium in der db
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param Map suchKriterien - Suchkriterien mit den Schlüsseln KRITERIUM_*
	 * 
	 * @return VOList - Liste der gefundenen ZahlungVO 
	 * @throws SQLException
	 */
	public static VOList sucheZahlungen(Connection conn, Map suchKriterien) throws SQLException {
		ZahlungMapping mappingZahlung = new ZahlungMapping("ZA");
		ZahlungTypMapping mappingTyp = new ZahlungTypMapping("ZT");
		PartnerMapping mappingPartner = new PartnerMapping("PA");
		PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("AD");
		LandMapping mappingLand = new LandMapping("LA");
		EinreichungMapping mappingEinreichung = new EinreichungMapping("ER");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");

		String kriteriumPartnernummerEingabe = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
		String kriteriumPartnernummerAuswahl = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
		Timestamp kriteriumDatumVon = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_VON);
		Timestamp kriteriumDatumBis = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_BIS);
		Long kriteriumEinreichungsId = (Long)suchKriterien.get(KRITERIUM_EINREICHUNGSID);
		String kriteriumTypId = (String)suchKriterien.get(KRITERIUM_TYPID);
		String kriteriumUniquekey = (String)suchKriterien.get(KRITERIUM_UNIQUEKEY);
		BenutzerVO kriteriumBenutzer = (BenutzerVO)suchKriterien.get(KRITERIUM_BENUTZER);
		
		// Values must be added in exactly the order their placeholders are appended to the SQL
		// text, because they are bound by position.
		List parameter = new ArrayList();
		
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingZahlung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingTyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresse.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingEinreichung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNG ZA, ");
		sqlString.append("EF_ZAHLUNG_TYP ZT, ");
		sqlString.append("EF_PARTNER_ADRESSE AD, ");
		sqlString.append("EF_PARTNER PA, ");
		sqlString.append("EF_LAND LA, ");
		sqlString.append("EF_EINREICHUNG ER, ");
		sqlString.append("EF_WAEHRUNG WA ");
		sqlString.append("WHERE ");
		// Every optional condition ends with "AND ", so the fixed join conditions that are always
		// appended below complete the WHERE clause.
		if (kriteriumPartnernummerEingabe != null) {
			// This is a case-insensitive prefix match, so input "ab" is bound as "AB%". Any % or _
			// in the input keep their LIKE meaning.
			sqlString.append("(UPPER(ER.VPARTNERNUMMER) LIKE ?) " + "AND ");
			parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
		}
		if (kriteriumPartnernummerAuswahl != null) {
			sqlString.append("(ER.VPARTNERNUMMER = ?) " + "AND ");
			parameter.add(kriteriumPartnernummerAuswahl);
		}
		if (kriteriumEinreichungsId != null) {
			sqlString.append("(ZA.NEINREICHUNGID = ?) " + "AND ");
			parameter.add(kriteriumEinreichungsId);
		}
		if (kriteriumTypId != null) {
			sqlString.append("(ZA.CTYPID = ?) AND ");
			parameter.add(kriteriumTypId);
		}
		if (kriteriumUniquekey != null) {
			// This uses the same padding rule as SQL_SUCHEZAHLUNGID_SEL, so both ways of looking
			// up a payment by key behave the same.
			sqlString.append("(ZA.UNIQUEKEY = RPAD(?, 69)) AND ");
			parameter.add(kriteriumUniquekey);
		}
		if (kriteriumDatumVon != null) {
			// Only the day is passed; the time of the Timestamp is dropped. TO_DATE then yields
			// midnight, so the upper bound below covers only 00:00 of the given day if
			// DDATUM holds times.
			String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy");
			sqlString.append("(ZA.DDATUM >= TO_DATE(?, 'DD.MM.YYYY')) AND ");
			parameter.add(datum);
		}
		if (kriteriumDatumBis != null) {
			String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy");
			sqlString.append("(ZA.DDATUM <= TO_DATE(?, 'DD.MM.YYYY')) AND ");
			parameter.add(datum);
		}
		
		// The user's regions are combined with OR inside one bracket. Each key is bound as a
		// string through String.valueOf.
		if (kriteriumBenutzer != null) {
			sqlString.append("(");
			RegionVO aktuelleRegion = null;
			Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
			while (regionsIterator.hasNext()) {
				aktuelleRegion = (RegionVO) regionsIterator.next();
				sqlString.append("(PA.VREGION = ?) ");
				parameter.add(String.valueOf(aktuelleRegion.getKey()));
				if (regionsIterator.hasNext()) {
					sqlString.append("OR ");
				}
			}
			sqlString.append(") AND ");
		}
		sqlString.append("(ZA.CTYPID = ZT.CTYPID) AND ");
		sqlString.append("(ZA.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		sqlString.append("(AD.VPARTNERNUMMER (+) = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(AD.CTYP (+) = 'ST') AND ");
		sqlString.append("(AD.CLAND = LA.CISOCODE (+) ) AND ");
		sqlString.append("(ZA.NEINREICHUNGID = ER.NEINREICHUNGID (+) ) AND "); 
		sqlString.append("(ER.VPARTNERNUMMER = PA.VPARTNERNUMMER (+) ) ");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.prepareStatement(sqlString.toString());
			for (int i = 0; i < parameter.size(); i++) {
				Object wert = parameter.get(i);
				// Only Long values are bound as numbers; everything else, including the formatted
				// dates, is bound as a String.
				if (wert instanceof Long) {
					stmt.setLong(i + 1, ((Long) wert).longValue());
				} else {
					stmt.setString(i + 1, (String) wert);
				}
			}
			rs = stmt.executeQuery();
			
			ZahlungVO zahlung = null;
			EinreichungVO einreichung = null;
			PartnerVO partner = null;
			PartnerAdresseVO adresse = null;
			LandVO land = null;
			ZahlungTypVO typ = null;
			WaehrungVO waehrung = null;
			
			VOList result = new VOList();
			
			// A new VO is created for every row, so no objects are shared between list entries.
			while (rs.next()) {
				zahlung = new ZahlungVO();
				mappingZahlung.resultsetToVO(rs, zahlung);
				
				typ = new ZahlungTypVO();
				mappingTyp.resultsetToVO(rs, typ);
				zahlung.setTyp(typ);
				
				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);
				
				if (partner.getPartnernummer() != null) {
					adresse = new PartnerAdresseVO();
					mappingAdresse.resultsetToVO(rs, adresse);
					
					land = new LandVO();
					mappingLand.resultsetToVO(rs, land);
					adresse.setLand(land);
									
					partner.setStandardAdresse(adresse);
									
					einreichung = new EinreichungVO();
					mappingEinreichung.resultsetToVO(rs, einreichung);
					einreichung.setPartner(partner);
					zahlung.setEinreichung(einreichung);				}
				
				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				zahlung.setWaehrung(waehrung);
				
				result.add(zahlung);
			}
			return result;
		} finally {
			if (rs != null) {
				try { rs.close( ) ; } catch (Exception ignore) {}
			}
			if (stmt  != null) {
				try { stmt.close( ) ; } catch (Exception ignore) {}
			}
		}
	}
	/**
	 * @methode sucheZahlung
	 * @beschreibung Sucht nach der Zahlung mit gegebenem UniqueKey
	 * @param Connection conn - zu Connection, mit welcher auf die DB zugegriffen wird
	 * @param uniqueKey - eindeutiger Key einer Zahlung
	 * @return ZahlungVO zahlung - null, wenn Zahlung nicht vorhanden 
	 * @throws SQLException
	 */
	public static ZahlungVO sucheZahlung(Connection conn, String uniqueKey) throws SQLException {
		// This runs a search with only the key criterion set. If several rows match, the first one
		// is returned; if none match, the result is null.
		Map suchKriterium = new HashMap(1);
		suchKriterium.put(KRITERIUM_UNIQUEKEY, uniqueKey);
		
		VOList zahlungen = sucheZahlungen(conn, suchKriterium);
		ZahlungVO result = null;
		if (zahlungen.size() > 0) {
			result = (ZahlungVO)zahlungen.get(0);
		}
		return result;
	}

}
