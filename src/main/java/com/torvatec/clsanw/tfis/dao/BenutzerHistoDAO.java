/*
 * Searches the user change history in EF_BENUTZER_AENDHIST by optional user id, role, surname,
 * first name and a day range, and returns one BenutzerHistoVO per matching row. Each filter that
 * is set appends a condition ending in AND, and a closing NBENUTZERHISTID IS NOT NULL condition
 * ends the chain, so the WHERE clause stays valid whether none or all filters are set. Text
 * filters are bound as placeholders collected in order, while the role id and the dates are
 * written into the SQL text.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.BenutzerHistoMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Benutzer-Historie-DAO.
 */
public class BenutzerHistoDAO
{
    //-----------------------------------------------------------------------------
    // Konstanten
    //-----------------------------------------------------------------------------
    public static final String KRITERIUM_DATUM_VON   = "datum_von";
    /**
     * These keys are read by sucheHisto; the two datum keys must hold Timestamps and rolleid a
     * String with a whole number, matching the casts there.
     */
    public static final String KRITERIUM_DATUM_BIS   = "datum_bis";
    public static final String KRITERIUM_QNUMMER     = "qnummer";
    public static final String KRITERIUM_ROLLEID     = "rolleid";
    public static final String KRITERIUM_NACHNAME    = "nachmane";
    public static final String KRITERIUM_VORNAME     = "vorname";


    //-----------------------------------------------------------------------------
    // Methoden f. DAO - Objekt (erstellen, loeschen, suchen, speichern)
    //-----------------------------------------------------------------------------
    /**
     * Sucht nach Benutzer in der Historie, die bestimmte Suchkriterien erfüllen und gibt diese
     * als VOList zurück.
     * @param conn Connection
     * @param suchKriterien Map
     * @throws SQLException
     * @return VOList
     */
    public static VOList sucheHisto(Connection conn, Map suchKriterien)
                             throws SQLException
    {
        // Zero stands for no role filter, so a role id of 0 cannot be searched for.
        int irollenid = 0;

        BenutzerHistoMapping mappingHistoBenutzer = new BenutzerHistoMapping("BH");

        //Suchkriterien
        String    kriteriumQNummer       = (String)suchKriterien.get(KRITERIUM_QNUMMER);
        String    kriteriumNachname  = (String)suchKriterien.get(KRITERIUM_NACHNAME);
        String    kriteriumVorname  = (String)suchKriterien.get(KRITERIUM_VORNAME);
        String    kriteriumRolleid  = (String)suchKriterien.get(KRITERIUM_ROLLEID);

        // A rolleid that is not a whole number throws NumberFormatException before any SQL is
        // built.
        if (kriteriumRolleid != null)
        irollenid = Integer.parseInt(kriteriumRolleid);

        Timestamp kriteriumDatumVon       = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp kriteriumDatumBis       = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_BIS);

        // Werte fuer die Platzhalter in der Reihenfolge ihres Auftretens
        List<String> params = new ArrayList<String>();

        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mappingHistoBenutzer.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_BENUTZER_AENDHIST BH ");
        sqlString.append("WHERE ");

         // Wenn der QNummer Filter gesetzt ist
        if (kriteriumQNummer != null)
        {
           // Case-insensitive prefix match: 'ab' is bound as 'AB%'; the same pattern applies to
           // surname and first name below.
           sqlString.append("(UPPER(BH.VUSERID) LIKE ?) AND ");
           params.add(kriteriumQNummer.toUpperCase() + "%");
        }

        // Wenn der RolleId-Filter gesetzt ist
        if (irollenid != 0)
            sqlString.append("(BH.IROLLENID = " + irollenid + ") AND ");

        // Wenn der Nachname-Filter gesetzt ist
        if (kriteriumNachname != null)
        {
            sqlString.append("(UPPER(BH.VNACHNAME) LIKE ?) AND ");
            params.add(kriteriumNachname.toUpperCase() + "%");
        }

        // Wenn der Vorname-Filter gesetzt ist
        if (kriteriumVorname != null)
        {
            sqlString.append("(UPPER(BH.VVORNAME)  LIKE ?) AND ");
            params.add(kriteriumVorname.toUpperCase() + "%");
        }

        // Wenn Datum-Von Filter gesetzt ist
        if (kriteriumDatumVon != null)
        {
            // Only the day part is kept, so a timestamp in the afternoon still lets all entries
            // from midnight of that day onward pass.
            String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy");

            sqlString.append("(BH.DLETZTEAENDERUNG >= " +
                             "TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");
        }

        // Wenn Datum-Bis Filter gesetzt ist
        if (kriteriumDatumBis!= null)
        {
            // The upper bound is midnight at the start of the following day (exclusive), so all
            // entries of that day pass.
            String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy");

            // TO_DATE(...) + 1 adds one day to the parsed date, so with the same day as both
            // bounds exactly that day's entries match.
            sqlString.append("(BH.DLETZTEAENDERUNG < " +
                             "TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
        }

        sqlString.append("BH.NBENUTZERHISTID IS NOT NULL");


        Logging.getInstance().log("SQL-String: " + sqlString.toString());


        PreparedStatement stmt = null;
        ResultSet rs   = null;
        try
        {
            stmt = conn.prepareStatement(sqlString.toString());
            // Placeholders are numbered from 1 in the order their values were added to params; the
            // role and date conditions inserted between them take no parameters.
            for (int i = 0; i < params.size(); i++)
            {
                stmt.setString(i + 1, params.get(i));
            }
            rs = stmt.executeQuery();

            BenutzerHistoVO histobenutzer = null;
            VOList  result      = new VOList();

            // There is no ORDER BY, so history entries arrive in database order.
            while (rs.next())
            {
                // Historien-Eintrag erstellen
                histobenutzer = new BenutzerHistoVO();
                mappingHistoBenutzer.resultsetToVO(rs, histobenutzer);
                // Besides the fields filled by the mapping, the change time from
                // BH_DLETZTEAENDERUNG is copied into ErfasserDatum with its time of day kept.
                histobenutzer.setErfasserDatum(rs.getTimestamp("BH_DLETZTEAENDERUNG"));
                result.add(histobenutzer);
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
}
