package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.SicherungsmethodeMapping;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;

/**
 * DAO für die EF_SICHERUNGSMETHODE-Tabelle.
 */
public class SicherungsmethodeDAO {

    
/**
     * Erstellt eine neue Sicherungsmethode.
     * 
     * @param conn Die Datenbankverbindung
     * @param sicherungsmethode Die Daten der zu erstellenden Sicherungsmethode
     * @throws SQLException
     */
    public static void erstelleSicherungsmethode(final Connection conn, final SicherungsmethodeVO sicherungsmethode) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("INSERT INTO  EF_SICHERUNGSMETHODE ( ");
        sqlString.append("ISICHERUNGSMETHODEID, ");
        sqlString.append("VPARTNERNUMMER, ");
        sqlString.append("DDATUM, ");
        sqlString.append("DGUELTIGVON, ");
        sqlString.append("DGUELTIGBIS, ");
        sqlString.append("VBEMERKUNG) ");        
        sqlString.append("VALUES(?, ?, ?, ?, ?, ?)");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setLong(1, sicherungsmethode.getId());
            pstmt.setString(2, sicherungsmethode.getPartnerFK());
            // DDATUM is always the current time at insert. Any value held in the VO is not used.
            pstmt.setTimestamp(3, new Timestamp(new java.util.Date().getTime()));
            // A missing validity bound is written as SQL NULL. For GUELTIGBIS, NULL means the
            // period has no end.
            if (sicherungsmethode.getGueltigVon() == null) { 
                pstmt.setNull(4, Types.TIMESTAMP);
            } else {                  
                pstmt.setTimestamp(4, sicherungsmethode.getGueltigVon());
            }

