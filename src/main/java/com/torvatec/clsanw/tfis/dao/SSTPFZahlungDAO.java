/*
 * Reads and updates the payment table ef_sst_pf_zahlung over a connection supplied by the caller.
 * markiereObsoleteZahlungen sets status OBS on superseded or too-old rows and returns a count.
 * speichereZahlungenStatus writes OK or ERR back for each payment. sucheZahlungen loads rows
 * filtered by status, key and creation-date range into SSTZahlungVO objects. All methods are
 * static and keep no state, and none of them commits or closes the connection.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.SSTZahlungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;

public class SSTPFZahlungDAO {

    /**
     * Marks two groups of rows as OBS. The first group: among NEW and ERR rows that share a
     * vpfzahlungid, every row except the top-ranked one, where rank goes by newest
     * dpfaenderungdatum, then highest nbetrag, then newest danlagedatum. The second group: any row
     * not yet OBS whose dpfaenderungdatum lies before the date in the ef_property entry. RANK
     * gives tied rows the same rank, so two rows equal on all three keys both stay at rank 1 and
     * neither is marked. Example: three NEW rows for one key with change dates d1 < d2 < d3 rank
     * 3, 2, 1, so the d1 and d2 rows become OBS.
     */
    protected static final String SQL_MARKIEREOBSOLETEZAHLUNGEN_UPD
            = "UPDATE ef_sst_pf_zahlung "
            + "SET vstatus = 'OBS', "
            + "vanmerkung = NULL, "
            + "vaenderunguid = 'TFW', "
            + "daenderungdatum = SYSDATE "
            + "WHERE nsstpfzahlungid IN (SELECT nsstpfzahlungid "
            + "FROM (SELECT nsstpfzahlungid, "
            + "RANK() OVER(PARTITION BY vpfzahlungid  ORDER BY dpfaenderungdatum DESC, nbetrag DESC, danlagedatum DESC) "
            + "daterank "
            + "FROM ef_sst_pf_zahlung "
            + "WHERE vstatus IN('NEW', 'ERR')) "
            + "WHERE (daterank > 1) "
            + "UNION "
            + "SELECT nsstpfzahlungid "
            + "FROM ef_sst_pf_zahlung z, ef_property p "
            + "WHERE p.vpropertyid = 'sst.pf.zahlungen.minpfaenderungdatum' "
            + "AND z.dpfaenderungdatum < p.dvalue "
            + "AND z.vstatus      <> 'OBS' )";
    /**
     * Its result is what markiereObsoleteZahlungen returns. It covers every row stamped OBS at or
     * after the bound, which includes the rows the preceding update stamped with SYSDATE.
     */
    protected static final String SQL_MARKIEREOBSOLETEZAHLUNGEN_COUNT
            = "SELECT COUNT(*) "
            + "FROM   ef_sst_pf_zahlung "
            + "WHERE  vstatus = 'OBS' "
            + "AND  daenderungdatum >= ?";
    /**
     * The remark is cut to its first 255 characters in SQL, so longer error texts are stored
     * truncated.
     */
    protected static final String SQL_SPEICHEREZAHLUNG_UPD
            = "UPDATE EF_SST_PF_ZAHLUNG "
            + "SET    VSTATUS = ?, "
            + "VANMERKUNG = SUBSTR(?,1,255), "
            + "VAENDERUNGUID = 'TFW', "
            + "DAENDERUNGDATUM = SYSDATE "
            + "WHERE (NSSTPFZAHLUNGID = ?)";
    /**
     * There is no ORDER BY, so callers get rows in whatever order the database returns them. LPAD
     * left-pads the partner number with zeros to five characters, e.g. 42 becomes 00042.
     */
    protected static final String SQL_SUCHEZAHLUNGEN_BASE
            = "SELECT nsstpfzahlungid,"
            + "vpfzahlungid,"
            + "vbelegnr,"
            + "neinreichungid,"
            + "nbetrag,"
            + "cwaehrung,"
            + "dvalutadatum,"
            + "LPAD(vpartnernr, 5, '0') vpartnernr,"
            + "vpartnername,"
            + "vstatus,"
            + "vanmerkung,"
            + "danlagedatum "
            + "FROM ef_sst_pf_zahlung ";

    /**
     * Runs the update and the count as two statements. If the update throws, the count is skipped
     * and the exception propagates to the caller.
     */
    public static int markiereObsoleteZahlungen(Connection conn) throws SQLException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // Read before the update so that rows the update stamps with SYSDATE fall on or after this
        // bound in the count query.
        Timestamp dbNow = CommonDAO.sucheDatumJetzt(conn);

        try {
            Logging.getInstance().log("SQL-String: " + SQL_MARKIEREOBSOLETEZAHLUNGEN_UPD);
            pstmt = conn.prepareStatement(SQL_MARKIEREOBSOLETEZAHLUNGEN_UPD);
            pstmt.executeUpdate();
            // Closed here because the variable is reassigned on the next lines; the finally block
            // only reaches the second statement.
            pstmt.close();
            
            Logging.getInstance().log("SQL-String: " + SQL_MARKIEREOBSOLETEZAHLUNGEN_COUNT);
            pstmt = conn.prepareStatement(SQL_MARKIEREOBSOLETEZAHLUNGEN_COUNT);
            pstmt.setTimestamp(1, dbNow);
            rs = pstmt.executeQuery();
            // COUNT(*) always yields exactly one row, so the return value of next() is not
            // checked.
            rs.next();
            return rs.getInt(1);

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
     * Sends one update per element through a single reused statement. An element with isFehler()
     * set gets ERR and its error text; any other element gets OK with the remark cleared. An id
     * with no matching row updates nothing and is not reported. An exception stops the loop, and
     * the updates already executed remain; this method does not commit.
     */
    public static void speichereZahlungenStatus(Connection conn, VOList sstZahlungen) throws SQLException {
        PreparedStatement pstmt = null;
        SSTZahlungVO zahlung = null;
        try {
            pstmt = conn.prepareStatement(SQL_SPEICHEREZAHLUNG_UPD);
            for (Iterator zahlungIt = sstZahlungen.iterator(); zahlungIt.hasNext();) {
                zahlung = (SSTZahlungVO) zahlungIt.next();
                Logging.getInstance().log("SQL-String: " + SQL_SPEICHEREZAHLUNG_UPD + " | ZahlungId=" + Long.toString(zahlung.getSstZahlungId()));

                if (zahlung.isFehler()) {
                    pstmt.setString(1, "ERR");
                    pstmt.setString(2, zahlung.getSstFehlerText());
                } else {
                    pstmt.setString(1, "OK");
                    pstmt.setNull(2, Types.VARCHAR);
                }
                pstmt.setLong(3, zahlung.getSstZahlungId());

                pstmt.executeUpdate();
            }
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
    
    //
    // Suchmethoden
    //
    
    public static VOList sucheZahlungen(Connection conn, String[] selectStatus, String uniqueKey, Date datumVon, Date datumBis) throws SQLException {
        // Supplies the IN-list placeholders: substring(1, 2n) yields n question marks separated by
        // commas. For example, n = 3 gives substring(1, 6) = "?,?,?". The template holds 28
        // placeholders, so more than 28 statuses make substring throw
        // StringIndexOutOfBoundsException.
        final String statusTemplate = "x?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
        int paramIdx;
        int i;

        StringBuffer where = new StringBuffer(1024);

        // A null status array is treated as empty, which means no status filter.
        if (selectStatus == null) {
            selectStatus = new String[0];
        }

        if (selectStatus.length > 0) {
            where.append("(vstatus IN (");
            where.append(statusTemplate.substring(1, 2 * selectStatus.length));
            where.append("))");
        }
        // Each optional clause gets an AND prefix only when an earlier clause exists. With every
        // filter absent, the statement has no WHERE and returns the whole table.
        if (uniqueKey != null) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(vpfzahlungid = ?)");
        }

        // Both date bounds are inclusive and compare against the creation date danlagedatum.
        if (datumVon != null) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(danlagedatum >= ?)");
        }
        if (datumBis != null) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("(danlagedatum <= ?)");
        }

        StringBuffer sqlString = new StringBuffer(SQL_SUCHEZAHLUNGEN_BASE);
        if (where.length() > 0) {
            sqlString.append(" WHERE ");
        }
        sqlString.append(where);

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());

            // Parameters are bound in exactly the order the clauses were appended above. Changing
            // one sequence without the other shifts every later index.
            paramIdx = 1;
            for (i = 0; i < selectStatus.length; i++) {
                pstmt.setString(paramIdx, selectStatus[i]);
                paramIdx++;
            }
            if (uniqueKey != null) {
                pstmt.setString(paramIdx, uniqueKey);
                paramIdx++;
            }

            if (datumVon != null) {
                pstmt.setTimestamp(paramIdx, new Timestamp(datumVon.getTime()));
                paramIdx++;
            }
            if (datumBis != null) {
                pstmt.setTimestamp(paramIdx, new Timestamp(datumBis.getTime()));
                paramIdx++;
            }

            rs = pstmt.executeQuery();

            SSTZahlungVO zahlung = null;
            VOList result = new VOList();
            while (rs.next()) {
                zahlung = new SSTZahlungVO();

                zahlung.setSstZahlungId(rs.getLong("NSSTPFZAHLUNGID"));
                zahlung.setSstTimeStamp(rs.getTimestamp("DANLAGEDATUM"));
                zahlung.setSstStatus(rs.getString("VSTATUS"));
                zahlung.setSstFehlerText(rs.getString("VANMERKUNG"));
                zahlung.setSstPartnerNummer(rs.getString("VPARTNERNR"));
                zahlung.setSstPartnerName(rs.getString("VPARTNERNAME"));
                zahlung.setUniqueKey(rs.getString("VPFZAHLUNGID"));
                zahlung.setEinreichungFK(rs.getLong("NEINREICHUNGID"));
                zahlung.setBelegnummer(rs.getString("VBELEGNR"));
                zahlung.setBetrag(rs.getDouble("NBETRAG"));
                zahlung.setWaehrungFK(rs.getString("CWAEHRUNG"));
                // The same amount and currency columns fill the plain, transaction and house
                // fields, so all three pairs are equal for rows loaded here.
                zahlung.setTransaktionsBetrag(rs.getDouble("NBETRAG"));
                zahlung.setTransaktionsWaehrung(rs.getString("CWAEHRUNG"));
                zahlung.setHausBetrag(rs.getDouble("NBETRAG"));
                zahlung.setHausWaehrung(rs.getString("CWAEHRUNG"));
                zahlung.setDatum(rs.getTimestamp("DVALUTADATUM"));

                result.add(zahlung);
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
