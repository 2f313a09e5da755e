/*
 * Returns a new three-entry lookup per call; NPARENTID maps to parentFK, the same value
 * RegionMapping gives its PARENT key.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class RechtMapping extends BaseMapping {

    public RechtMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NRECHTID", "id");
        map.put("VRECHTKEY", "key");
        map.put("NPARENTID", "parentFK");

        return map;
    }
}
