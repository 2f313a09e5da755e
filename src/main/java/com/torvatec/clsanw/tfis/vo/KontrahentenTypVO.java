package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Value Object, enthält Id und Name eines Kontrahententyps
 */
public class KontrahentenTypVO extends BaseVO {

	private long id;
	private String name;

	@Override
	public Object getPrimaryKey() {
		return new Long(this.getId());
	}	

	/**
	 * Sorted by name ignoring case, then by id, so types that share a name still stay distinct in
	 * sorted sets.
	 */
	public int compareTo(Object o) {
	
		KontrahentenTypVO currentVO = (KontrahentenTypVO) o;
		int compareResult = 0;

		// Both names must be non-null. The argument must be a KontrahentenTypVO, or the cast
		// fails.
		compareResult = this.getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
		if (compareResult == 0) {

			// The tie is broken by id, so only objects with equal names and equal ids compare as
			// 0.
			int compareResultPK = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
			return compareResultPK;

		}

		return compareResult;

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
	
	/**
	 * Der Name ist schon das Text welch in der Liste als Darstellung weiter zugefuehrt wird.
	 */
	public String getDarstellung()
	{
		return name;
	}

}
