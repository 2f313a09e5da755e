/*
 * Maps the BmwBankKreditlinie columns, covering parties, amount, currency, term dates and
 * approval, onto VO properties used by BaseMapping's column list and row copy.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class BmwBankKreditlinieMapping extends BaseMapping {

	public BmwBankKreditlinieMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NKREDITLINIEID", "id"); 
		mapping.put("VPARTNERNUMMER", "partnerFK"); 
		// The bank column VBANKAUSSTELLERID fills kontrahentFK here.
		mapping.put("VBANKAUSSTELLERID", "kontrahentFK"); 
		mapping.put("VREFERENZNUMMER", "referenzNummer"); 
		mapping.put("NTYPID", "typFK"); 
		mapping.put("NBETRAG", "betrag"); 
		mapping.put("CWAEHRUNG", "waehrungFK");
		// Each date column is copied only when non-null. If the VO field is a Timestamp, the value
		// is converted from java.sql.Date by millisecond time.
		mapping.put("DLAUFZEITVON", "laufzeitVon"); 
		mapping.put("DLAUFZEITBIS", "laufzeitBis"); 
		mapping.put("DWIEDERVORLAGE", "wiedervorlage");
		mapping.put("VBEMERKUNG", "bemerkung"); 
		mapping.put("V4AUGENF", "freigabe4FK"); 
		mapping.put("VUSERID", "userIdFK"); 
		mapping.put("DLETZTEAENDERUNG", "letzteAenderung"); 
		return mapping;
	}
}
