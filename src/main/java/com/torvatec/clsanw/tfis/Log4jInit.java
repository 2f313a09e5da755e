package com.torvatec.clsanw.tfis;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PropertyConfigurator;

/** 
 * Klasse, die die Konfigurationsdateien von log4j laedt und
 * so die Konfiguration der Logger regelt. 
 * Erwartet den Init-Parameter "log4j-init-file" bzw. "log4j-init-war-file".
 */
public class Log4jInit extends HttpServlet
{

	public Log4jInit()
	{
		super();
	}
	
	/**
	 * Does nothing: the servlet exists only for its init step, so a GET gets an empty response.
	 */
	public void doGet(HttpServletRequest req,HttpServletResponse res){}

	/**
	 * Runs once when the container initializes the servlet. log4j is configured only when
	 * "log4j-init-file" is set, or "log4j-init-war-file" when running from a packed archive.
	 */
	public void init()
	{
		String propfile = null;
		String prefix = getServletContext().getRealPath("/");
		String file = getInitParameter("log4j-init-file");
		// Ohne Dateisystempfad (z.B. ungepacktes WAR fehlt) wird die Datei aus dem Classpath geladen
		if(prefix==null) 
		{
			propfile = getInitParameter("log4j-init-war-file");
			if(propfile != null) PropertyConfigurator.configure(Log4jInit.class.getResource("/"+propfile));
		}
		else
		{
			// The configured file name is taken relative to the web application root.
			propfile = prefix + file;
			if(file != null) PropertyConfigurator.configure(propfile);
		}
	}
}
