/*
 * Produces a nineteen-entry lookup, built anew on each call, from upper-case keys to property
 * names. The alias goes to BaseMapping untouched.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class KreditlinieHistoMapping extends BaseMapping {

    public KreditlinieHistoMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        // The history row's own id goes to histid while NKREDITLINIEID below becomes id, so both
        // identifiers stay side by side in the result.
        map.put("NKREDITLINIEHISTID", "histid");

        map.put("NKREDITLINIEID", "id");
        // VPARTNERNUMMER maps to partnerNummer here but to partnerFK in KontostandMapping and
        // LieferungMapping, because each class builds its own independent table.
        map.put("VPARTNERNUMMER", "partnerNummer");
        map.put("VPARTNERNAME", "partnerName");
        map.put("VREFERENZNUMMER", "referenzNummer");
        map.put("NBETRAG", "betrag");
        map.put("DLAUFZEITVON", "laufzeitVonDatum");
        map.put("DLAUFZEITBIS", "laufzeitBisDatum");
        map.put("DWIEDERVORLAGE", "wiedervorlageDatum");
        map.put("VBEMERKUNG", "bemerkungg");
        // The three V4AUGENF keys are upper-case here with camel-cased values, unlike the
        // all-lower-case pairs in OpenAccountHistoMapping.
        map.put("V4AUGENF", "v4augenf");
        map.put("V4AUGENFVORNAME", "v4augenfVorname");
        map.put("V4AUGENFNACHNAME", "v4augenfNachname");

        map.put("VUSERID", "erfasserId");
        map.put("VVORNAME", "erfasserVorname");
        map.put("VNACHNAME", "erfasserNachname");
        map.put("VROLLENNAME", "erfasserRolle");
        map.put("DLETZTEAENDERUNG", "erfasserDatum");

        map.put("CAKTION", "caktion");

        return map;
    }
}
