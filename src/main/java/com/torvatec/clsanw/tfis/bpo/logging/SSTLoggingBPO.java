package com.torvatec.clsanw.tfis.bpo.logging;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.SSTLoggingDAO;
import com.torvatec.clsanw.tfis.vo.SSTLoggingDetailVO;
import com.torvatec.clsanw.tfis.vo.SSTLoggingVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Protokolliert einen Lauf einer Schnittstelle in EF_SST_LOGGING (Beginn, Ende) und seine
 * Einzelschritte in EF_SST_LOGGING_DETAIL. Jeder Eintrag wird sofort mit einer eigenen Connection
 * geschrieben und festgeschrieben, damit er auch bei einem Abbruch des Laufs erhalten bleibt.
 */
public class SSTLoggingBPO {

    /**
     * Aktion einer Detailzeile, die addError schreibt
     */
    private static final String AKTION_FEHLER = "FEHLER";

    /**
     * Der Lauf (Id erst nach start gesetzt)
     */
    private SSTLoggingVO log = new SSTLoggingVO();

    /**
     * @param typ Typ der Schnittstelle, eine der Konstanten SSTLoggingDAO.SST_TYP_*
     */
    public SSTLoggingBPO(String typ) {
        log.setTyp(typ);
    }

    /**
     * Legt den Lauf an: Beginn jetzt, Ende leer.
     */
    public void start() throws ClsAnwException {
        Connection conn = DBConnection.getInstance().getConnection();
        try {
            conn.setAutoCommit(false);
            log.setId(SSTLoggingDAO.sucheNeuenPK(conn));
            log.setBeginn(new Timestamp(System.currentTimeMillis()));
            log.setEnde(null);
            SSTLoggingDAO.erstelleSSTLogging(conn, log);
            conn.commit();
        } catch (SQLException sqlException) {
            throw fehler(conn, sqlException);
        } finally {
            CommonDAO.close(conn);
        }
    }

    /**
     * Beendet den Lauf: Ende jetzt.
     */
    public void stop() throws ClsAnwException {
        Connection conn = DBConnection.getInstance().getConnection();
        try {
            conn.setAutoCommit(false);
            log.setEnde(new Timestamp(System.currentTimeMillis()));
            SSTLoggingDAO.speichereSSTLogging(conn, log);
            conn.commit();
        } catch (SQLException sqlException) {
            throw fehler(conn, sqlException);
        } finally {
            CommonDAO.close(conn);
        }
    }

    /**
     * Schreibt eine Detailzeile zum Lauf.
     */
    public void addDetail(String aktion, String detail) throws ClsAnwException {
        SSTLoggingDetailVO detailVO = new SSTLoggingDetailVO();
        detailVO.setLoggingFK(log.getId());
        detailVO.setAktion(aktion);
        detailVO.setDetail(detail);

        Connection conn = DBConnection.getInstance().getConnection();
        try {
            conn.setAutoCommit(false);
            SSTLoggingDAO.erstelleSSTLoggingDetail(conn, detailVO);
            conn.commit();
        } catch (SQLException sqlException) {
            throw fehler(conn, sqlException);
        } finally {
            CommonDAO.close(conn);
        }
    }

    /**
     * Schreibt den Fehler als Detailzeile mit der Aktion "FEHLER".
     */
    public void addError(Throwable e) throws ClsAnwException {
        addDetail(AKTION_FEHLER, e.toString());
    }

    /**
     * Rollback nach einem SQL-Fehler; liefert die zu werfende ClsAnwException.
     */
    private static ClsAnwException fehler(Connection conn, SQLException sqlException) {
        sqlException.printStackTrace();
        try {conn.rollback();} catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
        ClsAnwException ano = new ClsAnwException("SQLException");
        ano.initCause(sqlException);
        return ano;
    }
}
