package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping der DB-Tabelle jahr auf das VO jahr
 */
public class JahrMapping extends BaseMapping {

	public JahrMapping(String alias) {
		super(alias);
	}

	/**
	 * IJAHR is the key and goes into id; LJAHR is read into jahr.
	 */
	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("IJAHR", "id");
		mapping.put("LJAHR", "jahr");
		return mapping;
	}
}
