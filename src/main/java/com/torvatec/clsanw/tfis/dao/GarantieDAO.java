package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieMapping;
import com.torvatec.clsanw.tfis.dao.mapping.GarantiePeriodeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieZeileMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.GarantiePeriodeVO;
import com.torvatec.clsanw.tfis.vo.GarantieTypVO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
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
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Das Data-Access-Object für die Klasse GarantieVO.
 */
public class GarantieDAO extends BaseHistorisierendesDAO {

    /**
     * Logger für diese Klasse.
     */
    private static Logger logger = Logger.getLogger(GarantieDAO.class.getName());

    // Kriterien für sucheGarantien
    // ////////////////////////////
    /**
     * Konstante für das Suchkriterium "Id". Dieses Kriterium muss auf eine
     * Long-Wert referenzieren, der der Garantie-Id entspricht, die
     * durchsucht werden soll. Dieses Kriterium steht in der Kriterien-Map
     * unter dem Schlüssel "id".
     */
    public final static String KRITERIUM_ID = "id";

    /**
     * Konstante für das Suchkriterium "Partner-Nummer". Dieses Kriterium muss
     * auf einen String referenzieren, der die Partnernummer enthält, die durch-
     * sucht werden soll. Das Muster muss am Beginn der Partner-Nummer
     * übereinstimmen. Dieses Kriterium steht in der Kriterien-Map unter dem
     * Schlüssel "partnernummer_eingabe".
     */
    public final static String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";

    /**
     * Konstante für das Suchkriterium "Partner-Nummer". Dieses Kriterium muss
     * auf einen String referenzieren, der die Partnernummer enthält, die
     * genau durchsucht werden soll. Dieses Kriterium steht in der Kriterien-Map
     * unter dem Schlüssel "partnernummer_auswahl".
     */
    public final static String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";

    /**
     * Konstante für das Suchkriterium "Kontrahenten-ID". Dieses Kriterium muss
     * auf einen String referenzieren, der die Kontrahenten-ID enthält, die
     * durchsucht werden soll. Das Muster muss am Beginn der Kontrahenten-ID
     * übereinstimmen. Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel
     * "kontrahentenid_eingabe".
     */
    public final static String KRITERIUM_KONTRAHENTENID_EINGABE = "kontrahentenid_eingabe";

    /**
     * Konstante für das Suchkriterium "Kontrahenten-ID". Dieses Kriterium muss
     * auf einen String referenzieren, der die Kontrahenten-ID enthält, die
     * genau durchsucht werden soll. Dieses Kriterium steht in der Kriterien-Map
     * unter dem Schlüssel "kontrahentenid_auswahl".
     */
    public final static String KRITERIUM_KONTRAHENTENID_AUSWAHL = "kontrahentenid_auswahl";

    /**
     * Konstante für das Suchkriterium "Referenz-Nummer". Dieses Kriterium muss
     * auf einen String referenzieren, der die Referenznummer enthält, die durch-
     * sucht werden soll. Das Muster muss am Beginn der Referenznummer
     * übereinstimmen. Dieses Kriterium steht in der Kriterien-Map unter dem
     * Schlüssel "referenznummer".
     */
    public final static String KRITERIUM_REFERENZNUMMER = "referenznummer";

    /**
     * Konstante für das Suchkriterium "Betrag von". Dieses Kriterium muss auf
     * einen Double-Wert referenzieren, der den Betrag angibt, ab dem gesucht
     * werden soll. Dieses Kriterium steht in der Kriterien-Map unter dem
     * Schlüssel "betrag_von".
     */
    public final static String KRITERIUM_BETRAG_VON = "betrag_von";

    /**
     * Konstante für das Suchkriterium "Betrag bis". Dieses Kriterium muss auf
     * einen Double-Wert referenzieren, der den Betrag angibt, bis zu dem
     * gesucht werden soll. Dieses Kriterium steht in der Kriterien-Map unter
     * dem Schlüssel "betrag_bis".
     */
    public final static String KRITERIUM_BETRAG_BIS = "betrag_bis";

    /**
     * Konstante für das Suchkriterium "Laufzeitende von". Dieses Kriterium muss
     * auf ein Date referenzieren, das das Datum angibt, ab dem gesucht werden
     * soll. Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel
     * "laufzeitende_von".
     */
    public final static String KRITERIUM_LAUFZEITENDE_VON = "laufzeitende_von";

    /**
     * Konstante für das Suchkriterium "Laufzeitende bis". Dieses Kriterium muss
     * auf ein Date referenzieren, das das Datum angibt, bis zu dem gesucht
     * werden soll. Dieses Kriterium steht in der Kriterien-Map unter dem
     * Schlüssel "laufzeitende_bis".
     */
    public final static String KRITERIUM_LAUFZEITENDE_BIS = "laufzeitende_bis";

    /**
     * Konstante für das Suchkriterium "Nur aktuelle Garantien". Dieses Kriterium
     * muss auf einen Boolean-Wert referenzieren. Wenn dieses Kriterium angegeben
     * ist und den Wert true hat, werden alle abgelaufenen Ausstellungen nicht gefunden.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel
     * "nur_aktuelle".
     */
    public final static String KRITERIUM_NUR_AKTUELLE = "nur_aktuelle";

    /**
     * Konstante für das Suchkriterium "Es muss noch Restforderungen geben".
     * Dieses Kriterium muss entweder auf ein Boolean-Wert referenzieren oder
     * diesen Wert auch liefern. Wenn dieses Kriterium auf true gesetzt ist und
     * gleichzeitig KRITERIUM_NUR_AKTUELLE, so sind auch Garantien mit Rest-
     * forderungen gesucht, die eigentlich auf Grund ihrer Ablaufzeit nicht
     * mehr aktuell wären.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel
     * "restforderungen".
     */
    public final static String KRITERIUM_RESTFORDERUNGEN = "restforderungen";

    /**
     * Konstante für das Suchkriterium "Produktgruppe". Dieses Kriterium muss auf
     * einen Long-Wert referenzieren, der der Produktgruppen-ID entspricht, die
     * durchsucht werden soll. Nur Garantien, die mindestens eine Zeile mit dieser
     * Produktgruppe besitzen, werden geliefert.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "produktgruppe".
     */
    public final static String KRITERIUM_PRODUKTGRUPPE = "produktgruppe";

    /**
     * Konstante für das Suchkriterium "Garantieurkunde". Dieses Kriterium muss
     * entweder auf ein Boolean-Wert referenzieren oder diesen Wert auch liefern.
     * Wenn der Kriterien-Wert true ist, so werden nur Garantien gesucht, die
     * eine Urkunde besitzen. Ist der Kriterien-Wert false, so werden nur
     * Garantien ohne Urkunde gesucht. Ist der Wert null (bzw. nicht gesetzt),
     * so wird die Urkunde ignoriert.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "garantieurkunde".
     */
    public final static String KRITERIUM_GARANTIEURKUNDE = "garantieurkunde";

    /**
     * Konstante für das Suchkriterium, ob eine Garantie freigegeben wurde.
     * Wenn der Wert ungleich null ist, wird nur nach nicht freigegebenen Garantien gesucht.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "freigabe_auswahl".
     */
    public final static String KRITERIUM_FREIGABE_AUSWAHL = "freigabe_auswahl";

    /**
     * Konstante für das Suchkriterium, ob mögliche Vorgänger-Garantien gesucht sind.
     * Wenn der Wert true ist, werden nur Garantien ohne Nachfolger gesucht.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "moegliche_vorgaenger".
     */
    public final static String KRITERIUM_MOEGLICHE_VORGAENGER = "moegliche_vorgaenger";

    /**
     * Konstante für das Suchkriterium "Datum von" bezüglich Suche nach Abrufdatum bzw.
     * Einreichungsdatum.
     */
    public final static String KRITERIUM_SUCHE_DATUM_VON = "suche_datum_von";

    /**
     * Konstante für das Suchkriterium "Datum bis" bezüglich Suche nach Abrufdatum bzw.
     * Einreichungsdatum.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "suche_datum_bis".
     */
    public final static String KRITERIUM_SUCHE_DATUM_BIS = "suche_datum_bis";

    /**
     * Konstante für das Suchkriterium "Benutzer".
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "benutzer".
     */
    public final static String KRITERIUM_BENUTZER = "benutzer";

    /**
     * Konstante für das Suchkriterium "Region zur Auswahl mitgegeben".
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "region".
     */
    public final static String KRITERIUM_REGION = "region";

    /**
     * Konstante für das Suchkriterium "Stichtag".
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "stichtag".
     */
    public final static String KRITERIUM_STICHTAG = "stichtag";

    /**
     * Konstante für das Suchkriterium "Freigabe", also nur freigegebene Garantien.
     * Dieses Kriterium steht in der Kriterien-Map unter dem Schlüssel "freigabe".
     */
    public final static String KRITERIUM_FREIGABE = "freigabe";

    // Vorkompilierte SQL-Strings
    // //////////////////////////
    protected final static String SQL_ERSTELLEGARANTIE_INS =
        "INSERT INTO EF_GARANTIE "
        + "( NGARANTIEID, VPARTNERNUMMER, VKONTRAHENTID, VREFERENZ, NBETRAG, DERSTAUSSTELLUNG, "
        + "DLAUFZEITVON, DLAUFZEITBIS, NTYPID, NZINSABDECKUNG, NAUTOMVERLAENGERUNG, "
        + "NVERLAENGERUNGEINHEITEN, NVERLAENGERUNGPERIODEID, NINFOEINHEITEN, NINFOPERIODEID, "
        + "NANSPRUCH, NTEILANSPRUCH, NREDUZIERUNG, NDIREKTEVORLAGE, NUNTERSCHRIFT, "
        + "NDOKUMENTE, NRECHNUNGEN, VGERICHTSSTAND, VBEMERKUNG, DLETZTEAENDERUNG, "
        + "CWAEHRUNG, CLAND, NGARANTIEURKUNDE, NVORLAGEORIGINAL, V4AUGENF, NVORGAENGER, VUSERID ) "
        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
        + "?, ?, ?, ?, ?, ?)";

    protected final static String SQL_LOESCHEGARANTIE_UPD =
        "UPDATE EF_GARANTIE "
        + "SET VUSERID = ? "
        + "WHERE (NGARANTIEID = ?)";

