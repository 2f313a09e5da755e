/*
 * Stand-in for the Oracle JDBC driver that the dao/test/Test*DAO mains load by name.
 * It accepts every "jdbc:oracle:" URL and opens the database configured for the main pool
 * (DBConnection.POOL) through the WebLogic pool stand-in; the host, user and password in the URL
 * are ignored and never contacted.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import com.torvatec.clsanw.strutsbasis.util.DBConnection;

public class OracleDriver extends weblogic.jdbc.pool.Driver
{
    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        return new weblogic.jdbc.pool.Driver().connect(weblogic.jdbc.pool.Driver.PREFIX + DBConnection.POOL, null);
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith("jdbc:oracle:");
    }
}
