/*
 * Reads every row of EF_KONTRAHENTEN_TYP through the caller's connection and returns one
 * KontrahentenTypVO per row in a VOList, with the mapping filling each VO.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentenTypMapping;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Kontrahententypen aus EF_KONTRAHENTEN_TYP.
 */
public class KontrahentenTypDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleKontrahentenTypen(Connection conn) throws SQLException {

        // "TY" is also the table alias given after EF_KONTRAHENTEN_TYP.
        KontrahentenTypMapping mapping = new KontrahentenTypMapping("TY");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // FROM directly follows the mapping's column list, which must therefore end in a
        // separator.
        sqlString.append("FROM ");
        sqlString.append("EF_KONTRAHENTEN_TYP TY");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           KontrahentenTypVO typ = null;

           // A fresh VO each pass keeps every list entry separate; with no rows the list stays
           // empty.
           while (rs.next()) {
                typ = new KontrahentenTypVO();
                mapping.resultsetToVO(rs, typ);
                result.add(typ);
           }
           return result;

        } finally {
            // rs and stmt may be null if execution failed early. The connection is left open for
            // its owner, the caller.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
