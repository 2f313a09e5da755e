/*
 * Holds one history entry of a partner's account balance: the partner's number, name and country,
 * the balance date, the recorder date and the amount. partnerDarstellung is a label built on first
 * read and cached. The setters for name, number and country each reset that cache to null, so the
 * next read rebuilds the label from current values. The primary key and the sort order both rest
 * on histid.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

public class KontostandHistoVO extends BaseVO {
	
	private long histid;
	
    private String partnerNummer;
    private String partnerName;
    private String land;
    private Timestamp datumKontostand;
    private Timestamp erfasserDatum;
    private double betrag;

    /**
     * Cached label; null means getPartnerDarstellung must build it again.
     */
    private String partnerDarstellung = null;
    
	/**
	 * KontostandHistoVO Konstruktor.
	 */
    public KontostandHistoVO() {
		super();
	}

	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
		// Clearing the cache here keeps the label from showing an old name after a change.
		partnerDarstellung = null;
	}
	public Timestamp getDatumKontostand() {
		return datumKontostand;
	}
	
	public double getBetrag() {
		return betrag;
	}
	public void setBetrag(double betrag) {
		this.betrag = betrag;
	}

	public int compareTo(Object o) {
		// Throws ClassCastException for any other type, and orders by histid only.
		KontostandHistoVO currentVO = (KontostandHistoVO) o;
		int compareResult = 0;
	    
		compareResult = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		 
		return compareResult;
	
	}

	@Override
	public Object getPrimaryKey() {

		// Boxes histid in a new Long on each call, which compareTo then casts back.
		return new Long(getHistid());
	}

	public String getPartnerNummer() {
		return partnerNummer;
	}

	public void setPartnerNummer(String partnerNummer) {
		this.partnerNummer = partnerNummer;
		partnerDarstellung = null;
	}

	public String getLand() {
		return land;
	}

	public void setLand(String land) {
		this.land = land;
		partnerDarstellung = null;
	}

	public String getErfasserDatumFormatiert() {
		
		if(erfasserDatum != null) {
			return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy HH:mm:ss");
		}
		return "";		
	}

	public void setDatumKontostand(Timestamp datum) {
		this.datumKontostand = datum;
	}

	public String getDatumKontostandFormatiert() {
		
		if(datumKontostand != null) {
			// Formats the balance date without a time, while the recorder date keeps seconds.
			return Formatter.dateToString(datumKontostand, "dd.MM.yyyy");
		}
		return "";		
	}
	
	public String getBetragFormatiert() {
		// Formats every amount, including 0 and negatives, unlike the guarantee history, which
		// blanks values that are not positive.
		return Formatter.doubleToString(getBetrag(), Locale.GERMAN);		
	}

	public Timestamp getErfasserDatum() {
		return erfasserDatum;
	}

	public void setErfasserDatum(Timestamp erfasserDatum) {
		this.erfasserDatum = erfasserDatum;
	}

	public long getHistid() {
		return histid;
	}

	public void setHistid(long histid) {
		this.histid = histid;
	}
	
	/**
	 * 
	 * @return ein eindeutiger Identifier (String) fuer ein Partner-Objekt,
	 * 		<p>in der Regel = SAP-Partnerfack + Partner-Kurzbezeichnung + Land
	 */
	public String getPartnerDarstellung() {
		
		// Built once and reused until a setter clears it. Null parts appear as the text "null",
		// for example "null | 123 | DE".
		if(partnerDarstellung == null) {
			partnerDarstellung = partnerName + " | " + partnerNummer + " | " + land;
		}
		return partnerDarstellung;
	}	
	

}
