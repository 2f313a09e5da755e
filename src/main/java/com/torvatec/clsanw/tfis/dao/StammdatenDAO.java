package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Liest Stammdaten der Anwendung, die nicht zu einer Fachtabelle gehoeren.
 */
public class StammdatenDAO {

    /**
     * Property-Key des Mail-Servers in EF_PROPERTY
     */
    private static final String KEY_MAIL_HOST = "mail.host";

    /**
     * Liefert den Mail-Server (EF_PROPERTY, Key "mail.host") oder null, falls nicht eingetragen.
     * Holt sich dazu eine eigene Connection aus dem Pool und schliesst sie wieder.
     */
    public static String getEmailServer() throws ClsAnwException {

        Connection conn = DBConnection.getInstance().getConnection();
        try {
            return PropertyDAO.leseString(conn, KEY_MAIL_HOST);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            try {conn.close();} catch (Exception ignore) {}
        }
    }

}
