/*
 * Returns a new eleven-entry lookup per call, with the alias forwarded to BaseMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class PartnerMapping extends BaseMapping {

    public PartnerMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        // VPARTNERNUMMER maps to lower-case partnernummer here, to partnerNummer in the history
        // lookups and to partnerFK elsewhere; keys and values must match exactly, case included.
        map.put("VPARTNERNUMMER", "partnernummer");
        map.put("VPARTNERNAME", "name");
        map.put("VREGION", "regionFK");
        map.put("VKONTAKTPERSON", "kontaktperson");
        map.put("VEMAIL", "email");
        map.put("VBEMERKUNG", "bemerkung");
        map.put("IFORDERUNGSMANAGEMENT", "forderungsmanagementFK");
        map.put("IPARTNERTYPID", "typFK");
        map.put("CSTATUS", "statusFK");
        map.put("IBETRIEBSNUMMER", "betriebsnummer");
        map.put("CWAEHRUNG", "waehrungFK");

        return map;
    }
}
