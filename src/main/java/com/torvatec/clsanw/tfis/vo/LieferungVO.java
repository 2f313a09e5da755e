package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * Value Object f&uuml;r die Lieferung-Entity
 */
public class LieferungVO extends BaseVO {


    /**Foreign-Keys-Object */
    private PartnerVO partner;

    /**Foreign-Keys-Object */
    private ProduktgruppeVO produktgruppe;

    /**Foreign-Keys-Object */
    private WaehrungVO waehrung;

    /**Foreign-Keys-Object */
    private AkkreditivVO akkreditiv;

    /**Foreign-Keys-Object */
    private OpenAccountVO openaccount;

    /**Foreign-Keys-Object */
    private BmwBankKreditlinieVO kreditlinie;

    /**Foreign-Keys-Object */
    private BenutzerVO eingabeV;

    /**Foreign-Keys-Object */
    private BenutzerVO aktionF;

    /**Foreign-Keys-Object */
    private ZahlungszielZeileVO zahlungszielZeile;

    /**Foreign-Keys-Object */
    private GarantieZeileVO garantieZeile;

    private EinreichungVO einreichung;

    /**
     * This is the link that getUeberLieferungen and getHoechsteUeberLieferungen follow. Setting it
     * to this object, or to anything that points back, makes those loops endless.
     */
    private LieferungVO ueberLieferung;

    /**Foreign-Keys-Object */
    private LieferungStatusVO status;

    /**Foreign-Keys-Object */
    private SicherungstypVO sicherungstyp;
    
    /** OID */
    private long id;
    /** aus der Partner-Entity */
    private String partnerFK;

    private String haendlernummer;

    /** Verkaufsreferenz */
    private String referenzVertrieb;

    /** aus der Produktgruppe-Entity */
    private long produktgruppeFK;

    /** Anzahl */
    private long anzahl;

    /** aus der Waehrung-Entity */
    private String waehrungFK;

    /** Betrag */
    private double betrag;

    /** Abgangsdatum */
    private Timestamp abgangsdatum;

    /** Ankunftsdatum */
    private Timestamp ankunftsdatum;

    /** aus dem Akkreditiv -Entity */
    private long akkreditivFK;

    /** aus der Open-Account */
    private long openaccountFK;

    private long kreditlinieFK;

    /** aus der Benutzer-Entity */
    private String eingabeVFK;

    /** aus der Benutzer-Entity */
    private String aktionFFK;

    /** bemerkung */
    private String bemerkung;

    /** begruendung */
    private String begruendung;

    /** userid -Start*/
    private BenutzerVO userId;

    /** aus der Benutzer-Entity */
    private String userIdFK;

    /** Mailversand Erfolgreich */
    private boolean mailsend;
    
    /** userid -Ende*/

    /** benachrichtigung */
    private boolean benachrichtigung;

    /** Erstellungsdatum */
    private Timestamp erstellungsdatum;

    /** aus der zahlungszielZeileFK */
    private long zahlungszielZeileFK;

    /** aus der GarantieZeileFK */
    private long garantieZeileFK;

    /** Liste der GarantieZeilen */
    private VOList garantieZeilen = new VOList();

    /** Zinsbetrag */
    private double zinsbetrag;

    /** aus der Einreichung -Entity */
    private long einreichungFK;

    /** aus der Ueberlieferung -Entity */
    private long ueberLieferungFK;

    /** aus der Lieferung_status -Entity */
    private String statusFK;
    
    /** aus der Sicherungstyp -Entity */
    private String sicherungstypFK;
    
    /** Obligo-Waehrung  */
    private WaehrungVO obligoWaehrung;
    
    /** Überziehungsbetrag  */
    private double betragUeberziehung;

    /**
     * Berechnet den Zinsbetrag, der in den Wert '<code>zinsbetrag</code>' 
     * gespeichert wird.
     * Die Berechnung basiert auf <code>getBetrag()</code> und der zugeordneten 
     * Zahlungszielzeile.
     */
    public void berechneZinsbetrag() {
        
        // Without a ZahlungszielZeile this stays 0, so calling the method then resets any earlier
        // zinsbetrag to 0 instead of keeping it.
        double zinsen = 0;
        
        if (getZahlungszielZeile() != null) {
            double lieferungBetrag = getBetrag();
            long tageVerzinst = this.getZahlungszielZeile().getTageVerzinst();
            float zinssatz = this.getZahlungszielZeile().getZinssatz();
            // Interest is the amount times the rate times the interest days, divided by 36000. For
            // example, betrag 10000, zinssatz 5.0 and 90 days give 10000 * 5.0 * 90 / 36000 =
            // 125.0. The float rate is widened to double in the product.
            zinsen = (lieferungBetrag*zinssatz*(double)tageVerzinst)/36000.0;
        }       
        // The result is rounded with Round.roundDouble before it is stored. Every getter that
        // later adds or converts zinsbetrag works from this rounded value.
        this.setZinsbetrag(Round.roundDouble(zinsen));
    }

