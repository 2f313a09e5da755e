/*
 * Returns a new two-entry lookup per call; IPARTNERTYPID maps to id here but to typFK in
 * PartnerMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class PartnerTypMapping extends BaseMapping {

    public PartnerTypMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("IPARTNERTYPID", "id");
        map.put("VPARTNERTYP", "name");

        return map;
    }
}
