/*
 * Reads and writes user records in EF_BENUTZER and their region links in EF_BENUTZER_REGION over a
 * JDBC Connection supplied by the caller. It also fills a BenutzerVO's name, department, phone and
 * mail from an LDAP directory, looked up by user id. All methods are static and keep no state;
 * each SQL method builds its statement, logs it through Logging, runs it and closes its statement
 * and result set in a finally block, while the connection and any commit stay with the caller.
 * Queries turn rows into BenutzerVO, RolleVO and RegionVO objects through mapping classes whose
 * column lists come from alleSpalten(), and the single-user lookup also pulls every sub-region
 * through RegionDAO.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.BenutzerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RolleMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Benutzer-DAO.
 */
public class BenutzerDAO extends BaseHistorisierendesDAO
{
    //-----------------------------------------------------------------------------
    // Konstanten
    //-----------------------------------------------------------------------------
    public static final String KRITERIUM_QNUMMER  = "qnummer";
    /**
     * Together with KRITERIUM_QNUMMER above, these are the map keys read by
     * sucheBenutzer(Connection, Map); a key that is missing or maps to null adds no condition. The
     * name keys are cast to String, ROLLE to RolleVO and REGION to RegionVO, so values of other
     * types fail with ClassCastException.
     */
    public static final String KRITERIUM_VORNAME  = "vorname";
    public static final String KRITERIUM_NACHNAME = "nachname";
    public static final String KRITERIUM_ROLLE    = "rolle";
    public static final String KRITERIUM_REGION   = "region";


    //-----------------------------------------------------------------------------
    // Methoden
    //-----------------------------------------------------------------------------
    /**
     * LDAP-Attribut konvertieren.
     * @param attribute LDAP-Attribut.
     * @return String.
     */
    private static String convertLdapAttribute(Attribute attribute)
    {
        // Returns the attribute's first value as a String, so a multi-valued attribute yields only
        // one entry. An absent attribute and a NamingException while reading both give an empty
        // string, so callers never receive null for a missing LDAP field.
        try
        {
            if (attribute == null)
            {
                return "";
            }
            else
            {
                return (String)attribute.get(0);
            }
        }
        catch (NamingException namingException)
        {
            return "";
        }
    }

    /**
     * Benutzer- VO mit ausführlichen LDAP-Daten ergänzen.
     * @param ctx Contex zum LDAP-Verzeichnis.
     * @param benutzer ausgefülltes VO mit Suchdaten.
     * @return benutzer vollständig ausgefülltes VO.
     * @throws NamingException Fehler bei der Kommunikation mit dem LDAP-Verzeichnis.
     * @throws ClsAnwException Benutzer existiert nicht im LDAP-Verzeichnis.
     */
    public static BenutzerVO ergaenzeLdapDaten(DirContext ctx,
                                               BenutzerVO benutzer)
                                        throws NamingException,
                                               ClsAnwException
    {
        // Liefert die Steuerparameter fuer die Suche nach LDAP-Eintraegen.
        String searchbase = "dc=intranet, dc=example";
        // Each field defaults to null but is always overwritten from the entry before use, with an
        // empty string when the entry lacks that attribute.
        String vorname    = null;
        String nachname   = null;
        String abteilung  = null;
        String telefon    = null;
        String email      = null;

        // Subtree scope searches every level below the search base, not just its direct children,
        // so the user entry is found at any depth of the tree.
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // Liefert das Ergebnis der Suche nach LDAP-Eintraegen.
        // Die UserID wird als Filter-Argument uebergeben und dabei maskiert.
        NamingEnumeration result = null;
        // The user id is passed as the filter argument for {0} instead of being concatenated, so
        // JNDI escapes filter characters such as '*' or '(' in it and the filter cannot match more
        // than the literal uid.
        result = ctx.search(searchbase, "(uid={0})",
                            new Object[] { String.valueOf(benutzer.getUserId()) }, constraints);
        try
        {
        // Only the first match is used and any further entries with the same uid are ignored; no
        // match raises ClsAnwException with the message key benutzer.invalid_qnummer.
        if (result.hasMoreElements())
        {
            SearchResult sr = (SearchResult)result.next();
            vorname   = convertLdapAttribute(sr.getAttributes().get("givenName"));
            nachname  = convertLdapAttribute(sr.getAttributes().get("sn"));
            abteilung = convertLdapAttribute(sr.getAttributes().get("departmentNumber"));
            telefon   = convertLdapAttribute(sr.getAttributes().get("telephoneNumber"));
            email     = convertLdapAttribute(sr.getAttributes().get("mail"));

            // The id is normalized after the search: ' ab12 ' becomes 'AB12', while the LDAP
            // filter used the value as it was passed in.
            benutzer.setUserId(benutzer.getUserId().trim().toUpperCase());
            benutzer.setNachname(nachname);
            benutzer.setVorname(vorname);
            benutzer.setAbteilung(abteilung);
            benutzer.setTelefon(telefon);
            benutzer.setEmail(email);

            // The passed VO is changed in place and returned, so the caller's own reference
            // already holds the LDAP data.
            return benutzer;
        }
        else
        {
            throw new ClsAnwException("benutzer.invalid_qnummer");
        }
        }
        finally
        {
            // The enumeration is closed whether an entry was found or the exception was thrown; a
            // NamingException from close is swallowed so it cannot replace the returned VO or the
            // ClsAnwException.
            try { result.close(); } catch (NamingException ignore) {}
        }
    }

