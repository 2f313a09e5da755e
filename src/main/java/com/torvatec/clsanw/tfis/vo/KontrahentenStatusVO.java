package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Value Object, enthält Status und Name eines Kontrahenten
 */
public class KontrahentenStatusVO extends BaseVO {

	private String status;
	private String name;

	/**
	 * Vergleicht die Objekte nach dem Primary Key (Status).<br>
	 * Wenn die Primary Keys gleich sind, return 0<br>
	 * @param o Object to compare<br>
	 * @return negativ, 0 oder positiv
	 */
	public int compareTo(Object o) {
	
		// Any BaseVO is accepted, but its primary key must be a String, or the cast throws
		// ClassCastException.
		BaseVO currentVO = (BaseVO)o;
		// A null status on this object throws NullPointerException here.
		int compareResultPK=((String) this.getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
		return compareResultPK;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * return Primary Key<br>
	 */
	@Override
	public Object getPrimaryKey() {
		return this.getStatus();
	}	
	
	public String getStatus() {
		return status;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
