/*
 * Reads and writes counterparty rows in EF_KONTRAHENT over a JDBC Connection the caller supplies,
 * and answers checks about a counterparty's limits, open deliveries, submissions and securing
 * instruments. Every method is static and keeps no state between calls. Methods that run SQL build
 * the statement text, log it, bind parameters, map result rows into value objects through mapping
 * helpers tied to table aliases, and close their statement and result set in finally blocks. The
 * connection and its transaction stay with the caller. sucheKontrahent loads one counterparty and
 * then calls sucheToechter, which reuses sucheKontrahenten with the parent criterion. The limit
 * methods add up sums from the guarantee, credit line and letter-of-credit DAOs, and include the
 * daughters' usage for a group.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentenStatusMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentenTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RechtlicheSituationMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.RechtlicheSituationVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: KontrahentDAO</p>
 * <p>Description: Enthaelt alle Methoden zum Verwalten
 * der Kontrahenten.</p>
 *
 */
public class KontrahentDAO {

    /**
     * Key in the criteria map for sucheKontrahenten: a String that is trimmed, upper-cased and
     * matched as a prefix of VKONTRAHENTID, so "ab1" finds AB1 and AB12.
     */
    public static final String KRITERIUM_ID = "id";

    /**
     * Key for a String name prefix; unlike the id it is not trimmed, so leading or trailing spaces
     * become part of the LIKE pattern.
     */
    public static final String KRITERIUM_NAME = "name";

    /**
     * Key whose value must be a KontrahentenTypVO; its getId() is compared exactly with ITYPID.
     */
    public static final String KRITERIUM_TYP = "typ";

    /**
     * Key whose value must be a KontrahentenStatusVO; a value of another type makes the cast in
     * sucheKontrahenten throw ClassCastException.
     */
    public static final String KRITERIUM_STATUS = "status";

    /**
     * Key for a String place prefix, matched case-insensitively against VORT.
     */
    public static final String KRITERIUM_ORT = "ort";

    /**
     * Key whose value must be a LandVO; its getIsoCode() is compared with CLAND.
     */
    public static final String KRITERIUM_LAND = "land";

    /**
     * Key whose value must be a RechtlicheSituationVO; its getId() is compared with ISITUATIONID.
     */
    public static final String KRITERIUM_RECHTLICHE_SITUATION = "rechtliche_situation";

    /**
     * Key for a String parent id. A blank value selects counterparties without a parent; any other
     * value must match VKONZERNMUTTERID exactly. sucheToechter builds its query through this key.
     */
    public static final String KRITERIUM_MUTTER = "nutter";

    /**
     * Counts deliveries with no submission (NEINREICHUNGID null) and a status other than 'ST'
     * whose letter of credit names the given counterparty as issuing bank. It has one placeholder,
     * for the counterparty id.
     */
    protected static final String SQL_OFFENELIEFERUNG_AKKREDITIV_SEL = "SELECT COUNT(*) FROM EF_LIEFERUNG LI, EF_AKKREDITIV AK, EF_KONTRAHENT KO "
            + "WHERE LI.NEINREICHUNGID IS NULL AND (CSTATUSID != 'ST') "
            + "     AND ((LI.NAKKREDITIVID = AK.NAKKREDITIVID ) AND (AK.VBANKAUSSTELLERID = KO.VKONTRAHENTID )) "
            + "     AND (KO.VKONTRAHENTID = ?)";

    /**
     * Same count, but reached through the guarantee line and its guarantee, whose VKONTRAHENTID
     * must be the given counterparty.
     */
    protected static final String SQL_OFFENELIEFERUNG_GARANTIE_SEL = "SELECT COUNT(*) FROM EF_LIEFERUNG LI, EF_KONTRAHENT KO, EF_GARANTIE_ZEILE GZ, EF_GARANTIE GA "
            + "WHERE LI.NEINREICHUNGID IS NULL AND (CSTATUSID != 'ST') "
            + "     AND (((LI.NGARANTIEZEILEID = GZ.NGARANTIEZEILEID ) AND (GZ.NGARANTIEID = GA.NGARANTIEID ) AND (GA.VKONTRAHENTID = KO.VKONTRAHENTID) )) "
            + "     AND (KO.VKONTRAHENTID = ?)";

    /**
     * Same count, but reached through the credit line whose issuing bank is the given
     * counterparty.
     */
    protected static final String SQL_OFFENELIEFERUNG_KREDITLINIE_SEL = "SELECT COUNT(*) FROM EF_LIEFERUNG LI, EF_KREDITLINIE KR, EF_KONTRAHENT KO "
            + "WHERE LI.NEINREICHUNGID IS NULL AND (CSTATUSID != 'ST') "
            + "     AND ((LI.NKREDITLINIEID = KR.NKREDITLINIEID ) AND (KR.VBANKAUSSTELLERID = KO.VKONTRAHENTID )) "
            + "     AND (KO.VKONTRAHENTID = ?)";

