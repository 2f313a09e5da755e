/*
 * Abstract base for one obligo entry of a partner. Subclasses supply the amount and its currency,
 * while this class holds the partner and three lists: Einreichungen, approved Lieferungen and
 * unapproved Lieferungen. Every item is summed through its ...InObligoWaehrung getter, so totals
 * are in the entry's obligo currency, and each total goes through Round.roundDouble. Each
 * ...Formatiert method renders the matching number with the German locale.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Iterator;
import java.util.Locale;

public abstract class ObligoSicherungVO extends BaseVO {
    private PartnerVO partner;
    /**
     * The lists start empty, so each sum is 0.0 for an entry with no items. The sum getters do not
     * check for null, so a list set to null makes them fail, although ObligoPartnerVO's currency
     * scan tolerates it.
     */
    private VOList einreichungen = new VOList();
    private VOList lieferungen = new VOList();
    private VOList lieferungenUngenehmigt = new VOList();

    public PartnerVO getPartner() {
        return partner;
    }

    public VOList getEinreichungen() {
        return einreichungen;
    }

    public VOList getLieferungen()
    {
        return lieferungen;
    }

    public VOList getLieferungenUngenehmigt()
    {
        return lieferungenUngenehmigt;
    }

    public abstract double getObligo();
    public abstract WaehrungVO getObligoWaehrung();

    public String getObligoFormatiert() {
        return Formatter.doubleToString(getObligo(), Locale.GERMAN);
    }

    @Override
    public Object getPrimaryKey() {
        return null;
    }

    public double getSummeEinreichungen() {
        double summe = 0.0D;
        EinreichungVO aktuelleEinreichung = null;

        for (Iterator iterator = einreichungen.iterator(); iterator.hasNext(); ) {
            aktuelleEinreichung = (EinreichungVO) iterator.next();
            summe += aktuelleEinreichung.getRestzahlungInObligoWaehrung();
        }

        return Round.roundDouble(summe);
    }

    public String getSummeEinreichungenFormatiert() {
        return Formatter.doubleToString(getSummeEinreichungen(), Locale.GERMAN);
    }

    public double getSummeLieferungen()
    {
        double summe = 0.0D;
        LieferungVO aktuelleLieferung = null;

        for (Iterator iterator = lieferungen.iterator(); iterator.hasNext(); ) {
            aktuelleLieferung = (LieferungVO) iterator.next();
            summe += aktuelleLieferung.getBetragMitZinsenInObligoWaehrung();
        }

        return Round.roundDouble( summe);
    }

    public String getSummeLieferungenFormatiert() {
        return Formatter.doubleToString(getSummeLieferungen(), Locale.GERMAN);
    }

    public double getSummeLieferungenUngenehmigt()
    {
        double summe = 0.0D;
        LieferungVO aktuelleLieferung = null;

        for (Iterator iterator = lieferungenUngenehmigt.iterator(); iterator.hasNext(); ) {
            aktuelleLieferung = (LieferungVO) iterator.next();
            summe += aktuelleLieferung.getBetragMitZinsenInObligoWaehrung();
        }

        return Round.roundDouble( summe);
    }

    public String getSummeLieferungenUngenehmigtFormatiert() {
        return Formatter.doubleToString( getSummeLieferungenUngenehmigt(), Locale.GERMAN);
    }
    
    /**
     * Adds the three already-rounded partial sums and rounds once more. For example, 100.0 from
     * Lieferungen, 20.5 from unapproved Lieferungen and 30.25 from Einreichungen give 150.75.
     */
    public double getSummeLieferungenEinreichungen()
    {
        double summe = 0.0D;
        
        summe += getSummeLieferungen();
        summe += getSummeLieferungenUngenehmigt();
        summe += getSummeEinreichungen();
        
        return Round.roundDouble( summe);
    }
    
    public String getSummeLieferungenEinreichungenFormatiert() {
        return Formatter.doubleToString( getSummeLieferungenEinreichungen(), Locale.GERMAN);
    }
    
    /**
     * Combines approved Lieferungen with the partner's balance and leaves out unapproved
     * Lieferungen and Einreichungen. A partner must be set, while a missing balance adds nothing.
     * For example, 100.0 plus a balance of -40.0 gives 60.0.
     */
    public double getSummeLieferungenKontostand()
    {
        double summe = 0.0D;

        summe += getSummeLieferungen();
        if ( getPartner().getKontostand() != null )
        {
            summe += getPartner().getKontostand().getBetragInObligoWaehrung();
        }

        return Round.roundDouble( summe);
    }

    public String getSummeLieferungenKontostandFormatiert() {
        return Formatter.doubleToString( getSummeLieferungenKontostand(), Locale.GERMAN);
    }

    public void setPartner(PartnerVO newPartner) {
        partner = newPartner;
    }

    public void setEinreichungen( VOList einreichungen)
    {
        this.einreichungen = einreichungen;
    }

    public void setLieferungen( VOList lieferungen)
    {
        this.lieferungen = lieferungen;
    }

    public void setLieferungenUngenehmigt( VOList lieferungen)
    {
        this.lieferungenUngenehmigt = lieferungen;
    }
    
    /**
     * Every pair of entries counts as equal, so sorting imposes no key order among them.
     */
    public int compareTo(Object o) {
        return 0;
    }

}
