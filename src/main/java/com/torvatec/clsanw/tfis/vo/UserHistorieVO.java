package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.text.Collator;
import java.util.Locale;

/**
 * Hält die Daten für einen User aus dem QUserumkreis
 */
public class UserHistorieVO extends BaseVO {
	private long id;
	private String name;
	private String qnummer;


	/**
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	@Override
	public Object getPrimaryKey() {
		return new Long(getId());
	}

	/**
	 * Compares this object with the specified object for order.<br/>
	 * First compare name, then if the names are equal, compare the primary key (Id).<br/>
	 * Upper case and a German collator are used.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see java.text.Collator#compare(java.lang.String, java.lang.String)
	 * @see java.lang.Long#compareTo(java.lang.Long)
	 */
	public int compareTo(Object o) {
		UserHistorieVO currentVO = (UserHistorieVO) o;

		// Upper-cases both names, then compares them with a German Collator, so order follows
		// German collation rules rather than raw char codes. Both names must be set.
		int compareResult =
			Collator.getInstance(Locale.GERMAN).compare(getName().toUpperCase(), currentVO.getName().toUpperCase());
		if (compareResult == 0) {
			// Names that compare equal fall back to the id, so two users with the same name still
			// get a fixed order.
			int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
			return compareResultPK;
		} else {
			return compareResult;
		}
	}

	/**
	 * Liefert den Namen des Users als Darstellung zurück.
	 */
	public String getDarstellung() {
		return this.name;
	}

	/**
	 * Liefert den Namen des Users zurück.
	 * @return Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setzt den Namen des Users.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Liefert die Q-Nummer des Users zurück.
	 * @return Q-Nummer
	 */
	public String getQnummer() {
		return qnummer;
	}

	/**
	 * Setzt die Q-Nummer des Users.
	 * @param newQnummer
	 */
	public void setQnummer(String newQnummer) {
		this.qnummer = newQnummer;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
