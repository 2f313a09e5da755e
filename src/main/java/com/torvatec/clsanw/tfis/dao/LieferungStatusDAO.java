/*
 * Reads delivery status rows from the status table, either all of them or one by its id. Both
 * methods select the mapping's column list from the table under alias ST and turn each row into a
 * LieferungStatusVO through the mapping. Both close the result set and statement in finally. The
 * ID_ constants are two-letter string codes, and sucheStatus compares its string argument with the
 * CSTATUSID column.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.LieferungStatusMapping;
import com.torvatec.clsanw.tfis.vo.LieferungStatusVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LieferungStatusDAO {

    public static final String ID_BLOCKIERUNG                                 =  "BL";
    public static final String ID_BLOCKIERUNG_UEBERZIEHUNG                    =  "BU";
    public static final String ID_BLOCKIERUNG_UEBERZIEHUNG_GENEHMIGT          =  "BG";
    public static final String ID_BLOCKIERUNG_UEBERZIEHUNG_ABGELEHNT          =  "BA";
    public static final String ID_FREIGABE                                    =  "FR";
    public static final String ID_FREIGABE_UEBERZIEHUNG                       =  "FU";
    public static final String ID_FREIGABE_UEBERZIEHUNG_GENEHMIGT             =  "FG";
    public static final String ID_FREIGABE_UEBERZIEHUNG_ABGELEHNT             =  "FA";
    public static final String ID_STORNIERT                                   =  "ST";
    public static final String ID_ABGELAUFEN                                  =  "AG";




    /**
     * Returns every status row in the order the database delivers it, since no ORDER BY is given.
     * An empty table gives an empty list.
     */
    public static VOList sucheAlleStatus (Connection conn) throws SQLException {

        LieferungStatusMapping mappingStatus = new LieferungStatusMapping("ST");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");

        sqlString.append(mappingStatus.alleSpalten());

        sqlString.append("FROM ");
        // There is no WHERE clause, so nothing needs binding and a plain Statement is used.
        sqlString.append("EF_LIEFERUNG_STATUS ST");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           LieferungStatusVO status = null;

           while (rs.next()) {
                status = new LieferungStatusVO();
                mappingStatus.resultsetToVO(rs, status);
                result.add(status);
           }
           return result;

        } finally {
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

    /**
     * Returns null when no row has the given id. If several rows match, only the first is mapped.
     * A null id matches nothing, because an SQL comparison with NULL is never true, so null is
     * returned.
     */
    public static LieferungStatusVO sucheStatus(Connection conn, String id) throws SQLException {

        LieferungStatusMapping mappingStatus = new LieferungStatusMapping("ST");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");

        sqlString.append(mappingStatus.alleSpalten());

        sqlString.append("FROM ");
        sqlString.append("EF_LIEFERUNG_STATUS ST ");

        sqlString.append("WHERE ");
        sqlString.append("ST.CSTATUSID = ?");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.prepareStatement(sqlString.toString());
           stmt.setString(1, id);
           rs = stmt.executeQuery();

           LieferungStatusVO status = null;

           // An if rather than a loop, because only one object is returned.
           if (rs.next()) {
               status = new LieferungStatusVO();
               mappingStatus.resultsetToVO(rs, status);
           }
           return status;

        } finally {
            // Close errors are ignored, so the caller receives either the status or the original
            // SQLException.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }
}
