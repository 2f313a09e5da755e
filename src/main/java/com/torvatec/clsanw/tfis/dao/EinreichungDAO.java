package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.EinreichungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.SicherungsTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungMapping;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Diese Klasse stellt Funktionen zum Zugriff auf und zur Verwaltung von Einreichungen zur Verfügung.
 */
public class EinreichungDAO extends BaseHistorisierendesDAO {

    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_ID = "id";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_PRODUKTGRUPPE = "produktgruppe";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_FAELLIGKEIT_VON = "faelligkeit_von";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_FAELLIGKEIT_BIS = "faelligkeit_bis";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_BEZAHLT = "bezahlt";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_AKKREDITIV_ID = "akkreditiv_id";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_GARANTIEZEILE_ID = "garantie_id";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_OPENACCOUNT_ID = "openaccount_id";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_KREDITLINIE_ID = "kreditlinie_id";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_SICHERUNGSTYP = "sicherungstyp";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_BENUTZER = "benutzer";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_REGION = "region";
    /** kriterium für die suche nach einer einreichung */
    public static final String KRITERIUM_KONTRAHENTENID = "kontrahenten_id";
    /** wert für das kriterium "bezahlt" */
    public static final String ZAHLUNG_ALLE = "zahlung_alle";
    /** wert für das kriterium "bezahlt" */
    public static final String ZAHLUNG_VOLL = "zahlung_voll";
    /** wert für das kriterium "bezahlt" */
    public static final String ZAHLUNG_TEIL = "zahlung_teil";
    /** wert für das kriterium "bezahlt" */
    public static final String ZAHLUNG_NICHT = "zahlung_nicht";
    /** wert für das kriterium "bezahlt" */
    public static final String ZAHLUNG_NICHT_TEIL = "zahlung_nicht_teil";

    /** hilfsattribut - sql-statement */
    protected static final String SQL_ERSTELLEEINREICHUNG_INS =
        "INSERT INTO EF_EINREICHUNG ( " +
        "NEINREICHUNGID, " +
        "VPARTNERNUMMER, " +
        "IPRODUKTID, " +
        "CSICHERUNGID, " +
        "NAKKREDITIVID, " +
        "NOPENACCOUNTID, " +
        "NKREDITLINIEID, " +
        "NGARANTIEZEILEID, " +
        "DBEGINNZAHLUNGSZIEL, " +
        "VKONTRAHENTID, " +
        "VRECHNUNGSNUMMER, " +
        "NWERT, " +
        "CWAEHRUNG, " +
        "DFAELLIGKEIT, " +
        "DEINREICHUNGSDATUM, " +
        "BVORBEHALTEINTERN, " +
        "BVORBEHALTEEXTERN, " +
        "VUSERID " +
        ") VALUES( " +
        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /** hilfsattribut - sql-statement */
    protected static final String SQL_LOESCHEEINREICHUNG_UPD =
        "UPDATE EF_EINREICHUNG " +
        "SET    VUSERID = ? " +
        "WHERE (NEINREICHUNGID = ?)";

    /** hilfsattribut - sql-statement */
    protected static final String SQL_LOESCHEEINREICHUNG_DEL =
        "DELETE FROM EF_EINREICHUNG " +
        " WHERE (NEINREICHUNGID = ?)";

    /** hilfsattribut - sql-statement */
    protected static final String SQL_SPEICHEREEINREICHUNG_UPD =
        "UPDATE EF_EINREICHUNG EINREICHUNG " +
        "SET    VPARTNERNUMMER = ?, " +
        "IPRODUKTID = ?, " +
        "CSICHERUNGID = ?, " +
        "NAKKREDITIVID = ?, " +
        "NOPENACCOUNTID = ?, " +
        "NKREDITLINIEID = ?, " +
        "NGARANTIEZEILEID = ?, " +
        "DBEGINNZAHLUNGSZIEL = ?, " +
        "VKONTRAHENTID = ?, " +
        "VRECHNUNGSNUMMER = ?, " +
        "NWERT = ?, " +
        "CWAEHRUNG = ?, " +
        "DFAELLIGKEIT = ?, " +
        "DEINREICHUNGSDATUM = ?, " +
        "BVORBEHALTEINTERN = ?, " +
        "BVORBEHALTEEXTERN = ?, " +
        "VUSERID = ? " +
        "WHERE  (NEINREICHUNGID = ?)";

    /** hilfsattribut - sql-statement */
    protected static final String SQL_EINREICHUNGOG_UPD =
        "UPDATE EF_EINREICHUNG " +
        "SET    CSICHERUNGID = ?, " +
        "       VUSERID = ? " +
        "WHERE  NEINREICHUNGID IN " +
        "(SELECT EI.NEINREICHUNGID FROM   EF_EINREICHUNG EI, EF_PRODUKT EIPR, EF_PRODUKT PR " +
        "WHERE  EI.VPARTNERNUMMER = ? AND EI.CSICHERUNGID  = ? AND EI.IPRODUKTID = EIPR.IPRODUKTID AND PR.IPRODUKTID = ? AND INSTR(EIPR.VPATH, PR.VPATH) = 1)";


