/*
 * Maps five columns to properties; three of them match the entries in WaehrungMapping, plus
 * nwaehrunghistid to histid and DLETZTEAENDERUNG to erfasserDatum. Each call builds a new map.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class WaehrungHistoMapping extends BaseMapping {
    
    public WaehrungHistoMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
   public Map getMapping() {
        
        Map map = new HashMap();
        
        map.put("nwaehrunghistid", "histid");
        map.put("CWAEHRUNG", "waehrung"); 
        map.put("DKURSDATUM", "kursDatum");
        map.put("NEUROKURS", "euroKurs");
        map.put("DLETZTEAENDERUNG", "erfasserDatum");
        
        return map;
    }      
}
