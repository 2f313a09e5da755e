/*
 * Report value object holding a creation date and a VOList of partner entries; the date renders
 * with time of day, and the list starts empty until setPartner replaces it.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;

public class ReportStammdatenblattVO
        extends BaseVO
{
    private Date datum;
    private VOList partner = new VOList();

    public ReportStammdatenblattVO()
    {
    }


    /**
     * Every instance compares equal and getPrimaryKey returns null, so reports carry no order or
     * identity.
     */
    public int compareTo(Object o)
    {
        return 0;
    }


    public Date getDatum()
    {
        return datum;
    }


    public String getDatumFormatiert()
    {
       return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss") ;
    }


    public VOList getPartner()
    {
       return partner ;
    }

    public Object getPrimaryKey()
    {
        return null;
    }


    public void setDatum( Date newDatum )
    {
       this.datum = newDatum ;
    }


    public void setPartner( VOList newPartner )
    {
       this.partner = newPartner ; 
    }


}
