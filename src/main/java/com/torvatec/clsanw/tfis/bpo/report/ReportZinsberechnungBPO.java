/*
 * Builds an overdue-interest report from the Einreichung records that match the criteria,
 * computing 30/360 interest per payment. erstelleReport fixes the order: loading, then the
 * interest pass, which changes payment lists and the Einreichung list in place, then flattening,
 * which empties each Einreichung's list. Both date helpers treat every month as 30 days. Interest
 * is also converted into the partner's currency and into EUR using central rates for the last day
 * of the period.
 */
package com.torvatec.clsanw.tfis.bpo.report;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.ZentralerKursDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.ReportZinsberechnungKriterienVO;
import com.torvatec.clsanw.tfis.vo.ReportZinsberechnungVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ReportZinsberechnungBPO implements ReportZinsberechnung {


  /**
   * The report is stamped with the current time. leseZahlungen must run last because it reads the
   * lists that berechneUeberziehungszinsen has filtered and extended.
   */
  public ReportZinsberechnungVO erstelleReport(ReportZinsberechnungKriterienVO kriterienVO) 
    throws ClsAnwException {
    
    ReportZinsberechnungVO vo = new ReportZinsberechnungVO();
    vo.setDatum(new Date());
    vo.setKriterien(kriterienVO);
    
    VOList alleEinreichungen = leseEinreichungen(kriterienVO);
    berechneUeberziehungszinsen(alleEinreichungen, kriterienVO);
    VOList alleZahlungen = leseZahlungen(alleEinreichungen);
    vo.getZahlungen().addAll(alleZahlungen);
 
    return vo;
  }


  /**
   * Opens its own connection and closes it in finally, swallowing any close failure. A
   * SQLException is printed and rethrown as ClsAnwException.
   */
  private VOList leseEinreichungen(ReportZinsberechnungKriterienVO kriterienVO) 
    throws ClsAnwException {
    
    VOList alleEinreichungen = null;
    
    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();
      Map kriterienER = new HashMap();
      
      // Only the end of the period goes into the search. zeitraumVon is applied later, when the
      // interest start is chosen.
      kriterienER.put("faelligkeit_bis", new Timestamp(kriterienVO.getZeitraumBis().getTime()));
      
      // Partner, region and product group are optional; a null value leaves its key out of the
      // map.
      if (kriterienVO.getPartner() != null) {
        kriterienER.put("partnernummer_auswahl", kriterienVO.getPartner().getPrimaryKey());
      }
  
      if (kriterienVO.getRegion() != null) {
        kriterienER.put("region", kriterienVO.getRegion());
      }
      
      if (kriterienVO.getProduktgruppe() != null) {
        kriterienER.put("produktgruppe", kriterienVO.getProduktgruppe().getPrimaryKey());
      }   
      
      // sicherungstyp always gets a set: the four codes below when ohneAkkreditive is set,
      // otherwise only AK.
      if (kriterienVO.isOhneAkkreditive()) {
        Set typen = new HashSet();
        typen.add("GA");
        typen.add("IK");
        typen.add("OA");
        typen.add("OG");
        kriterienER.put("sicherungstyp", typen);
      }
      else {
        Set typen = new HashSet();
        typen.add("AK");
        kriterienER.put("sicherungstyp", typen);
      }
      
      alleEinreichungen = 
        EinreichungDAO.sucheEinreichungen(conn, kriterienER);
    } 
    catch (SQLException e) { 
      e.printStackTrace();
      throw new ClsAnwException("SQLException");
    } 
    finally {
      if (conn != null) {
        try {
          conn.close();
        } 
        catch (Exception ignore) {}
      }
    }
    
    return alleEinreichungen;
  }


  /**
   * For each Einreichung, drops payments after zeitraumBis, sorts the rest and may append a
   * payment for the open remainder. It then sets the remaining amount, interest days and interest
   * amounts on each payment, and removes the Einreichung if it has no interest days.
   */
  private void berechneUeberziehungszinsen(VOList alleEinreichungen, 
                                           ReportZinsberechnungKriterienVO kriterienVO) {
    
    // aus Übersichtlichkeitsgründen
    Date zeitraumVon = kriterienVO.getZeitraumVon(); 
    Date zeitraumBis = kriterienVO.getZeitraumBis();
    int kulanztage = kriterienVO.getKulanztage();
    double zinssatz = kriterienVO.getZinssatz();
 
    // Hauptschleife über alle Einreichungen
    Iterator iteratorER = alleEinreichungen.iterator();
    while (iteratorER.hasNext()) {
      EinreichungVO einreichung = (EinreichungVO)iteratorER.next();
      
      // zinsstart ist der erste Tag, an dem Zinsen gezahlt werden muessen
      Date faelligkeit = addiereTage(einreichung.getFaelligkeit(), kulanztage);      
      Date zinsstart = null;
      if (faelligkeit.compareTo(zeitraumVon) >= 0) {
        zinsstart = addiereTage(faelligkeit, 1);
      }
      else {
        zinsstart = zeitraumVon;
      }

      int summeZinstage = 0;
      double summeZahlungen = 0;
      // Start of the next interest window, moved to the day after each interest-bearing payment.
      Date zahlungsdatumLetzteZahlung = zinsstart;
      
      // alle Zahlungen, die nach zeitraumBis liegen, muessen ignoriert werden
      Iterator iteratorZA = einreichung.getZahlungen().iterator();
      while (iteratorZA.hasNext()) {
        ZahlungVO zahlung = (ZahlungVO)iteratorZA.next();
        Date zahlungsdatum = zahlung.getDatum();
        if (zahlungsdatum.after(zeitraumBis)) {
          iteratorZA.remove();
        }
      }
          
      // Liste der Zahlungen, sortiert nach Zahlungsdatum aufsteigend
      Collections.sort(einreichung.getZahlungen(), new VOComperator("datum", true));

      // Bei offener Restzahlung fuege eine entsprechende ZahlungsVO in die Einreichung 
      // ein, die als Zahldatum den zeitraumBis und als Zahlbetrag den Restbetrag hat 
      if (einreichung.getRestzahlung() > 0) {
        // Adding zero days still normalises the date: day 31 becomes 30 and the time of day is
        // dropped. The payment is appended after sorting, so it comes last, and rate 1.0 counts
        // its amount unconverted.
        Date offeneZahlungDatum = addiereTage(zeitraumBis, 0);
        ZahlungVO offeneZahlung = new ZahlungVO();
        offeneZahlung.setDatum(new Timestamp(offeneZahlungDatum.getTime()));
        offeneZahlung.setBetrag(einreichung.getRestzahlung());
        offeneZahlung.setKurs(1.0);
        einreichung.getZahlungen().add(offeneZahlung);
      }
      // Schleife ueber alle Zahlungen der Einreichung
      Iterator iteratorZA1 = einreichung.getZahlungen().iterator();
      while (iteratorZA1.hasNext()) {
        ZahlungVO zahlung = (ZahlungVO)iteratorZA1.next();
        Date zahlungsdatum = zahlung.getDatum();
        
        // wieviel muesste tatsaechlich noch gezahlt werden?
        double restbetrag = einreichung.getWert() - summeZahlungen;
        zahlung.setRestbetragVorZahlung(restbetrag);

        summeZahlungen += zahlung.getBetragOderKorrektur() 
          / zahlung.getKurs();
                
        // Zinsen gibt es nur, wenn der zinsstart auf oder vor dem zahlungsdatum liegt
        if (zahlungsdatum.compareTo(zinsstart) >= 0) {    
          // Days are counted inclusively, so a second payment on the same day gets 0 days, because
          // the window already starts after it. Payments before zinsstart only reduce the open
          // amount.
          int zinstage = tage(zahlungsdatumLetzteZahlung, zahlungsdatum);
          zahlung.setUeberziehungszinstage(zinstage);
          summeZinstage += zinstage;
          
          // zinssatz is a yearly percentage on a 360-day year: 10000 open at 6 percent for 30 days
          // gives 10000 * 6 * 30 / 36000 = 50.
          double zinsbetrag = 
            zahlung.getRestbetragVorZahlung() * zinssatz * 
            zahlung.getUeberziehungszinstage() / 36000;
          zahlung.setUeberziehungszinsen(Round.roundDouble(zinsbetrag));
          
          // Zinsen werden mit dem Kurs umgerechnet, der am letzten Tag des 
          // Zeitraums fuer die Waehrung der Einreichung galt
          WaehrungVO waehrungEinreichung = einreichung.getWaehrung();
          WaehrungVO waehrungZKDBEinreichung = ZentralerKursDAO.sucheWaehrung(
                                                  waehrungEinreichung.getWaehrung(),
                                                  new java.sql.Date(zeitraumBis.getTime()));
          if (waehrungZKDBEinreichung != null) {
            waehrungEinreichung = waehrungZKDBEinreichung;
          }
          
          WaehrungVO waehrungPartner = einreichung.getPartner().getWaehrung();
          WaehrungVO waehrungZKDBPartner = ZentralerKursDAO.sucheWaehrung(
                                                  waehrungPartner.getWaehrung(),
                                                  new java.sql.Date(zeitraumBis.getTime()));
          if (waehrungZKDBPartner != null) {
            waehrungPartner = waehrungZKDBPartner;
          }
          
          // Example: Einreichung Euro rate 1.2 and partner rate 1.0 give a cross rate of 1.2, so
          // interest of 120 becomes 100 in the partner currency.
          if (!waehrungEinreichung.getWaehrung().equals(waehrungPartner.getWaehrung())) {
            double kursErPa = waehrungEinreichung.getEuroKurs() / waehrungPartner.getEuroKurs();
            double zinsenInLeadWaehrung = zinsbetrag / kursErPa;
            zahlung.setUeberziehungszinsenInLeadWaehrung(Round.roundDouble(zinsenInLeadWaehrung));      
          }
          else {
            zahlung.setUeberziehungszinsenInLeadWaehrung(zinsbetrag);
          }
          
          if (!waehrungEinreichung.getWaehrung().equals("EUR")) {
            double zinsenInEUR = zinsbetrag / waehrungEinreichung.getEuroKurs();
            zahlung.setUeberziehungszinsenInEUR(zinsenInEUR);
          }
          else {
            zahlung.setUeberziehungszinsenInEUR(zinsbetrag);
          }
                
          zahlungsdatumLetzteZahlung = addiereTage(zahlungsdatum, 1);
        }
      }
      
      // Removal goes through the iterator so the loop stays valid; these Einreichungen never reach
      // the report.
      if (summeZinstage == 0) {
        // Auf der Einreichung kann man aus der Ueberziehungen keine Zinsen verlangen.
        iteratorER.remove();
      }
    }
  }
  

  /**
   * 30/360 count with both ends included. Example: 15 January to 10 March gives 2*30 + (10-15) + 1
   * = 56.
   */
  private int tage(Date datumStart, Date datumEnde) {
    if ((datumStart == null) || (datumEnde == null) || datumStart.after(datumEnde)) {
      return 0;
    }
    
    Calendar calStart = GregorianCalendar.getInstance();
    calStart.setTime(datumStart);
    Calendar calEnde = GregorianCalendar.getInstance();
    calEnde.setTime(datumEnde);
    
    int jahre = calEnde.get(Calendar.YEAR) - calStart.get(Calendar.YEAR);
    int monate = calEnde.get(Calendar.MONTH) - calStart.get(Calendar.MONTH);
    int tage = calEnde.get(Calendar.DAY_OF_MONTH) - calStart.get(Calendar.DAY_OF_MONTH);
    
    int summe = jahre * 360 + monate * 30 + tage + 1;
    
    return summe;
  }


  /**
   * Steps one day at a time through 30-day months. Day 30 rolls to the 1st of the next month, and
   * December wraps into January of the next year. Example: 31 December plus 1 is treated as 30
   * December plus 1 and gives 1 January. The result is at midnight.
   */
  private Date addiereTage(Date datum, int tage) {
    Calendar cal = GregorianCalendar.getInstance();
    cal.setTime(datum);
    int tag = cal.get(Calendar.DAY_OF_MONTH);
    int monat = cal.get(Calendar.MONTH);
    int jahr = cal.get(Calendar.YEAR);
    if (tag == 31) {
      tag = 30;
    }
    
    for (int i = 0; i < tage; i++) {
      if (tag < 30) {
        tag++;
      }
      else {
        tag = 1;
        if (monat < 11) {
          monat++;
        }
        else {
          monat = 0;
          jahr++;
        }
      }
    }
    
    Date neuesDatum = new GregorianCalendar(jahr, monat, tag).getTime();
    
    return neuesDatum;
  }


  /**
   * Links each payment to its Einreichung by object and by id, then clears the Einreichung's own
   * list, so the report list alone holds the payments.
   */
  private VOList leseZahlungen(VOList alleEinreichungen) {
    VOList zahlungen = new VOList();
    Iterator iter = alleEinreichungen.iterator();
    while (iter.hasNext()) {
      EinreichungVO einreichung = (EinreichungVO)iter.next();
      Iterator iterator = einreichung.getZahlungen().iterator();
      while (iterator.hasNext()) {
        ZahlungVO zahlung = (ZahlungVO)iterator.next();
        zahlung.setEinreichung(einreichung);
        zahlung.setEinreichungFK(einreichung.getId());
        zahlungen.add(zahlung);
      }
      einreichung.getZahlungen().clear();
    }
    return zahlungen;
  }
  
}
