package com.torvatec.clsanw.strutsbasis.util;

import com.torvatec.clsanw.strutsbasis.Constants;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Die Klasse übernimmt es, in allen Implementationen Zahlen- und Datums-Wert zu
 * formatieren.
 */

public class Formatter
{
    /**
     * Formatiert ein Datum in einem als String gegebenen Format und
     * wandelt das Resultat in ein String-Objekt um.
     * @return String sDatum
     * @param   formatDatum
     * @param   datum
     */
    public static String dateToString(Date datum,String formatDatum)
    {
    	String sDatum = null;

    	// Datum auf null pruefen
    	if(datum != null)
    	{
	        // Formatiere Datum in das Dateformat
	        DateFormat dateFormat = new SimpleDateFormat(formatDatum);

	        // Umwandeln des Datums in String - NUR Datum
	        sDatum = dateFormat.format(datum);
        }
        return sDatum;
    }

    /**
     * Formatiert den angegebenen double Wert in die Zahlenformat für double.<br>
     * Verwendet zur Formatierung die übergebene Locale.
     * @return String wert
     * @param wert double
     */
    public static String doubleToString(double wert, Locale locale)
    {
        // Formatiere double gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(Constants.ZAHLEN_FORMAT);

        // Umwandeln des Zahl in String - NUR Zahl
        String wertString = df.format(wert);
        return wertString;
    }

    /**
     * Formatiert den angegebenen float Wert in die Zahlenformat für float.
     * Verwendet zur Formatierung die übergebene Locale.
     * @return String wert
     * @param wert float
     */
    public static String floatToString(float wert, Locale locale)
    {
        // Formatiere float gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(Constants.ZAHLEN_FORMAT);
        // Umwandeln des Zahl in String - NUR Zahl
        String wertString = df.format(wert);
        return wertString;
    }

    /**
     * Formatiert den angegebenen long Wert in die Zahlenformat für long.
     * Verwendet zur Formatierung die übergebene Locale.
     * @return String wert
     * @param wert long
     */
    public static String longToString(long wert, Locale locale)
    {
        // Formatiere long gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        // Umwandeln des Zahl in String - NUR Zahl
        String wertString = nf.format(wert);
        return wertString;
    }

    /**
     * Parsed einen String in ein java.util.Date-Objekt.
     * @return Date
     * @param   datum
     */
    public static Date stringToDate(String datum) throws ClsAnwException
    {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATUMS_FORMAT_PARSE);
    	dateFormat.setLenient(false);

    	Date datumTimestamp = null;

    	try
    	{
			if (datum != null && !datum.equals(""))
			{
				datumTimestamp = dateFormat.parse(datum);
			}
    	}
    	catch (ParseException e)
    	{
    		throw new ClsAnwException("ParseException");
    	}

    	if (datumTimestamp == null)
    	{
			throw new ClsAnwException("ParseException");
		}

    	return datumTimestamp;
    }

    /**
     * Parsed einen String in double-Wert, entsprechend dem vorgegebenen Zahlen-Format für
     * double.
     * @return double dWert
     * @param wert String
     */
    public static double stringToDouble(String wert,Locale locale) throws ClsAnwException
    {
        if (wert.trim().equals(""))
        {
            return 0;
        }
        // Formatiere double gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(Constants.ZAHLEN_FORMAT);
        double dWert = 0.0;
        try
        {
            dWert = ((Number) (df.parse(wert))).doubleValue();
        }
        catch (ParseException e)
        {
            throw new ClsAnwException("ParseException");
        }

        return dWert;
    }

    /**
     * Parsed einen String in einen float-Wert, entsprechend dem vorgegebenen Zahlen-Format für
     * float.
     * @return float fWert
     * @param wert String
     */
    public static float stringToFloat(String wert,Locale locale) throws ClsAnwException
    {
        if (wert.trim().equals(""))
        {
            return 0;
        }
        // Formatiere float gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(Constants.ZAHLEN_FORMAT);
        float fWert = 0;
        try
        {
            fWert = ((Number) (df.parse(wert))).floatValue();
        }
        catch (ParseException e)
        {
            throw new ClsAnwException("ParseException");
        }

        return fWert;
    }

    /**
     * Parsed einen String in einen long-Wert, entsprechend dem vorgegebenen Zahlen-Format für
     * long.
     * @return long lWert
     * @param wert String
     */
    public static long stringToLong(String wert,Locale locale) throws ClsAnwException
    {
        if (wert.trim().equals(""))
        {
            return 0;
        }
        // Formatiere long gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(Constants.ZAHLEN_FORMAT);
        long lWert = 0;

        try
        {
            lWert = ((Number) (df.parse(wert))).longValue();
        }
        catch (ParseException e)
        {
            throw new ClsAnwException("ParseException");
        }

        return lWert;
    }

    /**
     * Parsed einen String in einen int-Wert, entsprechend dem vorgegebenen Zahlen-Format für
     * int.
     * @return int wert
     * @param wert String
     */
    public static int stringToInt(String wert,Locale locale) throws ClsAnwException
    {
        if (wert.trim().equals(""))
        {
            return 0;
        }
        // Formatiere int gemäß der übergebenen Locale
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(Constants.ZAHLEN_FORMAT);
        int iwert = 0;

        try
        {
            iwert = ((Number) (df.parse(wert))).intValue();
        }
        catch (ParseException e)
        {
            throw new ClsAnwException("ParseException");
        }

        return iwert;
    }

    /**
     * Parsed einen String in einen timestamp und wandelt das Resultat
     * in ein java.sql.Timestamp-Objekt um.
     * @return Timestamp
     * @param   datum
     */
    public static Timestamp stringToTimestamp(String datum) throws ClsAnwException
    {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATUMS_FORMAT_PARSE);
    	dateFormat.setLenient(false);

    	Timestamp datumTimestamp = null;

    	try
    	{
			if (datum != null && !datum.equals(""))
			{
				Date tempDatum = dateFormat.parse(datum);
				datumTimestamp = new Timestamp(tempDatum.getTime());
			}
    	}
    	catch (ParseException e)
    	{
    		throw new ClsAnwException("ParseException");
    	}

    	if (datumTimestamp == null)
    	{
			throw new ClsAnwException("ParseException");
		}

    	return datumTimestamp;
    }

    /**
     * Formatiert ein Datum in einem als String gegebenen Format und
     * wandelt das Resultat in ein String-Objekt um.
     * @return String sDatum
     * @param   formatDatum
     * @param   datum
     */
    public static String timestampToString(Timestamp datum,String formatDatum)
    {
    	String sDatum = null;

    	// Datum auf null pruefen
    	if(datum != null)
    	{
	        // Formatiere Datum in das Dateformat
	        DateFormat dateFormat = new SimpleDateFormat(formatDatum);

	        // Umwandeln des Datums in String - NUR Datum
	        sDatum = dateFormat.format(datum);
        }
        return sDatum;
    }
}
