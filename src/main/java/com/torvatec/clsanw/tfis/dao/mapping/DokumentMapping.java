package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Diese Datei bildet die DB-Spalten von Dokument (historisierte und nicht historisierte Tabelle) auf ein Feld des
 * Dokument-VO ab. Die Methode getMapping muss implementiert werden.
 * 
 * der Ausdruck "alleSpalten()" liefert einen String zurück, welcher jede Spalte so enthält:
 * 
 * Aliasname.spaltenname AS Alias_spaltenname
 * 
 * getMapping() ist abstract, damit eine Mapping-Klasse nicht ohne eine Implementation nutzbar ist.
 * 
 */
public class DokumentMapping extends BaseMapping {

	public DokumentMapping(String alias) {
		super(alias);
	}

	/**
	 * BLEGALISIERUNG and BBEGLAUBIGUNG become true for any nonzero value when their properties are
	 * boolean. IEMPFAENGERDETAILID fills empfaengerDetailId, not an FK property.
	 */
	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("VPARTNERNUMMER", "partnerFK");
		mapping.put("IKOPIEN", "kopien");
		mapping.put("BLEGALISIERUNG", "legalisierung");
		mapping.put("BBEGLAUBIGUNG", "beglaubigung");
		mapping.put("IEMPFAENGERID", "empfaengerFK");
		mapping.put("IEMPFAENGERDETAILID", "empfaengerDetailId");
		mapping.put("ITYPID", "typFK");
		mapping.put("VBEMERKUNG", "bemerkung");
		mapping.put("IDOKUMENTID", "id");
		mapping.put("IPRODUKTID", "produktgruppeFK");
		return mapping;
	}
}
