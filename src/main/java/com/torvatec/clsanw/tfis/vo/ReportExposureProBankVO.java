/*
 * Holds the data of an exposure report per bank as a tree of plain value objects: the top object
 * carries the report date, a report rate with its own date, two filter values and a list of
 * Kontrahent entries. Each Kontrahent has its limits and its limit usage in euros, plus a list of
 * further Kontrahent entries (filialen) and a list of SicherungsTyp entries. Below these the
 * nesting runs SicherungsTyp to Region, Region to Land, Land to Partner, and Partner to Sicherung.
 * Builders fill the tree through the add methods, which append to the lists and add to running
 * totals. removeKontrahentenWithNoExposure can then drop top-level entries with zero usage, and
 * the ...Formatiert getters turn values into German-style strings for display.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Currency handling comes from KursAbhVO; this class only adds the report data and overrides
 * getPrimaryKey and bestimmeWaehrungen.
 */
public class ReportExposureProBankVO extends KursAbhVO
{
	/**
	 * A Boolean object, so it has three states: true, false and null (the value until the setter
	 * is called). Within this class it is only stored and returned.
	 */
	Boolean kriOhneExposure;
	String kriKontrahentId;
	
  //Attribute und Konstanten
  //---------------------------------
  Date datum;
  /**
   * Plain stored number with no link to the size of kontrahenten; nothing here updates it when
   * entries are added or removed.
   */
  long count;
  /**
   * The field name starts with a capital letter, and the setter's parameter is named kurs; the
   * value is stored exactly as given.
   */
  String WaehrungKurs;
  /**
   * Starts at 0, so getReportKursFormatiert shows zero until setReportKurs is called.
   */
  double reportKurs=0;
  Timestamp reportKursDatum;
  /**
   * Raw list whose elements are expected to be Kontrahent; removeKontrahentenWithNoExposure casts
   * every element and fails with ClassCastException on any other type.
   */
  ArrayList kontrahenten=new ArrayList();

  //Konstruktor
  //---------------------------------
  public ReportExposureProBankVO()
  {
    // Calls the inherited getWaehrungen() during construction, after the field initializers have
    // run, so kontrahenten is already an empty list at this point. The return value is not kept
    // here.
    getWaehrungen();
  }

  /**
   * Liefert die Liste der Filialen zu/in diesem Konzern/Bank im Report
   * @return ArrayList
   */
  public ArrayList getKontrahenten()
  {
    // Returns the field itself rather than a copy, so a caller that changes the returned list
    // changes this report.
    return kontrahenten;
  }


  /**
   * Enthaelt das Exposuredatum
   * @return Date
   */
  public Date getDatum()
  {
    return datum;
  }

  /**
   * Enthaelt das Exposuredatum im Format dd.MM.yyyy HH:mm:ss
   * @return String
   */
  public String getDatumFormatiert()
  {
    // Unlike the other date getters, this one keeps the time of day down to the second.
    return Formatter.dateToString(datum,"dd.MM.yyyy HH:mm:ss");
  }

  /**
   * Uebergibt das Exposuredatum
   * @return void
   * @param <CODE>Date</CODE>
   */
  public void setDatum(Date newDatum)
  {
    datum=newDatum;
  }

  public double getReportKurs() {
		return reportKurs;
	}

	public void setReportKurs(double reportKurs) {
		this.reportKurs = reportKurs;
	}


	/**
	 * Builds the rate text with six fixed decimals, German separators and the rate date in
	 * parentheses right after it, with no space in between.
	 */
	public String getReportKursFormatiert() {
		   // A new formatter is created on each call, so no formatter state is shared between
		   // calls or threads. The cast below relies on getNumberInstance returning a
		   // DecimalFormat, which it does for the German locale.
		   NumberFormat numberFormatter = NumberFormat.getNumberInstance(Locale.GERMAN);
		   DecimalFormat decimalFormatter =(DecimalFormat) numberFormatter;
		   // The pattern always gives six decimals and at least one integer digit, with thousands
		   // grouping. For example, 1234.5 becomes "1.234,500000" and 0.85 becomes "0,850000".
		   // Extra decimals are rounded using DecimalFormat's default HALF_EVEN mode.
		   decimalFormatter.applyPattern("###,##0.000000");
		   String rtv = decimalFormatter.format(getReportKurs());
		   // Appends the date as dd.MM.yyyy, which gives a result such as "1,100000(dd.MM.yyyy)".
		   rtv = rtv + "(" + getReportKursDatumFormatiert() + ")";
		   return rtv;
	}

	public Timestamp getReportKursDatum() {
		return reportKursDatum;
	}

	public void setReportKursDatum(Timestamp reportKursDatum) {
		this.reportKursDatum = reportKursDatum;
	}

	public String getReportKursDatumFormatiert() {
		// Only the day is shown; the time part of the Timestamp is dropped.
		return Formatter.timestampToString(getReportKursDatum(),"dd.MM.yyyy");
   }


	public Boolean getKriOhneExposure() {
		return kriOhneExposure;
	}

	public void setKriOhneExposure(Boolean kriOhneExposure) {
		this.kriOhneExposure = kriOhneExposure;
	}

	public String getKriKontrahentId() {
		return kriKontrahentId;
	}

	public void setKriKontrahentId(String kriKontrahentId) {
		this.kriKontrahentId = kriKontrahentId;
	}

	/**
   * Uebergibt die Datenliste der Filialen im Report
   * @return void
   * @param ArrayList newKontrahenten
   */
  public void setKontrahenten(ArrayList newKontrahenten)
  {
    // Stores the caller's list by reference. If null is passed, addKontrahent throws
    // NullPointerException, and removeKontrahentenWithNoExposure does nothing because of its null
    // check.
    this.kontrahenten=newKontrahenten;
  }

