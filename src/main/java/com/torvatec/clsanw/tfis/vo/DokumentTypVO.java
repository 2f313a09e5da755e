/*
 * Holds a document type with a numeric ID and a name. Types sort by upper-cased name, with ties
 * broken by ID.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

public class DokumentTypVO extends BaseVO {
	
	private long id;
	private String name;
	
	
	public Object getPrimaryKey() {
		return new Long(getId());
	}
	
	public int compareTo(Object o) {
		DokumentTypVO			currentVO=(DokumentTypVO)o;
		
		int compareResult = 0;
		
		// Plain String.compareTo orders by character code, not by German collation. So "ÜBER"
		// sorts after "ZOLL", because 'Ü' has a higher code than 'Z'.
		compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
		if (compareResult == 0)
		{
			int compareResultPK = 0;
			compareResultPK = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		
			return compareResultPK;
		}
		return compareResult;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long lTypId) {
		id = lTypId;
	}
	public String getName() {
		return name;
	}
	public void setName(String string) {
		name = string;
	}
}