    /**
     * Inserts one counterparty row. The thirteen placeholders follow the column order, so adding a
     * column means extending both the column list and the bindings with matching indexes. The id
     * comes from the VO and aenderungUserId is stored in VUSERID. No commit or rollback is issued
     * here.
     */
    public static void erstelleKontrahent(Connection conn, KontrahentVO kontrahent, String aenderungUserId) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO EF_KONTRAHENT (");
        sqlString.append("VKONTRAHENTID, ");
        sqlString.append("VNAME, ");
        sqlString.append("VSTRASSE, ");
        sqlString.append("VPOSTFACH, ");
        sqlString.append("VORT, ");
        sqlString.append("CLAND, ");
        sqlString.append("CWAEHRUNG, ");
        sqlString.append("ISITUATIONID, ");
        sqlString.append("ITYPID, ");
        sqlString.append("CSTATUS, ");
        sqlString.append("VKONZERNMUTTERID, ");
        sqlString.append("NINTERNESLIMIT, ");
        sqlString.append("VUSERID) ");
        sqlString.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        // Only the statement text is logged; the bound values are not.
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, kontrahent.getId());
            pstmt.setString(2, kontrahent.getName());
            pstmt.setString(3, kontrahent.getStrasse());
            pstmt.setString(4, kontrahent.getPostfach());
            pstmt.setString(5, kontrahent.getOrt());
            pstmt.setString(6, kontrahent.getLandFK());
            pstmt.setString(7, kontrahent.getWaehrungFK());
            pstmt.setLong(8, kontrahent.getRechtlicheSituationFK());
            pstmt.setLong(9, kontrahent.getTypFK());
            pstmt.setString(10, kontrahent.getStatusFK());
            // VKONZERNMUTTERID links a daughter to its parent's VKONTRAHENTID; sucheToechter and
            // the hierarchical search follow this link.
            pstmt.setString(11, kontrahent.getMutterFK());
            pstmt.setDouble(12, kontrahent.getInternesLimit());
            pstmt.setString(13, aenderungUserId);
            // Any SQLException from prepare or execute reaches the caller after the finally block
            // has closed the statement.
            pstmt.executeUpdate();
        } finally {
            // Close errors are swallowed so they cannot replace an exception already in flight or
            // turn a normal return into a failure.
            if (pstmt != null) try {
                                                pstmt.close();
                                            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Overwrites every editable column of the row whose VKONTRAHENTID equals kontrahent.getId();
     * the id itself stays unchanged. The id is bound as parameter 13 because its placeholder sits
     * in the WHERE clause after the twelve SET placeholders.
     */
    public static void speichereKontrahent(Connection conn, KontrahentVO kontrahent, String aenderungUserId) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("UPDATE EF_KONTRAHENT KONTRAHENT ");
        sqlString.append("SET ");
        sqlString.append("KONTRAHENT.VNAME = ?, ");
        sqlString.append("KONTRAHENT.VSTRASSE = ?, ");
        sqlString.append("KONTRAHENT.VPOSTFACH = ?, ");
        sqlString.append("KONTRAHENT.VORT = ?, ");
        sqlString.append("KONTRAHENT.CLAND = ?, ");
        sqlString.append("KONTRAHENT.CWAEHRUNG = ?, ");
        sqlString.append("KONTRAHENT.ISITUATIONID = ?, ");
        sqlString.append("KONTRAHENT.ITYPID = ?, ");
        sqlString.append("KONTRAHENT.CSTATUS = ?, ");
        sqlString.append("KONTRAHENT.VKONZERNMUTTERID = ?, ");
        sqlString.append("KONTRAHENT.NINTERNESLIMIT = ?, ");
        sqlString.append("KONTRAHENT.VUSERID = ? ");
        sqlString.append("WHERE ");
        sqlString.append("(KONTRAHENT.VKONTRAHENTID = ?)");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try {

            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, kontrahent.getName());
            pstmt.setString(2, kontrahent.getStrasse());
            pstmt.setString(3, kontrahent.getPostfach());
            pstmt.setString(4, kontrahent.getOrt());
            pstmt.setString(5, kontrahent.getLandFK());
            pstmt.setString(6, kontrahent.getWaehrungFK());
            pstmt.setLong(7, kontrahent.getRechtlicheSituationFK());
            pstmt.setLong(8, kontrahent.getTypFK());
            pstmt.setString(9, kontrahent.getStatusFK());
            pstmt.setString(10, kontrahent.getMutterFK());
            pstmt.setDouble(11, kontrahent.getInternesLimit());
            pstmt.setString(12, aenderungUserId);
            pstmt.setString(13, kontrahent.getId());
            // The affected row count is not inspected, so an id that matches no row completes
            // without error and changes nothing.
            pstmt.executeUpdate();

        } finally {
            if (pstmt != null) try {
                                                pstmt.close();
                                            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Loads one counterparty by exact id together with its parent, status, type, currency,
     * country, legal situation and daughters. Returns null when no row matches.
     */
    public static KontrahentVO sucheKontrahent(Connection conn, String kontrahentenId) throws SQLException {
        // Each mapping gets the alias its table has in the FROM clause below; the KO and MU
        // instances let one result row fill both the counterparty and its parent.
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
        KontrahentMapping mappingMutter = new KontrahentMapping("MU");
        LandMapping mappingLand = new LandMapping("LA");
        RechtlicheSituationMapping mappingSituation = new RechtlicheSituationMapping("RS");
        KontrahentenTypMapping mappingTyp = new KontrahentenTypMapping("TY");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
        KontrahentenStatusMapping mappingStatus = new KontrahentenStatusMapping("ST");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT DISTINCT ");
        sqlString.append(mappingKontrahent.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingMutter.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingSituation.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingTyp.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingStatus.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_KONTRAHENT KO, ");
        sqlString.append("EF_KONTRAHENT MU, ");
        sqlString.append("EF_RECHTLICHE_SITUATION RS, ");
        sqlString.append("EF_KONTRAHENTEN_TYP TY, ");
        sqlString.append("EF_LAND LA, ");
        sqlString.append("EF_WAEHRUNG WA, ");
        sqlString.append("EF_KONTRAHENTEN_STATUS ST ");
        sqlString.append("WHERE ");
        // The Oracle (+) marker makes the parent an outer join, so a counterparty without a parent
        // is still returned with empty MU columns. The other five joins are inner joins, so a
        // counterparty whose type, country, situation, currency or status has no lookup row is not
        // found at all.
        sqlString.append("(KO.VKONZERNMUTTERID = MU.VKONTRAHENTID (+) ) AND ");
        sqlString.append("(KO.ITYPID = TY.ITYPID) AND ");
        sqlString.append("(KO.CLAND = LA.CISOCODE) AND ");
        sqlString.append("(KO.ISITUATIONID = RS.ISITUATIONID) AND ");
        sqlString.append("(KO.CWAEHRUNG = WA.CWAEHRUNG) AND ");
        sqlString.append("(KO.CSTATUS = ST.CSTATUS) AND ");
        sqlString.append("(KO.VKONTRAHENTID = ?)");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, kontrahentenId);
            rs = stmt.executeQuery();
            KontrahentVO kontrahent = null;
            KontrahentVO mutter = null;
            KontrahentenTypVO typ = null;
            KontrahentenStatusVO status = null;
            LandVO land = null;
            RechtlicheSituationVO situation = null;
            WaehrungVO waehrung = null;

            // Only the first row is used; any further rows are ignored.
            if (rs.next()) {
                kontrahent = new KontrahentVO();
                mappingKontrahent.resultsetToVO(rs, kontrahent);

                // The parent VO is always created and attached, even when the outer join found no
                // parent and the MU columns are null.
                mutter = new KontrahentVO();
                mappingMutter.resultsetToVO(rs, mutter);
                kontrahent.setMutter(mutter);

                status = new KontrahentenStatusVO();
                mappingStatus.resultsetToVO(rs, status);
                kontrahent.setStatus(status);

                typ = new KontrahentenTypVO();
                mappingTyp.resultsetToVO(rs, typ);
                kontrahent.setTyp(typ);

                waehrung = new WaehrungVO();
                mappingWaehrung.resultsetToVO(rs, waehrung);
                kontrahent.setWaehrung(waehrung);

                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                kontrahent.setLand(land);

                situation = new RechtlicheSituationVO();
                mappingSituation.resultsetToVO(rs, situation);
                kontrahent.setRechtlicheSituation(situation);

                // Tochterunternehmen befuellen
                VOList toechter = sucheToechter(conn, kontrahent);
                // sucheToechter runs a second query on the same connection while this result set
                // is still open. It returns null for a counterparty that has a parent or has no
                // daughters, so the daughter list set here can be null.
                kontrahent.setToechter(toechter);
            }
            // Null when the id matched no row.
            return kontrahent;
        } finally {
            if (rs != null) try {
                                                rs.close();
                                            } catch (Exception ignore) {
            }
            if (stmt != null) try {
                                                stmt.close();
                                            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Hierarchical variant: each parent is followed by its daughters, and siblings are ordered by
     * id.
     */
    public static VOList leseKontrahenten(Connection conn, Map suchKriterien) throws SQLException {
        return sucheKontrahenten(conn, suchKriterien, true);
    }

    /**
     * Flat variant with duplicate rows removed; sucheToechter uses this one.
     */
    public static VOList sucheKontrahenten(Connection conn, Map suchKriterien) throws SQLException {
        return sucheKontrahenten(conn, suchKriterien, false);
    }

    /**
     * Builds one query from whichever criteria are present. A missing key or null value adds no
     * condition, so an empty map returns every counterparty that has all its lookup rows. The
     * returned VOs carry parent and lookups but no daughter lists.
     */
    public static VOList sucheKontrahenten(Connection conn, Map suchKriterien, boolean hierachical) throws SQLException {
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
        KontrahentMapping mappingMutter = new KontrahentMapping("MU");
        LandMapping mappingLand = new LandMapping("LA");
        RechtlicheSituationMapping mappingSituation = new RechtlicheSituationMapping("RS");
        KontrahentenTypMapping mappingTyp = new KontrahentenTypMapping("TY");
        KontrahentenStatusMapping mappingStatus = new KontrahentenStatusMapping("ST");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");

        // The casts fix the value type for each key; a value of the wrong type fails here, before
        // any SQL runs.
        String kriteriumId = (String) suchKriterien.get(KRITERIUM_ID);
        String kriteriumMutter = (String) suchKriterien.get(KRITERIUM_MUTTER);
        String kriteriumName = (String) suchKriterien.get(KRITERIUM_NAME);
        String kriteriumOrt = (String) suchKriterien.get(KRITERIUM_ORT);
        KontrahentenTypVO kriteriumTyp = (KontrahentenTypVO) suchKriterien.get(KRITERIUM_TYP);
        LandVO kriteriumLand = (LandVO) suchKriterien.get(KRITERIUM_LAND);
        RechtlicheSituationVO kriteriumRechtlicheSituation = (RechtlicheSituationVO) suchKriterien.get(KRITERIUM_RECHTLICHE_SITUATION);
        KontrahentenStatusVO kriteriumStatus = (KontrahentenStatusVO) suchKriterien.get(KRITERIUM_STATUS);

        // Werte fuer die Platzhalter in der Reihenfolge ihres Auftretens
        List parameter = new ArrayList();

        // Each condition that appends a placeholder adds its value to parameter in the same step,
        // so a value's list position equals its placeholder index minus one. For example, id "ab1"
        // plus a LandVO with code DE gives ["AB1%", "DE"], bound to indexes 1 and 2.
        StringBuffer sqlString = new StringBuffer();
        // The hierarchical form uses a plain SELECT; the flat form removes duplicate rows with
        // DISTINCT.
        if (hierachical) {
            sqlString.append("SELECT ");
        } else {
            sqlString.append("SELECT DISTINCT ");
        }
        sqlString.append(mappingKontrahent.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingMutter.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingSituation.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingTyp.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingStatus.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_KONTRAHENT KO, ");
        sqlString.append("EF_KONTRAHENT MU, ");
        sqlString.append("EF_RECHTLICHE_SITUATION RS, ");
        sqlString.append("EF_KONTRAHENTEN_TYP TY, ");
        sqlString.append("EF_LAND LA, ");
        sqlString.append("EF_WAEHRUNG WA, ");
        sqlString.append("EF_KONTRAHENTEN_STATUS ST ");
        sqlString.append("WHERE ");
        sqlString.append("(KO.VKONZERNMUTTERID = MU.VKONTRAHENTID (+) ) AND ");
        sqlString.append("(KO.ITYPID = TY.ITYPID) AND ");
        sqlString.append("(KO.CLAND = LA.CISOCODE) AND ");
        sqlString.append("(KO.CSTATUS = ST.CSTATUS) AND ");
        sqlString.append("(KO.CWAEHRUNG = WA.CWAEHRUNG) AND ");
        sqlString.append("(KO.ISITUATIONID = RS.ISITUATIONID) ");
        // Prefix match: " ab1 " becomes "AB1%", which also matches AB10. A % or _ in the input
        // acts as a wildcard.
        if (kriteriumId != null) {
            sqlString.append("AND (UPPER(KO.VKONTRAHENTID) LIKE ?) ");
            parameter.add(kriteriumId.trim().toUpperCase() + "%");
        }
        if (kriteriumName != null) {
            sqlString.append("AND (UPPER(KO.VNAME) LIKE ?) ");
            // The name is upper-cased but not trimmed, so "smith " becomes "SMITH %" and requires
            // a space after SMITH.
            parameter.add(kriteriumName.toUpperCase() + "%");
        }
        if (kriteriumOrt != null) {
            sqlString.append("AND (UPPER(KO.VORT) LIKE ?) ");
            parameter.add(kriteriumOrt.toUpperCase() + "%");
        }
        if (kriteriumTyp != null) {
            sqlString.append("AND (KO.ITYPID = ?) ");
            // Bound later through setObject, so the JDBC type follows whatever Java type getId()
            // returns.
            parameter.add(kriteriumTyp.getId());
        }
        if (kriteriumStatus != null) {
            sqlString.append("AND (KO.CSTATUS = ?) ");
            parameter.add(kriteriumStatus.getStatus());
        }
        if (kriteriumLand != null) {
            sqlString.append("AND (KO.CLAND = ?) ");
            parameter.add(kriteriumLand.getIsoCode());
        }
        if (kriteriumMutter != null) {
            // A blank parent criterion selects top-level counterparties with IS NULL and binds
            // nothing. Otherwise the trimmed, upper-cased id must equal the upper-cased
            // VKONZERNMUTTERID exactly, not as a prefix.
            if (kriteriumMutter.trim().equals("")) {
                sqlString.append("AND (KO.VKONZERNMUTTERID is NULL) ");
            } else {
                sqlString.append("AND (UPPER(KO.VKONZERNMUTTERID) = ?) ");
                parameter.add(kriteriumMutter.trim().toUpperCase());
            }
        }

        if (kriteriumRechtlicheSituation != null) {
            sqlString.append("AND (KO.ISITUATIONID = ?) ");
            parameter.add(kriteriumRechtlicheSituation.getId());
        }
        // hierarchisch: Muetter gefolgt von ihren Toechtern
        if (hierachical) {
            // With no START WITH clause, Oracle makes every row a root at LEVEL 1, so a daughter
            // would appear once on its own and again under its parent. This filter drops level-1
            // rows that have a parent. Example: parent M with daughter T yields M(1), T(2) and
            // T(1); T(1) is removed, leaving M and then T.
            sqlString.append("AND NOT (LEVEL = 1 AND KO.VKONZERNMUTTERID IS NOT NULL) ");
            // NOCYCLE keeps Oracle from raising an error if parent links form a loop. ORDER
            // SIBLINGS BY sorts the daughters of one parent by id while keeping each under its
            // parent.
            sqlString.append("CONNECT BY NOCYCLE KO.VKONZERNMUTTERID = PRIOR KO.VKONTRAHENTID  ");
            sqlString.append("ORDER SIBLINGS BY KO.VKONTRAHENTID");
        }

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            // JDBC parameter indexes start at 1, hence i + 1.
            for (int i = 0; i < parameter.size(); i++) {
                stmt.setObject(i + 1, parameter.get(i));
            }
            rs = stmt.executeQuery();
            VOList result = new VOList();
            KontrahentVO kontrahent = null;
            KontrahentVO mutter = null;
            KontrahentenTypVO typ = null;
            KontrahentenStatusVO status = null;
            LandVO land = null;
            RechtlicheSituationVO situation = null;
            WaehrungVO waehrung = null;

            // Each row gets a new counterparty VO and new lookup VOs; the local variables only
            // hold the references.
            while (rs.next()) {
                kontrahent = new KontrahentVO();
                mappingKontrahent.resultsetToVO(rs, kontrahent);

                mutter = new KontrahentVO();
                mappingMutter.resultsetToVO(rs, mutter);
                kontrahent.setMutter(mutter);

                status = new KontrahentenStatusVO();
                mappingStatus.resultsetToVO(rs, status);
                kontrahent.setStatus(status);

                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                kontrahent.setLand(land);

                situation = new RechtlicheSituationVO();
                mappingSituation.resultsetToVO(rs, situation);
                kontrahent.setRechtlicheSituation(situation);

                typ = new KontrahentenTypVO();
                mappingTyp.resultsetToVO(rs, typ);
                kontrahent.setTyp(typ);

                waehrung = new WaehrungVO();
                mappingWaehrung.resultsetToVO(rs, waehrung);
                kontrahent.setWaehrung(waehrung);

                // Rows are appended in query order, which for the hierarchical form is the
                // parent-then-daughters order.
                result.add(kontrahent);
            }
            return result;
        } finally {
            if (rs != null) try {
                                                rs.close();
                                            } catch (Exception ignore) {
            }
            if (stmt != null) try {
                                                stmt.close();
                                            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Liest alle Toechter zu einem Mutterkonzern aus.
     *
     * @param conn Connection
     * @param kontrahent KontrahentenVO
     * @return VOList
     * @throws SQLException
     */
    public static VOList sucheToechter(Connection conn, KontrahentVO kontrahent) throws SQLException {
        // Returns null, never an empty list, when the counterparty is null, has no id, has a
        // parent itself or has no daughters. Only one level of daughters is searched.
        Map kriterien = new HashMap();
        // ist Objekt ok?
        if ((kontrahent != null) && (kontrahent.getId() != null)) {
            // Muettern duerfen keine Muetter haben
            if (kontrahent.getMutterFK() != null) {
                // Stopping here also keeps sucheKontrahent from loading more than one level of the
                // group.
                return null;
            }
            kriterien.put(KRITERIUM_MUTTER, kontrahent.getId());
            // Flat search with the parent criterion, so the trimmed, upper-cased id is compared
            // with VKONZERNMUTTERID. The daughters returned carry no daughter lists of their own.
            VOList toechter = sucheKontrahenten(conn, kriterien);
            if (toechter.size() < 1) {
                return null;
            } else {
                return toechter;
            }
        } else {
            // wenn kein Key vorhanden, dann kann man nicht nach einer verknuepften VO suchen
            return null;
        }
    }

    /**
     * Lists top-level counterparties whose status is not 'I', each with its country. A NULL
     * CSTATUS is excluded too, because != against NULL is never true in SQL. Other lookups and
     * daughters are not loaded, and counterparties whose CLAND has no EF_LAND row are left out.
     */
    public static VOList sucheAlleAktivenKontrahentenMutter(Connection conn) throws SQLException {
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
        LandMapping mappingLand = new LandMapping("LA");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingKontrahent.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        // There are no placeholders, so a plain Statement is enough; the status value is fixed
        // text in the query.
        sqlString.append("FROM EF_KONTRAHENT KO, EF_LAND LA WHERE (KO.CLAND = LA.CISOCODE) AND KO.VKONZERNMUTTERID IS NULL AND KO.CSTATUS != '");
        sqlString.append("I");
        sqlString.append("'");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            VOList result = new VOList();
            KontrahentVO kontrahent = null;
            LandVO land = null;

            while (rs.next()) {
                kontrahent = new KontrahentVO();
                mappingKontrahent.resultsetToVO(rs, kontrahent);

                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                kontrahent.setLand(land);

                result.add(kontrahent);
            }
            return result;
        } finally {
            if (rs != null) try {
                                                rs.close();
                                            } catch (Exception ignore) {
            }
            if (stmt != null) try {
                                                stmt.close();
                                            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Same as sucheAlleAktivenKontrahentenMutter, but without the status filter and with DISTINCT;
     * only counterparties whose CLAND has a row in EF_LAND are returned.
     */
    public static VOList sucheAlleKontrahentenMutter(Connection conn) throws SQLException {
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
        LandMapping mappingLand = new LandMapping("LA");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT DISTINCT ");
        sqlString.append(mappingKontrahent.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append("FROM EF_KONTRAHENT KO, EF_LAND LA WHERE (KO.CLAND = LA.CISOCODE) AND KO.vkonzernmutterid IS NULL");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            VOList result = new VOList();
            KontrahentVO kontrahent = null;
            LandVO land = null;

            while (rs.next()) {
                kontrahent = new KontrahentVO();
                mappingKontrahent.resultsetToVO(rs, kontrahent);

                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                kontrahent.setLand(land);

                result.add(kontrahent);
            }
            return result;
        } finally {
            if (rs != null) try {
                                                rs.close();
                                            } catch (Exception ignore) {
            }
            if (stmt != null) try {
                                                stmt.close();
                                            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Adds the guarantee, credit line and letter-of-credit sums that the three other DAOs report
     * for this counterparty, passing null as their third argument; 100 + 50 + 25 gives 175.
     * Returns 0.0 for a null counterparty or one without an id. The internal limit is only logged,
     * never compared. As a static synchronized method, it runs under the class lock, one thread at
     * a time.
     */
    public static synchronized double getVerbrauchtesKontrahentenLimit(Connection conn, KontrahentVO kontrahent) throws SQLException {
        double verbrauchtesLimit = 0.0d;

        if ((kontrahent != null) && (kontrahent.getId() != null)) {
            double summeGarantien = 0.0d;
            double summeKreditlinien = 0.0d;
            double summeAkkreditive = 0.0d;

            // Garantiesumme holen
            summeGarantien = GarantieDAO.summeGarantienFuerKontrahent(conn, kontrahent, null);

            // Kreditliniensumme holen
            summeKreditlinien = BmwBankKreditlinieDAO.summeKreditlinienFuerKontrahent(conn, kontrahent, null);

            // Akkreditivsumme holen
            summeAkkreditive = AkkreditivDAO.summeAkkreditiveFuerKontrahent(conn, kontrahent, null);

            // verbrauchtesLimit is still 0.0 here, so += amounts to a plain assignment of the
            // total.
            verbrauchtesLimit += summeGarantien + summeKreditlinien + summeAkkreditive;

            Logging.getInstance().log("- KONTRAHENDAO - verbrauchtes Kontrahenten Limit");
            Logging.getInstance().log("-- internes Limit (eigenes): " + kontrahent.getWaehrungFK() + " " + kontrahent.getInternesLimit());
            Logging.getInstance().log("-- Kreditliniesumme: " + kontrahent.getWaehrungFK() + " " + summeKreditlinien);
            Logging.getInstance().log("-- Garantiesumme: " + kontrahent.getWaehrungFK() + " " + summeGarantien);
            Logging.getInstance().log("-- Akkreditivsumme: " + kontrahent.getWaehrungFK() + " " + summeAkkreditive);
            Logging.getInstance().log("-- verbrauchtesLimit: " + kontrahent.getWaehrungFK() + " " + verbrauchtesLimit);
            return verbrauchtesLimit;
        } else {
            return 0.0d;
        }
    }

    /**
     * Usage for a whole group. For a counterparty with neither parent nor daughters it equals its
     * own usage; otherwise it is the group head's usage plus each daughter's. Example: for
     * daughter T1 of M, with daughters T1 and T2, the result is usage(M) + usage(T1) + usage(T2).
     * Java monitors are reentrant, so the nested synchronized calls on the same class lock do not
     * block.
     */
    public static synchronized double getVerbrauchtesKonzernLimit(Connection conn, KontrahentVO kontrahent) throws SQLException {
        double verbrauchtesLimit = 0.0d;

        if ((kontrahent != null) && (kontrahent.getId() != null)) {
            double summeGarantien = 0.0d;
            double summeKreditlinien = 0.0d;
            double summeAkkreditive = 0.0d;

            // ist der Kontrahent weder Konzernmutter noch Konzerntochter, was fuer ein Konzernlimit?
            if (!kontrahent.hasMutter() && !kontrahent.hasToechter()) {
                verbrauchtesLimit = getVerbrauchtesKontrahentenLimit(conn, kontrahent);
            } else {
                KontrahentVO konzern = null;
                // ist der Kontrahent eine Konzerntochter, dann die Mutter ermitteln
                if (kontrahent.hasMutter()) {
                    // The parent VO attached to the daughter becomes the group head; its id drives
                    // the daughter query below.
                    konzern = kontrahent.getMutter();
                } else {
                    konzern = kontrahent;
                }

                verbrauchtesLimit = getVerbrauchtesKontrahentenLimit(conn, konzern);

                // verbrauchte Limits aller Konzerntoechter addieren
                VOList toechter = sucheToechter(conn, konzern);
                if (toechter != null) {
                    KontrahentVO tochter = null;
                    for (Iterator itToechter = toechter.iterator(); itToechter.hasNext();) {
                        tochter = (KontrahentVO) itToechter.next();
                        verbrauchtesLimit += getVerbrauchtesKontrahentenLimit(conn, tochter);
                    }
                }
            }
            // The currency code in the log belongs to the counterparty passed in; the sums above
            // are added without any currency conversion.
            Logging.getInstance().log("- KONTRAHENDAO - verbrauchtes Konzern Limit: " + kontrahent.getWaehrungFK() + " " + verbrauchtesLimit);
            return verbrauchtesLimit;
        } else {
            return 0.0d;
        }
    }

    /**
     * Runs the three count queries in order (letters of credit, guarantees, credit lines) and
     * returns true as soon as one finds a matching delivery. Returns false for a null counterparty
     * or one without an id.
     */
    public static boolean hasOffeneLieferungen(Connection conn, KontrahentVO kontrahent) throws SQLException {
        // prueft Akkreditive, Garantien und Kreditlinien auf Lieferungen ohne Einreichung
        if ((kontrahent != null) && (kontrahent.getId() != null)) {
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            try {
                // AKKREDITIV
                Logging.getInstance().log("SQL-String: " + SQL_OFFENELIEFERUNG_AKKREDITIV_SEL + " | Kontrahent-Id=" + kontrahent.getId());
                pstmt = conn.prepareStatement(SQL_OFFENELIEFERUNG_AKKREDITIV_SEL);
                pstmt.setString(1, kontrahent.getId());
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    // result suchen
                    long count = rs.getLong(1);
                    if (count > 0) {
                        // An early return leaves rs and pstmt open until the finally block closes
                        // them.
                        return true;
                    }
                }
                // rs and pstmt are reused for the next query, so they must be closed here; the
                // finally block only sees the last statement, and the earlier ones would otherwise
                // stay open.
                if (rs != null) try {
                                                    rs.close();
                                                } catch (Exception ignore) {
                }
                if (pstmt != null) try {
                                                    pstmt.close();
                                                } catch (Exception ignore) {
                }

                // GARANTIE
                Logging.getInstance().log("SQL-String: " + SQL_OFFENELIEFERUNG_GARANTIE_SEL + " | Kontrahent-Id=" + kontrahent.getId());
                pstmt = conn.prepareStatement(SQL_OFFENELIEFERUNG_GARANTIE_SEL);
                pstmt.setString(1, kontrahent.getId());
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    // result suchen
                    long count = rs.getLong(1);
                    if (count > 0) {
                        return true;
                    }
                }
                if (rs != null) try {
                                                    rs.close();
                                                } catch (Exception ignore) {
                }
                if (pstmt != null) try {
                                                    pstmt.close();
                                                } catch (Exception ignore) {
                }

                // KREDITLINIEN
                Logging.getInstance().log("SQL-String: " + SQL_OFFENELIEFERUNG_KREDITLINIE_SEL + " | Kontrahent-Id=" + kontrahent.getId());
                pstmt = conn.prepareStatement(SQL_OFFENELIEFERUNG_KREDITLINIE_SEL);
                pstmt.setString(1, kontrahent.getId());
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    // result suchen
                    long count = rs.getLong(1);
                    if (count > 0) {
                        return true;
                    }
                }
                if (rs != null) try {
                                                    rs.close();
                                                } catch (Exception ignore) {
                }

                // The last statement is still open at this point; the finally block closes it.
                return false;
            } finally {
                if (rs != null) try {
                                                    rs.close();
                                                } catch (Exception ignore) {
                }
                if (pstmt != null) try {
                                                    pstmt.close();
                                                } catch (Exception ignore) {
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Searches submissions through EinreichungDAO.sucheEinreichungen, with the counterparty id
     * under kontrahenten_id and the value zahlung_nicht_teil under bezahlt. Returns true if at
     * least one submission comes back; a null or empty list, a null counterparty or a missing id
     * all give false.
     */
    public static boolean hasOffeneEinreichungen(Connection conn, KontrahentVO kontrahent) throws SQLException {
        Map kriterien = new HashMap();

        // ist Objekt ok?
        if ((kontrahent != null) && (kontrahent.getId() != null)) {
            kriterien.put("kontrahenten_id", kontrahent.getId());
            kriterien.put("bezahlt", "zahlung_nicht_teil");
            VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, kriterien);
            if ((einreichungen != null) && (einreichungen.size() > 0)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Runs up to four searches in a fixed order and returns true at the first non-empty result,
     * skipping the rest. The order is: letters of credit with the counterparty under
     * kontrahentenid_eingabe, letters of credit with it as issuer, guarantees, then credit lines.
     * All four set nur_aktuelle, and the last two also set restforderungen.
     */
    public static boolean hasAktiveSicherungsmethoden(Connection conn, KontrahentVO kontrahent) throws SQLException {
        Map kriterien = null;
        if ((kontrahent != null) && (kontrahent.getId() != null)) {
            kriterien = new HashMap();
            // nach allen aktiven Akkreditiven
            // des Kontrahenten suchen
            kriterien.put("kontrahentenid_eingabe", kontrahent.getId());
            kriterien.put("nur_aktuelle", Boolean.TRUE);
            VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);
            if ((akkreditive != null) && (akkreditive.size() > 0)) {
                // Kontrahent hat aktive Akkreditive!
                return true;
            }
            // The same map serves every search, so it is cleared before the next criteria go in;
            // otherwise kontrahentenid_eingabe would also apply to the issuer search.
            kriterien.clear();
            // aktive Akkreditive mit dem Kontrahenten als Aussteller

            kriterien.put("kontrahentenid_aussteller", kontrahent.getId());
            kriterien.put("nur_aktuelle", Boolean.TRUE);
            akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);
            if ((akkreditive != null) && (akkreditive.size() > 0)) {
                // Kontrahent hat aktive Akkreditive!
                return true;
            }
            kriterien.clear();
            // nach allen aktiven Garantien mit restforderungen
            // des Kontrahenten
            kriterien.put("kontrahentenid_eingabe", kontrahent.getId());
            kriterien.put("nur_aktuelle", Boolean.TRUE);
            kriterien.put("restforderungen", Boolean.TRUE);
            VOList garantien = GarantieDAO.sucheGarantien(conn, kriterien);
            if ((garantien != null) && (garantien.size() > 0)) {
                // Kontrahent hat aktive Garantien!
                return true;
            }
            kriterien.clear();
            // nach allen aktiven Kreditlinien mit restforderungen
            // des Kontrahenten
            kriterien.put("kontrahentenid_eingabe", kontrahent.getId());
            kriterien.put("nur_aktuelle", Boolean.TRUE);
            kriterien.put("restforderungen", Boolean.TRUE);
            VOList kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, kriterien);
            if ((kreditlinien != null) && (kreditlinien.size() > 0)) {
                // Kontrahent hat aktive Kreditlinien!
                return true;
            }
        } else {
            return false;
        }
        // Reached only when all four searches came back null or empty.
        return false;
    }
}
