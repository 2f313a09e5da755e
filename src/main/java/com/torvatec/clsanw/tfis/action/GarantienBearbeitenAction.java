package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.GarantiePeriodeDAO;
import com.torvatec.clsanw.tfis.dao.GarantieTypDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.form.GarantienForm;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Each public method has the Struts action signature and ends with forwardSuccess(mapping) when
 * nothing was thrown. Errors leave as ClsAnwException whose text is a resource key, so callers see
 * a localized message rather than the raw cause.
 */
public class GarantienBearbeitenAction extends SecureAction {

    /**
     * Records the logged-in user as fourth approver and last editor of the session's current
     * guarantee, then saves it in one transaction. It needs aktuelle_garantie and
     * angemeldeter_benutzer in the session; if either is missing, the first method call on it
     * throws a NullPointerException.
     */
    public ActionForward freigabe4(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response)
                                   throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();

        GarantieVO garantie = (GarantieVO)session.getAttribute("aktuelle_garantie");
        BenutzerVO benutzer = (BenutzerVO)session.getAttribute("angemeldeter_benutzer");
        
        // The outcome of this check depends on how BenutzerVO.equals treats the value returned by
        // getUserId(); if it matches, the approval is refused with the key
        // freigabe_4.selbe_benutzer before any database work.
        if (benutzer.equals(garantie.getUserId())) {
            
            throw new ClsAnwException("freigabe_4.selbe_benutzer");
        }

        // The guarantee object is the instance held in the session, so both ids are changed in
        // place on it, not on a copy.
        garantie.setFreigabe4FK(benutzer.getUserId());
        garantie.setUserIdFK(benutzer.getUserId());

        Connection conn = null;

