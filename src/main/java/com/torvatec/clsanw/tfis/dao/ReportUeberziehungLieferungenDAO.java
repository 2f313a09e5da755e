/*
 * Loads an SQL script stored as a class-path resource and fills its "--WHERE--" marker with filter
 * fragments built from the criteria map. It then binds the '?' placeholders by the indexes
 * recorded while the fragments were built, runs the query, and groups the rows into a tree of
 * region, land, partner and delivery, with EUR totals. whereClause numbers the placeholders and
 * setPlatzhalter relies on those numbers, so it must run after whereClause on the same instance.
 * The static readReportVo creates a fresh instance for each call, so the counters always start at
 * zero.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.Strings;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportUeberziehungLieferungenVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * VO: ReportUeberziehungLieferungenVO <br>
 * Siehe auch ReportUeberziehungenVO
 *
 *
 */
public class ReportUeberziehungLieferungenDAO
{
	// Kriterium-Mapkeys:
	public static final String KRITERIUM_PARTNER = "partner";
	public static final String KRITERIUM_REGION = "region";
	public static final String KRITERIUM_GENEHMIGTE = "genehmigte";
	public static final String KRITERIUM_NICHTGENEHMIGTE = "nichtgenehmigte";
	public static final String KRITERIUM_ABGELEHNTE = "abgelehnte";
	public static final String KRITERIUM_ZEITRAUMVON = "zeitraumvon";
	public static final String KRITERIUM_ZEITRAUMBIS = "zeitraumbis";
	public static final String KRITERIUM_UEBERZIEHUNGPROZENT = "ueberziehungprozent";
	public static final String KRITERIUM_UEBERZIEHUNGEURO = "ueberziehungeuro";

	Connection conn = null;
	PreparedStatement pstmt = null;
	Map kriterien = null;
	/**
	 * Running count of '?' placeholders handed out so far; each active criterion takes the next
	 * 1-based JDBC index.
	 */
	int platzhalter = 0;
	/**
	 * Filled at the start of readReportVo; getKurs and fremdWaehrungDetection read it, so they
	 * only work after that load.
	 */
	Hashtable waehrungen;
	/**
	 * Remembers which foreign currencies were already passed to the report VO, so each one is
	 * added only once.
	 */
	Hashtable usedWaehrungen;

	// Kriterien-Variablen:
	PartnerVO kriPartner = new PartnerVO();
	/**
	 * Each platzhalterX field stays 0 while its criterion is absent; otherwise it holds that
	 * criterion's parameter index, and setPlatzhalter binds only the ones above 0.
	 */
	int platzhalterPartner = 0;
	RegionVO kriRegion = new RegionVO();
	int platzhalterRegion = 0;
	Boolean kriNichtGenehmigte;
	Boolean kriGenehmigte;
	Boolean kriAbgelehnte;
	/**
	 * First of a consecutive run of indexes, one for each entry in kriteriumStatusIds.
	 */
	int platzhalterStatus = 0;
	/**
	 * A set, so a status id added by more than one rule appears only once in the IN list.
	 */
	Set kriteriumStatusIds = new HashSet();
	Timestamp kriZeitraumVon;
	int platzhalterZeitraumVon = 0;
	Timestamp kriZeitraumBis;
	int platzhalterZeitraumBis = 0;
	Double kriAbProzent;
	int platzhalterAbProzent = 0;
	Double kriAbEuro;
	int platzhalterAbEuro = 0;

	public ReportUeberziehungLieferungenDAO(Connection conn, Map kriterien) {
		this.conn = conn;
		this.kriterien = kriterien;
		this.usedWaehrungen = new Hashtable();
		this.kriteriumStatusIds.clear();
	}

	// Verwendung statischer Methoden für die Datenbankabfrage:
	public static ReportUeberziehungLieferungenVO readReportVo(Connection conn, Map kriterien) throws SQLException {
		ReportUeberziehungLieferungenDAO dao = new ReportUeberziehungLieferungenDAO(conn, kriterien);
		return dao.readReportVo();
	}