    /**
     * Sortierung nach PrimaryKeys (ID).
     * 
     * @param   o   zu vergleichendes Objekt vom Typ <code>LieferungVO</code>.
     * 
     * @return (kleiner als Null): Dieses Objekt ist niedriger als das
     *          &uuml;bergebene<br>
     *         Null: Die Objekte sind gleich<br>
     *         (gr&ouml;&szlig;er als Null): Dieses Objekt ist hoeher als das
     *         &uuml;bergebene
     */
    public int compareTo(Object o) {
        
        // A non-LieferungVO argument throws ClassCastException. Only the id is compared, so two
        // objects with the same id compare as 0 whatever their other fields hold.
        LieferungVO currentVO = (LieferungVO) o;
        
        int compareResult = 0;

        // getPrimaryKey returns the id boxed as a Long, so the cast is valid for every
        // LieferungVO.
        compareResult 
        = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
        
        return compareResult;
    }

    /**
     * Get Abgangsdatum
     * 
     * @return Abgangsdatum
     */
    public Timestamp getAbgangsdatum() {
        return abgangsdatum;
    }

    public String getAbgangsdatumFormatiert() {
        
        // The date is formatted as day.month.year, for example 31.12.2020.
        return Formatter.dateToString(this.abgangsdatum, "dd.MM.yyyy");
    }

    /**
     * Get Akkreditiv 
     * 
     * @return Akkreditiv
     */
    public AkkreditivVO getAkkreditiv() {
        return akkreditiv;
    }

    /**
     * Get benachrichtigung
     * 
     * @return benachrichtigung
     */
    public boolean getBenachrichtigung() {
        return this.benachrichtigung;
    }

    /**
     * Get AkkreditivFK
     * 
     * @return AkkreditivFK
     */
    public long getAkkreditivFK() {
        return akkreditivFK;
    }

    /**
     * Get aktionF
     * 
     * @return aktionF
     */
    public BenutzerVO getAktionF() {
        return aktionF;
    }

    /**
     * Get aktionFFK
     * 
     * @return aktionFFK
     */
    public String getAktionFFK() {
        return aktionFFK;
    }

    /**
     * Get Ankunftsdatum.
     * 
     * @return Ankunftsdatum
     */
    public Timestamp getAnkunftsdatum() {

        Timestamp result = null;

        result = this.ankunftsdatum;
        return result;
    }

    /**
     * Get Ankunftsdatum formatiert
     */
    public String getAnkunftsdatumFormatiert() {
        
        return Formatter.dateToString(this.ankunftsdatum, "dd.MM.yyyy");
    }

    /**
     * Get anzahl
     * 
     * @return anzahl
     */
    public long getAnzahl() {
        return anzahl;
    }

    /**
     * Get anzahl formatiert
     * 
     * @return anzahl
     */
    public String getAnzahlFormatiert() {
        // A count of 0 is shown as an empty string, so an unset count and a real zero look the
        // same in the output.
        if (this.anzahl == 0) {
            return "";
        }
        else {
            return Long.toString(this.anzahl);
        }
    }

    /**
     * Get bemerkung
     * 
     * @return bemerkung
     */
    public String getBemerkung() {
        return bemerkung;
    }

    /**
     * Get begruendung
     * 
     * @return begruendung
     */
    public String getBegruendung() {
        return begruendung;
    }

    /**
     * Get mailsend
     * 
     * @return mailsend
     */
    public boolean isMailsend() {
        return mailsend;
    }

    /**
     * Get userId
     * 
     * @return userId
     */
    public BenutzerVO getUserId() {
        return userId;
    }

    /**
     * Get userIdFK
     * 
     * @return userIdFK
     */
    public String getUserIdFK() {
        return userIdFK;
    }

    /**
     * Get benachrichtigung
     * 
     * @return benachrichtigung
     */
    public boolean isBenachrichtigung() {
        return benachrichtigung;
    }
    
    /**
     * Get Betrag
     * 
     * @return Betrag
     */
    public double getBetrag() {
        return betrag;
    }

