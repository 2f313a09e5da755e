/*
 * Struts action methods create, read and move a LieferungVO through its states. The working object
 * lives in the session under "aktuelle_lieferung" and is carried from request to request. The
 * creation steps must run in order, because each one reads a session list that the step before
 * stored and looks the user's choice up in it: neu stores "alle_partner", leseProduktgruppen
 * stores "alle_partner_produktgruppen", leseSicherungstypen stores "alle_partner_sicherungstypen",
 * and leseZahlungsziele or leseWaehrung store "alle_partner_zahlungsziel_zeilen". The state
 * changes (freigabe, ablehnung, blockierung, storno, teilung) merge the form through erstelleVO or
 * pruefeAenderungenAnMussfelder and hand the Lieferung to LieferungsManagerBPO. A negative obligo
 * from the BPO becomes a warning and, for some actions, a mail that the mail helpers send and log
 * in one transaction.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.lieferung.LieferungsManagerBPO;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.dao.ZahlungszielZeileDAO;
import com.torvatec.clsanw.tfis.form.LieferungBearbeitungForm;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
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
 * Verwaltungsklasse für Lieferungen
 */
public class LieferungenBearbeitenAction extends SecureAction {

    /**
     * Ablehnung der Freigabe auf F-Ebene.
     */
    public ActionForward ablehnungF(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // erstelleVO returns the session's own "aktuelle_lieferung" object after merging the form
        // into it, so every setter below also changes the session state. This holds even if the
        // method throws further down.
        LieferungVO aktuelleLieferung = erstelleVO(form, request);
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        //Begründung weneso wie bei der Freigabe bei der Ablehnung F Freigabe nötig.
        if ("".equals(currentForm.getBegruendung())) {
            // Only an empty string triggers this check. The exception carries the string
            // "lieferungen.begruendung", which the shared framework code handles outside this
            // class.
            throw new ClsAnwException("lieferungen.begruendung");
        }
        //Benutzer auf der Lieferung unter Aktionen F eintragen
        HttpSession session = request.getSession();
        // The logged-in user is read from the session attribute "angemeldeter_benutzer". It must
        // be present, because getUserId is called on it directly.
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        aktuelleLieferung.setAktionF(benutzer);
        aktuelleLieferung.setAktionFFK(benutzer.getUserId());
        // berechneZinsbetrag runs after the form values and the acting user are set, so it works
        // on the updated Lieferung before the BPO gets it.
        aktuelleLieferung.berechneZinsbetrag();
        // Lieferung an BPO zum bestimmen des neuen Lieferungsstatus uebergeben
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        // The BPO returns the obligo balance. Zero or more counts as within the limit. A negative
        // value is an overdraft, which is shown and mailed as its absolute value: for example,
        // -1500.5 is passed to the formatter as 1500.5.
        double obligo = manager.ablehnungF();
        WaehrungVO obligoWaehrung = manager.getObligoWaehrung();
        // Infos ueber Obligoberechnung anzeigen
        if (obligo >= 0) {
            createInfoText(request, "info.lieferung.pruefung.ok");
        } else {
            // The screen text is always formatted with Locale.GERMAN. The mail helper formats the
            // same amount with the request locale, so the two texts can differ for non-German
            // users.
            String betragFormatiert = Formatter.doubleToString(Math.abs(obligo), Locale.GERMAN);
            String[] args = new String[]{obligoWaehrung.getWaehrung(), betragFormatiert};
            createWarnText(request, "info.lieferung.pruefung.ueberziehung", args);
            // Mail mit Infos ueber Obligoberechnung verschicken
            Locale locale = getLocale(request);
            MessageResources messages = getResources();
            String url = getURL(request);
            // A failed mail does not stop the rejection. Any ClsAnwException from the mail helper
            // ("warn.mail.error" or "SQLException") becomes a warning, and the action still ends
            // with the success forward.
            try {
                mailAblehung(locale, messages, url, aktuelleLieferung, obligoWaehrung.getWaehrung(), Math.abs(obligo));
            } catch (ClsAnwException e) {
                createWarnText(request, e.getMessage());
            }

        }
        // This info is added on both branches, after any overdraft warning, so the user always
        // sees that the rejection was carried out.
        createInfoText(request, "info.lieferung.ablehnungf");
        return forwardSuccess(mapping);
    }

    /**
     * Lieferung blockieren
     */
    public ActionForward blockierung(ActionMapping mapping, ActionForm form,
                                     HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // The form values are merged into the session Lieferung before the user is recorded, so
        // the BPO receives the edited values.
        LieferungVO aktuelleLieferung = erstelleVO(form, request);

        //Benutzereingaben auf der Lieferung speichern
        HttpSession session = request.getSession();
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        // Blocking records the user in the EingabeV fields, like freigabeV and teilungSpeichern,
        // and not in the AktionF fields that the F-level actions set.
        aktuelleLieferung.setEingabeV(benutzer);
        aktuelleLieferung.setEingabeVFK(benutzer.getUserId());
        aktuelleLieferung.berechneZinsbetrag();

        // Parameter fuer spaeter festhalten
        Locale locale = getLocale(request);
        MessageResources messages = getResources();
        String url = getURL(request);

        // Lieferung an BPO zum bestimmen des neuen Lieferungsstatus uebergeben
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        // The BPO computes the new status and returns the obligo balance. The currency that
        // belongs to this balance is read from the manager afterwards.
        double obligo = manager.blockierung();
        WaehrungVO obligoWaehrung = manager.getObligoWaehrung();
        // From here on, the ETD check and the mails use the manager's Lieferung. This method does
        // not write it back to the session.
        aktuelleLieferung = manager.getLieferungsVO();

        //Info/Mail ETD > Letzter Versand
        boolean mail = pruefeGarantieETD(request, aktuelleLieferung);
        // pruefeGarantieETD has already added the warning text when it returns true, so only the
        // mail is sent here. A mail failure becomes another warning.
        if (mail) {
            try {
                mailETDGroesserLetzterVersand(locale, messages, url, aktuelleLieferung);
            } catch (ClsAnwException e) {
                createWarnText(request, e.getMessage());
            }
        }

        // Infos ueber Obligoberechnung anzeigen und ggf. verschicken
        if (obligo >= 0) {
            // The action-specific "info.lieferung.blockierung" text appears only when the obligo
            // is not negative. On an overdraft the user sees only the warning, and a mail goes
            // out.
            createInfoText(request, "info.lieferung.pruefung.ok");
            createInfoText(request, "info.lieferung.blockierung");
        } else {
            String betragFormatiert = Formatter.doubleToString(Math.abs(obligo), Locale.GERMAN);
            String[] args = new String[]{obligoWaehrung.getWaehrung(), betragFormatiert};
            createWarnText(request, "info.lieferung.pruefung.ueberziehung", args);
            try {
                mailUeberziehung(locale, messages, url, aktuelleLieferung, obligoWaehrung.getWaehrung(), Math.abs(obligo));
            } catch (ClsAnwException e) {
                createWarnText(request, e.getMessage());
            }
        }
        return forwardSuccess(mapping);
    }

    /**
     * Lieferungs VO aus Form und aktueller Lieferung erzeugen
     */
    private LieferungVO erstelleVO(ActionForm form, HttpServletRequest request)
            throws ServletException, IOException, ClsAnwException {
        //Daten Übernommen
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // All numbers are parsed with Locale.GERMAN whatever the request locale is, so the form is
        // expected in that number format. lesen fills the form with getLocale(request) instead.
        String referenzVertrieb = currentForm.getReferenzVertrieb();
        long anzahl = Formatter.stringToLong(currentForm.getAnzahl(), Locale.GERMAN);
        double wert = Formatter.stringToDouble(currentForm.getWert(), Locale.GERMAN);
        String bemerkung = currentForm.getBemerkung();
        // An empty ETD or ETA string becomes a null Timestamp and so clears the stored date.
        // getEtd() and getEta() must not return null, because equals is called on them.
        Timestamp etd = null;
        if (!currentForm.getEtd().equals("")) {
            etd = Formatter.stringToTimestamp(currentForm.getEtd());
        }
        Timestamp eta = null;
        if (!currentForm.getEta().equals("")) {
            eta = Formatter.stringToTimestamp(currentForm.getEta());
        }
        // Lieferung holen und mit Benutzereingaben aktualiseren
        HttpSession session = request.getSession();
        // A Lieferung must already be in the session; lesen, leseProduktgruppen and teilung put
        // one there. It is changed in place and not copied.
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
        aktuelleLieferung.setReferenzVertrieb(referenzVertrieb);
        aktuelleLieferung.setAnzahl(anzahl);
        aktuelleLieferung.setBetrag(wert);
        aktuelleLieferung.setAbgangsdatum(etd);
        aktuelleLieferung.setAnkunftsdatum(eta);
        aktuelleLieferung.setBemerkung(bemerkung);
        // Mailsend and Begruendung come from the form on every call. The mail helpers later put
        // the Begruendung into the text only when mailsend is true.
        aktuelleLieferung.setMailsend(currentForm.isMailsend());
        aktuelleLieferung.setBegruendung(currentForm.getBegruendung());

        // Formatierte Werte im Form fuer spaeteres Anzeigen updaten
        currentForm.setWert(aktuelleLieferung.getBetragFormatiert());
        currentForm.setEtd(aktuelleLieferung.getAbgangsdatumFormatiert());
        currentForm.setEta(aktuelleLieferung.getAnkunftsdatumFormatiert());
        // Anzahl is only rewritten when it is above zero, so a count of zero keeps the user's raw
        // text in the form.
        if (aktuelleLieferung.getAnzahl() > 0) {
            currentForm.setAnzahl(aktuelleLieferung.getAnzahlFormatiert());
        }
        return aktuelleLieferung;
    }