	/**
	 * Criteria are copied into fields and echoed into the report VO so the report can show its
	 * filters; absent keys leave the defaults (an empty PartnerVO or RegionVO, or null). These
	 * casts run before the try, so a value of the wrong type surfaces as a ClassCastException
	 * rather than an SQLException.
	 */
	protected ReportUeberziehungLieferungenVO readReportVo() throws SQLException {
		// Loaded first, before any criterion is read, so the currency lookups have data.
		this.waehrungen = WaehrungDAO.getWaehrungHashtable(conn, false);

		ReportUeberziehungLieferungenVO rtv = new ReportUeberziehungLieferungenVO();

		ResultSet rs = null;

		if (kriterien.get(KRITERIUM_PARTNER) != null) {
			this.kriPartner = (PartnerVO) kriterien.get(KRITERIUM_PARTNER);
			rtv.setKriPartnerDarstellung(kriPartner.getDarstellung());
		}

		if (kriterien.get(KRITERIUM_REGION) != null) {
			this.kriRegion = (RegionVO) kriterien.get(KRITERIUM_REGION);
			rtv.setKriRegion(kriRegion.getKey());
		}

		if (kriterien.get(KRITERIUM_NICHTGENEHMIGTE) != null) {
			this.kriNichtGenehmigte = (Boolean) kriterien.get(KRITERIUM_NICHTGENEHMIGTE);
			rtv.setKriNichtGenehmigte(kriNichtGenehmigte);
		}

		if (kriterien.get(KRITERIUM_GENEHMIGTE) != null) {
			this.kriGenehmigte = (Boolean) kriterien.get(KRITERIUM_GENEHMIGTE);
			rtv.setKriGenehmigte(kriGenehmigte);
		}

		if (kriterien.get(KRITERIUM_ABGELEHNTE) != null) {
			this.kriAbgelehnte = (Boolean) kriterien.get(KRITERIUM_ABGELEHNTE);
			rtv.setKriAbgelehnte(kriAbgelehnte);
		}

		if (kriterien.get(KRITERIUM_ZEITRAUMVON) != null) {
			this.kriZeitraumVon = (Timestamp) kriterien.get(KRITERIUM_ZEITRAUMVON);
			rtv.setKriZeitraumVon(kriZeitraumVon);
		}

		if (kriterien.get(KRITERIUM_ZEITRAUMBIS) != null) {
			this.kriZeitraumBis = (Timestamp) kriterien.get(KRITERIUM_ZEITRAUMBIS);
			rtv.setKriZeitraumBis(kriZeitraumBis);
		}

		if (kriterien.get(KRITERIUM_UEBERZIEHUNGPROZENT) != null) {
			this.kriAbProzent = (Double) kriterien.get(KRITERIUM_UEBERZIEHUNGPROZENT);
			rtv.setKriAbProzent(kriAbProzent);
		}

		if (kriterien.get(KRITERIUM_UEBERZIEHUNGEURO) != null) {
			this.kriAbEuro = (Double) kriterien.get(KRITERIUM_UEBERZIEHUNGEURO);
			rtv.setKriAbEuro(kriAbEuro);
		}

		try {
			String src = ReportUeberziehungLieferungenDAO.class.getName();
			// Turns the class name into a resource path, e.g.
			// "/com/torvatec/clsanw/tfis/dao/ReportUeberziehungLieferungenDAO.sql".
			src = '/' + src.replace('.', '/');

			// SQL laden und auswerten
			StringBuffer sql = Resources.asString(src + ".sql", this);

			// WHERE-Klausel zur SQL-Abfrage hinzufuegen:
			StringBuffer wcl = whereClause();
			// Every fragment starts with " AND", and the status clause is always present, so the
			// marker must come after an existing condition in the script's WHERE.
			Strings.replace(sql, "--WHERE--", wcl.toString());

			// SQL-String dem Logger uebergeben:
			Logging.getInstance().log("SQL-String: " + sql.toString());

			// Timing starts after the script is loaded, so the first log line covers prepare,
			// binding and execution.
			long start = System.currentTimeMillis(); // Start-Zeit ermitteln
			long next = start;
			long count = 0;

			/*
			 * SQL ausführen, Result zurückgeben.
			 */
			pstmt = conn.prepareStatement(sql.toString());

			/*
			 * Platzhalter (?) fuellen:
			 */
			setPlatzhalter(pstmt);

			rs = pstmt.executeQuery();

			// Logs "0/elapsed"; the assignment inside the expression moves next forward so the
			// following line can show the previous and the total time.
			Logging.getInstance().log("----------: " + (next - start) + "/" + ((next = System.currentTimeMillis()) - start) + " ms"); // Zeit + 0

			rtv = scanReportVo(rs, rtv);
			Logging.getInstance().log("----------: " + (next - start) + "/" + ((next = System.currentTimeMillis()) - start) + " ms"); // Zeit, Dauer

			next = System.currentTimeMillis();
		} catch (SQLException s) {
			s.printStackTrace();
			Throwable c = s.getNextException();
			Logging.getInstance().log("ERROR: " + s + (c != null ? " - " + c : ""));
			throw s;
		} catch (Exception e) {
			e.printStackTrace();
			Throwable c = e.getCause();
			Logging.getInstance().log("ERROR: " + e + (c != null ? " - " + c : ""));
			throw (SQLException) new SQLException(e.toString()).initCause(e);
		} finally {
			// Closes the result set before its statement and swallows close failures, so they
			// cannot replace the result or the original exception.
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
		}
		// On a caught exception the error is logged and passed on as an SQLException.
		return rtv;
	}

