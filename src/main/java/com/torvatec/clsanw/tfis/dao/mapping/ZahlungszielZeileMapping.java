/*
 * Maps seven columns to properties; IZAHLUNGSZIELID becomes zahlungszielFK, linking to the id
 * column of ZahlungszielMapping, IPRODUKTID becomes produktgruppeFK, and IBEGINNID becomes
 * beginnFK. FZINSSATZ fills zinssatz, and the two ITAGE columns fill tageUnverzinst and
 * tageVerzinst.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungszielZeileMapping extends BaseMapping {
    
    public ZahlungszielZeileMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        
        map.put("IZAHLUNGSZIELZEILEID", "id");
        map.put("IZAHLUNGSZIELID", "zahlungszielFK");
        map.put("IPRODUKTID", "produktgruppeFK");
        map.put("ITAGEUNVERZINST", "tageUnverzinst");
        map.put("ITAGEVERZINST", "tageVerzinst");
        map.put("FZINSSATZ", "zinssatz");
        map.put("IBEGINNID", "beginnFK");
        
        return map;
    }
}
