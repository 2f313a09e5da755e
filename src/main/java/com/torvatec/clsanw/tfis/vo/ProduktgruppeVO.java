package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Iterator;

/**
 * Value object for a product group in a tree. untergruppen holds the children and uebergruppeFK
 * holds the parent's id.
 */
public class ProduktgruppeVO extends BaseVO {
  private long id;
  private String name;
  private VOList untergruppen = new VOList();
  /**
   * Primitive, so it reads 0 until set.
   */
  private long uebergruppeFK;  
  
  @Override
  public Object getPrimaryKey() {
    return new Long(getId());
  }

  public int compareTo(Object o) {
    ProduktgruppeVO currentVO = (ProduktgruppeVO) o;

    // Name order ignores case, and equal names fall back to the id. Both names must be non-null.
    int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
    
    if (compareResult == 0) { 
      int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
      return compareResultPK;
    }
    
    return compareResult;
  }

  /**
   * Gibt die ID der Produktgruppe zurück.
   */
  public long getId() {
    return id;
  }

  /**
   * Setzt die ID der Produktgruppe.
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Gibt den Namen der Produktgruppe zurück.
   */
  public String getName() {
    return name;
  }

  /**
   * Setzt den Namen der Produktgruppe.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gibt die Untergruppen der Produktgruppe zurück.
   * Untergruppen sind vom Typ Produktgruppe.
   */
  public VOList getUntergruppen() {
    return untergruppen;
  }

  /**
   * Setzt die Untergruppen der Produktgruppe.
   * Die Untergruppen sind vom Datentyp ProduktgruppeVO.
   */
  public void setUntergruppen(VOList untergruppen) {
    this.untergruppen = untergruppen;
  }

  /**
   * Gibt die ID der übergeordneten Gruppe zurück.
   */
  public long getUebergruppeFK() {
    return uebergruppeFK;
  }

  /**
   * Setzt die ID der übergeordneten Gruppe.
   */
  public void setUebergruppeFK(long uebergruppeFK) {
    this.uebergruppeFK = uebergruppeFK;
  }
  public String getDebugDarstellung(){
    String subkeys = "";
    // Every element of untergruppen must be a ProduktgruppeVO, or the cast throws
    // ClassCastException.
    Iterator subpgs = getUntergruppen().iterator();
    while (subpgs.hasNext()){
      subkeys = subkeys + ((ProduktgruppeVO) subpgs.next()).getId() + ",";
    }
	// Example: id 5 named Achsen with parent 2 and children 7 and 8 gives "5:Achsen, parentId:2,
	// childIds:7,8,". The trailing comma stays, and no children give "childIds:".
	return getId() + ":" + getName() + ", parentId:" + getUebergruppeFK() + ", childIds:" + subkeys;
  }
}
