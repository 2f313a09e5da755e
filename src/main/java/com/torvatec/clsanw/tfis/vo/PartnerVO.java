package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

/** 
 * Wertobjekt, welches einen Partner abstrahiert.
 */
public class PartnerVO extends BaseVO {
  private String partnernummer;
  private String name;
  private String kontaktperson;
  private String email;
  private String bemerkung;
  /**
   * All lists start empty rather than null, so the getters return a usable list until a setter
   * replaces it.
   */
  private VOList marktbetreuer = new VOList();
  private VOList produktpalette = new VOList();
  private VOList dokumente = new VOList();
  private VOList zahlungsziele = new VOList();
  private VOList sicherungsmethoden = new VOList();
  private VOList umsatzdaten = new VOList();

  private ForderungsManagementVO forderungsmanagement;
  private PartnerTypVO typ;
  private RegionVO region;
  private String regionFK;
  private long forderungsmanagementFK;
  private long typFK;

  private PartnerAdresseVO standardAdresse;
  private PartnerAdresseVO rechnungsAdresse;
  
  private PartnerStatusVO status;
  private String statusFK;

  private long betriebsnummer;

  private KontostandVO kontostand;

  private String waehrungFK;
  private WaehrungVO waehrung;

  /**
   * Setzt Partnernummer und Namen und gibt das Objekt selbst zurück.
   */
  public PartnerVO set(String nr, String name) {
    // Stores nr unchanged. Unlike setPartnernummer, it is not converted to upper case.
    partnernummer = nr;
    this.name = name;
    return this;
  }
    
  /**
   * Implementierung des Comparable Interfaces.
   * Sortiert nach dem Namen. Doppelte Namen werden nach der Partnernummer sortiert.
   */
  public int compareTo(Object o) {
    PartnerVO currentVO = (PartnerVO) o;

    // Names are compared ignoring case via toUpperCase in the default locale, and both must be
    // non-null. Ties fall back to a case-sensitive comparison of the partner number, which is the
    // primary key.
    int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());
    
    if (compareResult == 0) { 
      int compareResultPK = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
      return compareResultPK;
    }
    
