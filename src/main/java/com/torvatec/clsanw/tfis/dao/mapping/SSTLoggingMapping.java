/*
 * Maps four columns to properties: NLOGGINGID to id, DBEGINN and DENDE to beginn and ende, VTYP to
 * typ; each call builds a new map.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class SSTLoggingMapping extends BaseMapping {

    /** Creates a new instance of SSTLoggingMapping. */
    public SSTLoggingMapping(String tablePraefix) {
        super(tablePraefix);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NLOGGINGID", "id");
        map.put("DBEGINN", "beginn");
        map.put("DENDE", "ende");
        map.put("VTYP", "typ");
        
        return map;
    }
}