	/**
	 * The order of the appends fixes the parameter indexes. Example: with a partner and
	 * zeitraumbis but no status flags, partner gets 1, bis gets 2, and the six statuses take 3 to
	 * 8.
	 */
	protected StringBuffer whereClause() {
		StringBuffer rtv = new StringBuffer();

		if (kriterien.get(KRITERIUM_PARTNER) != null) {
			rtv.append(" AND partnernummer = ( ? ) ");
			platzhalterPartner = ++platzhalter;
		}

		if (kriterien.get(KRITERIUM_REGION) != null) {
			// Hierarchical query over EF_REGION that starts at the given region and follows
			// children by parent, so the filter matches that region and every region below it.
			rtv.append(" AND (partnerregion in (SELECT * from (SELECT re.vregion FROM EF_REGION re START WITH re.vregion = ? CONNECT BY NOCYCLE PRIOR re.vregion = re.parent ORDER SIBLINGS BY re.vregion )) ) ");
			platzhalterRegion = ++platzhalter;
		}

		if (kriterien.get(KRITERIUM_ZEITRAUMVON) != null) {
			rtv.append(" AND lieferungam >=  ? ");
			platzhalterZeitraumVon = ++platzhalter;
		}

		if (kriterien.get(KRITERIUM_ZEITRAUMBIS) != null) {
			// With Oracle date arithmetic this subtracts one day, so a delivery matches while it
			// is earlier than the bound plus one day; a bound at midnight therefore includes its
			// whole day.
			rtv.append(" AND lieferungam-1 <  ? ");
			platzhalterZeitraumBis = ++platzhalter;
		}

		if (kriterien.get(KRITERIUM_UEBERZIEHUNGPROZENT) != null) {
			platzhalterAbProzent = ++platzhalter;
			// Keeps rows whose overdraft is at least the given percent of the secured amount; e.g.
			// 10 gives 0.1 × sicherungsbetrageur.
			rtv.append(" AND ueberziehungbetrageur >= (sicherungsbetrageur) * (? / 100) ");
		}

		if (kriterien.get(KRITERIUM_UEBERZIEHUNGEURO) != null) {
			platzhalterAbEuro = ++platzhalter;
			rtv.append(" AND ueberziehungbetrageur >= ? ");
		}

		// Only the presence of the key counts, not its value: a Boolean.FALSE still adds these
		// statuses.
		if (kriterien.get(KRITERIUM_NICHTGENEHMIGTE) != null) {
			kriteriumStatusIds.add("BU");
			kriteriumStatusIds.add("FU");
		}

		if (kriterien.get(KRITERIUM_GENEHMIGTE) != null) {
			kriteriumStatusIds.add("BG");
			kriteriumStatusIds.add("FG");
		}

		if (kriterien.get(KRITERIUM_ABGELEHNTE) != null) {
			kriteriumStatusIds.add("BA");
			kriteriumStatusIds.add("FA");
		}

		// With no status flag set, all six statuses are used, so the statusid clause is never
		// empty.
		if (kriteriumStatusIds.isEmpty()) {
			kriteriumStatusIds.add("BU");
			kriteriumStatusIds.add("FU");
			kriteriumStatusIds.add("BG");
			kriteriumStatusIds.add("FG");
			kriteriumStatusIds.add("BA");
			kriteriumStatusIds.add("FA");
		}
		// The status ids occupy indexes platzhalter+1 to platzhalter+size; the counter is then
		// advanced past them.
		platzhalterStatus = platzhalter + 1;
		platzhalter += kriteriumStatusIds.size();

		rtv.append(" AND statusid in ( ");
		// Writes size-1 "?, " entries plus a final "?", so the marker count always equals the set
		// size; e.g. 2 ids give " ?,  ? ".
		for (int i = 0; i < kriteriumStatusIds.size()-1; i++) {
			rtv.append(" ?, ");
		}
		rtv.append(" ? ) ");

		return rtv;
	}

