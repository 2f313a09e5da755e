/*
 * Abstract base for building a partner's Obligo for one Sicherungstyp: subclasses implement
 * erstelleObligo to fill the given ObligoPartnerVO, and can use the two protected helpers to put
 * one obligo currency on every delivery or submission they collect.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.util.Iterator;

/**
 * Objekte dieser Klasse sind für das Ermitteln der zu berücksichtigenden Referenz-
 * Daten und das Erstellen des Obligos zuständig.
 */
public abstract class Obligo {
    
    /**
     * Assigns the same WaehrungVO instance to each LieferungVO in the list, in place; an empty
     * list is left unchanged, and any element that is not a LieferungVO makes the cast fail with
     * ClassCastException.
     */
    protected void setObligoWaehrungLieferungen(WaehrungVO obligoWaehrung, VOList lieferungen) {

        LieferungVO aktuelleLieferung = null;
        Iterator iteratorLieferungen = lieferungen.iterator();
        
        while (iteratorLieferungen.hasNext()) {
            aktuelleLieferung = (LieferungVO) iteratorLieferungen.next();
            aktuelleLieferung.setObligoWaehrung(obligoWaehrung);
        }
    }

    /**
     * Works like the delivery helper above, but each element must be an EinreichungVO.
     */
    protected void setObligoWaehrungEinreichungen(WaehrungVO obligoWaehrung, VOList einreichungen) {
        
        EinreichungVO aktuelleEinreichung = null;
        Iterator iteratorEinreichungen = einreichungen.iterator();
        
        while (iteratorEinreichungen.hasNext()) {
            aktuelleEinreichung = (EinreichungVO) iteratorEinreichungen.next();
            aktuelleEinreichung.setObligoWaehrung(obligoWaehrung);
        }
    }
    
    /**
     * Fills obligoPartner for the given partner and Sicherungstyp; in the Akkreditiv
     * implementation a referenzId of 0 means all matching records instead of one.
     */
    public abstract void erstelleObligo(ObligoPartnerVO obligoPartner, PartnerVO partner, SicherungstypVO sicherungstyp, long referenzId) throws ClsAnwException;
}