    protected final static String SQL_LOESCHEGARANTIE_DEL =
        "DELETE FROM EF_GARANTIE WHERE (NGARANTIEID = ?)";

    protected final static String SQL_RESET4AUGEN_UPD =
        "UPDATE EF_GARANTIE GARANTIE "
        + "SET V4AUGENF = NULL, VUSERID = ? "
        + "WHERE (NGARANTIEID = ?)";

    protected final static String SQL_SPEICHEREGARANTIE_UPD =
        "UPDATE EF_GARANTIE GARANTIE "
        + "SET "
        + "   VPARTNERNUMMER = ?, VKONTRAHENTID = ?, VREFERENZ = ?, NBETRAG = ?, "
        + "DLAUFZEITVON = ?, DLAUFZEITBIS = ?, NTYPID = ?, NZINSABDECKUNG = ?, "
        + "NAUTOMVERLAENGERUNG = ?, NVERLAENGERUNGEINHEITEN = ?, NVERLAENGERUNGPERIODEID = ?, "
        + "NINFOEINHEITEN = ?, NINFOPERIODEID = ?, NANSPRUCH = ?, NTEILANSPRUCH = ?, NREDUZIERUNG = ?, "
        + "NDIREKTEVORLAGE = ?, NUNTERSCHRIFT = ?, NDOKUMENTE = ?, NRECHNUNGEN = ?, VGERICHTSSTAND = ?, "
        + "VBEMERKUNG = ?, DLETZTEAENDERUNG = ?, CWAEHRUNG = ?, CLAND = ?, NGARANTIEURKUNDE = ?, "
        + "NVORLAGEORIGINAL = ?, V4AUGENF = ?, NVORGAENGER = ?, VUSERID = ? "
        + "WHERE (NGARANTIEID = ?)";

    // Methoden zum schreiben von Daten
    // ////////////////////////////////

