/*
 * Builds a report value object of submissions grouped by region, partner and security type,
 * filtered by optional user criteria. The static readReportVo creates a fresh instance holding the
 * connection and criteria map, then the instance method does the work. It attaches the current USD
 * rate, copies each supplied criterion into both the fields and the report, and loads the SQL text
 * from a classpath resource. whereClause then builds a filter that replaces the "-- CRITERIA --"
 * marker, and the values collected in whereParams are bound in the same order. scanReportVo walks
 * the rows and starts a new group whenever a key differs from the previous row, so rows sharing a
 * key must arrive adjacent to form one group.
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
import com.torvatec.clsanw.tfis.vo.ReportZahlungsmoralVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report (DAO 2 VO): Zahlungsmoral-Auswertung.<BR>
 * Es werden sequentielle Resultsets verarbeitet.
 */
public class ReportZahlungsmoralDAO
{
  /** Kriterium Partner. */
  public static final String KRITERIUM_PARTNER = "partner";

  /** Kriterium Region. */
  public static final String KRITERIUM_REGION = "region";

  /** Kriterium Land. */
  public static final String KRITERIUM_LAND = "land";

  /** Kriterium Sicherungsmethode in deren Rahmen ein Zahlungsfall eingereicht wurde. */
  public static final String KRITERIUM_SICHERUNGSTYP = "sicherungstyp";

  /** Kriterium: FÃ¤lligkeitsdatum von. */
  public static final String KRITERIUM_FAELLIGVON = "faelligvon";

  /** Kriterium: FÃ¤lligkeitsdatum bis. */
  public static final String KRITERIUM_FAELLIGBIS = "faelligbis";

  /** DB-Verbindung. */
  Connection conn = null;

  /** Benutzer-Eingaben. */
  Map kriterien = null;

  /** Kriterium: Partner. */
  PartnerVO kriPartner = new PartnerVO();

  /** Kriterium: Region. */
  RegionVO kriRegion = new RegionVO();

  /** Kriterium: Land. */
  LandVO kriLand = new LandVO();

  /** Kriterium: Sicherungsmethode. */
  SicherungstypVO kriSicherungsTyp = new SicherungstypVO();

  /** Kriterium: FÃ¤lligkeitsdatum von. */
  Timestamp kriFaelligVon = null;

  /** Kriterium: FÃ¤lligkeitsdatum bis. */
  Timestamp kriFaelligBis = null;

  /** Parameter-Werte der Where-Clause in Reihenfolge der Platzhalter. */
  private List whereParams = new ArrayList();

  /**
   * Report-VO aufbauen. Es werden sequentielle Resultsets verarbeitet.
   */
  public static ReportZahlungsmoralVO readReportVo(Connection conn, Map kriterien)
    throws SQLException
  {
    // A new instance per call keeps the criteria fields and whereParams of one report separate
    // from any other report.
    ReportZahlungsmoralDAO dao = new ReportZahlungsmoralDAO();
    dao.conn = conn;
    dao.kriterien = kriterien;
    return dao.readReportVo();
  }


