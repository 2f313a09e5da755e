/*
 * Holds the data for the bank exposure report: a timestamp and a VOList of KontrahentVO banks,
 * each carrying its own Akkreditive, Garantien and EinreichungenInkasso lists. The
 * bestimmeWaehrungen override of the KursAbhVO hook walks that whole tree and passes each currency
 * it finds to addWaehrung.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;
import java.util.Iterator;

/**
 * Value Object fuer den Report Exposure Bank
 */
public class ReportExposureBankVO extends KursAbhVO {

    private Date datum;

    /**
     * Starts empty so bestimmeWaehrungen can iterate right away; setBanken must not pass null,
     * since that loop uses the list without a check.
     */
    private VOList banken = new VOList();

    public int compareTo(Object arg0) {
        return 0;
    }

    public VOList getBanken() {
        return banken;
    }

    public Date getDatum() {
        return datum;
    }

    public String getDatumFormatiert() {
        return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss");
    }

    /* (non-Javadoc)
     * @see com.torvatec.clsanw.tfis.vo.KursAbhVO#getPrimaryKey()
     */
    @Override
    public Object getPrimaryKey() {
        return null;
    }

    public void setBanken(VOList newBanken) {
        banken = newBanken;
    }

    public void setDatum(Date newDatum) {
        datum = newDatum;
    }

    /* (non-Javadoc)
     * @see com.torvatec.clsanw.tfis.vo.KursAbhVO#bestimmeWaehrungen()
     */
    @Override
    protected void bestimmeWaehrungen() {
        // Every element is cast to KontrahentVO, so another type throws ClassCastException; the
        // bank's own currency goes to addWaehrung without a null check.
        Iterator iter = banken.iterator();
        while(iter.hasNext()) {
            KontrahentVO bank = (KontrahentVO)iter.next();
            addWaehrung(bank.getWaehrung());
            VOList akkreditive = bank.getAkkreditive();
            // Each nested list may be null and is then skipped for that bank.
            if(akkreditive != null) {
                Iterator akIter = akkreditive.iterator();
                while(akIter.hasNext()) {
                    AkkreditivVO akkreditiv = (AkkreditivVO)akIter.next();
                    // Null entries and entries without a currency are left out.
                    if(akkreditiv != null && akkreditiv.getWaehrung()!=null)
                        addWaehrung(akkreditiv.getWaehrung());
                }
            }
            VOList garantien = bank.getGarantien();
            if(garantien != null) {
                Iterator gaIter = garantien.iterator();
                while(gaIter.hasNext()) {
                    GarantieVO garantie = (GarantieVO)gaIter.next();
                    if(garantie != null && garantie.getWaehrung()!= null)
                        addWaehrung(garantie.getWaehrung());
                }
            }
            VOList einreichungen = bank.getEinreichungenInkasso();
            if(einreichungen != null) {
                Iterator eIter = einreichungen.iterator();
                while(eIter.hasNext()) {
                    EinreichungVO einreichung = (EinreichungVO)eIter.next();
                    // Only null entries are skipped here; the currency is passed on as returned.
                    if(einreichung != null)
                        addWaehrung(einreichung.getWaehrung());
                }
            }
        }
    }

}