    /**
     * Erstellt eine neue Garantie in der Datenbank. Dabei ist zu beachten, dass
     * diese Methode Primär-Schlüssel nicht automatisch setzt.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param garantie Garantie, die erstellt werden soll.
     * @param aenderungUserId Benutzername des angemeldeten Benutzers, auf dessentwegen
     * die Änderungen verursacht wurden.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static void erstelleGarantie (
        Connection conn,
        GarantieVO garantie,
        String aenderungUserId)
        throws SQLException
    {
        // The id is written exactly as given, so it must already be set on the VO, for example
        // from sucheNeuenPK. The 32 parameter indexes follow the column order of
        // SQL_ERSTELLEGARANTIE_INS. Inserting a column means shifting every later index.
        Logging.getInstance().log("SQL-String: "+SQL_ERSTELLEGARANTIE_INS+" | Referenz="+garantie.getReferenzNummer());

        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        PreparedStatement pstmt = null;
        try
        {
            // Vorkompiliertes Statement vorbereiten:
            pstmt = conn.prepareStatement(SQL_ERSTELLEGARANTIE_INS);

            // Parameter setzen:
            pstmt.setLong(1, garantie.getId());
            pstmt.setString(2, garantie.getPartnerFK());
            pstmt.setString(3, garantie.getKontrahentFK());
            pstmt.setString(4, garantie.getReferenzNummer());
            pstmt.setDouble(5, garantie.getBetrag());
            pstmt.setTimestamp(6, garantie.getErstausstellung());
            pstmt.setTimestamp(7, garantie.getLaufzeitVon());
            pstmt.setTimestamp(8, garantie.getLaufzeitBis());
            pstmt.setLong(9, garantie.getTypFK());
            pstmt.setBoolean(10, garantie.isZinsabdeckung());
            pstmt.setBoolean(11, garantie.isAutomatischeVerlaengerung());

            // Angaben zur Verlaengerung muessen null sein (nicht 0!), wenn keine
            // automatische Verlaengerung vorliegt.
            if (garantie.isAutomatischeVerlaengerung())
            {
                pstmt.setLong(12, garantie.getVerlaengerungEinheiten());
                pstmt.setLong(13, garantie.getVerlaengerungPeriodeFK());
                pstmt.setLong(14, garantie.getInfoEinheiten());
                pstmt.setLong(15, garantie.getInfoPeriodeFK());
            } else
            {
                pstmt.setNull(12, Types.NUMERIC);
                pstmt.setNull(13, Types.NUMERIC);
                pstmt.setNull(14, Types.NUMERIC);
                pstmt.setNull(15, Types.NUMERIC);
            }

            pstmt.setBoolean(16, garantie.isAnspruch());
            pstmt.setBoolean(17, garantie.isTeilanspruch());
            pstmt.setBoolean(18, garantie.isReduzierung());
            pstmt.setBoolean(19, garantie.isDirektvorlage());
            pstmt.setBoolean(20, garantie.isUnterschrift());
            pstmt.setBoolean(21, garantie.isDokumente());
            pstmt.setBoolean(22, garantie.isRechnungen());
            pstmt.setString(23, garantie.getGerichtsstand());
            pstmt.setString(24, garantie.getBemerkung());
            pstmt.setTimestamp(25, garantie.getLetzteAenderung());
            pstmt.setString(26, garantie.getWaehrungFK());
            pstmt.setString(27, garantie.getRechtLandFK());
            pstmt.setBoolean(28, garantie.isGarantieUrkunde());
            pstmt.setBoolean(29, garantie.isVorlageOriginal());
            // A null Freigabe4FK is written as SQL NULL.
            if (garantie.getFreigabe4FK() != null)
                pstmt.setString(30, garantie.getFreigabe4FK());
            else
                pstmt.setNull(30, Types.VARCHAR);
            // A VorgaengerFK of 0 means there is no predecessor and is stored as NULL, so 0 never
            // reaches NVORGAENGER.
            if (garantie.getVorgaengerFK() != 0)
                pstmt.setLong(31, garantie.getVorgaengerFK());
            else
                pstmt.setNull(31, Types.NUMERIC);
            // VUSERID takes the acting user passed in, not a field of the VO.
            pstmt.setString(32, aenderungUserId);

            // Statement ausfuehren:
            pstmt.executeUpdate();
        }
        finally
        {
            // Ressourcen freigeben:
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Loescht eine Garantie in der Datenbank.
     *
     * @param garantie Die zu loeschende Garantie-Instanz
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param aenderungUserId Benutzername des angemeldeten Benutzers, auf dessen
     * Veranlassung die Änderung durchgeführt wird.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static void loescheGarantie(
        Connection conn,
        GarantieVO garantie,
        String aenderungUserId)
        throws SQLException
    {
        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        PreparedStatement pstmt = null;
        // The order is required. The UPDATE first puts the deleting user, from getLoeschUserID,
        // onto the row, and only then is the row deleted. In the other order there would be no row
        // left to update. Both statements run on the caller's connection and transaction.
        try
        {
            // Verwendetes Statement bei dem vorbereitenden historisierenden Löschen loggen
            Logging.getInstance().log("SQL-String: "+SQL_LOESCHEGARANTIE_UPD+" | GarantieId="+Long.toString(garantie.getId()));

            // Vorkompiliertes Statement vorbereiten:
            pstmt = conn.prepareStatement(SQL_LOESCHEGARANTIE_UPD);

            // Parameter setzen:
            pstmt.setString(1, getLoeschUserID(aenderungUserId));
            pstmt.setLong(2, garantie.getId());

            // Statement ausfuehren:
            pstmt.executeUpdate();
            pstmt.close();

            // Verwendetes Statement bei dem Löschen loggen
            Logging.getInstance().log("SQL-String: "+SQL_LOESCHEGARANTIE_DEL+" | GarantieId="+Long.toString(garantie.getId()));

            // Vorkompiliertes Statement vorbereiten:
            pstmt = conn.prepareStatement(SQL_LOESCHEGARANTIE_DEL);

            // Parameter setzen:
            pstmt.setLong(1, garantie.getId());

            // Statement ausfuehren:
            pstmt.executeUpdate();
        }
        finally
        {
            // Ressourcen freigeben:
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Reset des Feldes V4AUGENF der uebergebenen Garantie.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param garantie Garantie, deren Freigabe zurueckgesetzt werden soll.
     * @param userId Benutzername des angemeldeten Benutzers, auf dessen
     * Veranlassung die Änderung durchgeführt wird.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static void reset4AugenF (
        Connection conn,
        GarantieVO garantie,
        String userId)
        throws SQLException
    {
        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        PreparedStatement pstmt = null;
        // Only the release field is cleared and the acting user recorded. All other columns stay
        // unchanged.
        try
        {
            // Vorkompiliertes Statement vorbereiten:
            pstmt = conn.prepareStatement(SQL_RESET4AUGEN_UPD);

            // Parameter setzen:
            pstmt.setString(1, userId);
            pstmt.setLong(2, garantie.getId());

            // Statement ausfuehren:
            pstmt.executeUpdate();
        }
        finally
        {
            // Ressourcen freigeben:
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Speichert die Daten einer Garantie in der Datenbank.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param garantie Garantie, die gespeichert werden soll.
     * @param aenderungUserId Benutzername des angemeldeten Benutzers, auf dessen
     * Veranlassung die Änderung durchgeführt wird.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static void speichereGarantie (
        Connection conn,
        GarantieVO garantie,
        String aenderungUserId)
        throws SQLException
    {
        // Verwendetes Statement loggen
        Logging.getInstance().log("SQL-String: "+SQL_SPEICHEREGARANTIE_UPD+" | GarantieId="+Long.toString(garantie.getId()));

        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        PreparedStatement pstmt = null;
        // The UPDATE sets every column except NGARANTIEID and DERSTAUSSTELLUNG, so its indexes are
        // two lower than in the INSERT. The id comes last because it binds the WHERE clause.
        try
        {
            // Vorkompiliertes Statement vorbereiten:
            pstmt = conn.prepareStatement(SQL_SPEICHEREGARANTIE_UPD);

            // Parameter setzen:
            pstmt.setString(1, garantie.getPartnerFK());
            pstmt.setString(2, garantie.getKontrahentFK());
            pstmt.setString(3, garantie.getReferenzNummer());
            pstmt.setDouble(4, garantie.getBetrag());
            pstmt.setTimestamp(5, garantie.getLaufzeitVon());
            pstmt.setTimestamp(6, garantie.getLaufzeitBis());
            pstmt.setLong(7, garantie.getTypFK());
            pstmt.setBoolean(8, garantie.isZinsabdeckung());
            pstmt.setBoolean(9, garantie.isAutomatischeVerlaengerung());

            // Angaben zur Verlaengerung muessen null sein (nicht 0!), wenn keine
            // automatische Verlaengerung vorliegt.
            if (garantie.isAutomatischeVerlaengerung())
            {
                pstmt.setLong(10, garantie.getVerlaengerungEinheiten());
                pstmt.setLong(11, garantie.getVerlaengerungPeriodeFK());
                pstmt.setLong(12, garantie.getInfoEinheiten());
                pstmt.setLong(13, garantie.getInfoPeriodeFK());
            } else
            {
                pstmt.setNull(10, Types.NUMERIC);
                pstmt.setNull(11, Types.NUMERIC);
                pstmt.setNull(12, Types.NUMERIC);
                pstmt.setNull(13, Types.NUMERIC);
            }

            pstmt.setBoolean(14, garantie.isAnspruch());
            pstmt.setBoolean(15, garantie.isTeilanspruch());
            pstmt.setBoolean(16, garantie.isReduzierung());
            pstmt.setBoolean(17, garantie.isDirektvorlage());
            pstmt.setBoolean(18, garantie.isUnterschrift());
            pstmt.setBoolean(19, garantie.isDokumente());
            pstmt.setBoolean(20, garantie.isRechnungen());
            pstmt.setString(21, garantie.getGerichtsstand());
            pstmt.setString(22, garantie.getBemerkung());
            pstmt.setTimestamp(23, garantie.getLetzteAenderung());
            pstmt.setString(24, garantie.getWaehrungFK());
            pstmt.setString(25, garantie.getRechtLandFK());
            pstmt.setBoolean(26, garantie.isGarantieUrkunde());
            pstmt.setBoolean(27, garantie.isVorlageOriginal());
            if (garantie.getFreigabe4FK() != null)
                pstmt.setString(28, garantie.getFreigabe4FK());
            else
                pstmt.setNull(28, Types.VARCHAR);
            if (garantie.getVorgaengerFK() != 0)
                pstmt.setLong(29, garantie.getVorgaengerFK());
            else
                pstmt.setNull(29, Types.NUMERIC);
            pstmt.setString(30, aenderungUserId);
            // If no row has this id, nothing is changed and no exception is thrown.
            pstmt.setLong(31, garantie.getId());

            // Statement ausfuehren:
            pstmt.executeUpdate();
        }
        finally
        {
            // Ressourcen freigeben:
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    // Methoden zur Suche nach Daten
    // /////////////////////////////

    /**
     * Sucht die Garantie mit der uebergebenen Id und fuellt die entsprechende
     * Garantie-Instanz mit den Daten der Garantie-Id.<br>
     * <br>
     * Vorgaenger und Nachfolger werden nur rudimentaer gesetzt.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param id Die Garantie-Id, nach der gesucht werden soll.
     * @return Eine Instanz der Garantie-Klasse, die ueber die Datenbankdaten
     * gefuellt ist, oder null, wenn keine Garantie gefunden wurde. Zu den Zeilen
     * werden auch die Produktgruppen gesucht.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static GarantieVO sucheGarantie (
        Connection conn,
        long id)
        throws SQLException
    {
        // Mapping, das fuer diese Anfrage verwendet wird. Durch das Setzen des
        // Tabellenaliases steht es zur Verfuegung, alle Spalten dieser Tabelle
        // als fertige Ausdruecke zu generieren.
        GarantieMapping mappingGarantie = new GarantieMapping("GA");
        // The result is one row per line and successor, all for this single id, so the grouping
        // loop needs no ORDER BY. The method returns null when nothing is found, which also
        // happens when any inner join fails, such as a missing 'ST' address.
        GarantieMapping mappingVorgaenger = new GarantieMapping("VG");
        KontrahentMapping mappingKvg = new KontrahentMapping("KVG");
        GarantieMapping mappingNachfolger = new GarantieMapping("NF");
        KontrahentMapping mappingKnf = new KontrahentMapping("KNF");
        GarantieTypMapping mappingTyp = new GarantieTypMapping("TYP");
        GarantiePeriodeMapping mappingPeriodeVL= new GarantiePeriodeMapping("PERIODE_VL");
        GarantiePeriodeMapping mappingPeriodeIN= new GarantiePeriodeMapping("PERIODE_IN");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
        PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
        PartnerAdresseMapping mappingAdresse= new PartnerAdresseMapping("ADRESSE");
        LandMapping mappingPartnerLand = new LandMapping("PARTNERLAND");
        LandMapping mappingRechtLand = new LandMapping("LAND");
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KONTRAHENT");
        LandMapping mappingKontrahentLand = new LandMapping("KONTRAHENT_LAND");
        GarantieZeileMapping mappingZeile = new GarantieZeileMapping("ZEILE");
        ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PRODUKTGRUPPE");

        // Statement zusammensetzen:
        // /////////////////////////
        StringBuffer sqlString = new StringBuffer();

        // Each mapping is built with the alias its table gets in FROM. Renaming an alias on one
        // side breaks the column expressions.
        sqlString.append("SELECT ");
        sqlString.append(mappingGarantie.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingTyp.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPeriodeVL.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPeriodeIN.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingVorgaenger.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKvg.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingNachfolger.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKnf.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPartnerLand.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKontrahent.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKontrahentLand.alleSpalten());sqlString.append(", ");
        sqlString.append(mappingRechtLand.alleSpalten());sqlString.append(", ");
        sqlString.append(mappingZeile.alleSpalten());sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_GARANTIE GA, ");
        sqlString.append("EF_GARANTIE_TYP TYP, ");
        sqlString.append("EF_GARANTIE_PERIODE PERIODE_VL, ");
        sqlString.append("EF_GARANTIE_PERIODE PERIODE_IN, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
        sqlString.append("EF_PARTNER PARTNER, ");
        sqlString.append("EF_GARANTIE VG, ");
        sqlString.append("EF_KONTRAHENT KVG, ");
        sqlString.append("EF_GARANTIE NF, ");
        sqlString.append("EF_KONTRAHENT KNF, ");
        sqlString.append("EF_LAND PARTNERLAND, ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
        sqlString.append("EF_KONTRAHENT KONTRAHENT, ");
        sqlString.append("EF_LAND KONTRAHENT_LAND, ");
        sqlString.append("EF_LAND LAND, ");
        sqlString.append("EF_GARANTIE_ZEILE ZEILE, ");
        sqlString.append("EF_PRODUKT PRODUKTGRUPPE ");

        sqlString.append("WHERE ");
        sqlString.append("(GA.NTYPID = TYP.NTYPID) AND ");
        sqlString.append("(GA.NVERLAENGERUNGPERIODEID = PERIODE_VL.NPERIODEID (+)) AND ");
        sqlString.append("(GA.NINFOPERIODEID = PERIODE_IN.NPERIODEID (+)) AND ");
        sqlString.append("(GA.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
        sqlString.append("(GA.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(GA.NVORGAENGER = VG.NGARANTIEID (+) ) AND ");
        sqlString.append("(VG.VKONTRAHENTID = KVG.VKONTRAHENTID (+) ) AND ");
        sqlString.append("(GA.NGARANTIEID = NF.NVORGAENGER (+) ) AND ");
        sqlString.append("(NF.VKONTRAHENTID = KNF.VKONTRAHENTID (+) ) AND ");
        sqlString.append("(GA.VKONTRAHENTID = KONTRAHENT.VKONTRAHENTID) AND ");
        sqlString.append("(KONTRAHENT.CLAND = KONTRAHENT_LAND.CISOCODE) AND ");
        sqlString.append("(GA.CLAND = LAND.CISOCODE) AND ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.CLAND = PARTNERLAND.CISOCODE) AND ");
        // As in sucheGarantien, only the partner's 'ST' address is joined, and a partner without
        // one yields no guarantee.
        sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
        sqlString.append("(ZEILE.NGARANTIEID (+) = GA.NGARANTIEID) AND ");
        sqlString.append("(PRODUKTGRUPPE.IPRODUKTID (+) = ZEILE.IPRODUKTID) AND ");
        // The id is a long, so the concatenation can only insert a number.
        sqlString.append("(GA.NGARANTIEID = "+id+")");

        // Statement-String loggen
        Logging.getInstance().log("SQL-String: "+sqlString.toString());

        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            // Statement erstellen:
            stmt = conn.createStatement();

            // SQL-String ausfuehren und Resultset liefern lassen:
            rs = stmt.executeQuery(sqlString.toString());

            // Die gefundenen Elemente muessen noch in die Garantie-Instanz
            // gemappt werden. Es kann sein, dass eine Garantie mehrere Zeilen besitzt,
            // also mehr als einen Datensatz im Resultset. In diesem Fall muessen die
            // Zeilen zur gefundenen Garantie dazugefuegt werden.
            // Zur Kontrolle, ob eine neue Garantie gefunden wurde, wird die Id
            // der dummy-Garantie mit garantieIdAlt verglichen.
            GarantieVO dummy = new GarantieVO();
            // Since all rows carry the same guarantee id, the mapping block below runs once and
            // every later row only adds a line.
            GarantieVO garantie = null;
            GarantieTypVO typ = null;
            GarantiePeriodeVO periode = null;
            WaehrungVO waehrung = null;
            PartnerVO partner = null;
            GarantieVO vorgaenger = null;
            KontrahentVO kvg = null;
            GarantieVO nachfolger = null;
            KontrahentVO knf = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            KontrahentVO kontrahent = null;
            LandVO kontrahentLand = null;
            LandVO rechtLand = null;
            GarantieZeileVO zeile = null;
            ProduktgruppeVO produktgruppe = null;
            long garantieIdAlt = 0;

            // alle gefundenen Elemente durchloopen:
            while (rs.next())
            {
                // zur Überprüfung, ob eine neue Garantie gefunden wurde:
                // Mapping des Resultsets auf eine Dummy-Garantie durchführen
                mappingGarantie.resultsetToVO(rs, dummy);

                // Wenn noch keine Garantie vorliegt oder die gefundene Garantie nicht
                // der bereits bearbeiteten Garantie entspricht:
                if ((garantie == null) || (dummy.getId() != garantieIdAlt))
                {
                    // neue Garantie wird gesucht
                    garantie = new GarantieVO();
                    // Unlike sucheGarantien, this method also loads the releasing user and the
                    // user of the last change, each by a further query.
                    mappingGarantie.resultsetToVO(rs, garantie);
                    garantieIdAlt = garantie.getId();

                    // Freigebenden Benutzer der Garantie suchen, wenn gefuellt
                    if (garantie.getFreigabe4FK() != null)
                        garantie.setFreigabe4(BenutzerDAO.sucheNurBenutzer(conn, garantie.getFreigabe4FK()));

                    // Benutzer der letzten Änderung suchen, wenn gefuellt
                    if (garantie.getUserIdFK() != null)
                        garantie.setUserId(BenutzerDAO.sucheNurBenutzer(conn, garantie.getUserIdFK()));

                    // Garantietyp suchen
                    typ = new GarantieTypVO();
                    mappingTyp.resultsetToVO(rs, typ);
                    garantie.setTyp(typ);

                    // Periode für die Verlaengerung suchen
                    periode = new GarantiePeriodeVO();
                    mappingPeriodeVL.resultsetToVO(rs, periode);
                    garantie.setVerlaengerungPeriode(periode);

                    // Periode fuer die Information waehrend der Verlaengerung suchen
                    periode = new GarantiePeriodeVO();
                    mappingPeriodeIN.resultsetToVO(rs, periode);
                    garantie.setInfoPeriode(periode);

                    // Waehrung der Garantie zuordnen
                    waehrung = new WaehrungVO();
                    mappingWaehrung.resultsetToVO(rs, waehrung);
                    garantie.setWaehrung(waehrung);

                    // Partner der Garantie suchen
                    partner = new PartnerVO();
                    mappingPartner.resultsetToVO(rs, partner);

                    // Vorgänger der Garantie suchen
                    vorgaenger = new GarantieVO();
                    mappingVorgaenger.resultsetToVO(rs, vorgaenger);
                    kvg = new KontrahentVO();
                    mappingKvg.resultsetToVO(rs, kvg);
                    vorgaenger.setKontrahent(kvg);
                    garantie.setVorgaenger(vorgaenger);

                    // Nachfolger der Garantie suchen
                    nachfolger = new GarantieVO();
                    mappingNachfolger.resultsetToVO(rs, nachfolger);
                    knf = new KontrahentVO();
                    mappingKnf.resultsetToVO(rs, knf);
                    nachfolger.setKontrahent(knf);
                    garantie.setNachfolger(nachfolger);
                    // hasNachfolger relies on this field, and 0 means no successor.
                    garantie.setNachfolgerFK(nachfolger.getId());

                    // das Land des Partners zuordnen
                    adresse = new PartnerAdresseVO();
                    mappingAdresse.resultsetToVO(rs, adresse);
                    land = new LandVO();
                    mappingPartnerLand.resultsetToVO(rs, land);
                    adresse.setLand(land);
                    partner.setStandardAdresse(adresse);

                    // Partnerrelation zuordnen
                    garantie.setPartner(partner);

                    // Kontrahent suchen
                    kontrahent = new KontrahentVO();
                    mappingKontrahent.resultsetToVO(rs, kontrahent);
                    kontrahentLand = new LandVO();
                    mappingKontrahentLand.resultsetToVO(rs, kontrahentLand);
                    kontrahent.setLand(kontrahentLand);
                    garantie.setKontrahent(kontrahent);

                    // Das Rechtsland der Garantie zuordnen
                    rechtLand = new LandVO();
                    mappingRechtLand.resultsetToVO(rs, rechtLand);
                    garantie.setRechtLand(rechtLand);
                }

                // Wenn eine Zeile mit dem Zusammenhang zur Produktgruppe in dem
                // Resultset enthalten ist und die Id ungleich 0 ist, ist eine Zeile gefunden.
                zeile = new GarantieZeileVO();
                mappingZeile.resultsetToVO(rs, zeile);

                // Komplette Zeile mit Produktgruppe hinzufuegen:
                if (zeile.getId() != 0)
                {
                    // Produktgruppe zur Zeile
                    produktgruppe = new ProduktgruppeVO();
                    mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                    zeile.setProduktgruppe(produktgruppe);

                    // den letzten Versand lt. der Produktgruppe dieser Zeile berechnen
                    Date letzterVersand = GarantieZeileDAO.berechneLetzerVersand(conn,
                            zeile.getProduktgruppeFK(), garantie.getPartnerFK(), garantie.getLaufzeitBis());
                    zeile.setLetzterVersand(letzterVersand);

                    // Eine dummy Garantie in der Zeile uebergeben,
                    // die die Waehrung beinhaltet
                    GarantieVO garantieRef = new GarantieVO();
                    garantieRef.setWaehrung(garantie.getWaehrung());
                    garantieRef.setWaehrungFK(garantie.getWaehrungFK());
                    zeile.setGarantie(garantieRef);

                    // Zeile der Garantie hinzufuegen:
                    garantie.addToZeilen(zeile);
                }
            }

            // Garantie-Instanz generiert. Diese liefern:
            return garantie;
        }
        finally
        {
            // Ressourcen freigeben:
            if (rs != null)
            {
                try
                {
                    rs.close();
                } catch (Exception ignore) {}
            }

            if (stmt != null)
            {
                try
                {
                    stmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Sucht nach Garantien in der Datenbank. Die Suchkriterien muessen in der
     * Kriterien-Map uebergeben werden. Die Bezeichnung der Suchkriterien
     * sind in den Konstanten KRITERIUM_* definiert.
     * <br><br>
     * <b>Hinweis:</b> Bei der Suche wird der Zeilen-Join ueber ein LEFT-
     * JOIN durchgefuehrt, um auch Garantien suchen zu koennen, die keine Zeile
     * besitzen.<br>
     * Vorgaenger und Nachfolger werden nur rudimentaer gesetzt.<br>
     * <br>
     * Eine weitere Besonderheit, die bei dieser Abfrage zu beachten ist, ist die,
     * dass mehrere Datensaetze im Resultset zu EINEM Garantie-Objekt gemappt werden
     * muessen, da eine Garantie mehrere Zeilen enthalten kann.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param suchKriterien Map mit Kriterien-Bezeichnern (Keys) und den
     * dazugehoerigen Kriterien-Werten (Values). Eine Liste der moeglichen Key-
     * Strings steht als Konstanten KRITERIUM_... in der {@link GarantieDAO}-
     * Klasse bereit. Sind die Kriterien-Werte nicht gefuellt bzw. nicht in der
     * Map existent, wird nach diesem Kriterium nicht gesucht.
     * @return Eine {@link VOList} mit Garantie-Instanzen. Wenn keine Garantien
     * gefunden wurden, so ist die Liste leer.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static VOList sucheGarantien (
        Connection conn,
        Map suchKriterien)
        throws SQLException
    {
        // Mapping, das fuer diese Anfrage verwendet wird. Durch das Setzen des
        // Tabellenaliases steht es zur Verfuegung, alle Spalten dieser Tabelle
        // als fertige Ausdruecke zu generieren.
        GarantieMapping mappingGarantie = new GarantieMapping("GA");
        GarantieMapping mappingVorgaenger = new GarantieMapping("VG");
        KontrahentMapping mappingKvg = new KontrahentMapping("KVG");
        GarantieMapping mappingNachfolger = new GarantieMapping("NF");
        KontrahentMapping mappingKnf = new KontrahentMapping("KNF");
        GarantieTypMapping mappingTyp = new GarantieTypMapping("TYP");
        GarantiePeriodeMapping mappingPeriodeVL= new GarantiePeriodeMapping("PERIODE_VL");
        GarantiePeriodeMapping mappingPeriodeIN= new GarantiePeriodeMapping("PERIODE_IN");
        WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
        PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
        PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("ADRESSE");
        LandMapping mappingPartnerLand = new LandMapping("PARTNERLAND");
        LandMapping mappingRechtLand = new LandMapping("LAND");
        KontrahentMapping mappingKontrahent = new KontrahentMapping("KONTRAHENT");
        RegionMapping mappingRegion = new RegionMapping("REGION");
        GarantieZeileMapping mappingZeile = new GarantieZeileMapping("ZEILE");
        ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PRODUKTGRUPPE");

        // Kriterien auslesen:
        Long kriteriumId = (Long) suchKriterien.get(KRITERIUM_ID);
        String kriteriumPartnernummerEingabe = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String kriteriumPartnernummerAuswahl = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        String kriteriumKontrahentenIdEingabe = (String) suchKriterien.get(KRITERIUM_KONTRAHENTENID_EINGABE);
        String kriteriumKontrahentenIdAuswahl = (String) suchKriterien.get(KRITERIUM_KONTRAHENTENID_AUSWAHL);
        String kriteriumReferenznummer = (String) suchKriterien.get(KRITERIUM_REFERENZNUMMER);
        Double kriteriumBetragVon = (Double) suchKriterien.get(KRITERIUM_BETRAG_VON);
        Double kriteriumBetragBis = (Double) suchKriterien.get(KRITERIUM_BETRAG_BIS);
        Date kriteriumLaufzeitEndeVon = (Date) suchKriterien.get(KRITERIUM_LAUFZEITENDE_VON);
        Date kriteriumLaufzeitEndeBis = (Date) suchKriterien.get(KRITERIUM_LAUFZEITENDE_BIS);
        Boolean kriteriumNurAktuelle = (Boolean) suchKriterien.get(KRITERIUM_NUR_AKTUELLE);
        Boolean kriteriumRestforderungen = (Boolean) suchKriterien.get(KRITERIUM_RESTFORDERUNGEN);
        Long kriteriumProduktgruppenId = (Long) suchKriterien.get(KRITERIUM_PRODUKTGRUPPE);
        BenutzerVO kriteriumBenutzer = (BenutzerVO) suchKriterien.get(KRITERIUM_BENUTZER);
        RegionVO kriteriumRegion = (RegionVO) suchKriterien.get(KRITERIUM_REGION);
        Date kriteriumStichtag = (Date) suchKriterien.get(KRITERIUM_STICHTAG);
        Boolean kriteriumGarantieUrkunde = (Boolean) suchKriterien.get(KRITERIUM_GARANTIEURKUNDE);
        String kriteriumFreigabeAuswahl = (String) suchKriterien.get(KRITERIUM_FREIGABE_AUSWAHL);
        Boolean kriteriumMoeglicheVorgaenger = (Boolean) suchKriterien.get(KRITERIUM_MOEGLICHE_VORGAENGER);
        Boolean kriteriumFreigabe = (Boolean) suchKriterien.get(KRITERIUM_FREIGABE);

        // Die beiden kriterienLaufzeitende-Strings initialisieren:
        String kriteriumLaufzeitEndeVonString = null;
        String kriteriumLaufzeitEndeBisString = null;
        // ... existieren jedoch in der Map Objekte dafuer, so werden sie konvertiert:
        if (kriteriumLaufzeitEndeVon != null)
            kriteriumLaufzeitEndeVonString = Formatter.dateToString(kriteriumLaufzeitEndeVon, "dd.MM.yyyy");
        if (kriteriumLaufzeitEndeBis != null)
            kriteriumLaufzeitEndeBisString = Formatter.dateToString(kriteriumLaufzeitEndeBis, "dd.MM.yyyy");


        // Statement zusammensetzen:
        // /////////////////////////
        StringBuffer sqlString = new StringBuffer();

        // DISTINCT removes only rows that are identical in every selected column. Rows that differ
        // in line or successor remain separate.
        sqlString.append("SELECT DISTINCT ");
        sqlString.append(mappingGarantie.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingTyp.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPeriodeVL.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPeriodeIN.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingWaehrung.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingVorgaenger.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKvg.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingNachfolger.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKnf.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingRegion.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingPartnerLand.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingKontrahent.alleSpalten()); sqlString.append(", ");
        sqlString.append(mappingRechtLand.alleSpalten());sqlString.append(", ");
        sqlString.append(mappingZeile.alleSpalten());sqlString.append(", ");
        sqlString.append(mappingProduktgruppe.alleSpalten());

        sqlString.append("FROM ");

        // wenn ein Stichtag mitgegeben wurde, so wird die Historien-Tabelle der
        // Garantien verwendet
        if (kriteriumStichtag == null)
        {
            sqlString.append("EF_GARANTIE GA, ");
        } else
        {
            // With a Stichtag, only GA and ZEILE come from the history tables. VG and NF are still
            // joined from the current EF_GARANTIE. The GA mapping is reused, so the history table
            // has to provide the same column names.
            sqlString.append("EF_GARANTIE_HIST GA, ");
        }

        sqlString.append("EF_GARANTIE_TYP TYP, ");
        sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
        sqlString.append("EF_PARTNER PARTNER, ");
        sqlString.append("EF_GARANTIE VG, ");
        sqlString.append("EF_KONTRAHENT KVG, ");
        sqlString.append("EF_GARANTIE NF, ");
        sqlString.append("EF_KONTRAHENT KNF, ");
        sqlString.append("EF_REGION REGION, ");
        sqlString.append("EF_LAND PARTNERLAND, ");
        sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
        sqlString.append("EF_GARANTIE_PERIODE PERIODE_VL, ");
        sqlString.append("EF_KONTRAHENT KONTRAHENT, ");
        sqlString.append("EF_GARANTIE_PERIODE PERIODE_IN, ");
        sqlString.append("EF_LAND LAND, ");
        sqlString.append("EF_PRODUKT PRODUKTGRUPPE, ");

        // wenn ein Stichtag mitgegeben wurde, so wird auch fuer die Zeilen die
        // Historien-Tabelle verwendet
        if (kriteriumStichtag == null)
        {
            sqlString.append("EF_GARANTIE_ZEILE ZEILE ");
        } else
        {
            sqlString.append("EF_GARANTIE_ZEILE_HIST ZEILE ");
        }

        sqlString.append("WHERE ");

        // Lines are outer-joined so that a guarantee without lines still yields one row. Its line
        // columns are then NULL, and the loop skips a line whose id maps to 0.
        sqlString.append("(ZEILE.NGARANTIEID(+) = GA.NGARANTIEID) AND ");
        sqlString.append("(ZEILE.IPRODUKTID = PRODUKTGRUPPE.IPRODUKTID (+)) AND ");
        sqlString.append("(GA.NVERLAENGERUNGPERIODEID = PERIODE_VL.NPERIODEID (+)) AND ");
        // Type, currency, partner, region, Kontrahent and legal country are inner joins. A
        // guarantee lacking any of them is not returned at all.
        sqlString.append("(GA.NTYPID = TYP.NTYPID) AND ");
        sqlString.append("(GA.NINFOPERIODEID = PERIODE_IN.NPERIODEID (+)) AND ");
        sqlString.append("(GA.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
        sqlString.append("(GA.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(GA.NVORGAENGER = VG.NGARANTIEID (+) ) AND ");
        sqlString.append("(VG.VKONTRAHENTID = KVG.VKONTRAHENTID (+) ) AND ");
        // The successor is any guarantee whose NVORGAENGER points at this one. Each successor
        // yields its own set of rows. The object keeps only the one from the first row.
        sqlString.append("(GA.NGARANTIEID = NF.NVORGAENGER (+) ) AND ");
        sqlString.append("(NF.VKONTRAHENTID = KNF.VKONTRAHENTID (+) ) AND ");
        sqlString.append("(REGION.VREGION = PARTNER.VREGION) AND ");
        sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
        sqlString.append("(ADRESSE.CLAND = PARTNERLAND.CISOCODE) AND ");
        // Only the partner address of type 'ST' is joined, and as an inner join. A partner without
        // such an address makes the guarantee disappear. Several such addresses give several rows,
        // and only the first one is used.
        sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
        sqlString.append("(GA.VKONTRAHENTID = KONTRAHENT.VKONTRAHENTID) AND ");
        sqlString.append("(GA.CLAND = LAND.CISOCODE) ");

        // Jetzt muessen noch alle Kriterien eingebaut werden, sofern die entsprechende
        // Variable gefuellt ist bzw. wenn das Kriterium in der Kriterien-Map vorhanden ist:
        if (kriteriumId != null)
        {
            sqlString.append("AND (GA.NGARANTIEID = "+kriteriumId+") ");
        }
        if (kriteriumPartnernummerEingabe != null)
        {
            // This is a case-insensitive prefix search. Both sides are upper-cased and '%' is
            // appended, so "ab" becomes LIKE 'AB%'. escapeSql doubles quotes only, so '%' and '_'
            // in the input still act as LIKE wildcards.
            sqlString.append("AND (UPPER(GA.VPARTNERNUMMER) LIKE '"+escapeSql(kriteriumPartnernummerEingabe.toUpperCase())+"%') ");
        }
        if (kriteriumPartnernummerAuswahl != null)
        {
            // This is an exact match and case-sensitive, unlike the EINGABE variant.
            sqlString.append("AND (GA.VPARTNERNUMMER = '"+escapeSql(kriteriumPartnernummerAuswahl)+"') ");
        }
        if (kriteriumKontrahentenIdEingabe != null)
        {
            // This is a prefix search like the partner number above. summeGarantienFuerKontrahent
            // uses the exact criterion below instead.
            sqlString.append("AND (UPPER(GA.VKONTRAHENTID) LIKE '"+escapeSql(kriteriumKontrahentenIdEingabe.toUpperCase())+"%') ");
        }
        if (kriteriumKontrahentenIdAuswahl != null)
        {
            sqlString.append("AND (GA.VKONTRAHENTID = '"+escapeSql(kriteriumKontrahentenIdAuswahl)+"') ");
        }
        if (kriteriumReferenznummer != null)
        {
            // The reference number is matched as a case-insensitive prefix, in the same way as the
            // partner number.
            sqlString.append("AND (UPPER(GA.VREFERENZ) LIKE '"+escapeSql(kriteriumReferenznummer.toUpperCase())+"%') ");
        }
        if (kriteriumBetragVon != null)
        {
            // Both amount bounds compare NBETRAG divided by WAEHRUNG.NEUROKURS (units per euro), not
            // the raw amount. For example, NBETRAG 1100 with NEUROKURS 1.1 is compared as 1000. Both
            // bounds are inclusive.
            sqlString.append("AND ((GA.NBETRAG / WAEHRUNG.NEUROKURS) >= "+kriteriumBetragVon.doubleValue()+") ");
        }
        if (kriteriumBetragBis != null)
        {
            sqlString.append("AND ((GA.NBETRAG / WAEHRUNG.NEUROKURS) <= "+kriteriumBetragBis.doubleValue()+") ");
        }
        if (kriteriumLaufzeitEndeVonString != null)
        {
            // Guarantees without DLAUFZEITBIS pass both bounds. The bound is reduced to the day
            // and TO_DATE yields midnight, so the lower bound includes the whole given day.
            sqlString.append("AND ((GA.DLAUFZEITBIS IS NULL) OR (GA.DLAUFZEITBIS >= TO_DATE('"+kriteriumLaufzeitEndeVonString+"', 'DD.MM.YYYY'))) ");
        }
        if (kriteriumLaufzeitEndeBisString != null)
        {
            // The upper bound is midnight at the start of the given day. A DLAUFZEITBIS with a
            // later time on that same day fails it.
            sqlString.append("AND ((GA.DLAUFZEITBIS IS NULL) OR (GA.DLAUFZEITBIS <= TO_DATE('"+kriteriumLaufzeitEndeBisString+"', 'DD.MM.YYYY'))) ");
        }
        // Es muss eine Garantiezeile fuer diese Produktgruppe existieren:
        if (kriteriumProduktgruppenId != null)
        {
            // This second ZEILE.IPRODUKTID condition has no (+). Rows without a line of this
            // product group therefore drop out. Only guarantees that have such a line are
            // returned, and their Zeilen list holds only the matching lines, not all of their
            // lines.
            sqlString.append("AND (ZEILE.NGARANTIEID(+) = GA.NGARANTIEID) ");
            sqlString.append("AND (ZEILE.IPRODUKTID = "+kriteriumProduktgruppenId.toString()+") ");
        }
        // Nun kommt die Suche nach Regionen:
        // Es soll auch in Unterregionen gesucht werden, deshalb muessen zuerst die
        // Unter-Regionen gesucht werden, dann die auswahlregion dazugefuegt werden und
        // dann das SQL-Statement aufgebaut werden.
        if (kriteriumRegion != null)
        {
            // beteiligte regionen bestimmen
            VOList regionen = new VOList();
            // The selected region comes first and its sub-regions follow. Each becomes one OR term
            // on PARTNER.VREGION, so partners in any level below the region are found.
            regionen.add(kriteriumRegion);
            regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn, kriteriumRegion));

            // Die WHERE-Klausel, die nun um die Region erweitert wird:
            sqlString.append("AND (");

            // die beteiligten Regionen mit OR verknuepft dazuhaengen:
            RegionVO aktuelleRegion = null;
            Iterator regionsIterator = regionen.iterator();
            while (regionsIterator.hasNext())
            {
                // die aktuelle Region holen:
                aktuelleRegion = (RegionVO) regionsIterator.next();

                // den Bedingungsposten hinzufuegen:
                sqlString.append("(PARTNER.VREGION = '"+aktuelleRegion.getKey()+"') ");

                // wird noch eine weitere Region kommen, so muss ein OR hinzugefuegt werden:
                if (regionsIterator.hasNext())
                    sqlString.append("OR ");
            }

            // Die Klammer schliessen:
            sqlString.append(") ");
        }
        // Ist ein Benutzer angegeben, so darf er nur seine Regionen sehen
        if (kriteriumBenutzer != null)
        {
            // Die WHERE-Klausel, die nun um die Region erweitert wird:
            sqlString.append("AND (");

            // die beteiligten Regionen mit OR verknuepft dazuhaengen:
            RegionVO aktuelleRegion = null;
            // This is AND-combined with the region criterion. If both are given, only partners in
            // a region that satisfies both clauses are found.
            Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
            while (regionsIterator.hasNext())
            {
                // die aktuelle Region holen:
                aktuelleRegion = (RegionVO) regionsIterator.next();

                // den Bedingungsposten hinzufuegen:
                sqlString.append("(PARTNER.VREGION = '"+aktuelleRegion.getKey()+"') ");

                // wird noch eine weitere Region kommen, so muss ein OR hinzugefuegt werden:
                if (regionsIterator.hasNext())
                    sqlString.append("OR ");
            }

            // Die Klammer schliessen:
            sqlString.append(") ");
        }

        // wenn ein Stichtag mitgegeben wurde, so wird von Garantie und Zeilen jeweils
        // der letzte Stand bis zum Stichtag verwendet.
         if (kriteriumStichtag != null)
         {
            String stichtag = Formatter.dateToString(kriteriumStichtag, "dd.MM.yyyy");
            // The Stichtag picks the history row with the latest DLETZTEAENDERUNG up to 23:59:59
            // of that day, so changes made during the day itself still count. Only history rows
            // with the same partner number as the outer row are considered.
            sqlString.append("AND GA.DLETZTEAENDERUNG = (");
            sqlString.append("  SELECT MAX (STICHTAG.DLETZTEAENDERUNG) ");
            sqlString.append("  FROM EF_GARANTIE_HIST STICHTAG ");
            sqlString.append("  WHERE ");
            sqlString.append("    STICHTAG.DLETZTEAENDERUNG <= TO_DATE ('"+stichtag+" 23:59:59', 'DD.MM.YYYY HH24:MI:SS') AND ");
            sqlString.append("    STICHTAG.NGARANTIEID = GA.NGARANTIEID AND ");
            sqlString.append("    STICHTAG.VPARTNERNUMMER = GA.VPARTNERNUMMER ");
            sqlString.append("  GROUP BY NGARANTIEID) ");
            // At a Stichtag, guarantees with an amount of zero or less are left out.
            sqlString.append("AND (GA.NBETRAG > 0) ");

            // IN compares against the latest timestamp of the same line up to the Stichtag. A
            // ZEILE row passes only if it is the newest version of its own line.
            sqlString.append("AND ZEILE.DLETZTEAENDERUNG IN (");
            sqlString.append("  SELECT MAX (STICHTAG.DLETZTEAENDERUNG) ");
            sqlString.append("  FROM EF_GARANTIE_ZEILE_HIST STICHTAG ");
            sqlString.append("  WHERE");
            sqlString.append("    STICHTAG.DLETZTEAENDERUNG <= TO_DATE ('"+stichtag+" 23:59:59', 'DD.MM.YYYY HH24:MI:SS') AND ");
            sqlString.append("    STICHTAG.NGARANTIEID = GA.NGARANTIEID AND ");
            sqlString.append("    STICHTAG.NGARANTIEZEILEID = ZEILE.NGARANTIEZEILEID ");
            sqlString.append("  GROUP BY NGARANTIEID, NGARANTIEZEILEID) ");
            // A NULL line amount counts as 0. Together with the IN above, a guarantee that has no
            // line at the Stichtag produces no row and is not returned.
            sqlString.append("AND (NVL(ZEILE.NBETRAG,0) > 0) ");

         }

        // Die Urkunde muss noch gecheckt werden, wenn dieses Kriterium filtert:
        if (kriteriumGarantieUrkunde != null)
        {
            if (kriteriumGarantieUrkunde.booleanValue())
                sqlString.append("AND (GA.NGARANTIEURKUNDE > 0) ");
            else
                sqlString.append("AND (GA.NGARANTIEURKUNDE = 0) ");
        }

        // Wenn die Freigabe noch fehlt so wird dieses Suchkriterium einbezogen
        if (kriteriumFreigabeAuswahl != null)
        {
            // Only the presence of the key matters. Any non-null value, whatever its content,
            // restricts the result to V4AUGENF IS NULL.
            sqlString.append("AND (GA.V4AUGENF IS NULL) ");
        }

        // Wenn die Freigabe schon vorliegt so wird dieses Suchkriterium einbezogen
        if (kriteriumFreigabe != null)
        {
            // Any non-null Boolean, FALSE included, restricts the result to V4AUGENF IS NOT NULL.
            // Setting this together with FREIGABE_AUSWAHL gives an empty result.
            sqlString.append("AND (GA.V4AUGENF IS NOT NULL) ");
        }

        // Moegliche Vorgaenger duerfen noch keinen Nachfolger besitzen:
        if (kriteriumMoeglicheVorgaenger != null && kriteriumMoeglicheVorgaenger.booleanValue())
        {
            // NF.NVORGAENGER is NULL only where the outer join found no guarantee naming this one
            // as its predecessor.
            sqlString.append("AND (NF.NVORGAENGER IS NULL) ");
        }

        // Zu guter Letzt wird noch die Sortierung angehaengt:
        // /////////////////////////////////////////////////
        // Nach Id aufsteigend:
        sqlString.append("ORDER BY GA.NGARANTIEID ASC");

        // Statement-String loggen
        Logging.getInstance().log("SQL-String: "+sqlString.toString());

        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            // Statement erstellen:
            stmt = conn.createStatement();

            // SQL-String ausfuehren und Resultset liefern lassen:
            rs = stmt.executeQuery(sqlString.toString());

            // Die gefundenen Elemente muessen noch in die Garantie-Instanz
            // gemappt werden. Es kann sein, dass eine Garantie mehrere Zeilen besitzt,
            // also mehr als einen Datensatz im Resultset. In diesem Fall muessen die
            // Zeilen zur gefundenen Garantie dazugefuegt werden.
            // Zur Kontrolle, ob eine neue Garantie gefunden wurde, wird die Id
            // der dummy-Garantie mit garantieIdAlt verglichen.
            GarantieVO dummy = new GarantieVO();
            // The loop depends on ORDER BY GA.NGARANTIEID at the end of the statement. That sort
            // keeps all rows of one guarantee next to each other, so a change of id is what starts
            // a new object. Without the sort, one guarantee could be split across several list
            // entries.
            GarantieVO garantie = null;
            GarantieTypVO typ = null;
            GarantiePeriodeVO periode = null;
            WaehrungVO waehrung = null;
            PartnerVO partner = null;
            GarantieVO vorgaenger = null;
            KontrahentVO kvg = null;
            GarantieVO nachfolger = null;
            KontrahentVO knf = null;
            PartnerAdresseVO adresse = null;
            RegionVO region = null;
            LandVO land = null;
            KontrahentVO kontrahent = null;
            LandVO rechtLand = null;
            GarantieZeileVO zeile = null;
            ProduktgruppeVO produktgruppe = null;
            long garantieIdAlt = 0;

            // Ergebnisliste mit Garantien erstellen:
            // //////////////////////////////////////
            VOList result = new VOList();

            // alle gefundenen Elemente durchloopen:
            while (rs.next())
            {
                // zur Überprüfung, ob eine neue Garantie gefunden wurde:
                // Mapping des Resultsets auf eine Dummy-Garantie durchführen
                // (die GARANTIE-Daten werden in diese reinkopiert)
                mappingGarantie.resultsetToVO(rs, dummy);

                // Wenn noch keine Garantie vorliegt oder die gefundene Garantie nicht
                // der bereits bearbeiteten Garantie entspricht:
                if ((garantie == null) || (dummy.getId() != garantieIdAlt))
                {
                    // neue Garantie wird gesucht
                    garantie = new GarantieVO();
                    // Type, periods, currency, partner, predecessor, successor, Kontrahent and
                    // legal country are all taken from the first row of each guarantee. Later rows
                    // of the same guarantee add only their line.
                    mappingGarantie.resultsetToVO(rs, garantie);
                    garantieIdAlt = garantie.getId();

                    // Garantietyp suchen
                    typ = new GarantieTypVO();
                    mappingTyp.resultsetToVO(rs, typ);
                    garantie.setTyp(typ);

                    // Periode für die Verlaengerung suchen
                    periode = new GarantiePeriodeVO();
                    mappingPeriodeVL.resultsetToVO(rs, periode);
                    garantie.setVerlaengerungPeriode(periode);

                    // Periode fuer die Information waehrend der Verlaengerung suchen
                    periode = new GarantiePeriodeVO();
                    mappingPeriodeIN.resultsetToVO(rs, periode);
                    garantie.setInfoPeriode(periode);

                    // Waehrung der Garantie zuordnen
                    waehrung = new WaehrungVO();

                    // Wenn ein Stichtag mitgegeben wurde, wird der Kurs auf Basis des
                    // Stichtags bestimmt.
                    if (kriteriumStichtag != null)
                    {
                        waehrung.setKursDatum( new Timestamp(kriteriumStichtag.getTime()) );
                    }

                    // Beim Mapping wird der Wechselkurs ermittelt; ein gesetztes
                    // Kursdatum wird dabei beruecksichtigt.
                    mappingWaehrung.resultsetToVO(rs, waehrung);
                    garantie.setWaehrung(waehrung);

                    // Partner der Garantie suchen
                    partner = new PartnerVO();
                    mappingPartner.resultsetToVO(rs, partner);
                    garantie.setPartner(partner);


                    // Vorgänger der Garantie suchen
                    vorgaenger = new GarantieVO();
                    mappingVorgaenger.resultsetToVO(rs, vorgaenger);
                    kvg = new KontrahentVO();
                    mappingKvg.resultsetToVO(rs, kvg);
                    vorgaenger.setKontrahent(kvg);
                    garantie.setVorgaenger(vorgaenger);

                    // Nachfolger der Garantie suchen
                    nachfolger = new GarantieVO();
                    mappingNachfolger.resultsetToVO(rs, nachfolger);
                    knf = new KontrahentVO();
                    mappingKnf.resultsetToVO(rs, knf);
                    nachfolger.setKontrahent(knf);
                    garantie.setNachfolger(nachfolger);
                    // hasNachfolger reads this field and treats 0 as having no successor.
                    garantie.setNachfolgerFK(nachfolger.getId());

                    // Region und Land des Partners zuordnen
                    region = new RegionVO();
                    mappingRegion.resultsetToVO(rs, region);
                    partner.setRegion(region);

                    adresse = new PartnerAdresseVO();
                    mappingAdresse.resultsetToVO(rs, adresse);
                    land = new LandVO();
                    mappingPartnerLand.resultsetToVO(rs, land);
                    adresse.setLand(land);

                    partner.setStandardAdresse(adresse);
                    garantie.setPartner(partner);

                    // Kontrahent zuordnen
                    kontrahent = new KontrahentVO();
                    mappingKontrahent.resultsetToVO(rs, kontrahent);
                    garantie.setKontrahent(kontrahent);

                    // Rechtsland der Garantie zuordnen
                    rechtLand = new LandVO();
                    mappingRechtLand.resultsetToVO(rs, rechtLand);
                    garantie.setRechtLand(rechtLand);

                    // Die komplett gemappte Garantie ist fertig und wird der Antwort-Liste
                    // hinzugefuegt:
                    result.add(garantie);
                }

                // Wenn eine Zeile mit dem Zusammenhang zur Produktgruppe in dem
                // Resultset enthalten ist und die Id ungleich 0 ist, ist eine Zeile gefunden.
                zeile = new GarantieZeileVO();
                mappingZeile.resultsetToVO(rs, zeile);

                // komplette Zeile mit Produktgruppe hinzufügen
                if (zeile.getId() != 0)
                {
                    // Produktgruppe zur Zeile
                    produktgruppe = new ProduktgruppeVO();
                    mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
                    zeile.setProduktgruppe(produktgruppe);

                    // den letzten Versand lt. der Produktgruppe dieser Zeile berechnen
                    Date letzterVersand = GarantieZeileDAO.berechneLetzerVersand(conn,
                            zeile.getProduktgruppeFK(), garantie.getPartnerFK(), garantie.getLaufzeitBis());
                    zeile.setLetzterVersand(letzterVersand);

                    // Eine dummy Garantie in der Zeile uebergeben,
                    // die die Waehrung beinhaltet
                    GarantieVO garantieRef = new GarantieVO();
                    garantieRef.setWaehrung(garantie.getWaehrung());
                    garantieRef.setWaehrungFK(garantie.getWaehrungFK());
                    zeile.setGarantie(garantieRef);

                    // Zeile der Garantie hinzufuegen:
                    garantie.addToZeilen(zeile);
                }
            }

            // falls das Kriterium 'nur aktuelle' gesetzt ist, muessen aus der Ergebnis-Liste
            // die nicht aktuellen Garantien entfernt werden:
            if (kriteriumNurAktuelle != null && kriteriumNurAktuelle.booleanValue())
            {
                // If NUR_AKTUELLE is TRUE, validity is checked against today even when a Stichtag
                // was given. The Stichtag branch runs only when NUR_AKTUELLE is absent or FALSE.
                // Either filter runs in Java after the list is built, so the SQL itself also
                // returns expired guarantees.
                entferneNichtAktuelle(conn, kriteriumRestforderungen, result);
            }
            else if (kriteriumStichtag != null)
            {
                // wenn ein Stichtag mitgegeben wurde, wird die Aktualitaet
                // anhand des Stichtags geprueft
                entferneNichtAktuelle(conn, kriteriumRestforderungen, result, kriteriumStichtag);
            }

            // Antwort-Liste liefern:
            return result;
        }
        finally
        {
            // Ressourcen freigeben:
            if (rs != null)
            {
                try
                {
                    rs.close();
                } catch (Exception ignore) {}
            }

            if (stmt != null)
            {
                try
                {
                    stmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Verdoppelt einfache Hochkommas, damit der Wert sicher in ein
     * SQL-String-Literal eingesetzt werden kann.
     */
    private static String escapeSql(String wert) {
        // Each single quote is doubled, so O'Neil becomes O''Neil. A null value throws
        // NullPointerException, so callers check for null first.
        return wert.replace("'", "''");
    }