    /**
     * Get Betrag in EUR.
     * 
     * @return Betrag
     */
    public double getBetragEUR() {

        double result = 0;

        // Without a Waehrung object the method returns 0 instead of failing. A 0 here can
        // therefore mean either a zero amount or a missing currency.
        if (getWaehrung() != null) {
            // The amount is divided by euroKurs, so the rate is taken as units of this currency
            // per euro. For example, 1500 at euroKurs 1.5 gives 1000.0. A euroKurs of 0 does not
            // throw in double division; it yields Infinity, or NaN when the amount is also 0.
            result = this.betrag / getWaehrung().getEuroKurs();
            result = Round.roundDouble(result);
        }
        return result;
    }

    /**
     * formatierter Betrag in EUR.
     * 
     * @return Betrag
     */
    public String getBetragEURFormatiert() {

        return Formatter.doubleToString(getBetragEUR(), Locale.GERMAN);
    }

    /**
     * Get Betrag formatiert.
     * 
     * @return Betrag
     */
    public String getBetragFormatiert() {

        return Formatter.doubleToString(this.betrag, Locale.GERMAN);
    }

    /**
     * Liefert den Betrag inkl. gerechneten Zinsen in der W&auml;hrung 
     * der Lieferung.
     * 
     * @return - Betrag mit Zinsen
     */
    public double getBetragMitZinsen() {
         // The sum is in the delivery's own currency. It uses whatever zinsbetrag is currently
         // set, so berechneZinsbetrag or setZinsbetrag must have run first for the interest to be
         // included.
         return Round.roundDouble(betrag+zinsbetrag);
    }

    /**
     * Liefert den Betrag inkl. gerechneten Zinsen in EUR.
     * 
     * @return - Betrag EUR mit Zinsen
     */
    public double getBetragMitZinsenEUR() {
         // Amount and interest are converted and rounded separately before they are summed. The
         // result can therefore differ in the last digit from converting betrag plus zinsbetrag in
         // one step.
         return Round.roundDouble(getBetragEUR()+getZinsbetragEUR());
    }
    /**
     * Liefert den Betrag inkl. gerechneten Zinsen in EUR, formatiert. 
     * 
     * @return - Betrag EUR mit Zinsen, formatiert
     */
    public String getBetragMitZinsenEURFormatiert() {
        return Formatter.doubleToString((getBetragMitZinsenEUR()), Locale.GERMAN);
    }
    /**
     * Liefert den Betrag inkl. gerechneten Zinsen in der W&auml;hrung 
     * der Lieferung, formatiert. 
     * 
     * @return - Betrag mit Zinsen formatiert
     */
    public String getBetragMitZinsenFormatiert() {
        return Formatter.doubleToString((getBetragMitZinsen()), Locale.GERMAN);
    }
    
    /**
     * Liefert den Betrag inkl. gerechneten Zinsen in der Obligo-Waehrung. 
     * Dazu wird von getBetragMitZinsen() ausgegangen.
     * 
     * @return - Betrag Mit Zinsen in der Obligo-Waehrung
     */
    public double getBetragMitZinsenInObligoWaehrung() {
         
         double result = 0.0;
         
         // This starts from the rounded amount with interest and converts it from the delivery
         // currency into the Obligo currency. Both WaehrungVO objects are passed through to
         // WaehrungsRechner as they are.
         result = WaehrungsRechner.umrechnen(
                 getBetragMitZinsen(), 
                 this.getWaehrung(), 
                 this.getObligoWaehrung());
         return result;
    }

    /**
     * Liefert den Betrag inkl. gerechneten Zinsen in der Obligo-Waehrung, 
     * formatiert. Siehe getBetragMitZinsenInObligoWaehrung().
     * 
     * @return - Betrag Mit Zinsen in der Obligo-Waehrung, formatiert.
     */
    public String getBetragMitZinsenInObligoWaehrungFormatiert() {
        
        return Formatter.doubleToString(
                this.getBetragMitZinsenInObligoWaehrung(), 
                Locale.GERMAN);
    }

