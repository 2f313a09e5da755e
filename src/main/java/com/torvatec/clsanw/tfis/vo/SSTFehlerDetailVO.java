package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Haelt die Daten eines SSTFehlerDetailVO.
 */
public class SSTFehlerDetailVO extends BaseVO {
	/**
	 * Ordering uses only id; aktion, detail and loggingFK are carried as plain data.
	 */
	private long id;
	private String aktion;
	private String detail;
	private long loggingFK;

	/**
	 * Compares this object with the specified object for order.<br/>
	 * Compares the primary keys (Id).<br/>
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see java.lang.Long#compareTo(java.lang.Long)
	 */
	public int compareTo(Object o) {
		// Casts only to BaseVO, so any BaseVO can be compared as long as its primary key is a
		// Long. Any other key type throws ClassCastException.
		BaseVO currentVO = (BaseVO) o;

		int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResultPK;
	}

	/**
	 * @return Returns the aktion.
	 */
	public String getAktion() {
		return aktion;
	}

	/**
	 * @return Returns the detail.
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @return Returns the id.
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return Returns the loggingFK.
	 */
	public long getLoggingFK() {
		return loggingFK;
	}

	/**
	 * Returns the datafield <i>id</i> as primary key.
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		// The Long type here is what compareTo casts to.
		return new Long(id);
	}

	/**
	 * @param newAktion The aktion to set.
	 */
	public void setAktion(String newAktion) {
		aktion = newAktion;
	}

	/**
	 * @param newDetail The detail to set.
	 */
	public void setDetail(String newDetail) {
		detail = newDetail;
	}

	/**
	 * @param newId The id to set.
	 */
	public void setId(long newId) {
		id = newId;
	}
	
	/**
	 * @param newLoggingFK The loggingFK to set.
	 */
	public void setLoggingFK(long newLoggingFK) {
		loggingFK = newLoggingFK;
	}
}
