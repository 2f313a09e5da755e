/*
 * Reads every row of EF_ZAHLUNG_TYP into a VOList of ZahlungTypVO objects. The mapping supplies
 * the column list for the SELECT and copies each result row into a new value object. The caller
 * owns the connection; only the statement and result set opened here are closed.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungTypMapping;
import com.torvatec.clsanw.tfis.vo.ZahlungTypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Zahlungstypen aus EF_ZAHLUNG_TYP.
 */
public class ZahlungTypDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleTypen(Connection conn) throws SQLException {

        // The alias given to the mapping must match the table alias in the FROM clause.
        ZahlungTypMapping mapping = new ZahlungTypMapping("ZT");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_ZAHLUNG_TYP ZT");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           ZahlungTypVO typ = null;

           while (rs.next()) {
                typ = new ZahlungTypVO();
                mapping.resultsetToVO(rs, typ);
                result.add(typ);
           }
           return result;

        } finally {
            // Errors on close are swallowed, so an exception already thrown by the query is the
            // one the caller sees.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
