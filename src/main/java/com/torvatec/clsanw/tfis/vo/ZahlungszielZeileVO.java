package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.util.Locale;

/**
 * 
 * ZahlungszielZeileVO.java
 * 
 */
public class ZahlungszielZeileVO extends BaseVO 
{
  private long tageUnverzinst;
  private long tageVerzinst;
  private float zinssatz;
  private ProduktgruppeVO produktgruppe;
  private ZahlungszielBeginnVO beginn;
  private long id;
  private long zahlungszielFK;
  private long produktgruppeFK;
  private long beginnFK;
  private ZahlungszielVO zahlungsziel;



  /**
   * Orders by primary key only, so lines sort by id regardless of days or rate.
   */
  public int compareTo(Object o)
  {
    ZahlungszielZeileVO currentVO = (ZahlungszielZeileVO) o;
 
    int compareResultPK;

    compareResultPK = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
  
    return compareResultPK;
  }

  /**
   * @return the beginn
   */
  public ZahlungszielBeginnVO getBeginn()
  {
    return beginn;
  }

  /**
   * @return the beginnFK
   */
  public long getBeginnFK()
  {
    return beginnFK;
  }

  /**
   * Uses the same format as ZahlungszielVO.getDarstellung, built from the parent Zahlungsziel.
   * Returns null when the parent or its art is not set. Keep both in step if the format changes.
   */
  public String getDarstellung() {
    
    if (this.getZahlungsziel() == null || this.getZahlungsziel().getArt() == null) {
      return null;
    }
    
    StringBuffer darstellung = new StringBuffer();
    darstellung.append(getZahlungsziel().getArt().getKurzzeichen());
    darstellung.append(", ");
    darstellung.append(getZahlungsziel().getGueltigVonFormatiert());
    darstellung.append(" - ");
    darstellung.append(getZahlungsziel().getGueltigBisFormatiert());
    // Grund ist optional
    if(getZahlungsziel().getGrund() != null) {
    darstellung.append(", ");
    darstellung.append(getZahlungsziel().getGrund());
    }
    return darstellung.toString();
  }

  /**
   *@return the id
   */
  
  public long getId()
{
  return id;
}

  /**
   * Wraps id in a Long. compareTo casts it back, so the type must stay Long.
   */
  public Object getPrimaryKey()
  {    
    Long primaryKey = new Long(getId());
    return primaryKey;
  }
  /**
   * @return the produktgruppe
   */
  public ProduktgruppeVO getProduktgruppe()
  {
    return produktgruppe;
  }
  /**
   * @return the produktgruppeFK
   */
  public long getProduktgruppeFK()
  {
    return produktgruppeFK;
  }
  /**
   * @return the tageGesamt
   */
  public long getTageGesamt()
  {
    // The total term is interest-bearing plus interest-free days, e.g. 30 + 60 = 90.
    long summe = tageVerzinst + tageUnverzinst;
    return summe;
  }

  /**
   * Repeats the sum from getTageGesamt, so both must compute the same total. The result is
   * formatted with the German locale.
   */
  public String getTageGesamtFormatiert()
  {
    long summe = tageVerzinst + tageUnverzinst;

    String summeAsString = Formatter.longToString(summe, Locale.GERMAN);
    
    return summeAsString;
  }

  /**
   * @return the tageUnverzinst
   */
  public long getTageUnverzinst()
  {
    return tageUnverzinst;
  }
  /**
   * @return the tageVerzinst
   */
  public long getTageVerzinst()
  {
    return tageVerzinst;
  }
  
  
  /**
   * @return the zahlungsziel
   */
  public ZahlungszielVO getZahlungsziel()
  {
    return zahlungsziel;
  }

  /**
   * @return the zahlungszielFK
   */
  public long getZahlungszielFK()
  {
    return zahlungszielFK;
  }

  

  /**
   * @return the zinssatz
   */
  public float getZinssatz()
  {
    return zinssatz;
  }

  
  /**
   * The float is passed to the formatter unchanged with the German locale; no rounding happens
   * here.
   */
  public String getZinssatzFormatiert()
  {
    String zinssatzFormatiert = Formatter.floatToString(zinssatz, Locale.GERMAN);

    return zinssatzFormatiert;
  }

 /**
   * @param beginn the beginn to set
   */
  public void setBeginn(ZahlungszielBeginnVO beginn)
  {
    this.beginn = beginn;
  }


  /**
   * @param beginnFK the beginnFK to set
   */
  public void setBeginnFK(long beginnFK)
  {
    this.beginnFK = beginnFK;
  }


  /**
   * @param id the id to set
   */
  public void setId(long id)
  {
    this.id = id;
  }


  /**
   * @param produktgruppe the produktgruppe to set
   */
  public void setProduktgruppe(ProduktgruppeVO produktgruppe)
  {
    this.produktgruppe = produktgruppe;
  }

  /**
   * @param produktgruppeFK the produktgruppeFK to set
   */
  public void setProduktgruppeFK(long produktgruppeFK)
  {
    this.produktgruppeFK = produktgruppeFK;
  }


  /**
   * @param tageUnverzinst the tageUnverzinst to set
   */
  public void setTageUnverzinst(long tageUnverzinst)
  {
    this.tageUnverzinst = tageUnverzinst;
  }


  /**
   * @param tageVerzinst the tageVerzinst to set
   */
  public void setTageVerzinst(long tageVerzinst)
  {
    this.tageVerzinst = tageVerzinst;
  }


  /**
   * @param newZahlungsziel the zahlungsziel to set
   */
  public void setZahlungsziel(ZahlungszielVO newZahlungsziel)
  {
    this.zahlungsziel = newZahlungsziel;
  }



   /**
   * @param zahlungszielFK the zahlungszielFK to set
   */
  public void setZahlungszielFK(long zahlungszielFK)
  {
    this.zahlungszielFK = zahlungszielFK;
  }


  /**
   * @param zinssatz the zinssatz to set
   */
  public void setZinssatz(float zinssatz)
  {
    this.zinssatz = zinssatz;
  }

}