    /**
     * Freigabe auf F-Ebene. Hier werden alle relevanten Benutzerdaten uebernommen und an den
     * BPO fuer die Lieferungen weitergereicht
     */
    public ActionForward freigabeF(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // The form is merged before the two checks. Even when a check throws, the session
        // Lieferung already holds the new values.
        LieferungVO aktuelleLieferung = erstelleVO(form, request);
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        //Begründung der Freigabe benötigt
        if ("".equals(currentForm.getBegruendung())) {
            // An F-level release needs a Begruendung. Only the empty string is rejected; the same
            // rule applies in ablehnungF.
            throw new ClsAnwException("lieferungen.begruendung");
        }
        //Referenz Vertrieb benötigt
        if (aktuelleLieferung.getReferenzVertrieb().equals("")) {
            // referenzVertrieb must be non-null here, because equals is called on it. An empty
            // value stops the release with "lieferung.invalid_referenz_vertrieb".
            throw new ClsAnwException("lieferung.invalid_referenz_vertrieb");
        }
        //Benutzer auf der Lieferung unter Aktionen F eintragen
        HttpSession session = request.getSession();
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        // The F-level user is stored as an object and as a foreign key, in the same way as in
        // ablehnungF.
        aktuelleLieferung.setAktionF(benutzer);
        aktuelleLieferung.setAktionFFK(benutzer.getUserId());
        aktuelleLieferung.berechneZinsbetrag();

        // Lieferung an BPO zum bestimmen des neuen Lieferungsstatus uebergeben
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        // The obligo sign is handled as in ablehnungF: zero or above shows the ok info, and a
        // negative value shows a warning and sends mailFreigabeF.
        double obligo = manager.freigabeF();
        WaehrungVO obligoWaehrung = manager.getObligoWaehrung();

        // Infos ueber Obligoberechnung anzeigen
        if (obligo >= 0) {
            createInfoText(request, "info.lieferung.pruefung.ok");
        } else {
            String betragFormatiert = Formatter.doubleToString(Math.abs(obligo), Locale.GERMAN);
            String[] args = new String[]{obligoWaehrung.getWaehrung(), betragFormatiert};
            createWarnText(request, "info.lieferung.pruefung.ueberziehung", args);
            // Mail mit Infos ueber Obligoberechnung verschicken
            Locale locale = getLocale(request);
            MessageResources messages = getResources();
            String url = getURL(request);
            try {
                // mailFreigabeF goes only to the ordering managers of the Marktbetreuung
                // hierarchy. A failure becomes a warning and does not stop the release.
                mailFreigabeF(locale, messages, url, aktuelleLieferung, obligoWaehrung.getWaehrung(), Math.abs(obligo));
            } catch (ClsAnwException e) {
                createWarnText(request, e.getMessage());
            }

        }
        createInfoText(request, "info.lieferung.freigabef");
        return forwardSuccess(mapping);
    }

    /**
     * Freigabe auf V-Ebene.
     */
    public ActionForward freigabeV(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // Unlike the other state changes, freigabeV starts from the raw session Lieferung. For the
        // statuses "BL" and "BG", pruefeAenderungenAnMussfelder merges the form instead of
        // erstelleVO.
        HttpSession session = request.getSession();
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");

        // The flag is passed to the BPO. It stays true unless the status is "BL" or "BG" and no
        // compared field changed. Example: status "BL" with only Bemerkung edited gives no change,
        // so the flag is false. Status "BL" with Betrag changed from 1000 to 1200 gives a change,
        // so the flag stays true.
        boolean moeglicheUeberziehung = true;
        //Prüfen ob ein Mussfeld verändert wurde
        if (aktuelleLieferung.getStatusFK() != null &&
                (aktuelleLieferung.getStatusFK().equals("BL") || aktuelleLieferung.getStatusFK().equals("BG"))) {
            //wenn nur ein Mussfeld verändert wurde, kann die Prüfung der Ueberziehung nicht übergangen werden
            boolean aenderungAnMussfeldern = pruefeAenderungenAnMussfelder(aktuelleLieferung, form);
            // In the "BL"/"BG" path the form's mailsend flag is not copied, because
            // pruefeAenderungenAnMussfelder does not read it. Only erstelleVO does.
            if (!aenderungAnMussfeldern) {
                //wenn sich kein Mussfeld verändert hat, kann die Ueberziehung übergangen werden
                moeglicheUeberziehung = false;
            }
        } else {
            // For every other status, including a null status, the form is merged through
            // erstelleVO, and the overdraft check is never skipped.
            aktuelleLieferung = erstelleVO(form, request);
        }
        if (aktuelleLieferung.getReferenzVertrieb().equals("")) {
            // This check runs after either merge path, so it sees the referenzVertrieb the user
            // just entered.
            throw new ClsAnwException("lieferung.invalid_referenz_vertrieb");
        }
        //Benutzereingaben auf der Lieferung speichern
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        // The V-level user is recorded after the merge, so the merge path does not change who is
        // stored.
        aktuelleLieferung.setEingabeV(benutzer);
        aktuelleLieferung.setEingabeVFK(benutzer.getUserId());
        aktuelleLieferung.berechneZinsbetrag();

        // Parameter fuer spaeter festhalten
        Locale locale = getLocale(request);
        MessageResources messages = getResources();
        String url = getURL(request);

        // Lieferung an BPO zum bestimmen des neuen Lieferungsstatus uebergeben
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        // The BPO decides the new status from the Lieferung and the flag, and returns the obligo
        // balance.
        double obligo = manager.freigabeV(moeglicheUeberziehung);
        WaehrungVO obligoWaehrung = manager.getObligoWaehrung();
        // The manager's Lieferung is used for the ETD check and the mails. The session still holds
        // the object that was passed in.
        aktuelleLieferung = manager.getLieferungsVO();

        //Info/Mail ETD > Letzter Versand
        boolean mail = pruefeGarantieETD(request, aktuelleLieferung);
        if (mail) {
            try {
                // The ETD mail is sent before the overdraft handling, so both mails can go out in
                // one request.
                mailETDGroesserLetzterVersand(locale, messages, url, aktuelleLieferung);
            } catch (ClsAnwException e) {
                createWarnText(request, e.getMessage());
            }
        }

        // Infos ueber Obligoberechnung anzeigen und ggf. verschicken
        if (obligo >= 0) {
            // As in blockierung, the action-specific info appears only when there is no overdraft.
            createInfoText(request, "info.lieferung.pruefung.ok");
            createInfoText(request, "info.lieferung.freigabev");
        } else {
            String betragFormatiert = Formatter.doubleToString(Math.abs(obligo), Locale.GERMAN);
            String[] args = new String[]{obligoWaehrung.getWaehrung(), betragFormatiert};
            createWarnText(request, "info.lieferung.pruefung.ueberziehung", args);
            try {
                // mailUeberziehung has the widest set of recipients of the mail helpers: the fixed
                // address plus area and ordering managers.
                mailUeberziehung(locale, messages, url, aktuelleLieferung, obligoWaehrung.getWaehrung(), Math.abs(obligo));
            } catch (ClsAnwException e) {
                createWarnText(request, e.getMessage());
            }
        }
        return forwardSuccess(mapping);
    }

    /**
     * Maske mit Daten fuer vorhandene Lieferung fuellen
     */
    public ActionForward lesen(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // Aktuelle Lieferungs-VO neu lesen
        String id = request.getParameter("id");
        // The "id" request parameter is required. new Long(id) throws NumberFormatException when
        // it is null or not numeric, and that exception is not handled by the SQLException catch
        // below.
        HttpSession session = request.getSession();
        LieferungVO aktuelleLieferung = null;
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // sucheLieferungMax loads the Lieferung, and the BPO then resolves its security
            // reference objects. The manager's Lieferung is what goes into the session.
            aktuelleLieferung = LieferungDAO.sucheLieferungMax(conn, new Long(id));
            LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
            manager.leseSicherungsReferenz();
            aktuelleLieferung = manager.getLieferungsVO();
            session.setAttribute("aktuelle_lieferung", aktuelleLieferung);

            //Prüfen, ob Freigabe, Ablehnung oder F-Freigabe, dann Begruendung anzeigen
            String status = aktuelleLieferung.getStatusFK();
            // The status must be non-null here. "FU", "FG" and "FA" store the status string as
            // "begruendung_vorhanden". Any other status removes the attribute, so a flag left by
            // an earlier Lieferung does not remain.
            if (status.equals("FU") || status.equals("FG") || status.equals("FA")) {
                session.setAttribute("begruendung_vorhanden", new String(status));
            } else {
                session.removeAttribute("begruendung_vorhanden");
            }

            //Alle Waehrungen in Session schreiben
            if (session.getAttribute("alle_waehrungen") == null) {
                VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
                session.setAttribute("alle_waehrungen", alleWaehrungen);
            }
        } catch (SQLException sqlException) {
            // The SQLException is printed and replaced by ClsAnwException("SQLException"). The
            // finally block closes the connection on every path and ignores errors from close.
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }

