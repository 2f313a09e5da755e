/*
 * Maps a GarantieZeile row's id, product, parent Garantie key and amount onto VO properties, for
 * BaseMapping's column list and row copy.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping der DB-Tabelle GarantieZeile auf das VO GarantieZeile
 */
public class GarantieZeileMapping extends BaseMapping {

	public GarantieZeileMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NGARANTIEZEILEID", "id");
		mapping.put("IPRODUKTID", "produktgruppeFK");
		mapping.put("NGARANTIEID", "garantieFK");
		mapping.put("NBETRAG", "betrag");
		return mapping;
	}
}