    /**
     * get Darstellung
     * 
     * @return darstellung
     */
    public String getDarstellung() {
        
        StringBuffer darstellung = new StringBuffer();
        // The method returns null unless a ZahlungszielZeile with a Zahlungsziel is set. Callers
        // must handle that null.
        if (this.zahlungszielZeile != null) {
            if (this.zahlungszielZeile.getZahlungsziel() != null) {
             darstellung.append(this.zahlungszielZeile.getZahlungsziel()
                    .getKurzzeichen());
             darstellung.append(" ");
             // Grund is optional; when it is null, neither it nor its trailing space is written.
             if (this.zahlungszielZeile.getZahlungsziel().getGrund() != null) {
              darstellung.append(this.zahlungszielZeile.getZahlungsziel()
                                 .getGrund());
              darstellung.append(" ");
             }
             darstellung.append(this.zahlungszielZeile.getZahlungsziel()
                .getGueltigVonFormatiert());
             darstellung.append(" - ");
             darstellung.append(this.zahlungszielZeile.getZahlungsziel()
                .getGueltigBisFormatiert());
             darstellung.append(" | ");
             darstellung.append(this.id);
             darstellung.append(" | ");
             // Once a Zahlungsziel is present, produktgruppe must be loaded, because its name is
             // read without a null check. The line has the form: Kurzzeichen [Grund] von - bis |
             // id | Produktgruppe | WaehrungFK | Betrag mit Zinsen | Abgangsdatum.
             darstellung.append(this.getProduktgruppe().getName());
             darstellung.append(" | ");
             darstellung.append(this.getWaehrungFK());
             darstellung.append(" | ");
             darstellung.append(this.getBetragMitZinsenFormatiert());
             darstellung.append(" | ");
             darstellung.append(this.getAbgangsdatumFormatiert());

             return darstellung.toString();
            }
        }
        return null;
    }

    /**
     * Get eingabeV
     * 
     * @return eingabeV
     */
    public BenutzerVO getEingabeV() {
        return eingabeV;
    }

    /**
     * Get eingabeVFK
     * 
     * @return eingabeVFK
     */
    public String getEingabeVFK() {
        return eingabeVFK;
    }

    /**
     * Get Einreichung
     * 
     * @return Einreichung
     */
    public EinreichungVO getEinreichung() {
        return einreichung;
    }

    /**
     * Get EinreichungFK
     * 
     * @return EinreichungFK
     */
    public long getEinreichungFK() {
        return einreichungFK;
    }

    /**
     * Gets the Erstellungsdatum.
     * 
     * @return Erstellungsdatum
     */
    public Timestamp getErstellungsdatum() {
        
        return this.erstellungsdatum;
    }

    /**
     * Gets the ErstellungsdatumFormatiert.
     * 
     * @return Erstellungsdatum
     */
    public String getErstellungsdatumFormatiert() {

        return Formatter.dateToString(this.erstellungsdatum, "dd.MM.yyyy");
    }
    
    
    
    /**
     * Get GarantieZeile
     * 
     * @return GarantieZeileVO
     */
     public GarantieZeileVO getGarantieZeile() {
           return garantieZeile;
     }
     
    /**
     * Get GarantieZeileFK
     * 
     * @return GarantieZeileFK
     */
     public long getGarantieZeileFK() {
           return this.garantieZeileFK;
     }

    /**
     * Gets the GarantieZeilen.
     * 
     * @return GarantieZeilen
     */
    public VOList getGarantieZeilen() {
           return garantieZeilen;
     }
     
    /**
     * Get Haendlernummer
     * 
     * @return Haendlernummer
     */
    public String getHaendlernummer() {
        return haendlernummer;
    }
     /**
      * Liefert die h&ouml;chste &Uuml;berlieferung, die es zu diesem Vorgang 
      * gibt (oder sich selbst, wenn es keine &Uuml;berlieferung gibt).
      * 
      * @return HoechsteUeberLieferung
      */
    public long getHoechsteUeberLieferungen() {
        // This follows the ueberLieferung links until one is null and returns the id of the last
        // object reached. With no link it returns this object's own id. The chain must end in
        // null, or the loop never stops.
        LieferungVO currentVO = this;
        
        while (currentVO.getUeberLieferung() != null) {
            currentVO = currentVO.getUeberLieferung();
        }
        return currentVO.getId();
    }
    /**
    * Get id
    * 
    * @return id
    */
    public long getId() {
        return id;
    }
    
    
    /**
     * Obligo-Waehrung
     * 
     * @return obligoWaehrung
     */
     public WaehrungVO getObligoWaehrung() {
             return obligoWaehrung;
     }

    /**
     * Get Open Account
     * 
     * @return OpenAccountVO
     */
    public OpenAccountVO getOpenaccount() {
        return openaccount;
    }

    /**
     * Get Open AccountFK
     * 
     * @return OpenAccountFK
     */
    public long getOpenaccountFK() {
        return this.openaccountFK;
    }

