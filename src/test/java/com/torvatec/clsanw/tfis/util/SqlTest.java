package com.torvatec.clsanw.tfis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * Report filters rest on these: a null bound is left out, a set bound covers the whole day.
 */
public class SqlTest {

  @Test
  public void nullBleibtNull() {
    assertNull(Sql.toDayBegin(null));
    assertNull(Sql.toDayEnd(null));
  }

  @Test
  public void tagesgrenzenAlsOracleAusdruck() {
    Timestamp t = Timestamp.valueOf("2024-03-05 14:30:12");
    assertEquals("TO_DATE('05.03.2024 00:00:00','DD.MM.YYYY HH24:MI:SS')", Sql.toDayBegin(t).toString());
    assertEquals("TO_DATE('05.03.2024 23:59:59','DD.MM.YYYY HH24:MI:SS')", Sql.toDayEnd(t).toString());
  }
}
