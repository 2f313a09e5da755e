package com.torvatec.clsanw.strutsbasis.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * Diese Klasse realisiert primitive Stringersetzungen.
 */
public class TextParser {

    /**
     * Muster zur Ersetzung der Zeilenumbruchkodes durch Markup-Tags.
     */
    private static final Pattern PatternRN = Pattern.compile("\r\n");
    private static final Pattern PatternNR = Pattern.compile("\n\r");
    private static final Pattern PatternR  = Pattern.compile("\r");

    private static final Pattern PatternN = Pattern.compile("\n");
    /**
     * Replacement strings go through quoteReplacement because Matcher.replaceAll gives '\' and '$'
     * in them a special meaning.
     */
    private static final String BackN = quoteReplacement("\n");
    private static final String HtmlBreak = quoteReplacement("<br>");

    /**
     * liefert modifizierte oder unveraenderte Eingabe.
     * 
     * @param pText Eingabe
     * @param pPattern Suchmuster
     * @param pReplacement Austauschsignal
     * 
     * @return Ausgabe
     */
    private static String replaceAll(final String pText, final Pattern pPattern,
            final String pReplacement) {
        Matcher lMatcher = pPattern.matcher(pText);
        return lMatcher.replaceAll(pReplacement);
    }
    
	/**
	 * Escapes '\' and '$' so the replacement is inserted literally, e.g. "a$1" becomes "a\$1". A
	 * string containing neither is returned as it is.
	 */
	private static String quoteReplacement(String s) {
		
		if ((s.indexOf('\\') == -1) && (s.indexOf('$') == -1)) return s;
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append('\\');
				sb.append('\\');
			} else if (c == '$') {
				sb.append('\\');
				sb.append('$');
			} else {
				sb.append(c);
			}
		}
		
		return sb.toString();		
	}    

    /**
     * Diese Methode transformiert in einem String enthaltene Modus-C (als Zei-
     * lentrenner) in HTML-Tags. Dadurch soll erreicht werden, dass Zeilen in
     * den Browsern so dargestellt werden, wie sie eingegeben wurden.
     * 
     * @param pText Urspruenglicher Text
     *            
     * @return Transformierter Text
     */
    public static String brk(final String pText) {
        String lTemp = pText;
        // null input is returned as null.
        if (lTemp != null) {
            // Order matters: "\r\n" and "\n\r" are collapsed before a lone "\r" is handled, so
            // each pair yields one break, not two. Only then does every "\n" become "<br>"; e.g.
            // "a\r\nb\rc" gives "a<br>b<br>c".
            lTemp = replaceAll(lTemp, PatternRN, BackN);
            lTemp = replaceAll(lTemp, PatternNR, BackN);
            lTemp = replaceAll(lTemp, PatternR, BackN);
            lTemp = replaceAll(lTemp, PatternN, HtmlBreak);
        }
        return lTemp;
    }
    
    /**
     * <pre>
     * 
     * Funktion, um einen String "replaceString" in einem anderen String
     * "completeString" gegen einen String "replacement"
     * zu ersetzen
     *  
     * @param completeString
     * @param replaceString
     * @param replacement
     * @return
     */
    public static String replaceString(String completeString,
            String replaceString, String replacement) {
        // Without this guard, indexOf("") would match again behind every insertion and the loop
        // would never end. Null arguments throw NullPointerException.
        if (replaceString.length() == 0) {
            return completeString;
        }
        int gefundeneStelle = completeString.indexOf(replaceString);
        String newString;
        // The search resumes behind the inserted text, so a replacement that contains the search
        // string is not replaced again: replacing "a" with "aa" in "aa" gives "aaaa".
        while (gefundeneStelle != -1) {
            newString = "";
            newString = newString + completeString.substring(0, gefundeneStelle);
            newString = newString + replacement;
            newString = newString
                    + completeString.substring(gefundeneStelle
                            + replaceString.length(), completeString.length());
            completeString = newString;
            // Suche hinter der eingesetzten Ersetzung fortsetzen
            gefundeneStelle = completeString.indexOf(replaceString,
                    gefundeneStelle + replacement.length());
        }
        return completeString;
    }
    
}
