package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

public class RegionVO extends BaseVO {
	private String key,name, keyNeu, parentFK;
	
	private RegionVO parent;

	public int compareTo(Object o) {
		RegionVO currentVO = (RegionVO) o;
		
		// Ordered only by key, case-sensitively. keyNeu and name play no part. A null key on
		// either side throws a NullPointerException.
		int compareResultPK = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
		return compareResultPK;
	}

	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the parent.
	 */
	public RegionVO getParent() {
		return parent;
	}
	public String getParentFK() {
		return parentFK;
	}
	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		// The primary key is key, not keyNeu. compareTo casts it to String, so it must stay a
		// String.
		return getKey();
	}

	/**
	 * @param newKey The key to set.
	 */
	public void setKey(String newKey) {
		key = newKey;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setParent(RegionVO newParent) {
		parent = newParent;
	}
	public void setParentFK(String newParentFK) {
		parentFK = newParentFK;
	}
	public String getKeyNeu() {
		return keyNeu;
	}
	public void setKeyNeu(String keyNeu) {
		this.keyNeu = keyNeu;
	}

}