  /**
   * Verarbeite Resultset zu Report-Liste.
   */
	protected ReportZahlungsmoralVO readReportVo()
	  throws SQLException
	{
	  ReportZahlungsmoralVO rtv = new ReportZahlungsmoralVO();
	  InputStream fi = null;
	  PreparedStatement stmt = null;
	  ResultSet rs = null;

    // Informationen Ã¼ber WÃ¤hrungen und aktuellen Kurs anshÃ¤ngen
    VOList aktuelleWaehrungen = WaehrungDAO.sucheAlleLokalenWaehrungen(conn);
    // Report currency, rate, rate date and rate-source flag all come from the USD entry of the
    // local currency list, read before any criterion is looked at.
    WaehrungVO aktuellerUSDKurs = (WaehrungVO) aktuelleWaehrungen.findByPrimaryKey("USD");
    rtv.setReportWaehrung(aktuellerUSDKurs.getWaehrung());
    rtv.setReportKurs(aktuellerUSDKurs.getEuroKurs());
    rtv.setReportKursDatum(aktuellerUSDKurs.getKursDatum());
    rtv.setWertAusZKDB(aktuellerUSDKurs.isWertAusZKDB());
    
    // Kriterien in VO aufbauen
    if (kriterien.get(KRITERIUM_PARTNER) != null)
    {
      // Absent criteria leave these fields at their initial values, which whereClause then reads
      // as they stand.
      kriPartner = (PartnerVO) kriterien.get(KRITERIUM_PARTNER);
      rtv.setKriPartnerName(kriPartner.getName());
    }

    if (kriterien.get(KRITERIUM_REGION) != null)
    {
      kriRegion = (RegionVO) kriterien.get(KRITERIUM_REGION);
      // The region is reported by its key, while partner, country and security type are reported
      // by name.
      rtv.setKriRegion(kriRegion.getKey());
    }

    if (kriterien.get(KRITERIUM_LAND) != null)
    {
      kriLand = (LandVO) kriterien.get(KRITERIUM_LAND);
      rtv.setKriLand(kriLand.getName());
    }

    if (kriterien.get(KRITERIUM_SICHERUNGSTYP) != null)
    {
      kriSicherungsTyp = (SicherungstypVO) kriterien.get(KRITERIUM_SICHERUNGSTYP);
      rtv.setKriSicherungsMethode(kriSicherungsTyp.getName());
    }

    if (kriterien.get(KRITERIUM_FAELLIGVON) != null)
    {
      kriFaelligVon = (Timestamp) kriterien.get(KRITERIUM_FAELLIGVON);
      rtv.setKriFaelligVon(kriFaelligVon);
    }

    if (kriterien.get(KRITERIUM_FAELLIGBIS) != null)
    {
      kriFaelligBis = (Timestamp) kriterien.get(KRITERIUM_FAELLIGBIS);
      rtv.setKriFaelligBis(kriFaelligBis);
    }

    try
    {
      // The SQL lives next to the class as a resource, e.g.
      // "/com/torvatec/clsanw/tfis/dao/ReportZahlungsmoralDAO.sql".
      String src = ReportZahlungsmoralDAO.class.getName();
      src = '/' + src.replace('.', '/') + ".sql";
      StringBuffer sql = Resources.asString(src, this);
      // whereClause must run before the bind loop below, because it refills whereParams in the
      // order its placeholders appear in the text.
      StringBuffer wcl = whereClause();
      // With no criteria the marker is replaced by an empty string, so the resource SQL must stay
      // valid without a where clause.
      Strings.replace(sql, "-- CRITERIA --", wcl.toString());
      Logging.getInstance().log("SQL-String: " + sql.toString());
      long start = System.currentTimeMillis();
      long next = start;
      long count = 0;
      stmt = conn.prepareStatement(sql.toString());
      // Every value is bound with setString using its toString() text, in the order it was added,
      // with JDBC's 1-based index.
      for (int i = 0; i < whereParams.size(); i++)
      {
        stmt.setString(i + 1, (String) whereParams.get(i));
      }
      rs = stmt.executeQuery();
      // (next - start) is evaluated before next is reassigned, so each log shows the previous and
      // the new elapsed time; a 120 ms query followed by an 80 ms scan logs "0/120 ms" and then
      // "120/200 ms".
      Logging.getInstance().log(
        "----------: "
      + (next - start)
      + "/"
      + ((next = System.currentTimeMillis()) - start)
      + " ms");
      // scanReportVo fills the same report object that already carries the rate and criteria, and
      // returns it.
      rtv = scanReportVo(rs, rtv);
      Logging.getInstance().log(
        "----------: "
      + (next - start)
      + "/"
      + ((next = System.currentTimeMillis()) - start)
      + " ms");
      long end = System.currentTimeMillis();
    }
    catch (Exception e)
    {
      // Any failure, including a missing resource, is logged and passed on to the caller as an
      // SQLException.
      Logging.getInstance().log("ERROR: " + e);
      // SQLExceptions pass through unchanged, and any other exception is wrapped with its cause
      // kept.
      if (e instanceof SQLException) throw (SQLException) e;
      SQLException se = new SQLException(e.toString());
      se.initCause(e);
      throw se;
    }
    finally
    {
      try { fi.close(); } catch (Throwable ignore) {}
      // The result set is closed before the statement that produced it, and close failures are
      // ignored so they do not hide an earlier exception.
      if (rs != null) try { rs.close(); } catch (Exception ignore) {}
      if (stmt != null) try { stmt.close(); } catch (Exception ignore) {}
    }
    return rtv;
	}
  
  
  /**
   * Erzeuge Where-Clause (links ohne "where").
   */
  protected StringBuffer whereClause()
  {
    StringBuffer rtv = new StringBuffer();
    // A new list on each call stops parameters from an earlier call from piling up ahead of the
    // new placeholders.
    whereParams = new ArrayList();

    Object region = kriRegion.getKey();
    if (region != null)
    {
      // Both {R} tokens become "?", so the region value is added twice to fill both placeholders;
      // this matches rows whose region is the chosen one or has it as parent.
      whereReplace(rtv, "(region in (select vregion from ef_region re where re.parent={R} or re.vregion={R}))", "{R}", "?");
      whereParams.add(region.toString());
      whereParams.add(region.toString());
    }
    // The call order fixes the placeholder order. With region X and country Y the text becomes
    // "(region in (...parent=? or re.vregion=?))and(land=?)" and the parameters are [X, X, Y].
    whereParam(rtv, "(land=", kriLand.getName(), ")");
    whereParam(rtv, "(partnernummer=", kriPartner.getPrimaryKey(), ")");
    whereParam(rtv, "(sicherungid=", kriSicherungsTyp.getId(), ")");
    // The date bounds go through whereClause, not whereParam, so the text of the
    // Sql.toDayBegin/toDayEnd result is written straight into the SQL and adds no bound parameter.
    whereClause(rtv, "(faelligkeit>=", Sql.toDayBegin(kriFaelligVon), ")");
    whereClause(rtv, "(faelligkeit<=", Sql.toDayEnd(kriFaelligBis), ")");
    
    // The "and" joins need no spaces because every part is parenthesised, and the whole
    // conjunction is wrapped once in "where(...)".
    return rtv.length() == 0
      ? rtv
      : new StringBuffer("where(") .append(rtv) .append(")");
  }
  
  
  /**
   * Erzeuge Where-Clause mit Parametern (links ohne "and").
   */
  protected void whereClause(StringBuffer buf, String part1, Object val, String part2)
  {
    // A null value drops the clause entirely, and "and" is written only between parts, never
    // before the first.
    if (val == null) return;
    if (buf.length() > 0) buf.append("and");
    buf.append(part1). append(val). append(part2);
  }


