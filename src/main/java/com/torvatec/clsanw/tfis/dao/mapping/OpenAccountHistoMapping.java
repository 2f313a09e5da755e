/*
 * Builds an eighteen-entry lookup on each call from keys to property names. Record fields come
 * first, then three lower-case approval keys, the erfasser fields and the action key.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class OpenAccountHistoMapping extends BaseMapping {

    public OpenAccountHistoMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NOPENACCOUNTHISTID", "histid");

        map.put("NOPENACCOUNTID", "id");
        map.put("VPARTNERNUMMER", "partnerNummer");
        map.put("VPARTNERNAME", "partnerName");
        map.put("NBETRAG", "betrag");
        map.put("DGUELTIGKEITVON", "gueltigkeitVon");
        map.put("DGUELTIGKEITBIS", "gueltigkeitBis");
        // VPRODUKTNAME maps to produktname here but to name in ProduktgruppeMapping.
        map.put("VPRODUKTNAME", "produktname");
        map.put("VBEMERKUNG", "bemerkung");


        // These three keys and values are all lower-case, so only lower-case lookups match them,
        // unlike the upper-case V4AUGENF keys in KreditlinieHistoMapping.
        map.put("v4augenf", "v4augenf");
        map.put("v4augenfvorname", "v4augenfvorname");
        map.put("v4augenfnachname", "v4augenfnachname");

        map.put("VUSERID", "erfasserId");
        map.put("VVORNAME", "erfasserVorname");
        map.put("VNACHNAME", "erfasserNachname");
        map.put("VROLLENNAME", "erfasserRolle");
        map.put("DLETZTEAENDERUNG", "erfasserDatum");

        map.put("CAKTION", "caktion");

        return map;
    }
}
