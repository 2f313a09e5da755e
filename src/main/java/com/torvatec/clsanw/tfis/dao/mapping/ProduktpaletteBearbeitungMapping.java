/*
 * Returns a new two-entry lookup per call; IBEARBEITUNGID maps to id here, while
 * ProduktpaletteMapping maps the same key to bearbeitungFK.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ProduktpaletteBearbeitungMapping extends  BaseMapping {

    public ProduktpaletteBearbeitungMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("IBEARBEITUNGID", "id");
        map.put("VBEARBEITUNGNAME", "name");

        return map;
    }
}
