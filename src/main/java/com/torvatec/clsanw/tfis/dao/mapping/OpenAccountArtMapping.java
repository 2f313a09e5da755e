/*
 * Returns a new two-entry lookup per call, pairing NARTID with id and VART with name;
 * OpenAccountMapping maps NARTID to artFK instead.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountArtMapping extends BaseMapping {

    public OpenAccountArtMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NARTID", "id");
        map.put("VART", "name");

        return map;
    }
}
