/*
 * Static JDBC operations on roles (EF_ROLLE) and their links to rights (EF_ROLLE_RECHT): create
 * and delete roles and links, list all roles, propose the next role id, and load one role with its
 * rights. Every method opens and closes its own statement on the caller's connection and issues no
 * commit or rollback. erstelleRolle inserts whatever id the role carries, and sucheNeuenPK is the
 * method here that computes one.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.RechtMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RolleMapping;
import com.torvatec.clsanw.tfis.vo.RechtVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * DAO fÃ¼r alle Abfragen, welche die Rolle betreffen.
 */
public class RolleDAO
{

  /**
   * A failure with vendor error code 1 is swallowed, so linking an existing role/right pair again
   * raises nothing, while every other error propagates.
   */
  public static void erstelleRechtEintrag(Connection conn, long rollenId, long rechtId) throws SQLException
  {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("INSERT INTO EF_ROLLE_RECHT ");
    sqlString.append("( IROLLENID , NRECHTID ) ");
    sqlString.append("VALUES ");
    sqlString.append("( ? , ? )");
    
    PreparedStatement pstmt = null;
    try
    {
      pstmt = conn.prepareStatement(sqlString.toString());
      pstmt.setLong(1, rollenId);
      pstmt.setLong(2, rechtId);
      
      try
      {
        pstmt.executeUpdate();
      }
      catch (SQLException sqlException)
      {
        // Fehlercode 1: Eintrag existiert bereits (Unique-Constraint)
        if(sqlException.getErrorCode() != 1)
        {
          throw sqlException;
        }
      }
      
    }
    finally
    {
      if (pstmt != null) try { pstmt.close(); } catch (Exception ignore) {}
    }
  }

  /**
   * The id and name are inserted exactly as the role object holds them, and no id is generated
   * here.
   */
  public static void erstelleRolle(Connection conn, RolleVO rolle) throws SQLException
  {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("INSERT INTO  EF_ROLLE ");
    sqlString.append("( IROLLENID , VROLLENNAME ) ");
    sqlString.append("VALUES ");
    sqlString.append("( ? , ? )");
    
    PreparedStatement pstmt = null;
    try
    {
      pstmt = conn.prepareStatement(sqlString.toString());
      pstmt.setLong(1, rolle.getId());
      pstmt.setString(2, rolle.getName());
      
      pstmt.executeUpdate();
    }
    finally
    {
      if (pstmt != null) try { pstmt.close(); } catch (Exception ignore) {}
    }
  }

  /**
   * Deleting a link that does not exist affects zero rows and is not reported as an error.
   */
  public static void loescheRechtEintrag(Connection conn, long rollenId, long rechtId) throws SQLException
  {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("DELETE FROM EF_ROLLE_RECHT ");
    sqlString.append("WHERE ");
    sqlString.append("IROLLENID = ? AND ");
    sqlString.append("NRECHTID = ? ");
    
    PreparedStatement pstmt = null;
    try
    {
      pstmt = conn.prepareStatement(sqlString.toString());
      pstmt.setLong(1, rollenId);
      pstmt.setLong(2, rechtId);
      
      pstmt.executeUpdate();
    }
    finally
    {
      if (pstmt != null) try { pstmt.close(); } catch (Exception ignore) {}
    }
  }

  /**
   * Only the role row is deleted, and this statement leaves rows in EF_ROLLE_RECHT untouched.
   */
  public static void loescheRolle(Connection conn, long rollenId) throws SQLException
  {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("DELETE FROM EF_ROLLE ");
    sqlString.append("WHERE ");
    sqlString.append("IROLLENID = ?");
    
    PreparedStatement pstmt = null;
    try
    {
      pstmt = conn.prepareStatement(sqlString.toString());
      pstmt.setLong(1, rollenId);
        
      pstmt.executeUpdate();
    }
    finally
    {
      if (pstmt != null) try { pstmt.close(); } catch (Exception ignore) {}
    }
  }


