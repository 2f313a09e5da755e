/*
 * Produces a new twenty-six-entry lookup on every getMapping call, pairing upper-case keys with
 * property names, many of them ending in FK. The constructor hands its alias to BaseMapping and
 * keeps no state, so every call yields an independent map.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class LieferungMapping extends BaseMapping {

    public LieferungMapping(String alias){
        super(alias);
    }

    public Map getMapping() {
        Map map = new HashMap();

        map.put("NLIEFERUNGID", "id");
        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("VREFERENZVERTRIEB", "referenzVertrieb");
        // The status key here is CSTATUSID, where the Kontrahent and Partner lookups use CSTATUS;
        // LieferungStatusMapping also uses CSTATUSID, mapping it to id.
        map.put("CSTATUSID", "statusFK");
        map.put("IPRODUKTGRUPPENID", "produktgruppeFK");
        map.put("NANZAHL", "anzahl");
        map.put("CWAEHRUNG", "waehrungFK");
        map.put("NBETRAG", "betrag");
        map.put("NZINSBETRAG", "zinsbetrag");
        map.put("DABGANGSDATUM", "abgangsdatum");
        map.put("DANKUNFTSDATUM", "ankunftsdatum");
        map.put("CSICHERUNGID", "sicherungstypFK");
        map.put("NGARANTIEZEILEID", "garantieZeileFK");
        map.put("NAKKREDITIVID", "akkreditivFK");
        // VEINGABEV and VAKTIONF are upper-case here and map to eingabeVFK and aktionFFK, whereas
        // LieferungHistoMapping keeps them as lower-case keys mapped to themselves.
        map.put("VEINGABEV", "eingabeVFK");
        map.put("VAKTIONF", "aktionFFK");
        map.put("VBEMERKUNG", "bemerkung");

        map.put("NREFERENZLIEFERUNG","ueberLieferungFK");         // LieferId Ausgang
        map.put("DERSTELLUNGSDATUM","erstellungsdatum");          // Erstellungsdatum

        map.put("NEINREICHUNGID","einreichungFK");                // EinreichungId
        map.put("IZAHLUNGSZIELZEILEID","zahlungszielZeileFK");
        map.put("NOPENACCOUNTID","openaccountFK");                // Open-Account Id

        map.put("NKREDITLINIEID","kreditlinieFK");

        map.put("VHAENDLERNUMMER","haendlernummer");      // Haendlernummer

        map.put("VBEGRUENDUNG","begruendung");
        // VUSERID maps to userIdFK here but to erfasserId in the history lookups, so the same key
        // names a different property depending on which class supplies the table.
        map.put("VUSERID","userIdFK");

        return map;
    }
}
