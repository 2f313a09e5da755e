/*
 * Builds one query against one of four change-history tables, chosen by a numeric type code, and
 * turns each row into the matching history value object. The caller passes a map of criteria keyed
 * by the constants below. Each non-null criterion appends a bracketed condition followed by AND,
 * and a final IS NOT NULL test on the type's id column closes that chain. Partner numbers travel
 * as bind values collected in a list, in the same order as their placeholders. Id, dates and
 * amounts are written straight into the SQL text.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.AkkreditivHistoMapping;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieHistoMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KreditlinieHistoMapping;
import com.torvatec.clsanw.tfis.dao.mapping.OpenAccountHistoMapping;
import com.torvatec.clsanw.tfis.vo.AkkreditivHistoVO;
import com.torvatec.clsanw.tfis.vo.GarantienHistoVO;
import com.torvatec.clsanw.tfis.vo.KreditlinieHistoVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Liest alle Sicherungsmethoden-Historie-Objekte aus der Datenbank.
 */
public class SicherungsmethodenHistoDAO {
    // Konstanten für Kriterien
    public final static String KRITERIUM_ID                      = "id";
    /**
     * Only the history type is mandatory; every other criterion is checked for null below and
     * simply skipped when absent.
     */
    public final static String KRITERIUM_HISTO_TYP               = "histoTyp";
    public final static String KRITERIUM_PARTNERNUMMER_EINGABE  = "partnernummer_eingabe";
    public final static String KRITERIUM_PARTNERNUMMER_AUSWAHL   = "partnernummer_auswahl";
    public final static String KRITERIUM_BETRAG_VON              = "betrag_von";
    public final static String KRITERIUM_BETRAG_BIS              = "betrag_bis";
    public final static String KRITERIUM_DATUM_VON               = "datum_von";
    public final static String KRITERIUM_DATUM_BIS               = "datum_bis";

/**
 * Sucht alle *HistoObjekte, auf die eventuell suchKriterien passen.
 * @return VOList
 * @param conn java.sql.Connection
 * @param suchKriterien java.util.Map
 */
public static VOList sucheHisto(Connection conn, Map suchKriterien)
                         throws SQLException {
    // Definition der Datenhaltung für die Ausgangsobjekte
    // Garantie
    GarantieHistoMapping mappingHistoGarantie = new GarantieHistoMapping("LH");
    // Akkreditiv
    AkkreditivHistoMapping mappingHistoAkkreditiv = new AkkreditivHistoMapping("LH");
    // Open Account
    OpenAccountHistoMapping mappingHistoOpenAccount = new OpenAccountHistoMapping("LH");
    // Kreditlinie
    KreditlinieHistoMapping mappingHistoKreditlinie = new KreditlinieHistoMapping("LH");

    // Differenzierung der Suchkriterien
    Long kriteriumNummer = (Long)suchKriterien.get(KRITERIUM_ID);
    // Integer.parseInt throws NumberFormatException when the type is missing or not numeric. 1
    // selects Garantie, 2 Akkreditiv, 3 OpenAccount, and any other number, for example 0 or 7,
    // falls through to Kreditlinie.
    int kriteriumHistoTyp = Integer.parseInt((String)suchKriterien.get(KRITERIUM_HISTO_TYP));
    String kriteriumPartnernummerEingabe = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
    String kriteriumPartnernummerAuswahl = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
    // The casts require exactly these types in the map: a String or Float stored under an amount
    // or date key throws ClassCastException here.
    Double kriteriumBetragVon = (Double)suchKriterien.get(KRITERIUM_BETRAG_VON);
    Double kriteriumBetragBis = (Double)suchKriterien.get(KRITERIUM_BETRAG_BIS);
    Timestamp kriteriumDatumVon = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_VON);
    Timestamp kriteriumDatumBis = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_BIS);

    // SQLString generieren
    // 1. Selektierte Spalten
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    // The same type dispatch repeats in every step, so column list, table, id column and mapping
    // always belong to the same type. All four mappings use the alias LH that the FROM clause
    // gives the table.
    if (kriteriumHistoTyp == 1) {sqlString.append(mappingHistoGarantie.alleSpalten());}
    else if (kriteriumHistoTyp == 2) {sqlString.append(mappingHistoAkkreditiv.alleSpalten());}
    else if (kriteriumHistoTyp == 3) {sqlString.append(mappingHistoOpenAccount.alleSpalten());}
    else {sqlString.append(mappingHistoKreditlinie.alleSpalten());}

    // 2. Tabellen (FROM-Klausel)
    sqlString.append("FROM ");
    if (kriteriumHistoTyp == 1) {sqlString.append("EF_GARANTIE_AENDHIST LH ");}
    else if (kriteriumHistoTyp == 2) {sqlString.append("EF_AKKREDITIV_AENDHIST LH ");}
    else if (kriteriumHistoTyp == 3) {sqlString.append("EF_OPENACCOUNT_AENDHIST LH ");}
    else {sqlString.append("EF_KREDITLINIE_AENDHIST LH ");}

    // 3. Suchbedingungen
    sqlString.append("WHERE ");
    // ID
    if (kriteriumNummer != null) {
        // The id is appended as text. For example, type 2 with id 4711 yields (LH.nakkreditivid =
        // 4711) AND.
        if (kriteriumHistoTyp == 1) {sqlString.append("(LH.ngarantieid = " + kriteriumNummer + ") AND ");}
        else if (kriteriumHistoTyp == 2) {sqlString.append("(LH.nakkreditivid = " + kriteriumNummer + ") AND ");}
        else if (kriteriumHistoTyp == 3) {sqlString.append("(LH.nopenaccountid = " + kriteriumNummer + ") AND ");}
        else {sqlString.append("(LH.nkreditlinieid = " + kriteriumNummer + ") AND ");}
    }
    // Werte für die Platzhalter der Partnernummern, in Reihenfolge der Bedingungen
    List parameter = new ArrayList();
    // Partnernummer (Eingabe)
    if (kriteriumPartnernummerEingabe != null) {
        // This is a prefix match: input ab12 is upper-cased and bound as AB12%, so every partner
        // number starting with AB12 matches.
        sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND ");
        parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
    }
    // Partnernummer (Auswahl)
    if (kriteriumPartnernummerAuswahl != null) {
        // This is an exact match. If both partner criteria are set, both conditions apply, and the
        // parameter list holds the Eingabe value first and the Auswahl value second.
        sqlString.append("(LH.VPARTNERNUMMER = ?) AND ");
        parameter.add(kriteriumPartnernummerAuswahl);
    }
    // Datum von/bis
    if (kriteriumDatumVon != null){
        // Formatting to dd.MM.yyyy drops the time part, so the lower bound is midnight at the
        // start of the Von day.
        String datum = Formatter.dateToString(kriteriumDatumVon,"dd.MM.yyyy");
        sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");
    }
    if (kriteriumDatumBis != null){
        String datum = Formatter.dateToString(kriteriumDatumBis,"dd.MM.yyyy");
        // Adding 1 to the parsed date moves the exclusive bound to midnight after the Bis day, so
        // a change made at 23:30 on the Bis day still matches.
        sqlString.append("(LH.DLETZTEAENDERUNG < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
    }
    // Betrag
    if (kriteriumBetragVon != null) {
        // Both amount bounds are inclusive and are written using the Double's toString text.
        sqlString.append("(LH.NBETRAG >= " + kriteriumBetragVon + ") AND ");
    }
    if (kriteriumBetragBis != null) {
        sqlString.append("(LH.NBETRAG <= " + kriteriumBetragBis + ") AND ");
    }

    // Abschließende Bedingung, damit das letzte "AND" vervollständigt wird
    if (kriteriumHistoTyp == 1) {sqlString.append("LH.ngarantieid IS NOT NULL");}
    else if (kriteriumHistoTyp == 2) {sqlString.append("LH.nakkreditivid IS NOT NULL");}
    else if (kriteriumHistoTyp == 3) {sqlString.append("LH.nopenaccountid IS NOT NULL");}
    else {sqlString.append("LH.nkreditlinieid IS NOT NULL");}

    // Logging
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    // Statement-Erzeugung und Ausführen
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
        // JDBC placeholders count from 1, so list index i binds position i + 1. Keeping the list
        // in append order is what pairs each value with its own placeholder.
        stmt = conn.prepareStatement(sqlString.toString());
        for (int i = 0; i < parameter.size(); i++) {
            stmt.setString(i + 1, (String)parameter.get(i));
        }
        // ResultSet holen
        rs = stmt.executeQuery();

        // Ausgangsobjekte-Container erzeugen
        GarantienHistoVO histoGarantienVO = null;
        AkkreditivHistoVO histoAkkreditivVO = null;
        OpenAccountHistoVO histoOpenAccountVO = null;
        KreditlinieHistoVO histoKreditlinieVO = null;

        // Result-Container
        VOList result = new VOList();
        // ResultSet durcharbeiten
        while (rs.next()) {
            // Erzeugen und fuellen eines neuen Ausgangsobjektes
            if (kriteriumHistoTyp == 1) {
                // A new VO is created for each row, so list entries never share state. After the
                // mapping fills its columns, the change timestamp is read by the label
                // LH_DLETZTEAENDERUNG and set as ErfasserDatum. That label must therefore be
                // present in the selected columns, or getTimestamp throws.
                histoGarantienVO = new GarantienHistoVO();
                mappingHistoGarantie.resultsetToVO(rs, histoGarantienVO);
                histoGarantienVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
                result.add(histoGarantienVO);
            }
            else if (kriteriumHistoTyp == 2) {
                histoAkkreditivVO = new AkkreditivHistoVO();
                mappingHistoAkkreditiv.resultsetToVO(rs, histoAkkreditivVO);
                histoAkkreditivVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
                result.add(histoAkkreditivVO);
            }
            else if (kriteriumHistoTyp == 3) {
                histoOpenAccountVO = new OpenAccountHistoVO();
                mappingHistoOpenAccount.resultsetToVO(rs, histoOpenAccountVO);
                histoOpenAccountVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
                result.add(histoOpenAccountVO);
            }
            else {
                histoKreditlinieVO = new KreditlinieHistoVO();
                mappingHistoKreditlinie.resultsetToVO(rs, histoKreditlinieVO);
                histoKreditlinieVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
                result.add(histoKreditlinieVO);
            }
        }

        // When no row matches, an empty VOList is returned. The connection is never closed here;
        // it stays with the caller.
        return result;
    } finally {
        // Close errors are swallowed so they cannot hide an exception from the query or replace
        // the return value. The result set is closed before the statement that produced it.
        if (rs != null) try {rs.close();} catch (Exception ignore) {}
        if (stmt != null) try {stmt.close();} catch (Exception ignore) {}
    }
}
}
