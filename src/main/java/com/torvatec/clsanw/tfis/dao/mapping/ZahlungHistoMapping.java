/*
 * Maps seventeen columns to properties: NZAHLUNGHISTID to histid and NZAHLUNGID to id, with the
 * type carried as both typId and typName where ZahlungMapping keeps only typFK, plus user columns
 * under erfasser-prefixed properties.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class ZahlungHistoMapping extends BaseMapping {
    
    public ZahlungHistoMapping(String tablePraefix) {
        super(tablePraefix);
    }
    
    
    public Map getMapping() {
        Map map = new HashMap();
        
        
        map.put("NZAHLUNGHISTID", "histid");
        map.put("NZAHLUNGID", "id");
        map.put("VPARTNERNUMMER", "partnerNummer");
        map.put("VPARTNERNAME", "partnerName");
        map.put("NEINREICHUNGID", "einreichungId");
        map.put("DDATUM", "datumZahlung");
        map.put("NBETRAG", "betrag");
        map.put("NBETRAGSKORREKTUR", "betragsKorrektur");
        map.put("NKURS", "kurs");
        map.put("CTYPID", "typId");
        map.put("VTYPNAME", "typName");
        map.put("VUSERID", "erfasserId");
        map.put("VVORNAME", "erfasserVorname");
        map.put("VNACHNAME", "erfasserNachname");
        // VROLLENNAME fills erfasserRolle here but name in RolleMapping, so each mapping's entries
        // stand alone.
        map.put("VROLLENNAME", "erfasserRolle");
        map.put("DLETZTEAENDERUNG", "erfasserDatum");   
        map.put("CAKTION", "caktion");
        
        return map;
    }
}
