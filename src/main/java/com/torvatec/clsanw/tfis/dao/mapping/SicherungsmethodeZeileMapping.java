/*
 * Maps ten columns to properties: ISICHERUNGSMETHODEZEILEID to id, ISICHERUNGSMETHODEID to
 * sicherungsmethodeFK (the column SicherungsmethodeMapping reads as id), IPRODUKTID to
 * produktgruppeFK, and seven B-prefixed columns to properties of their own.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class SicherungsmethodeZeileMapping extends BaseMapping {
    
    public SicherungsmethodeZeileMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        map.put("ISICHERUNGSMETHODEZEILEID", "id");
        map.put("ISICHERUNGSMETHODEID", "sicherungsmethodeFK");
        map.put("IPRODUKTID", "produktgruppeFK");
        map.put("BAKKREDITIV", "akkreditiv");
        map.put("BGARANTIE", "garantie");
        map.put("BGARANTIEPRUEFUNG", "garantiePruefung");
        // Unlike its neighbours, this entry's property name does not echo its column:
        // BIMPORTEURSFINANZIERUNG fills kreditlinie.
        map.put("BIMPORTEURSFINANZIERUNG", "kreditlinie");
        map.put("BVORAUSKASSE", "vorauskasse");
        map.put("BOPENACCOUNT", "openAccount");
        map.put("BINKASSO", "inkasso");
        
        return map;
    }
}
