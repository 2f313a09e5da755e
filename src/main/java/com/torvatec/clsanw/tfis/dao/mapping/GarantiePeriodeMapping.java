/*
 * Pairs the NPERIODEID and VPERIODE columns with the id and name properties of a Garantieperiode
 * VO.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping der DB-Tabelle Garantieperiode auf das VO Garantieperiode
 */
public class GarantiePeriodeMapping extends BaseMapping {

	public GarantiePeriodeMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NPERIODEID", "id");
		mapping.put("VPERIODE", "name");
		return mapping;
	}
}
