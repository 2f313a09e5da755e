/*
 * Maps CSICHERUNGID to id and VSICHERUNGNAME to name, building a fresh map per call; the
 * constructor forwards the table prefix to the superclass.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class SicherungsTypMapping extends BaseMapping {
    
    public SicherungsTypMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        
        Map map = new HashMap();
        
        map.put("CSICHERUNGID", "id");
        map.put("VSICHERUNGNAME", "name");
        
        return map;
    }
}
