package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;
import java.util.Iterator;

/**
 * Report data for overdue payments of one partner and region, with the submissions listed.
 */
public class ReportUeberfaelligeZahlungenVO
        extends KursAbhVO
{
    private PartnerVO partner;
    private RegionVO region;
    private Date datum;

    /**
     * Stays null until set. bestimmeWaehrungen then skips the submissions.
     */
    private VOList einreichungen;


    public ReportUeberfaelligeZahlungenVO()
    {
    }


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


    /**
     * @return Returns the einreichungen.
     */
    public VOList getEinreichungen()
    {
        return einreichungen;
    }


    /**
     * @return Returns the partner.
     */
    public PartnerVO getPartner()
    {
        return partner;
    }


    public Object getPrimaryKey()
    {
        return null;
    }


    /**
     * @return Returns the region.
     */
    public RegionVO getRegion()
    {
        return region;
    }


    /**
     * @param newDatum The datum to set.
     */
    public void setDatum( Date newDatum )
    {
       this.datum = newDatum ;
    }


    /**
     * @param newEinreichungen The einreichungen to set.
     */
    public void setEinreichungen( VOList newEinreichungen )
    {
       this.einreichungen = newEinreichungen ; 
    }


    /**
     * @param newPartner The partner to set.
     */
    public void setPartner( PartnerVO newPartner )
    {
       this.partner = newPartner ; 
    }


    /**
     * @param newRegion The region to set.
     */
    public void setRegion( RegionVO newRegion )
    {
       this.region = newRegion ;
    }


    /**
     * Fuellt die Waehrungen fuer die Anzeige der
     * Fremdwaehrungsbetraege.
     */
    protected void bestimmeWaehrungen()
    {
       // Waehrungen ermitteln
       if( partner != null )
       {
          addWaehrung( partner.getWaehrung() );
       }

       if( einreichungen != null )
       {
          for( Iterator lieferInter = einreichungen.iterator(); lieferInter.hasNext(); )
          {
             // Every entry must be an EinreichungVO, or the cast throws ClassCastException.
             EinreichungVO einreichung = (EinreichungVO) lieferInter.next();
             addWaehrung( einreichung.getObligoWaehrung() );
             addWaehrung( einreichung.getWaehrung() );
          }
       }

    }

}