    return compareResult;
  }
  /**
   * Gibt die Bemerkung zum Partner zurück.
   */
  public String getBemerkung() {
    return bemerkung;
  }

  /**
   * Gibt die Bemerkung zum Partner zurück. Alle "Newlines" werderb durch BRs ersetzt, 
   * da die Bemerkung per Struts <textarea> ausgegeben wird.
   */
  public String getBemerkungMitBRs() {    
    return TextParser.brk(bemerkung);
  }

  public long getBetriebsnummer() {
    return betriebsnummer;
  }

  /**
   * Gibt die textuelle Darstellung des Partners zurück, welche die Partnernummer, den Partnernamen und das Land der Standardadresse enthält. Falls die Darstellung nicht mögliche ist (z.B. fehlende Partnernummer, falsche ID) wird <code>null</code> übergeben.
   */
  public String getDarstellung() {
    // Returns null unless number, name and the country name of the standard address are all
    // present. Example: name Muster, number A100 and country Deutschland give "Muster | A100 |
    // Deutschland".
    if ((partnernummer != null) && (name != null) && 
        (standardAdresse != null) && (standardAdresse.getLand() != null) && (standardAdresse.getLand().getName() != null)) { 
      return name + " | " + partnernummer + " | " + standardAdresse.getLand().getName();
    }

    return null;
  }

  /**
   * Gibt die zugehörigen Dokumente zurück. Die Liste ist vom Datentyp PartnerDokumentVO.
   */
  public VOList getDokumente() {
    return dokumente;
  }

  /**
   * Gibt die Email des Partners zurück.
   */
  public String getEmail() {
    return email;
  }

  /**
   * Gibt das Forderungsmanagement zurück.
   */
  public ForderungsManagementVO getForderungsmanagement() {
    return forderungsmanagement;
  }

  /**
   * Gibt die ID des Forderungsmanagements zurück.
   */
  public long getForderungsmanagementFK() {
    return forderungsmanagementFK;
  }

  /**
   * Gibt den Namen des Kontaktpersons zurück.
   */
  public String getKontaktperson() {
    return kontaktperson;
  }

  public KontostandVO getKontostand() {
    return kontostand;
  }
  
  /**
   * Gibt die zugehörigen Marktbetreuer zurück. Die Liste ist vom Datentyp MarktbetreuerVO.
   */
  public VOList getMarktbetreuer() {
    return marktbetreuer;
  }
  /**
   * Gibt den Namen des Partners zurück.
   */
  public String getName() {
    return name;
  }

  /**
   * Gibt die Partnernummer zurück.
   */
  public String getPartnernummer() {
    return partnernummer;
  }

  /**
   * Gibt die ID des Partners zurück. Dies ist die Partnernummer.
   */
  @Override
  public Object getPrimaryKey() {
    // The partner number is the key, so the tie-break in compareTo depends on the form in which
    // the number was stored.
    return getPartnernummer();
  }

  /**
   * Gibt die zugehörigen Produktpalette zurück. Die Liste ist vom Datentyp ProduktpaletteVO.
   */
  public VOList getProduktpalette() {
    return produktpalette;
  }

  public PartnerAdresseVO getRechnungsAdresse() {
    return this.rechnungsAdresse;
  }
  /**
   * Gibt die Region zurück.
   */
  public RegionVO getRegion() {
    return region;
  }

  /**
   * Gibt die ID der Region zurück.
   */
  public String getRegionFK() {
    return regionFK;
  }

  /**
   * Gibt die zugehörigen Sicherungsmethoden zurück. Die Liste ist vom Datentyp SicherungsmethodeVO.
   */
  public VOList getSicherungsmethoden() {
    return sicherungsmethoden;
  }

  public PartnerAdresseVO getStandardAdresse() {
    return this.standardAdresse;
  }

  public PartnerStatusVO getStatus() {
    return status;
  }

  public String getStatusFK() {
    return statusFK;
  }

  /**
   * Gibt den Typ des Partners zurück.
   */
  public PartnerTypVO getTyp() {
    return typ;
  }

  /**
   * Gibt die ID des Partntertyps zurück.
   */
  public long getTypFK() {
    return typFK;
  }
  /**
   * Gibt die zugehörigen Umsatzdaten zurück. Die Liste ist vom Datentyp UmsatzdatenVO.
   */
  public VOList getUmsatzdaten() {
    return umsatzdaten;
  }

  public WaehrungVO getWaehrung() {
    return waehrung;
  }

  public String getWaehrungFK() {
    return waehrungFK;
  }

  
  /**
   * Gibt die zugehörigen Zahlungsziele zurück. Die Liste ist vom Datentyp ZahlungszielVO.
   */
  public VOList getZahlungsziele() {
    return zahlungsziele;
  }
  
  /**
   * Setzt die Bemerkung zum Partner.
   */
  public void setBemerkung(String bemerkung) {
    this.bemerkung = bemerkung;
  }

  public void setBetriebsnummer(long newBetriebsnummer) {
    this.betriebsnummer = newBetriebsnummer;
  }

  /**
   * Setzt die zugehörigen Dokumente. 
   * Die Liste muss vom Datentyp PartnerDokumentVO sein.
   */
  public void setDokumente(VOList dokumente) {
    // The given list is kept by reference, not copied. Later changes to it show through
    // getDokumente, and null is returned as is.
    this.dokumente = dokumente;
  }
  
  /**
   * Setzt die Email des Partners.
   */
  public void setEmail(String email) {
    this.email = email;
  }
  
  /**
   * Setzt das Forderungsmanagement.
   */
  public void setForderungsmanagement(ForderungsManagementVO forderungsmanagement) {
    this.forderungsmanagement = forderungsmanagement;
  }

  /**
   * Setzt die ID des Forderungsmanagements.
   */
  public void setForderungsmanagementFK(long forderungsmanagementFK) {
    this.forderungsmanagementFK = forderungsmanagementFK;
  }

  /**
   * Setzt den Namen des Kontaktpersons.
   */
  public void setKontaktperson(String kontaktperson) {
    this.kontaktperson = kontaktperson;
  }

  public void setKontostand(KontostandVO newKontostand) {
    this.kontostand = newKontostand;
  }
  
  /**
   * Setzt die zugehörigen Marktbetreuer. 
   * Die Liste muss vom Datentyp MarktbetreuerVO sein.
   */
  public void setMarktbetreuer(VOList marktbetreuer) {
    this.marktbetreuer = marktbetreuer;
  }
  /**
   * Setzt den Namen des Partners.
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Setzt die Partnernummer.
   */  
  public void setPartnernummer(String partnernummer) {
    // Stores the number in upper case, so a100 and A100 become the same key. A null argument
    // throws NullPointerException.
    this.partnernummer = partnernummer.toUpperCase();
  }

  /**
   * Setzt die zugehörigen Produktpalette. 
   * Die Liste muss vom Datentyp ProduktpaletteVO sein.
   */
  public void setProduktpalette(VOList produktpalette) {
    this.produktpalette = produktpalette;
  }

  public void setRechnungsAdresse(PartnerAdresseVO newRechnungsAdresse) {
    this.rechnungsAdresse = newRechnungsAdresse;
  }

  /**
   * Setzt die Region.
   */
  public void setRegion(RegionVO region) {
    this.region = region;
  }

  /**
   * Setzt die ID der Region.
   */
  public void setRegionFK(String regionFK) {
    this.regionFK = regionFK;
  }

  /**
   * Setzt die zugehörigen Sicherungsmethoden.
   * Die Liste muss vom Datentyp SicherungsmethodeVO sein.
   */
  public void setSicherungsmethoden(VOList sicherungsmethoden) {
    this.sicherungsmethoden = sicherungsmethoden;
  }

  public void setStandardAdresse(PartnerAdresseVO newStandardAdresse) {
    this.standardAdresse = newStandardAdresse;
  }

  public void setStatus(PartnerStatusVO newStatus) {
    this.status = newStatus;
  }

  public void setStatusFK(String newStatusFK) {
    this.statusFK = newStatusFK;
  }

  /**
   * Setzt den Partynertyp.
   */
  public void setTyp(PartnerTypVO typ) {
    this.typ = typ;
  }

  /**
   * Setzt die ID des Partnertyp
   */
  public void setTypFK(long typFK) {
    this.typFK = typFK;
  }

  /**
   * Setzt die zugehörigen Umsatzdaten.
   * Die Liste muss vom Datentyp UmsatzdatenVO sein.
   */
  public void setUmsatzdaten(VOList umsatzdaten) {
    this.umsatzdaten = umsatzdaten;
  }

  public void setWaehrung(WaehrungVO newWaehrung) {
    this.waehrung = newWaehrung;
  }

  public void setWaehrungFK(String newWaehrungFK) {
    this.waehrungFK = newWaehrungFK;
  }

  
  /**
   * Setzt die zugehörigen Zahlungsziele.
   * Die Liste muss vom Datentyp ZahlungszielVO sein.
   */
  public void setZahlungsziele(VOList zahlungsziele) {
    this.zahlungsziele = zahlungsziele;
  }

  /**
   * Liefert die Darstellung des Partners für LogverisonsZwecke
   */
  public String getLogDarstellung() {
    // Only a missing standard address yields null. Other missing values appear as the text null.
    // Layout: VPNr number, name, country key, region key.
    if(getStandardAdresse() == null) {
      return null;
    }
    StringBuffer darstellung = new StringBuffer();
    darstellung.append("VPNr ");
    darstellung.append(getPartnernummer());
    darstellung.append(", ");
    darstellung.append(getName());
    darstellung.append(", ");
    darstellung.append(getStandardAdresse().getLandFK());
    darstellung.append(", ");
    darstellung.append(getRegionFK());
    return darstellung.toString();
  }

}
