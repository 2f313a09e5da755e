package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.BenutzerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.MarktbetreuungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;

/**
 * Data Access Object fuer VO's vom Typ MarktbetreuungVO.
 */
public class MarktbetreuungDAO {

    //--------------------------------------------------------------------------
    /**
     * Erstellt einen neuen Eintrag fuer Marktbetreuung auf Basis des
     * uebergebenen VO's in der Datenbank.
     *
     * @param conn             Db-Connection.
     * @param marktbetreuung   Das Marktbetreuung Value Objekt.
     * @throws SQLException    Wenn ein DB-Fehler auftritt.
     */
    public static void erstelleMarktbetreuung(Connection conn, MarktbetreuungVO marktbetreuung) throws SQLException {
        // The id is taken from the VO unchanged; sucheNeuenPK is the method in this class that
        // computes the next free id.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO EF_MARKTBETREUUNG ( ");
        sqlString.append("IMARKTBETREUUNGID, ");
        sqlString.append("VPARTNERNUMMER, ");
        sqlString.append("IPRODUKTID, ");
        sqlString.append("AREA, ");
        sqlString.append("ORDERING, ");
        sqlString.append("AREAVERTRETUNG, ");
        sqlString.append("ORDERINGVERTRETUNG, ");
        sqlString.append("BUCHHALTUNG, ");
        sqlString.append("BUCHHALTUNGVERTRETUNG, ");
        sqlString.append("SONDERVERTRIEB, ");
        sqlString.append("SONDERVERTRIEBVERTRETUNG, ");
        sqlString.append("BMWBANKIB, ");
        sqlString.append("BMWBANKIBVERTRETUNG, ");
        sqlString.append("BMWBANKIFB ) ");
        sqlString.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Only the statement with its placeholders is logged, never the bound values.
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            // Parameter indexes follow the column list: 1 id, 2 partner, 3 product group, 4 area,
            // 5 ordering, and 6 to 14 the optional roles in the same order as their columns.
            pstmt.setLong(1, marktbetreuung.getId());
            pstmt.setString(2, marktbetreuung.getPartnerFK());
            pstmt.setLong(3, marktbetreuung.getProduktgruppeFK());
            pstmt.setString(4, marktbetreuung.getAreaManagerFK());
            pstmt.setString(5, marktbetreuung.getOrderingManagerFK());
            // "0" marks an optional role with no user and is stored as SQL NULL. Every optional
            // getter must return a non-null string, because equals is called on it. Partner, area
            // and ordering have no such check and are written as given.
            if (marktbetreuung.getAreaVertretungFK().equals("0")) {
                pstmt.setNull(6, Types.VARCHAR);
            } else {
                pstmt.setString(6, marktbetreuung.getAreaVertretungFK());
            }
            if (marktbetreuung.getOrderingVertretungFK().equals("0")) {
                pstmt.setNull(7, Types.VARCHAR);
            } else {
                pstmt.setString(7, marktbetreuung.getOrderingVertretungFK());
            }
            if (marktbetreuung.getBuchhaltungFK().equals("0")) {
                pstmt.setNull(8, Types.VARCHAR);
            } else {
                pstmt.setString(8, marktbetreuung.getBuchhaltungFK());
            }
            if (marktbetreuung.getBuchhaltungVertretungFK().equals("0")) {
                pstmt.setNull(9, Types.VARCHAR);
            } else {
                pstmt.setString(9, marktbetreuung.getBuchhaltungVertretungFK());
            }
            if (marktbetreuung.getSondervertriebFK().equals("0")) {
                pstmt.setNull(10, Types.VARCHAR);
            } else {
                pstmt.setString(10, marktbetreuung.getSondervertriebFK());
            }
            if (marktbetreuung.getSondervertriebVertretungFK().equals("0")) {
                pstmt.setNull(11, Types.VARCHAR);
            } else {
                pstmt.setString(11, marktbetreuung.getSondervertriebVertretungFK());
            }
            if (marktbetreuung.getBmwbankIBFK().equals("0")) {
                pstmt.setNull(12, Types.VARCHAR);
            } else {
                pstmt.setString(12, marktbetreuung.getBmwbankIBFK());
            }
            if (marktbetreuung.getBmwbankIBVertretungFK().equals("0")) {
                pstmt.setNull(13, Types.VARCHAR);
            } else {
                pstmt.setString(13, marktbetreuung.getBmwbankIBVertretungFK());
            }
            if (marktbetreuung.getBmwbankIFBFK().equals("0")) {
                pstmt.setNull(14, Types.VARCHAR);
            } else {
                pstmt.setString(14, marktbetreuung.getBmwbankIFBFK());
            }
            pstmt.executeUpdate();
        } finally {
            // A failure while closing is ignored, so it cannot replace an SQLException thrown by
            // executeUpdate.
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    //--------------------------------------------------------------------------
    /**
     * Loescht einen Eintrag fuer Marktbetreuung aus der Datenbank.
     *
     * @param conn             Db-Connection.
     * @param marktbetreuung   Das Marktbetreuung Value Objekt.
     * @throws SQLException    Wenn ein DB-Fehler auftritt.
     */
    public static void loescheMarktbetreuung(Connection conn, MarktbetreuungVO marktbetreuung) throws SQLException {
        // Deletes by id only; every other field of the VO is ignored. When no row matches, nothing
        // is deleted and no error is raised.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("DELETE FROM  EF_MARKTBETREUUNG MARKTBETREUUNG ");
        sqlString.append("WHERE ");
        sqlString.append("(MARKTBETREUUNG.IMARKTBETREUUNGID = ?)");
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setLong(1, marktbetreuung.getId());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    //--------------------------------------------------------------------------
    /**
     * Speichert das Marktbetreuung VO.
     *
     * @param conn             Db-Connection.
     * @param marktbetreuung   Das Marktbetreuung Value Objekt.
     * @throws SQLException    Wenn ein DB-Fehler auftritt.
     */
    public static void speichereMarktbetreuung(Connection conn, MarktbetreuungVO marktbetreuung) throws SQLException {
        // The row is selected by id only. If no row has that id, executeUpdate changes nothing and
        // no error is raised.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("UPDATE  EF_MARKTBETREUUNG MARKTBETREUUNG ");
        sqlString.append("SET ");
        sqlString.append("MARKTBETREUUNG.IPRODUKTID = ?, ");
        sqlString.append("MARKTBETREUUNG.AREA = ?, ");
        sqlString.append("MARKTBETREUUNG.ORDERING = ?, ");
        sqlString.append("MARKTBETREUUNG.AREAVERTRETUNG = ?, ");
        sqlString.append("MARKTBETREUUNG.ORDERINGVERTRETUNG = ?, ");
        sqlString.append("MARKTBETREUUNG.BUCHHALTUNG = ?, ");
        sqlString.append("MARKTBETREUUNG.BUCHHALTUNGVERTRETUNG = ?, ");
        sqlString.append("MARKTBETREUUNG.SONDERVERTRIEB = ?, ");
        sqlString.append("MARKTBETREUUNG.SONDERVERTRIEBVERTRETUNG = ?, ");
        sqlString.append("MARKTBETREUUNG.BMWBANKIB = ?, ");
        sqlString.append("MARKTBETREUUNG.BMWBANKIBVERTRETUNG = ?, ");
        sqlString.append("MARKTBETREUUNG.BMWBANKIFB = ? ");
        sqlString.append("WHERE ");
        sqlString.append("(MARKTBETREUUNG.IMARKTBETREUUNGID = ?)");
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            // Parameters 1 to 12 follow the SET list, and the id for the WHERE clause goes last at
            // 13. The partner number is not part of the SET list and stays unchanged.
            pstmt.setLong(1, marktbetreuung.getProduktgruppeFK());
            pstmt.setString(2, marktbetreuung.getAreaManagerFK());
            pstmt.setString(3, marktbetreuung.getOrderingManagerFK());
            // Same "0" to NULL rule as in erstelleMarktbetreuung, shifted down by two because id
            // and partner are not bound here.
            if (marktbetreuung.getAreaVertretungFK().equals("0")) {
                pstmt.setNull(4, Types.VARCHAR);
            } else {
                pstmt.setString(4, marktbetreuung.getAreaVertretungFK());
            }
            if (marktbetreuung.getOrderingVertretungFK().equals("0")) {
                pstmt.setNull(5, Types.VARCHAR);
            } else {
                pstmt.setString(5, marktbetreuung.getOrderingVertretungFK());
            }
            if (marktbetreuung.getBuchhaltungFK().equals("0")) {
                pstmt.setNull(6, Types.VARCHAR);
            } else {
                pstmt.setString(6, marktbetreuung.getBuchhaltungFK());
            }
            if (marktbetreuung.getBuchhaltungVertretungFK().equals("0")) {
                pstmt.setNull(7, Types.VARCHAR);
            } else {
                pstmt.setString(7, marktbetreuung.getBuchhaltungVertretungFK());
            }
            if (marktbetreuung.getSondervertriebFK().equals("0")) {
                pstmt.setNull(8, Types.VARCHAR);
            } else {
                pstmt.setString(8, marktbetreuung.getSondervertriebFK());
            }
            if (marktbetreuung.getSondervertriebVertretungFK().equals("0")) {
                pstmt.setNull(9, Types.VARCHAR);
            } else {
                pstmt.setString(9, marktbetreuung.getSondervertriebVertretungFK());
            }
            if (marktbetreuung.getBmwbankIBFK().equals("0")) {
                pstmt.setNull(10, Types.VARCHAR);
            } else {
                pstmt.setString(10, marktbetreuung.getBmwbankIBFK());
            }
            if (marktbetreuung.getBmwbankIBVertretungFK().equals("0")) {
                pstmt.setNull(11, Types.VARCHAR);
            } else {
                pstmt.setString(11, marktbetreuung.getBmwbankIBVertretungFK());
            }
            if (marktbetreuung.getBmwbankIFBFK().equals("0")) {
                pstmt.setNull(12, Types.VARCHAR);
            } else {
                pstmt.setString(12, marktbetreuung.getBmwbankIFBFK());
            }
            pstmt.setLong(13, marktbetreuung.getId());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    //--------------------------------------------------------------------------
    /**
     * Sucht zu einem Produkt einen Marktbetreuung-Eintrag.  Sollte Kein
     * Eintrag fuer diese Produktgruppe vorhanden sein, dann wird ein Eintrag
     * fuer die uebergeordnete Produktgruppe gesucht. Wird ebenfalls kein Eintrag
     * gefunden, wird erneut eine Stufe hoeher geprueft etc. bis alle
     * Produkt-Ebenen durchlaufen wurden.
     *
     * @param conn               Db-Connection.
     * @param partnerId          Die Partnerid auf die sich der Marktbetreuung-Eintrag bezieht.
     * @param produktgruppenId   Die Id der Produktgruppe zu der der Marktbetreuung-Eintrag gesucht
     *                           werden soll.
     * @return marktbetreuung    Der Marktbetreuung-Eintrag.  Conditional: wenn zu der Produktgruppe kein
     *                           Eintrag existiert, wird ein Eintrag der uebergeordneten Produktgruppe
     *                           zurueck geliefert.  Wird auf keiner Ebene ein Eintrag gefunden,
     *                           wird null zurueck geliefert.
     * @throws java.sql.SQLException       Wenn ein DB-Fehler auftritt.
     */
    public static MarktbetreuungVO sucheMarktbetreuung(Connection conn, String partnerId, long produktgruppenId) throws SQLException {
        // Ergebnisse holen
        VOList marktbetreuung = sucheMarktbetreuungen(conn, partnerId);

        // Ergebnis initialisieren
        MarktbetreuungVO aktuelleMarktbetreuung = null;


        // Produktgruppe Id setzen
        long id = produktgruppenId;

        // Schleife durchlaufen, bis keine hoehere Produktgruppe vorhanden ist (dann
        // gibt es keine Verkettung)
        while (true) {
            // Durch die Liste aller Marktbetreuungen laufen um festzustellen ob
            // Betreuungen fuer die aktuelle Hierachieebene zugeordnet sind.
            Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
            while (iteratorMarktbetreuung.hasNext()) {
                // Naechste Betreuung aus der Liste ziehen.
                aktuelleMarktbetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();

                // Wenn die Produktgruppe der aktuellen Betreuung der aktuellen Hierachieebene entspricht...
                if (aktuelleMarktbetreuung.getProduktgruppeFK() == id) {
                    // ...dann wurde alles gefunden und die Marktbetreuungsbeschreibung wird
                    // zurueck gegeben
                    return aktuelleMarktbetreuung;
                }
            }

            // Ansonsten wird ein Vorfahre der aktuellen Produktgruppe ermittelt.
            ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
            // Only the id is set; it is the value the parent lookup receives.
            produktgruppe.setId(id);
            produktgruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);

            // Sollte keine hoehere Produktgruppe vorhanden sein, wird der Loop verlassen
            if (produktgruppe == null) {
                break;
            }
            // Ansonsten wird die Produktgruppe Id gesetzt und die hoehere Produktgruppe
            // geprueft, ob es Betreuungen dazu gibt.
            else {
                id = produktgruppe.getId();
            }
        }

        // Reached when the partner has no entries, or when none of them lies on the path from the
        // requested group to the top.
        return null;
    }


    //--------------------------------------------------------------------------
    /**
     * Sucht Alle Marktbetreuungen zu einem Partner.
     *
     * @param conn           Db-Connection.
     * @param partnerId      Die Id des Partners zu dem die Marktbetreuungen geladen werden.
     * @return marktbetreung Liste mit Marktbetreuungen zum Partner
     * @throws java.sql.SQLException   Wenn ein DB-Fehler auftritt.
     */
    public static VOList sucheMarktbetreuungen(Connection conn, String partnerId) throws SQLException {
        // Mapping Klassen instanzieren
        MarktbetreuungMapping mappingMarktbetreuung = new MarktbetreuungMapping("MB");
        // Each prefix equals the alias given to the same role in the FROM clause. EF_BENUTZER is
        // joined once per role, so the eleven user aliases must stay distinct and keep matching
        // their join conditions.
        BenutzerMapping mappingArea = new BenutzerMapping("AM");
        BenutzerMapping mappingAreaVertretung = new BenutzerMapping("AV");
        BenutzerMapping mappingOrdering = new BenutzerMapping("OM");
        BenutzerMapping mappingOrderingVertretung = new BenutzerMapping("OV");
        BenutzerMapping mappingBuchhaltung = new BenutzerMapping("BM");
        BenutzerMapping mappingBuchhaltungVertretung = new BenutzerMapping("BV");
        BenutzerMapping mappingSondervertrieb = new BenutzerMapping("SM");
        BenutzerMapping mappingSondervertriebVertretung = new BenutzerMapping("SV");
        BenutzerMapping mappingBmwbankIB = new BenutzerMapping("IBM");
        BenutzerMapping mappingBmwbankIBVertretung = new BenutzerMapping("IBV");
        BenutzerMapping mappingBmwbankIFB = new BenutzerMapping("IFM");
        ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingMarktbetreuung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingArea.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAreaVertretung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingOrdering.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingOrderingVertretung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingBuchhaltung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingBuchhaltungVertretung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingSondervertrieb.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingSondervertriebVertretung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingBmwbankIB.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingBmwbankIBVertretung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingBmwbankIFB.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_PRODUKT PG, ");
        sqlString.append("EF_BENUTZER AM, ");
        sqlString.append("EF_BENUTZER AV, ");
        sqlString.append("EF_BENUTZER OM, ");
        sqlString.append("EF_BENUTZER OV, ");
        sqlString.append("EF_BENUTZER BM, ");
        sqlString.append("EF_BENUTZER BV, ");
        sqlString.append("EF_BENUTZER SM, ");
        sqlString.append("EF_BENUTZER SV, ");
        sqlString.append("EF_BENUTZER IBM, ");
        sqlString.append("EF_BENUTZER IBV, ");
        sqlString.append("EF_BENUTZER IFM, ");
        sqlString.append("EF_MARKTBETREUUNG MB ");
        sqlString.append("WHERE ");
        sqlString.append("(MB.AREA = AM.VUSERID) AND ");
        sqlString.append("(MB.ORDERING = OM.VUSERID) AND ");
        // Conditions marked with (+) are Oracle outer joins. An entry whose optional role column
        // is NULL, or names no existing user, still comes back, with that alias's columns NULL.
        // AREA, ORDERING and IPRODUKTID are inner joins, so an entry without a matching user in
        // either of those roles, or without a matching product row, is left out of the result.
        sqlString.append("(MB.AREAVERTRETUNG = AV.VUSERID (+)) AND ");
        sqlString.append("(MB.ORDERINGVERTRETUNG = OV.VUSERID (+)) AND ");
        sqlString.append("(MB.BUCHHALTUNG = BM.VUSERID(+)) AND ");
        sqlString.append("(MB.BUCHHALTUNGVERTRETUNG = BV.VUSERID (+)) AND ");
        sqlString.append("(MB.SONDERVERTRIEB = SM.VUSERID(+)) AND ");
        sqlString.append("(MB.SONDERVERTRIEBVERTRETUNG = SV.VUSERID (+)) AND ");
        sqlString.append("(MB.BMWBANKIB = IBM.VUSERID(+)) AND ");
        sqlString.append("(MB.BMWBANKIBVERTRETUNG = IBV.VUSERID (+)) AND ");
        sqlString.append("(MB.BMWBANKIFB = IFM.VUSERID(+)) AND ");
        sqlString.append("(MB.IPRODUKTID = PG.IPRODUKTID) AND ");
        sqlString.append("(MB.VPARTNERNUMMER = ?)");
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        // JDBC-Objekte initialisieren
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // JDBC-Objekte instanzieren
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, partnerId);
            rs = stmt.executeQuery();

            // Ergebnis-Liste initialisieren
            VOList result = new VOList();

            // VO-Objekte initialisieren
            MarktbetreuungVO marktbetreuung = null;
            BenutzerVO area = null;
            BenutzerVO areaVertretung = null;
            BenutzerVO ordering = null;
            BenutzerVO orderingVertretung = null;
            BenutzerVO buchhaltung = null;
            BenutzerVO sondervertrieb = null;
            BenutzerVO sondervertriebVertretung = null;
            BenutzerVO buchhaltungVertretung = null;
            BenutzerVO bmwbankIB = null;
            BenutzerVO bmwbankIBVertretung = null;
            BenutzerVO bmwbankIFB = null;
            ProduktgruppeVO produkt = null;

            // One row per entry of the partner. Every role is read from that same row through its
            // own mapping prefix, and a role is only attached when its user id is not null.
            while (rs.next()) {
                // Neues Value Objekt fuer Marktbetreuung instanzieren
                marktbetreuung = new MarktbetreuungVO();
                // ResultSet zu Value Objekt umwandeln
                mappingMarktbetreuung.resultsetToVO(rs, marktbetreuung);

                // Neues Benutzerobjekt instanzieren
                area = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingArea.resultsetToVO(rs, area);
                // Area in das Marktbetreuung Objekt setzen
                marktbetreuung.setAreaManager(area);

                // Neues Benutzerobjekt instanzieren
                areaVertretung = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingAreaVertretung.resultsetToVO(rs, areaVertretung);
                // AreaVertretung in das Marktbetreuung Objekt setzen
                // Das AreaVertretung-Objekt hat immer eine User ID, wenn ein Area-Vertretungseintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (areaVertretung.getUserId() != null)
                    marktbetreuung.setAreaVertretung(areaVertretung);

                // Neues Benutzerobjekt instanzieren
                ordering = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingOrdering.resultsetToVO(rs, ordering);
                // Ordering in das Marktbetreuung Objekt setzen
                marktbetreuung.setOrderingManager(ordering);


                // Neues Benutzerobjekt instanzieren
                orderingVertretung = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingOrderingVertretung.resultsetToVO(rs, orderingVertretung);
                // OrderingVertretung in das Marktbetreuung Objekt setzen
                // Das OrderingVertretung-Objekt hat immer eine User ID, wenn ein Ordering-Vertretungseintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (orderingVertretung.getUserId() != null)
                    marktbetreuung.setOrderingVertretung(orderingVertretung);


                // Neues Benutzerobjekt instanzieren
                buchhaltung = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingBuchhaltung.resultsetToVO(rs, buchhaltung);
                // Buchhaltung in das Marktbetreuung Objekt setzen
                // Das Buchhaltung-Objekt hat immer eine User ID, wenn ein Buchhaltung-Eintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (buchhaltung.getUserId() != null)
                    marktbetreuung.setBuchhaltung(buchhaltung);


                // Neues Benutzerobjekt instanzieren
                buchhaltungVertretung = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingBuchhaltungVertretung.resultsetToVO(rs, buchhaltungVertretung);
                // BuchhaltungVertretung in das Marktbetreuung Objekt setzen
                // Das BuchhaltungVertretung-Objekt hat immer eine User ID, wenn ein Buchhaltung-Vertretungseintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (buchhaltungVertretung.getUserId() != null)
                    marktbetreuung.setBuchhaltungVertretung(buchhaltungVertretung);


                // Neues Benutzerobjekt instanzieren
                sondervertrieb = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingSondervertrieb.resultsetToVO(rs, sondervertrieb);
                // Sondervertrieb in das Marktbetreuung Objekt setzen
                // Das Sondervertrieb-Objekt hat immer eine User ID, wenn ein Sondervertrieb-Eintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (sondervertrieb.getUserId() != null)
                    marktbetreuung.setSondervertrieb(sondervertrieb);

                // Neues Benutzerobjekt instanzieren
                sondervertriebVertretung = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingSondervertriebVertretung.resultsetToVO(rs, sondervertriebVertretung);
                // SondervertriebVertretung in das Marktbetreuung Objekt setzen
                // Das SondervertriebVertretung-Objekt hat immer eine User ID, wenn ein Sondervertrieb-Vertretungseintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (sondervertriebVertretung.getUserId() != null)
                    marktbetreuung.setSondervertriebVertretung(sondervertriebVertretung);

                // Neues Benutzerobjekt instanzieren
                bmwbankIB = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingBmwbankIB.resultsetToVO(rs, bmwbankIB);
                // BmwbankIB in das Marktbetreuung Objekt setzen
                // Das BmwbankIB-Objekt hat immer eine User ID, wenn ein BmwbankIB-Eintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (bmwbankIB.getUserId() != null)
                    marktbetreuung.setBmwbankIB(bmwbankIB);

                // Neues Benutzerobjekt instanzieren
                bmwbankIBVertretung = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingBmwbankIBVertretung.resultsetToVO(rs, bmwbankIBVertretung);
                // BmwbankIBVertretung in das Marktbetreuung Objekt setzen
                // Das BmwbankIBVertretung-Objekt hat immer eine User ID, wenn ein BmwbankIBVertretung-Eintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (bmwbankIBVertretung.getUserId() != null)
                    marktbetreuung.setBmwbankIBVertretung(bmwbankIBVertretung);

                // Neues Benutzerobjekt instanzieren
                bmwbankIFB = new BenutzerVO();
                // ResultSet zu Value Objekt umwandeln
                mappingBmwbankIFB.resultsetToVO(rs, bmwbankIFB);
                // BmwbankIFB in das Marktbetreuung Objekt setzen
                // Das BmwbankIFB-Objekt hat immer eine User ID, wenn ein BmwbankIFB-Eintrag
                // existiert.  Deshalb das Setzen der Bean nur vornehmen, wenn eine User ID vorhanden
                // ist.
                if (bmwbankIFB.getUserId() != null)
                    marktbetreuung.setBmwbankIFB(bmwbankIFB);

                // Neue Produktgruppe instanzieren
                produkt = new ProduktgruppeVO();
                // ResultSet zu Value Objekt umwandeln
                mappingProduktgruppe.resultsetToVO(rs, produkt);
                // Produktgruppe in das Marktbetreuung Objekt setzen
                marktbetreuung.setProduktgruppe(produkt);

                // Marktbetreuung in die Ergebnis-Liste schreiben.
                result.add(marktbetreuung);
            }

            // Empty list when the partner has no entries; never null.
            return result;
        } finally {
            // The result set is closed before its statement. Failures while closing are swallowed,
            // so they cannot replace an exception from the try block.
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


    //--------------------------------------------------------------------------
    /**
     * Ermittelt eine neue ID (hoechste vorhandene ID + 1) fuer die Tabelle
     * EF_MARKTBETREUUNG.
     *
     * @param conn     Db-Connection.
     * @return id      Eine neue ID für den EF_MARKTBETREUUNG Eintrag.
     * @throws SQLException   Wenn ein DB-Fehler auftritt.
     */
    public static long sucheNeuenPK(Connection conn) throws SQLException {
        // SQL-String zusammensetzen
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        // The increment is done in SQL, so the single result column already holds the new id.
        sqlString.append("MAX(MARKTBETREUUNG.IMARKTBETREUUNGID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_MARKTBETREUUNG MARKTBETREUUNG");
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            // id initialisieren
            long id = 0;
            // MAX over an empty table gives SQL NULL, and getLong returns 0 for NULL, so the check
            // below turns the empty case into 1. Otherwise the value is already the maximum plus
            // one; for example, a highest id of 41 gives 42. The aggregate always yields exactly
            // one row, so the loop body runs once.
            while (rs.next()) {
                // Neue ID aus dem ResultSet lesen
                id = rs.getLong(1);
                // Wenn keine ID zurueckgegeben wurde, dann ist die Tabelle leer
                // und die neue ID wird auf 1 gesetzt
                if (id == 0)
                    id = 1;
            }
            // Never 0, because a 0 read from the row is replaced by 1.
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


    //--------------------------------------------------------------------------
    /**
     * Sucht Marktbetreuungen fuer eine bestimmte Produktgruppe, deren
     * Untergruppen und deren Vorfahren.
     *
     * @param conn               Db-Connection.
     * @param partnerId      Die Id des Partners zu dem die Marktbetreuungen geladen werden.
     * @param produktgruppenId   Die Id der Produktgruppe zu der der Marktbetreuung-Eintrag gesucht
     *                           werden soll.
     * @return marktbetreung     Liste mit Marktbetreuungen zum Partner und Vorfahren
     * @throws java.sql.SQLException       Wenn ein DB-Fehler auftritt.
     */
    public static VOList sucheMarktbetreuungInHierachie(Connection conn, String partnerId, long produktgruppenId) throws SQLException {
        // Three stages, each run only while the result is still empty: the exact group, then its
        // subgroups, then its ancestors upward.
        VOList result = new VOList();

        // Produktgruppe instanzieren
        ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
        produktgruppe.setId(produktgruppenId);

        // Alle Betreuungen fuer Partner holen
        VOList marktbetreuung = sucheMarktbetreuungen(conn, partnerId);

        // Wenn keine Betreuungen vorhanden, dann eine leere Liste zurueck geben
        if (marktbetreuung.isEmpty())
            return result;

        // Marktbetreuung-Eintrag Objekt initialisieren.
        MarktbetreuungVO aktuelleMarktbetreuung = null;

        // Durch die Liste aller Marktbetreuungen laufen um festzustellen ob
        // Betreuungen fuer die uebergebene Produktgruppe zugeordnet sind.
        Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
        while (iteratorMarktbetreuung.hasNext()) {
            // Naechste Betreuung aus der Liste ziehen.
            aktuelleMarktbetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();

            // Wenn irgendwann eine Betreuung fuer die Produktgruppe festgestellt wurde,
            // dann ist die Schleife beendet.
            if (aktuelleMarktbetreuung.getProduktgruppeFK() == produktgruppenId) {
                result.add(aktuelleMarktbetreuung);
                // At most one entry is taken for the exact group, namely the first one in list
                // order.
                break;
            }
        }

        // ----------------------------------------------------------

        if (result.isEmpty()) {
            // Subgroups are searched only when the exact group has no entry. Each subgroup can
            // contribute one entry, so the result may hold several.
            VOList untergruppen = ProduktgruppeDAO.sucheAlleUnterProduktgruppen(conn, produktgruppe);

            // ProduktgruppeVO-Objekt initialisieren
            ProduktgruppeVO aktuelleUntergruppe = null;

            // Iterator Objekt erzeugen
            Iterator iteratorUntergruppen = untergruppen.iterator();

            // Durch die Liste aller Untergruppen laufen
            while (iteratorUntergruppen.hasNext()) {
                // Naechste Untergruppe aus der Liste ziehen.
                aktuelleUntergruppe = (ProduktgruppeVO) iteratorUntergruppen.next();

                // Durch die Liste aller Marktbetreuungen laufen um festzustellen ob
                // Betreuungen fuer die aktuelle Untergruppe zugeordnet sind.
                iteratorMarktbetreuung = marktbetreuung.iterator();
                while (iteratorMarktbetreuung.hasNext()) {
                    // Naechste Betreuung aus der Liste ziehen.
                    aktuelleMarktbetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();

                    // Wenn irgendwann eine Betreuung fuer die Produktgruppe festgestellt wurde,
                    // dann ist die Schleife beendet.
                    if (aktuelleMarktbetreuung.getProduktgruppeFK() == aktuelleUntergruppe.getId()) {
                        result.add(aktuelleMarktbetreuung);
                        // break leaves only the entry loop; the next subgroup is still checked.
                        break;
                    }
                }
            }

        }

        // ----------------------------------------------------------

        // Wenn keine Betreuung vorhanden, dann wird versucht eine
        // uebergeordnete Produktgruppe zu ermitteln
        while (result.isEmpty()) {
            // produktgruppe still holds the requested id on the first pass, so the walk starts at
            // its parent. Each pass moves one level up and stops at the first level that has an
            // entry, so this stage adds at most one element.
            produktgruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);

            // Wenn keine Produktgruppe vorhanden, dann wurde alles
            // durchsucht und der Loop wird verlassen.
            if (produktgruppe == null)
                break;

            // Durch die Liste aller Marktbetreuungen laufen um festzustellen ob
            // Betreuungen fuer die uebergeordnete Produktgruppe zugeordnet sind.
            iteratorMarktbetreuung = marktbetreuung.iterator();
            while (iteratorMarktbetreuung.hasNext()) {
                // Naechste Betreuung aus der Liste ziehen.
                aktuelleMarktbetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();

                // Wenn irgendwann eine Betreuung fuer die Produktgruppe festgestellt wurde,
                // dann ist die Schleife beendet.
                if (aktuelleMarktbetreuung.getProduktgruppeFK() == produktgruppe.getId()) {
                    result.add(aktuelleMarktbetreuung);
                    break;
                }
            }
        }

        // Empty only when no entry matches the group, any of its subgroups or any of its
        // ancestors.
        return result;
    }


    //--------------------------------------------------------------------------
    /**
     * Ermoeglicht das Suchen aller Benutzer aus dem Aufgabenbereich der Bank
     * (IB - IFB).
     *
     * @param conn            Db-Connection.
     * @return result         VOList mit den Benutzer
     * @throws java.sql.SQLException    Wenn ein DB-Fehler auftritt.
     */
    public static VOList sucheBenutzer_IB_IFB(Connection conn) throws SQLException {
        // Result-Objekt initialisieren
        VOList result = new VOList();

        // Mapping Objekte initialisieren
        MarktbetreuungMapping mbMapp = new MarktbetreuungMapping("MB");
        BenutzerMapping beMapping = new BenutzerMapping("BE");

        // SQL-String zusammensetzen
        StringBuffer sqlString = new StringBuffer();
        // DISTINCT is needed because the join returns a user once for every entry and role that
        // names them. The query covers the entries of all partners, not of one.
        sqlString.append("SELECT DISTINCT ");
        sqlString.append(beMapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_BENUTZER BE, ");
        sqlString.append("EF_MARKTBETREUUNG MB ");
        sqlString.append("WHERE ");
        // A user matches when named as IB or as IFB in any entry; the IB substitute column is not
        // part of the condition.
        sqlString.append("(MB.BMWBANKIB = BE.VUSERID) OR ");
        sqlString.append("(MB.BMWBANKIFB = BE.VUSERID)");
        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        // Statement und Result Set Objekte initialisieren
        Statement stmt = null;
        ResultSet rs = null;
        try {
            // Statement Objekt erzeugen
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            // Benutzer VO Objekt initialisieren
            BenutzerVO bmwBankVO = null;

            // Result Set durchlaufen...
            while (rs.next()) {
                // Benutzer VO-Objekt instanzieren
                bmwBankVO = new BenutzerVO();

                // Benutzer-Objekt aus dem Result-Set lesen
                beMapping.resultsetToVO(rs, bmwBankVO);

                // Benutzer-Objekt in das Result-Objekt schreiben
                result.add(bmwBankVO);
            }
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

        // Result-Objekt zurueck geben
        return result;
    }

}  // class MarktbetreuungDAO
