package com.torvatec.clsanw.tfis.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;

/**
 * The open account report's default date is thisMonth() minus one day: the last day of the
 * previous month.
 */
public class DatesTest {

  @Test
  public void thisMonthIstDerErsteUmMitternacht() {
    LocalDate heute = LocalDate.now();
    LocalDateTime erster = LocalDateTime.ofInstant(Dates.thisMonth().toInstant(), ZoneId.systemDefault());
    assertEquals(heute.withDayOfMonth(1).atStartOfDay(), erster);
  }
}
