/*
 * Maps the Benutzer table's user, contact, role and language columns onto VO properties, for
 * alleSpalten and resultsetToVO in BaseMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class BenutzerMapping extends BaseMapping {

	public BenutzerMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("VUSERID", "userId");
		mapping.put("VVORNAME", "vorname");
		mapping.put("VNACHNAME", "nachname");
		mapping.put("VABTEILUNG", "abteilung");
		mapping.put("VTELEFON", "telefon");
		mapping.put("VEMAIL", "email");
		// If rolleFK is an int in the VO, resultsetToVO converts the BigDecimal column value with
		// intValue.
		mapping.put("IROLLENID", "rolleFK");
		mapping.put("ISPRACHEID", "spracheFK");
		return mapping;
	}
}
