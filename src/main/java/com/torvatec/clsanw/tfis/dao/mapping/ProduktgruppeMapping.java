/*
 * Returns a new three-entry lookup per call; PARENT maps to uebergruppeFK here but to parentFK in
 * RegionMapping, since each table stands alone.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ProduktgruppeMapping extends BaseMapping {

    public ProduktgruppeMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("IPRODUKTID", "id");
        map.put("VPRODUKTNAME", "name");
        map.put("PARENT", "uebergruppeFK");

        return map;
    }
}
