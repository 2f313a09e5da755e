package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.sql.Timestamp;

/**
 * 
 * ZahlungszielVO.java
 * 
 */
public class ZahlungszielVO extends BaseVO 
{
  private long id;
  private String grund;
  private Timestamp gueltigVon;
  private Timestamp gueltigBis;
  private Timestamp datum;
  private String bemerkung;
  private ZahlungszielArtVO art;
  private VOList zeilen = new VOList();
  private String partnerFK;
  private long artFK;
  
  
  /**
   * Only appends to the list. The zeile's own reference to its Zahlungsziel is not set here.
   */
  public void addToZeilen(ZahlungszielZeileVO zeile)
  {
    zeilen.add(zeile);
  }

  /**
   * Orders by art Kurzzeichen, then gueltigVon, then gueltigBis, then primary key. Art, its
   * Kurzzeichen and gueltigVon must be non-null on both objects, or a NullPointerException is
   * thrown.
   */
  public int compareTo(Object o)
  {
    ZahlungszielVO currentVO = (ZahlungszielVO) o;

    int compareResult = 0;

    compareResult = getArt().getKurzzeichen().compareTo(currentVO.getArt().getKurzzeichen());

    if (compareResult == 0)
    {
      compareResult = getGueltigVon().compareTo(currentVO.getGueltigVon());
    }
    // Nullable values:
    if (compareResult == 0)
    {
      // both are null: no need to compare further
      if ((getGueltigBis() == null) && (currentVO.getGueltigBis() == null))
      {
        compareResult = 0;
      }
      // only this is null: this sorts after the other
      else if (getGueltigBis() == null)
      {
        compareResult = 1;
      }
      // only other is null: this sorts before the other
      else if (currentVO.getGueltigBis() == null)
      {
        compareResult = -1;
      }
      // use default comparison
      else
      {
        compareResult = this.getGueltigBis().compareTo(currentVO.getGueltigBis());
      }
    }
    // Comparing ids as the last step means two Zahlungsziele with different ids never compare as
    // equal, even when all other keys match.
    if (compareResult == 0)
    {
      compareResult = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
    }

    return compareResult;
  }

  /**
   * @return the art
   */
  public ZahlungszielArtVO getArt()
  {
    return art;
  }
  /**
   * @return the artFK
   */
  public long getArtFK()
  {
    return artFK;
  }
  /**
   * @return the bemerkung
   */
  public String getBemerkung()
  {
    return bemerkung;
  }
  public String getBemerkungMitBRs()
  {
    return TextParser.brk(bemerkung);
  }
 /**
  * Builds "Kurzzeichen, von - bis" and adds ", Grund" when a Grund is set. A missing bis date
  * leaves the text after " - " empty. Returns null when no art is set.
  */
 public String getDarstellung() {
    
    if (this.getArt() == null) {
      return null;
    }
    
    StringBuffer darstellung = new StringBuffer();
    darstellung.append(getArt().getKurzzeichen());
    darstellung.append(", ");
    darstellung.append(getGueltigVonFormatiert());
    darstellung.append(" - ");
    darstellung.append(getGueltigBisFormatiert());
    // Grund ist optional
    if(getGrund() != null) {
    darstellung.append(", ");
    darstellung.append(getGrund());
    }
    return darstellung.toString();
  }
  /**
   * @return the datum
   */
  public Timestamp getDatum()
  {
    return datum;
  }
  /**
   * A null date gives an empty string, so display texts never contain "null" for a missing date.
   * The same holds for gueltigVon and gueltigBis below.
   */
  public String getDatumFormatiert()
  {
    if (datum != null) {
      return Formatter.dateToString(datum, "dd.MM.yyyy");
    }
    return "";
  }
  /**
   * @return the grund
   */
  public String getGrund()
  {
    return grund;
  }
  /**
   * @return the gueltigBis
   */
  public Timestamp getGueltigBis()
  {
    return gueltigBis;
  }
  public String getGueltigBisFormatiert()
  {
    if (gueltigBis != null) {
      return Formatter.dateToString(gueltigBis, "dd.MM.yyyy");
    }
    return "";
  }
  /**
   * @return the gueltigVon
   */
  public Timestamp getGueltigVon()
  {
    return gueltigVon;
  }
  public String getGueltigVonFormatiert()
  {
    if (gueltigVon != null) {
      return Formatter.dateToString(gueltigVon, "dd.MM.yyyy");
    }
    return "";
  }
  /**
   * @return the id
   */
  public long getId()
  {
    return id;
  }

 /**
  * Taken from artFK, not from the art object: 1 gives "R", 2 gives "S", and any other value gives
  * an empty string. compareTo and getDarstellung use getArt().getKurzzeichen() instead.
  */
 public String getKurzzeichen(){
  
    if(artFK==1){
      return "R";
    }else if(artFK==2){
      return "S";

    }else{
      return "";

    }
  }

  /**
   * @return the partnerFK
   */
  public String getPartnerFK()
  {
    return partnerFK;
  }
 
  /**
   * Wraps id in a Long. compareTo casts the result back to Long, so the returned type must stay
   * Long.
   */
  public Object getPrimaryKey()
  {    
    Long primaryKey = new Long(getId());
    return primaryKey;
  }

  /**
   * @return the zeilen
   */
  public VOList getZeilen()
  {
    return zeilen;
  }

  /**
   * @param art the art to set
   */
  public void setArt(ZahlungszielArtVO art)
  {
    this.art = art;
  }
  /**
   * @param artFK the artFK to set
   */
  public void setArtFK(long artFK)
  {
    this.artFK = artFK;
  }
  /**
   * @param bemerkung the bemerkung to set
   */
  public void setBemerkung(String bemerkung)
  {
    this.bemerkung = bemerkung;
  }
  /**
   * @param datum the datum to set
   */
  public void setDatum(Timestamp datum)
  {
    this.datum = datum;
  }
  /**
   * @param grund the grund to set
   */
  public void setGrund(String grund)
  {
    this.grund = grund;
  }
  /**
   * @param gueltigBis the gueltigBis to set
   */
  public void setGueltigBis(Timestamp gueltigBis)
  {
    this.gueltigBis = gueltigBis;
  }
  /**
   * @param gueltigVon the gueltigVon to set
   */
  public void setGueltigVon(Timestamp gueltigVon)
  {
    this.gueltigVon = gueltigVon;
  }
  /**
   * @param id the id to set
   */
  public void setId(long id)
  {
    this.id = id;
  }
  /**
   * @param partnerFK the partnerFK to set
   */
  public void setPartnerFK(String partnerFK)
  {
    this.partnerFK = partnerFK;
  }
  /**
   * @param zeilen the zeilen to set
   */
  public void setZeilen(VOList zeilen)
  {
    this.zeilen = zeilen;
  }

  
}
