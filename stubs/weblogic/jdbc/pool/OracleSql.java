/*
 * Part of the stand-in for the WebLogic pool and the Oracle database behind it (see Driver):
 * turns the Oracle syntax of the given SQL that H2 can't run into H2 syntax on the way in.
 * Only statements that contain such a construct are touched; all others pass unchanged.
 *  - "a.x = b.y (+)" outer joins: the FROM list becomes the tables without (+) joined by
 *    CROSS JOIN, followed by each outer-joined table as LEFT JOIN with all of its (+) conditions
 *    in its ON, in the order of their dependencies (an ON may only name tables before it).
 *    Conditions without (+) stay in WHERE. Also inside subqueries and unions.
 *  - START WITH / CONNECT BY [NOCYCLE] ... PRIOR ... / LEVEL / ORDER SIBLINGS BY: the table the
 *    CONNECT BY walks is replaced by a recursive WITH query over it that adds the level, the path of the sibling order (for ORDER BY) and the keys
 *    already visited (cycle guard).
 *  - "(? + 1)" on a bound date: "(CAST(? AS DATE) + 1)".
 * Parameters are numbered (?1, ?2, ...) in the bridged text, so moved parts keep their index.
 */
package weblogic.jdbc.pool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.SupportsOldOracleJoinSyntax;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.util.TablesNamesFinder;

/**
 * uebersetze hands back the text as given unless a (+) mark, CONNECT BY or "(? + 1)" occurs.
 * Otherwise it numbers the parameters and casts the date case by regex. For the first two cases it
 * also parses the text with JSqlParser and lets Umbau visit every PlainSelect, rewriting its outer
 * joins before its hierarchy. The recursive WITH queries come back as text: those of the top
 * select are put in front of the printed statement, and nested ones replace each occurrence of
 * their generated name. Any failure becomes an SQLException.
 */
