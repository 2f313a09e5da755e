package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;

/**
 * Adds status, error text, time stamp and partner number and name to the inherited payment data.
 */
public class SSTZahlungVO extends ZahlungVO {

	/*	 * kennzeichnet eine neue Zahlung fuer die SST */
	public static final String STATUS_NEW = "NEW";

	/*	 * kennzeichnet eine zurueckgemeldete, nicht fehlerhafte Zahlung */
	public static final String STATUS_OK = "OK";

	/*	 * kennzeichnet eine zurueckgemeldete, fehlerhafte Zahlung */
	public static final String STATUS_ERR = "ERR";
	
	/*	 * kennzeichnet eine zurueckgemeldete, aber fuer die SST uninteressante Zahlung */
	public static final String STATUS_OBS = "OBS";
	
	private long sstZahlungId;
	private Date sstTimeStamp;
	private String sstStatus;
	private String sstFehlerText;
	private String sstPartnerNummer;
	private String sstPartnerName;
	
	/**
	 * @return true, wenn der Status der Zahlung Fehler ist.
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
	 * @return the sstPartnerNummer
	 */
	public String getSstPartnerNummer() {
		return sstPartnerNummer;
	}

	/**
	 * @param sstPartnerNummer the sstPartnerNummer to set
	 */
	public void setSstPartnerNummer(String sstPartnerNummer) {
		this.sstPartnerNummer = sstPartnerNummer;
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
	 * @return the sstZahlungId
	 */
	public long getSstZahlungId() {
		return sstZahlungId;
	}

	/**
	 * @param sstZahlungId the sstZahlungId to set
	 */
	public void setSstZahlungId(long sstZahlungId) {
		this.sstZahlungId = sstZahlungId;
	}
	
}
