/*
 * Reads every row of EF_FORDERUNGSMANAGEMENT through the caller's connection and returns them as
 * ForderungsManagementVOs in a VOList. The mapping chooses the columns and fills each VO, and the
 * SQL fixes the row order.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ForderungsManagementMapping;
import com.torvatec.clsanw.tfis.vo.ForderungsManagementVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Forderungsmanagement-Eintraege aus EF_FORDERUNGSMANAGEMENT.
 */
public class ForderungsManagementDAO {

    /**
     * Liefert alle Zeilen nach Id sortiert; die Aufrufer zeigen die Liste unsortiert an.
     */
    public static VOList sucheAlleForderungen(Connection conn) throws SQLException {

        // "FM" matches the alias after the table name and in the ORDER BY clause.
        ForderungsManagementMapping mapping = new ForderungsManagementMapping("FM");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_FORDERUNGSMANAGEMENT FM");
        // Rows come back by ascending IFORDERUNGSMANAGEMENT, so ids 7, 2, 5 in the table appear in
        // the list as 2, 5, 7.
        sqlString.append(" ORDER BY FM.IFORDERUNGSMANAGEMENT ASC");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           ForderungsManagementVO forderung = null;

           // Each iteration creates a new VO, so every list element holds its own row.
           while (rs.next()) {
                forderung = new ForderungsManagementVO();
                mapping.resultsetToVO(rs, forderung);
                result.add(forderung);
           }
           return result;

        } finally {
            // If the query throws, the SQLException still reaches the caller after these closes
            // run, and no partial list is returned.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
