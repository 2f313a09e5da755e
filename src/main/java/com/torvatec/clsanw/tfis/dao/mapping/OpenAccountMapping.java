/*
 * Returns a new fourteen-entry lookup per call, pairing upper-case keys with property names.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountMapping extends BaseMapping {

    public OpenAccountMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NOPENACCOUNTID", "id");

        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("VNAME", "name");
        map.put("NARTID", "artFK");
        map.put("NBETRAG", "betrag");
        map.put("CWAEHRUNG", "waehrungFK");
        map.put("DGUELTIGKEITVON", "gueltigkeitVon");
        map.put("DGUELTIGKEITBIS", "gueltigkeitBis");
        map.put("DREVIEW", "review");
        // DLETZTEAENDERUNG maps to letzteAenderung here, while each of the four history lookups
        // maps it to erfasserDatum.
        map.put("DLETZTEAENDERUNG", "letzteAenderung");
        map.put("VBEMERKUNG", "bemerkung");

        // V4AUGENF maps to freigabe4FK here, whereas KreditlinieHistoMapping maps it to v4augenf.
        map.put("V4AUGENF", "freigabe4FK");
        map.put("VUSERID", "userIdFK");
        map.put("IPRODUKTID", "produktgruppeFK");


        return map;
    }
}
