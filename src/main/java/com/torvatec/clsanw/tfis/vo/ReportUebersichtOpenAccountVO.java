package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

/**
 * Report Value Object für die Übersicht Open Accounts
 */
public class ReportUebersichtOpenAccountVO extends KursAbhVO {

    /**
     * partner der Report Zeile
     */
    private PartnerVO partner;


    /**
     * Stichtag für die Währungsbestimmung
     */
    private Date stichtag;

    /**
     * Region des Partners
     */
    private RegionVO region;

    /**
     * Zeitpunkt mit Uhrzeit
     */
    private java.util.Date datum;

    /**
     * Liste der Open Accounts
     */
    private VOList openaccounts;

    /**
     * Gibt an, ob aktuelle Daten verwendet werden sollen.
     */
    private boolean aktuelle;

    /**
     * Alle Objekte gelten als gleich.
     */
    public int compareTo(Object o) {
        // Sorting with this comparison reorders nothing; a stable sort keeps insertion order.
        return 0;
    }

    /**
     * Returns the datum.
     *
     * @return Date
     */
    public java.util.Date getDatum() {
        return datum;
    }

    /**
     * Returns <code>datum</code>, formatiert.
     *
     * @return java.lang.String
     */
    public String getDatumFormatiert() {
        // Date and time, unlike getStichtagFormatiert, which shows the date only.
        return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss");
    }


    /**
     * Returns the openaccounts.
     *
     * @return VOList
     */
    public VOList getOpenaccounts() {
        return openaccounts;
    }

    /**
     * Returns the partner.
     *
     * @return PartnerVO
     */
    public PartnerVO getPartner() {
        return partner;
    }

    /**
     * Kein Primärschlüssel vorhanden.
     */
    @Override
    public Object getPrimaryKey() {
        return null;
    }

    /**
     * Returns the region.
     *
     * @return RegionVO
     */
    public RegionVO getRegion() {
        return region;
    }

    /**
     * Returns the aktuelle.
     *
     * @return boolean
     */
    public boolean isAktuelle() {
        return aktuelle;
    }

    /**
     * Sets the aktuelle.
     *
     * @param newAktuelle The aktuelle to set
     */
    public void setAktuelle(boolean newAktuelle) {
        aktuelle = newAktuelle;
    }

    /**
     * Sets the datum.
     *
     * @param newDatum The datum to set
     */
    public void setDatum(java.util.Date newDatum) {
        datum = newDatum;
    }

    /**
     * Sets the openaccounts.
     *
     * @param newOpenaccounts The openaccounts to set
     */
    public void setOpenaccounts(VOList newOpenaccounts) {
        openaccounts = newOpenaccounts;
    }

    /**
     * Sets the partner.
     *
     * @param newPartner The partner to set
     */
    public void setPartner(PartnerVO newPartner) {
        partner = newPartner;
    }

    /**
     * Sets the region.
     *
     * @param newRegion The region to set
     */
    public void setRegion(RegionVO newRegion) {
        region = newRegion;
    }


    /**
     * Returns the stichtag.
     *
     * @return Date
     */
    public Date getStichtag() {
        return stichtag;
    }

    /**
     * Returns the stichtag, formatiert.
     *
     * @return String
     */
    public String getStichtagFormatiert() {
        if (stichtag == null) {
            return null;
        }
        return Formatter.dateToString(stichtag, "dd.MM.yyyy");
    }

    /**
     * Setzt das Stichtag
     *
     * @param stichtag The stichtag to set
     */
    public void setStichtag(Date stichtag) {
        this.stichtag = stichtag;
    }


    /**
     * Bestimmt alle in den Zeilen enthaltenen Währungen
     */
    @Override
    protected void bestimmeWaehrungen() {

        // The partner's currency is added before those of the open accounts. With a Stichtag set,
        // each currency is looked up as valid on that day.
        if (partner != null) {
            addWaehrung(stichtag == null ? partner.getWaehrung() :
                    WaehrungMapping.waehrungZuStichtag(partner.getWaehrung(), new java.sql.Timestamp(stichtag.getTime())));
        }

        // openaccounts must be set before this runs; a null list fails here.
        Iterator iter = openaccounts.iterator();
        while (iter.hasNext()) {
            OpenAccountVO account = (OpenAccountVO) iter.next();

            // The Date is turned into a Timestamp for each account, because the mapping takes a
            // Timestamp.
            addWaehrung(stichtag == null ? account.getWaehrung() : WaehrungMapping.waehrungZuStichtag(account.getWaehrung(), new java.sql.Timestamp(stichtag.getTime())));
        }
    }
}
