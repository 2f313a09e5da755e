/*
 * Holds the inputs and the main list of an Akkreditiv overview report and tells the currency base
 * class which currencies the report needs. Callers fill partner, region, bank, report date, key
 * date and the list through setters. bestimmeWaehrungen then adds the partner's currency and the
 * currency of each list entry. When a key date is set, each currency is first mapped to that date.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

public class ReportUebersichtAkkreditiveVO extends KursAbhVO
{
	private PartnerVO partner; // Übergabeparameter
	private RegionVO  region;  // Übergabeparameter
	private Date   datum;
	private KontrahentVO  bank;
	private boolean        aktuelle;  // Untermenge
	private VOList akkreditive; // Hauptliste
	private Date stichtag;

	public ReportUebersichtAkkreditiveVO()
	{
		// Starts with an empty list so bestimmeWaehrungen can iterate even when no entries were
		// set; setAkkreditive replaces the list.
		this.akkreditive = new VOList();
	}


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

	public VOList getAkkreditive()
	{
		return akkreditive;
	}

	public KontrahentVO getBank()
	{
		return bank;
	}

	public Date getDatum()
	{
		return datum;
	}

	/**
	 * Formats the report date including the time down to seconds.
	 */
	public String getDatumFormatiert()
	{
		return Formatter.dateToString(this.datum, "dd.MM.yyyy HH:mm:ss");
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

	public void setAkkreditive(VOList newAkkreditive)
	{
		akkreditive = newAkkreditive;
	}

	public void setAktuelle(boolean newAktuelle)
	{
		aktuelle = newAktuelle;
	}

	public void setBank(KontrahentVO newBank)
	{
		bank = newBank;
	}

	public void setDatum(Date newDatum)
	{
		datum = newDatum;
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
		// Without a key date this returns null instead of handing null to the formatter.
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
		// The partner is optional, and without one only the list entries contribute. With a key
		// date, each currency is passed to WaehrungMapping.waehrungZuStichtag together with that
		// date as a Timestamp; otherwise it is added unchanged.
		if(partner!=null) {
			addWaehrung(stichtag == null?partner.getWaehrung():WaehrungMapping
					.waehrungZuStichtag(partner.getWaehrung(),
										new Timestamp(stichtag.getTime())));
		}
		AkkreditivVO akkreditiv;
		for (Iterator iter = akkreditive.iterator(); iter.hasNext();)
		{
			// Every element must be an AkkreditivVO, or the cast throws ClassCastException.
			akkreditiv = (AkkreditivVO) iter.next();
			addWaehrung(stichtag == null ? akkreditiv.getWaehrung()
					: WaehrungMapping.waehrungZuStichtag(akkreditiv
							.getWaehrung(), new Timestamp(stichtag.getTime())));
		}
	}

}
