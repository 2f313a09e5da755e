/*
 * Supplies a twelve-entry string lookup that pairs upper-case keys with property names and is
 * rebuilt on every getMapping call. The constructor forwards its alias to BaseMapping and stores
 * nothing itself.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontrahentMapping extends BaseMapping {

    public KontrahentMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        // A new HashMap per call means a caller that edits the returned map changes no other
        // caller's copy.
        Map map = new HashMap();

        map.put("VKONTRAHENTID", "id");
        map.put("VNAME", "name");
        map.put("VSTRASSE", "strasse");
        map.put("VPOSTFACH", "postfach");
        map.put("VORT", "ort");
        map.put("NINTERNESLIMIT", "internesLimit");
        map.put("CLAND", "landFK");
        map.put("CWAEHRUNG", "waehrungFK");
        map.put("ISITUATIONID", "rechtlicheSituationFK");
        map.put("ITYPID", "typFK");
        map.put("CSTATUS", "statusFK");
        map.put("VKONZERNMUTTERID", "mutterFK");

        return map;
    }
}