    /**
     * Entfernt die Garantien, die zum heutigen Tag nicht aktuell sind, aus der
     * uebergebenen Liste. Abgelaufene Garantien bleiben nur erhalten, wenn
     * kriteriumRestforderungen true ist und noch Restforderungen vorhanden sind.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param kriteriumRestforderungen Ist dieser Wert true, so werden abgelaufene
     * Garantien nur entfernt, wenn keine Restforderungen vorhanden sind. Sonst
     * werden abgelaufene Garantien ohne diese Pruefung entfernt.
     * @param result Das Ergebnis, aus dem die nicht mehr aktuellen GarantieVOs
     * entfernt werden sollen.
     */
    private static void entferneNichtAktuelle(Connection conn,
            Boolean kriteriumRestforderungen, VOList result)
            throws SQLException {
        // This is the current moment, time of day included, so validity is checked as of now.
        Date stichtag = new Date();

        entferneNichtAktuelle(conn, kriteriumRestforderungen, result, stichtag);

    }

    /**
     * Entfernt die Garantien, die zum uebergebenen Stichtag nicht aktuell sind,
     * aus der uebergebenen Liste. Abgelaufene Garantien bleiben nur erhalten,
     * wenn kriteriumRestforderungen true ist und noch Restforderungen vorhanden sind.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param kriteriumRestforderungen Ist dieser Wert true, so werden abgelaufene
     * Garantien nur entfernt, wenn keine Restforderungen vorhanden sind. Sonst
     * werden abgelaufene Garantien ohne diese Pruefung entfernt.
     * @param result Das Ergebnis, aus dem die nicht mehr aktuellen GarantieVOs
     * entfernt werden sollen.
     * @param stichtag Der Tag, zu dem die Aktualitaet geprueft wird.
     */
    private static void entferneNichtAktuelle(Connection conn,
            Boolean kriteriumRestforderungen, VOList result, Date stichtag)
            throws SQLException {
        // Guarantees that are not yet valid are always removed, whatever the Restforderungen flag
        // says. Expired ones stay only when the flag is TRUE and remaining claims are found.
        GarantieVO ga = null;

        // Liste durchloopen und nicht mehr aktuelle rausschmeissen:
        // (Es muss ein Iterator genutzt werden, da im Loop Elemente durch remove()
        // entfernt werden)
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            ga = (GarantieVO) iterator.next();

            // Sollte die Garantie noch nicht gueltig sein, wird sie entfernt:
            if (ga.isNochNichtGueltig(stichtag))
            {
                // The continue is needed. A second iterator.remove() for the same element in the
                // expiry branch would throw IllegalStateException.
                iterator.remove();
                logger.info("Die Garantie " + ga.getId()
                        + " wird aus dem Resultset entfernt, da dieser noch nicht gültig ist.");
                continue;
            }

            // Abgelaufene Garantien pruefen:
            if (ga.isAbgelaufen(stichtag)) {

                // Restforderungen sollen beruecksichtigt werden:
                if (kriteriumRestforderungen != null
                        && kriteriumRestforderungen.booleanValue()) {
                    // Wenn es keine Restforderungen gibt, dann wird die Garantie
                    // entfernt:
                    if (!ga.restforderungenVorhanden(conn)) {
                        // This is reached only when the flag is TRUE. Each expired guarantee
                        // checked here triggers further database queries.
                        iterator.remove();
                        logger.info("Die Garantie "
                                + ga.getId()
                                + " wird aus dem Resultset entfernt, da dieser abgelaufen ist"
                                + " und keine Restforderungen vorhanden sind.");
                    }
                } else {
                    // Die Garantie ist nicht aktuell:
                    iterator.remove();
                    logger
                            .info("Die Garantie "
                                    + ga.getId()
                                    + " wird aus dem Resultset entfernt, da dieser abgelaufen ist (keine Restforderungenprüfung).");
                }
            }
        }

    }

    /**
     * Schaut nach, ob es zu der uebergebenen Garantie noch Restforderungen gibt.
     * Dazu wird die Garantie neu geladen und fuer jede ihrer Zeilen nach
     * offenen Lieferungen, offenen ungenehmigten Lieferungen und nicht
     * vollstaendig bezahlten Einreichungen gesucht.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgefuehrt wird.
     * @param garantie Die Garantie, fuer welche geschaut werden soll, ob es noch
     * Restforderungen gibt.
     * @return true, wenn es noch Restforderungen gibt, false sonst.
     * @throws SQLException Wenn etwas in der Datenbank nicht stimmt, so wird diese
     * Exception geworfen.
     */
    public static boolean restforderungenVorhanden(
            Connection conn,
            GarantieVO garantie)
            throws SQLException
    {
        // The parameter is replaced by a freshly loaded guarantee when one is found. Otherwise
        // the caller's object and its lines are used.
        VOList lieferungen = new VOList();
        VOList lieferungenUngenehmigt = new VOList();
        VOList einreichungen = new VOList();

        // Die Garantie wird frisch aus der Datenbank geladen, damit ihre Zeilen
        // zur Verfuegung stehen:
        GarantieVO geladen = GarantieDAO.sucheGarantie(conn, garantie.getId());
        if (geladen != null)
            garantie = geladen;

        // alle Zeilen der Garantie durchlaufen und prüfen:
        Iterator iter = garantie.getZeilen().iterator();
        while (iter.hasNext())
        {
            GarantieZeileVO zeile = (GarantieZeileVO) iter.next();
            // Lieferungen zur Zeile holen, die noch im Obligo sind:
            lieferungen.addAll(LieferungDAO.sucheLieferungenObligoGarantieZeile(conn, zeile));
            // ungenehmigte Lieferungen zur Zeile holen, die noch im Obligo sind:
            lieferungenUngenehmigt.addAll(LieferungDAO.sucheLieferungenUngenehmigtObligoGarantieZeile(conn, zeile));

            Map kriterienEinreichungen = new HashMap();
            // These keys and values are taken as they stand by EinreichungDAO.sucheEinreichungen.
            kriterienEinreichungen.put("bezahlt", "zahlung_nicht_teil");
            // Nach der GarantieZeilenId filtern:
            kriterienEinreichungen.put("garantie_id", new Long(zeile.getId()));
            einreichungen.addAll(EinreichungDAO.sucheEinreichungen(conn, kriterienEinreichungen));
        }
        // Only emptiness counts. All lines are queried before deciding, and the collected entries
        // are not used otherwise.
        if (lieferungen.isEmpty() && lieferungenUngenehmigt.isEmpty() && einreichungen.isEmpty()) {
            // keine Restforderungen vorhanden
            return false;
        } else {
            // Restforderungen vorhanden
            return true;
        }
    }

    /**
     * Ermittelt die naechst freie Garantie-PK in der Datenbank.<br>
     * Der Wert wird als Maximum der Ids aus der Historien-Tabelle plus eins bestimmt.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @return Die Methode liefert den naechsten Key fuer eine Garantie-Instanz
     * oder wirft eine SQLException.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static long sucheNeuenPK (
        Connection conn)
        throws SQLException
    {
        // Die Historien-Tabelle enthaelt alle jemals vergebenen Garantie-Ids,
        // daher wird das Maximum dort gesucht.

        // Statement zusammensetzen:
        // /////////////////////////
        StringBuffer sqlString = new StringBuffer();
        // The id is the maximum over the history table plus one. For example, a highest stored id
        // of 41 gives 42.
        sqlString.append("SELECT ");
        sqlString.append("MAX(GARANTIE.NGARANTIEID)+1 ");

        sqlString.append("FROM ");
        sqlString.append("EF_GARANTIE_HIST GARANTIE");

        // Statement-String loggen
        Logging.getInstance().log("SQL-String: "+sqlString.toString());

        // Datenbankinteraktion ausfuehren:
        // ////////////////////////////////
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            // Statement erstellen:
            stmt = conn.createStatement();

            // SQL-String ausfuehren und Resultset liefern lassen:
            rs = stmt.executeQuery(sqlString.toString());

            // An aggregate query returns exactly one row. The 0 here only survives if no row is
            // read at all.
            long id = 0;

            // Das Resultset enthaelt genau eine Zeile mit dem Maximum:
            while (rs.next())
            {
                // Ist noch keine Garantie vorhanden, so wird mit 1 begonnen
                id = rs.getLong(1);
                // An empty table gives MAX = NULL. getLong returns 0 for SQL NULL, so numbering
                // starts at 1.
                if (id ==0)
                    id = 1;
            }

            return id;
        }
        finally
        {
            // Ressourcen freigeben:
            if (rs != null)
            {
                try
                {
                    rs.close();
                } catch (Exception ignore) {}
            }

            if (stmt != null)
            {
                try
                {
                    stmt.close();
                } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Berechnet die Summe aller aktuellen Garantien des uebergebenen
     * Kontrahenten, umgerechnet in dessen Waehrung.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param kontrahent Der Kontrahent, fuer den die Summe errechnet
     * werden soll.
     * @param excludeGarantie Die Garantie, welche nicht in die Summenbildung mit-
     * einbezogen werden soll.
     * @return Die Summe der Garantien aller Garantien des Kontrahenten
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static double summeGarantienFuerKontrahent (
        Connection conn,
        KontrahentVO kontrahent,
        GarantieVO excludeGarantie)
        throws SQLException
    {
        // Daten ueber die gesuchte Kriterien-Karte an die Suchfunktion geben:
        Map kriterienGarantien = new HashMap();
        // The Kontrahent id goes through the exact criterion and is cast to String inside
        // sucheGarantien.
        kriterienGarantien.put(KRITERIUM_KONTRAHENTENID_AUSWAHL, kontrahent.getId());
        // Expired guarantees are dropped by today's date. RESTFORDERUNGEN is not set, so expired
        // guarantees are removed without checking for remaining claims.
        kriterienGarantien.put(KRITERIUM_NUR_AKTUELLE, Boolean.TRUE);

        // Suche der Garantien durchführen:
        VOList garantien = GarantieDAO.sucheGarantien(conn, kriterienGarantien);

        // Sollte es eine Garantie geben, die nicht in die Summenbildung mit eingehen
        // darf, so wird diese aus der Liste entfernt:
        if (excludeGarantie != null)
            garantien.removeByPrimaryKey(new Long(excludeGarantie.getId()));

        // Liste mit Garantien durchgehen und aufsummieren:
        double summeGarantien = 0;
        // Each amount is converted from the guarantee's currency into the Kontrahent's currency
        // before it is added. The sum is therefore in the Kontrahent's currency. An empty list
        // gives 0.
        GarantieVO aktuelleGarantie = null;
        Iterator iteratorGarantien = garantien.iterator();
        while (iteratorGarantien.hasNext())
        {
            // aktuelle Garantie holen
            aktuelleGarantie = (GarantieVO) iteratorGarantien.next();

            // Wert der Garantie, umgerechnet in die Waehrung des Kontrahenten, der Gesamtsumme hinzu-
            // fuegen:
            summeGarantien += WaehrungsRechner.umrechnen(aktuelleGarantie.getBetrag(), aktuelleGarantie.getWaehrung(), kontrahent.getWaehrung());
        }

        return summeGarantien;
    }

    /**
     * Sucht alle potenziell in Frage kommenden Vorgaenger-Garantien zu dem
     * Partner der uebergebenen Garantie. D.h., die gefundenen Garantien muessen
     * Partnernummer-konform sein und sie duerfen keine Nachfolger besitzen.
     * Es wird die {@link GarantieDAO#sucheGarantien(Connection, Map)}-Methode
     * verwendet und diese mit: <i>KRITERIUM_MOEGLICHE_VORGAENGER, true</i>
     * &nbsp;und&nbsp;
     * <i>KRITERIUM_PARTNERNUMMER_AUSWAHL, partnerId</i> angereichert.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param garantie Die Garantie, zu der die moeglichen Vorgaenger gesucht werden
     * sollen
     * @return Die Liste mit den gefundenen Garantien. Wenn keine gefunden wurden,
     * so ist die Liste leer. Ist die uebergebene Garantie null, so wird
     * null geliefert.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static VOList sucheVorgaenger (
        Connection conn,
        GarantieVO garantie) throws SQLException
    {
        // The result is null only for a null guarantee. Otherwise it is a list, possibly empty.
        // The partner number must match exactly. The guarantee itself would match when it has
        // no successor, so it is removed.
        Map kriterien = new HashMap();

        // ohne Garantie gibt es keinen Partner, nach dem gesucht werden kann:
        if (garantie == null)
            return null;

        // moegliche Vorgaenger erforderlich
        kriterien.put(KRITERIUM_MOEGLICHE_VORGAENGER, Boolean.TRUE);
        // nach Partnernummer suchen
        kriterien.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, garantie.getPartnerFK());

        // Suche der Vorgaenger durchfuehren:
        VOList vorgaengerList = GarantieDAO.sucheGarantien(conn, kriterien);

        // sich selber entfernen:
        vorgaengerList.removeByPrimaryKey(garantie);

        return vorgaengerList;
    }

    /**
     * Sucht alle potenziell in Frage kommenden Vorgaenger-Garantien zu dem
     * uebergebenen Partner. D.h., die gefundenen Garantien muessen
     * Partnernummer-konform sein und sie duerfen keine Nachfolger besitzen.
     * Es wird die {@link GarantieDAO#sucheGarantien(Connection, Map)}-Methode
     * verwendet und diese mit: <i>KRITERIUM_MOEGLICHE_VORGAENGER, true</i>
     * &nbsp;und&nbsp;
     * <i>KRITERIUM_PARTNERNUMMER_EINGABE, partnerId</i> angereichert.
     *
     * @param conn Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param partnerId Die Partner-Id, welche als Suchkriterium verwendet wird.
     * @return Die Liste mit den gefundenen Garantien. Wenn keine gefunden wurden,
     * so ist die Liste leer.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static VOList sucheVorgaenger (
            Connection conn,
            String partnerId) throws SQLException
    {
        // A null partnerId leaves the partner criterion out, which returns every guarantee without
        // a successor. The partner number is used as a prefix here as well.
        Map kriterien = new HashMap();

        // moegliche Vorgaenger erforderlich
        kriterien.put(KRITERIUM_MOEGLICHE_VORGAENGER, Boolean.TRUE);
        // nach Partnernummer suchen
        kriterien.put(KRITERIUM_PARTNERNUMMER_EINGABE, partnerId);

        // Suche der Vorgaenger durchfuehren:
        VOList vorgaengerList = GarantieDAO.sucheGarantien(conn, kriterien);

        return vorgaengerList;
    }

    /**
     * Prueft, ob eine Garantie von einem Nachfolger referenziert wird.
     *
     * Funktioniert nur, wenn maximal ein Nachfolger gespeichert werden darf.
     *
     * @param connection Verbindung zur Datenbank, auf der die Aktion durchgeführt wird.
     * @param garantie Die zu pruefende Garantie.
     * @return true, wenn ein Nachfolger existiert, false sonst.
     * @throws SQLException Bei Problemen mit der Datenbank wird eine SQLException
     * geworfen.
     */
    public static boolean hasNachfolger(Connection connection, GarantieVO garantie)
            throws SQLException {
        // The result is true only when NachfolgerFK is nonzero and loading that id returns a
        // guarantee with a nonzero id.
        boolean hasNachfolger;

        hasNachfolger = false;
        if ( (garantie!= null) && (garantie.getNachfolgerFK() != 0))
        {
            // This is a full sucheGarantie query, including the lookups for users and lines.
            GarantieVO nachfolger = GarantieDAO.sucheGarantie(connection, garantie.getNachfolgerFK());
            // Nur wenn Id ungleich Null ist, gibt es einen Nachfolger
            if ( (nachfolger != null) && (nachfolger.getId() != 0) )
                hasNachfolger= true;
        }
        return hasNachfolger;
    }
}