class OracleSql
{
    private static final Pattern AUSSENJOIN = Pattern.compile("\\(\\s*\\+\\s*\\)");
    private static final Pattern HIERARCHIE = Pattern.compile("\\bCONNECT\\s+BY\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Only "+ 1" on a lone parameter is rewritten, and whatever is bound there is cast to DATE,
     * while Oracle adds any number to a date and adds numerically to a number: "(? + 2)" stays as
     * written, and a number bound in "(? + 1)" is taken as a date here.
     */
    private static final Pattern DATUM_PLUS_1 = Pattern.compile("\\(\\s*\\?(\\d*)\\s*\\+\\s*1\\s*\\)");

    static String uebersetze(Connection conn, String sql) throws SQLException
    {
        if (sql == null)
            return null;
        boolean join = AUSSENJOIN.matcher(sql).find();
        boolean hierarchie = HIERARCHIE.matcher(sql).find();
        if (!join && !hierarchie && !DATUM_PLUS_1.matcher(sql).find())
            return sql;
        String text = DATUM_PLUS_1.matcher(nummeriere(sql)).replaceAll("(CAST(?$1 AS DATE) + 1)");
        if (join || hierarchie)
        {
            try
            {
                net.sf.jsqlparser.statement.Statement statement = CCJSqlParserUtil.parse(text);
                Umbau umbau = new Umbau(conn, statement);
                umbau.getTables(statement);
                text = statement.toString();
                for (Map.Entry<String, String> e : umbau.abgeleitet.entrySet())
                    text = text.replace(e.getKey(), "(WITH RECURSIVE " + e.getValue() + " SELECT * FROM " + e.getKey() + ")");
                if (!umbau.vorne.isEmpty())
                    text = "WITH RECURSIVE " + String.join(", ", umbau.vorne) + " " + text;
            }
            catch (Exception e)
            {
                if (e.getCause() instanceof SQLException)
                    throw (SQLException) e.getCause();
                throw new SQLException("Oracle SQL not bridged: " + e + "\n" + sql, e);
            }
        }
        return text;
    }

    /** ? -> ?1, ?2, ... outside of literals and comments */
    private static String nummeriere(String sql)
    {
        StringBuilder result = new StringBuilder();
        int nummer = 0;
        for (int i = 0; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            int ende = -1;
            if (c == '\'' || c == '"')
                ende = sql.indexOf(c, i + 1);
            else if (sql.startsWith("--", i))
                ende = sql.indexOf('\n', i) < 0 ? sql.length() - 1 : sql.indexOf('\n', i);
            else if (sql.startsWith("/*", i))
                ende = sql.indexOf("*/", i) + 1;
            if (ende > i)
            {
                result.append(sql, i, ende + 1);
                i = ende;
            }
            else if (c == '?')
                result.append('?').append(++nummer);
            else
                result.append(c);
        }
        return result.toString();
    }

    /** walks all selects of a statement (subqueries and unions too) and rebuilds them */
    private static class Umbau extends TablesNamesFinder
    {
        private final Connection conn;
        private final Object oben;
        /** recursive WITH queries of the top select, put in front of the statement (as a derived
         *  table joined to other tables H2 would run it again for each row) */
        final List<String> vorne = new ArrayList<String>();
        /** those of nested selects, put in as derived tables (H2 can't bind a parameter of a
         *  leading WITH query that a nested derived table reads) */
        final Map<String, String> abgeleitet = new LinkedHashMap<String, String>();

        Umbau(Connection conn, Object oben)
        {
            this.conn = conn;
            this.oben = oben;
        }

        @Override
        public void visit(PlainSelect select)
        {
            try
            {
                aussenJoins(select);
                hierarchie(select);
            }
            catch (SQLException e)
            {
                throw new IllegalStateException(e);
            }
            super.visit(select);
        }

        private void aussenJoins(PlainSelect select)
        {
            if (select.getWhere() == null || select.getFromItem() == null)
                return;
            List<FromItem> tabellen = new ArrayList<FromItem>();
            tabellen.add(select.getFromItem());
            if (select.getJoins() != null)
                for (Join j : select.getJoins())
                {
                    if (!j.isSimple())
                        return;
                    tabellen.add(j.getRightItem());
                }
            List<Expression> bedingungen = new ArrayList<Expression>();
            zerlege(select.getWhere(), bedingungen);
            Map<String, List<Expression>> on = new LinkedHashMap<String, List<Expression>>();
            List<Expression> where = new ArrayList<Expression>();
            for (Expression b : bedingungen)
            {
                String tabelle = aussenTabelle(b);
                if (tabelle == null)
                    where.add(b);
                else
                {
                    if (!on.containsKey(tabelle))
                        on.put(tabelle, new ArrayList<Expression>());
                    on.get(tabelle).add(b);
                }
            }
            if (on.isEmpty())
                return;
            List<FromItem> offen = new ArrayList<FromItem>();
            List<FromItem> pflicht = new ArrayList<FromItem>();
            for (FromItem t : tabellen)
                (on.containsKey(name(t)) ? offen : pflicht).add(t);
            Set<String> vorhanden = new HashSet<String>();
            List<Join> joins = new ArrayList<Join>();
            for (FromItem t : pflicht)
            {
                if (!vorhanden.isEmpty())
                    joins.add(new Join().withCross(true).withRightItem(t));
                vorhanden.add(name(t));
            }
            Set<String> alle = new HashSet<String>();
            for (FromItem t : tabellen)
                alle.add(name(t));
            while (!offen.isEmpty())
            {
                FromItem naechste = offen.get(0);
                for (FromItem t : offen)
                {
                    Set<String> braucht = tabellenIn(on.get(name(t)));
                    braucht.retainAll(alle);
                    braucht.remove(name(t));
                    if (vorhanden.containsAll(braucht))
                    {
                        naechste = t;
                        break;
                    }
                }
                offen.remove(naechste);
                vorhanden.add(name(naechste));
                joins.add(new Join().withLeft(true).withRightItem(naechste)
                        .withOnExpression(und(on.get(name(naechste)))));
            }
            select.setFromItem(pflicht.get(0));
            select.setJoins(joins);
            select.setWhere(where.isEmpty() ? null : und(where));
        }

        private void hierarchie(PlainSelect select) throws SQLException
        {
            OracleHierarchicalExpression h = select.getOracleHierarchical();
            if (h == null)
                return;
            // the table the CONNECT BY walks
            Set<String> namen = tabellenIn(java.util.Collections.singletonList(h.getConnectExpression()));
            List<FromItem> tabellen = new ArrayList<FromItem>();
            tabellen.add(select.getFromItem());
            if (select.getJoins() != null)
                for (Join j : select.getJoins())
                    tabellen.add(j.getRightItem());
            FromItem item = tabellen.get(0);
            // Only the table named in CONNECT BY is walked, or the first one if none matches; the
            // other tables are joined to the walked rows afterwards, while Oracle runs the join
            // first and builds the hierarchy over its result.
            for (FromItem t : tabellen)
                if (namen.contains(name(t)))
                    item = t;
            Table tabelle = (Table) item;
            String alias = name(tabelle);
            String cte = "HIERARCHIE_" + (vorne.size() + abgeleitet.size() + 1);

            String start = h.getStartExpression() == null ? null : umbenannt(h.getStartExpression(), alias, "H_T");
            // CONNECT BY: PRIOR side on the rows found so far, the other side on the next row
            List<Expression> teile = new ArrayList<Expression>();
            zerlege(h.getConnectExpression(), teile);
            List<String> verbindung = new ArrayList<String>();
            String schluessel = null;
            for (Expression e : teile)
            {
                Expression b = e instanceof Parenthesis ? ((Parenthesis) e).getExpression() : e;
                if (b instanceof BinaryExpression && b instanceof SupportsOldOracleJoinSyntax
                        && ((SupportsOldOracleJoinSyntax) b).getOraclePriorPosition() != 0)
                {
                    BinaryExpression be = (BinaryExpression) b;
                    boolean links = ((SupportsOldOracleJoinSyntax) b).getOraclePriorPosition()
                            == SupportsOldOracleJoinSyntax.ORACLE_PRIOR_START;
                    Expression prior = links ? be.getLeftExpression() : be.getRightExpression();
                    Expression andere = links ? be.getRightExpression() : be.getLeftExpression();
                    if (schluessel == null)
                        schluessel = umbenannt(prior, alias, "H_T");
                    umbenannt(prior, "H_T", cte);
                    umbenannt(andere, alias, "H_T");
                    ((SupportsOldOracleJoinSyntax) b).setOraclePriorPosition(SupportsOldOracleJoinSyntax.NO_ORACLE_PRIOR);
                }
                else
                    umbenannt(b, alias, "H_T");
                verbindung.add(b.toString());
            }
            String reihenfolge = schluessel;
            if (select.isOracleSiblings() && select.getOrderByElements() != null)
            {
                StringBuilder r = new StringBuilder();
                for (OrderByElement o : select.getOrderByElements())
                    r.append(r.length() == 0 ? "" : " || CHR(2) || ").append(umbenannt(o.getExpression(), alias, "H_T"));
                reihenfolge = r.toString();
            }

            StringBuilder spalten = new StringBuilder();
            StringBuilder werte = new StringBuilder();
            for (String s : spalten(tabelle))
            {
                spalten.append(s).append(", ");
                werte.append("H_T.").append(s).append(", ");
            }
            String tabName = tabelle.getFullyQualifiedName();
            // The keys already visited end a loop at the repeated key whether or not NOCYCLE was
            // given, where Oracle without NOCYCLE fails with an error; only the first PRIOR key is
            // checked.
            String with = cte + "(" + spalten + "H_LEVEL, H_PFAD, H_ZYKLUS) AS ("
                    + " SELECT " + werte + "1, CAST(" + reihenfolge + " AS VARCHAR(4000)),"
                    + " CAST(CHR(1) || " + schluessel + " || CHR(1) AS VARCHAR(4000))"
                    + " FROM " + tabName + " H_T" + (start == null ? "" : " WHERE " + start)
                    + " UNION ALL"
                    + " SELECT " + werte + cte + ".H_LEVEL + 1, " + cte + ".H_PFAD || CHR(1) || " + reihenfolge + ","
                    + " " + cte + ".H_ZYKLUS || " + schluessel + " || CHR(1)"
                    + " FROM " + tabName + " H_T JOIN " + cte + " ON " + String.join(" AND ", verbindung)
                    + " WHERE INSTR(" + cte + ".H_ZYKLUS, CHR(1) || " + schluessel + " || CHR(1)) = 0"
                    + ")";
            if (select == oben)
                vorne.add(with);
            else
                abgeleitet.put(cte, with);
            tabelle.setName(cte);
            tabelle.setSchemaName(null);
            tabelle.setAlias(new Alias(alias, false));

            // LEVEL -> alias.H_LEVEL
            ExpressionVisitorAdapter level = new ExpressionVisitorAdapter()
            {
                @Override
                public void visit(Column column)
                {
                    if (column.getTable() == null && column.getColumnName().equalsIgnoreCase("LEVEL"))
                    {
                        column.setTable(new Table(alias));
                        column.setColumnName("H_LEVEL");
                    }
                }
            };
            // LEVEL is mapped only in WHERE; in the select list or ORDER BY it stays as written,
            // where Oracle gives the depth.
            if (select.getWhere() != null)
                select.getWhere().accept(level);
            List<OrderByElement> ordnung = select.getOrderByElements();
            if (select.isOracleSiblings() || ordnung == null)
            {
                OrderByElement pfad = new OrderByElement();
                pfad.setExpression(new Column(new Table(alias), "H_PFAD"));
                ordnung = new ArrayList<OrderByElement>();
                ordnung.add(pfad);
            }
            select.setOrderByElements(ordnung);
            select.setOracleSiblings(false);
            select.setOracleHierarchical(null);
        }

        /** the columns of a table, in their order */
        private List<String> spalten(Table tabelle) throws SQLException
        {
            List<String> result = new ArrayList<String>();
            PreparedStatement stmt = conn.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_NAME = ? AND TABLE_SCHEMA = NVL(?, SCHEMA()) ORDER BY ORDINAL_POSITION");
            try
            {
                stmt.setString(1, tabelle.getName().toUpperCase());
                stmt.setString(2, tabelle.getSchemaName() == null ? null : tabelle.getSchemaName().toUpperCase());
                ResultSet rs = stmt.executeQuery();
                while (rs.next())
                    result.add(rs.getString(1));
            }
            finally
            {
                stmt.close();
            }
            if (result.isEmpty())
                throw new SQLException("Table " + tabelle.getFullyQualifiedName() + " not found");
            return result;
        }
    }

    /** alias or table name, upper case */
    private static String name(FromItem item)
    {
        if (item.getAlias() != null)
            return item.getAlias().getName().toUpperCase();
        return item instanceof Table ? ((Table) item).getName().toUpperCase() : "";
    }

    /** splits a condition at its top-level ANDs (also inside brackets) */
    private static void zerlege(Expression e, List<Expression> teile)
    {
        Expression innen = e;
        while (innen instanceof Parenthesis)
            innen = ((Parenthesis) innen).getExpression();
        if (innen instanceof AndExpression)
        {
            zerlege(((AndExpression) innen).getLeftExpression(), teile);
            zerlege(((AndExpression) innen).getRightExpression(), teile);
        }
        else
            teile.add(e);
    }

    private static Expression und(List<Expression> teile)
    {
        Expression result = teile.get(0);
        for (int i = 1; i < teile.size(); i++)
            result = new AndExpression(result, teile.get(i));
        return result;
    }

    /** the table (alias, upper case) marked with (+) in a condition, mark removed; else null */
    private static String aussenTabelle(Expression e)
    {
        while (e instanceof Parenthesis)
            e = ((Parenthesis) e).getExpression();
        if (!(e instanceof BinaryExpression) || !(e instanceof SupportsOldOracleJoinSyntax))
            return null;
        SupportsOldOracleJoinSyntax join = (SupportsOldOracleJoinSyntax) e;
        if (join.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN)
            return null;
        BinaryExpression b = (BinaryExpression) e;
        // "a (+) = b" is parsed as a right join, "a = b (+)" as a left join
        Expression seite = join.getOldOracleJoinSyntax() == SupportsOldOracleJoinSyntax.ORACLE_JOIN_RIGHT
                ? b.getLeftExpression() : b.getRightExpression();
        join.setOldOracleJoinSyntax(SupportsOldOracleJoinSyntax.NO_ORACLE_JOIN);
        Set<String> namen = tabellenIn(java.util.Collections.singletonList(seite));
        return namen.isEmpty() ? null : namen.iterator().next();
    }

    /** the table qualifiers (upper case) of the columns in the expressions */
    private static Set<String> tabellenIn(List<Expression> ausdruecke)
    {
        final Set<String> result = new HashSet<String>();
        ExpressionVisitorAdapter sammler = new ExpressionVisitorAdapter()
        {
            @Override
            public void visit(Column column)
            {
                if (column.getTable() != null && column.getTable().getName() != null)
                    result.add(column.getTable().getName().toUpperCase());
            }
        };
        for (Expression e : ausdruecke)
            e.accept(sammler);
        return result;
    }

    /** qualifies the expression's columns of the table (or unqualified ones) with another name; returns its text */
    private static String umbenannt(Expression e, final String alias, final String neu)
    {
        e.accept(new ExpressionVisitorAdapter()
        {
            @Override
            public void visit(Column column)
            {
                Table t = column.getTable();
                if (t == null || t.getName() == null || t.getName().equalsIgnoreCase(alias))
                    column.setTable(new Table(neu));
            }
        });
        return e.toString();
    }
}