  /**
   * Fuegt eine weitere Filiale im Report hinzu
   * @return void
   * @param Kontrahent newKontrahent
   */
  public void addKontrahent(Kontrahent newKontrahent)
  {
    // No duplicate check, so the same Kontrahent can be added more than once and will then appear
    // more than once in the report.
    kontrahenten.add(newKontrahent);
  }

  /**
    * Entfernt einen Kontrahenten im Report
   * @return void
   * @param Kontrahent deleteKontrahent
   */
  public void removeKontrahent(Kontrahent deleteKontrahent)
  {
    // ArrayList.remove(Object) uses equals, which Kontrahent does not override here, so only that
    // exact instance is matched. Only the first occurrence is removed, and a missing entry is
    // silently ignored.
    kontrahenten.remove(deleteKontrahent);
  }


  /**
   * Entfernt alle Kontrahenten ohne Limitanrechnung (Limitanrechnung 0)
   */
  public void removeKontrahentenWithNoExposure()
  {
	  // With a null list the method returns without doing anything.
	  if (this.kontrahenten != null){
		  // Removing through the iterator is required here. Calling kontrahenten.remove inside
		  // this loop would make the next iter.next() throw ConcurrentModificationException. Only
		  // entries whose limitAnrechnungEur is exactly 0 are dropped. All others stay, in their
		  // original order.
		  for (Iterator iter = this.kontrahenten.iterator(); iter.hasNext();) {
			// The cast assumes every element is a Kontrahent; any other element type throws
			// ClassCastException here.
			Kontrahent kontra = (Kontrahent)iter.next();
			// This is the same test as Kontrahent.hasExposure, so once the loop ends, every entry
			// still in the list has hasExposure() true. The double 0.0 and -0.0 both compare equal
			// to 0, but a tiny leftover amount such as 1e-12 does not.
			if (kontra.getLimitAnrechnungEur() == 0){
			  iter.remove();
			}
		  }
	  }
  }

  /**
   * Alle Objekte gelten als gleich
   * @param o Object
   * @return int
   */
  public int compareTo(Object o)
  {
    // Every argument, including null, gives 0, so a stable sort using this comparison keeps the
    // list in its current order.
    return 0;
  }

  @Override
  public Object getPrimaryKey() {
      // The report has no key of its own, so code that calls this gets null and must be able to
      // handle that.
      return null;
  }

  /**
   * Innere Klasse Kontrahent, fuer den Report erstellt
   *
   */
  public static class Kontrahent
  {
    public static final String KONZERN="Konzern";
    public static final String BANK="Bank";
    public static final String FILIALE="Filiale";

	  //Attribute und Konstanten
	  //---------------------------------
	  String kofiba;
	  /**
	   * The only identifier; the fields that follow describe the parent entity by its id, display
	   * text and currency.
	   */
	  String kontrahentId;
	  String mutterId;
	  String mutterDarstellung;
	  String mutterWaehrung;

	  String darstellung;
	  String  kontrahentWaehrung;
      /**
       * Rate used by getVerfuegbar to convert the euro amount. The shorter constructors leave it
       * at 0, so getVerfuegbar then returns 0 until setKontrahentKurs is called.
       */
      double kontrahentKurs;
	  double internesLimit;
	  double internesLimitEur;
	  /**
	   * Filled by the full constructor, but getVerfuegbarEur calculates its result from
	   * internesLimitEur and limitAnrechnungEur and does not read this field.
	   */
	  double verfuegbarEur;
	  /**
	   * Total limit usage in euros. It is built up with addLimitAnrechnungEur and decides whether
	   * the entry counts as having exposure.
	   */
	  double limitAnrechnungEur;
	  /**
	   * The field initializers create empty lists, but every constructor replaces them with the
	   * list it passes on, so the full constructor decides what these fields hold.
	   */
	  ArrayList filialen=new ArrayList();
	  ArrayList sicherungsTypen=new ArrayList();


	  //Konstruktor
	  //---------------------------------
	  protected Kontrahent()
	  {
	    // All text fields start as null and all amounts as 0. It passes fresh empty lists so that
	    // addFilialen and addSicherungsTypen work right away.
	    this(null,null,null,null, 0,null,null,null,0,0,null,0,null,0,new ArrayList(),new ArrayList());
	  }

	  public Kontrahent(String kofiba)
	  {
	    // Only the identifier is set; limits, usage and rate stay at 0.
	    this(kofiba,null,null,null, 0,null,null,null,0,0,null,0,null,0,new ArrayList(),new ArrayList());
	  }

	  public Kontrahent(String kofiba, String newKontrahentId,  String newDarstellung,
			            String kontrahentWaehrung, double kontrahentKurs,
                        double newInternesLimit, double newInternesLimitEUR)
	  {
	    // No parent data is given. Usage starts at 0, so getVerfuegbarEur at first equals the euro
	    // limit: a limit of 1000000 gives 1000000 available.
	    this(kofiba,newKontrahentId,newDarstellung,kontrahentWaehrung,kontrahentKurs,
	    		null,null,null,newInternesLimit,newInternesLimitEUR,
	    		kontrahentWaehrung,0,kontrahentWaehrung,0, new ArrayList(),new ArrayList());
	  }

	  public Kontrahent(String kofiba, String kontrahentId, String darstellung,
	                    String kontrahentWaehrung, double kontrahentKurs,
	                    String mutterId, String mutterDarstellung, String mutterWaehrung,
	                    double internesLimit, double internesLimitEUR)
	  {
	    // Same as the constructor above, but with the parent's id, display text and currency
	    // filled in.
	    this(kofiba,kontrahentId,darstellung,kontrahentWaehrung,kontrahentKurs,mutterId,mutterDarstellung,mutterWaehrung,internesLimit,
	    		internesLimitEUR,kontrahentWaehrung,0,kontrahentWaehrung,0,new ArrayList(),new ArrayList());
	  }

