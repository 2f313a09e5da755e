package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Zugriff auf die Property-Tabelle.
 *
 */
public class PropertyDAO
{

    /**
     * SQL-String zum Lesen eines String-Wertes zu einem Properties-Key
     */
    private final static String SQL_LESESTRING_SEL =
        "SELECT vvalue FROM ef_property WHERE vpropertyid = ? AND ctyp = 'V'";


    /**
     * SQL-String zum Lesen eines Datum-Wertes zu einem Properties-Key
     */
    private final static String SQL_LESEDATUM_SEL =
        "SELECT dvalue FROM ef_property WHERE vpropertyid = ? AND ctyp = 'D'";


    /**
     * SQL-String zum Lesen eines Double-Wertes zu einem Properties-Key
     */
    private final static String SQL_LESEDOUBLE_SEL =
        "SELECT nvalue FROM ef_property WHERE vpropertyid = ? AND ctyp = 'N'";


    /**
     * Liest einen String-Wert zu einem Property-Key.
     * @param conn    zu benutzende Datenbankverbindung
     * @param key     gesuchter Key
     * @return Wert des Keys oder 'null', falls Wert nicht vorhanden.
     */
    public static String leseString(Connection conn, String key)
              throws SQLException
    {
        Logging.getInstance().log("SQL-String: " + SQL_LESESTRING_SEL + " | key=[" + key + "]");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Only rows whose ctyp is 'V' match, so a key stored as a date or number reads as null
            // here. If several rows match, only the first is used, and without ORDER BY which one
            // that is is not fixed.
            pstmt = conn.prepareStatement(SQL_LESESTRING_SEL);
            pstmt.setString(1, key);

            rs = pstmt.executeQuery();
            String result = null;
            if (rs.next()) {
                // A NULL vvalue gives null, the same as a missing row.
                result = rs.getString(1);
            }
            return result;
        } finally {
            // The result set is closed before its statement. Exceptions from close are swallowed
            // so they neither hide an SQLException from the query nor replace the returned value.
            // The connection stays open and belongs to the caller.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Liest einen Datum-Wert zu einem Property-Key.
     * @param conn    zu benutzende Datenbankverbindung
     * @param key     gesuchter Key
     * @return Wert des Keys oder 'null', falls Wert nicht vorhanden.
     */
    public static Date leseDatum(Connection conn, String key)
              throws SQLException
    {
        Logging.getInstance().log("SQL-String: " + SQL_LESEDATUM_SEL + " | key=[" + key + "]");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(SQL_LESEDATUM_SEL);
            pstmt.setString(1, key);

            rs = pstmt.executeQuery();
            Date result = null;
            if (rs.next()) {
                // getTimestamp keeps the time of day, and the returned Date is a
                // java.sql.Timestamp. A NULL dvalue gives null.
                result = rs.getTimestamp(1);
            }
            return result;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Liest einen Double-Wert zu einem Property-Key.
     * @param conn    zu benutzende Datenbankverbindung
     * @param key     gesuchter Key
     * @return Wert des Keys oder 'null', falls Wert nicht vorhanden.
     */
    public static Double leseDouble(Connection conn, String key)
              throws SQLException
    {
        Logging.getInstance().log("SQL-String: " + SQL_LESEDOUBLE_SEL + " | key=[" + key + "]");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(SQL_LESEDOUBLE_SEL);
            pstmt.setString(1, key);

            rs = pstmt.executeQuery();
            Double result = null;
            if (rs.next()) {
                // getDouble returns 0 for a NULL column, so a row with an empty nvalue yields 0.0,
                // not null. Only a missing row gives null.
                result = new Double(rs.getDouble(1));
            }
            return result;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

}
