/*
 * Holds a payment-behaviour report as a tree: the report object keeps the selection criteria, the
 * report currency and rate details, and a list of Region objects. Each Region holds Partner
 * objects, each Partner holds Sicherungsmethode objects, and each of those holds Einreichung
 * records. Totals are built bottom-up: Sicherungsmethode.calcSummary is called once per submission
 * to add its values, and Partner.calcSummary then reads those finished totals from its methods.
 * The list getters hand out the live lists, so callers build the tree by adding to them. The
 * getters ending in Formatiert turn values into display strings through Formatter, passing
 * Locale.GERMAN for amounts and fixed day-first patterns for dates.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Hierarchischer Report-Value-Object für die Zahlungsmoral.
 */
public class ReportZahlungsmoralVO extends BaseVO {

	/**
	 * Plain stored value: it is only set and read through its accessors, and no code here fills or
	 * checks it.
	 */
	long count;
	/**
	 * Creation time of the report, rendered down to the second by getDatumFormatiert.
	 */
	Date datum;
	// Regionen sind jeweils mit ihren Partnern, Sicherungsmethoden, Einreichungen hierarchisch verkettet
	ArrayList alleRegionen = new ArrayList();

	// Host-Währung muss von außen gesetzt werden
	String reportWaehrung;

	// Report-Kurs muss von außen gesetzt werden
	double reportKurs = 0;

	// Gibt an, ob der Kurs aus der ZKDB-Datenbank bezogen wurde; wird vom Aufrufer gesetzt
	boolean wertAusZKDB = false;

	// Datum des Reportkurses, muss von außen gesetzt werden
	Timestamp reportKursDatum;

	// Kriterien, nach denen selektiert wurde

	String kriPartnerName;
	/**
	 * The selection criteria are only stored for display; no method here filters regions or
	 * partners by them.
	 */
	String kriRegion;
	String kriLand;
	String kriSicherungsMethode;
	/**
	 * The due-date bounds are shown as day-only strings through getKriFaelligVonFormatiert and
	 * getKriFaelligBisFormatiert.
	 */
	Timestamp kriFaelligVon;
	Timestamp kriFaelligBis;

	/**
	 * Returns 0 for every argument, so any ordering treats all reports as equal and a sort leaves
	 * them in input order.
	 */
	public int compareTo(Object o) {
		return 0;
	}

	public long getCount() {
		return count;
	}
	public void setCount(long count) {
		this.count = count;
	}

	public Date getDatum() {
		return datum;
	}
	public String getDatumFormatiert() {
		return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss");
	}
	/**
	 * No primary key exists for a report, so callers always get null.
	 */
	public Object getPrimaryKey() {
		return null;
	}
	/**
	 * Returns the list itself, so changes made by the caller show up in the report.
	 */
	public ArrayList getAlleRegionen() {
		return alleRegionen;
	}
	/**
	 * Replaces the list that addRegion appends to; passing null makes the next addRegion call
	 * throw a NullPointerException.
	 */
	public void setAlleRegionen(ArrayList alleRegionen) {
		this.alleRegionen = alleRegionen;
	}
	public void setDatum(Date newDatum) {
		datum = newDatum;
	}

	public String getReportWaehrung() {
		return reportWaehrung;
	}
	public void setReportWaehrung(String reportWaehrung) {
		this.reportWaehrung = reportWaehrung;
	}
	public double getReportKurs() {
		return reportKurs;
	}
	public void setReportKurs(double reportKurs) {
		this.reportKurs = reportKurs;
	}
	/**
	 * A new formatter is built on each call, so no state is shared between calls. The pattern
	 * groups thousands and always shows six decimals with German separators, for example 1234.5
	 * becomes "1.234,500000" and 0 becomes "0,000000".
	 */
	public String getReportKursFormatiert() {
		NumberFormat numberFormatter;
		DecimalFormat decimalFormatter;
		// The number instance for a locale is a DecimalFormat, which makes the cast possible and
		// lets applyPattern replace the default digit rules.
		numberFormatter = NumberFormat.getNumberInstance(Locale.GERMAN);
		decimalFormatter = (DecimalFormat) numberFormatter;
		decimalFormatter.applyPattern("###,##0.000000");
		return decimalFormatter.format(getReportKurs());
	}
	public Timestamp getReportKursDatum() {
		return reportKursDatum;
	}
	public void setReportKursDatum(Timestamp reportKursDatum) {
		this.reportKursDatum = reportKursDatum;
	}
	/**
	 * Only the date is shown, without time, while the stored value is a full Timestamp.
	 */
	public String getReportKursDatumFormatiert() {
		return Formatter.timestampToString(getReportKursDatum(), "dd.MM.yyyy");
	}
	public boolean isWertAusZKDB() {
		return wertAusZKDB;
	}
	public void setWertAusZKDB(boolean wertAusZKDB) {
		this.wertAusZKDB = wertAusZKDB;
	}
	

