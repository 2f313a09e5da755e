/*
 * Writes, updates and reads the run log of the interfaces in EF_SST_LOGGING and its detail rows in
 * EF_SST_LOGGING_DETAIL, all through a connection the caller owns and never commits or closes.
 * Before a log row is inserted, a caller gets its key from sucheNeuenPK; detail rows get their own
 * key inside erstelleSSTLoggingDetail and point to their log through the logging foreign key.
 * sucheLogging builds an outer-join query from a criteria map and regroups the flat rows into one
 * log VO per log id, each holding its details. sucheDatumLetzterZahlungslauf returns the latest
 * end time recorded for one interface type.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.SSTLoggingDetailMapping;
import com.torvatec.clsanw.tfis.dao.mapping.SSTLoggingMapping;
import com.torvatec.clsanw.tfis.vo.SSTLoggingDetailVO;
import com.torvatec.clsanw.tfis.vo.SSTLoggingVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SSTLoggingDAO {

    /**
     * Keys of the criteria map read by sucheLogging; the value under the type key is cast to
     * String and both date values to Timestamp, so other types there throw a ClassCastException.
     */
    public static final String KRITERIUM_TYP = "typ";
    public static final String KRITERIUM_DATUM_VON = "datum_von";
    public static final String KRITERIUM_DATUM_BIS = "datum_bis";

    /**
     * Type strings for the VTYP column, usable as the type criterion of sucheLogging or as the
     * sstTyp argument of sucheDatumLetzterZahlungslauf.
     */
    public static final String SST_TYP_SAP_KONTOSTAND = "sst.typ.sap.kontostand";
    public static final String SST_TYP_SAP_ZAHLUNGEN = "sst.typ.sap.zahlungen";
    public static final String SST_TYP_PF_KREDITLINIEN = "sst.typ.pf.kreditlinien";
    public static final String SST_TYP_PF_ZAHLUNGEN = "sst.typ.pf.zahlungen";
    public static final String SST_TYP_HS_HAENDLERSTAMM = "sst.typ.hs.haendlerstamm";
    public static final String SST_TYP_ZKDB_KURSABGLEICH = "sst.typ.zkdb.kursabgleich";

    /**
     * MAX is an aggregate, so this query returns exactly one row even when no log of the type
     * exists.
     */
    protected static final String SQL_SUCHEDATUMLETZTERLAUF = "SELECT MAX (dende) FROM ef_sst_logging WHERE vtyp = ?";

    public static void erstelleSSTLogging(Connection conn, SSTLoggingVO log) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO  EF_SST_LOGGING ");
        sqlString.append("( NLOGGINGID , VTYP , DBEGINN , DENDE ) ");
        sqlString.append("VALUES( ? , ? , ? , ? )");

        PreparedStatement pstmt = null;

        try {

            pstmt = conn.prepareStatement(sqlString.toString());

            // The id must already be set on the VO, for example from sucheNeuenPK; this insert
            // does not generate one.
            pstmt.setLong(1, log.getId());
            pstmt.setString(2, log.getTyp());
            pstmt.setTimestamp(3, log.getBeginn());
            // Das Ende darf ebenfalls null sein!
            if (log.getEnde() == null) {
                // A missing end is written as SQL NULL, so a log can be inserted before its end is
                // known and completed later with speichereSSTLogging.
                pstmt.setNull(4, Types.DATE);
            } else {
                pstmt.setTimestamp(4, log.getEnde());
            }
            pstmt.executeUpdate();

        } finally {

            // Das Statement wird immer geschlossen
            if (pstmt != null) {
                try {
                    // Errors while closing are swallowed so they cannot replace an SQLException
                    // thrown by the insert.
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Legt eine Detailzeile an. Die Id wird hier vergeben: hoechste NDETAILID + 1, bei leerer
     * Tabelle 1 (sucheLogging liest Id 0 als "kein Detail").
     */
    public static void erstelleSSTLoggingDetail(Connection conn, SSTLoggingDetailVO detail) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO EF_SST_LOGGING_DETAIL ");
        sqlString.append("( NDETAILID , NLOGGINGID , VAKTION , VDETAIL ) ");
        sqlString.append("VALUES( ? , ? , ? , ? )");

        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        try {

            stmt = conn.createStatement();
            // MAX(...)+1 is NULL on an empty table and getLong turns SQL NULL into 0, which the
            // check below maps to 1; with a highest id of 41 the new id is 42.
            rs = stmt.executeQuery("SELECT MAX(DETAIL.NDETAILID)+1 FROM EF_SST_LOGGING_DETAIL DETAIL");
            long id = 0;
            if (rs.next()) {
                id = rs.getLong(1);
            }
            if (id == 0) {
                id = 1;
            }
            // The id is written back into the VO so the caller sees the key that was inserted.
            detail.setId(id);

            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setLong(1, detail.getId());
            pstmt.setLong(2, detail.getLoggingFK());
            pstmt.setString(3, detail.getAktion());
            pstmt.setString(4, detail.getDetail());
            pstmt.executeUpdate();

        } finally {

            // Each resource is closed in its own try, so a failure closing one does not keep the
            // others open.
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
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static void speichereSSTLogging(Connection conn, SSTLoggingVO log) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("UPDATE EF_SST_LOGGING ");
        sqlString.append("SET ");
        sqlString.append("EF_SST_LOGGING.VTYP = ?, ");
        sqlString.append("EF_SST_LOGGING.DBEGINN = ?, ");
        sqlString.append("EF_SST_LOGGING.DENDE = ? ");
        sqlString.append("WHERE ");
        sqlString.append("EF_SST_LOGGING.NLOGGINGID = ?");

        PreparedStatement pstmt = null;

        try {

            // The parameters follow the order of the SET list, and the id comes last for the WHERE
            // clause.
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, log.getTyp());
            pstmt.setTimestamp(2, log.getBeginn());
            // Das Ende darf ebenfalls null sein!
            if (log.getEnde() == null) {
                pstmt.setNull(3, Types.DATE);
            } else {
                pstmt.setTimestamp(3, log.getEnde());
            }
            pstmt.setLong(4, log.getId());
            // If no row has this id, nothing is changed and no error is raised, because the update
            // count is ignored.
            pstmt.executeUpdate();

        } finally {

            // Das Statement wird immer geschlossen
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    // suche die SSTLogging-Zeilen, die die gesetzten Kriterien erfuellen
    // das zurueckgelieferte VOList besteht aus SST-Logging-VOs, jedes mit seinen SSTLoggingDetailVOs
    public static VOList sucheLogging(Connection conn, Map suchKriterien) throws SQLException {

        // fuer die Erzeugung des Selektions-Strings werden Instanzen aller
        // beteiligten Mappings-Klasssen erzeugt
        SSTLoggingMapping mappingLog = new SSTLoggingMapping("LOG");
        // The aliases LOG and DETAIL given to the mappings must match the table aliases used in
        // the FROM clause below.
        SSTLoggingDetailMapping mappingDetail = new SSTLoggingDetailMapping("DETAIL");

        // ermittle die Selektionskriterien aus suchKriterien -> "KRITERIUM_..."

        String kriteriumTyp = (String) suchKriterien.get(KRITERIUM_TYP);

        // A missing key gives null, and a null criterion adds no condition.
        Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp kriteriumDatumBis = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_BIS);

        // --- erzeuge den Selektions-String

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingLog.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingDetail.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_SST_LOGGING LOG, ");
        sqlString.append("EF_SST_LOGGING_DETAIL DETAIL ");
        sqlString.append("WHERE ");
        // The date is formatted with a Java pattern that matches the TO_DATE pattern field for
        // field, so seconds are kept; both bounds are inclusive and apply to the begin time only.
        if (kriteriumDatumVon != null) {
            String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy HH:mm:ss");
            sqlString.append("(LOG.DBEGINN >= TO_DATE('" + datum + "', 'DD.MM.YYYY HH24:MI:SS')) AND ");
        }
        if (kriteriumDatumBis != null) {
            String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy HH:mm:ss");
            sqlString.append("(LOG.DBEGINN <= TO_DATE('" + datum + "', 'DD.MM.YYYY HH24:MI:SS')) AND ");
        }
        if (kriteriumTyp != null) {
            // Hochkommas verdoppeln, damit der Typ das SQL nicht veraendern kann
            sqlString.append("(LOG.VTYP = '" + kriteriumTyp.replace("'", "''") + "') AND ");
        }
        // Every optional condition ends with AND, so this join condition always closes the WHERE
        // clause; the Oracle (+) makes it an outer join, so logs without any detail are still
        // returned.
        sqlString.append("(LOG.NLOGGINGID = DETAIL.NLOGGINGID (+)) ");
        // The ordering makes all rows of one log arrive one after another, which the regrouping
        // loop relies on because it compares each id only with the previous one.
        sqlString.append("ORDER BY LOG.NLOGGINGID");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        // --- und ausfuehren

        Statement stmt = null;
        ResultSet rs = null;

        try {

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            SSTLoggingVO log = null;
            SSTLoggingVO dummy = null;
            SSTLoggingDetailVO detail = null;
            Set result = new HashSet();
            long idAlt = 0;

            // Durch den Outer Join kommt jedes Log einmal je Detail; wenn sich die ID aendert,
            // wird ein neues Log erzeugt

            while (rs.next()) {

                // The throwaway VO is filled only to read the log id of the current row.
                dummy = new SSTLoggingVO();
                mappingLog.resultsetToVO(rs, dummy);

                // A new log VO starts whenever the id changes; for rows with ids 5, 5, 7 the first
                // row creates log 5, the second only adds a detail to it, and the third creates
                // log 7.
                if (log == null || idAlt != dummy.getId()) {
                    idAlt = dummy.getId();
                    log = new SSTLoggingVO();
                    mappingLog.resultsetToVO(rs, log);
                    // Beginn und Ende als Timestamp nachladen
                    log.setBeginn(rs.getTimestamp("LOG_DBEGINN"));
                    log.setEnde(rs.getTimestamp("LOG_DENDE"));
                }

                detail = new SSTLoggingDetailVO();
                mappingDetail.resultsetToVO(rs, detail);
                // Only a detail with a nonzero id is attached; 0 is never given out by
                // erstelleSSTLoggingDetail.
                if (detail.getId() != 0) {
                    log.getDetails().add(detail);
                }
                // The same log instance is added once per row, and the set keeps it only once; the
                // ORDER BY serves only the grouping, since a HashSet does not keep insertion
                // order.
                result.add(log);
            }
            return new VOList(result);
        } finally {
            // close Resultset
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            // close Statement
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    // Schlüsselgenerator: hoechste NLOGGINGID + 1, bei leerer Tabelle 1
    public static long sucheNeuenPK(Connection conn) throws SQLException {

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("MAX(LOG.NLOGGINGID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_SST_LOGGING LOG");

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            // The aggregate yields a single row; its NULL on an empty table reads as 0 and becomes
            // 1.
            long id = 0;
            while (rs.next()) {

                id = rs.getLong(1);
                if (id == 0) {
                    id = 1;
                }
            }

            return (id);

        } finally {
            // close Resultset
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            // close Statement
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Returns the latest end of all logs of the given type, read with getDate.
     */
    public static Date sucheDatumLetzterZahlungslauf(Connection conn, String sstTyp) throws SQLException {

        PreparedStatement pstmt = null;
        Logging.getInstance().log("SQL-String: " + SQL_SUCHEDATUMLETZTERLAUF + " | sstTyp = " + sstTyp);
        ResultSet rs = null;

        try {

            pstmt = conn.prepareStatement(SQL_SUCHEDATUMLETZTERLAUF);
            pstmt.setString(1, sstTyp);
            rs = pstmt.executeQuery();
            // The aggregate row always exists, so the null result comes from getDate when no log
            // of the type has an end; the else branch is only reached if no row comes back.
            if (rs.next()) {
                return (rs.getDate(1));
            } else {
                return null;
            }

        } finally {
            // close Resultset
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }
            // close Statement
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

}