  /**
	 * Suche alle Rollen.
	 */
  public static VOList sucheAlleRollen(Connection conn)
    throws SQLException
  {
    // The alias "RO" given to the mapping must match the table alias in the FROM clause below.
    RolleMapping mapping = new RolleMapping("RO");
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mapping.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_ROLLE RO");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlString.toString());

      VOList result = new VOList();
      RolleVO rolle = null;
      // Without ORDER BY, the roles come back in whatever order the database returns them.
      while (rs.next())
      {
        rolle = new RolleVO();
        mapping.resultsetToVO(rs, rolle);
        result.add(rolle);
      }
      return result;
    }
    finally
    {
      if (rs != null) try { rs.close(); } catch (Exception ignore) {}
      if (stmt != null) try { stmt.close(); } catch (Exception ignore) {}
    }
  }


  /**
   * Suche einen neuen PK (hÃ¶chster PK + 1).
   */
  public static long sucheNeuenPK(Connection conn)
    throws SQLException
  {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    // With ids 1 to 7 this yields 8; on an empty table MAX is NULL, getLong returns 0, and the
    // loop turns that into 1.
    sqlString.append("MAX(ROLLE.IROLLENID)+1 ");
    sqlString.append("FROM ");
    sqlString.append("EF_ROLLE ROLLE");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlString.toString());
      long id = 0;
      while (rs.next())
      {
        id = rs.getLong(1);

        if(id == 0)
        {
          id = 1;
        }
      }
      return id;
    }
    finally
    {
      if (rs != null) try { rs.close(); } catch (Exception ignore) {}
      if (stmt != null) try { stmt.close(); } catch (Exception ignore) {}
    }
  }

  /**
	 * Suche Rolle und alle zugehÃ¶rigen Rechte.
	 */
  public static RolleVO sucheRolle(Connection conn, long id)
    throws SQLException
  {
    RolleMapping mappingRolle = new RolleMapping("RO");
    RechtMapping mappingRecht = new RechtMapping("RE");
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mappingRolle.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingRecht.alleSpalten());
    sqlString.append(", RO_RE.NRECHTID AS RO_RE_NRECHTID ");
    sqlString.append("FROM ");
    sqlString.append("EF_ROLLE RO, ");
    sqlString.append("EF_RECHT RE, ");
    sqlString.append("EF_ROLLE_RECHT RO_RE ");
    sqlString.append("WHERE ");
    // The outer joins keep the role row even without rights. Such a row has null right columns and
    // adds no RechtVO.
    sqlString.append("(RO_RE.IROLLENID(+) = RO.IROLLENID) AND ");
    sqlString.append("(RO_RE.NRECHTID = RE.NRECHTID(+)) AND ");
    // id is a long, so it is concatenated as plain digits.
    sqlString.append("(RO.IROLLENID = " + id + ") ");
    sqlString.append("ORDER BY RE.NRECHTID");
    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlString.toString());
      new HashMap();
      RolleVO rolle = null;
      RechtVO recht = null;
      while (rs.next())
      {
        // The role columns repeat on every joined row, so the role is built from the first row
        // only.
        if (rolle == null)
        {
          rolle = new RolleVO();
          mappingRolle.resultsetToVO(rs, rolle);
        }
        // The test uses the link table's right id, aliased RO_RE_NRECHTID, to decide whether this
        // row carries a right.
        if (rs.getObject("RO_RE_NRECHTID") != null)
        {
          recht = new RechtVO();
          mappingRecht.resultsetToVO(rs, recht);
          rolle.addToRechte(recht);
        }
      }
      // If no role has this id, no rows come back and null is returned.
      return rolle;
    }
    finally
    {
      if (rs != null) try { rs.close(); } catch (Exception ignore) {}
      if (stmt != null) try { stmt.close(); } catch (Exception ignore) {}
    }
  }
}
