package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Klasse für Währungshistorie
 */
public class WaehrungHistoVO extends BaseVO
{

    /**
     * Each instance is one history row of a currency rate; histid is its primary key and the only
     * field used for ordering.
     */
    private long histid;
    private Timestamp kursDatum;
    private String waehrung; // Währung ID
    private double euroKurs; // Kurs in Euro
    private Timestamp erfasserDatum; //Datum, wann der Satz geändert wurde

    public int compareTo(Object o)
    {
        WaehrungHistoVO right = (WaehrungHistoVO) o;

        // Orders by histid ascending. The argument must be a WaehrungHistoVO, otherwise the cast
        // above throws ClassCastException.
        int compareResultPK = ((Comparable) getPrimaryKey()).compareTo((Comparable) right.getPrimaryKey());

        return compareResultPK;
    }

    // Depandable Fields
    public String getEuroKursFormatiert()
    {
        // A new formatter is built on every call, so no DecimalFormat instance is shared between
        // threads.
        NumberFormat NF = NumberFormat.getNumberInstance(Locale.GERMAN);
        DecimalFormat DF = (DecimalFormat) NF;
        // Six fixed decimals with German separators: 1234.5 gives "1.234,500000", 0.8 gives
        // "0,800000".
        DF.applyPattern("###,##0.000000");
        return (DF.format(euroKurs));
    }

    public Timestamp getKursDatum()
    {
        return kursDatum;
    }

    public String getKursDatumFormatiert()
    {
        // A missing date yields an empty string and the formatter is not called.
        if (kursDatum != null)
        {
            return Formatter.dateToString(kursDatum, "dd.MM.yyyy");
        } else
        {
            return "";
        }
    }

    public String getErfasserDatumFormatiert()
    {
        if (erfasserDatum != null)
        {
            return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy");
        } else
        {
            return "";
        }
    }


    public String getKursDatumFormatiertDetail()
    {
        if (kursDatum != null)
        {
            // Same date as getKursDatumFormatiert, plus the time of day to the second.
            return Formatter.dateToString(kursDatum, "dd.MM.yyyy HH:mm:ss");
        } else
        {
            return "";
        }
    }


    @Override
    public Object getPrimaryKey()
    {
        return new Long(getHistid());
    }

    public String getWaehrung()
    {
        return waehrung;
    }


    // Getter/Setter beginn
    /**
     * @return Returns the euroKurs.
     */
    public double getEuroKurs()
    {
        return euroKurs;
    }
    /**
     * @param euroKurs The euroKurs to set.
     */
    public void setEuroKurs(double euroKurs)
    {
        this.euroKurs = euroKurs;
    }

    /**
     * @return Returns the erfasserDatum.
     */
    public Timestamp getErfasserDatum()
    {
        return erfasserDatum;
    }
    /**
     * @param erfasserDatum The erfasserDatum to set.
     */
    public void setErfasserDatum(Timestamp erfasserDatum)
    {
        this.erfasserDatum = erfasserDatum;
    }

    /**
     * @param kursDatum The kursDatum to set.
     */
    public void setKursDatum(Timestamp kursDatum)
    {
        this.kursDatum = kursDatum;
    }
    /**
     * @param waehrung The waehrung to set.
     */
    public void setWaehrung(String waehrung)
    {
        this.waehrung = waehrung;
    }
    /**
     * @return Returns the histid.
     */
    public long getHistid()
    {
        return histid;
    }
    /**
     * @param histid The histid to set.
     */
    public void setHistid(long histid)
    {
        this.histid = histid;
    }
}
