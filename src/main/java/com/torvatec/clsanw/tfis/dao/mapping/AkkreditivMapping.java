package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Diese Datei bildet die DB-Spalten von Akkreditiv auf ein Feld des
 * Akkreditiv-VO ab. Die Methode getMapping muss implementiert werden.
 * 
 * der Ausdruck "alleSpalten()" liefert einen String zurück, welcher jede Spalte so enthält:
 * 
 * Aliasname.spaltenname AS Alias_spaltenname
 * 
 * getMapping() ist abstract, damit eine Mapping-Klasse nicht ohne eine Implementation nutzbar ist.
 */

public class AkkreditivMapping extends BaseMapping {

	public AkkreditivMapping(String alias) {
		super(alias);
	}

	/**
	 * Each value must be a readable and writable property of the VO given to resultsetToVO.
	 * Otherwise an exception ends the copy at that column, and the remaining columns stay unset.
	 */
	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NAKKREDITIVID", "id"); 
		mapping.put("VPARTNERNUMMER", "partnerFK"); 
		mapping.put("VBANKAUSSTELLERID", "bankAusstellerFK"); 
		mapping.put("VBANKBESTAETIGUNGID", "bankBestaetigungFK"); 
		mapping.put("VREFERENZNUMMER", "referenznummer"); 
		mapping.put("NBETRAG", "betrag"); 
		mapping.put("NABWEICHUNG", "abweichung"); 
		mapping.put("CWAEHRUNG", "waehrungFK"); 
		mapping.put("IPRODUKTID", "produktgruppeFK"); 
		mapping.put("NZAHLBARKEITID", "zahlbarkeitFK"); 
		mapping.put("DGUELTIGKEIT", "gueltigkeit"); 
		mapping.put("DLETZTERVERSAND", "letzterVersand"); 
		mapping.put("VBEMERKUNG", "bemerkung"); 
		mapping.put("VFREIGABEV", "freigabeVFK"); 
		mapping.put("VFREIGABEF", "freigabeFFK"); 
		mapping.put("V4AUGENF", "freigabe4FK"); 
		mapping.put("VUSERID", "userIdFK"); 
		return mapping;
	}
}
