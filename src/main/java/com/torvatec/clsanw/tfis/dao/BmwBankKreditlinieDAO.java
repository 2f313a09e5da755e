/*
 * Reads and writes credit lines in EF_KREDITLINIE and its history table, using static methods that
 * each work on the caller's Connection and never commit or close it. The insert, update and delete
 * methods bind VO fields to fixed prepared statements. The lookups build a join over type,
 * currency, partner, standard address, country and counterparty, then use the mapping objects to
 * turn each row into a linked VO graph. The Map search is the core lookup: the reference-number
 * lookup and the counterparty sum both run through it, and its optional post-filter drops expired
 * lines. The report method assembles its own SQL and folds the sorted rows into region, country,
 * partner and line groups with EUR totals.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.BmwBankKreditlinieMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KreditlinieTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KreditlinieTypVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class BmwBankKreditlinieDAO extends BaseHistorisierendesDAO
{
    /**
     * Shared by all calls; only the expiry filter writes to it, logging each line it removes from
     * a result.
     */
    private static Logger logger = Logger.getLogger(BmwBankKreditlinieDAO.class.getName());
    /**
     * Suchkriterium der Kreditlinien Id
     */
    public static final String KRITERIUM_ID = "id";
    /**
     * Suchkriterium der Partnernummer
     */
    public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
    /**
     * Suchkriterium der Partnernummerdarstellung
     */
    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
    /**
     * Suchkriterium der Kontrahentennummer
     */
    public static final String KRITERIUM_KONTRAHENTENID_EINGABE = "kontrahentenid_eingabe";
    /**
     * Suchkriterium der Referenznummer der Kreditlinie
     */
    public static final String KRITERIUM_REFERENZNUMMER = "referenznummer";
    /**
     * Suchkriterium der unteren Grenze der Wiedervorlage
     */
    public static final String KRITERIUM_WIEDERVORLAGE_VON = "wiedervorlage_von";
    /**
     * Suchkriterium der oberen Grenze der Wiedervorlage
     */
    public static final String KRITERIUM_WIEDERVORLAGE_BIS = "wiedervorlage_bis";
    /**
     * Suchkriterium der unteren Grenze des Betrag
     */
    public static final String KRITERIUM_BETRAG_VON = "betrag_von";
    /**
     * Suchkriterium der oberen Grenze des Betrag
     */
    public static final String KRITERIUM_BETRAG_BIS = "betrag_bis";
    /**
     * Suchkriterium der unteren Grenze der Gültigkeit
     */
    public static final String KRITERIUM_GUELTIG_VON = "gueltig_von";
    /**
     * Suchkriterium der oberen Grenze der Gültigkeit
     */
    public static final String KRITERIUM_GUELTIG_BIS = "gueltig_bis";
    /**
     * Suchkriterium Freigabestatus (0/1)
     */
    public static final String KRITERIUM_FREIGABE_AUSWAHL = "freigabe_auswahl";
    /**
     * Suchkriterium Nur aktuelle Kreditlinien (true/false)
     */
    public static final String KRITERIUM_NUR_AKTUELLE = "nur_aktuelle";
    /**
     * Suchkriterium Nur Kreditlinien, bei denen noch Restfoerderungen bestehen
     */
    public static final String KRITERIUM_RESTFORDERUNGEN = "restforderungen";
    /**
     * Suchkriterium Suche Datum Von
     */
    public static final String KRITERIUM_SUCHE_DATUM_VON = "suche_datum_von";
    /**
     * Suchkriterium Suche Datum Bis
     */
    public static final String KRITERIUM_SUCHE_DATUM_BIS = "suche_datum_bis";
    /**
     * Suchkriterium der Benutzer
     */
    public static final String KRITERIUM_BENUTZER = "benutzer";
    /**
     * Suchkriterium Region
     */
    public static final String KRITERIUM_REGION = "region";
    /**
     * Suchkriterium Stichtag
     */
    public static final String KRITERIUM_STICHTAG = "stichtag";
    /**
     * Suchkriterium Partnername
     */
     public static final String KRITERIUM_PARTNERNAME = "partnername";
    /**
     * Suchkriterium 4 Augen Freigabe
     */
    public static final String KRITERIUM_FREIGABE = "freigabe";

    /**
     * Insert-Statement, um Kreditlinie in die Datenbank zu erstellen.
     */
    protected static final String SQL_ERSTELLEKREDITLINIE_INS =
        "INSERT INTO EF_KREDITLINIE ( " +
        "NKREDITLINIEID, " +
        "VPARTNERNUMMER, " +
        "VBANKAUSSTELLERID, " +
        "VREFERENZNUMMER, " +
        "NTYPID, " +
        "NBETRAG, " +
        "CWAEHRUNG, " +
        "DLAUFZEITVON, " +
        "DLAUFZEITBIS, " +
        "DWIEDERVORLAGE, " +
        "VBEMERKUNG, " +
        "V4AUGENF," +
        "VUSERID, " +
        "DLETZTEAENDERUNG " +
        ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Update-Statement, um die Kreditlinie zu löschen.
     */
    protected static final String SQL_LOESCHEKREDITLINIE_UPD =
        "UPDATE EF_KREDITLINIE KREDITLINIE " +
        "SET    KREDITLINIE.VUSERID = ? " + 
        "WHERE (KREDITLINIE.NKREDITLINIEID = ?)";

    /**
     * delete Statement, um die Kreditlinie zu löschen.
     */
    protected static final String SQL_LOESCHEKREDITLINIE_DEL =
        "DELETE FROM EF_KREDITLINIE KREDITLINIE " +        
        "WHERE (KREDITLINIE.NKREDITLINIEID = ?)";

    /**
     * Update-Statement, um die Kreditlinie zu speichern.
     */
    protected static final String SQL_SPEICHEREKREDITLINIE_UPD =
        "UPDATE EF_KREDITLINIE " +
        "SET    VPARTNERNUMMER = ?, " +
        "VBANKAUSSTELLERID = ?, " +
        "VREFERENZNUMMER = ?, " +
        "NTYPID = ?, " +
        "NBETRAG = ?, " +
        "CWAEHRUNG = ?, " +
        "DLAUFZEITVON = ?, " +
        "DLAUFZEITBIS = ?, " +
        "DWIEDERVORLAGE = ?, " +
        "VBEMERKUNG = ?, " +
        "V4AUGENF = ?, " +
        "VUSERID = ?, " +
        "DLETZTEAENDERUNG = ? " +
        "WHERE (NKREDITLINIEID = ?)";

    /**
     * Base query for the overview report over current lines, using Oracle (+) outer-join syntax.
     * The constant text stops inside the WHERE clause, so every filter the report method appends
     * must begin with AND. The columns verwendung and waehrungverwendung repeat the amount and its
     * currency, and abdeckung is a constant literal.
     */
    protected static final String SQL_REPORTKREDITLINIE_SEL =
        "SELECT " +
            "p.vregion region," + 
            "l.vland land,"+ 
            "p.vpartnernummer ||' ' || p.vpartnername partnerdarstellung," + 
            "kr.nkreditlinieid kreditlinieid," + 
            "kr.nbetrag betrag," + 
            "kr.cwaehrung waehrungbetrag," + 
            "kr.vreferenznummer referenznummer,"+ 
            "kr.dwiedervorlage wiedervorlage,"+
            "'all products' abdeckung,"+ 
            "kr.nbetrag verwendung,"+ 
            "kr.cwaehrung waehrungverwendung " +
            "FROM " +
            "ef_partner p," +
            "ef_partner_adresse pa," +
            "ef_land l," +
            "ef_region r," +
            "ef_kreditlinie kr " +
        "WHERE " +
            "kr.vpartnernummer = p.vpartnernummer(+)  " +
            "AND p.vpartnernummer = pa.vpartnernummer(+)  " +
            "AND p.vregion = r.vregion  " +
            "AND pa.CTYP = 'ST' " +
            "AND pa.CLAND = l.cisocode ";

    /**
     * Same column list and joins as the current-table report query, but read from
     * ef_kreditlinie_hist. It is chosen when a Stichtag is given; the Stichtag subquery then keeps
     * one historical version per line.
     */
    protected static final String SQL_REPORTKREDITLINIE_HIST_SEL =
        "SELECT " +
            "p.vregion region," + 
            "l.vland land,"+ 
            "p.vpartnernummer ||' ' || p.vpartnername partnerdarstellung," + 
            "kr.nkreditlinieid kreditlinieid," + 
            "kr.nbetrag betrag," + 
            "kr.cwaehrung waehrungbetrag," + 
            "kr.vreferenznummer referenznummer,"+ 
            "kr.dwiedervorlage wiedervorlage,"+
            "'all products' abdeckung,"+ 
            "kr.nbetrag verwendung,"+ 
            "kr.cwaehrung waehrungverwendung " +
            "FROM " +
            "ef_partner p," +
            "ef_partner_adresse pa," +
            "ef_land l," +
            "ef_region r," +
            "ef_kreditlinie_hist kr " +
        "WHERE " +
            "kr.vpartnernummer = p.vpartnernummer(+)  " +
            "AND p.vpartnernummer = pa.vpartnernummer(+)  " +
            "AND p.vregion = r.vregion  " +
            "AND pa.CTYP = 'ST' " +
            "AND pa.CLAND = l.cisocode ";


    /**
     * Appended last to either report query. The GROUP BY names every non-literal selected column,
     * so identical joined rows collapse into one. The ORDER BY sorts by region, country and
     * partner text, and the report loop depends on that order: it starts a new group each time one
     * of these values changes.
     */
    protected static final String SQL_REPORTKREDITLINIE_GRP =
            " group by  p.vregion, l.vland,  p.vpartnernummer ||' ' || p.vpartnername, kr.nkreditlinieid,  kr.nbetrag, kr.cwaehrung, kr.vreferenznummer, kr.dwiedervorlage, kr.nbetrag, kr.cwaehrung" + 
            " order by p.vregion, l.vland, p.vpartnernummer ||' ' || p.vpartnername";


    // BUSINESS-METHODEN
    /**
     * Erstellt eine BmwBankKreditlinie in der Datenbank.
     *
     * @param   conn              Verbindung zur Datenbank
     * @param   kreditlinie       Das Kreditlinien-Objekt, das in der Datenbank erstellt werden soll.
     * @param   aenderungUserId   die Benutzer-Id des Benutzerr (Änderungsbenutzer)
     *
     * @throws  SQLException  Falls das Speichern schief gegangen ist.
     */
    public static void erstelleBmwBankKreditlinie(Connection conn, BmwBankKreditlinieVO kreditlinie, String aenderungUserId) throws SQLException
    {
        // Logs the statement text and the reference number before preparing, so the log entry
        // exists even if preparing or executing fails.
        Logging.getInstance().log("SQL-String: " + SQL_ERSTELLEKREDITLINIE_INS + " | Referenz=" + kreditlinie.getReferenzNummer());
        PreparedStatement pstmt = null;
        try
        {
            // Placeholders are filled by position, and the 14 setter calls below must keep the
            // column order of the INSERT list.
            pstmt = conn.prepareStatement(SQL_ERSTELLEKREDITLINIE_INS);

            // The primary key comes from the VO itself; this method generates none. The caller has
            // to set it first, for example from sucheNeuenPK.
            pstmt.setLong(1, kreditlinie.getId());
            pstmt.setString(2, kreditlinie.getPartnerFK());
            pstmt.setString(3, kreditlinie.getKontrahentFK());
            pstmt.setString(4, kreditlinie.getReferenzNummer());
            pstmt.setLong(5, kreditlinie.getTypFK());
            pstmt.setDouble(6, kreditlinie.getBetrag());
            pstmt.setString(7, kreditlinie.getWaehrungFK());
            pstmt.setTimestamp(8, kreditlinie.getLaufzeitVon());
            pstmt.setTimestamp(9, kreditlinie.getLaufzeitBis());
            pstmt.setTimestamp(10, kreditlinie.getWiedervorlage());
            pstmt.setString(11, kreditlinie.getBemerkung());

            // With no four-eyes approver, column 12 is bound as an explicit SQL NULL of type
            // VARCHAR.
            if (kreditlinie.getFreigabe4FK() != null)
            {
                pstmt.setString(12, kreditlinie.getFreigabe4FK());
            }
            else
            {
                pstmt.setNull(12, Types.VARCHAR);
            }
            // The changing user comes from the method argument, not from the VO, so the stored
            // VUSERID is always the caller's user even when the VO holds another.
            pstmt.setString(13, aenderungUserId);
            // The last-change timestamp is taken from the VO unchanged; the caller decides which
            // time is stored.
            pstmt.setTimestamp(14, kreditlinie.getLetzteAenderung());

            // Affects one row, or none; any driver error leaves as SQLException after the finally
            // block runs.
            pstmt.executeUpdate();
        }
        finally
        {
            // Close failures are swallowed so that a close error cannot replace an SQLException
            // thrown by the insert.
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende erstelleBmwBankKreditlinie(...)

    /**
     * Löscht BmwBankKreditlinie aus der Datenbank.
     *
     * @param   aenderungUserId   die Benutzer-Id des Benutzerr (Änderungsbenutzer)
     * @throws  SQLException  Falls das Löschen schief gegangen ist.
     */
    public static void loescheBmwBankKreditlinie(Connection conn, BmwBankKreditlinieVO kreditlinie, String aenderungUserId) throws SQLException
    {
        // One variable holds two statements in turn. The finally block only closes whatever it
        // points to last.
        PreparedStatement pstmt = null;
        try
        {
            // Step one of the deletion: the row is updated before it is removed, so the update has
            // to run while the row still exists.
            Logging.getInstance().log("SQL-String: " + SQL_LOESCHEKREDITLINIE_UPD + " | KreditlinieId=" + Long.toString(kreditlinie.getId()));
            pstmt = conn.prepareStatement(SQL_LOESCHEKREDITLINIE_UPD);
            // VUSERID receives the value getLoeschUserID derives from the acting user's id, not
            // the raw id.
            pstmt.setString(1, getLoeschUserID(aenderungUserId));
            pstmt.setLong(2, kreditlinie.getId());
            // If the id does not exist, both statements affect zero rows and no error is raised.
            pstmt.executeUpdate();

            // Erstes Statement schliessen, bevor das naechste erzeugt wird.
            try
            {
                // Closes the UPDATE statement before the variable is reused; otherwise it would
                // stay open, because the finally block only sees the DELETE statement.
                pstmt.close();
            }
            catch (Exception ignore)
            {
                ;
            }

            Logging.getInstance().log("SQL-String: " + SQL_LOESCHEKREDITLINIE_DEL + " | KreditlinieId=" + Long.toString(kreditlinie.getId()));
            // Step two removes the row. It runs only if the update threw nothing.
            pstmt = conn.prepareStatement(SQL_LOESCHEKREDITLINIE_DEL);
            pstmt.setLong(1, kreditlinie.getId());
            // A failure here leaves the earlier update in place unless the caller rolls back the
            // connection.
            pstmt.executeUpdate();
            

        }
        finally
        {
            // Closes the DELETE statement, or the UPDATE statement if preparing the DELETE failed
            // after the first close.
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende loescheBmwBankKreditlinie(...)

    /**
     * Speichert die BmwBankKreditlinie.
     *
     * @param   kreditlinie       Die BmwBankKreditlinie, die gespeichert werden soll.
     * @param   aenderungUserId   die Benutzer-Id des Benutzerr (Änderungsbenutzer)
     *
     * @throws  SQLException  Falls das Speichern schief gegangen ist.
     */
    public static void speichereBmwBankKreditlinie(Connection conn, BmwBankKreditlinieVO kreditlinie, String aenderungUserId) throws SQLException
    {
        // Logs the full UPDATE text with the line id, which is the only value identifying the
        // target row.
        Logging.getInstance().log("SQL-String: " + SQL_SPEICHEREKREDITLINIE_UPD + " | Kreditlinien-Id=" + Long.toString(kreditlinie.getId()));
        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(SQL_SPEICHEREKREDITLINIE_UPD);
            // Binds the same fields in the same order as the insert, minus the id, which moves to
            // the last placeholder.
            pstmt.setString(1, kreditlinie.getPartnerFK());
            pstmt.setString(2, kreditlinie.getKontrahentFK());
            pstmt.setString(3, kreditlinie.getReferenzNummer());
            // The type key is bound as a long, so the VO must always carry a type.
            pstmt.setLong(4, kreditlinie.getTypFK());
            pstmt.setDouble(5, kreditlinie.getBetrag());
            pstmt.setString(6, kreditlinie.getWaehrungFK());
            pstmt.setTimestamp(7, kreditlinie.getLaufzeitVon());
            pstmt.setTimestamp(8, kreditlinie.getLaufzeitBis());
            pstmt.setTimestamp(9, kreditlinie.getWiedervorlage());
            pstmt.setString(10, kreditlinie.getBemerkung());

            // A missing four-eyes approver clears the column with an explicit VARCHAR NULL,
            // removing any earlier approval.
            if (kreditlinie.getFreigabe4FK() != null)
            {
                pstmt.setString(11, kreditlinie.getFreigabe4FK());
            }
            else
            {
                pstmt.setNull(11, Types.VARCHAR);
            }
            // The update overwrites the change user with the caller's id, just as the insert does.
            pstmt.setString(12, aenderungUserId);
            pstmt.setTimestamp(13, kreditlinie.getLetzteAenderung());
            // The id is bound to placeholder 14 for the WHERE clause; if no row has this id,
            // nothing is updated and no error is raised.
            pstmt.setLong(14, kreditlinie.getId());

            // The affected-row count is not checked, so an unknown id passes silently.
            pstmt.executeUpdate();
        }
        finally
        {
            // Close errors are ignored, as in the other write methods.
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende speichereBmwBankKreditlinie(...)

    /**
     * Sucht genau eine bestimmte BmwBankKreditlinie.
     *
     * @param   id  Legt fest, über welche ID die gesuchte Kreditlinie eindeutig zu identifizieren ist.
     * @param   conn  Verbindung zur Datenbank
     * @return  Die gefundene BmwBankKreditlinie oder <code>null</code>, falls keine Kreditlinie gefunden wurde.
     *
     * @throws  SQLException  Falls die Suche fehlgeschlagen ist.
     */
    public static BmwBankKreditlinieVO sucheBmwBankKreditlinie(Connection conn, long id) throws SQLException
    {
        // Each mapping is created with the table alias used in the FROM clause below, and the two
        // must stay equal. EF_LAND is joined twice, under PARTNERLAND and KONTRAHENT_LAND, so two
        // LandMapping objects with distinct aliases keep the partner country apart from the
        // counterparty country.
        BmwBankKreditlinieMapping mappingKreditlinie = new BmwBankKreditlinieMapping("KL");
        KreditlinieTypMapping mappingTyp = new KreditlinieTypMapping("TYP");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
        PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
        PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("ADRESSE");
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KONTRAHENT");
        LandMapping mappingPartnerLand = new LandMapping("PARTNERLAND");
        LandMapping mappingKontrahentLand = new LandMapping("KONTRAHENT_LAND");

        // The SELECT list is assembled from the column lists each mapping generates for its alias.
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingKreditlinie.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingTyp.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartnerLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingKontrahent.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingKontrahentLand.alleSpalten());
        // FROM is appended directly after the last mapping column list, without a separating
        // comma.
        sqlString.append("FROM ");
        sqlString.append("EF_KREDITLINIE KL, ");
        sqlString.append("EF_KREDITLINIE_TYP TYP, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
        sqlString.append("EF_PARTNER PARTNER, ");
        sqlString.append("EF_LAND PARTNERLAND, ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
        sqlString.append("EF_KONTRAHENT KONTRAHENT, ");
        sqlString.append("EF_LAND KONTRAHENT_LAND ");
        // All joins here are inner joins. A line with no matching type, currency, partner, 'ST'
        // address, counterparty or country for either party is not found at all, and the method
        // returns null.
        sqlString.append("WHERE ");
        sqlString.append("(KL.NTYPID = TYP.NTYPID) AND ");
        sqlString.append("(KL.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
        sqlString.append("(KL.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(KL.VBANKAUSSTELLERID = KONTRAHENT.VKONTRAHENTID) AND ");
        sqlString.append("(KONTRAHENT.CLAND = KONTRAHENT_LAND.CISOCODE) AND ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.CLAND = PARTNERLAND.CISOCODE) AND ");
        sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
        // The long id is written into the SQL text as a numeric literal; this statement has no
        // placeholders.
        sqlString.append("(KL.NKREDITLINIEID = " + id + ")");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            // A plain Statement is enough because the SQL carries no parameters.
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            // The reusable dummy VO only reads each row's id, so repeated rows for the same line
            // can be skipped without building a full object graph.
            BmwBankKreditlinieVO dummy = new BmwBankKreditlinieVO();
            BmwBankKreditlinieVO kreditlinie = null;
            KreditlinieTypVO typ = null;
            WaehrungVO waehrung = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            KontrahentVO kontrahent = null;
            LandVO kontrahentLand = null;
            LandVO rechtLand = null;

            // Starting at 0 is harmless, since the skip test also requires that a line has already
            // been built.
            long kreditlinieIdAlt = 0;

            // The join can return several rows for one id, for example when a partner has more
            // than one 'ST' address. Only the first row is turned into objects.
            while (rs.next())
            {
                // Maps every line column into the dummy, although only its id is used afterwards.
                mappingKreditlinie.resultsetToVO(rs, dummy);
                // Every later row with the same id is skipped. Because the query is limited to one
                // id, only the first row ever builds the graph.
                if (kreditlinie != null && dummy.getId() == kreditlinieIdAlt)
                {
                    continue;
                }
                else
                {
                    // A fresh VO for each new id, so the dummy is never handed out.
                    kreditlinie = new BmwBankKreditlinieVO();
                    mappingKreditlinie.resultsetToVO(rs, kreditlinie);
                    // Remembers the id for the skip test on the next row.
                    kreditlinieIdAlt = kreditlinie.getId();
                    // Freigabe4
                    if (kreditlinie.getFreigabe4FK() != null)
                    {
                        // Runs a separate user query through BenutzerDAO on the same connection
                        // while this ResultSet is still open.
                        kreditlinie.setFreigabe4(BenutzerDAO.sucheNurBenutzer(conn, kreditlinie.getFreigabe4FK()));
                    }

                    // Anwender
                    if (kreditlinie.getUserIdFK() != null)
                    {
                        // Also resolves the change user into a user object, but only when the
                        // foreign key is set.
                        kreditlinie.setUserId(BenutzerDAO.sucheNurBenutzer(conn, kreditlinie.getUserIdFK()));
                    }

                    // Typ.
                    typ = new KreditlinieTypVO();
                    // Each nested mapping reads its own aliased columns from the same row.
                    mappingTyp.resultsetToVO(rs, typ);
                    kreditlinie.setTyp(typ);

                    // Waehrung.
                    waehrung = new WaehrungVO();
                    // The currency VO comes from the joined EF_WAEHRUNG row of the line's currency
                    // code.
                    mappingWaehrung.resultsetToVO(rs, waehrung);
                    kreditlinie.setWaehrung(waehrung);

                    // Partner.
                    partner = new PartnerVO();
                    // The partner is built here but attached to the line only after its address is
                    // set.
                    mappingPartner.resultsetToVO(rs, partner);

                    // Standardadresse.
                    adresse = new PartnerAdresseVO();
                    // The address is the partner's 'ST' address, the one required by the WHERE
                    // clause.
                    mappingAdresse.resultsetToVO(rs, adresse);

                    // Land.
                    land = new LandVO();
                    // The partner's country is filled from the PARTNERLAND alias columns.
                    mappingPartnerLand.resultsetToVO(rs, land);
                    // Attaches the country to the address before the address goes to the partner.
                    adresse.setLand(land);

                    // The partner graph is complete before the kreditlinie.setPartner call below.
                    partner.setStandardAdresse(adresse);

                    // Partner zuordnen.
                    kreditlinie.setPartner(partner);

                    // Kontrahent.
                    kontrahent = new KontrahentVO();
                    // Counterparty fields come from the KONTRAHENT alias, joined via
                    // VBANKAUSSTELLERID.
                    mappingKontrahent.resultsetToVO(rs, kontrahent);

                    // Kontrahent Land
                    kontrahentLand = new LandVO();
                    // The counterparty's country uses the second EF_LAND alias, so it can differ
                    // from the partner's country.
                    mappingKontrahentLand.resultsetToVO(rs, kontrahentLand);
                    // Links the counterparty country before the counterparty is attached to the
                    // line.
                    kontrahent.setLand(kontrahentLand);

                    // Kontrahent zuordnen.
                    kreditlinie.setKontrahent(kontrahent);

                }

            }

            // Null when no row matched; otherwise the line built from the first row.
            return kreditlinie;

        }
        finally
        {
            // The ResultSet is closed before the Statement, and failures of either close are
            // ignored.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

            // The statement is closed even when building the VO graph threw.
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende sucheBmwBankKreditlinie(Connection, long)

    /**
     * Sucht Kreditlinien anhand von Suchkriterien.
     *
     * @param   suchKriterien  Suchkriterien (KRITERIUM_-Konstanten dieser Klasse) und ihre Werte
     * @param   conn  Verbindung zur Datenbank
     * @return  Die gefundenen Kreditlinien (leere Liste, falls keine Kreditlinie gefunden wurde).
     *
     * @throws  SQLException  Falls die Suche fehlgeschlagen ist.
     */
    public static VOList sucheBmwBankKreditlinie(Connection conn, Map suchKriterien) throws SQLException
    {
        // The aliases here must match the FROM clause below. This search reads no counterparty
        // country.
        BmwBankKreditlinieMapping mappingKreditlinie = new BmwBankKreditlinieMapping("KL");
        KreditlinieTypMapping mappingTyp = new KreditlinieTypMapping("TYP");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
        PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
        PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("ADRESSE");
        LandMapping mappingPartnerLand = new LandMapping("PARTNERLAND");
        LandMapping mappingLand = new LandMapping("LAND");
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KONTRAHENT");

        // Suchparameter.
        Long kriteriumId = (Long) suchKriterien.get(KRITERIUM_ID);
        // Each criterion is read by key and cast to its expected type: Long for the id, String for
        // numbers, Double for amounts, java.util.Date for dates, Boolean for flags. A value of any
        // other type throws ClassCastException. A missing key means no filter.
        String kriteriumPartnernummerEingabe = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String kriteriumPartnernummerAuswahl = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        String kriteriumKontrahentenIdEingabe = (String) suchKriterien.get(KRITERIUM_KONTRAHENTENID_EINGABE);
        // Suchkriterium der Referenznummer
        String kriteriumReferenznummer = (String) suchKriterien.get(KRITERIUM_REFERENZNUMMER);
        // Amount bounds are given in EUR; they are compared with the converted line amount in the
        // SQL below.
        Double kriteriumBetragVon = (Double) suchKriterien.get(KRITERIUM_BETRAG_VON);
        Double kriteriumBetragBis = (Double) suchKriterien.get(KRITERIUM_BETRAG_BIS);

        Date kriteriumGueltigVon = (Date) suchKriterien.get(KRITERIUM_GUELTIG_VON);
        Date kriteriumGueltigBis = (Date) suchKriterien.get(KRITERIUM_GUELTIG_BIS);
        Date kriteriumWiedervorlageVon = (Date) suchKriterien.get(KRITERIUM_WIEDERVORLAGE_VON);
        Date kriteriumWiedervorlageBis = (Date) suchKriterien.get(KRITERIUM_WIEDERVORLAGE_BIS);
        // For both approval keys only the presence of the key counts; the stored value itself is
        // never read.
        String kriteriumFreigabeAuswahl = (String) suchKriterien.get(KRITERIUM_FREIGABE_AUSWAHL); // 0|1
        Boolean kriteriumFreigabe = (Boolean) suchKriterien.get(KRITERIUM_FREIGABE); // 4 Augen Freigabe
        // Not used in SQL; it decides whether the Java-side expiry filter runs after the query.
        Boolean kriteriumNurAktuelle = (Boolean) suchKriterien.get(KRITERIUM_NUR_AKTUELLE);
        Boolean kriteriumRestforderungen = (Boolean) suchKriterien.get(KRITERIUM_RESTFORDERUNGEN);

        // Datumswerte in Strings fuer TO_DATE umwandeln.
        String kriteriumGueltigVonString = null;
        String kriteriumGueltigBisString = null;
        if (kriteriumGueltigVon != null)
        {
            // Date criteria become dd.MM.yyyy text, matching the DD.MM.YYYY mask in TO_DATE below.
            // Any time of day is dropped, so each bound compares against midnight of that day.
            kriteriumGueltigVonString = Formatter.dateToString(kriteriumGueltigVon, "dd.MM.yyyy");
        }
        if (kriteriumGueltigBis != null)
        {
            kriteriumGueltigBisString = Formatter.dateToString(kriteriumGueltigBis, "dd.MM.yyyy");
        }

        // Follow-up dates go through the same conversion as the validity dates.
        String kriteriumWiedervorlageVonString = null;
        String kriteriumWiedervorlageBisString = null;
        if (kriteriumWiedervorlageVon != null)
        {
            kriteriumWiedervorlageVonString = Formatter.dateToString(kriteriumWiedervorlageVon, "dd.MM.yyyy");
        }
        if (kriteriumWiedervorlageBis != null)
        {
            kriteriumWiedervorlageBisString = Formatter.dateToString(kriteriumWiedervorlageBis, "dd.MM.yyyy");
        }

        // Werte der Platzhalter in der Reihenfolge ihres Auftretens.
        ArrayList parameter = new ArrayList();

        // The fixed join conditions come first and the optional filters are appended after them,
        // each starting with AND.
        StringBuffer sqlString = new StringBuffer();
        // DISTINCT removes identical joined rows; the id check in the loop below also skips rows
        // that still repeat a line.
        sqlString.append("SELECT DISTINCT ");
        sqlString.append(mappingKreditlinie.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingTyp.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartnerLand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingKontrahent.alleSpalten());
        // As in the single-id lookup, FROM follows the mapping column list directly.
        sqlString.append("FROM ");
        sqlString.append("EF_KREDITLINIE KL, ");
        sqlString.append("EF_KREDITLINIE_TYP TYP, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
        sqlString.append("EF_PARTNER PARTNER, ");
        sqlString.append("EF_LAND PARTNERLAND, ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
        sqlString.append("EF_KONTRAHENT KONTRAHENT, ");
        sqlString.append("EF_LAND LAND ");
        sqlString.append("WHERE ");
        sqlString.append("(KL.NTYPID = TYP.NTYPID) AND ");
        sqlString.append("(KL.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
        sqlString.append("(KL.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.CLAND = PARTNERLAND.CISOCODE) AND ");
        sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
        // The base condition ends here without a trailing AND, which is why every optional filter
        // starts with one.
        sqlString.append("(KL.VBANKAUSSTELLERID = KONTRAHENT.VKONTRAHENTID) ");

        if (kriteriumId != null)
        {
            // The id is inlined as a literal and does not take part in the placeholder list.
            sqlString.append("AND (KL.NKREDITLINIEID = " + kriteriumId + ") ");
        }

        if (kriteriumPartnernummerEingabe != null)
        {
            // Case-insensitive prefix match. For example, the input "ab1" binds "AB1%", which
            // finds "AB123" and "ab100".
            sqlString.append("AND (UPPER(KL.VPARTNERNUMMER) LIKE ?) ");
            // Each placeholder's value is added to the parameter list right when its SQL fragment
            // is appended, so list order equals placeholder order.
            parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }

        if (kriteriumPartnernummerAuswahl != null)
        {
            // Exact, case-sensitive match on the partner number chosen from a selection.
            sqlString.append("AND (KL.VPARTNERNUMMER = ?) ");
            parameter.add(kriteriumPartnernummerAuswahl);
        }

        if (kriteriumKontrahentenIdEingabe != null)
        {
            // Prefix match on the counterparty id, so "K1" also finds "K10";
            // summeKreditlinienFuerKontrahent depends on this and filters for exact ids
            // afterwards.
            sqlString.append("AND (UPPER(KL.VBANKAUSSTELLERID) LIKE ?) ");
            parameter.add(kriteriumKontrahentenIdEingabe.toUpperCase() + "%");
        }

        if (kriteriumReferenznummer != null)
        {
            // Prefix match: reference "R5" also matches "R50" and "R512".
            sqlString.append("AND (UPPER(KL.VREFERENZNUMMER) LIKE ?) ");
            parameter.add(kriteriumReferenznummer.toUpperCase() + "%");
        }

        if (kriteriumBetragVon != null)
        {
            // The limit is compared against the amount divided by the currency's NEUROKURS (units per
            // euro). For example, 1100 at a rate of 1.1 compares as 1000.
            sqlString.append("AND ((KL.NBETRAG / WAEHRUNG.NEUROKURS) >= " + kriteriumBetragVon.doubleValue() + ") ");
        }

        if (kriteriumBetragBis != null)
        {
            // Upper amount bound, using the same per-euro conversion as the lower bound.
            sqlString.append("AND ((KL.NBETRAG / WAEHRUNG.NEUROKURS) <= " + kriteriumBetragBis.doubleValue() + ") ");
        }

        if (kriteriumGueltigVonString != null)
        {
            // The lower validity bound tests the end date only: a line counts as valid from the
            // given day if it has not ended before that day. Lines without an end date always
            // pass.
            sqlString.append(
                "AND ((KL.DLAUFZEITBIS IS NULL) OR (KL.DLAUFZEITBIS >= TO_DATE('" + kriteriumGueltigVonString + "', 'DD.MM.YYYY'))) ");
        }

        if (kriteriumGueltigBisString != null)
        {
            // The upper validity bound also tests the end date, so it keeps lines ending on or
            // before that day, plus all lines with no end date.
            sqlString.append(
                "AND ((KL.DLAUFZEITBIS IS NULL) OR (KL.DLAUFZEITBIS <= TO_DATE('" + kriteriumGueltigBisString + "', 'DD.MM.YYYY'))) ");
        }

        if (kriteriumWiedervorlageVonString != null)
        {
            // Lines without a follow-up date pass both follow-up bounds.
            sqlString.append("AND ((KL.DWIEDERVORLAGE IS NULL) OR (KL.DWIEDERVORLAGE >= TO_DATE('" + kriteriumWiedervorlageVonString + "', 'DD.MM.YYYY'))) ");
        }

        if (kriteriumWiedervorlageBisString != null)
        {
            // Upper follow-up bound, inclusive at midnight of the given day.
            sqlString.append("AND ((KL.DWIEDERVORLAGE IS NULL) OR (KL.DWIEDERVORLAGE <= TO_DATE('" + kriteriumWiedervorlageBisString + "', 'DD.MM.YYYY'))) ");
        }

        // Freigabe Auswahl ?
        if (kriteriumFreigabeAuswahl != null)
        {
            // Any value under the freigabe_auswahl key restricts the result to lines without a
            // four-eyes approver.
            sqlString.append("AND (KL.V4AUGENF IS NULL) ");
        }

        // 4 Augen Freigabe ?
        if (kriteriumFreigabe != null)
        {
            // Any Boolean under the freigabe key, even FALSE, restricts the result to lines that
            // have an approver. If both approval keys are set, the two conditions exclude each
            // other and nothing matches.
            sqlString.append("AND (KL.V4AUGENF IS NOT NULL) ");
        }

        // Sorting by id keeps all rows of one line next to each other, which the skip test in the
        // loop relies on.
        sqlString.append("ORDER BY KL.NKREDITLINIEID ASC");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // All collected placeholders are bound as strings at 1-based positions, in the order
            // they were appended.
            stmt = conn.prepareStatement(sqlString.toString());
            for (int i = 0; i < parameter.size(); i++)
            {
                stmt.setString(i + 1, (String) parameter.get(i));
            }
            rs = stmt.executeQuery();
            // The dummy is reused for every row, only to read the id before deciding to build a
            // new VO.
            BmwBankKreditlinieVO dummy = new BmwBankKreditlinieVO();
            BmwBankKreditlinieVO kreditlinie = null;
            KreditlinieTypVO typ = null;
            WaehrungVO waehrung = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            KontrahentVO kontrahent = null;

            long kreditlinieIdAlt = 0;

            VOList result = new VOList();

            while (rs.next())
            {
                mappingKreditlinie.resultsetToVO(rs, dummy);
                // A row whose id equals the previous line's id is skipped, so each line appears
                // once, built from its first row.
                if (kreditlinie != null && dummy.getId() == kreditlinieIdAlt)
                {
                    continue;
                }
                else
                {
                    // Each new id gets a new VO with its own nested objects; none are shared
                    // between lines.
                    kreditlinie = new BmwBankKreditlinieVO();
                    mappingKreditlinie.resultsetToVO(rs, kreditlinie);
                    kreditlinieIdAlt = kreditlinie.getId();

                   // Typ.
                    typ = new KreditlinieTypVO();
                    mappingTyp.resultsetToVO(rs, typ);
                    kreditlinie.setTyp(typ);

                    waehrung = new WaehrungVO();
                    mappingWaehrung.resultsetToVO(rs, waehrung);
                    kreditlinie.setWaehrung(waehrung);

                    // Partner.
                    partner = new PartnerVO();
                    mappingPartner.resultsetToVO(rs, partner);
                    // The partner is set here and set again below once its address is attached;
                    // both calls pass the same object.
                    kreditlinie.setPartner(partner);

                   // Standardadresse.
                    adresse = new PartnerAdresseVO();
                    mappingAdresse.resultsetToVO(rs, adresse);
                    // Land.
                    land = new LandVO();
                    mappingPartnerLand.resultsetToVO(rs, land);
                    adresse.setLand(land);

                    partner.setStandardAdresse(adresse);

                    // Partner zuordnen.
                    kreditlinie.setPartner(partner);

                   // Kontrahent.
                    kontrahent = new KontrahentVO();
                    // The counterparty has no country here, unlike in the single-id lookup.
                    mappingKontrahent.resultsetToVO(rs, kontrahent);

                    // Kontrahent zuordnen.
                    kreditlinie.setKontrahent(kontrahent);

                    // Lines are added in ascending id order.
                    result.add(kreditlinie);
                }

            }

            // The expiry filter runs only for Boolean TRUE; null or FALSE keeps expired lines.
            if (kriteriumNurAktuelle != null)
            {
                if (kriteriumNurAktuelle.booleanValue() == true)
                {
                    // Expired lines are removed in Java after the query, with today as the
                    // reference day. With the outstanding-receivables flag set, this can trigger
                    // further queries per expired line.
                    entferneNichtAktuelle(conn, kriteriumRestforderungen, result);
                }
            }

            // Returns an empty list, never null, when nothing matches.
            return result;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende sucheBmwBankKreditlinie(Connection, Map)

    /**
     * Sucht eine bestimmte Kreditlinie.
     *
     * @param   referenznummer  Legt fest, über welche Referenznummer die gesuchte Kreditlinie eindeutig zu identifizieren ist.
     * @param   conn  Verbindung zur Datenbank
     * @return  Die gefundene BmwBankKreditlinie oder <code>null</code>, falls keine Kreditlinie gefunden wurde.
     *
     * @throws  SQLException  Falls die Suche fehlgeschlagen ist.
     */
    public static BmwBankKreditlinieVO sucheBmwBankKreditlinie(Connection conn, String referenznummer) throws SQLException
    {
        // Delegates to the Map search with the reference number as its only criterion.
        Map suchKriterium = new HashMap(1);
        suchKriterium.put(BmwBankKreditlinieDAO.KRITERIUM_REFERENZNUMMER, referenznummer);

        // Because that search matches by prefix, a short reference can match several lines.
        VOList kreditlinien = sucheBmwBankKreditlinie(conn, suchKriterium);

        BmwBankKreditlinieVO result = null;
        // The first element has the smallest id among the matches, so with several prefix matches
        // the result need not carry exactly the given reference.
        if (kreditlinien.size() > 0)
        {
            result = (BmwBankKreditlinieVO) kreditlinien.get(0);
        }
        return result;
    } // Ende sucheBmwBankKreditlinie(Connection, String)

    /**
     * Prüft, ob noch Receivables vorhanden sind.
     *
     * @param kreditlinie Zu prüfende Kreditlinie
     * @param  conn  Verbindung zur Datenbank
     * @return true, wenn noch Receivables vorhanden sind
     */
    public static boolean restforderungenVorhanden(Connection conn, BmwBankKreditlinieVO kreditlinie) throws SQLException
    {
        // Three checks run in order and stop at the first hit: obligo deliveries, then unapproved
        // obligo deliveries, then submissions.
        VOList lieferungen = LieferungDAO.sucheLieferungenObligoKreditlinie(conn, kreditlinie);
        if (!lieferungen.isEmpty())
        {
            return true;
        }
        VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoKreditlinie(conn, kreditlinie);
        if (!lieferungenUngenehmigt.isEmpty())
        {
            return true;
        }
        Map kriterienEinreichungen = new HashMap();
        // The criteria keys and values follow EinreichungDAO's search conventions and are passed
        // through unchanged.
        kriterienEinreichungen.put("bezahlt", "zahlung_nicht_teil");
        kriterienEinreichungen.put("kreditlinie_id", new Long(kreditlinie.getId()));
        VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, kriterienEinreichungen);
        // True if at least one submission matches; false only when all three lookups came back
        // empty.
        return !einreichungen.isEmpty();
    } // Ende restforderungenVorhanden(...)

    /**
     * Ermittelt eine neue Primar-Schlüssel-ID für BmwbankKreditlinie. Hierfür wird anhand der ersten Primar-Schlüssel-Spalte die maximale ID ermittelt und um 1
     * erhoeht, um eine neue ID zu bekommen.
     *
     * @param  conn  Verbindung zur Datenbank
     *
     * @return  Long Die neue ID
     *
     * @throws  SQLException  Falls die ID nicht ermittelt werden konnte.
     */
    public static long sucheNeuenPK(Connection conn) throws SQLException
    {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        // The next id is the highest id in the history table plus one, so an id is not handed out
        // again after its current row has been deleted.
        sqlString.append("MAX(KREDITLINIE.NKREDITLINIEID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_KREDITLINIE_HIST KREDITLINIE");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());

            long id = 0;
            // The aggregate returns exactly one row, so the loop body runs once.
            while (rs.next())
            {
                id = rs.getLong(1);
                // On an empty table MAX yields NULL, getLong reads it as 0, and the id becomes 1.
                // With a highest id of 41, the query itself returns 42.
                if (id == 0)
                {
                    id = 1;
                }
            }

            // Two callers that run this at the same time can both receive the same id; nothing in
            // this method reserves it.
            return id;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende sucheNeuenPK(Connection)

    /**
     * Summiert sämtliche Kreditlinien für diesen Kontrahenten. Wird eine Kreditline angegeben, so wird diese nicht berücksichtigt.
     *
     * @param   conn  Verbindung zur Datenbank
     * @param   kontrahent  Der Kontrahent.
     * @param   excludeKreditlinie  Diese Kreditlinie wird für das Summieren nicht berücksichtigt.
     * @return  Gibt die Summe in der Währung des Kontrahenten zurück.
     * @throws  SQLException  Falls etwas schiefgegangen ist.
     */
    public static double summeKreditlinienFuerKontrahent(Connection conn,
                                                         KontrahentVO kontrahent,
                                                         BmwBankKreditlinieVO excludeKreditlinie) throws SQLException
    {
        Map kriterienKreditlinien = new HashMap();
        // The counterparty id is used as a prefix criterion, so lines of counterparties whose ids
        // start with it are found as well and filtered out below.
        kriterienKreditlinien.put(BmwBankKreditlinieDAO.KRITERIUM_KONTRAHENTENID_EINGABE, kontrahent.getId());

        // The full Map search runs here, with all joins, but without the expiry filter.
        VOList kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, kriterienKreditlinien);

        // Auszuschließende Kreditlinie.
        if (excludeKreditlinie != null)
        {
            // Removes the excluded line by primary key, e.g. the line that is being edited, so its
            // old amount does not count toward the sum.
            kreditlinien.removeByPrimaryKey(new Long(excludeKreditlinie.getId()));
        } // Ende if

        // Stays 0.0 when the counterparty has no other lines.
        double summeKreditlinien = 0.0d;
        BmwBankKreditlinieVO aktuelleKreditlinie = null;
        for (Iterator iteratorKreditlinien = kreditlinien.iterator(); iteratorKreditlinien.hasNext();)
        {
            aktuelleKreditlinie = (BmwBankKreditlinieVO) iteratorKreditlinien.next();
            // The search matches by prefix, so only lines of exactly this counterparty are summed.
            if (!equal(kontrahent.getId(), aktuelleKreditlinie.getKontrahentFK()))
            {
                continue;
            }
            // Converts each line's amount from its own currency into the counterparty's currency
            // before adding it, so the sum is in the counterparty's currency.
            summeKreditlinien += WaehrungsRechner.umrechnen(aktuelleKreditlinie.getBetrag(),
                                                            aktuelleKreditlinie.getWaehrung(),
                                                            kontrahent.getWaehrung());
        } // Ende for

        // The excluded line and lines of other counterparties are already left out.
        return summeKreditlinien;

    } // Ende summeKreditlinienFuerKontrahent(...)

    /**
     * Entfernt die nicht aktuellen Kreditine aus dem Resultset.
     * <ul>
     * <li>Falls das Enddatum abgelaufen ist</li>
     * <li>falls keine Restforderungen mehr vorhanden sind (optional)</li>
     * </ul>
     *
     * @param conn Datenbank Verbindung
     * @param kriteriumRestforderungen Abgelaufene Kreditlinien mit Restforderungen behalten
     * @param result Resultset
     * @throws SQLException Falls der Datenbankzugriff scheitert
     */
    private static void entferneNichtAktuelle(Connection conn, Boolean kriteriumRestforderungen, VOList result)
        throws SQLException
    {
        // The reference day is the JVM's current time; the overload below truncates it to
        // midnight.
        Date heute = new Date();
        entferneNichtAktuelle(conn, kriteriumRestforderungen, result, heute);
    }

    /**
     * Entfernt die nicht aktuellen Kreditine aus dem Resultset.
     * <ul>
     * <li>Falls das Enddatum abgelaufen ist</li>
     * <li>falls keine Restforderungen mehr vorhanden sind (optional)</li>
     * </ul>
     * @param conn Datenbank Verbindung
     * @param kriteriumRestforderungen Abgelaufene Kreditlinien mit Restforderungen behalten
     * @param result Resultset
     * @param stichtag Datum als Stichtag
     * @throws SQLException Falls der Datenbankzugriff scheitert
     */
    private static void entferneNichtAktuelle(Connection conn, Boolean kriteriumRestforderungen, VOList result,
                                              Date stichtag) throws SQLException
    {
        // Stichtag ohne Uhrzeit.
        GregorianCalendar calendar = new GregorianCalendar();
        // The calendar uses the JVM's default time zone when cutting off the time of day.
        calendar.setTime(stichtag);
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        // At midnight, a line whose end date is today compares equal rather than earlier, so it
        // stays current through its last day.
        Date heute = calendar.getTime();

        BmwBankKreditlinieVO kreditlinie = null;
        // The iterator's remove method is used so that entries can be deleted while walking the
        // list.
        for (Iterator iterator = result.iterator(); iterator.hasNext();)
        {
            boolean abgelaufen = false; // Zu betrachtende Kreditlinie abgelaufen

            kreditlinie = (BmwBankKreditlinieVO) iterator.next();
            // A line without an end date never expires.
            if (kreditlinie.getLaufzeitBis() != null)
            { // Enddatum vorhanden ...
                // Expired only if the end date lies strictly before the reference midnight. For
                // example, an end date of yesterday 00:00 is earlier, and the line counts as
                // expired.
                if (kreditlinie.getLaufzeitBis().compareTo(heute) < 0)
                { // ...und abgelaufen
                    abgelaufen = true;
                }
            }
            // Lines that are not expired are never touched, whatever the receivables flag says.
            if (abgelaufen)
            {
                // With the flag TRUE, an expired line is removed only when
                // restforderungenVorhanden finds nothing outstanding.
                if ((kriteriumRestforderungen != null) && kriteriumRestforderungen.booleanValue())
                { // nur löschen, falls keine Restforderungen vorhanden sind
                    // Runs up to three queries per expired line, through LieferungDAO and
                    // EinreichungDAO.
                    if (!restforderungenVorhanden(conn, kreditlinie))
                    { // falls keine Restforderungen vorhanden
                        // aus dem Resultset (aktuelle Kreditlinien) löschen
                        iterator.remove();
                        // Logged at info level for each line removed because nothing is
                        // outstanding.
                        logger.info(
                            "Die Kreditlinine " + kreditlinie.getId()
                            + " wird aus dem Resultset entfernt, da es abgelaufen ist"
                            + " und keine Restforderungen vorhanden sind.");
                    }
                }
                else
                { // ansonsten in jedem Fall
                    // aus dem Resultset (aktuelle Kreditlinien) löschen
                    iterator.remove();
                    // With the flag null or FALSE, every expired line is removed, without any
                    // database check.
                    logger.info(
                        "Die Kreditlinine " + kreditlinie.getId() + " wird aus dem Resultset entfernt, da es abgelaufen ist.");
                }
            }
        }
    }

    /**
     * Vergleicht zwei Objekte null-sicher.
     *
     * @param   o1  Erstes Objekt
     * @param   o2  Zweites Obkekt
     *  @return   Sind die beiden Objekte gleich.
     */
    protected static boolean equal(Object o1, Object o2)
    {
        // Two nulls count as equal; null against a non-null value is unequal; otherwise the first
        // object's equals decides. The report grouping and the counterparty match rely on this to
        // handle null keys.
        return o1 == null ? o1 == o2 : o1.equals(o2);
    } // Ende equal

    /**
     * Erstellt den Übersichtsreport der Kreditlinien.<br>
     *
     * @param   suchKriterien
     *          KRITERIUM_REGION, KRITERIUM_PARTNERNUMMER_AUSWAHL, KRITERIUM_PARTNERNAME,
     *          KRITERIUM_WIEDERVORLAGE_VON, KRITERIUM_WIEDERVORLAGE_BIS, KRITERIUM_NUR_AKTUELLE,
     *          KRITERIUM_STICHTAG
     *
     * @param   conn  Verbindung zur Datenbank
     * @return  Der Report, gruppiert nach Region, Land und Partner.
     *
     * @throws  SQLException  Falls die Suche fehlgeschlagen ist.
     */
    public static ReportUebersichtKreditlinieVO sucheBmwBankKreditlinieReport(Connection conn, Map suchKriterien)
        throws SQLException
    {
        // The report VO also keeps the filter values applied, set next to each matching SQL
        // fragment.
        ReportUebersichtKreditlinieVO rtv = new ReportUebersichtKreditlinieVO();

        // Currency table looked up by code, used below to convert foreign amounts with each
        // currency's euro rate.
        Hashtable waehrungen = WaehrungDAO.getWaehrungHashtable(conn, false);

        String sql = null;

        // Placeholder counter: each fragment that adds a ? increments it and stores its own index,
        // and 0 means that filter is not in use. For example, with no region filter but a partner
        // filter and a lower follow-up bound, the partner binds to 1 and the follow-up date to 2.
        int platzhalter = 0;

        // Criteria are cast from the map like in the search; the region is a RegionVO object, not
        // a string.
        RegionVO kriteriumRegion  = (RegionVO) suchKriterien.get(KRITERIUM_REGION);
        int platzhalterRegion = 0;

        String kriteriumPartnernummerAuswahl = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        String kriteriumPartnerName = (String)suchKriterien.get(KRITERIUM_PARTNERNAME);
        int platzhalterPartnernummer = 0;


        Date kriteriumWiedervorlageVon = (Date) suchKriterien.get(KRITERIUM_WIEDERVORLAGE_VON);
        int platzhalterWiedervorlageVon = 0;

        Date kriteriumWiedervorlageBis = (Date) suchKriterien.get(KRITERIUM_WIEDERVORLAGE_BIS);
        int platzhalterWiedervorlageBis = 0;

        Boolean kriteriumNurAktuelle = (Boolean) suchKriterien.get(KRITERIUM_NUR_AKTUELLE);


         // A Stichtag switches the query to the history table and adds a version filter below.
         Date kriteriumStichtag = (Date)suchKriterien.get(KRITERIUM_STICHTAG);
        int platzhalterStichtag = 0;


     // Starts from one of the two base queries; all fragments after it are appended in placeholder
     // order.
     StringBuffer sqlString = new StringBuffer();

     // when selecting stichtag then historisierte Kreditline
     if (kriteriumStichtag == null)
     {
        // Without a Stichtag, current lines are read.
        sqlString.append(SQL_REPORTKREDITLINIE_SEL);
     }
     else
     {
        // With a Stichtag, historical versions are read and then narrowed to the version valid on
        // that day.
        sqlString.append(SQL_REPORTKREDITLINIE_HIST_SEL);
     }


        // Region
        if ((kriteriumRegion != null) && !"ALLE".equals(kriteriumRegion.getKey()))
        {
            // The key "ALLE" means all regions and adds no filter. Any other key selects that
            // region and every region below it: CONNECT BY walks from the start region through the
            // parent links, and NOCYCLE stops the walk if the links form a loop.
            sqlString.append(
            	" AND (p.vregion in " +
            	" (SELECT * from (SELECT re.vregion FROM EF_REGION re " +
            	"START WITH re.vregion = ? " +
				"CONNECT BY NOCYCLE PRIOR re.vregion = re.parent " +
				"ORDER SIBLINGS BY re.vregion )) " +
				") ");

            // Region, when present, always takes the first placeholder, because it is appended
            // first.
            platzhalter++;
            platzhalterRegion = platzhalter;
            // Stores the region key in the report so the filter can be shown with the results.
            rtv.setRegion(kriteriumRegion.getKey());
        }

        // Partner
        if (kriteriumPartnernummerAuswahl != null)
        {
            
            // Exact partner number match; the partner name is used only for display in the report.
            sqlString.append(" AND (p.vpartnernummer = ? )");

            platzhalter++;
            platzhalterPartnernummer = platzhalter;

            // The report shows the number and name as given by the caller, not as read from the
            // database.
            rtv.setPartnerDarstellung(kriteriumPartnernummerAuswahl,kriteriumPartnerName);
        }

        // Wiedervorlage von
        if (kriteriumWiedervorlageVon != null)
        {
            // Unlike in the search, the follow-up date here is bound as a Timestamp, including its
            // time of day, rather than cut to a date.
            sqlString.append(" AND ((kr.dwiedervorlage IS NULL) OR (kr.dwiedervorlage >= ?)) ");
            platzhalter++;
            platzhalterWiedervorlageVon = platzhalter;

            rtv.setWiedervorlageVon(kriteriumWiedervorlageVon);
        }

        // Wiedervorlage bis
        if ( kriteriumWiedervorlageBis != null)
        {
            // Lines without a follow-up date pass both follow-up bounds.
            sqlString.append(" AND ((kr.dwiedervorlage IS NULL) OR (kr.dwiedervorlage <= ?)) ");
            platzhalter++;
            platzhalterWiedervorlageBis = platzhalter;

            rtv.setWiedervorlageBis(kriteriumWiedervorlageBis);
        }

        // Aktuelle
        if ((kriteriumNurAktuelle != null) && kriteriumNurAktuelle.booleanValue())
        {
            // Here "current" is judged in SQL against the database day from TRUNC(SYSDATE), not
            // the JVM clock, and receivables are never checked.
            sqlString.append(" AND (kr.dlaufzeitbis is null OR kr.dlaufzeitbis >= TRUNC(SYSDATE))");
            rtv.setAktuelle(true);
        }

        // Stichtag
        if (kriteriumStichtag != null)
        {

        // For each line, keeps only the history version with the latest change time before the end
        // of the Stichtag. Oracle date arithmetic makes ? + 1 one day later, so changes made at
        // any time on the Stichtag itself count. For example, with versions changed two days
        // before and one day after the Stichtag, the earlier version is used.
        sqlString.append(" AND kr.DLETZTEAENDERUNG = ( SELECT MAX (STICHTAG.DLETZTEAENDERUNG) ");
        sqlString.append("  FROM EF_KREDITLINIE_HIST STICHTAG WHERE ");
        sqlString.append("    STICHTAG.DLETZTEAENDERUNG < (? + 1) ");
        sqlString.append(" AND STICHTAG.NKREDITLINIEID = kr.NKREDITLINIEID ");
        sqlString.append("  GROUP BY NKREDITLINIEID) ");
        // Versions with an amount of zero or less are dropped, even when they are the valid
        // version for that day.
        sqlString.append(" AND (kr.NBETRAG > 0) ");

            // The Stichtag placeholder is always counted last, matching its position at the end of
            // the SQL.
            platzhalter++;
            platzhalterStichtag = platzhalter;

            rtv.setStichtag(kriteriumStichtag);
        }


            // Gruppierung und Sortierung anhaengen
            sqlString.append(SQL_REPORTKREDITLINIE_GRP);

            // The finished SQL is the base query, the optional filters in fixed order, then GROUP
            // BY and ORDER BY.
            sql = sqlString.toString();


        VOList result = new VOList();
        PreparedStatement pstmt = null;
        ResultSet rs = null;


        try
        {

            Logging.getInstance().log("SQL-String: " + sql);
            // Placeholders are bound below by their stored indexes, so the order of the binding
            // blocks does not matter.
            pstmt = conn.prepareStatement(sql);


           if (platzhalterRegion > 0)
            {
                // Binds the region key used as the START WITH value.
                pstmt.setString(platzhalterRegion, kriteriumRegion.getKey());
            }

            if (platzhalterPartnernummer > 0)
            {
                pstmt.setString(platzhalterPartnernummer, kriteriumPartnernummerAuswahl);
            }


            if (platzhalterWiedervorlageVon > 0)
            {

                // java.util.Date bounds are wrapped as Timestamps so that their time of day is
                // kept in the comparison.
                pstmt.setTimestamp(platzhalterWiedervorlageVon, new Timestamp(kriteriumWiedervorlageVon.getTime()));
            }

            if (platzhalterWiedervorlageBis > 0)
            {
                pstmt.setTimestamp(platzhalterWiedervorlageBis, new Timestamp(kriteriumWiedervorlageBis.getTime()));
            }



            // Stichtag
            if (platzhalterStichtag > 0)
            {

                // The Stichtag, including any time of day, becomes the base of the ? + 1 cutoff.
                pstmt.setTimestamp(platzhalterStichtag, new Timestamp(kriteriumStichtag.getTime()));
            }

            // Datenbankabfrage starten ...
            rs = pstmt.executeQuery();


                // Column positions are resolved once by alias name, so the loop reads by index
                // regardless of column order.
                int REGION  = rs.findColumn("region");
                int LAND   = rs.findColumn("land");
                int PARTNERDARSTELLUNG        = rs.findColumn("partnerdarstellung");
                int KREDITLINIEID          = rs.findColumn("kreditlinieid");
                int BETRAG          = rs.findColumn("betrag");
                int WAEHRUNGBETRAG            = rs.findColumn("waehrungbetrag");
                int REFERENZNUMMER            = rs.findColumn("referenznummer");
                int WIEDERVORLAGE        = rs.findColumn("wiedervorlage");
                int ABDECKUNG         = rs.findColumn("abdeckung");
                int VERWENDUNG       = rs.findColumn("verwendung");
                int WAEHRUNGVERWENDUNG            = rs.findColumn("waehrungverwendung");


            ReportUebersichtKreditlinieVO.ReportRegionVO vRegion = null;
            ReportUebersichtKreditlinieVO.ReportLandVO vLand = null;
            ReportUebersichtKreditlinieVO.ReportPartnerVO vPartner = null;
            ReportUebersichtKreditlinieVO.ReportKreditlinieVO vKreditlinie = null;

            // The s variables hold the current group keys and the i variables the current row's
            // values; a mismatch between them opens a new group.
            String sRegion = null;
            String sLand = null;
            String sPartner = null;
            String sKreditlinie = null;

            String iRegion = null;
            String iLand = null;
            String iPartner = null;
            String iKreditlinie = null;

            // The lists for countries, partners and lines are created when their parent group
            // starts.
            ArrayList aRegion = new ArrayList();
            ArrayList aLand = null;
            ArrayList aPartner = null;
            ArrayList aKreditlinie = null;

            int count = 0;

            // The region list is attached before it is filled; the report sees every region added
            // later through the same list object.
            rtv.setAlleRegionen(aRegion);

            // Running EUR sum of the current region, reset whenever a new region starts.
            double gesamtBetragPartnerInRegionEUR=0.0;
            int countMethode  = 0;
            double gesamtBetragPartner=0.0;
            double gesamtVerwendungPartner=0.0;
            int countPartner=0;

            while ( rs.next() )
            {

                // The row's region is read into iRegion inside the comparison; a change closes the
                // previous region and clears all lower group keys, so country and partner groups
                // restart even if their values repeat.
                if (!equal(sRegion, (iRegion = rs.getString(REGION))))
                {
                    // beende vorangegangene Region
                    sKreditlinie = null;
                    sPartner = null;
                    sLand = null;
                    sRegion = null;

                    if (vRegion != null )
                    {

                        // The finished region gets its EUR total for amount and usage alike, since
                        // usage is the same column as the amount.
                        vRegion.setGesamtBetragEUR(gesamtBetragPartnerInRegionEUR);
                        vRegion.setGesamtVerwendungEUR(gesamtBetragPartnerInRegionEUR);

                    }

                    // Opens the new region with its own empty country list, which later country
                    // groups are added to.
                    aRegion.add(vRegion = new ReportUebersichtKreditlinieVO.ReportRegionVO());
                    vRegion.setLaender(aLand = new ArrayList());

                    sRegion = iRegion;

                    vRegion.setRegionId(iRegion);
                    // The previous region's total was stored above, so the sum can start over.
                    gesamtBetragPartnerInRegionEUR = 0.0;

                }

                // Within a region, a new country group starts whenever the country text differs
                // from the previous row's.
                if (!equal(sLand,(iLand = rs.getString(LAND))))
                {
                    // beende vorheriges Land
                    sKreditlinie = null;
                    sPartner = null;
                    sLand = null;
                    // Each country group gets a new partner list for the partners that follow.
                    aLand.add(vLand = new ReportUebersichtKreditlinieVO.ReportLandVO());
                    vLand.setPartner(aPartner = new ArrayList());
                    sLand = iLand;
                    vLand.setLand(iLand);
                }

                // A new partner group starts when the "number name" text changes; all rows until
                // the next change go into its line list.
                if (!equal(sPartner,iPartner = rs.getString(PARTNERDARSTELLUNG)))
                {
                    // beende vorherigen Partner
                    sKreditlinie = null;
                    sPartner = null;

                    aPartner.add(vPartner = new ReportUebersichtKreditlinieVO.ReportPartnerVO());

                    vPartner.setKreditlinien(aKreditlinie = new ArrayList());
                    sPartner  = iPartner;
                    vPartner.setPartnerDarstellung(iPartner);

                }

                // Counts detail rows only, for the log message at the end.
                count++;

                // Betrag in Fremdwaehrung nur bei Nicht-EUR-Kreditlinien, sonst in EUR umgerechnet.
                Double betrag = null;
                // For EUR lines the stored amount already is the EUR amount, and the foreign
                // amount stays null.
                Double betragEUR = new Double(rs.getDouble(BETRAG));
                String waehrungbetrag = rs.getString(WAEHRUNGBETRAG);

                // For any other code, the raw amount is kept as the foreign amount and divided by
                // the currency's euro rate. For example, 1100 at a rate of 1.1 gives 1000 EUR.
                if (!"EUR".equals(waehrungbetrag))
                {
                    betrag = new Double(rs.getDouble(BETRAG));

                // The currency is looked up by its code in the table loaded at the start.
                WaehrungVO waehrungVO = (WaehrungVO)waehrungen.get(waehrungbetrag);
                betragEUR = new Double(betrag.doubleValue() / waehrungVO.getEuroKurs());

                }

                // Every detail row adds its EUR value to the current region's running total.
                gesamtBetragPartnerInRegionEUR+=betragEUR.doubleValue();


                // Usage is filled with the same foreign and EUR amounts as the line amount, and
                // the follow-up date is passed as dd.MM.yyyy text.
                aKreditlinie.add(vKreditlinie = new ReportUebersichtKreditlinieVO.ReportKreditlinieVO(
                  rs.getString(KREDITLINIEID),
                  rs.getString(WAEHRUNGBETRAG),
                  betrag,
                  betragEUR,
                  rs.getString(REFERENZNUMMER),
                  Formatter.timestampToString(rs.getTimestamp(WIEDERVORLAGE),"dd.MM.yyyy"),
                  rs.getString(ABDECKUNG),
                  betrag,
                  betragEUR));

              }


            // The loop closes a region only when the next one begins, so the last region's totals
            // are set here. With no rows at all, vRegion stays null and the region list remains
            // empty.
            if (vRegion != null )
            {
              vRegion.setGesamtBetragEUR(gesamtBetragPartnerInRegionEUR);
              vRegion.setGesamtVerwendungEUR(gesamtBetragPartnerInRegionEUR);
            }

            // Called after all groups and region totals are filled.
            rtv.calcSummary();

            // Logs how many detail rows were read.
            Logging.getInstance().log("iterations: "+count+" !!!! ++");

            // Returns the report even if it is empty; the filter values set earlier remain on it.
            return (rtv);
        }

        finally
        {
            // As in the other queries, ResultSet and statement are closed quietly in this order.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

            // The prepared statement is closed even when grouping or currency conversion threw.
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (Exception ignore)
                {
                    ;
                }
            } // Ende if

        } // Ende finally

    } // Ende sucheBmwBankKreditlinieReport(Connection, Map)



} // Ende class BmwBankKreditlinieDAO
