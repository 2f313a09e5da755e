/*
 * Maps eight columns to properties: IZAHLUNGSZIELID to id, VPARTNERNUMMER and IARTID to partnerFK
 * and artFK, and DGUELTIGVON and DGUELTIGBIS to gueltigVon and gueltigBis, the same pairs
 * SicherungsmethodeMapping uses. Each call builds a new map.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungszielMapping extends BaseMapping {
    
    public ZahlungszielMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        
        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("IARTID", "artFK");
        map.put("VGRUND", "grund");
        map.put("DGUELTIGVON", "gueltigVon");
        map.put("DGUELTIGBIS", "gueltigBis");
        map.put("DDATUM", "datum");
        map.put("VBEMERKUNG", "bemerkung");
        map.put("IZAHLUNGSZIELID", "id");
        return map;
    }
}
