/*
 * Builds message resources for EF_MESSAGE through DatabaseMessageResourcesFactory and checks
 * lookups by locale, key and arguments. It does this once with the default null result for unknown
 * keys and once with returnNull switched off.
 */
package com.torvatec.clsanw.strutsbasis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.apache.struts.util.MessageResources;
import org.junit.Test;

/** Texts from EF_MESSAGE: locale fallback to the German root, missing keys, arguments. */
public class DatabaseMessageResourcesTest
{
    @Test
    public void texteAusDerDatenbank()
    {
        MessageResources texte = new DatabaseMessageResourcesFactory().createResources("EF_MESSAGE");
        assertEquals("Startseite", texte.getMessage(Locale.GERMANY, "titel.start"));
        // A US lookup returns the German text through the locale fallback.
        assertEquals("Startseite", texte.getMessage(Locale.US, "titel.start"));
        assertNull(texte.getMessage(Locale.GERMANY, "gibt.es.nicht"));
        assertEquals("Obligoprüfung: Die Sicherung ist um EUR 1.234,56 überzogen.",
                texte.getMessage(Locale.GERMANY, "info.lieferung.pruefung.ueberziehung", "EUR", "1.234,56"));

        DatabaseMessageResourcesFactory factory = new DatabaseMessageResourcesFactory();
        factory.setReturnNull(false);
        // With returnNull set to false, an unknown key yields the marker ???locale.key???, here
        // with de_DE.
        assertEquals("???de_DE.gibt.es.nicht???", factory.createResources("EF_MESSAGE").getMessage(Locale.GERMANY, "gibt.es.nicht"));
    }
}
