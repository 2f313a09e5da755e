package com.torvatec.clsanw.strutsbasis.vo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * <pre>
 * Diese Klasse repraesentiert eine Liste von VOs
 *
 */
public class VOList extends ArrayList {

    /**
     * Konstruktor
     */
	public VOList() {
		super();
	}

    /**
     * <pre>
     * 
     * Konstruktor zum Erzeugen einer Liste spezifizierter Groesse
     * 
     * @param size 
     */
	public VOList(int size) {
		// size is only the initial capacity; the list starts empty.
		super(size);
	}

    /**
     * <pre>
     * 
     * Konstruktor, der eine Collection in eine VOList konvertiert
     * 
     * @param collection
     */
	public VOList(Collection collection) {
		super(collection);
	}
  
    /**
     * <pre>
     * 
     * Zentrale Funktion, um VOs aus einer VOList nach ihrem Primaerschluessel 
     * zu finden
     * 
     * @param primaryKey Primaerschluessel
     * @return gefundenes VO bzw. null, wenn keins gefunden wurde
     */
    public BaseVO findByPrimaryKey(Object primaryKey) {
    
        // A linear scan that returns the first match. Every element must be a BaseVO with a
        // non-null key, otherwise ClassCastException or NullPointerException is thrown.
        Iterator iter = this.iterator();
    
        BaseVO currentVO = null;
        while (iter.hasNext()) {
        	currentVO = (BaseVO) iter.next(); 
            
            if (currentVO.getPrimaryKey().equals(primaryKey)) {
                return currentVO;
            }
        }
        
        return null;
    }
    
    /**
     * sortiert die VOList
     * @return Sortierte Liste
     */
    public VOList getSortedList() {
    	// Sorts this list in place by the elements' compareTo and returns the same instance, not a
    	// copy.
    	Collections.sort(this);
    	return this;
    }

    /**
     * <pre>
     * 
     * Zentrale Funktion, um VOs aus einer VOList nach ihrem Primaerschluessel
     * zu loeschen
     * 
     * @param primaryKey Primaerschluessel
     */
    public void removeByPrimaryKey(Object primaryKey) {

        // Removes every element with the key, not just the first. Removing through the iterator
        // keeps the iteration valid.
        Iterator iter = this.iterator();

        BaseVO currentVO = null;
        while (iter.hasNext()) {
            currentVO = (BaseVO) iter.next();

            if (currentVO.getPrimaryKey().equals(primaryKey)) {

                // Element entfernen
                iter.remove();
            }
        }
    }

    /**
     * <pre>
     * 
     * Sortiert die VOList
     */
    public void sortList() {
        Collections.sort(this);
    }
}