	  /**
	   * Full constructor; all shorter ones delegate here. The two lists are stored by reference,
	   * and if either is null, the matching add method throws NullPointerException.
	   */
	  public Kontrahent(String kofiba, String kontrahentId, String darstellung,
				 		String kontrahentWaehrung, double kontrahentKurs, String mutterId,
				 		String mutterDarstellung, String mutterWaehrung, double internesLimit,
	                    double internesLimitEUR, String verfuegbarWaehrung,
				 		double verfuegbarEur, String limitAnrechnungWaehrung,
				 		double limitAnrechnungEur, ArrayList Filialen, ArrayList Sicherungstypen)
	  {
		this.kofiba=kofiba;
		this.kontrahentId=kontrahentId;
		this.mutterId=mutterId;
		this.mutterDarstellung=mutterDarstellung;
		this.mutterWaehrung=mutterWaehrung;
		this.darstellung=darstellung;
		this.kontrahentWaehrung=kontrahentWaehrung;
		this.kontrahentKurs=kontrahentKurs;
		this.internesLimit=internesLimit;
		this.internesLimitEur=internesLimitEUR;
		this.verfuegbarEur=verfuegbarEur;
		this.limitAnrechnungEur=limitAnrechnungEur;
		this.filialen=Filialen;
		this.sicherungsTypen=Sicherungstypen;
	  }


	  //KofiBa (eindeutig!)
	  //---------------------------------
	  public String getKofiba()
	  {
	    return kofiba;
	  }

	  public void setKofiba(String newKofiba)
	  {
	    kofiba = newKofiba;
	  }


	  //Kontrahentendarstellung
	  //---------------------------------
	  public String getDarstellung()
	  {
	    return darstellung;
	  }

	  public void setDarstellung(String newDarstellung)
	  {
	    this.darstellung = newDarstellung;
	  }

	  //Kontrahentenwaehrung
	  //---------------------------------
	  public String getKontrahentWaehrung()
	  {
	    return kontrahentWaehrung;
	  }
	  public void setKontrahentWaehrung(String kontrahentWaehrung)
    {
      this.kontrahentWaehrung = kontrahentWaehrung;
    }


    //Limit
	  //---------------------------------
	  public double getInternesLimit()
	  {
		return internesLimit;
	  }
	  public String getInternesLimitFormatiert()
	  {
	    // Formatting is delegated to Formatter with the German locale; the same pattern is used by
	    // every ...Formatiert getter for amounts in the nested classes.
	    return Formatter.doubleToString(getInternesLimit(),Locale.GERMAN);
	  }
	  public void setInternesLimit(double internesLimit)
	  {
		this.internesLimit = internesLimit;
	  }

	  //Limit in EURO
	  //---------------------------------
	  public double getInternesLimitEur()
	  {
		return internesLimitEur;
	  }
      public String getInternesLimitEurFormatiert()
      {
        return Formatter.doubleToString(getInternesLimitEur(),Locale.GERMAN);
      }

	  public void setInternesLimitEur(double internesLimitEur)
	  {
		this.internesLimitEur = internesLimitEur;
	  }


	  //Limit verfuegbar
	  //---------------------------------
	  public double getVerfuegbarEur()
	  {
	    // Calculated on each call and never read from a stored value, so it always reflects the
	    // current limit and usage. For example, 500000 - 120000 = 380000. The result is not held
	    // at zero, so usage of 600000 gives -100000.
	    return internesLimitEur - limitAnrechnungEur;
	  }
	  /**
	   * Liefert das verfuegbare Limit umgerechnet mit dem Wechselkurs des Kontrahenten
	   * @return double
	   */
	  public double getVerfuegbar(){
		// Multiplies, so the rate is treated as units of the counterparty currency per euro:
		// 380000 * 1.1 = 418000. A rate of 0 gives 0.
		return getVerfuegbarEur() * getKontrahentKurs();
	  }
	  public String getVerfuegbarEurFormatiert()
	  {
	    return Formatter.doubleToString(getVerfuegbarEur(),Locale.GERMAN);
	  }

	  public String getLimitAnrechnungEurFormatiert()
	  {
	    return Formatter.doubleToString(getLimitAnrechnungEur(),Locale.GERMAN);
	  }

	  public double getLimitAnrechnungEur()
	  {
	    return limitAnrechnungEur;
	  }
	  /**
	   * Adds to the running total, so calls with 50000 and then 70000 starting from 0 give 120000.
	   * A later setLimitAnrechnungEur overwrites the whole sum.
	   */
	  public void addLimitAnrechnungEur(double limitAnrechnung)
	  {
	    limitAnrechnungEur = limitAnrechnungEur + limitAnrechnung  ;
	  }

	  public void setLimitAnrechnungEur(double limitAnrechnung)
	  {
	    // Replaces the total instead of adding to it; the order of set and add calls therefore
	    // matters.
	    limitAnrechnungEur = limitAnrechnung;
	  }

	  /**
	   * Liefert die Datenliste der Filialen dieses Konzern/Bank im Report
	   * @return ArrayList
	   */
	  public ArrayList getFilialen()
	  {
	    return filialen;
	  }


	  /**
	   * Uebergibt die Datenliste der Filialen im Report
	   * @return void
	   * @param ArrayList newFilialen
	   */
	  public void setFilialen(ArrayList newFilialen)
	  {
	    this.filialen=newFilialen;
	  }

