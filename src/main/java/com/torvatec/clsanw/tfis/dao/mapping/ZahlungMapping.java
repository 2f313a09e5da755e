/*
 * Maps ten columns to properties; NEINREICHUNGID, CWAEHRUNG and CTYPID become einreichungFK,
 * waehrungFK and typFK, where CTYPID is the column ZahlungTypMapping reads as id and CWAEHRUNG the
 * one WaehrungMapping reads as waehrung. Each call builds a new map.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungMapping extends BaseMapping {
    
    public ZahlungMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        
        map.put("NEINREICHUNGID", "einreichungFK");
        map.put("NBETRAG", "betrag");
        map.put("NBETRAGSKORREKTUR", "betragsKorrektur");
        map.put("NKURS", "kurs");
        map.put("DDATUM", "datum");
        map.put("NZAHLUNGID", "id");
        map.put("CWAEHRUNG", "waehrungFK");
        map.put("CTYPID", "typFK");
        map.put("UNIQUEKEY", "uniqueKey");
        map.put("VBEMERKUNG", "bemerkung");
        
        return map;
    }
}
