/*
 * Holds a credit-line overview report as a four-level tree. The report keeps a list of
 * ReportRegionVO; each region holds a list of ReportLandVO, each of those a list of
 * ReportPartnerVO, and each partner a list of ReportKreditlinieVO rows. The lists are raw
 * ArrayLists filled from outside, and only the cast in calcSummary enforces an element type. Each
 * region's totals are set on that region, and calcSummary adds them into the report's own totals.
 * The other fields are report parameters (key date, wiedervorlageVon/Bis range, partner text,
 * region, a flag), with getters that render dates as dd.MM.yyyy and amounts in German locale.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * VO-Klasse für Berichte
 */
public class ReportUebersichtKreditlinieVO
{
  /**
   * The date parameters start null, and the formatted getters pass them to Formatter without a
   * check.
   */
  private Date stichtag = null;

  private Date wiedervorlageVon = null;

  private Date wiedervorlageBis = null;

  private String partnerDarstellung = null;

  private String region = null;

  private boolean aktuelle = false;

  /**
   * Starts empty so calcSummary works before setAlleRegionen is called; elements must be
   * ReportRegionVO.
   */
  private ArrayList alleRegionen = new ArrayList();

  /**
   * Both totals start at 0.0 and change only through calcSummary or the setters.
   */
  private double gesamtBetragEUR;

  private double gesamtVerwendungEUR;

  /**
   * Has no ordering: every comparison yields 0.
   */
  public int compareTo(Object o)
  {
    return 0;
  }

  /**
   * Returns no key; this class extends no base class.
   */
  public Object getPrimaryKey()
  {
    return null;
  }

  /**
   * @return ArrayList das alle Regionen beinhaltet (ReportRegionVO)
   */
  public ArrayList getAlleRegionen()
  {
    return alleRegionen;
  }

  public void setAlleRegionen(ArrayList alleRegionen)
  {
    this.alleRegionen = alleRegionen;
  }

  public Date getStichtag()
  {
    return stichtag;
  }

  public void setStichtag(Date stichtag)
  {
    this.stichtag = stichtag;
  }

  public String getStichtagFormatiert()
  {
    return Formatter.dateToString(this.stichtag, "dd.MM.yyyy");
  }

  public Date getWiedervorlageVon()
  {
    return wiedervorlageVon;
  }

  public void setWiedervorlageVon(Date wiedervorlageVon)
  {
    this.wiedervorlageVon = wiedervorlageVon;
  }

  public String getWiedervorlageVonFormatiert()
  {
    return Formatter.dateToString(this.wiedervorlageVon, "dd.MM.yyyy");
  }

  public Date getWiedervorlageBis()
  {
    return wiedervorlageBis;
  }

  public void setWiedervorlageBis(Date wiedervorlageBis)
  {
    this.wiedervorlageBis = wiedervorlageBis;
  }

  public String getWiedervorlageBisFormatiert()
  {
    return Formatter.dateToString(this.wiedervorlageBis, "dd.MM.yyyy");
  }

  public String getPartnerDarstellung()
  {
    return partnerDarstellung;
  }

  public void setPartnerDarstellung(String partnerDarstellung)
  {
    this.partnerDarstellung = partnerDarstellung;
  }

  /**
   * Joins number and name with one space, so "100" and "Alpha" give "100 Alpha". A null number
   * makes the StringBuffer constructor throw NullPointerException, while a null name is appended
   * as the text null.
   */
  public void setPartnerDarstellung(String partnerNummer, String partnerName)
  {
    StringBuffer pa = new StringBuffer(partnerNummer);
    pa.append(" ").append(partnerName);
    partnerDarstellung = pa.toString();
  }

  public String getRegion()
  {
    return region;
  }

  public void setRegion(String region)
  {
    this.region = region;
  }

  public boolean isAktuelle()
  {
    return aktuelle;
  }

  public void setAktuelle(boolean aktuelle)
  {
    this.aktuelle = aktuelle;
  }

  public double getGesamtBetragEUR()
  {
    return gesamtBetragEUR;
  }

  public void setGesamtBetragEUR(double gesamtBetragEUR)
  {
    this.gesamtBetragEUR = gesamtBetragEUR;
  }

  /**
   * Renders the total with German locale conventions through Formatter.
   */
  public String getGesamtBetragEURFormatiert()
  {
    return Formatter.doubleToString(getGesamtBetragEUR(), Locale.GERMAN);
  }

  public double getGesamtVerwendungEUR()
  {
    return gesamtVerwendungEUR;
  }

