/*
 * Hands out one shared instance that opens a new LDAP directory context on each call, using a
 * fixed JNDI factory and provider URL, and turns naming failures into a ClsAnwException.
 */
package com.torvatec.clsanw.strutsbasis.util;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Stellt die Verbindung zum LDAP her
 */

public class LDAPConnection
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static LDAPConnection theInstance = new LDAPConnection();

    private LDAPConnection()
    {
    }

    /**
     * Erstellt einen neuen InitialDirContext
     */
    public DirContext getDirContext() throws ClsAnwException
    {
        try
        {
            // Set up environment for creating initial context
            final String FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
            final String SERVICE = "ldap://directory.example:389";

            // Nothing here closes the new context, so the caller owns it.
            Hashtable parms = new Hashtable();
            parms.put(Context.INITIAL_CONTEXT_FACTORY, FACTORY);
            parms.put(Context.PROVIDER_URL, SERVICE);

            DirContext ctx = new InitialDirContext(parms);
            return ctx;
        }
        catch (NamingException e)
        {
            e.printStackTrace();
            // If this reaches BaseAction.perform, the message becomes the resource key
            // error.NamingException.
            throw new ClsAnwException("NamingException");
        }
    }

    public static LDAPConnection getInstance()
    {
        return theInstance;
    }
}
