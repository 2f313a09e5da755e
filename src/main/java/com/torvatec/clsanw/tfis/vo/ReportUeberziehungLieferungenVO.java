/*
 * Holds the selection criteria and the result tree for a report of over-drawn deliveries, grouped
 * as regions, countries, partners and then deliveries. The nested value classes form the tree:
 * each level keeps a raw ArrayList of the next level, filled by its add method. Callers put
 * per-region EUR sums into each ReportRegionVO, and calcSummary then adds them into the report
 * total. The ...Formatiert getters turn numbers into text through Formatter with the German
 * locale, and turn dates into text as dd.MM.yyyy, for display.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ReportUeberziehungLieferungenVO extends KursAbhVO {

    /**
     * Deliberately empty override of the inherited hook; currencies reach this report through
     * waehrungAdd.
     */
    @Override
    protected void bestimmeWaehrungen() {
    }


  private Date datum;				        // Selektionsparameter: Datum
  private String kriPartnerDarstellung = null; // Datenquelle zum Partner-Filter
  private String kriRegion = null; // Datenquelle zum Regionen-Filter
  private Double kriAbProzent; // Datenquelle zum Abweichung %-Filter
  private Double kriAbEuro; // Datenquelle zum Abweichung EUR-Filter
  /**
   * Status filter flags are Boolean objects, so null (criterion not set) is kept apart from false.
   */
  Boolean kriNichtGenehmigte;
  Boolean kriGenehmigte;
  Boolean kriAbgelehnte; 
  /**
   * Lower and upper bounds of the period filter; their formatted getters drop the time of day.
   */
  Timestamp kriZeitraumVon;
  Timestamp kriZeitraumBis;
  /**
   * Kept only as set through setCount; nothing in this class derives it from the lists.
   */
  long count;


  // Ergebnisliste im Panel

  private ArrayList alleRegionen = new ArrayList();
  private double gesamtBetragEUR; // Summe aller Beträge jeder Lieferung

  public ReportUeberziehungLieferungenVO() {
  }

  /**
   * Every instance compares equal to any other, so sorting a list of these reports leaves its
   * order unchanged.
   */
  public int compareTo( Object o ) {
    return 0;
  }

  @Override
  public Object getPrimaryKey() {
    // No key identifies this report object; callers get null.
    return null;
  }

  // Abweichung %-Filter ...

  public Double getKriAbProzent() {
    return kriAbProzent;
  } // getKriAbProzent

  // get vom bereinigten String
  public String getKriAbProzentFormatiert() {
    // Null when no percent filter is set, so the view can tell "no filter" apart from a value of
    // 0.
    return getKriAbProzent() != null ? Formatter.doubleToString(getKriAbProzent().doubleValue(), java.util.Locale.GERMAN
    ) : null;
  }

  public void setKriAbProzent( Double kriAbProzent ) {
    this.kriAbProzent = kriAbProzent;
  } // setKriAbProzent

  // Abweichung EUR-Filter ...

  public Double getKriAbEuro() {
    return kriAbEuro;
  } // getKriAbEuro

  // get vom bereinigten String
  public String getKriAbEuroFormatiert() {
    // Same null rule as the percent filter: unset stays null instead of being formatted.
    return getKriAbEuro() != null ? Formatter.doubleToString(getKriAbEuro().doubleValue(), java.util.Locale.GERMAN
    ) : null;
  }

  public void setKriAbEuro( Double kriAbEuro ) {
    this.kriAbEuro = kriAbEuro;
  } // setKriAbEuro

  public ArrayList getAlleRegionen() {
    // Returns the live list, so changes made by the caller change this report.
    return alleRegionen;
  } // getAlleRegionen

  // add Region in Array ...

  public void addRegion( ReportRegionVO region ) {
    alleRegionen.add(region);
  } // addRegion

  public void setAlleRegionen( ArrayList alleRegionen ) {
    // Keeps the given list itself, so later addRegion calls also add to the caller's list.
    this.alleRegionen = alleRegionen;
  } // setAlleRegionen

  // Selektionsparameter: Datum ...

  public Date getDatum() {
    return datum;
  } // getDatum

  // get vom bereinigten String
  public String getDatumFormatiert() {
    // Renders the selection date day-first, e.g. 21 October 2003 becomes "21.10.2003".
    return Formatter.dateToString(datum, "dd.MM.yyyy");
  }

  public void setDatum( Date datum ) {
    this.datum = datum;
  } // setDatum

  public String getKriPartnerDarstellung() {
    return kriPartnerDarstellung;
  } // getKriPartnerDarstellung

  public void setKriPartnerDarstellung( String kriPartnerDarstellung ) {
    this.kriPartnerDarstellung = kriPartnerDarstellung;
  } // setKriPartnerDarstellung

  // PartnerNummer und PartnerName mit einem Blank verknüpfen ...

  public void setKriPartnerDarstellung( String partnerNummer, String partnerName ) {
    // Builds "number name" with one blank between them, e.g. "12345" and "Alpha" give "12345
    // Alpha"; a null number throws NullPointerException in the StringBuffer constructor, while a
    // null name is appended as "null".
    StringBuffer pa = new StringBuffer(partnerNummer);
    pa.append(" ").append(partnerName);
    kriPartnerDarstellung = pa.toString();
  } // setKriPartnerDarstellung

  // Datenquelle zum Regionen-Filter
  public String getKriRegion() {
    return kriRegion;
  }

  public void setKriRegion( String kriRegion ) {
    this.kriRegion = kriRegion;
  }

  public double getGesamtBetragEUR() {
    return gesamtBetragEUR;
  } // getGesamtBetragEUR

  public void setGesamtBetragEUR( double gesamtBetragEUR ) {
    this.gesamtBetragEUR = gesamtBetragEUR;
  }

  // get vom bereinigten String
  public String getGesamtBetragEURFormatiert() {
    return Formatter.doubleToString(getGesamtBetragEUR(), java.util.Locale.GERMAN);
  }

  // Aufsummieren aller Beträge der jeden Lieferung ...

  public void addGesamtBetragEur( double gesamtBetragEUR ) {
    // Adds to the running total instead of replacing it, so the caller must start from 0 or a
    // known value.
    this.gesamtBetragEUR += gesamtBetragEUR;
  } // addGesamtBetragEur

  /**
   * Aufsummieren der Abweichungen aller Aufteilungen einer Lieferung aller Regionen, Länder, Partner
   * und Lieferungen ...
   */
  public void calcSummary() {
    // Adds each region's sum to the current total without first setting it to zero. With a total
    // of 0 and regions of 100.5 and 200 the result is 300.5, and a second call would give 601.
    Iterator i = alleRegionen.iterator();
    while (i.hasNext()) {
      ReportRegionVO rvo = (ReportRegionVO) i.next();
      // Reads the nested class's private field directly, which Java allows within the enclosing
      // class; it equals getGesamtBetragEUR().
      gesamtBetragEUR += rvo.gesamtBetragEUR;
    }
  } // calcSummary

  public static Timestamp dateAsTimeStamp( String date ) {
    // A new formatter is made per call because SimpleDateFormat keeps mutable state and this
    // method is static and shared.
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");// 21.10.2003
    try {
      // The formatter is lenient by default, so "32.01.2003" rolls over to 1 February 2003. The
      // result is midnight in the default time zone, and text that follows a valid date is
      // ignored.
      return new java.sql.Timestamp(sdf.parse(date).getTime());
    }
    catch (Exception e) {
      // Any parse failure, including a null argument, ends up as null instead of an exception, so
      // callers must check for null.
      return null; // nicht dokumentiert
    }
  } // dateAsTimeStamp

  public long getCount() {
    return count;
  } // getCount

  public void setCount( long count ) {
    this.count = count;
  } // setCount

  public void waehrungAdd( WaehrungVO waehrung ) {
    // Passes straight through to the inherited addWaehrung.
    addWaehrung(waehrung);
  }

  
  /**
   * Region level of the tree: a region id, its list of ReportLandVO and an EUR sum that the caller
   * builds with addGesamtBetragEur and that calcSummary reads.
   */
  public static class ReportRegionVO {
    private ArrayList laender = new ArrayList();
    private String regionId;
    private double gesamtBetragEUR; // Summe aller Beträge jeder Lieferung in einem Land

    public ReportRegionVO() {
    }

    public ReportRegionVO( String regionId ) {
      // Starts with an empty country list, so addLand can be called right away.
      this(new ArrayList(), regionId);
    } // ReportRegionVO

    public ReportRegionVO( ArrayList laender, String regionId ) {
      setLaender(laender);
      setRegionId(regionId);
    } // ReportRegionVO

    public ArrayList getLaender() {
      return laender;
    } // getLaender

    public void setLaender( ArrayList laender ) {
      // Keeps the given list itself rather than a copy, so the caller and this region share it.
      this.laender = laender;
    } // setLaender

    public void addLand( ReportLandVO land ) {
      laender.add(land);
    } // addLand

    public String getRegionId() {
      return regionId;
    } //getRegionId

    public void setRegionId( String regionId ) {
      this.regionId = regionId;
    } // setRegionId

    public double getGesamtBetragEUR() {
      return gesamtBetragEUR;
    } // getGesamtBetragEUR

    public void setGesamtBetragEUR( double gesamtBetragEUR ) {
      this.gesamtBetragEUR = gesamtBetragEUR;
    }

    // get vom bereinigten String
    public String getGesamtBetragEURFormatiert() {
      return Formatter.doubleToString(getGesamtBetragEUR(), java.util.Locale.GERMAN);
    }

    public void addGesamtBetragEur( double gesamtBetragEUR ) {
      // Adds to the sum instead of replacing it; with the default constructor the sum starts at 0.
      this.gesamtBetragEUR += gesamtBetragEUR;
    } // addGesamtBetragEur

  } // ReportRegionVO


  /**
   * Country level: a country value and its list of ReportPartnerVO, with no totals of its own.
   */
  public static class ReportLandVO {
    private ArrayList partner = new ArrayList();
    private String land;

    public ReportLandVO() {
    }

    public ReportLandVO( String land ) {
      // Gives a fresh empty partner list; the no-argument constructor also starts with one.
      this(new ArrayList(), land);
    } // ReportLandVO

    public ReportLandVO( ArrayList partner, String land ) {
      setPartner(partner);
      setLand(land);
    } // ReportLandVO

    public ArrayList getPartner() {
      return this.partner;
    } // getPartner

    public void setPartner( ArrayList partner ) {
      this.partner = partner;
    } // setPartner

    public void addPartner( ReportPartnerVO partner ) {
      this.partner.add(partner);
    } // addPartner

    public String getLand() {
      return land;
    } // getLand

    public void setLand( String land ) {
      this.land = land;
    } // setLand

  } // ReportLandVO


  /**
   * Partner level: display text, currency, account balance, a foreign key and the list of
   * ReportLieferungVO for that partner.
   */
  public static class ReportPartnerVO {
    private ArrayList lieferungen = new ArrayList();
    private String partnerDarstellung; // Partnernummer & Partnername
    private String waehrung;
    private double kontostand;
    /**
     * An int, so it reads 0 until set; no separate "absent" value exists.
     */
    private int forderungsmanagementFK;

    public ReportPartnerVO() {
    }

    public ReportPartnerVO( String partnerDarstellung ) {
      this(new ArrayList(), partnerDarstellung);
    } // ReportPartnerVO

    public ReportPartnerVO( ArrayList lieferungen, String partnerDarstellung ) {
      setLieferungen(lieferungen);
      setPartnerDarstellung(partnerDarstellung);
    } // ReportPartnerVO

    public ArrayList getLieferungen() {
      return this.lieferungen;
    } // getLieferungen

    public void setLieferungen( ArrayList lieferungen ) {
      this.lieferungen = lieferungen;
    } // setLieferungen

    public void addLieferung( ReportLieferungVO Lieferung ) {
      this.lieferungen.add(Lieferung);
    } // addLieferung

    // Partnernummer & Partnername
    public String getPartnerDarstellung() {
      return partnerDarstellung;
    } // getPartnerDarstellung

    public void setPartnerDarstellung( String partnerDarstellung ) {
      this.partnerDarstellung = partnerDarstellung;
    } // setPartnerDarstellung

    public int getForderungsmanagementFK() {
      return this.forderungsmanagementFK;
    }

    public void setForderungsmanagementFK( int forderungsmanagementFK ) {
      this.forderungsmanagementFK = forderungsmanagementFK;
    }

    public double getKontostand() {
      return kontostand;
    }

    public String getKontostandFormatiert() {
      // A balance of exactly 0 (also -0.0) is shown as an empty string, so an unset balance and a
      // zero balance look the same in the view.
      return getKontostand() != 0 ? Formatter.doubleToString(getKontostand(), java.util.Locale.GERMAN) : "";
    }

    public void setKontostand( double kontostand ) {
      this.kontostand = kontostand;
    }

    public String getWaehrung() {
      return waehrung;
    }

    public void setWaehrung( String waehrung ) {
      this.waehrung = waehrung;
    }

  } // ReportPartnerVO


  /**
   * Leaf of the tree: one delivery with its amounts in the trade currency and in EUR, interest,
   * over-draft, dates, status and product.
   */
  public static class ReportLieferungVO {
    private long lieferungId; // Lieferungsnummer
    private String sicherung; // Sicherungsnummer
    Timestamp lieferungAm = null; // LieferungAm Datum
    private String waehrung; // WMWaehrung
    private double betragEUR; // Betrag in EUR
    private double betrag; // WM-Betrag
    private double zinsBetrag; // Zinsbetrag
    private double zinsBetragEUR; // Zinsbetrag in EUR
    private double ueberziehungEUR; // Abweichung EUR
    private double ueberziehung; // Abweichung
    Timestamp etd = null; // ETD
    private String status; // EndgültigerStatus
    private String produkt;

    public ReportLieferungVO() {
    }

    /**
     * Parameters come in a fixed order that differs from the field order: betrag before betragEUR,
     * zinsBetrag before zinsBetragEUR and ueberziehung before ueberziehungEUR; swapping them
     * compiles without error but mixes up the currencies.
     */
    public ReportLieferungVO( long lieferungId, String sicherung, Timestamp lieferungAm, String waehrung,
        double betrag, double betragEUR, double zinsBetrag, double zinsBetragEUR, double ueberziehung,
        double ueberziehungEUR, Timestamp etd, String status, String produkt ) {
      this.lieferungId = lieferungId;
      this.sicherung = sicherung;
      this.lieferungAm = lieferungAm;
      this.waehrung = waehrung;
      this.betrag = betrag;
      this.betragEUR = betragEUR;
      this.zinsBetrag = zinsBetrag;
      this.zinsBetragEUR = zinsBetragEUR;
      this.ueberziehung = ueberziehung;
      this.ueberziehungEUR = ueberziehungEUR;
      this.etd = etd;
      this.status = status;
      this.produkt = produkt;
    } // ReportLieferungVO

    public long getLieferungId() {
      return this.lieferungId;
    } // getLieferungId

    public void setLieferungId( long lieferungId ) {
      this.lieferungId = lieferungId;
    } // setLieferungId

    public String getSicherung() {
      return this.sicherung;
    } // getSicherung

    public void setSicherung( String sicherung ) {
      this.sicherung = sicherung;
    } // setSicherung

    public Timestamp getLieferungAm() {
      return this.lieferungAm;
    } // getLieferungAm

    // get vom bereinigten String
    public String getLieferungAmFormatiert() {
      // Shows only the day of the delivery timestamp as dd.MM.yyyy; the time part is dropped.
      return Formatter.timestampToString(lieferungAm, "dd.MM.yyyy");
    }

    public void setLieferungAm( Timestamp lieferungAm ) {
      this.lieferungAm = lieferungAm;
    } // setLieferungAm

    public String getWaehrung() {
      return this.waehrung;
    } // getWaehrung

    public void setWaehrung( String waehrung ) {
      this.waehrung = waehrung;
    } // setWaehrung

    public double getBetragEUR() {
      return this.betragEUR;
    } // getBetragEUR

    public void setBetragEUR( double betrag ) {
      // The parameter is named betrag but sets the EUR field, not the trade-currency amount.
      this.betragEUR = betrag;
    } // setBetragEUR

    public double getBetrag() {
      return this.betrag;
    } // getBetrag

    public void setBetrag( double betrag ) {
      this.betrag = betrag;
    } // setBetrag

    // get vom bereinigten String
    public String getBetragFormatiert() {
      return Formatter.doubleToString(getBetrag(), java.util.Locale.GERMAN);

    }

    // get vom bereinigten String
    public String getBetragEURFormatiert() {
      return Formatter.doubleToString(getBetragEUR(), java.util.Locale.GERMAN);

    }

    public double getUeberziehungEUR() {
      return this.ueberziehungEUR;
    } // getUeberziehungEUR

    public void setUeberziehungEUR( double ueberziehung ) {
      // Stores the over-draft in EUR; setUeberziehung holds the amount in the trade currency.
      this.ueberziehungEUR = ueberziehung;
    } // setUeberziehungEUR

    public double getUeberziehung() {
      return this.ueberziehung;
    } // getUeberziehung

    public void setUeberziehung( double ueberziehung ) {
      this.ueberziehung = ueberziehung;
    } // setUeberziehung

    // get vom bereinigten String
    public String getUeberziehungFormatiert() {
      return Formatter.doubleToString(getUeberziehung(), java.util.Locale.GERMAN);
    }

    // get vom bereinigten String
    public String getUeberziehungEURFormatiert() {
      return Formatter.doubleToString(getUeberziehungEUR(), java.util.Locale.GERMAN);
    }

    public Timestamp getEtd() { // ETD
      return this.etd;
    }

    // get vom bereinigten String
    public String getEtdFormatiert() {

      // The ETD timestamp is formatted the same way as lieferungAm, day only.
      return Formatter.timestampToString(etd, "dd.MM.yyyy");
    }

    public void setEtd( Timestamp etd ) {
      this.etd = etd;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus( String status ) {
      this.status = status;
    }

    public String getProdukt() { // Produkt
      return this.produkt;
    } // getProdukt

    public void setProdukt( String produkt ) {
      this.produkt = produkt;
    } // setProdukt

    public double getZinsBetrag() { // Zinsbetrag
      return this.zinsBetrag;
    } // getZinsBetrag

    public void setZinsBetrag( double zinsBetrag ) {
      this.zinsBetrag = zinsBetrag;
    } // setZinsBetrag

    public double getZinsBetragEUR() { // Zinsbetrag in EUR
      return this.zinsBetragEUR;
    } // getZinsBetragEUR

    public void setZinsBetragEUR( double zinsBetragEUR ) {
      this.zinsBetragEUR = zinsBetragEUR;
    } // setZinsBetragEUR

  } // ReportLieferungVO

// Filter
  
  public Boolean getKriNichtGenehmigte() {
    // Null means the not-approved filter was not set, as opposed to false.
    return kriNichtGenehmigte;
  } // getKriNichtGenehmigte

  public void setKriNichtGenehmigte(Boolean kriNichtGenehmigte) {
    this.kriNichtGenehmigte = kriNichtGenehmigte;
        
  } // setKriNichtGenehmigte
  
  public Boolean getKriGenehmigte() {
    return kriGenehmigte;
  } // getKriGenehmigte

  public void setKriGenehmigte(Boolean kriGenehmigte) {
    this.kriGenehmigte = kriGenehmigte;
        
  } // setKriGenehmigte

  public Boolean getKriAbgelehnte() {
    return kriAbgelehnte;
  } // getKriAbgelehnte

  public void setKriAbgelehnte(Boolean kriAbgelehnte) {
    this.kriAbgelehnte = kriAbgelehnte;
        
  } // setKriAbgelehnte

  public Timestamp getKriZeitraumVon() {
    return kriZeitraumVon;
  } // getKriZeitraumVon

  public void setKriZeitraumVon(Timestamp kriZeitraumVon) {
    // Stored as given; nothing here checks that the start lies before kriZeitraumBis.
    this.kriZeitraumVon = kriZeitraumVon;
        
  } // setKriZeitraumVon

  public String getKriZeitraumVonFormatiert() {
    // Formats the period start as a date only, e.g. a timestamp on 21 October 2003 at 14:30
    // becomes "21.10.2003".
    return Formatter.timestampToString(getKriZeitraumVon(), "dd.MM.yyyy");
  } // getKriZeitraumVonFormatiert

  public Timestamp getKriZeitraumBis() {
    return kriZeitraumBis;
  } // getKriZeitraumBis

  public void setKriZeitraumBis(Timestamp kriZeitraumBis) {
    this.kriZeitraumBis = kriZeitraumBis;
        
  } // setKriZeitraumBis
  
  public String getKriZeitraumBisFormatiert() {
    // Formats the period end the same way, so any time of day on the upper bound is not shown.
    return Formatter.timestampToString(getKriZeitraumBis(), "dd.MM.yyyy");
  } // getKriZeitraumBisFormatiert
  
  
  } // ReportUeberziehungLieferungenVO