    /** Erstellt eine &lt;em&gt;neue&lt;/em&gt; Einreichung in der Datenbank.
     * 
     * @param conn db-connection
     * @param einreichung die zu erstellende einreichung
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static void erstelleEinreichung(Connection conn, EinreichungVO einreichung, String aenderungUserId) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt =
                conn.prepareStatement(
                    SQL_ERSTELLEEINREICHUNG_INS);
            // Parameter positions follow the column list of SQL_ERSTELLEEINREICHUNG_INS. The id
            // must already be chosen, for example with sucheNeuenPK.
            pstmt.setLong(1, einreichung.getId());
            pstmt.setString(2, einreichung.getPartnerFK());
            pstmt.setLong(3, einreichung.getProduktgruppeFK());
            pstmt.setString(4, einreichung.getSicherungstypFK());
            // A foreign key of 0 means "not assigned" and is stored as NULL. The same rule holds
            // for all four optional references here and in speichereEinreichung.
            if (einreichung.getAkkreditivFK() == 0) {
                pstmt.setNull(5, Types.NUMERIC);
            } else {
                pstmt.setLong(5, einreichung.getAkkreditivFK());
            }
            if (einreichung.getOpenaccountFK() == 0) {
                pstmt.setNull(6, Types.NUMERIC);
            } else {
                pstmt.setLong(6, einreichung.getOpenaccountFK());
            }
            if (einreichung.getKreditlinieFK() == 0) {
                pstmt.setNull(7, Types.NUMERIC);
            } else {
                pstmt.setLong(7, einreichung.getKreditlinieFK());
            }
            if (einreichung.getGarantieZeileFK() == 0) {
                pstmt.setNull(8, Types.NUMERIC);
            } else {
                pstmt.setLong(8, einreichung.getGarantieZeileFK());
            }
            pstmt.setTimestamp(9, einreichung.getBeginnZahlungsziel());
            // The Kontrahent is optional, and null is written as a VARCHAR NULL.
            if (einreichung.getKontrahentFK() == null) {
                pstmt.setNull(10, Types.VARCHAR);
            } else {
                pstmt.setString(10, einreichung.getKontrahentFK());
            }
            pstmt.setString(11, einreichung.getRechnungsnummer());
            pstmt.setDouble(12, einreichung.getWert());
            pstmt.setString(13, einreichung.getWaehrungFK());
            pstmt.setTimestamp(14, einreichung.getFaelligkeit());
            pstmt.setTimestamp(15, einreichung.getEinreichungsdatum());
            pstmt.setBoolean(16, einreichung.getVorbehalteIntern());
            pstmt.setBoolean(17, einreichung.getVorbehalteExtern());
            // VUSERID records the user who made the change.
            pstmt.setString(18, aenderungUserId);
            pstmt.executeUpdate();
        } finally {
            // Exceptions from close are swallowed so they cannot replace an exception thrown by
            // executeUpdate.
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /** Löscht eine bestimmte Einreichung aus der Datenbank.
     * 
     * @param conn db-connection
     * @param einreichungId id der zu löschenden einreichung
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static void loescheEinreichung(Connection conn, long einreichungId, String aenderungUserId) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            Logging.getInstance().log(
                "SQL-String: "
                    + SQL_LOESCHEEINREICHUNG_UPD
                    + " | EinreichungId=" + Long.toString(einreichungId));
            pstmt =
                conn.prepareStatement(SQL_LOESCHEEINREICHUNG_UPD);
            // The row is first updated so that it carries the deleting user's id from
            // getLoeschUserID in VUSERID when the DELETE runs, so this step must stay before the
            // DELETE. No commit happens here: the caller's connection decides whether both
            // statements take effect together.
            pstmt.setString(1, getLoeschUserID(aenderungUserId));
            pstmt.setLong(2, einreichungId);
            pstmt.executeUpdate();
            // The first statement is closed here because pstmt is reassigned below, and the
            // finally block closes only the last one. If the update throws, the finally block
            // closes the first statement and the DELETE is not run.
            try {
                pstmt.close();
            } catch (Exception ignore) {}

            Logging.getInstance().log(
                "SQL-String: "
                    + SQL_LOESCHEEINREICHUNG_DEL
                    + " | EinreichungId=" + Long.toString(einreichungId));
            pstmt =
                conn.prepareStatement(SQL_LOESCHEEINREICHUNG_DEL);
            pstmt.setLong(1, einreichungId);
            pstmt.executeUpdate();
            
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /** Speichert Einreichungsdaten;
     * wird eine Einreichung übergeben, die in der DB bereits vorhanden ist,
     * so wird diese über alle ihre Daten bei dem Datenbankeintrag überschrieben
     * 
     * @param conn db-connection
     * @param einreichung base von einreichungsdaten
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static void speichereEinreichung(Connection conn, EinreichungVO einreichung, String aenderungUserId) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            // Every column of the row is overwritten, including fields left empty in the VO. The
            // id is bound last because it is the WHERE parameter. An unknown id changes no row,
            // and the update count is not checked.
            pstmt = conn.prepareStatement(SQL_SPEICHEREEINREICHUNG_UPD);
            pstmt.setString(1, einreichung.getPartnerFK());
            pstmt.setLong(2, einreichung.getProduktgruppeFK());
            pstmt.setString(3, einreichung.getSicherungstypFK());
            if (einreichung.getAkkreditivFK() == 0) {
                pstmt.setNull(4, Types.NUMERIC);
            } else {
                pstmt.setLong(4, einreichung.getAkkreditivFK());
            }
            if (einreichung.getOpenaccountFK() == 0) {
                pstmt.setNull(5, Types.NUMERIC);
            } else {
                pstmt.setLong(5, einreichung.getOpenaccountFK());
            }
            if (einreichung.getKreditlinieFK() == 0) {
                pstmt.setNull(6, Types.NUMERIC);
            } else {
                pstmt.setLong(6, einreichung.getKreditlinieFK());
            }
            if (einreichung.getGarantieZeileFK() == 0) {
                pstmt.setNull(7, Types.NUMERIC);
            } else {
                pstmt.setLong(7, einreichung.getGarantieZeileFK());
            }
            // A missing start of the payment term is bound as TIMESTAMP NULL.
            if (einreichung.getBeginnZahlungsziel() == null) {
                pstmt.setNull(8, Types.TIMESTAMP);
            } else {
                pstmt.setTimestamp(8, einreichung.getBeginnZahlungsziel());
            }
            if (einreichung.getKontrahentFK() == null) {
                pstmt.setNull(9, Types.VARCHAR);
            } else {
                pstmt.setString(9, einreichung.getKontrahentFK());
            }
            pstmt.setString(10, einreichung.getRechnungsnummer());
            pstmt.setDouble(11, einreichung.getWert());
            pstmt.setString(12, einreichung.getWaehrungFK());
            pstmt.setTimestamp(13, einreichung.getFaelligkeit());
            pstmt.setTimestamp(14, einreichung.getEinreichungsdatum());
            pstmt.setBoolean(15, einreichung.getVorbehalteIntern());
            pstmt.setBoolean(16, einreichung.getVorbehalteExtern());
            pstmt.setString(17, aenderungUserId);
            pstmt.setLong(18, einreichung.getId());

            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /** Liefert eine einzelne Einreichung zur eingegebenen id
     * 
     * @param conn db-connection
     * @param id die id der gesuchten einreichungsdaten
     * @return die einreichung
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static EinreichungVO sucheEinreichung(Connection conn, long id) throws SQLException {
        // Every mapping alias must match a table alias in the FROM clause below. EF_LAND appears
        // twice, once for the partner address country and once for the Kontrahent country, hence
        // two LandMappings.
        EinreichungMapping mappingEinreichung = new EinreichungMapping("E");
        ZahlungMapping mappingZahlung = new ZahlungMapping("ZAHLUNG");
        PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
        PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("ADRESSE");
        LandMapping mappingLand = new LandMapping("LAND");
        ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PRODUKTGRUPPE");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KONTRAHENT");
        LandMapping mappingKontrahentLand = new LandMapping("KONTRAHENT_LAND");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingEinreichung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingZahlung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingKontrahent.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingKontrahentLand.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_EINREICHUNG E, ");
        sqlString.append("EF_PARTNER PARTNER, ");
        sqlString.append("EF_LAND LAND, ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
        sqlString.append("EF_PRODUKT PRODUKTGRUPPE, ");
        sqlString.append("EF_ZAHLUNG ZAHLUNG, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
        sqlString.append("EF_KONTRAHENT KONTRAHENT, ");
        sqlString.append("EF_LAND KONTRAHENT_LAND ");
        sqlString.append("WHERE ");
        sqlString.append("(E.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        // Kontrahent and its country are outer joins, so a submission without a Kontrahent is
        // still found. Partner, standard address with CTYP 'ST', its country, product group and
        // currency are inner joins. If any of them is missing, no row comes back and the method
        // returns null.
        sqlString.append("(E.VKONTRAHENTID = KONTRAHENT.VKONTRAHENTID (+)) AND ");
        sqlString.append("(KONTRAHENT.CLAND = KONTRAHENT_LAND.CISOCODE (+)) AND ");
        sqlString.append("(E.IPRODUKTID = PRODUKTGRUPPE.IPRODUKTID) AND ");
        // This is an outer join on payments: one row per payment, or a single row with empty
        // payment columns.
        sqlString.append("(ZAHLUNG.NEINREICHUNGID (+) = E.NEINREICHUNGID) AND ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
        sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
        sqlString.append("(E.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
        sqlString.append("(E.NEINREICHUNGID = " + id + ")");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            EinreichungVO einreichung = null;
            ZahlungVO zahlung = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            ProduktgruppeVO produktgruppe = null;
            WaehrungVO waehrung = null;
            KontrahentVO kontrahent = null;

            while (rs.next()) {
                // Everything except the payment is taken from the first row, since further rows
                // differ only in the payment columns.
                if (einreichung == null) {
                    einreichung = new EinreichungVO();
                    mappingEinreichung.resultsetToVO(rs, einreichung);
                    
                    kontrahent = new KontrahentVO();
                    mappingKontrahent.resultsetToVO(rs, kontrahent);
                    
                    // A null Kontrahent id means the outer join found no Kontrahent, and then no
                    // Kontrahent is set on the submission.
                    if (kontrahent.getId() != null) {
                        land = new LandVO();
                        mappingKontrahentLand.resultsetToVO(rs, land);
                        kontrahent.setLand(land);
                        einreichung.setKontrahent(kontrahent);
                    }

                    partner = new PartnerVO();
                    mappingPartner.resultsetToVO(rs, partner);

                    adresse = new PartnerAdresseVO();
                    mappingAdresse.resultsetToVO(rs, adresse);

                    // A new LandVO is created so the partner address does not share the
                    // Kontrahent's country object.
                    land = new LandVO();
                    mappingLand.resultsetToVO(rs, land);
                    adresse.setLand(land);

                    partner.setStandardAdresse(adresse);
                    einreichung.setPartner(partner);

                    produktgruppe = new ProduktgruppeVO();
                    mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                    einreichung.setProduktgruppe(produktgruppe);

                    waehrung = new WaehrungVO();
                    mappingWaehrung.resultsetToVO(rs, waehrung);
                    einreichung.setWaehrung(waehrung);
                }
                
                zahlung = new ZahlungVO();
                mappingZahlung.resultsetToVO(rs, zahlung);
                if (zahlung.getId() != 0) {
                    einreichung.getZahlungen().add(zahlung);
                }
            }

            // Returns null when no row matched the id or one of the inner joins.
            return einreichung;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /** Liefert ein VOList mit allen Einreichungen, die die Suchkriterien erfüllen.
     * 
     * @param conn db-connection
     * @param suchKriterien map mit den attributen
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static VOList sucheEinreichungen(Connection conn, Map suchKriterien) throws SQLException {
        // mappings erzeugen
        EinreichungMapping mappingEinreichung = new EinreichungMapping("E");
        // Every mapping alias must match a table alias in the FROM clause. EF_WAEHRUNG is joined
        // twice, once for the submission currency (WAEHRUNG) and once for the partner currency
        // (WAEHRUNG_PA), so two mappings with different aliases are needed.
        ZahlungMapping mappingZahlung = new ZahlungMapping("ZAHLUNG");
        PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
        PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("ADRESSE");
        LandMapping mappingLand = new LandMapping("LAND");
        ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PRODUKTGRUPPE");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
        WaehrungMapping mappingWaehrungPA = new WaehrungMapping("WAEHRUNG_PA");
        SicherungsTypMapping mappingSicherungstyp =
            new SicherungsTypMapping("SI_TYP");
        RegionMapping mappingRegion = new RegionMapping("RE");
        List parameter = new ArrayList();
        
        // An dieser Stelle werden alle Suchkriterien aus der Map "suchkriterien" ausgelesen und in den Variablen abgespeichert
        Long kriteriumId = (Long) suchKriterien.get(KRITERIUM_ID);
        String kriteriumPartnernummerEingabe = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String kriteriumPartnernummerAuswahl = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        Long kriteriumProduktgruppenId = (Long) suchKriterien.get(KRITERIUM_PRODUKTGRUPPE);
        Timestamp kriteriumFaelligkeitVon = (Timestamp) suchKriterien.get(KRITERIUM_FAELLIGKEIT_VON);
        Timestamp kriteriumFaelligkeitBis = (Timestamp) suchKriterien.get(KRITERIUM_FAELLIGKEIT_BIS);
        String kriteriumBezahlt = (String) suchKriterien.get(KRITERIUM_BEZAHLT);
        Long kriteriumAkkreditivId = (Long) suchKriterien.get(KRITERIUM_AKKREDITIV_ID);
        Long kriteriumGarantieZeileId = (Long) suchKriterien.get(KRITERIUM_GARANTIEZEILE_ID);
        Long kriteriumOpenAccountId = (Long) suchKriterien.get(KRITERIUM_OPENACCOUNT_ID);
        Long kriteriumKreditlinieId = (Long) suchKriterien.get(KRITERIUM_KREDITLINIE_ID);
        Set kriteriumSicherungstyp = (Set) suchKriterien.get(KRITERIUM_SICHERUNGSTYP);
        BenutzerVO kriteriumBenutzer = (BenutzerVO) suchKriterien.get(KRITERIUM_BENUTZER);
        RegionVO kriteriumRegion = (RegionVO) suchKriterien.get(KRITERIUM_REGION);
        String kriteriumKontrahentenId = (String) suchKriterien.get(KRITERIUM_KONTRAHENTENID);        

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingEinreichung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingZahlung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingRegion.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingSicherungstyp.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrungPA.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_EINREICHUNG E, ");
        sqlString.append("EF_PARTNER PARTNER, ");
        sqlString.append("EF_REGION RE, ");
        sqlString.append("EF_LAND LAND, ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
        sqlString.append("EF_PRODUKT PRODUKTGRUPPE, ");
        sqlString.append("EF_ZAHLUNG ZAHLUNG, ");
        sqlString.append("EF_SICHERUNGSTYP SI_TYP, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG_PA ");
        sqlString.append("WHERE ");
        // in der folgenden Bedingung wird geprueft, ob der Anwender eine ganz bestimmte ID fuer die gesuchte Einreichung angegeben hat
        if (kriteriumId != null) {
            // Every optional condition ends in AND. The fixed join conditions appended after the
            // criteria always close the WHERE clause, so any combination of criteria, including
            // none, gives a complete clause.
            sqlString.append("(E.NEINREICHUNGID = " + kriteriumId + ") AND ");
        }
        // hier geht es darum, ob das Attribut "Partnernummer" - Eingabe != null ist
        if (kriteriumPartnernummerEingabe != null) {
            sqlString.append("(UPPER(E.VPARTNERNUMMER) LIKE ?) AND ");
            // This is a case-insensitive prefix match: input "ab12" becomes the parameter "AB12%".
            parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }
        // hier geht es darum, ob das Attribut "Partnernummer" - Auswahl != null ist
        if (kriteriumPartnernummerAuswahl != null) {
            sqlString.append("(E.VPARTNERNUMMER = ?) AND ");
            parameter.add(kriteriumPartnernummerAuswahl);
        }
        
        if (kriteriumKontrahentenId != null) {
            sqlString.append("(E.VKONTRAHENTID = ?) AND ");
            parameter.add(kriteriumKontrahentenId);
        }
        
        /* hier geht es darum, ob werden nur die Einreichungen der aktuellen Produktgruppe 
         * angezeigt werden sollen oder ob auch seine Untergruppen miteinbezogen werden
         */
        if (kriteriumProduktgruppenId != null) {
            // Only the id is set on this object before it is passed on.
            ProduktgruppeVO gruppe = new ProduktgruppeVO();
            gruppe.setId(kriteriumProduktgruppenId.longValue());
            VOList untergruppen = ProduktgruppeDAO.sucheAlleUnterProduktgruppen(conn, gruppe);
            // The requested group is added to its subgroups, so size > 1 means at least one
            // subgroup exists. Example: group 5 with subgroups 7 and 9 yields three IPRODUKTID
            // conditions joined by OR, in list order.
            untergruppen.add(gruppe);
            // es wurde mindestens eine Untergruppe gefunden (und auf Grund des eingefügten Objektes sind es somit mindestens zwei)
            if (untergruppen.size() > 1) {
                sqlString.append("(");
                for (Iterator iterator = untergruppen.iterator();
                    iterator.hasNext();
                    ) {
                    gruppe = (ProduktgruppeVO) iterator.next();
                    sqlString.append(
                        "(E.IPRODUKTID = " + gruppe.getId() + ")");
                    if (iterator.hasNext()) {
                        sqlString.append(" OR ");
                    }
                }
                sqlString.append(") AND ");
                // es wurde keine Untergruppe gefunden  
            } else {
                sqlString.append(
                    "(E.IPRODUKTID = "
                        + kriteriumProduktgruppenId
                        + ") AND ");
            }
        }
        