	  /**
	   * Fuegt eine weitere Filiale im Report hinzu
	   * @return void
	   * @param Kontrahent filiale
	   */
	  public void addFilialen(Kontrahent filiale)
	  {
	    // Appends without checking for duplicates; the list holds Kontrahent objects, not a
	    // separate branch type.
	    filialen.add(filiale);
	  }



	  /**
   * Liefert die Datenliste der Sicherungstypen fuer den Kontrahenten im Report
   * @return ArrayList
   */
	  public ArrayList getSicherungsTypen()
	  {
	    return sicherungsTypen;
	  }


	  /**
   * Uebergibt die Datenliste der Sicherungstypen im Report
   * @return void
   * @param ArrayList newSicherungsTypen
   */
	  public void setSicherungsTypen(ArrayList newSicherungsTypen)
	  {
	    this.sicherungsTypen=newSicherungsTypen;
	  }

	  /**
   * Fuegt einen weiteren Sicherungstyp im Report hinzu
   * @return void
   * @param SicherungsTyp newSicherungsTyp
   */
	  public void addSicherungsTypen(SicherungsTyp newSicherungsTyp)
	  {
	    // Appends to the list received from the constructor or setter; with a null list this
	    // throws NullPointerException.
	    sicherungsTypen.add(newSicherungsTyp);
	  }

	  //Kontrahenten,- Mutter-Id
	  //---------------------------------
	  public String getKontrahentId()
	  {
	    return kontrahentId;
	  }

	  public void setKontrahentId(String newKontrahentId)
	  {
	    this.kontrahentId = newKontrahentId;
	  }


	  public String getMutterId()
	  {
	    return mutterId;
	  }

	  public void setMutterId(String mutterId)
	  {
	    this.mutterId = mutterId;
	  }

	  public String getMutterDarstellung()
	  {
	    return mutterDarstellung;
	  }
	  public void setMutterDarstellung(String mutterDarstellung)
	  {
	    this.mutterDarstellung = mutterDarstellung;
	  }
	  public String getMutterWaehrung()
	  {
	    return mutterWaehrung;
	  }

	  public void setMutterWaehrung(String mutterWaehrung)
	  {
	    this.mutterWaehrung = mutterWaehrung;
	  }


	  /**
	    * Liefert true, wenn die Limitanrechnung der Bank nicht 0 ist
	   * @return boolean
	   */
	  public boolean hasExposure(){
		// A negative amount also counts as exposure; only exactly zero does not.
		return this.getLimitAnrechnungEur() != 0;
	  }

	public double getKontrahentKurs() {
		return kontrahentKurs;
	}

	public void setKontrahentKurs(double kontrahentKurs) {
		this.kontrahentKurs = kontrahentKurs;
	}
  }

  /**
   * Innere Klasse SicherungsTyp, fuer den Report erstellt
   *
   */
  public static class SicherungsTyp
  {
	  //Attribute und Konstanten
	  //---------------------------------
	  	String sicherungsTypId;
	  	String sicherungsTypName;
	  	String sicherungWaehrung;
	  	double gesamtBetragEur;
	  	double gesamtLimitAnrechnungEur;
	  	/**
	  	 * Replaced by the list each constructor passes on, as in Kontrahent.
	  	 */
	  	ArrayList regionen=new ArrayList();



	  //Konstruktor
	  //---------------------------------
	  protected SicherungsTyp()
	  {
	    // Ids and names are null and totals 0, with a fresh empty region list so addRegion works.
	    this(null,null,null,0,0,new ArrayList());
	  }

	  public SicherungsTyp(String newSicherungsTypId, String newSicherungsTypName, String newSicherungsWaehrung)
	  {
	    // Both totals start at 0 and are meant to be built up with the add methods.
	    this(newSicherungsTypId,newSicherungsTypName,newSicherungsWaehrung,0,0,new ArrayList());
	  }

	  /**
	   * The parameters gesamtBetrag and gesamtLimit are stored in the fields ending in Eur; a null
	   * newRegionen makes addRegion throw NullPointerException.
	   */
	  public SicherungsTyp(String newSicherungsTypId, String newSicherungsTypName, String newSicherungsWaehrung,
	                       double gesamtBetrag, double gesamtLimit, ArrayList newRegionen)
	  {
		this.sicherungsTypId=newSicherungsTypId;
		this.sicherungsTypName=newSicherungsTypName;
		this.sicherungWaehrung=newSicherungsWaehrung;
		this.gesamtBetragEur=gesamtBetrag;
		this.gesamtLimitAnrechnungEur=gesamtLimit;
		this.regionen=newRegionen;
	  }


	  //SicherungsId (eindeutig!)
	  //---------------------------------
	  public String getSicherungsTypId()
	  {
	    return sicherungsTypId;
	  }

	  public void setSicherungsTypId(String newSicherungsTypId)
	  {
	    sicherungsTypId = newSicherungsTypId;
	  }


	  //Sicherungstypendarstellung
	  //---------------------------------
	  public String getSicherungsTypName()
	  {
	    return sicherungsTypName;
	  }

	  public void setSicherungsTypName(String newSicherungsTypName)
	  {
	    this.sicherungsTypName = newSicherungsTypName;
	  }

	  //Sicherunsgwaehrung
	  //---------------------------------
	  public String getSicherungWaehrung()
	  {
	    return sicherungWaehrung;
	  }
	  public void setSicherungWaehrung(String sicherungWaehrung)
	  {
	    this.sicherungWaehrung = sicherungWaehrung;
	  }


