/*
 * Determines which Sicherungstyp records apply to a partner and serves single types from a
 * process-wide map loaded from EF_SICHERUNGSTYP. The partner-level methods read the partner's
 * Sicherungsmethode valid at the current time, its rows and the partner's current open accounts.
 * They turn these into type ids and resolve each id through sucheTyp. sucheTypenFuerUebergruppen
 * walks the product group hierarchy upward and unions the results for each group. All members are
 * static, and the cache map is the only shared state.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.SicherungsTypMapping;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SicherungsTypDAO {

    /**
     * Ids looked up in the cache map, which is keyed by each loaded type's getId().
     */
    public final static String ID_AKKREDITIV = "AK";
    public final static String ID_GARANTIE = "GA";
    public final static String ID_OPENACCOUNT = "OA";
    public final static String ID_OPENACCOUNT_GARANTIE = "OG";
    public final static String ID_INKASSO = "IK";
    public final static String ID_KREDITLINIE = "IF";
    /**
     * Indexes into the two-element array returned by sucheOA.
     */
    public static final int IX_SONDEROA = 0;
    public static final int IX_REGULAEREOA = 1;
    

    /**
     * Filled once with every row of EF_SICHERUNGSTYP and never cleared here, so later table
     * changes are not seen by this process. Because the field is volatile and the map is built in
     * a local first, other threads see either null or a fully loaded map.
     */
    private static volatile Map cache = null;

    /**
     * Returns the cached type for id, or null when no loaded row has that id. If two threads find
     * the cache empty at once, both load the table and the later assignment wins; either map is
     * complete.
     */
    public static SicherungstypVO sucheTyp(Connection conn, String id) throws SQLException {

        SicherungstypVO typ = null;
        Map c = cache;
        if (c == null) {
            c = new HashMap(6);
            SicherungsTypMapping mapping = new SicherungsTypMapping("ST");

            StringBuffer sqlString = new StringBuffer();
            sqlString.append("SELECT ");
            sqlString.append(mapping.alleSpalten());
            sqlString.append("FROM ");
            sqlString.append("EF_SICHERUNGSTYP ST");

            Logging.getInstance().log("SQL-String: " + sqlString.toString());

            Statement stmt = null;
            ResultSet rs = null;
            try {
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sqlString.toString());
                while (rs.next()) {
                    typ = new SicherungstypVO();
                    mapping.resultsetToVO(rs, typ);
                    // Rows sharing an id overwrite each other, so the last one read is kept.
                    c.put(typ.getId(), typ);
                }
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
            // Published only after the loop finishes. If the query throws, the cache stays null
            // and the next call tries again.
            cache = c;
        }
        typ = (SicherungstypVO) c.get(id);
        return typ;
    }

    /**
     * Collects the types allowed by every row of the partner's currently valid Sicherungsmethode,
     * each type at most once, in the fixed order AK, IF, GA, IK, OA, OG. Without a valid method
     * the list is empty. A row that sets open account and guarantee but not the guarantee check is
     * handled separately: if the partner has a regular open account, it yields OG instead of GA,
     * and it yields OA only when a special open account exists. Example: such a row, with one
     * regular and no special open account, gives [OG].
     */
    public static VOList sucheTypenFuerPartner(Connection conn, String partnerId) throws SQLException {
        VOList typen = new VOList();
        Timestamp heute = new Timestamp(new Date().getTime());
        SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, partnerId, heute);
        if (sicherungsmethode == null) {
            return typen;
        }
        int[] count = sucheOA(conn, partnerId);
        // count[1] is the IX_REGULAEREOA slot and count[0] the IX_SONDEROA slot.
        boolean regulaererOAVorhanden = count[1] > 0;
        boolean sonderOAVorhanden = count[0] > 0;
        VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());

        Iterator iterator = zeilen.iterator();
        SicherungsmethodenZeileVO zeile = null;
        boolean akkreditiv = false;
        boolean garantie = false;
        boolean inkasso = false;
        boolean openaccount = false;
        boolean kreditlinie = false;
        boolean openaccountGarantie = false;
        while (iterator.hasNext()) {
            zeile = (SicherungsmethodenZeileVO) iterator.next();
            if (zeile.getAkkreditiv()) {
                akkreditiv = true;
            }
            if (zeile.getKreditlinie()) {
                kreditlinie = true;
            }
            // When the guarantee check flag is set, the row falls to the else branch and adds GA
            // and OA directly.
            if (zeile.getOpenAccount() && zeile.getGarantie() && !zeile.getGarantiePruefung()) {
                if (regulaererOAVorhanden) {
                    openaccountGarantie = true;
                } else {
                    garantie = true;
                }
                if (sonderOAVorhanden) {
                    openaccount = true;
                }
            } else {
                if (zeile.getGarantie()) {
                    garantie = true;
                }
                if (zeile.getOpenAccount()) {
                    openaccount = true;
                }
            }
            if (zeile.getInkasso()) {
                inkasso = true;
            }
        }
        if (akkreditiv) {
            typen.add(sucheTyp(conn, ID_AKKREDITIV));
        }
        if (kreditlinie) {
            typen.add(sucheTyp(conn, ID_KREDITLINIE));
        }
        if (garantie) {
            typen.add(sucheTyp(conn, ID_GARANTIE));
        }
        if (inkasso) {
            typen.add(sucheTyp(conn, ID_INKASSO));
        }
        if (openaccount) {
            typen.add(sucheTyp(conn, ID_OPENACCOUNT));
        }
        if (openaccountGarantie) {
            typen.add(sucheTyp(conn, ID_OPENACCOUNT_GARANTIE));
        }


        return typen;
    }

    /**
     * Counts the partner's current open accounts by Art: id 1 increments the regular slot, id 2
     * the special slot, and any other id is ignored. Example: arts 1, 1, 2 give {1, 2}, i.e. one
     * special and two regular.
     */
    private static int[] sucheOA(Connection conn, String partnerId) throws SQLException {
        Map kriterien = new HashMap();
        int[] count = {0, 0};
        kriterien.put("partnernummer_auswahl", partnerId);
        kriterien.put("nur_aktuelle", Boolean.TRUE);
        VOList openaccounts = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);
        for (Iterator oas = openaccounts.iterator(); oas.hasNext();) {
            OpenAccountVO oa = (OpenAccountVO)oas.next();
            int id = (int)oa.getArt().getId();
            // Art 1 = regulaerer OA, Art 2 = Sonder-OA
            switch (id) {
                case 1:
                    count[IX_REGULAEREOA]++;
                    break;
                case 2:
                    count[IX_SONDEROA]++;
                    break;
            }            
        }
        return count;
    }
    
    
    

    /**
     * Same derivation as the partner-only overload, but only rows whose product group FK equals
     * produktgruppenId take part. A partner with a valid method but no rows for that group gets an
     * empty list.
     */
    public static VOList sucheTypenFuerPartner(Connection conn, String partnerId, long produktgruppenId) throws SQLException {
        VOList typen = new VOList();
        Timestamp heute = new Timestamp(new Date().getTime());
        SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, partnerId, heute);
        if (sicherungsmethode == null) {
            return typen;
        }
        VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());
        
        int[] count = sucheOA(conn, partnerId);
        boolean regulaererOAVorhanden = count[1] > 0;
        boolean sonderOAVorhanden = count[0] > 0;
        
        Iterator iterator = zeilen.iterator();
        SicherungsmethodenZeileVO zeile = null;
        boolean akkreditiv = false;
        boolean kreditlinie = false;
        boolean garantie = false;
        boolean inkasso = false;
        boolean openaccount = false;
        boolean openaccountGarantie = false;
        while (iterator.hasNext()) {
            zeile = (SicherungsmethodenZeileVO) iterator.next();
            // Rows are matched on the exact foreign key only. Rows for parent groups are picked up
            // by sucheTypenFuerUebergruppen, which calls this method again for each ancestor.
            if (zeile.getProduktgruppeFK() == produktgruppenId) {
                if (zeile.getAkkreditiv())              akkreditiv = true;
                if (zeile.getKreditlinie())             kreditlinie = true;
                if (zeile.getOpenAccount() && zeile.getGarantie() && !zeile.getGarantiePruefung()) {
                    if (regulaererOAVorhanden) {
                        openaccountGarantie = true;
                    } else {
                        garantie = true;
                    }
                    if (sonderOAVorhanden) {
                        openaccount = true;
                    }
                } else {
                    if (zeile.getGarantie())            garantie = true;
                    if (zeile.getOpenAccount())         openaccount = true;
                }
                if (zeile.getInkasso())                 inkasso = true;
            }
        }
                
        if (akkreditiv) {
            typen.add(sucheTyp(conn, ID_AKKREDITIV));
        }
        if (kreditlinie) {
            typen.add(sucheTyp(conn, ID_KREDITLINIE));
        }
        if (garantie) {
            typen.add(sucheTyp(conn, ID_GARANTIE));
        }
        if (inkasso) {
            typen.add(sucheTyp(conn, ID_INKASSO));
        }
        if (openaccount) {
            typen.add(sucheTyp(conn, ID_OPENACCOUNT));
        }
        if (openaccountGarantie) {
            typen.add(sucheTyp(conn, ID_OPENACCOUNT_GARANTIE));
        }

        return typen;
    }

    /**
     * Unions the types of uebergruppe and of each ancestor returned by
     * ProduktgruppeDAO.sucheUeberProduktgruppe, recursing until that call yields null; a null
     * start gives an empty list. Duplicates collapse in the HashSet: sucheTyp hands out the
     * instances stored in the cache map, so the same id normally arrives as the same object. The
     * fixed type order is lost, and the list follows the set's iteration order.
     */
    public static VOList sucheTypenFuerUebergruppen(Connection conn, String partnerId, ProduktgruppeVO uebergruppe) throws SQLException {
        Set typen = new HashSet();
        if (uebergruppe != null) {
            typen.addAll(sucheTypenFuerPartner(conn, partnerId, uebergruppe.getId()));
            uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, uebergruppe);
            typen.addAll(sucheTypenFuerUebergruppen(conn, partnerId, uebergruppe));
        }
        return new VOList(typen);
    }

    /**
     * Returns true as soon as one row of the partner's currently valid method sets both guarantee
     * and guarantee check, and ProduktgruppeDAO.istKind reports produktgruppe as a child of that
     * row's product group. Returns false when there is no valid method or no such row.
     */
    public static boolean separatZuPruefendeGarantie(Connection conn, String partnerId, ProduktgruppeVO produktgruppe) throws SQLException {
        Timestamp heute = new Timestamp(new Date().getTime());
        SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, partnerId, heute);
        if (sicherungsmethode == null) {
            return false;
        }
        VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());

        Iterator iterator = zeilen.iterator();
        SicherungsmethodenZeileVO zeile = null;
        while (iterator.hasNext()) {
            zeile = (SicherungsmethodenZeileVO) iterator.next();
            if (zeile.getGarantie() && zeile.getGarantiePruefung()) {
                boolean kind = ProduktgruppeDAO.istKind(conn, produktgruppe, zeile.getProduktgruppe());
                if (kind == true) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up each id in array order, and an unknown id adds a null element. A null array yields
     * null rather than an empty list, so callers must check for it.
     */
    public static VOList getSicherungsTypenList(Connection conn, String[] typenListe) throws SQLException {
        VOList typen = new VOList();

        if (typenListe != null) {
            for (int i = 0; i < typenListe.length; i++) {
                typen.add(sucheTyp(conn, typenListe[i]));
            }
        } else {
            return null;
        }

        return typen;
    }
}
