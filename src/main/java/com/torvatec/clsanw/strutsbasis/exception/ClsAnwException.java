package com.torvatec.clsanw.strutsbasis.exception;

/**
 * Wird in allen Implementationen verwendet
 */

public class ClsAnwException extends Exception
{
    /**
     * Neue ClsAnwException
     */
    public ClsAnwException()
    {
        super();
    }

    /**
     * Neue ClsAnwException mit Fehlertext.
     */
    public ClsAnwException(String text)
    {
        super(text);
    }
}
