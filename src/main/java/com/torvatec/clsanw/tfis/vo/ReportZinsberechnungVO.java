/*
 * Holds an interest-calculation report: its creation time, the user's criteria and a list of
 * payment entries, built on the inherited currency handling of KursAbhVO. bestimmeWaehrungen goes
 * through the payments and registers every submission currency and partner currency through the
 * inherited addWaehrung, using the currency that WaehrungMapping gives for a cut-off date.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Hierarchischer Report-Value-Object für die Zinsberechnung.
 */
public class ReportZinsberechnungVO extends KursAbhVO {

	private Date datum;
	private ReportZinsberechnungKriterienVO kriterien = new ReportZinsberechnungKriterienVO();
	// Diese "Liste" enthält ZahlungVO-Einträge
	private VOList zahlungen = new VOList();

	public Date getDatum() {
		return datum;
	}
	public String getDatumFormatiert() {
		return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss");
	}
	public void setDatum(Date newDatum) {
		datum = newDatum;
	}
	public ReportZinsberechnungKriterienVO getKriterien() {
		return kriterien;
	}
	public void setKriterien(ReportZinsberechnungKriterienVO kriterien) {
		this.kriterien = kriterien;
	}
	public VOList getZahlungen() {
		return zahlungen;
	}
	public void setZahlungen(VOList zahlungen) {
		this.zahlungen = zahlungen;
	}
	public Object getPrimaryKey() {
		return null;
	}
	public int compareTo(Object o) {
		return 0;
	}
	
	
	/**
	 * Analysiert, welche Währungen in den Daten vorkommen, und fügt sie
	 * über addWaehrung hinzu.
	 */
	protected void bestimmeWaehrungen() {
		Calendar kalender = GregorianCalendar.getInstance();
		kalender.add(Calendar.DAY_OF_MONTH, -1);  // gestern
		Date gestern = new Date(kalender.getTimeInMillis());		
		// The cut-off date is the end of the chosen period or yesterday, whichever is earlier.
		// zeitraumBis must not be null, or this line throws a NullPointerException.
		Date stichtag = (kriterien.zeitraumBis.before(gestern)) ? kriterien.zeitraumBis : gestern;
		// Every entry must be a ZahlungVO or the cast fails. A payment without a submission adds
		// no currency, and a submission without a partner adds only its own currency.
		for (Iterator iter = zahlungen.iterator(); iter.hasNext(); ) {
			ZahlungVO zahlung = (ZahlungVO) iter.next();
			EinreichungVO einreichung = zahlung.getEinreichung();
			if (einreichung == null) {
				continue;
			}
			addWaehrung(WaehrungMapping.waehrungZuStichtag(einreichung.getWaehrung(), new Timestamp(stichtag.getTime())));
			PartnerVO partner = einreichung.getPartner();
			if (partner == null) {
				continue;
			}
			addWaehrung(WaehrungMapping.waehrungZuStichtag(partner.getWaehrung(), new Timestamp(stichtag.getTime())));
		}
	}

}
