package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * Klasse für Zahlungen
 */
public class ZahlungVO extends BaseVO
{
    // Property Fields
    private long id;
    private double betrag;
    private Timestamp datum;
    private long einreichungFK;
    /**
     * -1 marks that no correction was entered. Any value >= 0, including 0, counts as a correction
     * and replaces betrag.
     */
    private double betragsKorrektur = -1;
    /**
     * waehrung and waehrungFK are set independently and neither setter updates the other; the same
     * holds for typ/typFK and einreichung/einreichungFK.
     */
    private WaehrungVO waehrung;
    private String waehrungFK;
    private ZahlungTypVO typ;
    private String typFK;
    private EinreichungVO einreichung;
    private double kurs;
    private String belegnummer;
    private double hausBetrag;
    private String hausWaehrung;
    private double transaktionsBetrag;
    private String transaktionsWaehrung;
    private int ueberziehungszinstage = 0;
    private double restbetragVorZahlung = 0;
    private double ueberziehungszinsen = 0;
    private double ueberziehungszinsenInLeadWaehrung = 0;
    private double ueberziehungszinsenInEUR = 0;
    private String uniqueKey;
    private String bemerkung;
    
    /**
     * Setzt id und betrag und gibt die Instanz zur Verkettung zurueck.
    */
    public ZahlungVO set( long id, double betrag )
    {
       // Returns this so calls can be chained, e.g. new ZahlungVO().set(1, 100.0).
       this.id = id;
       this.betrag = betrag;
       return this;
    }

    /**
     * @return Returns the belegnummer.
     */
    public String getBelegnummer()
    {
        return belegnummer;
    }
    /**
     * @return Returns the betrag.
     */
    public double getBetrag()
    {
        return betrag;
    }
    /**
     * 
     * @return formatierter deutscher Betragswert
     */
    public String getBetragFormatiert()
    {
        // Formats the raw betrag; a correction is ignored here.
        return Formatter.doubleToString(getBetrag(), Locale.GERMAN);
    }
    /**
     * @return Returns the Betrag oder Betragskorrektur, wenn vorhanden
     */
    public double getBetragOderKorrektur()
    {
        // The correction wins when >= 0. Betrag 100 with correction 80 gives 80, with correction 0
        // gives 0, and with the default -1 gives 100.
        if (getBetragsKorrektur() >= 0)
        {
            return getBetragsKorrektur();
        } 
        else
        {
            return betrag;
        }
    }
    /**
     * @return formatierter deutscher Betrag oder Korrektur (0 wird angezeigt)
     */
    public String getBetragOderKorrekturFormatiert()
    {
        return Formatter.doubleToString(getBetragOderKorrektur(), Locale.GERMAN);
    }

    /**
     * @return Returns Zahlungsbetrag umgerechnet in die Einreichungswährung
     */
    public double getBetragInEinreichungsWaehrung() {
        // A rate of 0 returns 0 rather than dividing, which would give Infinity or NaN.
        if (getKurs() == 0) {
            return 0;
        } else {
            // The effective amount is divided by kurs: 110 at kurs 1.1 gives about 100 before
            // rounding.
            double zahlungsBetrag = getBetragOderKorrektur() / getKurs();
            return Round.roundDouble(zahlungsBetrag);
        }
    }
    
    /**
     * @return Returns the Zahlungsbetrag in der Einreichungswährung
     */
    public String getBetragInEinreichungsWaehrungFormatiert() {
        return Formatter.doubleToString(getBetragInEinreichungsWaehrung(), Locale.GERMAN);
    }
    
