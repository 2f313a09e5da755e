/*
 * Builds a collateral utilisation report: it loads an SQL template stored beside this class and
 * fills in filter conditions and a reference day taken from a criteria map. It runs the query on
 * the caller's JDBC connection and folds the rows into a tree of collateral type, region, country,
 * partner, product group and single collateral inside one report VO. The static readReportVo gives
 * each call a fresh instance, so the criteria fields hold the state of one report only. That
 * method copies the criteria into the VO, then uses whereClause and dateClause to edit the
 * template, then hands the result set to scanReportVo. The fixed list of claim-monitoring choices
 * uses the same ids that whereClause turns into conditions.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.Sql;
import com.torvatec.clsanw.tfis.util.Strings;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.Land;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.Partner;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.ProduktGruppe;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.Region;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.Sicherung;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.SicherungsTyp;
import com.torvatec.clsanw.tfis.vo.ReportAuslastSicherheitenVO.UeberwachungForderungVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

public class ReportAuslastSicherheitenDAO {
	
	
	/**
	 * Keys of the criteria map: partnernummer expects a PartnerVO, region a RegionVO,
	 * ueberwachungforderung an UeberwachungForderungVO, sicherungstyp a SicherungstypVO, aktuelle
	 * a Boolean and stichtag a Timestamp; the values are cast directly.
	 */
	public static final String KRITERIUM_PARTNERNUMMER = "partnernummer";
	public static final String KRITERIUM_REGION = "region";
	public static final String KRITERIUM_UEBERWACHUNGFORDERUNG = "ueberwachungforderung";
	public static final String KRITERIUM_SICHERUNGSTYP = "sicherungstyp";
	public static final String KRITERIUM_AKTUELLE = "aktuelle";
	public static final String KRITERIUM_STICHTAG = "stichtag";
	
	  
	/**
	 * Per-report state, set by the static entry point before the instance method runs; the kri
	 * fields are filled from the map while it runs.
	 */
	Connection conn = null;
	Map kriterien = null;
	PartnerVO kriPartner = null;
	RegionVO kriRegion = null;
	UeberwachungForderungVO kriUeberwachungForderung = null;
	SicherungstypVO kriSicherungsTyp = null;
	Boolean kriAktuelle = null;
	Timestamp kriStichtag = null;

	 public static ReportAuslastSicherheitenVO readReportVo(Connection conn, Map kriterien) throws SQLException {
		  	ReportAuslastSicherheitenDAO dao = new ReportAuslastSicherheitenDAO();
	 		dao.conn = conn;
			dao.kriterien = kriterien;
			return dao.readReportVo();
		}
	  
	/**
	 * The criteria casts run before the try block, so a map value of the wrong type surfaces as a
	 * ClassCastException rather than as a SQLException.
	 */
	protected ReportAuslastSicherheitenVO readReportVo() throws SQLException{
		ReportAuslastSicherheitenVO rtv = new ReportAuslastSicherheitenVO();
		Statement stmt = null;
		ResultSet rs = null;
		if (kriterien.get(KRITERIUM_PARTNERNUMMER) != null){
			kriPartner = (PartnerVO) kriterien.get(KRITERIUM_PARTNERNUMMER);
			rtv.setKriPartner(kriPartner.getName());
		}
		if (kriterien.get(KRITERIUM_REGION) != null){
			kriRegion = (RegionVO) kriterien.get(KRITERIUM_REGION);
			rtv.setKriRegion(kriRegion.getKey());
		}
		if (kriterien.get(KRITERIUM_UEBERWACHUNGFORDERUNG) != null){
			kriUeberwachungForderung = (UeberwachungForderungVO) kriterien
					.get(KRITERIUM_UEBERWACHUNGFORDERUNG);
			rtv.setKriUeberwachungForderung(kriUeberwachungForderung
					.getName());
		}
		if (kriterien.get(KRITERIUM_SICHERUNGSTYP) != null){
			kriSicherungsTyp = (SicherungstypVO) kriterien.get(KRITERIUM_SICHERUNGSTYP);
			rtv.setKriSicherungsTyp(kriSicherungsTyp.getName());
		}
		// The reference day defaults to the current time and is replaced when a stichtag criterion
		// is present; dateClause applies the same default on its own.
		kriStichtag = new Timestamp(System.currentTimeMillis());
		rtv.setKriStichtag(kriStichtag);
		if (kriterien.get(KRITERIUM_STICHTAG) != null){
			kriStichtag = (Timestamp) kriterien.get(KRITERIUM_STICHTAG);
			rtv.setKriStichtag(kriStichtag);
		}
		if(kriterien.get(KRITERIUM_AKTUELLE) != null){
			rtv.setKriAktuelle((Boolean) kriterien.get(KRITERIUM_AKTUELLE));
		}
		try{
			String src = ReportAuslastSicherheitenDAO.class.getName();
				// The class name becomes the resource path, e.g.
				// com.torvatec.clsanw.tfis.dao.ReportAuslastSicherheitenDAO turns into
				// /com/torvatec/clsanw/tfis/dao/ReportAuslastSicherheitenDAO, and ".sql" is
				// appended below.
				src = '/' +  src.replace('.', '/');
		  	long start = System.currentTimeMillis();
			long next = start;
			long count = 0;
			// Each timing log prints the previous mark and then moves next to now, so the pair
			// reads as elapsed at the last mark and elapsed now.
			Logging.getInstance().log("----------: " + (next - start) + "/"
							        + ((next = System.currentTimeMillis()) - start) + " ms");
			StringBuffer sql = Resources.asString(src + ".sql", this);
			StringBuffer wcl = whereClause();
			StringBuffer dcl = dateClause();
			// Only the presence of the aktuelle key matters here; a Boolean.FALSE value removes
			// the marker just as TRUE does.
			if (kriterien.get(KRITERIUM_AKTUELLE) != null) Strings.replace(sql, "--aktuelle--", " ");
			Strings.replace(sql, "--WHERE--", wcl.toString());
			// SYSDATE in the template is swapped for the start of the reference day, so the query
			// is evaluated as of that day and not the database clock.
			Strings.replace(sql, "SYSDATE", dcl.toString());
			Logging.getInstance().log("SQL-String: "+ sql.toString());
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			rtv = scanReportVo(rs, rtv);
			Logging.getInstance().log("----------: " + (next - start) + "/" + 
											((next = System.currentTimeMillis()) - start) + " ms");
		}catch (SQLException s) {
			// JDBC drivers may chain further errors; the first chained one is logged with the main
			// error before it is rethrown unchanged.
			Throwable c = s.getNextException();
			Logging.getInstance().log(
					"ERROR: " + s + (c != null ? " - " + c : ""));
			throw s;
		}catch (Exception e) {
			Throwable c = e.getCause();
			Logging.getInstance().log(
					"ERROR: " + e + (c != null ? " - " + c : ""));
			// Any other failure, such as a missing template, reaches the caller as a SQLException
			// that keeps the original as its cause.
			throw (SQLException) new SQLException(String.valueOf(e)).initCause(e);
		}finally{
			// Close failures are swallowed so they cannot hide an exception already on its way
			// out.
			if (rs != null) try {rs.close();} catch (Exception ignore) {}
			if (stmt != null) try {stmt.close();} catch (Exception ignore) {}
		}
		return rtv;
	}

	/**
	 * Builds the tree in one pass by comparing each row with the nodes of the previous row, so
	 * rows must arrive grouped by type, region, country, partner and product; otherwise duplicate
	 * nodes are created.
	 */
	protected ReportAuslastSicherheitenVO scanReportVo(ResultSet rs, ReportAuslastSicherheitenVO rtv	
			) throws SQLException {
		int PARTNERNAME = rs.findColumn("PARTNERNAME");
		int PARTNERID = rs.findColumn("PARTNERNUMMER");
		int PARTNERWAEHRUNG = rs.findColumn("PARTNERWAEHRUNG");
		int REGION = rs.findColumn("REGION");
		int LANDID = rs.findColumn("LANDID");
		int LAND = rs.findColumn("LAND");
		int SICHERUNGTYPID = rs.findColumn("SICHERUNGTYPID");
		int SICHERUNGTYPNAME = rs.findColumn("SICHERUNGTYPNAME");
		int SICHERUNGID = rs.findColumn("SICHERUNGID");
		int SICHERUNGMETHODE = rs.findColumn("SICHERUNGMETHODE");
		int SICHERUNGWAEHRUNG = rs.findColumn("SICHERUNGWAEHRUNG");
		int SICHERUNGBETRAG = rs.findColumn("SICHERUNGBETRAG");
		int SICHERUNGBETRAGEURO = rs.findColumn("SICHERUNGBETRAGEURO");
		int AUSLASTUNG = rs.findColumn("AUSLASTUNG");
		int AUSLASTUNGEURO = rs.findColumn("AUSLASTUNGEURO");
		int VERFUEGBAR = rs.findColumn("VERFUEGBAR");
		int VERFUEGBAREURO = rs.findColumn("VERFUEGBAREURO");
		int UEBERZIEHUNG = rs.findColumn("UEBERZIEHUNG");
		int UEBERZIEHUNGEURO = rs.findColumn("UEBERZIEHUNGEURO");
		int PRODUKTNAME = rs.findColumn("PRODUKTNAME");
		long count = 0;
		boolean isGarantie = false;
		boolean isPartnerSumme = false;
		Sicherung s = null;
		Partner p = null;
		SicherungsTyp t = null;
		Region r = null;
		Land l = null;
		ProduktGruppe pg = null;
		while (rs.next()) {
			// Three row kinds: Garantien rows, Partnersumme rows carrying partner totals, and all
			// other rows carrying single collateral with utilisation.
			isGarantie = equal(rs.getString(SICHERUNGMETHODE), "Garantien");
			isPartnerSumme = equal(rs.getString(SICHERUNGMETHODE), "Partnersumme");
			String sicherungsTyp = rs.getString(SICHERUNGTYPID);
			String typ = rs.getString(SICHERUNGTYPID);
			// A new collateral type forces a new node at every level below it, even when the keys
			// of those levels repeat.
			boolean sicherungstypChanged = 
				!equal(sicherungsTyp, t == null ? null : t.getSicherungsTypId());
			if (!isPartnerSumme){
				if(isGarantie){
					// A Garantien row with SICHERUNGID -1 is a product-group total, not a
					// collateral, so no Sicherung is built for it.
					if(rs.getLong(SICHERUNGID) != -1){
						s = new Sicherung(
								"Open Account Garantien".equals(rs.getString(SICHERUNGMETHODE)) ? 
										"OG" : rs.getString(SICHERUNGTYPID),
								rs.getLong(SICHERUNGID),
								rs.getDouble(SICHERUNGBETRAG), 
								rs.getDouble(SICHERUNGBETRAGEURO),
								null, 
								null,
								null,
								null,
								null,
								null,
								rs.getString(SICHERUNGWAEHRUNG),
								rs.getString(PRODUKTNAME));
					}
				}else{
					// Ordinary collateral carries utilisation, available and overdraft amounts in
					// its own currency and in euro.
					s = new Sicherung(
							"Open Account Garantien".equals(rs.getString(SICHERUNGMETHODE)) ? 
									"OG" : rs.getString(SICHERUNGTYPID),
							rs.getLong(SICHERUNGID),
							rs.getDouble(SICHERUNGBETRAG), 
							rs.getDouble(SICHERUNGBETRAGEURO),
							new Double(rs.getDouble(AUSLASTUNG)), 
							new Double(rs.getDouble(AUSLASTUNGEURO)),
							new Double(rs.getDouble(VERFUEGBAR)),
							new Double(rs.getDouble(VERFUEGBAREURO)),
							new Double(rs.getDouble(UEBERZIEHUNG)),
							new Double(rs.getDouble(UEBERZIEHUNGEURO)),
							rs.getString(SICHERUNGWAEHRUNG),
							rs.getString(PRODUKTNAME));
				}
			}
			// Each level is rebuilt when its key or a higher key changes, and a new node is
			// attached only to an unchanged parent or a freshly built one. Example: same type,
			// region and country but a new partner gives a new Partner and ProduktGruppe, then
			// l.addPartner and p.addProduktGruppen.
			if (sicherungstypChanged	|| 
				 !equal(rs.getString(PRODUKTNAME), p == null ? null : pg.getProduktName())||
				 !equal(rs.getString(PARTNERID), p == null ? null :  p.getpartnerId())){
				pg = new ProduktGruppe(
			   rs.getString(PRODUKTNAME)
			  );
				if (sicherungstypChanged ||
					!equal(rs.getString(PARTNERID), p == null ? null :  p.getpartnerId())){
					p = new Partner(
							rs.getString(PARTNERID),
							rs.getString(PARTNERNAME)
					);
					if(sicherungstypChanged || 
						!equal(rs.getString(LANDID), l == null ? null : l.getLandId())){
						l = new Land(
								rs.getString(LANDID),
								rs.getString(LAND)
						);
						if (sicherungstypChanged ||
							!equal(rs.getString(REGION), r == null ? null : r.getRegionId())){
							r = new Region(
									rs.getString(REGION)
							);
							if (sicherungstypChanged){
								t = new SicherungsTyp(
										typ,
										rs.getString(SICHERUNGTYPNAME)
								);
								rtv.addSicherungsTypen(t);
							}
							t.addRegion(r);
						}
						r.addLand(l);
					}
					l.addPartner(p);
				}
				p.addProduktGruppen(pg);
			}
			// Rows with SICHERUNGID -1 are totals and are never added as collateral.
			if(rs.getLong(SICHERUNGID) != -1) pg.addSicherung(s);
			// A negative available total is stored as overdraft with available 0, e.g.
			// VERFUEGBAREURO -500 gives GesamtUeberziehung -500 and GesamtVerfuegbar 0.
			if(isGarantie && rs.getLong(SICHERUNGID) == -1){
				pg.setGesamtBetrag(rs.getDouble(SICHERUNGBETRAGEURO));
				pg.setGesamtAuslastung(rs.getDouble(AUSLASTUNGEURO));
				if (rs.getDouble(VERFUEGBAREURO) < 0){
					pg.setGesamtUeberziehung(rs.getDouble(VERFUEGBAREURO));
					pg.setGesamtVerfuegbar(0);
				}else{
					pg.setGesamtUeberziehung(0);
					pg.setGesamtVerfuegbar(rs.getDouble(VERFUEGBAREURO));
				}
			}
			// Partner totals are set, while the region adds them up, so the region ends with the
			// sum over its partners.
			if (isPartnerSumme){
				r.addGesamtBetrag(rs.getDouble(SICHERUNGBETRAGEURO));
				p.setGesamtBetrag(rs.getDouble(SICHERUNGBETRAGEURO));
				r.addGesamtAuslastung(rs.getDouble(AUSLASTUNGEURO));
				p.setGesamtAuslastung(rs.getDouble(AUSLASTUNGEURO));
				r.addGesamtUeberziehung(rs.getDouble(UEBERZIEHUNGEURO));
				p.setGesamtUeberziehung(rs.getDouble(UEBERZIEHUNGEURO));
				r.addGesamtVerfuegbar(rs.getDouble(VERFUEGBAREURO));
				p.setGesamtVerfuegbar(rs.getDouble(VERFUEGBAREURO));
			}
			++count;
		}
		rtv.setCount(count);
		Logging.getInstance().log("iterations: " + count);
		return rtv;
	}
	
	/**
	 * Returns either an empty buffer or the conditions wrapped as "and(...)", ready to replace the
	 * --WHERE-- marker after existing conditions.
	 */
	protected StringBuffer whereClause(){
		StringBuffer rtv = new StringBuffer();
		if (kriterien.get(KRITERIUM_REGION) != null){
			// The Oracle hierarchical query matches the chosen region and every region below it
			// through the parent column.
			whereClause(rtv,"PA.vregion in (SELECT * from (SELECT RE.vregion FROM EF_REGION RE " +
					"START WITH RE.vregion = '", 
					(((RegionVO)kriterien.get(KRITERIUM_REGION)).getKey()),
		    "' CONNECT BY NOCYCLE PRIOR RE.vregion = RE.parent ORDER SIBLINGS BY RE.vregion ))");
		}
		if (kriterien.get(KRITERIUM_PARTNERNUMMER) != null)
			whereClause(rtv,"(RST.partnernummer='",
				(((PartnerVO)kriterien.get(KRITERIUM_PARTNERNUMMER)).getPartnernummer()), "')");
		if (kriterien.get(KRITERIUM_SICHERUNGSTYP) != null)
			whereClause(rtv,"(RST.sicherungtypid='", (((SicherungstypVO)kriterien
					.get(KRITERIUM_SICHERUNGSTYP)).getPrimaryKey()),"')");
		if (kriterien.get(KRITERIUM_UEBERWACHUNGFORDERUNG)!= null){
			// IF keeps only IF collateral; UB and TF exclude IF and require receivables management
			// 2 or 1; TU only excludes IF; any other id adds nothing.
			if ("IF".equals(((UeberwachungForderungVO)kriterien
					.get(KRITERIUM_UEBERWACHUNGFORDERUNG)).getId())){
				whereClause(rtv,"(RST.sicherungtypid='IF')");
			}else if ("UB".equals(((UeberwachungForderungVO)kriterien
					.get(KRITERIUM_UEBERWACHUNGFORDERUNG)).getId())){
				whereClause(rtv,"(PA.iforderungsmanagement=2)");
				whereClause(rtv,"(RST.sicherungtypid!='IF')");
			}else if ("TF".equals(((UeberwachungForderungVO)kriterien
					.get(KRITERIUM_UEBERWACHUNGFORDERUNG)).getId())){
				whereClause(rtv,"(PA.iforderungsmanagement=1)");
				whereClause(rtv,"(RST.sicherungtypid!='IF')");
			}else if ("TU".equals(((UeberwachungForderungVO)kriterien
					.get(KRITERIUM_UEBERWACHUNGFORDERUNG)).getId())){
				whereClause(rtv,"(RST.sicherungtypid!='IF')");
			}
		}
		return (rtv.length() == 0 ? rtv : new StringBuffer("and(").append(rtv).append(")"));
	}
	/**
	 * Always yields a day-begin expression, using the stichtag criterion or else today.
	 */
	protected StringBuffer dateClause(){
		StringBuffer stichTag = new StringBuffer();
		if (kriterien.get(KRITERIUM_STICHTAG) != null){
			stichTag.append(Sql.toDayBegin((Timestamp) kriterien.get(KRITERIUM_STICHTAG)));
		}else stichTag.append(Sql.toDayBegin(new Timestamp(System.currentTimeMillis())));
		return stichTag;
	}
	
	/**
	 * A null value drops the whole condition, so a criterion whose key is null does not filter.
	 */
	protected void whereClause(StringBuffer buf, String part1, Object val, String part2) {
		if (val == null) return;
		if (buf.length() > 0) buf.append("AND");
		// val is placed inside an SQL string literal, so single quotes are doubled
		buf.append(part1).append(String.valueOf(val).replaceAll("'", "''")).append(part2);
	}

	protected void whereClause(StringBuffer buf, String part1) {
		if (buf.length() > 0) {
			buf.append("AND");
		}
		buf.append(part1);
	}
	/**
	 * Null-safe equality: two nulls are equal, and null never equals a non-null value.
	 */
	protected static boolean equal(Object o1, Object o2) {
		return o1 == null ? o1 == o2 : o1.equals(o2);
	}
	
    /**
     * UeberwachungForderungVO is an inner class, so a throwaway report VO serves as its outer
     * instance; the ids match those handled in whereClause.
     */
    public static VOList getAlleUeberwachungForderung(){
		VOList liste = new VOList();
		ReportAuslastSicherheitenVO hilfsVO = new ReportAuslastSicherheitenVO();
		liste.add(hilfsVO.new UeberwachungForderungVO("IF","Importeursfinanzierung"));
		liste.add(hilfsVO.new UeberwachungForderungVO("UB","\u00dcberwachung Buchhaltung"));
		liste.add(hilfsVO.new UeberwachungForderungVO("TF","Trade Finance"));
		liste.add(hilfsVO.new UeberwachungForderungVO("TU","Trade Finance/\u00dcberwachung Buchhaltung"));
		return liste;
	}
}
