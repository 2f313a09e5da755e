/*
 * Null-tolerant helpers for StringBuffer and String: joining with a separator, in-place
 * replacement, padding, trimming and re-decoding text as UTF-8.
 */
package com.torvatec.clsanw.tfis.util;

import java.io.UnsupportedEncodingException;

public class Strings {

  public final static String reworked = "2007-07-08 - abc";

  public static StringBuffer append(StringBuffer buf, String sep, Object obj) {

    if (null == buf)
      buf = new StringBuffer();

    // An Object[] is concatenated element by element, and any other value counts as one element;
    // e.g. buf "a", sep ",", {"b","c"} gives "a,bc".
    Object[] app = (obj instanceof Object[]) ? ((Object[])obj) : new Object[] { obj };
    StringBuffer tmp = new StringBuffer();
    for (int i = 0, c = (app == null) ? 0 : app.length; i < c; i++)
      tmp.append(app[i]);

    // The separator goes only between two non-empty parts, so an empty string or empty array
    // leaves buf unchanged.
    if ((sep != null) && (buf.length() > 0) && (tmp.length() > 0))
      buf.append(sep);

    if (tmp.length() > 0)
      buf.append(tmp);

    return buf;
  }

  public static boolean replace(StringBuffer str, String old, String with) {

    if (null == with)
      with = "";

    int cut = (old == null) ? 0 : old.length();
    int ins = with.length();
    if (cut == 0)
      return false;

    boolean rtv = false;
    // The search resumes after the inserted text, so a replacement that contains the old text does
    // not loop; e.g. "a" replaced by "aa" in "a" gives "aa".
    for (int i = 0; 0 <= (i = str.indexOf(old, i)); i += ins) {

      str.delete(i, i + cut);
      str.insert(i, with);
      rtv = true;

    }

    return rtv;
  }

  public static StringBuffer fillUp(StringBuffer str, char chr, int tolength) {

    if (null == str)
      str = new StringBuffer();

    // Only pads; a longer buffer is not cut.
    while (str.length() < tolength)
      str.append(chr);

    return str;
  }

  public static String toString(Object obj) {

    return Objects.toString(obj);

  }

  public static String decodeUTF8(String source) {

    String decoded = null;

    if (source != null) {

      try {

        // Encodes with the platform default charset and decodes those bytes as UTF-8; with a UTF-8
        // default the text comes back as it was.
        decoded = new String(source.getBytes(), "UTF8");

      } catch (UnsupportedEncodingException e) {

        e.printStackTrace();

      }

    }

    return decoded;

  }

  public static String trim(String str) {

    if (str == null) {
      return null;
    } else {
      return str.trim();
    }
  }

}
