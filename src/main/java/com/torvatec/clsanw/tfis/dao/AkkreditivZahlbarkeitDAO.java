/*
 * Reads every row of EF_AKKREDITIV_ZAHLBARKEIT ordered by NZAHLBARKEITID, fills one VO per row
 * through the mapping class and returns them as a VOList. The connection belongs to the caller and
 * stays open. The result set and statement are closed in finally, and close errors are ignored.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.AkkreditivZahlbarkeitMapping;
import com.torvatec.clsanw.tfis.vo.AkkreditivZahlbarkeitVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Liest alle Zahlbarkeitseintraege aus der DB.
 *
 */
public class AkkreditivZahlbarkeitDAO {

      public static VOList sucheAlleZahlbarkeiten(Connection conn) throws SQLException {
        // The alias given here is the same one the FROM clause and the ORDER BY use for the table.
        AkkreditivZahlbarkeitMapping mappingZahlbarkeit = new AkkreditivZahlbarkeitMapping("ZAHLBARKEIT");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingZahlbarkeit.alleSpalten());

        // "FROM " is appended directly after the column list, so that list must end with
        // whitespace for the SQL to be valid.
        sqlString.append("FROM ");
        sqlString.append("EF_AKKREDITIV_ZAHLBARKEIT ZAHLBARKEIT ");

        sqlString.append("ORDER BY ZAHLBARKEIT.NZAHLBARKEITID ASC");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
             // A LinkedHashMap keeps rows in query order. A later row with an equal primary key
             // replaces the earlier VO but keeps its position, so each key appears only once in
             // the result.
             Map result = new LinkedHashMap();
             AkkreditivZahlbarkeitVO akkreditivZahlbarkeit = null;
            while (rs.next()) {
                akkreditivZahlbarkeit = new AkkreditivZahlbarkeitVO();
                mappingZahlbarkeit.resultsetToVO(rs, akkreditivZahlbarkeit);
                result.put(akkreditivZahlbarkeit.getPrimaryKey(), akkreditivZahlbarkeit);
            }

            // The list follows the ORDER BY. With no rows it is empty, never
            // null.
            VOList voList = new VOList(result.values());
             return voList;
       } finally {
            if (rs != null) { try { rs.close(); } catch (Exception ignore) { } }
            if (stmt != null) { try { stmt.close(); } catch (Exception ignore) { } }
        }
     }
}
