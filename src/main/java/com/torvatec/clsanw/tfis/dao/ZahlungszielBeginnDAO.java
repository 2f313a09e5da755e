/*
 * Returns every EF_ZAHLUNGSZIEL_BEGINN row as a ZahlungszielBeginnVO in a VOList, which is empty
 * when the table has no rows. The statement is built from ZahlungszielBeginnMapping's column list
 * under alias ZB and run on the caller's connection. The same mapping object then fills one value
 * object per row.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielBeginnMapping;
import com.torvatec.clsanw.tfis.vo.ZahlungszielBeginnVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Zahlungsziel-Beginne aus EF_ZAHLUNGSZIEL_BEGINN.
 */
public class ZahlungszielBeginnDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleZahlungszielBeginn(Connection conn) throws SQLException {

        // Alias ZB appears again in the FROM clause; changing one without the other breaks the
        // column references.
        ZahlungszielBeginnMapping mapping = new ZahlungszielBeginnMapping("ZB");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZB");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           ZahlungszielBeginnVO beginn = null;

           while (rs.next()) {
                beginn = new ZahlungszielBeginnVO();
                mapping.resultsetToVO(rs, beginn);
                result.add(beginn);
           }
           return result;

        } finally {
            // The result set is closed before its statement, and an exception from either close is
            // ignored so that it cannot hide the outcome of the query.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
