package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungStatusDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.vo.LieferungStatusVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This is the interface between Lieferung and the application logic.
 */

public class LieferungsManagerBPO {
    /**
     * All VO access is passed on to this object, which the factory creates from the VO given to
     * the constructor.
     */
    private Lieferung lieferung = null;
    /**
     * This is the user recorded with every insert and update made by this manager.
     */
    private String aenderungUserId = null;

    /**
     * This is the constructor of LieferungsManagerBPO. Depending on the type of lieferung a new
     * instance of this type will be created.
     * 
     * @param lieferungVO
     *            This is the value object that defines the type of Lieferung.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public LieferungsManagerBPO(LieferungVO lieferungVO, String aenderungUserId) throws ClsAnwException {
        // The concrete type of lieferung depends on the VO passed in.
        lieferung = LieferungFactory.create(lieferungVO);
        this.aenderungUserId = aenderungUserId;
    }

    /**
     * Sets the status of the lieferung to expired (AG), saves it and refreshes it.
     * 
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public void abgelaufen() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Auto-commit is switched off so that the status save and the refresh are committed
            // together, or rolled back together on an SQLException.
            conn.setAutoCommit(false);
            // The status is changed to AG whatever the current status is; no check is run first.
            setzeStatus(conn, "AG");
            speichereLieferung(conn);
            refreshLieferung(conn);
            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            // Only a message key leaves the method; the SQLException itself is only printed.
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    // Errors on close are ignored so they cannot replace the result or the
                    // exception already thrown.
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * This method can be called during the process approving lieferung. Depending on the status of
     * the lieferung this changes the status to approve denied.
     * 
     * @return Returns the available amount of money.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public double ablehnungF() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // The check runs on its own connection and commits before any status change here, so
            // its reads are not part of this transaction. A ClsAnwException it throws passes
            // straight out, and the finally block still closes this connection.
            double betragVerfuegbar = pruefung();

            // The status must not be null. BU, BG and BA lead to BA, and FU, FG and FA lead to FA.
            // Any other status stays as it is, but the lieferung is still saved.
            if (getLieferungsVO().getStatusFK().equals("BU") || getLieferungsVO().getStatusFK().equals("BG") || getLieferungsVO().getStatusFK().equals("BA")) {
                setzeStatus(conn, "BA");
            } else if (getLieferungsVO().getStatusFK().equals("FU") || getLieferungsVO().getStatusFK().equals("FG") || getLieferungsVO().getStatusFK().equals("FA")) {
                setzeStatus(conn, "FA");
            }

            speichereLieferung(conn);
            refreshLieferung(conn);
            conn.commit();
            return betragVerfuegbar;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * This method can be called during the process creating lieferung. <br>
     * It sets the status to blocked (BL), or to BU if the available amount is negative, and
     * saves or creates the lieferung.
     * 
     * @return Returns the available amount of money.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public double blockierung() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            double betragVerfuegbar = pruefung();

            // An available amount of exactly zero still counts as covered and gives BL. Only a
            // negative amount gives BU.
            if (betragVerfuegbar >= 0.0d) {
                setzeStatus(conn, "BL");
            } else {
                setzeStatus(conn, "BU");
            }
            // An id of 0 marks a lieferung that is not yet stored, so it is inserted with a new
            // key. Any other id is updated in place.
            if (getLieferungsVO().getId() != 0) {
                // An existing lieferung that already has partial deliveries must not be changed.
                // The change is rolled back and refused with a message key.
                if (pruefeTeilung(conn)) {
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace();
                    }
                    throw new ClsAnwException("lieferung.teilung.aenderung");
                }
                speichereLieferung(conn);
            } else {
                erstelleLieferung(conn);
            }
            refreshLieferung(conn);
            conn.commit();
            return betragVerfuegbar;
        } catch (SQLException sqlException) {
            // The status is cleared so the caller does not keep a status that was never stored.
            getLieferungsVO().setStatus(null);
            getLieferungsVO().setStatusFK(null);
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * It creates a new Lieferung in the database.
     * 
     * @throws SQLException
     *             Any problem that occurred by accessing the database.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    private void erstelleLieferung(Connection conn) throws ClsAnwException, SQLException {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // The creation date is cut to midnight in the JVM's default time zone. For example,
        // 14:37:05.123 becomes 00:00:00.000 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Timestamp heute = new Timestamp(calendar.getTime().getTime());
        getLieferungsVO().setErstellungsdatum(heute);
        // A key is allocated only for an id of 0, so an id set by the caller is kept.
        if (getLieferungsVO().getId() == 0) {
            long id = LieferungDAO.sucheNeuenPK(conn);
            getLieferungsVO().setId(id);
        }
        LieferungDAO.erstelleLieferung(conn, getLieferungsVO(), aenderungUserId);
    }

    /**
     * This method can be called during the process approving lieferung. Depending on the status of
     * the lieferung this changes the status to expose approved.
     * 
     * @return Returns the available amount of money.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public double freigabeF() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            double betragVerfuegbar = pruefung();

            // BU and BA lead to BG, and FU and FA lead to FG. Any other status, including BG and
            // FG, stays as it is but is still saved.
            if (getLieferungsVO().getStatusFK().equals("BU") || getLieferungsVO().getStatusFK().equals("BA")) {
                setzeStatus(conn, "BG");
            } else if (getLieferungsVO().getStatusFK().equals("FU") || getLieferungsVO().getStatusFK().equals("FA")) {
                setzeStatus(conn, "FG");
            }
            speichereLieferung(conn);
            refreshLieferung(conn);
            conn.commit();
            return betragVerfuegbar;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * @return Returns the lieferung.
     */

