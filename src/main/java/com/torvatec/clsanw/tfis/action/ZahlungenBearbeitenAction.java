/*
 * Drives the screen for creating, changing and deleting a single payment, with session attributes
 * as the state shared between requests. neu loads partners and all currencies into the session and
 * preselects the first of each. leseEinreichungen then stores the chosen partner's submissions
 * under "alle_partner_einreichungen", and berechnekurs and hinzufuegen both read that list back.
 * hinzufuegen and lesen put the payment under "aktuelle_zahlung", and loeschen and speichern work
 * only on that session object, so one of the former must run first. Each database access opens its
 * own connection, turns an SQLException into a ClsAnwException keyed "SQLException" and closes the
 * connection in finally, ignoring close errors.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.zahlung.ZahlungsManagerBPO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungDAO;
import com.torvatec.clsanw.tfis.form.ZahlungBearbeitenForm;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Action-Klasse zum Bearbeiten von Zahlungen mit der Unterstützung des Abgleichs
 * der Vorgang wird sowohl zum Erstellen als auch zum Ändern verwendet
 */

public class ZahlungenBearbeitenAction extends SecureAction
{
   
   /**Aktualisiert die Kursberechnung
    */
   
   public ActionForward berechnekurs(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      ZahlungBearbeitenForm currentForm = (ZahlungBearbeitenForm) form;
      
      long einreichungsId = currentForm.getEinreichungsId();
      String waehrungId = currentForm.getWaehrungId();
     
      HttpSession session = request.getSession();
      
      // Requires leseEinreichungen to have run earlier in this session, because the list is its
      // stored result.
      VOList alleEinreichungen = (VOList) session.getAttribute("alle_partner_einreichungen");
      
      // When the form's submission id is not in the list, the first submission is used and its id
      // is written back to the form, so later steps see the same choice.
      EinreichungVO aktuelleEinreichung = (EinreichungVO) alleEinreichungen.findByPrimaryKey(new Long(einreichungsId));
      if (aktuelleEinreichung == null)
      {
         aktuelleEinreichung = (EinreichungVO) alleEinreichungen.get(0);
         currentForm.setEinreichungsId(aktuelleEinreichung.getId()); 
      }
      
      VOList alleWaehrungen = (VOList) session.getAttribute("alle_waehrungen");
      // The currency id from the form is looked up in the list that neu placed in the session.
      WaehrungVO aktuelleWaehrung = (WaehrungVO) alleWaehrungen.findByPrimaryKey(waehrungId);
      
      // The rate is the ratio of the two euro rates: a payment-currency euro rate of 1.2 and a
      // submission-currency euro rate of 0.8 give 1.5.
      double kurs = aktuelleWaehrung.getEuroKurs() / aktuelleEinreichung.getWaehrung().getEuroKurs();
      // Written back as a German-formatted string with a decimal comma, the same locale
      // hinzufuegen and speichern use to parse it.
      currentForm.setKurs(Formatter.doubleToString(kurs,Locale.GERMAN));
      
      return forwardSuccess(mapping);
   }

   /**Zum Hinzufügen/Speichern einer neuen Zahlung
    */

