package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.sql.Timestamp;

/**
 * Haelt die Daten eines SST-Loggings.<br/>
 */
public class SSTLoggingVO extends BaseVO {
	private long id;
	/**
	 * beginn and ende are stored as set. Nothing here checks that ende lies after beginn.
	 */
	private Timestamp beginn;
	private Timestamp ende;
	private String typ;
	/**
	 * Starts empty, so details can be read before setDetails is called.
	 */
	private VOList details = new VOList();

	/**
	 * Compares this object with the specified object for order.<br/>
	 * Compares the primary keys (Id).<br/>
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see java.lang.Long#compareTo(java.lang.Long)
	 */
	public int compareTo(Object o) {
		// Orders by id only. The other object must have a Long primary key.
		BaseVO currentVO = (BaseVO) o;

		int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResultPK;
	}

	/**
	 * Returns the datafield <i>beginn</i>.
	 * @return the beginn
	 */
	public Timestamp getBeginn() {
		return beginn;
	}

	/**
	 * @return Returns the beginn formatiert.
	 */
	public String getBeginnFormatiert() {
		// Same pattern as getEndeFormatiert: 24-hour time down to the second.
		return Formatter.dateToString(beginn, "dd.MM.yyyy HH:mm:ss");
	}

	/**
	 * @return Returns the details.
	 */
	public VOList getDetails() {
		return details;
	}

	/**
	 * Returns the datafield <i>ende</i>.
	 * @return the ende
	 */
	public Timestamp getEnde() {
		return ende;
	}

	/**
	 * Returns the datafield <i>id</i>.
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return Returns the ende formatiert.
	 */
	public String getEndeFormatiert() {
		return Formatter.dateToString(ende, "dd.MM.yyyy HH:mm:ss");
	}

	/**
	 * Returns the datafield <i>id</i> as primary key.
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return new java.lang.Long(id);
	}

	/**
	 * Returns the datafield <i>typ</i>.
	 * @return the typ
	 */
	public String getTyp() {
		return typ;
	}

	/**
	 * Sets datafield <i>beginn</i>.
	 * @param newBeginn the beginn
	 */
	public void setBeginn(Timestamp newBeginn) {
		beginn = newBeginn;
	}

	/**
	 * @param newDetails The details to set.
	 */
	public void setDetails(VOList newDetails) {
		// Replaces the list reference without copying it, so later changes to the passed list show
		// here.
		details = newDetails;
	}

	/**
	 * Sets datafield <i>ende</i>.
	 * @param newEnde the ende
	 */
	public void setEnde(Timestamp newEnde) {
		ende = newEnde;
	}

	/**
	 * Sets datafield <i>id</i>.
	 * @param newId the id
	 */
	public void setId(long newId) {
		id = newId;
	}

	/**
	 * Sets datafield <i>typ</i>.
	 * @param newTyp the typ
	 */
	public void setTyp(String newTyp) {
		typ = newTyp;
	}
}
