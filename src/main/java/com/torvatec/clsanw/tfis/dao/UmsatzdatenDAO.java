/*
 * Reads and writes rows of EF_UMSATZDATEN, one UmsatzdatenVO at a time, on a connection that the
 * caller supplies and keeps open. Inserts take their key from the VO, and sucheNeuenPK yields the
 * next number as the current maximum plus one. Update and delete find their row by that same id.
 * The search joins the product, period and year tables and returns each row as a VO with three
 * attached child objects.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.JahrMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PeriodeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.UmsatzdatenMapping;
import com.torvatec.clsanw.tfis.vo.JahrVO;
import com.torvatec.clsanw.tfis.vo.PeriodeVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.UmsatzdatenVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Bildet das Daten-Access-Objekt für UmsatzdatenVO
 */
public class UmsatzdatenDAO {

/**
 * Inserts one row with all eight columns, using the id already stored on the VO. Placeholder
 * positions 1 to 8 follow the column list order, so a new column must be added at the same
 * position in the list, in VALUES and in the setter calls.
 */
public static void erstelleUmsatzdaten(Connection conn, UmsatzdatenVO umsatzdaten)
    throws SQLException {
    // SQLString generieren
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("INSERT INTO EF_UMSATZDATEN ( ");
    sqlString.append("IUMSATZDATENID, ");
    sqlString.append("VPARTNERNUMMER, ");
    sqlString.append("IPRODUKTID, ");
    sqlString.append("IPERIODENID, ");
    sqlString.append("IJAHR, ");
    sqlString.append("IEINHEITEN, ");
    sqlString.append("IUMSATZ, ");
    sqlString.append("IDURCHSCHNITTSWERT) ");
    sqlString.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    PreparedStatement pstmt = null;
    try {
        pstmt = conn.prepareStatement(sqlString.toString());
        pstmt.setLong(1, umsatzdaten.getId());
        pstmt.setString(2, umsatzdaten.getPartnerFK());
        pstmt.setLong(3, umsatzdaten.getProduktgruppeFK());
        pstmt.setLong(4, umsatzdaten.getPeriodeFK());
        pstmt.setLong(5, umsatzdaten.getJahrFK());
        pstmt.setLong(6, umsatzdaten.getEinheiten());
        // Umsatz and Durchschnittswert are bound as doubles; the ids, foreign keys and Einheiten
        // are bound as longs.
        pstmt.setDouble(7, umsatzdaten.getUmsatz());
        pstmt.setDouble(8, umsatzdaten.getDurchschnittswert());
        pstmt.executeUpdate();
    } finally {
        if (pstmt != null) try {pstmt.close();} catch (Exception ignore) {}
    }
}

/**
 * Deletes by id alone and ignores the VO's other fields. An id with no row deletes nothing and
 * raises no error, because the update count is not checked.
 */
public static void loescheUmsatzdaten(Connection conn, UmsatzdatenVO umsatzdaten)
    throws SQLException {
    // SQLString generieren
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("DELETE FROM EF_UMSATZDATEN UMSATZDATEN ");
    sqlString.append("WHERE ");
    sqlString.append("(UMSATZDATEN.IUMSATZDATENID = ?)");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    PreparedStatement pstmt = null;
    try {
        pstmt = conn.prepareStatement(sqlString.toString());
        pstmt.setLong(1, umsatzdaten.getId());
        pstmt.executeUpdate();
    } finally {
        if (pstmt != null) try {pstmt.close();} catch (Exception ignore) {}
    }
}

/**
 * Overwrites every non-key column with the VO's current values, so each field is written whether
 * or not it changed. The id is bound last, at position 8, because its placeholder follows the
 * seven in SET.
 */
public static void speichereUmsatzdaten(Connection conn, UmsatzdatenVO umsatzdaten)
    throws SQLException {
    // SQLString generieren
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("UPDATE  EF_UMSATZDATEN UMSATZDATEN ");
    sqlString.append("SET ");
    sqlString.append("UMSATZDATEN.VPARTNERNUMMER = ?, ");
    sqlString.append("UMSATZDATEN.IPRODUKTID = ?, ");
    sqlString.append("UMSATZDATEN.IPERIODENID = ?, ");
    sqlString.append("UMSATZDATEN.IJAHR = ?, ");
    sqlString.append("UMSATZDATEN.IEINHEITEN = ?, ");
    sqlString.append("UMSATZDATEN.IUMSATZ = ?, ");
    sqlString.append("UMSATZDATEN.IDURCHSCHNITTSWERT = ? ");
    sqlString.append("WHERE ");
    sqlString.append("(UMSATZDATEN.IUMSATZDATENID = ?)");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    PreparedStatement pstmt = null;
    try {
        pstmt = conn.prepareStatement(sqlString.toString());
        pstmt.setString(1, umsatzdaten.getPartnerFK());
        pstmt.setLong(2, umsatzdaten.getProduktgruppeFK());
        pstmt.setLong(3, umsatzdaten.getPeriodeFK());
        pstmt.setLong(4, umsatzdaten.getJahrFK());
        pstmt.setLong(5, umsatzdaten.getEinheiten());
        pstmt.setDouble(6, umsatzdaten.getUmsatz());
        pstmt.setDouble(7, umsatzdaten.getDurchschnittswert());
        pstmt.setLong(8, umsatzdaten.getId());
        pstmt.executeUpdate();
    } finally {
        if (pstmt != null) try {pstmt.close();} catch (Exception ignore) {}
    }
}

/**
 * Computes the next key as the highest stored id plus one.
 */
public static long sucheNeuenPK(Connection conn)
                         throws SQLException {
    // SQLString generieren
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append("MAX(UMSATZDATEN.IUMSATZDATENID)+1 ");
    sqlString.append("FROM ");
    sqlString.append("EF_UMSATZDATEN UMSATZDATEN");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    // Statement erzeugen
    Statement stmt = null;
    ResultSet rs = null;

    try {
        stmt = conn.createStatement();
        // ResultSet holen
        rs = stmt.executeQuery(sqlString.toString());

        // ResultSet durcharbeiten, dieses Select liefert immer nur eine Zeile
        long id = 0;
        // The aggregate query returns a single row, so this loop body runs once.
        while (rs.next()) {
            // Einlesen der Daten
            id = rs.getLong(1);
            // On an empty table MAX yields SQL NULL, and getLong reads that as 0. This check turns
            // 0 into 1, while stored ids 1 to 7 give 8.
            if (id == 0) {id = 1;}
        }

        return id;
    } finally {
        if (rs != null) try {rs.close();} catch (Exception ignore) {}
        if (stmt != null) try {stmt.close();} catch (Exception ignore) {}
    }
}

/**
 * Loads every turnover row for one partner number, each with its period, year and product group
 * attached. The inner joins drop any row whose product, period or year has no match in the joined
 * table.
 */
public static VOList sucheUmsatzdaten(Connection conn, String partnerId)
                         throws SQLException {
    // Definition der Daten-Mappings
    UmsatzdatenMapping mappingUmsatzdaten = new UmsatzdatenMapping("UD");
    PeriodeMapping mappingPeriode = new PeriodeMapping("PE");
	JahrMapping mappingJahr = new JahrMapping("JA");
    ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");

    // SQLString generieren
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mappingUmsatzdaten.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingPeriode.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingJahr.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingProduktgruppe.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_UMSATZDATEN UD, ");
    sqlString.append("EF_PRODUKT PG, ");
    sqlString.append("EF_UMSATZDATEN_PERIODE PE, ");
    sqlString.append("EF_JAHRE JA ");
    sqlString.append("WHERE ");
    sqlString.append("(UD.IPRODUKTID = PG.IPRODUKTID) AND ");
    sqlString.append("(UD.IPERIODENID = PE.IPERIODENID) AND ");
    sqlString.append("(UD.IJAHR = JA.IJAHR) AND ");
    // The partner number is the only bind value and must match exactly. A null partner matches no
    // row, because = NULL is never true in SQL.
    sqlString.append("(UD.VPARTNERNUMMER = ?)");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    // Statement erzeugen
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
        stmt = conn.prepareStatement(sqlString.toString());
        stmt.setString(1, partnerId);
        rs = stmt.executeQuery();

        // Result-Container
        VOList result = new VOList();
        // Zu füllende Value-Objects
        UmsatzdatenVO umsatzdaten = null;
	    PeriodeVO periode = null;
	    JahrVO jahr = null;
        ProduktgruppeVO produktgruppe = null;

        // ResultSet durcharbeiten
        while (rs.next()) {
            // Vervollständigung der Umsatzdaten
            umsatzdaten = new UmsatzdatenVO();
            // All four mappings read the same current row, so each child object belongs to the row
            // being built. Creating new instances on every pass keeps the list entries independent
            // of each other.
            mappingUmsatzdaten.resultsetToVO(rs, umsatzdaten);
	        // Vervollständigung der Periode
            periode = new PeriodeVO();
            mappingPeriode.resultsetToVO(rs, periode);
            umsatzdaten.setPeriode(periode);
	        // Vervollständigung des Jahres
	        jahr = new JahrVO();
	        mappingJahr.resultsetToVO(rs, jahr);
	        umsatzdaten.setJahr(jahr);
            // Vervollständigung der Produktgruppe
            produktgruppe = new ProduktgruppeVO();
            mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
            umsatzdaten.setProduktgruppe(produktgruppe);

            // The query has no ORDER BY, so entries keep whatever order the database returns.
            result.add(umsatzdaten);
        }
        return result;
    } finally {
        // Closing the result set before the statement matches the order used in the other methods.
        // Close errors are ignored so that the result or the original exception still reaches the
        // caller.
        if (rs != null) try {rs.close();} catch (Exception ignore) {}
        if (stmt != null) try {stmt.close();} catch (Exception ignore) {}
    }
}
}
