/*
 * Pairs the id and type-name columns of a DokumentEmpfaenger row with the id and name properties.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class DokumentEmpfaengerMapping extends BaseMapping {

	public DokumentEmpfaengerMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("IEMPFAENGERID", "id");
		mapping.put("VEMPFAENGERTYP", "name");
		return mapping;
	}
}
