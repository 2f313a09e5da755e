package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Allgemeine Datenbankzugriffe, die zu keiner Tabelle gehoeren.
 */
public class CommonDAO {

    /**
     * Liefert die aktuelle Zeit der Datenbank (SYSDATE).
     */
    public static Timestamp sucheDatumJetzt(Connection conn) throws SQLException {

        String sqlString = "SELECT SYSDATE FROM DUAL";

        Logging.getInstance().log("SQL-String: " + sqlString);

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString);

           Timestamp jetzt = null;
           if (rs.next()) {
               jetzt = rs.getTimestamp(1);
           }
           return jetzt;

        } finally {
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

    /**
     * Schliesst die Connection; null ist erlaubt, Fehler beim Schliessen werden ignoriert.
     */
    public static void close(Connection conn) {
        if (conn != null) {try{conn.close();}catch (Exception ignore) {}}
    }

}