    //-----------------------------------------------------------------------------
    // Methoden f. DAO - Objekt (erstellen, loeschen, suchen, speichern)
    //-----------------------------------------------------------------------------

    //-----------------------------------------------------------------------------
    // SQL - Statements
    //-----------------------------------------------------------------------------
    private static final String SQL_ERSTELLEBENUTZER_INS =
        "INSERT INTO EF_BENUTZER " +
        "( VUSERID, VVORNAME, VNACHNAME, VABTEILUNG, VTELEFON, VEMAIL, IROLLENID, ISPRACHEID, " +
        "VAENDERUNGUSERID) VALUES " +
        "(?, ?, ?, ?, ?, ?, ?, ?, " +
        "?)";
    /**
     * Einen Benutzer neu anlegen.
     * @param conn
     * @param benutzer Benutzer.
     * @param aenderungUserID UserID des Benutzers, der den Aufruf veranlasst hat.
     * @return String PrimaryKey des neu angelegten Benutzers
     * @throws SQLException
     */
    public static String erstelleBenutzer(Connection conn, BenutzerVO benutzer, String aenderungUserID)
                                   throws SQLException
    {
        // Inserts one EF_BENUTZER row; the bound values follow the column order of
        // SQL_ERSTELLEBENUTZER_INS, and aenderungUserID fills VAENDERUNGUSERID to record who
        // created the row.
        Logging.getInstance().log("SQL-String: " + SQL_ERSTELLEBENUTZER_INS);

        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(SQL_ERSTELLEBENUTZER_INS);
            pstmt.setString(1, benutzer.getUserId());
            pstmt.setString(2, benutzer.getVorname());
            pstmt.setString(3, benutzer.getNachname());
            pstmt.setString(4, benutzer.getAbteilung());
            pstmt.setString(5, benutzer.getTelefon());
            pstmt.setString(6, benutzer.getEmail());
            // Role and language keys are bound with setLong, so they go in as numbers.
            pstmt.setLong(7, benutzer.getRolleFK());
            pstmt.setLong(8, benutzer.getSpracheFK());
            pstmt.setString(9, aenderungUserID);
            pstmt.executeUpdate();

            // The result is whatever the VO reports as its primary key before the insert; nothing
            // generated by the database is read back.
            return (String)benutzer.getPrimaryKey();
        }
        finally
        {
            // Closes the statement on success and on failure; an exception from close is ignored
            // so it cannot hide the SQLException from executeUpdate.
            try { pstmt.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Region-Beziehungen f. einen Benutzer erstellen.
     * @param conn
     * @param benutzer Benutzer.
     * @param region Region.
     * @throws SQLException
     */
    public static void erstelleRegionRelation(Connection conn, BenutzerVO benutzer, RegionVO region)
                                       throws SQLException
    {
        StringBuffer sqlString = new StringBuffer();

        sqlString.append("INSERT INTO EF_BENUTZER_REGION ");
        sqlString.append("(VREGION , VUSERID) ");
        sqlString.append("VALUES(?, ?)");


        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try
        {
            // One call inserts one link row, the region key into VREGION and the user id into
            // VUSERID; several regions need one call each, and duplicate pairs are not checked
            // here.
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, region.getKey());
            pstmt.setString(2, benutzer.getUserId());
            pstmt.executeUpdate();
        }
        finally
        {
            try { pstmt.close(); } catch (Exception ignore) {}
        }
    }

    //-----------------------------------------------------------------------------
    // SQL - Statements
    //-----------------------------------------------------------------------------
    private static final String SQL_LOESCHEBENUTZER_UPD =
        "UPDATE EF_BENUTZER " +
        "SET VAENDERUNGUSERID = ? " +
        "WHERE (VUSERID = ?)";
    /**
     * Used together with the UPDATE above by loescheBenutzer: the update records the deleting user
     * on the row before this statement removes it.
     */
    private static final String SQL_LOESCHEBENUTZER_DEL =
        "DELETE FROM EF_BENUTZER " +
        "WHERE (VUSERID = ?)";
    /**
     * Einen Benutzer löschen.
     * @param conn
     * @param benutzer Benutzer.
     * @param aenderungUserID UserID des Benutzers, der den Aufruf veranlasst hat.
     * @throws SQLException
     */
    public static void loescheBenutzer(Connection conn, BenutzerVO benutzer, String aenderungUserID)
                                throws SQLException
    {
        PreparedStatement pstmt = null;
        try
        {
            // getLoeschUserID comes from BaseHistorisierendesDAO and turns the caller's id into
            // the value stamped on the row.
            String delAenderungUserID = getLoeschUserID(aenderungUserID) ;

            // Loeschenden Benutzer vor dem Loeschen vermerken.
            Logging.getInstance().log("SQL-String: " + SQL_LOESCHEBENUTZER_UPD +
                                      ", ÄnderungUserID=" + delAenderungUserID +
                                      ", UserID=" + benutzer.getUserId());
            // Stamping must come first: the row then carries the deleting user's id in
            // VAENDERUNGUSERID when the DELETE runs, while with the order reversed the update
            // would find no row.
            pstmt = conn.prepareStatement(SQL_LOESCHEBENUTZER_UPD);
            pstmt.setString(1, delAenderungUserID);
            pstmt.setString(2, benutzer.getUserId());
            pstmt.executeUpdate();
            // The first statement is closed here because pstmt is reassigned below and the finally
            // block only closes the second one.
            pstmt.close();

            Logging.getInstance().log("SQL-String: " + SQL_LOESCHEBENUTZER_DEL +
                                      ", UserID=" + benutzer.getUserId());
            // Region links in EF_BENUTZER_REGION are not touched by this method;
            // loescheRegionRelationen removes them.
            pstmt = conn.prepareStatement(SQL_LOESCHEBENUTZER_DEL);
            pstmt.setString(1, benutzer.getUserId());
            pstmt.executeUpdate();
        }
        finally
        {
            try { pstmt.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Region-Beziehungen für einen Benutzer löschen.
     * @param conn
     * @param benutzer Benutzer.
     * @throws SQLException
     */
    public static void loescheRegionRelationen(Connection conn, BenutzerVO benutzer)
                                        throws SQLException
    {
        StringBuffer sqlString = new StringBuffer();

        sqlString.append("DELETE FROM EF_BENUTZER_REGION REGION ");
        sqlString.append("WHERE ");
        sqlString.append("(REGION.VUSERID = ?)");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try
        {
            // Deletes every region link of the user in one statement; a user without links simply
            // affects zero rows and raises no error.
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, benutzer.getUserId());
            pstmt.executeUpdate();
        }
        finally
        {
            try { pstmt.close(); } catch (Exception ignore) {}
        }
    }

    //-----------------------------------------------------------------------------
    // SQL - Statements
    //-----------------------------------------------------------------------------
    private static final String SQL_SPEICHEREBENUTZER_UPD =
        "UPDATE EF_BENUTZER BENUTZER " +
        "SET " +
        "VVORNAME = ?, " +
        "VNACHNAME = ?, " +
        "VABTEILUNG = ?, " +
        "VTELEFON = ?, " +
        "VEMAIL = ?, " +
        "IROLLENID = ?, " +
        "ISPRACHEID = ?, " +
        "VAENDERUNGUSERID = ? " +
        "WHERE (VUSERID = ?)";
    /**
     * Einen Benutzer speichern.
     * @param conn
     * @param benutzer Benutzer.
     * @param aenderungUserID UserID des Benutzers, der den Aufruf veranlasst hat.
     * @throws SQLException
     */
    public static void speichereBenutzer(Connection conn, BenutzerVO benutzer, String aenderungUserID)
                                  throws SQLException
    {
        Logging.getInstance().log("SQL-String: " + SQL_SPEICHEREBENUTZER_UPD);

        PreparedStatement pstmt = null;
        try
        {
            // VUSERID is only used in the WHERE clause and is never changed; an id that matches no
            // row updates nothing and the ignored update count hides that.
            pstmt = conn.prepareStatement(SQL_SPEICHEREBENUTZER_UPD);
            pstmt.setString(1, benutzer.getVorname());
            pstmt.setString(2, benutzer.getNachname());
            pstmt.setString(3, benutzer.getAbteilung());
            pstmt.setString(4, benutzer.getTelefon());
            pstmt.setString(5, benutzer.getEmail());
            pstmt.setLong(6, benutzer.getRolleFK());
            pstmt.setLong(7, benutzer.getSpracheFK());
            pstmt.setString(8, aenderungUserID);
            pstmt.setString(9, benutzer.getUserId());
            pstmt.executeUpdate();
        }
        finally
        {
            try { pstmt.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Sucht alle Benutzer.
     * @param conn
     * @throws SQLException
     */
    public static VOList sucheAlleBenutzer(Connection conn)
                                    throws SQLException
    {
        // The mapping alias BENUTZER and the table alias in the FROM clause are the same, so the
        // columns produced by alleSpalten() refer to this table.
        BenutzerMapping mappingBenutzer = new BenutzerMapping("BENUTZER");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingBenutzer.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_BENUTZER BENUTZER");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            // There is no ORDER BY, so rows arrive in database order, and only user columns are
            // mapped: role and regions stay unset on these VOs.
            VOList result = new VOList();
            BenutzerVO benutzer = null;
            while (rs.next())
            {
                // Benutzer erstellen
                benutzer = new BenutzerVO();
                mappingBenutzer.resultsetToVO(rs, benutzer);
                result.add(benutzer);
            }

            return result;
        }
        finally
        {
            if (rs != null)
            { try { rs.close(); } catch (Exception ignore) {} }
            if (stmt != null)
            { try { stmt.close(); } catch (Exception ignore) {} }
        }
    }

    /**
     * Mit der Qummer identifizieren, ob ein Benutzer zugelassen ist.
     * @param conn
     * @param qnummer
     * @throws SQLException
     */
    public static BenutzerVO sucheBenutzer(Connection conn, String qnummer)
                                    throws SQLException
    {
        // The inner joins over link, region and role tables mean a user without any region link,
        // or whose IROLLENID has no EF_ROLLE row, yields no rows and the method returns null, just
        // as for an unknown id.
        BenutzerMapping mappingBenutzer = new BenutzerMapping("BENUTZER");
        RegionMapping mappingRegion = new RegionMapping("REGION");
        RolleMapping mappingRolle = new RolleMapping("ROLLE");

        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mappingBenutzer.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingRegion.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingRolle.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_BENUTZER_REGION BENUTZER_REGION, ");
        sqlString.append("EF_REGION REGION, ");
        sqlString.append("EF_ROLLE ROLLE, ");
        sqlString.append("EF_BENUTZER BENUTZER ");
        sqlString.append("WHERE ");
        sqlString.append("(BENUTZER_REGION.VUSERID = BENUTZER.VUSERID) AND ");
        sqlString.append("(BENUTZER_REGION.VREGION = REGION.VREGION) AND ");
        sqlString.append("(BENUTZER.IROLLENID = ROLLE.IROLLENID) AND ");
        sqlString.append("(BENUTZER.VUSERID = ?) ");
        sqlString.append("ORDER BY ");
        sqlString.append("BENUTZER.VUSERID ASC, BENUTZER.IROLLENID ASC");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, qnummer);
            rs = stmt.executeQuery();
            // A HashSet collects the regions, so a sub-region reached from two assigned regions is
            // merged only as far as RegionVO's equals and hashCode treat the two objects as equal.
            Set regionen = new HashSet();
            BenutzerVO benutzer = null;
            RolleVO rolle = null;
            RegionVO region = null;
            while (rs.next())
            {
                // The query returns one row per assigned region with the user and role columns
                // repeated, so those are mapped from the first row only.
                if (benutzer == null)
                {
                  // Benutzer erstellen
                  benutzer = new BenutzerVO();
                  mappingBenutzer.resultsetToVO(rs, benutzer);
                  rolle = new RolleVO();
                  mappingRolle.resultsetToVO(rs, rolle);
                  benutzer.setRolle(rolle);
                }

                // Region erstellen und zur Liste hinzufügen
                region = new RegionVO();
                mappingRegion.resultsetToVO(rs, region);
                // After the assigned region, all of its sub-regions are added as well; this runs
                // one extra query per row on the same connection while rs is still open.
                regionen.add(region);

                // Alle(!) Unter-Regionen hinzufügen
                regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn, region));
            }

            if (benutzer != null)
            {
                // Die Regionen dem Benutzer-Objekt zuweisen
                VOList voListRegionen = new VOList(regionen);
                // The set is wrapped in a VOList only to obtain a sorted list, since a HashSet
                // keeps no useful order.
                benutzer.setRegionen(voListRegionen.getSortedList());
            }

            // null means the joined query returned no rows.
            return benutzer;
        }
        finally
        {
            if (rs != null)
            { try { rs.close(); } catch (Exception ignore) {} }
            if (stmt != null)
            { try { stmt.close(); } catch (Exception ignore) {} }
        }
    }

    /**
     * Sucht nach Benutzern, die bestimmte Suchkriterien erfüllen und gibt diese als VOList zurück.
     * @param conn Connection
     * @param suchKriterien Map
     * @throws SQLException
     * @return VOList
     */
    public static VOList sucheBenutzer(Connection conn, Map suchKriterien)
                                throws SQLException
    {
        BenutzerMapping mappingBenutzer = new BenutzerMapping("BENUTZER");
        RegionMapping mappingRegion = new RegionMapping("REGION");
        RolleMapping mappingRolle = new RolleMapping("ROLLE");

        // Suchkriterien
        String kriteriumQnummer = (String)suchKriterien.get(KRITERIUM_QNUMMER);
        String kriteriumVorname = (String)suchKriterien.get(KRITERIUM_VORNAME);
        String kriteriumNachname = (String)suchKriterien.get(KRITERIUM_NACHNAME);
        RolleVO kriteriumRolle = (RolleVO)suchKriterien.get(KRITERIUM_ROLLE);
        RegionVO kriteriumRegion = (RegionVO)suchKriterien.get(KRITERIUM_REGION);

        // Werte fuer die Platzhalter in der Reihenfolge ihres Auftretens
        List<String> params = new ArrayList<String>();

        // Name and id filters become LIKE placeholders whose values are appended to params in the
        // same order as the placeholders, so the binding loop below can number them 1 to n.
        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mappingBenutzer.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingRegion.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingRolle.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_ROLLE ROLLE , ");
        sqlString.append("EF_REGION REGION , ");
        sqlString.append("EF_BENUTZER_REGION LOOKUP_REGION , ");
        sqlString.append("EF_BENUTZER BENUTZER ");
        sqlString.append("WHERE ");
        sqlString.append("(LOOKUP_REGION.VUSERID = BENUTZER.VUSERID) AND ");
        sqlString.append("(LOOKUP_REGION.VREGION = REGION.VREGION) AND ");
        sqlString.append("(BENUTZER.IROLLENID = ROLLE.IROLLENID) ");

        // Wenn der QNummer-Filter gesetzt ist
        if (kriteriumQnummer != null)
        {
            // Case-insensitive prefix match: the criterion 'ab' becomes 'AB%' and matches user ids
            // such as 'AB12' or 'ab34'.
            sqlString.append("AND (UPPER(BENUTZER.VUSERID) LIKE ?) ");
            params.add(kriteriumQnummer.toUpperCase() + "%");
        }

        // Wenn der Vorname-Filter gesetzt ist
        if (kriteriumVorname != null)
        {
            sqlString.append("AND (UPPER(BENUTZER.VVORNAME) LIKE ?) ");
            params.add(kriteriumVorname.toUpperCase() + "%");
        }

        // Wenn der Nachname-Filter gesetzt ist
        if (kriteriumNachname != null)
        {
            sqlString.append("AND (UPPER(BENUTZER.VNACHNAME) LIKE ?) ");
            params.add(kriteriumNachname.toUpperCase() + "%");
        }

        // Wenn der Rolle-Filter gesetzt ist
        if (kriteriumRolle != null)
        {
            // The role id is written into the SQL text, not into a placeholder, so it adds no
            // entry to params.
            sqlString.append("AND (BENUTZER.IROLLENID = " + kriteriumRolle.getId() + ") ");
        }

        // Wenn der Region-Filter gesetzt ist
        if (kriteriumRegion != null)
        {
            // Keeps users that have the given region among their links; since LOOKUP_REGION itself
            // is not restricted, each such user still comes back with all of its regions, not only
            // the filtered one.
            sqlString.append("AND (LOOKUP_REGION.VUSERID IN (SELECT VUSERID FROM EF_BENUTZER_REGION WHERE VREGION = ?)) ");
            params.add(kriteriumRegion.getKey());
        }

        // Ordering by user id puts each user's rows next to each other, which the loop relies on
        // to start a new VO only when the id changes.
        sqlString.append("ORDER BY BENUTZER.VUSERID");


        Logging.getInstance().log("SQL-String: " + sqlString.toString());


        PreparedStatement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = conn.prepareStatement(sqlString.toString());
            for (int i = 0; i < params.size(); i++)
            {
                stmt.setString(i + 1, params.get(i));
            }
            rs = stmt.executeQuery();

            Set result = new HashSet();
            // The dummy is overwritten on every row just to read that row's user id before
            // deciding whether a new VO is needed.
            BenutzerVO dummy = new BenutzerVO();
            BenutzerVO benutzer = null;
            RolleVO rolle = null;
            RegionVO region = null;
            String userIdAlt = "";
            // Example: rows (A, R1), (A, R2), (B, R1) produce one VO for A holding regions R1 and
            // R2 and one VO for B holding R1.
            while (rs.next())
            {
                // Aktuelle Zeile in den Dummy lesen, um die UserID zu vergleichen
                mappingBenutzer.resultsetToVO(rs, dummy);

                // wenn der Benutzer nicht schon in der List enthalten ist
                if ((benutzer == null) || (!dummy.getUserId().equals(userIdAlt)))
                {
                    // Benutzer erstellen
                    benutzer = new BenutzerVO();
                    // A changed user id starts a new VO and remembers its id; the role is mapped
                    // once per user because it repeats on every row of that user.
                    mappingBenutzer.resultsetToVO(rs, benutzer);
                    userIdAlt = benutzer.getUserId();
                    rolle = new RolleVO();
                    mappingRolle.resultsetToVO(rs, rolle);
                    benutzer.setRolle(rolle);
                }

                // Region erstellen und dem Benutzer zuweisen
                region = new RegionVO();
                mappingRegion.resultsetToVO(rs, region);
                // Every row contributes exactly one region, appended to the VO of the user
                // currently being built.
                benutzer.addToRegionen(region);

                result.add(benutzer);
            }

            return new VOList(result);
        }
        finally
        {
            if (rs != null)
            { try { rs.close(); } catch (Exception ignore) {} }
            if (stmt != null)
            { try { stmt.close(); } catch (Exception ignore) {} }
        }
    }

