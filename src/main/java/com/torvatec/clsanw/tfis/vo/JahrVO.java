/*
 * Holds a year together with its id. Sorting orders by the year first and then by the id, so two
 * rows with the same year still get a fixed order.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

public class JahrVO extends BaseVO {

   private long id;
   private long jahr;
   
   public int compareTo(Object o) {

      JahrVO currentVO = (JahrVO) o;
      // For example, years 4 and 7 give a negative result. With equal years, ids 3 and 5 decide
      // and also give a negative result.
      int compareResult = (new Long(getJahr())).compareTo(new Long(currentVO.getJahr()));
      if (compareResult == 0) {
         int compareResultPK = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
         return compareResultPK;
      } else {
         return compareResult;
      }

    }

	public long getId() {
		return id;
	}

	public long getJahr() {
		return jahr;
	}

	public Object getPrimaryKey() {
		return new Long(getId());
	}

	public void setId(long l) {
		id = l;
	}

	public void setJahr(long l) {
		jahr = l;
	}
}
