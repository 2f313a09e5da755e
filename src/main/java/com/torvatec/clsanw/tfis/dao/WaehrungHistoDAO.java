/*
 * Queries the currency rate history table with optional filters and returns each matching row as a
 * WaehrungHistoVO in a VOList. The caller puts criteria in a map under the KRITERIUM_ keys. Each
 * non-null value appends one condition ending in "AND". A fixed non-null check on the history id
 * always closes the chain, so the WHERE clause stays valid even for an empty map. Only the
 * currency filter is a bound placeholder; the date bounds are written into the SQL text as TO_DATE
 * literals.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungHistoMapping;
import com.torvatec.clsanw.tfis.vo.WaehrungHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Contains the retrieve methods for the WaehrungHistoVO.
 * 
 * 
 */
public class WaehrungHistoDAO {

    public static final String KRITERIUM_ID = "id";

    public static final String KRITERIUM_DATUM_VON = "datum_von";

    public static final String KRITERIUM_DATUM_BIS = "datum_bis";

    public static final String KRITERIUM_WAEHRUNG = "waehrung";

    /**
     * Gibt die Historieneinträge zu den Suchkriterien zurück
     * 
     * @param conn Datenbankconnection (ZKDB)
     * @param suchKriterien Java Map, die nach dem KRITERIUM_... im Paket finden durchsucht wird
     * @return
     * @throws SQLException
     */
    public static VOList sucheHisto(Connection conn, Map suchKriterien) throws SQLException {

        WaehrungHistoMapping mappingHisto = new WaehrungHistoMapping("LH");

        // The casts require a String for the currency and Timestamps for the dates; a value of
        // another type throws ClassCastException, while a missing key gives null and skips that
        // filter.
        String kriteriumWaehrung = (String) suchKriterien.get(KRITERIUM_WAEHRUNG);
        Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp kriteriumDatumBis = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_BIS);

        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mappingHisto.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_WAEHRUNG_HIST LH ");
        sqlString.append("WHERE ");

        // The currency is matched as a prefix; its pattern is bound below as parameter 1.
        if (kriteriumWaehrung != null) {
            sqlString.append("(LH.CWAEHRUNG LIKE ?) AND ");
        }
        // Only the day is kept. TO_DATE yields midnight, so the bis bound compares against the
        // start of the following day to include the whole end day.
        if (kriteriumDatumVon != null) {
            String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy");
            sqlString.append("(LH.DKURSDATUM >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");
        }
        if (kriteriumDatumBis != null) {
            String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy");
            sqlString.append("(LH.DKURSDATUM < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
        }
        // This condition ends the AND chain. With only a currency given, the clause reads "WHERE
        // (LH.CWAEHRUNG LIKE ?) AND LH.NWAEHRUNGHISTID IS NOT NULL".
        sqlString.append("LH.NWAEHRUNGHISTID IS NOT NULL");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(sqlString.toString());
            if (kriteriumWaehrung != null) {
                // Index 1 is correct because the currency is the only placeholder. Upper-casing
                // the input and appending % turns "chf" into "CHF%".
                stmt.setString(1, kriteriumWaehrung.toUpperCase() + "%");
            }

            rs = stmt.executeQuery();

            WaehrungHistoVO histoVO = null;
            VOList result = new VOList();

            while (rs.next()) {
                histoVO = new WaehrungHistoVO();

                mappingHisto.resultsetToVO(rs, histoVO);
                // Erfassungsdatum zusätzlich übernehmen
                histoVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));

                result.add(histoVO);
            }
            return result;
        }
        finally {
            // Close failures are swallowed so they neither replace the query's own exception nor
            // discard an already computed result.
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception ignore) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                }
                catch (Exception ignore) {
                }
            }
        }
    }
}