        // in der folgenden Bedingung wird geprueft, ob der Anwender eine Akkreditiv-Id angegeben hat
        if (kriteriumAkkreditivId != null) {
            sqlString.append(
                "(E.NAKKREDITIVID = " + kriteriumAkkreditivId + ") AND");
        }
        // in der folgenden Bedingung wird geprueft, ob der Annwender eine Garantie-Id angegeben hat
        if (kriteriumGarantieZeileId != null) {
            sqlString.append("(E.NGARANTIEZEILEID = "
                    + kriteriumGarantieZeileId + ") AND");
        }
        // in der folgenden Bedingung wird geprueft, ob der Anwender eine Open-Account-Id angegeben hat
        if (kriteriumOpenAccountId != null) {
            sqlString.append(
                "(E.NOPENACCOUNTID = " + kriteriumOpenAccountId + ") AND");
        }
        if (kriteriumKreditlinieId != null) {
            sqlString.append(
                "(E.NKREDITLINIEID = " + kriteriumKreditlinieId + ") AND");
        }
        
        /* In den folgenden zwei Bedingungen wird geprueft ob nur die Einreichungen einer bestimmten Zeitspanne angezeigt werden sollen
        (d.h. nur solche die einen bestimmten Faelligkeitstermin in dieser Zeitspanne haben) */
        // Faelligkeit ist mindestens das uebergebene Datum (und hat eine Faelligkeit)
        if (kriteriumFaelligkeitVon != null) {
            String datum = Formatter.dateToString(kriteriumFaelligkeitVon,"dd.MM.yyyy");
            sqlString.append("(E.DFAELLIGKEIT >= TO_DATE('"+datum+"', 'DD.MM.YYYY')) AND "); 
        }
        // Faelligkeit ist hoechstens das uebergebene Datum (und hat eine Faelligkeit)
        if (kriteriumFaelligkeitBis != null) {
            // Only the day is kept, and TO_DATE yields midnight of that day. A Faelligkeit of
            // 31.03. at 14:00 is therefore later than 31.03. 00:00 and is not found with "bis
            // 31.03.".
            String datum = Formatter.dateToString(kriteriumFaelligkeitBis,"dd.MM.yyyy");
            sqlString.append("(E.DFAELLIGKEIT <= TO_DATE('"+datum+"', 'DD.MM.YYYY')) AND "); 
        }
        
