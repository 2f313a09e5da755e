/*
 * Holds a partner's account balance at one date, in the balance's own currency, together with the
 * partner's obligo currency. getBetragInObligoWaehrung passes the amount and both currency objects
 * to WaehrungsRechner.umrechnen, and the "Formatiert" variants render the result in German number
 * format. The primary key and the sort order are both partnerFK alone, so two balances of the same
 * partner at different dates compare as equal. getDarstellung joins partner key, formatted date
 * and formatted amount into one label.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;

public class KontostandVO extends BaseVO {
    
    private String partnerFK;
    private java.sql.Timestamp datum;
    private double betrag;
    private PartnerVO partner;
    private WaehrungVO waehrung;
    private WaehrungVO obligoWaehrung;
/**
 * KontostandVO Konstruktor.
 */
public KontostandVO() {
    super();
}

public int compareTo(Object o) {

    KontostandVO currentVO = (KontostandVO) o;
    int compareResult = 0;

    // Throws ClassCastException for another type, and NullPointerException if partnerFK is null on
    // either side, because String.compareTo rejects null.
    compareResult = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());

    return compareResult;

}

public double getBetrag() {
    return betrag;
}

public String getBetragFormatiert() {
    return Formatter.doubleToString(betrag, java.util.Locale.GERMAN);
}

public double getBetragInObligoWaehrung() {
    // Converts from the balance currency into the obligo currency. The result depends entirely on
    // the two WaehrungVO objects set on this instance.
    return WaehrungsRechner.umrechnen(getBetrag(), getWaehrung(), getObligoWaehrung());
}

public String getBetragInObligoWaehrungFormatiert() {
    return Formatter.doubleToString(getBetragInObligoWaehrung(), java.util.Locale.GERMAN);
}

public String getDarstellung() {
    // Produces "partnerFK | date | amount". It calls getDatumFormatiert, which formats datum
    // without a null check.
    return getPartnerFK() + " | " + getDatumFormatiert() + " | " + getBetragFormatiert();
}

public java.sql.Timestamp getDatum() {
    return datum;
}

public String getDatumFormatiert() {
    // Passes datum to Formatter even when it is null, unlike the history classes, which return ""
    // in that case.
    return Formatter.dateToString(datum, "dd.MM.yyyy");
}

/**
 * Dient der Berechnung des Partnerobligos. Alle Kontostände werden, soweit notwendig,
 * in die Obligowährung des Partners umgerechnet.
 */
public WaehrungVO getObligoWaehrung() {
    // Used as the target currency in getBetragInObligoWaehrung.
    return obligoWaehrung;
}

public PartnerVO getPartner() {
    return partner;
}

public String getPartnerFK() {
    return partnerFK;
}

public Object getPrimaryKey() {
    return partnerFK;
}

public WaehrungVO getWaehrung() {
    return waehrung;
}

public void setBetrag(double newBetrag) {
    betrag = newBetrag;
}

public void setDatum(java.sql.Timestamp newDatum) {
    datum = newDatum;
}

public void setObligoWaehrung(WaehrungVO newObligoWaehrung) {
    obligoWaehrung = newObligoWaehrung;
}

public void setPartner(PartnerVO newPartner) {
    partner = newPartner;
}

public void setPartnerFK(String newPartnerFK) {
    partnerFK = newPartnerFK;
}

public void setWaehrung(WaehrungVO newWaehrung) {
    waehrung = newWaehrung;
}
}