    /**
     * Mit der Qummer identifizieren, ob ein Benutzer zugelassen ist.
     * @param conn
     * @param qnummer
     * @throws SQLException
     */
    public static BenutzerVO sucheNurBenutzer(Connection conn, String qnummer)
                                       throws SQLException
    {
        // Reads only the EF_BENUTZER row, with no role or regions, so unlike
        // sucheBenutzer(Connection, String) it also finds users without region links.
        BenutzerMapping mappingBenutzer = new BenutzerMapping("BENUTZER");

        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mappingBenutzer.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_BENUTZER BENUTZER ");
        sqlString.append("WHERE ");
        sqlString.append("(BENUTZER.VUSERID = ?) ");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, qnummer);
            rs = stmt.executeQuery();
            BenutzerVO benutzer = null;
            // Compares the id exactly, without the upper-casing or LIKE of the criteria search; no
            // row leaves benutzer null, which is what the caller gets.
            if (rs.next())
            {
                // Benutzer erstellen
                benutzer = new BenutzerVO();
                mappingBenutzer.resultsetToVO(rs, benutzer);
            }

            return benutzer;
        }
        finally
        {
            if (rs != null)
            { try { rs.close(); } catch (Exception ignore) {} }
            if (stmt != null)
            { try { stmt.close(); } catch (Exception ignore) {} }
        }
    }

}
