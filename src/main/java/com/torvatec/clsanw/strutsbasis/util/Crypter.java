package com.torvatec.clsanw.strutsbasis.util;

/**
 * Ermöglicht das Verschlüsseln und Entschlüsseln von Benutzer-Passwörter
 * bzw. allen anderen Strings
 */

public class Crypter
{

    /**
     * Entschlüsselt letztendlich ein Bytegeschlüsseltes Array
     * @param aText Das Bytegeschlüsselte Array
     * @return java.lang.String
     */

    public static String deCrypt(String aText)
    {
        String deCryptedString;

        deCryptedString = "";

        for (int i=0; i< aText.length(); i = i + 2)
        {
            String byteAsString;
            byteAsString = "" + aText.charAt(i) + aText.charAt(i+1);

            byte myByte = new Byte(byteAsString).byteValue();
            char currentChar = (char) myByte;
            deCryptedString = deCryptedString + currentChar;
        }

        return deCryptedString;
    }

    /**
     * Erzeugt ein Bytegeschlüsseltes Array aus einem String
     * @param aText java.lang.String
     * @return java.lang.String
     */

    public static String enCrypt(String aText)
    {
        String cryptString;

        cryptString = "";

        for (int i = 0; i < aText.length(); i++ )
        {
            byte currentCharAsByte = (byte) aText.charAt(i);
            cryptString = cryptString + currentCharAsByte;
        }

        return cryptString;
    }
}
