/*
 * Holds one submission record: its keys, dates and flags, the related objects loaded for it, and
 * two lists, deliveries and payments. The derived getters recompute from that state on each call.
 * getRestzahlung subtracts the payments already due, each divided by its rate, from wert; the EUR,
 * obligo-currency, type and display getters all build on that result. The EUR getters need
 * waehrung to be set and return 0.0 without it. Net value and interest sum over the deliveries
 * list, and the payment-term line comes from its first entry.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

public class EinreichungVO extends BaseVO
{
	/**
	 * Primary key of the submission; getPrimaryKey wraps it in a Long, and compareTo orders by
	 * that value.
	 */
	private long id;
	/**
	 * Each ...FK field holds the key of a related record, next to a field that can hold the loaded
	 * object; their setters are independent, so nothing here keeps a key and its object in step.
	 */
	private String partnerFK;
	private long produktgruppeFK;
	private long garantieZeileFK;
	private long akkreditivFK;
	private long openaccountFK;
	private long kreditlinieFK;
	private Timestamp beginnZahlungsziel;
	private String kontrahentFK;
	private String rechnungsnummer;
	/**
	 * Read as an amount in waehrung: getWertEUR divides it by that currency's euro rate, and
	 * getRestzahlung subtracts the due payments from it.
	 */
	private double wert;
	private Timestamp faelligkeit;
	private Timestamp einreichungsdatum;
	private boolean vorbehalteIntern;
	private boolean vorbehalteExtern;
	private String sicherungstypFK;
	private SicherungstypVO sicherungstyp;
	private AkkreditivVO akkreditiv;
	private OpenAccountVO openaccount;
	private BmwBankKreditlinieVO kreditlinie;
	private GarantieZeileVO garantieZeile;
	private PartnerVO partner;
	private KontrahentVO kontrahent;
	private ProduktgruppeVO produktgruppe;
	/**
	 * Both lists start empty, so the summing getters can iterate on a freshly built object;
	 * setLieferungen and setZahlungen replace the list instances themselves.
	 */
	private VOList lieferungen = new VOList();
	private VOList zahlungen = new VOList();
  	private WaehrungVO waehrung;
	private String waehrungFK;
	/**
	 * Target currency for the ...InObligoWaehrung getters, with waehrung as the source currency.
	 */
	private WaehrungVO obligoWaehrung;
  
  /**
   * Orders by primary key alone, ascending. Casting throws ClassCastException when o is not an
   * EinreichungVO.
   */
  public int compareTo(Object o)
  {
    EinreichungVO currentVO = (EinreichungVO) o;

    int compareResult = 0;
    // Compares the boxed ids numerically, e.g. id 7 against id 12 gives a negative result.
    compareResult = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

    return compareResult;
  }	
  
	public AkkreditivVO getAkkreditiv()
	{
		return akkreditiv;
	}

	public long getAkkreditivFK()
	{
		return akkreditivFK;
	}

	public Timestamp getBeginnZahlungsziel()
	{
		return beginnZahlungsziel;
	}

	public String getBeginnZahlungszielFormatiert()
	{
		return Formatter.dateToString(beginnZahlungsziel, "dd.MM.yyyy");
	}
	 
	 /**
	  * Builds one display line: id, due date, the currency key followed by the formatted value,
	  * and the currency key again followed by the formatted remainder, separated by " | ". The
	  * remainder is recomputed, so the text depends on today's date and the current payments.
	  */
	 public String getDarstellung() {
		 StringBuffer darstellung = new StringBuffer();
		 darstellung.append(getId());
		 darstellung.append(" | ");
		 darstellung.append(getFaelligkeitFormatiert());
		 darstellung.append(" | ");
		 darstellung.append(getWaehrungFK());
		 darstellung.append(" ");
		 darstellung.append(getWertFormatiert());
		 darstellung.append(" | ");
		 darstellung.append(getWaehrungFK());
		 darstellung.append(" ");
		 darstellung.append(getRestzahlungFormatiert());
		 return darstellung.toString();
	 }
	 
	public Timestamp getEinreichungsdatum()
	{
		return einreichungsdatum;
	}

	public String getEinreichungsdatumFormatiert()
	{
		return Formatter.dateToString(einreichungsdatum, "dd.MM.yyyy");
	}

	public Timestamp getFaelligkeit()
	{
		return faelligkeit;
	}

	public String getFaelligkeitFormatiert()
	{
		return Formatter.dateToString(faelligkeit, "dd.MM.yyyy");
	}

	/**
	 * @return Returns the garantieZeile.
	 */
	public GarantieZeileVO getGarantieZeile()
	{
		return garantieZeile;
	}

	public long getGarantieZeileFK()
	{
		return garantieZeileFK;
	}

	public long getId()
	{
		return id;
	}

	public KontrahentVO getKontrahent()
	{
		return kontrahent;
	}

	public String getKontrahentFK()
	{
		return kontrahentFK;
	}

	/**
	 * @return Returns the letzteZahlung.
	 */
	public ZahlungVO getLetzteZahlung()
	{
		// Returns the first payment after sorting by datum with VOComperator and the flag false;
		// an empty list gives null.
		int size = zahlungen.size();
		if (size > 0)
		{
			// Sorts the zahlungen list in place, so the order that callers of getZahlungen see
			// changes after this call.
			Collections.sort(zahlungen, new VOComperator("datum", false));
			return (ZahlungVO) zahlungen.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * @return Returns the lieferungen.
	 */
	public VOList getLieferungen()
	{
		return lieferungen;
	}

	public WaehrungVO getObligoWaehrung()
	{
		return obligoWaehrung;
	}

	public OpenAccountVO getOpenaccount()
	{
		return openaccount;
	}

	public long getOpenaccountFK()
	{
		return openaccountFK;
	}

	/**
	 * @return Returns the kreditlinie.
	 */
	public BmwBankKreditlinieVO getKreditlinie()
	{
		return kreditlinie;
	}
	
	/**
	 * @return Returns the kreditlinieFK.
	 */
	public long getKreditlinieFK()
	{
		return kreditlinieFK;
	}

	public PartnerVO getPartner()
	{
		return partner;
	}

	public String getPartnerFK()
	{
		return partnerFK;
	}

	/**
	 * @see com.torvatec.clsanw.strutsbasis.vo.BaseVO#getPrimaryKey()
	 */
	public Object getPrimaryKey()
	{
		return new Long(id);
	}

	/**
	 * @return Returns the produktgruppe.
	 */
	public ProduktgruppeVO getProduktgruppe()
	{
		return produktgruppe;
	}

	/**
	 * @return Returns the produktgruppeFK.
	 */
	public long getProduktgruppeFK()
	{
		return produktgruppeFK;
	}

	public String getRechnungsnummer()
	{
		return rechnungsnummer;
	}

	public double getRestzahlung()
	{
		double zahlungssumme = 0.0;
		ZahlungVO zahlung = null;
		Iterator iterator = zahlungen.iterator();
		//heutiges Datum setzen auf 00:00:00
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calendar.set(GregorianCalendar.MINUTE, 0);
		calendar.set(GregorianCalendar.SECOND, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		Timestamp heute = new Timestamp(calendar.getTime().getTime());

		while (iterator.hasNext())
		{
			zahlung = (ZahlungVO) iterator.next();
			//Checken, ob Valuta in der Zukunft liegt. Ist die Valuta vor oder gleich heute,
      //muss die Zahlung berücksichtigt werden
			if (zahlung.getDatum().compareTo(heute) <= 0)
			{
				//Wenn ein BetragsKorrektur erfasst wurde, nimm diesen, sonst den Zahlungsbetrag
				if (zahlung.getBetragsKorrektur() >= 0.0)
				{
					zahlungssumme += zahlung.getBetragsKorrektur() / zahlung.getKurs();
				}
				else
				{
					zahlungssumme += zahlung.getBetrag() / zahlung.getKurs();
				}
			}
		}
		// The difference is rounded by Round.roundDouble. A negative result means the payments
		// exceed wert.
		return Round.roundDouble(getWert() - zahlungssumme);
	}

	public double getRestzahlungEUR()
	{
		// Without waehrung the EUR remainder is 0.0 rather than an exception.
		if (getWaehrung() != null)
		{
			// Divides by the currency's euro rate, e.g. remainder 750 at euroKurs 1.5 gives 500 in
			// EUR.
			return Round.roundDouble(getRestzahlung() / getWaehrung().getEuroKurs());
		}
		else
		{
			return 0.0;
		}
	}

	public String getRestzahlungEURFormatiert()
	{
		return Formatter.doubleToString(getRestzahlungEUR(), Locale.GERMAN);
	}

	public String getRestzahlungFormatiert()
	{
		return Formatter.doubleToString(getRestzahlung(), Locale.GERMAN);
	}

	public double getRestzahlungInObligoWaehrung()
	{
		// The conversion from waehrung to obligoWaehrung is done by WaehrungsRechner; both
		// currencies are passed as set on this object.
		return WaehrungsRechner.umrechnen(getRestzahlung(), getWaehrung(), getObligoWaehrung());
	}

	public String getRestzahlungInObligoWaehrungFormatiert()
	{
		return Formatter.doubleToString(getRestzahlungInObligoWaehrung(), Locale.GERMAN);
	}
	
	public String getRestzahlungsTyp()
	{
		// Classifies by the sign of the rounded remainder: above zero is "Teilzahlung", below zero
		// is "Überbezahlung", and exactly zero is "Vollzahlung". Each branch test recomputes the
		// remainder, reading the clock and the payment list again.
		if (getRestzahlung() > 0.0) {
			return "Teilzahlung";
		} else if (getRestzahlung() < 0.0) {
			return "Überbezahlung";
		} else {
			return "Vollzahlung";
		}
	}

	/**
	 * @return Returns the sicherungstyp.
	 */
	public SicherungstypVO getSicherungstyp()
	{
		return sicherungstyp;
	}

	/**
	 * @return Returns the sicherungstypFK.
	 */
	public String getSicherungstypFK()
	{
		return sicherungstypFK;
	}

	public boolean getVorbehalteExtern()
	{
		return vorbehalteExtern;
	}

	public boolean getVorbehalteIntern()
	{
		return vorbehalteIntern;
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

	public double getWert()
	{
		return wert;
	}

	public double getWertEUR()
	{
		// Same null rule as getRestzahlungEUR: no waehrung gives 0.0.
		if (getWaehrung() != null)
		{
			// Uses the raw wert field, e.g. wert 300 at euroKurs 1.5 gives 200.
			return Round.roundDouble(wert / getWaehrung().getEuroKurs());
		}
		else
		{
			return 0.0;
		}
	}

	public String getWertEURFormatiert()
	{
		return Formatter.doubleToString(getWertEUR(), Locale.GERMAN);
	}

	public String getWertFormatiert()
	{
		return Formatter.doubleToString(getWert(), Locale.GERMAN);
	}

	public double getWertInObligoWaehrung()
	{
		// Converts the unrounded wert from waehrung to obligoWaehrung, mirroring
		// getRestzahlungInObligoWaehrung.
		return WaehrungsRechner.umrechnen(getWert(), getWaehrung(), getObligoWaehrung());
	}

	public String getWertInObligoWaehrungFormatiert()
	{
		return Formatter.doubleToString(getWertInObligoWaehrung(), Locale.GERMAN);
	}

	/**
	 * @return Returns the zahlungen.
	 */
	public VOList getZahlungen()
	{
		return zahlungen;
	}

	/**
	 * Liefert das Zahlungsziel einer Einreichung. Das Zahlungsziel wird
   * über die erste Lieferung gezogen.
   * 
	 * @return Returns the zahlungszielZeile or null if zahlungszielZeile cannot be found
	 */
	public ZahlungszielZeileVO getZahlungszielZeile()
	{
    	// A null or empty deliveries list gives null, and so does a null first entry. Otherwise
    	// the payment term of the first delivery in list order stands for the whole submission.
    	if (lieferungen != null && lieferungen.size() > 0) 
    	{
			LieferungVO lieferung = (LieferungVO) lieferungen.get(0);
			if (lieferung != null) 
			{
				return lieferung.getZahlungszielZeile();
			}
    	}
    	
    	return null;
	}
	
	public void setAkkreditiv(AkkreditivVO akkreditiv)
	{
		this.akkreditiv = akkreditiv;
	}

	public void setAkkreditivFK(long akkreditivFK)
	{
		this.akkreditivFK = akkreditivFK;
	}

	public void setBeginnZahlungsziel(Timestamp beginnZahlungsziel)
	{
		this.beginnZahlungsziel = beginnZahlungsziel;
	}

	public void setEinreichungsdatum(Timestamp einreichungsdatum)
	{
		this.einreichungsdatum = einreichungsdatum;
	}

	public void setFaelligkeit(Timestamp faelligkeit)
	{
		this.faelligkeit = faelligkeit;
	}

	/**
	 * @param newGarantieZeile The garantieZeile to set.
	 */
	public void setGarantieZeile(GarantieZeileVO newGarantieZeile)
	{
		garantieZeile = newGarantieZeile;
	}

	/**
	 * @param newGarantieZeileFK The garantieZeileFK to set.
	 */
	public void setGarantieZeileFK(long newGarantieZeileFK)
	{
		garantieZeileFK = newGarantieZeileFK;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setKontrahent(KontrahentVO kontrahent)
	{
		this.kontrahent = kontrahent;
	}

	public void setKontrahentFK(String kontrahentFK)
	{
		this.kontrahentFK = kontrahentFK;
	}

	/**
	 * @param lieferungen The lieferungen to set.
	 */
	public void setLieferungen(VOList lieferungen)
	{
		this.lieferungen = lieferungen;
	}

	public void setObligoWaehrung(WaehrungVO newObligoWaehrung)
	{
		obligoWaehrung = newObligoWaehrung;
	}

	public void setOpenaccount(OpenAccountVO openaccount)
	{
		this.openaccount = openaccount;
	}

	public void setOpenaccountFK(long openaccountFK)
	{
		this.openaccountFK = openaccountFK;
	}

	public void setKreditlinie(BmwBankKreditlinieVO kreditlinie)
	{
		this.kreditlinie = kreditlinie;
	}

	public void setKreditlinieFK(long kreditlinieFK)
	{
		this.kreditlinieFK = kreditlinieFK;
	}

	public void setPartner(PartnerVO partner)
	{
		this.partner = partner;
	}

	public void setPartnerFK(String partnerFK)
	{
		this.partnerFK = partnerFK;
	}

	/**
	 * @param produktgruppe The produktgruppe to set.
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe)
	{
		this.produktgruppe = produktgruppe;
	}

	/**
	 * @param produktgruppeFK The produktgruppeFK to set.
	 */
	public void setProduktgruppeFK(long produktgruppeFK)
	{
		this.produktgruppeFK = produktgruppeFK;
	}

	public void setRechnungsnummer(String rechnungsnummer)
	{
		this.rechnungsnummer = rechnungsnummer;
	}

	/**
	 * @param sicherungstyp The sicherungstyp to set.
	 */
	public void setSicherungstyp(SicherungstypVO sicherungstyp)
	{
		this.sicherungstyp = sicherungstyp;
	}

	/**
	 * @param sicherungstypFK The sicherungstypFK to set.
	 */
	public void setSicherungstypFK(String sicherungstypFK)
	{
		this.sicherungstypFK = sicherungstypFK;
	}

	public void setVorbehalteExtern(boolean vorbehalteExtern)
	{
		this.vorbehalteExtern = vorbehalteExtern;
	}

	public void setVorbehalteIntern(boolean vorbehalteIntern)
	{
		this.vorbehalteIntern = vorbehalteIntern;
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

	public void setWert(double wert)
	{
		this.wert = wert;
	}

	/**
	 * @param newZahlungen The zahlungen to set.
	 */
	public void setZahlungen(VOList newZahlungen)
	{
		zahlungen = newZahlungen;
	}

	/**
	 * Adds the betrag of every delivery without converting or rounding it; an empty list gives
	 * 0.0.
	 */
	public double getWertNetto() {
		double wertNetto = 0.0;
		LieferungVO lieferung = null;
		// Goes through getLieferungen, so the loop sees a list supplied by setLieferungen.
		Iterator it = getLieferungen().iterator();
		while ( it.hasNext() ) {
			lieferung = (LieferungVO)it.next();
			wertNetto += lieferung.getBetrag();
		}
		return wertNetto;
	}

	public String getWertNettoFormatiert() {
		return Formatter.doubleToString(getWertNetto(), Locale.GERMAN);
	}


	/**
	 * Sums each delivery's zinsbetrag the same way as getWertNetto, with no rounding; no
	 * deliveries gives 0.0.
	 */
	public double getZinsen() {
		double zinsen = 0.0;
		LieferungVO lieferung = null;
		Iterator it = getLieferungen().iterator();
		while ( it.hasNext() ) {
			lieferung = (LieferungVO)it.next();
			zinsen += lieferung.getZinsbetrag();
		}
		return zinsen;
	}

	public String getZinsenFormatiert() {
		return Formatter.doubleToString(getZinsen(), Locale.GERMAN);
	}

}