    /**
     * @return Returns the betragsKorrektur.
     */
    public double getBetragsKorrektur()
    {
        return betragsKorrektur;
    }
    /**
     * 
     * @return formatierter deutscher Betragswert (0 wird angezeigt)
     */
    public String getBetragsKorrekturFormatiert()
    {
        // Formats the raw field, so an unset correction is shown as the default -1.
        return Formatter.doubleToString(getBetragsKorrektur(), Locale.GERMAN);
    }
    /**
     * @return Returns the datum.
     */
    public Timestamp getDatum()
    {
        return datum;
    }
    /**
     * 
     * @return deutsches Datumsformat dd.MM.yyyy
     */
    public String getDatumFormatiert()
    {
        return Formatter.dateToString(datum, "dd.MM.yyyy");
    }
    /**
     * @return Returns the einreichung.
     */
    public EinreichungVO getEinreichung()
    {
        return einreichung;
    }
    /**
     * @return Returns the einreichungFK.
     */
    public long getEinreichungFK()
    {
        return einreichungFK;
    }
    /**
     * @return Returns the hausBetrag.
     */
    public double getHausBetrag()
    {
        return hausBetrag;
    }
    /**
     * @return Returns the hausWaehrung.
     */
    public String getHausWaehrung()
    {
        return hausWaehrung;
    }
    /**
     * @return Returns the id.
     */
    public long getId()
    {
        return id;
    }
    /**
     * @return Returns the kurs.
     */
    public double getKurs()
    {
        return kurs;
    }
    /**
     * 
     * @return formatierter deutscher Wert für den Kurs (0 wird angezeigt, deutsches Format)
     */
    public String getKursFormatiert()
    {
        return Formatter.doubleToString(getKurs(), Locale.GERMAN);
    }

    /**
     * @return primary keys mit Defaultsicht (alle)
     */
    @Override
    public Object getPrimaryKey()
    {
        // id is the primary key; compareTo orders by it.
        return new Long(id);
    }
    /**
     * @return Returns the transaktionsBetrag.
     */
    public double getTransaktionsBetrag()
    {
        return transaktionsBetrag;
    }
    /**
     * @return Returns the transaktionsWaehrung.
     */
    public String getTransaktionsWaehrung()
    {
        return transaktionsWaehrung;
    }
    /**
     * @return Returns the typ.
     */
    public ZahlungTypVO getTyp()
    {
        return typ;
    }
    /**
     * @return Returns the typFK.
     */
    public String getTypFK()
    {
        return typFK;
    }
    /**
     * @return Returns the waehrung.
     */
    public WaehrungVO getWaehrung()
    {
        return waehrung;
    }
    /**
     * @return Returns the waehrungFK.
     */
    public String getWaehrungFK()
    {
        return waehrungFK;
    }
    /**
     * @param newBelegnummer The belegnummer to set.
     */
    public void setBelegnummer(String newBelegnummer)
    {
        belegnummer = newBelegnummer;
    }
    /**
     * @param betrag The betrag to set.
     */
    public void setBetrag(double betrag)
    {
        this.betrag = betrag;
    }
    /**
     * @param newBetragsKorrektur The betragsKorrektur to set.
     */
    public void setBetragsKorrektur(double newBetragsKorrektur)
    {
        betragsKorrektur = newBetragsKorrektur;
    }
    /**
     * @param datum The datum to set.
     */
    public void setDatum(Timestamp datum)
    {
        this.datum = datum;
    }
    /**
     * @param newEinreichung The einreichung to set.
     */
    public void setEinreichung(EinreichungVO newEinreichung)
    {
        einreichung = newEinreichung;
    }
    /**
     * @param einreichungFK The einreichungFK to set.
     */
    public void setEinreichungFK(long einreichungFK)
    {
        this.einreichungFK = einreichungFK;
    }
    /**
     * @param newHausBetrag The hausBetrag to set.
     */
    public void setHausBetrag(double newHausBetrag)
    {
        hausBetrag = newHausBetrag;
    }
    /**
     * @param newHausWaehrung The hausWaehrung to set.
     */
    public void setHausWaehrung(String newHausWaehrung)
    {
        hausWaehrung = newHausWaehrung;
    }
    /**
     * @param newId The id to set.
     */
    public void setId(long newId)
    {
        id = newId;
    }
    /**
     * @param newKurs The kurs to set.
     */
    public void setKurs(double newKurs)
    {
        kurs = newKurs;
    }
    /**
     * @param newTransaktionsBetrag The transaktionsBetrag to set.
     */
    public void setTransaktionsBetrag(double newTransaktionsBetrag)
    {
        transaktionsBetrag = newTransaktionsBetrag;
    }
    /**
     * @param newTransaktionsWaehrung The transaktionsWaehrung to set.
     */
    public void setTransaktionsWaehrung(String newTransaktionsWaehrung)
    {
        transaktionsWaehrung = newTransaktionsWaehrung;
    }
    /**
     * @param newTyp The typ to set.
     */
    public void setTyp(ZahlungTypVO newTyp)
    {
        typ = newTyp;
    }
    /**
     * @param newTypFK The typFK to set.
     */
    public void setTypFK(String newTypFK)
    {
        typFK = newTypFK;
    }
    /**
     * @param newWaehrung The waehrung to set.
     */
    public void setWaehrung(WaehrungVO newWaehrung)
    {
        waehrung = newWaehrung;
    }
    /**
     * @param newWaehrungFK The waehrungFK to set.
     */
    public void setWaehrungFK(String newWaehrungFK)
    {
        waehrungFK = newWaehrungFK;
    }


