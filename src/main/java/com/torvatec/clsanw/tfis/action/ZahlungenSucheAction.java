/*
 * Backs the payment search screen. anzeigen fills the selection lists in the session and clears
 * the results of earlier searches. suchen turns the form fields into a criteria map, stores the
 * DAO's sorted result under "sucherergebnis", and jumps to the "lesen" forward when exactly one
 * payment matches. reset and entferneAktuelleEntitaet only remove session attributes.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungTypDAO;
import com.torvatec.clsanw.tfis.form.ZahlungSucheForm;
import com.torvatec.clsanw.tfis.vo.ZahlungVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** 
 * Action-Klasse für die Suche nach Zahlungen.
 */

public class ZahlungenSucheAction extends SuchenAction
{
   
   @Override
   public ActionForward anzeigen(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      HttpSession session = request.getSession();
  
      Connection conn = null;
      try
      {
         conn = DBConnection.getInstance().getConnection();

         // Partners are reloaded on every call with the current user passed to the DAO, whereas
         // payment types stay cached for the rest of the session once loaded.
         VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,getBenutzer(request));
         
         session.setAttribute("alle_partner",allePartner.getSortedList());
                 
         if (session.getAttribute("alle_zahlungstypen") == null) // nur einmal pro Session laden
         {
            VOList alleTypen = ZahlungTypDAO.sucheAlleTypen(conn);
            session.setAttribute("alle_zahlungstypen",alleTypen.getSortedList());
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

      // Result lists from an earlier search are dropped, so the screen opens without results.
      session.removeAttribute("sucherergebnis");
      session.removeAttribute("suchergebnis_teilliste");
      session.removeAttribute("aktuelle_zahlung"); // falls eine vorher aufgerufen wurde !
      
      return forwardSuccess(mapping);
   }
	
   @Override
   public void entferneAktuelleEntitaet(HttpServletRequest request)
   {
      HttpSession session = request.getSession();
      
      // Only the current payment is removed, and any result lists in the session stay.
      session.removeAttribute("aktuelle_zahlung");
   }
   
      /*
      * Suchen und anzeigen
      */

   @Override
   public ActionForward suchen(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      HttpSession session = request.getSession();
      // The sort parameter and direction of an earlier result are discarded before a new search
      // runs.
      session.removeAttribute("sortier_parameter");
      session.removeAttribute("sortier_richtung");

      ZahlungSucheForm currentForm = (ZahlungSucheForm) form;
      String partnernummerEingabe = currentForm.getPartnerIdEingabe();
      String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
      String von = currentForm.getDatumVon();
      String bis = currentForm.getDatumBis();
      String einreichungsnummer = currentForm.getEinreichungsnummer();
      String typId = currentForm.getTypId();
      
      // Date bounds stay null when their fields are null or empty, and are then left out of the
      // criteria.
      Timestamp datumVon = null;
      Timestamp datumBis = null;
      if ((von!=null) && (!(von.equals(""))))
         datumVon = Formatter.stringToTimestamp(von);
      if (bis!=null && (!bis.equals("")))
         datumBis = Formatter.stringToTimestamp(bis);
      
      Map kriterien = new HashMap ();
      // The user is always part of the criteria, and every other key is added only when its field
      // holds a value.
      kriterien.put("benutzer",getBenutzer(request));
      if ((partnernummerEingabe != null) && !partnernummerEingabe.equals(""))
         kriterien.put("partnernummer_eingabe",partnernummerEingabe);  
      // A selection of "0" counts as no partner chosen, the same as an empty value.
      if ((partnernummerAuswahl != null) && !partnernummerAuswahl.equals("") && !partnernummerAuswahl.equals("0"))
         kriterien.put("partnernummer_auswahl",partnernummerAuswahl);
      if (datumVon != null)
         kriterien.put("datum_von",datumVon);
      if (datumBis != null)
         kriterien.put("datum_bis",datumBis);
      if (einreichungsnummer != null && !einreichungsnummer.equals(""))
         kriterien.put("einreichungsid",new Long(einreichungsnummer));
      // The type id is added unless it is null or "0", so an empty string is passed on as it is.
      if ((typId != null) && !typId.equals("0"))
         kriterien.put("typid",typId);
       
      Connection conn = null;
      try
      {
         conn = DBConnection.getInstance().getConnection();
               
         VOList zahlungen = ZahlungDAO.sucheZahlungen(conn,kriterien);
       
         session.setAttribute("sucherergebnis",zahlungen.getSortedList());
   
         // An empty result is still stored as an empty list and only adds a warning.
         if (zahlungen.size() == 0)
            createWarnText(request,"warn.suche.kein_ergebnis");
                  
         // For exactly one hit, a new forward is built from the path of "lesen" with "?id=" and
         // the payment id appended. The result list is already in the session, and the finally
         // block closes the connection before the forward is returned.
         if (zahlungen.size() == 1) 
         {
            ZahlungVO aktuelleZahlung = (ZahlungVO) zahlungen.get(0);
       
            ActionForward lesenForward = new ActionForward();
            lesenForward.setPath(mapping.findForward("lesen").getPath()+"?id="+aktuelleZahlung.getId());
         
            return lesenForward;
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
   
    /*
    * Löscht die Form und startet neu
    */


   public ActionForward reset(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
              throws IOException,ServletException,ClsAnwException
   {
      HttpSession session = request.getSession();
      // Only the session attribute "zahlungenSucheForm" is removed, while results and the current
      // payment stay.
      session.removeAttribute("zahlungenSucheForm");
     
      return forwardSuccess(mapping);
   }
 
}