	/**
	 * Appends without checking for duplicates, so the same region added twice appears twice in the
	 * report.
	 */
	public void addRegion(Region region) {
		alleRegionen.add(region);
	}
	public String getKriPartnerName() {
		return kriPartnerName;
	}

	public void setKriPartnerName(String kriPartnerName) {
		this.kriPartnerName = kriPartnerName;
	}

	public String getKriRegion() {
		return kriRegion;
	}

	public void setKriRegion(String kriRegion) {
		this.kriRegion = kriRegion;
	}

	public String getKriLand() {
		return kriLand;
	}

	public void setKriLand(String kriLand) {
		this.kriLand = kriLand;
	}

	public String getKriSicherungsMethode() {
		return kriSicherungsMethode;
	}

	public void setKriSicherungsMethode(String kriSicherungsMethode) {
		this.kriSicherungsMethode = kriSicherungsMethode;
	}

	public Timestamp getKriFaelligVon() {
		return kriFaelligVon;
	}

	public void setKriFaelligVon(Timestamp kriFaelligVon) {
		this.kriFaelligVon = kriFaelligVon;
	}

	public Timestamp getKriFaelligBis() {
		return kriFaelligBis;
	}

	public void setKriFaelligBis(Timestamp kriFaelligBis) {
		this.kriFaelligBis = kriFaelligBis;
	}

	public String getKriFaelligBisFormatiert() {
		return Formatter.timestampToString(getKriFaelligBis(), "dd.MM.yyyy");
	}

	public String getKriFaelligVonFormatiert() {
		return Formatter.timestampToString(getKriFaelligVon(), "dd.MM.yyyy");
	}

	/**
	 * One region node with its id and the partners listed under it.
	 */
	public static class Region {

		ArrayList partner = new ArrayList();
		String regionId;

		/**
		 * Chains to the two-argument constructor with a fresh empty list and no id.
		 */
		public  Region () {
			this(new ArrayList(),null);
		}
		public Region(String regionId) {
			this(new ArrayList(),regionId);
		}
		/**
		 * Keeps the given list as it is, so the caller and the Region share one list.
		 */
		public Region(ArrayList partner,String regionId) {
			setPartner(partner);
			setRegionId(regionId);
		}
		public ArrayList getPartner() {
			return partner;
		}
		public void setPartner(ArrayList partner) {
			this.partner = partner;
		}
		public String getRegionId() {
			return regionId;
		}
		public void setRegionId(String regionId) {
			this.regionId = regionId;
		}
		public void addPartner(Partner partner) {
			this.partner.add(partner);
		}
	}

	/**
	 * One partner node; its totals cover the security methods below it once calcSummary has run.
	 */
	public static class Partner {
		String partnerName;
		String partnerNummer;
		String land;

		double gesamtBetrag;
		int gesamtVerzug;
		/**
		 * calcSummary does not change this count, so it keeps whatever the constructor or setter
		 * gave it.
		 */
		int gesamtCount;
		double gesamtLetzteZahlungBetrag;

		ArrayList sicherungsmethoden = new ArrayList();

