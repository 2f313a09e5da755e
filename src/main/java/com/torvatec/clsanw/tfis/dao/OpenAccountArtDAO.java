/*
 * Loads every row of the open-account type table into OpenAccountArtVO objects through the mapping
 * with alias OA_ART, and returns them as a VOList. The two ID_ constants are fixed long ids. Any
 * SQLException from the query propagates after cleanup.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.OpenAccountArtMapping;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OpenAccountArtDAO {

    public static final long ID_REGULAER   = 1;
    public static final long ID_SONDER     = 2;


    public static VOList sucheAlleOpenAccountArt(Connection conn) throws SQLException {

        OpenAccountArtMapping mapping = new OpenAccountArtMapping("OA_ART");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_OPENACCOUNT_ART OA_ART");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        // The statement is created before the try, so an exception here leaves nothing to close.
        // The list is created before the try so it can be returned after the finally block.
        Statement stmt = conn.createStatement();
        VOList result = new VOList();
        ResultSet rs = null;
        try {
        rs = stmt.executeQuery(sqlString.toString());

        OpenAccountArtVO openaccountArt = null;

        while (rs.next()) {
            openaccountArt = new OpenAccountArtVO();
            mapping.resultsetToVO(rs, openaccountArt);
            result.add(openaccountArt);
        }
        } finally {
        // Result set and statement are always closed, and close errors are ignored.
        try {
            // If executeQuery threw, rs is still null here. The empty catch absorbs the resulting
            // exception, and the statement is closed anyway.
            rs.close();
        } catch (Exception ignore) {
        }
        try {
            stmt.close();
        } catch (Exception ignore) {
        }
        }
        // Reached only when the query succeeded. An empty table gives an empty list.
        return result;

    }

}
