/*
 * Reads and writes guarantee rows in EF_GARANTIE_ZEILE with JDBC on a Connection supplied by the
 * caller, which no method here commits or closes. Every lookup joins a row with its guarantee,
 * counterparty and currency, and sometimes its product group. Each row it returns gets a
 * latest-dispatch date from berechneLetzerVersand, which subtracts the current payment-term days
 * from the guarantee's end date. The list searches keep one row per guarantee, keyed by the
 * guarantee's primary key. One variant climbs the product-group hierarchy through
 * ProduktgruppeDAO, and its overload then drops rows by latest-dispatch date.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieMapping;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.GarantieZeileMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.vo.GarantieTypVO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static, so no instance state is shared between calls. getLoeschUserID, used in
 * loescheZeile, is not declared here and is inherited through BaseHistorisierendesDAO.
 */
public class GarantieZeileDAO extends BaseHistorisierendesDAO {
  // Konstanten für die Freigabe
  public static final boolean NUR_MIT_FREIGABE = true;
  /**
   * These are the values for the nurFreigegebene flag of sucheZeilenMitUebergruppen.
   * NUR_MIT_FREIGABE (true) adds the condition that GA.V4AUGENF is not null, and
   * AUCH_OHNE_FREIGABE (false) leaves that condition out.
   */
  public static final boolean AUCH_OHNE_FREIGABE = false;

  /*******************************/
  /*** Informationen für SQLs ***/
  /*****************************/

  protected static final String SQL_ERSTELLEGARANTIEZEILE_INS =
    "INSERT INTO EF_GARANTIE_ZEILE ("
      + "      NGARANTIEZEILEID, "
      + "IPRODUKTID, "
      + "NGARANTIEID, "
      + "NBETRAG, "
      + "DLETZTEAENDERUNG, "
      + "VUSERID) "
      + "VALUES (?, ?, ?, ?, SYSDATE, ?)";

  /**
   * loescheZeile runs this update immediately before SQL_LOESCHEGARANTIEZEILE_DEL, so the row
   * carries the deleting user's marker in VUSERID at the moment it is removed.
   */
  protected static final String SQL_LOESCHEGARANTIEZEILE_UPD =
    "UPDATE EF_GARANTIE_ZEILE SET VUSERID = ? "
      + "WHERE (NGARANTIEZEILEID = ?)";

  protected static final String SQL_LOESCHEGARANTIEZEILE_DEL =
    "DELETE FROM EF_GARANTIE_ZEILE "
      + "WHERE (NGARANTIEZEILEID = ?)";

  /**
   * Only the product and the amount can change here. NGARANTIEID is not in the SET list, so a row
   * cannot be moved to another guarantee through this statement.
   */
  protected static final String SQL_SPEICHEREGARANTIEZEILE_UPD =
    "UPDATE EF_GARANTIE_ZEILE SET "
      + "   IPRODUKTID       = ?, "
      + "NBETRAG          = ?, "
      + "DLETZTEAENDERUNG = SYSDATE, "
      + "VUSERID          = ? "
      + "WHERE (NGARANTIEZEILEID = ?)";

  /*****************************/
  /*** DAO-Methoden          ***/
  /*****************************/

  public static Date berechneLetzerVersand(
    Connection conn,
    long produktgruppenId,
    String partnerId,
    Timestamp laufzeitBis)
    throws SQLException {

    // Stays null, and null is returned, when there is no current payment-term row for the product
    // group and partner, or when the guarantee has no end date.
    Date letzterVersand = null;
    ZahlungszielZeileVO zahlungszielZeile =
      ZahlungszielDAO.sucheAktuelleZahlungszielZeile(
        conn,
        produktgruppenId,
        partnerId);

    if ((zahlungszielZeile != null) && (laufzeitBis != null)) {
      // Example: 30 interest-bearing days plus 15 interest-free days give tageGesamt = 45, so the
      // result is laufzeitBis moved back 45 days.
      long tageGesamt =
        zahlungszielZeile.getTageVerzinst()
          + zahlungszielZeile.getTageUnverzinst();
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTime(laufzeitBis);
      // The long total is narrowed to int and negated so that Calendar.add moves backwards,
      // rolling over month and year boundaries. The time of day from laufzeitBis is kept.
      calendar.add(Calendar.DATE, (new Long(tageGesamt).intValue() * -1));
      letzterVersand = calendar.getTime();
    }

    return letzterVersand;
  }

