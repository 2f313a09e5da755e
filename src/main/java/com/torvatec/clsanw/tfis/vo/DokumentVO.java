package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 Dokument mit Produktgruppe, Typ und Empfänger.
 */
public class DokumentVO extends BaseVO
{
	private long kopien;
	private boolean legalisierung;
	private boolean beglaubigung;
	private long empfaengerDetailId;
	private DokumentEmpfaengerVO empfaenger;
	private String bemerkung;
	private long id;
	private DokumentTypVO typ;
	private ProduktgruppeVO produktgruppe;
	/**
	 * The key fields and the loaded objects are set separately; setting one never loads or clears
	 * the other.
	 */
	private String partnerFK;
	private long produktgruppeFK;
	private long empfaengerFK;
	private long typFK;
	
	
	/**
	 * Orders by product group name, then type name, then recipient name, then id. All three
	 * objects and their names must be set, otherwise a NullPointerException is thrown. The
	 * comparison is case-sensitive, unlike DokumentTypVO and DokumentEmpfaengerVO.
	 */
	public int compareTo(Object o)
	{
		DokumentVO currentVO = (DokumentVO)o;
		int compareResult = 0;
		
		compareResult = getProduktgruppe().getName().compareTo(currentVO.getProduktgruppe().getName());
		if(compareResult==0)
			compareResult = getTyp().getName().compareTo(currentVO.getTyp().getName());
		if(compareResult==0)
			compareResult = getEmpfaenger().getName().compareTo(currentVO.getEmpfaenger().getName());
		// identische Werte liefern null als Ergebnis, damit waere die VO
		// in einer TreeMap "verschmolzen" - das ist aber nicht immer zulaessig
		if(compareResult==0)
			compareResult = ((Long)getPrimaryKey()).compareTo((Long)currentVO.getPrimaryKey());
		
		return compareResult;
	}
	
	/** Getter for property bemerkung.
	 * @return Value of property bemerkung.
	 *
	 */
	public java.lang.String getBemerkung()
	{
		return bemerkung;
	}
	
	public java.lang.String getBemerkungMitBRs()
	{
		return TextParser.brk(bemerkung);
	}
	
	/**
	 * Returns "produktgruppe, typ, empfaenger", or null rather than partial text when any of the
	 * three is missing, so callers must handle null.
	 */
	public String getDarstellung()
	{
		if( getProduktgruppe() != null &&
			getTyp() != null &&
			getEmpfaenger() != null
		)
		{
			StringBuffer darstellung = new StringBuffer();
			darstellung.append(getProduktgruppe().getName());
			darstellung.append(", ");
			darstellung.append(getTyp().getName());
			darstellung.append(", ");
			darstellung.append(getEmpfaenger().getName());
			
			return darstellung.toString();
		}
		else
			return null;
	}
	
	/** Getter for property empfaenger.
	 * @return Value of property empfaenger.
	 *
	 */
	public DokumentEmpfaengerVO getEmpfaenger()
	{
		return empfaenger;
	}
	
	/** Getter for property empfaengerDetailId.
	 * @return Value of property empfaengerDetailId.
	 *
	 */
	public long getEmpfaengerDetailId()
	{
		return empfaengerDetailId;
	}
	
	/** Getter for property empfaengerFK.
	 * @return Value of property empfaengerFK.
	 *
	 */
	public long getEmpfaengerFK()
	{
		return empfaengerFK;
	}
	
	public long getId()
	{
		return id;
	}
	
	/** Getter for property kopien.
	 * @return Value of property kopien.
	 *
	 */
	public long getKopien()
	{
		return kopien;
	}

	/** Getter for property partnerFK.
	 * @return Value of property partnerFK.
	 *
	 */
	public String getPartnerFK()
	{
		return partnerFK;
	}
	
	/**
	 * Boxes the id as a Long, which compareTo casts to.
	 */
	public Object getPrimaryKey()
	{
		return new Long(getId());
	}
	
