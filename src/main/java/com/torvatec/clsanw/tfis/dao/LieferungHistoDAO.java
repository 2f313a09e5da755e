/*
 * Searches the delivery change-history table using optional filters from a criteria map, and
 * returns the matching rows as LieferungHistoVO objects. sucheHistoLieferung reads each criterion
 * under its KRITERIUM_ key and appends one parenthesised condition ending in AND for each
 * criterion that is not null. A closing IS NOT NULL condition then ends the WHERE clause. String
 * criteria go into a list and are bound in the order they were appended. Each row is filled
 * through the mapping created with alias LH.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.LieferungHistoMapping;
import com.torvatec.clsanw.tfis.vo.LieferungHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LieferungHistoDAO {

    /**
     * Keys of the criteria map. The values read by sucheHistoLieferung are cast to fixed types:
     * Long for the id, String for both partner numbers, Double for the amounts and Timestamp for
     * the dates. A value of another type raises ClassCastException.
     */
    public static final String KRITERIUM_ID                      = "id";
    public static final String KRITERIUM_PARTNERNUMMER_EINGABE   = "partnernummer_eingabe";
    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL   = "partnernummer_auswahl";
    public static final String KRITERIUM_LIEFERUNGID             = "lieferungid";
    public static final String KRITERIUM_BETRAG_VON              = "betrag_von";
    public static final String KRITERIUM_BETRAG_BIS              = "betrag_bis";
    public static final String KRITERIUM_DATUM_VON               = "datum_von";
    public static final String KRITERIUM_DATUM_BIS               = "datum_bis";




    /**
     * Returns an empty list when no row matches. An empty map leaves only the closing condition,
     * so every history row with a history id is returned. An SQLException from preparing or
     * running the query propagates after the result set and statement are closed.
     */
    public static VOList sucheHistoLieferung(Connection conn, Map suchKriterien) throws SQLException {

        // The alias LH matches the table alias in the FROM clause and in every condition built
        // below.
        LieferungHistoMapping mappingHistoBenutzer = new LieferungHistoMapping("LH");

        Long    kriteriumId                      = (Long)   suchKriterien.get(KRITERIUM_ID);
        String  kriteriumPartnernummerEingabe    = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String  kriteriumPartnernummerAuswahl    = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);

        Double   kriteriumBetragVon              = (Double)   suchKriterien.get(KRITERIUM_BETRAG_VON);
        Double   kriteriumBetragBis              = (Double)   suchKriterien.get(KRITERIUM_BETRAG_BIS);
        Timestamp  kriteriumDatumVon             = (Timestamp)  suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp  kriteriumDatumBis             = (Timestamp)  suchKriterien.get(KRITERIUM_DATUM_BIS);

        // String-Parameter werden gebunden statt in das SQL eingefuegt
        List parameter = new ArrayList();

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");

        sqlString.append(mappingHistoBenutzer.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_LIEFERUNG_AENDHIST LH ");

        // Each condition ends with AND so that any combination can be chained. The IS NOT NULL
        // condition appended after them completes the last AND.
        sqlString.append("WHERE ");

        if (kriteriumId != null) {
           sqlString.append("(LH.NLIEFERUNGID = " + kriteriumId + ") AND ");
        }

        // Partner number input is a prefix match: it is upper-cased and given a trailing %, so an
        // input of "ab12" is bound as "AB12%".
        if (kriteriumPartnernummerEingabe != null) {
           sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND ");
           parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }

        // The selected partner number is matched exactly and is not upper-cased. If both partner
        // criteria are given, a row must satisfy both conditions.
        if (kriteriumPartnernummerAuswahl != null) {
           sqlString.append("(LH.VPARTNERNUMMER = ?) AND ");
           parameter.add(kriteriumPartnernummerAuswahl);
        }
        if (kriteriumDatumVon != null) {
           // Only the day is kept and the time of the Timestamp is dropped. TO_DATE then yields
           // midnight, so the lower bound starts at that day and the upper bound before the next day.
           String datum = Formatter.dateToString(kriteriumDatumVon, "dd.MM.yyyy");
           sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");
        }

        // Because of the + 1, a Bis value of 17:30 on some day keeps rows up to the last instant
        // of that day. The time part is dropped and the bound becomes midnight of the following
        // day.
        if (kriteriumDatumBis != null) {
           String datum = Formatter.dateToString(kriteriumDatumBis, "dd.MM.yyyy");
           sqlString.append("(LH.DLETZTEAENDERUNG < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
        }
        // Both amount bounds are inclusive, and each can be given without the other. A Von greater
        // than Bis yields no rows.
        if (kriteriumBetragVon != null) {
           sqlString.append("(LH.NBETRAG >= " + kriteriumBetragVon + ") AND ");
        }
        if (kriteriumBetragBis != null) {
           sqlString.append("(LH.NBETRAG <= " + kriteriumBetragBis + ") AND ");
        }
      

        // Completes the chain of ANDs, and keeps the WHERE clause valid when no criterion is set.
        sqlString.append("LH.NLIEFERUNGHISTID IS NOT NULL");

        // The log shows the string criteria only as ? placeholders, because they are bound after
        // this point.
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            // Binds in the order the placeholders were appended, with JDBC indexes starting at 1.
            // Only string criteria pass through this list.
            for (int i = 0; i < parameter.size(); i++) {
                stmt.setString(i + 1, (String) parameter.get(i));
            }
            rs = stmt.executeQuery();

            LieferungHistoVO histoLieferung = null;
            VOList result = new VOList();

            while (rs.next()) {
                histoLieferung = new LieferungHistoVO();
                mappingHistoBenutzer.resultsetToVO(rs, histoLieferung);

                // Set after the mapping has filled the object, so this timestamp is the value left
                // in the erfasser date.
                histoLieferung.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
                result.add(histoLieferung);
            }

            return result;
        } finally {
            // Closes the result set before the statement. Close errors are swallowed so they do
            // not replace the returned list or an exception thrown in the try block.
            if (rs != null) { try { rs.close(); } catch (Exception ignore) {} }
            if (stmt != null) { try { stmt.close(); } catch (Exception ignore) {} }
        }
    }
}
