/*
 * Carries the inputs and the main list of a Garantie overview report and supplies the currencies
 * the report needs to its currency base class. Setters fill every field. bestimmeWaehrungen adds
 * the bank's currency, then the partner's, then that of each guarantee. Each currency goes through
 * WaehrungMapping.waehrungZuStichtag when a key date is set.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

public class ReportUebersichtGarantienVO extends KursAbhVO
{

	private PartnerVO partner;
	private RegionVO  region;
	private Date   datum;
	/**
	 * Starts null because no constructor initialises it. setGarantien must receive a list before
	 * bestimmeWaehrungen runs, or the loop throws NullPointerException.
	 */
	private VOList garantien;    // Hauptliste
	private KontrahentVO  bank;
	private boolean        aktuelle;
	private boolean  urkunden;   // Untermenge
	private Date stichtag;

	/**
	 * @see VO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey()
	{
		return null;
	}

	/**
	 * Has no ordering: every comparison yields 0.
	 */
	public int compareTo(Object o)
	{
		return 0;
	}

	public KontrahentVO getBank()
	{
		return bank;
	}

	public Date getDatum()
	{
		return datum;
	}

	public String getDatumFormatiert()
	{
		return Formatter.dateToString(this.datum, "dd.MM.yyyy HH:mm:ss");
	}

	public VOList getGarantien()
	{
		return garantien;
	}

	public PartnerVO getPartner()
	{
		return partner;
	}

	public RegionVO getRegion()
	{
		return region;
	}

	public boolean isAktuelle()
	{
		return aktuelle;
	}

	public void setAktuelle(boolean newAktuelle)
	{
		aktuelle = newAktuelle;
	}


	public boolean isUrkunden()
	{
		return urkunden;
	}

	public void setUrkunden(boolean newUrkunden)
	{
		urkunden = newUrkunden;
	}

	public void setBank(KontrahentVO newBank)
	{
		bank = newBank;
	}

	public void setDatum(Date newDatum)
	{
		datum = newDatum;
	}

	public void setGarantien(VOList newGarantien)
	{
		garantien = newGarantien;
	}

	public void setPartner(PartnerVO newPartner)
	{
		partner = newPartner;
	}

	public void setRegion(RegionVO newRegion)
	{
		region = newRegion;
	}

	public Date getStichtag()
	{
		return stichtag;
	}

	public String getStichtagFormatiert()
	{
		// Without a key date this yields null rather than a formatted string.
		if (stichtag == null)
			return null;
		return Formatter.dateToString(this.stichtag, "dd.MM.yyyy");
	}

	public void setStichtag(Date stichtag)
	{
		this.stichtag = stichtag;
	}

	@Override
	protected void bestimmeWaehrungen()
	{
		// Bank and partner are each optional and skipped when null. With a key date set, each
		// currency is replaced by the result of waehrungZuStichtag for that date as a Timestamp.
		if(bank!=null) {
			addWaehrung(stichtag == null?bank.getWaehrung():WaehrungMapping
					.waehrungZuStichtag(bank.getWaehrung(),
										new Timestamp(stichtag.getTime())));
		}
		if(partner!=null) {
			addWaehrung(stichtag == null?partner.getWaehrung():WaehrungMapping
					.waehrungZuStichtag(partner.getWaehrung(),
										new Timestamp(stichtag.getTime())));
		}
		GarantieVO garantie;
        for (Iterator iter = garantien.iterator(); iter.hasNext();)
        {
			// Elements must be GarantieVO objects, or the cast throws ClassCastException.
			garantie = (GarantieVO) iter.next();
			addWaehrung(stichtag == null ? garantie.getWaehrung()
					: WaehrungMapping.waehrungZuStichtag(garantie
							.getWaehrung(), new Timestamp(stichtag.getTime())));
		}
	}

}