	/**
	 * Binds each value at the index whereClause recorded; the unboxing of kriAbProzent and
	 * kriAbEuro is only reached when their criterion was present.
	 */
	protected void setPlatzhalter(PreparedStatement pstmt) throws SQLException {
		if (platzhalterPartner > 0) {
			pstmt.setString(platzhalterPartner, kriPartner.getPartnernummer());
		}

		if (platzhalterRegion > 0) {
			pstmt.setString(platzhalterRegion, kriRegion.getKey());
		}

		if (platzhalterZeitraumVon > 0) {
			pstmt.setTimestamp(platzhalterZeitraumVon, kriZeitraumVon);
		}

		if (platzhalterZeitraumBis > 0) {
			pstmt.setTimestamp(platzhalterZeitraumBis, kriZeitraumBis);
		}

		if (platzhalterAbProzent > 0) {
			pstmt.setDouble(platzhalterAbProzent, kriAbProzent);
		}

		if (platzhalterAbEuro > 0) {
			pstmt.setDouble(platzhalterAbEuro, kriAbEuro);
		}

		// Iterates the same set whereClause sized, so the number of values matches the markers;
		// the HashSet order does not matter for an IN list. platzhalterStatus ends past the last
		// index.
		if (platzhalterStatus > 0) {
			String status = null;
			Iterator iteratorStatus = kriteriumStatusIds.iterator();
			while (iteratorStatus.hasNext()) {
				status = (String)iteratorStatus.next();
				pstmt.setString(platzhalterStatus, status);
				platzhalterStatus++;
			}
		}
	}

	/**
	 * Builds the tree by control breaks on consecutive rows, so rows for one partner must be
	 * contiguous or that partner appears more than once.
	 */
	protected ReportUeberziehungLieferungenVO scanReportVo(ResultSet rs, ReportUeberziehungLieferungenVO rtv) throws SQLException {
		int LIEFERUNGID = rs.findColumn("LIEFERUNGID");

		int PARTNERREGION =rs.findColumn("PARTNERREGION");
		int PARTNERWAEHRUNG =rs.findColumn("PARTNERWAEHRUNG");
		int PARTNERFMGT =rs.findColumn("PARTNERFMGT");
		int PARTNERKONTOSTAND =rs.findColumn("PARTNERKONTOSTAND");
		int PARTNERLAND =rs.findColumn("PARTNERLAND");
		int PARTNERDARSTELLUNG =rs.findColumn("PARTNERDARSTELLUNG");

		int SICHERUNGTYPID =rs.findColumn("SICHERUNGTYPID");
		int SICHERUNGTYPNAME =rs.findColumn("SICHERUNGTYPNAME");
		int LIEFERUNGAM =rs.findColumn("LIEFERUNGAM");
		int LIEFERUNGWAEHRUNG =rs.findColumn("LIEFERUNGWAEHRUNG");
		int BETRAG =rs.findColumn("BETRAG");
		int ZINSBETRAG =rs.findColumn("ZINSBETRAG");
		int BETRAGEUR =rs.findColumn("BETRAGEUR");
		int ZINSBETRAGEUR = rs.findColumn("ZINSBETRAGEUR");
		int UEBERZIEHUNGBETRAG = rs.findColumn("UEBERZIEHUNGBETRAG");
		int UEBERZIEHUNGBETRAGEUR = rs.findColumn("UEBERZIEHUNGBETRAGEUR");
		int ETD = rs.findColumn("ETD");
		int STATUS =    rs.findColumn("STATUS");
		int PRODUKTNAME =    rs.findColumn("PRODUKTNAME");

		ReportUeberziehungLieferungenVO.ReportRegionVO region = null;
		ReportUeberziehungLieferungenVO.ReportPartnerVO partner = null;
		ReportUeberziehungLieferungenVO.ReportLandVO land = null;
		ReportUeberziehungLieferungenVO.ReportLieferungVO lieferung = null;

		int count = 0;

		while (rs.next()) {
			double betragEur = rs.getDouble(BETRAGEUR);
			double zinsBetragEur = rs.getDouble(ZINSBETRAGEUR);
			String partnerDarstellung = rs.getString(PARTNERDARSTELLUNG);
			String partnerLand = rs.getString(PARTNERLAND);
			String partnerRegion = rs.getString(PARTNERREGION);

			lieferung = new ReportUeberziehungLieferungenVO.ReportLieferungVO(
					rs.getLong(LIEFERUNGID),
					rs.getString(SICHERUNGTYPNAME),
					rs.getTimestamp(LIEFERUNGAM),
					rs.getString(LIEFERUNGWAEHRUNG), rs.getDouble(BETRAG),
					betragEur, rs.getDouble(ZINSBETRAG),
					zinsBetragEur, rs.getDouble(UEBERZIEHUNGBETRAG), rs.getDouble(UEBERZIEHUNGBETRAGEUR),
					rs.getTimestamp(ETD), rs.getString(STATUS), rs.getString(PRODUKTNAME));

			// Changes are only checked nested: a land or region change only when the partner
			// changes. Rows must therefore be ordered by region,
			// land and partner.
			boolean partnerChanged = !equal(partnerDarstellung, (partner == null)? null : partner.getPartnerDarstellung());
			boolean landChanged = !equal(partnerLand, (land == null)? null : land.getLand());
			// True on the first row, since no region exists yet.
			boolean regionChanged = region == null || !equal(partnerRegion, region.getRegionId());

			boolean newPartner = false;
			boolean newLand = false;
			boolean newRegion = false;
			boolean newLieferung = false;

			if (partnerChanged) {
				partner = new ReportUeberziehungLieferungenVO.ReportPartnerVO(partnerDarstellung);
				partner.setWaehrung(rs.getString(PARTNERWAEHRUNG));
				partner.setForderungsmanagementFK(rs.getInt(PARTNERFMGT));
				partner.setKontostand(rs.getDouble(PARTNERKONTOSTAND));
				newPartner = true;

				// A land is created only when the partner changes; it is renewed on a land or
				// region change, or when none exists yet.
				if (landChanged || regionChanged || land == null) {
					land = new ReportUeberziehungLieferungenVO.ReportLandVO(partnerLand);
					newLand = true;

					if (regionChanged) {
						region = new ReportUeberziehungLieferungenVO.ReportRegionVO(partnerRegion);
						newRegion = true;
						rtv.addRegion(region);
					}

					// Rows with a null land are not attached to the region, and partners with a
					// null display text are not attached to a land, but their deliveries still
					// count toward the totals.
					if (partnerLand != null) {
	    				region.addLand(land);
					}
				}

				if (partnerDarstellung != null) {
					land.addPartner(partner);
				}
			}

			partner.addLieferung(lieferung);

			// Each row adds principal plus interest in EUR to both its region and the report
			// total; e.g. 1000.0 + 25.0 adds 1025.0 to each.
			region.addGesamtBetragEur(betragEur + zinsBetragEur);
			rtv.addGesamtBetragEur(betragEur + zinsBetragEur);

			count++;
		}

		rtv.setCount(count);

		Logging.getInstance().log("iterations: " + count);
		return rtv;
	}

