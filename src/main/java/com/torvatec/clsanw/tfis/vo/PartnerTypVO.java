/*
 * Describes a partner type by numeric id and name; compareTo sorts by name ignoring case and falls
 * back to the id, which is also the primary key.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/** 
 * Wertobjekt, welches einen Partnertyp abstrahiert.
 */
public class PartnerTypVO extends BaseVO {
  private long id;
  private String name;

  @Override
  public Object getPrimaryKey() {
    return new Long(getId());
  }

  public int compareTo(Object o) {
    PartnerTypVO currentVO = (PartnerTypVO) o;

    // Both names are upper-cased first, so a null name on either side throws NullPointerException.
    int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
    
    if (compareResult == 0) { 
      // Types with equal names are ordered by id, e.g. ids 2 and 5 give 2 first, so two records
      // compare equal only if their ids also match.
      int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
      return compareResultPK;
    }
    
    return compareResult;
  }

  /**
   * Gibt die ID des Partnertyps zurück.
   */
  public long getId() {
    return id;
  }

  /**
   * Setzt die ID des Partnertyps.
   */
  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