		public Partner () {
			// Starts with an empty method list, null name, number and country, and all totals at
			// zero.
			this(new ArrayList(),null,null,null,0,0,0,0);
		}
		public Partner (String partnerNummer, String partnerName, String land) {
			this(new ArrayList(),partnerNummer,partnerName,land,0,0,0,0);
		}
		public Partner (
				ArrayList sicherungsmethoden,
				String partnerNummer,
				String partnerName,
				String land,
				double gesamtBetrag,
				int gesamtVerzug,
				int gesamtCount,
				double gesamtLetzteZahlungBetrag) {

			// The list is stored, not copied, so later additions through either reference reach
			// this partner.
			this.sicherungsmethoden = sicherungsmethoden;

			this.partnerNummer = partnerNummer;
			this.partnerName = partnerName;
			this.land = land;

			this.gesamtBetrag = gesamtBetrag;
			this.gesamtVerzug = gesamtVerzug;
			this.gesamtCount = gesamtCount;
			this.gesamtLetzteZahlungBetrag = gesamtLetzteZahlungBetrag;
		}
		public String getPartnerNummer() {
			return partnerNummer;
		}
		public void setPartnerNummer(String partnerNummer) {
			this.partnerNummer = partnerNummer;
		}
		public ArrayList getSicherungsmethoden() {
			return sicherungsmethoden;
		}
		public void setSicherungsmethoden(ArrayList sicherungsmethoden) {
			this.sicherungsmethoden = sicherungsmethoden;
		}
		/**
		 * Joins name, number and country with " | "; a null field shows as the text "null".
		 */
		public String getPartnerDarstellung() {
			return partnerName + " | " + partnerNummer + " | " + land;
		}
		public String getPartnerName() {
			return partnerName;
		}
		public void setPartnerName(String partnerName) {
			this.partnerName = partnerName;
		}
		public String getLand() {
			return land;
		}
		public void setLand(String land) {
			this.land = land;
		}
		public String getGesamtBetragFormatiert() {
			return 	Formatter.doubleToString(getGesamtBetrag(), Locale.GERMAN);
		}
		public double getGesamtBetrag() {
			return gesamtBetrag;
		}
		public void setGesamtBetrag(double gesamtBetrag) {
			this.gesamtBetrag = gesamtBetrag;
		}
		public int getGesamtVerzug() {
			return gesamtVerzug;
		}
		public String getGesamtVerzugFormatiert() {
			return Integer.toString(getGesamtVerzug());
		}
		public void setGesamtVerzug(int gesamtVerzug) {
			this.gesamtVerzug = gesamtVerzug;
		}
		public String getGesamtLetzteZahlungBetragFormatiert() {
			return 	Formatter.doubleToString(getGesamtLetzteZahlungBetrag(), Locale.GERMAN);
		}
		public double getGesamtLetzteZahlungBetrag() {
			return gesamtLetzteZahlungBetrag;
		}
		public void setGesamtLetzteZahlungBetrag(double gesamtLetzteZahlungBetrag) {
			this.gesamtLetzteZahlungBetrag = gesamtLetzteZahlungBetrag;
		}
		public int getGesamtCount() {
			return gesamtCount;
		}
		public void setGesamtCount(int gesamtCount) {
			this.gesamtCount = gesamtCount;
		}
		/**
		 * Recomputes the totals from scratch on each call, so calling it again does not
		 * double-count. It reads each method's fields directly, so every Sicherungsmethode must
		 * have received all its calcSummary calls first. Amounts are summed, while the delay
		 * becomes the plain mean of the methods' average delays, not weighted by the number of
		 * submissions.
		 */
		public void calcSummary() {
			gesamtVerzug = 0;
			gesamtBetrag = gesamtLetzteZahlungBetrag = 0;
			for (Iterator i = sicherungsmethoden.iterator(); i.hasNext(); ) {
				Sicherungsmethode rvo = (Sicherungsmethode) i.next();
				gesamtBetrag += rvo.gesamtBetrag;
				gesamtVerzug += rvo.gesamtVerzug;
				gesamtLetzteZahlungBetrag += rvo.gesamtLetzteZahlungBetrag;
			}
			// Integer division truncates: methods with delays 10 and 5 give 15 / 2 = 7. An empty
			// list leaves every total at 0 and skips the division, which would otherwise throw an
			// ArithmeticException.
			if (! sicherungsmethoden.isEmpty())	gesamtVerzug /= sicherungsmethoden.size();
		}
		public void addSicherungsmethode(Sicherungsmethode sicherungsmethode) {
			sicherungsmethoden.add(sicherungsmethode);
		}
	}

