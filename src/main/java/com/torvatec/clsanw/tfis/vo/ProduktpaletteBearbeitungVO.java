package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/** 
 * Wertobjekt, welches ein Element innerhalb der Liste eines Partners abstrahiert. Somit
 * kann ein Mitarbeiter einen Partner applizieren und die ihm zugeordnete Produktpalette
 * bearbeiten.
 */
public class ProduktpaletteBearbeitungVO extends BaseVO {
  private long id;
  private String name;

  public int compareTo(Object o) {
    ProduktpaletteBearbeitungVO currentVO = (ProduktpaletteBearbeitungVO) o;

    // Sorted by product group name ignoring case, then by id for equal names. Both names must be
    // non-null, or a NullPointerException follows.
    int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
    
    if (compareResult == 0) { 
      int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
      return compareResultPK;
    }
    
    return compareResult;
  }

  /**
   * Gibt die ID (zugehörige Produktgruppe der Produktgruppe) zurück.
   */
  public long getId() {
    return id;
  }

  /**
   * Gibt den Namen der Produktgruppe zurück.
   */
  public String getName() {
    return name;
  }

  /**
   * Gibt die ID des Produktpalette-Objekts zurück.
   */
  @Override
  public Object getPrimaryKey() {
      // Boxes the id as Long, the key type that compareTo expects from both sides.
      return new Long(getId());
  }

  /**
   * Setzt die ID (zugehörige Produktgruppe der Produktgruppe).
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Setzt den Namen der Produktgruppe.
   */
  public void setName(String name) {
    this.name = name;
  }
}
