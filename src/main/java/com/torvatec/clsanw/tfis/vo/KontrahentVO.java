/*
 * Holds a counterparty with address, type, country, legal situation, status, currency and internal
 * limit. Each of these related items is stored both as a foreign-key value and as an optional
 * loaded object. The object also carries lists of letters of credit, guarantees, credit lines and
 * collection submissions, plus a parent link (mutter, mutterFK) and a list of subsidiaries
 * (toechter). Sorting is by name, ignoring case, and then by id. getInternesKonzernLimit uses the
 * parent's limit when a parent is loaded. getInternesLimitEUR divides the limit by the currency's
 * euroKurs and rounds the result.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Locale;

public class KontrahentVO extends BaseVO {

	private String id;
	private String name;
	private String strasse;
	private String postfach;
	private String ort;
	private KontrahentenTypVO typ;
	private LandVO land;
	private RechtlicheSituationVO rechtlicheSituation;
	private String landFK;
	private long rechtlicheSituationFK;
	private long typFK;
	private double internesLimit;
	private String waehrungFK;
	private WaehrungVO waehrung;
	private String statusFK;
	private String mutterFK;
	
	private KontrahentVO mutter;
	
	private KontrahentenStatusVO status;
	/**
	 * These four lists start empty rather than null, so callers can iterate them unless a setter
	 * has replaced one with null.
	 */
	private VOList akkreditive = new VOList();
	private VOList garantien = new VOList();
	private VOList kreditlinien = new VOList();
	private VOList einreichungenInkasso = new VOList();
	
	/**
	 * Unlike the other lists, this one starts null. hasToechter treats null and an empty list
	 * alike.
	 */
	private VOList toechter = null;

	/**
	 * KontrahentVO Konstruktor.
	 */
	public KontrahentVO() {
		super();
	}

	public int compareTo(Object o) {
		KontrahentVO currentVO = (KontrahentVO) o;
		int compareResult = 0;

		// Upper-casing makes "abc" and "ABC" tie, which falls back to the id. For example, "beta"
		// against "Alpha" compares "BETA" with "ALPHA", which is positive. A null name throws
		// NullPointerException.
		compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());

		if (compareResult == 0) {
			// On a name tie the String ids decide, so distinct counterparties still sort in a
			// fixed order.
			int compareResultPK = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
			return compareResultPK;
		} else {
			return compareResult;
		}
	}

	public VOList getAkkreditive() {
		return akkreditive;
	}

	/**
	 * 
	 * @return ein eindeutiger Identifier (String) für ein Kontrahent-Objekt,
	 *         <p>
	 *         in der Regel = SAP-Partnerfack + Kontrahent-Kurzbezeichnung +
	 *         Land
	 */
	public String getDarstellung() {

		// Returns null when the LandVO is not loaded, even if landFK is set, so callers must
		// handle a null label.
		if (land != null) {
			return name + " | " + id + " | " + land.getName();
		}
		return null;
	}

	public VOList getEinreichungenInkasso() {
		return einreichungenInkasso;
	}

	public VOList getGarantien() {
		return garantien;
	}

	public String getId() {
		return id;
	}
	
	public KontrahentVO getMutter() {
		return mutter;
	}

	public String getMutterFK() {
		return mutterFK;
	}
	
	public boolean hasMutter() {
	   
	   // All three conditions must hold: mutterFK must be non-null and non-empty, and the parent
	   // object must be loaded. A key without a loaded object gives false.
	   if (getMutterFK() == null || getMutterFK().equals("") || getMutter() == null) {
	      return false;
	   } else {
	      return true;
	   }
	}

   public boolean hasToechter() {
      
      // A null list and an empty list both count as having no subsidiaries.
      if (getToechter() == null || getToechter().size() < 1) {
         return false;
      } else {
         return true;
      }
   }
	
	/**
	 * Gibt, falls exisitert, das Limit der Mutter zurueck
	 * @return interner Limitbetrag (double)
	 */
	public double getInternesKonzernLimit() {

	   // Goes up one level only and reads the parent's own internesLimit, not its group limit. For
	   // example, a child with limit 100 and a parent with limit 500 returns 500.
	   if(hasMutter()) {
	      return getMutter().getInternesLimit();
	   } else {
	      return internesLimit;
	   }
	}
	
	public double getInternesLimit() {
		return internesLimit;
	}

	public double getInternesLimitEUR() {
		if(getWaehrung() != null) {
			// Divides the limit by euroKurs before rounding. For example, a limit of 1000 with
			// euroKurs 2 gives 500. Without a loaded currency the method returns 0.
			return Round.roundDouble(getInternesLimit() / getWaehrung().getEuroKurs());
		}
		return 0;
	}

	public String getInternesLimitEURFormatiert() {
		// Formats the converted value from getInternesLimitEUR, so a counterparty without a
		// currency shows 0.
		return Formatter.doubleToString(getInternesLimitEUR(), Locale.GERMAN);		
	}
	
	public String getInternesLimitFormatiert() {
		return Formatter.doubleToString(internesLimit, Locale.GERMAN);		
	}

	public LandVO getLand() {
		return land;
	}

	public String getLandFK() {
		return landFK;
	}

	public String getName() {
		return name;
	}

	public String getOrt() {
		return ort;
	}

	public String getPostfach() {
		return postfach;
	}

	public Object getPrimaryKey() {
		// The String id is the primary key, and compareTo casts it to String for its tie-break.
		return getId();
	}

	public RechtlicheSituationVO getRechtlicheSituation() {
		return rechtlicheSituation;
	}

	public long getRechtlicheSituationFK() {
		return rechtlicheSituationFK;
	}

	public KontrahentenStatusVO getStatus() {
		return status;
	}

	public String getStatusFK() {
		return statusFK;
	}

	public String getStrasse() {
		return strasse;
	}

	public KontrahentenTypVO getTyp() {
		return typ;
	}

	public long getTypFK() {
		return typFK;
	}

	public WaehrungVO getWaehrung() {
		return waehrung;
	}

	public String getWaehrungFK() {
		return waehrungFK;
	}

	public void setAkkreditive(VOList newAkkreditive) {
		akkreditive = newAkkreditive;
	}

	public void setEinreichungenInkasso(VOList newEinreichungenInkasso) {
		einreichungenInkasso = newEinreichungenInkasso;
	}

	public void setGarantien(VOList newGarantien) {
		garantien = newGarantien;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setMutter(KontrahentVO mutter) {
		this.mutter = mutter;
	}

	public void setMutterFK(String mutterFK) {
		this.mutterFK = mutterFK;
	}

	public void setInternesLimit(double newInternesLimit) {
		internesLimit = newInternesLimit;
	}

	public void setLand(LandVO land) {
		this.land = land;
	}

	public void setLandFK(String landFK) {
		this.landFK = landFK;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrt(String ort) {
		this.ort = ort;
	}

	public void setPostfach(String postfach) {
		this.postfach = postfach;
	}

	public void setRechtlicheSituation(RechtlicheSituationVO rechtlicheSituation) {
		this.rechtlicheSituation = rechtlicheSituation;
	}

	public void setRechtlicheSituationFK(long rechtlicheSituationFK) {
		this.rechtlicheSituationFK = rechtlicheSituationFK;
	}

	public void setStatus(KontrahentenStatusVO newStatus) {
		status = newStatus;
	}

	public void setStatusFK(String newStatusFK) {
		statusFK = newStatusFK;
	}

	public void setStrasse(String strasse) {
		this.strasse = strasse;
	}

	public void setTyp(KontrahentenTypVO typ) {
		this.typ = typ;
	}

	public void setTypFK(long typFK) {
		this.typFK = typFK;
	}

	public void setWaehrung(WaehrungVO newWaehrung) {
		waehrung = newWaehrung;
	}

	public void setWaehrungFK(String newWaehrungFK) {
		waehrungFK = newWaehrungFK;
	}

	public VOList getKreditlinien() {
		return kreditlinien;
	}

	public void setKreditlinien(VOList kreditlinien) {
		this.kreditlinien = kreditlinien;
	}

	public VOList getToechter() {
		return toechter;
	}

	public void setToechter(VOList list) {
		// Replacing this list changes the result of hasToechter right away; passing null counts as
		// having no subsidiaries.
		toechter = list;
	}

}
