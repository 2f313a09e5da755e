/*
 * Stand-in for the Oracle row triggers that fill the history tables (_HIST, *_AENDHIST) of the
 * TFIS schema; H2 runs only Java triggers. The trigger bodies are plain SQL in
 * /db/trigger-bodies.sql, one section per table ("-- TABELLE EF_X"), with the placeholders of a
 * PL/SQL trigger body: :NEW.<column>, :OLD.<column> and :AKTION ('N' insert, 'M' update,
 * 'D' delete). Declared in /db/triggers.sql as
 * CREATE TRIGGER ... AFTER INSERT, UPDATE, DELETE ON EF_X FOR EACH ROW CALL "weblogic.jdbc.pool.ZeilenTrigger".
 */
package weblogic.jdbc.pool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.Trigger;

public class ZeilenTrigger implements Trigger
{
    private static final String RUEMPFE = "/db/trigger-bodies.sql";
    private static final Pattern ABSCHNITT = Pattern.compile("^-- TABELLE (\\S+)\\s*$");
    private static final Pattern PLATZHALTER = Pattern.compile(":(NEW|OLD)\\.(\\w+)|:AKTION", Pattern.CASE_INSENSITIVE);

    /** SQL of each statement with ? in place of the placeholders */
    private final List<String> anweisungen = new ArrayList<String>();
    /** per statement and ?: +i = new row column i, -i = old row column i, 0 = action */
    private final List<int[]> bindungen = new ArrayList<int[]>();

    public void init(Connection conn, String schemaName, String triggerName, String tableName,
            boolean before, int type) throws SQLException
    {
        Map<String, Integer> spalten = new HashMap<String, Integer>();
        ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName, null);
        while (rs.next())
            spalten.put(rs.getString("COLUMN_NAME").toUpperCase(), rs.getInt("ORDINAL_POSITION"));
        rs.close();
        for (String rumpf : lese(tableName))
        {
            List<Integer> bindung = new ArrayList<Integer>();
            Matcher m = PLATZHALTER.matcher(rumpf);
            StringBuffer sql = new StringBuffer();
            while (m.find())
            {
                if (m.group(1) == null)
                    bindung.add(0);
                else
                {
                    Integer index = spalten.get(m.group(2).toUpperCase());
                    if (index == null)
                        throw new SQLException("Trigger " + triggerName + ": unknown column " + m.group());
                    bindung.add(m.group(1).equalsIgnoreCase("NEW") ? index : -index);
                }
                m.appendReplacement(sql, "?");
            }
            m.appendTail(sql);
            anweisungen.add(sql.toString());
            int[] b = new int[bindung.size()];
            for (int i = 0; i < b.length; i++)
                b[i] = bindung.get(i);
            bindungen.add(b);
        }
    }

    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException
    {
        String aktion = oldRow == null ? "N" : newRow == null ? "D" : "M";
        for (int i = 0; i < anweisungen.size(); i++)
        {
            PreparedStatement stmt = conn.prepareStatement(anweisungen.get(i));
            try
            {
                int[] b = bindungen.get(i);
                for (int j = 0; j < b.length; j++)
                {
                    Object wert = b[j] == 0 ? aktion
                            : b[j] > 0 ? (newRow == null ? null : newRow[b[j] - 1])
                            : (oldRow == null ? null : oldRow[-b[j] - 1]);
                    stmt.setObject(j + 1, wert);
                }
                stmt.executeUpdate();
            }
            finally
            {
                stmt.close();
            }
        }
    }

    /** the statements of the table's section of the bodies file */
    private static List<String> lese(String tabelle) throws SQLException
    {
        List<String> result = new ArrayList<String>();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    ZeilenTrigger.class.getResourceAsStream(RUEMPFE), StandardCharsets.UTF_8));
            try
            {
                boolean imAbschnitt = false;
                StringBuilder anweisung = new StringBuilder();
                String zeile;
                while ((zeile = in.readLine()) != null)
                {
                    Matcher kopf = ABSCHNITT.matcher(zeile);
                    if (kopf.matches())
                        imAbschnitt = kopf.group(1).equalsIgnoreCase(tabelle);
                    else if (imAbschnitt && !zeile.trim().startsWith("--") && zeile.trim().length() > 0)
                    {
                        anweisung.append(zeile).append('\n');
                        if (zeile.trim().endsWith(";"))
                        {
                            String sql = anweisung.toString().trim();
                            result.add(sql.substring(0, sql.length() - 1));
                            anweisung.setLength(0);
                        }
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            throw new SQLException("Trigger bodies " + RUEMPFE + " for " + tabelle + ": " + e, e);
        }
        return result;
    }
}
