/*
 * Gives value objects a property store addressed by name or by index. Each name maps to a slot
 * number kept in a per-class Meta registry, and all instances of that class share it. A class's
 * Meta starts as a copy of its superclass's Meta, if that one is already registered when the class
 * is first seen. Data keeps the values in an array that is grown lazily to the number of names
 * known so far, so names registered after an instance was created still fit. The static toString
 * renders chosen properties by reflection, falling back to get(String) when there is no bean
 * getter.
 */
package com.torvatec.clsanw.tfis.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AbstractVo {

  public static class Util {
    public static Class clazz(String name) {
      // Any failure to load, including linkage errors, yields null instead of an exception.
      try { return Class.forName(name); } catch (Throwable x) { return null; }
    }
    public static String name(Class clazz) {
      if (null == clazz) return null;
      String rtv = clazz.getName();
      int dot = rtv.lastIndexOf('.');
      // Keeps what follows the last dot, e.g. "java.lang.String" becomes "String"; a nested class
      // keeps its "$" part, since only dots are cut.
      if (dot > 0) rtv = rtv.substring(dot + 1);
      return rtv;
    }
  }

  public static class Data {
    protected Object[] data;
    protected Meta meta;
    public Data(Class owner) {
      meta = Meta.from(owner);
    }
    public Object get(int i) {
      try {
        // When no array exists yet, the NullPointerException branch allocates one through data();
        // an index past the current array length lands in the Throwable branch and returns null
        // without growing.
        return data[i];
      } catch (NullPointerException x) {
        return data()[i];
      } catch (Throwable x) {
        return null;
      }
    }
    public Object get(Object name) {
      // Reading an unknown name registers it in the class's Meta, so even a get adds a slot.
      return get(meta.index(name));
    }
    public void set(int i, Object val) {
      try {
        // Any failure, such as a missing or too short array, is retried after data() has grown the
        // array to the current name count.
        data[i] = val;
      } catch (Throwable x) {
        data()[i] = val;
      }
    }
    public void set(Object name, Object val) {
      set(meta.index(name), val);
    }
    private synchronized Object[] data() {
      // Reallocates when the array is absent or shorter than the number of registered names;
      // Meta.data copies the old values into the front of the new array.
      if ((null == data) || (meta.size() > data.length)) data = meta.data(data);
      return data;
    }
    Class type(String key) {
      return (Class)meta.more.get(key + Meta._class);
    }
    public static class Meta extends HashMap {
      /**
       * Process-wide map from each class to its Meta.
       */
      protected static Meta meta = new Meta();
      protected Map more = new HashMap();
      protected final static String _class = ".class";
      /**
       * Lookup and creation run under the class lock, so two threads cannot create separate Meta
       * objects for one class. Only the superclass's name-to-index entries are copied; its type
       * entries in more are not, and names it gains later are not seen.
       */
      public static synchronized Meta from(Class owner) {
        Meta rtv = (Meta)meta.get(owner);
        if (null == rtv) {
          meta.put(owner, rtv = new Meta());
          Class scls = owner.getSuperclass();
          Meta base = (Meta)meta.get(scls);
          if (base != null) rtv.putAll(base);
        }
        return rtv;
      }
      synchronized int index(Object name) {
        Integer rtv = (Integer)get(name);
        // A new name gets the current size as its index, so indexes follow the order of first use;
        // e.g. after "a" and "b", "c" gets 2.
        if (null == rtv) put(name, rtv = new Integer(size()));
        return rtv.intValue();
      }
      Object[] data(Object[] data) {
        // Returns the same array when it is big enough; otherwise returns a new one of exactly
        // size() with the old values copied.
        if ((null != data) && (data.length >= size())) return data;
        Object[] rtv = new Object[size()];
        if (data != null) System.arraycopy(data, 0, rtv, 0, data.length);
        return rtv;
      }
      public static String dump() {
        return meta.toString();
      }
      void type(String key, Class cls) {
        more.put(key + _class, cls);
      }
      void type(String key, String cls) {
        more.put(key + _class, Util.clazz(cls));
      }
      Class type(String key) {
        return (Class)more.get(key + _class);
      }
    }
    public int index(String name, Class cls) {
      meta.type(name, cls);
      return meta.index(name);
    }
    public static int init(String name, Class atyp) {
      // The second frame of a fresh exception's stack trace is the method that called init, so the
      // name and type are registered under that caller's class.
      Class type = Util.clazz((new X()).getStackTrace()[1].getClassName());
      Meta.from(type).type(name, atyp);
      return Meta.from(type).index(name);
    }
    public static String dump(Class type) {
      TreeMap srt = new TreeMap();
      Class cls;
      String typ;
      Meta meta = Meta.from(type);
      for (Iterator i = meta.keySet().iterator(); i.hasNext(); ) {
        String key = (String)i.next();
        cls = meta.type(key);
        typ = (null == cls) ? "?" : Util.name(cls);
        // Entries are sorted by index, giving output such as {0=id:Integer, 1=name:?}, where "?"
        // marks a name with no recorded type.
        srt.put(Meta.from(type).get(key), key + ':' + typ);
      }
      return srt.toString();
    }
    static class X extends RuntimeException {}
  }

  /**
   * Built with getClass(), so the Meta is that of the runtime subclass, not of AbstractVo.
   */
  protected Data data = new Data(getClass());

  public Object get(String key) {
    return data.get(key);
  }
  public void set(String key, Object val) {
    data.set(key, val);
  }

  public static String toString(Object obj, String pfx, String[] names, String sfx) {
    StringBuffer rtv = new StringBuffer();
    Class[] stringParam = { String.class };
    for (int i = 0; i < names.length; i++) {
      Throwable e = null;
      try {
        String name = names[i];
        // A leading '?' marks an optional name: it is stripped, and the pair is left out when the
        // value is null.
        boolean nn = '?' == name.charAt(0);
        if (nn) name = name.substring(1);
        String Name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Class cls = obj.getClass();
        Method get = null;
        Object[] par = null;
        try {
          // Prefers a bean getter such as getName(); without one it calls get(String) with the
          // name, which reaches values held only in Data.
          get = cls.getMethod("get" + Name, null);
        } catch (Throwable x) {
          e = x;
          get = cls.getMethod("get", stringParam);
          par = new Object[] { name };
        }
        Object val = get.invoke(obj, par);
        // The first pair written gets only pfx, and each later pair gets sfx then pfx; e.g. pfx ""
        // and sfx "; " give "a=1; b=2".
        String nxt = (rtv.length() > 0) ? (sfx + pfx) : pfx;
        if (!nn || (null != val))
          rtv.append(nxt).append(name).append('=').append(val);
      } catch (Throwable x) {
        // When the get(String) fallback also failed, the first failure is printed instead; that
        // name is skipped and the loop goes on.
        if (e != null) x = e;
        x.printStackTrace();
      }
    }
    return rtv.toString();
  }

  public String toString(String[] names) {
    // E.g. names {"id", "?note"} with a null note give "<id=7>".
    return "<" + toString(this, "", names, "; ") + ">";
  }

}
