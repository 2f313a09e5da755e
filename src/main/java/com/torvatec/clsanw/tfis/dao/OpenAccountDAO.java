/*
 * Static data-access methods read and write open-account records in EF_OPENACCOUNT over a JDBC
 * connection that the caller supplies. Reads join each record with its type, currency, partner,
 * the partner's 'ST' address, that address's country and the product group, and build one
 * OpenAccountVO graph per row. Insert and update bind every column from a VO and store the
 * changing user's id in VUSERID; delete first writes a deletion user id onto the row and then
 * removes it. The search method builds its SQL from a map keyed by the KRITERIUM_ constants, reads
 * from EF_OPENACCOUNT_HIST when a reference date is given, and afterwards drops accounts that are
 * not valid on the chosen day. No method commits or closes the connection; each closes only its
 * own statements and result sets.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.OpenAccountArtMapping;
import com.torvatec.clsanw.tfis.dao.mapping.OpenAccountMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * DAO Klasse für OpenAccount
 */
public class OpenAccountDAO extends BaseHistorisierendesDAO {
    // ------------------------------------------------
    //      KONSTANTEN UND MEMBERVARIABLEN
    // ------------------------------------------------

    private static Logger logger = Logger.getLogger(OpenAccountDAO.class.getName());

    /**
     * Keys of the criteria map read by sucheAlleOpenAccount. Each value is cast there to the class
     * listed in that method's Javadoc, so a value of another class fails with a ClassCastException
     * before any SQL runs. A missing key yields null and leaves that filter out.
     */
    public static final String KRITERIUM_ID = "id";
    public static final String KRITERIUM_PARTNERNUMMER_EINGABE =
            "partnernummer_eingabe";
    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL =
            "partnernummer_auswahl";
    public static final String KRITERIUM_OPENACCOUNT_ART_AUSWAHL =
            "openaccount_artid_auswahl";
    public static final String KRITERIUM_BETRAG_VON = "betrag_von";
    public static final String KRITERIUM_BETRAG_BIS = "betrag_bis";
    public static final String KRITERIUM_GUELTIGKEIT_VON = "gueltigkeit_von";
    public static final String KRITERIUM_GUELTIGKEIT_BIS = "gueltigkeit_bis";
    /**
     * Only Boolean.TRUE prunes to accounts valid today. Null or FALSE leaves the fetched rows as
     * they are, unless a reference date is given.
     */
    public static final String KRITERIUM_NUR_AKTUELLE = "nur_aktuelle";
    public static final String KRITERIUM_RESTFORDERUNGEN = "restforderungen";
    /**
     * Only presence counts: any non-null String, whatever its text, limits the search to rows
     * whose V4AUGENF is NULL.
     */
    public static final String KRITERIUM_FREIGABE_AUSWAHL = "freigabe_auswahl";
    public static final String KRITERIUM_SUCHE_DATUM_VON = "suche_datum_von";
    public static final String KRITERIUM_SUCHE_DATUM_BIS = "suche_datum_bis";
    public static final String KRITERIUM_BENUTZER = "benutzer";
    public static final String KRITERIUM_REGION = "region";
    /**
     * Besides filtering, a reference date makes the search read EF_OPENACCOUNT_HIST and sets the
     * rate date of every returned currency to that day.
     */
    public static final String KRITERIUM_STICHTAG = "stichtag";
    /**
     * Tested only against null, so Boolean.FALSE limits the search to rows with V4AUGENF set, just
     * as TRUE does.
     */
    public static final String KRITERIUM_FREIGABE = "freigabe";

    /**
     * Fourteen placeholders, which erstelleOpenAccount binds in exactly this column order; the
     * last one, VUSERID, gets the user id passed to that method, not a VO field.
     */
    protected static final String SQL_ERSTELLEOPENACCOUNT_INS = "INSERT INTO EF_OPENACCOUNT ( "
                + "NOPENACCOUNTID, VPARTNERNUMMER, VNAME, NARTID, "
                + "NBETRAG, CWAEHRUNG, DGUELTIGKEITVON, DGUELTIGKEITBIS, "
                + "DREVIEW, DLETZTEAENDERUNG, VBEMERKUNG, IPRODUKTID, "
                + "V4AUGENF, VUSERID ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?)";
    /**
     * First of the two deletion statements: it writes the deleting user onto the row just before
     * SQL_LOESCHEOPENACCOUNT_DEL removes that row.
     */
    protected static final String SQL_LOESCHEOPENACCOUNT_UPD = "UPDATE EF_OPENACCOUNT OPENACCOUNT "
                + "SET "
                + "   OPENACCOUNT.VUSERID = ? "
                + "WHERE (OPENACCOUNT.NOPENACCOUNTID = ?)";
    protected static final String SQL_LOESCHEOPENACCOUNT_DEL = "DELETE FROM EF_OPENACCOUNT OPENACCOUNT "
                + "WHERE (OPENACCOUNT.NOPENACCOUNTID = ?)";
    /**
     * Placeholders 1 to 13 follow the SET list and 14 is the id in the WHERE clause, so the id
     * itself is never changed; speichereOpenAccount binds in this order.
     */
    protected static final String SQL_SPEICHEREOPENACCOUNT_UPD = "UPDATE EF_OPENACCOUNT OPENACCOUNT "
                + "SET "
                + "   OPENACCOUNT.VPARTNERNUMMER = ?, "
                + "OPENACCOUNT.VNAME = ?, "
                + "OPENACCOUNT.NARTID = ?, "
                + "OPENACCOUNT.NBETRAG = ?, "
                + "OPENACCOUNT.CWAEHRUNG = ?, "
                + "OPENACCOUNT.DGUELTIGKEITVON = ?, "
                + "OPENACCOUNT.DGUELTIGKEITBIS = ?, "
                + "OPENACCOUNT.DREVIEW = ?, "
                + "OPENACCOUNT.DLETZTEAENDERUNG = ?, "
                + "OPENACCOUNT.VBEMERKUNG = ?, "
                + "OPENACCOUNT.IPRODUKTID = ?, "
                + "OPENACCOUNT.V4AUGENF = ?, "
                + "OPENACCOUNT.VUSERID = ? "
                + "WHERE "
                + " OPENACCOUNT.NOPENACCOUNTID = ?";
    /**
     * Seven placeholders: partner number, type id, the proposed start twice, the proposed end
     * twice, then an id to skip. A row matches when either proposed bound lies inside that row's
     * validity period, with a NULL start or end taken as open on that side. The OR of the two
     * branches sits inside its own parentheses, so the partner, type and id conditions hold for
     * both branches.
     */
    protected static final String checkGueltigkeitsZeitraumString =
                "SELECT OA.NOPENACCOUNTID AS OA_NOPENACCOUNTID "
                    + "FROM EF_OPENACCOUNT OA "
                    + "WHERE (OA.VPARTNERNUMMER = ?) "
                    + "AND (OA.NARTID = ?) "
                    + "AND (((OA.DGUELTIGKEITVON IS NULL) OR (OA.DGUELTIGKEITVON <= ?)) "
                    + "AND ((OA.DGUELTIGKEITBIS IS NULL) OR (OA.DGUELTIGKEITBIS >= "
                    + " ?)) OR ((OA.DGUELTIGKEITVON IS NULL) OR (OA.DGUELTIGKEITVON "
                    + "<= ?)) AND ((OA.DGUELTIGKEITBIS IS NULL) OR "
                    + "(OA.DGUELTIGKEITBIS >=  ?))) "
                    + "AND (OA.NOPENACCOUNTID != ?)";

