/*
 * Maps the IROLLENID and VROLLENNAME columns to the id and name properties; the table prefix goes
 * straight to the superclass.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class RolleMapping extends BaseMapping {
    
    public RolleMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        map.put("IROLLENID", "id");
        map.put("VROLLENNAME", "name");
        
        return map;
    }
}
