/*
 * Builds a sixteen-entry lookup from keys to property names on each getMapping call. Its entries
 * fall into three groups: record fields, the five erfasser fields and an action code.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KontrohentHistoMapping extends BaseMapping {

    public KontrohentHistoMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        // This key is lower-case while the rest are upper-case; HashMap keys compare
        // case-sensitively, so a lookup of NKONTRAHENTHISTID does not find it.
        map.put("nkontrahenthistid", "histid");
        map.put("VKONTRAHENTID", "id");
        map.put("VNAME", "name");
        map.put("VLAND", "land");                  // Land
        map.put("VORT", "ort");
        map.put("VSITUATIONNAME", "situationName");
        map.put("VTYPNAME", "typName");             // Kontrahenten Typ
        map.put("NINTERNESLIMIT", "internesLimit");
        map.put("VSTATUSNAME", "statusName");       // Status
        map.put("VKONZERNMUTTERID", "konzernmutterId");

        // These five pairs repeat exactly in KreditlinieHistoMapping, LieferungHistoMapping and
        // OpenAccountHistoMapping, so a change here belongs in all four.
        map.put("VUSERID", "erfasserId");
        map.put("VVORNAME", "erfasserVorname");
        map.put("VNACHNAME", "erfasserNachname");
        map.put("VROLLENNAME", "erfasserRolle");
        map.put("DLETZTEAENDERUNG", "erfasserDatum");

        map.put("CAKTION", "caktion");

        return map;
    }
}
