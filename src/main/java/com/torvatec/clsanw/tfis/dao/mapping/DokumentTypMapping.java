/*
 * Pairs the ITYPID and VTYPNAME columns of a DokumentTyp row with the id and name properties.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class DokumentTypMapping extends BaseMapping {

	public DokumentTypMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("ITYPID", "id");
		mapping.put("VTYPNAME", "name");
		return mapping;
	}
}
