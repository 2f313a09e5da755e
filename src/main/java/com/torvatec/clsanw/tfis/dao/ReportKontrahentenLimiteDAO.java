/*
 * Builds a counterparty limit report. It loads the current USD rate from the local currency list,
 * reads an SQL text stored as a class-path resource named after this class, and puts a filter
 * built from the criteria map at the --WHERE-- marker. It then scans the ordered result into
 * counterparty-type groups with EUR totals. Each call of the static entry point uses a fresh
 * instance, so the connection, criteria and currency list held in fields serve only that call. The
 * criteria are finally copied into the result for display.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.Strings;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.ReportKontrahentenLimiteVO;
import com.torvatec.clsanw.tfis.vo.ReportKontrahentenLimiteVO.Kontrahent;
import com.torvatec.clsanw.tfis.vo.ReportKontrahentenLimiteVO.KontrahentenTyp;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class ReportKontrahentenLimiteDAO {

  /**
   * Keys of the criteria map. As the casts in this class require, the type key maps to a
   * KontrahentenTypVO and the other four map to Boolean flags.
   */
  public static final String KRITERIUM_KONTRAHENTENTYP = "kontrahententyp";
  public static final String KRITERIUM_LMEXPOSURE = "lmexposure";
  public static final String KRITERIUM_LOEXPOSURE = "loexposure";
  public static final String KRITERIUM_AOLIMIT = "aolimit";
  public static final String KRITERIUM_AMLIMIT = "amlimit";
  
  
  /**
   * Both are set by the static entry point and read by readReportVo and whereClause, and neither
   * method checks them for null.
   */
  Connection conn = null;
  Map kriterien = null;
  /**
   * Filled at the start of readReportVo and used there only to pick the USD entry.
   */
  VOList aktuelleWaehrungen;
  
  
  // ---------------------------------------------------------------------------
  
  //
  // Einstiegspunkt fuer die Report-Erzeugung
  // 

  public static ReportKontrahentenLimiteVO readReportVo(Connection conn, Map kriterien) throws SQLException {
    // A new instance per call keeps one request's connection and criteria apart from any other
    // request's.
    ReportKontrahentenLimiteDAO dao = new ReportKontrahentenLimiteDAO();
    dao.conn = conn;
    dao.kriterien = kriterien;
    return dao.readReportVo();
  }
  
  //------------------------------------------------------

  protected ReportKontrahentenLimiteVO readReportVo() throws SQLException {
    ReportKontrahentenLimiteVO rtv = new ReportKontrahentenLimiteVO();

    Statement stmt = null;
    ResultSet rs = null;
    KontrahentenTypVO kontrahentenTyp = null;
    // This runs outside the try, so an SQLException from loading the currencies reaches the
    // caller. Query and scan errors below are logged and then passed on as SQLException.
    aktuelleWaehrungen = WaehrungDAO.sucheAlleLokalenWaehrungen(conn);
    // The report currency, its EUR rate, the date of that rate and the ZKDB flag all come from the
    // currency entry keyed USD.
    WaehrungVO aktuellerUSDKurs = (WaehrungVO) aktuelleWaehrungen.findByPrimaryKey("USD");
    rtv.setReportWaehrung(aktuellerUSDKurs.getWaehrung());
    rtv.setReportKurs(aktuellerUSDKurs.getEuroKurs());
    rtv.setReportKursDatum(aktuellerUSDKurs.getKursDatum());
    rtv.setWertAusZKDB(aktuellerUSDKurs.isWertAusZKDB());
    try {
      // SQL ausführen mit Resultset flach scannen
      String src = ReportKontrahentenLimiteDAO.class.getName();
      // For example, com.torvatec.clsanw.tfis.dao.ReportKontrahentenLimiteDAO becomes
      // /com/torvatec/clsanw/tfis/dao/ReportKontrahentenLimiteDAO, and ".sql" is then appended.
      src = '/' + src.replace('.', '/');

      long start = System.currentTimeMillis();
      long next = start;
      long count = 0;
      // Java evaluates left to right, so the first number is the previous checkpoint and the
      // second is now. Here this prints the first checkpoint against the current elapsed
      // time.
      Logging.getInstance().log("----------: " + (next - start) + '/' + ((next = System.currentTimeMillis()) - start) + " ms");

      // The resource name is the class path plus .sql. whereClause yields either nothing or a
      // leading and(...), so the marker must stand where an extra and-condition fits into the SQL.
      // Example: type id 7 with amlimit TRUE replaces the marker with
      // and((kontrahententypid=7)and(interneslimit>0)).
      StringBuffer sql = Resources.asString(src + ".sql", this);
      StringBuffer wcl = whereClause();
      Strings.replace(sql, "--WHERE--", wcl.toString());
      
      Logging.getInstance().log("SQL-String: " + sql.toString());
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sql.toString());
      Logging.getInstance().log("Scanning Resultset");
      // The VO created above, with its USD fields already set, is filled by the scan and returned.
      rtv = scanReportVo(rs, rtv);

      Logging.getInstance().log("----------: " + (next - start) + '/' + ((next = System.currentTimeMillis()) - start) + " ms");

    } catch (SQLException s) {
      // For SQL errors the next chained SQLException, if any, is logged alongside, and the
      // original is rethrown unchanged.
      Throwable c = s.getNextException();
      Logging.getInstance().log("ERROR: " + s + (c == null ? "" : " - " + c));
      throw s;
    } catch (Exception e) {
      Throwable c = e.getCause();
      Logging.getInstance().log("ERROR: " + e + (c == null ? "" : " - " + c));
      // Any other exception, such as a ClassCastException from a criterion of the wrong type in
      // whereClause, is wrapped so callers see only SQLException, and initCause keeps the
      // original.
      throw (SQLException) new SQLException(e.toString()).initCause(e);
    } finally {
      // The result set is closed before its statement, and close failures are swallowed so they
      // cannot replace an exception already on its way out.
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

    // Kriterien ausfuellen
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_KONTRAHENTENTYP) != null) {
      // The criteria are copied so that the report shows which filters were requested.
      kontrahentenTyp = (KontrahentenTypVO) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_KONTRAHENTENTYP);
      rtv.setKriKontrahentenTyp(kontrahentenTyp.getName());
      rtv.setKriKontrahentenTypId(kontrahentenTyp.getId());
    }
    // Each flag is copied only when its key is present; a missing key leaves the matching VO field
    // unset by this method.
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LMEXPOSURE) != null) {
      rtv.setKriLimitMitExposure(((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LMEXPOSURE)).booleanValue());
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LOEXPOSURE) != null) {
      rtv.setKriLimitOhneExposure(((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LOEXPOSURE)).booleanValue());
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AMLIMIT) != null) {
      rtv.setKriAlleMitLimit(((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AMLIMIT)).booleanValue());
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AOLIMIT) != null) {
      rtv.setKriAlleOhneLimit(((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AOLIMIT)).booleanValue());
    }
    return rtv;
  }

  //------------------------------------------------------

  protected ReportKontrahentenLimiteVO scanReportVo(ResultSet rs, ReportKontrahentenLimiteVO rtv) throws SQLException {

    // Der SQL-String kommt aus einer eigenen Ressource.
    // Die Bindungen an die Spalten-Namen werden daher selber gepflegt.
    // Insbesondere werden hier SQL-Aliase verwendet.

    final int KONTRAHENTENID = rs.findColumn("KONTRAHENTENID");
    final int KONTRAHENTENNAME = rs.findColumn("KONTRAHENTENNAME");
    final int KONTRAHENTENLAND = rs.findColumn("KONTRAHENTENLAND");
    final int INTERNESLIMIT = rs.findColumn("INTERNESLIMIT");
    final int INTERNESLIMITEUR = rs.findColumn("INTERNESLIMITEUR");
    final int AUSLASTUNG = rs.findColumn("AUSLASTUNG");
    final int AUSLASTUNGEUR = rs.findColumn("AUSLASTUNGEUR");
    final int KONTRAHENTENWAEHRUNG = rs.findColumn("KONTRAHENTENWAEHRUNG");
    final int VERFUEGBAR = rs.findColumn("VERFUEGBAR");
    final int VERFUEGBAREUR = rs.findColumn("VERFUEGBAREUR");
    final int KONTRAHENTENTYP = rs.findColumn("KONTRAHENTENTYP");
    final int KONTRAHENTENTYPID = rs.findColumn("KONTRAHENTENTYPID");

    long count = 0;
    KontrahentenTyp ktyp = null;
    Kontrahent k = null;
    
    while (rs.next()) {
      // Each row becomes one counterparty, with its limit, exposure and available amounts in both
      // its own currency and EUR.
      k = new Kontrahent(rs.getString(KONTRAHENTENID), rs.getString(KONTRAHENTENNAME), rs.getString(KONTRAHENTENLAND), rs.getString(KONTRAHENTENWAEHRUNG), rs.getDouble(INTERNESLIMIT), rs.getDouble(INTERNESLIMITEUR), rs.getDouble(AUSLASTUNG), rs.getDouble(AUSLASTUNGEUR), rs.getDouble(VERFUEGBAR), rs.getDouble(VERFUEGBAREUR));
      count += 1;
        
      // Kontrahent am KontrahentenTyp haengen
      String kontrahentTypId = rs.getString(KONTRAHENTENTYPID);
      // Groups form from consecutive rows only: a new type group starts whenever the type id
      // differs from the previous row's, so the SQL must sort by type id. On the first row ktyp is
      // null, so any non-null id starts a group. Example: ids 3,3,5 give two groups, while 3,5,3
      // give three.
      if (!equal(kontrahentTypId, (ktyp == null ? null : ktyp.getId()))) {
          ktyp = new KontrahentenTyp(rs.getString(KONTRAHENTENTYPID), rs.getString(KONTRAHENTENTYP));
          rtv.addKontrahentenTyp(ktyp);
      }
      ktyp.addKontrahent(k);
      // Only the EUR amounts are added to the type totals, growing row by row.
      ktyp.addInternesLimitEUR(k.getInternesLimitEUR());
      ktyp.addAuslastungEUR(k.getAuslastungEUR());
      ktyp.addVerfuegbarEUR(k.getVerfuegbarEUR());
    }

    // und noch die Zusammenfassungen berechnen
    rtv.calcSummary();

    // Anzahl Datensaetze (ProfilingZwecke)
    rtv.setCount(count);
    Logging.getInstance().log("iterations: " + count);
    return rtv;
  }

  //------------------------------------------------------
  // Where-Clause aus Kriterien bauen

  protected StringBuffer whereClause() {
    // Each present criterion adds one parenthesised condition, joined to the others by 'and'
    // without spaces, which the parentheses keep valid. The whole is wrapped in and(...), or left
    // empty when nothing applies. Example: loexposure TRUE alone gives and((interneslimit>0 and
    // auslastung=0)).
    StringBuffer rtv = new StringBuffer();
    // fuer jedes mögliche Kriterium hier einzeln pruefen
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_KONTRAHENTENTYP) != null) {
      // Which overload runs depends on the declared type of getId. A long is written as a number,
      // a String or other object as its text, and a null String or object adds nothing.
      whereClause(rtv, "(kontrahententypid=", ((KontrahentenTypVO) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_KONTRAHENTENTYP)).getId(), ")");
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AMLIMIT) != null) {
      // A FALSE flag adds nothing, so it filters the same as a missing key. With amlimit and
      // aolimit both TRUE, the limit must be both above and equal to zero.
      whereClause(rtv, "(interneslimit>0", ((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AMLIMIT)).booleanValue(), ")");
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AOLIMIT) != null) {
      whereClause(rtv, "(interneslimit=0", ((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_AOLIMIT)).booleanValue(), ")");
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LMEXPOSURE) != null) {
      whereClause(rtv, "(interneslimit>0 and auslastung>0", ((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LMEXPOSURE)).booleanValue(), ")");
    }
    if (kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LOEXPOSURE) != null) {
      whereClause(rtv, "(interneslimit>0 and auslastung=0", ((Boolean) kriterien.get(ReportKontrahentenLimiteDAO.KRITERIUM_LOEXPOSURE)).booleanValue(), ")");
    }
    return rtv.length() == 0 ? rtv : new StringBuffer("and(").append(rtv).append(")");
  }

  //--------------------------------------------- 

  protected void whereClause(StringBuffer buf, String part1, boolean val, String part2) {
    // Appends only when the flag is true, and puts 'and' before the condition unless the buffer is
    // still empty.
    if (val) {
      if (buf.length() > 0) {
        buf.append("and");
      }
      buf.append(part1).append(part2);
    }
  }

  protected void whereClause(StringBuffer buf, String part1, long val, String part2) {
    // Unlike the other overloads, this one has no skip case: every call adds a condition.
    if (buf.length() > 0) {
      buf.append("and");
    }
    buf.append(part1).append(val).append(part2);
  }

  protected void whereClause(StringBuffer buf, String part1, String val, String part2) {
    // A null value drops the whole condition, 'and' included, so the buffer never ends with a
    // dangling joiner.
    if (val == null)
      return;
    if (buf.length() > 0) {
      buf.append("and");
    }
    buf.append(part1).append(val).append(part2);
  }

  protected void whereClause(StringBuffer buf, String part1, Object val, String part2) {
    // Works the same as the String version for any other object, appending the value through its
    // toString form.
    if (val == null)
      return;
    if (buf.length() > 0) {
      buf.append("and");
    }
    buf.append(part1).append(val).append(part2);
  }

  //--------------------------------------------- 
  protected static boolean equal(Object o1, Object o2) {
    // Null-safe equality: two nulls are equal, null and non-null are not, and otherwise equals
    // decides.
    return o1 == null ? o1 == o2 : o1.equals(o2);
  }
}
