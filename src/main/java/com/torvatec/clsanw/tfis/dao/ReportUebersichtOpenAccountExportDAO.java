package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.Strings;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUebersichtOpenAccountExportVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * VO: ReportUebersichtOpenAccountExportVO
 *
 */
public class ReportUebersichtOpenAccountExportDAO
{
	// Kriterium-Mapkeys:
	public static final String  KRITERIUM_PARTNERNUMMER = "partnernummer";
	public static final String  KRITERIUM_REGION         = "region";
	public static final String  KRITERIUM_LAND           = "land";
	public static final String  KRITERIUM_STICHTAG       = "stichtag";

	Connection conn = null;
	Map   kriterien = null;

	// Verwendung statischer Methoden für die Datenbankabfrage:
	public static ReportUebersichtOpenAccountExportVO readReportVo(Connection conn, Map kriterien) throws SQLException
	{
		ReportUebersichtOpenAccountExportDAO dao = new ReportUebersichtOpenAccountExportDAO();
		dao.conn = conn;
		dao.kriterien = kriterien;
		return dao.readReportVo();
	}

	protected ReportUebersichtOpenAccountExportVO readReportVo() throws SQLException
	{
		ReportUebersichtOpenAccountExportVO rtv = null;
		Statement         stmt = null;
		ResultSet         rs   = null;
		try
		{
			// Stichtag Default: Heute. Die NULL-Abfrage erubrigt sich dann.
			String src = ReportUebersichtOpenAccountExportDAO.class.getName();
			// The class name becomes a classpath path, and the script is read from that path plus
			// ".sql" next to the class.
			src = '/' + src.replace('.', '/');

			long start = System.currentTimeMillis(); // Start-Zeit ermitteln
			long next = start;
			long count = 0;
			Logging.getInstance().log("----------: " + (next - start) + "/" + ((next = System.currentTimeMillis()) - start) + " ms"); // Zeit + 0

			// SQL laden und auswerten
			StringBuffer sql = Resources.asString(src + ".sql", this);

			// Der Skript-Code enthaelt ein Testdatum, das einfach ersetzt werden kann.
			// Der String faengt immer mit 'xxx/TESTDATUM:yyyy-mm-dd/' an.
			// xxx hat dabei nur dokumentarischen Charakter und ist belibig.
			// Solle das "/" verwendet werden, dann muss aber um die alles stehen. (xx/tt/jhjhjj/TESTDATUM:2012-03-12/ )
			// Die Klasse sucht das Datum nicht (mehr) sondern ersetzt den String bei genauer Kenntnis des Aufbaus!

			java.sql.Timestamp date = (Timestamp) kriterien.get(KRITERIUM_STICHTAG);
			if (date == null)
				date = new java.sql.Timestamp(new java.util.Date().getTime());

			// Datum finden...
			int testpos = sql.indexOf("/TESTDATUM:") + "/TESTDATUM:".length();
			// The loaded script must contain "/TESTDATUM:" followed by a date in yyyy-MM-dd form.
			// The ten characters after the marker are taken as the text to replace. For example,
			// "xx/TESTDATUM:2012-03-12/" yields "2012-03-12".
			String testdat = sql.substring(testpos, testpos+10);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String usedate = sdf.format(date);

			// Datum ersetzen...
			Strings.replace(sql, testdat, usedate);

			// WHERE-Klausel zur SQL-Abfrage hinzufuegen:
			StringBuffer wcl = whereClause();
			Strings.replace(sql, "--/CRITERIA/--", wcl.toString());

			// SQL-String dem Logger uebergeben:
			Logging.getInstance().log("SQL-String: " + sql.toString());

			// SQL ausführen, Result zurückgeben.
			stmt = conn.createStatement();
			rs   = stmt.executeQuery(sql.toString());

			rtv = scanReportVo(rs);

			// Operands are evaluated left to right, so this prints the previous checkpoint and
			// then the current one, both in ms since start.
			Logging.getInstance().log("----------: " + (next - start) + "/" + ((next = System.currentTimeMillis()) - start) + " ms"); // Zeit, Dauer
		}
		catch (SQLException s)
		{
			Throwable c = s.getNextException();
			s.printStackTrace();
			Logging.getInstance().log("ERROR: " + s + ((c != null)? " - "+c : ""));
			throw s;
		}
		catch (Exception e)
		{
			Throwable c = e.getCause();
			e.printStackTrace();
			Logging.getInstance().log("ERROR: " + e + ((c != null)? " - "+c : ""));
			throw (SQLException) new SQLException(e.toString()).initCause(e);
		}
		finally
		{
			// The result set is closed before its statement. The connection is left open, because
			// the caller owns it.
			if (rs != null)
				try {rs.close();   } catch(Exception ignore) {}
			if (stmt != null)
				try {stmt.close(); } catch(Exception ignore) {}
		}
		// Errors are logged and then passed on to the caller.
		return rtv;
	}
	
