/*
 * Reads every row of EF_PRODUKTPALETTE_BEARBEITUNG through the caller's connection and returns
 * them as ProduktpaletteBearbeitungVOs in a VOList. The mapping provides the column list and
 * copies each row into its VO.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktpaletteBearbeitungMapping;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteBearbeitungVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Bearbeitungsstatus der Produktpalette aus EF_PRODUKTPALETTE_BEARBEITUNG.
 */
public class ProduktpaletteBearbeitungDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleStatis(Connection conn) throws SQLException {

        // "PB" is repeated as the table alias after the table name in FROM.
        ProduktpaletteBearbeitungMapping mapping = new ProduktpaletteBearbeitungMapping("PB");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No space is inserted before FROM, so the mapping's column list must end in a separator.
        sqlString.append("FROM ");
        sqlString.append("EF_PRODUKTPALETTE_BEARBEITUNG PB");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           ProduktpaletteBearbeitungVO bearbeitung = null;

           // A fresh VO per row keeps list entries independent; without rows the list is returned
           // empty.
           while (rs.next()) {
                bearbeitung = new ProduktpaletteBearbeitungVO();
                mapping.resultsetToVO(rs, bearbeitung);
                result.add(bearbeitung);
           }
           return result;

        } finally {
            // rs and stmt may still be null after an early failure, and a close error never
            // replaces the query exception. The connection stays open.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
