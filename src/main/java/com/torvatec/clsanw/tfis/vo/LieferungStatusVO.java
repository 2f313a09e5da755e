package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Sorted by name and identified by the String id, which serves as the primary key.
 */
public class LieferungStatusVO extends BaseVO {
	private String id;
	private String name;
	
	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Bestimmt id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Bestimmt name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Vergleicht alphabetisch nach Name, bei gleichem Name nach Primary Key.<br>
	 * Wenn Name und Primary Key gleich sind, return 0<br>
	 * @param o Object to compare<br>
	 * @return negativ, 0 oder positiv
	 */	
	public int compareTo(Object o) {

			LieferungStatusVO currentVO = (LieferungStatusVO) o;
			int compareResult = 0;
			
			
				// The comparison is case-sensitive, unlike KontrahentenTypVO, so upper-case names
				// sort before lower-case ones. Both names must be non-null.
				compareResult = this.getName().compareTo(currentVO.getName());
				if (compareResult == 0) {
					
					// Equal names fall back to the id, so statuses that share a name stay distinct
					// when sorted.
					compareResult = ((String) this.getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
				}
			
			
			return compareResult;
	
	}

	/**
	 * return Primary Key<br>
	 */
	@Override
	public Object getPrimaryKey() {
		return id;
	}	
}