  public void setGesamtVerwendungEUR(double gesamtVerwendungEUR)
  {
    this.gesamtVerwendungEUR = gesamtVerwendungEUR;
  }

  public String getGesamtVerwendungEURFormatiert()
  {
    return Formatter.doubleToString(getGesamtVerwendungEUR(), Locale.GERMAN);
  }

  /**
   * Die Gesamtbetraege der Regionen werden in die Attribute <code>gesamtBetragEUR</code>
   * und <code>gesamtVerwendungEUR</code> aufaddiert.
   */

  public void calcSummary()
  {
    // Adds onto the current totals instead of resetting them. Regions with 100 and 250 raise a
    // zero total to 350, and a second call raises it to 700. Region totals come from their
    // setters, not from the countries beneath them.
    Iterator i = alleRegionen.iterator();
    while (i.hasNext())
    {
      ReportRegionVO rvo = (ReportRegionVO) i.next();
      // Reads the nested class's private fields directly, which Java permits inside the enclosing
      // class.
      this.gesamtBetragEUR += rvo.gesamtBetragEUR;
      this.gesamtVerwendungEUR += rvo.gesamtVerwendungEUR;
    }
  }

  /*************************************************************************************
   * Diese VO faellt im Reportteil an. Sie faengt alle Laender einer Region auf.
   */
  public static class ReportRegionVO
  {
    // LaenderListe (Objekte vom Typ ReportLandVO)
    private ArrayList laender = new ArrayList();

    private String regionId;

    /**
     * Set from outside; nothing here sums the countries into it, and the outer calcSummary reads
     * it.
     */
    private double gesamtBetragEUR;

    private double gesamtVerwendungEUR;

    public ReportRegionVO()
    {
    }

    /**
     * Stores the given list by reference, so later changes by the caller show up here.
     */
    public ReportRegionVO(ArrayList laender, String regionId)
    {
      this.setLaender(laender);
      this.setRegionId(regionId);
    }

    public ArrayList getLaender()
    {
      return laender;
    }

    public void setLaender(ArrayList laender)
    {
      this.laender = laender;
    }

    public String getRegionId()
    {
      return regionId;
    }

    public void setRegionId(String regionId)
    {
      this.regionId = regionId;
    }

    public double getGesamtBetragEUR()
    {
      return gesamtBetragEUR;
    }

    public void setGesamtBetragEUR(double gesamtBetragEUR)
    {
      this.gesamtBetragEUR = gesamtBetragEUR;
    }

    public String getGesamtBetragEURFormatiert()
    {
      return Formatter.doubleToString(getGesamtBetragEUR(), Locale.GERMAN);
    }

    public double getGesamtVerwendungEUR()
    {
      return gesamtVerwendungEUR;
    }

    public void setGesamtVerwendungEUR(double gesamtVerwendungEUR)
    {
      this.gesamtVerwendungEUR = gesamtVerwendungEUR;
    }

    public String getGesamtVerwendungEURFormatiert()
    {
      return Formatter.doubleToString(getGesamtVerwendungEUR(), Locale.GERMAN);
    }
  }

  /*************************************************************************************
   * Diese VO faellt im Reportteil an. Sie faengt alle Partner eines Landes auf.
   */

  public static class ReportLandVO
  {
    // PartnerListe (Objekte vom Typ ReportPartnerVO)
    private ArrayList partner = new ArrayList();

    private String land;

    public ReportLandVO()
    {
    }

    /**
     * Keeps the given partner list by reference, like the region constructor.
     */
    public ReportLandVO(ArrayList partner, String land)
    {
      this.setPartner(partner);
      this.setLand(land);
    }

    public ArrayList getPartner()
    {
      return partner;
    }

    public void setPartner(ArrayList partner)
    {
      this.partner = partner;
    }

    public String getLand()
    {
      return land;
    }

    public void setLand(String land)
    {
      this.land = land;
    }
  }

  /*************************************************************************************
   * Diese VO faellt im Reportteil an. Sie faengt alle Kreditlinien eines Partners auf.
   */

  public static class ReportPartnerVO
  {
    // KreditlinienListe (Objekte vom Typ ReportKreditlinieVO)
    private ArrayList kreditlinien = new ArrayList();

    private String partnerDarstellung;

    public ReportPartnerVO()
    {
    }

    public ReportPartnerVO(ArrayList kreditlinien, String partnerDarstellung)
    {
      this.setKreditlinien(kreditlinien);
      this.setPartnerDarstellung(partnerDarstellung);
    }

    public ArrayList getKreditlinien()
    {
      return kreditlinien;
    }

