/*
 * Builds a nineteen-entry lookup on each call from keys to property names. Record fields come
 * first, then two groups of first and last names, then the erfasser fields and the action key.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class LieferungHistoMapping extends BaseMapping {

    public LieferungHistoMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NLIEFERUNGHISTID", "histid");
        map.put("NLIEFERUNGID", "id");
        map.put("VPARTNERNUMMER", "partnerNummer");
        map.put("VPARTNERNAME", "partnerName");
        // VSTATUSNAME maps to status here, not to statusName as in KontrohentHistoMapping.
        map.put("VSTATUSNAME", "status");
        map.put("NBETRAG", "betrag");
        map.put("NEINREICHUNGID", "einreichungId");

        // veingabev and vaktionf are lower-case keys mapped to themselves; because HashMap keys
        // are case-sensitive, an upper-case lookup misses them.
        map.put("veingabev", "veingabev");
        map.put("VEINGABEVVORNAME", "eingabeVorname");
        map.put("VEINGABEVNACHNAME", "eingabeNachname");

        map.put("vaktionf", "vaktionf");
        map.put("VAKTIONFVORNAME", "aktionfVorname");
        map.put("VAKTIONFNACHNAME", "aktionfNachname");

        map.put("VUSERID", "erfasserId");
        map.put("VVORNAME", "erfasserVorname");
        map.put("VNACHNAME", "erfasserNachname");
        map.put("VROLLENNAME", "erfasserRolle");
        map.put("DLETZTEAENDERUNG", "erfasserDatum");

        // The other history lookups use CAKTION, but this key is lower-case caktion and matches
        // only that exact spelling.
        map.put("caktion", "caktion");

        return map;
    }
}
