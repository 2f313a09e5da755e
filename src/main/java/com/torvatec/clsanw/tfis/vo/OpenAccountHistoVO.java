package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/** 
 * Wrapper Objekt fuer Historie DB Realisation
 * <br>
 */
public class OpenAccountHistoVO extends BaseVO {
    /**
     * histid identifies the history row and is the primary key, which compareTo sorts on. id is a
     * separate field.
     */
    private long histid;
    private long id;
    private String partnerName;
    private String partnerNummer;
    private double betrag;
    private Timestamp gueltigkeitVon;
    private Timestamp gueltigkeitBis;
    private String produktname;
    private String bemerkung;
    private String v4augenf; //4-Augenprinzip Freigeber
    private String v4augenfnachname; //4-Augenprinzip Freigeber
    private String v4augenfvorname; //4-Augenprinzip Freigeber
    private String erfasserId;
    private String erfasserVorname;
    private String erfasserNachname;
    private String erfasserRolle;
    private Timestamp erfasserDatum;
    /**
     * getCaktion recognises the stored codes "M", "D" and "N", not full words.
     */
    private String caktion; //ADD, MODIFY, DELETE

    
    /**
     * @return Returns the histid.
     */
    public long getHistid() {
        return histid;
    }

    /**
     * @param histid The histid to set.
     */
    public void setHistid(long histid) {
        this.histid = histid;
    }

	/**
	 * @return Returns the produktname.
	 */
	public String getProduktname() {
		return produktname;
	}

	/**
	 * @param produktname The produktname to set.
	 */
	public void setProduktname(String produktname) {
		this.produktname = produktname;
	}

	/**
	 * @return Returns the bemerkung.
	 */
	public String getBemerkung() {
		return bemerkung;
	}

