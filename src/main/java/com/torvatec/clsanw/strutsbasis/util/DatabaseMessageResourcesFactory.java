package com.torvatec.clsanw.strutsbasis.util;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

/**
 * Factory für DatabaseMessageResources
 */

public class DatabaseMessageResourcesFactory extends MessageResourcesFactory
{
    /**
     * Erstellt eine neue DatabaseMessageResources-Instanz für die angegebene Konfiguration
     */
    public MessageResources createResources(String config)
    {
        return new DatabaseMessageResources(this, config, returnNull);
    }
}
