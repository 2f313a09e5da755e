/*
 * Reads every row of EF_KONTOSTAND_GRUPPEN through the caller's connection and returns them as
 * KontostandGruppenVOs in a VOList. The mapping fills each VO, and the SQL sorts the rows so the
 * list order is stable between calls.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontostandGruppenMapping;
import com.torvatec.clsanw.tfis.vo.KontostandGruppenVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Kontostand-Gruppen (Ziel-VPNr, Quell-VPNr) aus EF_KONTOSTAND_GRUPPEN.
 */
public class KontostandGruppenDAO {

    /**
     * Liefert alle Gruppen in fester Reihenfolge, denn sie werden in Listenreihenfolge angewendet.
     * Die VOs haben keinen Primaerschluessel, daher nur list.add und kein Zugriff ueber den Schluessel.
     */
    public static VOList sucheAlleKontostandGruppen(Connection conn) throws SQLException {

        // "KG" is the alias used in FROM and in both ORDER BY columns.
        KontostandGruppenMapping mapping = new KontostandGruppenMapping("KG");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_KONTOSTAND_GRUPPEN KG");
        // Sorts by target first and then by source within the same target. For example, pairs
        // (2,5), (1,9) and (1,3) come back as (1,3), (1,9), (2,5).
        sqlString.append(" ORDER BY KG.ZIEL_VPNR ASC, KG.QUELL_VPNR ASC");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           KontostandGruppenVO gruppe = null;

           // The list is filled only by appending in result order, which preserves the sort; each
           // row gets a new VO.
           while (rs.next()) {
                gruppe = new KontostandGruppenVO();
                mapping.resultsetToVO(rs, gruppe);
                result.add(gruppe);
           }
           return result;

        } finally {
            // A close failure is ignored, so it cannot mask a query exception. The connection
            // stays with the caller.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
