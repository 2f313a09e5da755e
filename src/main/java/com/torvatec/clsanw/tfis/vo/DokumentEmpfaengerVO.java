/*
 * Holds a document recipient with a numeric ID and a name. Recipients sort by name, ignoring case,
 * with German collation, and then by ID.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.text.Collator;
import java.util.Locale;

/**
 Empfänger eines Dokuments.
 */

public class DokumentEmpfaengerVO extends BaseVO {
	
	private long id;
	private String name;
	
	
	public int compareTo(Object o) {
		DokumentEmpfaengerVO	currentVO=(DokumentEmpfaengerVO)o;
		
		int compareResult = 0;
		
		// Both names are upper-cased first, so "abc" and "ABC" tie.
		compareResult = Collator.getInstance(Locale.GERMAN).compare(getName().toUpperCase(), currentVO.getName().toUpperCase());
		
		if (compareResult == 0){
			// Ties on name are broken by ID, so two different recipients with the same name still
			// order differently.
			compareResult = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		}
		
		return compareResult;
	}
	
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public Object getPrimaryKey() {
		return new Long(getId());
	}
	public void setId(long i) {
		this.id = i;
	}
	public void setName(String string) {
		name = string;
	}

}
