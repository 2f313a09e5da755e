/*
 * Maps CTYPID to id and VTYPNAME to name; ZahlungHistoMapping reads the same two columns as typId
 * and typName.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungTypMapping extends BaseMapping {
    
    public ZahlungTypMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        map.put("CTYPID", "id");
        map.put("VTYPNAME", "name");
        
        return map;
    }
}
