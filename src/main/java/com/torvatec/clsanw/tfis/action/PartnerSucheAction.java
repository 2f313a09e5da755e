/*
 * Drives the partner search screen. anzeigen loads lookup lists of users, partner statuses,
 * partner types and countries into the session, then clears leftovers from an earlier search.
 * suchen builds a criteria map from the form, turning ids into full objects from those session
 * lists, and queries PartnerDAO. Lookups for type, country and status therefore need anzeigen to
 * have run earlier in the same session. Both methods deny access unless the session holds a
 * BenutzerVO whose role exists and is not named INAKTIV.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.PartnerStatusDAO;
import com.torvatec.clsanw.tfis.dao.PartnerTypDAO;
import com.torvatec.clsanw.tfis.form.PartnerSucheForm;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerStatusVO;
import com.torvatec.clsanw.tfis.vo.PartnerTypVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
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
 * Action f&uuml;r die Suche von PartnerVOs
 * 
 * @see com.torvatec.clsanw.tfis.vo.PartnerVO
 * @see com.torvatec.clsanw.tfis.action.SuchenAction
 */
public class PartnerSucheAction extends SuchenAction {

    /**
     * @see com.torvatec.clsanw.tfis.action.SuchenAction#anzeigen(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
     */
    public ActionForward anzeigen(ActionMapping mapping,
                                  ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
              throws ServletException, IOException, ClsAnwException {

        // Pruefung Zugriffsrechte: User mit Rolle 'INAKTIV' ist kein Zugriff erlaubt!
        Object userAttribut = request.getSession().getAttribute("angemeldeter_benutzer");
        // Anything other than a BenutzerVO under this key, including a missing attribute, yields a
        // null role and so leads to denial.
        RolleVO rolleVO = userAttribut instanceof BenutzerVO ? ((BenutzerVO)userAttribut).getRolle() : null;
        // The role name is compared ignoring case, so "inaktiv" is denied as well.
        boolean keineBerechtigung = rolleVO == null || "INAKTIV".equalsIgnoreCase(rolleVO.getName());
        if(keineBerechtigung)
        	return forwardDenied();
        
        HttpSession session = request.getSession();
        Connection conn = null;

        try {
            // One connection serves all four lookups and is closed in the finally block whether or
            // not a query fails.
            conn = DBConnection.getInstance().getConnection();

            // wenn die alle_benutzer-Liste noch nicht angelegt ist, legt sie an
            if (session.getAttribute("alle_benutzer") == null) {
                // The user list is built only once per session and then reused, while the three
                // lookups below are reloaded on every call.
                VOList alleBenutzer = BenutzerDAO.sucheAlleBenutzer(conn).getSortedList();
                session.setAttribute("alle_benutzer", alleBenutzer);
            }

            // Liste aller Partner-Status anlegen (Lookup)
            VOList allePartnerStatus = PartnerStatusDAO.sucheAlleStatus(conn).getSortedList();
            // suchen later reads this list to turn the form's statusId into a full
            // PartnerStatusVO.
            session.setAttribute("alle_partner_status", allePartnerStatus);

            // Liste aller Partnertypen in Session aufnehmen (Lookup anlegen)
            VOList allePartnerTypen = PartnerTypDAO.sucheAllePartnerTypen(conn).getSortedList();
            session.setAttribute("alle_partnertypen", allePartnerTypen);

            // Landliste in Session aufnehmen
            VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
            session.setAttribute("alle_laender", alleLaender);

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // The SQLException is printed and replaced by a ClsAnwException, so callers never see
            // the SQL type; the finally block still closes the connection.
            throw new ClsAnwException("SQLException");

        } finally {
            if (conn != null) {
                try {
                    // Errors on close are swallowed so they cannot hide the forward or an earlier
                    // exception.
                    conn.close();
                } catch (Exception e) {}
            }
        }

        // Removing old results, the selected partner and the stored detail form means the search
        // page opens without state from a previous search.
        session.removeAttribute("sucherergebnis");
        session.removeAttribute("suchergebnis_teilliste");
        session.removeAttribute("aktueller_partner");
        session.removeAttribute("partnervertriebsinformationenForm");

        return forwardSuccess(mapping);
    }

    /**
     * @see com.torvatec.clsanw.tfis.action.SuchenAction#entferneAktuelleEntitaet(HttpServletRequest)
     */
    public void entferneAktuelleEntitaet(HttpServletRequest request) {
        HttpSession session = request.getSession();
        // Only the selected partner is dropped; search results and lookup lists stay in the
        // session.
        session.removeAttribute("aktueller_partner");
    }

    /**
     * @see com.torvatec.clsanw.tfis.action.SuchenAction#suchen(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse) 
     */
    public ActionForward suchen(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
              throws ServletException, IOException, ClsAnwException {

        // Pruefung Zugriffsrechte: User mit Rolle 'INAKTIV' ist kein Zugriff erlaubt!
        Object userAttribut = request.getSession().getAttribute("angemeldeter_benutzer");
        RolleVO rolleVO = userAttribut instanceof BenutzerVO ? ((BenutzerVO)userAttribut).getRolle() : null;
        // Same role check as in anzeigen, repeated because suchen can be called directly.
        if(rolleVO == null || "INAKTIV".equalsIgnoreCase(rolleVO.getName()))
        	return forwardDenied();

        PartnerSucheForm currentForm = (PartnerSucheForm) form;

        // Suchkriterien fuer die Partner:
        long partnertypId = currentForm.getPartnertypId();
        String partnernummer = currentForm.getPartnernummer();
        String partnername = currentForm.getPartnername();
        String landId = currentForm.getLandId();
        String regionsKey = currentForm.getRegion();
        String statusId = currentForm.getStatusId();
        String betreuungId = currentForm.getBetreuungId();

        HttpSession session = request.getSession();

        // Aktuelle Partneradresse auf "ST" setzen
        session.setAttribute("aktuelle_partner_adresse", "ST");

        // Sortierparameter der Tabellendarstellung loeschen:
        session.removeAttribute("sortier_parameter");
        // Drops the sort column and direction left over from the previous result table.
        session.removeAttribute("sortier_richtung");

        // Keys are added only for criteria the user filled in, and this map is the only filter
        // passed to PartnerDAO.suchePartner.
        Map kriterien = new HashMap();

        // Partnername uebergeben:
        if ((partnername != null) && (!partnername.equals("")))
            kriterien.put("partnername", partnername);

        // Partnernummer uebergeben:
        if ((partnernummer != null) && (!partnernummer.equals("")))
            kriterien.put("partnernummer", partnernummer);

        // "0" counts as no choice, like an empty value: betreuungId "0" adds nothing, while "12"
        // adds "betreuung" mapped to "12".
        if(betreuungId != null && betreuungId.length() > 0 && !betreuungId.equals("0"))
            kriterien.put("betreuung", betreuungId);

        // Partnertyp uebergeben:
        if (partnertypId != 0) {
            // Kompletten Partnertyp aus Liste holen:
            VOList allePartnerTypen = (VOList) session.getAttribute("alle_partnertypen");
            // A partnertypId of 0 means no type was chosen; otherwise the id is wrapped in a Long
            // and looked up in the list stored by anzeigen.
            PartnerTypVO partnertyp = (PartnerTypVO) allePartnerTypen.findByPrimaryKey(new Long(partnertypId));
            kriterien.put("partnertyp", partnertyp);
        }

        // Land uebergeben:
        if (!landId.equals("")) {
            // Kompletten Land aus Liste holen:
            VOList alleLaender = (VOList) session.getAttribute("alle_laender");
            // The criterion holds the full LandVO from the session list, not the plain id.
            LandVO land = (LandVO) alleLaender.findByPrimaryKey(landId);
            kriterien.put("land", land);
        }

        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        // The logged-in user is added to the criteria on every search, regardless of the form.
        kriterien.put("benutzer", benutzer);

        // Region uebergeben:
        if (!regionsKey.equals("")) {
            // The region is looked up among the logged-in user's own regions, not in a global
            // list.
            RegionVO region = (RegionVO) benutzer.getRegionen().findByPrimaryKey(regionsKey);
            kriterien.put("region", region);
        }

        // Status uebergeben:
        if (!statusId.equals("")) {
            // Kompletten Status aus Liste holen:
            VOList alleStatus = (VOList) session.getAttribute("alle_partner_status");
            PartnerStatusVO partnerStatus = (PartnerStatusVO) alleStatus.findByPrimaryKey(statusId);
            kriterien.put("status", partnerStatus);
        }

        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            VOList partner = PartnerDAO.suchePartner(conn, kriterien);
            // The sorted copy goes into the session, while the size checks below use the unsorted
            // result.
            session.setAttribute("sucherergebnis", partner.getSortedList());

            // Eine Meldung anzeigen, falls keine Ergebnisse gefunden wurden:
            if (partner.size() == 0) {
                // With zero hits, the warning is attached and the method still falls through to
                // the success forward.
                createWarnText(request, "warn.suche.kein_ergebnis");
            }

            // Sprung in die Lesen-Action, wenn genau 1 Partner gefunden wurde:
            if (partner.size() == 1) {
                PartnerVO aktuellerPartner = (PartnerVO) partner.get(0);
                ActionForward lesenForward = new ActionForward();
                // A new forward is built from the "lesen" path plus the partner number as id, so
                // partner number 4711 gives that path followed by "?id=4711"; the finally block
                // still closes the connection on this return.
                lesenForward.setPath(mapping.findForward("lesen").getPath() + "?id=" + aktuellerPartner.getPartnernummer());
                return lesenForward;
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {}
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Entfernt das Suchformular aus der Session
     */
    public ActionForward reset(ActionMapping mapping, 
                               ActionForm form, 
                               HttpServletRequest request, 
                               HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
        HttpSession session = request.getSession();
        // Removing the form stored in the session forces Struts to create a fresh search form on
        // the next request.
        session.removeAttribute("partnersucheForm");
        return forwardSuccess(mapping);
    }
}
