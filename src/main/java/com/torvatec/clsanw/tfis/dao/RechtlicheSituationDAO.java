/*
 * Reads every row of EF_RECHTLICHE_SITUATION through the caller's connection and returns one
 * RechtlicheSituationVO per row in a VOList, each filled by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.RechtlicheSituationMapping;
import com.torvatec.clsanw.tfis.vo.RechtlicheSituationVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle rechtlichen Situationen aus EF_RECHTLICHE_SITUATION.
 */
public class RechtlicheSituationDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleRechtlicheSituationen(Connection conn) throws SQLException {

        // "RS" is also used as the table alias in the FROM clause.
        RechtlicheSituationMapping mapping = new RechtlicheSituationMapping("RS");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No ORDER BY is added, so the list follows the database's row order.
        sqlString.append("FROM ");
        sqlString.append("EF_RECHTLICHE_SITUATION RS");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           RechtlicheSituationVO situation = null;

           // Each row becomes a new VO appended to the list; an empty table gives an empty list.
           while (rs.next()) {
                situation = new RechtlicheSituationVO();
                mapping.resultsetToVO(rs, situation);
                result.add(situation);
           }
           return result;

        } finally {
            // If the query throws, these closes still run and the SQLException propagates without
            // a partial list. The caller closes the connection.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
