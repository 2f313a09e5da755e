/*
 * Builds an eight-entry lookup anew on each call, with the alias passed to BaseMapping.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ProduktpaletteMapping extends  BaseMapping {

    public ProduktpaletteMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("IPRODUKTPALETTEID", "id");
        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("IPRODUKTID", "produktgruppeFK");
        // HashMap keeps no insertion order, so iterating the result need not yield DANFANG, DENDE
        // or any other key in the order written here.
        map.put("DANFANG", "anfang");
        map.put("DENDE", "ende");
        map.put("IBEARBEITUNGID", "bearbeitungFK");
        map.put("VHAENDLERNUMMER", "haendlernummer");
        map.put("CWAEHRUNG", "waehrungFK");

        return map;
    }
}
