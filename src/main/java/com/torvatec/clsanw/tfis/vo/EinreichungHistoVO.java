package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 Historieneintrag einer Einreichung.
 */

public class EinreichungHistoVO extends BaseVO
{      
	/**
	 * The primary key and sort order use histid, not id.
	 */
	private long histid;
	private long id;
	private String partnerNummer;
	private String partnerName;
	private String produktgruppeName;
	private double betrag;
	private Timestamp faelligkeitDatum;
	private long lieferungid;
	private String erfasserId;
	private String erfasserVorname;
	private String erfasserNachname;
	private String erfasserRolle;
	private Timestamp erfasserDatum;
	private String caktion;
	private String laktion; 

	
		
	/** Getter for property faelligkeitDatum.
	 * @return Value of property faelligkeitDatum.
	 *
	 */
	public Timestamp getFaelligkeitDatum()
	{
		return faelligkeitDatum;
	}
	
	/** Setter for property faelligkeitDatum.
	 * @param lfaelligkeitDatum New value of property faelligkeitDatum.
	 *
	 */
	public void setFaelligkeitDatum(Timestamp lfaelligkeitDatum)
	{
		this.faelligkeitDatum = lfaelligkeitDatum;
	}
	
	/** Getter for property partnerNummer.
	 * @return Value of property partnerNummer.
	 *
	 */
	public String getPartnerNummer()
	{
		return partnerNummer;
	}
	
	/** Setter for property partnerNummer.
	 * @param lpartnerNummer New value of property partnerNummer.
	 *
	 */
	public void setPartnerNummer(String lpartnerNummer)
	{
		this.partnerNummer = lpartnerNummer;
	}
	
	/** Getter for property partnerName.
	 * @return Value of property partnerName.
	 *
	 */
	public String getPartnerName()
	{
		return partnerName;
	}
	
	/** Setter for property partnerName.
	 * @param lpartnerName New value of property partnerName.
	 *
	 */
	public void setPartnerName(String lpartnerName)
	{
		this.partnerName = lpartnerName;
	}
	
   /**
    *  Gibt das Fälligkeitsdatum als String zurück.
    * <br><br>
    * @return Fälligkeitsdatum als String
    */
   
   public String getFaelligkeitFormatiert()
   {
   	// Null gives "" so views can print the result directly.
   	if(faelligkeitDatum != null)
	   	return Formatter.dateToString(faelligkeitDatum,"dd.MM.yyyy");
   	else return "";
   }
   /**
    *  Gibt das Erfassungsdatum als String zurück.
    * <br><br>
    * @return Erfassungsdatum als String
    */
   
   public String getErfasserDatumFormatiert()
   {
   	// Unlike the due date, this includes the time to the second.
   	if(erfasserDatum != null)
	   	return Formatter.dateToString(erfasserDatum,"dd.MM.yyyy HH:mm:ss");
   	else return "";
   }
			
	/** Getter for property betrag.
	 * @return Value of property betrag.
	 *
	 */
	public double getBetrag()
	{
		return betrag;
	}
		
	/** Setter for property betrag.
	 * @param lbetrag New value of property betrag.
	 *
	 */
	public void setBetrag(double lbetrag)
	{
		this.betrag = lbetrag;
	}

	/** Getter for property faelligkeit.
	 * @return Value of property faelligkeit.
	 *
	 */
	public Timestamp getFaelligkeit()
	{
		return faelligkeitDatum;
	}
	
	/** Setter for property faelligkeit.
	 * @param faelligkeit New value of property faelligkeit.
	 *
	 */
	public void setFaelligkeit(Timestamp faelligkeit)
	{
		this.faelligkeitDatum = faelligkeit;
	}	
	
	/** Getter for property produktgruppeName.
	 * @return Value of property produktgruppeName.
	 *
	 */
	public java.lang.String getProduktgruppeName()
	{
		return produktgruppeName;
	}
	
	/** Setter for property produktgruppeName.
	 * @param pgrName New value of property produktgruppeName.
	 *
	 */
	public void setProduktgruppeName(java.lang.String pgrName)
	{
		this.produktgruppeName = pgrName;
	}

	
		
    /** Getter for property erfasserId.
     * @return Value of property erfasserId.
     *
     */
    public java.lang.String getErfasserId()
    {
        return erfasserId;
    }

    /** Setter for property erfasserId.
     * @param erfasserId New value of property erfasserId.
     *
     */
    public void setErfasserId(java.lang.String erfasserId)
    {
        this.erfasserId = erfasserId;
    }

    /** Getter for property erfasserVorname.
     * @return Value of property erfasserVorname.
     *
     */
    public java.lang.String getErfasserVorname()
    {
        return erfasserVorname;
    }

    /** Setter for property erfasserVorname.
     * @param erfasserVorname New value of property erfasserVorname.
     *
     */
    public void setErfasserVorname(java.lang.String erfasserVorname)
    {
        this.erfasserVorname = erfasserVorname;
    }