	/**
	 * One security-method node; it totals the submissions passed to its calcSummary.
	 */
	public static class Sicherungsmethode {
		String sicherungId;
		String sicherungName;

		double gesamtBetrag;
		int gesamtVerzug;
		/**
		 * Running sum and count behind the average delay; only calcSummary changes them, and no
		 * constructor or setter sets them.
		 */
		int summeVerzug;
		int countVerzug;
		
		double gesamtLetzteZahlungBetrag;

		ArrayList einreichungen = new ArrayList();

		public Sicherungsmethode () {
			// Starts with an empty submission list, null id and name, and zero totals.
			this(new ArrayList(),null,null,0,0,0);
		}
		public Sicherungsmethode (String sicherungId, String sicherungName) {
			this(new ArrayList(),sicherungId,sicherungName,0,0,0);
		}
		public Sicherungsmethode (
				ArrayList einreichungen,
				String sicherungId,
				String sicherungName,
				double gesamtBetrag,
				int gesamtVerzug,
				double gesamtLetzteZahlungBetrag) {
			// The list is stored, not copied, so it is shared with the caller.
			this.einreichungen = einreichungen;
			this.sicherungId = sicherungId;
			this.sicherungName = sicherungName;
			this.gesamtBetrag = gesamtBetrag;
			this.gesamtVerzug = gesamtVerzug;
			this.gesamtLetzteZahlungBetrag = gesamtLetzteZahlungBetrag;
		}
		public ArrayList getEinreichungen() {
			return einreichungen;
		}
		public void setEinreichungen(ArrayList einreichungen) {
			this.einreichungen = einreichungen;
		}
		public String getGesamtBetragFormatiert() {
			return 	Formatter.doubleToString(gesamtBetrag, Locale.GERMAN);
		}
		public double getGesamtBetrag() {
			return gesamtBetrag;
		}
		public void setGesamtBetrag(double gesamtBetrag) {
			this.gesamtBetrag = gesamtBetrag;
		}
		public String getGesamtLetzteZahlungBetragFormatiert() {
			return 	Formatter.doubleToString(gesamtLetzteZahlungBetrag, Locale.GERMAN);
		}
		public double getGesamtLetzteZahlungBetrag() {
			return gesamtLetzteZahlungBetrag;
		}
		public void setGesamtLetzteZahlungBetrag(double gesamtLetzteZahlungBetrag) {
			this.gesamtLetzteZahlungBetrag = gesamtLetzteZahlungBetrag;
		}
		public String getSicherungId() {
			return sicherungId;
		}
		public void setSicherungId(String sicherungId) {
			this.sicherungId = sicherungId;
		}
		public String getSicherungName() {
			return sicherungName;
		}
		public void setSicherungName(String sicherungName) {
			this.sicherungName = sicherungName;
		}
		/**
		 * Shows the truncated whole-number average delay that calcSummary last computed.
		 */
		public String getGesamtVerzugFormatiert() {
			return Integer.toString(gesamtVerzug);
		}
		public int getGesamtVerzug() {
			return gesamtVerzug;
		}
		public void setGesamtVerzug(int gesamtVerzug) {
			this.gesamtVerzug = gesamtVerzug;
		}