        try {

            conn = DBConnection.getInstance().getConnection();

            // With auto-commit off, everything speichereGarantie writes becomes visible only at
            // commit() and can be undone by rollback() in the catch below.
            conn.setAutoCommit(false);
            
            // A guarantee may not name itself as predecessor or successor. These ClsAnwExceptions
            // are thrown before anything is written, so the finally block only has to close the
            // connection; the SQLException catch does not see them.
            if (garantie.getId() == garantie.getVorgaengerFK()) {
                
                throw new ClsAnwException("garantie.garantie.vorgaenger_ungueltig");
            }

            if (garantie.getId() == garantie.getNachfolgerFK()) {
                
                throw new ClsAnwException("garantie.garantie.nachfolger_ungueltig");
            }

            // The acting user id for the DAO comes from getBenutzerId(request), which is separate
            // from the user id stored on the object just above.
            GarantieDAO.speichereGarantie(conn, garantie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException) {

            // Any SQL failure is printed, rolled back if a connection exists, and turned into the
            // generic key "SQLException". A failing rollback is only printed, so the caller still
            // gets that same key.
            sqlException.printStackTrace();

            if (conn != null) {

                try {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }

            throw new ClsAnwException("SQLException");
        }
        finally {

            // Closing happens on every path; exceptions from close() are swallowed so they cannot
            // replace the result or the exception already on its way out.
            if (conn != null) {

                try {
                    conn.close();
                }
                catch (Exception ignore) {}
            }
        }
        
        // Puts the updated object back under the same key and queues the info message for the next
        // page.
        session.setAttribute("aktuelle_garantie", garantie);
        
        createInfoText(request, "info.garantie.freigabe4");

        return forwardSuccess(mapping);
    }
    
    /**
     * Creates a guarantee from the form. Steps: parse the form fields, copy them into a new
     * GarantieVO, check that a securing method exists for the partner at the start date, check the
     * bank's internal group limit, take a new primary key, check the predecessor link, insert,
     * commit. It needs alle_waehrungen (filled by neu or lesen) and angemeldeter_benutzer in the
     * session.
     */
    public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form,
                                     HttpServletRequest request,
                                     HttpServletResponse response)
                                     throws ServletException, IOException, ClsAnwException{

        HttpSession session = request.getSession();

        // Formular-Daten berechnen

        GarantienForm currentForm = (GarantienForm)form;

        String referenznummer = currentForm.getReferenznummer();
        long typ = currentForm.getGarantieTyp();
        String partnerId = currentForm.getPartnerId();
        String bankId = currentForm.getBankAusstellungId();
        String betrag = currentForm.getBetrag();
        String waehrung = currentForm.getWaehrung();
        String laufzeitVon = currentForm.getLaufzeitVon();
        String laufzeitBis = currentForm.getLaufzeitBis();
        boolean verlaengerung = currentForm.isVerlaengerung();
        String verlaengerungEinheiten = currentForm.getVerlaengerungEinheiten();
        long verlaengerungPeriodeId = currentForm.getVerlaengerungPeriodeId();
        String benachrichtigungEinheiten = currentForm.getBenachrichtigungEinheiten();
        long benachrichtigungPeriodeId = currentForm.getBenachrichtigungPeriodeId();
        boolean anspruch = currentForm.isAnspruch();
        boolean teilanspruch = currentForm.isTeilanspruch();
        boolean reduzierung = currentForm.isReduzierung();
        boolean direktvorlage = currentForm.isDirekteVorlage();
        boolean zinsabdeckung = currentForm.isZinsabdeckung();
        boolean unterschrift = currentForm.isUnterschrift();
        boolean versandpapiere = currentForm.isVersandpapiere();
        boolean rechnungen = currentForm.isRechnungen();
        String bemerkung = currentForm.getBemerkung();
        String gerichtsstand = currentForm.getGerichtsstand();
        String rechtLand = currentForm.getRechtLandId();
        boolean garantieUrkunde = currentForm.isGarantieUrkunde();
        boolean vorlageOriginal = currentForm.isVorlageOriginalurkunde();
        long vorgaenger = currentForm.getVorgaenger();

        // The amount string is parsed with Locale.GERMAN by Formatter; the same parsing is
        // repeated in speichern, so both must change together.
        double betragDouble = Formatter.stringToDouble(betrag, Locale.GERMAN);

        long verlaengerungEinheitenLong = 0;
        long benachrichtigungEinheitenLong = 0;

        // Extension and notification units are parsed only when automatic extension is ticked;
        // otherwise both stay 0 whatever the form holds. For example, with the box unticked and
        // "3" typed in, 0 is stored. The two period ids below are copied in either case.
        if (verlaengerung == true) {
            verlaengerungEinheitenLong = Formatter.stringToLong(verlaengerungEinheiten, Locale.GERMAN);
            benachrichtigungEinheitenLong = Formatter.stringToLong(benachrichtigungEinheiten, Locale.GERMAN);
        }

        Timestamp laufzeitVonTimestamp = null;
        Timestamp laufzeitBisTimestamp = null;

        // A null or empty date string leaves the timestamp null, so a guarantee can be created
        // without a start or end date.
        if (laufzeitVon != null && !laufzeitVon.equals("")) {
            laufzeitVonTimestamp = Formatter.stringToTimestamp(laufzeitVon);
        }

        if (laufzeitBis != null && !laufzeitBis.equals("")) {
            laufzeitBisTimestamp = Formatter.stringToTimestamp(laufzeitBis);
        }

        // Garantie anlegen

        GarantieVO garantie = new GarantieVO();

        garantie.setReferenzNummer(referenznummer);
        garantie.setTypFK(typ);
        garantie.setPartnerFK(partnerId);
        garantie.setKontrahentFK(bankId);
        garantie.setBetrag(betragDouble);
        garantie.setWaehrungFK(waehrung);
        // The first-issue date is set to the start date only here on creation; speichern never
        // touches it, so later changes to the start date do not move it.
        garantie.setErstausstellung(laufzeitVonTimestamp);
        garantie.setLaufzeitVon(laufzeitVonTimestamp);
        garantie.setLaufzeitBis(laufzeitBisTimestamp);
        garantie.setAutomatischeVerlaengerung(verlaengerung);
        garantie.setVerlaengerungEinheiten(verlaengerungEinheitenLong);
        garantie.setVerlaengerungPeriodeFK(verlaengerungPeriodeId);
        garantie.setInfoEinheiten(benachrichtigungEinheitenLong);
        garantie.setInfoPeriodeFK(benachrichtigungPeriodeId);
        garantie.setAnspruch(anspruch);
        garantie.setTeilanspruch(teilanspruch);
        garantie.setReduzierung(reduzierung);
        garantie.setDirektvorlage(direktvorlage);
        garantie.setZinsabdeckung(zinsabdeckung);
        garantie.setUnterschrift(unterschrift);
        garantie.setDokumente(versandpapiere);
        garantie.setRechnungen(rechnungen);
        garantie.setBemerkung(bemerkung);
        garantie.setGerichtsstand(gerichtsstand);
        garantie.setRechtLandFK(rechtLand);
        garantie.setGarantieUrkunde(garantieUrkunde);
        garantie.setVorlageOriginal(vorlageOriginal);
        garantie.setVorgaengerFK(vorgaenger);

        // The last editor is the session user; a missing angemeldeter_benutzer attribute fails
        // here with a NullPointerException.
        BenutzerVO benutzer =(BenutzerVO)session.getAttribute("angemeldeter_benutzer");
        garantie.setUserIdFK(benutzer.getUserId());

        Connection conn = null;

        try {

            conn = DBConnection.getInstance().getConnection();

            // One transaction covers the key lookup and the insert, so a failure after
            // sucheNeuenPK leaves no partial row.
            conn.setAutoCommit(false);

            // checken, ob ein Eintrag in der Sicherungsmethodentabelle für diesen Partner vorhanden ist
            SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, garantie.getPartnerFK(),garantie.getLaufzeitVon());

            // No securing-method entry for the partner at the start date (the start date may be
            // null) stops creation with garantie.kein_sicherungsmethoden_eintrag.
            if (sicherungsmethode == null) {

                throw new ClsAnwException("garantie.kein_sicherungsmethoden_eintrag");
            }

            // Banklimit überprüfen

            KontrahentVO kontrahent = KontrahentDAO.sucheKontrahent(conn, garantie.getKontrahentFK());

            // The currency value object is taken from the session list by the form's currency key
            // and attached to the guarantee; WaehrungsRechner needs it below to convert into the
            // bank's currency.
            VOList alleWaehrungen = (VOList)session.getAttribute("alle_waehrungen");

            WaehrungVO aktuelleWaehrung = (WaehrungVO)alleWaehrungen.findByPrimaryKey(garantie.getWaehrungFK());

            garantie.setWaehrung(aktuelleWaehrung);

            // Worked limit check: the bank limit is 1,000,000 in the bank currency, 900,000 is
            // already used, and the new guarantee converts to 150,000. summeGesamt becomes
            // 1,050,000, which is more than 1,000,000, so creation is refused. A total exactly
            // equal to the limit passes, because the test is strictly greater.
            double betragInKontrahentenWaehrung = WaehrungsRechner.umrechnen(garantie.getBetrag(),garantie.getWaehrung(),kontrahent.getWaehrung());

            double summeGesamt = KontrahentDAO.getVerbrauchtesKonzernLimit(conn, kontrahent);

            summeGesamt += betragInKontrahentenWaehrung;

            Logging.getInstance().log("- BANKLIMIT");
            Logging.getInstance().log("-- internes (Konzern) Limit: " + kontrahent.getWaehrungFK() + " " + kontrahent.getInternesKonzernLimit());
            Logging.getInstance().log("-- aktuelle  Garantie: " + kontrahent.getWaehrungFK() + " " + betragInKontrahentenWaehrung);
            // The logged available amount is the limit minus the new total, so it goes negative
            // when the limit is exceeded: -50,000 in the example above.
            Logging.getInstance().log("-- verfügbarer Betrag: " + kontrahent.getWaehrungFK() + " " + (kontrahent.getInternesKonzernLimit() - summeGesamt));

            if (summeGesamt > kontrahent.getInternesKonzernLimit()) {


                throw new ClsAnwException("garantie.banklimit_ueberschritten");
            }

            // neuen Primärschlüssel holen

            long id = GarantieDAO.sucheNeuenPK(conn);

            // The id is assigned before the self-reference checks, because they compare against
            // it.
            garantie.setId(id);
            
            // teste ob Vorgänger gefüllt, dann aber Key für diesen Vorgänger, bei diesem kein Nachfolger eingetragen

            if (garantie.getId() == garantie.getVorgaengerFK()) {
                
                throw new ClsAnwException("garantie.garantie.vorgaenger_ungueltig");
            }
            
            if (garantie.getId() == garantie.getNachfolgerFK()) {
                
                throw new ClsAnwException("garantie.garantie.nachfolger_ungueltig");
            }
            
            // A predecessor key of 0 means none was chosen. A predecessor that already has a
            // successor is refused; a key that finds no guarantee passes this check.
            if (garantie.getVorgaengerFK() != 0) {

                GarantieVO vorgaengerVo = GarantieDAO.sucheGarantie(conn, garantie.getVorgaengerFK());
                
                if (vorgaengerVo != null && vorgaengerVo.getNachfolgerFK() != 0) {
                    
                    throw new ClsAnwException("garantie.vorgaenger_hat_nachfolger");
                }                
            }            

            //speichern, commit

            GarantieDAO.erstelleGarantie(conn, garantie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException) {

            sqlException.printStackTrace();

            if (conn != null) {

                try {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }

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

        // Storing the new guarantee lets a following lesen call without an id parameter reload it
        // by its id.
        session.setAttribute("aktuelle_garantie",garantie);
        
        createInfoText(request, "info.garantie.erstellt");
        
        return forwardSuccess(mapping);
    }

    /**
     * Loads one guarantee for display, either from the request parameter id or, when that is
     * absent, from the id of the guarantee already in the session. It refreshes the session
     * lookups and open product groups and copies the values into the form.
     */
    public ActionForward lesen(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response)
                               throws ServletException, IOException, ClsAnwException{

        HttpSession session = request.getSession();

        // Selects the guarantees tab and clears any selected guarantee line left from earlier.
        session.setAttribute("aktiver_reiter","reiter_garantien");
        session.removeAttribute("aktuelle_garantie_zeile");

        Long id = null;

        String fullname4 ="";
        
        if (request.getParameter("id") != null) {
            // new Long(String) throws NumberFormatException for a non-numeric id parameter; that
            // exception is not turned into a ClsAnwException here.
            id = new Long((String)request.getParameter("id"));
        }
        else {
            // This fallback requires aktuelle_garantie in the session, for example from an earlier
            // lesen or hinzufuegen.
            GarantieVO garantie = (GarantieVO)session.getAttribute("aktuelle_garantie");
            id = new Long(garantie.getId());
        }

        GarantieVO garantie = null;
        BenutzerVO benutzer = null;
        Connection conn = null;

        try {

            conn = DBConnection.getInstance().getConnection();

            // aktuelle Garantie holen

            garantie = GarantieDAO.sucheGarantie(conn, id);

            // The loaded guarantee replaces the session's current guarantee before the lookups
            // run, so later writes work on this fresh copy.
            session.setAttribute("aktuelle_garantie", garantie);

            // alle Währungen, wenn nicht schon in der Session gespeichert, holen

            if (session.getAttribute("alle_waehrungen") == null) {

                VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
                session.setAttribute("alle_waehrungen", alleWaehrungen);
            }

            // alle möglichen Perioden holen

            if (session.getAttribute("alle_garantie_perioden") == null) {

                VOList alleGarantiePerioden = GarantiePeriodeDAO.sucheAllePerioden(conn).getSortedList();
                session.setAttribute("alle_garantie_perioden", alleGarantiePerioden);
            }

            // alle Länder, wenn nicht schon in der Session gespeichert, holen

            if (session.getAttribute("alle_laender") == null) {

                VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
                session.setAttribute("alle_laender", alleLaender);
            }

            // Predecessors depend on the guarantee's partner, so unlike the cached lists they are
            // reloaded on every call.
            VOList alleVorgaenger = GarantieDAO.sucheVorgaenger(conn, garantie.getPartnerFK()).getSortedList();

            session.setAttribute("alle_garantie_vorgaenger", alleVorgaenger);


            // alle Produktgruppen des aktuellen Partners

            VOList alleProduktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppen(conn, garantie.getPartnerFK()).getSortedList();
            session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);


            // alle noch offenen Produktgruppen

            VOList produktgruppen = new VOList((VOList)session.getAttribute("alle_partner_produktgruppen"));
            // Uses the partner's product groups just stored in the session as the starting set for
            // the groups still free to assign.
            VOList offeneGruppen = this.offeneProduktgruppen(conn, garantie, produktgruppen);

            session.setAttribute("offene_produktgruppen", offeneGruppen);
        
        // Benutzer freigabe 4
            
           if (garantie.getFreigabe4FK() != null && !garantie.getFreigabe4FK().equals("")) {
                
                benutzer = BenutzerDAO.sucheNurBenutzer(conn, garantie.getFreigabe4FK()); 
                fullname4 = benutzer.getFullName();
            }
        }
        catch (SQLException sqlException) {

            sqlException.printStackTrace();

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

        // If the request already carries Struts errors, the form is left as the user submitted it
        // instead of being overwritten with the stored values, so the entered input is shown again
        // next to the messages.
        if (request.getAttribute("org.apache.struts.action.ERROR") == null ) {

            GarantienForm currentForm = (GarantienForm)form;

            currentForm.setReferenznummer(garantie.getReferenzNummer());
            currentForm.setGarantieTyp(garantie.getTypFK());
            currentForm.setPartnerId(garantie.getPartnerFK());
            currentForm.setBankAusstellungId(garantie.getKontrahentFK());
            currentForm.setBetrag(garantie.getBetragFormatiert());
            currentForm.setWaehrung(garantie.getWaehrungFK());
            currentForm.setLaufzeitVon(garantie.getLaufzeitVonFormatiert());
            currentForm.setLaufzeitBis(garantie.getLaufzeitBisFormatiert());
            currentForm.setVerlaengerung(garantie.isAutomatischeVerlaengerung());

            // Zero units leave the form's field untouched, so a guarantee without units shows
            // whatever the field already held instead of "0".
            if (garantie.getVerlaengerungEinheiten() != 0) {
                currentForm.setVerlaengerungEinheiten(new Long(garantie.getVerlaengerungEinheiten()).toString());
            }

            currentForm.setVerlaengerungPeriodeId(garantie.getVerlaengerungPeriodeFK());

            if (garantie.getInfoEinheiten() != 0) {
                currentForm.setBenachrichtigungEinheiten(new Long(garantie.getInfoEinheiten()).toString());
            }

            currentForm.setBenachrichtigungPeriodeId(garantie.getInfoPeriodeFK());
            currentForm.setAnspruch(garantie.isAnspruch());
            currentForm.setTeilanspruch(garantie.isTeilanspruch());
            currentForm.setReduzierung(garantie.isReduzierung());
            currentForm.setDirekteVorlage(garantie.isDirektvorlage());
            currentForm.setZinsabdeckung(garantie.isZinsabdeckung());
            currentForm.setUnterschrift(garantie.isUnterschrift());
            currentForm.setVersandpapiere(garantie.isDokumente());
            currentForm.setRechnungen(garantie.isRechnungen());
            currentForm.setBemerkung(garantie.getBemerkung());
            currentForm.setGerichtsstand(garantie.getGerichtsstand());
            currentForm.setRechtLandId(garantie.getRechtLandFK());
            currentForm.setGarantieUrkunde(garantie.isGarantieUrkunde());
            currentForm.setVorlageOriginalurkunde(garantie.isVorlageOriginal());
            currentForm.setFreigabe4(fullname4);
            currentForm.setVorgaenger(garantie.getVorgaengerFK());
            currentForm.setNachfolger(garantie.getNachfolgerFK());
        }

        return forwardSuccess(mapping);
    }
    
    /**
     * Deletes the session's current guarantee in one transaction. It refuses while a successor is
     * linked and maps two specific vendor error codes to a dedicated message. The guarantee stays
     * in the session afterwards.
     */
    public ActionForward loeschen(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response)
                                  throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();

        GarantieVO garantie = (GarantieVO)session.getAttribute("aktuelle_garantie");

        Connection conn = null;

        try {

            conn = DBConnection.getInstance().getConnection();

            conn.setAutoCommit(false);
            
            // A guarantee that has a successor cannot be deleted; this is thrown before any write,
            // so only the connection close runs.
            if (garantie.getNachfolgerFK() != 0) {
                
                throw new ClsAnwException("garantie.delete_nachfolger");
            }

            GarantieDAO.loescheGarantie(conn, garantie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException) {

            sqlException.printStackTrace();

            if (conn != null) {

                try {
                    conn.rollback();
                }
                catch(SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }

            // The vendor error codes 2292 and 1407 are reported with the key
            // garantie.untergeordneter_datansatz; every other SQL failure gets the generic
            // "SQLException" key.
            if (sqlException.getErrorCode() == 2292 || sqlException.getErrorCode() == 1407) {
                throw new ClsAnwException("garantie.untergeordneter_datansatz");
            }
            else {
                throw new ClsAnwException("SQLException");
            }
        }
        finally {

            if (conn != null) {

                try {
                    conn.close();
                }
                catch (Exception ignore) {}
            }
        }

        createInfoText(request, "info.garantie.geloescht");

        return forwardSuccess(mapping);
    }

    /**
     * Prepares an empty create form. It drops the previously selected guarantee and loads into the
     * session the partners allowed for guarantees, the banks with status "G", the cached lookups,
     * and the predecessor choices for one partner. It must run before hinzufuegen, which reads
     * alle_waehrungen from the session.
     */
    public ActionForward neu(ActionMapping mapping, ActionForm form,
                             HttpServletRequest request,
                             HttpServletResponse response)
                             throws ServletException, IOException, ClsAnwException{

        HttpSession session = request.getSession();

        // alte Attribut-Objekt wieder löschen, damit man nicht auf den vormals
        // ausgewählten Datensatz landet

        if (session.getAttribute("aktuelle_garantie") != null) {

            // The form attribute "garantienForm" is dropped together with the current guarantee,
            // and only when a current guarantee was present.
            session.removeAttribute("aktuelle_garantie");

            session.removeAttribute("garantienForm");
        }

        Connection conn = null;

        try {

            conn = DBConnection.getInstance().getConnection();

            // alle Partner holen die Sicherungsmethoden haben, in denen Garantien erlaubt sind

            VOList allePartner = PartnerDAO.sucheGueltigePartnerMitSicherung(conn, false, true, false, false, this.getBenutzer(request));
            // The sorted partner list is stored before the empty check, so an empty list is stored
            // even when garantie.keine_partner is thrown.
            session.setAttribute("alle_partner_mit_garantie", allePartner.getSortedList());

            if (allePartner.size() == 0) {

                // wenn kein Partner gefunden, Fehlermeldung
                // und wieder zurück

                throw new ClsAnwException("garantie.keine_partner");
            }

            // alle Banken, die GARANTIEN ausstellen dürfen, holen

            Map kriterien = new HashMap();

            KontrahentenStatusVO status = new KontrahentenStatusVO();

            // The search criteria map carries a status object under the key "status"; the bank DAO
            // filters on it.
            status.setStatus("G");

            kriterien.put("status", status);

            VOList alleBanken = KontrahentDAO.sucheKontrahenten(conn, kriterien);

            session.setAttribute("alle_banken", alleBanken.getSortedList());

            // alle GarantieTypen, wenn nicht schon in der Session gespeichert, holen

            if (session.getAttribute("alle_garantie_typen") == null) {

                VOList alleTypen = GarantieTypDAO.sucheAlleTypen(conn).getSortedList();
                session.setAttribute("alle_garantie_typen", alleTypen);
            }

            // alle Währungen, wenn nicht schon in der Session gespeichert, holen

            if (session.getAttribute("alle_waehrungen") == null) {

                VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
                session.setAttribute("alle_waehrungen", alleWaehrungen);
            }

            // alle möglichen Perioden holen

            if (session.getAttribute("alle_garantie_perioden") == null) {

                VOList alleGarantiePerioden = GarantiePeriodeDAO.sucheAllePerioden(conn).getSortedList();
                session.setAttribute("alle_garantie_perioden", alleGarantiePerioden);
            }

            // alle Länder, wenn nicht schon in der Session gespeichert, holen

            if (session.getAttribute("alle_laender") == null) {

                VOList alleLaender = LandDAO.sucheAlleLaender(conn).getSortedList();
                session.setAttribute("alle_laender", alleLaender);
            }

            GarantienForm currentForm = (GarantienForm)form;

            String partnerId = null;

            // Without a partner chosen in the form, the predecessor list is built for the first
            // partner in allePartner. get(0) cannot be out of range, because an empty list already
            // threw above.
            if (currentForm == null || currentForm.getPartnerId() == null) {

                partnerId = ((PartnerVO)allePartner.get(0)).getPartnernummer();

            }
            else {

                partnerId = currentForm.getPartnerId();
            }

            // dem Partner mögliche Vorgänger holen
            
            VOList alleVorgaenger = GarantieDAO.sucheVorgaenger(conn, partnerId).getSortedList();

            session.setAttribute("alle_garantie_vorgaenger", alleVorgaenger);
        }
        catch (SQLException sqlException) {

            sqlException.printStackTrace();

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

        return forwardSuccess(mapping);
    }

    /**
     * Returns the product groups still free for a new line of this guarantee. It starts from the
     * given list, or, when the partner's Forderungsmanagement key is 2, from a one-element list
     * holding the group with key 1. It then removes every sub- and super-group of the line groups
     * of all current guarantees of the partner (including this one) and this guarantee's own line
     * groups. Removal goes through a HashSet, so it depends on the equals and hashCode of the
     * group value objects.
     */
    private VOList offeneProduktgruppen(Connection conn, GarantieVO garantie, VOList alleProduktgruppen)
                                        throws SQLException {

        Logging.getInstance().log("Method 'offeneProduktgruppen' entered.");
        
        // bei Direktsicherung nur "Alle" anzeigen
        
        if (garantie.getPartner().getForderungsmanagementFK() == 2) {
            
            ProduktgruppeVO pgAlle = ProduktgruppeDAO.sucheProduktgruppe(conn, 1L);
            
            alleProduktgruppen = new VOList();
            
            alleProduktgruppen.add(pgAlle);
        }
        
        // bereits für eine Garantie vergebene Produktgruppen

        Set removeProduktgruppen = new HashSet();
        
        // alle Garantie des Partners holen und aktuelle Garantie anhängen, da aktuelle Garantie nicht in der
        // ermittelten VOListe enthalten ist und wir folgend nur nach VOs in diesr VOListe suchen

        Map kriterien = new HashMap();

        kriterien.put("partnernummer_auswahl", garantie.getPartnerFK());
        // Only guarantees flagged as current are searched, so lines of other guarantees of the
        // partner do not block any groups.
        kriterien.put("nur_aktuelle", Boolean.TRUE);

        VOList garantien = GarantieDAO.sucheGarantien(conn, kriterien);
                               
        garantien.add(garantie);

        GarantieVO aktuelleGarantie = null;

        Iterator garantienIterator = garantien.iterator();

        while (garantienIterator.hasNext()) {

            aktuelleGarantie = (GarantieVO) garantienIterator.next();

            GarantieZeileVO aktuelleZeile = null;

            Iterator zeilenIterator = aktuelleGarantie.getZeilen().iterator();

            while (zeilenIterator.hasNext()) {

                aktuelleZeile = (GarantieZeileVO) zeilenIterator.next();

                // alle Untergruppen

                VOList untergruppen = ProduktgruppeDAO.sucheAlleUnterProduktgruppen(conn, aktuelleZeile.getProduktgruppe());

                // Whether a line's own group is among its sub- or super-groups depends on those
                // DAO queries; for the guarantee being edited, its own groups are added explicitly
                // in the loop below.
                removeProduktgruppen.addAll(untergruppen);

                // alle Übergruppen

                VOList uebergruppen = ProduktgruppeDAO.sucheAlleUeberProduktgruppen(conn, aktuelleZeile.getProduktgruppe());

                removeProduktgruppen.addAll(uebergruppen);
            }
        }

        GarantieZeileVO zeile = null;

        Iterator iterator = garantie.getZeilen().iterator();

        while (iterator.hasNext()) {

            zeile = (GarantieZeileVO) iterator.next();

            removeProduktgruppen.add(zeile.getProduktgruppe());
        }

        // bereits vergebene Produktgruppen aus alle Geschäftsarten löschen

        VOList offeneGruppen = new VOList(alleProduktgruppen);

        // Example: the partner has groups A, B and C, and B is the parent of C. An existing line
        // on C removes B as its super-group, and a line on A in this guarantee removes A, leaving
        // only C unless the sub-group query also returns C itself.
        offeneGruppen.removeAll(removeProduktgruppen);

        Logging.getInstance().log("Method 'offeneProduktgruppen' successful.");

        return offeneGruppen;
    }

    /**
     * Updates the session's current guarantee from the form. It records whether the amount or end
     * date changed, checks the line total, the securing method, the bank limit and the predecessor
     * and successor links, and saves in one transaction. After that commit, if the amount or end
     * date changed, it composes and sends a notification mail and logs it in a second transaction.
     * Partner, type and issuing bank are not read from the form here, so they keep their stored
     * values.
     */
    public ActionForward speichern(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request,
                                   HttpServletResponse response)
                                   throws ServletException, IOException, ClsAnwException{

        // Formular-Daten berechnen

        GarantienForm currentForm = (GarantienForm)form;

        String referenznummer = currentForm.getReferenznummer();
        String betrag = currentForm.getBetrag();
        String waehrung = currentForm.getWaehrung();
        String laufzeitVon = currentForm.getLaufzeitVon();
        String laufzeitBis = currentForm.getLaufzeitBis();
        boolean verlaengerung = currentForm.isVerlaengerung();
        String verlaengerungEinheiten = currentForm.getVerlaengerungEinheiten();
        long verlaengerungPeriodeId = currentForm.getVerlaengerungPeriodeId();
        String benachrichtigungEinheiten = currentForm.getBenachrichtigungEinheiten();
        long benachrichtigungPeriodeId = currentForm.getBenachrichtigungPeriodeId();
        boolean anspruch = currentForm.isAnspruch();
        boolean teilanspruch = currentForm.isTeilanspruch();
        boolean reduzierung = currentForm.isReduzierung();
        boolean direktvorlage = currentForm.isDirekteVorlage();
        boolean zinsabdeckung = currentForm.isZinsabdeckung();
        boolean unterschrift = currentForm.isUnterschrift();
        boolean versandpapiere = currentForm.isVersandpapiere();
        boolean rechnungen = currentForm.isRechnungen();
        String bemerkung = currentForm.getBemerkung();
        String gerichtsstand = currentForm.getGerichtsstand();
        String rechtLand = currentForm.getRechtLandId();
        boolean garantieUrkunde = currentForm.isGarantieUrkunde();
        boolean vorlageOriginal = currentForm.isVorlageOriginalurkunde();
        long vorgaenger = currentForm.getVorgaenger();

        // The parsing mirrors hinzufuegen: units are only parsed when automatic extension is
        // ticked, and empty dates become null.
        double betragDouble = Formatter.stringToDouble(betrag, Locale.GERMAN);

        long verlaengerungEinheitenLong = 0;
        long benachrichtigungEinheitenLong = 0;

        if (verlaengerung == true) {
            verlaengerungEinheitenLong = Formatter.stringToLong(verlaengerungEinheiten, Locale.GERMAN);
            benachrichtigungEinheitenLong = Formatter.stringToLong(benachrichtigungEinheiten, Locale.GERMAN);
        }

        Timestamp laufzeitVonTimestamp = null;
        Timestamp laufzeitBisTimestamp = null;

        if (laufzeitVon != null && !laufzeitVon.equals("")) {
            laufzeitVonTimestamp = Formatter.stringToTimestamp(laufzeitVon);
        }

        if (laufzeitBis != null && !laufzeitBis.equals("")) {
            laufzeitBisTimestamp = Formatter.stringToTimestamp(laufzeitBis);
        }

        // Attribute der aktuellen Garantie lese

        HttpSession session = request.getSession();

        GarantieVO garantie = (GarantieVO)session.getAttribute("aktuelle_garantie");
        
        // Betrag alt
        
        boolean aenderungBetrag = false;
        boolean aenderungDatum = false;
        String betragAlt = null;
        String betragEURAlt = null;
        // The old amount and currency are captured before the form values are applied, because the
        // bank-limit check needs to remove the old amount from the used total.
        double betragAltDouble = garantie.getBetrag();
        WaehrungVO waehrungAlt = garantie.getWaehrung();
                
        // The end date counts as changed when both values exist and differ, or when exactly one
        // side is null. For example, a stored end date with an emptied form field is a change,
        // while both null is not. A change to the start date never counts.
        if (garantie.getLaufzeitBis() != null && laufzeitBisTimestamp != null &&
            !garantie.getLaufzeitBis().equals(laufzeitBisTimestamp)) {
            aenderungDatum = true;
        }
        if (garantie.getLaufzeitBis() == null && laufzeitBisTimestamp != null) {
            aenderungDatum = true;
        }
        if (garantie.getLaufzeitBis() != null && laufzeitBisTimestamp == null) {
            aenderungDatum = true;
        }
        
        // The comparison is exact on double. The old formatted amount and its EUR form are taken
        // before setBetrag so the mail can show old and new values.
        if (garantie.getBetrag() != betragDouble) {                        
            aenderungBetrag = true;            
            betragAlt = garantie.getBetragFormatiert();
            betragEURAlt = garantie.getBetragEURFormatiert();
        }
        
        // alter Nachfolger
        
        GarantieVO nachfolgerAlt = garantie.getNachfolger();
        
        // Daten übergeben
        
        garantie.setReferenzNummer(referenznummer);
        garantie.setBetrag(betragDouble);
        garantie.setWaehrungFK(waehrung);
        // The currency object comes from the session list; without alle_waehrungen in the session
        // this line fails with a NullPointerException.
        garantie.setWaehrung((WaehrungVO)((VOList)session.getAttribute("alle_waehrungen")).findByPrimaryKey(waehrung));
        garantie.setLaufzeitVon(laufzeitVonTimestamp);
        garantie.setLaufzeitBis(laufzeitBisTimestamp);
        garantie.setAutomatischeVerlaengerung(verlaengerung);
        garantie.setVerlaengerungEinheiten(verlaengerungEinheitenLong);
        garantie.setVerlaengerungPeriodeFK(verlaengerungPeriodeId);
        garantie.setInfoEinheiten(benachrichtigungEinheitenLong);
        garantie.setInfoPeriodeFK(benachrichtigungPeriodeId);
        garantie.setAnspruch(anspruch);
        garantie.setTeilanspruch(teilanspruch);
        garantie.setReduzierung(reduzierung);
        garantie.setDirektvorlage(direktvorlage);
        garantie.setZinsabdeckung(zinsabdeckung);
        garantie.setUnterschrift(unterschrift);
        garantie.setDokumente(versandpapiere);
        garantie.setRechnungen(rechnungen);
        garantie.setBemerkung(bemerkung);
        garantie.setGerichtsstand(gerichtsstand);
        garantie.setRechtLandFK(rechtLand);
        garantie.setGarantieUrkunde(garantieUrkunde);
        garantie.setVorlageOriginal(vorlageOriginal);
        garantie.setVorgaengerFK(vorgaenger);

        BenutzerVO benutzer =(BenutzerVO)session.getAttribute("angemeldeter_benutzer");
        garantie.setUserIdFK(benutzer.getUserId());

        // teste, ob in den Garantiezeilen zusammen weniger Betrag vergeben, ( "<=" )

        double summe = 0;

        GarantieZeileVO aktuelleZeile = null;

        Iterator iterator = garantie.getZeilen().iterator();

        while (iterator.hasNext()) {

            aktuelleZeile = (GarantieZeileVO)iterator.next();

            summe += aktuelleZeile.getBetrag();
        }

        // wenn Summe größer, Exception werfen
        if (summe > garantie.getBetrag()) {

            throw new ClsAnwException("garantie.betrag_zu_gering");
        }

        Connection conn = null;

        try {

            conn = DBConnection.getInstance().getConnection();

            conn.setAutoCommit(false);

            // checken, ob ein Eintrag in der Sicherungsmethodentabelle für diesen Partner vorhanden ist

            SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, garantie.getPartnerFK(),garantie.getLaufzeitVon());

            // The securing-method lookup uses the possibly updated start date, so moving the start
            // date can make a save fail here.
            if (sicherungsmethode == null) {

                throw new ClsAnwException("garantie.kein_sicherungsmethoden_eintrag");
            }

            // Banklimit überprüfen

            KontrahentVO kontrahent = KontrahentDAO.sucheKontrahent(conn, garantie.getKontrahentFK());

            double betragInKontrahentenWaehrung = WaehrungsRechner.umrechnen(garantie.getBetrag(),garantie.getWaehrung(),kontrahent.getWaehrung());
            // The old amount is converted with the old currency, so a save that changes the
            // currency still removes the right value from the used total.
            double betragAltInKontrahentenWaehrung = WaehrungsRechner.umrechnen(betragAltDouble,waehrungAlt,kontrahent.getWaehrung());

            double summeGesamt = KontrahentDAO.getVerbrauchtesKonzernLimit(conn, kontrahent);

            // Worked example: 800,000 used, which includes the old 100,000; the new amount is
            // 150,000. The total becomes 800,000 - 100,000 + 150,000 = 850,000, and the save is
            // refused only if that exceeds the internal group limit.
            summeGesamt -= betragAltInKontrahentenWaehrung;
            summeGesamt += betragInKontrahentenWaehrung;

            Logging.getInstance().log("- BANKLIMIT");
            Logging.getInstance().log("-- internes (Konzern) Limit: " + kontrahent.getWaehrungFK() + " " + kontrahent.getInternesKonzernLimit());
            Logging.getInstance().log("-- aktuelle Garantie : " + kontrahent.getWaehrungFK() + " " + betragInKontrahentenWaehrung);
            Logging.getInstance().log("-- verfügbarer Betrag: " + kontrahent.getWaehrungFK() + " " + ((kontrahent.getInternesKonzernLimit() - summeGesamt)));

            if (summeGesamt > kontrahent.getInternesKonzernLimit()) {

                throw new ClsAnwException("garantie.banklimit_ueberschritten");
            }
            
            // FREIGABE 4 Löschen wenn Änderungen an Betrag oder Laufzeit gemacht wurden
            
            if (aenderungBetrag || aenderungDatum) {
                
                garantie.setFreigabe4(null);
                garantie.setFreigabe4FK(null);                
            } 
            
            // Vorgänger bzw. Nachfolger darf nicht die Garantie selbst sein

            if (garantie.getId() == garantie.getVorgaengerFK()) {
                
                throw new ClsAnwException("garantie.garantie.vorgaenger_ungueltig");
            }
            
            if (garantie.getId() == garantie.getNachfolgerFK()) {
                
                throw new ClsAnwException("garantie.garantie.nachfolger_ungueltig");
            }
            
            // teste, ob bei ausgewähltem Vorgänger schon ein Nachfolger aktiv hat
            
            if (garantie.getVorgaengerFK() != 0) {

                GarantieVO vorgaengerVo = GarantieDAO.sucheGarantie(conn, garantie.getVorgaengerFK());
                
                if (vorgaengerVo != null && 
                    vorgaengerVo.getNachfolgerFK() != 0 &&
                    vorgaengerVo.getNachfolgerFK() != garantie.getId()) {
                    
                    throw new ClsAnwException("garantie.vorgaenger_hat_nachfolger");
                }                
            }
            
            // teste, ob der Nachfolger schon einen anderen Vorgänger hat
            
            GarantieVO nachfolgerVo = null;
            
            // Symmetric to the predecessor check: the stored successor may not point back to a
            // different predecessor.
            if (garantie.getNachfolgerFK() != 0) {

                nachfolgerVo = GarantieDAO.sucheGarantie(conn, garantie.getNachfolgerFK());
                
                if (nachfolgerVo!= null && 
                    nachfolgerVo.getVorgaengerFK() != 0 &&
                    nachfolgerVo.getVorgaengerFK() != garantie.getId()) {
                    
                    throw new ClsAnwException("garantie.nachfolger_hat_vorgaenger");
                }                
            }

            // The old successor is unlinked when no successor is loaded now or the loaded one has
            // a different id. Its predecessor key is set to 0 and saved in the same transaction,
            // so a later failure rolls this back too.
            if (nachfolgerAlt != null && (nachfolgerVo == null || nachfolgerVo.getId() != nachfolgerAlt.getId())) {
            
                nachfolgerAlt.setVorgaengerFK(0);
                
                GarantieDAO.speichereGarantie(conn, nachfolgerAlt, getBenutzerId(request));
            }

            // Garantie speichern, commit

            GarantieDAO.speichereGarantie(conn, garantie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException) {

            sqlException.printStackTrace();

            if (conn != null) {

                try {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }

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
        
        // bei Veränderung von Datum oder Betrag eine Mail an OM und AM
        
        if (aenderungBetrag || aenderungDatum) {

            Locale locale = getLocale(request);

            MessageResources messages = getResources();

            String mailTitel = messages.getMessage(locale, "mailtitel.garantien.speichern");
            String mailText = null;
            
            String url = getURL(request);
            
            // One of three templates is chosen. The combined template gets both the end-date and
            // the amount placeholders, the amount-only template gets no end date, and the
            // date-only template gets no amounts or currency. Each template also gets a link to
            // lesen.do with direct=true and this guarantee's id.
            if (aenderungBetrag && aenderungDatum) {
                
                mailText = messages.getMessage(locale, "mailtext.garantien.datum_und_betrag.speichern");
        
                mailText = TextParser.replaceString(mailText, "$garantie_id", new Long(garantie.getId()).toString());
                mailText = TextParser.replaceString(mailText, "$partnernummer", garantie.getPartner().getPartnernummer());
                mailText = TextParser.replaceString(mailText, "$partnername", garantie.getPartner().getName());
                mailText = TextParser.replaceString(mailText, "$partnerland", garantie.getPartner().getStandardAdresse().getLand().getName());        
                mailText = TextParser.replaceString(mailText, "$garantie_laufzeitbis", garantie.getLaufzeitBisFormatiert());
                mailText = TextParser.replaceString(mailText, "$garantie_waehrung", garantie.getWaehrung().getWaehrung());
                mailText = TextParser.replaceString(mailText, "$garantie_betrag_alt", betragAlt);
                mailText = TextParser.replaceString(mailText, "$garantie_betragEUR_alt", betragEURAlt);
                mailText = TextParser.replaceString(mailText, "$garantie_betrag_neu", garantie.getBetragFormatiert());
                mailText = TextParser.replaceString(mailText, "$garantie_betragEUR_neu", garantie.getBetragEURFormatiert());
                mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + garantie.getId());        
            }
            else if (aenderungBetrag) {
                
                mailText = messages.getMessage(locale, "mailtext.garantien.betrag.speichern");
        
                mailText = TextParser.replaceString(mailText, "$garantie_id", new Long(garantie.getId()).toString());
                mailText = TextParser.replaceString(mailText, "$partnernummer", garantie.getPartner().getPartnernummer());
                mailText = TextParser.replaceString(mailText, "$partnername", garantie.getPartner().getName());
                mailText = TextParser.replaceString(mailText, "$partnerland", garantie.getPartner().getStandardAdresse().getLand().getName());        
                mailText = TextParser.replaceString(mailText, "$garantie_waehrung", garantie.getWaehrung().getWaehrung());
                mailText = TextParser.replaceString(mailText, "$garantie_betrag_alt", betragAlt);
                mailText = TextParser.replaceString(mailText, "$garantie_betragEUR_alt", betragEURAlt);
                mailText = TextParser.replaceString(mailText, "$garantie_betrag_neu", garantie.getBetragFormatiert());
                mailText = TextParser.replaceString(mailText, "$garantie_betragEUR_neu", garantie.getBetragEURFormatiert());
                mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + garantie.getId());        
            }
            else if (aenderungDatum) {
       
                mailText = messages.getMessage(locale, "mailtext.garantien.datum.speichern");
                
                mailText = TextParser.replaceString(mailText, "$garantie_id", new Long(garantie.getId()).toString());
                mailText = TextParser.replaceString(mailText, "$partnernummer", garantie.getPartner().getPartnernummer());
                mailText = TextParser.replaceString(mailText, "$partnername", garantie.getPartner().getName());
                mailText = TextParser.replaceString(mailText, "$partnerland", garantie.getPartner().getStandardAdresse().getLand().getName());        
                mailText = TextParser.replaceString(mailText, "$garantie_laufzeitbis", garantie.getLaufzeitBisFormatiert());
                mailText = TextParser.replaceString(mailText, "$url", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + garantie.getId());        
            }

            // The mail server host is read through StammdatenDAO.getEmailServer(), which takes no
            // connection.
            String host =  StammdatenDAO.getEmailServer();

            // inhaltliche Zusammenstellung beendet
    
            try {
        
                conn = DBConnection.getInstance().getConnection();
                
                // A second transaction covers reading the managers and inserting the mail log
                // entry.
                conn.setAutoCommit(false);  
                
                // A HashSet removes duplicate addresses, so a manager responsible for several
                // lines receives the mail once.
                Set recipients = new HashSet();
        
                GarantieZeileVO zeile = null;
        
                Iterator iteratorZeilen = garantie.getZeilen().iterator();
                        
                while (iteratorZeilen.hasNext()) {
        
                    zeile = (GarantieZeileVO)iteratorZeilen.next();
                                
                    // Only lines with a positive amount add recipients. For each matching entry
                    // the area and ordering manager addresses are added, and deputies are added
                    // only when they exist and have an address.
                    if (zeile.getBetrag() > 0) {
                        
                        VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn, garantie.getPartnerFK(), zeile.getProduktgruppeFK());
                        
                        MarktbetreuungVO aktuelleBetreuung = null;
                    
                        Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
                    
                        while (iteratorMarktbetreuung.hasNext()) {
                    
                            aktuelleBetreuung = (MarktbetreuungVO)iteratorMarktbetreuung.next();
                    
                            recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
                            recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
                            
                            if (aktuelleBetreuung.getAreaVertretung() != null && aktuelleBetreuung.getAreaVertretung().getEmail() != null) {
                                recipients.add(aktuelleBetreuung.getAreaVertretung().getEmail());                            
                            }
                            if (aktuelleBetreuung.getOrderingVertretung() != null && aktuelleBetreuung.getOrderingVertretung().getEmail() != null) {
                                recipients.add(aktuelleBetreuung.getOrderingVertretung().getEmail());                            
                            }                        
                        }
                    }
                }
        
                    // With no recipients, no mail is sent and nothing is logged, but the empty
                    // transaction is still committed.
                    if (recipients.size() != 0) {
                    
                        MailLoggingVO mail = new MailLoggingVO();
                            
                        mail.setAktion("garantie.stammdaten.speichern");
                        mail.setDatum(new Timestamp(new Date().getTime()));
                        mail.setSender("trade.finance@tfis.example");
                        mail.setEmpfaenger(recipients);
                        mail.setBetreff(mailTitel);
                        mail.setText(mailText);
                            
                        // A failed send does not stop the request: the error text is stored on the
                        // log entry, a warning is queued, and the entry is logged either way.
                        try {
                            
                            EMail.sendMail(host, mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
                        }
                        catch (MessagingException e) {
                            
                            mail.setError(e.toString());
                            
                            createWarnText(request, "warn.mail.error");
                        }
                            
                        // The log record's key and insert share the second transaction and become
                        // permanent at the commit below.
                        long id = MailLoggingDAO.sucheNeuenPK(conn);
                            
                        mail.setId(id);
                        
                        // DBEintrag
                        
                        MailLoggingDAO.erstelleMailLogging(conn,mail); 
                    }                
               
                conn.commit();
            }
            catch (SQLException sqlException) {
        
                sqlException.printStackTrace();
        
                 if (conn != null) {
        
                    try {
                        conn.rollback();
                    }
                    catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace();
                    }
                }
                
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
        }

        // Re-stores the updated guarantee so the next lesen without an id shows the saved state.
        session.setAttribute("aktuelle_garantie",garantie);

        createInfoText(request, "info.garantie.gespeichert");

        return forwardSuccess(mapping);
    }    
}
