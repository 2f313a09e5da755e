/*
 * Loads all rows of EF_ZAHLUNGSZIEL_ART as ZahlungszielArtVO objects, in whatever order the
 * database returns them, since the SELECT has no ORDER BY. ZahlungszielArtMapping builds the
 * column list under alias ZA and fills each object from the current row.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielArtMapping;
import com.torvatec.clsanw.tfis.vo.ZahlungszielArtVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Zahlungszielarten aus EF_ZAHLUNGSZIEL_ART.
 */
public class ZahlungszielArtDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleZahlungszielArten(Connection conn) throws SQLException {

        ZahlungszielArtMapping mapping = new ZahlungszielArtMapping("ZA");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_ZAHLUNGSZIEL_ART ZA");

        // The full statement is logged before it runs, so a failing query can be found in the log.
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           ZahlungszielArtVO art = null;

           while (rs.next()) {
                // A new object per row keeps the list entries distinct; reusing one object would
                // leave every entry holding the last row.
                art = new ZahlungszielArtVO();
                mapping.resultsetToVO(rs, art);
                result.add(art);
           }
           return result;

        } finally {
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
