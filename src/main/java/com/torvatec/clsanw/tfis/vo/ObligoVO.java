package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;
import java.util.Iterator;

/**
 * Beinhaltet relevante Daten für die Obligodarstellung und hält eine Liste mit den Daten nach Partner und Obligoart gegliedert.
 * <br>
 * 
 */
public class ObligoVO extends KursAbhVO {
	/**
	 * Partneradressdaten, Kontostandsdaten, und eine Liste je Obligoart (Kreditlinie, Akkreditiv, Garantie, OpenAccount).
	 */
	private VOList partnerObligos = new VOList();
	/**
	 * The datum and region fields only carry values for display. They play no part in the currency
	 * collection.
	 */
	private Date datum;
	private RegionVO region;
	private PartnerVO partner;

	/** 
	 * Designconstructor
	 */
	public ObligoVO(){
		super();
	}

	/**
	 * Every instance compares equal to any other object, so sorting never reorders ObligoVOs.
	 */
	public int compareTo( Object o)
	{
	    return 0;
	}

    /**
     * @return Returns the datum.
     */
    public java.util.Date getDatum() {
        return datum;
    }

    public String getDatumFormatiert() {
        return Formatter.dateToString( datum, "dd.MM.yyyy HH:mm:ss" );
    }
    
    /**
     * @return Returns the partner.
     */
    public PartnerVO getPartner() {
        return partner;
    }

    /**
     * @return Returns the partnerObligos.
     */
    public VOList getPartnerObligos() {
        return partnerObligos;
    }

    /**
     * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
     */
    @Override
    public Object getPrimaryKey () {
		// There is no identifying key, so this is always null.
		return null;
    }

    /**
     * @return Returns the region.
     */
    public RegionVO getRegion() {
        return region;
    }

    /**
     * @param datum The datum to set.
     */
    public void setDatum( Date datum) {
        this.datum = datum;
    }

    /**
     * @param partner The partner to set.
     */
    public void setPartner(PartnerVO partner) {
        this.partner = partner;
    }

    /**
     * @param partnerObligos The partnerObligos to set.
     */
    public void setPartnerObligos(VOList partnerObligos) {
        this.partnerObligos = partnerObligos;
    }

    /**
     * @param region The region to set.
     */
    public void setRegion(RegionVO region) {
        this.region = region;
    }

    /**
     * The currency set is the union of the sets reported by each ObligoPartnerVO. The ObligoVO's
     * own partner is not consulted. Every element of partnerObligos must be an ObligoPartnerVO, or
     * a ClassCastException follows.
     */
    @Override
    protected void bestimmeWaehrungen()
    {
        for ( Iterator iter = partnerObligos.iterator(); iter.hasNext(); )
        {
            ObligoPartnerVO opVO = (ObligoPartnerVO) iter.next();
            addWaehrungen( opVO.getWaehrungen() );
        }
    }

}
