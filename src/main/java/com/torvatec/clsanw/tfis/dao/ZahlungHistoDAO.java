/*
 * Searches the payment change-history table by optional criteria and returns the matching rows as
 * ZahlungHistoVO objects in a VOList. Criteria arrive in a map keyed by the KRITERIUM_ constants.
 * Each non-null value appends one "(...) AND " condition, and a trailing non-null check on the
 * payment id ends the chain, so an empty map still yields a valid WHERE clause. String criteria
 * become placeholders whose values are queued in order and bound after the statement is prepared.
 * The submission number, amount and date bounds are written straight into the SQL text.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungHistoMapping;
import com.torvatec.clsanw.tfis.vo.ZahlungHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains the retrieve methods for the ZahlungHistoVO.
 * 
 * 
 */
public class ZahlungHistoDAO {

    /**
     * The map value under this key must be a Long.
     */
    public static final String KRITERIUM_EINREICHUNGS_NUMMER = "id";

    public static final String KRITERIUM_ZAHLUNG_TYP = "zahlung_typ";

    public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";

    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";

    /**
     * The map value must be a Double; it is compared for exact equality with NBETRAG.
     */
    public static final String KRITERIUM_BETRAG = "betrag";

    public static final String KRITERIUM_DATUM_VON = "datum_von";

    public static final String KRITERIUM_DATUM_BIS = "datum_bis";

    /**
     * Gibt die Historieneinträge zu den Suchkriterien zurück
     * 
     * @param conn Datenbankconnection (ZKDB)
     * @param suchKriterien Java Map, die nach dem KRITERIUM_... im Paket finden durchsucht wird
     * @return
     * @throws SQLException
     */
    public static VOList sucheHisto(Connection conn, Map suchKriterien) throws SQLException {

        ZahlungHistoMapping mappingHisto = new ZahlungHistoMapping("LH");

        // Each cast fixes the expected value type: Long, String, Double or Timestamp. A value of
        // another type throws ClassCastException, and an absent key skips that filter.
        Long kriteriumEinreichungsNummer = (Long) suchKriterien.get(KRITERIUM_EINREICHUNGS_NUMMER);
        String kriteriumZahlungstyp = (String) suchKriterien.get(KRITERIUM_ZAHLUNG_TYP);
        String kriteriumPartnernummerEingabe = (String) suchKriterien
                .get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String kriteriumPartnernummerAuswahl = (String) suchKriterien
                .get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        Double kriteriumBetrag = (Double) suchKriterien.get(KRITERIUM_BETRAG);
        Timestamp kriteriumDatumVon = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp kriteriumDatumBis = (Timestamp) suchKriterien.get(KRITERIUM_DATUM_BIS);

        // Werte der Platzhalter in der Reihenfolge ihres Auftretens
        List<String> parameter = new ArrayList<String>();

        StringBuffer sqlString = new StringBuffer();

        sqlString.append("SELECT ");
        sqlString.append(mappingHisto.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_ZAHLUNG_AENDHIST LH ");
        sqlString.append("WHERE ");

        if (kriteriumEinreichungsNummer != null) {
            // The Long is appended through its toString, so 4711 gives "(LH.neinreichungid = 4711)
            // AND ".
            sqlString.append("(LH.neinreichungid = " + kriteriumEinreichungsNummer + ") AND ");
        }
        if (kriteriumZahlungstyp != null) {
            // Each placeholder condition adds its value to the parameter list in the same step.
            // This keeps the list order equal to the order of the ? marks in the SQL.
            sqlString.append("(LH.ctypid = ?) AND ");
            parameter.add(kriteriumZahlungstyp);
        }
        if (kriteriumPartnernummerEingabe != null) {
            sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND ");
            // The partner number is treated as a prefix. For example, "ab12" becomes the pattern
            // "AB12%".
            parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }
        // Both partner filters can be present at once. In that case the row must match the prefix
        // and equal the chosen number, and two placeholders are queued.
        if (kriteriumPartnernummerAuswahl != null) {
            sqlString.append("(LH.VPARTNERNUMMER = ?) AND ");
            parameter.add(kriteriumPartnernummerAuswahl);
        }
        if (kriteriumDatumVon != null) {
            String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy");
            // The time of day is dropped, so the bis bound covers the whole of the given day.
            sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");
        }
        // When given together with a von bound for the same day, the range spans that one day from
        // midnight to the following midnight.
        if (kriteriumDatumBis != null) {
            String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy");
            sqlString.append("(LH.DLETZTEAENDERUNG < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
        }
        if (kriteriumBetrag != null) {
            // The Double is appended through its toString. 150.5 gives "150.5", but very large or
            // small values appear in exponent form such as "1.0E7".
            sqlString.append("(LH.NBETRAG = " + kriteriumBetrag + ") AND ");
        }
        // This condition ends the AND chain, so the clause always ends with a full condition and
        // never with a dangling "AND".
        sqlString.append("LH.nZahlungid IS NOT NULL");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement(sqlString.toString());
            // JDBC parameter indices start at 1, hence i + 1. With no string criteria the list is
            // empty and nothing is bound.
            for (int i = 0; i < parameter.size(); i++) {
                stmt.setString(i + 1, parameter.get(i));
            }

            rs = stmt.executeQuery();

            ZahlungHistoVO histoVO = null;
            VOList result = new VOList();

            while (rs.next()) {
                histoVO = new ZahlungHistoVO();

                mappingHisto.resultsetToVO(rs, histoVO);
                // Erfassungsdatum zusätzlich übernehmen
                histoVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));

                result.add(histoVO);
            }
            return result;
        }
        finally {
            // Close errors are ignored so they cannot mask the query's exception or lose the
            // returned list.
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