  /**
   * Erzeuge Where-Clause mit Platzhalter und merke den Wert (links ohne "and").
   */
  private void whereParam(StringBuffer buf, String part1, Object val, String part2)
  {
    if (val == null) return;
    // Only "?" enters the SQL text, while the value is kept as a string at the matching position
    // in whereParams.
    whereClause(buf, part1, "?", part2);
    whereParams.add(val.toString());
  }


  /**
   * Erzeuge Where-Clause mit Parametern (fÃ¼r Subqueries) (links ohne "and").
   */
  protected void whereReplace(StringBuffer buf, String clause, String token, Object val)
  {
    if (val == null) return;
    if (buf.length() > 0) buf.append("and");
    StringBuffer tmp = new StringBuffer(clause);
    // The token is replaced with val's text via Strings.replace; whereClause passes "?", which
    // turns the tokens into placeholders.
    Strings.replace(tmp, token, val.toString());
    buf.append(tmp);
  }


	/**
	 * Wandele Resultset in Zahlungsmoral-VO.
	 */
	protected ReportZahlungsmoralVO scanReportVo(ResultSet rs, ReportZahlungsmoralVO rtv)
	  throws SQLException
	{
	  // Column-IDs
	  int EINREICHUNGID=rs.findColumn("EINREICHUNGID");
	  // Column names are resolved to indexes once, before the loop, and findColumn throws
	  // SQLException if the resource SQL lacks one of them.
	  int REGION=rs.findColumn("REGION");
	  int PARTNERNUMMER=rs.findColumn("PARTNERNUMMER");
	  int PARTNERNAME=rs.findColumn("PARTNERNAME");
	  int LAND=rs.findColumn("LAND");
	  int SICHERUNGID=rs.findColumn("SICHERUNGID");
	  int SICHERUNGNAME=rs.findColumn("SICHERUNGNAME");
	  int BETRAG=rs.findColumn("BETRAG");
	  int BETRAGEUR=rs.findColumn("BETRAGEUR");
	  int WAEHRUNG=rs.findColumn("WAEHRUNG");
	  int EINREICHUNGDATUM=rs.findColumn("EINREICHUNGDATUM");
	  int PRODUKTNAME=rs.findColumn("PRODUKTNAME");
	  int FAELLIGKEIT=rs.findColumn("FAELLIGKEIT");
	  int ZAHLDATUM=rs.findColumn("ZAHLDATUM");
	  int VERZUG = rs.findColumn("VERZUG");
	  int LETZTEZAHLUNGBETRAG = rs.findColumn("LETZTEZAHLUNGBETRAG");
	  int LETZTEZAHLUNGWAEHRUNG = rs.findColumn("LETZTEZAHLUNGWAEHRUNG");
	  int LETZTEZAHLUNGBETRAGEUR = rs.findColumn("LETZTEZAHLUNGBETRAGEUR");
	  int SALDO = rs.findColumn("SALDO");
	  int SALDOEUR = rs.findColumn("SALDOEUR");
	 
	  // These hold the current group at each level and stay null until the first row.
	  ReportZahlungsmoralVO.Region region = null;
	  ReportZahlungsmoralVO.Partner partner = null;
	  ReportZahlungsmoralVO.Sicherungsmethode sicherungsmethode = null;
	  ReportZahlungsmoralVO.Einreichung einreichung = null;
	  
	  int count = 0;
	  
	  while (rs.next())
	  {
      // Nullable columns are checked with getObject because getInt/getDouble return 0 for SQL
      // NULL; delay and last-payment values keep null, while amounts and balances read NULL as 0.
      einreichung = new ReportZahlungsmoralVO.Einreichung(
        rs.getLong(EINREICHUNGID),
        rs.getDouble(BETRAG),
        rs.getString(WAEHRUNG),
        rs.getDouble(BETRAGEUR),
        rs.getString(PRODUKTNAME),
        rs.getTimestamp(EINREICHUNGDATUM),
        rs.getTimestamp(FAELLIGKEIT),
        rs.getTimestamp(ZAHLDATUM),
        (rs.getObject(VERZUG)==null?null:new Integer(rs.getInt(VERZUG))),
        (rs.getObject(LETZTEZAHLUNGBETRAG)==null?null:new Double(rs.getDouble(LETZTEZAHLUNGBETRAG))),
        rs.getString(LETZTEZAHLUNGWAEHRUNG),
        (rs.getObject(LETZTEZAHLUNGBETRAGEUR)==null?null:new Double(rs.getDouble(LETZTEZAHLUNGBETRAGEUR))),
        rs.getDouble(SALDO),
        rs.getDouble(SALDOEUR)
        );
      
      // A new security-type group starts when either the security id or the partner number
      // changes. Rows (P1,S1),(P1,S1),(P1,S2),(P2,S2) give P1 with S1 holding two submissions and
      // S2 holding one, then P2 with its own S2.
      if (  !equal(rs.getString(SICHERUNGID),
                  sicherungsmethode == null ? null
                    : sicherungsmethode.getSicherungId())
        ||
          !equal(rs.getString(PARTNERNUMMER),
          partner == null ? null
            : partner.getPartnerNummer()))
      {
        sicherungsmethode = new ReportZahlungsmoralVO.Sicherungsmethode(
          rs.getString(SICHERUNGID),
          rs.getString(SICHERUNGNAME));
        
        // Only a partner change creates a partner, and the region is checked only at that point,
        // so it is taken from the first row of each partner.
        if (!equal(rs.getString(PARTNERNUMMER),
          partner == null ? null
            : partner.getPartnerNummer()))
        {
          partner = new ReportZahlungsmoralVO.Partner(
                rs.getString(PARTNERNUMMER),
                rs.getString(PARTNERNAME),
                rs.getString(LAND));
              
           // A region that reappears after a different one gets a second Region object, because
           // the comparison is made only against the previous row.
           if (!equal(rs.getString(REGION),
             region == null ? null
               : region.getRegionId()))
           {
             region = new ReportZahlungsmoralVO.Region(rs.getString(REGION));
             rtv.addRegion(region);
           }
           // The new partner goes into the current region, whether that region was just created or
           // carried over.
           region.addPartner(partner);
        }
        partner.addSicherungsmethode(sicherungsmethode);
      }
      
      // Einreichung anhÃ¤ngen
      sicherungsmethode.addEinreichung(einreichung);
      // Each row adds its EUR amount, delay and last EUR payment to its security type's summary,
      // and the partner's summary is recomputed after every row rather than once per partner.
      sicherungsmethode.calcSummary(einreichung.getBetragEUR(),einreichung.getVerzug(),einreichung.getLetzteZahlungBetragEUR());
      partner.calcSummary();
      count++;
    }
    // count equals the number of rows read; with no rows the report has no regions and a count of
    // 0.
    rtv.setCount(count);
    Logging.getInstance().log("iterations: " + count);
    return rtv;
  }


  /**
   * Intelligenter Wert-Vergleich: prÃ¼ft auch null-Werte.
   */
  protected static boolean equal(Object o1, Object o2)
  {
    // null equals only null, and otherwise o1.equals decides; equal(null, null) is true and
    // equal(null, "A") is false.
    return o1 == null ? o1 == o2 : o1.equals(o2);
  }
}
