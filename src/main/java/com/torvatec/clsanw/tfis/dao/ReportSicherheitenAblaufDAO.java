/*
 * Builds a collateral expiry report. It reads an SQL text stored as a class-path resource named
 * after this class and puts a filter built from the criteria map at the --/CRITERIA/-- marker. The
 * ordered rows become a tree of collateral type, region, country, partner, collateral and optional
 * detail lines. After the scan it adds the current USD rate and the display values of the
 * criteria, with the range start defaulting to now. Each call of the static entry point uses a
 * fresh instance whose fields serve only that call, and failures reach the caller as SQLException.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.Sql;
import com.torvatec.clsanw.tfis.util.Strings;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.AblaufTyp;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.Land;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.Partner;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.Region;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.Sicherung;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.Sicherungstyp;
import com.torvatec.clsanw.tfis.vo.ReportSicherheitenAblaufVO.Zeile;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

public class ReportSicherheitenAblaufDAO {

  /**
   * Keys of the criteria map. Their values must be a PartnerVO, RegionVO, LandVO, SicherungstypVO
   * or AblaufTyp, and a Timestamp for both range ends.
   */
  public static final String KRITERIUM_PARTNERNUMMER = "partnernummer";
  public static final String KRITERIUM_REGION = "region";
  public static final String KRITERIUM_LAND = "land";
  public static final String KRITERIUM_SICHERUNGSTYP = "sicherungstyp";
  public static final String KRITERIUM_ABLAUFTYP = "ablauftyp";
  public static final String KRITERIUM_ABLAUFVON = "ablaufvon";
  public static final String KRITERIUM_ABLAUFBIS = "ablaufbis";
  
  
  /**
   * Both are set by the static entry point and read by readReportVo and whereClause, and neither
   * is checked for null.
   */
  Connection conn = null;
  Map kriterien = null;
  
  
  // ---------------------------------------------------------------------------
  
  //
  // Einstiegspunkt fuer die Report-Erzeugung
  // 

  public static ReportSicherheitenAblaufVO readReportVo(Connection conn, Map kriterien) throws SQLException {
    // A new instance per call keeps one request's connection and criteria apart from another's.
    ReportSicherheitenAblaufDAO dao = new ReportSicherheitenAblaufDAO();
    dao.conn = conn;
    dao.kriterien = kriterien;
    return dao.readReportVo();
  }

  //------------------------------------------------------

  protected ReportSicherheitenAblaufVO readReportVo() throws SQLException {
    // Errors in the try are logged and then passed on to the caller.
    ReportSicherheitenAblaufVO rtv = null;

    Statement stmt = null;
    ResultSet rs = null;
    try {
      // SQL ausführen mit Resultset flach scannen
      String src = ReportSicherheitenAblaufDAO.class.getName();
      src = '/' + src.replace('.', '/');

      long start = System.currentTimeMillis();
      long next = start;
      long count = 0;
      Logging.getInstance().log("----------: " + (next - start) + '/' + ((next = System.currentTimeMillis()) - start) + " ms");

      StringBuffer sql = Resources.asString(src + ".sql", this);
      StringBuffer wcl = whereClause();
      // whereClause yields either nothing or and(...), so the marker must stand where an extra
      // and-condition fits into the SQL.
      Strings.replace(sql, "--/CRITERIA/--", wcl.toString());
      
      Logging.getInstance().log("SQL-String: " + sql.toString());
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql.toString());
      // The scan creates the VO, and every later setter fills that same object.
      rtv = scanReportVo(rs);

      // Report-Waehrung und Kurs (USD) setzen
      VOList aktuelleWaehrungen = WaehrungDAO.sucheAlleLokalenWaehrungen(conn);
      WaehrungVO aktuellerUSDKurs = (WaehrungVO) aktuelleWaehrungen.findByPrimaryKey("USD");
      rtv.setReportWaehrung(aktuellerUSDKurs.getWaehrung());
      rtv.setReportKurs(aktuellerUSDKurs.getEuroKurs());
      rtv.setReportKursDatum(aktuellerUSDKurs.getKursDatum());
      rtv.setWertAusZKDB(aktuellerUSDKurs.isWertAusZKDB());
      
      // Kriterien ausfuellen
      if (kriterien.get(KRITERIUM_PARTNERNUMMER) != null) {
        PartnerVO kriPartner = (PartnerVO) kriterien.get(KRITERIUM_PARTNERNUMMER);
        // Header values for the partner name, region key, country name, collateral type name and
        // expiry type display text are each set only when that criterion is present.
        rtv.setPartnerName(kriPartner.getName());
      }
      if (kriterien.get(KRITERIUM_REGION) != null) {
        RegionVO kriRegion = (RegionVO) kriterien.get(KRITERIUM_REGION);
        rtv.setRegion(kriRegion.getKey());
      }
      if (kriterien.get(KRITERIUM_LAND) != null) {
        LandVO kriLand = (LandVO) kriterien.get(KRITERIUM_LAND);
        rtv.setLand(kriLand.getName());
      }
      if (kriterien.get(KRITERIUM_SICHERUNGSTYP) != null) {
        SicherungstypVO kriSicherungsTyp = (SicherungstypVO) kriterien.get(KRITERIUM_SICHERUNGSTYP);
        rtv.setSicherungsMethode(kriSicherungsTyp.getName());
      }
      if (kriterien.get(KRITERIUM_ABLAUFTYP) != null) {
        AblaufTyp kriAblaufTyp = (AblaufTyp) kriterien.get(KRITERIUM_ABLAUFTYP);
        rtv.setAblaufTyp(kriAblaufTyp.getDisplay());
      }
      // Without a start criterion the shown start is the current time. The end is copied as given
      // and may stay null.
      if (kriterien.get(KRITERIUM_ABLAUFVON) != null) {
        rtv.setAblaufVon((Timestamp) kriterien.get(KRITERIUM_ABLAUFVON));
      }
      else {
        rtv.setAblaufVon(new Timestamp(System.currentTimeMillis()));
      }
      rtv.setAblaufBis((Timestamp) kriterien.get(KRITERIUM_ABLAUFBIS));

      Logging.getInstance().log("----------: " + (next - start) + '/' + ((next = System.currentTimeMillis()) - start) + " ms");

    } catch (SQLException s) {
      // The next chained SQLException, if any, is logged with the error, and the original is
      // rethrown.
      Throwable c = s.getNextException();
      Logging.getInstance().log("ERROR: " + s + (c == null ? "" : " - " + c));
      throw s;
    } catch (Exception e) {
      Throwable c = e.getCause();
      Logging.getInstance().log("ERROR: " + e + (c == null ? "" : " - " + c));
      // Other exceptions, such as a ClassCastException from a criterion of the wrong type, are
      // wrapped so callers only handle SQLException, and the cause is kept.
      throw (SQLException) new SQLException(e.toString()).initCause(e);
    } finally {
      // The result set is closed before its statement, and close failures are ignored so they
      // never replace an exception in flight.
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
    return rtv;
  }

  //------------------------------------------------------

  protected ReportSicherheitenAblaufVO scanReportVo(ResultSet rs) throws SQLException {

    // Der SQL-String kommt aus einer eigenen Ressource.
    // Die Bindungen an die Spalten-Namen werden daher selber gepflegt.
    // Insbesondere werden hier SQL-Aliase verwendet.

    ReportSicherheitenAblaufVO rtv = new ReportSicherheitenAblaufVO();

    // Column positions are resolved once by alias, and a missing alias makes findColumn throw
    // before any row is read.
    final int SICHERUNGTYPID = rs.findColumn("SICHERUNGTYPID");
    final int SICHERUNGTYPNAME = rs.findColumn("SICHERUNGTYPNAME");
    final int REGION = rs.findColumn("REGION");
    final int LANDID = rs.findColumn("LANDID");
    final int LAND = rs.findColumn("LAND");
    final int PARTNERID = rs.findColumn("PARTNERID");
    final int PARTNERNAME = rs.findColumn("PARTNERNAME");
    final int SICHERUNGID = rs.findColumn("SICHERUNGID");
    final int BETRAG = rs.findColumn("BETRAG");
    final int WAEHRUNG = rs.findColumn("WAEHRUNG");
    final int BETRAGEUR = rs.findColumn("BETRAGEUR");
    final int GUELTIGBIS = rs.findColumn("GUELTIGBIS");
    final int LETZTERVERSAND = rs.findColumn("LETZTERVERSAND");
    final int REVIEW = rs.findColumn("REVIEW");
    final int VEHICLES = rs.findColumn("VEHICLES");
    final int ZEILEID = rs.findColumn("ZEILEID");
    final int BETRAGZ = rs.findColumn("BETRAGZ");
    final int BETRAGZEUR = rs.findColumn("BETRAGZEUR");
    final int TEXT = rs.findColumn("TEXT");

    long count = 0;
    Zeile z = null;
    Sicherung s = null;
    Partner p = null;
    Sicherungstyp t = null;
    Region r = null;
    Land l = null;
    
    while (rs.next()) {
      // A null line id marks a collateral without detail lines. getObject is used because getLong
      // would turn SQL NULL into 0.
      Object zeileid = rs.getObject(ZEILEID);
      if (zeileid != null) {
        z = new Zeile(rs.getLong(ZEILEID), rs.getTimestamp(LETZTERVERSAND), rs.getString(TEXT), rs.getDouble(BETRAGZ), rs.getDouble(BETRAGZEUR));
      } else {
        z = null;
      }
      // neue Sicherung, wenn keine Zeile vorhanden ist oder die SicherungId wechselt
      if (z == null || rs.getLong(SICHERUNGID) != (s == null ? -1 : s.getId())) {
        s = new Sicherung(rs.getLong(SICHERUNGID), rs.getDouble(BETRAG), rs.getString(WAEHRUNG), rs.getDouble(BETRAGEUR), rs.getTimestamp(GUELTIGBIS), rs.getTimestamp(LETZTERVERSAND), rs.getTimestamp(REVIEW), rs.getInt(VEHICLES), null);
        // Sicherung am Partner haengen
        String partnerid = rs.getString(PARTNERID);
        // A change on a higher level also starts new nodes on every level below it. The SQL must
        // therefore order rows by type, region, country, partner and collateral.
        String typ = rs.getString(SICHERUNGTYPID);
        // Example: the previous row has type A, region EU, country DE and partner P1, and the next
        // has type A, region EU, country FR and partner P1. That sets neuesLand, so a new Land and
        // a new Partner P1 are made under the existing region, while the type and region nodes are
        // kept.
        boolean neuerTyp = !equal(typ, (t == null ? null : t.getId()));
        boolean neueRegion = neuerTyp || !equal(rs.getString(REGION), (r == null ? null : r.getId()));
        boolean neuesLand = neueRegion || !equal(rs.getString(LANDID), (l == null ? null : l.getId()));
        if (neuesLand || !equal(partnerid, (p == null ? null : p.getId()))) {
          p = new Partner(partnerid, rs.getString(PARTNERNAME));
          // Partner am Land haengen
          if (neuesLand) {
            l = new Land(rs.getString(LANDID), rs.getString(LAND));
            // Land an der Region haengen
            if (neueRegion) {
              r = new Region(rs.getString(REGION));
              // Region am Sicherungstyp haengen
              if (neuerTyp) {
                t = new Sicherungstyp(typ, rs.getString(SICHERUNGTYPNAME));
                // Only type nodes are added to the VO directly; all lower nodes hang below them.
                rtv.getSicherungsTypen().add(t);
              }
              t.addRegion(r);
            }
            r.addLand(l);
          }
          l.addPartner(p);
        }
        p.addSicherung(s);
      }
      // A line of an ongoing collateral attaches to the current Sicherung, which the check above
      // kept because the id did not change.
      if (z != null) {
        s.addZeile(z);
      }
      // This counts rows, not collaterals or partners.
      count += 1;
    }

    // Anzahl Datensaetze (ProfilingZwecke)
    rtv.setCount(count);
    Logging.getInstance().log("iterations: " + count);
    return rtv;
  }

  //------------------------------------------------------
  // Where-Clause aus Kriterien bauen

  protected StringBuffer whereClause() {
    // Criteria are checked in a fixed order and joined by 'and'. The date range is always
    // attempted, so the result is empty only when every criterion is absent and both date helpers
    // return null.
    StringBuffer rtv = new StringBuffer();

    // fuer jedes mögliche Kriterium hier einzeln pruefen
    PartnerVO p = (PartnerVO) kriterien.get(KRITERIUM_PARTNERNUMMER);
    if (p != null) {
      // Text values pass through escape, which doubles single quotes. For example, O'Brien appears
      // as 'O''Brien' inside the condition.
      whereClause(rtv, "(partnerid='", escape(p.getPartnernummer()), "')");
    }
    RegionVO r = (RegionVO) kriterien.get(KRITERIUM_REGION);
    if (r != null) {
      // The region matches by prefix: key EU gives (region like'EU%'), which selects any region
      // value starting with EU.
      whereClause(rtv, "(region like'", escape(r.getKey() + "%"), "')");
    }
    LandVO l = (LandVO) kriterien.get(KRITERIUM_LAND);
    if (l != null) {
      whereClause(rtv, "(landid='", escape(l.getIsoCode()), "')");
    }
    SicherungstypVO s = (SicherungstypVO) kriterien.get(KRITERIUM_SICHERUNGSTYP);
    if (s != null) {
      whereClause(rtv, "(sicherungtypid='", escape(s.getPrimaryKey()), "')");
    }

    // hier ist es etwas komplizierter:
    // der Ablauftyp muss auf die entsprechende SQL Spalte abgebildet werden
    AblaufTyp a = (AblaufTyp) kriterien.get(KRITERIUM_ABLAUFTYP);
    // R and L select two other date columns, and a missing expiry type or any other key falls back
    // to gueltigbis.
    String t = (a == null ? "G" : a.getPrimaryKey().toString());
    if ("R".equals(t)) {
    	t = "review";
    } else if ("L".equals(t)) {
    	t = "letzterversand";
    } else {
    	t = "gueltigbis";
    }
      
    // Both range ends pass through the Sql day helpers. When one of them returns null, the Object
    // overload leaves that bound out, giving an open range on that side.
    StringBuffer v = com.torvatec.clsanw.tfis.util.Sql.toDayBegin((Timestamp) kriterien.get(KRITERIUM_ABLAUFVON));
    whereClause(rtv, new StringBuffer("(").append(t).append(">=").toString(), v, ")");
    
    StringBuffer b = com.torvatec.clsanw.tfis.util.Sql.toDayEnd((Timestamp) kriterien.get(KRITERIUM_ABLAUFBIS));
    whereClause(rtv, new StringBuffer("(").append(t).append("<=").toString(), b, ")");

    return rtv.length() == 0 ? rtv : new StringBuffer("and(").append(rtv).append(")");
  }

  //--------------------------------------------- 

  protected void whereClause(StringBuffer buf, String part1, Object val, String part2) {
    // A null value drops the whole condition, 'and' included; otherwise the value is appended
    // through its toString form.
    if (val == null)
      return;
    if (buf.length() > 0) {
      buf.append("and");
    }
    buf.append(part1).append(val).append(part2);
  }

  //--------------------------------------------- 
  // einfache Hochkommas fuer SQL-String-Literale verdoppeln
  protected static String escape(Object val) {
    // Null stays null, so the calling whereClause skips the condition. Other values are turned
    // into text before their quotes are doubled.
    return val == null ? null : val.toString().replace("'", "''");
  }

  //--------------------------------------------- 
  protected static boolean equal(Object o1, Object o2) {
    // Null-safe equality: two nulls count as equal, so consecutive rows with a null id on some
    // level stay in the current node.
    return o1 == null ? o1 == o2 : o1.equals(o2);
  }
}
