package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Hält die Daten für einen Sicherungstyp.<br/>
 */
public class SicherungstypVO extends BaseVO {
	/**
	 * The id is a String here, so getPrimaryKey returns it as is, without boxing.
	 */
	private String id;
	private String name;

	/**
	 * Compares this object with the specified object for order.<br/>
	 * First compare name, then if the names are equal, compare the primary key (Id).<br/>
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see java.lang.String#compareTo(java.lang.String)
	 */
	public int compareTo(Object o) {
		SicherungstypVO currentVO = (SicherungstypVO) o;

		int compareResult = 0;
		// Case-sensitive name comparison. Ties fall back to the String id. Names and ids must be
		// set on both objects.
		compareResult = getName().compareTo(currentVO.getName());
		if (compareResult == 0) {
			// The cast holds because getPrimaryKey returns the String id.
			compareResult = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
		}

		return compareResult;
	}

	/**
	 * Returns the datafield <i>id</i>.
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns the datafield <i>name</i>.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the datafield <i>id</i> as primary key.
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return id;
	}

	/**
	 * Returns the datafield <i>name</i>.
	 * @return the name
	 */
	public String getDarstellung() {
		return this.name;
	}

	/**
	 * Sets datafield <i>id</i>.
	 * @param id the id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets datafield <i>name</i>.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}
}
