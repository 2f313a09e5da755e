/*
 * Reads every row of EF_JAHRE through the caller's connection and returns one JahrVO per row in a
 * VOList, each filled by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.JahrMapping;
import com.torvatec.clsanw.tfis.vo.JahrVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Jahre aus EF_JAHRE.
 */
public class JahrDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleJahre(Connection conn) throws SQLException {

        // "JA" is repeated as the table alias after EF_JAHRE below.
        JahrMapping mapping = new JahrMapping("JA");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No ORDER BY is added, so the years arrive in database order, not sorted.
        sqlString.append("FROM ");
        sqlString.append("EF_JAHRE JA");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           JahrVO jahr = null;

           // Each row yields its own VO; an empty table returns an empty list rather than null.
           while (rs.next()) {
                jahr = new JahrVO();
                mapping.resultsetToVO(rs, jahr);
                result.add(jahr);
           }
           return result;

        } finally {
            // Both may still be null if the statement could not be created or run. The connection
            // is not closed here.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
