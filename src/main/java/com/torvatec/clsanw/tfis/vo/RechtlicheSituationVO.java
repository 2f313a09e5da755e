/*
 * Value object holding an id and a name, ordered by name ignoring case and then by id.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * VO-Objekt für Rechtliche Situation.
 */
public class RechtlicheSituationVO extends BaseVO {

	private long id;
	private String name;
	
	/*
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return new Long(getId());
	}

	/*
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		RechtlicheSituationVO currentVO = (RechtlicheSituationVO) o;
		// Both names must be non-null. They are upper-cased first, so "Nord" and "NORD" tie and
		// fall through to the id comparison.
		int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
		
		if ( compareResult ==0 ) {
			// An equal name is broken by id, so only the same id yields 0.
			int compareResultPK = 
				((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
				
			return compareResultPK;
			
		} else {
			return compareResult;
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
