/*
 * Manages the Umsatzdaten records of the partner held in the session: listing them with an
 * optional product-group filter, selecting one into the form, and adding, saving and deleting
 * records. The handlers share state only through session attributes. lesen loads the partner's
 * records and lookup lists and stores the possibly filtered list as gefilterte_umsatzdaten.
 * bearbeiten picks a record from that list and stores it as aktuelle_Umsatzdaten, which loeschen
 * and speichern then act on. neu reads alle_produktgruppen and the partner's record list, so lesen
 * must run before it; writes run with auto-commit off and are rolled back on SQLException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.JahrDAO;
import com.torvatec.clsanw.tfis.dao.PeriodeDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.UmsatzdatenDAO;
import com.torvatec.clsanw.tfis.form.PartnerUmsatzdatenForm;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.UmsatzdatenVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Each public handler takes the Struts mapping, form and request and returns
 * forwardSuccess(mapping) when it completes; failures leave as a ClsAnwException carrying a
 * message key.
 */
public class PartnerUmsatzdatenAction extends SecureAction {
    
    public ActionForward bearbeiten(ActionMapping mapping, ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        HttpSession session = request.getSession();
        
        // Filled by lesen, so bearbeiten relies on lesen having run earlier in this session.
        VOList liste = (VOList)session.getAttribute("gefilterte_umsatzdaten");
        UmsatzdatenVO umsatzdaten = null;
        
        // A nonzero form ID is looked up in the filtered list; if the ID is zero or is not in that
        // list, for example because the current filter hides it, the first entry is taken instead.
        // With an empty list nothing is selected and the form is cleared below.
        if (liste.size()!=0) {
            if (((PartnerUmsatzdatenForm)form).getUmsatzdatenID()!=0) {
                long id = ((PartnerUmsatzdatenForm)form).getUmsatzdatenID();
                umsatzdaten = (UmsatzdatenVO)liste.findByPrimaryKey(new Long(id));
                if ((umsatzdaten == null) && (liste.size()!=0))
                    umsatzdaten = (UmsatzdatenVO)liste.get(0);
            } else if (liste.size()!=0)
                umsatzdaten = (UmsatzdatenVO)liste.get(0);
        }
        
        PartnerUmsatzdatenForm currentForm = (PartnerUmsatzdatenForm)form;
        
        if (umsatzdaten != null) {
            // Stored for loeschen and speichern, which act on this object rather than on the ID in
            // the form.
            session.setAttribute("aktuelle_Umsatzdaten", umsatzdaten);

            // When validation errors are in the request, the form keeps the values the user typed
            // so they are shown again next to the messages; only the session selection changes.
            if (request.getAttribute(org.apache.struts.Globals.ERROR_KEY)==null) {
                currentForm.setUmsatzdatenID(umsatzdaten.getId());
                currentForm.setProduktgruppenID(umsatzdaten.getProduktgruppeFK());
                currentForm.setJahrID(umsatzdaten.getJahrFK());
                currentForm.setPeriodeID(umsatzdaten.getPeriodeFK());
                currentForm.setUmsatz(Formatter.doubleToString(umsatzdaten.getUmsatz(), Locale.GERMAN));
                // A stored zero is shown as an empty field. This matches the zeros that
                // hinzufuegen and speichern write for product groups outside the fahrzeuge
                // subtree.
                if (umsatzdaten.getEinheiten()==0)
                    currentForm.setEinheiten(null);
                else
                    currentForm.setEinheiten(Formatter.longToString(umsatzdaten.getEinheiten(), Locale.GERMAN));
                if (umsatzdaten.getDurchschnittswert()==0)
                    currentForm.setDurchschnittswert(null);
                else
                    currentForm.setDurchschnittswert(Formatter.doubleToString(umsatzdaten.getDurchschnittswert(), Locale.GERMAN));
            }
        } else {
            // With no record to show, every ID is reset to 0 and every text field to null, so the
            // form starts empty.
            currentForm.setUmsatzdatenID(0);
            currentForm.setProduktgruppenID(0);
            currentForm.setJahrID(0);
            currentForm.setPeriodeID(0);
            currentForm.setEinheiten(null);
            currentForm.setUmsatz(null);
            currentForm.setDurchschnittswert(null);
        }
        
        return forwardSuccess(mapping);
    }
    
                
    /**
     * Collects the records of ueberProduktgruppe and of every group below it in gruppen. For each
     * group in gruppen, the matching group adds its own records, and a direct child triggers a
     * recursive call with that child as the new root, so grandchildren are reached through their
     * parent. Example: with A (id 1), B (id 3, parent 1) and C (id 5, parent 3), filtering on A
     * yields A's records, then B's and C's through the call for B. Result order follows the order
     * of gruppen, then that of umsatzdaten.
     */
    private VOList filterGruppen(VOList umsatzdaten, VOList gruppen,
                                                ProduktgruppeVO ueberProduktgruppe) {
        VOList neueListe = new VOList();
        UmsatzdatenVO aktuelleUmsatzdaten = null;
        ProduktgruppeVO aktuelleProduktgruppe = null;
        Iterator iterator = gruppen.iterator();
        while (iterator.hasNext()) {
            aktuelleProduktgruppe = (ProduktgruppeVO)iterator.next();
            if (aktuelleProduktgruppe.getId()==ueberProduktgruppe.getId()) {
                Iterator uIter = umsatzdaten.iterator();
                while (uIter.hasNext()) {
                    aktuelleUmsatzdaten = (UmsatzdatenVO)uIter.next();
                    if (aktuelleUmsatzdaten.getProduktgruppeFK()==aktuelleProduktgruppe.getId())
                        neueListe.add(aktuelleUmsatzdaten);
                }
            } else if (aktuelleProduktgruppe.getUebergruppeFK()==ueberProduktgruppe.getId())
                neueListe.addAll(filterGruppen(umsatzdaten, gruppen, aktuelleProduktgruppe));
        }
            
        return neueListe;
    }
        
    
    public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form, 
                                        HttpServletRequest request,
                                        HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        
        long umsatzdatenID =
            ((PartnerUmsatzdatenForm)form).getUmsatzdatenID();
        long produktgruppenID =
            ((PartnerUmsatzdatenForm)form).getProduktgruppenID();
        long jahrID =
            ((PartnerUmsatzdatenForm)form).getJahrID();
        long periodeID =
            ((PartnerUmsatzdatenForm)form).getPeriodeID();
        String strEinheiten =
            ((PartnerUmsatzdatenForm)form).getEinheiten();
        String strUmsatz =
            ((PartnerUmsatzdatenForm)form).getUmsatz();
        String strDurchschnittswert =
            ((PartnerUmsatzdatenForm)form).getDurchschnittswert();
        
