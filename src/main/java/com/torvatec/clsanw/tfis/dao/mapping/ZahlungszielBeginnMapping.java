/*
 * Maps IBEGINNID to id and VBEGINN to name; ZahlungszielZeileMapping reads IBEGINNID as beginnFK,
 * so the two share that column.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungszielBeginnMapping extends BaseMapping {
    
    public ZahlungszielBeginnMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        
        map.put("IBEGINNID", "id");
        map.put("VBEGINN", "name");
        
        return map;
    }
}
