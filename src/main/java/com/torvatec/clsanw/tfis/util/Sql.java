package com.torvatec.clsanw.tfis.util;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.sql.Timestamp;

/**
 * Bausteine fuer SQL-Texte: Datumsgrenzen als Oracle-Ausdruck, der dort stehen kann, wo sonst
 * SYSDATE steht.
 */
public class Sql {

  /**
   * Tagesbeginn (00:00:00) des Datums als TO_DATE-Ausdruck, null fuer null.
   */
  public static StringBuffer toDayBegin(Timestamp datum) {
    return toDate(datum, "00:00:00");
  }

  /**
   * Tagesende (23:59:59) des Datums als TO_DATE-Ausdruck, null fuer null.
   */
  public static StringBuffer toDayEnd(Timestamp datum) {
    return toDate(datum, "23:59:59");
  }

  private static StringBuffer toDate(Timestamp datum, String uhrzeit) {

    if (null == datum)
      return null;

    return new StringBuffer("TO_DATE('")
      .append(Formatter.dateToString(datum, "dd.MM.yyyy")).append(' ').append(uhrzeit)
      .append("','DD.MM.YYYY HH24:MI:SS')");
  }

}
