/*
 * Pairs the ZIEL_VPNR and QUELL_VPNR columns with zielVpnr and quellVpnr. With alias k, the
 * result-set labels become k_ZIEL_VPNR and k_QUELL_VPNR.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontostandGruppenMapping extends BaseMapping {

	public KontostandGruppenMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("ZIEL_VPNR", "zielVpnr");
		mapping.put("QUELL_VPNR", "quellVpnr");
		return mapping;
	}
}
