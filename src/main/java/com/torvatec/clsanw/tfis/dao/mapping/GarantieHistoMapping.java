/*
 * Maps Garantie history columns onto VO properties. These cover the partner, amount, term,
 * product, four-eyes approver and recorder, plus separate action codes for the Garantie and its
 * Zeile.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class GarantieHistoMapping extends BaseMapping {

	public GarantieHistoMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NGARANTIEHISTID", "histid");
		mapping.put("NGARANTIEID", "id");
		mapping.put("VPARTNERNUMMER", "partnernummer");
		mapping.put("VPARTNERNAME", "partnerName");
		mapping.put("NBETRAG", "betrag");
		mapping.put("DLAUFZEITVON", "laufzeitvon");
		mapping.put("DLAUFZEITBIS", "laufzeitbis");
		mapping.put("VPRODUKTNAME", "produktname");
		mapping.put("NPRODUKTBETRAG", "produktBetrag");
		// PropertyUtils matches property names case-sensitively, so these names must match the VO
		// exactly: v4augenfvorname here, but v4augenfVorname in AkkreditivHistoMapping.
		mapping.put("V4AUGENF", "v4augenf");
		mapping.put("V4AUGENFVORNAME", "v4augenfvorname");
		mapping.put("V4AUGENFNACHNAME", "v4augenfnachname");
		mapping.put("VUSERID", "erfasserId");
		mapping.put("VVORNAME", "erfasserVorname");
		mapping.put("VNACHNAME", "erfasserNachname");
		mapping.put("VROLLENNAME", "erfasserRolle");
		mapping.put("DLETZTEAENDERUNG", "erfasserDatum");
		// CGARANTIEAKTION fills caktion and CZEILEAKTION fills zaktion, so both action codes of a
		// history row survive the copy.
		mapping.put("CGARANTIEAKTION", "caktion");
		mapping.put("CZEILEAKTION", "zaktion");
		return mapping;
	}
}