        // in der folgenden Bedingung wird geprueft ob nur die Einreichungen bestimmter Sicherungstypen angezeigt werden sollen
        if (kriteriumSicherungstyp != null) {
            String typ = null;
            // dieser Iterator dient als Schleifenelement um alle Sicherungstypen in der Menge zu durchlaufen
            Iterator iteratorTyp = kriteriumSicherungstyp.iterator();
            // The set must contain at least one type, because an empty set would leave "()" in the
            // SQL. Each type gets its own placeholder, and the types are ORed.
            sqlString.append("(");
            while (iteratorTyp.hasNext()) {
                typ = (String) iteratorTyp.next();
                sqlString.append("(E.CSICHERUNGID = ?) ");
                parameter.add(typ);
                if (iteratorTyp.hasNext()) {
                    sqlString.append("OR ");
                }
            }
            sqlString.append(") AND ");
        }
        
        // nur Einreichungen anzeigen, die den Regionen des Benutzers zugeordnet sind
        if (kriteriumBenutzer != null) {                   
            // The user's regions are ORed, and a user without regions would leave "()" in the SQL.
            // This condition and the region condition below are joined with AND. With both given,
            // the partner must lie in the user's regions and in the requested region tree.
            sqlString.append("(");
            RegionVO aktuelleRegion = null;
            Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
            while (regionsIterator.hasNext()) {
                aktuelleRegion = (RegionVO) regionsIterator.next();
                sqlString.append("(PARTNER.VREGION = ?) ");
                parameter.add(String.valueOf(aktuelleRegion.getKey()));
                if (regionsIterator.hasNext()) {
                    sqlString.append("OR ");
                }
            }
            sqlString.append(") AND " );            
        }
        // nur Einreichungen der angegebenen Region und ihrer Unterregionen anzeigen
        if (kriteriumRegion != null) {                
            // The requested region comes first, followed by all subregions returned by RegionDAO.
            VOList regionen = new VOList();
            regionen.add(kriteriumRegion);
            regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn, kriteriumRegion));
            
            sqlString.append("(");
            RegionVO aktuelleRegion = null;
            Iterator regionsIterator = regionen.iterator();
            while (regionsIterator.hasNext()) {
                aktuelleRegion = (RegionVO) regionsIterator.next();
                sqlString.append("(PARTNER.VREGION = ?) ");
                parameter.add(String.valueOf(aktuelleRegion.getKey()));
                if (regionsIterator.hasNext()) {
                    sqlString.append("OR ");
                }
            }
            sqlString.append(") AND " );            
        }                
        // es kommen weitere fixe Bedingungen hinzu, die fuer alle Abfragen gelten
        sqlString.append("(E.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(RE.VREGION = PARTNER.VREGION) AND ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
        sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
        sqlString.append("(E.IPRODUKTID = PRODUKTGRUPPE.IPRODUKTID) AND ");
        sqlString.append("(E.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
        sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG_PA.CWAEHRUNG) AND ");
        sqlString.append("(E.CSICHERUNGID = SI_TYP.CSICHERUNGID) AND ");
        // This is an outer join on payments. A submission with three payments yields three rows,
        // and one without payments yields a single row with empty payment columns.
        sqlString.append("(ZAHLUNG.NEINREICHUNGID(+) = E.NEINREICHUNGID) ");
        // The grouping loop below depends on this order, since it assumes the rows of one
        // submission follow each other. The returned list does not keep this order, because the
        // results are collected in a HashSet.
        sqlString.append("ORDER BY E.NEINREICHUNGID");

        Logging.getInstance().log("SQL-String: " + sqlString.toString() + " | Parameter=" + parameter);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            for (int i = 0; i < parameter.size(); i++) {
                // Every placeholder is bound as a string, in the order the conditions were
                // appended. The list must therefore hold only Strings, which is why region keys
                // are converted with String.valueOf. Numeric ids and dates are written into the
                // SQL text and do not use this list.
                stmt.setString(i + 1, (String) parameter.get(i));
            }
            rs = stmt.executeQuery();

            EinreichungVO dummy = new EinreichungVO();
            EinreichungVO einreichung = null;
            ZahlungVO zahlung = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            RegionVO region = null;
            LandVO land = null;
            ProduktgruppeVO produktgruppe = null;
            WaehrungVO waehrung = null;
            WaehrungVO waehrungPA = null;
            SicherungstypVO sicherungstyp = null;

            // The same submission object is added once per payment row, and the set keeps it only
            // once. The set has no defined iteration order, so callers get the submissions in no
            // particular order.
            Set result = new HashSet();
            long idAlt = 0;
            while (rs.next()) {
                // The dummy is filled only to read the id of the current row and compare it with
                // idAlt, without touching the object being built.
                mappingEinreichung.resultsetToVO(rs, dummy);
                // Rows arrive sorted by E.NEINREICHUNGID, so all rows of one submission are
                // adjacent. A new object is built only when the id changes. Without the ORDER BY,
                // a submission with several payments would be split into several objects. The null
                // check covers the first row whatever its id is.
                if (einreichung == null || idAlt != dummy.getId()) {
                    einreichung = new EinreichungVO();
                    mappingEinreichung.resultsetToVO(rs, einreichung);
                    idAlt = einreichung.getId();

                    partner = new PartnerVO();
                    mappingPartner.resultsetToVO(rs, partner);
                    einreichung.setPartner(partner);
                    waehrungPA = new WaehrungVO();
                    mappingWaehrungPA.resultsetToVO(rs, waehrungPA);
                    partner.setWaehrung(waehrungPA);

                    region = new RegionVO();
                    mappingRegion.resultsetToVO(rs, region);
                    partner.setRegion(region);

                    adresse = new PartnerAdresseVO();
                    mappingAdresse.resultsetToVO(rs, adresse);

                    land = new LandVO();
                    mappingLand.resultsetToVO(rs, land);
                    adresse.setLand(land);

                    partner.setStandardAdresse(adresse);
                    einreichung.setPartner(partner);

                    produktgruppe = new ProduktgruppeVO();
                    mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                    einreichung.setProduktgruppe(produktgruppe);

                    waehrung = new WaehrungVO();
                    mappingWaehrung.resultsetToVO(rs, waehrung);
                    einreichung.setWaehrung(waehrung);

                    sicherungstyp = new SicherungstypVO();
                    mappingSicherungstyp.resultsetToVO(rs, sicherungstyp);
                    einreichung.setSicherungstyp(sicherungstyp);
                }
                zahlung = new ZahlungVO();
                mappingZahlung.resultsetToVO(rs, zahlung);
                // Only a payment id other than 0 is added, so the single row of a submission
                // without payments leaves its payment list empty.
                if (zahlung.getId() != 0) {
                    einreichung.getZahlungen().add(zahlung);
                }
                result.add(einreichung);
            }

            // dieser Codeeinschub ist dafür zuständig, dass Einreichungen von der Ergebnismenge entfernt werden, die nicht auf den übergebenen Zahlungsstand passen
            if (kriteriumBezahlt != null && !kriteriumBezahlt.equals(ZAHLUNG_ALLE)) {
                EinreichungVO aktuelleEinreichung = null;
                // dieser Iterator dient als Schleifenelement um die ganze Ergebnismenge nacheinander durchzugehen
                Iterator iterator = result.iterator();
                while (iterator.hasNext()) {
                    aktuelleEinreichung = (EinreichungVO) iterator.next();
                    if (kriteriumBezahlt.equals(ZAHLUNG_NICHT)) {
                        // This is an exact double comparison: only a Restzahlung exactly equal to
                        // Wert counts as unpaid.
                        if (aktuelleEinreichung.getRestzahlung()!= aktuelleEinreichung.getWert()) {
                            // Removing goes through the iterator. Calling result.remove here would
                            // make the next iterator step fail with
                            // ConcurrentModificationException.
                            iterator.remove();
                        }
                        // in diesem Fall wurde ZAHLUNG_TEIL uebergeben
                    } else if (kriteriumBezahlt.equals(ZAHLUNG_TEIL)) {
                        if (aktuelleEinreichung.getRestzahlung() <= 0 || aktuelleEinreichung.getRestzahlung() == aktuelleEinreichung.getWert()) {
                            iterator.remove();
                        }
                        // in diesem Fall wurde ZAHLUNG_VOLL uebergeben  
                    } else if (kriteriumBezahlt.equals(ZAHLUNG_VOLL)) {
                        if (aktuelleEinreichung.getRestzahlung() > 0) {
                            iterator.remove();
                        }
                        // in diesem Fall wurde ZAHLUNG_NICHT_TEIL uebergeben              
                    } else if (kriteriumBezahlt.equals(ZAHLUNG_NICHT_TEIL)) {
                        if (aktuelleEinreichung.getRestzahlung() <= 0) {
                            iterator.remove();
                        }
                    }
                }
            }
            return new VOList(result);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {}
            }
        }

    }

    /** Liefert eine Liste von allen Einreichungen, die dem übergebenen Akkreditiv zugeordnet sind.
     * 
     * @param conn db-connection
     * @param akkreditiv zugehöriges akkredtiv
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static VOList sucheEinreichungenObligoAkkreditiv(Connection conn, AkkreditivVO akkreditiv) throws SQLException {
        Map kriterienEinreichung = new HashMap();
        // Unlike the other Obligo searches, no payment filter is set here, so fully paid
        // submissions are included.
        kriterienEinreichung.put(KRITERIUM_AKKREDITIV_ID, new Long(akkreditiv.getId()));
        VOList einreichungen = sucheEinreichungen(conn, kriterienEinreichung);

        return einreichungen;
    }

    /** Hilfsmethode - liefert eine Liste aller nicht voll bezahlten Einreichungen mit Sicherungstyp "GA" oder "OG",
     * die dem übergebenen Partner und der übergebenen Produktgruppe (samt ihren Untergruppen) zugeordnet sind.
     * 
     * @param conn db-connection
     * @param partner partner base
     * @param produktgruppe produktgruppe base
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static VOList sucheEinreichungenObligoGarantie(Connection conn, PartnerVO partner, ProduktgruppeVO produktgruppe) throws SQLException {
        Set typen = new HashSet();
        // Both types are ORed in the query. This is combined with the partner, the product group
        // including its subgroups, and ZAHLUNG_NICHT_TEIL, which keeps only submissions with
        // Restzahlung > 0.
        typen.add("GA");
        typen.add("OG");

        Map einreichungenKriterien = new HashMap();
        einreichungenKriterien.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, partner.getPartnernummer());
        einreichungenKriterien.put(KRITERIUM_SICHERUNGSTYP, typen);
        einreichungenKriterien.put(KRITERIUM_PRODUKTGRUPPE, new Long(produktgruppe.getId()));
        einreichungenKriterien.put(KRITERIUM_BEZAHLT, ZAHLUNG_NICHT_TEIL);

        VOList einreichungen = sucheEinreichungen(conn, einreichungenKriterien);

        return einreichungen;
    }

    /** Liefert eine Liste aller nicht voll bezahlten Einreichungen, die der übergebenen Garantiezeile zugeordnet sind.
     * 
     * @param conn db-connection
     * @param zeile base von garantiezeile
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static VOList sucheEinreichungenObligoGarantieZeile(Connection conn, GarantieZeileVO zeile) throws SQLException {
        Map kriterienEinreichung = new HashMap();
        // ZAHLUNG_NICHT_TEIL drops submissions whose Restzahlung is 0 or less.
        kriterienEinreichung.put(KRITERIUM_BEZAHLT, ZAHLUNG_NICHT_TEIL);
        kriterienEinreichung.put(KRITERIUM_GARANTIEZEILE_ID, new Long(zeile.getId()));
        VOList einreichungen = sucheEinreichungen(conn, kriterienEinreichung);

        return einreichungen;
    }

    /** Liefert eine Liste aller nicht voll bezahlten Einreichungen mit Sicherungstyp "IK",
     * die dem übergebenen Partner zugeordnet sind.
     * 
     * @param conn db-connection
     * @param partner veranwortlicher partner
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static VOList sucheEinreichungenObligoInkasso(Connection conn, PartnerVO partner) throws SQLException {
        Map kriterienEinreichung = new HashMap();
        kriterienEinreichung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, partner.getPartnernummer());
        kriterienEinreichung.put(KRITERIUM_BEZAHLT, ZAHLUNG_NICHT_TEIL);
        // A one-element set is enough, because the type condition only iterates over it.
        kriterienEinreichung.put(KRITERIUM_SICHERUNGSTYP, Collections.singleton("IK"));
        VOList einreichungen = sucheEinreichungen(conn, kriterienEinreichung);

        return einreichungen;
    }

    /** Liefert eine Liste aller nicht voll bezahlten Einreichungen, die dem übergebenen OpenAccount zugeordnet sind.
     * 
     * @param conn db-connection
     * @param openaccount openaccount base
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static VOList sucheEinreichungenObligoOpenAccount(Connection conn, OpenAccountVO openaccount) throws SQLException {
        Map kriterienEinreichung = new HashMap();
        kriterienEinreichung.put(KRITERIUM_BEZAHLT, ZAHLUNG_NICHT_TEIL);
        kriterienEinreichung.put(KRITERIUM_OPENACCOUNT_ID, new Long(openaccount.getId()));
        VOList einreichungen = sucheEinreichungen(conn, kriterienEinreichung);

        return einreichungen;
    }

    /** Liefert eine Liste aller nicht voll bezahlten Einreichungen, die der übergebenen Kreditlinie zugeordnet sind.
     * 
     * @param conn db-connection
     * @param kreditlinie kreditlinie base
     * @return vo-list von einreichungsdatensätzen
     * @throws SQLException wenn ein Fehler auftritt 
     */
    public static VOList sucheEinreichungenObligoKreditlinie(Connection conn, BmwBankKreditlinieVO kreditlinie) throws SQLException {
        Map kriterienEinreichung = new HashMap();
        kriterienEinreichung.put(KRITERIUM_BEZAHLT, ZAHLUNG_NICHT_TEIL);
        kriterienEinreichung.put(KRITERIUM_KREDITLINIE_ID, new Long(kreditlinie.getId()));
        VOList einreichungen = sucheEinreichungen(conn, kriterienEinreichung);

        return einreichungen;
    }

    /** Bestimmt einen neuen Primary Key für eine Einreichung (höchste vorhandene Id plus eins, bei leerer Tabelle 1).
     * 
     * @param conn db-connection
     * @throws SQLException wenn ein Fehler auftritt
     * @return der neue primary key
     */
    public static long sucheNeuenPK(Connection conn) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        // Returns MAX plus one over the existing ids, so a highest id of 41 gives 42. The value
        // stays free only until the next insert, so it has to be used before another caller
        // obtains a key.
        sqlString.append("MAX(EINREICHUNG.NEINREICHUNGID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_EINREICHUNG EINREICHUNG");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            long id = 0;

            while (rs.next()) {
                id = rs.getLong(1);

                // On an empty table MAX is NULL, getLong returns 0, and the first id becomes 1.
                if (id == 0) {
                    id = 1;
                }
            }

            return id;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {}
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /** Setzt bei allen Einreichungen mit Sicherungstyp "OG" des Partners, deren Produktgruppe
     * die übergebene Produktgruppe oder eine ihrer Untergruppen ist, den übergebenen Sicherungstyp.
     * 
     * @param conn db-connection
     * @param partnerId eindeutiger Identifikator des Partners
     * @param sicherungsTypId eindeutiger Identifikator des neuen Sicherungstyps
     * @param produktgruppenId eindeutiger Identifikator der Produktgruppe
     * @param aenderungUserId id des änderungsusers
     * @throws SQLException wenn ein Fehler auftritt
     */
    public static void aendereOGEinreichung(Connection conn, String partnerId, String sicherungsTypId, long produktgruppenId, String aenderungUserId)
        throws SQLException {
        PreparedStatement pstmt = null;
        try {
            Logging.getInstance().log(
                "SQL-String: "
                    + SQL_EINREICHUNGOG_UPD
                    + " | partnerId="
                    + partnerId
                    + ", sicherungsTyp="
                    + sicherungsTypId
                    + " produktgruppenId="
                    + produktgruppenId);

            // Parameters are 1 the new type, 2 the user, 3 the partner, 4 the old type "OG", and 5
            // the product group. Only rows currently of type "OG" change, so passing "OG" as the
            // new type updates only VUSERID.
            pstmt = conn.prepareStatement(SQL_EINREICHUNGOG_UPD);
            pstmt.setString(1, sicherungsTypId);
            pstmt.setString(2, aenderungUserId);            
            pstmt.setString(3, partnerId);
            pstmt.setString(4, "OG");
            // The group's VPATH is used as a prefix: a submission matches when its product's VPATH
            // starts with it (INSTR(...) = 1), which covers the group and the groups below it.
            pstmt.setLong(5, produktgruppenId);
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }
}