   public ActionForward hinzufuegen(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      ZahlungBearbeitenForm currentForm = (ZahlungBearbeitenForm) form;

      long einreichungsId = currentForm.getEinreichungsId();
     
      String datum = currentForm.getDatum();
      String betrag = currentForm.getBetrag();
      String kurs = currentForm.getKurs();
      String waehrungId = currentForm.getWaehrungId();
      String bemerkung = currentForm.getBemerkung();
    
      // Amount and rate arrive as strings from the form and are parsed with the German locale.
      double betragDouble = Formatter.stringToDouble(betrag,Locale.GERMAN);
      double kursDouble = Formatter.stringToDouble(kurs,Locale.GERMAN);
      if (kursDouble == 0)   // wenn leer ... dann 1
         kursDouble = 1;
      
      HttpSession session = request.getSession();
      
      VOList alleWaehrungen = (VOList) session.getAttribute("alle_waehrungen");
      WaehrungVO aktuelleWaehrung = (WaehrungVO) alleWaehrungen.findByPrimaryKey(waehrungId);
      
      VOList alleEinreichungen = (VOList) session.getAttribute("alle_partner_einreichungen");
      EinreichungVO aktuelleEinreichung = (EinreichungVO) alleEinreichungen.findByPrimaryKey(new Long(einreichungsId));
      
      // The amount is converted into the submission's currency by dividing by the rate and
      // rounding before the comparison: 150 at rate 1.5 gives 100, which is rejected if the
      // remaining payment is below 100, while an equal amount passes.
      if (Round.roundDouble(betragDouble/kursDouble) > aktuelleEinreichung.getRestzahlung())
         throw new ClsAnwException("zahlung.betrag_groesser_restbetrag");

      // The new payment carries both the foreign keys and the looked-up objects for submission and
      // currency, and its type code is fixed to "MA", which speichern later uses to choose its
      // validation branch.
      ZahlungVO zahlung = new ZahlungVO();
      zahlung.setEinreichungFK(einreichungsId);
      zahlung.setEinreichung(aktuelleEinreichung);
      zahlung.setDatum(Formatter.stringToTimestamp(datum));
      zahlung.setBetrag(betragDouble);
      zahlung.setKurs(kursDouble);
      zahlung.setTypFK("MA");
      zahlung.setWaehrung(aktuelleWaehrung);  // hängt zusätzlich direkt dran ...  
      zahlung.setWaehrungFK(aktuelleWaehrung.getWaehrung());
      zahlung.setBemerkung(bemerkung);
      
      // Creation is delegated to the manager together with the user id, and the VO is then kept in
      // the session so that loeschen, speichern and lesen without an id can find it.
      ZahlungsManagerBPO manager = new ZahlungsManagerBPO(zahlung,getBenutzerId(request));
      manager.erstelleZahlung();
      
      session.setAttribute("aktuelle_zahlung",zahlung);

      createInfoText(request,"info.zahlung.erstellt");
      return forwardSuccess(mapping);
   }

   /**Liest alle Einreichungen mit dem speziellen Zahlungsstatus nach Eingabe des Kriteriums
    */

   public ActionForward leseEinreichungen(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      ZahlungBearbeitenForm currentForm = (ZahlungBearbeitenForm) form;
     
      String partnerId = currentForm.getPartnerId();
      currentForm.getWaehrungId();
         
      HttpSession session = request.getSession();

      Connection conn = null;
      try
      {
         conn = DBConnection.getInstance().getConnection();
               
         // The search is restricted to the selected partner and the status key
         // "zahlung_nicht_teil", and an empty result aborts with "zahlung.keine_einreichungen"
         // before anything is stored in the session.
         Map kriterien = new HashMap ();
         kriterien.put("partnernummer_auswahl",partnerId);
         kriterien.put("bezahlt","zahlung_nicht_teil");
         
         VOList alleEinreichungen = EinreichungDAO.sucheEinreichungen(conn,kriterien); 
         
         if (alleEinreichungen.size() == 0)
            throw new ClsAnwException("zahlung.keine_einreichungen");
         
         // The default is taken in the DAO's order, before sorting, while the session receives the
         // sorted list.
         EinreichungVO aktuelleEinreichung = (EinreichungVO) alleEinreichungen.get(0);
         currentForm.setEinreichungsId(aktuelleEinreichung.getId());
            
         session.setAttribute("alle_partner_einreichungen",alleEinreichungen.getSortedList());
      }
      catch (SQLException sqlException)
      {
         sqlException.printStackTrace();
         throw new ClsAnwException("SQLException");
      }
      finally
      {
         if (conn != null)
            try
            {
               conn.close();
            }
            catch (Exception ignore) {}
      }		
            
            
      return forwardSuccess(mapping);
   }
   
      
   /**Liest eine Zahlung
    */
                                
