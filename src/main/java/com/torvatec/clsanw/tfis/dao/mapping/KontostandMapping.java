/*
 * Builds a fresh three-entry lookup from upper-case keys to property names on each getMapping
 * call, and hands its alias straight to BaseMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontostandMapping extends  BaseMapping {

    public KontostandMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("DDATUM", "datum");
        map.put("NBETRAG", "betrag");

        return map;
    }
}
