/*
 * Maps two-letter Sicherungstyp ids to Obligo subclasses and creates instances of them by
 * reflection. create() returns one new instance of each of the six mapped classes, while
 * create(SicherungstypVO) returns a new instance for a single id. Both print the stack trace on
 * any failure and throw ClsAnwException with the key internalError.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObligoFactory {
    
    /**
     * Filled once in the static block and only read afterwards; ids must match
     * SicherungstypVO.getId() exactly, since the lookup is a plain map get.
     */
    private static Map obligoklassen = new HashMap();
    
    static {
        obligoklassen.put("AK", ObligoAkkreditiv.class);
        obligoklassen.put("OA", ObligoOpenAccount.class);
        obligoklassen.put("GA", ObligoGarantie.class);
        obligoklassen.put("OG", ObligoGarantieOpenAccount.class);
        obligoklassen.put("IK", ObligoInkasso.class);
        obligoklassen.put("IF", ObligoKreditlinie.class);
    }
    
    /**
     * Each call builds fresh instances through the no-argument constructor; the order of the
     * returned set is unspecified because both the map and the set are hash based.
     */
    public static Set create() throws ClsAnwException {
        
        try {
            Set klassen = new HashSet();
            Obligo obligo = null;
            Class obligoklasse = null;
            Iterator iterator = obligoklassen.values().iterator();
            
            while (iterator.hasNext()) {
                obligoklasse = (Class) iterator.next();
                obligo = (Obligo) obligoklasse.newInstance();
                klassen.add(obligo);
            }
            
            return klassen;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClsAnwException("internalError");
        }
    }
    
    public static Obligo create(SicherungstypVO sicherungstyp) throws ClsAnwException {
        
        try {
            Obligo obligo = null;
            Class obligoklasse = null;
            
            obligoklasse = (Class) obligoklassen.get(sicherungstyp.getId());
            
            // An unknown id is raised as ClassNotFoundException so that it reaches the shared
            // catch, and callers then get the same internalError as for a failed instantiation.
            if (obligoklasse == null) {
                throw new ClassNotFoundException(sicherungstyp.getId());
            }
            
            obligo = (Obligo) obligoklasse.newInstance();
            
            return obligo;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClsAnwException("internalError");
        }
    }
}
