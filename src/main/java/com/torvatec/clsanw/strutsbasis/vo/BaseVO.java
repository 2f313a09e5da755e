package com.torvatec.clsanw.strutsbasis.vo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * equals and hashCode rest entirely on getPrimaryKey(). It must never return null, and the key
 * class needs matching equals and hashCode. VOs of different subclasses with equal keys count as
 * equal. Concrete subclasses must supply compareTo, which VOList sorting relies on.
 */
public abstract class BaseVO implements Serializable, Comparable, Cloneable {

    /**
     * Abstrakte Methode, welche in allen Sub VOs implementiert werden muss und
     * die den Primaerschluessel der Tabelle liefert, auf welche das VO abgebildet
     * wird.
     * 
     * @return Primaerschlussel in Form eines Objects
     */
	public abstract Object getPrimaryKey();
	
	/**
	 * Die Methode clone() ist standardmaessig protected. Deshalb hier
	 * Ueberschreiben dieser Methode und Public-Anpassung der Abstraktionsebene.
	 * 
	 * @return java.lang.Object
	 */
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so referenced objects such as nested VOs or
			// lists are shared with the copy. Because this class is Cloneable, the exception
			// cannot occur.
			return super.clone();
		} catch (CloneNotSupportedException e) { // "can't happen"
			throw new InternalError(e.toString());
		}
	}

    /**
     * Sind zwei VOs dann gleich, wenn ihre PKs gleich sind
     * 
     * @param obj Objekt
     * 
     * @return true wenn gleich
     */
	public boolean equals(Object obj) {
		

		// Wenn das Objekt kein BaseVO ist, sind sie nicht gleich
		if( !( obj instanceof BaseVO ) )
			return false;
		
		// Wenn das obj null ist, sind sie nicht gleich
		if( obj == null)
			return false;
		
		// Sind die Primaerschluessel gleich? (Braucht ordentliches equals der PK-Klasse!)	
		if ( getPrimaryKey().equals( ((BaseVO) obj).getPrimaryKey() ) )
			return true;
		else
			return false;
	
	}

    /**
     * Fordert Hashcode vom Primaerschluessel an
     * 
     * @return hashcode 
     */
    public int hashCode() {
   		
    	// Fordert Hashcode vom Primaerschluessel an
        return getPrimaryKey().hashCode();

    }
	
    /**
     * Ueberschreibt die toString()-Methode des Typs object. Dadurch kann fuer jedes VO eine sprechende
     * Bezeichnung fuer Debugzwecke ausgegeben werden
     * 
     * @return String String fuer Debugzwecke (sprechende VO-Bezeichnung)
     */	
    public String toString() {
        
    	// The output is the class name, then one "\tgetX -> value" line per readable property
    	// sorted by getter name, then "]".
    	StringBuffer result = new StringBuffer();
        result.append(this.getClass().getName());
        result.append("\n[\n");
        
        try {
            // Introspection includes inherited getters such as getPrimaryKey.
            BeanInfo info = Introspector.getBeanInfo(this.getClass());
    		    		
            Method currentReadMethod = null;
            PropertyDescriptor currentDescriptor = null;
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();                  
            
            // Sortieren auf den Namen der Read-Methode alphabetisch
    		Arrays.sort(descriptors, new VOComperator("readMethod.name", true));
    		
            for (int i = 0; i < descriptors.length; i++) {
                 currentDescriptor = descriptors[i];
                 currentReadMethod = currentDescriptor.getReadMethod();
                 
                 // Die Methode getClass darf nicht ausgefuehrt werden.
                 if (((currentReadMethod != null) && !(currentReadMethod.getName().equals("getClass")))) {
                     // Every getter is invoked. If one throws, the remaining properties are
                     // skipped, but the closing bracket is still written.
                     Object returnObject = currentReadMethod.invoke(this);
                     // A directly referenced VO is shown only by its class name, so one VO
                     // pointing at another does not pull in that VO's whole listing.
                     if (returnObject instanceof BaseVO) {
                         result.append("\t");
                         result.append(currentReadMethod.getName());
                         result.append(" -> ");
                         result.append ("" + returnObject.getClass().getName());
                         result.append("\n");
                     } else {
                         result.append("\t");
                         result.append(currentReadMethod.getName());
                         result.append(" -> ");
                         // A null value prints as "null".
                         result.append ("" + returnObject);                     
                         result.append("\n");
                     }
                 } 
            }
            
          } catch (IntrospectionException e) {
            // Exceptions are only printed; the text built so far is still returned.
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          }    
          
          result.append("]\n");
    	
        return result.toString();
    }
}