	  //gesamtBetrag
	  //---------------------------------
	  public double getGesamtBetragEur()
	  {
		return gesamtBetragEur;
	  }
	  /**
	   * Running sum: starting at 0, adding 200 and then 300 gives 500. The parameter has the same
	   * name as the field, so this.gesamtBetragEur on the right-hand side is the old total.
	   */
	  public void addGesamtBetragEur(double gesamtBetragEur)
	  {
		this.gesamtBetragEur =  this.gesamtBetragEur + gesamtBetragEur;
	  }
	  public String getGesamtBetragEurFormatiert()
      {
        return Formatter.doubleToString(getGesamtBetragEur(),Locale.GERMAN);
      }
	  public void setGesamtBetragEur(double gesamtBetrag)
	  {
		this.gesamtBetragEur = gesamtBetrag;
	  }

	  //gesamtLimitAnrechnung
	  //---------------------------------
	  public double getGesamtLimitAnrechnungEur()
	  {
	    return gesamtLimitAnrechnungEur;
	  }
	  
	  /**
	   * Running sum in the same way as addGesamtBetragEur; setGesamtLimitAnrechnungEur replaces
	   * it.
	   */
	  public void addGesamtLimitAnrechnungEur(double gesamtLimitAnrechnung)
	  {
	    this.gesamtLimitAnrechnungEur= gesamtLimitAnrechnungEur + gesamtLimitAnrechnung;
	  }
	  public String getGesamtLimitAnrechnungEurFormatiert()
      {
        return Formatter.doubleToString(getGesamtLimitAnrechnungEur(),Locale.GERMAN);
      }
	  public void setGesamtLimitAnrechnungEur(double newGesamtLimitAnrechnungEur)
	  {
	    gesamtLimitAnrechnungEur = newGesamtLimitAnrechnungEur;
	  }


	  /**
   * Liefert die Datenliste der Regionen fuer den Sicherungstypen (im Kontrahenten) im Report
   * @return ArrayList
   */
	  public ArrayList getRegionen()
	  {
	    return regionen;
	  }


	  /**
   * Uebergibt die Datenliste der Regionen im Report
   * @return void
   * @param ArrayList newRegionen
   */
	  public void setRegionen(ArrayList newRegionen)
	  {
	    this.regionen=newRegionen;
	  }

	  /**
   * Fuegt eine weitere Region im Report hinzu
   * @return void
   * @param Region newRegion
   */
	  public void addRegion(Region newRegion)
	  {
	    regionen.add(newRegion);
	  }

  }

  /**
   * Innere Klasse Region, fuer den Report erstellt
   *
   */
  public static class Region
  {
	  //Attribute und Konstanten
	  //---------------------------------
	  String partnerRegion;
	  /**
	   * No constructor sets the two totals, so they start at 0 and change only through the set and
	   * add methods.
	   */
	  double gesamtBetragEur;
	  double gesamtLimitAnrechnungEur;
	  ArrayList laender=new ArrayList();



	  //Konstruktor
	  //---------------------------------
	  public Region()
	  {
	    // The name is null and the list of countries is empty, so addLand works right away.
	    this(null,new ArrayList());
	  }

	  public Region(String newPartnerRegion)
	  {
	    this(newPartnerRegion,new ArrayList());
	  }

	  /**
	   * Stores the list by reference; passing null makes addLand throw NullPointerException.
	   */
	  public Region(String newPartnerRegion,ArrayList newLaender)
	  {
	    this.partnerRegion=newPartnerRegion;
	    this.laender=newLaender;
	  }


	  //Region
	  //---------------------------------
	  public String getPartnerRegion()
	  {
	    return partnerRegion;
	  }

	  public void setPartnerRegion(String newPartnerRegion)
	  {
	    partnerRegion = newPartnerRegion;
	  }



        public double getGesamtBetragEur()
        {
        return gesamtBetragEur;
        }
        /**
         * Adds to the current total: 0 + 1000 + 250 gives 1250.
         */
        public void addGesamtBetragEur(double gesamtBetragEur)
        {
            this.gesamtBetragEur =  this.gesamtBetragEur + gesamtBetragEur;
        }
        public String getGesamtBetragEurFormatiert()
        {
        return Formatter.doubleToString(getGesamtBetragEur(),Locale.GERMAN);
        }
        public void setGesamtBetragEur(double gesamtBetrag)
        {
        this.gesamtBetragEur = gesamtBetrag;
        }

        //gesamtLimitAnrechnung
        //---------------------------------
        public double getGesamtLimitAnrechnungEur()
        {
        return gesamtLimitAnrechnungEur;
        }
        public String getGesamtLimitAnrechnungEurFormatiert()
        {
            return Formatter.doubleToString(getGesamtLimitAnrechnungEur(),Locale.GERMAN);
        }
        public void setGesamtLimitAnrechnungEur(double newGesamtLimitAnrechnungEur)
        {
        gesamtLimitAnrechnungEur = newGesamtLimitAnrechnungEur;
        }
        
        /**
         * Adds to the current total in the same way; setGesamtLimitAnrechnungEur replaces it.
         */
        public void addGesamtLimitAnrechnungEur(double newGesamtLimitAnrechnungEur)
        {
            this.gesamtLimitAnrechnungEur += newGesamtLimitAnrechnungEur;
        }      

	  /**
   * Liefert die Liste der Laender zum Region im Report
   * @return ArrayList
   */
	  public ArrayList getLaender()
	  {
	    return laender;
	  }


	  /**
   * Uebergibt die Datenliste der Laender im Report
   * @return void
   * @param ArrayList
   */
	  public void setLaender(ArrayList newLaender)
	  {
	    this.laender=newLaender;
	  }

	  /**
   * Fuegt ein weiteres Land im Report hinzu
   * @return void
   * @param Land land
   */
	  public void addLand(Land land)
	  {
	    laender.add(land);
	  }
  }

