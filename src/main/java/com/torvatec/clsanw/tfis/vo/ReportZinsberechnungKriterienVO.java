package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Date;
import java.util.Locale;

/**
 * Dieses Value-Object hält Kriterien, die der Benutzer für die
 * Anzeige/Ausgabe von Zinsen angibt.
 *
 */
public class ReportZinsberechnungKriterienVO {

	PartnerVO partner;
	RegionVO region;

	ProduktgruppeVO produktgruppe;

	Date zeitraumVon;
	/**
	 * ReportZinsberechnungVO.bestimmeWaehrungen reads this field directly and throws
	 * NullPointerException if it is still null.
	 */
	Date zeitraumBis;

	/**
	 * Nothing here initialises these, so unset values are 0 and ohneAkkreditive is false.
	 */
	double zinssatz;
	int kulanztage;
	boolean ohneAkkreditive;

	/**
	 * @return auch null möglich
	 */
	public PartnerVO getPartner() {
		return partner;
	}

	/**
	 * @param partner auch null möglich
	 */
	public void setPartner(PartnerVO partner) {
		this.partner = partner;
	}

	/**
	 * @return auch null möglich
	 */
	public RegionVO getRegion() {
		return region;
	}

	/**
	 * @param region auch null möglich
	 */
	public void setRegion(RegionVO region) {
		this.region = region;
	}

	/**
	 * @return auch null möglich
	 */
	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}

	/**
	 * @param produktgruppe auch null möglich
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
		this.produktgruppe = produktgruppe;
	}

	public Date getZeitraumVon() {
		return zeitraumVon;
	}
	/**
	 * Shows the day only; the time part of the stored date is dropped from the output.
	 */
	public String getZeitraumVonFormatiert() {
		return Formatter.dateToString(zeitraumVon, "dd.MM.yyyy");
	}
	public void setZeitraumVon(Date zeitraumVon) {
		this.zeitraumVon = zeitraumVon;
	}

	public Date getZeitraumBis() {
		return zeitraumBis;
	}
	public String getZeitraumBisFormatiert() {
		return Formatter.dateToString(zeitraumBis, "dd.MM.yyyy");
	}
	public void setZeitraumBis(Date zeitraumBis) {
		this.zeitraumBis = zeitraumBis;
	}

	public double getZinssatz() {
		return zinssatz;
	}
	public String getZinssatzFormatiert() {
		return Formatter.doubleToString(zinssatz, Locale.GERMAN);
	}
	public void setZinssatz(double zinssatz) {
		this.zinssatz = zinssatz;
	}

	public int getKulanztage() {
		return kulanztage;
	}
	public void setKulanztage(int kulanztage) {
		this.kulanztage = kulanztage;
	}
	
	public boolean isOhneAkkreditive() {
		return ohneAkkreditive;
	}
	public void setOhneAkkreditive(boolean ohneAkkreditive) {
		this.ohneAkkreditive = ohneAkkreditive;
	}
	
}
