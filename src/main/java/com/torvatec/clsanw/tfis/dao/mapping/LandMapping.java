/*
 * Returns a fresh two-entry lookup per call, pairing CISOCODE with isoCode and VLAND with name.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class LandMapping extends BaseMapping {

    public LandMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("CISOCODE", "isoCode");
        map.put("VLAND", "name");

        return map;
    }
}
