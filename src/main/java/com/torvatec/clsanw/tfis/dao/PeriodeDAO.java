/*
 * Reads every row of EF_UMSATZDATEN_PERIODE through the caller's connection and returns one
 * PeriodeVO per row in a VOList, populated by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.PeriodeMapping;
import com.torvatec.clsanw.tfis.vo.PeriodeVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Umsatzdaten-Perioden aus EF_UMSATZDATEN_PERIODE.
 */
public class PeriodeDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAllePerioden(Connection conn) throws SQLException {

        // "PE" is the same alias written after the table name in FROM.
        PeriodeMapping mapping = new PeriodeMapping("PE");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No ORDER BY is added, so the periods keep the database's return order.
        sqlString.append("FROM ");
        sqlString.append("EF_UMSATZDATEN_PERIODE PE");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           PeriodeVO periode = null;

           // Each iteration allocates its own VO; an empty table produces an empty list, not null.
           while (rs.next()) {
                periode = new PeriodeVO();
                mapping.resultsetToVO(rs, periode);
                result.add(periode);
           }
           return result;

        } finally {
            // Closing is best effort and ignores errors. The connection is left for the caller to
            // close.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
