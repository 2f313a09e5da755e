/*
 * Maps Benutzer history columns onto VO properties, including the role and the action code, for
 * BaseMapping's SELECT building and row copying.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class BenutzerHistoMapping extends BaseMapping {

	public BenutzerHistoMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NBENUTZERHISTID", "histid");
		mapping.put("VUSERID", "qnummer");
		mapping.put("VVORNAME", "vorname");
		mapping.put("VNACHNAME", "nachname");
		mapping.put("IROLLENID", "rollenid");
		mapping.put("VROLLENNAME", "rolle");
		// Here the VAENDERUNG columns fill the erfasser properties. In the other history mappings,
		// VUSERID maps to erfasserId instead.
		mapping.put("VAENDERUNGUSERID", "erfasserId");
		mapping.put("VAENDERUNGVORNAME", "erfasserVorname");
		mapping.put("VAENDERUNGNACHNAME", "erfasserNachname");
		mapping.put("VAENDERUNGROLLENNAME", "erfasserRolle");
		mapping.put("DLETZTEAENDERUNG", "erfasserDatum");
		mapping.put("CAKTION", "caktion");
		return mapping;
	}
}