  /**
   * Innere Klasse Land, fuer den Report erstellt
   *
   */
  public static class Land
  {
	  //Attribute und Konstanten
	  //---------------------------------
	  String partnerLand;
	  ArrayList partners=new ArrayList();


	  //Konstruktor
	  //---------------------------------
	  public Land()
	  {
	    // The name is null and the partner list is empty, so addPartner works right away.
	    this(null,new ArrayList());
	  }

	  public Land(String newPartnerLand)
	  {
	    this(newPartnerLand,new ArrayList());
	  }

	  /**
	   * Stores the list by reference; a null list makes addPartner throw NullPointerException.
	   */
	  public Land(String newPartnerLand,ArrayList newPartners)
	  {
	    this.partnerLand=newPartnerLand;
	    this.partners=newPartners;
	  }


	  //Land
	  //---------------------------------
	  public String getPartnerLand()
	  {
	    return partnerLand;
	  }

	  public void setPartnerLand(String newPartnerLand)
	  {
	    partnerLand = newPartnerLand;
	  }

	  /**
   * Fuegt einen weiteren Partner im Report hinzu
   * @return void
   * @param Partner newPartner
   */
	  public void addPartner(Partner newPartner)
	  {
	    partners.add(newPartner);
	  }

	  /**
   * Liefert die Datenliste der Partner fuer das Land im Report
   * @return ArrayList
   */
	  public ArrayList getPartners()
	  {
	    return partners;
	  }


	  /**
   * Uebergibt die Datenliste der Partner im Report
   * @return void
   * @param ArrayList newPartners
   */
	  public void setPartners(ArrayList newPartners)
	  {
	    this.partners=newPartners;
	  }

  }

  /**
   * Innere Klasse Partner, fuer den Report erstellt
   *
   */
  public static class Partner
  {
	  //Attribute und Konstanten
	  //---------------------------------
	  String partnerDarstellung;
	  ArrayList sicherungen=new ArrayList();


	  //Konstruktor
	  //---------------------------------
	  public Partner()
	  {
	    // The display text is null and the list is empty, so addSicherung works right away.
	    this(null,new ArrayList());
	  }

	  public Partner(String newPartnerDarstellung)
	  {
	    this(newPartnerDarstellung,new ArrayList());
	  }

	  /**
	   * Stores the list by reference; a null list makes addSicherung throw NullPointerException.
	   */
	  public Partner(String newPartnerDarstellung,ArrayList newSicherungen)
	  {
	    this.partnerDarstellung=newPartnerDarstellung;
	    this.sicherungen=newSicherungen;
	  }


	  //PartnerDarstellung
	  //---------------------------------
	public String getPartnerDarstellung()
	  {
	    return partnerDarstellung;
	  }

	  public void setPartnerDarstellung(String newPartnerDarstellung)
	  {
	    partnerDarstellung = newPartnerDarstellung;
	  }

	  /**
   * Liefert die Datenliste der Sicherungen fuer den Partner im Report
   * @return ArrayList
   */
	  public ArrayList getSicherungen()
	  {
	    return sicherungen;
	  }


	  /**
   * Uebergibt die Datenliste der Sicherungen im Report
   * @return void
   * @param ArrayList newSicherungen
   */
	  public void setSicherungen(ArrayList newSicherungen)
	  {
	    this.sicherungen=newSicherungen;
	  }

	  /**
   * Fuegt eine weitere Sicherung im Report hinzu
   * @return void
   * @param Sicherung newSicherung
   */
	  public void addSicherung(Sicherung newSicherung)
	  {
	    sicherungen.add(newSicherung);
	  }

  }


  /**
   * Innere Klasse Sicherung, fuer den Report erstellt
   *
   */
  public static class Sicherung
  {
	  //Attribute und Konstanten
	  //---------------------------------
	  long sicherungId;
	  String waehrungBetrag;
	  double betrag;
	  double betragEur;
	  /**
	   * Null means no expiry date is set; getGueltigBisFormatiert passes that null to Formatter.
	   */
	  Timestamp gueltigBis=null;
	  String abweichung;
	  long anzEinreichungen;
	  String waehrungEinreichungen;
	  double betragEinreichungen;
	  double betragEinreichungenEur;
	  long anzZahlungen;
	  String waehrungZahlungen;
	  double betragZahlungen;
	  double betragZahlungenEur;

	  long einreichungNr;
	  Timestamp faelligkeit;
	  double betragInanspruchnahmeEur;
	  double betragInanspruchnahme;
	  String waehrungInanspruchnahme;

	  String waehrungLimitanrechnung;
	  double betragLimitAnrechnungEur;
	  double betragLimitAnrechnung;


	  //Konstruktor
	  //---------------------------------
	  public Sicherung()
	  {
	    // Passes the 22 arguments of the full constructor, with every number 0 and every text or
	    // Timestamp null.
	    this(0,null,0,0,null,null,0,null,0,0,0,null,0,0,0,null,0,0,null,null,0,0);
	  }

	  public Sicherung(long sicherungId)
	  {
	    this(sicherungId,null,0,0,null,null,0,null,0,0,0,null,0,0,0,null,0,0,null,null,0,0);
	  }

