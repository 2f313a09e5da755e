/*
 * Returns a new fourteen-entry lookup per call. Most of its keys, unlike those in the other
 * lookups, carry no leading type letter.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class MarktbetreuungMapping extends BaseMapping {

    public MarktbetreuungMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("IMARKTBETREUUNGID", "id");
        map.put("VPARTNERNUMMER", "partnerFK");
        // IPRODUKTID maps to produktgruppeFK, as in ProduktpaletteMapping and OpenAccountMapping,
        // while ProduktgruppeMapping maps it to id.
        map.put("IPRODUKTID", "produktgruppeFK");
        // From here on, every value ends in FK, and each role key except the last one has a
        // matching VERTRETUNG key.
        map.put("AREA", "areaManagerFK");
        map.put("AREAVERTRETUNG", "areaVertretungFK");
        map.put("ORDERING", "orderingManagerFK");
        map.put("ORDERINGVERTRETUNG", "orderingVertretungFK");
        map.put("BUCHHALTUNG", "buchhaltungFK");
        map.put("BUCHHALTUNGVERTRETUNG", "buchhaltungVertretungFK");
        map.put("SONDERVERTRIEB", "sondervertriebFK");
        map.put("SONDERVERTRIEBVERTRETUNG", "sondervertriebVertretungFK");
        map.put("BMWBANKIB", "bmwbankIBFK");
        map.put("BMWBANKIBVERTRETUNG", "bmwbankIBVertretungFK");

        map.put("BMWBANKIFB", "bmwbankIFBFK");

        return map;
    }
}
