/*
 * Maps all 32 Garantie table columns onto VO properties, for the SELECT list built by alleSpalten
 * and the row copy in resultsetToVO. The columns cover parties, amount, term, extension and info
 * periods, claim options, legal venue, currency and approval.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class GarantieMapping extends BaseMapping {

	public GarantieMapping(String alias) {
		super(alias);
	}

	public Map getMapping() {
		Map mapping = new HashMap();
		mapping.put("NGARANTIEID", "id");
		mapping.put("VPARTNERNUMMER", "partnerFK");
		mapping.put("VKONTRAHENTID", "kontrahentFK");
		mapping.put("VREFERENZ", "referenzNummer");
		mapping.put("NBETRAG", "betrag");
		// If the VO field for any of these date columns is a Timestamp, the java.sql.Date read
		// from the row is converted through its millisecond value.
		mapping.put("DERSTAUSSTELLUNG", "erstausstellung");
		mapping.put("DLAUFZEITVON", "laufzeitVon");
		mapping.put("DLAUFZEITBIS", "laufzeitBis");
		mapping.put("NTYPID", "typFK");
		mapping.put("NZINSABDECKUNG", "zinsabdeckung");
		// If the VO declares automatischeVerlaengerung as boolean, the numeric column becomes
		// false for 0 and true otherwise. For example, 1 yields true.
		mapping.put("NAUTOMVERLAENGERUNG", "automatischeVerlaengerung");
		mapping.put("NVERLAENGERUNGEINHEITEN", "verlaengerungEinheiten");
		// The extension and info settings each come as a count column plus a period id. The period
		// ids refer to the rows that GarantiePeriodeMapping maps.
		mapping.put("NVERLAENGERUNGPERIODEID", "verlaengerungPeriodeFK");
		mapping.put("NINFOEINHEITEN", "infoEinheiten");
		mapping.put("NINFOPERIODEID", "infoPeriodeFK");
		mapping.put("NANSPRUCH", "anspruch");
		mapping.put("NTEILANSPRUCH", "teilanspruch");
		mapping.put("NREDUZIERUNG", "reduzierung");
		mapping.put("NDIREKTEVORLAGE", "direktvorlage");
		mapping.put("NUNTERSCHRIFT", "unterschrift");
		mapping.put("NDOKUMENTE", "dokumente");
		mapping.put("NRECHNUNGEN", "rechnungen");
		mapping.put("VGERICHTSSTAND", "gerichtsstand");
		mapping.put("VBEMERKUNG", "bemerkung");
		mapping.put("DLETZTEAENDERUNG", "letzteAenderung");
		mapping.put("CWAEHRUNG", "waehrungFK");
		// The country column CLAND fills rechtLandFK.
		mapping.put("CLAND", "rechtLandFK");
		mapping.put("NGARANTIEURKUNDE", "garantieUrkunde");
		mapping.put("NVORLAGEORIGINAL", "vorlageOriginal");
		mapping.put("V4AUGENF", "freigabe4FK");
		mapping.put("NVORGAENGER", "vorgaengerFK");
		mapping.put("VUSERID", "userIdFK");
		return mapping;
	}
}