	  /**
	   * The parameter order is not the same in every group. The base, submission and payment
	   * amounts come before their euro values, but for drawings and limit usage the euro value
	   * comes first. Swapping two doubles will compile without error, so callers must follow this
	   * order exactly.
	   */
	  public Sicherung(long sicherungId, String waehrungBetrag,double betrag,double betragEur,
				 		Timestamp gueltigBis, String abweichung, long anzEinreichungen,
				 		String waehrungEinreichungen, double betragEinreichungen, double betragEinreichungenEur,
				 		long anzZahlungen,String waehrungZahlungen, double betragZahlungen,double betragZahlungenEur,
				 		long einreichungNr, Timestamp faelligkeit, double betragInanspruchnahmeEur, double betragInanspruchnahme,
				 		String waehrungInanspruchnahme,String waehrungLimitanrechnung, double betragLimitAnrechnungEur,double betragLimitAnrechnung)
	  {
		this.sicherungId=sicherungId;
		this.waehrungBetrag=waehrungBetrag;
		this.betrag=betrag;
		this.betragEur=betragEur;
		this.gueltigBis=gueltigBis;
		this.abweichung=abweichung;
		this.anzEinreichungen=anzEinreichungen;
		this.waehrungEinreichungen=waehrungEinreichungen;
		this.betragEinreichungen=betragEinreichungen;
		this.betragEinreichungenEur=betragEinreichungenEur;
		this.anzZahlungen=anzZahlungen;
		this.waehrungZahlungen=waehrungZahlungen;
		this.betragZahlungen=betragZahlungen;
		this.betragZahlungenEur=betragZahlungenEur;

		this.einreichungNr=einreichungNr;
		this.faelligkeit=faelligkeit;
		this.betragInanspruchnahmeEur=betragInanspruchnahmeEur;
		this.betragInanspruchnahme=betragInanspruchnahme;
		this.waehrungInanspruchnahme=waehrungInanspruchnahme;

		this.waehrungLimitanrechnung=waehrungLimitanrechnung;
		this.betragLimitAnrechnungEur=betragLimitAnrechnungEur;
		this.betragLimitAnrechnung=betragLimitAnrechnung;
	  }


	  //SicherungId (eindeutig!)
	  //---------------------------------
	  public long getSicherungId()
	  {
	    return sicherungId;
	  }

	  public void setSicherungId(long sicherungId)
	  {
	    this.sicherungId = sicherungId;
	  }
	  //Waehrung des Betrags
	  //---------------------------------
	  public String getWaehrungBetrag()
	  {
	    return waehrungBetrag;
	  }

	  public void setWaehrungBetrag(String waehrungBetrag)
	  {
	    this.waehrungBetrag = waehrungBetrag;
	  }

	  //Betrag
	  //---------------------------------
	  public double getBetrag()
	  {
		return betrag;
	  }
	  public String getBetragFormatiert()
	  {
	    return Formatter.doubleToString(getBetrag(),Locale.GERMAN);
	  }
	  public void setBetrag(double betrag)
	  {
		this.betrag = betrag;
	  }

	  //BetragEur
	  //---------------------------------
	  public double getBetragEur()
	  {
		return betragEur;
	  }
	  public String getBetragEurFormatiert()
	  {
	    return Formatter.doubleToString(getBetragEur(),Locale.GERMAN);
	  }
	  public void setBetragEur(double betragEur)
	  {
		this.betragEur = betragEur;
	  }

	  //gueltigBis
	  //---------------------------------
	  public Timestamp getGueltigBis()
	  {
	    return gueltigBis;
	  }

	  public String getGueltigBisFormatiert()
	  {
	    // Day only; the time part of the Timestamp is not shown.
	    return Formatter.timestampToString(gueltigBis,"dd.MM.yyyy");
	  }

	  public void setGueltigBis(Timestamp gueltigBis)
	  {
	    this.gueltigBis = gueltigBis;
	  }

	  //Abweichung
	  //---------------------------------
	  public String getAbweichung()
	  {
	    return abweichung;
	  }

	  public void setAbweichung(String abweichung)
	  {
	    this.abweichung = abweichung;
	  }

	  //anzEinreichungen
	  //---------------------------------
	  public long getAnzEinreichungen()
	  {
		return anzEinreichungen;
	  }
	  public void setAnzEinreichungen(long anzEinreichungen)
	  {
		this.anzEinreichungen = anzEinreichungen;
	  }

	  //waehrungEinreichungen
	  //---------------------------------
	  public String getWaehrungEinreichungen()
	  {
		return waehrungEinreichungen;
	  }
	  public void setWaehrungEinreichungen(String waehrungEinreichungen)
	  {
		this.waehrungEinreichungen = waehrungEinreichungen;
	  }

	  //betragEinreichungen
	  //---------------------------------
	  public double getBetragEinreichungen()
	  {
		return betragEinreichungen;
	  }
	  public String getBetragEinreichungenFormatiert()
	  {
	    return Formatter.doubleToString(getBetragEinreichungen(),Locale.GERMAN);
	  }
	  public void setBetragEinreichungen(double betragEinreichungen)
	  {
		this.betragEinreichungen = betragEinreichungen;
	  }

	  //betragEinreichungenEur
	  //---------------------------------
	  public double getBetragEinreichungenEur()
	  {
		return betragEinreichungenEur;
	  }
	  public String getBetragEinreichungenEurFormatiert()
	  {
	    return Formatter.doubleToString(getBetragEinreichungenEur(),Locale.GERMAN);
	  }
	  public void setBetragEinreichungenEur(double betragEinreichungenEur)
	  {
		this.betragEinreichungenEur = betragEinreichungenEur;
	  }

	  //anzZahlungen
	  //---------------------------------
	  public long getAnzZahlungen()
	  {
		return anzZahlungen;
	  }
	  public void setAnzZahlungen(long anzZahlungen)
	  {
		this.anzZahlungen = anzZahlungen;
	  }

	  //waehrungZahlungen
	  //---------------------------------
	  public String getWaehrungZahlungen()
	  {
		return waehrungZahlungen;
	  }
	  public void setWaehrungZahlungen(String waehrungZahlungen)
	  {
		this.waehrungZahlungen = waehrungZahlungen;
	  }

