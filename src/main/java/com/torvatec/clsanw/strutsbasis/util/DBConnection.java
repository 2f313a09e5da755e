package com.torvatec.clsanw.strutsbasis.util;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.util.Objects;

import java.sql.Connection;
import java.sql.Driver;

import org.apache.log4j.Logger;

/**
 * Singleton für Sicherstellung der Weiterleitung der Beziehung mit der Datenbank
 */

public class DBConnection
{

    /**
     * Die Pool-Bezeichnung
     */
    public static final String POOL = "test_toras20_clsanwt";

    /**
     * Klassenlogger
     */
    private static Logger logger = Logger.getLogger(DBConnection.class.getName());

    /**
     * Die Singleton-Instanz
     */
    private static DBConnection theInstance = new DBConnection();

    // Constructor
    private DBConnection()
    {
    }

    /**
     * Singleton
     *
     * @return Singleton-Instanzierung
     */
    public static DBConnection getInstance()
    {
        return theInstance;
    }

    /**
     * Liefert eine Connection zum Standard-Pool.
     *
     * @see #POOL verwendeter Pool
     */
    public Connection getConnection() throws ClsAnwException
    {
        return getConnection(POOL);
    }

    /**
     * Liefert eine Connection zum angegebenen Pool.
     *
     * @param pool der Name des Pools zu dem eine Connection gewünscht wird.
     */
    public Connection getConnection(String pool) throws ClsAnwException
    {

        Connection conn = null;

        try
        {
            //Driver
            Driver myDriver = (Driver) Class.forName("weblogic.jdbc.pool.Driver").newInstance();
            conn = myDriver.connect("jdbc:weblogic:pool:" + pool, null);

        }
        catch (Exception e)
        {
            logger.error("Unable to get DB connection from pool: " + pool + " : "
                    + Objects.className(e)
                    + "->" + e.getMessage());
            e.printStackTrace();
            ClsAnwException ano = new ClsAnwException("SQLException");
            ano.initCause(e);
            throw ano;
        }

        return conn;
    }

}
