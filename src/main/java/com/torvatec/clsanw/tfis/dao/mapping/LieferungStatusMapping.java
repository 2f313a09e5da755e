/*
 * Returns a new two-entry lookup per call; @Override makes the compiler reject getMapping if it
 * stops matching an inherited method.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class LieferungStatusMapping extends BaseMapping {

    public LieferungStatusMapping(String alias){
        super(alias);
    }

    @Override
    public Map getMapping() {
        Map map = new HashMap();

        map.put("CSTATUSID", "id");
        map.put("VSTATUSNAME", "name");

        return map;
    }
}
