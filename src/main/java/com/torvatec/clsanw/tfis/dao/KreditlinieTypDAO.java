/*
 * Reads every row of EF_KREDITLINIE_TYP through the caller's connection and returns one
 * KreditlinieTypVO per row in a VOList, populated by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KreditlinieTypMapping;
import com.torvatec.clsanw.tfis.vo.KreditlinieTypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Kreditlinientypen aus EF_KREDITLINIE_TYP.
 */
public class KreditlinieTypDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleTypen(Connection conn) throws SQLException {

        // The alias "TYP" must be the same text as the table alias in FROM.
        KreditlinieTypMapping mapping = new KreditlinieTypMapping("TYP");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No ORDER BY is added, so the order of the types is whatever the database delivers.
        sqlString.append("FROM ");
        sqlString.append("EF_KREDITLINIE_TYP TYP");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           KreditlinieTypVO typ = null;

           // Each row is copied into a new VO before being added; an empty table gives an empty
           // list.
           while (rs.next()) {
                typ = new KreditlinieTypVO();
                mapping.resultsetToVO(rs, typ);
                result.add(typ);
           }
           return result;

        } finally {
            // Errors while closing are swallowed so that any SQLException from the query is the
            // one the caller sees. The connection is not closed.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
