package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * Klasse für Zahlungshistorie
 */
public class ZahlungHistoVO extends BaseVO
{

    /**
     * One history row of a payment. histid is the primary key and id holds the payment ID.
     */
    private long histid;
    private long id;
    private long einreichungId;
    private Timestamp datumZahlung;
    private String partnerName;
    private String partnerNummer;
    private double betrag;
    private double betragsKorrektur;
    private double kurs;
    private String typId;
    private String typName;
    private String erfasserId;
    private String erfasserVorname;
    private String erfasserRolle;
    private String erfasserNachname;
    private Timestamp erfasserDatum;
    /**
     * setCaktion stores the raw code, but getCaktion returns a display symbol, so the getter does
     * not give back what the setter received.
     */
    private String caktion; // Aktionskennzeichen (N, M, D)

    /***************************************************************************
     * Getter Setter Methoden
     **************************************************************************/
    /**
     * @return partnerName "Name des Partners"
     */
    public String getPartnerName()
    {
        return partnerName;
    }
    /**
     * @param partnername "Name des Partners"
     */
    public void setPartnerName(String partnername)
    {
        this.partnerName = partnername;
    }

    /**
     * @return datumZahlung "Datum der Zahlung"
     */
    public Timestamp getDatumZahlung()
    {
        return datumZahlung;
    }
    /**
     * @param datumZahlung "Datum der Zahlung"
     */
    public void setDatumZahlung(Timestamp datumZahlung)
    {
        this.datumZahlung = datumZahlung;
    }

    /**
     * @return betrag "Betrag der Zahlung"
     */
    public double getBetrag()
    {
        return betrag;
    }
    /**
     * @param betrag "Betrag der Zahlung"
     */
    public void setBetrag(double betrag)
    {
        this.betrag = betrag;
    }

    /**
     * @return id "Zahlung ID"
     */
    public long getId()
    {
        return id;
    }
    /**
     * @param id  "Zahlung ID"
     */
    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * @return partnerNummer "Partnernummer"
     */
    public String getPartnerNummer()
    {
        return partnerNummer;
    }
    /**
     * @param partnernummer "Partnernummer"
     */
    public void setPartnerNummer(String partnernummer)
    {
        this.partnerNummer = partnernummer;
    }
    /**
     * @return betragsKorrektur "Eingabe Korrekturbetrag"
     */
    public double getBetragsKorrektur()
    {
        return betragsKorrektur;
    }
    /**
     * @param betragsKorrektur "Eingabe Korrekturbetrag"
     */
    public void setBetragsKorrektur(double betragsKorrektur)
    {
        this.betragsKorrektur = betragsKorrektur;
    }
    /**
     * @return kurs "Kurs der Zahlung"
     */
    public double getKurs()
    {
        return kurs;
    }
    /**
     * @param kurs "Kurs der Zahlung"
     */
    public void setKurs(double kurs)
    {
        this.kurs = kurs;
    }
    /**
     * @return typName "Wert DB-Feld Typ"
     */
    public String getTypName()
    {
        return typName;
    }
    /**
     * @param typName "Wert DB-Feld Typ"
     */
    public void setTypName(String typName)
    {
        this.typName = typName;
    }
    /**
     * @return erfasserId "Wert DB-Feld Erfasser ID"
     */
    public String getErfasserId()
    {
        return erfasserId;
    }
    /**
     * @param erfasserId "Wert DB-Feld Erfasser ID"
     */
    public void setErfasserId(String erfasserId)
    {
        this.erfasserId = erfasserId;
    }
    /**
     * @return erfasserVorname "Wert DB-Feld Erfasser Vorname"
     */
    public String getErfasserVorname()
    {
        return erfasserVorname;
    }
    /**
     * @param erfasserVorname "Wert DB-Feld Erfasser Vorname"
     */
    public void setErfasserVorname(String erfasserVorname)
    {
        this.erfasserVorname = erfasserVorname;
    }
    /**
     * @return erfasserRolle "Wert DB-Feld Erfasser Rolle"
     */
    public String getErfasserRolle()
    {
        return erfasserRolle;
    }
    /**
     * @param erfasserRolle "Wert DB-Feld Erfasser Rolle"
     */
    public void setErfasserRolle(String erfasserRolle)
    {
        this.erfasserRolle = erfasserRolle;
    }
    /**
     * @return erfasserNachname "Wert DB-Feld Erfasser Nachname"
     */
    public String getErfasserNachname()
    {
        return erfasserNachname;
    }
    /**
     * @param erfasserNachname "Wert DB-Feld Erfasser Nachname"
     */
    public void setErfasserNachname(String erfasserNachname)
    {
        this.erfasserNachname = erfasserNachname;
    }
    /**
     * @return erfasserDatum "Wert DB-Feld Erfasser Datum"
     */
    public Timestamp getErfasserDatum()
    {
        return erfasserDatum;
    }
    /**
     * @param erfasserDatum "Wert DB-Feld Erfasser Datum"
     */
    public void setErfasserDatum(Timestamp erfasserDatum)
    {
        this.erfasserDatum = erfasserDatum;
    }

