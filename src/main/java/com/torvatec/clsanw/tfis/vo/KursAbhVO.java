package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.util.Collection;
import java.util.TreeSet;

/**
 * abstrakte VO-Klasse für Anbindung von Kursservices an System
 */
public abstract class KursAbhVO  extends BaseVO{

	/**
	 * Created lazily by getWaehrungen. It stays null until then, so the add methods may only run
	 * from bestimmeWaehrungen during that first call.
	 */
	private TreeSet waehrungen;

	/**
	 * Liefert die Daten
	 * @return Collection of WaehrungVO
	 */
	public Collection getWaehrungen()
	{
		// Anfuellen
		if(waehrungen==null)
		{
			// The set is assigned before bestimmeWaehrungen runs so that the add methods find it.
			// Later calls return the same set without filling it again.
			waehrungen=new TreeSet();
			bestimmeWaehrungen();
			return waehrungen;
		}
		else
		{
			return waehrungen;
		}
		
	}
	
	/**
	 * Muss von der abgeleiteten Klasse ueberladen werden um die Daten aus der Anbindungsbeschaffung
	 * anzufuellen
	 */
	protected abstract void bestimmeWaehrungen();

	/**
	 * Fuegt eine Waehrung hinzu, EUR wird nicht aufgenommen
	 * @param waehrung
	 */
	protected void addWaehrung(WaehrungVO waehrung){
		// null is ignored. Elements the TreeSet compares as equal are kept only once.
		if(waehrung!=null){
			if (waehrung.getWaehrung().equals("EUR")){
				return;
			}
			
			waehrungen.add(waehrung);
		}
	}
	
	/**
	 * Quelldaten anfuegen
	 * @param neueWaehrungen
	 */
	protected void addWaehrungen(Collection neueWaehrungen){
		// Adds every element of the collection unchanged, without the null and EUR checks of
		// addWaehrung.
		waehrungen.addAll(neueWaehrungen);
	}

}
