/*
 * Reads and writes account balance rows in EF_KONTOSTAND, keyed by partner number. Inserts and
 * updates bind every value through a PreparedStatement. sucheKontostaende builds its WHERE clause
 * from a criteria map whose keys are the KRITERIUM constants. It joins each balance to its
 * partner, that partner's standard address and the address's country, and returns one linked VO
 * graph per row. Both searches look up the EUR currency through WaehrungDAO on the same connection
 * and attach it to the balances they return. Each method closes its own statements and result sets
 * but leaves the connection open for the caller.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontostandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.KontostandVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KontostandDAO {
    
    /**
     * Map key for a BenutzerVO; when present, results are limited to partners in one of that
     * user's regions.
     */
    public static final String KRITERIUM_BENUTZER = "benutzer";
    
    /**
     * Map key for a String prefix, matched case-insensitively against the partner number.
     */
    public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
    
    /**
     * Map key for a String that must equal the partner number exactly.
     */
    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
    
    /**
     * Map keys for Timestamps bounding DDATUM; only the calendar day is used, and both the start
     * day and the end day are included in full.
     */
    public static final String KRITERIUM_DATUM_VON = "datum_von";
    
    public static final String KRITERIUM_DATUM_BIS = "datum_bis";
    
    
    /**
     * Inserts one balance row from the VO's partner key, date and amount. prepareStatement runs
     * before the try, so if it fails there is nothing to close. An exception while closing is
     * swallowed so that it cannot hide one from executeUpdate.
     */
    public static void erstelleKontostand(Connection conn,KontostandVO kontostand)
    	throws SQLException {
    	
        StringBuffer sqlString = new StringBuffer();

        sqlString.append("INSERT INTO  EF_KONTOSTAND ");
        sqlString.append("( VPARTNERNUMMER , DDATUM , NBETRAG ) ");
        sqlString.append("VALUES( ? , ? , ? )");

        PreparedStatement pstmt = conn.prepareStatement(sqlString.toString());
        try {
            pstmt.setString(1, kontostand.getPartnerFK());
            pstmt.setTimestamp(2, kontostand.getDatum());
            pstmt.setDouble(3, kontostand.getBetrag());

            pstmt.executeUpdate();
        }
        finally {
            try {pstmt.close();} catch (Exception ignore) {}
        }
    }

    
    
    /**
     * Overwrites the date and amount of every row with the VO's partner number. When no row
     * matches, executeUpdate changes nothing and no exception is raised, so a partner without a
     * row needs erstelleKontostand instead.
     */
    public static void speichereKontostand(Connection conn,KontostandVO kontostand) 
    	throws SQLException {
        
        StringBuffer sqlString = new StringBuffer();

        sqlString.append("UPDATE  EF_KONTOSTAND ");
        sqlString.append("SET ");
        sqlString.append("EF_KONTOSTAND.DDATUM = ?, ");
        sqlString.append("EF_KONTOSTAND.NBETRAG = ? ");
        sqlString.append("WHERE ");
        sqlString.append("(EF_KONTOSTAND.VPARTNERNUMMER = ?)");

        PreparedStatement pstmt = conn.prepareStatement(sqlString.toString());
        try {
            pstmt.setTimestamp(1, kontostand.getDatum());
            pstmt.setDouble(2, kontostand.getBetrag());
            pstmt.setString(3, kontostand.getPartnerFK());
            
            pstmt.executeUpdate();
        }
        finally {
            try {pstmt.close();} catch (Exception ignore) {}
        }
    }

    
    
    /**
     * Every criterion is optional, and a missing key adds no filter. Map values are cast to the
     * types noted on the KRITERIUM constants, so a value of another type throws
     * ClassCastException.
     */
    public static VOList sucheKontostaende(Connection conn, Map suchKriterien)
    	throws SQLException {
        
        // The aliases passed here are the same as the table aliases used in the FROM clause and
        // the join conditions below, so they have to be changed together.
        KontostandMapping mappingKontostand = new KontostandMapping("KS");
        PartnerMapping mappingPartner = new PartnerMapping("PA");
        PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping("AD");
        LandMapping mappingLand = new LandMapping("LA");
       
        BenutzerVO kriteriumBenutzer = (BenutzerVO)suchKriterien.get(KRITERIUM_BENUTZER);
        String kriteriumPartnernummerEingabe = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
        String kriteriumPartnernummerAuswahl = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
        Timestamp kriteriumDatumVon = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_VON);
        Timestamp kriteriumDatumBis = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_BIS);

        
        StringBuffer sqlString;
        sqlString = new StringBuffer();
        // Holds the values for the ? placeholders in the order they are appended. Only the partner
        // number and region filters add entries, because the date bounds are written into the SQL
        // text.
        List parameter = new ArrayList();
        
        sqlString.append("SELECT ");
        sqlString.append(mappingKontostand.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingPartner.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingAdresse.alleSpalten());
        sqlString.append(", ");
        sqlString.append(mappingLand.alleSpalten());        

        sqlString.append("FROM ");
        sqlString.append("EF_KONTOSTAND KS, ");
        sqlString.append("EF_PARTNER PA, ");
        sqlString.append("EF_PARTNER_ADRESSE AD, ");
        sqlString.append("EF_LAND LA "); 
        sqlString.append("WHERE ");

        // Example: an input of "ab12" binds "AB12%", which together with UPPER on the column
        // matches partner numbers such as AB12 or ab123.
        if (kriteriumPartnernummerEingabe != null) {
            sqlString.append("(UPPER(KS.VPARTNERNUMMER) LIKE ?) AND ");
            parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }

        if (kriteriumPartnernummerAuswahl != null) {
            sqlString.append("(KS.VPARTNERNUMMER = ?) AND ");
            parameter.add(kriteriumPartnernummerAuswahl);
        }
        
    	// The lower bound is midnight at the start of the given day, so the time part of the
    	// Timestamp is dropped.
    	if (kriteriumDatumVon != null) {
            String datum = Formatter.dateToString(kriteriumDatumVon,"dd.MM.yyyy");
            sqlString.append("(KS.DDATUM >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");        
        }

    	// Adding 1 to the date and comparing with < includes the whole end day: for day D, rows
    	// qualify up to but not including midnight at the start of D+1.
    	if (kriteriumDatumBis != null) {
            String datum = Formatter.dateToString(kriteriumDatumBis,"dd.MM.yyyy");
            sqlString.append("(KS.DDATUM < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");        
        }
	
        // Each of the user's regions becomes one OR-ed condition on PA.VREGION, bound as the
        // string form of the region key. For two regions this appends ((PA.VREGION = ?) OR
        // (PA.VREGION = ?) ) AND.
        if (kriteriumBenutzer != null) {
            sqlString.append("(");
            RegionVO aktuelleRegion = null;
            Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
            while (regionsIterator.hasNext()) {
                aktuelleRegion = (RegionVO)regionsIterator.next();
                sqlString.append("(PA.VREGION = ?) ");
                parameter.add(String.valueOf(aktuelleRegion.getKey()));
                if (regionsIterator.hasNext())
                    sqlString.append("OR ");
            }
            sqlString.append(") AND ");
        }
    
        // Every filter above ends with "AND", so these join conditions must stay last to close the
        // clause. The (+) outer joins still return a balance row when its partner, standard address
        // or country is missing; those VOs are then filled from NULL columns.
        sqlString.append("(KS.VPARTNERNUMMER = PA.VPARTNERNUMMER (+)) AND ");
        sqlString.append("(AD.VPARTNERNUMMER (+) = PA.VPARTNERNUMMER) AND ");
        sqlString.append("(AD.CTYP (+) = 'ST') AND ");
        sqlString.append("(AD.CLAND = LA.CISOCODE (+) )");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            // Values are bound as strings at 1-based positions, in the same order as the
            // placeholders built above.
            for (int i = 0; i < parameter.size(); i++)
                stmt.setString(i + 1, (String)parameter.get(i));
            rs = stmt.executeQuery();
            
            
            // The currency is fetched once, so every balance in the result carries the same
            // WaehrungVO instance.
            WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn,"EUR");
            
            KontostandVO kontostand = null;
            PartnerVO partner = null;
            PartnerAdresseVO adresse = null;
            LandVO land = null;
            VOList result = new VOList();
            
            // Each row is mapped into four new VOs. These are then linked country into address,
            // address into partner, and partner into balance.
            while (rs.next()) {
                kontostand = new KontostandVO();
                mappingKontostand.resultsetToVO(rs,kontostand);
                
                partner = new PartnerVO();
                mappingPartner.resultsetToVO(rs,partner);

                adresse = new PartnerAdresseVO();
                mappingAdresse.resultsetToVO(rs,adresse);

                land = new LandVO();
                mappingLand.resultsetToVO(rs,land);
                
                adresse.setLand(land);
                partner.setStandardAdresse(adresse);
                kontostand.setPartner(partner);
                kontostand.setWaehrung(euro);
                result.add(kontostand);
            }
            
            return result;
        }
        finally {
            // The result set is closed before its statement. Close failures are ignored so they do
            // not replace an exception from the query.
            if (rs != null)
                try {rs.close();} catch (Exception ignore) {}
            if (stmt != null)
                try {stmt.close();} catch (Exception ignore) {}
        }
    }
    
    
    /**
     * Returns the balance for one partner number without any partner data, or null when there is
     * none. If several rows match, only the first one read is mapped. The EUR lookup runs even
     * when no row is found.
     */
    public static KontostandVO sucheKontostand(Connection conn, String partnerID)
	throws SQLException {
        
        KontostandMapping mappingKontostand = new KontostandMapping("KS");
    
        StringBuffer sqlString;
        sqlString = new StringBuffer();
        
        sqlString.append("SELECT ");
        sqlString.append(mappingKontostand.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_KONTOSTAND KS ");
        sqlString.append("WHERE ");
        
        sqlString.append("(KS.VPARTNERNUMMER = ?)");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, partnerID);
            rs = stmt.executeQuery();
            
            
            WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn,"EUR");
            
            KontostandVO kontostand = null;
            
            if (rs.next()) {
                kontostand = new KontostandVO();
                mappingKontostand.resultsetToVO(rs,kontostand);
                kontostand.setWaehrung(euro);
            }
            
            return kontostand;
        }
        finally {
            if (rs != null)
                try {rs.close();} catch (Exception ignore) {}
            if (stmt != null)
                try {stmt.close();} catch (Exception ignore) {}
        }
    }
}
