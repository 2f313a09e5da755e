/*
 * Reads and writes rows of the EF_ZAHLUNGSZIEL_ZEILE table through JDBC, one static method per
 * operation, each running on a connection the caller owns and only closing the statements and
 * result sets it opens. Single rows are inserted, updated and deleted by primary key, and
 * sucheNeuenPK supplies the next key for inserts. The search methods join each row with its
 * product group, begin, payment term and term type, and fill nested value objects through mapping
 * classes whose alias prefixes must match the aliases in the FROM clause. The partner searches
 * walk from a product group through the groups returned by
 * ProduktgruppeDAO.sucheUeberProduktgruppe, keeping at most one row per payment term, taken from
 * the first group that has one.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielArtMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielBeginnMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielZeileMapping;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielArtVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielBeginnVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * ZahlungszielZeileDAO
 */
public class ZahlungszielZeileDAO {
	/**
	 * creates a row.
	 *
	 * @param conn           The connection.
	 * @param zahlungszielZeileVO The vo to store.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static void erstelleZeile(Connection conn, ZahlungszielZeileVO zahlungszielZeileVO) throws SQLException {
		StringBuffer sqlString = new StringBuffer();
		PreparedStatement pstmt = null;

		// The key column takes getId() as it is, so the caller must set a key not yet in use, for
		// example one from sucheNeuenPK, before calling.
		sqlString.append("INSERT INTO EF_ZAHLUNGSZIEL_ZEILE ( ");
		sqlString.append("IZAHLUNGSZIELZEILEID, ");
		sqlString.append("IZAHLUNGSZIELID, ");
		sqlString.append("IPRODUKTID, ");
		sqlString.append("ITAGEUNVERZINST, ");
		sqlString.append("ITAGEVERZINST, ");
		sqlString.append("FZINSSATZ, ");
		sqlString.append("IBEGINNID) ");
		sqlString.append(" VALUES (?, ?, ?, ?, ?, ?, ?)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		try {
			// Parameter indexes follow the column order of the INSERT list. If prepareStatement
			// throws, pstmt stays null, the close in finally fails, and the catch swallows that
			// failure so the original SQLException still reaches the caller.
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setLong(1, zahlungszielZeileVO.getId());
			pstmt.setLong(2, zahlungszielZeileVO.getZahlungszielFK());
			pstmt.setLong(3, zahlungszielZeileVO.getProduktgruppeFK());
			pstmt.setLong(4, zahlungszielZeileVO.getTageUnverzinst());
			pstmt.setLong(5, zahlungszielZeileVO.getTageVerzinst());
			pstmt.setDouble(6, zahlungszielZeileVO.getZinssatz());
			pstmt.setLong(7, zahlungszielZeileVO.getBeginnFK());
			pstmt.executeUpdate();
			return;
		} finally {
			try {
				pstmt.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/**
	 * deletes a row.
	 * @param conn The connection.
	 * @param zahlungszielZeileVO The vo to delete.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static void loescheZeile(Connection conn, ZahlungszielZeileVO zahlungszielZeileVO) throws SQLException {
		StringBuffer sqlString = new StringBuffer();
		PreparedStatement pstmt = null;

		// Only the primary key of the VO is read; every other field is ignored.
		sqlString.append("DELETE FROM EF_ZAHLUNGSZIEL_ZEILE ZEILE ");
		sqlString.append("WHERE ");
		sqlString.append("(ZEILE.IZAHLUNGSZIELZEILEID = ?)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		try {
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setLong(1, zahlungszielZeileVO.getId());
			// The update count is not checked, so a key with no matching row completes without
			// error.
			pstmt.executeUpdate();
			return;
		} finally {
			try {
				pstmt.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/**
	 * saves a row.
	 * @param conn The connection.
	 * @param zahlungszielZeileVO The vo to store.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static void speichereZeile(Connection conn, ZahlungszielZeileVO zahlungszielZeileVO) throws SQLException {
		StringBuffer sqlString = new StringBuffer();
		PreparedStatement pstmt = null;

		// Every column except the key is overwritten from the VO, so fields left unset in the VO
		// are written as their defaults.
		sqlString.append("UPDATE EF_ZAHLUNGSZIEL_ZEILE ZEILE ");
		sqlString.append("SET ");
		sqlString.append("ZEILE.IZAHLUNGSZIELID = ?, ");
		sqlString.append("ZEILE.IPRODUKTID = ?, ");
		sqlString.append("ZEILE.ITAGEUNVERZINST = ?, ");
		sqlString.append("ZEILE.ITAGEVERZINST = ?, ");
		sqlString.append("ZEILE.FZINSSATZ = ?, ");
		sqlString.append("ZEILE.IBEGINNID = ? ");
		sqlString.append("WHERE ");
		sqlString.append("(ZEILE.IZAHLUNGSZIELZEILEID = ?)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		try {
			pstmt = conn.prepareStatement(sqlString.toString());
			pstmt.setLong(1, zahlungszielZeileVO.getZahlungszielFK());
			pstmt.setLong(2, zahlungszielZeileVO.getProduktgruppeFK());
			pstmt.setLong(3, zahlungszielZeileVO.getTageUnverzinst());
			pstmt.setLong(4, zahlungszielZeileVO.getTageVerzinst());
			pstmt.setDouble(5, zahlungszielZeileVO.getZinssatz());
			pstmt.setLong(6, zahlungszielZeileVO.getBeginnFK());
			// The key belongs to the WHERE clause, which comes after the six SET columns, so it
			// binds as parameter 7 rather than 1 as in the INSERT.
			pstmt.setLong(7, zahlungszielZeileVO.getId());
			pstmt.executeUpdate();
		} finally {
			try {
				pstmt.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/**
	 * determines the next pk.
	 * @param connection the connection.
	 * @return the next pk.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static long sucheNeuenPK(Connection connection) throws SQLException {
		StringBuffer sqlString = new StringBuffer();
		Statement stmt = null;
		ResultSet rs = null;

		sqlString.append("SELECT ");
		// MAX+1 yields the next key. For example, a highest existing key of 41 yields 42.
		sqlString.append("MAX(ZEILE.IZAHLUNGSZIELZEILEID)+1 ");
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZEILE");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			long id = 0;
			// The aggregate returns exactly one row. On an empty table MAX is NULL, getLong reads
			// it as 0, and the check turns that into 1, so the first key is 1.
			while (rs.next()) {
				id = rs.getLong(1);
				if (id == 0) {
					id = 1;
				}
			}
			return (id);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// ignored
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}

	/**
	 * searches multiple rows by their zahlungsziel-FK.
	 *
	 * @param connection   The connection.
	 * @param zahlungszielId The FK of the zahlungsziel.
	 * @return The corresponding rows.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static VOList sucheZeilen(Connection connection, long zahlungszielId) throws SQLException {
		// The aliases ZE, ZB and PG given to the mappings must equal the table aliases in the FROM
		// clause below, or the generated column names will not resolve.
		ZahlungszielZeileMapping mappingZahlungszielZeile = new ZahlungszielZeileMapping("ZE");
		ZahlungszielBeginnMapping mappingZahlungszielBeginn = new ZahlungszielBeginnMapping("ZB");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");

		StringBuffer sqlString = new StringBuffer();
		Statement stmt = null;
		ResultSet rs = null;

		sqlString.append("SELECT ");
		sqlString.append(mappingZahlungszielZeile.alleSpalten());
		sqlString.append(", " + mappingProduktgruppe.alleSpalten());
		sqlString.append(", " + mappingZahlungszielBeginn.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZE, ");
		sqlString.append("EF_PRODUKT PG, ");
		sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZB ");
		sqlString.append("WHERE ");
		sqlString.append("(ZE.IPRODUKTID = PG.IPRODUKTID) AND ");
		sqlString.append("(ZE.IBEGINNID = ZB.IBEGINNID) AND ");
		// The key is a long, so only digits are concatenated into the statement text.
		sqlString.append("(ZE.IZAHLUNGSZIELID = " + zahlungszielId + ")");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			VOList zahlungszielZeilen = new VOList();
			ZahlungszielZeileVO zahlungszielZeileVO = null;
			ZahlungszielBeginnVO zahlungszielBeginnVO = null;
			ProduktgruppeVO produktgruppeVO = null;
			// Each result row becomes one ZeileVO carrying its own ProduktgruppeVO and
			// ZahlungszielBeginnVO. Because the joins are inner joins, a row whose product or
			// begin id has no partner row is not returned. No rows gives an empty list.
			while (rs.next()) {
				zahlungszielZeileVO = new ZahlungszielZeileVO();
				mappingZahlungszielZeile.resultsetToVO(rs, zahlungszielZeileVO);
				produktgruppeVO = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, produktgruppeVO);
				zahlungszielZeileVO.setProduktgruppe(produktgruppeVO);
				zahlungszielBeginnVO = new ZahlungszielBeginnVO();
				mappingZahlungszielBeginn.resultsetToVO(rs, zahlungszielBeginnVO);
				zahlungszielZeileVO.setBeginn(zahlungszielBeginnVO);
				zahlungszielZeilen.add(zahlungszielZeileVO);
			}
			return (zahlungszielZeilen);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// ignored
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}

	/**
	 * searches multiple rows by their PartnerNummer and Produktgruppen-FK for the current date.<br>
	 * The return value is the current row.
	 *
	 * @param connection   The connection.
	 * @param partnerId The partnerNummer of the partner.
	 * @param produktgruppenId    The FK of the produktgruppe.
	 * @return The corresponding rows.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static VOList sucheZeilen(Connection connection, String partnerId, long produktgruppenId) throws SQLException {
		ZahlungszielZeileMapping mappingZahlungszielZeile = new ZahlungszielZeileMapping("ZE");
		ZahlungszielMapping mappingZahlungsziel = new ZahlungszielMapping("ZZ");
		ZahlungszielArtMapping mappingZahlungszielArt = new ZahlungszielArtMapping("ZA");
		ZahlungszielBeginnMapping mappingZahlungszielBeginn = new ZahlungszielBeginnMapping("ZB");
		// A VO holding only the id is the starting point of the product group walk. Each later
		// group comes from ProduktgruppeDAO.
		ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
		produktgruppe.setId(produktgruppenId);

		StringBuffer sqlString = new StringBuffer();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		sqlString.append("SELECT ");
		sqlString.append(mappingZahlungszielZeile.alleSpalten());
		sqlString.append(", " + mappingZahlungsziel.alleSpalten());
		sqlString.append(", " + mappingZahlungszielArt.alleSpalten());
		sqlString.append(", " + mappingZahlungszielBeginn.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNGSZIEL ZZ, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ART ZA, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZE, ");
		sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZB ");
		sqlString.append("WHERE ");
		sqlString.append("(ZE.IZAHLUNGSZIELID = ZZ.IZAHLUNGSZIELID) AND ");
		sqlString.append("(ZZ.IARTID = ZA.IARTID) AND ");
		sqlString.append("(ZE.IBEGINNID = ZB.IBEGINNID) AND ");
		// Only payment terms valid at the database clock are matched. A NULL DGUELTIGBIS counts as
		// open-ended.
		sqlString.append("(ZZ.DGUELTIGVON <= SYSDATE) AND ");
		sqlString.append("((ZZ.DGUELTIGBIS >= SYSDATE)  OR (ZZ.DGUELTIGBIS IS NULL)) AND ");
		sqlString.append("(ZE.IPRODUKTID = ?) AND ");
		sqlString.append("(ZZ.VPARTNERNUMMER = ?) ");
		// Within one query, rows are ordered by payment term id. The first row per term in this
		// order is the one the map keeps.
		sqlString.append("ORDER BY ZZ.IZAHLUNGSZIELID");

		try {
			pstmt = connection.prepareStatement(sqlString.toString());

			ZahlungszielVO zahlungszielVO = null;
			ZahlungszielZeileVO aktuelleZahlungszielZeileVO = null;
			ZahlungszielArtVO zahlungszielArtVO = null;
			ZahlungszielBeginnVO zahlungszielBeginnVO = null;
			long zahlungszielIdAlt = -1;

			// Maps the payment term primary key to the first row found for that term, across all
			// groups visited.
			Map aktuelleZeilenMap = new HashMap();

			// Each pass reuses the same prepared statement with the current group's id. The loop
			// ends when sucheUeberProduktgruppe returns null, so the number of queries equals the
			// number of groups visited.
			while (produktgruppe != null) {
				pstmt.setLong(1, produktgruppe.getId());
				pstmt.setString(2, partnerId);
				rs = pstmt.executeQuery();

				Logging.getInstance().log("SQL-String: " + sqlString.toString());
				while (rs.next()) {
					aktuelleZahlungszielZeileVO = new ZahlungszielZeileVO();
					mappingZahlungszielZeile.resultsetToVO(rs, aktuelleZahlungszielZeileVO);

					zahlungszielVO = new ZahlungszielVO();
					mappingZahlungsziel.resultsetToVO(rs, zahlungszielVO);
					zahlungszielArtVO = new ZahlungszielArtVO();
					mappingZahlungszielArt.resultsetToVO(rs, zahlungszielArtVO);
					zahlungszielVO.setArt(zahlungszielArtVO);
					aktuelleZahlungszielZeileVO.setZahlungsziel(zahlungszielVO);

					zahlungszielBeginnVO = new ZahlungszielBeginnVO();
					mappingZahlungszielBeginn.resultsetToVO(rs, zahlungszielBeginnVO);
					aktuelleZahlungszielZeileVO.setBeginn(zahlungszielBeginnVO);

					// Existing entries are never replaced, so groups visited earlier win. For
					// example, if start group 7 has a row for term 100 and the next group, 3, has
					// rows for terms 100 and 200, the result holds term 100's row from group 7 and
					// term 200's row from group 3.
					if(aktuelleZeilenMap.get(aktuelleZahlungszielZeileVO.getZahlungsziel().getPrimaryKey()) == null){
						aktuelleZeilenMap.put(aktuelleZahlungszielZeileVO.getZahlungsziel().getPrimaryKey(), aktuelleZahlungszielZeileVO);
					}
				}
				// The result set is still open here. It is closed right after, before the
				// statement runs again in the next pass.
				produktgruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(connection, produktgruppe);
				try {
					// Closing here lets the statement be executed again. The finally block closes
					// the same object once more, and any exception from that is ignored.
					rs.close();
				} catch (Exception e) {
					// ignored
				}
			}

			// The list comes from HashMap values, so its order is unspecified. It holds one row
			// per payment term.
			return new VOList(aktuelleZeilenMap.values());

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// ignored
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}

	/**
	 * sucht die ZahlungszielZeilen-Liste, die für den partner PartnerNummer gilt und die Zeilen beinhaltet, deren
	 * Produktgruppe-ID gleich der letzten ID in der Baumstruktur ist (ergo picken wir nur die konkreteste Zeile heraus)
	 * @param connection   The connection.
	 * @param partnerId The partnerNummer of the partner.
	 * @param produktgruppenId    The FK of the produktgruppe.
	 * @param datum date for which the ZahlungszielZeile-VOs are filtered
	 * @return The corresponding rows.
	 * @throws java.sql.SQLException if an SQL-error occured.
	 */
	public static VOList sucheZeilenFuerDatum(Connection connection, String partnerId, long produktgruppenId, Timestamp datum) throws SQLException {
		// Works like the partner search above, but it checks validity against the given date
		// instead of the database clock and leaves out deactivated rows.
		ZahlungszielZeileMapping mappingZahlungszielZeile = new ZahlungszielZeileMapping("ZE");
		ZahlungszielMapping mappingZahlungsziel = new ZahlungszielMapping("ZZ");
		ZahlungszielArtMapping mappingZahlungszielArt = new ZahlungszielArtMapping("ZA");
		ZahlungszielBeginnMapping mappingZahlungszielBeginn = new ZahlungszielBeginnMapping("ZB");
		ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
		produktgruppe.setId(produktgruppenId);

		StringBuffer sqlString = new StringBuffer();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		sqlString.append("SELECT ");
		sqlString.append(mappingZahlungszielZeile.alleSpalten());
		sqlString.append(", " + mappingZahlungsziel.alleSpalten());
		sqlString.append(", " + mappingZahlungszielArt.alleSpalten());
		sqlString.append(", " + mappingZahlungszielBeginn.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_ZAHLUNGSZIEL ZZ, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ART ZA, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZE, ");
		sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZB ");
		sqlString.append("WHERE ");
		sqlString.append("(ZE.IZAHLUNGSZIELID = ZZ.IZAHLUNGSZIELID) AND ");
		sqlString.append("(ZZ.IARTID = ZA.IARTID) AND ");
		sqlString.append("(ZE.IBEGINNID = ZB.IBEGINNID) AND ");
		// The same date fills both validity bounds, so a term matches when it started on or before
		// that date and either has no end or ends on or after it.
		sqlString.append("(ZZ.DGUELTIGVON <= ?) AND ");
		sqlString.append("((ZZ.DGUELTIGBIS >= ?)  OR (ZZ.DGUELTIGBIS IS NULL)) AND ");
		sqlString.append("(ZE.IPRODUKTID = ?) AND ");
		sqlString.append("(ZZ.VPARTNERNUMMER = ?) AND ");
		// Only rows with BDEAKTIVIERT equal to 0 are considered, so deactivated rows never enter
		// the walk.
		sqlString.append("(ZE.BDEAKTIVIERT = 0) ");
		sqlString.append("ORDER BY ZZ.IZAHLUNGSZIELID");

		try {
			pstmt = connection.prepareStatement(sqlString.toString());

			ZahlungszielVO zahlungszielVO = null;
			ZahlungszielZeileVO aktuelleZahlungszielZeileVO = null;
			ZahlungszielArtVO zahlungszielArtVO = null;
			ZahlungszielBeginnVO zahlungszielBeginnVO = null;
			long zahlungszielIdAlt = -1;

			Map aktuelleZeilenMap = new HashMap();

			while (produktgruppe != null) {
				// Parameter order is fixed by the WHERE clause: date twice, then product group id,
				// then partner number. The date and partner stay the same for every group visited.
				pstmt.setTimestamp(1, datum);
				pstmt.setTimestamp(2, datum);
				pstmt.setLong(3, produktgruppe.getId());
				pstmt.setString(4, partnerId);
				rs = pstmt.executeQuery();

				Logging.getInstance().log("SQL-String: " + sqlString.toString());
				while (rs.next()) {
					aktuelleZahlungszielZeileVO = new ZahlungszielZeileVO();
					mappingZahlungszielZeile.resultsetToVO(rs, aktuelleZahlungszielZeileVO);

					zahlungszielVO = new ZahlungszielVO();
					mappingZahlungsziel.resultsetToVO(rs, zahlungszielVO);
					zahlungszielArtVO = new ZahlungszielArtVO();
					mappingZahlungszielArt.resultsetToVO(rs, zahlungszielArtVO);
					zahlungszielVO.setArt(zahlungszielArtVO);
					aktuelleZahlungszielZeileVO.setZahlungsziel(zahlungszielVO);

					zahlungszielBeginnVO = new ZahlungszielBeginnVO();
					mappingZahlungszielBeginn.resultsetToVO(rs, zahlungszielBeginnVO);
					aktuelleZahlungszielZeileVO.setBeginn(zahlungszielBeginnVO);

					// As in the search above, the first group that yields a row for a payment term
					// fixes that term's entry. Deactivated rows were already filtered out, so they
					// cannot block a row from a later group.
					if(aktuelleZeilenMap.get(aktuelleZahlungszielZeileVO.getZahlungsziel().getPrimaryKey()) == null){
						aktuelleZeilenMap.put(aktuelleZahlungszielZeileVO.getZahlungsziel().getPrimaryKey(), aktuelleZahlungszielZeileVO);
					}
				}
				produktgruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(connection, produktgruppe);
				try {
					rs.close();
				} catch (Exception e) {
					// ignored
				}
			}

			// The order is unspecified, as in the search above. Terms with no active, valid row
			// for any visited group are missing.
			return new VOList(aktuelleZeilenMap.values());

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// ignored
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					// ignored
				}
			}
		}
	}
}