		/**
		 * Adds one submission per call, so calling it twice for the same submission counts it
		 * twice. It does not read the einreichungen list; the caller passes the values. Delays
		 * passed in as 3, null and 8 give a sum of 11 over a count of 2, so the average delay is
		 * 5.
		 */
		public void calcSummary(double betrag, Integer verzug, Double letzteZahlungBetrag) {
			gesamtBetrag += betrag;
			
			// A null delay still adds its amount but is left out of the average, so submissions
			// with no delay do not pull the mean toward zero.
			if (verzug != null) {
				summeVerzug += verzug.intValue();
				countVerzug++;
			}
			
			// A missing last payment counts as 0 instead of failing on unboxing.
			gesamtLetzteZahlungBetrag += letzteZahlungBetrag == null ? 0 : letzteZahlungBetrag.doubleValue();
			// Until a non-null delay has arrived, gesamtVerzug keeps its constructor or setter
			// value. After that, each call overwrites any value set through setGesamtVerzug.
			if (countVerzug != 0) gesamtVerzug = summeVerzug / countVerzug;
		}
		public void addEinreichung(Einreichung einreichung) {
			einreichungen.add(einreichung);
		}
	}

	/**
	 * One submitted item with its amount in its own currency and in EUR, its dates, its delay and
	 * its last payment.
	 */
	public static class Einreichung {
		long einreichungId;
		
		double betrag;		// BetrageinReichung
		String waehrung;	// Waehrung BetrageinReichung
		double betragEUR;	// Betrag EUR
		
		String produkt;
		Timestamp einreichungDatum;
		Timestamp faelligkeit;
		Timestamp zahlungDatum;
		
		/**
		 * The boxed types let this delay and the last-payment amounts be null, which calcSummary
		 * and the formatted getters handle separately.
		 */
		Integer verzug;		// kann null sein
		
		Double letzteZahlungBetrag;
		String letzteZahlungWaehrung;
		Double letzteZahlungBetragEUR;
		
		double saldo; 		// Saldo in Waehrung der Einreichung
		double saldoEUR;	// Saldo in EUR
		
		public Einreichung () {
			// Every reference field starts as null and every number as zero.
			this(0,0.0,null,0.0,null,null,null,null,null,null,null,null,0.0,0.0);
		}
		public Einreichung (
				long einreichungId,
				double betrag, 
				String waehrung,
				double betragEUR,
				String produkt, 
				Timestamp einreichungDatum, 
				Timestamp faelligkeit, 
				Timestamp zahlungDatum,
				Integer verzug, 
				Double letzteZahlungBetrag, 
				String letzteZahlungWaehrung,
				Double letzteZahlungBetragEUR,				
				double saldo,
				double saldoEUR
				) {

			this.einreichungId = einreichungId;
			this.betrag = betrag;
			this.waehrung = waehrung;
			this.betragEUR = betragEUR;
			this.produkt = produkt;
			this.einreichungDatum = einreichungDatum;
			this.faelligkeit = faelligkeit;
			this.zahlungDatum = zahlungDatum;
			this.verzug = verzug;
			this.letzteZahlungBetrag = letzteZahlungBetrag;
			this.letzteZahlungWaehrung = letzteZahlungWaehrung;
			this.letzteZahlungBetragEUR = letzteZahlungBetragEUR;
			this.saldo = saldo;
			this.saldoEUR = saldoEUR;
		}