    /** Getter for property erfasserNachname.
     * @return Value of property erfasserNachname.
     *
     */
    public java.lang.String getErfasserNachname()
    {
        return erfasserNachname;
    }

    /** Setter for property erfasserNachname.
     * @param erfasserNachname New value of property erfasserNachname.
     *
     */
    public void setErfasserNachname(java.lang.String erfasserNachname)
    {
        this.erfasserNachname = erfasserNachname;
    }

    /** Getter for property erfasserRolle.
     * @return Value of property erfasserRolle.
     *
     */
    public java.lang.String getErfasserRolle()
    {
        return erfasserRolle;
    }

    /** Setter for property erfasserRolle.
     * @param erfasserRolle New value of property erfasserRolle.
     *
     */
    public void setErfasserRolle(java.lang.String erfasserRolle)
    {
        this.erfasserRolle = erfasserRolle;
    }

    /** Getter for property erfasserDatum.
     * @return Value of property erfasserDatum.
     *
     */
    public java.sql.Timestamp getErfasserDatum()
    {
        return erfasserDatum;
    }

    /** Setter for property erfasserDatum.
     * @param erfasserDatum New value of property erfasserDatum.
     *
     */
    public void setErfasserDatum(java.sql.Timestamp erfasserDatum)
    {
        this.erfasserDatum = erfasserDatum;
    }
    
    /**
     * Orders by histid alone, through the Long from getPrimaryKey.
     */
    public int compareTo(Object o) {
        EinreichungHistoVO			currentVO=(EinreichungHistoVO)o;
		
        int compareResultPK = 0;
        compareResultPK = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		
        return compareResultPK;
    }
		
    public Object getPrimaryKey() {
        return new Long(getHistid());
    }

	/**
	 * @param laktion laktion zu setzen
	 */
	public void setLaktion(String laktion) {
		this.laktion = laktion;
	}

	/**
	 * @return histid liefert histid zurück.
	 */
	public long getHistid() {
		return histid;
	}

	/**
	 * @param histid histid zu setzen
	 */
	public void setHistid(long histid) {
		this.histid = histid;
	}

	/**
	 * @return lieferungid
	 */
	public long getLieferungid() {
		return lieferungid;
	}
	
	/**
	 	Gibt die Lieferungid als String zurück.
		<br><br>
		@return Lieferungid als String
	 */
	public String getLieferungidFormatiert() {
	    
	    // Zero, the default for an unset value, and negatives print as "".
	    if (getLieferungid() > 0L ) {
	        return Long.toString(getLieferungid());
	    } else {
	        return "";
	    }
	}												

	/**
	 * @param lieferungid lieferungid zu setzen
	 */
	public void setLieferungid(long lieferungid) {
		this.lieferungid = lieferungid;
	}

    /**
     * @return Returns the id.
     */
    public long getId()
    {
        return id;
    }
    /**
     * @param id The id to set.
     */
    public void setId(long id)
    {
        this.id = id;
    }
    public String getErfasserName() {
        // A missing part becomes empty, so a lone nachname "Meier" yields "Meier " with a trailing
        // space.
        return ((erfasserNachname != null ? erfasserNachname : "") + " " + (erfasserVorname != null ? erfasserVorname : ""));
    }
    /**
     * @return Symbol der caktion, falls keine laktion gesetzt ist.
     */
    public String getCaktion() {
        // A symbol is returned only when no laktion is set, so an entry shows a symbol in at most
        // one of the two columns. M maps to "*", D to "-" and N to "+". Any other code, including
        // lowercase, gives "".
        if (laktion == null && caktion != null ) {
	        if (caktion.compareTo("M") == 0) {
	            return "*";
	        } else      
	        if (caktion.compareTo("D") == 0) {
	            return "-";
	        } else
            if (caktion.compareTo("N") == 0) {
                return "+";
            } else
	            return "";
        } else {
            return "";
        }    
    }
    /**
     * @return Symbol der laktion.
     */
    public String getLaktion() {
        // Same exact-match mapping as getCaktion. The getter returns the symbol, not the stored
        // code.
        if (laktion != null) {
	        if (laktion.compareTo("M") == 0) {
	            return "*";
	        } else      
	        if (laktion.compareTo("D") == 0) {
	            return "-";
	        } else
	        if (laktion.compareTo("N") == 0) {
	            return "+";
	        } else
	            return "";
        } else {
            return "";
        }           
    }
    /**
     * @return Returns the betragFormatiert.
     */
    public String getBetragFormatiert() {
        
        // Zero and negative amounts print as ""; positive amounts use German number formatting.
        if (getBetrag() > 0) {
            return Formatter.doubleToString(getBetrag(), Locale.GERMAN);
        } else {
            return "";
        }
    }
    /**
     * @param caktion The caktion to set.
     */
    public void setCaktion(String caktion) {
        this.caktion = caktion;
    }
}