	/**
	 * Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
	 */
	protected static boolean equal(Object o1, Object o2) {
		return (o1 == null) ? o1 == o2 : o1.equals(o2);
	}

	/**
	 * Holt den Kurs zu einer Waehrung.
	 *
	 * @param kontrahentenWaehrung Key zur Waehrung
	 * @return Kurs
	 */
	protected double getKurs(String kontrahentenWaehrung) {
   	    // An unknown currency key yields a rate of 0.0 instead of an error.
   	    WaehrungVO waehrungKontrahentVO = (WaehrungVO)this.waehrungen.get(kontrahentenWaehrung);
	    if (waehrungKontrahentVO != null) {
	        return waehrungKontrahentVO.getEuroKurs();
	    }
	    return 0.0;
	}

	/**
	 * Falls Fremdwaehrung im Report verwendet wird:<br>
	 * Hinzufuegen zum VO, damit Kurs am Ende mit angezeigt werden kann.
	 *
	 * @param rtv - Report-VO, in das die Waehrung aufgenommen wird.
	 * @param kontrahentenWaehrung - Key zur Waehrung, in der Geschaeftspartner Geschaefte taetigt.
	 */
	protected void fremdWaehrungDetection(ReportUeberziehungLieferungenVO rtv, String kontrahentenWaehrung) {
		// Euro is skipped; any other currency is added to the report once, tracked by its key in
		// usedWaehrungen.
		if (!WaehrungVO.EURO.getWaehrung().equals(kontrahentenWaehrung)) {
			WaehrungVO	waehrungKontrahentVO = (WaehrungVO)this.waehrungen.get(kontrahentenWaehrung);
			if (this.usedWaehrungen.get(waehrungKontrahentVO.getWaehrung()) == null) {
				this.usedWaehrungen.put(waehrungKontrahentVO.getWaehrung(), waehrungKontrahentVO);
				rtv.waehrungAdd(waehrungKontrahentVO);
			}
		}
	}
}
