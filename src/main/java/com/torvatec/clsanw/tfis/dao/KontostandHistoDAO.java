/*
 * Searches the balance history table EF_KONTOSTAND_HIST using optional criteria from a map keyed
 * by the KRITERIUM constants, and returns one KontostandHistoVO per matching row. Each criterion
 * that is present appends a condition ending in AND. A fixed final condition closes the clause, so
 * the SQL stays valid with any subset of criteria, including none.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.KontostandHistoMapping;
import com.torvatec.clsanw.tfis.vo.KontostandHistoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KontostandHistoDAO {

    /**
     * Map key for a String prefix; it is upper-cased and then LIKE-matched against VPARTNERNUMMER.
     */
    public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";
    
    /**
     * Map key for a String that must equal VPARTNERNUMMER exactly.
     */
    public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";
    
    /**
     * Map keys for Timestamps bounding DLETZTEAENDERUNG by calendar day.
     */
    public static final String KRITERIUM_DATUM_VON = "datum_von";
    
    public static final String KRITERIUM_DATUM_BIS = "datum_bis";
    
    public static VOList sucheHisto( Connection conn, Map suchKriterien )
    	throws SQLException {
        
        KontostandHistoMapping mappingHisto = 
            new KontostandHistoMapping("LH");
    	            
        String kriteriumPartnernummerEingabe = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
    	String kriteriumPartnernummerAuswahl = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
    	Timestamp kriteriumDatumVon = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_VON);
    	Timestamp kriteriumDatumBis = (Timestamp)suchKriterien.get(KRITERIUM_DATUM_BIS);

        StringBuffer sqlString;
        // Collects the ? values in the order they are appended. The date bounds are inlined into
        // the SQL and add no entries.
        List parameter = new ArrayList();
        
        sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mappingHisto.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_KONTOSTAND_HIST LH ");
        sqlString.append("WHERE ");

        if (kriteriumPartnernummerEingabe != null) {
            sqlString.append("(LH.VPARTNERNUMMER LIKE ?) AND ");
            // Example: an input of "ab" binds "AB%", which matches partner numbers beginning with
            // AB.
            parameter.add(kriteriumPartnernummerEingabe.toUpperCase() + "%");
        }

        if (kriteriumPartnernummerAuswahl != null) {
            sqlString.append("(LH.VPARTNERNUMMER = ?) AND ");
            parameter.add(kriteriumPartnernummerAuswahl);
        }
        
    	// The lower bound is midnight of the given day and the upper bound is midnight of the day
    	// after the given day, exclusive, because only dd.MM.yyyy is written into the SQL.
    	if (kriteriumDatumVon != null) {
            String datum = Formatter.dateToString(kriteriumDatumVon,"dd.MM.yyyy");
            sqlString.append("(LH.DLETZTEAENDERUNG >= TO_DATE('" + datum + "', 'DD.MM.YYYY')) AND ");        
        }

    	if (kriteriumDatumBis != null) { 
            String datum = Formatter.dateToString(kriteriumDatumBis,"dd.MM.yyyy");
    	    sqlString.append("(LH.DLETZTEAENDERUNG < TO_DATE('" + datum + "', 'DD.MM.YYYY') + 1) AND ");
        }
    	
        // Closes the trailing AND left by the filters above, and is the only condition when no
        // criterion is given.
        sqlString.append("LH.NKONTOSTANDHISTID IS NOT NULL");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            // Binds the collected strings at 1-based positions, matching the placeholder order.
            for (int i = 0; i < parameter.size(); i++)
                stmt.setString(i + 1, (String)parameter.get(i));
            rs = stmt.executeQuery();
        
            KontostandHistoVO histoVO = null;
            VOList result = new VOList();
        
	        while (rs.next()) {
	        	histoVO = new KontostandHistoVO();
	        	mappingHisto.resultsetToVO(rs,histoVO);
	        	// The change time is read by its column label, so the mapping's column list must
	        	// yield a column named LH_DLETZTEAENDERUNG; otherwise getTimestamp throws
	        	// SQLException.
	        	histoVO.setErfasserDatum(rs.getTimestamp("LH_DLETZTEAENDERUNG"));
	        	result.add(histoVO);
	        }       
            return result;
        }
        finally {
            // Closes the result set before the statement and ignores failures while closing, so an
            // exception from the query is what reaches the caller.
            if (rs != null)
                try {rs.close();} catch (Exception ignore) {}
            if (stmt != null)
                try {stmt.close();} catch (Exception ignore) {}
        }
	
    }
}
