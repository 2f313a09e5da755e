package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Value object for a period, keyed by a numeric id and sorted by name.
 */
public class PeriodeVO extends BaseVO {
  private long id;
  private String name;

  @Override
  public Object getPrimaryKey() {
    return new Long(getId());
  }

  public int compareTo(Object o) {
    PeriodeVO currentVO = (PeriodeVO) o;

    // Name order ignores case, and equal names fall back to the id. Both names must be non-null.
    int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
    
    if (compareResult == 0) { 
      int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
      return compareResultPK;
    }
    
    return compareResult;
  }

  /**
   * Gibt die ID der Periode zurück.
   */
  public long getId() {
    return id;
  }

  /**
   * Setzt die ID der Periode.
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Gibt den Namen der Periode zurück.
   */
  public String getName() {
    return name;
  }

  /**
   * Setzt den Namen der Periode.
   */
  public void setName(String name) {
    this.name = name;
  }
}
