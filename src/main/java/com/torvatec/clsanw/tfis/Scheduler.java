/*
 * Command-line job that triggers the application's processes one after another. It sends one HTTP
 * GET for each fixed path, appended to the base URI passed as the first argument, in list order.
 * main checks the argument and prints start and end times. request prints each response message
 * and closes each connection.
 */
package com.torvatec.clsanw.tfis;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Scheduler {

	/**
	 * @param args
	 */
	public static void main(String[] args) {

		
				SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss:SSS");
		
		System.out.println("START - "+formatter.format(new Date()));
		
		// With no argument the program exits with status 1 before any request is sent.
		if(args.length==0)
		{
			System.out.println("Bitte geben sie die URI des Applikationservers an.");
			System.out.println("z.B. http://appserver.example:6251/tfis");
			System.exit(1);
		}
		
		Scheduler scheduler = new Scheduler();
		scheduler.request(args[0]);
		
		System.out.println("ENDE - "+formatter.format(new Date()));
		
	}

	public void request(String uri)
	{ 
		
		try
		{
			// Diese Aufgabenliste muss gepflegt werden
			List prozesse = new ArrayList();
			prozesse.add("/prozess/haendlerimport.do");
			prozesse.add("/prozess/kontostandimport.do");
			prozesse.add("/prozess/zahlungenimport.do");
			prozesse.add("/prozess/kursabgleich.do");
			prozesse.add("/prozess/email/garantie/abgelaufen.do");
			prozesse.add("/prozess/email/garantie/letzterversand.do");
			prozesse.add("/prozess/email/akkreditiv/letzterversand.do");
			prozesse.add("/prozess/email/openaccount/review.do");
			prozesse.add("/prozess/email/openaccount/gueltigkeitbis.do");
			prozesse.add("/prozess/email/kreditlinie/abgelaufen.do");
			prozesse.add("/prozess/email/kreditlinie/einholungunterlagen.do");
			prozesse.add("/prozess/email/lieferung/nichteingereicht.do");
			prozesse.add("/prozess/email/lieferung/blockierungaufloesung.do");
			prozesse.add("/prozess/email/lieferung/teilungabgelaufen.do");
			prozesse.add("/prozess/email/einreichung/nichtbezahlt.do");
			
			URL url = null;
			HttpURLConnection connection = null;
			
			//Aktueller Prozess
			String aktuellerProzess = null;
			
			// aktuelle url zusammensetzen und aufrufen
			Iterator iterator = prozesse.iterator();
			while(iterator.hasNext())
			{
				aktuellerProzess  = (String) iterator.next();
				
				System.out.println("Request - "+uri+aktuellerProzess);
				
				// The base URI must not end with a slash, because every path starts with one. A
				// base ending in /tfis becomes .../tfis/prozess/haendlerimport.do.
				url = new URL(uri+aktuellerProzess);
				connection      = (HttpURLConnection) url.openConnection();
				// getContent sends the request and reads the response. For HTTP status 400 or
				// higher it throws instead of returning.
				Object content = connection.getContent();
				System.out.println(connection.getResponseMessage());
				if (content instanceof InputStream)
				{
					((InputStream) content).close();
				}
				connection.disconnect();
			}
		}
		catch(Exception e)
		{
			// A single try surrounds the whole loop. The first failing request, whether a bad URI,
			// an I/O error or an error status, skips every process after it.
			e.printStackTrace();
		}
		 
	}
}
