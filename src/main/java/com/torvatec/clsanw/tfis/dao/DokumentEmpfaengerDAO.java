/*
 * Reads every row of EF_DOKUMENT_EMPFAENGER through the caller's connection and returns them as a
 * VOList. The mapping supplies the selected columns and copies each row into a new
 * DokumentEmpfaengerVO.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.DokumentEmpfaengerMapping;
import com.torvatec.clsanw.tfis.vo.DokumentEmpfaengerVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Dokumentempfaenger aus EF_DOKUMENT_EMPFAENGER.
 */
public class DokumentEmpfaengerDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleDokumentEmpfaenger(Connection conn) throws SQLException {

        // The alias passed here is the same text written after the table name in the FROM clause.
        DokumentEmpfaengerMapping mapping = new DokumentEmpfaengerMapping("EMPFAENGER");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // No space is added before FROM, so the column list from the mapping must end in a
        // separator for the SQL to parse.
        sqlString.append("FROM ");
        sqlString.append("EF_DOKUMENT_EMPFAENGER EMPFAENGER");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           DokumentEmpfaengerVO empfaenger = null;

           // Each row gets a fresh VO, so list entries are distinct objects; a table without rows
           // leaves the list empty.
           while (rs.next()) {
                empfaenger = new DokumentEmpfaengerVO();
                mapping.resultsetToVO(rs, empfaenger);
                result.add(empfaenger);
           }
           return result;

        } finally {
            // rs and stmt are still null if createStatement or executeQuery failed. The connection
            // stays open because the caller owns it.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
