/*
 * Computes midnight-based reference dates in the JVM's default time zone, using a fresh Calendar
 * on each call.
 */
package com.torvatec.clsanw.tfis.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stichtage relativ zu heute (lokale Zeit).
 */
public class Dates {

  /**
   * Heute, 00:00:00.
   */
  public static Date today00() {
    return today00(Calendar.getInstance()).getTime();
  }

  /**
   * Erster Tag des laufenden Monats, 00:00:00.
   */
  public static Date thisMonth() {
    Calendar cal = today00(Calendar.getInstance());
    // The day is set after the time was cleared, so 15 March 14:30 gives 1 March 00:00.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    return cal.getTime();
  }

  private static Calendar today00(Calendar cal) {
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

}
