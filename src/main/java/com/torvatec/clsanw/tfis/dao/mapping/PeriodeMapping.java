/*
 * Returns a fresh two-entry lookup on each call, pairing IPERIODENID with id and VPERIODENNAME
 * with name.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class PeriodeMapping extends BaseMapping {

    public PeriodeMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("IPERIODENID", "id");
        map.put("VPERIODENNAME", "name");

        return map;
    }
}