    /**
     * @param caktion "Aktionskennzeichen (N, M, D)"
     */
    public void setCaktion(String caktion)
    {
        this.caktion = caktion;
    }


    public String getErfasserDatumFormatiert()
    {
        if (erfasserDatum != null)
        {
            // Change timestamp to the second, while the payment date below shows only the day.
            return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy HH:mm:ss");
        } else
        {
            return "";
        }
    }

    public String getDatumZahlungFormatiert()
    {
        if (datumZahlung != null)
        {
            return Formatter.dateToString(getDatumZahlung(), "dd.MM.yyyy");
        } else
        {
            return "";
        }
    }

    /**
     * @return erfasserName setzt sich aus Nachname und Vorname der erfassenden Person zusammen
     */
    public String getErfasserName()
    {
        // Always "Nachname Vorname" joined by one space. A missing part becomes empty, so both
        // missing gives " " and only a Vorname gives " Vorname" with a leading space.
        return (erfasserNachname != null ? erfasserNachname : "") + " " + (erfasserVorname != null ? erfasserVorname : "");
    }

    /**
     * Vergleich ueber den Primaerschluessel (histid)
     */
    public int compareTo(Object o)
    {
        // Orders by histid ascending. The argument must be a ZahlungHistoVO.
        ZahlungHistoVO currentVO = (ZahlungHistoVO) o;

        int compareResult = 0;

        // PK Vergleich
        compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

        return compareResult;
    }

    /**
     * @return Primaerschluessel (histid)
     */
    @Override
    public Object getPrimaryKey()
    {
        return new Long(getHistid());
    }

    
    /**
     * @return einreichungId "Einreichungs ID"
     */
    public long getEinreichungId()
    {
        return einreichungId;
    }
    /**
     * @param einreichungId "Einreichungs ID"
     */
    public void setEinreichungId(long einreichungId)
    {
        this.einreichungId = einreichungId;
    }


    /**
     * @return typId "Id des Zahlungstyps"
     */
    public String getTypId()
    {
        return typId;
    }
    /**
     * @param typId "Id des Zahlungstyps"
     */
    public void setTypId(String typId)
    {
        this.typId = typId;
    }
    /**
     * @return Returns the histid.
     */
    public long getHistid()
    {
        return histid;
    }
    
    /**
     * @return Betrag in formatierter Darstellung (keine 0 Anzeige)
     */
    public String getBetragFormatiert()
    {
        // Only positive amounts are shown; zero and negative amounts both give an empty string.
        if (getBetrag() > 0)
        {
            return Formatter.doubleToString(getBetrag(), Locale.GERMAN);
        } 
        else
        {
            return "";
        }
    }


    /**
     * @param histid The histid to set.
     */
    public void setHistid(long histid)
    {
        this.histid = histid;
    }
    
    /**
     * @return "+" if add, "-" if delete, "*" if change, or "" if invalid
     */
    public String getCaktion()
    {
        // Maps N to "+", M to "*" and D to "-". The match is exact and case-sensitive, so "m", "
        // M", any other value or null gives "".
        if (caktion != null)
        {
            if (caktion.compareTo("M") == 0)
            {
                return "*";
            } else if (caktion.compareTo("D") == 0)
            {
                return "-";
            } else if (caktion.compareTo("N") == 0)
            {
                return "+";
            } else
            {
                return "";
            }
        } else
        {
            return "";
        }
    }
}
