/*
 * Reads every row of EF_PARTNER_STATUS through the caller's connection and returns one
 * PartnerStatusVO per row in a VOList, each filled by the mapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerStatusMapping;
import com.torvatec.clsanw.tfis.vo.PartnerStatusVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Liest alle Partnerstatus aus EF_PARTNER_STATUS.
 */
public class PartnerStatusDAO {

    /**
     * Liefert alle Zeilen; eine leere Tabelle ergibt eine leere Liste.
     */
    public static VOList sucheAlleStatus(Connection conn) throws SQLException {

        // "STATUS" is repeated as the table alias after EF_PARTNER_STATUS.
        PartnerStatusMapping mapping = new PartnerStatusMapping("STATUS");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        // The column list precedes FROM without an added space, so it must end in a separator.
        sqlString.append("FROM ");
        sqlString.append("EF_PARTNER_STATUS STATUS");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           PartnerStatusVO status = null;

           // A new VO per row keeps entries distinct; zero rows leave the returned list empty.
           while (rs.next()) {
                status = new PartnerStatusVO();
                mapping.resultsetToVO(rs, status);
                result.add(status);
           }
           return result;

        } finally {
            // rs and stmt are null if creating or running the statement failed. The caller keeps
            // ownership of the connection.
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

}
