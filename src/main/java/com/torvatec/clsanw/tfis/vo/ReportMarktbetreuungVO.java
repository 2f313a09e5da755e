package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;

/**
 * Das Reportlayer-Wrapper-Objekt fuer den Report "Marktbetreuung": Erstellungsdatum, der gewaehlte
 * Betreuer und die Marktbetreuungen der Partner.
 */
public class ReportMarktbetreuungVO
        extends BaseVO
{
    // ein Abfragedatum fuer den Report-Datums-Block
    private Date datum;
    // der gewaehlte Betreuer (Benutzerkennung) fuer den Suchkriterium-Info-Block, leer = alle
    private String betreuerId;
    // die Marktbetreuungen fuer die Tabelle innerhalb der Report-Seite
    private VOList marktbetreuungen = new VOList();


    public int compareTo(Object o)
    {
        return 0;
    }


    public String getBetreuerId()
    {
        return betreuerId;
    }


    public Date getDatum()
    {
        return datum;
    }


    public String getDatumFormatiert()
    {
       return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss") ;
    }


    public VOList getMarktbetreuungen()
    {
        return marktbetreuungen;
    }


    public Object getPrimaryKey()
    {
        return null;
    }


    public void setBetreuerId(String newBetreuerId)
    {
        betreuerId = newBetreuerId;
    }


    public void setDatum(Date newDatum)
    {
        datum = newDatum;
    }


    public void setMarktbetreuungen(VOList newMarktbetreuungen)
    {
        marktbetreuungen = newMarktbetreuungen;
    }
}
