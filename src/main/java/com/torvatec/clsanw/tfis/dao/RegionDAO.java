/*
 * Reads and writes rows of the EF_REGION table through static JDBC methods that take a Connection
 * from the caller; each method closes only the statements and result sets it opens, and none of
 * them commits or closes the connection. A region is identified by the string in VREGION and
 * points to its parent by holding the parent's key in PARENT. sucheUnterRegionen loads one level
 * of children by that key, and sucheAlleUnterRegionen calls it recursively to collect a whole
 * subtree. RegionMapping with the alias RG turns result rows into RegionVO objects.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Holds no state, so the static methods can be called in any order and from any thread that has
 * its own connection.
 */
public class RegionDAO
{

    /**
     * Erstelle eine neue Region.
     * @param conn zu benutzende Datenbankverbindung
     * @param region Region, die eingetragen wird.
     * @throws SQLException bei allen DB-Fehlern
     */
    public static void erstelleRegion(Connection conn, RegionVO region)
                                   throws SQLException
    {
        // The column order here fixes the meaning of the four placeholders: key, new key, parent
        // key, name.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO EF_REGION ( ");
        sqlString.append("VREGION, ");
        sqlString.append("VREGIONNEU, ");
        sqlString.append("PARENT, ");
        sqlString.append("VREGIONNAME ");
        sqlString.append(") VALUES ( ?, ?, ?, ? )");
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            // The parameter indexes must follow the column order above; swapping two of them
            // stores values in the wrong columns without any error.
            pstmt.setString(1, region.getKey());
            pstmt.setString(2, region.getKeyNeu());
            pstmt.setString(3, region.getParentFK());
            pstmt.setString(4, region.getName());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Speichere eine geänderte Region.
     * @param conn zu benutzende Datenbankverbindung
     * @param region zu speichernde Region
     * @throws SQLException bei allen DB-Fehlern
     */
    public static void speichereRegion(Connection conn, RegionVO region)
                                throws SQLException
    {
        // The row is found by its current key in VREGION, so this method cannot change that key;
        // VREGIONNEU is written like any other column.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("UPDATE EF_REGION REGION ");
        sqlString.append("SET ");
        sqlString.append("REGION.VREGIONNAME = ?, ");
        sqlString.append("REGION.VREGIONNEU = ?, ");
        sqlString.append("REGION.PARENT = ? ");
        sqlString.append("WHERE ");
        sqlString.append("(REGION.VREGION = ?)");
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, region.getName());
            pstmt.setString(2, region.getKeyNeu());
            pstmt.setString(3, region.getParentFK());
            // If no row has this key, executeUpdate changes nothing and the method still returns
            // normally, because its update count is not checked.
            pstmt.setString(4, region.getKey());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Suche alle Regionen.
     * @param conn zu benutzende Datenbankverbindung
     * @return Liste von RegionVOs
     * @throws SQLException bei allen DB-Fehlern
     */
    public static VOList sucheAlleRegionen(Connection conn)
                                    throws SQLException
    {
        RegionMapping mapping = new RegionMapping("RG");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_REGION RG");
        // The whole statement is logged because this query has no bound parameters.
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            // An empty table yields an empty list, never null.
            VOList result = new VOList();
            RegionVO region = null;
            while (rs.next()) {
                region = new RegionVO();
                mapping.resultsetToVO(rs, region);
                result.add(region);
            }
            return result;
        } finally {
            // The result set is closed before its statement, and exceptions from close are
            // swallowed so that they cannot replace an SQLException thrown by the query.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Sucht eine Region mit allen Unterregionen.
     * @param conn zu benutzende Datenbankverbindung
     * @param region Region, zu der Unterregionen gesucht werden.
     * @return VOList von RegionVOs
     * @throws SQLException bei allen DB-Fehlern
     */
    public static VOList sucheAlleUnterRegionen(Connection conn,
                                                RegionVO region)
                                         throws SQLException
    {
        // Example: A has children B and C, and B has child D. sucheUnterRegionen(A) gives [B, C],
        // the recursion on B gives [D] and on C gives [], so the result is [B, C, D]. Direct
        // children come first, deeper levels follow, and A itself is not included. One query is
        // run for every region visited.
        VOList result = sucheUnterRegionen(conn, region);
        VOList unterregionen = new VOList();
        RegionVO unterregion = null;
        // Descendants go into a separate list and are added to result only after this loop,
        // because result is the list being iterated here.
        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            unterregion = (RegionVO) iterator.next();
            unterregionen.addAll(sucheAlleUnterRegionen(conn, unterregion));
        }
        result.addAll(unterregionen);
        return result;
    }


    /**
     * Suche alle Unterregionen zu einer Region.
     * @param conn zu benutzende Datenbankverbindung
     * @param ueberRegion Region, zu der die Unterregion gesucht wird.
     * @return Liste von RegionVOs
     * @throws SQLException bei allen DB-Fehlern
     */
    public static VOList sucheUnterRegionen(Connection conn,
                                            RegionVO ueberRegion)
                                     throws SQLException
    {
        RegionMapping mapping = new RegionMapping("RG");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_REGION RG ");
        sqlString.append("WHERE ");
        sqlString.append("RG.PARENT = ?");
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            // Children are matched by the parent's key string. A null key binds NULL, and under
            // SQL rules PARENT = NULL is never true, so the list comes back empty.
            pstmt.setString(1, ueberRegion.getKey());
            rs = pstmt.executeQuery();
            VOList result = new VOList();
            RegionVO region = null;
            while (rs.next()) {
                region = new RegionVO();
                mapping.resultsetToVO(rs, region);
                result.add(region);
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
