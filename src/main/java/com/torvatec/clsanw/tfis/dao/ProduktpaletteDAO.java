package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktpaletteBearbeitungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktpaletteMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteBearbeitungVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Diese Klasse stellt Methoden zur Manipulation von Produktpalettenobjekten
 * bereit.
 */
public class ProduktpaletteDAO {

	/**
	 * Diese Methode legt einen Eintrag in der Produktpalette an.
	 */
	public static void erstelleProduktpalette(Connection conn,
			ProduktpaletteVO produktpalette) throws SQLException {

		// The id must be supplied by the caller, for example from sucheNeuenPK. The parameter
		// indexes follow the column list order.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("INSERT INTO EF_PRODUKTPALETTE ( ");
		sqlString.append("IPRODUKTPALETTEID, ");
		sqlString.append("VPARTNERNUMMER, ");
		sqlString.append("VHAENDLERNUMMER, ");
		sqlString.append("DANFANG, ");
		sqlString.append("DENDE, ");
		sqlString.append("IBEARBEITUNGID, ");
		sqlString.append("IPRODUKTID, ");
		sqlString.append("CWAEHRUNG) ");
		sqlString.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?)");

		PreparedStatement pstmt = null;
		try {
			// Statement Initialisierung und Parameterisierung
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setLong(1, produktpalette.getId());
			pstmt.setString(2, produktpalette.getPartnerFK());
			pstmt.setString(3, produktpalette.getHaendlernummer());
			// A missing start or end date is written as SQL NULL with the TIMESTAMP type, so a
			// null value never reaches setTimestamp.
			if (produktpalette.getAnfang() == null) {
				pstmt.setNull(4, Types.TIMESTAMP);
			} else {
				pstmt.setTimestamp(4, produktpalette.getAnfang());
			}
			if (produktpalette.getEnde() == null) {
				pstmt.setNull(5, Types.TIMESTAMP);
			} else {
				pstmt.setTimestamp(5, produktpalette.getEnde());
			}
			pstmt.setLong(6, produktpalette.getBearbeitungFK());
			pstmt.setLong(7, produktpalette.getProduktgruppeFK());
			pstmt.setString(8, produktpalette.getWaehrungFK());

			// Abfrage ausfuehren
			pstmt.executeUpdate();

		} catch (SQLException sqlex) {
			throw sqlex;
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
	 * Diese Methode löscht einen Eintrag der Produktpallete anhand der
	 * übergebenen Produktpalette.
	 */
	public static void loescheProduktpalette(Connection conn,
			ProduktpaletteVO produktpalette) throws SQLException {

		// Deletes at most the one row with this palette id. If no row matches, nothing happens and
		// no error is raised.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("DELETE FROM EF_PRODUKTPALETTE PALETTE ");
		sqlString.append("WHERE ");
		sqlString.append("(PALETTE.IPRODUKTPALETTEID = ?)");
		PreparedStatement pstmt = null;
		try {
			// Statement Initialisierung und Parameterisierung
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setLong(1, produktpalette.getId());

			// Abfrage ausfuehren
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
	 * Diese Methode löscht alle Einträge der Produktpallete anhand der
	 * übergebenen Partnernummer.
	 */
	public static void loescheProduktpalette(Connection conn, String partnerId)
			throws SQLException {

		// Deletes every palette row of the partner, for all dealers and groups. A partner without
		// rows is not an error.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("DELETE FROM EF_PRODUKTPALETTE PALETTE ");
		sqlString.append("WHERE ");
		sqlString.append("(PALETTE.VPARTNERNUMMER = ?)");

		PreparedStatement pstmt = null;
		try {
			// Statement Initialisierung und Parameterisierung
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setString(1, partnerId);

			// Abfrage ausfuehren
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
	 * Diese Methode aktualisiert einen Eintrag der Produktpallete anhand der
	 * übergebenen Produktpalette.
	 */
	public static void speichereProduktpalette(Connection conn,
			ProduktpaletteVO produktpalette) throws SQLException {

		// The partner number is not changed here. The row is identified only by IPRODUKTPALETTEID,
		// which is bound last as parameter 7.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("UPDATE EF_PRODUKTPALETTE PALETTE ");
		sqlString.append("SET ");
		sqlString.append("PALETTE.DANFANG = ?, ");
		sqlString.append("PALETTE.DENDE = ?, ");
		sqlString.append("PALETTE.VHAENDLERNUMMER = ?, ");
		sqlString.append("PALETTE.IBEARBEITUNGID = ?, ");
		sqlString.append("PALETTE.IPRODUKTID = ?, ");
		sqlString.append("PALETTE.CWAEHRUNG = ? ");
		sqlString.append("WHERE ");
		sqlString.append("(PALETTE.IPRODUKTPALETTEID = ?)");

		PreparedStatement pstmt = null;
		try {
			// Statement Initialisierung und Parameterisierung
			pstmt = conn.prepareStatement(sqlString.toString());
			if (produktpalette.getAnfang() == null) {
				pstmt.setNull(1, Types.TIMESTAMP);
			} else {
				pstmt.setTimestamp(1, produktpalette.getAnfang());
			}
			if (produktpalette.getEnde() == null) {
				pstmt.setNull(2, Types.TIMESTAMP);
			} else {
				pstmt.setTimestamp(2, produktpalette.getEnde());
			}
			pstmt.setString(3, produktpalette.getHaendlernummer());
			pstmt.setLong(4, produktpalette.getBearbeitungFK());
			pstmt.setLong(5, produktpalette.getProduktgruppeFK());
			pstmt.setString(6, produktpalette.getWaehrungFK());
			pstmt.setLong(7, produktpalette.getId());

			// Abfrage ausfuehren
			pstmt.executeUpdate();

		} catch (SQLException sqlex) {
			throw sqlex;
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
	 * Diese Methode ist speziell für die Anlage von neuen Produktpaletten-Sätzen in
	 * der Datenbank bestimmt. Es wird ein neuer Primärschlüssel aus der
	 * Tabelle Produktpalette bezogen, der direkt neu eingefügt werden kann.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * 
	 * @return <code>long</code> mit dem neuen Stand der Primärschlüssel in
	 *         der Tabelle
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static long sucheNeuenPK(Connection conn) throws SQLException {

		// MAX+1 gives the next id, for example 42 when the highest id is 41. On an empty table MAX
		// is NULL, getLong turns that into 0, and the code maps 0 to 1.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append("MAX(PALETTE.IPRODUKTPALETTEID)+1 ");
		sqlString.append("FROM ");
		sqlString.append("EF_PRODUKTPALETTE PALETTE");

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			long id = 0;
			// An aggregate without GROUP BY returns exactly one row, so the loop runs once.
			while (rs.next()) {
				id = rs.getLong(1);
				if (id == 0) {
					id = 1;
				}
			}

			return id;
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

	/**
	 * Diese Methode sucht anhand der übergebenen Partner-ID alle Einträge in
	 * der Produktpalette und gibt diese als Wertobjekte in einer
	 * Wertobjektliste zurück. Es werden die Objekte
	 * der Klassen Produktgruppe und ProduktpaletteBearbeitung komplett
	 * verbunden.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param partnerId
	 *            die Partnernummer des Partners, für den die Palette gesucht
	 *            werden soll
	 * 
	 */
	public static VOList sucheProduktpalette(Connection conn, String partnerId)
			throws SQLException {

		ProduktpaletteMapping mappingPalette = new ProduktpaletteMapping("PP");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");
		ProduktpaletteBearbeitungMapping mappingBearbeitung = new ProduktpaletteBearbeitungMapping(
				"PB");
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPalette.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingBearbeitung.alleSpalten());
		// Inner joins mean that palette rows without a matching group or processing row are not
		// returned.
		sqlString.append("FROM ");
		sqlString.append("EF_PRODUKTPALETTE PP, ");
		sqlString.append("EF_PRODUKT PG, ");
		sqlString.append("EF_PRODUKTPALETTE_BEARBEITUNG PB ");
		sqlString.append("WHERE ");
		sqlString.append("(PP.IPRODUKTID = PG.IPRODUKTID) AND ");
		sqlString.append("(PP.IBEARBEITUNGID = PB.IBEARBEITUNGID) AND ");
		sqlString.append("(PP.VPARTNERNUMMER = ?)");
		Logging.getInstance().log("SQL-String: " + sqlString.toString()
				+ " | partnerNr = " + partnerId);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setString(1, partnerId);
			rs = pstmt.executeQuery();

			VOList result = new VOList();
			ProduktpaletteVO palette = null;
			ProduktgruppeVO produkt = null;
			ProduktpaletteBearbeitungVO status = null;
			while (rs.next()) {
				// Each row gets fresh objects built from the joined columns. These are not the
				// cached ProduktgruppeDAO instances, so their list of subgroups stays empty.
				produkt = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, produkt);
				status = new ProduktpaletteBearbeitungVO();
				mappingBearbeitung.resultsetToVO(rs, status);
				palette = new ProduktpaletteVO();
				mappingPalette.resultsetToVO(rs, palette);

				palette.setProduktgruppe(produkt);
				palette.setBearbeitung(status);
				result.add(palette);
			}
			return result;

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Diese Methode sucht den Produktpalettendatensatz mit der übergebenen
	 * Partnernummer und Produktgruppe.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param partnerId
	 *            die Partnernummer des Partners
	 * @param produktgruppe
	 *            die ID des Produktgruppensatzes
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static ProduktpaletteVO sucheProduktpalettenEintrag(
			Connection conn, String partnerId, long produktgruppe)
			throws SQLException {

		ProduktpaletteMapping mappingPalette = new ProduktpaletteMapping("PP");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPalette.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PRODUKTPALETTE PP, ");
		sqlString.append("EF_WAEHRUNG WA, ");
		sqlString.append("EF_PRODUKT PG ");
		sqlString.append("WHERE ");
		// The currency join drops palette rows whose currency has no EF_WAEHRUNG row, and for such
		// rows this method returns null.
		sqlString.append("(PP.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		sqlString.append("(PP.IPRODUKTID = PG.IPRODUKTID) AND ");
		sqlString.append("(PP.VPARTNERNUMMER = ?) AND ");
		// The group id is a long and is written into the SQL text. Only the partner number is a
		// bind parameter.
		sqlString.append("(PP.IPRODUKTID = " + produktgruppe + ")");
		Logging.getInstance().log("SQL-String: " + sqlString.toString()
				+ " | partnerNr = " + partnerId);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setString(1, partnerId);
			rs = pstmt.executeQuery();

			WaehrungVO waehrung = null;
			ProduktpaletteVO palette = null;
			ProduktgruppeVO gruppe = null;
			// If several rows match, the last one read is returned. If none match, the result is
			// null.
			while (rs.next()) {
				palette = new ProduktpaletteVO();
				mappingPalette.resultsetToVO(rs, palette);
				gruppe = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, gruppe);
				palette.setProduktgruppe(gruppe);
				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				palette.setWaehrung(waehrung);
			}
			return palette;

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Diese Methode sucht den Produktpalettendatensatz mit der übergebenen
	 * Partnernummer, Händlernummer und Produktgruppe.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param partnerId
	 *            die Partnernummer des Partners
	 * @param haendlerID
	 *            die Händlernummer
	 * @param produktgruppe
	 *            die ID des Produktgruppensatzes
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static ProduktpaletteVO sucheProduktpalettenEintrag(
			Connection conn, String partnerId, String haendlerID,
			long produktgruppe) throws SQLException {

		ProduktpaletteMapping mappingPalette = new ProduktpaletteMapping("PP");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPalette.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PRODUKTPALETTE PP, ");
		sqlString.append("EF_WAEHRUNG WA, ");
		sqlString.append("EF_PRODUKT PG ");
		sqlString.append("WHERE ");
		sqlString.append("(PP.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		sqlString.append("(PP.IPRODUKTID = PG.IPRODUKTID) AND ");
		// The placeholder order is dealer number first and partner number second, and the
		// setString calls below follow that order.
		sqlString.append("(PP.VHAENDLERNUMMER = ?) AND ");
		sqlString.append("(PP.VPARTNERNUMMER = ?) AND ");
		sqlString.append("(PP.IPRODUKTID = " + produktgruppe + ")");
		Logging.getInstance().log("SQL-String: " + sqlString.toString()
				+ " | haendlerNr = " + haendlerID + " | partnerNr = " + partnerId);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setString(1, haendlerID);
			pstmt.setString(2, partnerId);
			rs = pstmt.executeQuery();

			WaehrungVO waehrung = null;
			ProduktpaletteVO palette = null;
			ProduktgruppeVO gruppe = null;
			while (rs.next()) {
				palette = new ProduktpaletteVO();
				mappingPalette.resultsetToVO(rs, palette);
				gruppe = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, gruppe);
				palette.setProduktgruppe(gruppe);
				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				palette.setWaehrung(waehrung);
			}
			return palette;

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Diese Methode sucht den Palettedatensatz für das übergebene Produkt und
	 * liefert den gefundenen Eintrag als Wertobjekt zurück. Existiert für die
	 * Produktgruppe kein Eintrag, so werden die Eltern dieser Produktgruppe
	 * solange durchsucht, bis ein passender Satz gefunden wird. Wird kein
	 * passender Satz gefunden, so wird <code>null</code> zurückgegeben.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param partnerId
	 *            die Partnernummer des Partners, für den in den Palettendaten-
	 *            sätzen des Partners gesucht werden soll
	 * @param produktgruppenId
	 *            das Produkt, für das der Satz in der Palette zurückgegeben
	 *            werden soll
	 * 
	 * @return <code>ProduktpaletteVO</code> mit dem gewünschten Wert-
	 *         objekt bzw. <code>null</code>, wenn kein entsprechendes Objekt
	 *         existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static ProduktpaletteVO sucheProduktpalettenEintragFuerProdukt(
			Connection conn, String partnerId, long produktgruppenId)
			throws SQLException {

		// Only the id of this temporary object is used, because sucheUeberProduktgruppe resolves
		// the id against the ProduktgruppeDAO cache.
		ProduktpaletteVO palette = null;
		ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
		produktgruppe.setId(produktgruppenId);

		// The group itself is checked first, then each ancestor in turn. The search ignores the
		// dealer number. It ends with null when the root has been checked, because the parent of a
		// root resolves to null.
		while (produktgruppe != null) {
			palette = ProduktpaletteDAO.sucheProduktpalettenEintrag(
					conn, partnerId, produktgruppe.getId());
			if (palette != null) {
				break;

			}
			produktgruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(
					conn, produktgruppe);
		}
		return palette;
	}
}