	  //betragZahlungen
	  //---------------------------------
	  public double getBetragZahlungen()
	  {
		return betragZahlungen;
	  }
	  public String getBetragZahlungenFormatiert()
	  {
	    return Formatter.doubleToString(getBetragZahlungen(),Locale.GERMAN);
	  }
	  public void setBetragZahlungen(double betragZahlungen)
	  {
		this.betragZahlungen = betragZahlungen;
	  }

	  //betragZahlungenEur
	  //---------------------------------
	  public double getBetragZahlungenEur()
	  {
		return betragZahlungenEur;
	  }
	  public String getBetragZahlungenEurFormatiert()
	  {
	    return Formatter.doubleToString(getBetragZahlungenEur(),Locale.GERMAN);
	  }
	  public void setBetragZahlungenEur(double betragZahlungenEur)
	  {
		this.betragZahlungenEur = betragZahlungenEur;
	  }

	  //einreichungNr
	  //---------------------------------
	  public long getEinreichungNr()
	  {
		return einreichungNr;
	  }
	  public void setEinreichungNr(long einreichungNr)
	  {
		this.einreichungNr = einreichungNr;
	  }

	  //faelligkeit
	  //---------------------------------
	  public Timestamp getFaelligkeit()
	  {
		return faelligkeit;
	  }
	  public void setFaelligkeit(Timestamp faelligkeit)
	  {
		this.faelligkeit = faelligkeit;
	  }
	  public String getFaelligkeitFormatiert()
	  {
	    // Same day-only format as gueltigBis.
	    return Formatter.timestampToString(faelligkeit,"dd.MM.yyyy");
	  }

	  //betragInansprucnahmeEur
	  //---------------------------------
	  public double getBetragInanspruchnahmeEur()
	  {
		return betragInanspruchnahmeEur;
	  }
	  public String getBetragInanspruchnahmeEurFormatiert()
	  {
	    return Formatter.doubleToString(getBetragInanspruchnahmeEur(),Locale.GERMAN);
	  }
	  public void setBetragInanspruchnahmeEur(double betragInanspruchnahmeEur)
	  {
		this.betragInanspruchnahmeEur = betragInanspruchnahmeEur;
	  }

	  //betragInansprucnahme
	  //---------------------------------
	  public double getBetragInanspruchnahme()
	  {
		return betragInanspruchnahme;
	  }
	  public String getBetragInanspruchnahmeFormatiert()
	  {
	    return Formatter.doubleToString(getBetragInanspruchnahme(),Locale.GERMAN);
	  }
	  public void setBetragInanspruchnahme(double betragInanspruchnahme)
	  {
		this.betragInanspruchnahme = betragInanspruchnahme;
	  }

	  //waehrungInanspruchnahme
	  //---------------------------------
	  public String getWaehrungInanspruchnahme()
	  {
		return waehrungInanspruchnahme;
	  }

	  public void setWaehrungInanspruchnahme(String waehrungInanspruchnahme)
	  {
		this.waehrungInanspruchnahme = waehrungInanspruchnahme;
	  }

	  //waehrungLimitanrechnung
	  //---------------------------------
	  public String getWaehrungLimitanrechnung()
	  {
		return waehrungLimitanrechnung;
	  }
	  public void setWaehrungLimitanrechnung(String waehrungLimitanrechnung)
	  {
		this.waehrungLimitanrechnung = waehrungLimitanrechnung;
	  }

	  //betragLimitAnrechnungEur
	  //---------------------------------
	  public double getBetragLimitAnrechnungEur()
	  {
		return betragLimitAnrechnungEur;
	  }
	  public String getBetragLimitAnrechnungEurFormatiert()
	  {
	    return Formatter.doubleToString(getBetragLimitAnrechnungEur(),Locale.GERMAN);
	  }
	  public void setBetragLimitAnrechnungEur(double betragLimitAnrechnungEur)
	  {
		this.betragLimitAnrechnungEur = betragLimitAnrechnungEur;
	  }

	  //betragLimitAnrechnung
	  //---------------------------------
	  public double getBetragLimitAnrechnung()
	  {
		return betragLimitAnrechnung;
	  }
	  public String getBetragLimitAnrechnungFormatiert()
	  {
	    return Formatter.doubleToString(getBetragLimitAnrechnung(),Locale.GERMAN);
	  }
	  public void setBetragLimitAnrechnung(double betragLimitAnrechnung)
	  {
		this.betragLimitAnrechnung = betragLimitAnrechnung;
	  }


  }

  /**
   * Parses text in dd.MM.yyyy form into a Timestamp at midnight in the default time zone. Any
   * failure, such as null input or text that does not match, returns null instead of throwing.
   */
  public static Timestamp dateAsTimeStamp(String date)
  {
      // A new SimpleDateFormat is made on each call because that class is not safe to share
      // between threads. It is lenient by default, so day 32 of month 1 rolls over into month 2.
      // Text after a valid date is ignored, because parse(String) does not need to use up the
      // whole string.
      SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
      try
      {
          return new Timestamp(sdf.parse(date).getTime());
      }
      catch(Exception ex)
      {
          return null;
      }
  }

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getWaehrungKurs() {
		return WaehrungKurs;
	}

	public void setWaehrungKurs(String kurs) {
		WaehrungKurs = kurs;
	}

	/**
	 * Passes the currency to the inherited addWaehrung without changing it.
	 */
	public void waehrungAdd(WaehrungVO w){
		this.addWaehrung(w);
	}

	/**
	 * Overrides the inherited hook with an empty body, so calling it on this class changes
	 * nothing.
	 */
	@Override
	protected void bestimmeWaehrungen() {
	}

	

}
