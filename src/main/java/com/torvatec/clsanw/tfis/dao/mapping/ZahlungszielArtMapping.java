/*
 * Maps IARTID to id and VARTNAME to name; ZahlungszielMapping reads IARTID as artFK, so the two
 * share that column.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungszielArtMapping extends BaseMapping {
    
    public ZahlungszielArtMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        
        map.put("IARTID", "id");
        map.put("VARTNAME", "name");
        
        return map;
    }
}
