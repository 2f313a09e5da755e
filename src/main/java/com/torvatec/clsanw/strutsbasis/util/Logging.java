package com.torvatec.clsanw.strutsbasis.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sobald es sich um ein Windows-System oder einen Server mit einem der bekannten
 * Namenspraefixe handelt, wird IMMER geloggt.
 * 
 * Auf allen anderen Systemen wird nur ueber logProd geloggt.
 */
public class Logging {

	// Einzige Instanz der Klasse selbst (Singleton)
	private static Logging theInstance = new Logging();	
	
	/**
	 * Set only by the constructor: true on Windows or on a host whose lowercased name starts with
	 * one of the listed prefixes, otherwise false. log() writes only when this is true.
	 */
	public static boolean logging;
	
	/**
	 * Every constructor branch sets this to true, so logProd() always writes.
	 */
	public static boolean loggingProd;
	
	// Privater Konstruktor wg. Singleton!
	private Logging() {
		
		String servername = "";
		String os = System.getProperty("os.name");
		
		try {
			servername = InetAddress.getLocalHost().getHostName();
			servername = servername.toLowerCase();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		// Windows is checked before the host name, so on Windows the name is never examined.
		if (os.toLowerCase().startsWith("windows")) {
			logging = true;
			loggingProd = true;	
		} else if (servername.startsWith("libank") || 
					servername.startsWith("ltbank") ||
						servername.startsWith("siapp") || 
							servername.startsWith("stapp") || 
								servername.startsWith("appi") ||  
									servername.startsWith("wwwint")) {
			logging = true;
			loggingProd = true;			
		} else {
			logging = false;
			loggingProd = true;	
		}

	}
	
	/**
	 * Liefert die (zu loggende) Nachricht auf dem Log-Ausgabepfad (Das ist
	 * derzeit noch die Konsole.)
	 * 
	 * @param pMessage
	 *                Protokolltext
	 */
	public void log(String pMessage) {
		// Jetzt nur noch loggen, wenn gewuenscht ...
		if(logging) {
			// A new formatter is created per call because a SimpleDateFormat must not be shared
			// between threads. Milliseconds follow the seconds after a colon.
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS");
			String dateString = formatter.format(new Date());
			System.out.println("[" + dateString + "] " + pMessage);
		}
	}

	/**
	 * Liefert die (zu loggende) Nachricht auf dem Log-Ausgabepfad (Das ist
	 * derzeit noch die Konsole.)
	 * 
	 * @param pMessage
	 *                Protokolltext
	 */
	public void logProd(String pMessage) {
		// Jetzt nur noch loggen, wenn gewuenscht ...
		if(loggingProd) {
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS");
			String dateString = formatter.format(new Date());
			try {
				// The host name is resolved on every call. If that fails, the stack trace is
				// printed and the message is written without the host name.
				String servername = InetAddress.getLocalHost().getHostName();
				System.out.println("\n [" + dateString + "] " + pMessage + "\n -- Rechnername: " + servername + "\n");
			} catch (UnknownHostException e) {
				e.printStackTrace();
				System.out.println("\n [" + dateString + "] " + pMessage + "\n");
			}	
		}
	}	
	
	/**
	 * Methode zum Auslesen der einzigen Instanz der Klasse Logging 
	 * (Zugriffslogik des Singleton)
	 * 
	 * @return Einzige Instanz der Logging-Klasse
	 */
	public static Logging getInstance() {
		return theInstance;
	}

}
