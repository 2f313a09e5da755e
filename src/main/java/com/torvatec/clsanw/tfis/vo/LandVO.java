package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.text.Collator;
import java.util.Locale;

/**
 * Value Object, enthält Name und ISO-Code eines Landes
 */
public class LandVO extends BaseVO {

	private String name;
	private String isoCode;

	/**
	 * Names are compared in upper case with a German Collator, so umlauts sort by German rules and
	 * case is ignored.
	 */
	public int compareTo(Object o) {	
		LandVO currentVO = (LandVO) o;
		// A new Collator is fetched on each comparison. The argument must be a LandVO, and both
		// names must be non-null.
		Collator collator = Collator.getInstance(Locale.GERMAN);
		int compareResult = collator.compare(this.getName().toUpperCase(), currentVO.getName().toUpperCase());
		
		if (compareResult == 0){							
			// Equal names fall back to the ISO code, so two countries compare as 0 only when the
			// code is also equal.
			int compareResultPK=((String) this.getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
			return compareResultPK;									
		}
		return compareResult;
	}
	
	/**
	 * Name + isoCode = Darstellung
	 */
	public String getDarstellung()
	{
		// For example, name Frankreich and isoCode FR give "Frankreich | FR". A null part appears
		// as the text "null".
		return name + " | " + isoCode;
	}	

	public String getIsoCode() {
		return isoCode;
	}	

	public String getName() {
		return name;
	}
	
	/**
	 * return Primary Key<br>
	 */
	@Override
	public Object getPrimaryKey() {
		return this.getIsoCode() ; 
	}	
	
	/**
	 * Bestimmt das Wert von isoCode.<br>
	 * @param isoCode
	 */	
	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	/**
	 * Bestimmt das Wert von name.<br>
	 * @param name
	 */	
	public void setName(String name) {
		this.name = name;
	}

}