    /**
     * Get Kreditlinie
     * 
     * @return KreditlinieVO
     */
    public BmwBankKreditlinieVO getKreditlinie() {
        return kreditlinie;
    }

    /**
     * Get KreditlinieFK
     * 
     * @return KreditlinieFK
     */
    public long getKreditlinieFK() {
        return this.kreditlinieFK;
    }
    /**
     * Get partner
     * 
     * @return partner
     */
    public PartnerVO getPartner() {
        return partner;
    }

    /**
     * Get partnerFK
     * 
     * @return partnerFK
     */
    public String getPartnerFK() {
        return partnerFK;
    }


    /**
     * Gets the PrimaryKey of the LieferungsVO-Object.<br>
     * 
     * ID is used as PK.
     * 
     * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
     */
    @Override
    public Object getPrimaryKey() {

        // compareTo relies on this being a Long that wraps id.
        return new Long(id);
    }

    /**
     * Get produktgruppe
     * 
     * @return produktgruppe
     */

    public ProduktgruppeVO getProduktgruppe() {
        return produktgruppe;
    }

    /**
     * Get produktgruppeFK
     * 
     * @return produktgruppeFK
     */
    public long getProduktgruppeFK() {
        return this.produktgruppeFK;
    }

    /**
     * Gets the Verkaufsreferenz.
     * 
     * @return Verkaufsreferenz
     */
    public String getReferenzVertrieb() {
        return this.referenzVertrieb;
    }

    /**
	 * Get Sicherungstyp
	 * 
     * 
     * @return sicherungstyp
	 */
    public SicherungstypVO getSicherungstyp() {
        return sicherungstyp;
    }

    /**
	 * Get SicherungstypFK
	 * 
     * 
     * @return sicherungstypFK
	 */
    public String getSicherungstypFK() {
        return sicherungstypFK;
    }

    /**
     * Get status
     * 
     * @return status
     */
    public LieferungStatusVO getStatus() {
        return status;
    }

    /**
     * Get statusFK
     * 
     * @return statusFK
     */
    public String getStatusFK() {
        return statusFK;
    }
    

    /**
     * Gets fuer dieses Lieferungsobjekt die Ueberlieferung
     * 
     * @return Ueberlieferung
     * 
     */
    public LieferungVO getUeberLieferung() {
        return ueberLieferung;
    }

    /**
     * Liefert eine Liste der &Uuml;berlieferungen, die das zugeh&ouml;rige 
     * <code>LieferungVO</code> (<code>this</code>) hat.<br>
     * Wenn es keine &Uuml;berlieferungen gibt, wird eine leere Liste 
     * zur&uuml;ckgegeben.<br> 
     * 
     * @return ueberLieferungen
     * 
     */
    public VOList getUeberLieferungen() {
        
        // The list starts with the direct ueberLieferung and runs up to the highest one. It never
        // contains this object itself and is empty when there is no link. Like
        // getHoechsteUeberLieferungen, it needs a chain that ends in null.
        VOList liste = new VOList();
        LieferungVO currentVO = this;
        
        while (currentVO.getUeberLieferung() != null) {
            
            liste.add(currentVO.getUeberLieferung());
            currentVO = currentVO.getUeberLieferung();
        }
        return liste;
    }

    /**
     * Get ueberLieferungFK
     * 
     * @return ueberLieferungFK
     */
    public long getUeberLieferungFK() {
        return ueberLieferungFK;
    }

    /**
     * Get waehrung
     * 
     * @return waehrung
     */
    public WaehrungVO getWaehrung() {
        return waehrung;
    }

    /**
     * Get waehrungFK
     * 
     * @return waehrungFK
     */
    public String getWaehrungFK() {
        return waehrungFK;
    }

    /**
     * Get ZahlungszielZeile
     * 
     * @return ZahlungszielZeileVO
     */
     public ZahlungszielZeileVO getZahlungszielZeile() {
           return zahlungszielZeile;
     }
     
    /**
     * Get ZahlungszielZeileFK
     * 
     * @return ZahlungszielZeileFK
     */
     public long getZahlungszielZeileFK() {
           return this.zahlungszielZeileFK;
     }
     
