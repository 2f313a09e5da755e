/*
 * Returns a new two-entry lookup per call holding the same CSTATUS and VNAME pairs as
 * KontrahentenStatusMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class PartnerStatusMapping extends BaseMapping {

    public PartnerStatusMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("CSTATUS", "status");
        map.put("VNAME", "name");

        return map;
    }
}