            if (sicherungsmethode.getGueltigBis() == null) { 
                pstmt.setNull(5, Types.TIMESTAMP);
            } else {                  
                pstmt.setTimestamp(5, sicherungsmethode.getGueltigBis());
            }
            pstmt.setString(6, sicherungsmethode.getBemerkung());            
            pstmt.executeUpdate();         
        } finally {
            if (pstmt != null) {
                // Close failures are ignored so they cannot replace an SQLException thrown by
                // executeUpdate.
                try { pstmt.close(); } catch(Exception ignore) {}
            }
        }
    }
    
    
    /**
     * Löscht die Sicherungsmethode.
     *
     * @param conn Die Datenbankverbindung
     * @param sicherungsmethode Die Daten der zu löschenden Sicherungsmethode
     * @throws SQLException
     */
    public static void loescheSicherungsmethode(final Connection conn, final SicherungsmethodeVO sicherungsmethode) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        // Only the row of this table with the given id is deleted. This method does not touch the
        // associated lines.
        sqlString.append("DELETE FROM EF_SICHERUNGSMETHODE SICHERUNGSMETHODE ");
        sqlString.append("WHERE ");
        sqlString.append("(SICHERUNGSMETHODE.ISICHERUNGSMETHODEID = ?)");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            pstmt.setLong(1, sicherungsmethode.getId());
            pstmt.executeUpdate();         
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch(Exception ignore) {}
            }
        }
    }
    
    
    /**
     * Überprüft auf Laufzeitüberschneidungen mit schon vorhandenen Sicherungsmethoden an 
     * einen bestimmten Kunden.
     *
     * @param conn Die Datenbankverbindung
     * @param partnerId Die Partnernummer
     * @param id Die ID der zu überprüfenden Sicherungsmethode
     * @param von Beginn der zu überprüfenden Freigabe
     * @param bis Ende der zu überprüfenden Freigabe
     * @return true, wenn eine Überschneidung existiert, sonst false
     * @throws SQLException
     */
    public static boolean pruefeLaufzeitUeberschneidung(final Connection conn, final String partnerId, final long id, final Timestamp von, final Timestamp bis) throws SQLException {
        // All periods of the partner are loaded and compared in memory. The result is true as soon
        // as the first overlapping period is found.
        VOList sicherungsmethoden = sucheSicherungsmethoden(conn, partnerId);
        SicherungsmethodeVO aktuelleMethode = null;
        
        Iterator iterator = sicherungsmethoden.iterator();
        while (iterator.hasNext()) {
            // The record with the same id is skipped, so an edited method is not compared against
            // its own stored version.
            aktuelleMethode = (SicherungsmethodeVO) iterator.next();
            // Pruefungen nicht ausfuehren, wenn alte Sicherungsmethode editiert wird
            if (id != aktuelleMethode.getId()) {
                // Neue und alte Sicherungsmethode haben offenes Ende
                if ((bis == null) && (aktuelleMethode.getGueltigBis() == null)) {
                    // Two open-ended periods always overlap, whatever their start dates. Because
                    // this returns first, bis is never null in the following branch where the
                    // stored end is null, so compareTo(bis) there cannot receive null.
                    return true;
                }
                // Bei neuer Gueltigkeit passiert folgendes:
                // AlterVon --------- AlterVon-AlterBis --------- AlterBis
                //       NeuVon===========================================
                //       NeuVon===========
                //                        ===========NeuBis === oder NULL
                // oder 
                //             NeuVon==========NeuBis oder NULL
                // also Ueberschneidung         
                if ((aktuelleMethode.getGueltigBis() == null)) {
                    // wenn altes "Von" vor neuem "Von" oder vor neuem "Bis" liegt
                    if ((aktuelleMethode.getGueltigVon().compareTo(von) <= 0) || 
                        (aktuelleMethode.getGueltigVon().compareTo(bis) <= 0)) {
                        // A stored open-ended period overlaps if it starts on or before the new
                        // start, or on or before the new end. All bounds are inclusive, so equal
                        // timestamps already count as an overlap.
                        return true;
                    }
                }
                // Bei neuer Gueltigkeit passiert folgendes:
                // AlterVon --------- AlterVon-AlterBis --------- AlterBis
                // NeuVon===========================================
                //       ===          ===================     neuBis (oder NULL wenn offenes Ende)                
                // oder 
                //                  ===========AltBis - neuBis = offen (oder Altbis)
                // also Ueberschneidung                    
                else {
                    // wenn neue Sicherungsmethode das alte "Von" umfasst
                    if (aktuelleMethode.getGueltigVon().compareTo(von) >= 0) {
                        // auf jeden Fall Ueberschneidung, wenn neue Methode offen ist
                        if (bis == null) {
                            return true;
                        // sonst nur wenn noch innerhalb des "Bis" liegt
                        } else if (aktuelleMethode.getGueltigBis().compareTo(bis) <= 0) {
                            // The new period starts on or before the stored start and ends on or
                            // after the stored end, so it fully encloses the stored period.
                            return true;
                        }
                    } 
                    // wenn neue "Von" innerhalb der alten liegt
                    if ((aktuelleMethode.getGueltigVon().compareTo(von) <= 0) && 
                        (aktuelleMethode.getGueltigBis().compareTo(von) >= 0)) {
                        // The new start lies within the stored period, ends included. For example,
                        // a stored period ending at the exact instant the new one begins is
                        // reported as an overlap.
                        return true;
                    }
                    // wenn neue "Bis" innerhalb der alten liegt
                    if ((bis != null)                                          &&
                        (aktuelleMethode.getGueltigVon().compareTo(bis) <= 0) && 
                        (aktuelleMethode.getGueltigBis().compareTo(bis) >= 0)) {
                        // The null check must stay first, because the && short-circuit keeps
                        // compareTo from being called with an open new end.
                        return true;
                    }
                }                 
            }
        }
        // This is also the result when the partner has no methods at all.
        return false;
    }
    
    
    /**
     * Aktualisiert die Sicherungsmethodendaten.
     *
     * @param conn Die Datenbankverbindung
     * @param sicherungsmethode Die zu aktualisierende Sicherungsmethode
     * @throws SQLException
     */
    public static void speichereSicherungsmethode(final Connection conn, final SicherungsmethodeVO sicherungsmethode) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        // Partner number and id are not part of the SET list and stay unchanged.
        sqlString.append("UPDATE EF_SICHERUNGSMETHODE SICHERUNGSMETHODE ");
        sqlString.append("SET ");
        sqlString.append("SICHERUNGSMETHODE.DGUELTIGVON = ?, ");
        sqlString.append("SICHERUNGSMETHODE.DGUELTIGBIS = ?, ");
        sqlString.append("SICHERUNGSMETHODE.DDATUM = ?, ");
        sqlString.append("SICHERUNGSMETHODE.VBEMERKUNG = ? ");
        sqlString.append("WHERE ");
        sqlString.append("(SICHERUNGSMETHODE.ISICHERUNGSMETHODEID = ?)");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlString.toString());
            if (sicherungsmethode.getGueltigVon() == null) { 
                pstmt.setNull(1, Types.TIMESTAMP);
            } else {                  
                pstmt.setTimestamp(1, sicherungsmethode.getGueltigVon());
            }

            if (sicherungsmethode.getGueltigBis() == null) { 
                pstmt.setNull(2, Types.TIMESTAMP);
            } else {                  
                pstmt.setTimestamp(2, sicherungsmethode.getGueltigBis());
            }
            // DDATUM is overwritten with the current time on every update, so it records the last
            // change.
            pstmt.setTimestamp(3, new Timestamp(new java.util.Date().getTime()));    
            pstmt.setString(4, sicherungsmethode.getBemerkung());            
            pstmt.setLong(5, sicherungsmethode.getId());
            pstmt.executeUpdate();         
        } finally {
            if (pstmt != null) {
                try { pstmt.close(); } catch(Exception ignore) {}
            }
        }
    }
    
    
    /**
     * Sucht nach der nächsten freien ID für eine neue Sicherungsmethode.
     *
     * @param conn Die Datenbankverbindung
     * @return die nächste freie ID
     * @throws SQLException
     */
    public static long sucheNeuenPK(final Connection conn) throws SQLException {
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        // On an empty table MAX returns NULL, which getLong reads as 0 and which is then turned
        // into 1. If the highest id is 41, the result is 42.
        sqlString.append("MAX(SICHERUNGSMETHODE.ISICHERUNGSMETHODEID)+1 ");
        sqlString.append("FROM ");
        sqlString.append("EF_SICHERUNGSMETHODE SICHERUNGSMETHODE");

        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        Statement  stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sqlString.toString());
            long id = 0;
            // The aggregate query yields exactly one row, so the loop body runs once.
            while (rs.next()) {
                id = rs.getLong(1);
                if (id == 0) {
                    id = 1;
                }
            }                
            return id;
        } finally {
            if (rs != null) {
                try { rs.close(); } catch(Exception ignore) {}
            }             
            if (stmt != null) {
                try { stmt.close(); } catch(Exception ignore) {}
            }            
        }
    }
    
    
    /**
     * Liefert die Daten einer Sicherungsmethode für einem bestimmten 
     * Gültigkeitszeitraum (von-bis). Zurückgegeben wird lediglich die erste
     * Sicherungsmethode die gefunden wird.
     *
     * @param conn Die Datenbankverbindung
     * @param partnerId Die Partnernummer
     * @param gueltigkeit Das Datum für das Sicherungsmethoden gesucht werden sollen
     * @return Die Daten der Sicherungsmethode
     * @throws SQLException
     */
    public static SicherungsmethodeVO sucheSicherungsmethodeFuerDatum(final Connection conn, final String partnerId, final Timestamp gueltigkeit) throws SQLException {
        // The alias passed to the mapping must match the table alias "SM" used in FROM and WHERE.
        SicherungsmethodeMapping mapping = new SicherungsmethodeMapping("SM");
        String gueltigkeitFormatiert = null;
        // falls null mitgegeben wurde
        if (gueltigkeit != null) {
            // auf String "kuerzen" (vom Datum wird nur der Tag verwendet)
            gueltigkeitFormatiert = Formatter.dateToString(gueltigkeit, "dd.MM.yyyy");
        }
        
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_SICHERUNGSMETHODE SM ");
        sqlString.append("WHERE ");
        sqlString.append("(SM.VPARTNERNUMMER = ?) AND ");
        // TO_DATE without a time part gives midnight of that day, so both bounds are compared
        // against the start of the requested day, not its exact time.
        sqlString.append("(SM.DGUELTIGVON <= TO_DATE(?, 'DD.MM.YYYY')) AND "); 
        // A NULL DGUELTIGBIS counts as open-ended and matches every day from DGUELTIGVON onward.
        sqlString.append("((SM.DGUELTIGBIS >= TO_DATE(?, 'DD.MM.YYYY')) OR (SM.DGUELTIGBIS IS NULL))");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, partnerId);
            stmt.setString(2, gueltigkeitFormatiert);
            stmt.setString(3, gueltigkeitFormatiert);
            rs = stmt.executeQuery();
            SicherungsmethodeVO sicherungsmethode = null;
            // Only the first row is read. Without an ORDER BY, the database decides which row
            // comes first when several periods match.
            if (rs.next()) {
                sicherungsmethode = new SicherungsmethodeVO();
                mapping.resultsetToVO(rs, sicherungsmethode);
            }                
            return sicherungsmethode;
        } finally {
            if (rs != null) {
                try { rs.close(); } catch(Exception ignore) {}
            }             
            if (stmt != null) {
                try { stmt.close(); } catch(Exception ignore) {}
            }            
        }
    }
    
    
    /**
     * Liefert die Daten der Sicherungsmethoden (ohne die zugehörigen Zeilen!)
     * an einem Partner.
     *
     * @param conn Die Datenbankverbindung
     * @param partnerId Die PartnerNummer
     * @return Die Daten der Sicherungsmethoden
     * @throws SQLException
     */    
    public static VOList sucheSicherungsmethoden(final Connection conn, final String partnerId) throws SQLException {
        // Methods are returned without their lines. Use sucheSicherungsmethodenMitZeilen when the
        // lines are needed.
        SicherungsmethodeMapping mapping = new SicherungsmethodeMapping("SM");
        StringBuffer sqlString = new StringBuffer();
        sqlString.append("SELECT ");
        sqlString.append(mapping.alleSpalten());
        sqlString.append("FROM ");
        sqlString.append("EF_SICHERUNGSMETHODE SM ");
        sqlString.append("WHERE ");
        sqlString.append("(SM.VPARTNERNUMMER = ?)");
        
        Logging.getInstance().log("SQL-String: " + sqlString.toString());
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sqlString.toString());
            stmt.setString(1, partnerId);
            rs = stmt.executeQuery();
            // An unknown partner yields an empty list, never null.
            VOList result = new VOList();
            SicherungsmethodeVO sicherungsmethode = null;
            while (rs.next()) {
                sicherungsmethode = new SicherungsmethodeVO();
                mapping.resultsetToVO(rs, sicherungsmethode);
                result.add(sicherungsmethode);
            }                
            return result;
        } finally {
            if (rs != null) {
                try { rs.close(); } catch(Exception ignore) {}
            }             
            if (stmt != null) {
                try { stmt.close(); } catch(Exception ignore) {}
            }            
        }
    }
    
    
    /**
     * Liefert die Daten der Sicherungsmethoden (incl. der zugehörigen Zeilen!)
     * an einem Partner.
     *
     * @param conn Die Datenbankverbindung
     * @param partnerId Die PartnerNummer
     * @return Die Daten der Sicherungsmethoden
     * @throws SQLException
     */    
    public static VOList sucheSicherungsmethodenMitZeilen(final Connection conn, final String partnerId) throws SQLException {
        // One additional query is issued per method to load its lines. With no methods, the empty
        // list is returned without further queries.
        VOList result = sucheSicherungsmethoden(conn, partnerId);

        SicherungsmethodeVO methode = null;
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            methode = (SicherungsmethodeVO) iterator.next();
            VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, methode.getId());
            methode.setZeilen(zeilen);
        }        
        return result;
    }   
}
