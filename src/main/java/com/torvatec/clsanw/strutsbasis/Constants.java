package com.torvatec.clsanw.strutsbasis;

/**
 * Globale Konstanten für alle Implementationen
 */

public final class Constants
{
    /**
     * Die Test-User-ID - wird verwendet, wenn über OCS keine User-ID
     * ermittelt werden konnte
     */
    public static final String TEST_USER_ID = "TU00001";

    /**
     * Die InfoTexte - statische Texte, die bei einem Formularaufruf anzuzeigen sind
     */
    public final static String INFO = "info";

    /**
     * Die WarnTexte - statische Texte, die bei einem Formularaufruf anzuzeigen sind
     */
    public final static String WARN = "warn";

    /**
     * Der Schlüssel für ein Erfolgs-Mapping (Erfolgreiche Validierung)
     */
    public static final String MAPPING_SUCCESS = "success";

    /**
     * Der Schlüssel für ein Fehlschlags-Mapping (Ungültige Eingaben)
     */
    public static final String MAPPING_FAILURE = "failure";

    /**
     * Der Schlüssel für ein Fehler-Mapping (User soll zur Fehlerseite geleitet werden).
     */
    public static final String MAPPING_ERROR = "error";

    /**
     * Der Schlüssel für ein Access-Denied-Mapping (User hat keine Berechtigung für Funktion)
     */
    public static final String MAPPING_DENIED = "denied";

    /**
     * Der Schlüssel für ein Cancel-Mapping (User hat abgebrochen)
     */
    public static final String MAPPING_CANCEL = "cancel";

    /**
     * Der Schlüssel für ein Start-Mapping - dieses Forward ist als globales Forward
     * anzulegen und heißt <start>
     */
    public static final String MAPPING_START = "start";

    /**
     * Der Schlüssel, über den verifiziert wird, ob für die Session bereits
     * OCS-Prüfungen vorgenommen wurden.
     */
    public static final String VALID_SESSION = "valid_session";

    /**
     * Der Schlüssel, über den die UserID in der Session abgelegt wird.
     */
    public static final String SESSION_USERID = "user";

    /**
     * Globaler Zahlen-Format
     */
    public final static String ZAHLEN_FORMAT = "###,##0.00";

    /**
     * Globaler AUSGABE Datums-Format
     */
    public final static String DATUMS_FORMAT = "dd.MM.yyyy";

    /**
     * Globaler EINGABE Datums-Format
     */
    public final static String DATUMS_FORMAT_PARSE = "dd.MM.yy";
}
