/*
 * Maps Einreichung history columns onto VO properties. These cover the partner, product, amount,
 * due date, the recorder's details and two action codes, for BaseMapping's SELECT building and row
 * copying.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class EinreichungHistoMapping extends BaseMapping {

	public EinreichungHistoMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NEINREICHUNGHISTID", "histid");
		mapping.put("NEINREICHUNGID", "id");
		mapping.put("VPARTNERNUMMER", "partnerNummer");
		mapping.put("VPARTNERNAME", "partnerName");
		mapping.put("VPRODUKTNAME", "produktgruppeName");
		// In the history row NWERT fills betrag, whereas EinreichungMapping puts the same column
		// into wert.
		mapping.put("NWERT", "betrag");
		mapping.put("DFAELLIGKEIT", "faelligkeitDatum");
		mapping.put("VUSERID", "erfasserId");
		mapping.put("VVORNAME", "erfasserVorname");
		mapping.put("VNACHNAME", "erfasserNachname");
		mapping.put("VROLLENNAME", "erfasserRolle");
		mapping.put("DLETZTEAENDERUNG", "erfasserDatum");
		mapping.put("NLIEFERUNGID", "lieferungid");
		// Two action codes are kept apart: CEINREICHUNGAKTION goes to caktion and CLIEFERUNGAKTION
		// goes to laktion.
		mapping.put("CEINREICHUNGAKTION", "caktion");
		mapping.put("CLIEFERUNGAKTION", "laktion");
		return mapping;
	}
}
