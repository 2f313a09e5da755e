package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * <code>AkkreditivHistoVO</code> ist das Wertobjekt für die Entität <code>AkkreditivHisto</code>.
 */
public class AkkreditivHistoVO extends BaseVO {

/**
 * histid is the key of this history row. getPrimaryKey and compareTo use it, while id takes no
 * part in ordering or identity.
 */
private long histid;
private long id;
private String partnerName;
private String partnerNummer;
/**
 * betrag is the stored amount. abweichung is kept as entered and is never applied to betrag in
 * this class.
 */
private double betrag;
private double abweichung;
private String produktName;
private String zahlbarkeit;
private Timestamp gueltigkeitDatum;
private Timestamp letzterVersandDatum;
private String bemerkung;
private String freigabev;
private String freigabevVorname;
private String freigabevNachname;
private String freigabef;
private String freigabefVorname;
private String freigabefNachname;
private String v4augenf;
private String v4augenfVorname;
private String v4augenfNachname;
private String erfasserId;
private String erfasserVorname;
private String erfasserNachname;
private String erfasserRolle;
private Timestamp erfasserDatum;
/**
 * caktion must be set before getCaktion is called, because that getter reads it without a null
 * check.
 */
private String caktion;
/**
 * These three fields are written by their setters, but the matching getters build the name from
 * the first and last name fields instead.
 */
private String freigabefName;
private String freigabevName;
private String vaugenfName;

/**
 * @return Returns the abweichung.
 */
public double getAbweichung() {
	return abweichung;
}
/**
 * @param abweichung The abweichung to set.
 */
public void setAbweichung(double abweichung) {
	this.abweichung = abweichung;
}
/**
 * @return Returns the freigabevNachname.
 */
public String getFreigabevNachname() {
	return freigabevNachname;
}
/**
 * @param freigabevNachname The freigabevNachname to set.
 */
public void setFreigabevNachname(String freigabevNachname) {
	this.freigabevNachname = freigabevNachname;
}
/**
 * @return Returns the freigabef.
 */
public String getFreigabef() {
	return freigabef;
}
/**
 * @param freigabef The freigabef to set.
 */
public void setFreigabef(String freigabef) {
	this.freigabef = freigabef;
}
/**
 * @return Returns the freigabefVorname.
 */
public String getFreigabefVorname() {
	return freigabefVorname;
}
/**
 * @param freigabefVorname The freigabefVorname to set.
 */
public void setFreigabefVorname(String freigabefVorname) {
	this.freigabefVorname = freigabefVorname;
}

/**
 * @return Returns the v4augenfVorname.
 */
public String getV4augenfVorname() {
	return v4augenfVorname;
}
/**
 * @param vorname The v4augenfVorname to set.
 */
public void setV4augenfVorname(String vorname) {
	v4augenfVorname = vorname;
}
/**
 * @return Returns the v4augenfNachname.
 */
public String getV4augenfNachname() {
	return v4augenfNachname;
}
/**
 * @param nachname The v4augenfNachname to set.
 */
public void setV4augenfNachname(String nachname) {
	v4augenfNachname = nachname;
}
/**
 * @param freigabefName The freigabefName to set.
 */
public void setFreigabefName(String freigabefName) {
	this.freigabefName = freigabefName;
}
/**
 * @param freigabevName The freigabevName to set.
 */
public void setFreigabevName(String freigabevName) {
	this.freigabevName = freigabevName;
}
/**
 * @param zahlbarkeit The zahlbarkeit to set.
 */
public void setZahlbarkeit(String zahlbarkeit) {
	this.zahlbarkeit = zahlbarkeit;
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
 * @return Returns the betragFormatiert.
 */
public String getBetragFormatiert() {
	// Only a positive amount is formatted, with German separators. Zero or a negative amount shows
	// as an empty string, so a blank value covers both cases.
	if (this.getBetrag() > 0){
		return Formatter.doubleToString(this.getBetrag(), Locale.GERMAN);
	} else {
		return "";
	}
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
 * @return Returns the gueltigkeitDatum.
 */
public Timestamp getGueltigkeitDatum() {
	return gueltigkeitDatum;
}
/**
 * @param gueltigkeitDatum The gueltigkeitDatum to set.
 */
public void setGueltigkeitDatum(Timestamp gueltigkeitDatum) {
	this.gueltigkeitDatum = gueltigkeitDatum;
}
/**
 * @return Returns the letzterVersandDatum.
 */
public Timestamp getLetzterVersandDatum() {
	return letzterVersandDatum;
}
/**
 * @param letzterVersandDatum The letzterVersandDatum to set.
 */
public void setLetzterVersandDatum(Timestamp letzterVersandDatum) {
	this.letzterVersandDatum = letzterVersandDatum;
}
/**
 * @return Returns the produktName.
 */
public String getProduktName() {
	return produktName;
}
/**
 * @param produktName The produktName to set.
 */
public void setProduktName(String produktName) {
	this.produktName = produktName;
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
 * @return Returns the freigabev.
 */
public String getFreigabev() {
	return freigabev;
}
/**
 * @param freigabev The freigabev to set.
 */
public void setFreigabev(String freigabev) {
	this.freigabev = freigabev;
}
/**
 * @return Returns the freigabevVorname.
 */
public String getFreigabevVorname() {
	return freigabevVorname;
}
/**
 * @param freigabevVorname The freigabevVorname to set.
 */
public void setFreigabevVorname(String freigabevVorname) {
	this.freigabevVorname = freigabevVorname;
}
/**
 * @return Returns the freigabefNachname.
 */
public String getFreigabefNachname() {
	return freigabefNachname;
}
/**
 * @param freigabefNachname The freigabefNachname to set.
 */
public void setFreigabefNachname(String freigabefNachname) {
	this.freigabefNachname = freigabefNachname;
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
 * @see java.lang.Comparable#compareTo(java.lang.Object)
 * @param o Das zu vergleichende Objekt.
 * @return -1 bei kleiner, 0 bei gleich und 1 bei größer.
 */
public int compareTo(Object o) {
	AkkreditivHistoVO currentVO = (AkkreditivHistoVO)o;
	int compareResult = 0;
	// Orders history rows by histid. o must be an AkkreditivHistoVO, else the cast throws
	// ClassCastException; a null o throws NullPointerException.
	compareResult = ((Long)this.getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
	return compareResult;
}

/**
 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
 */
@Override
public Object getPrimaryKey() {
	// The key is histid, not id, so two rows carrying the same id are still distinct and ordered.
	return new Long(this.getHistid());
}

	/**
	 * @return Returns the freigabefName.
	 */
	public String getFreigabefName() {
		// The format is last name, a space, then first name. A null part becomes empty, so the
		// result is never null, and it is a single space when both parts are null.
		return (freigabefNachname != null ? freigabefNachname : "") + " " + (freigabefVorname != null ? freigabefVorname : "");
	}
	/**
	 * @return Returns the freigabevName.
	 */
	public String getFreigabevName() {
		return (freigabevNachname != null ? freigabevNachname : "") + " " + (freigabevVorname != null ? freigabevVorname : "");
	}
	/**
	 * @return Returns the erfasserName.
	 */
	public String getErfasserName() {
		return (erfasserNachname != null ? erfasserNachname : "") + " " + (erfasserVorname != null ? erfasserVorname : "");
	}

	/**
	 * @return Returns the v4augenfName.
	 */
	public String getV4augenfName() {	
		
		// Gives the same result as getVaugenfName; both read only the v4augenf first and last name
		// fields.
		return (v4augenfNachname != null ? v4augenfNachname : "") + " " + (v4augenfVorname != null ? v4augenfVorname : "");
	}

	/**
	 * @return Returns the erfasserDatumFormatiert.
	 */
	public String getErfasserDatumFormatiert() {
		if (erfasserDatum != null) {
			// Capture time is shown to the second, while the validity and dispatch dates below
			// show the day only. A null date gives an empty string.
			return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy HH:mm:ss");
		} else {
			return "";
		}
	}
	/**
	 * @return Returns the gueltigkeitDatumFormatiert.
	 */
	public String getGueltigkeitDatumFormatiert() {
		if (gueltigkeitDatum != null) {
			return Formatter.dateToString(gueltigkeitDatum, "dd.MM.yyyy");
		} else {
			return "";
		}
	}
	/**
	 * @return Returns the letzterVersandDatumFormatiert.
	 */
	public String getLetzterVersandDatumFormatiert() {
		if (letzterVersandDatum != null) {
			return Formatter.dateToString(letzterVersandDatum, "dd.MM.yyyy");
		} else {
			return "";
		}
	}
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
	 * @return Returns the zahlbarkeit.
	 */
	public String getZahlbarkeit() {
		return zahlbarkeit;
	}

	/**
	 * @return Returns the vaugenfName.
	 */
	public String getVaugenfName() {
		// Derived the same way as getV4augenfName. The value stored by setVaugenfName does not
		// change what is returned here.
		return (v4augenfNachname != null ? v4augenfNachname : "") + " " + (v4augenfVorname != null ? v4augenfVorname : "");
	}
	/**
	 * @param vaugenfName The vaugenfName to set.
	 */
	public void setVaugenfName(String vaugenfName) {
		this.vaugenfName = vaugenfName;
	}
	/**
	 * @return Returns the caktion.
	 */
	public String getCaktion() {
		// Maps M to "*", D to "-" and every other code to "+". compareTo is called on caktion
		// itself, so a null value throws NullPointerException here, whereas BenutzerHistoVO
		// returns an empty string for null.
		if (caktion.compareTo("M")==0)
			return "*";
		else if (caktion.compareTo("D")==0)
			return "-";
		else return "+";
	}
}
