package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping der DB-Tabelle GarantieTyp auf das VO GarantieTyp
 */
public class GarantieTypMapping extends BaseMapping {

	public GarantieTypMapping(String alias) {
		super(alias);
	}

	/**
	 * GarantieMapping also reads NTYPID, into typFK.
	 */
	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NTYPID", "id");
		mapping.put("VTYP", "name");
		return mapping;
	}
}
