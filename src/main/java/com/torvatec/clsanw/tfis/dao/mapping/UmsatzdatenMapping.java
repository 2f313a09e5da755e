/*
 * Maps eight columns to properties; four become FK-suffixed properties (partnerFK,
 * produktgruppeFK, periodeFK, jahrFK), and IEINHEITEN, IUMSATZ and IDURCHSCHNITTSWERT fill
 * einheiten, umsatz and durchschnittswert. Each call builds a new map.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class UmsatzdatenMapping extends BaseMapping
{
    /** Creates a new instance of UmsatzdatenMapping. */
    public UmsatzdatenMapping(String tablePraefix) {
        super(tablePraefix);
    }

    public Map getMapping() {

        Map map = new HashMap();

        map.put("IUMSATZDATENID", "id");
        map.put("VPARTNERNUMMER", "partnerFK");
        map.put("IPRODUKTID", "produktgruppeFK");
        map.put("IPERIODENID", "periodeFK");
        map.put("IJAHR", "jahrFK");
        map.put("IEINHEITEN", "einheiten");
        map.put("IUMSATZ", "umsatz");
        map.put("IDURCHSCHNITTSWERT", "durchschnittswert");

        return map;
    }
}
