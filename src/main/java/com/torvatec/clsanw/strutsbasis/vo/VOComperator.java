/*
 * Compares two objects by a named, possibly nested bean property read through PropertyUtils, and
 * is used with Arrays.sort to order property descriptors by "readMethod.name". Both values are
 * read first, nulls are ranked, and then a type-specific comparison is applied when both values
 * share a supported type. The sign is flipped at the end for descending order.
 */
package com.torvatec.clsanw.strutsbasis.vo;

import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;

/**
  * <pre>  
  * Klasse, die fuer eine automatische Sortierung einer VOList sorgt
  * 
  */
public class VOComperator implements Comparator {
    /**
     * Property path as PropertyUtils resolves it; "readMethod.name" calls getReadMethod() and then
     * getName() on each object.
     */
    String   propertyName = null;
    /**
     * True keeps the comparison result as it is; false negates it.
     */
    boolean  aufwaerts = true;

    /**
     * <pre>
     * 
     * Konstruktor
     * 
     * @param propertyName Feld, nach dem sortiert werden soll
     * @param sortierRichtung true, wenn aufwaerts, false, wenn abwaerts sortiert werden soll
     */
    public VOComperator( String propertyName, boolean sortierRichtung ) {
        this.propertyName = propertyName;
        aufwaerts = sortierRichtung;
    }
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare( Object o1, Object o2 ) {
      	
        int result = 0;
        
        // Werte holen
        Object v1 = null;
        Object v2 = null;

        // Any failure is only printed, and every value not yet read stays null and is ranked as
        // null below; if reading o1 fails, o2 is never read, so the pair compares as 0.
        try {
            v1 = PropertyUtils.getNestedProperty(o1, propertyName);
            v2 = PropertyUtils.getNestedProperty(o2, propertyName);
        } catch ( IllegalAccessException e ) {
            e.printStackTrace();
        } catch ( InvocationTargetException e ) {
            e.printStackTrace();
        } catch ( NoSuchMethodException e ) {
            e.printStackTrace();
        } catch ( Throwable e ) {
            e.printStackTrace();
        }
       
        // Nulls sort first: two nulls give 0, null against a value gives -1, and a value against
        // null gives 1. Mismatched or unsupported types, e.g. Integer against Long, keep 0.
        if( v1 == null )
          result = ( v2 == null ) ? 0 : -1;
        else if( v2 == null )
          result = 1;
            
        // Jetzt Vergleich auf Grundlage der Java-Datentypen. 
        if( ( v1 instanceof String ) && ( v2 instanceof String ) )
          result = Collator.getInstance( Locale.GERMAN ).compare( ( ( String ) v1 ).toUpperCase(), ( ( String ) v2 ).toUpperCase() );
        else if( ( v1 instanceof Integer ) && ( v2 instanceof Integer ) )
          result = ( ( Integer ) v1 ).compareTo( ( Integer ) v2 );
        else if( ( v1 instanceof Long   ) && ( v2 instanceof Long ) )
          result = ( ( Long ) v1 ).compareTo( ( Long ) v2 );
        else if( ( v1 instanceof Float  ) && ( v2 instanceof Float ) )
          result = ( ( Float ) v1 ).compareTo( ( Float ) v2 );
        else if( ( v1 instanceof Double ) && ( v2 instanceof Double ) )
          result = ( ( Double ) v1 ).compareTo( ( Double ) v2 );
        else if( ( v1 instanceof Boolean ) && ( v2 instanceof Boolean ) )
        {
          // True sorts before false, so (true, false) gives -1 and (false, true) gives 1.
          if( ( ( Boolean ) v1 ).booleanValue() == ( ( Boolean ) v2 ).booleanValue() )
            result = 0;
          else if( ( ( Boolean ) v1 ).booleanValue() && !( ( Boolean ) v2 ).booleanValue() )
            result = -1;
          else
            result = 1;
        }
        else if( ( v1 instanceof Date ) && ( v2 instanceof Date ) )
          result = ( ( Date ) v1 ).compareTo( ( Date ) v2 );
        else if( ( v1 instanceof java.sql.Date ) && ( v2 instanceof java.sql.Date ) )
          result = ( ( java.sql.Date ) v1 ).compareTo( ( java.sql.Date ) v2 );
        else if( ( v1 instanceof Timestamp ) && ( v2 instanceof Timestamp ) )
          result = ( ( Timestamp ) v1 ).compareTo( ( Timestamp ) v2 );
         
        
        // Descending order negates the result, e.g. -1 becomes 1, so nulls move to the end.
        if( aufwaerts )
          return( result );
        else
          return( -1 * result );
        
    }   
}