   public ActionForward lesen(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      HttpSession session = request.getSession();

      long id = 0;
      // The request parameter takes precedence, and a non-numeric id makes new Long throw
      // NumberFormatException. Without the parameter, the id comes from the payment in the
      // session, which must then exist.
      if (request.getParameter("id") != null) // über einen Request mit Parameter
      {
         String ids = request.getParameter("id");
         id = new Long(ids).longValue();
      }
      else // die nach einem Fehler
      {
         ZahlungVO zahlung = (ZahlungVO) session.getAttribute("aktuelle_zahlung");
         id = zahlung.getId();
      }
    
      Connection conn = null;
      try
      {
         conn = DBConnection.getInstance().getConnection();
         // The payment is always reloaded from the database and replaces the session copy, even
         // when filling the form below is skipped.
         ZahlungVO zahlung = ZahlungDAO.sucheZahlung(conn,id);
         session.setAttribute("aktuelle_zahlung",zahlung);
 
         // Formular nur befüllen, wenn keine Fehlermeldungen anstehen
         if (request.getAttribute(Globals.ERROR_KEY) == null)
         {
            ZahlungBearbeitenForm currentForm = (ZahlungBearbeitenForm) form;
            currentForm.setTypId(zahlung.getTypFK());
         
            currentForm.setDatum(zahlung.getDatumFormatiert());
            currentForm.setBetrag(zahlung.getBetragFormatiert());
            currentForm.setKurs(zahlung.getKursFormatiert());
            // A stored correction of -1 marks that no correction exists and is shown as an empty
            // field, and speichern treats -1 the same way.
            if (zahlung.getBetragsKorrektur() == -1)
               currentForm.setBetragskorrektur("");
            else
               currentForm.setBetragskorrektur(zahlung.getBetragsKorrekturFormatiert());
            
            currentForm.setBemerkung(zahlung.getBemerkung());
         }
      }
      catch (SQLException sqlException)
      {
         sqlException.printStackTrace();
         throw new ClsAnwException("SQLException");
      }
      finally
      {
         if (conn != null)
            try
            {
               conn.close();
            }
            catch (Exception ignore) {}
      }	
  
      return forwardSuccess(mapping);
   }
   
               
   /**Löscht die Zahlung und aktualisiert die Einreichung/Position etc.
    */
                    
   public ActionForward loeschen(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      HttpSession session = request.getSession();
      
      // Deletes whichever payment lesen or hinzufuegen last put into the session, and the
      // attribute itself is left in place afterwards.
      ZahlungVO zahlung = (ZahlungVO) session.getAttribute("aktuelle_zahlung");
      
      ZahlungsManagerBPO manager = new ZahlungsManagerBPO(zahlung,getBenutzerId(request));
      manager.loescheZahlung(); //tut alles in der bpo/dao klasse
      
      createInfoText(request,"info.zahlung.geloescht");
    
      return forwardSuccess(mapping);
   }

   /**Setzt Defaultwerte für die Oberfläche
    */
   
   public ActionForward neu(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      HttpSession session = request.getSession();
  
      Connection conn = null;
      try
      {
         conn = DBConnection.getInstance().getConnection();

         // Partners are searched with the current user passed to the DAO, and an empty result
         // aborts with "zahlung.keine_partner" before the session is touched.
         VOList allePartner = PartnerDAO.sucheGueltigePartnerMitEinreichungen(conn,getBenutzer(request));
         
         if (allePartner.size() == 0)
            throw new ClsAnwException("zahlung.keine_partner");
               
         session.setAttribute("alle_partner",allePartner.getSortedList());
         
         // The preselected partner is the first in DAO order, whereas the preselected currency is
         // the first entry of the already sorted list.
         PartnerVO aktuellerPartner = (PartnerVO) allePartner.get(0);
         
         VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
         session.setAttribute("alle_waehrungen",alleWaehrungen);
         WaehrungVO aktuelleWaehrung = (WaehrungVO) alleWaehrungen.get(0);
         
         ZahlungBearbeitenForm currentForm = (ZahlungBearbeitenForm) form;

         currentForm.setPartnerId(aktuellerPartner.getPartnernummer());
         // Only the partner and currency ids become form defaults; the submissions for that
         // partner are loaded later by leseEinreichungen.
         currentForm.setWaehrungId(aktuelleWaehrung.getWaehrung());         
      }
      catch (SQLException sqlException)
      {
         sqlException.printStackTrace();
         throw new ClsAnwException("SQLException");
      }
      finally
      {
         if (conn != null)
            try
            {
               conn.close();
            }
            catch (Exception ignore) {}
      }	

      return forwardSuccess(mapping);
   }
   
                       
   /**Speichert die Zahlung und führt die Abgleiche etc. sofort durch
    */                                     
  
