/*
 * Maps six columns to properties; VPARTNERNUMMER becomes partnerFK, and DGUELTIGVON and
 * DGUELTIGBIS fill gueltigVon and gueltigBis. Each call returns a new HashMap, so a caller may
 * alter it without affecting later calls.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class SicherungsmethodeMapping extends BaseMapping {
    
    public SicherungsmethodeMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        map.put("ISICHERUNGSMETHODEID", "id");
        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("DDATUM", "datum");
        map.put("VBEMERKUNG", "bemerkung");
        map.put("DGUELTIGVON", "gueltigVon");
        map.put("DGUELTIGBIS", "gueltigBis");
        
        return map;
    }
}
