/*
 * Reads every row of EF_DOKUMENT_TYP through the caller's connection and returns one DokumentTypVO
 * per row in a VOList, filled by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.DokumentTypMapping;
import com.torvatec.clsanw.tfis.vo.DokumentTypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Dokumenttypen aus EF_DOKUMENT_TYP.
 */
public class DokumentTypDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleDokumentTypen(Connection conn) throws SQLException {

        // "TYP" is also the table alias written in the FROM clause below.
        DokumentTypMapping mapping = new DokumentTypMapping("TYP");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // FROM follows the column list with no space in between, so that list has to end in a
        // separator.
        sqlString.append("FROM ");
        sqlString.append("EF_DOKUMENT_TYP TYP");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           DokumentTypVO typ = null;

           // A new VO per row keeps the list entries separate; with no rows the loop body never
           // runs and the list stays empty.
           while (rs.next()) {
                typ = new DokumentTypVO();
                mapping.resultsetToVO(rs, typ);
                result.add(typ);
           }
           return result;

        } finally {
            // Only rs and stmt are closed here, and close errors are swallowed so they cannot
            // replace a query exception. The connection belongs to the caller.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
