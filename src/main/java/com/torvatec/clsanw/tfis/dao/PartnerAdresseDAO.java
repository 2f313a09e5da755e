/*
 * Creates, updates and deletes partner address rows, and computes the next address id. Each method
 * builds one statement, binds values from its arguments or from a PartnerAdresseVO, executes it
 * and closes the statement in finally. An update finds the row by NADRESSEID. A delete matches by
 * partner number and address type. An insert takes its id from the VO, which sucheNeuenPK can
 * supply.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PartnerAdresseDAO {

    /**
     * Placeholder indexes follow the column list. Adding a column means extending both the column
     * list and the VALUES list and keeping the indexes in step. The id must already be set on the
     * VO.
     */
    public static void erstellePartnerAdresse(Connection conn, PartnerAdresseVO adresse) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO EF_PARTNER_ADRESSE ( ");
        sqlString.append("NADRESSEID, ");
        sqlString.append("VSTRASSE, ");
        sqlString.append("VPOSTFACH, ");
        sqlString.append("VPLZ, ");
        sqlString.append("VORT, ");
        sqlString.append("CLAND, ");
        sqlString.append("CTYP, ");
        sqlString.append("VPARTNERNUMMER ");
        sqlString.append(") VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )");

        PreparedStatement pstmt = null;

        try{
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setLong(1, adresse.getId());
            pstmt.setString(2, adresse.getStrasse());
            pstmt.setString(3, adresse.getPostfach());
            pstmt.setString(4, adresse.getPlz());
            pstmt.setString(5, adresse.getOrt());
            pstmt.setString(6, adresse.getLandFK());
            pstmt.setString(7, adresse.getTyp());
            pstmt.setString(8, adresse.getPartnerFK());
            pstmt.executeUpdate();
        }finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch(Exception ignore) {}
            }
        }
    }

    /**
     * Deletes every address of the given type for the partner, which can be zero, one or several
     * rows. A match of none raises no error. A null argument matches nothing, because an SQL
     * comparison with NULL is never true.
     */
    public static void loeschePartnerAdresse(Connection conn, String partnerId, String typ) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("DELETE FROM EF_PARTNER_ADRESSE ADRESSE ");

        sqlString.append("WHERE ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = ?) AND ");
        sqlString.append("(ADRESSE.CTYP = ?)");

        PreparedStatement pstmt = null;

        try{
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, partnerId);
            pstmt.setString(2, typ);
            pstmt.executeUpdate();
        }finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch(Exception ignore) {}
            }
        }
    }

    /**
     * Changes only street, PO box, postcode, town and country. The type and partner number keep
     * their inserted values. An id with no row updates nothing and raises no error.
     */
    public static void speicherePartnerAdresse(Connection conn, PartnerAdresseVO adresse) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("UPDATE EF_PARTNER_ADRESSE ADRESSE ");

        sqlString.append("SET ");
        sqlString.append("ADRESSE.VSTRASSE = ?, ");
        sqlString.append("ADRESSE.VPOSTFACH = ?, ");
        sqlString.append("ADRESSE.VPLZ = ?, ");
        sqlString.append("ADRESSE.VORT = ?, ");
        sqlString.append("ADRESSE.CLAND = ? ");

        sqlString.append("WHERE ");
        sqlString.append("(ADRESSE.NADRESSEID = ?)");

        PreparedStatement pstmt = null;

        try{
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, adresse.getStrasse());
            pstmt.setString(2, adresse.getPostfach());
            pstmt.setString(3, adresse.getPlz());
            pstmt.setString(4, adresse.getOrt());
            pstmt.setString(5, adresse.getLandFK());
            // The id takes index 6 because its placeholder is the last one, in the WHERE clause.
            pstmt.setLong(6, adresse.getId());

            pstmt.executeUpdate();

        }finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch(Exception ignore) {}
            }
        }
    }

    /**
     * The highest address id plus one is returned. For example, 99 gives 100. On an empty table
     * MAX yields NULL, getLong reads it as 0, and the method returns 1.
     */
    public static long sucheNeuenPK(Connection conn) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("MAX(ADRESSE.NADRESSEID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE");

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            long id = 0;
            // An aggregate without GROUP BY always yields exactly one row, so this loop runs once.
            while (rs.next()) {
                id = rs.getLong(1);
                if (id == 0) {
                    id = 1;
                }
            }
            return id;
        } finally {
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

}
