/*
 * Maps the Einreichung table's columns onto VO properties. These include the partner, product,
 * security-type and four other foreign keys, plus amount, currency, dates and two reservation
 * flags.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping der DB-Tabelle Einreichung auf das VO Einreichung
 */
public class EinreichungMapping extends BaseMapping {

	public EinreichungMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NEINREICHUNGID", "id");
		mapping.put("VPARTNERNUMMER", "partnerFK");
		mapping.put("IPRODUKTID", "produktgruppeFK");
		mapping.put("CSICHERUNGID", "sicherungstypFK");
		mapping.put("NGARANTIEZEILEID", "garantieZeileFK");
		// resultsetToVO skips null columns. For a row whose NAKKREDITIVID is null, akkreditivFK
		// therefore keeps whatever value the VO already held.
		mapping.put("NAKKREDITIVID", "akkreditivFK");
		mapping.put("NOPENACCOUNTID", "openaccountFK");
		mapping.put("NKREDITLINIEID", "kreditlinieFK");
		mapping.put("DBEGINNZAHLUNGSZIEL", "beginnZahlungsziel");
		mapping.put("VKONTRAHENTID", "kontrahentFK");
		mapping.put("VRECHNUNGSNUMMER", "rechnungsnummer");
		mapping.put("NWERT", "wert");
		mapping.put("CWAEHRUNG", "waehrungFK");
		mapping.put("DFAELLIGKEIT", "faelligkeit");
		mapping.put("DEINREICHUNGSDATUM", "einreichungsdatum");
		// If the VO declares vorbehalteIntern as boolean, a column value of 0 becomes false and
		// any other number, for example 1, becomes true.
		mapping.put("BVORBEHALTEINTERN", "vorbehalteIntern");
		mapping.put("BVORBEHALTEEXTERN", "vorbehalteExtern");
		return mapping;
	}
}
