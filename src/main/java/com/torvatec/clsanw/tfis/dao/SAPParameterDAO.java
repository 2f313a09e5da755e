/*
 * Loads every row of EF_PARAMETER whose FUNCTION column equals the given value, maps each row
 * through SAPParameterMapping into a SAPParameterVO, and returns them in a VOList.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.SAPParameterMapping;
import com.torvatec.clsanw.tfis.vo.SAPParameterVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DAO für alle Abfragen, welche die SAP-Parameter-Daten betreffen.
 */
public class SAPParameterDAO
{

  /**
   * Suche alle SAP-Parameter einer Funktion.
   */
  public static VOList sucheStatus(Connection conn, String funktion)
    throws SQLException
  {
    // The alias "SAP" must match the table alias used in the FROM clause.
    SAPParameterMapping mapping = new SAPParameterMapping("SAP");
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mapping.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_PARAMETER SAP ");
    sqlString.append("WHERE ");
    sqlString.append("SAP.FUNCTION = ?");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sqlString.toString());
      // The function name is bound as a parameter, not concatenated into the SQL.
      stmt.setString(1, funktion);
      rs = stmt.executeQuery();

      VOList result = new VOList();
      
      SAPParameterVO parameter = null;
      while (rs.next())
      {
        parameter = new SAPParameterVO();
        mapping.resultsetToVO(rs, parameter);
        result.add(parameter);
      }
      // With no matching rows an empty list is returned, never null.
      return result;
    }
    finally
    {
      if (rs != null) try { rs.close(); } catch (Exception ignore) {}
      if (stmt != null) try { stmt.close(); } catch (Exception ignore) {}
    }
  }
}
