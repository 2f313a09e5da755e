/*
 * Stand-in for the WebLogic connection pool driver, and with it for the Oracle databases behind
 * the pools (DBConnection: "jdbc:weblogic:pool:<name>").
 * Each pool opens the H2 database named by system property db.url.<name>, else by the key of the
 * same name in tfw.properties. On first use a database without tables is created from the
 * classpath scripts listed (comma separated) in db.init.<name>.
 * As Oracle's replacement it bridges, on the way in and only where a statement needs it, what H2
 * does differently (see OracleSql: (+) outer joins, CONNECT BY, "? + 1" on a bound date); it gives
 * DATE values from ResultSet.getObject as java.sql.Date with their time, as the Oracle driver did,
 * and reports Oracle's error codes for H2's constraint errors (1, 2291, 2292, 1400/1407).
 */
package weblogic.jdbc.pool;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.Map;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

public class Driver implements java.sql.Driver
{
    public static final String PREFIX = "jdbc:weblogic:pool:";

    /** per pool a connection kept open from the first use on, so that its database stays open */
    private static final Map<String, Connection> bereit = new HashMap<String, Connection>();

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String pool = url.substring(PREFIX.length());
        String h2Url = einstellung("db.url." + pool);
        if (h2Url == null)
            throw new SQLException("No database configured for pool " + pool + " (db.url." + pool + ")");
        erstelle(pool, h2Url);
        Connection conn = org.h2.Driver.load().connect(h2Url, new Properties());
        return (Connection) umhuelle(Connection.class, new Verbindung(conn));
    }

    /** on the pool's first use: creates the database from its scripts when it has no tables yet */
    private static void erstelle(String pool, String h2Url) throws SQLException
    {
        synchronized (bereit)
        {
            if (bereit.containsKey(pool))
                return;
            Connection conn = org.h2.Driver.load().connect(h2Url, new Properties());
            try
            {
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(
                        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'");
                rs.next();
                boolean leer = rs.getInt(1) == 0;
                stmt.close();
                String skripte = einstellung("db.init." + pool);
                if (leer && skripte != null)
                    for (String skript : skripte.split(","))
                    {
                        InputStream in = Driver.class.getResourceAsStream(skript.trim());
                        if (in == null)
                        {
                            System.err.println("Pool " + pool + ": script " + skript.trim() + " not found, skipped");
                            continue;
                        }
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                        try
                        {
                            RunScript.execute(conn, reader);
                        }
                        finally
                        {
                            reader.close();
                        }
                    }
            }
            catch (Exception e)
            {
                conn.close();
                throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
            }
            bereit.put(pool, conn);
        }
    }

    /** system property, else the key in tfw.properties */
    static String einstellung(String key)
    {
        String wert = System.getProperty(key);
        if (wert != null)
            return wert;
        Properties props = new Properties();
        InputStream in = Driver.class.getResourceAsStream("/tfw.properties");
        if (in != null)
        {
            try
            {
                props.load(in);
                in.close();
            }
            catch (Exception ignore)
            {
            }
        }
        return props.getProperty(key);
    }

    static Object umhuelle(Class<?> schnittstelle, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { schnittstelle }, handler);
    }

    /** Oracle's error code for H2's constraint errors, else the exception unchanged */
    static SQLException oracleFehler(SQLException e, String sql)
    {
        int code;
        switch (e.getErrorCode())
        {
            case 23505: code = 1; break;     // unique constraint violated
            case 23506: code = 2291; break;  // parent key not found
            case 23503: code = 2292; break;  // child record found
            case 23502:                      // cannot insert / update to NULL
                code = sql != null && sql.trim().toUpperCase().startsWith("UPDATE") ? 1407 : 1400;
                break;
            default: return e;
        }
        return new SQLIntegrityConstraintViolationException(e.getMessage(), e.getSQLState(), code, e);
    }

    /** calls the method; SQLExceptions come out with Oracle's error code */
    static Object rufe(Object ziel, Method method, Object[] args, String sql) throws Throwable
    {
        try
        {
            return method.invoke(ziel, args);
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getTargetException();
            throw t instanceof SQLException ? oracleFehler((SQLException) t, sql) : t;
        }
    }

    /** Connection: statements see the bridged SQL */
    private static class Verbindung implements InvocationHandler
    {
        private final Connection conn;

        Verbindung(Connection conn)
        {
            this.conn = conn;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            String sql = null;
            if ((name.equals("prepareStatement") || name.equals("prepareCall") || name.equals("nativeSQL"))
                    && args != null && args[0] instanceof String)
            {
                sql = OracleSql.uebersetze(conn, (String) args[0]);
                args[0] = sql;
            }
            Object result = rufe(conn, method, args, sql);
            if (result instanceof Statement)
            {
                Class<?> art = result instanceof CallableStatement ? CallableStatement.class
                        : result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
                return umhuelle(art, new Anweisung((Statement) result, (Connection) proxy, sql));
            }
            return result;
        }
    }

    /** Statement, PreparedStatement, CallableStatement */
    private static class Anweisung implements InvocationHandler
    {
        private final Statement stmt;
        private final Connection verbindung;
        private final String sql;

        Anweisung(Statement stmt, Connection verbindung, String sql)
        {
            this.stmt = stmt;
            this.verbindung = verbindung;
            this.sql = sql;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getName().equals("getConnection"))
                return verbindung;
            String text = sql;
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (method.getName().startsWith("execute") || method.getName().equals("addBatch")))
            {
                text = OracleSql.uebersetze(stmt.getConnection(), (String) args[0]);
                args[0] = text;
            }
            Object result = rufe(stmt, method, args, text);
            if (result instanceof ResultSet)
                return umhuelle(ResultSet.class, new Ergebnis((ResultSet) result, (Statement) proxy));
            return result;
        }
    }

    /** ResultSet: DATE (H2: TIMESTAMP(0)) from getObject as java.sql.Date with its time */
    private static class Ergebnis implements InvocationHandler
    {
        private final ResultSet rs;
        private final Statement anweisung;

        Ergebnis(ResultSet rs, Statement anweisung)
        {
            this.rs = rs;
            this.anweisung = anweisung;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getName().equals("getStatement"))
                return anweisung;
            Object result = rufe(rs, method, args, null);
            if (method.getName().equals("getObject") && args.length == 1 && result instanceof Timestamp)
                return new java.sql.Date(((Timestamp) result).getTime());
            return result;
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
