/*
 * Handles a credit line record as a Struts action: creating it, reading it into the form, updating
 * it, deleting it and recording a fourth approval. The methods share state through the HTTP
 * session. "aktuelle_kreditlinie" holds the credit line being worked on, "alle_waehrungen" the
 * currency list and "angemeldeter_benutzer" the logged-in user. neu prepares the lookup lists for
 * an empty form, and hinzufuegen then inserts a new line. lesen loads a line into the session and
 * the form, after which speichern, freigabe4 and loeschen act on that session object. Every write
 * runs in its own JDBC transaction, and hinzufuegen and speichern first check the counterparty's
 * internal group limit in the counterparty's currency.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.EMail;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.TextParser;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.KreditlinieTypDAO;
import com.torvatec.clsanw.tfis.dao.MailLoggingDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.StammdatenDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.form.BmwBankKreditlinieForm;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.MailLoggingVO;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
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
 * Each public method has the Struts action-method signature and returns forwardSuccess(mapping) on
 * success. User-facing failures are thrown as ClsAnwException carrying a message key, and SQL
 * errors are reduced to the key "SQLException".
 */
public class BmwBankKreditlinieBearbeitenAction extends SecureAction
{
    /**
     * Records the logged-in user as fourth approver of the credit line held in the session. It
     * requires both "aktuelle_kreditlinie" and "angemeldeter_benutzer" to be set; if either is
     * missing, the first dereference fails.
     */
    public ActionForward freigabe4(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();

        BmwBankKreditlinieVO kreditlinie = (BmwBankKreditlinieVO) session
                .getAttribute("aktuelle_kreditlinie");
        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");

        Connection conn = null;
        // The user stored as the line's last editor may not approve it. For example, if user A
        // saved the line and A now calls this method, it is rejected before anything is written,
        // while a call by user B passes.
        if (benutzer.getUserId().equals(kreditlinie.getUserIdFK()))
            throw new ClsAnwException("freigabe_4.selbe_benutzer");

        kreditlinie.setFreigabe4FK(benutzer.getUserId());

        // The approver becomes the line's last editor. A repeated freigabe4 by the same user is
        // therefore rejected by the check above.
        kreditlinie.setUserIdFK(benutzer.getUserId());

        try
        {
            conn = DBConnection.getInstance().getConnection();
            // Auto-commit is switched off so the save is either committed as a whole below or
            // rolled back in the catch block.
            conn.setAutoCommit(false);

            BmwBankKreditlinieDAO.speichereBmwBankKreditlinie(conn, kreditlinie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException)
        {
            // The SQL error is only printed and then replaced by a generic message key. A failing
            // rollback is printed as well, and the generic exception is still thrown.
            sqlException.printStackTrace();
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion)
                {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        }
        finally
        {
            // Closing happens in finally on both paths, and close errors are swallowed so they
            // cannot hide the exception already being thrown.
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        // The approved object stays the session's current credit line, so a following lesen
        // without an id shows this line.
        session.setAttribute("aktuelle_kreditlinie", kreditlinie);

        createInfoText(request, "info.bmwbankkreditlinie.freigabe4");

        return forwardSuccess(mapping);
    }

    /**
     * Builds a new credit line from the form, checks that a securing method exists and that the
     * counterparty limit is not exceeded, and then inserts the line under a freshly fetched
     * primary key. All of this happens in one transaction.
     */
    public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();

        BmwBankKreditlinieForm currentForm = (BmwBankKreditlinieForm) form;
        String referenznummer = currentForm.getReferenznummer();
        long typ = currentForm.getKreditlinieTyp();
        String partnerId = currentForm.getPartnerId();
        String bankId = currentForm.getBankId();
        String betrag = currentForm.getBetrag();
        String waehrung = currentForm.getWaehrung();
        String gueltigAb = currentForm.getGueltigAb();
        String gueltigBis = currentForm.getGueltigBis();
        String wiedervorlage = currentForm.getWiedervorlage();
        String bemerkung = currentForm.getBemerkung();

        // The amount text is interpreted under Locale.GERMAN, where the comma is the decimal
        // separator.
        double betragDouble = Formatter.stringToDouble(betrag, Locale.GERMAN);
        Timestamp gueltigAbTimestamp = null;
        Timestamp gueltigBisTimestamp = null;
        Timestamp wiedervorlageTimestamp = null;

        // Empty or missing date fields are not parsed and stay null, so optional dates reach the
        // value object as null.
        if ((gueltigAb != null) && (!gueltigAb.equals("")))
            gueltigAbTimestamp = Formatter.stringToTimestamp(gueltigAb);
        if ((gueltigBis != null) && (!gueltigBis.equals("")))
            gueltigBisTimestamp = Formatter.stringToTimestamp(gueltigBis);
        if ((wiedervorlage != null) && (!wiedervorlage.equals("")))
            wiedervorlageTimestamp = Formatter.stringToTimestamp(wiedervorlage);

        BmwBankKreditlinieVO kreditlinie = new BmwBankKreditlinieVO();
        kreditlinie.setReferenzNummer(referenznummer);
        kreditlinie.setTypFK(typ);
        kreditlinie.setPartnerFK(partnerId);
        kreditlinie.setKontrahentFK(bankId);
        kreditlinie.setBetrag(betragDouble);
        kreditlinie.setWaehrungFK(waehrung);
        kreditlinie.setLaufzeitVon(gueltigAbTimestamp);
        kreditlinie.setLaufzeitBis(gueltigBisTimestamp);
        kreditlinie.setWiedervorlage(wiedervorlageTimestamp);
        kreditlinie.setBemerkung(bemerkung);

        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");

        // The creator is stored as the line's editor. freigabe4 later compares against this value
        // to keep the same user from approving.
        kreditlinie.setUserIdFK(benutzer.getUserId());

        Connection conn = null;
        try
        {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);

            // A securing-method entry must exist for the chosen partner at the start date.
            // Otherwise the request is rejected before any lookup of the counterparty or any
            // insert.
            SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO
                    .sucheSicherungsmethodeFuerDatum(conn, kreditlinie.getPartnerFK(), kreditlinie
                            .getLaufzeitVon());
            if (sicherungsmethode == null)
                throw new ClsAnwException("bmwbankkreditlinie.kein_sicherungsmethoden_eintrag");

            KontrahentVO kontrahent = KontrahentDAO
                    .sucheKontrahent(conn, kreditlinie.getKontrahentFK());

            // The currency list comes from the session, where neu or lesen placed it. The currency
            // value object is resolved from that list by the key chosen in the form.
            VOList alleWaehrungen = (VOList) session
                    .getAttribute("alle_waehrungen");
            WaehrungVO aktuelleWaehrung = (WaehrungVO) alleWaehrungen.findByPrimaryKey(kreditlinie
                    .getWaehrungFK());
            kreditlinie.setWaehrung(aktuelleWaehrung);

            // The new amount is converted into the counterparty's own currency so it can be added
            // to the group limit already used, which is kept in that currency.
            double betragInKontrahentenWaehrung = WaehrungsRechner
                    .umrechnen(kreditlinie.getBetrag(), kreditlinie.getWaehrung(), kontrahent
                            .getWaehrung());

            // Worked example: 800,000 already used plus a new line worth 300,000 in the
            // counterparty's currency gives 1,100,000. Against a limit of 1,000,000 the line is
            // rejected, and the log shows -100,000 as available.
            double summeGesamt = KontrahentDAO.getVerbrauchtesKonzernLimit(conn, kontrahent)
                    + betragInKontrahentenWaehrung;

            // Logs the limit, the converted new amount and the remaining headroom, each prefixed
            // with the counterparty's currency key, before the limit decision is made.
            Logging.getInstance().log("- BANKLIMIT");
            Logging.getInstance().log(
                    "-- internes (Konzern) Limit: " + kontrahent.getWaehrungFK() + " "
                            + kontrahent.getInternesKonzernLimit());
            Logging.getInstance().log(
                    "-- aktuelle Kreditlinie: " + kontrahent.getWaehrungFK() + " "
                            + betragInKontrahentenWaehrung);
            Logging.getInstance().log(
                    "-- verf\u00fcgbarer Betrag: " + kontrahent.getWaehrungFK() + " "
                            + (kontrahent.getInternesKonzernLimit() - summeGesamt));

            // Only a strictly greater sum is rejected, so a total exactly equal to the limit is
            // accepted.
            if (summeGesamt > kontrahent.getInternesKonzernLimit())
                throw new ClsAnwException("bmwbankkreditlimit.banklimit_ueberschritten");


            // The primary key is fetched on the same connection inside the open transaction and
            // set on the object before the insert that uses it.
            long id = BmwBankKreditlinieDAO.sucheNeuenPK(conn);

            kreditlinie.setId(id);

            BmwBankKreditlinieDAO.erstelleBmwBankKreditlinie(conn, kreditlinie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion)
                {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        // The new line becomes the session's current credit line, so lesen without an id parameter
        // reloads exactly this record.
        session.setAttribute("aktuelle_kreditlinie", kreditlinie);

        createInfoText(request, "info.bmwbankkreditlimit.erstellt");

        return forwardSuccess(mapping);
    }

    /**
     * Loads a credit line by id and stores it in the session, and fills the form from it unless
     * the request already carries validation errors. It also marks the credit line tab as the
     * active one.
     */
    public ActionForward lesen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException, ClsAnwException
    {

        HttpSession session = request.getSession();

        session.setAttribute("aktiver_reiter", "reiter_bmwbankkreditlinie");

        Long id = null;
        BmwBankKreditlinieVO kreditlinie;
        String fullname4 = "";

        // An id request parameter takes precedence. A non-numeric value makes new Long throw
        // NumberFormatException.
        if (request.getParameter("id") != null)
        {
            id = new Long(request.getParameter("id"));
        }
        else
        {
            // Without a parameter the id of the session's current line is used, and the line is
            // then reloaded from the database so the session holds fresh data.
            kreditlinie = (BmwBankKreditlinieVO) session.getAttribute("aktuelle_kreditlinie");
            id = new Long(kreditlinie.getId());
        }

        Connection conn = null;
        try
        {
            // This is read-only, so auto-commit stays on and no rollback is needed in the catch
            // block below.
            conn = DBConnection.getInstance().getConnection();

            kreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, id.longValue());

            session.setAttribute("aktuelle_kreditlinie", kreditlinie);


            // The currency list is loaded only if the session does not have one yet, and
            // hinzufuegen and speichern rely on it later.
            if (session.getAttribute("alle_waehrungen") == null)
            {
                VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn)
                        .getSortedList();

                session.setAttribute("alle_waehrungen", alleWaehrungen);
            }

            // The approver's full name is looked up only when a fourth-approver id is set.
            // Otherwise fullname4 stays an empty string and the form shows no approver.
            if ((kreditlinie.getFreigabe4FK() != null) && !kreditlinie.getFreigabe4FK().equals(""))
            {
                BenutzerVO benutzer = BenutzerDAO.sucheNurBenutzer(conn,
                        kreditlinie.getFreigabe4FK());

                fullname4 = benutzer.getFullName();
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
            {
                try
                {
                    conn.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        // "org.apache.struts.action.ERROR" is the request key under which Struts stores action
        // errors. When errors are present, the form is left untouched so the user's rejected input
        // is shown again with the messages.
        if (request.getAttribute("org.apache.struts.action.ERROR") == null)
        {
            BmwBankKreditlinieForm currentForm = (BmwBankKreditlinieForm) form;

            currentForm.setReferenznummer(kreditlinie.getReferenzNummer());
            currentForm.setKreditlinieTyp(kreditlinie.getTypFK());
            currentForm.setPartnerId(kreditlinie.getPartnerFK());
            currentForm.setBankId(kreditlinie.getKontrahentFK());
            // Amount and dates are copied through their formatted getters because the form holds
            // them as strings. hinzufuegen and speichern parse them back.
            currentForm.setBetrag(kreditlinie.getBetragFormatiert());
            currentForm.setWaehrung(kreditlinie.getWaehrungFK());
            currentForm.setGueltigAb(kreditlinie.getLaufzeitVonFormatiert());
            currentForm.setGueltigBis(kreditlinie.getLaufzeitBisFormatiert());
            currentForm.setWiedervorlage(kreditlinie.getWiedervorlageFormatiert());
            currentForm.setBemerkung(kreditlinie.getBemerkung());
            currentForm.setFreigabe4(fullname4);
        }

        return forwardSuccess(mapping);
    }

    /**
     * Deletes the session's current credit line in one transaction, passing the user id to the
     * DAO.
     */
    public ActionForward loeschen(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();

        BmwBankKreditlinieVO kreditlinie = (BmwBankKreditlinieVO) session
                .getAttribute("aktuelle_kreditlinie");

        Connection conn = null;
        try
        {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);

            BmwBankKreditlinieDAO.loescheBmwBankKreditlinie(conn, kreditlinie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion)
                {
                    rollbackExcpetion.printStackTrace();
                }
            }
            // Two specific vendor error codes are reported with a dedicated message key, and every
            // other SQL error gets the generic key. The rollback has already been attempted in
            // both cases.
            if ((sqlException.getErrorCode() != 2292) && (sqlException.getErrorCode() != 1407))
                throw new ClsAnwException("SQLException");
            else
                throw new ClsAnwException("bmwbankkreditlimit.untergeordneter_datansatz");
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        // The success message is only set when the commit went through, because every failure
        // above leaves the method by an exception.
        createInfoText(request, "info.bmwbankkreditlimit.geloescht");

        return forwardSuccess(mapping);
    }

    /**
     * Prepares the session for entering a new credit line: it clears the previous line and loads
     * the partner, type, counterparty and currency lists the form needs.
     */
    public ActionForward neu(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException, ClsAnwException
    {
        HttpSession session = request.getSession();

        // Removes the previous current line together with the session-stored form bean, so the new
        // form does not start with the values of the last record.
        if (session.getAttribute("aktuelle_kreditlinie") != null)
        {
            session.removeAttribute("aktuelle_kreditlinie");
            session.removeAttribute("bmwBankKreditlinieForm");
        }

        Connection conn = null;
        try
        {
            conn = DBConnection.getInstance().getConnection();

            // The partner list is stored in the session before the emptiness check, so an empty
            // result still replaces an older list.
            VOList allePartner = PartnerDAO.sucheGueltigePartnerMitSicherung(conn,
                    false, false, false, true, getBenutzer(request));

            session.setAttribute("alle_partner_mit_bmwbankkreditlinie", allePartner
                    .getSortedList());

            // Without any eligible partner, no credit line can be entered, so the request ends
            // with a message key instead of showing the form.
            if (allePartner.size() == 0)
                throw new ClsAnwException("bmwbankkreditlinie.keine_partner");

            // Credit line types are loaded only once per session and then reused.
            if (session.getAttribute("alle_kreditlinie_typen") == null)
            {
                VOList alleTypen = KreditlinieTypDAO
                        .sucheAlleTypen(conn).getSortedList();
                session.setAttribute("alle_kreditlinie_typen", alleTypen);
            }

            // The counterparty list is searched with a single fixed id criterion, and its sorted
            // result is stored in the session for the form.
            Map kriterien = new HashMap();
            kriterien.put("id", "BMW_Bank");
            VOList bmwBank = KontrahentDAO.sucheKontrahenten(conn, kriterien);
            session.setAttribute("bmw_bank", bmwBank.getSortedList());

            // Unlike in lesen, the currency list is always reloaded here, so a new entry starts
            // with current currency data.
            VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn)
                    .getSortedList();
            session.setAttribute("alle_waehrungen", alleWaehrungen);
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Updates the session's current credit line from the form. It detects whether the amount or
     * the validity dates changed, re-checks the counterparty limit, clears the fourth approval on
     * such changes and saves. After a successful save it mails the partner's assigned contacts
     * about the change and logs that mail.
     */
    public ActionForward speichern(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException
    {
        BmwBankKreditlinieForm currentForm = (BmwBankKreditlinieForm) form;
        String referenznummer = currentForm.getReferenznummer();
        String betrag = currentForm.getBetrag();
        String waehrung = currentForm.getWaehrung();
        String gueltigAb = currentForm.getGueltigAb();
        String gueltigBis = currentForm.getGueltigBis();
        String wiedervorlage = currentForm.getWiedervorlage();
        String bemerkung = currentForm.getBemerkung();

        // Parsing is the same as in hinzufuegen: the amount is read under the German locale, and
        // empty dates become null.
        double betragDouble = Formatter.stringToDouble(betrag, Locale.GERMAN);
        Timestamp gueltigAbTimestamp = null;
        Timestamp gueltigBisTimestamp = null;
        Timestamp wiedervorlageTimestamp = null;

        if ((gueltigAb != null) && (!gueltigAb.equals("")))
            gueltigAbTimestamp = Formatter.stringToTimestamp(gueltigAb);
        if ((gueltigBis != null) && (!gueltigBis.equals("")))
            gueltigBisTimestamp = Formatter.stringToTimestamp(gueltigBis);
        if ((wiedervorlage != null) && (!wiedervorlage.equals("")))
            wiedervorlageTimestamp = Formatter.stringToTimestamp(wiedervorlage);

        HttpSession session = request.getSession();

        BmwBankKreditlinieVO kreditlinie = (BmwBankKreditlinieVO) session
                .getAttribute("aktuelle_kreditlinie");

        // The change flags compare the stored line with the form values and must be computed
        // before the setters below overwrite the stored values.
        boolean aenderungBetrag = false;
        boolean aenderungDatum = false;
        boolean aenderungWiedervorlage = false;
        String betragAlt = null;
        String referenznummerAlt = null;
        String betragEURAlt = null;
        // The old amount and currency are kept so that the line's previous contribution can be
        // removed from the used limit during the check.
        double betragAltDouble = kreditlinie.getBetrag();
        WaehrungVO waehrungAlt = kreditlinie.getWaehrung();

        // A start date only counts as changed when both the old and new values are present and
        // differ. An end date also counts when it is added or removed, for example when the old
        // end is null and the form now gives one.
        if ((kreditlinie.getLaufzeitVon() != null) && (gueltigAbTimestamp != null))
            if (!(kreditlinie.getLaufzeitVon().equals(gueltigAbTimestamp)))
                aenderungDatum = true;
        if ((kreditlinie.getLaufzeitBis() != null) && (gueltigBisTimestamp != null))
            if (!(kreditlinie.getLaufzeitBis().equals(gueltigBisTimestamp)))
                aenderungDatum = true;
        if ((kreditlinie.getLaufzeitBis() == null) && (gueltigBisTimestamp != null))
            aenderungDatum = true;
        if ((kreditlinie.getLaufzeitBis() != null) && (gueltigBisTimestamp == null))
            aenderungDatum = true;

        // A changed resubmission date is tracked in its own flag and does not set aenderungDatum,
        // so it neither resets the approval nor triggers a mail.
        if ((kreditlinie.getWiedervorlage() != null) && (wiedervorlageTimestamp != null))
            if (!(kreditlinie.getWiedervorlage().equals(wiedervorlageTimestamp)))
                aenderungWiedervorlage = true;

        // The amounts are compared as exact doubles. On a change, the old formatted amount and its
        // EUR form are captured for the mail before setBetrag replaces them.
        if (kreditlinie.getBetrag() != betragDouble)
        {
            aenderungBetrag = true;
            betragAlt = kreditlinie.getBetragFormatiert();
            betragEURAlt = kreditlinie.getBetragEURFormatiert();
        }

        kreditlinie.setReferenzNummer(referenznummer);
        kreditlinie.setBetrag(betragDouble);
        kreditlinie.setWaehrungFK(waehrung);
        // The currency value object is resolved from the session list by the newly chosen key, so
        // the conversion below uses the new currency.
        kreditlinie.setWaehrung((WaehrungVO) ((VOList) session.getAttribute("alle_waehrungen"))
                .findByPrimaryKey(waehrung));
        kreditlinie.setLaufzeitVon(gueltigAbTimestamp);
        kreditlinie.setLaufzeitBis(gueltigBisTimestamp);
        kreditlinie.setWiedervorlage(wiedervorlageTimestamp);
        kreditlinie.setBemerkung(bemerkung);

        BenutzerVO benutzer = (BenutzerVO) session.getAttribute("angemeldeter_benutzer");

        // The saving user becomes the last editor, which blocks that user from the following
        // freigabe4.
        kreditlinie.setUserIdFK(benutzer.getUserId());

        Connection conn = null;
        try
        {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);

            // The securing-method check uses the new start date with the unchanged partner,
            // because the partner cannot be edited through this form.
            SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO
                    .sucheSicherungsmethodeFuerDatum(conn, kreditlinie.getPartnerFK(), kreditlinie
                            .getLaufzeitVon());
            if (sicherungsmethode == null)
                throw new ClsAnwException("bmwbankkreditlinie.kein_sicherungsmethoden_eintrag");

            KontrahentVO kontrahent = KontrahentDAO
                    .sucheKontrahent(conn, kreditlinie.getKontrahentFK());

            double betragInKontrahentenWaehrung = WaehrungsRechner
                    .umrechnen(kreditlinie.getBetrag(), kreditlinie.getWaehrung(), kontrahent
                            .getWaehrung());
            // Worked example: 900,000 used, an old amount of 200,000 and a new amount of 250,000,
            // all in the counterparty's currency, give 900,000 - 200,000 + 250,000 = 950,000. That
            // total passes a limit of 1,000,000.
            double betragAltInKontrahentenWaehrung = WaehrungsRechner.umrechnen(betragAltDouble,
                    waehrungAlt, kontrahent.getWaehrung());

            double summeGesamt = KontrahentDAO.getVerbrauchtesKonzernLimit(conn, kontrahent)
                    - betragAltInKontrahentenWaehrung + betragInKontrahentenWaehrung;

            Logging.getInstance().log("- BANKLIMIT");
            Logging.getInstance().log(
                    "-- internes (Konzern) Limit: " + kontrahent.getWaehrungFK() + " "
                            + kontrahent.getInternesKonzernLimit());
            Logging.getInstance().log(
                    "-- aktuelle Kreditlinie: " + kontrahent.getWaehrungFK() + " "
                            + betragInKontrahentenWaehrung);
            Logging.getInstance().log(
                    "-- verf\u00fcgbarer Betrag: " + kontrahent.getWaehrungFK() + " "
                            + (kontrahent.getInternesKonzernLimit() - summeGesamt));

            if (summeGesamt > kontrahent.getInternesKonzernLimit())
                throw new ClsAnwException("bmwbankkreditlimit.banklimit_ueberschritten");

            // Changing the amount or the validity dates invalidates the fourth approval, and both
            // the approver object and its key are cleared before saving. A change to the
            // resubmission date or the remark alone keeps the approval.
            if (aenderungBetrag || aenderungDatum)
            {
                kreditlinie.setFreigabe4(null);
                kreditlinie.setFreigabe4FK(null);
            }

            BmwBankKreditlinieDAO.speichereBmwBankKreditlinie(conn, kreditlinie, getBenutzerId(request));

            conn.commit();
        }
        catch (SQLException sqlException)
        {
            sqlException.printStackTrace();
            if (conn != null)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException rollbackExcpetion)
                {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");
        }
        finally
        {
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception ignore)
                {
                }
            }
        }

        // The notification is built only after the update has been committed. It runs only when
        // the amount or the dates changed.
        if (aenderungBetrag || aenderungDatum)
        {
            Locale locale = getLocale(request);
            MessageResources messages = getResources();

            String mailTitel = (messages.getMessage(locale,
                    "mailtitel.bmwbankkreditlinie.speichern"));

            String mailText = null;

            String url = getURL(request);

            // Three templates are used. The combined template receives the end date and the old
            // and new amounts, the amount-only template has no end date and the date-only template
            // has no amounts. Every template receives the id, the partner data and a link to the
            // read page.
            if (aenderungBetrag && aenderungDatum)
            {
                mailText = (messages.getMessage(locale,
                        "mailtext.bmwbankkreditlinie.datum_und_betrag.speichern"));
                mailText = TextParser.replaceString(mailText, "$kreditlinie_id", new Long(
                        kreditlinie.getId()).toString());
                mailText = TextParser.replaceString(mailText, "$partnernummer", kreditlinie
                        .getPartner().getPartnernummer());
                mailText = TextParser.replaceString(mailText, "$partnername", kreditlinie
                        .getPartner().getName());
                // The partner's country is reached through its standard address, so that address
                // and its country must be present.
                mailText = TextParser.replaceString(mailText, "$partnerland", kreditlinie
                        .getPartner().getStandardAdresse().getLand().getName());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_gueltigbis", kreditlinie
                        .getLaufzeitBisFormatiert());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_waehrung", kreditlinie
                        .getWaehrung().getWaehrung());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betrag_alt", betragAlt);
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betragEUR_alt",
                        betragEURAlt);
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betrag_neu",
                        kreditlinie.getBetragFormatiert());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betragEUR_neu",
                        kreditlinie.getBetragEURFormatiert());
                // The link points to the read action with direct=true and the line's id, built on
                // the base URL returned by getURL.
                mailText = TextParser.replaceString(mailText, "$url", url
                        + "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id="
                        + kreditlinie.getId());
            }
            else if (aenderungBetrag)
            {
                mailText = (messages.getMessage(locale, "mailtext.bmwbankkreditlinie.betrag.speichern"));
                mailText = TextParser.replaceString(mailText, "$kreditlinie_id", new Long(
                        kreditlinie.getId()).toString());
                mailText = TextParser.replaceString(mailText, "$partnernummer", kreditlinie
                        .getPartner().getPartnernummer());
                mailText = TextParser.replaceString(mailText, "$partnername", kreditlinie
                        .getPartner().getName());
                mailText = TextParser.replaceString(mailText, "$partnerland", kreditlinie
                        .getPartner().getStandardAdresse().getLand().getName());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_waehrung", kreditlinie
                        .getWaehrung().getWaehrung());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betrag_alt", betragAlt);
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betragEUR_alt",
                        betragEURAlt);
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betrag_neu",
                        kreditlinie.getBetragFormatiert());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_betragEUR_neu",
                        kreditlinie.getBetragEURFormatiert());
                mailText = TextParser.replaceString(mailText, "$url", url
                        + "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id="
                        + kreditlinie.getId());
            }
            else if (aenderungDatum)
            {
                mailText = (messages.getMessage(locale, "mailtext.bmwbankkreditlinie.datum.speichern"));
                mailText = TextParser.replaceString(mailText, "$kreditlinie_id", new Long(
                        kreditlinie.getId()).toString());
                mailText = TextParser.replaceString(mailText, "$partnernummer", kreditlinie
                        .getPartner().getPartnernummer());
                mailText = TextParser.replaceString(mailText, "$partnername", kreditlinie
                        .getPartner().getName());
                mailText = TextParser.replaceString(mailText, "$partnerland", kreditlinie
                        .getPartner().getStandardAdresse().getLand().getName());
                mailText = TextParser.replaceString(mailText, "$kreditlinie_gueltigbis", kreditlinie
                        .getLaufzeitBisFormatiert());
                mailText = TextParser.replaceString(mailText, "$url", url
                        + "/sicherungen/bmwbankkreditlinie/lesen.do?direct=true&id="
                        + kreditlinie.getId());
            }

            // The mail host is taken from the master data before the second connection is opened.
            String host = StammdatenDAO.getEmailServer();

            try
            {
                // A second transaction is started on a new connection, because the first
                // connection has already been closed in the finally block above.
                conn = DBConnection.getInstance().getConnection();
                conn.setAutoCommit(false);

                // A Set is used so that an address appearing in several market-support entries or
                // roles receives the mail only once.
                Set recipients = new HashSet();

                VOList marktbetreuung = MarktbetreuungDAO.sucheMarktbetreuungen(conn,
                        kreditlinie.getPartnerFK());

                MarktbetreuungVO aktuelleBetreuung = null;
                Iterator iteratorMarktbetreuung = marktbetreuung.iterator();
                while (iteratorMarktbetreuung.hasNext())
                {
                    aktuelleBetreuung = (MarktbetreuungVO) iteratorMarktbetreuung.next();
                    // For each market-support entry, the address of each of the two contact roles
                    // is added only when both the contact and its e-mail are present.
                    if (aktuelleBetreuung.getBmwbankIB() != null)
                        if (aktuelleBetreuung.getBmwbankIB().getEmail() != null)
                            recipients.add(aktuelleBetreuung.getBmwbankIB().getEmail());
                    if (aktuelleBetreuung.getBmwbankIFB() != null)
                        if (aktuelleBetreuung.getBmwbankIFB().getEmail() != null)
                            recipients.add(aktuelleBetreuung.getBmwbankIFB().getEmail());
                }

                // When no addresses were found, no mail is sent and nothing is logged, but the
                // empty transaction is still committed.
                if (recipients.size() != 0)
                {
                    MailLoggingVO mail = new MailLoggingVO();
                    mail.setAktion("bmwbankkreditlinie.stammdaten.speichern");
                    mail.setDatum(new Timestamp((new Date()).getTime()));
                    mail.setSender("trade.finance@mailer.example");
                    mail.setEmpfaenger(recipients);
                    mail.setBetreff(mailTitel);
                    mail.setText(mailText);

                    // A failed send does not abort the request. The error text is stored in the
                    // log record, a warning is shown, and the log entry is still written below.
                    try
                    {
                        EMail.sendMail(host, mail.getSender(), mail.getEmpfaenger(), mail.getBetreff(), mail
                                .getText());
                    }
                    catch (MessagingException e)
                    {
                        e.printStackTrace();
                        mail.setError(e.toString());
                        createWarnText(request, "warn.mail.error");
                    }

                    // The log record gets a primary key from the same transaction and is then
                    // inserted, so the key and the insert commit or roll back together.
                    long id = MailLoggingDAO.sucheNeuenPK(conn);

                    mail.setId(id);

                    MailLoggingDAO.erstelleMailLogging(conn, mail);
                }

                conn.commit();
            }
            catch (SQLException sqlException)
            {
                sqlException.printStackTrace();
                if (conn != null)
                {
                    try
                    {
                        conn.rollback();
                    }
                    catch (SQLException rollbackExcpetion)
                    {
                        rollbackExcpetion.printStackTrace();
                    }
                }
                // An SQL error here is reported after the credit line change was already committed
                // by the first transaction, which stays in effect.
                throw new ClsAnwException("SQLException");
            }
            finally
            {
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (Exception ignore)
                    {
                    }
                }
            }
        }

        // The updated object remains the session's current credit line for the next view or
        // approval.
        session.setAttribute("aktuelle_kreditlinie", kreditlinie);

        createInfoText(request, "info.bmwbankkreditlimit.gespeichert");

        return forwardSuccess(mapping);
    }
}
