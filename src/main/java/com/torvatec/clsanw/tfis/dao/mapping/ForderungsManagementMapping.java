/*
 * Pairs the IFORDERUNGSMANAGEMENT and VNAME columns with the id and name properties of a
 * ForderungsManagement VO.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping der DB-Tabelle ForderungsManagement auf das VO ForderungsManagement
 */
public class ForderungsManagementMapping extends BaseMapping {

	public ForderungsManagementMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("IFORDERUNGSMANAGEMENT", "id");
		mapping.put("VNAME", "name");

		return mapping;
	}
}
