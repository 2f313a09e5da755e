/*
 * Holds one currency's rate in euro, the rate's timestamp, the currency code and the wertAusZKDB
 * flag, with the code serving as primary key and sort order. The formatting getters turn rate and
 * date into German text, which logString and toString join for output. EURO is a ready-made
 * instance with rate 1, built once when the class loads, and equals and hashCode look at rate,
 * date and code only.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Klasse für Waehrungen
 */
public class WaehrungVO extends BaseVO
{
    /**
     * A single shared instance, so a setter called on it changes the value every holder of EURO
     * sees.
     */
    public static final WaehrungVO EURO = new WaehrungVO();
    static
    {
        EURO.euroKurs = 1.;
        EURO.waehrung = "EUR";
        // The timestamp is taken once at class initialisation, so it records when the class was
        // loaded, not when EURO is read.
        EURO.kursDatum = new Timestamp(System.currentTimeMillis());
        EURO.wertAusZKDB = true;
    }

    // Property Fields
    private double euroKurs; // Kurs in Euro
    private Timestamp kursDatum;
    private String waehrung;
    private boolean wertAusZKDB;

    /**
     * Konstruktor
     */
    public WaehrungVO()
    {
    }
    
    /**
     * Konstruktor (vollstaendig)
     */
    public WaehrungVO(double eKurs, Timestamp kursDatum, String waehrung, boolean wertAusZKDB)
    {
        this.euroKurs = eKurs;
        this.kursDatum = kursDatum;
        this.waehrung = waehrung;
        this.wertAusZKDB = wertAusZKDB;
    }

    /**
     * Vergleich ueber den Primaerschluessel (Waehrung)
     */
    public int compareTo(Object o)
    {
        // The argument is cast only to BaseVO, so any value object with a String key can be
        // compared; a non-String key throws ClassCastException, and a null currency code on either
        // side throws NullPointerException.
        BaseVO currentVO = (BaseVO) o;

        int compareResultPK = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());

        return compareResultPK;
    }

    // Getter Beginn
    public double getEuroKurs()
    {
        return euroKurs;
    }

    public String getEuroKursFormatiert()
    {
        NumberFormat NF = NumberFormat.getNumberInstance(Locale.GERMAN);
        DecimalFormat DF = (DecimalFormat) NF;
        // German symbols with this pattern give dot grouping and exactly six decimals, e.g. 1234.5
        // becomes "1.234,500000" and 0.8 becomes "0,800000".
        DF.applyPattern("###,##0.000000");

        return (DF.format(euroKurs));
    }

    public Timestamp getKursDatum()
    {
        return kursDatum;
    }

    public String getKursDatumFormatiert()
    {
        // A missing date yields an empty string instead of reaching Formatter.
        if (kursDatum != null)
        {
            return Formatter.dateToString(kursDatum, "dd.MM.yyyy");
        } 
        else
        {
            return "";
        }
    }

    public String getKursDatumFormatiertDetail()
    {
        if (kursDatum != null)
        {
            return Formatter.dateToString(kursDatum, "dd.MM.yyyy HH:mm:ss");
        } 
        else
        {
            return "";
        }
    }

    @Override
    public Object getPrimaryKey()
    {
        // The currency code doubles as the key, so compareTo sorts by it, e.g. "CHF" before "EUR".
        return getWaehrung();
    }

    public String getWaehrung()
    {
        return waehrung;
    }

    // Setter Beginn

    public void setEuroKurs(double euroKurs)
    {
        this.euroKurs = euroKurs;
    }

    public void setKursDatum(Timestamp kursDatum)
    {
        this.kursDatum = kursDatum;
    }

    public void setWaehrung(String waehrung)
    {
        this.waehrung = waehrung;
    }

    public boolean isWertAusZKDB()
    {
        return wertAusZKDB;
    }

    public void setWertAusZKDB(boolean wertAusZKDB)
    {
        this.wertAusZKDB = wertAusZKDB;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" - WaehrungVO {");
        sb.append("euroKurs[");
        sb.append(euroKurs);
        sb.append("], ");
        sb.append("kursDatum[");
        sb.append(kursDatum);
        sb.append("], ");
        sb.append("==pk== waehrung[");
        sb.append(waehrung);
        sb.append("]}");
        return sb.toString();
    }

    /**
     * Kurzdarstellung fuer Log-Ausgaben
     */
    public String logString()
    {
        StringBuffer leadString = new StringBuffer();
        leadString.append(waehrung);
        leadString.append(" Datum[");
        // The date is passed on without the null guard used in getKursDatumFormatiert.
        leadString.append(Formatter.dateToString(kursDatum, "dd.MM.yyyy"));
        leadString.append("], Kurs[");
        leadString.append(getEuroKursFormatiert());
        leadString.append("]");

        return leadString.toString();
    }


    /**
     * Equals-Methode zum Vergleich zweier Objekte
     * @param obj zu vergleichende Instanz
     * @return true = Objekte sind gleich / false = Objekte sind ungleich
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof WaehrungVO)
        {
            WaehrungVO copy = (WaehrungVO) obj;

            // Rates are compared with ==, so only an exact match counts; date and code are
            // null-safe, and wertAusZKDB plays no part, so two instances differing only in that
            // flag are equal.
            return copy.euroKurs == this.euroKurs
                && (copy.kursDatum == null ? this.kursDatum == null : copy.kursDatum.equals(this.kursDatum))
                && (copy.waehrung == null ? this.waehrung == null : copy.waehrung.equals(this.waehrung));
        } 
        else
        {
            return false;
        }
    }


    /**
     * 
     * @return HashCode des Objektes
     */
    @Override
    public int hashCode()
    {
        // The three hashes are multiplied, so a null date, a null code, or a rate of 0.0 (whose
        // Double hash is 0) makes the whole result 0.
        return new Double(this.euroKurs).hashCode() 
                * (this.kursDatum == null ?  0 : this.kursDatum.hashCode()) 
                * (this.waehrung == null ? 0 : this.waehrung.hashCode());
    }
}
