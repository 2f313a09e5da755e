/*
 * Maintains the credit lines delivered by the partner interface in EF_SST_PF_KREDITLINIE.
 * markiereObsoleteKreditlinien retires older open deliveries of the same credit reference,
 * sucheKreditlinien loads lines filtered by status and creation date into VOs, and
 * speichereKreditlinienStatus writes the processing result of each VO back as status OK or ERR.
 * Every change sets the change user to TFW and the change date to the database time, and the
 * connection is never committed or closed here.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.SSTKreditlinieVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Iterator;

public class SSTPFKreditlinieDAO {

    /**
     * Among rows in status NEW or ERR, any credit reference with more than one such row keeps only
     * the rows with its latest creation date; the others become OBS and lose their note. For
     * reference R with open rows created on days 1, 2 and 3, the rows of days 1 and 2 become OBS;
     * two rows sharing the latest date both stay.
     */
    protected static final String SQL_MARKIEREOBSOLETEKREDITLINIEN_UPD = "UPDATE ef_sst_pf_kreditlinie " +
            "SET vstatus = 'OBS', vanmerkung = NULL, vaenderunguid = 'TFW', daenderungdatum = SYSDATE WHERE nsstpfkreditlinieid IN ( " +
            "  SELECT k.nsstpfkreditlinieid FROM ef_sst_pf_kreditlinie k, (" +
            "SELECT vkreditreferenz, MAX(danlagedatum) dmaxanlagedatum FROM ef_sst_pf_kreditlinie " +
            "WHERE vstatus IN('NEW', 'ERR') GROUP BY vkreditreferenz HAVING COUNT(*) > 1 ) latest " +
            " WHERE k.vstatus IN('NEW', 'ERR') AND k.vkreditreferenz = latest.vkreditreferenz AND k.danlagedatum <> latest.dmaxanlagedatum )" ;

    /**
     * Counts OBS rows whose change date is at or after the bound timestamp.
     */
    protected static final String SQL_MARKIEREOBSOLETEKREDITLINIEN_COUNT =
			"SELECT COUNT(*) FROM   ef_sst_pf_kreditlinie " +
			"WHERE  vstatus = 'OBS' AND  daenderungdatum >= ?" ;

    protected static final String SQL_SPEICHEREKREDITLINIE_UPD =
			"UPDATE EF_SST_PF_KREDITLINIE SET   " +
			" VSTATUS = ?, VANMERKUNG = SUBSTR(?,1,255), VAENDERUNGUID = 'TFW', DAENDERUNGDATUM = SYSDATE " +
		    "WHERE (NSSTPFKREDITLINIEID = ?)" ;

    /**
     * LPAD pads the partner number to five characters with leading zeros, so 42 becomes 00042, and
     * cuts a longer value to its first five characters.
     */
    protected static final String SQL_KREDITLINIEN_BASE =
	"SELECT nsstpfkreditlinieid,vkreditreferenz,nbetragkreditlinie,cwaehrung,LPAD(vpartnernr, 5, '0') vpartnernr,vpartnername,vstatus,vanmerkung,danlagedatum " +
	"FROM ef_sst_pf_kreditlinie ";

	
    // markiere veraltete Kreditlinien
    // die letzte Lieferung hat zu aktuellerem Stand geführt
    // Parameter: dbVerbindung
    // Returniert Anzahl betroffener Kredilinien
    public static int markiereObsoleteKreditlinien(Connection conn) throws SQLException {

        PreparedStatement pstmt = null ;
        ResultSet rs = null;
        // The timestamp is read before the update, so rows marked by the update's SYSDATE fall on
        // or after it as long as it is not later than that SYSDATE.
        Timestamp dbNow = CommonDAO.sucheDatumJetzt( conn ) ;

        try {
        	Logging.getInstance().log("SQL-String: " + SQL_MARKIEREOBSOLETEKREDITLINIEN_UPD) ;   
			pstmt = conn.prepareStatement( SQL_MARKIEREOBSOLETEKREDITLINIEN_UPD);
			// The update count is not used; the result comes from the count query below.
			pstmt.executeUpdate();
			pstmt.close();

			Logging.getInstance().log("SQL-String: " + SQL_MARKIEREOBSOLETEKREDITLINIEN_COUNT) ;   
			pstmt = conn.prepareStatement( SQL_MARKIEREOBSOLETEKREDITLINIEN_COUNT);
			pstmt.setTimestamp(1, dbNow) ;

			rs = pstmt.executeQuery();
			// COUNT always returns exactly one row, so the result is read without checking next().
			rs.next() ;
			return rs.getInt(1);

		} finally {
		// close Statement
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception ignore) {}
			}
		}
    }

	public static void speichereKreditlinienStatus(Connection conn , VOList sstKreditlinien )throws SQLException {
		PreparedStatement pstmt = null ;
		SSTKreditlinieVO  sstKreditlinie = null ;

		try{
			// One prepared statement is reused for all entries; both the status and the note are
			// bound on every pass, so no value carries over from the previous entry, and an empty
			// list issues no update.
			pstmt = conn.prepareStatement( SQL_SPEICHEREKREDITLINIE_UPD);
			Iterator sstKreditlinienIt = sstKreditlinien.iterator() ;
			// Kreditlinienliste durchlaufen und für jeden Eintrag ein Update abgeben.
			while( sstKreditlinienIt.hasNext() ) {
				sstKreditlinie = (SSTKreditlinieVO)sstKreditlinienIt.next() ;
				Logging.getInstance().log("SQL-String: " + SQL_SPEICHEREKREDITLINIE_UPD +
					  " | SSTKreditlineId=" + Long.toString(sstKreditlinie.getSstKreditlinieId())) ;   
				// SUBSTR in the statement cuts the error text to 255 characters.
				if (sstKreditlinie.isFehler()) {
					pstmt.setString(1, "ERR") ;
					pstmt.setString(2, sstKreditlinie.getSstFehlerText());
				}
				else {
					pstmt.setString(1, "OK") ;
					// A successful line has its note set to NULL, removing an error text from an
					// earlier run.
					pstmt.setNull(2, Types.VARCHAR);
				}
				pstmt.setLong(3,sstKreditlinie.getSstKreditlinieId());
				pstmt.executeUpdate() ;
			}
        } finally {
			// close Statement
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception ignore) {}
			}
        }
	}
	
	// Suche alle Kreditlinien mit den angegebenen Status und Anlagedatum von bis bis
	// ist ein Kriterium null bzw. leer, wird danach nicht eingeschraenkt
    public static VOList sucheKreditlinien(Connection conn , String[]selectStatus , Date datumVon, Date datumBis )throws SQLException {

	// Taking characters 1 to 2n-1 gives n comma-separated placeholders: for three statuses,
	// substring(1, 6) is "?,?,?". The template holds a fixed number of placeholders, so a status
	// array longer than that makes substring throw.
	String statusTemplate = "x?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" ;
	StringBuffer where = new StringBuffer(1024) ;
	
	// A null array is treated like an empty one, so no status condition is added.
	if (selectStatus==null) {
		selectStatus = new String[0] ;
	}
	
	if (selectStatus.length > 0) {
		where.append("(vstatus IN (") ;
		where.append(statusTemplate.substring(1,2*(selectStatus.length))) ;
		where.append("))") ;
	}
	if (datumVon!=null) {
		if (where.length() > 0) where.append(" AND ") ;
		where.append("(danlagedatum >= ?)") ;
	}
	if (datumBis!=null) {
		if (where.length() > 0) where.append(" AND ") ;
		where.append("(danlagedatum <= ?)") ;
	}

	StringBuffer sqlString = new StringBuffer(SQL_KREDITLINIEN_BASE) ;

	// The base query ends in a space, so WHERE is appended only when at least one condition
	// exists.
	if (where.length() > 0) {
		sqlString.append(" WHERE ");
	}
	sqlString.append(where) ;


	Logging.getInstance().log("SQL-String: " + sqlString.toString()) ;   

	

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

			pstmt = conn.prepareStatement( sqlString.toString());
			// Parameters are bound in the same order the conditions were appended: statuses first,
			// then the lower date bound, then the upper one.
			int paramIdx = 1 ;
			for (int i=0;i<selectStatus.length;i++) {
				pstmt.setString(paramIdx,selectStatus[i]) ;
				paramIdx++ ;
			}
			if (datumVon!=null) {
				// The date is bound as a Timestamp, keeping its time of day in the comparison.
				pstmt.setTimestamp(paramIdx,new Timestamp(datumVon.getTime())) ;
				paramIdx++ ;
			}
			if (datumBis!=null) {
				pstmt.setTimestamp(paramIdx,new Timestamp(datumBis.getTime())) ;
				paramIdx++ ;
			}

			rs = pstmt.executeQuery();
			SSTKreditlinieVO zahlung = null ;
			VOList zahlungen = new VOList();

			// Each row becomes one credit-line VO; the result keeps the order the database
			// returns, since the query has no ORDER BY.
			while( rs.next() ) {

				zahlung = new SSTKreditlinieVO() ;
				zahlung.setSstKreditlinieId(rs.getLong("NSSTPFKREDITLINIEID")) ;
				zahlung.setSstTimeStamp(rs.getTimestamp("DANLAGEDATUM")) ;
				zahlung.setSstStatus(rs.getString("VSTATUS")) ;
				zahlung.setSstFehlerText(rs.getString("VANMERKUNG")) ;
				zahlung.setSstPartnerName(rs.getString("VPARTNERNAME")) ;
				zahlung.setReferenzNummer(rs.getString("VKREDITREFERENZ")) ;
				zahlung.setPartnerFK(rs.getString("VPARTNERNR") ) ;
				zahlung.setBetrag(rs.getDouble("NBETRAGKREDITLINIE")) ;
				zahlung.setWaehrungFK(rs.getString("CWAEHRUNG")) ;
				zahlungen.add( zahlung ) ;
			}
            return zahlungen ;

        } finally {
            // close Resultset
            if (rs != null) {
                try { rs.close(); } catch (Exception ignore) {}
            }
            // close Statement
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception ignore) {}
            }
        }
    }
}