    public void setKreditlinien(ArrayList kreditlinien)
    {
      this.kreditlinien = kreditlinien;
    }

    public String getPartnerDarstellung()
    {
      return partnerDarstellung;
    }

    public void setPartnerDarstellung(String partnerDarstellung)
    {
      this.partnerDarstellung = partnerDarstellung;
    }

  }

  /*************************************************************************************
   * Diese VO faellt im Reportteil an. Sie nimmt die Daten einer Kreditlinie auf.
   */

  public static class ReportKreditlinieVO
  {

    private String kreditlinieId;

    private Double betragEUR; // Euro Gegenwert

    private Double betrag;

    private String referenzNummer;

    /**
     * Holds an already formatted date text; this class does no formatting for it.
     */
    private String wiedervorlageFormatiert;

    private String abdeckung;

    private Double verwendungEUR;

    private Double verwendung; // gesamtVerwendung fuer dieses FG

    /**
     * Currency code that prefixes the formatted original-currency amounts.
     */
    private String waehrung;    

    public ReportKreditlinieVO()
    {
    }

    /**
     * The parameter order puts verwendung before verwendungEUR, so callers must follow this order
     * rather than the order in which the fields are assigned.
     */
    public ReportKreditlinieVO(String kreditlinieId, String waehrung, Double betrag,
        Double betragEUR, String referenzNummer, String wiedervorlageFormatiert,
        String abdeckung, Double verwendung, Double verwendungEUR)
    {
      super();
      this.kreditlinieId = kreditlinieId;
      this.waehrung = waehrung;
      this.betrag = betrag;
      this.betragEUR = betragEUR;
      this.referenzNummer = referenzNummer;
      this.wiedervorlageFormatiert = wiedervorlageFormatiert;
      this.abdeckung = abdeckung;
      this.verwendungEUR = verwendungEUR;
      this.verwendung = verwendung;
    }

    public String getKreditlinieId()
    {
      return kreditlinieId;
    }

    public void setKreditlinieId(String kreditlinieId)
    {
      this.kreditlinieId = kreditlinieId;
    }

    public String getReferenzNummer()
    {
      return referenzNummer;
    }

    public void setReferenzNummer(String referenzNummer)
    {
      this.referenzNummer = referenzNummer;
    }

    public String getAbdeckung()
    {
      return abdeckung;
    }

    public void setAbdeckung(String abdeckung)
    {
      this.abdeckung = abdeckung;
    }

    public Double getBetragEUR()
    {
      return betragEUR;
    }

    public void setBetragEUR(Double betragEUR)
    {
      this.betragEUR = betragEUR;
    }

    public Double getBetrag()
    {
      return betrag;
    }

    public void setBetrag(Double betrag)
    {
      this.betrag = betrag;
    }

    public String getBetragFormatiert()
    {
      // A missing amount gives null. Otherwise the currency code is prefixed with one space, so
      // waehrung EUR and 1234.5 give EUR followed by the German formatting of 1234.5. A null
      // waehrung shows as the text null.
      if (getBetrag() == null)
      {
        return null;
      }
      return waehrung + " " + Formatter.doubleToString(getBetrag().doubleValue(),
          Locale.GERMAN);
    }

    public String getBetragEURFormatiert()
    {
      // Hands the Double straight to the formatter, so null handling is left to Formatter.
      return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
    }

    public Double getVerwendungEUR()
    {
      return verwendungEUR;
    }

    public void setVerwendungEUR(Double verwendungEUR)
    {
      this.verwendungEUR = verwendungEUR;
    }

    public Double getVerwendung()
    {
      return verwendung;
    }

    public void setVerwendung(Double verwendung)
    {
      this.verwendung = verwendung;
    }

    public String getVerwendungFormatiert()
    {
      // Applies the same null rule and currency prefix as getBetragFormatiert to the usage amount.
      if (getVerwendung() == null)
      {
        return null;
      }
      return waehrung + " " + Formatter.doubleToString(getVerwendung().doubleValue(),
          Locale.GERMAN);
    }

    public String getVerwendungEURFormatiert()
    {
      return Formatter.doubleToString(getVerwendungEUR(), Locale.GERMAN);
    }

    public String getWaehrung()
    {
      return waehrung;
    }

    public void setWaehrung(String waehrung)
    {
      this.waehrung = waehrung;
    }

    public String getWiedervorlageFormatiert()
    {
      return wiedervorlageFormatiert;
    }

    public void setWiedervorlageFormatiert(String wiedervorlageFormatiert)
    {
      this.wiedervorlageFormatiert = wiedervorlageFormatiert;
    }

  }

}
