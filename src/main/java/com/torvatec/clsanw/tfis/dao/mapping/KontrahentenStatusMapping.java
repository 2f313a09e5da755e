/*
 * Returns a new two-entry lookup per call, pairing CSTATUS with status and VNAME with name, and
 * only forwards its alias.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontrahentenStatusMapping extends BaseMapping {

    public KontrahentenStatusMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("CSTATUS", "status");
        map.put("VNAME", "name");

        return map;
    }
}