    /**
     * Get Zinsbetrag
     * 
     * @return zinsbetrag
     */
     public double getZinsbetrag() {
           return this.zinsbetrag;
     }
     /**
      * Get Zinsbetrag in EUR.
      * 
      * @return Betrag
      */
    public double getZinsbetragEUR() {

        double result = 0;

        if (getWaehrung() != null) {
            // This follows the same conversion as getBetragEUR, applied to the stored zinsbetrag.
            result = this.zinsbetrag / getWaehrung().getEuroKurs();
            result = Round.roundDouble(result);
        }
        return result;
    }
    /**
     * formatierter Zinsbetrag in EUR.
     * 
     * @return Betrag
     */
    public String getZinsbetragEURFormatiert() {

        return Formatter.doubleToString(getZinsbetragEUR(), Locale.GERMAN);
    }
    /**
     * Get Zinsbetrag formatiert.
     * 
     * @return Betrag
     */
    public String getZinsbetragFormatiert() {

        return Formatter.doubleToString(this.getZinsbetrag(), Locale.GERMAN);
    }

    /**
     * Prueft anhand des Sicherungstyps, ob die Lieferung referenziert ist.
     * 
     * @return true, wenn referenziert
     */
    public boolean isReferenziert() {
        // getSicherungstypFK() must not be null here, because equals is called on it. AK, OA and
        // IF always count as referenced. GA counts only when a GarantieZeile key other than 0 is
        // set. Any other value returns false.
        if (this.getSicherungstypFK().equals("AK")) {
            return true;
        }
        if (this.getSicherungstypFK().equals("GA")) {
            if (this.getGarantieZeileFK() != 0) {
                return true;
            }
        }
        if (this.getSicherungstypFK().equals("OA")) {
            return true;
        }
        if (this.getSicherungstypFK().equals("IF")) {
            return true;
        }
        return false;
    }

    /**
     * Set Abgangsdatum.
     * 
     * 
     * @param abgangsdatum
     *        Abgangsdatum
     */
    public void setAbgangsdatum(Timestamp abgangsdatum) {
        
        this.abgangsdatum = abgangsdatum;
    }

    /**
     * Set Akkreditiv.
     * 
     * @param akkreditiv
     *            Akkreditiv
     */
    public void setAkkreditiv(AkkreditivVO akkreditiv) {
        this.akkreditiv = akkreditiv;
    }

    /**
     * Set Akkreditiv-FK
     * 
     * @param akkreditivFK
     *            Akkreditiv-FK
     */
    public void setAkkreditivFK(long akkreditivFK) {
        this.akkreditivFK = akkreditivFK;
    }

    /**
     * Set aktionF
     * 
     * @param aktionF
     *        aktionF
     */
    public void setAktionF(BenutzerVO aktionF) {
        this.aktionF = aktionF;
    }

    /**
     * Set aktionFFK
     * 
     * @param aktionFFK
     *        aktionFFK
     */
    public void setAktionFFK(String aktionFFK) {
        this.aktionFFK = aktionFFK;
    }

    /**
     * Setter for "ankunftsdatum".
     * 
     * @param ankunftsdatum
     *            Ankunftsdatum, das gesetzt werden soll.
     */
    public void setAnkunftsdatum(Timestamp ankunftsdatum) {

        this.ankunftsdatum = ankunftsdatum;

    }

    /**
     * Set anzahl
     * 
     * @param anzahl
     *        anzahl
     */
    public void setAnzahl(long anzahl) {
        this.anzahl = anzahl;
    }

    /**
     * Set bemerkung
     * 
     * @param bemerkung
     *        bemerkung
     */
    public void setBemerkung(String bemerkung) {
        this.bemerkung = bemerkung;
    }

    /**
     * Set begruendung
     * 
     * @param begruendung
     *        begruendung
     */
    public void setBegruendung(String begruendung) {
        this.begruendung = begruendung;
    }

    /**
     * Set userId
     * 
     * @param userId
     *        userId
     */
    public void setUserId(BenutzerVO userId) {
        this.userId = userId;
    }

    /**
     * Set userIdFK
     * 
     * @param userIdFK
     * userIdFK
     */
    public void setUserIdFK(String userIdFK) {
        this.userIdFK = userIdFK;
    }

    /**
     * Set mailsend
     * 
     * @param mailsend
     *        mailsend
     */
    public void setMailsend(boolean mailsend) {
        this.mailsend = mailsend;
    }

    /**
     * Setter for "betrag".
     * 
     * @param betrag Betrag, der gesetzt werden soll.
     */
    public void setBetrag(double betrag) {
        this.betrag = betrag;
    }

    /**
     * Set eingabeV
     * 
     * @param eingabeV
     *        eingabeV
     */
    public void setEingabeV(BenutzerVO eingabeV) {
        this.eingabeV = eingabeV;
    }

