/*
 * Returns a new eight-entry lookup per call. CTYP maps to a plain typ value, unlike ITYPID in
 * KontrahentMapping and IPARTNERTYPID in PartnerMapping, which map to typFK.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class PartnerAdresseMapping extends BaseMapping {

    public PartnerAdresseMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NADRESSEID", "id");
        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("VSTRASSE", "strasse");
        map.put("VPOSTFACH", "postfach");
        map.put("VPLZ", "plz");
        map.put("VORT", "ort");
        map.put("CLAND", "landFK");
        map.put("CTYP", "typ");

        return map;
    }
}
