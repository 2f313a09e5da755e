package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/** 
 * Wertobjekt, welches einen PartnerStatus abstrahiert.
 */
public class PartnerStatusVO extends BaseVO {
  private String status;
  private String name;

  public int compareTo(Object o) {
    BaseVO currentVO = (BaseVO) o;

    // The key is the status code, compared case-sensitively. A null status on either side throws
    // NullPointerException.
    int compareResultPK = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());

    return compareResultPK;
  }

  /**
   * Gibt die zugehörige Bezeichnung zurück.
   */
  public String getName() {
    return name;
  }

  /**
   * Gibt die ID des PartnerStatus zurück.
   */
  @Override
  public Object getPrimaryKey() {
    // The status code itself serves as the key; there is no numeric id.
    return getStatus();
  }

  /**
   * Gibt das Statuskennzeichen zurück.
   */
  public String getStatus() {
    return status;
  }

  /**
   * Setzt die zugehörige Bezeichnung.
   * @param name Bezeichnung des Status.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Setzt das Statuskennzeichen.
   * @param newStatus Kennzeichen des Status.
   */
  public void setStatus(String newStatus) {
    this.status = newStatus;
  }
}
