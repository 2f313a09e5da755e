/*
 * Returns a new two-entry lookup per call; ISITUATIONID maps to id here and to
 * rechtlicheSituationFK in KontrahentMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class RechtlicheSituationMapping extends BaseMapping {

    public RechtlicheSituationMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("ISITUATIONID", "id");
        map.put("VNAME", "name");

        return map;
    }
}
