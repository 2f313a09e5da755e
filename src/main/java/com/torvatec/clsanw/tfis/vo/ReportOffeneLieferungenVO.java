package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;
import java.util.Iterator;

/**
 * Das Reportlayer-Wrapper-Objekt fuer den Report "Offene Lieferungen".
 */
public class ReportOffeneLieferungenVO extends KursAbhVO {

    // Ein Partner fuer den Suchkriterium-Info-Block des Reports.
    private PartnerVO partner;
    // Eine Region fuer den Such -KriteriumInfo-Block des Reports.
    private RegionVO region;
    // ein Abfragedatum fuer den Report-Datums-Block
    private Date datum;
    // eine Anzahl von Lieferungen fuer die Tabelle innerhalb der Report-Seite.
    private VOList lieferungen = new VOList();

    /**
     * Always 0, so all instances rank equal and a stable sort keeps their order.
     */
    public int compareTo(Object arg0) {
        return 0;
    }

    public Date getDatum() {
        return datum;
    }

    public String getDatumFormatiert() {

        return Formatter.dateToString(datum, "dd.MM.yyyy HH:mm:ss");
    }

    public VOList getLieferungen() {
        return lieferungen;
    }

    public PartnerVO getPartner() {
        return partner;
    }

    @Override
    public Object getPrimaryKey() {
        return null;
    }

    public RegionVO getRegion() {
        return region;
    }

    public void setDatum(Date newDatum) {
        datum = newDatum;
    }

    public void setLieferungen(VOList newLieferungen) {
        lieferungen = newLieferungen;
    }

    public void setPartner(PartnerVO newPartner) {
        partner = newPartner;
    }

    public void setRegion(RegionVO newRegion) {
        region = newRegion;
    }
    
    
    /**
     * Bestimmt in einer objekspezifischen Art und Weise alle Waehrungen,
     * die dieses VO transportiert.
     * Ruft fuer den Partner und jede Lieferung addWaehrung der Superklasse auf.
     */
    @Override
    protected void bestimmeWaehrungen(){
        // Without a partner, only the delivery currencies are collected.
        if(partner != null){
            addWaehrung(partner.getWaehrung());
        }
        // A null list is skipped, but every entry must be a non-null LieferungVO, otherwise a
        // ClassCastException or NullPointerException is thrown. Each currency is passed on without
        // a null check.
        if(lieferungen != null){
            Iterator lieferInter = lieferungen.iterator();
            while (lieferInter.hasNext()){
                LieferungVO lieferung = (LieferungVO)lieferInter.next();
                addWaehrung(lieferung.getWaehrung());
            }
        }
    }

}