    // ------------------------------------------------
    //      ÖFFENTLICHE METHODEN
    // ------------------------------------------------

    /**
     * Erstellt den als Parameter mitgegebenen OpenAccount neu.
     * 
     * @param conn            Die Datenbank-Connection
     * @param openaccount     Das OpenAccountVO
     * @param aenderungUserId Die UserId des ändernden Users  
     * @throws SQLException Datenbank Fehler
     */
    public static void erstelleOpenAccount(Connection conn,
            OpenAccountVO openaccount, String aenderungUserId)
            throws SQLException {
        // The id is taken from the VO as it is and nothing here generates one. sucheNeuenPK is the
        // method in this class that yields an unused id, so it has to be stored in the VO first.
        // No commit is issued; the caller's connection settings decide when the insert becomes
        // permanent.
        Logging.getInstance().log(
                "SQL-String: " + SQL_ERSTELLEOPENACCOUNT_INS);
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(
                    SQL_ERSTELLEOPENACCOUNT_INS);
            // Attribute bei DB-Eintrag belegen
            pstmt.setLong(1, openaccount.getId());
            pstmt.setString(2, openaccount.getPartnerFK());
            // Name and the four-eyes approver are the only columns bound with an explicit typed
            // NULL; the other strings and timestamps go to the driver exactly as the VO returns
            // them.
            if (openaccount.getName() == null) {
                pstmt.setNull(3, java.sql.Types.VARCHAR);
            } else {
                pstmt.setString(3, openaccount.getName());
            }
            pstmt.setLong(4, openaccount.getArtFK());
            pstmt.setDouble(5, openaccount.getBetrag());
            pstmt.setString(6, openaccount.getWaehrungFK());
            pstmt.setTimestamp(7, openaccount.getGueltigkeitVon());
            pstmt.setTimestamp(8, openaccount.getGueltigkeitBis());
            pstmt.setTimestamp(9, openaccount.getReview());
            pstmt.setTimestamp(10, openaccount.getLetzteAenderung());
            pstmt.setString(11, openaccount.getBemerkung());
            pstmt.setLong(12, openaccount.getProduktgruppeFK());
            if (openaccount.getFreigabe4FK() != null) {
                pstmt.setString(13, openaccount.getFreigabe4FK());
            } else {
                pstmt.setNull(13, java.sql.Types.VARCHAR);
            }
            // VUSERID comes from the parameter, not from the VO, so the stored user is always the
            // one the caller passes in.
            pstmt.setString(14, aenderungUserId);
            
            pstmt.executeUpdate();
        } finally {
            // Errors while closing are swallowed, so an SQLException thrown by the insert itself
            // is the one that reaches the caller.
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Löscht den als Parameter mitgegeben Open Account.
     * 
     * @param conn          Die Datenbank-Connection
     * @param openaccount   Das OpenAccountVO
     * @param aenderungUserId Die UserId des Users, der den EF_OA gelöscht hat
     * @throws SQLException Datebank Fehler
     */
    public static void loescheOpenAccount(Connection conn,
            OpenAccountVO openaccount, String aenderungUserId) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            // zuerst den loeschenden User eintragen
            Logging.getInstance().log(
                    "SQL-String: " + SQL_LOESCHEOPENACCOUNT_UPD 
                    + " | OpenAccountId=" + Long.toString(openaccount.getId()));
            pstmt = conn.prepareStatement(SQL_LOESCHEOPENACCOUNT_UPD);
            
            // The stored value is whatever getLoeschUserID, inherited from
            // BaseHistorisierendesDAO, returns for the caller's id; it need not be that id itself.
            pstmt.setString(1, getLoeschUserID(aenderungUserId));
            pstmt.setLong(2, openaccount.getId());
            
            pstmt.executeUpdate();
            // Closed here because the variable is reused for the DELETE, and the finally block
            // closes only the statement assigned last. If preparing the second statement fails,
            // finally closes the first one again, which JDBC treats as a no-op on a closed
            // statement.
            pstmt.close();
            
            // danach den Datensatz entfernen
            Logging.getInstance().log(
                    "SQL-String: " + SQL_LOESCHEOPENACCOUNT_DEL);
            // The order matters: the UPDATE needs the row to exist, so deleting first would leave
            // nothing to stamp. Both statements run on the same connection with no commit between
            // them, so whether they succeed or fail together depends on the caller's transaction.
            pstmt = conn.prepareStatement(SQL_LOESCHEOPENACCOUNT_DEL);
            pstmt.setLong(1, openaccount.getId());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Speichert den als Parameter mitgegebenen OpenAccount.
     * 
     * @param conn          Die Datenbank-Connection
     * @param openaccount   Das OpenAccountVO
     * @param aenderungUserId Die UserId des Users, der den EF_OA geändert hat
     * @throws SQLException Datenbankfehler
     */
    public static void speichereOpenAccount(Connection conn,
            OpenAccountVO openaccount, String aenderungUserId) 
            throws SQLException {
        PreparedStatement pstmt = null;
        try {
            // Every column except the id is overwritten from the VO. A field the caller left unset
            // in the VO is written as it is; it does not keep the value stored in the database
            // row.
            Logging.getInstance().log("SQL-String: " 
                    + SQL_SPEICHEREOPENACCOUNT_UPD 
                    + " | OpenAccountId=" 
                    + Long.toString(openaccount.getId()));
            pstmt = conn.prepareStatement(SQL_SPEICHEREOPENACCOUNT_UPD);
            
            // Attribute
            pstmt.setString(1, openaccount.getPartnerFK());
            if (openaccount.getName() == null) {
                pstmt.setNull(2, java.sql.Types.VARCHAR);
            } else {
                pstmt.setString(2, openaccount.getName());
            }
            pstmt.setLong(3, openaccount.getArtFK());
            pstmt.setDouble(4, openaccount.getBetrag());
            pstmt.setString(5, openaccount.getWaehrungFK());
            pstmt.setTimestamp(6, openaccount.getGueltigkeitVon());
            pstmt.setTimestamp(7, openaccount.getGueltigkeitBis());
            pstmt.setTimestamp(8, openaccount.getReview());
            pstmt.setTimestamp(9, openaccount.getLetzteAenderung());
            pstmt.setString(10, openaccount.getBemerkung());
            pstmt.setLong(11, openaccount.getProduktgruppeFK());
            if (openaccount.getFreigabe4FK() != null) {
                pstmt.setString(12, openaccount.getFreigabe4FK());
            } else {
                pstmt.setNull(12, java.sql.Types.VARCHAR);
            }
            
            pstmt.setString(13, aenderungUserId);
            // The id fills the WHERE clause. The row count from executeUpdate is not read, so an
            // id with no matching row changes nothing and raises no error.
            pstmt.setLong(14, openaccount.getId());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Sucht den aktuellen regulaeren OpenAccount eines Partners, d.h.
     * denjenigen der regulär (Art 1) momentan gueltig ist, ansonsten null.
     * 
     * @param conn          Datenbank-Connection
     * @param partnerId     Die Partner-Nr
     * @return              Das OpenAccountVO/ null
     * @throws SQLException Datenbank Fehler
     */
    public static OpenAccountVO sucheAktuellenRegulaerenOpenAccount(
            Connection conn, String partnerId)
            throws SQLException {
        // Each mapping is built with the alias that the FROM clause below gives its table (OA,
        // OA_ART, WA, PA, AD, LA, PG). Renaming an alias on one side only breaks the column
        // references.
        OpenAccountMapping mappingOpenAccount = 
            new OpenAccountMapping("OA");
        OpenAccountArtMapping mappingArt = 
            new OpenAccountArtMapping("OA_ART");
        WaehrungMapping mappingWaehrung = 
            new WaehrungMapping("WA");
        PartnerMapping mappingPartner = 
            new PartnerMapping("PA");
        PartnerAdresseMapping mappingAdresse = 
            new PartnerAdresseMapping("AD");
        LandMapping mappingLand = new LandMapping("LA");
        ProduktgruppeMapping mappingProduktgruppe = 
            new ProduktgruppeMapping("PG");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingOpenAccount.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingArt.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());
        // All joins are inner joins. An account is found only if its partner, a partner address of
        // type 'ST' with a matching country, its type, its currency and its product group all
        // exist.
        sqlString.append("FROM ");
        sqlString.append("EF_OPENACCOUNT OA, ");
        sqlString.append("EF_OPENACCOUNT_ART OA_ART, ");
        sqlString.append("EF_WAEHRUNG WA, ");
        sqlString.append("EF_PARTNER PA, ");
        sqlString.append("EF_LAND LA, ");
        sqlString.append("EF_PARTNER_ADRESSE AD, ");
        sqlString.append("EF_PRODUKT PG ");
        sqlString.append("WHERE ");
        sqlString.append("(OA.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
        sqlString.append("(OA.NARTID = OA_ART.NARTID) AND ");
        sqlString.append("(OA.CWAEHRUNG = WA.CWAEHRUNG) AND");
        sqlString.append("(OA.IPRODUKTID = PG.IPRODUKTID) AND ");
        sqlString.append("(AD.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
        sqlString.append("(AD.CLAND = LA.CISOCODE) AND ");
        sqlString.append("(AD.CTYP = 'ST') AND ");
        // Type id 1 is the regular kind named in the Javadoc. A NULL validity bound counts as
        // open, so an account with no end date stays current with no limit.
        sqlString.append("(OA.NARTID = 1) AND ");
        sqlString.append("((OA.DGUELTIGKEITVON IS NULL) OR "
                + "(OA.DGUELTIGKEITVON <= ?)) AND ");
        sqlString.append("((OA.DGUELTIGKEITBIS IS NULL) OR "
                + "(OA.DGUELTIGKEITBIS >= ?)) AND ");
        sqlString.append("(OA.VPARTNERNUMMER = ?)");

        Logging.getInstance().log(
                "SQL-String: " + sqlString.toString());

        // One timestamp, including the time of day, is taken once and bound to both bound checks,
        // so the start test and the end test use the same instant.
        Timestamp heute = new Timestamp((new Date()).getTime());

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try 
        {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setTimestamp(1, heute);
            pstmt.setTimestamp(2, heute);
            pstmt.setString(3, partnerId);
            rs = pstmt.executeQuery();
            
            OpenAccountVO openaccount = null;
            OpenAccountArtVO openaccountArt = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            WaehrungVO waehrung = null;
            ProduktgruppeVO produktgruppe = null;
            // Only the first row is read, and there is no ORDER BY. If several regular accounts of
            // the partner are valid now, the database decides which one is returned. No row yields
            // null.
            if (rs.next()) 
            {
                openaccount = new OpenAccountVO();
                mappingOpenAccount.resultsetToVO(rs, openaccount);
    
                // The approver and the last changing user are loaded by separate queries on the
                // same connection while this result set is still open. A null foreign key leaves
                // the matching VO field unset.
                if (openaccount.getFreigabe4FK() != null) 
                {
                    openaccount.setFreigabe4(BenutzerDAO.sucheNurBenutzer(
                            conn, openaccount.getFreigabe4FK()));
                }
    
                if (openaccount.getUserIdFK() != null) 
                {
                    openaccount.setUserId(BenutzerDAO.sucheNurBenutzer(
                            conn, openaccount.getUserIdFK()));
                }
    
                openaccountArt = new OpenAccountArtVO();
                mappingArt.resultsetToVO(rs, openaccountArt);
                openaccount.setArt(openaccountArt);
    
                waehrung = new WaehrungVO();
                mappingWaehrung.resultsetToVO(rs, waehrung);
                openaccount.setWaehrung(waehrung);
    
                // The address gets its country and the partner gets the address before the partner
                // is attached, so the whole graph is built from this one row.
                partner = new PartnerVO();
                mappingPartner.resultsetToVO(rs, partner);
                
                adresse = new PartnerAdresseVO();
                mappingAdresse.resultsetToVO(rs, adresse);
                
                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                adresse.setLand(land);
                
                partner.setStandardAdresse(adresse);
                openaccount.setPartner(partner);
                
                produktgruppe = new ProduktgruppeVO();
                mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                openaccount.setProduktgruppe(produktgruppe);
            }
            return openaccount;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {}
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Sucht alle OpenAccounts des Systems zurück.
     * 
     * @param conn          Datenbank-Connection
     * @param suchKriterien Es werden folgende Suchkriterien unterstützt:<br>
     * <ul>
     * <li><code>KRITERIUM_ID</code> (Class Long) </li>
     * <li><code>KRITERIUM_PARTNERNUMMER_EINGABE</code> (Class String) </li>
     * <li><code>KRITERIUM_PARTNERNUMMER_AUSWAHL</code> (Class String) </li>
     * <li><code>KRITERIUM_OPENACCOUNT_ART_AUSWAHL</code> (Class OpenAccountArtVO) </li>
     * <li><code>KRITERIUM_BETRAG_VON</code> (Class Double) </li>
     * <li><code>KRITERIUM_BETRAG_BIS</code> (Class Double) </li>
     * <li><code>KRITERIUM_GUELTIGKEIT_VON</code> (Class Date) </li>
     * <li><code>KRITERIUM_GUELTIGKEIT_BIS</code> (Class Date) </li>
     * <li><code>KRITERIUM_NUR_AKTUELLE</code> (Class Boolean, falls <code>true</code> 
     *     werden nur aktuell (heute) gueltige OA gesucht) </li>
     * <li><code>KRITERIUM_RESTFORDERUNGEN</code> (Class Boolean, falls <code>true</code> 
     *     bleiben abgelaufene OA erhalten, zu denen noch Restforderungen vorhanden sind;
     *     wirkt nur zusammen mit <code>nurAktuelle</code> oder <code>Stichtag</code>) </li>
     * <li><code>KRITERIUM_FREIGABE_AUSWAHL</code> (Class String, falls angegeben werden nur 
     *     OA ohne 4-Augen-Freigabe gesucht) </li>
     * <li><code>KRITERIUM_FREIGABE</code> (Class Boolean, falls angegeben 
     *     werden nur freigegebene OA gesucht (= mit V4AF)) </li>
     * <li><code>KRITERIUM_STICHTAG</code> (Class Date) </li>
     * <li><code>KRITERIUM_BENUTZER</code> (Class BenutzerVO, falls angegeben, wird nur 
     *     nach den Daten gesucht, die für diesen Benutzer aufgrund seiner 
     *     Regionen sichtbar sind) </li>
     * <li><code>KRITERIUM_REGION</code> (Class RegionVO, inklusive Unterregionen) </li>
     * </ul>
     * @return              Liste der OpenAccountVOs
     * @throws SQLException Datenbank Fehler
     */
    public static VOList sucheAlleOpenAccount(Connection conn,
    		Map suchKriterien) 
    		throws SQLException {
        // Same mappings as in the single-account searches, plus REGION, because this search also
        // returns each partner's region.
        OpenAccountMapping mappingOpenAccount = 
            new OpenAccountMapping("OA");
        OpenAccountArtMapping mappingArt = 
            new OpenAccountArtMapping("OA_ART");
        WaehrungMapping mappingWaehrung = 
            new WaehrungMapping("WA");
        PartnerMapping mappingPartner = 
            new PartnerMapping("PA");
        PartnerAdresseMapping mappingAdresse = 
            new PartnerAdresseMapping("AD");
        LandMapping mappingLand = new LandMapping("LA");
        ProduktgruppeMapping mappingProduktgruppe = 
            new ProduktgruppeMapping("PG");
        RegionMapping mappingRegion = new RegionMapping("REGION");
        
        
        // All criteria are read before the SQL is built. A value of the wrong class fails at its
        // cast, and an absent key leaves its filter out.
        Long kriteriumId = 
    		(Long) suchKriterien.get(KRITERIUM_ID);
        String kriteriumPartnernummerEingabe = 
    		(String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String kriteriumPartnernummerAuswahl = 
    		(String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        OpenAccountArtVO kriteriumOpenAccountArtIdAuswahl = 
    		(OpenAccountArtVO) suchKriterien.get(KRITERIUM_OPENACCOUNT_ART_AUSWAHL);
        Double kriteriumBetragVon = 
    		(Double) suchKriterien.get(KRITERIUM_BETRAG_VON);
        Double kriteriumBetragBis = 
    		(Double) suchKriterien.get(KRITERIUM_BETRAG_BIS);
        Date kriteriumGueltigkeitVon = 
    		(Date) suchKriterien.get(KRITERIUM_GUELTIGKEIT_VON);
        Date kriteriumGueltigkeitBis = 
    		(Date) suchKriterien.get(KRITERIUM_GUELTIGKEIT_BIS);
        Boolean kriteriumNurAktuelle = 
    		(Boolean) suchKriterien.get(KRITERIUM_NUR_AKTUELLE);
        Boolean kriteriumRestforderungen = 
    		(Boolean) suchKriterien.get(KRITERIUM_RESTFORDERUNGEN);
        BenutzerVO kriteriumBenutzer = 
    		(BenutzerVO) suchKriterien.get(KRITERIUM_BENUTZER);
        RegionVO kriteriumRegion = 
    		(RegionVO) suchKriterien.get(KRITERIUM_REGION);
        Date kriteriumStichtag = 
    		(Date) suchKriterien.get(KRITERIUM_STICHTAG);
        String kriteriumFreigabeAuswahl = 
    		(String) suchKriterien.get(KRITERIUM_FREIGABE_AUSWAHL);
        Boolean kriteriumFreigabe = 
        	(Boolean) suchKriterien.get(KRITERIUM_FREIGABE);
        
		// Validity bounds are cut to whole days: they are formatted as dd.MM.yyyy and read back
		// with TO_DATE below. The time of day of the given Date is dropped, and the comparison
		// uses midnight of that day.
		String kriteriumGueltigkeitVonString = null;
		String kriteriumGueltigkeitBisString = null;
		if (kriteriumGueltigkeitVon != null)
		{
			kriteriumGueltigkeitVonString =
				Formatter.dateToString(kriteriumGueltigkeitVon,
					"dd.MM.yyyy");
		}
		if (kriteriumGueltigkeitBis != null)
		{
			kriteriumGueltigkeitBisString =
				Formatter.dateToString(kriteriumGueltigkeitBis,
					"dd.MM.yyyy");
		}

        // Werte fuer die Platzhalter der Abfrage in der Reihenfolge ihres Auftretens
        List params = new ArrayList();

        StringBuffer sqlString = new StringBuffer();
        // DISTINCT drops rows that the joins produce more than once, but only where every selected
        // column is equal.
        sqlString.append("SELECT DISTINCT ");
        sqlString.append(mappingOpenAccount.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingArt.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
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
        sqlString.append("FROM ");
        // bei Eingabe eines Stichtages wird die OpenAccount-Historie-Tabelle herangezogen
        if (kriteriumStichtag == null)
        {
        	// The history table gets the same alias OA, so every later condition and the OA
        	// mapping work unchanged on either table.
        	sqlString.append("EF_OPENACCOUNT OA, ");
        } else
        {
        	sqlString.append("EF_OPENACCOUNT_HIST OA, ");
        }
        sqlString.append("EF_OPENACCOUNT_ART OA_ART, ");
        sqlString.append("EF_WAEHRUNG WA, ");
        sqlString.append("EF_PARTNER PA, ");
        sqlString.append("EF_REGION REGION, ");
        sqlString.append("EF_LAND LA, ");
        sqlString.append("EF_PARTNER_ADRESSE AD, ");
        sqlString.append("EF_PRODUKT PG ");
        sqlString.append("WHERE ");
        // (+) is Oracle's outer-join marker on the partner side. The joins from REGION and AD to
        // PA that follow are plain equality joins.
        sqlString.append("(OA.VPARTNERNUMMER = PA.VPARTNERNUMMER (+)) AND ");
        sqlString.append("(REGION.VREGION = PA.VREGION) AND ");
        sqlString.append("(AD.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
        sqlString.append("(AD.CLAND = LA.CISOCODE) AND ");
        sqlString.append("(AD.CTYP = 'ST') AND ");
        sqlString.append("(OA.NARTID = OA_ART.NARTID) AND ");
        sqlString.append("(OA.CWAEHRUNG = WA.CWAEHRUNG) AND ");
        sqlString.append("(OA.IPRODUKTID = PG.IPRODUKTID) ");
        
        if (kriteriumId != null) 
        {
            // Inlined into the SQL text, so nothing is added to params. Every condition written
            // with ? must add exactly one value to params, in the order its ? appears, because
            // binding later follows list position.
            sqlString.append("AND (OA.NOPENACCOUNTID = " 
                    + kriteriumId 
                    + ") ");
        }
        if (kriteriumPartnernummerEingabe != null) 
        {
            // Case-insensitive prefix search: input "ab" becomes the pattern "AB%" and matches any
            // partner number that starts with ab in any case. The input is not escaped, so % or _
            // typed by the user act as wildcards.
            sqlString.append("AND (UPPER(OA.VPARTNERNUMMER) LIKE ?) ");
            params.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }
        if (kriteriumPartnernummerAuswahl != null) 
        {
            sqlString.append("AND (OA.VPARTNERNUMMER = ?) ");
            params.add(kriteriumPartnernummerAuswahl);
        }
        if (kriteriumOpenAccountArtIdAuswahl != null) 
        {
            // Only the id of the type VO is used; like the search id, it is inlined into the SQL
            // text and adds nothing to params.
            sqlString.append("AND (OA.NARTID = " 
                    + kriteriumOpenAccountArtIdAuswahl.getId()
                    + ") ");
        }
        if (kriteriumBetragVon != null) 
        {
            // Amounts are compared in EUR, divided by the currency's NEUROKURS (units per euro). For
            // example, 1200 at a rate of 1.2 is compared as 1000.
            sqlString.append("AND ((OA.NBETRAG / WA.NEUROKURS) >= " 
                    + kriteriumBetragVon.doubleValue() 
                    + ") ");
        }
        if (kriteriumBetragBis != null) 
        {
            // Same EUR conversion as the lower bound; both amount bounds are inclusive, so an
            // amount equal to the bound is kept.
            sqlString.append("AND ((OA.NBETRAG / WA.NEUROKURS) <= " 
                    + kriteriumBetragBis.doubleValue() 
                    + ") ");
        }
        if (kriteriumGueltigkeitVonString != null) 
        {
            // Keeps accounts that start on or after midnight of the given day, or that have no
            // start date. The criterion limits the start date itself; it does not test whether the
            // account's period overlaps a range.
            sqlString.append("AND ((OA.DGUELTIGKEITVON IS NULL) OR (" 
                    + "OA.DGUELTIGKEITVON >= TO_DATE('" 
                    + kriteriumGueltigkeitVonString
                    + "', 'DD.MM.YYYY'))) ");
        }
        if (kriteriumGueltigkeitBisString != null)
        {
            // Keeps accounts that end on or before midnight of the given day, or that have no end
            // date. Because TO_DATE yields midnight, an end stored later on that same day is left
            // out.
            sqlString.append(
                    "AND ((OA.DGUELTIGKEITBIS IS NULL) OR "
                    + "(OA.DGUELTIGKEITBIS <= "
                    + "TO_DATE('" 
                    + kriteriumGueltigkeitBisString 
                    + "', 'DD.MM.YYYY'))) ");
        }
        if (kriteriumFreigabe != null)
        {
        	sqlString.append("AND (OA.V4AUGENF IS NOT NULL) ");
        }
        if (kriteriumBenutzer != null)
        {
        	// Builds one OR group with one placeholder per region of the user. For regions A and B
        	// the text is AND ((PA.VREGION = ?) OR (PA.VREGION = ?) ), and A's key, then B's key,
        	// go into params in iteration order.
        	sqlString.append("AND (");
        	RegionVO aktuelleRegion = null;
        	Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
        	while (regionsIterator.hasNext())
        	{
        		aktuelleRegion = (RegionVO) regionsIterator.next();
				sqlString.append("(PA.VREGION = ?) ");
				params.add(aktuelleRegion.getKey());
				if (regionsIterator.hasNext())
				{
					sqlString.append("OR ");
				}
        	}
        	sqlString.append(") ");
        }
        if (kriteriumRegion != null)
        {
        	// The chosen region comes first, then the sub-regions that RegionDAO returns, so a
        	// region with two sub-regions gives three OR terms. If a user is also given, the two
        	// groups are joined by AND, so a partner's region must pass both.
        	VOList regionen = new VOList();
        	regionen.add(kriteriumRegion);
        	regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn, kriteriumRegion));
        	
        	sqlString.append("AND (");
        	RegionVO aktuelleRegion = null;
        	Iterator regionsIterator = regionen.iterator();
        	while (regionsIterator.hasNext())
        	{
        		aktuelleRegion = (RegionVO) regionsIterator.next();
				sqlString.append("(PA.VREGION = ?) ");
				params.add(aktuelleRegion.getKey());
				if (regionsIterator.hasNext())
				{
					sqlString.append("OR ");
				}
        	}
        	sqlString.append(") ");
        }
        if (kriteriumStichtag != null)
        {
        	String stichtag = 
        		Formatter.dateToString(kriteriumStichtag, "dd.MM.yyyy");
        	// For each account, keeps only the history row with the latest DLETZTEAENDERUNG up to
        	// 23:59:59 of the reference day, so changes made during that day still count. An
        	// account whose first history row comes after that day has no subquery value and drops
        	// out.
        	sqlString.append("AND OA.DLETZTEAENDERUNG = (");
        	sqlString.append("  SELECT MAX (STICHTAG.DLETZTEAENDERUNG) ");
        	sqlString.append("  FROM EF_OPENACCOUNT_HIST STICHTAG ");
        	sqlString.append("  WHERE ");
        	sqlString.append("    STICHTAG.DLETZTEAENDERUNG <= TO_DATE ('" 
        		+ stichtag + " 23:59:59', 'DD.MM.YYYY HH24:MI:SS') AND ");
        	sqlString.append("    STICHTAG.NOPENACCOUNTID = OA.NOPENACCOUNTID AND");
        	sqlString.append("    STICHTAG.VPARTNERNUMMER = OA.VPARTNERNUMMER ");
        	sqlString.append("  GROUP BY NOPENACCOUNTID) ");
        	// nur Open Accounts, die zum Stichtag einen positiven Betrag haben
        	sqlString.append("AND (OA.NBETRAG > 0) ");
        }
        if (kriteriumFreigabeAuswahl != null) 
        {
        	sqlString.append("AND (OA.V4AUGENF IS NULL) ");
        }
        
        // Sorted by type id only; the order within one type is left to the database.
        sqlString.append("ORDER BY OA.NARTID ASC");

        Logging.getInstance().log(
                "SQL-String: " + sqlString.toString());

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try 
        {
            // The values in params are bound in list order to positions 1, 2 and so on. setObject
            // lets the driver choose the SQL type from each value's Java class.
            pstmt = conn.prepareStatement(sqlString.toString());
            for (int i = 0; i < params.size(); i++)
            {
                pstmt.setObject(i + 1, params.get(i));
            }
            rs = pstmt.executeQuery();
            OpenAccountVO openaccount = null;
            OpenAccountArtVO openaccountArt = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            RegionVO region = null;
            LandVO land = null;
            WaehrungVO waehrung = null;
            ProduktgruppeVO produktgruppe = null;
            
            //Result Liste
            VOList result = new VOList();
            //Iterator über ResultSet
            while (rs.next()) 
            {
                openaccount = new OpenAccountVO();
                mappingOpenAccount.resultsetToVO(rs, openaccount);
    
                openaccountArt = new OpenAccountArtVO();
                mappingArt.resultsetToVO(rs, openaccountArt);
                openaccount.setArt(openaccountArt);
    
                waehrung = new WaehrungVO();
                // bei Angabe eines Stichtages wird das Kursdatum auf den Stichtag gesetzt
                if (kriteriumStichtag != null)
                {
                	waehrung.setKursDatum(new Timestamp(kriteriumStichtag.getTime()));
                }
                mappingWaehrung.resultsetToVO(rs, waehrung);
                openaccount.setWaehrung(waehrung);
    
                partner = new PartnerVO();
                mappingPartner.resultsetToVO(rs, partner);
                openaccount.setPartner(partner);
                // RegionsId in das Partner-VO aufnehmen
                region = new RegionVO();
                mappingRegion.resultsetToVO(rs, region);
                partner.setRegion(region);
                
                adresse = new PartnerAdresseVO();
                mappingAdresse.resultsetToVO(rs, adresse);
                
                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                adresse.setLand(land);
                
                partner.setStandardAdresse(adresse);
                openaccount.setPartner(partner);
                
                produktgruppe = new ProduktgruppeVO();
                mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                openaccount.setProduktgruppe(produktgruppe);
                
                //openaccount an Result Liste anhaengen
                result.add(openaccount);
            }
            
            //Wenn "nur aktuelle" gewaehlt
			if (kriteriumNurAktuelle != null && kriteriumNurAktuelle)
			{
                // Aktuelle OAs sollen gesucht werden
				entferneNichtAktuelle(conn, kriteriumRestforderungen,
						result);
			} else if (kriteriumStichtag != null)
            {
                // auf den Stichtag prüfen und Ergebnisliste modifizieren
				entferneNichtAktuelle(conn, kriteriumRestforderungen,
						result, kriteriumStichtag);
			}

            // The list is already pruned at this point. With nur_aktuelle TRUE it is checked
            // against today, and this wins even when a reference date is set; otherwise it is
            // checked against the reference date. With neither, every fetched row is returned.
            return result;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {}
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Methode entfernt aus der als Parameter mitgegebenen VOList die nicht
     * zurzeit gültigen OAs. (zum tagesaktuellen Zeitpunkt)
     * 
     * @param conn                     DB Connection
     * @param kriteriumRestforderungen falls true, bleiben abgelaufene OAs mit Restforderungen erhalten
     * @param result                   Ergebnisliste, die modifiziert wird
     * @throws SQLException Datenbank Fehler
     */
    private static void entferneNichtAktuelle(Connection conn,
            Boolean kriteriumRestforderungen, VOList result) 
            throws SQLException {
        // Passes the current date and time on, so "current" means valid at the moment of the call.
        Date heute = new Date();
        entferneNichtAktuelle(conn, kriteriumRestforderungen, 
                result, heute);
    }

    /**
     * Entfernt aus der als Parameter mitgelieferten VOList die zum Stichtag
     * nicht gueltigen OAs. Dazu werden die Methoden isNochNichtGueltig und
     * isAbgelaufen des Business VO mit dem Stichtagsdatum verwendet.
     * 
     * @param conn                     DB Connection
     * @param kriteriumRestforderungen falls true, bleiben abgelaufene OAs mit Restforderungen erhalten
     * @param result                   Ergebnisliste, die modifiziert wird
     * @param stichtag                 Datum, zu dem die Gueltigkeit geprueft wird
     * @throws SQLException Datenbank Fehler
     */
    private static void entferneNichtAktuelle(Connection conn,
            Boolean kriteriumRestforderungen, VOList result, Date stichtag) 
            throws SQLException {
        // oa vom Typ OpenAccontVO wird später in den Schleifen benötigt
        OpenAccountVO oa = null;
        // Removal goes through the iterator, so the list can shrink during the walk without
        // skipping an element. For each account: not yet valid is removed; expired is removed
        // unless restforderungen is TRUE and claims remain; valid is kept. A null restforderungen
        // acts as FALSE.
        for (Iterator iterator = result.iterator(); iterator.hasNext();) 
        {
            // aktuellen OA
            oa = (OpenAccountVO) iterator.next();
            // Wenn OA noch nicht gültig, dann nehmen wir diesen raus
            if (oa.isNochNichtGueltig(stichtag)) 
            {
                iterator.remove();
                logger.info("Der OpenAccount " 
                        + oa.getId() 
                        + " wird aus dem Resultset entfernt, da dieser noch nicht gültig ist.");
            // Wenn OA abgelaufen, nehmen wir diesen raus
            } else if (oa.isAbgelaufen(stichtag)) 
            {
                // hier kommt das Suchkriterium "restforderung" zum
                // Tragen
                if (kriteriumRestforderungen != null && kriteriumRestforderungen) 
                {
                    // nur entfernen, wenn keine Restforderungen ausstehen
                    if (!oa.restforderungenVorhanden(conn)) 
                    {
                        // Reached only when the VO reports no remaining claims; an expired account
                        // that still has claims stays in the list.
                        iterator.remove();
                        logger.info("Der OpenAccount "
                                + oa.getId()
                                + " wird aus dem Resultset entfernt, da dieser abgelaufen ist"
                                + " und keine Restforderungen vorhanden sind.");
                    }
                } else 
                { // es gibt keine
                    // Restforderungsprüfung
                    iterator.remove();
                    logger.info("Der OpenAccount "
                            + oa.getId()
                            + " wird aus dem Resultset entfernt, da dieser abgelaufen ist (keine Restforderungenprüfung).");
                }

            }
        }

    }

    /**
     * Liefert TRUE zurück, wenn noch Restforderungen vorhanden sind;
     * ansonsten false.
     * 
     * @param conn          Die Datenbank-Connection
     * @param openAccount   Das OpenAccountVO-Objekt
     * @return              <code>true</code> wenn offene Restforderungen
     * @throws SQLException Datenbank Fehler
     */
    public static boolean restforderungenVorhanden(Connection conn,
            OpenAccountVO openAccount) throws SQLException {
        // Uses the partner already attached to the VO when there is one and otherwise loads it by
        // partner number. A VO built by this class's search methods therefore needs no extra
        // partner query.
        PartnerVO partner = null;
        //Falls OpenAccount das Partner-VO noch nicht enthält, wird dieses nachgeladen
        partner = (openAccount.getPartner() == null) ? PartnerDAO.suchePartner(conn,
                openAccount.getPartnerFK()) : openAccount.getPartner();

        // A forderungsmanagement key of 2 selects the FF21D variant of the delivery query; every
        // other value uses the standard one.
        VOList lieferungen;
        // Forderungsmanagement FF21D ?
        if (partner.getForderungsmanagementFK() == 2L) 
        {
            lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccountFF21D(
                    conn, openAccount);
        } else 
        {
            lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccount(conn,
                    openAccount);
        }
   
        //Zusätzlich nachfragen, ob Open Account in Lieferungen genutzt wurde,
        // die noch nicht genehmigt sind  
        VOList lieferungenUngenehmigt = LieferungDAO
                .sucheLieferungenUngenehmigtObligoOpenAccount(conn,
                        openAccount);
        
        //oder zu denen Einreichungen existieren, die noch nicht
        //vollständig bezahlt sind
        Map kriterienEinreichungen = new HashMap();
        // Keys and values are passed to EinreichungDAO as they are; the account id is boxed as a
        // Long.
        kriterienEinreichungen.put("bezahlt", "zahlung_nicht_teil");
        kriterienEinreichungen.put("openaccount_id", 
                new Long(openAccount.getId()));
        
        VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, 
                kriterienEinreichungen);
                
        // True when any of the three lists has entries. All three queries have already run before
        // this test, so all three always run, even when the first list already has entries.
        return !lieferungen.isEmpty() 
        || !lieferungenUngenehmigt.isEmpty()
        || !einreichungen.isEmpty();
    }

    /**
     * Ermittelt eine neue OpenAccount-Id, die in der Datenbank noch nicht
     * vergeben wurde - diese Id ist dann für den neu anzulegenden Satz
     * nutzbar
     * 
     * @param conn          Die Datenbank-Connection
     * @return              Die neue Id
     * @throws SQLException Datenbank Fehler
     */
    public static long sucheNeuenPK(Connection conn) 
        throws SQLException 
    {
        // The maximum is taken over EF_OPENACCOUNT_HIST, not EF_OPENACCOUNT, so an id found only
        // in the history table still counts as used. Example: a highest stored id of 41 gives 42.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append("MAX(OPENACCOUNT.NOPENACCOUNTID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_OPENACCOUNT_HIST OPENACCOUNT");
        
        Logging.getInstance().log(
                "SQL-String: " + sqlString.toString());
        
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            
            long id = 0L;
            // An aggregate query always returns exactly one row. On an empty table MAX(...)+1 is
            // NULL, getLong reads that as 0, and the check below turns it into 1.
            while (rs.next()) {
                id = rs.getLong(1);
                // Wenn es noch keine Tabelleneintraege gibt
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

    /**
     * Sucht den in der Datenbank gespeicherten OpenAccount (mit der 
     * mitgegebenen Id).
     * 
     * @param conn          Datenbank-Connection
     * @param id            Die Id des OpenAccount
     * @return              Das OpenAccountVO
     * @throws SQLException Datenbank Fehler
     */
    public static OpenAccountVO sucheOpenAccount(Connection conn, long id)
            throws SQLException {
        OpenAccountMapping mappingOpenAccount = 
            new OpenAccountMapping("OA");
        OpenAccountArtMapping mappingArt = 
            new OpenAccountArtMapping("OA_ART");
        WaehrungMapping mappingWaehrung = 
            new WaehrungMapping("WA");
        PartnerMapping mappingPartner = 
            new PartnerMapping("PA");
        PartnerAdresseMapping mappingAdresse = 
            new PartnerAdresseMapping("AD");
        LandMapping mappingLand = new LandMapping("LA");
        ProduktgruppeMapping mappingProduktgruppe = 
            new ProduktgruppeMapping("PG");

        // Same joins as sucheAktuellenRegulaerenOpenAccount, but chosen by id with no type or
        // validity filter, so expired and non-regular accounts are found too. An account whose
        // partner has no 'ST' address is still not found.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingOpenAccount.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingArt.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_OPENACCOUNT OA, ");
        sqlString.append("EF_OPENACCOUNT_ART OA_ART, ");
        sqlString.append("EF_WAEHRUNG WA, ");
        sqlString.append("EF_PARTNER PA, ");
        sqlString.append("EF_LAND LA, ");
        sqlString.append("EF_PARTNER_ADRESSE AD, ");
        sqlString.append("EF_PRODUKT PG ");
        sqlString.append("WHERE ");
        sqlString.append("(OA.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
        sqlString.append("(OA.NARTID = OA_ART.NARTID) AND ");
        sqlString.append("(OA.CWAEHRUNG = WA.CWAEHRUNG) AND");
        sqlString.append("(OA.IPRODUKTID = PG.IPRODUKTID) AND ");
        sqlString.append("(AD.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
        sqlString.append("(AD.CLAND = LA.CISOCODE) AND ");
        sqlString.append("(AD.CTYP = 'ST') AND ");
        // The id is joined into the text instead of bound, which is why a plain Statement is used
        // below rather than a prepared one.
        sqlString.append("(OA.NOPENACCOUNTID = " + id + ")");

        Logging.getInstance().log(
                "SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            OpenAccountVO openaccount = null;
            OpenAccountArtVO openaccountArt = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            WaehrungVO waehrung = null;
            ProduktgruppeVO produktgruppe = null;
            // At most one row is mapped. Null means no account with this id, or one of its joined
            // rows is missing.
            if (rs.next()) 
            {
                openaccount = new OpenAccountVO();
                mappingOpenAccount.resultsetToVO(rs, openaccount);
    
                if (openaccount.getFreigabe4FK() != null) 
                {
                    openaccount.setFreigabe4(BenutzerDAO.sucheNurBenutzer(
                            conn, openaccount.getFreigabe4FK()));
                }
                
                if (openaccount.getUserIdFK() != null) 
                {
                    openaccount.setUserId(BenutzerDAO.sucheNurBenutzer(
                            conn, openaccount.getUserIdFK()));
                }
    
                openaccountArt = new OpenAccountArtVO();
                mappingArt.resultsetToVO(rs, openaccountArt);
                openaccount.setArt(openaccountArt);
    
                waehrung = new WaehrungVO();
                mappingWaehrung.resultsetToVO(rs, waehrung);
                openaccount.setWaehrung(waehrung);
    
                partner = new PartnerVO();
                mappingPartner.resultsetToVO(rs, partner);
                
                adresse = new PartnerAdresseVO();
                mappingAdresse.resultsetToVO(rs, adresse);
                
                land = new LandVO();
                mappingLand.resultsetToVO(rs, land);
                adresse.setLand(land);
                
                partner.setStandardAdresse(adresse);
                openaccount.setPartner(partner);
                
                produktgruppe = new ProduktgruppeVO();
                mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                openaccount.setProduktgruppe(produktgruppe);
            }
            return openaccount;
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

    /**
     * Es wird überprüft, ob der als Parameter mitgegebene Zeitraum 
     * bei gleichem Partner in einem anderen regulären OpenAccount (Art 1)
     * liegt. Liegt das Von- oder das Bis-Datum im Zeitraum eines anderen
     * OpenAccounts, so wird false zurückgegeben.
     * 
     * @param conn              Die Datenbank-Connection
     * @param partnerId         Die Partner-Nr
     * @param excludeVO         OpenAccount, der nicht beachtet wird (darf null sein)
     * @param datumVonTimestamp Timestamp, ab dem der OpenAccount gilt
     * @param datumBisTimestamp Timestamp, bis zu dem der OpenAccount gilt
     * @return                  TRUE wenn keine Überschneidung gefunden wurde
     * @throws SQLException     Datenbank Fehler
     */
    public static boolean checkGueltigkeitsZeitraum(Connection conn,
            String partnerId, OpenAccountVO excludeVO, 
            Timestamp datumVonTimestamp, 
            Timestamp datumBisTimestamp)
            throws SQLException {
        // Starts as true and becomes false only when the query returns at least one row.
        boolean check = true;
        
        // es wird immer gegen die Art 1 (regulär) geprüft
        OpenAccountArtVO art = new OpenAccountArtVO();
        // The VO serves only to carry type id 1 into the query.
        art.setId(1);
        
        Logging.getInstance().log(
                "SQL-String: " + checkGueltigkeitsZeitraumString);
        
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(checkGueltigkeitsZeitraumString);
            pstmt.setString(1, partnerId);
            pstmt.setLong(2, art.getId());
            
            // Each bound is bound twice because the SQL tests it against both the start and the
            // end of each stored period. Example: with an existing account valid from day 10 to
            // day 20, a new period from day 15 to day 40 matches because its start falls inside;
            // one from day 1 to day 9 does not.
            pstmt.setTimestamp(3, datumVonTimestamp);
            pstmt.setTimestamp(4, datumVonTimestamp);
            
            pstmt.setTimestamp(5, datumBisTimestamp);
            pstmt.setTimestamp(6, datumBisTimestamp);
            
            if (excludeVO == null)
            {
                // With nothing to exclude, 0 is bound, so every row except one with id 0 takes
                // part; sucheNeuenPK never returns 0.
                pstmt.setLong(7, 0);
            } else
            {
                pstmt.setLong(7, excludeVO.getId());
            }

            rs = pstmt.executeQuery();
            
            if (rs.next()) 
            {
                // Überschneidung mit anderem OpenAccount gefunden
                check = false;
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {}
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
        return check;
    }
    
}