	/** Getter for property produktgruppe.
	 * @return Value of property produktgruppe.
	 *
	 */
	public ProduktgruppeVO getProduktgruppe()
	{
		return produktgruppe;
	}
	
	/** Getter for property produktgruppeFK.
	 * @return Value of property produktgruppeFK.
	 *
	 */
	public long getProduktgruppeFK()
	{
		return produktgruppeFK;
	}
	
	/** Getter for property typ.
	 * @return Value of property typ.
	 *
	 */
	public DokumentTypVO getTyp()
	{
		return typ;
	}
	
		/** Getter for property typFK.
	 * @return Value of property typFK.
	 *
	 */
	public long getTypFK()
	{
		return typFK;
	}

	/** Getter for property beglaubigung.
	 * @return Value of property beglaubigung.
	 *
	 */
	public boolean isBeglaubigung()
	{
		return beglaubigung;
	}
	
	/** Getter for property legalisierung.
	 * @return Value of property legalisierung.
	 *
	 */
	public boolean isLegalisierung()
	{
		return legalisierung;
	}
	
	/** Setter for property beglaubigung.
	 * @param beglaubigung New value of property beglaubigung.
	 *
	 */
	public void setBeglaubigung(boolean beglaubigung)
	{
		this.beglaubigung = beglaubigung;
	}
	
	/** Setter for property bemerkung.
	 * @param bemerkung New value of property bemerkung.
	 *
	 */
	public void setBemerkung(java.lang.String bemerkung)
	{
		this.bemerkung = bemerkung;
	}
	
	/** Setter for property empfaenger.
	 * @param empfaenger New value of property empfaenger.
	 *
	 */
	public void setEmpfaenger(DokumentEmpfaengerVO empfaenger)
	{
		this.empfaenger = empfaenger;
	}
	
	/** Setter for property empfaengerDetailId.
	 * @param empfaengerDetailId New value of property empfaengerDetailId.
	 *
	 */
	public void setEmpfaengerDetailId(long empfaengerDetailId)
	{
		this.empfaengerDetailId = empfaengerDetailId;
	}
	
	/** Setter for property empfaengerFK.
	 * @param empfaengerFK New value of property empfaengerFK.
	 *
	 */
	public void setEmpfaengerFK(long empfaengerFK)
	{
		this.empfaengerFK = empfaengerFK;
	}
	
	/** Setter for property id.
	 * @param dokumentId New value of property id.
	 *
	 */
	public void setId(long dokumentId)
	{
		this.id = dokumentId;
	}
	
	/** Setter for property kopien.
	 * @param kopien New value of property kopien.
	 *
	 */
	public void setKopien(long kopien)
	{
		this.kopien = kopien;
	}
	
	/** Setter for property legalisierung.
	 * @param legalisierung New value of property legalisierung.
	 *
	 */
	public void setLegalisierung(boolean legalisierung)
	{
		this.legalisierung = legalisierung;
	}
	
	/** Setter for property partnerFK.
	 * @param partnerFK New value of property partnerFK.
	 *
	 */
	public void setPartnerFK(String partnerFK)
	{
		this.partnerFK = partnerFK;
	}
	
	/** Setter for property produktgruppe.
	 * @param produktgruppe New value of property produktgruppe.
	 *
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe)
	{
		this.produktgruppe = produktgruppe;
	}
	
	/** Setter for property produktgruppeFK.
	 * @param produktgruppeFK New value of property produktgruppeFK.
	 *
	 */
	public void setProduktgruppeFK(long produktgruppeFK)
	{
		this.produktgruppeFK = produktgruppeFK;
	}
	
	/** Setter for property typ.
	 * @param typ New value of property typ.
	 *
	 */
	public void setTyp(DokumentTypVO typ)
	{
		this.typ = typ;
	}
	
	public void setTypFK(long newTypFK)
	{
		typFK = newTypFK;
	}
	
}
