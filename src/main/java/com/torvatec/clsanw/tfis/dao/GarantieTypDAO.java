/*
 * Reads every row of EF_GARANTIE_TYP through the caller's connection and returns one GarantieTypVO
 * per row in a VOList, filled by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieTypMapping;
import com.torvatec.clsanw.tfis.vo.GarantieTypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Garantietypen aus EF_GARANTIE_TYP.
 */
public class GarantieTypDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleTypen(Connection conn) throws SQLException {

        // "TYP" is the same string used as the table alias in FROM.
        GarantieTypMapping mapping = new GarantieTypMapping("TYP");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // The column list ends directly before "FROM ", so it must already end in a separator.
        sqlString.append("FROM ");
        sqlString.append("EF_GARANTIE_TYP TYP");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           GarantieTypVO typ = null;

           // Creating a new VO per row prevents all list entries from pointing at one object; with
           // zero rows the list is empty.
           while (rs.next()) {
                typ = new GarantieTypVO();
                mapping.resultsetToVO(rs, typ);
                result.add(typ);
           }
           return result;

        } finally {
            // rs is closed before stmt and errors are ignored. The connection remains open for the
            // caller.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