	protected StringBuffer whereClause()
	{
		StringBuffer rtv = new StringBuffer();
		PartnerVO p = (PartnerVO) kriterien.get(KRITERIUM_PARTNERNUMMER);
		if (p != null) whereClause(rtv, "(pid='", p.getPartnernummer(), "')");
		
		RegionVO r = (RegionVO) kriterien.get(KRITERIUM_REGION);
		if (r != null) whereClause(rtv, "(reg like'", r.getKey()+"%", "')");

		// Both criteria give "and((pid='4711')and(reg like'R1%'))". With no criteria the result is
		// empty, so the placeholder in the script is replaced by nothing.
		return rtv.length() == 0? rtv : new StringBuffer("and(").append(rtv).append(")");
	}

	protected void whereClause(StringBuffer buf, String part1, Object val, String part2)
	{
		// A null value adds nothing. "and" is only inserted between fragments, so the first
		// fragment has no leading connective.
		if (val == null) return;
		if (buf.length() > 0) buf.append("and");
		// Hochkommas verdoppeln, damit der Wert das SQL-Literal nicht verlassen kann
		buf.append(part1).append(val.toString().replace("'", "''")).append(part2);
	}

	protected ReportUebersichtOpenAccountExportVO scanReportVo(ResultSet rs) throws SQLException
	{
		ReportUebersichtOpenAccountExportVO rtv = new ReportUebersichtOpenAccountExportVO();

		int PARTNERID       = rs.findColumn("PID");
		int REGION          = rs.findColumn("REG");
		int ZEILENTYP       = rs.findColumn("TYP");
		int DATUMVON        = rs.findColumn("VON");
		int DATUMBIS        = rs.findColumn("BIS");
		int ZEILEID         = rs.findColumn("ZID");
		int BETRAG          = rs.findColumn("BETRAG");
		int TEXT            = rs.findColumn("TXT");
		
		int count = 0;

		ReportUebersichtOpenAccountExportVO.Zeile z = null;
		ReportUebersichtOpenAccountExportVO.Partner p = null;
			
		while (rs.next()) // Alle Zeilen durchgehen
		{	
			z = new ReportUebersichtOpenAccountExportVO.Zeile();
			// Rows must arrive grouped by PID. A new Partner starts whenever PID differs from the
			// previous row, so a PID that reappears later gives a second Partner entry. The region
			// is taken from the partner's first row only.
			String partid = rs.getString(PARTNERID);
			String region = rs.getString(REGION);
			
			// Der Zeilentyp ist interessant. Er ist immer ein Buchstabe, eventuell als String zurueckgeliefert
			String rectmp = rs.getString(ZEILENTYP);
			// This is the character code of the upper-cased first character, so "s" becomes 83. A
			// null or empty type gives 0.
			int rectyp = (rectmp == null || rectmp.length() == 0)? 0 : (int) rectmp.toUpperCase().charAt(0);

			long zeilid = rs.getLong(ZEILEID);
			double betrag = rs.getDouble(BETRAG);
			String text = rs.getString(TEXT);

			// Grenzen zwischen den Partnern erkennen!
			// equal() prueft auch sauber, wenn ein Parameter null ist
			if (!equal(partid, (p == null)? null : p.getId()))
				rtv.addPartner(p = new ReportUebersichtOpenAccountExportVO.Partner(partid, region));

			// Jetzt noch die neue Zeile im aktuellen Partner hinterlegen
			// Uebergeben werden Zeilentyp, Zeilen-ID, Betrag, Text
			p.addZeile(rectyp, zeilid, betrag, text);

			count++;
		}

		rtv.setCount(count);

		Logging.getInstance().log("iterations: " + count);
		return rtv;
	}
	
	protected static boolean equal(Object o1, Object o2)
	{
		// Two nulls are equal. Null against non-null is unequal.
		return (o1 == null)? o1 == o2 : o1.equals(o2);
	}
}