        // Parsed before the branch below; for groups outside the fahrzeuge subtree the value is
        // later overwritten with 0.
        long einheiten = Formatter.stringToLong(strEinheiten, Locale.GERMAN);
        double durchschnittswert = 0.0;
        double umsatz = 0.0;
        
        Connection con = null;
        
        try {
            con = DBConnection.getInstance().getConnection();
            con.setAutoCommit(false);
            // The group loaded with key 2 is the ancestor that istKind tests against. Only groups
            // under it keep units and an average value, which are checked and derived below.
            ProduktgruppeVO fahrzeuge = ProduktgruppeDAO.sucheProduktgruppe(con, 2);
            ProduktgruppeVO aktuelleProduktgruppe = ProduktgruppeDAO.sucheProduktgruppe(con, produktgruppenID);
                
            boolean istKind = ProduktgruppeDAO.istKind(con, aktuelleProduktgruppe, fahrzeuge);
                
            if (istKind) {
                // Both validation throws come before any write, so leaving through finally only
                // closes the connection.
                if (strEinheiten.equals("")) 
                    throw new ClsAnwException("umsatzdaten.invalid_einheiten");
                    
                if (strDurchschnittswert.equals("") && strUmsatz.equals(""))
                    throw new ClsAnwException("umsatzdaten.invalid_wert");
            
                // Example: 4 units and a Durchschnittswert parsing to 12.5 give Umsatz
                // Round.roundDouble(50.0). If Umsatz is also filled in, the next block overrides
                // both values: Umsatz 60 with 4 units gives Durchschnittswert
                // Round.roundDouble(15.0). So an entered Umsatz wins over an entered average.
                if (!strDurchschnittswert.equals("")) {
                    durchschnittswert = Formatter.stringToDouble(strDurchschnittswert, Locale.GERMAN);
                    umsatz = Round.roundDouble(durchschnittswert * einheiten);
                }
                
                if (!strUmsatz.equals("")) {
                    umsatz = Formatter.stringToDouble(strUmsatz, Locale.GERMAN);
                    // Zero units would divide by zero, so the average is stored as 0.0 instead.
                    durchschnittswert = (einheiten != 0) ? Round.roundDouble(umsatz / einheiten) : 0.0;
                }
            
            } else {
                // Outside the subtree only Umsatz counts, and units and average are forced to 0
                // whatever was entered.
                if (strUmsatz.equals(""))
                    throw new ClsAnwException("umsatzdaten.invalid_umsatz");
                umsatz = Formatter.stringToDouble(strUmsatz, Locale.GERMAN);
                durchschnittswert = 0.0;
                einheiten = 0;
            }
            
            
            
            HttpSession session = request.getSession();

		    PartnerVO partner = (PartnerVO)session.getAttribute("aktueller_partner");
		    UmsatzdatenVO umsatzdaten = new UmsatzdatenVO();
		    
		    // The new record is tied to the session's partner through its Partnernummer.
		    umsatzdaten.setPartnerFK(partner.getPartnernummer());
		    umsatzdaten.setProduktgruppeFK(produktgruppenID);
		    umsatzdaten.setJahrFK(jahrID);
		    umsatzdaten.setPeriodeFK(periodeID);
		    umsatzdaten.setEinheiten(einheiten);
		    umsatzdaten.setUmsatz(umsatz);
		    umsatzdaten.setDurchschnittswert(durchschnittswert);
            
            // The key is fetched in the same transaction just before the insert that uses it.
            long newID = UmsatzdatenDAO.sucheNeuenPK(con);
            umsatzdaten.setId(newID);
            
            UmsatzdatenDAO.erstelleUmsatzdaten(con, umsatzdaten);
		
		    ((PartnerUmsatzdatenForm)form).setUmsatzdatenID(newID);
		    
            con.commit();
        } catch (SQLException se) {
            se.printStackTrace();
            
            if (con!=null) {
                try {
                    con.rollback();
                } catch (SQLException se2) {
                    se2.printStackTrace();
                }
            }
            
            // Vendor error code 1 is reported under its own message key, umsatzdaten.unique; any
            // other SQL error becomes the generic SQLException key.
            if (se.getErrorCode()==1)
                throw new ClsAnwException("umsatzdaten.unique");
            else
                throw new ClsAnwException("SQLException");
        } finally {
            // Errors while closing are ignored so they cannot replace the result or exception
            // already on its way out.
            if (con!=null) {
                try {
                    con.close();
                } catch (Exception ex) {
                }
            }
        }
        
