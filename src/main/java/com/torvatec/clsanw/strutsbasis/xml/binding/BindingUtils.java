package com.torvatec.clsanw.strutsbasis.xml.binding;

/**
 * Hilfsfunktionen fuer den Marshaller: Klassen- und Feldnamen als XML-Tagnamen.
 */
public class BindingUtils {

    /**
     * Klassenname ohne Paket; '$' innerer Klassen bleibt erhalten
     * (z.B. "a.b.Outer$Inner" wird "Outer$Inner").
     */
    public static String className(String fullyQualifiedName) {
        return fullyQualifiedName.substring(fullyQualifiedName.lastIndexOf('.') + 1);
    }

    /**
     * Nur das erste Zeichen klein (z.B. "URL" wird "uRL"); "" bleibt "".
     */
    public static String initialLowercase(String name) {
        if (name.length() == 0)
            return name;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
