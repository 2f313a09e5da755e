package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;

/**
 * Adds status, error text, time stamp and partner name to the inherited credit line data.
 */
public class SSTKreditlinieVO extends BmwBankKreditlinieVO {

	/*	 * kennzeichnet einen neue Kreditlinie fuer die SST */
	public static final String STATUS_NEW = "NEW";

	/*	 * kennzeichnet eine zurueckgemeldete, nicht fehlerhafte Kreditlinie */
	public static final String STATUS_OK = "OK";

	/*	 * kennzeichnet eine zurueckgemeldete, fehlerhafte Kreditlinie */
	public static final String STATUS_ERR = "ERR";
	
	/*	 * kennzeichnet eine zurueckgemeldete, aber fuer die SST uninteressante Kreditlinie */
	public static final String STATUS_OBS = "OBS";
	
	private long sstKreditlinieId;
	private Date sstTimeStamp;
	private String sstStatus;
	private String sstFehlerText;
	private String sstPartnerName;
	
	/**
	 * Builds "--- | reference | currency amount | partner name". An unset partner name is appended
	 * as the text "null" by StringBuffer.
	 */
	@Override
	public String getDarstellung() {
		StringBuffer darstellung = new StringBuffer();
		
		darstellung.append("--- | ");
		darstellung.append(getReferenzNummer());
		darstellung.append(" | ");
		darstellung.append(getWaehrungFK());
		darstellung.append(" ");
		darstellung.append(getBetragFormatiert());
		darstellung.append(" | ");		
		darstellung.append(getSstPartnerName());
		
		return darstellung.toString();
	}	
	
	/**
	 * @return true, wenn der Status der Kreditlinie Fehler ist.
	 */
	public boolean isFehler() {
		// The constant comes first, so an unset status gives false instead of throwing.
		return STATUS_ERR.equals(getSstStatus());
	}
	
	/**
	 * Stores status and text as given. The status is not checked against the STATUS_ constants.
	 */
	public void setSstFehler(String status, String fehlerText) {
		setSstStatus(status);
		setSstFehlerText(fehlerText);
	}

	/**
	 * @return the sstFehlerText
	 */
	public String getSstFehlerText() {
		// Never returns null. An unset text reads as an empty string.
		return (sstFehlerText == null ? "" : sstFehlerText);
	}

	/**
	 * @param sstFehlerText the sstFehlerText to set
	 */
	public void setSstFehlerText(String sstFehlerText) {
		this.sstFehlerText = sstFehlerText;
	}

	/**
	 * @return the sstPartnerName
	 */
	public String getSstPartnerName() {
		return sstPartnerName;
	}

	/**
	 * @param sstPartnerName the sstPartnerName to set
	 */
	public void setSstPartnerName(String sstPartnerName) {
		this.sstPartnerName = sstPartnerName;
	}

	/**
	 * @return the state
	 */
	public String getSstStatus() {
		return sstStatus;
	}

	/**
	 * @param sstStatus the state to set
	 */
	public void setSstStatus(String sstStatus) {
		this.sstStatus = sstStatus;
	}

	/**
	 * @return the timestamp
	 */
	public Date getSstTimeStamp() {
		return sstTimeStamp;
	}

	/**
	 * @param sstTimeStamp the timestamp to set
	 */
	public void setSstTimeStamp(Date sstTimeStamp) {
		this.sstTimeStamp = sstTimeStamp;
	}
	
	/**
	 * @return the sstTimeStamp, formatiert
	 */
	public String getSstTimeStampFormatiert() {
		// Day, month, four-digit year and 24-hour time down to the second.
		return Formatter.dateToString(this.sstTimeStamp, "dd.MM.yyyy HH:mm:ss");
	}
	
	/**
	 * @return the sstKreditlinieId
	 */
	public long getSstKreditlinieId() {
		return sstKreditlinieId;
	}

	/**
	 * @param sstKreditlinieId the sstKreditlinieId to set
	 */
	public void setSstKreditlinieId(long sstKreditlinieId) {
		this.sstKreditlinieId = sstKreditlinieId;
	}
	
}
