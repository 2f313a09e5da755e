/*
 * Holds one address of a partner, identified by partnerFK, with street, PO box, postal code,
 * place, a type string, and the country both as a LandVO and as its key landFK. Identity and
 * ordering rest on the numeric id, which getPrimaryKey boxes into a Long for compareTo.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/** 
 * Wertobjekt, welches eine PartnerAdresse abstrahiert.
 */
public class PartnerAdresseVO extends BaseVO {
  private long id;
  private String strasse;
  private String postfach;
  private String ort;
  private String plz;
  /**
   * land and landFK are set separately, so an address may carry landFK while land is still null;
   * nothing here keeps the two in step.
   */
  private LandVO land;
  private String landFK;
  private String partnerFK;
  private String typ;

  /**
   * Casts its argument to PartnerAdresseVO, so comparing with another BaseVO type throws
   * ClassCastException; sorts ascending by id, e.g. id 3 before id 10, and equal ids give 0.
   */
  public int compareTo(Object o) {
    PartnerAdresseVO currentVO = (PartnerAdresseVO) o;

    int compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

    return compareResult;
  }

  public long getId() {
    return id;
  }

  public LandVO getLand() {
    return land;
  }

  public String getLandFK() {
    return landFK;
  }

  public String getOrt() {
    return ort;
  }

  public String getPartnerFK() {
    return partnerFK;
  }

  public String getPlz() {
    return plz;
  }


  public String getPostfach() {
    return postfach;
  }

  @Override
  public Object getPrimaryKey() {
    return new Long(getId());
  }

  public String getStrasse() {
    return strasse;
  }

  public String getTyp() {
    return typ;
  }

  public void setId(long newId) {
    this.id = newId;
  }

  public void setLand(LandVO land) {
    this.land = land;
  }

  public void setLandFK(String landFK) {
    this.landFK = landFK;
  }

  public void setOrt(String ort) {
    this.ort = ort;
  }

  public void setPartnerFK(String partnerFK) {
    this.partnerFK = partnerFK;
  }

  public void setPlz(String newPlz) {
    this.plz = newPlz;
  }

  public void setPostfach(String postfach) {
    this.postfach = postfach;
  }

  public void setStrasse(String strasse) {
    this.strasse = strasse;
  }

  public void setTyp(String newTyp) {
    this.typ = newTyp;
  }
}
