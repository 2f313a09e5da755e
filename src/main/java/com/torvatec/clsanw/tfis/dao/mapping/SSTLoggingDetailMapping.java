/*
 * Maps four columns to properties; NLOGGINGID becomes loggingFK here, while SSTLoggingMapping maps
 * the same column to id, so the two maps share that column as their link.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class SSTLoggingDetailMapping extends BaseMapping {

    /** Creates a new instance of SSTLoggingDetailMapping. */
    public SSTLoggingDetailMapping(String tablePraefix) {
        super(tablePraefix);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NDETAILID", "id");
        map.put("NLOGGINGID", "loggingFK");
        map.put("VAKTION", "aktion");
        map.put("VDETAIL", "detail");
        
        return map;
    }
}
