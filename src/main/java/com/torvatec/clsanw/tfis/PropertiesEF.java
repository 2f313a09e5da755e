/*
 * Reads installation settings from tfw.properties on the classpath, loading the file again on
 * every call. Returns the trimmed value for a key, or null if the file or key is missing or, for
 * getInteger, if the value is not an integer.
 */
package com.torvatec.clsanw.tfis;

import java.io.InputStream;
import java.util.Properties;

//-----------------------------------------------------------------------------------------	
//Werte und Konfigurationen, die installationsspezifisch sind, stehen in der Datei tfw.properties


public class PropertiesEF 
{
	public static Object get(Object key)
	{
		Object rtv = null;
		
		try
		{
			Properties props = new Properties();
			InputStream in = PropertiesEF.class.getResourceAsStream("/tfw.properties");
			try
			{
				props.load(in);
			}
			finally
			{
				if (in != null) in.close();
			}
			// A missing key makes getProperty return null. The trim then throws, and the catch
			// below turns that into null.
			rtv = key==null?null:props.getProperty(key.toString()).trim();
		}
		catch(Exception e)
		{
			// fehlende Datei oder fehlender Schluessel ergibt null
		}
		
		return rtv;
	}
	
	public static String getString(String key)
	{
		Object rtv = get(key);
		
		return rtv==null?null:rtv.toString();
	}
	
	public static Integer getInteger(String key)
	{
		try
		{
			return new Integer( Integer.parseInt( (String) get(key) ));
		}
		catch(Exception ignore)
		{}
		
		return null;
	}
}