		/**
		 * One formatter instance is shared by all calls. SimpleDateFormat is not synchronized, so
		 * parsing locks on the instance.
		 */
		protected static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		/**
		 * Konvertiert ein String-Datum in ein Timestamp-Datum.<br>
		 * <br>
		 * Falls ein Fehler auftritt, wird null zurückgeliefert.
		 * 
		 * @param date String-Datum
		 * @return Timestamp-Datum
		 */
		public static Timestamp dateAsTimeStamp(String date) {
			// Any parse failure, including unreadable text, gives null instead of an exception.
			// The format is lenient by default, so out-of-range day or month values roll over
			// rather than fail, and text after a valid date prefix is ignored. The result is
			// midnight in the default time zone.
			try {
				// The lock on the shared instance stops parallel parses from corrupting each
				// other.
				synchronized (sdf) {
					return new Timestamp(sdf.parse(date).getTime());
				}
			}
			catch (Exception e) {
				return null;
			}
		}
		public double getBetrag() {
			return betrag;
		}
		public void setBetrag(double betrag) {
			this.betrag = betrag;
		}
		public String getProdukt() {
			return produkt;
		}
		public void setProdukt(String produkt) {
			this.produkt = produkt;
		}
		public Timestamp getEinreichungDatum() {
			return einreichungDatum;
		}
		public void setEinreichungDatum(Timestamp einreichungDatum) {
			this.einreichungDatum = einreichungDatum;
		}
		public Timestamp getZahlungDatum() {
			return zahlungDatum;
		}
		public void setZahlungDatum(Timestamp zahlungDatum) {
			this.zahlungDatum = zahlungDatum;
		}
		public Integer getVerzug() {
			return verzug;
		}
		public void setVerzug(Integer verzug) {
			this.verzug = verzug;
		}
		public Double getLetzteZahlungBetrag() {
			return letzteZahlungBetrag;
		}
		public void setLetzteZahlungBetrag(Double letzteZahlungBetrag) {
			this.letzteZahlungBetrag = letzteZahlungBetrag;
		}
		public String getLetzteZahlungWaehrung() {
			return letzteZahlungWaehrung;
		}
		public void setLetzteZahlungWaehrung(String letzteZahlungWaehrung) {
			this.letzteZahlungWaehrung = letzteZahlungWaehrung;
		}
		public Double getLetzteZahlungBetragEUR() {
			return letzteZahlungBetragEUR;
		}
		public void setLetzteZahlungBetragEUR(Double letzteZahlungBetragEUR) {
			this.letzteZahlungBetragEUR = letzteZahlungBetragEUR;
		}

		public long getEinreichungId() {
			return einreichungId;
		}
		public void setEinreichungId(long einreichungId) {
			this.einreichungId = einreichungId;
		}		
		public Timestamp getFaelligkeit() {
			return faelligkeit;
		}
		public void setFaelligkeit(Timestamp faelligkeit) {
			this.faelligkeit = faelligkeit;
		}
		public String getWaehrung() {
			return waehrung;
		}
		public void setWaehrung(String waehrung) {
			this.waehrung = waehrung;
		}
		public double getBetragEUR() {
			return betragEUR;
		}
		public void setBetragEUR(double betragEUR) {
			this.betragEUR = betragEUR;
		}
		public double getSaldo() {
			return saldo;
		}
		public void setSaldo(double saldo) {
			this.saldo = saldo;
		}
		public double getSaldoEUR() {
			return saldoEUR;
		}
		public void setSaldoEUR(double saldoEUR) {
			this.saldoEUR = saldoEUR;
		}
		public String getBetragFormatiert() {
			return Formatter.doubleToString(getBetrag(), Locale.GERMAN);
		}
		public String getBetragEURFormatiert() {
			return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
		}
		public String getSaldoFormatiert() {
			return Formatter.doubleToString(getSaldo(), Locale.GERMAN);
		}
		public String getSaldoEURFormatiert() {
			return Formatter.doubleToString(getSaldoEUR(), Locale.GERMAN);
		}
		public String getFaelligkeitFormatiert() {
			return Formatter.timestampToString(getFaelligkeit(), "dd.MM.yyyy");
		}
		public String getZahlungDatumFormatiert() {
			return Formatter.timestampToString(getZahlungDatum(), "dd.MM.yyyy");
		}
		public String getLetzteZahlungBetragEURFormatiert() {
			// A missing value gives an empty string, so the display shows a blank cell instead of
			// failing.
			return getLetzteZahlungBetragEUR() != null ? Formatter.doubleToString(getLetzteZahlungBetragEUR(), Locale.GERMAN) : "";
		}
		public String getLetzteZahlungBetragFormatiert() {
			return getLetzteZahlungBetrag() != null ? Formatter.doubleToString(getLetzteZahlungBetrag(), Locale.GERMAN) : "";
		}
	}

	/**
	 * Returns an empty report with no regions, null dates and a rate of 0.
	 */
	public static ReportZahlungsmoralVO getTestData() {
		ReportZahlungsmoralVO rtv = new ReportZahlungsmoralVO();
		return rtv;
	}
}