  public static void erstelleZeile(
    Connection conn,
    GarantieZeileVO zeile,
    String aenderungUserId)
    throws SQLException {

    Logging.getInstance().log(
      "SQL-String: "
        + SQL_ERSTELLEGARANTIEZEILE_INS
        + " | garantieZeileId="
        + zeile.getId());

    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(SQL_ERSTELLEGARANTIEZEILE_INS);
      pstmt.setLong(1, zeile.getId());
      pstmt.setLong(2, zeile.getProduktgruppeFK());
      pstmt.setLong(3, zeile.getGarantieFK());
      // An amount of exactly 0 is written as SQL NULL rather than as 0. speichereZeile does the
      // same.
      if (zeile.getBetrag() == 0) {
        pstmt.setNull(4, Types.NUMERIC);
      } else {
        pstmt.setDouble(4, zeile.getBetrag());
      }
      
      pstmt.setString(5, aenderungUserId);

      pstmt.executeUpdate();
    } finally {
      try {
        // If prepareStatement threw, pstmt is still null. The NullPointerException from close is
        // swallowed, so the original SQLException is the one that propagates.
        pstmt.close();
      } catch (Exception ignore) {
      }
    }
  }

  public static void loescheZeile(
    Connection conn,
    GarantieZeileVO zeile,
    String aenderungUserId)
    throws SQLException {

    PreparedStatement pstmt = null;

    try {
      Logging.getInstance().log(
        "SQL-String: "
          + SQL_LOESCHEGARANTIEZEILE_UPD
          + " | GarantieZeileId="
          + Long.toString(zeile.getId()));
      pstmt = conn.prepareStatement(SQL_LOESCHEGARANTIEZEILE_UPD);
      // VUSERID gets the value that the inherited getLoeschUserID derives from the caller's user
      // id, not the raw id.
      pstmt.setString(1, getLoeschUserID(aenderungUserId));
      pstmt.setLong(2, zeile.getId());

      pstmt.executeUpdate();
      // The first statement is closed here because the variable is reused for the DELETE. The
      // finally block only covers whichever statement pstmt refers to when an exception occurs.
      pstmt.close();
      
      Logging.getInstance().log(
        "SQL-String: "
          + SQL_LOESCHEGARANTIEZEILE_DEL
          + " | GarantieZeileId="
          + Long.toString(zeile.getId()));
      pstmt = conn.prepareStatement(SQL_LOESCHEGARANTIEZEILE_DEL);
      pstmt.setLong(1, zeile.getId());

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

  public static void speichereZeile(
    Connection conn,
    GarantieZeileVO zeile,
    String aenderungUserId)
    throws SQLException {

    Logging.getInstance().log(
      "SQL-String: "
        + SQL_SPEICHEREGARANTIEZEILE_UPD
        + " | GarantieZeileId="
        + Long.toString(zeile.getId()));

    PreparedStatement pstmt = null;

    try {
      pstmt = conn.prepareStatement(SQL_SPEICHEREGARANTIEZEILE_UPD);
      pstmt.setLong(1, zeile.getProduktgruppeFK());
      if (zeile.getBetrag() == 0) {
        pstmt.setNull(2, Types.NUMERIC);
      } else {
        pstmt.setDouble(2, zeile.getBetrag());
      }
      pstmt.setString(3, aenderungUserId);
      // The id is bound last because it belongs to the WHERE clause, after the three SET
      // placeholders.
      pstmt.setLong(4, zeile.getId());

      pstmt.executeUpdate();
    } finally {
      try {
        pstmt.close();
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * The next key is computed as MAX + 1 over EF_GARANTIE_ZEILE_HIST, not over EF_GARANTIE_ZEILE.
   */
  public static long sucheNeuenPK(Connection conn) throws SQLException {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append("MAX(ZEILE.NGARANTIEZEILEID)+1 ");
    sqlString.append("FROM ");
    sqlString.append("EF_GARANTIE_ZEILE_HIST ZEILE");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlString.toString());
      long id = 0;
      // An aggregate without GROUP BY returns exactly one row. On an empty table MAX is NULL,
      // getLong returns 0, and the id becomes 1. Example: a highest id of 41 gives 42.
      while (rs.next()) {
        id = rs.getLong(1);
        if (id == 0) {
          id = 1;
        }
      }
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

  /**
   * Every join is an inner join, so the method returns null both when the id does not exist and
   * when the guarantee, type, counterparty, currency or product row it points to is missing. The
   * alias passed to each mapping must match the table alias used in the FROM list.
   */
  public static GarantieZeileVO sucheZeile(Connection conn, long id)
    throws SQLException {

    GarantieZeileMapping mappingZeile = new GarantieZeileMapping("ZE");
    GarantieMapping mappingGarantie = new GarantieMapping("GA");
    GarantieTypMapping mappingTyp = new GarantieTypMapping("TYP");
    KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
    WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
    ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mappingZeile.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingGarantie.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingKontrahent.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingWaehrung.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingTyp.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingProduktgruppe.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_GARANTIE_ZEILE ZE, ");
    sqlString.append("EF_GARANTIE GA, ");
    sqlString.append("EF_KONTRAHENT KO, ");
    sqlString.append("EF_WAEHRUNG WA, ");
    sqlString.append("EF_GARANTIE_TYP TYP, ");
    sqlString.append("EF_PRODUKT PG ");
    sqlString.append("WHERE ");
    sqlString.append("(ZE.NGARANTIEZEILEID = ?) AND ");
    sqlString.append("(ZE.NGARANTIEID = GA.NGARANTIEID) AND ");
    sqlString.append("(GA.NTYPID = TYP.NTYPID) AND ");
    sqlString.append("(GA.VKONTRAHENTID = KO.VKONTRAHENTID) AND ");
    sqlString.append("(GA.CWAEHRUNG = WA.CWAEHRUNG) AND ");
    sqlString.append("(ZE.IPRODUKTID = PG.IPRODUKTID) ");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      pstmt = conn.prepareStatement(sqlString.toString());
      pstmt.setLong(1, id);
      rs = pstmt.executeQuery();

      GarantieVO garantie = null;
      GarantieZeileVO zeile = null;
      KontrahentVO kontrahent = null;
      WaehrungVO waehrung = null;
      GarantieTypVO typ = null;
      ProduktgruppeVO produktgruppe = null;
      // At most one row is read. The mappings pull their columns by alias prefix from that same
      // row.
      if (rs.next()) {
          zeile = new GarantieZeileVO();
          mappingZeile.resultsetToVO(rs, zeile);

          garantie = new GarantieVO();
          mappingGarantie.resultsetToVO(rs, garantie);
          kontrahent = new KontrahentVO();
          mappingKontrahent.resultsetToVO(rs, kontrahent);
          garantie.setKontrahent(kontrahent);
          waehrung = new WaehrungVO();
          mappingWaehrung.resultsetToVO(rs, waehrung);
          garantie.setWaehrung(waehrung);
          zeile.setGarantie(garantie);

          typ = new GarantieTypVO();
          mappingTyp.resultsetToVO(rs, typ);
          garantie.setTyp(typ);

          produktgruppe = new ProduktgruppeVO();
          mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
          zeile.setProduktgruppe(produktgruppe);
          
          // Each found row costs one extra payment-term query, made through ZahlungszielDAO on the
          // same connection.
          Date letzterVersand = 
          berechneLetzerVersand(conn, zeile.getProduktgruppeFK(), garantie.getPartnerFK(), garantie.getLaufzeitBis());
          zeile.setLetzterVersand(letzterVersand);
      }
      return zeile;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ignore) {
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * Searches only the exact product group given, not its parent groups. It returns rows of the
   * partner's guarantees that have no end date or whose end is not before the current moment.
   */
  public static VOList sucheZeilen(
    Connection conn,
    String partnerId,
    long produktgruppenId)
    throws SQLException {

    GarantieZeileMapping mappingZeile = new GarantieZeileMapping("ZE");
    GarantieMapping mappingGarantie = new GarantieMapping("GA");
    KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
    WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
    
    // This VO only carries the id to the parameter binding.
    ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
    produktgruppe.setId(produktgruppenId);
    // The comparison with DLAUFZEITBIS includes the time of day. A guarantee whose end timestamp
    // is earlier on the current day is therefore excluded.
    Timestamp heute = new Timestamp((new Date()).getTime());

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mappingZeile.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingGarantie.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingKontrahent.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingWaehrung.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_GARANTIE_ZEILE ZE, ");
    sqlString.append("EF_GARANTIE GA, ");
    sqlString.append("EF_KONTRAHENT KO, ");
    sqlString.append("EF_WAEHRUNG WA ");
    sqlString.append("WHERE ");
    sqlString.append("(ZE.IPRODUKTID = ?) AND ");
    sqlString.append("(GA.VPARTNERNUMMER = ?) AND ");
    sqlString.append("((GA.DLAUFZEITBIS IS NULL) OR (GA.DLAUFZEITBIS >= ?)) AND ");
    sqlString.append("(ZE.NGARANTIEID = GA.NGARANTIEID) AND ");
    sqlString.append("(GA.VKONTRAHENTID = KO.VKONTRAHENTID) AND ");
    sqlString.append("(GA.CWAEHRUNG = WA.CWAEHRUNG) ");
    sqlString.append("ORDER BY GA.NGARANTIEID ASC");
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      pstmt = conn.prepareStatement(sqlString.toString());
      GarantieVO garantie = null;
      GarantieZeileVO zeile = null;
      KontrahentVO kontrahent = null;
      WaehrungVO waehrung = null;
      // The result is built from a HashMap's values, so the order of the returned VOList is not
      // the ORDER BY order of the query.
      Map result = new HashMap();

        pstmt.setLong(1, produktgruppe.getId());
        pstmt.setString(2, partnerId);
        pstmt.setTimestamp(3, heute);
        rs = pstmt.executeQuery();
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        while (rs.next()) {
            zeile = new GarantieZeileVO();
            mappingZeile.resultsetToVO(rs, zeile);
            
            //Garantie & Garantie Zeile verheiraten
            garantie = new GarantieVO();
            mappingGarantie.resultsetToVO(rs, garantie);
            kontrahent = new KontrahentVO();
            mappingKontrahent.resultsetToVO(rs, kontrahent);
            garantie.setKontrahent(kontrahent);
            waehrung = new WaehrungVO();
            mappingWaehrung.resultsetToVO(rs, waehrung);
            garantie.setWaehrung(waehrung);
            zeile.setGarantie(garantie);
            
            Date letzterVersand = 
              berechneLetzerVersand(conn, zeile.getProduktgruppeFK(), garantie.getPartnerFK(), garantie.getLaufzeitBis());
            zeile.setLetzterVersand(letzterVersand);
            
            // The first row seen for a guarantee wins, and later rows of the same guarantee are
            // dropped. The query orders only by guarantee id, so it does not decide which of
            // several rows of one guarantee comes first.
            if (result.get(zeile.getGarantie().getPrimaryKey()) == null) {
              result.put(zeile.getGarantie().getPrimaryKey(), zeile);
            }
            
          }
      return new VOList(result.values());
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ignore) {
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * Starts at the given product group and repeats the query for each parent group until
   * ProduktgruppeDAO.sucheUeberProduktgruppe returns null. Unlike sucheZeilen, it also requires
   * the guarantee to have started (DLAUFZEITVON not after the current moment).
   */
  public static VOList sucheZeilenMitUebergruppen(
    Connection conn,
    String partnerId,
    long produktgruppenId,
    boolean nurFreigegebene)
    throws SQLException {

    ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");
    GarantieZeileMapping mappingZeile = new GarantieZeileMapping("ZE");
    GarantieMapping mappingGarantie = new GarantieMapping("GA");
    KontrahentMapping mappingKontrahent = new KontrahentMapping("KO");
    WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
    
    ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
    produktgruppe.setId(produktgruppenId);
    Timestamp heute = new Timestamp((new Date()).getTime());
    
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mappingZeile.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingProduktgruppe.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingGarantie.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingKontrahent.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingWaehrung.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_GARANTIE_ZEILE ZE, ");
    sqlString.append("EF_GARANTIE GA, ");
    sqlString.append("EF_KONTRAHENT KO, ");
    sqlString.append("EF_WAEHRUNG WA, ");
    sqlString.append("EF_PRODUKT PG ");
    sqlString.append("WHERE ");
    sqlString.append("(ZE.IPRODUKTID = ?) AND ");
    sqlString.append("(GA.VPARTNERNUMMER = ?) AND ");
    sqlString.append("(GA.DLAUFZEITVON <= ?) AND ");
    sqlString.append("((GA.DLAUFZEITBIS IS NULL) OR (GA.DLAUFZEITBIS >= ?)) AND ");
    sqlString.append("(ZE.IPRODUKTID = PG.IPRODUKTID) AND ");
    sqlString.append("(ZE.NGARANTIEID = GA.NGARANTIEID) AND ");
    sqlString.append("(GA.VKONTRAHENTID = KO.VKONTRAHENTID) AND ");
    // Appended only when nurFreigegebene is true. Otherwise the counterparty condition is followed
    // directly by the currency condition.
    if (nurFreigegebene) {
      sqlString.append("(GA.V4AUGENF IS NOT NULL) AND");
    }
    sqlString.append("(GA.CWAEHRUNG = WA.CWAEHRUNG) ");
    sqlString.append("ORDER BY GA.NGARANTIEID ASC");
    
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      pstmt = conn.prepareStatement(sqlString.toString());
      
      GarantieVO garantie = null;
      GarantieZeileVO zeile = null;
      ProduktgruppeVO gruppe = null;
      KontrahentVO kontrahent = null;
      WaehrungVO waehrung = null;
      Map result = new HashMap();

      // One prepared statement is reused for every level, with its parameters rebound each time.
      // The query is logged after execution.
      while (produktgruppe != null) {
        pstmt.setLong(1, produktgruppe.getId());
        pstmt.setString(2, partnerId);
        pstmt.setTimestamp(3, heute);
        pstmt.setTimestamp(4, heute);
        rs = pstmt.executeQuery();
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        while (rs.next()) {
            zeile = new GarantieZeileVO();
            mappingZeile.resultsetToVO(rs, zeile);
            gruppe = new ProduktgruppeVO();
            mappingProduktgruppe.resultsetToVO(rs, gruppe);
            zeile.setProduktgruppe(gruppe);
            garantie = new GarantieVO();
            mappingGarantie.resultsetToVO(rs, garantie);
            kontrahent = new KontrahentVO();
            mappingKontrahent.resultsetToVO(rs, kontrahent);
            garantie.setKontrahent(kontrahent);
            waehrung = new WaehrungVO();
            mappingWaehrung.resultsetToVO(rs, waehrung);
            garantie.setWaehrung(waehrung);
            zeile.setGarantie(garantie);

            Date letzterVersand = 
              berechneLetzerVersand(conn, zeile.getProduktgruppeFK(), garantie.getPartnerFK(), garantie.getLaufzeitBis());
            zeile.setLetzterVersand(letzterVersand);

          // The map spans all levels, so a guarantee already found under a lower group keeps that
          // row. A match for the same guarantee under a parent group is ignored.
          if (result.get(zeile.getGarantie().getPrimaryKey()) == null) {
            result.put(zeile.getGarantie().getPrimaryKey(), zeile);
          }
        }
        // Moves up one level. The loop stops when no parent group is returned.
        produktgruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);
        try {
          // Each level's ResultSet is closed before the next executeQuery replaces rs. The finally
          // block closes the last one again, which JDBC treats as a no-op on an already closed
          // set.
          rs.close();
        } catch (Exception ignore) {
        }
      }
      return new VOList(result.values());
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ignore) {
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * Same search as the four-argument variant, but it then removes rows whose latest-dispatch date
   * lies strictly before letzterVersandVon. Rows with no latest-dispatch date, because there is no
   * payment term or no end date, are always kept.
   */
  public static VOList sucheZeilenMitUebergruppen(
    Connection conn,
    String partnerId,
    long produktgruppenId,
    Timestamp letzterVersandVon,
    boolean nurFreigegebene)
    throws SQLException {

    VOList zeilen = sucheZeilenMitUebergruppen(
        conn,
        partnerId,
        produktgruppenId,
        nurFreigegebene);
    // An empty result is returned as is, without building an iterator.
    if (zeilen.size() == 0) {
      return zeilen;
    }
  
    GarantieZeileVO zeile = null;
    Iterator iterator = zeilen.iterator();
    while (iterator.hasNext()) {
      zeile = (GarantieZeileVO) iterator.next();
      //Zeilen entfernen, deren letzter Versand vor letzterVersandVon liegt
      if ((zeile.getLetzterVersand() != null) && (zeile.getLetzterVersand().compareTo(letzterVersandVon) < 0)) {
        // Removes the row from the list returned by the four-argument search, so the filtered list
        // is that same VOList instance.
        iterator.remove();
      }
    }
    return zeilen;
  }
}
