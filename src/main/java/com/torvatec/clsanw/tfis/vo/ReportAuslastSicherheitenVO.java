/*
 * Holds the result of an auslastung report on securities. It stores a report timestamp and a
 * count, the kri fields (passed in and read back unchanged), and a tree of nested static classes:
 * SicherungsTyp, then Region, Land, Partner, ProduktGruppe, and Sicherung at the leaves. Each
 * level links to the next through a raw ArrayList, which is filled by that level's add method.
 * Levels with amounts keep them as doubles and offer Formatiert getters that pass Locale.GERMAN to
 * Formatter.doubleToString. A static helper turns dd.MM.yyyy strings into Timestamps. An inner
 * UeberwachungForderungVO class holds an id and name pair that sorts by name.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class ReportAuslastSicherheitenVO extends BaseVO {
	Date datum; 
	/**
	 * Root list of the report tree. It starts empty, so addSicherungsTypen works without a prior
	 * set call. setSicherungsTypen stores the caller's list by reference, and later adds go into
	 * that list.
	 */
	ArrayList sicherungsTypen = new ArrayList(); 
	long count;

	/**
	 * The kri fields are plain holders: nothing in this class reads them except their getters and
	 * getKriStichtagFormatiert.
	 */
	String kriPartner;

	String kriRegion;

	String kriUeberwachungForderung; 
	String kriSicherungsTyp;
	Boolean kriAktuelle; 
	Timestamp kriStichtag;

	public ArrayList getSicherungsTypen() {
		return sicherungsTypen;
	}

	public void setSicherungsTypen(ArrayList sicherungsTypen) {
		this.sicherungsTypen = sicherungsTypen;
	}

	public ReportAuslastSicherheitenVO() {
	}

	/**
	 * Returns 0 for any argument, so any comparison through this method treats every pair of
	 * instances as equal.
	 */
	public int compareTo(Object o) {
		return 0;
	}

	public Date getDatum() {
		return datum;
	}
	/**
	 * The pattern includes the time to the second, unlike getKriStichtagFormatiert, which formats
	 * the date only.
	 */
	public String getDatumFormatiert(){
		return Formatter.dateToString(this.datum ,"dd.MM.yyyy HH:mm:ss");		
	}
	/**
	 * Always null: instances of the report object carry no key of their own.
	 */
	public Object getPrimaryKey() {
		return null;
	}
	public void setDatum(Date newDatum) {
		this.datum = newDatum;
	}
	public long getCount() {
		return this.count;
	}
	public void setCount(long count) {
		this.count = count;
	}
	
	
	/**
	 * Appends without a duplicate check, so adding the same SicherungsTyp twice lists it twice.
	 */
	public void addSicherungsTypen(SicherungsTyp sicherungsTyp){
		this.sicherungsTypen.add(sicherungsTyp);
	}

	/**
	 * @return Returns the kriPartner.
	 */
	public String getKriPartner() {
		return kriPartner;
	}

	/**
	 * @param kriPartner The kriPartner to set.
	 */
	public void setKriPartner(String kriPartner) {
		this.kriPartner = kriPartner;
	}

	/**
	 * @return Returns the kriRegion.
	 */
	public String getKriRegion() {
		return kriRegion;
	}

	/**
	 * @param kriRegion The kriRegion to set.
	 */
	public void setKriRegion(String kriRegion) {
		this.kriRegion = kriRegion;
	}

	/**
	 * @return Returns the kriUeberwachungForderung.
	 */
	public String getKriUeberwachungForderung() {
		return kriUeberwachungForderung;
	}

	/**
	 * @param kriUeberwachungForderung The kriUeberwachungForderung to set.
	 */
	public void setKriUeberwachungForderung(
			String kriUeberwachungForderung) {
		this.kriUeberwachungForderung= kriUeberwachungForderung;
	}

	/**
	 * @return Returns the kriSicherungsTyp.
	 */
	public String getKriSicherungsTyp() {
		return kriSicherungsTyp;
	}

	/**
	 * @param kriSicherungsTyp The kriSicherungsTyp to set.
	 */
	public void setKriSicherungsTyp(String kriSicherungsTyp) {
		this.kriSicherungsTyp = kriSicherungsTyp;
	}

	/**
	 * @return Returns the kriAktuelle.
	 */
	public Boolean getKriAktuelle() {
		return kriAktuelle;
	}
	/**
	 * @param kriAktuelle The kriAktuelle to set.
	 */
	public void setKriAktuelle(Boolean kriAktuelle) {
		this.kriAktuelle = kriAktuelle;
	}
	/**
	 * @return Returns the kriStichtag.
	 */
	public Timestamp getKriStichtag() {
		return kriStichtag;
	}
	/**
	 * @param kriStichtag The kriStichtag to set.
	 */
	public void setKriStichtag(Timestamp kriStichtag) {
		this.kriStichtag = kriStichtag;
	}
	
	/**
	 * Reads through the getter rather than the field. It uses the same dd.MM.yyyy pattern that
	 * dateAsTimeStamp parses.
	 */
	public String getKriStichtagFormatiert(){
		return Formatter.timestampToString(getKriStichtag(),"dd.MM.yyyy");		
	}


	/**
	 * Top level of the tree. It holds four totals given at construction or through setters, plus
	 * its list of Region children; this class never sums the totals from the regions.
	 */
	public static class SicherungsTyp {
		public SicherungsTyp() {
			this(null, null);
		}
		public SicherungsTyp(String sicherungsTypId, String sicherungsTypName) {
			// Totals start at 0 and the region list is a fresh ArrayList, so addRegion can be used
			// straight after construction.
			this(sicherungsTypId, sicherungsTypName, 0, 0, 0, 0, new ArrayList());
		}
		public SicherungsTyp(String sicherungsTypId, String sicherungsTypName, double gesamtBetrag, double gesamtAuslastung, double gesamtVerfuegbar, double gesamtUeberziehung, ArrayList regionen) {
			this.sicherungsTypId = sicherungsTypId;
			this.sicherungsTypName = sicherungsTypName;
			this.gesamtBetrag = gesamtBetrag;
			this.gesamtAuslastung = gesamtAuslastung;
			this.gesamtVerfuegbar = gesamtVerfuegbar;
			this.gesamtUeberziehung = gesamtUeberziehung;
			// Stores the caller's list by reference. The initializer on the regionen declaration
			// runs first, and its list is replaced here and never reached.
			this.regionen = regionen;
		}
		public void setRegionen(ArrayList regionen) {
			this.regionen = regionen;
		}
		String sicherungsTypId;
		public String getSicherungsTypId() {
			return sicherungsTypId;
		}
		public void setSicherungsTypId(String sicherungsTypId) {
			this.sicherungsTypId = sicherungsTypId;
		}
		String sicherungsTypName;		
		public String getSicherungsTypName() {
			return sicherungsTypName;
		}
		public void setSicherungsTypName(String sicherungsTypName) {
			this.sicherungsTypName = sicherungsTypName;
		}
		/**
		 * The formatted getters pass Locale.GERMAN to Formatter.doubleToString; the raw double
		 * getters stay available for arithmetic.
		 */
		public String getGesamtBetragFormatiert(){
			return Formatter.doubleToString(gesamtBetrag,java.util.Locale.GERMAN);
		}
		double gesamtBetrag;
		public double getGesamtBetrag() {
			return gesamtBetrag;
		}
		public void setGesamtBetrag(double gesamtBetrag) {
			this.gesamtBetrag = gesamtBetrag;
		}
		public String getGesamtAuslastungFormatiert(){
			return Formatter.doubleToString(gesamtAuslastung,java.util.Locale.GERMAN);
		}
		double gesamtAuslastung;		
		public double getGesamtAuslastung() {
			return gesamtAuslastung;
		}
		public void setGesamtAuslastung(double gesamtAuslastung) {
			this.gesamtAuslastung = gesamtAuslastung;
		}
		public String getGesamtVerfuegbarFormatiert(){
			return Formatter.doubleToString(gesamtVerfuegbar,java.util.Locale.GERMAN);
		}
		double gesamtVerfuegbar;		
		public double getGesamtVerfuegbar() {
			return gesamtVerfuegbar;
		}
		public void setGesamtVerfuegbar(double gesamtVerfuegbar) {
			this.gesamtVerfuegbar = gesamtVerfuegbar;
		}
		public String getGesamtUeberziehungFormatiert(){
			return Formatter.doubleToString(gesamtUeberziehung,java.util.Locale.GERMAN);
		}
		double gesamtUeberziehung;
		public double getGesamtUeberziehung() {
			return gesamtUeberziehung;
		}
		public void setGesamtUeberziehung(double gesamtUeberziehung) {
			this.gesamtUeberziehung = gesamtUeberziehung;
		}
		ArrayList regionen = new ArrayList();
		public ArrayList getRegionen() {
			return regionen;
		}
		/**
		 * Appends to whatever list is current, including one handed to the constructor or to
		 * setRegionen.
		 */
		public void addRegion(Region region) {
			this.regionen.add(region);
		}
		
	}
	/**
	 * Unlike SicherungsTyp and Partner, totals here are built up step by step: every constructor
	 * leaves all four at 0.0, and the add methods accumulate.
	 */
	public static class Region { 
		public Region() {
			this(null, new ArrayList());
		}
		public Region(String regionId) {
			this(regionId, new ArrayList());
		}
		/**
		 * Both shorter constructors pass a new ArrayList, so laender is never null unless a caller
		 * passes or sets null.
		 */
		public Region(String regionId, ArrayList laender) {
			this.regionId = regionId;
			this.laender = laender;
		}
		ArrayList laender = new ArrayList();
		public ArrayList getLaender() {
			return laender;
		}
		public void setLaender(ArrayList laender) {
			this.laender = laender;
		}
		String regionId;
		public String getRegionId() {
			return regionId;
		}
		public void setRegionId(String regionId) {
			this.regionId = regionId;
		}
		double gesamtBetrag;
		public double getGesamtBetrag() {
			return gesamtBetrag;
		}
		public void setGesamtBetrag(double gesamtBetrag) {
			this.gesamtBetrag = gesamtBetrag;
		}
		
		double gesamtAuslastung;
		double gesamtVerfuegbar;
		double gesamtUeberziehung;
		
		public double getGesamtAuslastung() {
			return gesamtAuslastung;
		}
		public void setGesamtAuslastung(double gesamtAuslastung) {
			this.gesamtAuslastung = gesamtAuslastung;
		}
		public double getGesamtVerfuegbar() {
			return gesamtVerfuegbar;
		}
		public void setGesamtVerfuegbar(double gesamtVerfuegbar) {
			this.gesamtVerfuegbar = gesamtVerfuegbar;
		}
		public double getGesamtUeberziehung() {
			return gesamtUeberziehung;
		}
		public void setGesamtUeberziehung(double gesamtUeberziehung) {
			this.gesamtUeberziehung = gesamtUeberziehung;
		}
		public String getGesamtBetragFormatiert(){
			return Formatter.doubleToString(gesamtBetrag,java.util.Locale.GERMAN);
		}		
		/**
		 * Adds to the running total rather than replacing it. On a new Region,
		 * addGesamtBetrag(100.0) then addGesamtBetrag(50.5) makes getGesamtBetrag return 150.5.
		 * Call setGesamtBetrag to reset before summing again.
		 */
		public void addGesamtBetrag(double gesamtBetrag)
		{
			this.gesamtBetrag= this.gesamtBetrag + gesamtBetrag; 
		}
		

		public String getGesamtAuslastungFormatiert(){
			return Formatter.doubleToString(gesamtAuslastung,java.util.Locale.GERMAN);
		}
		/**
		 * Same accumulation as addGesamtBetrag. No overdraft split happens here, so a negative
		 * argument simply lowers the sum.
		 */
		public void addGesamtAuslastung(double gesamtAuslastung)
		{
			this.gesamtAuslastung= this.gesamtAuslastung + gesamtAuslastung; 
		}

		public String getGesamtVerfuegbarFormatiert(){
			return Formatter.doubleToString(gesamtVerfuegbar,java.util.Locale.GERMAN);
		}
		public void addGesamtVerfuegbar(double gesamtVerfuegbar)
		{
			this.gesamtVerfuegbar= this.gesamtVerfuegbar + gesamtVerfuegbar; 
		}

		public String getGesamtUeberziehungFormatiert(){
			return Formatter.doubleToString(gesamtUeberziehung,java.util.Locale.GERMAN);
		}
		/**
		 * Adds the value with its sign. If callers pass the negative overdraft values that
		 * ProduktGruppe stores, the total grows more negative, e.g. -250.0 plus -50.0 gives
		 * -300.0.
		 */
		public void addGesamtUeberziehung(double gesamtUeberziehung)
		{
			this.gesamtUeberziehung= this.gesamtUeberziehung + gesamtUeberziehung; 
		}
		public void addLand(Land land) {
			this.laender.add(land);
		}
	}
	/**
	 * Carries only an id, a name and its Partner list; it has no amounts of its own.
	 */
	public static class Land {
		public Land() {
			this(null, null, new ArrayList());
		}
		public Land(String landId, String landName) {
			this(landId, landName, new ArrayList());
		}
		public Land(String landId, String landName, ArrayList partners) {
			this.landId = landId;
			this.landName = landName;
			this.partners = partners;
		}
		ArrayList partners = new ArrayList();
		public ArrayList getPartners() {
			return partners;
		}
		public void setPartners(ArrayList partners) {
			this.partners = partners;
		}
		String landId;
		public String getLandId() {
			return landId;
		}
		public void setLandId(String landId) {
			this.landId = landId;
		}
		String landName;
		public String getLandName() {
			return landName;
		}
		public void setLandName(String landName) {
			this.landName = landName;
		}
		
		/**
		 * Appends without a duplicate check.
		 */
		public void addPartner(Partner partner) {
			this.partners.add(partner);
		}
	}
	/**
	 * Totals come only from the constructor or the setters; nothing in this class sums its
	 * ProduktGruppe children.
	 */
	public static class Partner {
		public Partner()
		{
			this(null,null);
		}
		public Partner(String partnerId, String partnerName) {
			this(partnerId, partnerName, 0, 0, 0, 0, new ArrayList());
		}
		public Partner(String partnerId, String partnerName, double gesamtBetrag, double gesamtAuslastung, double gesamtVerfuegbar, double gesamtUeberziehung, ArrayList produktGruppen) {
			this.partnerId = partnerId;
			this.partnerName = partnerName;
			this.gesamtBetrag = gesamtBetrag;
			this.gesamtAuslastung = gesamtAuslastung;
			this.gesamtVerfuegbar = gesamtVerfuegbar;
			this.gesamtUeberziehung = gesamtUeberziehung;
			this.produktGruppen = produktGruppen;
		}
		/**
		 * Returns the same field as getPartnerId further down; both names read partnerId.
		 */
		public String getpartnerId() {
			return partnerId;
		}
		public void setPartnerId(String partnerId) {
			this.partnerId = partnerId;
		}
		public String getPartnerName() {
			return partnerName;
		}
		public void setPartnerName(String partnerName) {
			this.partnerName = partnerName;
		}
		public String getGesamtBetragFormatiert() {
			return Formatter.doubleToString(gesamtBetrag, java.util.Locale.GERMAN);
		}
		public void setGesamtBetrag(double gesamtBetrag) {
			this.gesamtBetrag = gesamtBetrag;
		}
		public String getGesamtAuslastungFormatiert() {
			return Formatter.doubleToString(gesamtAuslastung, java.util.Locale.GERMAN);
		}
		public void setGesamtAuslastung(double gesamtAuslastung) {
			this.gesamtAuslastung = gesamtAuslastung;
		}
		public String getGesamtVerfuegbarFormatiert() {
			return Formatter.doubleToString(gesamtVerfuegbar, java.util.Locale.GERMAN);
		}
		public void setGesamtVerfuegbar(double gesamtVerfuegbar) {
			this.gesamtVerfuegbar = gesamtVerfuegbar;
		}
		public String getGesamtUeberziehungFormatiert() {
			return Formatter.doubleToString(gesamtUeberziehung, java.util.Locale.GERMAN);
		}
		public void setGesamtUeberziehung(double gesamtUeberziehung) {
			this.gesamtUeberziehung = gesamtUeberziehung;
		}
		String partnerId;
		String partnerName;		
		double gesamtBetrag;
		double gesamtAuslastung;
		double gesamtVerfuegbar;
		double gesamtUeberziehung;
		ArrayList produktGruppen = new ArrayList();
		public String getPartnerId() {
			return partnerId;
		}
		public double getGesamtBetrag() {
			return gesamtBetrag;
		}
		public double getGesamtAuslastung() {
			return gesamtAuslastung;
		}
		public double getGesamtVerfuegbar() {
			return gesamtVerfuegbar;
		}
		public double getGesamtUeberziehung() {
			return gesamtUeberziehung;
		}
		public ArrayList getProduktGruppen() {
			return produktGruppen;
		}
		public void setProduktGruppen(ArrayList produktGruppen) {
			this.produktGruppen = produktGruppen;
		}
		/**
		 * Appends a single ProduktGruppe despite the plural name, with no duplicate check.
		 */
		public void addProduktGruppen(ProduktGruppe produktGruppe)
		{
			this.produktGruppen.add(produktGruppe);
		}
	}
	/**
	 * The only class here that derives one amount from another. Its full constructor splits a
	 * signed available amount into a non-negative available part and an overdraft.
	 */
	public static class ProduktGruppe {
		public ProduktGruppe()
		{
			// Both short constructors pass 0.0 as the available amount, which takes the else
			// branch and sets both available and overdraft to 0.0.
			this(null,0.0,0.0,0.0);
		}
		public ProduktGruppe(String produktName)
		{
			this(produktName, 0.0, 0.0, 0.0);
		}
		public ProduktGruppe(String produktName, double gesamtBetrag, double gesamtAuslastung, double gesamtVerfuegbar) {
			this.produktName = produktName;
			this.gesamtBetrag = gesamtBetrag;
			this.gesamtAuslastung = gesamtAuslastung;
			// a negative available amount is kept as overdraft
			if(gesamtVerfuegbar < 0)
			{
				this.gesamtVerfuegbar = 0.0;
				// The sign is kept. An input of -250.0 yields gesamtVerfuegbar 0.0 and
				// gesamtUeberziehung -250.0, while 100.0 yields 100.0 and 0.0.
				this.gesamtUeberziehung = gesamtVerfuegbar;
			}
			else
			{
				this.gesamtVerfuegbar = gesamtVerfuegbar;
				this.gesamtUeberziehung = 0.0;
			}
			// Created here because the sicherungen field has no initializer. Every constructor
			// path reaches this line, so addSicherung finds a list unless setSicherungen later
			// stores null.
			this.sicherungen = new ArrayList();
		}
		String produktName;		
		double gesamtBetrag;
		double gesamtAuslastung;
		double gesamtVerfuegbar;
		double gesamtUeberziehung;
		ArrayList sicherungen;
		public String getProduktName() {
			return produktName;
		}
		public void setProduktName(String produktName) {
			this.produktName = produktName;
		}
		public String getGesamtBetragFormatiert() {
			return Formatter.doubleToString(gesamtBetrag, java.util.Locale.GERMAN);
		}
		public double getGesamtBetrag() {
			return gesamtBetrag;
		}
		public void setGesamtBetrag(double gesamtBetrag) {
			this.gesamtBetrag = gesamtBetrag;
		}
		public String getGesamtAuslastungFormatiert() {
			return Formatter.doubleToString(gesamtAuslastung, java.util.Locale.GERMAN);
		}
		public double getGesamtAuslastung() {
			return gesamtAuslastung;
		}
		public void setGesamtAuslastung(double gesamtAuslastung) {
			this.gesamtAuslastung = gesamtAuslastung;
		}
		public String getGesamtVerfuegbarFormatiert() {
			return Formatter.doubleToString(gesamtVerfuegbar, java.util.Locale.GERMAN);
		}
		public double getGesamtVerfuegbar() {
			return gesamtVerfuegbar;
		}
		/**
		 * Stores the value as given. The negative-to-overdraft split runs only in the constructor,
		 * so a negative value set here stays in gesamtVerfuegbar.
		 */
		public void setGesamtVerfuegbar(double gesamtVerfuegbar) {
			this.gesamtVerfuegbar = gesamtVerfuegbar;
		}
		public String getGesamtUeberziehungFormatiert() {
			return Formatter.doubleToString(gesamtUeberziehung, java.util.Locale.GERMAN);
		}
		public double getGesamtUeberziehung() {
			return gesamtUeberziehung;
		}
		public void setGesamtUeberziehung(double gesamtUeberziehung) {
			this.gesamtUeberziehung = gesamtUeberziehung;
		}
		public ArrayList getSicherungen() {
			return sicherungen;
		}
		public void setSicherungen(ArrayList sicherungen) {
			this.sicherungen = sicherungen;
		}
		public void addSicherung(Sicherung sicherung)
		{
			this.sicherungen.add(sicherung);
		}
	}
	/**
	 * Leaf of the tree, holding one security's amounts in its own currency and in euro. The
	 * auslastung, verfuegbar and ueberziehung values are Double and may be null. Their number
	 * getters turn null into 0.0, and their Formatiert getters turn it into an empty string.
	 */
	public static class Sicherung { 
		public Sicherung() {
			// The nullable amounts, currency and product name all start null; sicherungId and both
			// Betrag amounts start at 0.
			this(null, 0, 0, 0,null,null,null,null,null,null,null,null);
		}
		
		public Sicherung(long sicherungId) {
			this(null, sicherungId, 0, 0,null,null,null,null,null,null,null,null);
		}
		
		public Sicherung(String sicherungTypId, long sicherungId, double sicherungBetrag, double sicherungBetragEuro, Double auslastung, Double auslastungEuro, Double verfuegbar, Double verfuegbarEuro, Double ueberziehung, Double ueberziehungEuro, String sicherungWaehrung, String produktName) {
			this.sicherungTypId = sicherungTypId;
			this.sicherungId = sicherungId;
			this.sicherungBetrag = sicherungBetrag;
			this.sicherungBetragEuro = sicherungBetragEuro;
			this.auslastung = auslastung;
			this.auslastungEuro = auslastungEuro;
			this.verfuegbar = verfuegbar;
			this.verfuegbarEuro = verfuegbarEuro;
			this.ueberziehung = ueberziehung;
			this.ueberziehungEuro = ueberziehungEuro;
			this.sicherungWaehrung = sicherungWaehrung;
			this.produktName = produktName;
		}
		String sicherungTypId;
		long sicherungId;
		double sicherungBetrag;
		double sicherungBetragEuro;
		Double auslastung;
		Double auslastungEuro;
		Double verfuegbar;
		Double verfuegbarEuro;
		Double ueberziehung;
		Double ueberziehungEuro;
		String sicherungWaehrung;
		String produktName;
		public String getSicherungTypId() {
			return sicherungTypId;
		}
		public void setSicherungTypId(String sicherungTypId) {
			this.sicherungTypId = sicherungTypId;
		}
		public long getSicherungId() {
			return sicherungId;
		}
		public void setSicherungId(long sicherungId) {
			this.sicherungId = sicherungId;
		}
		public double getSicherungBetrag() {
			return sicherungBetrag;
		}
		public void setSicherungBetrag(double sicherungBetrag) {
			this.sicherungBetrag = sicherungBetrag;
		}
		public double getSicherungBetragEuro() {
			return sicherungBetragEuro;
		}
		public void setSicherungBetragEuro(double sicherungBetragEuro) {
			this.sicherungBetragEuro = sicherungBetragEuro;
		}
		/**
		 * Unboxes the stored Double and returns 0.0 when it is null, so sums built from these
		 * getters count a missing value as zero.
		 */
		public double getVerfuegbarEuro() {
			
			if(verfuegbarEuro!=null)
			{
				return verfuegbarEuro;			
			} else {
				return 0d;
			}
			
		}
		public void setVerfuegbarEuro(Double verfuegbarEuro) {
			this.verfuegbarEuro = verfuegbarEuro;
		}
		public double getUeberziehungEuro() {
			if(ueberziehungEuro!=null)
			{
				return ueberziehungEuro;
			} else {
				return 0d;
			}
			
		}
		public void setUeberziehungEuro(Double ueberziehungEuro) {
			this.ueberziehungEuro = ueberziehungEuro;
		}
		public double getAuslastung() {
			if(auslastung!=null)
			{
				return auslastung;
			} else {
				return 0d;
			}
			
		}
		public void setAuslastung(Double auslastung) {
			this.auslastung = auslastung;
		}
		public double getAuslastungEuro() {
			if(auslastungEuro!=null)
			{
				return auslastungEuro;
			} else {
				return 0d;
			}
			
		}
		public void setAuslastungEuro(Double auslastungEuro) {
			this.auslastungEuro = auslastungEuro;
		}
		public double getVerfuegbar() {
			if(verfuegbar!=null)
			{
				return verfuegbar;
			} else {
				return 0d;
			}
			
		}
		public void setVerfuegbar(Double verfuegbar) {
			this.verfuegbar = verfuegbar;
		}
		public double getUeberziehung() {
			if(ueberziehung!=null)
			{
				return ueberziehung;
			} else {
				return 0d;
			}				
		}
		public void setUeberziehung(Double ueberziehung) {
			this.ueberziehung = ueberziehung;
		}
		public String getSicherungWaehrung() {
			return sicherungWaehrung;
		}
		public void setSicherungWaehrung(String sicherungWaehrung) {
			this.sicherungWaehrung = sicherungWaehrung;
		}
		public String getProduktName() {
			return produktName;
		}
		public void setProduktName(String produktName) {
			this.produktName = produktName;
		}
		
		public String getSicherungBetragFormatiert(){			
			return Formatter.doubleToString(sicherungBetrag,java.util.Locale.GERMAN);
		}
		
		public String getSicherungBetragEURFormatiert(){			
			return Formatter.doubleToString(sicherungBetragEuro,java.util.Locale.GERMAN);
		}
		
		/**
		 * Returns an empty string for null instead of formatting 0.0. A missing value therefore
		 * shows blank here, while getAuslastung reports 0.0 for it.
		 */
		public String getAuslastungFormatiert(){
			if(auslastung!=null)
			{
				return Formatter.doubleToString(auslastung,java.util.Locale.GERMAN);
			} else {
				return "";	
			}			
		}
		
		public String getAuslastungEURFormatiert(){
			if(auslastungEuro!=null)
			{
				return Formatter.doubleToString(auslastungEuro,java.util.Locale.GERMAN);
			} else {
				return "";	
			}			
		}
		public String getVerfuegbarFormatiert(){
			if(verfuegbar!=null)
			{
				return Formatter.doubleToString(verfuegbar,java.util.Locale.GERMAN);				
			} else {
				return "";	
			}					
		}
		
		public String getVerfuegbarEURFormatiert(){
			if(verfuegbarEuro!=null)
			{
				return Formatter.doubleToString(verfuegbarEuro,java.util.Locale.GERMAN);				
			} else {
				return "";	
			}					
		}
		public String getUeberziehungFormatiert(){
			
			if(ueberziehung!=null)
			{
				return Formatter.doubleToString(ueberziehung,java.util.Locale.GERMAN);
			} else {
				return "";	
			}					
		}
		
		public String getUeberziehungEURFormatiert(){			
			if(ueberziehungEuro!=null)
			{
				return Formatter.doubleToString(ueberziehungEuro,java.util.Locale.GERMAN);
			} else {
				return "";	
			}					
		}
		
		
	}
	
	/**
	 * Parses a day.month.four-digit-year string into a Timestamp at midnight of that day in the
	 * JVM default time zone. Any exception, such as ParseException for unparseable text or
	 * NullPointerException for a null argument, yields null. SimpleDateFormat is lenient by
	 * default, so out-of-range fields roll over instead of failing, and text after a parsable
	 * prefix is ignored. A new formatter per call means no SimpleDateFormat instance, which is not
	 * thread-safe, is shared between calls.
	 */
	public static java.sql.Timestamp dateAsTimeStamp(String date)
	{
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd.MM.yyyy");
		try{
			return new java.sql.Timestamp(sdf.parse(date).getTime());
		} catch(Exception exception){
			return null;
		}		
	}
	
	/**
	 * An inner, non-static class, so creating one needs an enclosing report instance, as in
	 * report.new UeberwachungForderungVO(id, name).
	 */
	public class UeberwachungForderungVO extends BaseVO
	{

		public UeberwachungForderungVO() {
			this(null, null);
		}
		public UeberwachungForderungVO(String id, String name) {
			this.id = id;
			this.name = name;
		}
		/**
		 * Treats a null id and an empty id alike: both give a null key.
		 */
		public Object getPrimaryKey() {

			if ((id == null) || ("".equals(id))) {
				return null;
			} else {
				return id;
			}
		}
		/**
		 * Orders by name ignoring case through toUpperCase, then by primary key. The argument is
		 * cast, so passing any other type throws ClassCastException.
		 */
		public int compareTo(Object o) {
			int compareResult = 0;

			UeberwachungForderungVO currentVO = (UeberwachungForderungVO) o;
			compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
			if (compareResult == 0) {
				// The tie-break compares ids as strings, so for equal names id "10" sorts before
				// id "2", because character 1 precedes character 2.
				int compareResultPK = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
				compareResult = compareResultPK;
			}
			return compareResult;
		}

		String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Maps a null or empty name to an empty string, so callers always get non-null display
		 * text.
		 */
		public String getDarstellung() {
			if ((name == null) || ("".equals(name))) {
				return "";
			} else {				
				return name;
			}
		}
	}
}
