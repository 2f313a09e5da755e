/*
 * Returns a new two-entry lookup per call, mapping NTYPID to id and VTYP to name.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KreditlinieTypMapping extends BaseMapping {

    public KreditlinieTypMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NTYPID", "id");
        map.put("VTYP", "name");

        return map;
    }
}
