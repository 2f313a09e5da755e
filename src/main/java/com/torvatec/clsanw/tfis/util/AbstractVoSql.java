/*
 * Fills the AbstractVo registry from JDBC. Column names, lowercased, become property names, and
 * each column's Java class and SQL type details are stored for the class. Result rows become new
 * instances, with each column set by name. Criteria uses reflection to pick a class named after
 * its own class, the "$SqlFor" marker and the simple class name of a criteria object, then hands
 * that object to the new instance.
 */
package com.torvatec.clsanw.tfis.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AbstractVoSql extends AbstractVo {

  public static class Data extends AbstractVo.Data {

    public Data() { super(null); }

    public static class SqlMeta {
      protected int type;
      protected int size;
      protected String typeName;
      public int getType() { return type; }
      public int getSize() { return size; }
      public String getTypeName() { return typeName; }
    }

    public static SqlMeta sqlMeta(Class from, String name) {
      // SQL details sit in the Meta's more map under "sql." plus the column name, beside the
      // ".class" type entries.
      return (SqlMeta)Meta.from(from).more.get("sql." + name);
    }

    public static Map sqlMeta(Class from) {
      Map rtv = new HashMap();
      Object sql;
      Map meta = Meta.from(from);
      for (Iterator im = meta.keySet().iterator(); im.hasNext(); ) {
        Object key = im.next();
        // Only names with SQL details are returned, so names registered through set or init
        // without a table scan are left out.
        if (null != (sql = ((Meta)meta).more.get("sql." + key)))
          rtv.put(key, sql);
      }
      return rtv;
    }

    public static void meta(Class cls, Connection dbc, String tname) {
      Statement st = null;
      try {
        // double embedded quotes so the table name stays a single quoted identifier
        String sql = "select * from \"" + String.valueOf(tname).replace("\"", "\"\"") + "\";";
        st = dbc.createStatement();
        // Only the result's metadata is used; no row is read.
        ResultSet rs = st.executeQuery(sql);
        ResultSetMetaData rsm = rs.getMetaData();
        meta(cls, rsm);
      } catch (Exception e) {
        // Failures are printed and swallowed, and the class keeps whatever metadata it already
        // had.
        e.printStackTrace();
      } finally {
        // closing the statement also closes its result set
        try { if (st != null) st.close(); } catch (Exception e) { }
      }
    }

    public static void meta(Class cls, ResultSetMetaData rsm) throws Exception {
      Meta meta = Meta.from(cls);
      // JDBC columns are 1-based: i++ < c tests before incrementing, so the body sees 1 to c.
      for (int i = 0, c = rsm.getColumnCount(); i++ < c; ) {
        String name = rsm.getColumnName(i).toLowerCase();
        // index adds the name only if it is new, while the type and SQL entries are replaced on
        // every call.
        meta.index(name);
        meta.type(name, rsm.getColumnClassName(i));
        SqlMeta sqlmeta = new SqlMeta();
        sqlmeta.type = rsm.getColumnType(i);
        sqlmeta.typeName = rsm.getColumnTypeName(i);
        sqlmeta.size = rsm.getColumnDisplaySize(i);
        meta.more.put("sql." + name, sqlmeta);
      }
    }

    public static List list(Class abst, ResultSet rs) {
      try {
        List rtv = new ArrayList();
        ResultSetMetaData rsm = rs.getMetaData();
        int cols = rsm.getColumnCount();
        while (rs.next()) {
          // The class needs an accessible no-argument constructor. Each row becomes a fresh
          // object, and column names its class does not know yet are registered on the first set.
          AbstractVo obj = (AbstractVo)abst.newInstance();
          for (int ic = 0; ic++ < cols; ) {
            String key = rsm.getColumnName(ic).toLowerCase();
            Object val = rs.getObject(ic);
            obj.set(key, val);
          }
          rtv.add(obj);
        }
        return rtv;
      } catch (Exception e) {
        // Checked SQL and reflection errors are wrapped unchecked; runtime errors pass through
        // unchanged.
        if (e instanceof RuntimeException) throw (RuntimeException)e;
        throw new RuntimeException(e);
      }
    }

  }

  public abstract static class Criteria {

    public final static String _PFX = "$SqlFor";

    protected Object criteria = null;

    protected void setCriteria(Object criteria) {
      this.criteria = criteria;
    }

    public String getWhereClause() {
      return null;
    }

    public String getSqlStatement() {
      return null;
    }

    public Criteria getCriteria(Object criteria) {

      if (criteria != null) try {

        String cls = Util.name(criteria.getClass());
        // Nested classes have "$" turned into "_", e.g. criteria of class Outer$Filter make the
        // lookup name this class's name plus "$SqlForOuter_Filter".
        cls = cls.replace('$', '_');
        
        Class claz = Class.forName(getClass().getName() + _PFX + cls);
        Criteria rtv = (Criteria)claz.newInstance();

        // Only the new instance receives the criteria object; this one is left unchanged.
        rtv.setCriteria(criteria);

        return rtv;

      } catch (Exception e) {

        if (e instanceof RuntimeException) throw (RuntimeException)e;
        throw new RuntimeException(e) { };

      }

      // A null criteria yields null without any lookup.
      return null;
    }

  }

}