	/**
	 * @param bemerkung The bemerkung to set.
	 */
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}

    /**
     * @return Returns the betrag.
     */
    public double getBetrag() {
        return betrag;
    }

    /**
     * @param betrag The betrag to set.
     */
    public void setBetrag(double betrag) {
        this.betrag = betrag;
    }

    /**
     * @return Returns the id.
     */
    public long getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return Returns the partnerName.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * @param partnerName The partnerName to set.
     */
    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    /**
     * @return Returns the partnerNummer.
     */
    public String getPartnerNummer() {
        return partnerNummer;
    }

    /**
     * @param partnerNummer The partnerNummer to set.
     */
    public void setPartnerNummer(String partnerNummer) {
        this.partnerNummer = partnerNummer;
    }

    /**
	 * @return Returns the gueltigkeitVon.
	 */
	public Timestamp getGueltigkeitVon() {
		return gueltigkeitVon;
	}

	/**
	 * @param gueltigkeitVon The gueltigkeitVon to set.
	 */
	public void setGueltigkeitVon( Timestamp gueltigkeitVon) {
		this.gueltigkeitVon = gueltigkeitVon;
	}

	/**
	 * @return Returns the gueltigkeitBis.
	 */
	public Timestamp getGueltigkeitBis() {
		return gueltigkeitBis;
	}

    /**
     * @param gueltigkeitBis The gueltigkeitBis to set.
     */
    public void setGueltigkeitBis( Timestamp gueltigkeitBis) {
        this.gueltigkeitBis = gueltigkeitBis;
    }

    /**
     * Sorts ascending by histid. For example, histid 3 against 10 gives a negative result.
     * Long.compareTo avoids the overflow a subtraction of two longs could produce. The argument
     * must be an OpenAccountHistoVO.
     */
    public int compareTo(Object o) {
        OpenAccountHistoVO currentVO = (OpenAccountHistoVO) o;

        int compareResult = 0;
        compareResult =((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

        return compareResult;
    }

    /**
     * The result is last name, a single space, then first name, and a null part becomes empty. A
     * last name "Nachname" with no first name gives "Nachname ". With both null the result is " ",
     * not an empty string.
     */
    public String getErfasserName() {
        return (((erfasserNachname != null) ? erfasserNachname : "")
                + " "
                + ((erfasserVorname != null) ? erfasserVorname : ""));
    }

    /**
     * Produces exactly the same text as getVaugenfName.
     */
    public String getFreigabe4FKName() {
        return (((v4augenfnachname != null) ? v4augenfnachname : "")
                + " "
                + ((v4augenfvorname != null) ? v4augenfvorname : ""));
    }

    /**
     * The entry time keeps hours, minutes and seconds. A null timestamp yields "".
     */
    public String getErfasserDatumFormatiert() {
        if (erfasserDatum != null) {
            return Formatter.dateToString( erfasserDatum, "dd.MM.yyyy HH:mm:ss");
        } else {
            return "";
        }        
    }

    /**
     * The validity bounds are shown as dates only, so the time of day is dropped. A null bound
     * yields "".
     */
    public String getGueltigkeitVonDatumFormatiert() {
        if (gueltigkeitVon != null) {
            return Formatter.dateToString( gueltigkeitVon, "dd.MM.yyyy");
        } else {
            return "";
        }
    }

    public String getGueltigkeitBisDatumFormatiert() {
        if (gueltigkeitBis != null) {
            return Formatter.dateToString( gueltigkeitBis, "dd.MM.yyyy");
        } else {
            return "";
        }
    }

    /**
     * The result is never null, because histid is a primitive that defaults to 0.
     */
    @Override
    public Object getPrimaryKey() {
        return new Long(this.getHistid());
    }

    public String getVaugenfName() {
        return (((v4augenfnachname != null) ? v4augenfnachname : "")
                + " "
                + ((v4augenfvorname != null) ? v4augenfvorname : ""));
    }

	/**
	 * @return Returns the v4augenf.
	 */
	public String getV4augenf() {
		return v4augenf;
	}

	/**
	 * @param v4augenf The v4augenf to set.
	 */
	public void setV4augenf(String v4augenf) {
		this.v4augenf = v4augenf;
	}

    /**
     * @return Returns the v4augenfnachname.
     */
    public String getV4augenfnachname() {
        return v4augenfnachname;
    }

    /**
     * @param nachname The v4augenfnachname to set.
     */
    public void setV4augenfnachname(String nachname) {
        this.v4augenfnachname = nachname;
    }

    /**
     * @return Returns the v4augenfvorname.
     */
    public String getV4augenfvorname() {
        return v4augenfvorname;
    }

    /**
     * @param vorname The v4augenfvorname to set.
     */
    public void setV4augenfvorname(String vorname) {
        this.v4augenfvorname = vorname;
    }

	/**
	 * @return Returns the erfasserId.
	 */
	public String getErfasserId() {
		return erfasserId;
	}

	/**
	 * @param erfasserId The erfasserId to set.
	 */
	public void setErfasserId(String erfasserId) {
		this.erfasserId = erfasserId;
	}

	/**
	 * @return Returns the erfasserVorname.
	 */
	public String getErfasserVorname() {
		return erfasserVorname;
	}

	/**
	 * @param erfasserVorname The erfasserVorname to set.
	 */
	public void setErfasserVorname(String erfasserVorname) {
		this.erfasserVorname = erfasserVorname;
	}

	/**
	 * @return Returns the erfasserNachname.
	 */
	public String getErfasserNachname() {
		return erfasserNachname;
	}

	/**
	 * @param erfasserNachname The erfasserNachname to set.
	 */
	public void setErfasserNachname(String erfasserNachname) {
		this.erfasserNachname = erfasserNachname;
	}

	/**
	 * @return Returns the erfasserRolle.
	 */
	public String getErfasserRolle() {
		return erfasserRolle;
	}

	/**
	 * @param erfasserRolle The erfasserRolle to set.
	 */
	public void setErfasserRolle(String erfasserRolle) {
		this.erfasserRolle = erfasserRolle;
	}

	/**
	 * @return Returns the erfasserDatum.
	 */
	public Timestamp getErfasserDatum() {
		return erfasserDatum;
	}

	/**
	 * @param erfasserDatum The erfasserDatum to set.
	 */
	public void setErfasserDatum(Timestamp erfasserDatum) {
		this.erfasserDatum = erfasserDatum;
	}
    
    /**
     * @param caktion The caktion to set.
     */
    public void setCaktion(String caktion) {
        this.caktion = caktion;
    }

    /**
     * Zero and negative amounts are shown as an empty string. So 0.0 gives "", while a positive
     * amount is formatted with German separators.
     */
    public String getBetragFormatiert() {
        if (getBetrag() > 0) {
            return Formatter.doubleToString( getBetrag(), Locale.GERMAN);
        } else {
            return "";
        }
    }    

    /**
     * @return Symbol der Aktion ("*", "-", "+") oder Leerstring.
     */
    public String getCaktion() {
        if (caktion != null) {
            if (caktion.compareTo("M") == 0) {
                return "*";
            } else
            if (caktion.compareTo("D") == 0) {
                return "-";
            } else
            if (caktion.compareTo("N") == 0) {
                return "+";
            }
        }
        return "";
    }
    
}