    /**
     * Set eingabeVFK
     * 
     * @param eingabeVFK
     *        eingabeVFK
     */
    public void setEingabeVFK(String eingabeVFK) {
        this.eingabeVFK = eingabeVFK;
    }

    /**
     * 
     * @param einreichung
     *            einreichung
     */
    public void setEinreichung(EinreichungVO einreichung) {
        this.einreichung = einreichung;
    }

    /**
     * 
     * @param einreichungFK
     *            einreichungFK
     */
    public void setEinreichungFK(long einreichungFK) {
        this.einreichungFK = einreichungFK;
    }

    /**
     * Setter fuer das Erstellungsdatum.
     * 
     * @param erstellungsdatum
     *        Erstellungsdatum
     */
    public void setErstellungsdatum(Timestamp erstellungsdatum) {
        
        this.erstellungsdatum = erstellungsdatum;
    }     

    /**
     * GarantieZeile setzen
     * 
     * @param newGarantieZeile 
     *        Neues GarantieZeileVO
     */
    public void setGarantieZeile(GarantieZeileVO newGarantieZeile) {
        this.garantieZeile = newGarantieZeile;
    }
        
    /**
     * GarantieZeileFK setzen
     * 
     * @param newGarantieZeileFK 
     *        Neuer GarantieZeileFK
     */
    public void setGarantieZeileFK(long newGarantieZeileFK) {
        this.garantieZeileFK = newGarantieZeileFK;
    }
    
    /**
     * GarantieZeilen setzen
     * 
     * @param newGarantieZeilen 
     *        Neue Liste der GarantieZeilen
     */
    public void setGarantieZeilen(VOList newGarantieZeilen) {
        // The list is stored as given and not copied. Passing null replaces the empty VOList the
        // field starts with, and getGarantieZeilen then returns null.
        this.garantieZeilen = newGarantieZeilen;
    }
    
    /**
     * setHaendlernummer
     * 
     * @param newHaendlernummer 
     *        Haendlernummer
     */
    public void setHaendlernummer(String newHaendlernummer) {
        this.haendlernummer = newHaendlernummer;
    }
    

    /**
    * Set id
    * 
    * @param id
    *        id
    */
    public void setId(long id) {
        this.id = id;
    }
    

    /**
     * Obligo-Waehrung setzen
     * 
     * @param newObligoWaehrung
     *        Neue Obligo-Waehrung
     */
     public void setObligoWaehrung(WaehrungVO newObligoWaehrung) {
            this.obligoWaehrung = newObligoWaehrung;
     }
     
    /**
     * 
     * @param openaccount
     *            openaccount
     */
    public void setOpenaccount(OpenAccountVO openaccount) {
        this.openaccount = openaccount;
    }

    /**
     * 
     * @param openaccountFK
     *            openaccountFK
     */
    public void setOpenaccountFK(long openaccountFK) {
        this.openaccountFK = openaccountFK;
    }

    /**
     * 
     * @param kreditlinie
     *            kreditlinie
     */
    public void setKreditlinie(BmwBankKreditlinieVO kreditlinie) {
        this.kreditlinie = kreditlinie;
    }

    /**
     * 
     * @param kreditlinieFK
     *            kreditlinieFK
     */
    public void setKreditlinieFK(long kreditlinieFK) {
        this.kreditlinieFK = kreditlinieFK;
    }
    /**
     * Set partner
     * 
     * @param partner
     *        partner
     */
    public void setPartner(PartnerVO partner) {
        this.partner = partner;
    }

    /**
     * Set partnerFK
     * 
     * @param partnerFK
     *        partnerFK
     */
    public void setPartnerFK(String partnerFK) {
        this.partnerFK = partnerFK;
    }

