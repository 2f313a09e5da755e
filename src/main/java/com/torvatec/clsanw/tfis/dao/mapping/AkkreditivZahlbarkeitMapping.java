/*
 * Pairs the id and name columns of a Zahlbarkeit row with the id and name properties, so
 * alleSpalten yields two aliased columns.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class AkkreditivZahlbarkeitMapping extends BaseMapping {

	public AkkreditivZahlbarkeitMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NZAHLBARKEITID", "id");
		mapping.put("VZAHLBARKEIT", "name");
		return mapping;
	}
}
