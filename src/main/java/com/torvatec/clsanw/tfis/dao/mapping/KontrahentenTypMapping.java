/*
 * Returns a new two-entry lookup per call, mapping ITYPID to id and VTYP to name, with the alias
 * passed to BaseMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontrahentenTypMapping extends BaseMapping {

    public KontrahentenTypMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("ITYPID", "id");
        map.put("VTYP", "name");

        return map;
    }
}
