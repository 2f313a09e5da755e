/*
 * Prepares and runs the Kontrahent search. anzeigen loads the selection lists into the session and
 * clears earlier results and the current Kontrahent. suchen turns the form fields into a criteria
 * map, resolving type, country, status and legal situation to VO objects from those session lists,
 * and passes the map to KontrahentDAO.leseKontrahenten. The result is stored under sucherergebnis,
 * and a single hit is sent straight to the lesen forward with its id as request parameter, which
 * the edit action reads. reset removes the search form bean so the mask opens with default values.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentenStatusDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentenTypDAO;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.RechtlicheSituationDAO;
import com.torvatec.clsanw.tfis.form.KontrahentenSucheForm;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.RechtlicheSituationVO;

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

public class KontrahentenSucheAction extends SuchenAction {

    @Override
    public ActionForward anzeigen(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {


        // Befüllen der Auswahllisten
        HttpSession session = request.getSession();

        // lesen aller Kontrahenten-Mütter
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // The mothers list is read on every call, while types, countries and legal situations
            // are loaded only if missing and share their session keys with the edit action.
            VOList alleMutter = KontrahentDAO.sucheAlleAktivenKontrahentenMutter(conn).getSortedList();
            session.setAttribute("alle_kontrahenten_mutter", alleMutter);
    
            // lesen aller Kontrahenten-Typen:
            if (session.getAttribute("alle_kontrahenten_typen") == null) {
                VOList alleTypen = KontrahentenTypDAO.sucheAlleKontrahentenTypen(conn).getSortedList();
                session.setAttribute("alle_kontrahenten_typen", alleTypen);
            }
    
            // lesen aller Kontrahenten-Status
            VOList alleStatus = KontrahentenStatusDAO.sucheAlleStatus(conn).getSortedList();
            // This status list is read without role or current status and overwrites
            // alle_kontrahenten_status, the same key lesen and neu fill with a role-restricted
            // list, so whichever ran last decides what suchen finds there.
            session.setAttribute("alle_kontrahenten_status", alleStatus);
    
            // lesen aller Länder
            if (session.getAttribute("alle_laender") == null) {
                VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
                session.setAttribute("alle_laender", alleLaender);
            }
    
            // lesen aller rechtlichen Situationen
            if (session.getAttribute("alle_rechtlichen_situationen") == null) {
                VOList alleSituationen =
                    RechtlicheSituationDAO.sucheAlleRechtlicheSituationen(conn).getSortedList();
                session.setAttribute("alle_rechtlichen_situationen", alleSituationen);
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {}
            }
        }

        // Entfernen des Suchergebnisses und des aktuellen Kontrahenten aus der Session, da wir eine neue
        // Suche starten wollen bzw. einen neuen Kontrahenten bearbeiten
        session.removeAttribute("sucherergebnis");
        // The results and the current Kontrahent are removed only after the lists were loaded, so
        // that a new search starts from an empty state.
        session.removeAttribute("suchergebnis_teilliste");
        session.removeAttribute("aktueller_kontrahent");

        return forwardSuccess(mapping);
    }

    @Override
    public void entferneAktuelleEntitaet(HttpServletRequest request) {
        // Entfernt den aktuellen Kontrahenten aus der Session
        HttpSession session = request.getSession();
        // Only the current Kontrahent is removed; search results and lists stay in the session.
        session.removeAttribute("aktueller_kontrahent");
    }

    /**
     * Führt eine Suchroutine auf Kontrahenten aus
     */
    @Override
    public ActionForward suchen(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        // Suchparameter herausholen:
        KontrahentenSucheForm currentForm = (KontrahentenSucheForm) form;
        String id = currentForm.getId();
        String mutter = currentForm.getMutter();
        String name = currentForm.getName();
        String ort = currentForm.getOrt();
        long typId = currentForm.getTypId();
        String statusId = currentForm.getStatusId();
        String landId = currentForm.getLandId();
        long rechtlicheSituationId = currentForm.getRechtlicheSituationId();

        HttpSession session = request.getSession();
        // The previous sort settings are removed so that a new result starts without the old sort
        // order.
        session.removeAttribute("sortier_parameter");
        session.removeAttribute("sortier_richtung");

        // die Suchfunktion im DAO benötigt eine Map mit den Suchkriterien.
        // hier wird sie correct gefüllt
        Map kriterien = new HashMap();
        // The id is tested after trim, so an id of only spaces adds no criterion, but a non-blank
        // id is stored untrimmed. name and ort are not trimmed, so a single space counts as a
        // criterion.
        if (id != null && !id.trim().equals("")) {
            kriterien.put("id", id);
        }
        if (name != null && !name.equals("")) {
            kriterien.put("name", name);
        }
        if (ort != null && !ort.equals("")) {
            kriterien.put("ort", ort);
        }
        // "0" means no mother filter, "1" stores a single space under the key "nutter", and any
        // other value is stored as it is, for example "K5" gives nutter = "K5".
        if (mutter != null && !mutter.equals("") && !mutter.equals("0")) {
            if (mutter.equals("1")) {
                kriterien.put("nutter", " ");
            } else {
                kriterien.put("nutter", mutter);
            }
        }
        // typId 0 means no filter; otherwise the type is looked up in the session list, so
        // anzeigen must have loaded alle_kontrahenten_typen before this runs.
        if (typId != 0l) {
            VOList alleTypen = (VOList) session.getAttribute("alle_kontrahenten_typen");
            KontrahentenTypVO typ = (KontrahentenTypVO) alleTypen.findByPrimaryKey(new Long(typId));
            kriterien.put("typ", typ);
        }
        // null or "0" means no country filter; an empty string is not excluded and is looked up as
        // a key.
        if (landId != null && !landId.equals("0")) {
            VOList alleLaender = (VOList) session.getAttribute("alle_laender");
            LandVO land = (LandVO) alleLaender.findByPrimaryKey(landId);
            kriterien.put("land", land);
        }
        // The status is resolved from whatever list is currently stored under
        // alle_kontrahenten_status.
        if (statusId != null && !statusId.equals("0")) {
            VOList alleStatus = (VOList) session.getAttribute("alle_kontrahenten_status");
            KontrahentenStatusVO status = (KontrahentenStatusVO) alleStatus.findByPrimaryKey(statusId);
            kriterien.put("status", status);
        }
        // A legal situation id of 0 means no filter; other ids are looked up as Long keys in the
        // session list.
        if (rechtlicheSituationId != 0l) {
            VOList alleSituationen = (VOList) session.getAttribute("alle_rechtlichen_situationen");
            RechtlicheSituationVO situation =
                (RechtlicheSituationVO) alleSituationen.findByPrimaryKey(new Long(rechtlicheSituationId));
            kriterien.put("rechtliche_situation", situation);
        }

        // Datenbankabfrage mit dem 'leseKontrahenten'-Befehl ausführen
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            VOList kontrahenten = KontrahentDAO.leseKontrahenten(conn, kriterien);

            // Ergebnisse ablegen
            session.setAttribute("sucherergebnis", kontrahenten);

            // Wir checken ob unser Suchergebnis 0er, 1er oder n-er Ergebnissmenge ist
            if (kontrahenten.size() == 0) {
                // Suche lief glatt, aber ohne Ergebnis
                super.createWarnText(request, "warn.suche.kein_ergebnis");
            }
            // With exactly one hit, a new forward is built from the path of the "lesen" forward
            // plus "?id=" and the hit's id, so id "K1" gives that path followed by "?id=K1". The
            // result list stays in the session.
            if (kontrahenten.size() == 1) {
                // Suche lief glatt und mit Ergebnis -> wir schalten direkt um auf die Bearbeitensseite
                KontrahentVO aktuellerKontrahent = (KontrahentVO) kontrahenten.get(0);
                ActionForward lesenForward = new ActionForward();
                lesenForward.setPath(mapping.findForward("lesen").getPath() + "?id=" + aktuellerKontrahent.getId());
                return lesenForward;
            }
    
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {}
            }
        }
        // Reached for zero hits, after the warning above, and for several hits.
        return forwardSuccess(mapping);

    }

    /**
     * Methode entfernt den Bean für den KontrahentenSucheForm aus der Session
     * Hierdurch wird die Suchmaske beim Öffnen mit Defaultwerten initialisiert.
     */
    public ActionForward reset(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();
        // The form bean is stored under kontrahentenSucheForm, so removing it makes Struts create
        // a fresh one on the next request.
        session.removeAttribute("kontrahentenSucheForm");
        return forwardSuccess(mapping);
    }

}
