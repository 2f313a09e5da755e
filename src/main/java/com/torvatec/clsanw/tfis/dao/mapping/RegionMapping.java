/*
 * Returns a new four-entry lookup per call; VREGION maps to key and VREGIONNEU to keyNeu, while
 * PartnerMapping maps VREGION to regionFK.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class RegionMapping extends BaseMapping {

    public RegionMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("VREGION", "key");
        map.put("VREGIONNEU", "keyNeu");
        map.put("VREGIONNAME", "name");
        map.put("PARENT", "parentFK");

        return map;
    }
}