    /**
     * Setzt das Objekt Produktgruppe
     * 
     * @param produktgruppe
     */
    public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
        this.produktgruppe = produktgruppe;
    }

    /**
     * Set produktgruppeFK
     * 
     * @param produktgruppeFK
     * produktgruppeFK
     */
    public void setProduktgruppeFK(long produktgruppeFK) {
        this.produktgruppeFK = produktgruppeFK;
    }

    /**
     * Setter for field 'referenzVertrieb'.
     * 
     * @param referenzVertrieb
     */
    public void setReferenzVertrieb(String referenzVertrieb) {
        this.referenzVertrieb = referenzVertrieb;
    }

    /**
	 * Set Sicherungstyp
	 * 
     * @param sicherungstyp Sicherungstyp
	 */
    public void setSicherungstyp(SicherungstypVO sicherungstyp) {
        this.sicherungstyp = sicherungstyp;
    }
	
    /**
     * Set Sicherungstyp_FK
     * 
     * @param sicherungstypFK Sicherungstyp-FK
     * 
     */
    public void setSicherungstypFK(String sicherungstypFK) {
        this.sicherungstypFK = sicherungstypFK;
    }
	
    /**
     * Set status
     * 
     * @param status
     *            Status setzen
     */
    public void setStatus(LieferungStatusVO status) {
        this.status = status;
    }

    /**
     * Set statusFK
     * 
     * @param statusFK
     *            Statusfk setzen
     */
    public void setStatusFK(String statusFK) {
        this.statusFK = statusFK;
    }

    /**
     * Setter fuer ueberLieferung
     * 
     * @param ueberLieferung
     *        ueberLieferung
     */
    public void setUeberLieferung(LieferungVO ueberLieferung) {
        this.ueberLieferung = ueberLieferung;
    }

    /**
     * setUeberLieferungFK
     * 
     * @param ueberLieferungFK
     *        ueberLieferungFK
     */
    public void setUeberLieferungFK(long ueberLieferungFK) {
        this.ueberLieferungFK = ueberLieferungFK;
    }

    /**
     * setWaehrung
     * 
     * @param waehrung
     * waehrung
     */
    public void setWaehrung(WaehrungVO waehrung) {
        this.waehrung = waehrung;
    }

    /**
     * Setter fuer die Waehrungsfremdkey 
     * 
     * @param waehrungFK
     *        Waehrungsfremdkey
     */
    public void setWaehrungFK(String waehrungFK) {
        this.waehrungFK = waehrungFK;
    }

    /**
     * ZahlungszielZeile setzen
     * 
     * @param newZahlungszielZeile 
     *        Neues ZahlungszielZeileVO
     */
    public void setZahlungszielZeile(ZahlungszielZeileVO newZahlungszielZeile) {
        this.zahlungszielZeile = newZahlungszielZeile;
    }

    /**
     * ZahlungszielZeileFK setzen
     * 
     * @param newZahlungszielZeileFK 
     *        Neuer ZahlungszielZeileFK
     */
    public void setZahlungszielZeileFK(long newZahlungszielZeileFK) {
        this.zahlungszielZeileFK = newZahlungszielZeileFK;
    }

    /**
     * Zinsbetrag setzen
     * 
     * @param newZinsbetrag
     *        Neuer Zinsbetrag
     */
     public void setZinsbetrag(double newZinsbetrag) {
     	// berechneZinsbetrag also writes through this setter. A value set here is overwritten the
     	// next time the interest is recalculated.
     	this.zinsbetrag = newZinsbetrag;
     }
     
     /**
      * Liefert den Ueberziehungsbetrag. 
      * 
      * @return BetragUeberziehung
      */
 	 public double getBetragUeberziehung() {
         return this.betragUeberziehung;
     }

      /**
      * Setzt den Ueberziehungsbetrag. 
      * 
      * @param betragUeberziehung BetragUeberziehung
      */
      public void setBetragUeberziehung(double betragUeberziehung) {
        this.betragUeberziehung = betragUeberziehung;
     }

     /**
      * Liefert den Ueberziehungsbetrag in EUR. 
      * 
      * @return BetragUeberziehung in EUR
      */
	  public double getBetragUeberziehungEUR() {
	        double result = 0;
	        if (getWaehrung() != null) {
	            // This follows the same rule as getBetragEUR: divide by euroKurs, round, and
	            // return 0 when no Waehrung is set.
	            result = this.betragUeberziehung / getWaehrung().getEuroKurs();
	            result = Round.roundDouble(result);
	        }
	        return result;
	     }

	  /**
	   * Liefert den Ueberziehungsbetrag in EUR formatiert. 
	   * 
	   * @return BetragUeberziehung in EUR, formatiert
	   */
	   public String getBetragUeberziehungEURFormatiert() {
		   return Formatter.doubleToString(getBetragUeberziehungEUR(), Locale.GERMAN);
	   }

	   /**
	    * Liefert den Ueberziehungsbetrag formatiert. 
	    * 
	    * @return BetragUeberziehung, formatiert
	    */
	    public String getBetragUeberziehungFormatiert() {
 		   return Formatter.doubleToString(this.betragUeberziehung, Locale.GERMAN);
     }
}
