/*
 * Maps six columns (FUNCTION, FIELD, SIGN, OPERATOR, LOW, HIGH) to same-named lowercase
 * properties, so each column name equals its property name upper-cased; the table prefix is handed
 * to the superclass.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class SAPParameterMapping extends BaseMapping {

    /** Creates a new instance of SAPParameterMapping. */
    public SAPParameterMapping(String tablePraefix) {
        super(tablePraefix);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("FUNCTION", "function");
        map.put("FIELD", "field");
        map.put("SIGN", "sign");
        map.put("OPERATOR", "operator");
        map.put("LOW", "low");
        map.put("HIGH", "high");
        
        return map;
    }
}
