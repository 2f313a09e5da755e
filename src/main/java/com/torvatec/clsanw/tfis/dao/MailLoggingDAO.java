/*
 * Writes and reads the mail log table. erstelleMailLogging inserts one entry built from a
 * MailLoggingVO. sucheLogging lists entries between optional date-time bounds taken from a
 * criteria map. sucheNeuenPK computes the next id as one more than the highest stored id. The
 * insert takes its id from the VO, so the id must be set beforehand, for example from
 * sucheNeuenPK.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.MailLoggingMapping;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

public class MailLoggingDAO {

    /**
     * Keys of the criteria map for sucheLogging. Both values are cast to Timestamp.
     */
    public static final String KRITERIUM_DATUM_VON = "datum_von";
    public static final String KRITERIUM_DATUM_BIS = "datum_bis";

    /**
     * Binds all eight columns from the VO in column-list order. The recipient column receives
     * getEmpfaengerFormatiert. No commit is issued here, so whether the row is committed depends
     * on the connection's auto-commit setting.
     */
    public static void erstelleMailLogging(Connection conn, MailLoggingVO log) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO EF_MAIL_LOGGING ");
        sqlString.append("( NID , VAKTION , DDATUM , VSENDER , VEMPFAENGER , VBETREFF , VTEXT, VERROR ) ");
        sqlString.append("VALUES ");
        sqlString.append("( ? , ? , ? , ? , ? , ? , ?, ? )");

        PreparedStatement pstmt = null;
        try {
           pstmt = conn.prepareStatement(sqlString.toString());
           pstmt.setLong(1,log.getId());
           pstmt.setString(2,log.getAktion());
           pstmt.setTimestamp(3,log.getDatum());
           pstmt.setString(4,log.getSender());
           pstmt.setString(5,log.getEmpfaengerFormatiert());
           pstmt.setString(6,log.getBetreff());
           pstmt.setString(7,log.getText());
           pstmt.setString(8,log.getError());

           pstmt.executeUpdate();

        } finally {
            if (pstmt != null)  {try{pstmt.close();}  catch (Exception ignore) {}}
        }

    }


    /**
     * Both bounds keep the time to the second and are inclusive. For example, Von 08:00:00 and Bis
     * 17:00:00 on the same day keep entries from 08:00:00 through 17:00:00 that day. With an empty
     * map, every entry that has an id is returned.
     */
    public static VOList sucheLogging(Connection conn, Map suchKriterien) throws SQLException {

        MailLoggingMapping mapping = new MailLoggingMapping("LOG");

        Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp kriteriumDatumBis = (Timestamp)  suchKriterien.get(KRITERIUM_DATUM_BIS);

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_MAIL_LOGGING LOG ");
        
        sqlString.append("WHERE ");

        if (kriteriumDatumVon != null) {
           // The Java pattern dd.MM.yyyy HH:mm:ss and the SQL mask DD.MM.YYYY HH24:MI:SS describe
           // the same layout, so TO_DATE reads the string back. Fractions of a second are dropped.
           String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy HH:mm:ss");
           sqlString.append("(LOG.DDATUM >= TO_DATE('" + datum + "', 'DD.MM.YYYY HH24:MI:SS')) AND ");
        }
        if (kriteriumDatumBis != null) {
           String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy HH:mm:ss");
           sqlString.append("(LOG.DDATUM <= TO_DATE('" + datum + "', 'DD.MM.YYYY HH24:MI:SS')) AND ");
        }

        // Completes the trailing AND of the date conditions and keeps the WHERE clause valid when
        // neither bound is set.
        sqlString.append("LOG.NID IS NOT NULL");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            VOList result = new VOList();

            MailLoggingVO log = null;

            while (rs.next()) {

                log = new MailLoggingVO();
                mapping.resultsetToVO(rs, log);
                // Set after the mapping has run, so the object ends up holding this timestamp as
                // its datum.
                log.setDatum(rs.getTimestamp("LOG_DDATUM"));
                result.add(log);
            }

            return new VOList(result);

        } finally {
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

    /**
     * The highest stored id plus one is returned. For example, a highest id of 41 gives 42. On an
     * empty table MAX yields NULL, getLong reads that as 0, and the method returns 1.
     */
    public static long sucheNeuenPK(Connection conn) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("MAX(LOG.NID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_MAIL_LOGGING LOG");

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            long id = 0;
            // An aggregate without GROUP BY always returns exactly one row, so the loop body runs
            // once.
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