    /**
     * @return Returns the "restbetragVorZahlung".
     */
    public double getRestbetragVorZahlung()
    {
        return restbetragVorZahlung;
    }
    /**
     * @return formatierter deutscher restbetragVorZahlung (0 wird angezeigt)
     */
    public String getRestbetragVorZahlungFormatiert()
    {
        return Formatter.doubleToString(getRestbetragVorZahlung(), Locale.GERMAN);
    }
    /**
     * @param restbetragVorZahlung The restbetragVorZahlung to set.
     */
    public void setRestbetragVorZahlung(double restbetragVorZahlung)
    {
        this.restbetragVorZahlung = restbetragVorZahlung;
    }

    /**
     * @return Returns the "ueberziehungszinstage".
     */
    public int getUeberziehungszinstage()
    {
        return ueberziehungszinstage;
    }
    /**
     * @param ueberziehungszinstage The ueberziehungszinstage to set.
     */
    public void setUeberziehungszinstage(int ueberziehungszinstage)
    {
        this.ueberziehungszinstage = ueberziehungszinstage;
    }

    /**
     * @return Returns the "ueberziehungszinsen".
     */
    public double getUeberziehungszinsen()
    {
        return ueberziehungszinsen;
    }
    /**
     * @return formatierter deutscher ueberziehungszinsen (0 wird angezeigt)
     */
    public String getUeberziehungszinsenFormatiert()
    {
        return Formatter.doubleToString(getUeberziehungszinsen(), Locale.GERMAN);
    }
    /**
     * @param ueberziehungszinsen The ueberziehungszinsen to set.
     */
    public void setUeberziehungszinsen(double ueberziehungszinsen)
    {
        this.ueberziehungszinsen = ueberziehungszinsen;
    }
    
    
    /**
     * Textdarstellung der Zahlung
     */
    public String getDarstellung()
    {
        StringBuffer darstellung = new StringBuffer();
        // Layout: "einreichungFK | datum | waehrungFK betrag | kurs | belegnummer". The amount
        // here is the raw betrag, and a null waehrungFK or belegnummer is appended as "null".
        darstellung.append(getEinreichungFK());
        darstellung.append(" | ");
        darstellung.append(getDatumFormatiert());
        darstellung.append(" | ");
        darstellung.append(getWaehrungFK());
        darstellung.append(" ");
        darstellung.append(getBetragFormatiert());
        darstellung.append(" | ");
        darstellung.append(getKursFormatiert());
        darstellung.append(" | ");
        darstellung.append(getBelegnummer());
        return darstellung.toString();
    }
    /**
     * Vergleich ueber den Primaerschluessel (id)
     */
    public int compareTo(Object o)
    {
        // The argument must be a ZahlungVO; payments are ordered by id ascending.
        ZahlungVO currentVO = (ZahlungVO) o;

        int compareResult = 0;

        // PK Vergleich
        compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

        return compareResult;
    }

    public double getUeberziehungszinsenInLeadWaehrung() {
        return ueberziehungszinsenInLeadWaehrung;
    }

    public void setUeberziehungszinsenInLeadWaehrung(double ueberziehungszinsenInLeadWaehrung) {
        this.ueberziehungszinsenInLeadWaehrung = ueberziehungszinsenInLeadWaehrung;
    }

    public double getUeberziehungszinsenInEUR() {
        return ueberziehungszinsenInEUR;
    }

    public void setUeberziehungszinsenInEUR(double ueberziehungszinsenInEUR) {
        this.ueberziehungszinsenInEUR = ueberziehungszinsenInEUR;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
    
    /**
     * @return the bemerkung
     */
    public String getBemerkung() {
        return bemerkung;
    }

    /**
     * @param bemerkung the bemerkung to set
     */
    public void setBemerkung(String bemerkung) {
        this.bemerkung = bemerkung;
    }
}
