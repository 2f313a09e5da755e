package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Iterator;

/**
 * Hält die Daten für eine Rolle.<br/>
 * @see com.torvatec.clsanw.tfis.vo.RechtVO
 */
public class RolleVO extends BaseVO {
	private long id;
	private String name;
	/**
	 * Starts as an empty list, so addToRechte and checkPermission work before setRechte is ever
	 * called.
	 */
	private VOList rechte = new VOList();

	/**
	 * Add an object to the VOList.
	 * @param newRecht
	 */
	public void addToRechte(RechtVO newRecht) {
		rechte.add(newRecht);
	}

	/**
	 * Compares this object with the specified object for order.<br/>
	 * First compare name, then if the names are equal, compare the primary key (Id).<br/>
	 * Upper case is used.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see java.lang.String#compareTo(java.lang.String)
	 * @see java.lang.Long#compareTo(java.lang.Long)
	 */
	public int compareTo(Object o) {
		// Accepts only another RolleVO; any other type throws ClassCastException.
		RolleVO currentVO = (RolleVO) o;

		// Both names are upper-cased before comparing, so names that differ only in case fall
		// through to the id. Both names must be set.
		int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
		if (compareResult == 0) {
			// getPrimaryKey always boxes the long id, so this cast holds.
			int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
			return compareResultPK;
		} else {
			return compareResult;
		}
	}

	/**
	 * Returns the datafield <i>id</i>.
	 * @return the id
	 */
	public long getId() {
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
		return new Long(getId());
	}

	/**
	 * Returns the VOList <i>rechte</i>.
	 * @return the rechte
	 */
	public VOList getRechte() {
		return rechte;
	}

	/**
	 * Sets datafield <i>id</i>.
	 * @param id the id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets datafield <i>name</i>.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the VOList <i>rechte</i>.
	 * @param newRechte the rechte
	 */
	public void setRechte(VOList newRechte) {
		rechte = newRechte;
	}
	
	/**
	 * Gibt zurück, ob für diese Rolle die gewünschte Berechtigung (Rechtekey) besteht.<br/>
	 * @param rechteKey der zu prüfende key des gewünschten Rechtes
	 * @return true, wenn die Berechtigung besteht, sonst false.<br/>
	 */
	public boolean checkPermission(String rechteKey) {
		boolean permission = false;
		RechtVO aktuellesRecht = null;

		// Scans the rights in order and stops at the first exact key match. An empty list gives
		// false. Every entry must be a RechtVO.
		for (Iterator iterator = getRechte().iterator(); iterator.hasNext();) {
			aktuellesRecht = (RechtVO) iterator.next();
			if (aktuellesRecht.getKey().equals(rechteKey)) {
				permission = true;
				break;
			}
		}
		return permission;
	}
}
