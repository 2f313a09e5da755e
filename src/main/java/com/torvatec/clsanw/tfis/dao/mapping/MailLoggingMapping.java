/*
 * Builds an eight-entry lookup afresh on each call, covering sender, recipient, subject, text and
 * error keys. @Override has the compiler check getMapping against the inherited signature.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class MailLoggingMapping extends BaseMapping {

    public MailLoggingMapping(String alias){
        super(alias);
    }

    @Override
    public Map getMapping() {
        Map map = new HashMap();

        map.put("NID", "id");
        map.put("VAKTION", "aktion");
        map.put("DDATUM", "datum");
        map.put("VSENDER", "sender");
        // Every other value here is its key minus the first letter, lower-cased (VSENDER to
        // sender), but VEMPFAENGER maps to empfaengerFormatiert.
        map.put("VEMPFAENGER", "empfaengerFormatiert");
        map.put("VBETREFF", "betreff");
        map.put("VTEXT", "text");
        map.put("VERROR", "error");

        return map;
    }
}
