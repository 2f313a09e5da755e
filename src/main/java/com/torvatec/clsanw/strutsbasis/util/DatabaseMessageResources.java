package com.torvatec.clsanw.strutsbasis.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

/**
 * MessageResources, deren Texte aus der Tabelle EF_MESSAGE (VKEY, VLOCALE, VTEXT) der
 * Hauptdatenbank kommen. Die Texte einer Locale werden beim ersten Zugriff alle gelesen.
 * Gesucht wird unter der Locale (z.B. "de_DE"), dann unter ihrer Sprache ("de"), dann unter
 * der Wurzel "de".
 */

public class DatabaseMessageResources extends MessageResources
{
    /**
     * Locale, unter der die Standardtexte (deutsch) stehen
     */
    private static final String ROOT_LOCALE = "de";

    /**
     * SQL-String zum Lesen aller Texte einer Locale
     */
    private static final String SQL_LESETEXTE_SEL =
        "SELECT vkey, vtext FROM ef_message WHERE vlocale = ?";

    /**
     * Bereits gelesene Locales
     */
    protected HashSet locales = new HashSet();

    /**
     * Texte, Schluessel "locale.key"
     */
    protected HashMap messages = new HashMap();

    /**
     * Neue DatabaseMessageResources
     */
    public DatabaseMessageResources(MessageResourcesFactory factory, String config, boolean returnNull)
    {
        super(factory, config, returnNull);
    }

    /**
     * Liefert den Text zum Key; ohne Text null (returnNull) oder "???locale.key???".
     */
    public String getMessage(Locale locale, String key)
    {
        String localeKey = localeKey(locale);
        String originalKey = messageKey(localeKey, key);
        int cut = localeKey.indexOf('_');
        String[] suchLocales = { localeKey, cut > 0 ? localeKey.substring(0, cut) : localeKey, ROOT_LOCALE };

        synchronized (messages)
        {
            String message = (String) messages.get(originalKey);
            for (int i = 0; message == null && i < suchLocales.length; i++)
            {
                if (suchLocales[i].length() > 0)
                {
                    loadLocale(suchLocales[i]);
                    message = (String) messages.get(messageKey(suchLocales[i], key));
                }
            }
            if (message != null)
            {
                messages.put(originalKey, message);
                return message;
            }
        }

        return returnNull ? null : "???" + originalKey + "???";
    }

    /**
     * Liest alle Texte der Locale einmalig aus der Datenbank.
     */
    protected void loadLocale(String localeKey)
    {
        if (locales.contains(localeKey))
            return;

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            conn = DBConnection.getInstance().getConnection();
            pstmt = conn.prepareStatement(SQL_LESETEXTE_SEL);
            pstmt.setString(1, localeKey);
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                messages.put(messageKey(localeKey, rs.getString(1)), rs.getString(2));
            }
            locales.add(localeKey);
        }
        catch (Exception e)
        {
            log.error("Texte der Locale '" + localeKey + "' nicht lesbar", e);
        }
        finally
        {
            if (rs != null) try { rs.close(); } catch (Exception ignore) {}
            if (pstmt != null) try { pstmt.close(); } catch (Exception ignore) {}
            if (conn != null) try { conn.close(); } catch (Exception ignore) {}
        }
    }
}
