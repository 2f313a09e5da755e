/*
 * Lists every row of the partner type table as PartnerTypVO objects, filled through the mapping
 * with alias TYP. The four ID_ constants are fixed long ids. The result set and statement are
 * closed in finally whether the query succeeds or fails.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerTypMapping;
import com.torvatec.clsanw.tfis.vo.PartnerTypVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PartnerTypDAO {

    public static final long ID_IMPORTEUR                 = 1;
    public static final long ID_VERTRIEBSGESELLSCHAFT     = 2;
    public static final long ID_CKD_WERK                  = 3;
    public static final long ID_SONDERVERTRIEBSPARTNER    = 4;


    /**
     * Returns rows in database order, since no ORDER BY is given. An empty table gives an empty
     * list. An SQLException propagates after cleanup.
     */
    public static VOList sucheAllePartnerTypen (Connection conn) throws SQLException {

        PartnerTypMapping mapping = new PartnerTypMapping("TYP");

        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_PARTNER_TYP TYP");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());

        Statement stmt = null;
        ResultSet rs = null;
        try {
           // The statement is created inside the try, so its failure still reaches the
           // null-checked cleanup.
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());

           VOList result = new VOList();

           PartnerTypVO partnertyp = null;

           while (rs.next()) {
                partnertyp = new PartnerTypVO();
                mapping.resultsetToVO(rs, partnertyp);
                result.add(partnertyp);
           }
           // The finally block runs before the caller receives the list. It closes the result set
           // first, then the statement, and ignores any close error.
           return result;
        
        } finally {
            if (rs != null)   {try{rs.close();}  catch (Exception ignore) {}}
            if (stmt != null) {try{stmt.close();}catch (Exception ignore) {}}
        }
    }

 }