     public ActionForward speichern(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      ZahlungBearbeitenForm currentForm = (ZahlungBearbeitenForm) form;
      
      String datum = currentForm.getDatum();
      String betrag = currentForm.getBetrag();
      String betragskorrektur = currentForm.getBetragskorrektur();
      String kurs = currentForm.getKurs();
      String bemerkung = currentForm.getBemerkung();
          
      // A parsed rate of 0 is treated as an empty field in both branches below.
      double kursDouble = Formatter.stringToDouble(kurs,Locale.GERMAN);
          
      HttpSession session = request.getSession();
     
      // The VO edited below is the session object itself, and the manager built from the same
      // reference sees every change made to it.
      ZahlungVO zahlung = (ZahlungVO) session.getAttribute("aktuelle_zahlung");
      
      ZahlungsManagerBPO manager = new ZahlungsManagerBPO(zahlung,getBenutzerId(request));
      
      Connection conn = null;
      try 
      {
         conn = DBConnection.getInstance().getConnection();
        
         // The submission is reread from the database rather than taken from the session list, so
         // its remaining payment reflects the stored state.
         EinreichungVO einreichung = EinreichungDAO.sucheEinreichung(conn,zahlung.getEinreichungFK());  // ist da noch die alte ...
         
         // Only type "MA" lets amount, date and rate change, while types "SS" and "SP" allow only
         // rate, correction and remark. For any other type, no field is changed before
         // speichereZahlung runs.
         if (zahlung.getTypFK().equals("MA"))
         {
            double betragDouble = Formatter.stringToDouble(betrag,Locale.GERMAN);
            // The old payment's converted amount is added back, so that the new amount is checked
            // as a replacement for it: a remaining 40 plus an old 90 at rate 1.5 (60) gives 100,
            // so a new 120 at 1.5 (80) passes.
            double restzahlung = einreichung.getRestzahlung() + Round.roundDouble(zahlung.getBetrag() / zahlung.getKurs());

            // The limit is checked only for a positive amount and a non-empty rate, and a zero
            // amount is still stored below.
            if (betragDouble > 0 && kursDouble != 0 && Round.roundDouble(betragDouble/kursDouble) > restzahlung)
               throw new ClsAnwException("zahlung.betrag_groesser_restbetrag");
               
            if (kursDouble != 0)  // nur übernehmen, wenn nicht leer ...
               zahlung.setKurs(kursDouble);
            zahlung.setDatum(Formatter.stringToTimestamp(datum));
            zahlung.setBetrag(betragDouble);
            zahlung.setBemerkung(bemerkung);
            
            // formatierte Werte zurück in die Oberfläche
            currentForm.setDatum(zahlung.getDatumFormatiert()); 
            // The form is refilled from the VO's formatted getters, so the page shows the values
            // in their stored formatting.
            currentForm.setBetrag(zahlung.getBetragFormatiert());
            currentForm.setKurs(zahlung.getKursFormatiert());
         }
         else if (zahlung.getTypFK().equals("SS") || zahlung.getTypFK().equals("SP"))
         {
            double betragskorrekturDouble = Formatter.stringToDouble(betragskorrektur,Locale.GERMAN);
            
            double restzahlung = einreichung.getRestzahlung();
            // Here the old correction, or the amount when no correction (-1) exists, is multiplied
            // by the rate and added back, whereas the MA branch divides.
            if (zahlung.getBetragsKorrektur() == -1)
               restzahlung += Round.roundDouble(zahlung.getBetrag() * zahlung.getKurs());
            else
               restzahlung += Round.roundDouble(zahlung.getBetragsKorrektur() * zahlung.getKurs());
            
            if (kursDouble == 0)  // wenn leer ... alten Kurs behalten
               kursDouble = zahlung.getKurs();
            
            // Example: a remaining 50 plus an old correction of 20 at rate 1.5 (30) gives 80, so a
            // new correction of 60 at 1.5 (90) is rejected. A correction of 0 skips the check and
            // is stored as 0.
            if (betragskorrekturDouble > 0 && Round.roundDouble(betragskorrekturDouble * kursDouble) > restzahlung)
               throw new ClsAnwException("zahlung.betrag_groesser_restbetrag");
               
            zahlung.setKurs(kursDouble);
            zahlung.setBetragsKorrektur(betragskorrekturDouble);
            zahlung.setBemerkung(bemerkung);            
         }
      }
      catch (SQLException sqlException)
      {
         sqlException.printStackTrace();
         throw new ClsAnwException("SQLException");
      }  
      finally
      {
         if (conn != null)
            try
            {
               conn.close();
            }
            catch (Exception ignore) {}
      }

      // Saving runs after the connection above is closed and only if no validation exception was
      // thrown.
      manager.speichereZahlung(); //tut alles in der bpo/dao klasse
             
      createInfoText(request,"info.zahlung.gespeichert");
      
      return forwardSuccess(mapping);
   }
   
                 
}
