/*
 * Reads every row of EF_GARANTIE_PERIODE through the caller's connection and returns a VOList with
 * one GarantiePeriodeVO per row, each filled by the mapping from its row.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.GarantiePeriodeMapping;
import com.torvatec.clsanw.tfis.vo.GarantiePeriodeVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Garantieperioden aus EF_GARANTIE_PERIODE.
 */
public class GarantiePeriodeDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAllePerioden(Connection conn) throws SQLException {

        // The alias "PERIODE" given to the mapping is repeated as the table alias in FROM.
        GarantiePeriodeMapping mapping = new GarantiePeriodeMapping("PERIODE");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No ORDER BY is added, so the list follows whatever order the database returns.
        sqlString.append("FROM ");
        sqlString.append("EF_GARANTIE_PERIODE PERIODE");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           GarantiePeriodeVO periode = null;

           // A fresh VO for each row keeps the list entries independent; an empty table yields an
           // empty list.
           while (rs.next()) {
                periode = new GarantiePeriodeVO();
                mapping.resultsetToVO(rs, periode);
                result.add(periode);
           }
           return result;

        } finally {
            // rs and stmt stay null when statement creation or execution fails. The caller must
            // close the connection.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
