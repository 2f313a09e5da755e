/*
 * Searches the change history of Kontrahent records in EF_KONTRAHENT_AENDHIST and returns one
 * KontrahentHistoVO per matching row. Optional criteria come from a map keyed by the KRITERIUM
 * constants. The name prefix and the ID are bound as parameters, while the day range and the
 * bounds on the internal limit are written into the SQL text. Each filter ends in AND, and a fixed
 * closing condition keeps the clause valid for any set of criteria.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontrohentHistoMapping;
import com.torvatec.clsanw.tfis.vo.KontrahentHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


public class KontrahentHistoDAO {
    
    public static final String KRITERIUM_ID = "id";
    
    /**
     * Map key for a String name prefix, trimmed and compared case-insensitively.
     */
    public static final String KRITERIUM_KONTRAHENT_NAME = "kontrahent_name";
    
	
    /**
     * Map key for a String compared for equality with VKONTRAHENTID after trimming and
     * upper-casing.
     */
    public static final String KRITERIUM_KONZERN_MUTTER_ID = "konzern_mutter_id";
	
	
    /**
     * Map keys for Double bounds on NINTERNESLIMIT; both ends are inclusive.
     */
    public static final String KRITERIUM_BETRAG_VON = "betrag_von";
    
	
    public static final String KRITERIUM_BETRAG_BIS = "betrag_bis";
	
	
    /**
     * Map keys for Timestamps bounding DLETZTEAENDERUNG; the start day and the end day are counted
     * in full.
     */
    public static final String KRITERIUM_DATUM_VON = "datum_von";
    
    public static final String KRITERIUM_DATUM_BIS = "datum_bis";
    
    
    public static VOList sucheHisto(Connection conn, Map suchKriterien)
    	throws SQLException {
        
        KontrohentHistoMapping mappingHisto = 
            new KontrohentHistoMapping("KO");
    	            
    	String kriteriumKontrahentName = (String)suchKriterien.get(KRITERIUM_KONTRAHENT_NAME);
		String kriteriumMutterId = (String)suchKriterien.get(KRITERIUM_KONZERN_MUTTER_ID);
    	Double kriteriumBetragVon = (Double)suchKriterien.get(KRITERIUM_BETRAG_VON);
		Double kriteriumBetragBis = (Double)suchKriterien.get(KRITERIUM_BETRAG_BIS);
    	Timestamp kriteriumDatumVon = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_VON);
    	Timestamp kriteriumDatumBis = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_BIS);

        StringBuffer sqlString;
        // Collects the ? values in append order. Only the name and ID filters add entries.
        List parameter = new ArrayList();
        
        sqlString = new StringBuffer();
        
        sqlString.append("SELECT ");
        sqlString.append(mappingHisto.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_KONTRAHENT_AENDHIST KO ");
        sqlString.append("WHERE ");
        
        if (kriteriumKontrahentName != null) {
            sqlString.append("(UPPER(KO.VNAME) LIKE ?) AND ");
            // Example: an input of "  meier " binds "MEIER%", which matches any name whose
            // upper-case form starts with MEIER.
            parameter.add(kriteriumKontrahentName.trim().toUpperCase() + "%");
        }
        
		if (kriteriumMutterId != null) {
            sqlString.append("(KO.VKONTRAHENTID = ?) AND ");
            parameter.add(kriteriumMutterId.trim().toUpperCase());
        }
        
    	// The time of day is dropped; the start day and the end day are both included in full.
    	if (kriteriumDatumVon != null) {
            String datum = Formatter.dateToString(kriteriumDatumVon,"dd.MM.yyyy");
            sqlString.append("(KO.DLETZTEAENDERUNG >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");        
        }

    	if (kriteriumDatumBis != null) { 
            String datum = Formatter.dateToString(kriteriumDatumBis,"dd.MM.yyyy");
    	    // Adding 1 to the date and comparing with < admits the whole end day, up to but not
    	    // including the following midnight.
    	    sqlString.append("(KO.DLETZTEAENDERUNG < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
        }
    	
    	if (kriteriumBetragVon != null) { 
    	    // The Double is appended in its string form, so a bound of 5000 becomes
    	    // (KO.NINTERNESLIMIT >= 5000.0).
    	    sqlString.append("(KO.NINTERNESLIMIT >= " + kriteriumBetragVon + ") AND ");
        }
    	
    	if (kriteriumBetragBis != null) { 
    	    sqlString.append("(KO.NINTERNESLIMIT <= " + kriteriumBetragBis + ") AND ");
        }
    	
		 
    	// Closes the trailing AND left by the filters above, and stands alone when no criterion is
    	// given.
    	sqlString.append("KO.VKONTRAHENTID IS NOT NULL");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
	    
        PreparedStatement stmt = null;
        ResultSet rs = null;
	    
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            for (int i = 0; i < parameter.size(); i++)
                stmt.setString(i + 1, (String)parameter.get(i));
            rs = stmt.executeQuery();

            KontrahentHistoVO histoVO = null;
            VOList result = new VOList();
	    
	        while (rs.next()) {
	        	histoVO = new KontrahentHistoVO();
	        	mappingHisto.resultsetToVO(rs,histoVO);
	        	// The change time is read by its column label, so the mapping's columns must
	        	// include KO_DLETZTEAENDERUNG; otherwise getTimestamp throws SQLException.
	        	histoVO.setErfasserDatum(rs.getTimestamp("KO_DLETZTEAENDERUNG"));
	        	result.add(histoVO);
	        }    
            
            return result;
        }
        finally {
            // Closes the result set before the statement and swallows failures while closing, so
            // the query's own exception is what propagates.
            if (rs != null)
                try {rs.close();} catch (Exception ignore) {}
            if (stmt != null)
                try {stmt.close();} catch (Exception ignore) {}
        }
	
    }
}