        // Aktuelle Lieferung in Form haengen
        Locale locale = getLocale(request);
        // The form is filled with the request locale. erstelleVO and pruefeAenderungenAnMussfelder
        // parse it back with Locale.GERMAN.
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        currentForm.setReferenzVertrieb(aktuelleLieferung.getReferenzVertrieb());
        // Anzahl kann 0 sein
        if (aktuelleLieferung.getAnzahl() != 0) {
            // An Anzahl of 0 is shown as an empty field (null) and not as "0".
            currentForm.setAnzahl(Formatter.longToString(aktuelleLieferung.getAnzahl(), locale));
        } else {
            currentForm.setAnzahl(null);
        }
        currentForm.setWert(Formatter.doubleToString(aktuelleLieferung.getBetrag(), locale));
        currentForm.setEtd(aktuelleLieferung.getAbgangsdatumFormatiert());
        currentForm.setEta(aktuelleLieferung.getAnkunftsdatumFormatiert());
        currentForm.setBemerkung(aktuelleLieferung.getBemerkung());
        // Mailsend and Begruendung are reset, so each action on a freshly read Lieferung starts
        // with no reason and the mail flag off.
        currentForm.setMailsend(false);
        currentForm.setBegruendung(null);
        // Referenz-ID setzen
        if (aktuelleLieferung.getGarantieZeile() != null) {
            // ReferenzId takes the first reference that is present, in the order GarantieZeile,
            // Akkreditiv, Openaccount, Kreditlinie. If none is set, the form keeps its previous
            // referenzId.
            currentForm.setReferenzId(aktuelleLieferung.getGarantieZeileFK());
        } else if (aktuelleLieferung.getAkkreditiv() != null) {
            currentForm.setReferenzId(aktuelleLieferung.getAkkreditivFK());
        } else if (aktuelleLieferung.getOpenaccount() != null) {
            currentForm.setReferenzId(aktuelleLieferung.getOpenaccountFK());
        } else if (aktuelleLieferung.getKreditlinie() != null) {
            currentForm.setReferenzId(aktuelleLieferung.getKreditlinieFK());
        }
        return forwardSuccess(mapping);
    }

    /**
     * Alle Produktgruppen für den Partner lesen
     */
    public ActionForward leseProduktgruppen(ActionMapping mapping, ActionForm form,
                                            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // partnerId and haendlernummer must be non-null, because equals is called on both.
        String partnerId = currentForm.getPartnerId();
        String haendlernummer = currentForm.getHaendlernummer();

        PartnerVO partner = null;
        HttpSession session = request.getSession();
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();

            //Suche Partner
            if (partnerId.equals("")) {
                // An empty partnerId means the partner is found by Haendlernummer in the database,
                // and an unknown number ends the step with "lieferung.haendlernummer_ungueltig".
                partner = PartnerDAO.suchePartnerFuerHaendlernummer(conn, haendlernummer);
                if (partner == null) {
                    throw new ClsAnwException("lieferung.haendlernummer_ungueltig");
                }
            } else {
                // Otherwise the partner is looked up by primary key in the "alle_partner" list
                // that neu stored, so neu must have run earlier in this session.
                VOList allePartner = (VOList) session.getAttribute("alle_partner");
                partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);
            }

            //Suche alle PartnerProduktgruppe
            VOList produktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppenOhneUebergruppen(conn, partner.getPartnernummer());
            // A null or empty group list throws before the session is touched, so an earlier
            // "alle_partner_produktgruppen" list is only replaced by a non-empty one.
            if (produktgruppen == null || produktgruppen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_produktgruppen");
            }
            // leseSicherungstypen looks up the chosen group in this sorted list.
            session.setAttribute("alle_partner_produktgruppen", produktgruppen.getSortedList());

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }

        //Lieferung mit Partner erzegen
        LieferungVO aktuelleLieferung = new LieferungVO();
        // A new, empty LieferungVO replaces any Lieferung in the session. It gets only the partner
        // and, when one was entered, the Haendlernummer; the later steps fill in the rest. If an
        // exception is thrown above, the earlier Lieferung stays in place.
        aktuelleLieferung.setPartnerFK(partner.getPartnernummer());
        aktuelleLieferung.setPartner(partner);
        if (!haendlernummer.equals("")) {
            aktuelleLieferung.setHaendlernummer(haendlernummer);
        }
        session.setAttribute("aktuelle_lieferung", aktuelleLieferung);
        return forwardSuccess(mapping);
    }

    /**
     * Alle Referenz fuer Sicherungstyp lesen
     */
    public ActionForward leseReferenzSicherungen(ActionMapping mapping, ActionForm form,
                                                 HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // ID des ausgewaehlten Zahlungsziels ermitteln und die Referenz ueber den Partner des Benutzers auswaehlen
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;

        // The selected reference is reset to 0, because a new payment term line can lead to a
        // different set of references.
        currentForm.setReferenzId(0);
        long zahlungszielZeileId = currentForm.getZahlungszielZeileId();
        // ETD and ETA are parsed without the empty-string check that erstelleVO makes.
        Timestamp etd = Formatter.stringToTimestamp(currentForm.getEtd());
        Timestamp eta = Formatter.stringToTimestamp(currentForm.getEta());
        //Suche das aktuelle Zahlungsziel
        HttpSession session = request.getSession();
        // The chosen line must be in "alle_partner_zahlungsziel_zeilen", which leseZahlungsziele
        // or leseWaehrung stored. Its id is then stored as the foreign key.
        VOList alleZahlungszieleZeilen = (VOList) session.getAttribute("alle_partner_zahlungsziel_zeilen");
        ZahlungszielZeileVO aktuelleZahlungszielZeile = (ZahlungszielZeileVO)
                alleZahlungszieleZeilen.findByPrimaryKey(new Long(zahlungszielZeileId));

        //Setze alle relevanten Daten in der aktuellen Lieferung
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
        aktuelleLieferung.setAbgangsdatum(etd);
        aktuelleLieferung.setAnkunftsdatum(eta);
        aktuelleLieferung.setZahlungszielZeile(aktuelleZahlungszielZeile);
        aktuelleLieferung.setZahlungszielZeileFK(aktuelleZahlungszielZeile.getId());
        // Referenzfelder zuruecksetzen
        aktuelleLieferung.setAkkreditiv(null);
        aktuelleLieferung.setAkkreditivFK(0);
        aktuelleLieferung.setGarantieZeile(null);
        aktuelleLieferung.setGarantieZeileFK(0);
        aktuelleLieferung.setGarantieZeilen(new VOList());
        aktuelleLieferung.setOpenaccount(null);
        aktuelleLieferung.setOpenaccountFK(0);
        aktuelleLieferung.setKreditlinie(null);
        aktuelleLieferung.setKreditlinieFK(0);
        //Referenzen suchen
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            VOList referenzen = sucheReferenzen(conn, aktuelleLieferung, request);
            // A null result means this security type has no reference list. The old list is
            // removed and the flow goes to "unreferenziert". The return inside the try still runs
            // the finally block, so the connection is closed.
            if (referenzen == null) {
                session.removeAttribute("alle_referenz_sicherungen");
                return mapping.findForward("unreferenziert");
            } else {
                // leseWaehrung reads the chosen referenzId later and stores it in the foreign key
                // that matches the type.
                session.setAttribute("alle_referenz_sicherungen", referenzen);
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        return forwardSuccess(mapping);
    }

    /**
     * Alle Sicherungstypen bei einer Produktgruppe lesen
     */
    public ActionForward leseSicherungstypen(ActionMapping mapping, ActionForm form,
                                             HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        //Ermittle die ID der ausgewaehlten Produktgruppe und die Vorbelegung der Waehrung
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // The chosen group must be in "alle_partner_produktgruppen", which leseProduktgruppen
        // stored.
        long produktgruppenId = currentForm.getProduktgruppenId();
        //Suche ausgewaehlte Produktgruppe
        HttpSession session = request.getSession();
        VOList produktgruppen = (VOList) session.getAttribute("alle_partner_produktgruppen");
        ProduktgruppeVO produktgruppe = (ProduktgruppeVO) produktgruppen.findByPrimaryKey(new Long(produktgruppenId));

        //In der aktuellen Lieferung setzen
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
        aktuelleLieferung.setProduktgruppe(produktgruppe);
        aktuelleLieferung.setProduktgruppeFK(produktgruppe.getId());

        //Suche Waehrung zu Partner und Produktgruppe
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // PPE lesen
            ProduktpaletteVO palette = ProduktpaletteDAO.sucheProduktpalettenEintragFuerProdukt(conn, aktuelleLieferung.getPartnerFK(), aktuelleLieferung.getProduktgruppeFK());
            if (palette == null) {
                throw new ClsAnwException("lieferung.kein_produktpaletteneintrag");
            }
            aktuelleLieferung.setWaehrungFK(palette.getWaehrungFK());
            aktuelleLieferung.setWaehrung(palette.getWaehrung());

            //Sicherungstypen Lesen
            //Suche Sicherungstypen zur ausgewaehlten Produktgruppe, Bedingung: Ist Kind der PartnerProdukte oder PartnerProdukt
            VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerUebergruppen(conn, aktuelleLieferung.getPartnerFK(), produktgruppe);
            if (sicherungstypen == null || sicherungstypen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_sicherungstypen");
            }
            // leseZahlungsziele looks up the chosen type id in this sorted list.
            session.setAttribute("alle_partner_sicherungstypen", sicherungstypen.getSortedList());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Waehrung setzen
     */
    public ActionForward leseWaehrung(ActionMapping mapping, ActionForm form,
                                      HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // Id der ausgewaehlten Referenz ermitteln
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // A referenzId of 0 means no reference was chosen. In that case all reference fields stay
        // cleared below.
        long referenzId = currentForm.getReferenzId();

        Timestamp etd = Formatter.stringToTimestamp(currentForm.getEtd());
        Timestamp eta = Formatter.stringToTimestamp(currentForm.getEta());

        // Referenz in entsprechendes Feld der Lieferung eintragen, sonstige Referenz loeschen
        HttpSession session = request.getSession();
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
        aktuelleLieferung.setAbgangsdatum(etd);
        aktuelleLieferung.setAnkunftsdatum(eta);
        aktuelleLieferung.setAkkreditiv(null);
        aktuelleLieferung.setAkkreditivFK(0);
        aktuelleLieferung.setGarantieZeile(null);
        aktuelleLieferung.setGarantieZeileFK(0);
        aktuelleLieferung.setGarantieZeilen(new VOList());
        aktuelleLieferung.setOpenaccount(null);
        aktuelleLieferung.setOpenaccountFK(0);
        aktuelleLieferung.setKreditlinie(null);
        aktuelleLieferung.setKreditlinieFK(0);
        // The id goes only into the foreign key that matches the type code. Example: type "GA"
        // with referenzId 42 gives GarantieZeileFK 42 and leaves the other three at 0. A type code
        // outside "AK", "GA", "OA" and "IF" sets no foreign key at all.
        if (referenzId != 0) {
            if (aktuelleLieferung.getSicherungstypFK().equals("AK")) {
                aktuelleLieferung.setAkkreditivFK(referenzId);
            } else if (aktuelleLieferung.getSicherungstypFK().equals("GA")) {
                aktuelleLieferung.setGarantieZeileFK(referenzId);
            } else if (aktuelleLieferung.getSicherungstypFK().equals("OA")) {
                aktuelleLieferung.setOpenaccountFK(referenzId);
            } else if (aktuelleLieferung.getSicherungstypFK().equals("IF")) {
                aktuelleLieferung.setKreditlinieFK(referenzId);
            }
        }
        //Referenz nachziehen (Referenzen kommen nur als proKeys über das Form)
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        // Only primary keys arrive from the form. leseSicherungsReferenz is called after the
        // foreign key is set, so the BPO works from that key.
        manager.leseSicherungsReferenz();

        // Waehrung vorschlagen und Zahlungsziele bei Partner/Produktgruppe suchen
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Wenn Sicherungstyp AK, Waehrung vom Akkreditiv verwenden
            if (aktuelleLieferung.getSicherungstypFK().equals("AK")) {
                // For "AK" the currency comes from the Akkreditiv with the chosen id. The lookup
                // uses referenzId as it is, including 0.
                AkkreditivVO akkreditiv = AkkreditivDAO.sucheAkkreditiv(conn, referenzId);
                aktuelleLieferung.setWaehrungFK(akkreditiv.getWaehrungFK());
                aktuelleLieferung.setWaehrung(akkreditiv.getWaehrung());
            } else {
                // sonst Waehrung aus Produktpalette suchen
                ProduktpaletteVO palette = ProduktpaletteDAO.sucheProduktpalettenEintragFuerProdukt(conn, aktuelleLieferung.getPartnerFK(), aktuelleLieferung.getProduktgruppeFK());
                if (palette == null) {
                    throw new ClsAnwException("lieferung.kein_produktpaletteneintrag");
                }
                aktuelleLieferung.setWaehrungFK(palette.getWaehrungFK());
                aktuelleLieferung.setWaehrung(palette.getWaehrung());
            }
            // Zahlungsziele suchen
            VOList zahlungszieleZeilen = ZahlungszielZeileDAO.sucheZeilen(conn, aktuelleLieferung.getPartnerFK(), aktuelleLieferung.getProduktgruppeFK());
            Collections.sort(zahlungszieleZeilen, new VOComperator("zahlungsziel.art.name", true));
            // The list is stored before the emptiness check, so an empty result replaces the
            // earlier list even though the step then throws "lieferung.keine_zahlungsziele".
            session.setAttribute("alle_partner_zahlungsziel_zeilen", zahlungszieleZeilen);
            if (zahlungszieleZeilen == null || zahlungszieleZeilen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_zahlungsziele");
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        return forwardSuccess(mapping);
    }

    /**
     * Alle Zahlungszielen bei einem Sicherungstyp lesen
     */
    public ActionForward leseZahlungsziele(ActionMapping mapping, ActionForm form,
                                           HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        //Ermittle die ID des ausgewaehlten Sicherungstyps
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // ETD and ETA are taken from the form on every step, so later date-dependent lookups use
        // the values shown on the page.
        String sicherungstypId = currentForm.getSicherungstypId();
        Timestamp etd = Formatter.stringToTimestamp(currentForm.getEtd());
        Timestamp eta = Formatter.stringToTimestamp(currentForm.getEta());
        //Suche den ausgewaehlten Sicherungstyp
        HttpSession session = request.getSession();
        VOList alleSicherungstypen = (VOList) session.getAttribute("alle_partner_sicherungstypen");
        // The chosen type must be in "alle_partner_sicherungstypen", which leseSicherungstypen
        // stored. Its id becomes SicherungstypFK, which sucheReferenzen and leseWaehrung branch
        // on.
        SicherungstypVO aktuellerTyp = (SicherungstypVO) alleSicherungstypen.findByPrimaryKey(sicherungstypId);

        //In der aktuellen Lieferung setzen
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
        aktuelleLieferung.setSicherungstyp(aktuellerTyp);
        aktuelleLieferung.setSicherungstypFK(aktuellerTyp.getId());
        aktuelleLieferung.setAbgangsdatum(etd);
        aktuelleLieferung.setAnkunftsdatum(eta);
        //alle Referenzen zuruecksetzen
        aktuelleLieferung.setAkkreditiv(null);
        aktuelleLieferung.setAkkreditivFK(0);
        aktuelleLieferung.setGarantieZeile(null);
        aktuelleLieferung.setGarantieZeileFK(0);
        aktuelleLieferung.setGarantieZeilen(new VOList());
        aktuelleLieferung.setOpenaccount(null);
        aktuelleLieferung.setOpenaccountFK(0);
        aktuelleLieferung.setKreditlinie(null);
        aktuelleLieferung.setKreditlinieFK(0);

        //Zahlungsziele passend zum ETD suchen
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Only payment term lines that fit the Lieferung's Abgangsdatum (ETD) are loaded for
            // partner and product group.
            VOList zahlungszieleZeilen = ZahlungszielZeileDAO.sucheZeilenFuerDatum(conn,
                    aktuelleLieferung.getPartnerFK(), aktuelleLieferung.getProduktgruppeFK(), aktuelleLieferung.getAbgangsdatum());
            Collections.sort(zahlungszieleZeilen, new VOComperator("zahlungsziel.art.name", true));
            // As in leseWaehrung, the list is put into the session before the emptiness check.
            session.setAttribute("alle_partner_zahlungsziel_zeilen", zahlungszieleZeilen);
            if (zahlungszieleZeilen == null || zahlungszieleZeilen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_zahlungsziele");
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        return forwardSuccess(mapping);
    }

    /**
     * Mail verschicken bei Ablehnung einer Freigabe F.
     */
    private void mailAblehung(Locale locale,
                              MessageResources messages,
                              String url,
                              LieferungVO lieferung,
                              String ueberziehungswaehrung,
                              double ueberziehungsbetrag)
            throws ClsAnwException {
        //Ueberziehungsbetrag formatieren
        String ueberziehungsbetragFormatiert = Formatter.doubleToString(ueberziehungsbetrag, locale);
        // Mailtext anhand von Resource-Bundle und lokalen Daten festlegen
        String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.ablehnung");
        // Title and body come from the message resources in the request locale. Each TextParser
        // call then fills one $-placeholder.
        String mailText = messages.getMessage(locale, "mailtext.lieferung.ablehnung");
        // The mailsend flag decides below whether the user's Begruendung appears in the mail.
        boolean mailsend = lieferung.isMailsend();
        mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
        mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
        // The partner, its standard address with land, the currency and the security type must all
        // be loaded on the Lieferung, because they are dereferenced without checks.
        mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
        mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
        mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
        mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
        mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
        mailText = TextParser.replaceString(mailText, "$referenz_vertrieb", lieferung.getReferenzVertrieb());
        mailText = TextParser.replaceString(mailText, "$sicherungstyp", lieferung.getSicherungstyp().getName());
        mailText = TextParser.replaceString(mailText, "$ueberziehungswaehrung", ueberziehungswaehrung);
        mailText = TextParser.replaceString(mailText, "$ueberziehungsbetrag", ueberziehungsbetragFormatiert);
        // With mailsend off, the placeholder is replaced by a single space, so the text is never
        // left with a literal "$begruendung".
        if (mailsend) {
            mailText = TextParser.replaceString(mailText, "$begruendung", lieferung.getBegruendung());
        } else {
            mailText = TextParser.replaceString(mailText, "$begruendung", " ");
        }
        // The links are built from the base URL with direct=true. They point to lesen for this
        // Lieferung and to the obligo view for the partner.
        mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
        mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
        // Mail verschicken
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Auto-commit is switched off, so the log insert below is committed explicitly and can
            // be rolled back on an SQLException.
            conn.setAutoCommit(false);
            // A HashSet removes duplicate addresses, for example when the same person is area
            // manager in several hierarchy entries or is both area and ordering manager.
            Set recipients = new HashSet();
            // Marktbetreuer und Area Manager suchen
            VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,
                    lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
            MarktbetreuungVO aktuelleBetreuung = null;
            for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext();) {
                aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
                // Each Marktbetreuung entry adds both its area manager and its ordering manager.
                // Both must be non-null.
                recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
                recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
            }
            // Mail versenden
            MailLoggingVO mail = new MailLoggingVO();
            mail.setAktion("lieferung.ablehnung");
            mail.setDatum(new Timestamp((new Date()).getTime()));
            mail.setSender("trade.finance@firma.example");
            mail.setEmpfaenger(recipients);
            mail.setBetreff(mailTitel);
            mail.setText(mailText);
            try {
                // The mail is sent before it is logged. On MessagingException the error text is
                // stored on the log object and ClsAnwException("warn.mail.error") is raised.
                EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
            } catch (MessagingException e) {
                mail.setError(e.toString());
                throw new ClsAnwException("warn.mail.error");
            } finally {
                // The finally block writes the log entry for a sent mail and for a failed one. It
                // gets a fresh primary key and commits, and only after that does the mail
                // exception reach the caller.
                long id = MailLoggingDAO.sucheNeuenPK(conn);
                mail.setId(id);
                MailLoggingDAO.erstelleMailLogging(conn, mail);
                conn.commit();
            }
        } catch (SQLException sqlException) {
            // An SQLException, including one from the logging in the finally block, rolls back the
            // log insert and becomes ClsAnwException("SQLException"). The mail may already have
            // been sent at that point.
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Mail verschicken, da ETD groesser als der Letzte Versand ist
     */
    private void mailETDGroesserLetzterVersand(Locale locale,
                                               MessageResources messages,
                                               String url,
                                               LieferungVO lieferung)
            throws ClsAnwException {
        // Mailtext anhand von Resource-Bundle und lokalen Daten festlegen
        String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.garantie.etd_groesser_als_letzterversand");
        // This mail has no overdraft data. It reports ETD against the last shipment date of the
        // guarantee line, so the Lieferung's ZahlungszielZeile must also be loaded.
        String mailText = messages.getMessage(locale, "mailtext.lieferung.garantie.etd_groesser_als_letzterversand");
        mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
        mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
        mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
        mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
        mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
        mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
        mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
        mailText = TextParser.replaceString(mailText, "$referenz_vertrieb", lieferung.getReferenzVertrieb());
        mailText = TextParser.replaceString(mailText, "$zahlungsziel", lieferung.getZahlungszielZeile().getTageGesamtFormatiert());
        mailText = TextParser.replaceString(mailText, "$etd", lieferung.getAbgangsdatumFormatiert());
        // Fallunterscheidung ob eine Garantiezeile referenziert ist
        if (lieferung.getGarantieZeile() == null) {
            mailText = TextParser.replaceString(mailText, "$letzter_versand", "");
            mailText = TextParser.replaceString(mailText, "$url_garantie", url);
        } else {
            mailText = TextParser.replaceString(mailText, "$letzter_versand", lieferung.getGarantieZeile().getLetzterVersandFormatiert());
            // With a line, the link opens the guarantee through the line's GarantieFK, not through
            // the line id.
            mailText = TextParser.replaceString(mailText, "$url_garantie", url + "/sicherungen/garantien/lesen.do?direct=true&id=" + lieferung.getGarantieZeile().getGarantieFK());
        }
        mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
        // Mail verschicken
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // The recipients are the fixed trade finance address plus only the ordering managers
            // of the hierarchy, with no area managers.
            Set recipients = new HashSet();
            // Empfaenger = trade.finance
            recipients.add("trade.finance@firma.example");
            // Marktbetreuer suchen
            VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,
                    lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
            MarktbetreuungVO aktuelleBetreuung = null;
            for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext();) {
                aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
                recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
            }
            // Mail versenden
            MailLoggingVO mail = new MailLoggingVO();
            mail.setAktion("lieferung.garantie.etd_groesser_als_letzterversand");
            mail.setDatum(new Timestamp((new Date()).getTime()));
            mail.setSender("trade.finance@firma.example");
            mail.setEmpfaenger(recipients);
            mail.setBetreff(mailTitel);
            mail.setText(mailText);
            try {
                // Send, log and error handling follow the same order as in mailAblehung: log in
                // the finally block, commit, and then raise "warn.mail.error" if sending failed.
                EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
            } catch (MessagingException e) {
                mail.setError(e.toString());
                throw new ClsAnwException("warn.mail.error");
            } finally {
                long id = MailLoggingDAO.sucheNeuenPK(conn);
                mail.setId(id);
                MailLoggingDAO.erstelleMailLogging(conn, mail);
                conn.commit();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Mail verschicken, wenn eine Teillieferung angelegt wird
     */
    private void mailTeilung(Locale locale,
                             MessageResources messages,
                             String url,
                             LieferungVO lieferung)
            throws ClsAnwException {
        // Mailtext anhand von Resource-Bundle und lokalen Daten festlegen
        String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.teilung");
        // The Teilung mail describes both the new part and its original, so getUeberLieferung()
        // must be non-null.
        String mailText = messages.getMessage(locale, "mailtext.lieferung.teilung");
        mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
        mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
        mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
        // The original's referenzVertrieb and id fill their own placeholders. The part's id fills
        // "$lieferung_id".
        mailText = TextParser.replaceString(mailText, "$referenz_vertrieb_original", lieferung.getUeberLieferung().getReferenzVertrieb());
        mailText = TextParser.replaceString(mailText, "$id_original", lieferung.getUeberLieferung().getId() + "");
        mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
        mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
        mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
        mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
        // Two Lieferung links are built, one to the original and one to the new part, plus the
        // partner's obligo link.
        mailText = TextParser.replaceString(mailText, "$url_lieferung_original", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getUeberLieferung().getId());
        mailText = TextParser.replaceString(mailText, "$url_lieferung_teilung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
        mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
        // Mail verschicken
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // Only ordering managers receive this mail. No fixed address and no area managers are
            // added.
            Set recipients = new HashSet();
            // Marktbetreuer suchen
            VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,
                    lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
            MarktbetreuungVO aktuelleBetreuung = null;
            for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext();) {
                aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
                recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
            }
            // Mail versenden
            MailLoggingVO mail = new MailLoggingVO();
            mail.setAktion("lieferung.teilung");
            mail.setDatum(new Timestamp((new Date()).getTime()));
            mail.setSender("trade.finance@firma.example");
            mail.setEmpfaenger(recipients);
            mail.setBetreff(mailTitel);
            mail.setText(mailText);
            try {
                EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
            } catch (MessagingException e) {
                mail.setError(e.toString());
                throw new ClsAnwException("warn.mail.error");
            } finally {
                // The log entry is written and committed even when sending failed, and the mail
                // exception comes after the commit.
                long id = MailLoggingDAO.sucheNeuenPK(conn);
                mail.setId(id);
                MailLoggingDAO.erstelleMailLogging(conn, mail);
                conn.commit();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Mail verschicken bei Ueberziehung
     */
    private void mailUeberziehung(Locale locale,
                                  MessageResources messages,
                                  String url,
                                  LieferungVO lieferung,
                                  String ueberziehungswaehrung,
                                  double ueberziehungsbetrag)
            throws ClsAnwException {
        //Ueberziehungsbetrag formatieren
        String ueberziehungsbetragFormatiert = Formatter.doubleToString(ueberziehungsbetrag, locale);

        // Mailtext anhand von Resource-Bundle und lokalen Daten festlegen
        String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.ueberziehung");
        // The overdraft mail text is built like the rejection text but always without a
        // Begruendung placeholder.
        String mailText = messages.getMessage(locale, "mailtext.lieferung.ueberziehung");
        mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
        mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
        mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
        mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
        mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
        mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
        mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
        mailText = TextParser.replaceString(mailText, "$referenz_vertrieb", lieferung.getReferenzVertrieb());
        mailText = TextParser.replaceString(mailText, "$sicherungstyp", lieferung.getSicherungstyp().getName());
        mailText = TextParser.replaceString(mailText, "$ueberziehungswaehrung", ueberziehungswaehrung);
        mailText = TextParser.replaceString(mailText, "$ueberziehungsbetrag", ueberziehungsbetragFormatiert);
        mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
        mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
        // Mail verschicken
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            Set recipients = new HashSet();
            // The fixed trade finance address is added first, and then area and ordering managers.
            // This is the largest set of recipients of any mail helper here.
            recipients.add("trade.finance@firma.example");
            VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,
                    lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
            MarktbetreuungVO aktuelleBetreuung = null;
            for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext();) {
                aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
                recipients.add(aktuelleBetreuung.getAreaManager().getEmail());
                recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
            }
            MailLoggingVO mail = new MailLoggingVO();
            mail.setAktion("lieferung.ueberziehung");
            mail.setDatum(new Timestamp((new Date()).getTime()));
            mail.setSender("trade.finance@firma.example");
            mail.setEmpfaenger(recipients);
            mail.setBetreff(mailTitel);
            mail.setText(mailText);
            try {
                EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
            } catch (MessagingException e) {
                mail.setError(e.toString());
                throw new ClsAnwException("warn.mail.error");
            } finally {
                // Each mail gets its own log row with a fresh key, committed in the same
                // connection that found the recipients.
                long id = MailLoggingDAO.sucheNeuenPK(conn);
                mail.setId(id);
                MailLoggingDAO.erstelleMailLogging(conn, mail);
                conn.commit();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Mail verschicken bei Freigabe auf F-Ebene.
     */
    private void mailFreigabeF(Locale locale,
                               MessageResources messages,
                               String url,
                               LieferungVO lieferung,
                               String ueberziehungswaehrung,
                               double ueberziehungsbetrag)
            throws ClsAnwException {
        //Ueberziehungsbetrag formatieren
        String ueberziehungsbetragFormatiert = Formatter.doubleToString(ueberziehungsbetrag, locale);
        // Mailtext anhand von Resource-Bundle und lokalen Daten festlegen
        String mailTitel = messages.getMessage(locale, "mailtitel.lieferung.freigabef");
        // The F-release mail uses the same placeholders as the rejection mail. Only the resource
        // keys and the log action differ.
        String mailText = messages.getMessage(locale, "mailtext.lieferung.freigabef");
        boolean mailsend = lieferung.isMailsend();
        mailText = TextParser.replaceString(mailText, "$partnernummer", lieferung.getPartnerFK());
        mailText = TextParser.replaceString(mailText, "$partnername", lieferung.getPartner().getName());
        mailText = TextParser.replaceString(mailText, "$partnerland", lieferung.getPartner().getStandardAdresse().getLand().getName());
        mailText = TextParser.replaceString(mailText, "$waehrung", lieferung.getWaehrung().getWaehrung());
        mailText = TextParser.replaceString(mailText, "$betrag", lieferung.getBetragFormatiert());
        mailText = TextParser.replaceString(mailText, "$euro_betrag", lieferung.getBetragEURFormatiert());
        mailText = TextParser.replaceString(mailText, "$lieferung_id", lieferung.getId() + "");
        mailText = TextParser.replaceString(mailText, "$referenz_vertrieb", lieferung.getReferenzVertrieb());
        mailText = TextParser.replaceString(mailText, "$sicherungstyp", lieferung.getSicherungstyp().getName());
        mailText = TextParser.replaceString(mailText, "$ueberziehungswaehrung", ueberziehungswaehrung);
        mailText = TextParser.replaceString(mailText, "$ueberziehungsbetrag", ueberziehungsbetragFormatiert);
        // As in mailAblehung, the Begruendung appears only when the user ticked mailsend.
        // Otherwise a single space takes its place.
        if (mailsend) {
            mailText = TextParser.replaceString(mailText, "$begruendung", lieferung.getBegruendung());
        } else {
            mailText = TextParser.replaceString(mailText, "$begruendung", " ");
        }
        mailText = TextParser.replaceString(mailText, "$url_lieferung", url + "/lieferungen/lesen.do?direct=true&id=" + lieferung.getId());
        mailText = TextParser.replaceString(mailText, "$url_obligo", url + "/obligo/detail/lesesicherungstypen.do?direct=true&partnerId=" + lieferung.getPartnerFK());
        // Mail verschicken
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // Unlike the rejection mail, only ordering managers receive the F-release mail.
            Set recipients = new HashSet();
            // Marktbetreuer suchen
            VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungInHierachie(conn,
                    lieferung.getPartnerFK(), lieferung.getProduktgruppeFK());
            MarktbetreuungVO aktuelleBetreuung = null;
            for (Iterator iteratorMarktbetreuung = marktbetreuung.iterator(); iteratorMarktbetreuung.hasNext();) {
                aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
                recipients.add(aktuelleBetreuung.getOrderingManager().getEmail());
            }
            // Mail versenden
            MailLoggingVO mail = new MailLoggingVO();
            mail.setAktion("lieferung.freigabef");
            mail.setDatum(new Timestamp((new Date()).getTime()));
            mail.setSender("trade.finance@firma.example");
            mail.setEmpfaenger(recipients);
            mail.setBetreff(mailTitel);
            mail.setText(mailText);
            try {
                EMail.sendMail(StammdatenDAO.getEmailServer(), mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail.getText());
            } catch (MessagingException e) {
                mail.setError(e.toString());
                throw new ClsAnwException("warn.mail.error");
            } finally {
                long id = MailLoggingDAO.sucheNeuenPK(conn);
                mail.setId(id);
                MailLoggingDAO.erstelleMailLogging(conn, mail);
                // The commit covers only the log insert. The mail itself cannot be undone by a
                // later rollback.
                conn.commit();
            }
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Vorbereiten einer neuen Lieferung
     */
    public ActionForward neu(ActionMapping mapping, ActionForm form,
                             HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        //Session aufräumen
        HttpSession session = request.getSession();
        // The old Lieferung, the Begruendung flag and the form bean stored as
        // "lieferungBearbeitenForm" are removed, so the creation steps start empty.
        session.removeAttribute("aktuelle_lieferung");
        session.removeAttribute("begruendung_vorhanden");
        session.removeAttribute("lieferungBearbeitenForm");

        //Alle Partner des Benutzers holen
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // Only the partners that sucheGueltigePartner returns for the logged-in user are
            // offered. leseProduktgruppen later looks up the chosen partner in this sorted list.
            VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
            session.setAttribute("alle_partner", allePartner.getSortedList());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        return forwardSuccess(mapping);
    }

    /**
     * Überprüfen, ob wirklich eine Änderungen an relvanten Feldern durchgeführt wurde.
     * Die Benutzereingaben werden dabei in die Lieferung übernommen.
     */
    private boolean pruefeAenderungenAnMussfelder(LieferungVO aktuelleLieferungNeu, ActionForm form)
            throws ClsAnwException {
        // Aktuelle Lieferungs-VO neu lesen
        LieferungVO aktuelleLieferungAlt = null;
        // The stored state is reloaded by the id of the session Lieferung, so the form can be
        // compared with what is in the database. This SQLException is not printed, unlike in the
        // other handlers.
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            aktuelleLieferungAlt = LieferungDAO.sucheLieferungMax(conn, aktuelleLieferungNeu.getId());
        } catch (SQLException sqlException) {
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }

        // Benutzereingaben uebernehmen
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // The same fields as in erstelleVO are merged, with two differences: ETD and ETA are
        // parsed without the empty-string check, and mailsend is not copied.
        String referenzVertrieb = currentForm.getReferenzVertrieb();
        long anzahl = Formatter.stringToLong(currentForm.getAnzahl(), Locale.GERMAN);
        double wert = Formatter.stringToDouble(currentForm.getWert(), Locale.GERMAN);
        Timestamp etd = Formatter.stringToTimestamp(currentForm.getEtd());
        Timestamp eta = Formatter.stringToTimestamp(currentForm.getEta());
        String bemerkung = currentForm.getBemerkung();
        String begruendung = currentForm.getBegruendung();
        aktuelleLieferungNeu.setReferenzVertrieb(referenzVertrieb);
        aktuelleLieferungNeu.setAnzahl(anzahl);
        aktuelleLieferungNeu.setBetrag(wert);
        aktuelleLieferungNeu.setAbgangsdatum(etd);
        aktuelleLieferungNeu.setAnkunftsdatum(eta);
        aktuelleLieferungNeu.setBemerkung(bemerkung);
        aktuelleLieferungNeu.setBegruendung(begruendung);
        // Formatierte Werte im Form fuer spaeteres Anzeigen updaten
        currentForm.setWert(aktuelleLieferungNeu.getBetragFormatiert());
        currentForm.setEtd(aktuelleLieferungNeu.getAbgangsdatumFormatiert());
        currentForm.setEta(aktuelleLieferungNeu.getAnkunftsdatumFormatiert());
        if (aktuelleLieferungNeu.getAnzahl() > 0) {
            currentForm.setAnzahl(aktuelleLieferungNeu.getAnzahlFormatiert());
        }

        // The compared fields are Anzahl, Betrag, ETD, ETA, the four reference keys and
        // Begruendung. ReferenzVertrieb and Bemerkung are not compared, so editing only those
        // counts as no change.
        boolean aenderungAnMussfeldern = false;
        //Vergleichen
        if (aktuelleLieferungAlt.getAnzahl() != aktuelleLieferungNeu.getAnzahl()) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Veränderung der Anzahl: ");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getAnzahl());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getAnzahl());
        }
        // Betrag is compared as an exact double. "1000,00" and "1000" parse to the same value and
        // count as equal, while any parsed difference counts as a change.
        if (aktuelleLieferungAlt.getBetrag() != aktuelleLieferungNeu.getBetrag()) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Veränderung des Betrags");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getBetrag());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getBetrag());
        }
        // The new ETD and ETA must be non-null, because equals is called on them. When the stored
        // date is null, any new date counts as a change.
        if (!aktuelleLieferungNeu.getAbgangsdatum().equals(aktuelleLieferungAlt.getAbgangsdatum())) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Veränderung des ETD");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getAbgangsdatumFormatiert());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getAbgangsdatumFormatiert());
        }
        if (!aktuelleLieferungNeu.getAnkunftsdatum().equals(aktuelleLieferungAlt.getAnkunftsdatum())) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Veränderung des ETA");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getAnkunftsdatumFormatiert());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getAnkunftsdatumFormatiert());
        }
        // The reference keys are not taken from the form; they come from the session object. They
        // differ from the stored row only if an earlier step such as leseWaehrung changed them.
        if (aktuelleLieferungAlt.getAkkreditivFK() != aktuelleLieferungNeu.getAkkreditivFK()) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Veränderung der Akkreditivreferenz");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getAkkreditivFK());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getAkkreditivFK());
        }
        if (aktuelleLieferungAlt.getGarantieZeileFK() != aktuelleLieferungNeu.getGarantieZeileFK()) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Veränderung der Garantiereferenz");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getGarantieZeileFK());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getGarantieZeileFK());
        }
        if (aktuelleLieferungAlt.getOpenaccountFK() != aktuelleLieferungNeu.getOpenaccountFK()) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Verändung der Openaccountreferenz");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getOpenaccountFK());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getOpenaccountFK());
        }
        if (aktuelleLieferungAlt.getKreditlinieFK() != aktuelleLieferungNeu.getKreditlinieFK()) {
            aenderungAnMussfeldern = true;
            Logging.getInstance().log("- Verändung der Kreditliniereferenz");
            Logging.getInstance().log("-- Alt: " + aktuelleLieferungAlt.getKreditlinieFK());
            Logging.getInstance().log("-- Neu: " + aktuelleLieferungNeu.getKreditlinieFK());
        }
        // This is a null-safe comparison. Going from null to a text, or the other way round,
        // counts as a change. Unlike the other fields, a change of Begruendung is not logged.
        if (aktuelleLieferungNeu.getBegruendung() == null
                ? aktuelleLieferungAlt.getBegruendung() != null
                : !aktuelleLieferungNeu.getBegruendung().equals(aktuelleLieferungAlt.getBegruendung())) {
            aenderungAnMussfeldern = true;
        }
        return aenderungAnMussfeldern;
    }

    /**
     * Prüfe ob der Letzte Versand < als das Datum ETD wenn Garantie da
     */
    private boolean pruefeGarantieETD(HttpServletRequest request, LieferungVO aktuelleLieferung) {
        // Only the types "GA" and "OG" are checked, and every other type returns false. The type
        // key must be non-null.
        if (aktuelleLieferung.getSicherungstypFK().equals("GA") ||
                aktuelleLieferung.getSicherungstypFK().equals("OG")) {
            Timestamp etd = aktuelleLieferung.getAbgangsdatum();
            // With one referenced line, the check is true only when ETD is strictly after the last
            // shipment date. Example: an ETD one day later returns true, while the same instant
            // returns false. A null on either side returns false.
            if (aktuelleLieferung.getGarantieZeile() != null) {
                //Letzter Versand
                Date letzterVersand = aktuelleLieferung.getGarantieZeile().getLetzterVersand();
                if (etd != null && letzterVersand != null) {
                    if (etd.compareTo(letzterVersand) > 0) {
                        createWarnText(request, "info.lieferung.garantie.etd_groesser_als_letzterversand");
                        return true;
                    }
                }
            } else {
                //Für OG, dann alle Zeilen der Garantie, wo ETD < LetzterVersand ist
                VOList alleZeilen = new VOList(aktuelleLieferung.getGarantieZeilen());
                GarantieZeileVO aktuelleZeile = null;
                for (Iterator iterator = alleZeilen.iterator(); iterator.hasNext();) {
                    aktuelleZeile = (GarantieZeileVO) iterator.next();
                    //Zeilen mit ETD > Letzter Versand entfernen
                    if (etd != null && aktuelleZeile.getLetzterVersand() != null) {
                        if (etd.compareTo(aktuelleZeile.getLetzterVersand()) > 0) {
                            iterator.remove();
                        }
                    }
                }
                // The warning comes only when no line is left. Example: three lines with ETD after
                // two of them leaves one line, so false. An empty list from the start gives true.
                if (alleZeilen.size() == 0) {
                    createWarnText(request, "info.lieferung.garantie.etd_groesser_als_letzterversand");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lieferung prüfen (und Aktion nicht durchführen)
     */
    public ActionForward pruefung(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // Daten in der aktuellen Lieferung updaten        
        LieferungVO aktuelleLieferung = erstelleVO(form, request);
        // Lieferung an BPO uebergeben damit Obligo geprueft werden kann
        aktuelleLieferung.berechneZinsbetrag();
        // The BPO checks the obligo here. After this method the user only sees the result, and no
        // mail is sent.
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        double obligo = manager.pruefung();
        WaehrungVO obligoWaehrung = manager.getObligoWaehrung();
        aktuelleLieferung = manager.getLieferungsVO();
        //Pruefe ob ETD > Letzter Versand
        pruefeGarantieETD(request, aktuelleLieferung);
        if (obligo >= 0) {
            createInfoText(request, "info.lieferung.pruefung.ok");
        } else {
            String betragFormatiert = Formatter.doubleToString(Math.abs(obligo), Locale.GERMAN);
            String[] args = new String[]{obligoWaehrung.getWaehrung(), betragFormatiert};
            createWarnText(request, "info.lieferung.pruefung.ueberziehung", args);
        }
        return forwardSuccess(mapping);
    }

    /**
     * Lieferung speichern, aber nur wenn sich keine relvanten Änderungen an den Feldern
     * getätigt wurden, ansonsten muss die Lieferung in den entsprischenden Status versetzt werden.
     */
    public ActionForward speichern(ActionMapping mapping, ActionForm form,
                                   HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        HttpSession session = request.getSession();
        // speichern works on the session Lieferung itself, because pruefeAenderungenAnMussfelder
        // merges the form into it.
        LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
        //Überprüfe, ob sich die relevanten Felder geändert haben
        boolean aenderungAnMussfeldern = pruefeAenderungenAnMussfelder(aktuelleLieferung, form);
        boolean aenderungBegruedung = false;
        LieferungBearbeitungForm currentForm = (LieferungBearbeitungForm) form;
        // Formatierte Werte im Form fuer spaeteres Anzeigen updaten
        currentForm.setWert(aktuelleLieferung.getBetragFormatiert());
        currentForm.setEtd(aktuelleLieferung.getAbgangsdatumFormatiert());
        currentForm.setEta(aktuelleLieferung.getAnkunftsdatumFormatiert());
        if (aktuelleLieferung.getAnzahl() > 0) {
            currentForm.setAnzahl(aktuelleLieferung.getAnzahlFormatiert());
        }
        // Changed fields send the Lieferung back through its workflow. The statuses "BL", "BU" and
        // "BG" go to blockierung, and "FR", "FU" and "FG" go to freigabeV. Both merge the form
        // again themselves. For any other status neither branch runs, and the method goes on to
        // the info text.
        if (aenderungAnMussfeldern) {
            //Blockiert?
            if (aktuelleLieferung.getStatusFK().equals("BL") ||
                    aktuelleLieferung.getStatusFK().equals("BU") ||
                    aktuelleLieferung.getStatusFK().equals("BG")) {
                return blockierung(mapping, form, request, response);
            } else if (aktuelleLieferung.getStatusFK().equals("FR") ||
                    aktuelleLieferung.getStatusFK().equals("FU") ||
                    aktuelleLieferung.getStatusFK().equals("FG")) {
                return freigabeV(mapping, form, request, response);
            }
        } else {
            //keine relevanten Änderungen
            Connection conn = null;
            try {
                conn = DBConnection.getInstance().getConnection();
                conn.setAutoCommit(false);
                // Without relevant changes, the Lieferung is written directly in its own
                // transaction. An SQLException rolls back and becomes
                // ClsAnwException("SQLException").
                LieferungDAO.speichereLieferung(conn, aktuelleLieferung, getBenutzerId(request));
                conn.commit();
            } catch (SQLException sqlException) {
                sqlException.printStackTrace();
                if (conn != null) {
                    try {
                        conn.rollback();
                    } catch (SQLException rollbackExcpetion) {
                        rollbackExcpetion.printStackTrace();
                    }
                }
                throw new ClsAnwException("SQLException");
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // Both save paths that do not delegate reach this info. The delegated paths return their
        // own forward and messages.
        createInfoText(request, "info.lieferung.gespeichert");
        return forwardSuccess(mapping);
    }

    /**
     * Eine aktuelle Lieferung stornieren
     */
    public ActionForward storno(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // Daten in der aktuellen Lieferung updaten        
        LieferungVO aktuelleLieferung = erstelleVO(form, request);
        // Storno merges the form and hands the Lieferung to the BPO. It uses no obligo result and
        // sends no mail.
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        manager.stornierung();
        createInfoText(request, "info.lieferung.storno");
        return forwardSuccess(mapping);
    }

    /**
     * Liest alle RreferenzSicherungen.
     */
    private VOList sucheReferenzen(Connection conn, LieferungVO aktuelleLieferung, HttpServletRequest request)
            throws SQLException, ClsAnwException {
        HttpSession session = request.getSession();
        // The results are collected in a HashSet, so the same reference found on several hierarchy
        // levels is counted once, as far as the VOs' equals allows.
        Set referenzen = new HashSet();

        // For "AK", the search walks from the Lieferung's product group upwards until
        // sucheUeberProduktgruppe returns null, and queries released, current Akkreditive for the
        // partner on each level. Example: a group with a parent that has no parent of its own
        // gives two queries.
        if (aktuelleLieferung.getSicherungstypFK().equals("AK")) {
            ProduktgruppeVO uebergruppe = aktuelleLieferung.getProduktgruppe();
            //Lese das Akkreditiv ueber die Hierachie hinweg
            while (uebergruppe != null) {
                Map kriterien = new HashMap();
                kriterien.put("freigabe", Boolean.TRUE);
                kriterien.put("partnernummer_auswahl", aktuelleLieferung.getPartnerFK());
                kriterien.put("produktgruppe", new Long(uebergruppe.getId()));
                kriterien.put("nur_aktuelle", Boolean.TRUE);
                VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);
                referenzen.addAll(akkreditive);
                uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, uebergruppe);
            }
            if (referenzen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_akkreditiv_referenzen");
            }
            // An empty result throws "lieferung.keine_akkreditiv_referenzen". Otherwise the set is
            // turned into a sorted VOList.
            return new VOList(referenzen).getSortedList();
        } else if (aktuelleLieferung.getSicherungstypFK().equals("GA")) {
            //Pruefen ob referenziert wird
            boolean garantieReferenziert = false;
            // For "GA", the partner's Sicherungsmethode valid today is loaded. Guarantee lines are
            // offered only if a row's product group is a parent of the Lieferung's group (istKind)
            // and both Garantie and GarantiePruefung are true on that row.
            Timestamp heute = new Timestamp(new Date().getTime());
            SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(
                    conn, aktuelleLieferung.getPartnerFK(), heute);
            VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());
            SicherungsmethodenZeileVO zeile = null;
            //alle Garantiezeilen durchsuchen
            for (Iterator zeilenIterator = zeilen.iterator(); zeilenIterator.hasNext();) {
                zeile = (SicherungsmethodenZeileVO) zeilenIterator.next();
                boolean kind = ProduktgruppeDAO.istKind(conn, aktuelleLieferung.getProduktgruppe(), zeile.getProduktgruppe());
                //ist Lieferungsprodukt Kind vom Zeilenprodukt
                if (kind) {
                    //wenn Zeilenprodukt Garantie nutzt und Pruefung ist, wird referenziert
                    if (zeile.getGarantie() && zeile.getGarantiePruefung()) {
                        garantieReferenziert = true;
                    }
                }
            }
            if (garantieReferenziert) {
                //Suche Garantie zum Partner und Produktgruppe
                VOList garantiezeilen = GarantieZeileDAO.sucheZeilenMitUebergruppen(conn,
                        aktuelleLieferung.getPartnerFK(), aktuelleLieferung.getProduktgruppeFK(), true);
                //Loesche Zeilen mit Betrag=0 aus der Liste
                GarantieZeileVO aktuelleZeile = null;
                for (Iterator iterator = garantiezeilen.iterator(); iterator.hasNext();) {
                    aktuelleZeile = (GarantieZeileVO) iterator.next();
                    if (aktuelleZeile.getBetrag() == 0) {
                        iterator.remove();
                    }
                }
                if (garantiezeilen.size() == 0) {
                    throw new ClsAnwException("lieferung.keine_garantie_referenzen");
                }
                // The guarantee lines are sorted by "garantie.id" and returned directly, without
                // the HashSet.
                Collections.sort(garantiezeilen, new VOComperator("garantie.id", true));
                return garantiezeilen;
            }
        } else if (aktuelleLieferung.getSicherungstypFK().equals("OA")) {
            //Openaccounts finden, wenn OA ausgewaehlt wurde
            VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn, aktuelleLieferung.getPartnerFK());
            Map kriterien = new HashMap();
            //falls der Partner den Sicherungstyp OG hat, zusaetzlich nach Openaccount-Art 2 filtern
            if (sicherungstypen.findByPrimaryKey("OG") != null) {
                OpenAccountArtVO art = new OpenAccountArtVO();
                art.setId(2);
                kriterien.put("openaccount_artid_auswahl", art);
            }
            kriterien.put("partnernummer_auswahl", aktuelleLieferung.getPartnerFK());
            kriterien.put("freigabe", Boolean.TRUE);
            kriterien.put("nur_aktuelle", Boolean.TRUE);
            VOList openaccounts = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);
            referenzen.addAll(openaccounts);
            if (referenzen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_openaccount_referenzen");
            }
            return new VOList(referenzen).getSortedList();
        } else if (aktuelleLieferung.getSicherungstypFK().equals("IF")) {
            // For "IF", the released, current Kreditlinien of the partner are the references. An
            // empty result throws "lieferung.keine_kreditlinie_referenzen".
            Map kriterien = new HashMap();
            kriterien.put("partnernummer_auswahl", aktuelleLieferung.getPartnerFK());
            kriterien.put("freigabe", Boolean.TRUE);
            kriterien.put("nur_aktuelle", Boolean.TRUE);
            VOList kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, kriterien);
            referenzen.addAll(kreditlinien);
            if (referenzen.size() == 0) {
                throw new ClsAnwException("lieferung.keine_kreditlinie_referenzen");
            }
            return new VOList(referenzen).getSortedList();
        }
        // A null return is reached for "GA" when no row references a guarantee, and for any type
        // key other than the four handled here. leseReferenzSicherungen then forwards to
        // "unreferenziert".
        return null;
    }

    /**
     * Teilt eine Lieferung und schreibt die Originallieferung und die Teillieferung in die Session.
     */
    public ActionForward teilung(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        //Wenn kein Fehler aufgetreten ist, dann die Teillieferung und Originallieferung in die Session schreiben
        if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
            // The split only runs when the request holds no Struts error under
            // "org.apache.struts.action.ERROR". Otherwise the session stays unchanged and the
            // method still forwards to success.
            HttpSession session = request.getSession();
            // Originallieferung aus der Session holen
            LieferungVO aktuelleLieferung = (LieferungVO) session.getAttribute("aktuelle_lieferung");
            // Teillieferung bilden
            LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
            // After teilung the manager's Lieferung is the new part. Its UeberLieferung is the
            // original.
            manager.teilung();
            LieferungVO teilLieferung = manager.getLieferungsVO();
            // Die ursprüngliche Lieferung wird als "Referenz" Lieferung abgelegt und
            // die erzeugte Teillieferung wird als aktuelle Lieferung abgelegt
            session.setAttribute("aktuelle_referenz_lieferung", teilLieferung.getUeberLieferung());
            session.setAttribute("aktuelle_lieferung", teilLieferung);
        }
        return forwardSuccess(mapping);
    }

    /**
     * Teilt eine Lieferung.
     */
    public ActionForward teilungSpeichern(ActionMapping mapping, ActionForm form,
                                          HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // This merges the form into the part stored by teilung, which mailTeilung needs because it
        // reads the UeberLieferung.
        LieferungVO aktuelleLieferung = erstelleVO(form, request);
        //Benutzereingaben auf Lieferung speichern
        HttpSession session = request.getSession();
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");
        aktuelleLieferung.setEingabeV(benutzer);
        aktuelleLieferung.setEingabeVFK(benutzer.getUserId());

        //Teillung an BPO uebergebn
        LieferungsManagerBPO manager = new LieferungsManagerBPO(aktuelleLieferung, getBenutzerId(request));
        // The BPO saves the split. No obligo is returned, so there is no overdraft warning or
        // mail.
        manager.teilungSpeichern();
        //Mail ueber die Teilung verschicken
        Locale locale = getLocale(request);
        MessageResources messages = getResources();
        String url = getURL(request);
        try {
            // The Teilung mail is sent after the save. A mail failure only adds a warning, and the
            // split stays saved.
            mailTeilung(locale, messages, url, aktuelleLieferung);
        } catch (ClsAnwException e) {
            createWarnText(request, e.getMessage());
        }
        return forwardSuccess(mapping);
    }
}
