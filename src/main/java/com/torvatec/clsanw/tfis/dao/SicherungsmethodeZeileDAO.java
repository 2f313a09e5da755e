/*
 * Reads and writes rows of EF_SICHERUNGSMETHODE_ZEILE through JDBC. Each row links a
 * Sicherungsmethode to a product group and carries boolean flags per business type. The insert,
 * update and delete methods bind the fields of a SicherungsmethodenZeileVO to prepared statements,
 * and sucheNeuenPK supplies a next key as MAX+1. Four lookup methods join the rows with
 * EF_SICHERUNGSMETHODE to find the row valid for a partner on a reference date; when none matches,
 * they climb to the parent product group through ProduktgruppeDAO and search again. The list query
 * joins EF_PRODUKT so that each returned row carries its product group. Every method is static and
 * uses the caller's Connection without committing or closing it.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.SicherungsmethodeZeileMapping;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds no state: each method opens and closes its own statement and result set, and leaves
 * transaction control to whoever owns the Connection.
 */
public class SicherungsmethodeZeileDAO {
  
  /**
   * Inserts one row with all ten columns. The primary key is taken from zeile.getId() as it is, so
   * it has to be set beforehand; sucheNeuenPK is the method here that yields such a value.
   * Parameter positions 1 to 10 follow the column list order exactly, so adding a column means
   * changing the column list, the placeholders and the indexes together.
   */
  public static void erstelleSicherungsmethodenZeile(Connection conn, SicherungsmethodenZeileVO zeile) throws SQLException {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("INSERT INTO EF_SICHERUNGSMETHODE_ZEILE ( ");
    sqlString.append("ISICHERUNGSMETHODEZEILEID, ");
    sqlString.append("ISICHERUNGSMETHODEID, ");
    sqlString.append("IPRODUKTID, ");
    sqlString.append("BAKKREDITIV, ");
    sqlString.append("BGARANTIE, ");
    sqlString.append("BGARANTIEPRUEFUNG, ");
    sqlString.append("BIMPORTEURSFINANZIERUNG, ");
    sqlString.append("BVORAUSKASSE, ");
    sqlString.append("BOPENACCOUNT, ");
    sqlString.append("BINKASSO) ");
    sqlString.append("VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    
    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(sqlString.toString());
     
      // The three key columns are bound as long and the seven flags as booleans; the lookup
      // queries below select rows by testing these flag columns for = 1.
      pstmt.setLong(1, zeile.getId());
      pstmt.setLong(2, zeile.getSicherungsmethodeFK());
      pstmt.setLong(3, zeile.getProduktgruppeFK());
      pstmt.setBoolean(4, zeile.getAkkreditiv());
      pstmt.setBoolean(5, zeile.getGarantie());
      pstmt.setBoolean(6, zeile.getGarantiePruefung());
      // The getter named getKreditlinie feeds column BIMPORTEURSFINANZIERUNG. The update and the
      // Kreditlinie lookup use the same pairing, so the names differ but the mapping is
      // consistent.
      pstmt.setBoolean(7, zeile.getKreditlinie());
      pstmt.setBoolean(8, zeile.getVorauskasse());
      pstmt.setBoolean(9, zeile.getOpenAccount());
      pstmt.setBoolean(10, zeile.getInkasso());
      
      pstmt.executeUpdate();
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Deletes the row whose ISICHERUNGSMETHODEZEILEID equals zeile.getId(); no other field of the VO
   * is read, and an id with no row deletes nothing and returns normally.
   */
  public static void loescheSicherungsmethodenZeile(Connection conn, SicherungsmethodenZeileVO zeile) throws SQLException {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("DELETE FROM EF_SICHERUNGSMETHODE_ZEILE ZEILE ");
    sqlString.append("WHERE ");
    sqlString.append("(ZEILE.ISICHERUNGSMETHODEZEILEID = ?)");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(sqlString.toString());
      
      // Werte setzen
      pstmt.setLong(1, zeile.getId());
     
      // Update der Daten
      pstmt.executeUpdate();
    } finally {
      // Schliesse DB-Ressourcen
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Updates the product group and the seven flags of one row, located by its id.
   * ISICHERUNGSMETHODEID is not in the SET list, so this method cannot move a row to another
   * Sicherungsmethode.
   */
  public static void speichereSicherungsmethodenZeile(Connection conn, SicherungsmethodenZeileVO zeile) throws SQLException {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("UPDATE EF_SICHERUNGSMETHODE_ZEILE ZEILE ");
    sqlString.append("SET ");
    sqlString.append("ZEILE.IPRODUKTID = ?, ");
    sqlString.append("ZEILE.BAKKREDITIV = ?, ");
    sqlString.append("ZEILE.BGARANTIE = ?, ");
    sqlString.append("ZEILE.BGARANTIEPRUEFUNG = ?, ");
    sqlString.append("ZEILE.BIMPORTEURSFINANZIERUNG = ?, ");
    sqlString.append("ZEILE.BVORAUSKASSE = ?, ");
    sqlString.append("ZEILE.BOPENACCOUNT = ?, ");
    sqlString.append("ZEILE.BINKASSO = ? ");
    sqlString.append("WHERE ");
    sqlString.append("(ZEILE.ISICHERUNGSMETHODEZEILEID = ?)");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement pstmt = null;
    try {
      pstmt = conn.prepareStatement(sqlString.toString());
      
      // Werte setzen
      pstmt.setLong(1, zeile.getProduktgruppeFK());
      pstmt.setBoolean(2, zeile.getAkkreditiv());
      pstmt.setBoolean(3, zeile.getGarantie());
      pstmt.setBoolean(4, zeile.getGarantiePruefung());
      // Position 5 carries getKreditlinie into BIMPORTEURSFINANZIERUNG, the same pairing as in the
      // insert.
      pstmt.setBoolean(5, zeile.getKreditlinie());
      pstmt.setBoolean(6, zeile.getVorauskasse());
      pstmt.setBoolean(7, zeile.getOpenAccount());
      pstmt.setBoolean(8, zeile.getInkasso());
      // The id is the ninth parameter because it belongs to the WHERE clause after the eight SET
      // values; if no row has this id, zero rows are updated and the method returns normally.
      pstmt.setLong(9, zeile.getId());
     
      // Update der Daten
      pstmt.executeUpdate();
    } finally {
      // Schliesse DB-Ressourcen
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Returns the largest existing ISICHERUNGSMETHODEZEILEID plus one, for example 42 when the
   * highest id is 41; the value is only read, nothing is written.
   */
  public static long sucheNeuenPK(Connection conn) throws SQLException {
    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append("MAX(SICHERUNGSMETHODE_ZEILE.ISICHERUNGSMETHODEZEILEID)+1 ");
    sqlString.append("FROM ");
    sqlString.append("EF_SICHERUNGSMETHODE_ZEILE SICHERUNGSMETHODE_ZEILE");
    
    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    Statement stmt = null;
    ResultSet rs = null;
    try {
      // SQL-Befehl ausfuehren
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlString.toString());
      
      // ID auslesen
      long id = 0;
      // An aggregate without GROUP BY yields exactly one row, so the loop body runs once.
      while (rs.next()) {
        // ID auslesen
        id = rs.getLong(1);
        // On an empty table MAX gives SQL NULL, which getLong reads as 0; this check turns that
        // into 1, so the first row gets key 1.
        if (id == 0) {
          id = 1;
        }
      }
      return id;
    } finally {
      // The result set is closed before its statement, and errors from either close are ignored so
      // that the return value or the original exception is kept.
      if (rs != null) {
        try {
          rs.close();
        } catch(Exception ignore) {}
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Sucht die Sicherungsmethodezeile für einen AKkreditiv. Entspricht der an diesem Tag gültige.
   * 
   * @param conn Connection.
   * @param akkreditiv Akkreditiv.
   * @param produktgruppenId PK der Produktgruppe.
   * @return Sicherungsmethode des Akkrditivs.
   * @throws SQLException.
   */
  public static SicherungsmethodenZeileVO sucheSicherungsmethodenZeileFuerAkkreditiv(Connection conn, AkkreditivVO akkreditiv, long produktgruppenId) throws SQLException {
    // The alias SZ handed to the mapping matches the alias given to EF_SICHERUNGSMETHODE_ZEILE in
    // the FROM clause below.
    SicherungsmethodeZeileMapping mapping = new SicherungsmethodeZeileMapping("SZ");

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    // The column list is followed directly by "FROM ", so the string from alleSpalten has to end
    // in whitespace for the statement to parse.
    sqlString.append(mapping.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_SICHERUNGSMETHODE_ZEILE SZ, ");
    sqlString.append("EF_SICHERUNGSMETHODE SM ");
    sqlString.append("WHERE ");
    sqlString.append("(SZ.ISICHERUNGSMETHODEID = SM.ISICHERUNGSMETHODEID) AND ");
    sqlString.append("(SZ.BAKKREDITIV = 1) AND ");
    // The product group id is written into the SQL text as a number, while partner and dates are
    // bind parameters; each recursive call with a parent id therefore prepares a different
    // statement text.
    sqlString.append("(SZ.IPRODUKTID = " + produktgruppenId + ") AND ");
    sqlString.append("(SM.VPARTNERNUMMER = ?) AND ");
    // A method counts when it starts on or before the reference date and either ends on or after
    // it or has no end (DGUELTIGBIS NULL). Because of the TO_DATE pattern, the bound date text
    // must be in DD.MM.YYYY form.
    sqlString.append("(SM.DGUELTIGVON <= TO_DATE(?, 'DD.MM.YYYY')) AND ");
    sqlString.append("((SM.DGUELTIGBIS >= TO_DATE(?, 'DD.MM.YYYY')) OR (SM.DGUELTIGBIS IS NULL))");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlString.toString());
      // The partner key is bound as its String.valueOf text. For an Akkreditiv the reference date
      // is the formatted last dispatch date, bound twice, once for the start bound and once for
      // the end bound.
      stmt.setString(1, String.valueOf(akkreditiv.getPartnerFK()));
      stmt.setString(2, String.valueOf(akkreditiv.getLetzterVersandFormatiert()));
      stmt.setString(3, String.valueOf(akkreditiv.getLetzterVersandFormatiert()));
      rs = stmt.executeQuery();
      
      SicherungsmethodenZeileVO zeile = null;
      // Only the first matching row is mapped and returned; any further matches are not read.
      if (rs.next()) {
        zeile = new SicherungsmethodenZeileVO();
        mapping.resultsetToVO(rs, zeile);
        
        // Daten liefern
        return zeile;
      } 
      else {
        // neues Produkt bestimmen
        ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
        // A VO carrying only the id is all that is passed to ProduktgruppeDAO to look up the
        // parent group.
        produktgruppe.setId(produktgruppenId);
        
        // Versuche, Übergruppe des Produkts zu finden.
        ProduktgruppeVO uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);
        // With no parent group the search ends with null. Otherwise the same query is repeated one
        // level up: if group 7 has no row but its parent 3 has one, the call for 7 returns the row
        // found for 3. Each level keeps its own statement and result set open until the deeper
        // call returns.
        if (uebergruppe == null) {
          return null;
        }
        
        // SicherungsmethodenZeile wird mit Übergruppenprodukt gesucht
        return sucheSicherungsmethodenZeileFuerAkkreditiv(conn, akkreditiv, uebergruppe.getId());
      }
    } finally {
      // Runs after a normal return as well as after an exception, including after the recursive
      // call has returned, so each level closes its own resources.
      if (rs != null) {
        try {
          rs.close();
        } catch(Exception ignore) {}
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Sucht die Sicherungsmethodezeile für eine Garantie. Entspricht der an diesem Tag gültige.
   * 
   * @param conn Connection.
   * @param garantie Garantie.
   * @param produktgruppenID PK der Produktgruppe.
   * @return Sicherungsmethode der Garantie.
   * @throws SQLException.
   */
  public static SicherungsmethodenZeileVO sucheSicherungsmethodenZeileFuerGarantie(Connection conn, GarantieVO garantie, long produktgruppenID) throws SQLException {
    // Same search as for the Akkreditiv, but filtered on BGARANTIE, with the start of the
    // guarantee term as the reference date.
    SicherungsmethodeZeileMapping mapping = new SicherungsmethodeZeileMapping("SZ");

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mapping.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_SICHERUNGSMETHODE_ZEILE SZ, ");
    sqlString.append("EF_SICHERUNGSMETHODE SM ");
    sqlString.append("WHERE ");
    sqlString.append("(SZ.ISICHERUNGSMETHODEID = SM.ISICHERUNGSMETHODEID) AND ");
    sqlString.append("(SZ.BGARANTIE = 1) AND ");
    sqlString.append("(SZ.IPRODUKTID = " + produktgruppenID + ") AND ");
    sqlString.append("(SM.VPARTNERNUMMER = ?) AND ");
    sqlString.append("(SM.DGUELTIGVON <= TO_DATE(?, 'DD.MM.YYYY')) AND ");
    sqlString.append("((SM.DGUELTIGBIS >= TO_DATE(?, 'DD.MM.YYYY')) OR (SM.DGUELTIGBIS IS NULL))");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlString.toString());
      stmt.setString(1, String.valueOf(garantie.getPartnerFK()));
      // Both date parameters get the term start, so the method must be valid on that single day.
      stmt.setString(2, String.valueOf(garantie.getLaufzeitVonFormatiert()));
      stmt.setString(3, String.valueOf(garantie.getLaufzeitVonFormatiert()));
      rs = stmt.executeQuery();
      
      SicherungsmethodenZeileVO zeile = null;
      if (rs.next()) {
        zeile = new SicherungsmethodenZeileVO();
        mapping.resultsetToVO(rs, zeile);
        
        // Daten liefern
        return zeile;
      } 
      else {
        // neues Produkt bestimmen
        ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
        produktgruppe.setId(produktgruppenID);
        
        // Versuche, Übergruppe des Produkts zu finden.
        ProduktgruppeVO uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);
        // Same fallback as above: the search climbs to the parent product group until a row is
        // found or the parent lookup returns null.
        if (uebergruppe == null) {
          return null;
        }
        
        // SicherungsmethodenZeile wird mit Übergruppenprodukt gesucht
        return sucheSicherungsmethodenZeileFuerGarantie(conn, garantie, uebergruppe.getId());
      }
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch(Exception ignore) {}
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Sucht die SicherungsmethodenZeile für OpenAccount.
   * 
   * @param conn Connection.
   * @param openaccount Open Account.
   * @param produktgruppenId PK der Produktgruppe.
   * @return Sicherungsmethode des OpenAccounts.
   * @throws SQLException.
   */
  public static SicherungsmethodenZeileVO sucheSicherungsmethodenZeileFuerOpenAccount(Connection conn, OpenAccountVO openaccount, long produktgruppenId) throws SQLException {
    // Same search pattern, filtered on BOPENACCOUNT, with the start of the Open Account's validity
    // as the reference date.
    SicherungsmethodeZeileMapping mapping = new SicherungsmethodeZeileMapping("SZ");

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mapping.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_SICHERUNGSMETHODE_ZEILE SZ, ");
    sqlString.append("EF_SICHERUNGSMETHODE SM ");
    sqlString.append("WHERE ");
    sqlString.append("(SZ.ISICHERUNGSMETHODEID = SM.ISICHERUNGSMETHODEID) AND ");
    sqlString.append("(SZ.BOPENACCOUNT = 1) AND ");
    sqlString.append("(SZ.IPRODUKTID = " + produktgruppenId + ") AND ");
    sqlString.append("(SM.VPARTNERNUMMER = ?) AND ");
    sqlString.append("(SM.DGUELTIGVON <= TO_DATE(?, 'DD.MM.YYYY')) AND ");
    sqlString.append("((SM.DGUELTIGBIS >= TO_DATE(?, 'DD.MM.YYYY')) OR (SM.DGUELTIGBIS IS NULL))");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlString.toString());
      stmt.setString(1, String.valueOf(openaccount.getPartnerFK()));
      // The same start date is bound for both the DGUELTIGVON and the DGUELTIGBIS comparison.
      stmt.setString(2, String.valueOf(openaccount.getGueltigkeitVonFormatiert()));
      stmt.setString(3, String.valueOf(openaccount.getGueltigkeitVonFormatiert()));
      rs = stmt.executeQuery();
      
      SicherungsmethodenZeileVO zeile = null;
      if (rs.next()) {
        zeile = new SicherungsmethodenZeileVO();
        mapping.resultsetToVO(rs, zeile);
        
        // Daten liefern
        return zeile;
      } 
      else {
        // neues Produkt bestimmen
        ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
        produktgruppe.setId(produktgruppenId);
        
        // Versuche, Übergruppe des Produkts zu finden.
        ProduktgruppeVO uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);
        if (uebergruppe == null) {
          return null;
        }
        
        // SicherungsmethodenZeile wird mit Übergruppenprodukt gesucht
        return sucheSicherungsmethodenZeileFuerOpenAccount(conn, openaccount, uebergruppe.getId());
      }
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch(Exception ignore) {}
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Sucht die Sicherungsmethodezeile für eine Kreditlinie.
   * 
   * @param conn Connection.
   * @param kreditlinie Kreditlinie.
   * @param produktgruppenId PK der Produktgruppe.
   * @return Sicherungsmethode der Kreditlinie.
   * @throws SQLException.
   */
  public static SicherungsmethodenZeileVO sucheSicherungsmethodenZeileFuerKreditlinie(Connection conn, BmwBankKreditlinieVO kreditlinie, long produktgruppenId) throws SQLException {
    // Filters on BIMPORTEURSFINANZIERUNG, the column written from getKreditlinie. Unlike the other
    // lookups, it checks the validity window against two different dates.
    SicherungsmethodeZeileMapping mapping = new SicherungsmethodeZeileMapping("SZ");

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mapping.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_SICHERUNGSMETHODE_ZEILE SZ, ");
    sqlString.append("EF_SICHERUNGSMETHODE SM ");
    sqlString.append("WHERE ");
    sqlString.append("(SZ.ISICHERUNGSMETHODEID = SM.ISICHERUNGSMETHODEID) AND ");
    sqlString.append("(SZ.BIMPORTEURSFINANZIERUNG = 1) AND ");
    sqlString.append("(SZ.IPRODUKTID = " + produktgruppenId + ") AND ");
    sqlString.append("(SM.VPARTNERNUMMER = ?) AND ");
    sqlString.append("(SM.DGUELTIGVON <= TO_DATE(?, 'DD.MM.YYYY')) AND ");
    sqlString.append("((SM.DGUELTIGBIS >= TO_DATE(?, 'DD.MM.YYYY')) OR (SM.DGUELTIGBIS IS NULL))");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sqlString.toString());
      stmt.setString(1, String.valueOf(kreditlinie.getPartnerFK()));
      // The term start is compared with DGUELTIGVON and the term end with DGUELTIGBIS. The method
      // must therefore be in force over the whole term of the credit line, or have no end date; a
      // method that begins after the start or ends before the end is not matched.
      stmt.setString(2, String.valueOf(kreditlinie.getLaufzeitVonFormatiert()));
      stmt.setString(3, String.valueOf(kreditlinie.getLaufzeitBisFormatiert()));
      rs = stmt.executeQuery();
      
      SicherungsmethodenZeileVO zeile = null;
      if (rs.next()) {
        zeile = new SicherungsmethodenZeileVO();
        mapping.resultsetToVO(rs, zeile);
        
        // Daten liefern
        return zeile;
      } 
      else {
        // neues Produkt bestimmen
        ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
        produktgruppe.setId(produktgruppenId);
        
        // Versuche, Übergruppe des Produkts zu finden.
        ProduktgruppeVO uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, produktgruppe);
        // If neither this group nor any parent reached through the lookup has a matching row, the
        // result is null.
        if (uebergruppe == null) {
          return null;
        }
        
        // SicherungsmethodenZeile wird mit Übergruppenprodukt gesucht
        return sucheSicherungsmethodenZeileFuerKreditlinie(conn, kreditlinie, uebergruppe.getId());
      }
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch(Exception ignore) {}
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
  
  
  /**
   * Sucht alle zur Sicherungsmethode gehörenden Zeilen.
   * 
   * @param conn Connection.
   * @param sicherungsmethodenId PK der Sicherungsmethode.
   * @return VOList mit den Zeilen.
   * @throws SQLException.
   */
  public static VOList sucheSicherungsmethodenZeilen(Connection conn, long sicherungsmethodenId) throws SQLException {
    // Two mappings with different aliases, SZ and PG, matching the FROM clause, fill a row VO and
    // a product group VO from the same result set row.
    SicherungsmethodeZeileMapping mappingZeile = new SicherungsmethodeZeileMapping("SZ");
    ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");

    StringBuffer sqlString = new StringBuffer();
    sqlString.append("SELECT ");
    sqlString.append(mappingZeile.alleSpalten());
    sqlString.append(", ");
    sqlString.append(mappingProduktgruppe.alleSpalten());
    sqlString.append("FROM ");
    sqlString.append("EF_SICHERUNGSMETHODE_ZEILE SZ, ");
    sqlString.append("EF_PRODUKT PG ");
    sqlString.append("WHERE ");
    // This is an inner join, so a row whose IPRODUKTID has no entry in EF_PRODUKT is not returned.
    // The method id is written into the SQL text directly, so a plain Statement without parameters
    // is used.
    sqlString.append("(SZ.IPRODUKTID = PG.IPRODUKTID) AND ");
    sqlString.append("(SZ.ISICHERUNGSMETHODEID = " + sicherungsmethodenId + ")");

    Logging.getInstance().log("SQL-String: " + sqlString.toString());
    
    Statement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.createStatement();
      rs = stmt.executeQuery(sqlString.toString());
      
      // When the method has no rows, an empty VOList is returned rather than null.
      VOList result = new VOList();
      SicherungsmethodenZeileVO zeile = null;
      ProduktgruppeVO produktgruppe = null;
      while (rs.next()) {
        // Produktgruppe übertragen
        produktgruppe = new ProduktgruppeVO();
        mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
        
        // Zeilenobjekt übertragen
        zeile = new SicherungsmethodenZeileVO();
        mappingZeile.resultsetToVO(rs, zeile);
        // Each row gets its own freshly filled ProduktgruppeVO, so rows that share a product group
        // still hold separate objects.
        zeile.setProduktgruppe(produktgruppe);

        result.add(zeile);
      }
      
      // Daten liefern
      return result;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch(Exception ignore) {}
      }
      if (stmt != null) {
        try {
          stmt.close();
        } catch(Exception ignore) {}
      }
    }
  }
  
}
