/*
 * Checks Formatter's static parsing and formatting of German numbers and dates, including that
 * each rejected input raises ClsAnwException with the message "ParseException".
 */
package com.torvatec.clsanw.strutsbasis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

/** German number and date input, as every edit form parses it. */
public class FormatterTest
{
    @Test
    public void deutscheZahlen() throws Exception
    {
        assertEquals(1234.5, Formatter.stringToDouble("1.234,50", Locale.GERMAN), 0.0001);
        // Blank input counts as zero rather than as an error.
        assertEquals(0, Formatter.stringToDouble("  ", Locale.GERMAN), 0);
        // Formatting gives a grouping dot and two decimals, the reverse of the parse two lines
        // above.
        assertEquals("1.234,50", Formatter.doubleToString(1234.5, Locale.GERMAN));
        try
        {
            Formatter.stringToDouble("abc", Locale.GERMAN);
            fail();
        }
        catch (ClsAnwException e)
        {
            assertEquals("ParseException", e.getMessage());
        }
    }

    @Test
    public void deutschesDatumStreng() throws Exception
    {
        // A two-digit year is read as a full year: "31.12.24" becomes 31 December 2024.
        assertEquals("31.12.2024", new SimpleDateFormat("dd.MM.yyyy").format(Formatter.stringToTimestamp("31.12.24")));
        // Day 32 must be refused instead of rolling over into January, and empty or null text must
        // be refused as well.
        for (String falsch : new String[] { "32.12.2024", "", null })
        {
            try
            {
                Formatter.stringToDate(falsch);
                fail(falsch);
            }
            catch (ClsAnwException e)
            {
                assertEquals("ParseException", e.getMessage());
            }
        }
    }
}
