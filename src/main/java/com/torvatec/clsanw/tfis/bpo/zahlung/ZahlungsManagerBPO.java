/*
 * Creates, deletes or saves one payment object for the user id given at construction, each in its
 * own database transaction. Every public method takes a pooled connection, switches off
 * auto-commit, runs its DAO work and commits. On an SQLException it prints the error, rolls back
 * and throws a ClsAnwException, and finally closes the connection on every path. Creating a
 * payment fetches a new primary key, sets it on the object, inserts the row and then refreshes the
 * object on the same connection.
 */
package com.torvatec.clsanw.tfis.bpo.zahlung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.tfis.dao.ZahlungDAO;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Diese Klasse bietet Methoden um ein <code>ZahlungVO</code> in der DB zu erstellen, zu aendern und auch zu loeschen.
 */
public class ZahlungsManagerBPO {
	
	private ZahlungVO zahlung;
	private String aenderungUserId;
	
	public ZahlungsManagerBPO(ZahlungVO zahlung, String aenderungUserId){
		this.zahlung = zahlung;
		this.aenderungUserId = aenderungUserId;
	}
	
	/**
	 * The key must be set before the insert. The refresh runs inside the open transaction, so it
	 * can read the row that is not yet committed.
	 */
	private void erstellen(Connection conn) throws ClsAnwException, SQLException {
    	long id = ZahlungDAO.sucheNeuenPK(conn);
        zahlung.setId(id);
		ZahlungDAO.erstelleZahlung(conn, zahlung, aenderungUserId);
		ZahlungDAO.refreshZahlung(conn, zahlung);
	}
	

    public void erstelleZahlung() throws ClsAnwException {
      Connection conn = null;
      try {
          conn = DBConnection.getInstance().getConnection();
          conn.setAutoCommit (false);
          erstellen(conn);
          conn.commit();
      } catch (SQLException sqlException) {
      	sqlException.printStackTrace();
          if (conn != null) { try { conn.rollback(); } catch (SQLException rollbackExcpetion) { rollbackExcpetion.printStackTrace(); } }
          // Only the text "SQLException" reaches the caller. A ClsAnwException from getConnection
          // or the DAO is not caught here and passes through, but finally still closes the
          // connection.
          throw new ClsAnwException("SQLException");
      } finally {
          if (conn != null) { try { conn.close(); } catch (Exception ignore) { } }
      }
    }

	/**
	 * Type key "MA" always yields the plain amount. Other types use the correction unless it is
	 * -1: amount 100 with correction 80 gives 80, and correction -1 gives 100. A null type key
	 * makes the equals call throw.
	 */
	private double getBetrag() {
		double restzahlung = 0.0d;
        if(zahlung.getTypFK().equals("MA")) {
        	restzahlung=zahlung.getBetrag();
        } else {
        	if (zahlung.getBetragsKorrektur()==-1) {
            	restzahlung=zahlung.getBetrag();
            } else {
            	restzahlung=zahlung.getBetragsKorrektur();
            }
        }
		return restzahlung;
	}
	
	private void loeschen(Connection conn) throws ClsAnwException, SQLException {
		ZahlungDAO.loescheZahlung(conn, zahlung, aenderungUserId);
	}

    public void loescheZahlung() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit (false);
            loeschen(conn);
            conn.commit();
        } catch (SQLException sqlException) {
        	sqlException.printStackTrace();
            if (conn != null) { try { conn.rollback(); } catch (SQLException rollbackExcpetion) { rollbackExcpetion.printStackTrace(); } }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) { try { conn.close(); } catch (Exception ignore) { } }
        }
      }
    
	public void speichereZahlung() throws ClsAnwException {
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit (false);
			ZahlungDAO.speichereZahlung(conn, zahlung, aenderungUserId);
			conn.commit();
        } catch (SQLException sqlException) {
        	sqlException.printStackTrace();
            if (conn != null) { try { conn.rollback(); } catch (SQLException rollbackExcpetion) { rollbackExcpetion.printStackTrace(); } }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) { try { conn.close(); } catch (Exception ignore) { } }
        }
	}

}
