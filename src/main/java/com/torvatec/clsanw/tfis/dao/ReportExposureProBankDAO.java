/*
 * Builds an exposure-per-bank report by running an SQL query loaded from a class resource and
 * folding its rows into a tree of counterparties, branches, security types, regions, countries,
 * partners and securities. The static readReportVo creates a fresh instance for each call, so its
 * filter placeholders and seen-currency table start empty. The instance method loads the currency
 * table, reads the filter criteria, fills the query's WHERE marker through whereClause and binds
 * it through setPlatzhalter, then hands the result set to scanReportVo. Scanning keeps cursor
 * nodes across rows and starts a new node only where a grouping value differs from the previous
 * row, collecting each non-Euro currency once along the way.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.Strings;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO.Kontrahent;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO.Land;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO.Partner;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO.Region;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO.Sicherung;
import com.torvatec.clsanw.tfis.vo.ReportExposureProBankVO.SicherungsTyp;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

public class ReportExposureProBankDAO {

    /**
     * Key in the criteria map whose value, when present, must be a KontrahentVO; it narrows the
     * query to that counterparty's id.
     */
    public static final String KRITERIUM_KONTRAHENT = "kontrahent";
    /**
     * Key in the criteria map whose value, when present, must be a Boolean; true drops
     * counterparties whose summed limit usage in EUR stays at 0.
     */
    public static final String KRITERIUM_OHNEEXPOSURE = "ohneexposue";

    /**
     * Currency code to WaehrungVO table, filled by readReportVo; getKurs and
     * fremdWaehrungDetection read it, so they only work after that load.
     */
    Hashtable waehrungen;
    /**
     * Currencies already added to the report in this run, keyed by currency code, so that each one
     * is added once.
     */
    Hashtable usedWaehrungen;
    Connection conn = null;
    PreparedStatement pstmt = null;
    /**
     * Filter criteria from the caller, read by readReportVo and whereClause; a null map makes both
     * throw NullPointerException.
     */
    Map kriterien = null;
    /**
     * Counts the ? placeholders written by whereClause, so the first one gets index 1.
     */
    int platzhalter = 0;

    // ermöglicht die Auswahl eines bestimmten Kontrahenten
    KontrahentVO kriKontrahent = null;
    /**
     * JDBC index of the counterparty placeholder, or 0 when no counterparty filter was written.
     */
    int platzhalterKontrahent = 0;
    // Ermöglicht keine Kontrahenten Selektieren die keine Exposure enthalten
    Boolean kriOhneExposure = null;

    /**
     * A new DAO per call keeps the placeholder counters and seen currencies from leaking between
     * reports; the caller keeps ownership of the connection, which is never closed here.
     */
    public static ReportExposureProBankVO readReportVo(Connection conn, Map kriterien)    throws SQLException {
	        ReportExposureProBankDAO dao = new ReportExposureProBankDAO(conn, kriterien);
	        return dao.readReportVo();
	    }

    public ReportExposureProBankDAO(Connection conn, Map kriterien) {
        this.conn = conn;
        this.kriterien = kriterien;
        this.platzhalter = 0;
        this.platzhalterKontrahent = 0;
        usedWaehrungen = new Hashtable();
    }

    /**
     * Runs the steps in a fixed order: currency table, criteria, SQL text, binding, query, scan;
     * setPlatzhalter needs kriKontrahent set and whereClause already run, and the casts of the
     * criteria sit outside the try, so a wrong type there escapes as ClassCastException.
     */
    protected ReportExposureProBankVO readReportVo() throws SQLException {
        waehrungen = WaehrungDAO.getWaehrungHashtable(conn, false);
        ReportExposureProBankVO rtv = new ReportExposureProBankVO();
        ResultSet rs = null;
        if (kriterien.get(KRITERIUM_KONTRAHENT) != null) {
            kriKontrahent = (KontrahentVO) kriterien.get(KRITERIUM_KONTRAHENT);
            rtv.setKriKontrahentId(kriKontrahent.getId());
        }
        
        if (kriterien.get(KRITERIUM_OHNEEXPOSURE) != null) {
        	kriOhneExposure = (Boolean) kriterien.get(KRITERIUM_OHNEEXPOSURE);
        	rtv.setKriOhneExposure(kriOhneExposure.booleanValue());
        }

        try {
            String src = ReportExposureProBankDAO.class.getName();
            // Turns the class name into an absolute resource path by swapping dots for slashes, to
            // which ".sql" is appended below.
            src = "/" + src.replace('.','/');
            long start = System.currentTimeMillis();
            long next = start;
            long count = 0L;
            // next equals start here, so this logs "0/x ms" with x the time elapsed so far, and
            // next then holds the current time; the later log prints that time against the total.
            Logging.getInstance().log("----------: " + (next - start) + "/" + ((next = System.currentTimeMillis()) - start) + " ms");
            // The SQL is loaded from the resource next to this class,
            // /com/torvatec/clsanw/tfis/dao/ReportExposureProBankDAO.sql. Its "--WHERE--" marker is
            // replaced by the filter, or by nothing when no counterparty is chosen.
            StringBuffer sql = Resources.asString(src + ".sql", this);
            StringBuffer wcl = whereClause();
            Strings.replace(sql, "--WHERE--", wcl.toString());
            Logging.getInstance().log("SQL-String: "+sql.toString());
            // The statement is kept in a field so the finally block can close it.
            pstmt = conn.prepareStatement(sql.toString());
            setPlatzhalter(pstmt);
            rs = pstmt.executeQuery();
            Logging.getInstance().log("----------: start scanReportVo");
            rtv = scanReportVo(rs, rtv);
            Logging.getInstance().log("----------: " + (next - start) + "/" + ((next = System.currentTimeMillis()) - start) + " ms");
        }
        catch (SQLException s) {
            s.printStackTrace();
            // An SQLException may chain further database errors; the first chained one is added to
            // the log line.
            Throwable c = s.getNextException();
            Logging.getInstance().log("ERROR: " + s + ((c != null) ? " - "+c : ""));
            throw s;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	Throwable c = e.getCause();
            Logging.getInstance().log("ERROR: " + e + ((c != null) ? " - "+c : ""));
            // Any other failure, such as a missing resource or a null from the result set, is
            // rethrown as an SQLException that keeps the original as its cause.
            throw new SQLException(e.toString(), e);
        }
        finally {
            // Only the result set and statement are closed; the connection stays open for the
            // caller.
            if (rs != null) {
                try { rs.close(); } catch (Exception ignore) {}
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) {}
            }
        }
        return rtv;
    }

    /**
     * Interpretiert den Inhalt des ResultSet
     */
    protected ReportExposureProBankVO scanReportVo(ResultSet rs, ReportExposureProBankVO rtv)     throws SQLException {
    	// Without the criterion the counterparty filter is off.
    	boolean ohneExposure = ReportExposureProBankDAO.this.kriOhneExposure != null ? kriOhneExposure.booleanValue() : false;
    	
        // daten check spalten nummer Kontrahent
        int KOFIBA = rs.findColumn("KOFIBA");
        // Each findColumn call resolves a column by name once, before the loop, so the rows are
        // then read by index; if the SQL lacks any of these columns, findColumn throws before a
        // single row is read.
        int KONTRAHENTID = rs.findColumn("KONTRAHENTID");
        int MUTTERID = rs.findColumn("MUTTERID");
        int MUTTERDARSTELLUNG = rs.findColumn("MUTTERDARSTELLUNG");
        int MUTTERWAEHRUNG = rs.findColumn("MUTTERWAEHRUNG");
        int BANKDARSTELLUNG = rs.findColumn("DARSTELLUNG");
        int KONTRAHENTINTLIMIT = rs.findColumn("INTLIMIT");
        int KONTRAHENTINTLIMITEUR = rs.findColumn("INTLIMITEUR");
        int KONTRAHENTWAEHRUNG = rs.findColumn("KONTRAHENTWAEHRUNG");
        int PARTNERREGION = rs.findColumn("PARTNERREGION");
        int PARTNERLAND = rs.findColumn("PARTNERLAND");
        int PARTNERDARSTELLUNG = rs.findColumn("PARTNERDARSTELLUNG");
        int SICHERUNGTYPID = rs.findColumn("SICHERUNGTYPID");
        int SICHERUNGTYPNAME = rs.findColumn("SICHERUNGTYPNAME");
        int SICHERUNGNR = rs.findColumn("SICHERUNGNR");
        int BETRAGEUR = rs.findColumn("BETRAGEUR");
        int BETRAG = rs.findColumn("BETRAG");
        int WAEHRUNG = rs.findColumn("WAEHRUNG");
        int GUELTIGBIS = rs.findColumn("GUELTIGBIS");
        int ABWEICHUNG = rs.findColumn("ABWEICHUNG");

        int ANZEINREICHUNGEN = rs.findColumn("ANZEINREICHUNGEN");
        int BETRAGEINREICHUNGEN = rs.findColumn("BETRAGEINREICHUNGEN");
        int WAEHRUNGEINREICHUNGEN = rs.findColumn("WAEHRUNGEINREICHUNGEN");
        int BETRAGEINREICHUNGENEUR = rs.findColumn("BETRAGEINREICHUNGENEUR");

        int ANZZAHLUNGEN = rs.findColumn("ANZZAHLUNGEN");
        int BETRAGZAHLUNGEN = rs.findColumn("BETRAGZAHLUNGEN");
        int WAEHRUNGZAHLUNGEN = rs.findColumn("WAEHRUNGZAHLUNGEN");
        int BETRAGZAHLUNGENEUR = rs.findColumn("BETRAGZAHLUNGENEUR");

        int EINREICHUNGNR = rs.findColumn("EINREICHUNGNR");
        int FAELLIGKEIT = rs.findColumn("FAELLIGKEIT");
        int BETRAGINANSPRUCHNAHMEEUR = rs.findColumn("BETRAGINANSPRUCHNAHMEEUR");
        int BETRAGINANSPRUCHNAHME = rs.findColumn("BETRAGINANSPRUCHNAHME");
        int WAEHRUNGINANSPRUCHNAHME = rs.findColumn("WAEHRUNGINANSPRUCHNAHME");
        int BETRAGLIMITANRECHNUNGEUR = rs.findColumn("BETRAGLIMITANRECHNUNGEUR");
        int BETRAGLIMITANRECHNUNG = rs.findColumn("BETRAGLIMITANRECHNUNG");
        int WAEHRUNGLIMITANRECHNUNG = rs.findColumn("WAEHRUNGLIMITANRECHNUNG");
        
        
        // These cursors hold the current node of each level and carry over from row to row: k is
        // the top node added to the report, f the current branch, kfb whichever of the two belongs
        // to the current bank and is used for the change check.
        long count = 0L;
        Kontrahent kfb = null;
        Kontrahent k = null;
        Kontrahent f = null;
        SicherungsTyp t = null;
        Sicherung s = null;
        Partner p = null;
        Region r = null;
        Land l = null;

        while (rs.next()) {
            // den key und daten auslesen
            // BANK
            String kofiba = rs.getString(KOFIBA);//Filiale-Zentrale-Konzern
            String partnerDarstellung = rs.getString(PARTNERDARSTELLUNG);
            String partnerLand = rs.getString(PARTNERLAND);
            String partnerRegion = rs.getString(PARTNERREGION);
            String bankdarstellung = rs.getString(BANKDARSTELLUNG);
            String typ = rs.getString(SICHERUNGTYPID);
            // A row without a partner stands for a counterparty with no exposure; it can still
            // create the counterparty node but adds no security.
            boolean exposureEntry = (partnerDarstellung != null);

            if (exposureEntry) {
                // SICHERUNG in die Waehrungstabelle aufnehmen
                String sicherungWaehrung = rs.getString(WAEHRUNG);
                
                // SICHERUNG lesen
                s = new Sicherung(rs.getLong(SICHERUNGNR), sicherungWaehrung,
                                  rs.getDouble(BETRAG), rs.getDouble(BETRAGEUR), rs.getTimestamp(GUELTIGBIS), rs.getString(ABWEICHUNG),
                                  rs.getLong(ANZEINREICHUNGEN), rs.getString(WAEHRUNGEINREICHUNGEN), rs.getDouble(BETRAGEINREICHUNGEN), rs.getDouble(BETRAGEINREICHUNGENEUR),
                                  rs.getLong(ANZZAHLUNGEN), rs.getString(WAEHRUNGZAHLUNGEN),  rs.getDouble(BETRAGZAHLUNGEN), rs.getDouble(BETRAGZAHLUNGENEUR),
                                  rs.getLong(EINREICHUNGNR), rs.getTimestamp(FAELLIGKEIT), rs.getDouble(BETRAGINANSPRUCHNAHMEEUR),
                                  rs.getDouble(BETRAGINANSPRUCHNAHME), rs.getString(WAEHRUNGINANSPRUCHNAHME), rs.getString(WAEHRUNGLIMITANRECHNUNG),
                                  rs.getDouble(BETRAGLIMITANRECHNUNGEUR), rs.getDouble(BETRAGLIMITANRECHNUNG));
                // kontrahentenWaehrung hinzufügen wenn es eine neue Währung ist
                fremdWaehrungDetection(rtv, sicherungWaehrung);
            }

            // Each flag compares a grouping value with the current node at that level; equal
            // treats two nulls as the same, so only consecutive rows with equal values share a
            // node, and an equal value seen again after other values gets a new node.
            boolean kontrahentChanged = !equal(bankdarstellung, (kfb == null)   ? null  : kfb.getDarstellung());
            boolean partnerChanged = !equal(partnerDarstellung, (p == null)      ? null  : p.getPartnerDarstellung());
            boolean landChanged = !equal(partnerLand, (l == null) ? null : l.getPartnerLand());
            boolean regionChanged = !equal(partnerRegion, (r == null)            ? null  : r.getPartnerRegion());
            boolean sicherungstypChanged = !equal(typ, (t == null)  ? null  : t.getSicherungsTypId());

            boolean newKontrahent = false;
            boolean newPartner = false;
            boolean newLand = false;
            boolean newRegion = false;
            boolean newSicherungstyp = false;
            
            // alle DMZ Pakete neu anlegen
            if (kontrahentChanged || sicherungstypChanged || partnerChanged || landChanged || regionChanged || !exposureEntry) {

            	// ein neuer Partner wenn es eine neues Exposure ist
                if (exposureEntry && (partnerDarstellung != null) && (kontrahentChanged || sicherungstypChanged || partnerChanged || landChanged || regionChanged)) {
                    // Example: two rows that differ only in the partner keep the same land, region
                    // and type and add a second partner; if the land differs too, a new Land and a
                    // new Partner are both built.
                    p = new Partner(partnerDarstellung);
                    newPartner = true;
                }

                if (kontrahentChanged || sicherungstypChanged || partnerChanged ||landChanged|| regionChanged || !exposureEntry) {

                	// Land neu anlegen
                	if ((partnerLand != null) && (kontrahentChanged || sicherungstypChanged ||  landChanged || regionChanged)) {
                		// A country node is rebuilt when the counterparty, type, region or country
                		// changes, but not when only the partner changes.
                		l = new Land(partnerLand);
                		newLand = true;
                	}
                	
                	
                	if (kontrahentChanged || sicherungstypChanged || partnerChanged || regionChanged || !exposureEntry) {

                		// A region node is rebuilt only on a change of counterparty, type or
                		// region.
                		if ((partnerRegion != null) && (kontrahentChanged || sicherungstypChanged || regionChanged)) {
                			r = new Region(partnerRegion);
                			newRegion = true;
                		}

                		if (kontrahentChanged || sicherungstypChanged || !exposureEntry) {

                			// einen neuen SicherungsTyp anlegen
                			if (exposureEntry) {
                				// Security types are always built with the Euro currency code,
                				// since their totals are summed in EUR.
                				t = new SicherungsTyp(typ, rs.getString(SICHERUNGTYPNAME), WaehrungVO.EURO.getWaehrung());
                				newSicherungstyp = true;
                			}
                			if (kontrahentChanged) {

                				// Option der ohneExposure Kunden entfernen wenn es aktiviert wurde
                				// ist die Vorraussetzung für das entfernen das es sich um ein Kontrahenten handelt
                				if (ohneExposure && kfb != null && kfb.getLimitAnrechnungEur() == 0) {
                					// The previous counterparty is dropped once the loop has moved
                					// past it and its summed limit usage is 0; the last
                					// counterparty is left to the check after the loop.
                					rtv.removeKontrahent(kfb);
                				}

                				// den neuen Kontrahenten anlegen
                				String kontrahentId = rs.getString(KONTRAHENTID);
                				String kontrahentwaehrung = rs.getString(KONTRAHENTWAEHRUNG);
                				// A branch row builds a branch node and a parent group node;
                				// consecutive branches with the same mutterId share one group,
                				// e.g. branches B1 and B2 both under M give one group M holding
                				// both.
                				if (equal("Filiale", kofiba)) {
                					String mutterId = rs.getString(MUTTERID); 
                					String mutterDarstellung = rs.getString(MUTTERDARSTELLUNG);
                					String mutterWaehrung = rs.getString(MUTTERWAEHRUNG);
                					f = new Kontrahent("Filiale", kontrahentId, bankdarstellung,
                							kontrahentwaehrung, getKurs(kontrahentwaehrung),
                							mutterId, mutterDarstellung, mutterWaehrung, rs.getDouble(KONTRAHENTINTLIMIT), rs.getDouble(KONTRAHENTINTLIMITEUR));
                					newKontrahent = true;
                					// kontrahentenWaehrung hinzufügen wenn es eine neue Währung ist
                					fremdWaehrungDetection(rtv, mutterWaehrung);
                					kfb = f;

                					// ein Konzern kombiniert mehrere Filialen
                					if (!equal(mutterId, (k == null) ? null : k.getKontrahentId())) {
                						// Konzern Mutter
                						k = new Kontrahent("Konzern",
                								mutterId,
                								mutterDarstellung,
                								kontrahentwaehrung, getKurs(kontrahentwaehrung), rs.getDouble(KONTRAHENTINTLIMIT), rs.getDouble(KONTRAHENTINTLIMITEUR));
                						rtv.addKontrahent(k);
                					}
                					k.addFilialen(f);
                				}
                				else {
                					// A non-branch row reuses the current top node when the ids
                					// match, so only an id change adds a new counterparty to the
                					// report.
                					if (!equal(kontrahentId, (k == null) ? null : k.getKontrahentId())) {
                						// Kontrahent
                						k = new Kontrahent(kofiba,
                								kontrahentId,
                								bankdarstellung,
                								kontrahentwaehrung, getKurs(kontrahentwaehrung), rs.getDouble(KONTRAHENTINTLIMIT), rs.getDouble(KONTRAHENTINTLIMITEUR));
                						rtv.addKontrahent(k);
                						newKontrahent = true;
                					}
                					kfb = k;
                				}
                			}

                			// Security types hang under the branch for branch rows and under the
                			// top node otherwise.
                			if (equal("Filiale", kofiba)) {
                				if (exposureEntry) {
                					f.addSicherungsTypen(t);
                				}
                			}
                			else {
                				if (exposureEntry) {
                					k.addSicherungsTypen(t);
                				}
                			}
                		}
                		//Hier wird die Region in den Sicherungstyp eingefuegt!!!!!
                		if ((partnerRegion != null) && newRegion) {
                			t.addRegion(r);
                		}
                	}
                	// The country goes under the current region, and the partner below goes under
                	// the current country.
                	if ((partnerLand != null) && newLand ) {
                		r.addLand(l);
                	}
                }

                if (exposureEntry && (partnerDarstellung != null) && newPartner) {
                	l.addPartner(p);
                }
            }

            // wenn Exposure Daten vorhanden dann Sicherung und Betraege in die Knoten aufnehmen
            if (exposureEntry) {
                // Example: a security of 100 EUR with 80 EUR of limit usage adds 100 and 80 to
                // both the region and the type totals, and 80 to the branch and its group, or to
                // the counterparty alone.
                p.addSicherung(s);
                r.addGesamtBetragEur(s.getBetragEur());
                r.addGesamtLimitAnrechnungEur(s.getBetragLimitAnrechnungEur());
                t.addGesamtBetragEur(s.getBetragEur());
                t.addGesamtLimitAnrechnungEur(s.getBetragLimitAnrechnungEur());
                if (equal("Filiale", kofiba)) {
                    f.addLimitAnrechnungEur(s.getBetragLimitAnrechnungEur());
                    k.addLimitAnrechnungEur(s.getBetragLimitAnrechnungEur());
                }
                else {
                    k.addLimitAnrechnungEur(s.getBetragLimitAnrechnungEur());
                }
            }
            else {
                // resetten und neu starten
                p = null;
                r = null;
                t = null;
                f = null;
                s = null;
                l = null;
            }

            // The count includes rows without exposure.
            count++;
        }

        // This runs only if at least one counterparty was built, and it covers the last one, which
        // the loop never checks.
        if (ohneExposure && kfb != null) {
        	Logging.getInstance().log("ReportExposureProBankDAO remove ohne Exposure");
        	rtv.removeKontrahentenWithNoExposure();
        	Logging.getInstance().log("ReportExposureProBankDAO remove ohne Exposure done");
        }

        rtv.setCount(count);
        Logging.getInstance().log("ReportExposureProBankDAO iterations: " + count);
        return rtv;
    }

    protected StringBuffer whereClause() {
        StringBuffer rtv = new StringBuffer();
        if (kriterien.get(KRITERIUM_KONTRAHENT) != null) {
            rtv.append(" WHERE vkontrahentid LIKE( ? ) ");
            // Each call adds another placeholder, so this relies on being called once per
            // instance, as readReportVo does.
            platzhalterKontrahent = ++platzhalter;
        }
        return rtv;
    }

    protected void setPlatzhalter(PreparedStatement pstmt) throws SQLException {
        // The counterparty id is bound as the LIKE pattern unchanged, so any wildcard characters
        // in it act as wildcards.
        if (platzhalterKontrahent > 0) {
            pstmt.setString(platzhalterKontrahent, kriKontrahent.getId());
        }
    }

    /**
     * Null-safe comparison: two nulls are equal, null and a value are not, otherwise equals
     * decides.
     */
    protected static boolean equal(Object o1, Object o2) {
        return (o1 == null) ? (o1 == o2) : o1.equals(o2);
    }

    /**
     * Returns the Euro rate of the currency, or 0 when the code is null or not in the table.
     */
    protected double getKurs(String kontrahentenWaehrung) {
        WaehrungVO waehrungKontrahentVO = (WaehrungVO) waehrungen.get(kontrahentenWaehrung);
        if(waehrungKontrahentVO != null)
        	return waehrungKontrahentVO.getEuroKurs();
        else
        	return 0;
    }

    /**
     * Euro is never added. Each other currency is added to the report at most once per run, on its
     * first occurrence; a missing currency, or one not in the currency table, is skipped.
     */
    protected void fremdWaehrungDetection(ReportExposureProBankVO rtv, String kontrahentenWaehrung) {
        if (kontrahentenWaehrung != null && !WaehrungVO.EURO.getWaehrung().equals(kontrahentenWaehrung)) {
            // wenn es eine andere als Euro dann Detection ob schon bekannt falls nicht dann hinzufügen
            WaehrungVO waehrungKontrahentVO = (WaehrungVO) waehrungen.get(kontrahentenWaehrung);
            if (waehrungKontrahentVO != null && usedWaehrungen.get(waehrungKontrahentVO.getWaehrung()) == null) {
                usedWaehrungen.put(waehrungKontrahentVO.getWaehrung(), waehrungKontrahentVO);
                rtv.waehrungAdd(waehrungKontrahentVO);
            }
        }
    }
}
