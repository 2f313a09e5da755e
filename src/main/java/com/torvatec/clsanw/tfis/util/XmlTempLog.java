package com.torvatec.clsanw.tfis.util;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

/**
 * Legt eine Kopie des XML eines Reports im Log-Ordner ab (Einstellung test.report.xml), damit die
 * XSL-Vorlagen dagegen geprueft werden koennen. Ohne Einstellung wird nichts geschrieben.
 */
public class XmlTempLog {

  /**
   * Schreibt das XML in den Ordner folder, als Datei &lt;Wurzelelement&gt;_&lt;Zeitstempel&gt;.xml,
   * z.B. reportZahlungsmoralVO_20240131_142501_123.xml. Ein Schreibfehler wird nur geloggt, der
   * Report haengt nicht davon ab.
   */
  public static void write(StringWriter xml, String folder) {

    if (null == folder)
      return;

    String text = xml.toString();
    File dir = new File(folder);
    File file = new File(dir, rootName(text) + "_" + Formatter.dateToString(new Date(), "yyyyMMdd_HHmmss_SSS") + ".xml");

    FileWriter out = null;
    try {
      dir.mkdirs();
      out = new FileWriter(file);
      out.write(text);
    } catch (IOException e) {
      Logging.getInstance().logProd("XML-Log nicht geschrieben: " + file + " -> " + e);
    } finally {
      if (out != null) { try { out.close(); } catch (Exception ignore) { } }
    }
  }

  /**
   * Name des Wurzelelements (der Report-VO), "report" wenn keines gefunden wird.
   */
  private static String rootName(String text) {
    for (int i = text.indexOf('<'); i >= 0; i = text.indexOf('<', i + 1)) {
      int end = i + 1;
      while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end)))
        end++;
      if (end > i + 1 && Character.isLetter(text.charAt(i + 1)))
        return text.substring(i + 1, end);
    }
    return "report";
  }

}