    public LieferungVO getLieferungsVO() {
        return lieferung.getLieferungsVO();
    }

    /**
     * @return Returns the currency (in which the amount is given) of the available amount.
     */

    public WaehrungVO getObligoWaehrung() {
        return lieferung.getObligoWaehrung();
    }

    /**
     * It reads the securing reference.
     * 
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public void leseSicherungsReferenz() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // This is only a read, but it still runs in its own transaction and is committed.
            lieferung.leseSicherungsReferenz(conn);
            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * Returns true as soon as at least one partial delivery refers to this lieferung's id.
     */
    private boolean pruefeTeilung(Connection conn) throws ClsAnwException, SQLException {
        VOList teillieferungen = LieferungDAO.sucheTeilLieferungen(conn, this.getLieferungsVO().getId());
        if (teillieferungen.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * It reads the securing reference and checks if the lieferung is changeable.
     * 
     * @return Returns the available amount of money
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public double pruefung() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // The securing reference is read first, then the lieferung is checked, and then the
            // available amount is computed from the obligo.
            lieferung.leseSicherungsReferenz(conn);
            lieferung.pruefeLieferung(conn);
            double betragVerfuegbar = lieferung.pruefeObligo(conn);
            conn.commit();
            return betragVerfuegbar;
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * @param vo
     *            This value object represents the lieferung.
     */

    public void setLieferungsVO(LieferungVO vo) {
        lieferung.setLieferungsVO(vo);
    }

    /**
     * It sets the new status for the lieferung with the given id.
     * 
     * @param statusId
     *            This is the id of the new status of the lieferung.
     * @throws SQLException
     *             Any problem that occurred by accessing the database.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    private void setzeStatus(Connection conn, String statusId) throws ClsAnwException, SQLException {
        LieferungStatusVO status = LieferungStatusDAO.sucheStatus(conn, statusId);
        getLieferungsVO().setStatus(status);
        // The foreign key is taken from the loaded status, not from the argument, so the VO's
        // status and foreign key always match.
        getLieferungsVO().setStatusFK(status.getId());
    }

    /**
     * It saves the lieferung.
     * 
     * @throws SQLException
     *             Any problem that occurred by accessing the database.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    private void speichereLieferung(Connection conn) throws ClsAnwException, SQLException {
        LieferungDAO.speichereLieferung(conn, getLieferungsVO(), aenderungUserId);
    }

    /**
     * It sets the status to canceled (ST), saves the lieferung and refreshes it.
     * 
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public void stornierung() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // The status is changed to ST whatever the current status is; no check is run first.
            setzeStatus(conn, "ST");
            speichereLieferung(conn);
            refreshLieferung(conn);
            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * This method can be called if the user chose for the current lieferung the option partial
     * delivery. <br>
     * It turns the current lieferung into a new one that refers to a copy of the original, and
     * sets its status to BL or BG depending on the status of the original.
     * 
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public void teilung() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // The current VO becomes the new partial lieferung, and the clone stands for the
            // original. Nothing is written to the database here; the connection is used only to
            // look up the status.
            LieferungVO referenzLieferung = (LieferungVO) getLieferungsVO().clone();
            getLieferungsVO().setId(0);
            getLieferungsVO().setUeberLieferung(referenzLieferung);
            getLieferungsVO().setUeberLieferungFK(referenzLieferung.getId());
            // The reference status must not be null. A status other than FR or FG leaves the
            // copied status unchanged.
            if (referenzLieferung.getStatusFK().equals("FR")) {
                setzeStatus(conn, "BL");
            } else if (referenzLieferung.getStatusFK().equals("FG")) {
                setzeStatus(conn, "BG");
            }
            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * This method can be called if the lieferung should be divided into two lieferungen. <br>
     * This method makes sure, that the number of the vehicles and the amount of money of the
     * divided two lieferungen totals to the values of the original lieferung.
     * 
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public void teilungSpeichern() throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            ProduktgruppeVO fahrzeuge = new ProduktgruppeVO();
            fahrzeuge.setId(2);
            // The count checks apply only when the product group is a child of group 2. For other
            // groups only the amount is checked.
            boolean kind = ProduktgruppeDAO.istKind(conn, getLieferungsVO().getProduktgruppe(), fahrzeuge);
            if (kind) {
                // The part's count must be strictly below the reference's count and must not be
                // zero. Equal counts are refused because they would leave nothing in the
                // reference.
                if (getLieferungsVO().getAnzahl() >= getLieferungsVO().getUeberLieferung().getAnzahl()) {
                    // An explicit rollback is needed before throwing, because the catch below
                    // handles only SQLException.
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace();
                    }
                    throw new ClsAnwException("lieferung.teilung.anzahl_zu_gross");
                } else if (getLieferungsVO().getAnzahl() == 0) {
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace();
                    }
                    throw new ClsAnwException("lieferung.invalid_anzahl");
                }
            }
            // The amount must also be strictly below the reference's amount, for every product
            // group.
            if (getLieferungsVO().getBetrag() >= getLieferungsVO().getUeberLieferung().getBetrag()) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
                throw new ClsAnwException("lieferung.teilung.betrag_zu_gross");
            }
            // The key is taken here, so erstelleLieferung sees a non-zero id and does not allocate
            // a second one.
            long id = LieferungDAO.sucheNeuenPK(conn);
            getLieferungsVO().setId(id);
            getLieferungsVO().berechneZinsbetrag();
            // The new part is inserted before the reference is reduced. Both writes share one
            // transaction, so either both are committed or neither is.
            erstelleLieferung(conn);
            // Worked example: the reference holds 10 units and 1000.0. A split of 4 units and
            // 400.0 leaves the reference with 6 units and 600.0, so the two parts always add up to
            // the original.
            long referenzAnzahl = getLieferungsVO().getUeberLieferung().getAnzahl() - getLieferungsVO().getAnzahl();
            double referenzBetrag = getLieferungsVO().getUeberLieferung().getBetrag() - getLieferungsVO().getBetrag();
            getLieferungsVO().getUeberLieferung().setAnzahl(referenzAnzahl);
            getLieferungsVO().getUeberLieferung().setBetrag(referenzBetrag);
            // The interest is recomputed only after the new count and amount are set, because it
            // depends on them.
            getLieferungsVO().getUeberLieferung().berechneZinsbetrag();
            LieferungDAO.speichereLieferung(conn, getLieferungsVO().getUeberLieferung(), aenderungUserId);
            conn.commit();
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }

    /**
     * It reloads the lieferung from the database and reads its securing reference.
     * 
     * @throws SQLException
     *             Any problem that occurred by accessing the database.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    private void refreshLieferung(Connection conn) throws ClsAnwException, SQLException {
        // The VO is reloaded inside the same uncommitted transaction, so it shows what this
        // transaction wrote. The securing reference is then read again for the reloaded data.
        LieferungDAO.refreshLieferung(conn, getLieferungsVO());
        lieferung.leseSicherungsReferenz(conn);
    }

    /**
     * This method can be called during the process approving lieferung. <br>
     * If an overdraft is possible, the status is set to FR or FU depending on the available
     * amount; otherwise BL becomes FR and BG becomes FG.
     * 
     * @param moeglicheUeberziehung
     *            This indicates if an overdraft is possible.
     * @return Returns the available amount of money.
     * @throws ClsAnwException
     *             Unexpected behavior of the system
     */

    public double freigabeV(boolean moeglicheUeberziehung) throws ClsAnwException {
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            double betragVerfuegbar = pruefung();

            // With an overdraft allowed, the status follows the available amount, and zero gives
            // FR. Without one, only BL and BG are moved on; every other status stays as it is.
            if (moeglicheUeberziehung) {
                if (betragVerfuegbar >= 0.0d) {
                    setzeStatus(conn, "FR");
                } else {
                    setzeStatus(conn, "FU");
                }
            } else {
                if (getLieferungsVO().getStatusFK().equals("BL")) {
                    setzeStatus(conn, "FR");
                } else if (getLieferungsVO().getStatusFK().equals("BG")) {
                    setzeStatus(conn, "FG");
                }
            }

            if (getLieferungsVO().getId() != 0) {
                if (pruefeTeilung(conn)) {
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace();
                    }
                    throw new ClsAnwException("lieferung.teilung.aenderung");
                }
                speichereLieferung(conn);
            } else {
                erstelleLieferung(conn);
            }
            refreshLieferung(conn);
            conn.commit();
            return betragVerfuegbar;
        } catch (SQLException sqlException) {
            getLieferungsVO().setStatus(null);
            getLieferungsVO().setStatusFK(null);
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // If there is an error closing the connection we just ignore it.
                }
            }
        }
    }
}
