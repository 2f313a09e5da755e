package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.sql.Timestamp;

/**
 * <code>BenutzerHistoVO</code> ist das Wertobjekt für die Entität <code>BenutzerHisto</code>.
 */
public class BenutzerHistoVO extends BaseVO {

	/**
	 * histid is the key used by getPrimaryKey and compareTo.
	 */
	private long histid;
	private String qnummer;
	private String vorname;
	private String nachname;
	private String rolle;
	private String erfasserId;
	private String erfasserVorname;
	private String erfasserNachname;
	private String erfasserRolle;
	/**
	 * rollenid is held next to the rolle text; neither is derived from the other in this class.
	 */
	private int rollenid;
	private Timestamp erfasserDatum;
	private String caktion;
	
	
/**
 * @param caktion The caktion to set.
 */
public void setCaktion(String caktion) {
	this.caktion = caktion;
}
/**
 * @return Returns the caktion.
 */
public String getCaktion() {
	// This is null-safe: M gives "*", D gives "-" and N gives "+". A null value or any other code
	// gives an empty string.
	if (caktion != null) {
		if (caktion.equals("M")) {return "*"; 
		} else if (caktion.equals("D")) {return "-";
		} else if (caktion.equals("N")) {return "+";	
		} else {
			return "";
		}						
	} else {
		return "";
	}
}

/**
 * @return Returns the erfasserName.
 */
public String getErfasserName() {
	// Last name, a space, then first name. Null parts become empty, so the result is never null,
	// and it is a single space when both parts are missing.
	return (erfasserNachname != null ? erfasserNachname : "") + " " + (erfasserVorname != null ? erfasserVorname : "");
}
/**
 * @return Returns the erfasserDatumFormatiert.
 */
public String getErfasserDatumFormatiert() {
	if (erfasserDatum != null) {
		// Shown with the time to the second; a null date gives an empty string.
		return Formatter.dateToString(erfasserDatum, "dd.MM.yyyy HH:mm:ss");
	} else {
		return "";
	}
}
	
/**
 * @return Returns the qnummer.
 */
public String getQnummer() {
	return qnummer;
}

/**
 * @param qnummer The qnummer to set.
 */
public void setQnummer(String qnummer) {
	this.qnummer = qnummer;
}

/**
 * @return Returns the nachname.
 */
public String getNachname() {
	return nachname;
}
/**
 * @param nachname The nachname to set.
 */
public void setNachname(String nachname) {
	this.nachname = nachname;
}
/**
 * @return Returns the vorname.
 */
public String getVorname() {
	return vorname;
}
/**
 * @param vorname The vorname to set.
 */
public void setVorname(String vorname) {
	this.vorname = vorname;
}
/**
 * @return Returns the rolle.
 */
public String getRolle() {
	return rolle;
}
/**
 * @param rolle The rolle to set.
 */
public void setRolle(String rolle) {
	this.rolle = rolle;
}
/**
 * @see java.lang.Comparable#compareTo(java.lang.Object)
 * @param o Das zu vergleichende Objekt.
 * @return -1 bei kleiner, 0 bei gleich und 1 bei größer.
 */
public int compareTo(Object o) {
	// Orders by histid. o must be a BenutzerHistoVO, else the cast throws ClassCastException; a
	// null o throws NullPointerException.
	BenutzerHistoVO currentVO = (BenutzerHistoVO)o;
	int compareResult = 0;
	compareResult = ((Long)this.getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
	return compareResult;
}

/**
 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
 */
@Override
public Object getPrimaryKey() {
	return new Long(this.getHistid());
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
	 * @return Returns the rollenid.
	 */
	public int getRollenid() {
		return rollenid;
	}
	/**
	 * @param rollenid The rollenid to set.
	 */
	public void setRollenid(int rollenid) {
		this.rollenid = rollenid;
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
}
