/*
 * Creates, renames and lists countries in EF_LAND, where each country is identified by its ISO
 * code and carries a name. Writes bind both values through a PreparedStatement. The list query
 * reads every row with a plain Statement and maps each one through LandMapping.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.vo.LandVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LandDAO {

    
    /**
     * Inserts a country with the VO's name and ISO code. prepareStatement sits inside the try,
     * which is why the statement is checked for null before it is closed.
     */
    public static void erstelleLand(Connection conn,LandVO landVO)
		throws SQLException {
        
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO  EF_LAND ");
        sqlString.append("( VLAND , CISOCODE ) ");
        sqlString.append("VALUES( ? , ? )");
        PreparedStatement pstmt = null;
        
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, landVO.getName());
            pstmt.setString(2, landVO.getIsoCode());
            pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ignore) {}
        }
    }

    /**
     * Sets the name of the country that has the VO's ISO code. The ISO code itself cannot be
     * changed here, and an unknown code updates zero rows without raising an error.
     */
    public static void speichereLand(Connection conn,LandVO landVO)
		throws SQLException {
        
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("UPDATE  EF_LAND LAND ");
        sqlString.append("SET ");
        sqlString.append("LAND.VLAND = ? ");
        sqlString.append("WHERE ");
        sqlString.append("(LAND.CISOCODE = ?)");
        PreparedStatement pstmt = null;
        
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setString(1, landVO.getName());
            pstmt.setString(2, landVO.getIsoCode());
		    pstmt.executeUpdate();
        } finally {
            if (pstmt != null)
                try {pstmt.close();} catch (Exception ignore) {}
        }
    }

    
    /**
     * Returns every country in the order the database delivers them, since the query has no ORDER
     * BY. An empty table gives an empty list.
     */
    public static VOList sucheAlleLaender(Connection conn)
        throws SQLException 
   {
       LandMapping mapping = new LandMapping("LA");
       StringBuffer sqlString;
        
       sqlString = new StringBuffer();
       sqlString.append("SELECT ");
       sqlString.append(mapping.alleSpalten());
       sqlString.append("FROM ");
       sqlString.append("EF_LAND LA");
        
       Logging.getInstance().log("SQL-String: " + sqlString.toString());
       
       Statement stmt = null;
       ResultSet rs = null;
       
       try {
           stmt = conn.createStatement();
           rs = stmt.executeQuery(sqlString.toString());
           
           VOList result = new VOList();
           LandVO land = null;
           
           while (rs.next()) {
		        land = new LandVO();
		        mapping.resultsetToVO(rs,land);
		        result.add(land);
           }       
        
           return result;
       }
       finally {
           // The result set is closed before its statement, and failures while closing are
           // swallowed so that a query exception is what propagates.
           if (rs != null)
               try {rs.close();} catch (Exception ignore) {}
           if (stmt != null)
               try {stmt.close();} catch (Exception ignore) {}
       }
   }
}