        // Reached only after a successful commit.
        createInfoText(request, "info.umsatzdaten.erstellt");
        
        return forwardSuccess(mapping);
    }
    
    
    public ActionForward lesen(ActionMapping mapping, ActionForm form, 
                                        HttpServletRequest request,
                                        HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        
        HttpSession session = request.getSession();
        // Records which tab is active, and the previous selection is dropped so bearbeiten has to
        // pick again from the new list.
        session.setAttribute("aktiver_reiter", "reiter_umsatzdaten");
        session.removeAttribute("aktuelle_Umsatzdaten");
        
        PartnerVO partner = (PartnerVO)session.getAttribute("aktueller_partner");
        
        Connection con = DBConnection.getInstance().getConnection();
        try {
            // Product groups are reloaded on every call. Periods and years below are loaded only
            // while absent from the session and are reused afterwards.
            VOList alleProduktgruppen = ProduktgruppeDAO.sucheAlleProduktgruppen(con).getSortedList();
            session.setAttribute("alle_produktgruppen", alleProduktgruppen);
            
            if (session.getAttribute("alle_Perioden") == null) {
                VOList alleVOs = PeriodeDAO.sucheAllePerioden(con).getSortedList();
                session.setAttribute("alle_Perioden", alleVOs);
            }
            
            if (session.getAttribute("alle_Jahre") == null) {
                VOList alleVOs = JahrDAO.sucheAlleJahre(con).getSortedList();
                session.setAttribute("alle_Jahre", alleVOs);
            }
            
            VOList alleVOs = ProduktgruppeDAO.suchePartnerProduktgruppen(con, partner.getPartnernummer()).getSortedList();
            session.setAttribute("alle_partner_produktgruppen", alleVOs);
            
            // The same list object is stored on the partner, where neu later reads it. It is first
            // stored unfiltered, and the filtered, sorted version replaces it at the end.
            VOList umsatzdaten = UmsatzdatenDAO.sucheUmsatzdaten(con, partner.getPartnernummer());
            partner.setUmsatzdaten(umsatzdaten);
            session.setAttribute("gefilterte_umsatzdaten", umsatzdaten);
            
            
            
            // A filterID of -1, or one not found among the groups, leaves the full list. Any other
            // ID keeps only the records of that group and its descendants.
            long filterID = ((PartnerUmsatzdatenForm)form).getFilterID();
            
            // Read back from the session, which now holds the sorted list stored above.
            VOList alleGruppen = (VOList)session.getAttribute("alle_produktgruppen");
            ProduktgruppeVO filterGruppe = (ProduktgruppeVO)alleGruppen.findByPrimaryKey(new Long(filterID));
            if ((filterGruppe!=null)&&(filterID!=-1))
                umsatzdaten = filterGruppen(umsatzdaten, alleGruppen, filterGruppe);
                
            session.setAttribute("gefilterte_umsatzdaten", umsatzdaten.getSortedList());
            
        } catch (SQLException se) {
            se.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (con!=null) {
                try {
                    con.close();
                } catch (Exception ex) {
                }
            }
        }

        return forwardSuccess(mapping);
    }

    
    public ActionForward loeschen(ActionMapping mapping, ActionForm form, 
                                        HttpServletRequest request,
                                        HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        
        HttpSession session = request.getSession();
        
        // Set by bearbeiten, so the delete removes whatever record was last selected there.
        UmsatzdatenVO umsatzdaten = (UmsatzdatenVO)session.getAttribute("aktuelle_Umsatzdaten");
        
        Connection con = null;
        
        try {
            con = DBConnection.getInstance().getConnection();
            con.setAutoCommit(false);
            // With auto-commit off, the delete takes effect only at the commit, and an
            // SQLException rolls it back.
            UmsatzdatenDAO.loescheUmsatzdaten(con, umsatzdaten);
            con.commit();
        } catch (SQLException se) {
            se.printStackTrace();
            
            if (con!=null) {
                try {
                    con.rollback();
                } catch (SQLException se2) {
                    se2.printStackTrace();
                }
            }
            
            throw new ClsAnwException("SQLException");
        } finally {
            if (con!=null) {
                try {
                    con.close();
                } catch (Exception ex) {
                }
            }
        }
        
        // This handler leaves gefilterte_umsatzdaten and aktuelle_Umsatzdaten in the session as
        // they were.
        createInfoText(request, "info.umsatzdaten.geloescht");
        
        return forwardSuccess(mapping);
    }

    
    public ActionForward neu(ActionMapping mapping, ActionForm form, 
                                        HttpServletRequest request,
                                        HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        
        HttpSession session = request.getSession();
        // Clears the selection so the form that follows is not tied to an existing record.
        session.removeAttribute("aktuelle_Umsatzdaten");
        PartnerVO partner = (PartnerVO)session.getAttribute("aktueller_partner");
        
        // Starts from all product groups stored by lesen. The loop then removes each group that
        // already has a record for this partner, leaving the groups still open for a new entry.
        // Example: groups 1, 3 and 5 with a record for group 3 give offene_produktgruppen of 1 and
        // 5.
        VOList produktgruppen = new VOList((VOList)session.getAttribute("alle_produktgruppen"));
        UmsatzdatenVO umsatzdaten = null;
        
        // Uses the unfiltered list that lesen stored on the partner, so groups hidden by the
        // current filter are excluded as well.
        Iterator iterator = partner.getUmsatzdaten().iterator();
        
        while (iterator.hasNext()) {
            umsatzdaten = (UmsatzdatenVO)iterator.next();
            produktgruppen.removeByPrimaryKey(new Long(umsatzdaten.getProduktgruppeFK()));
        }
        
        session.setAttribute("offene_produktgruppen", produktgruppen);
        
        return forwardSuccess(mapping);
    }

    
    public ActionForward speichern(ActionMapping mapping, ActionForm form, 
                                        HttpServletRequest request,
                                        HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        
        long umsatzdatenID =
            ((PartnerUmsatzdatenForm)form).getUmsatzdatenID();
        long produktgruppenID =
            ((PartnerUmsatzdatenForm)form).getProduktgruppenID();
        long jahrID =
            ((PartnerUmsatzdatenForm)form).getJahrID();
        long periodeID =
            ((PartnerUmsatzdatenForm)form).getPeriodeID();
        String strEinheiten =
            ((PartnerUmsatzdatenForm)form).getEinheiten();
        String strUmsatz =
            ((PartnerUmsatzdatenForm)form).getUmsatz();
        String strDurchschnittswert =
            ((PartnerUmsatzdatenForm)form).getDurchschnittswert();
        
        // Parsing, validation and derivation follow the same steps as in hinzufuegen, so both
        // handlers accept the same input and derive the same values.
        long einheiten = Formatter.stringToLong(strEinheiten, Locale.GERMAN);
        double durchschnittswert = 0.0;
        double umsatz = 0.0;
        
        Connection con = null;
        
        try {
            con = DBConnection.getInstance().getConnection();
            con.setAutoCommit(false);
            ProduktgruppeVO fahrzeuge = ProduktgruppeDAO.sucheProduktgruppe(con, 2);
            ProduktgruppeVO aktuelleProduktgruppe = ProduktgruppeDAO.sucheProduktgruppe(con, produktgruppenID);
                
            boolean istKind = ProduktgruppeDAO.istKind(con, aktuelleProduktgruppe, fahrzeuge);
                
            if (istKind) {
                if (strEinheiten.equals("")) 
                    throw new ClsAnwException("umsatzdaten.invalid_einheiten");
                    
                if (strDurchschnittswert.equals("") && strUmsatz.equals(""))
                    throw new ClsAnwException("umsatzdaten.invalid_wert");
            
                if (!strDurchschnittswert.equals("")) {
                    durchschnittswert = Formatter.stringToDouble(strDurchschnittswert, Locale.GERMAN);
                    umsatz = Round.roundDouble(durchschnittswert * einheiten);
                }
                
                if (!strUmsatz.equals("")) {
                    umsatz = Formatter.stringToDouble(strUmsatz, Locale.GERMAN);
                    durchschnittswert = (einheiten != 0) ? Round.roundDouble(umsatz / einheiten) : 0.0;
                }
            
            } else {
                if (strUmsatz.equals(""))
                    throw new ClsAnwException("umsatzdaten.invalid_umsatz");
                umsatz = Formatter.stringToDouble(strUmsatz, Locale.GERMAN);
                durchschnittswert = 0.0;
                einheiten = 0;
            }
            
            HttpSession session = request.getSession();
            // The session object is changed before it is stored, so after a successful store the
            // values set here are also what the session holds. A failed store puts the previous
            // values back.
            UmsatzdatenVO umsatzdaten = (UmsatzdatenVO)session.getAttribute("aktuelle_Umsatzdaten");
            long alteEinheiten = umsatzdaten.getEinheiten();
            double alterUmsatz = umsatzdaten.getUmsatz();
            double alterDurchschnittswert = umsatzdaten.getDurchschnittswert();
    
            // Only the three amounts change on the stored record. Its partner, group, year and
            // period stay as bearbeiten selected them.
            umsatzdaten.setEinheiten(einheiten);
            umsatzdaten.setUmsatz(umsatz);
            umsatzdaten.setDurchschnittswert(durchschnittswert);
            
            try {
                UmsatzdatenDAO.speichereUmsatzdaten(con, umsatzdaten);
                con.commit();
            } catch (SQLException se) {
                umsatzdaten.setEinheiten(alteEinheiten);
                umsatzdaten.setUmsatz(alterUmsatz);
                umsatzdaten.setDurchschnittswert(alterDurchschnittswert);
                throw se;
            }
        } catch (SQLException se) {
            se.printStackTrace();
            
            if (con!=null) {
                try {
                    con.rollback();
                } catch (SQLException se2) {
                    se2.printStackTrace();
                }
            }
            
            // Unlike hinzufuegen, no error code gets a separate message here.
            throw new ClsAnwException("SQLException");
        } finally {
            if (con!=null) {
                try {
                    con.close();
                } catch (Exception ex) {
                }
            }
        }
	
        // Reached only after a successful commit.
        createInfoText(request, "info.umsatzdaten.gespeichert");
	
        return forwardSuccess(mapping);
    }

}
