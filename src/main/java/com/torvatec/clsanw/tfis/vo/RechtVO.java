package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

public class RechtVO extends BaseVO {
	private long id;
	private String key;
	
	private long parentFK;
	/**
	 * The list starts non-null so addToKinder works without setKinder. Passing null to setKinder
	 * makes addToKinder throw.
	 */
	private VOList kinder = new VOList();
	private String name;

	public void addToKinder(RechtVO recht) {
		kinder.add(recht);
	}

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		RechtVO currentVO = (RechtVO) o;
		int compareResult = 0;
		
		// Names are compared case-insensitively, using upper case in the default locale. A null
		// name on either object throws a NullPointerException.
		compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
		
		// The id decides between equal names, so distinct rights stay distinct in sorted
		// collections.
		if (compareResult == 0)
			compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		
		return compareResult;
	}

	/**
	 * @return Returns the id.
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return key;
	}
		
	/**
	 * @return Returns the kinder.
	 */
	public VOList getKinder() {
		return kinder;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	public long getParentFK() {
		return parentFK;
	}

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return new Long(getId());
	}

	/**
	 * @param id Die ID zu setzen.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @param key The key to set.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setKinder(VOList kinder) {
		this.kinder = kinder;
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setParentFK(long parentFK) {
		this.parentFK = parentFK;
	}
}
