/*
 * Maps Kontostand history columns, covering partner, country, balance date, amount and last
 * change, onto VO properties, for BaseMapping's SELECT building and row copying.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontostandHistoMapping extends BaseMapping {

	public KontostandHistoMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NKONTOSTANDHISTID", "histid");
		mapping.put("VPARTNERNUMMER", "partnerNummer");
		mapping.put("VPARTNERNAME", "partnerName");
		mapping.put("VLAND", "land");
		// DDATUM fills datumKontostand. When that VO field is a Timestamp, the date is converted
		// by its millisecond value.
		mapping.put("DDATUM", "datumKontostand");
		mapping.put("NBETRAG", "betrag");
		mapping.put("DLETZTEAENDERUNG", "erfasserDatum");
		return mapping;
	}
}
