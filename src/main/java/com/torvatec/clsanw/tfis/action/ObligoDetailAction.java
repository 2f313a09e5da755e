package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.strutsbasis.xml.binding.Marshaller;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.bpo.obligo.ObligoManagerBPO;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.form.ObligoDetailForm;
import com.torvatec.clsanw.tfis.util.PDFHelper;
import com.torvatec.clsanw.tfis.util.Resources;
import com.torvatec.clsanw.tfis.util.XmlTempLog;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.stream.StreamSource;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * Die <code>ObligoDetailAction</code> ist verantwortlich für die Bearbeitung
 * der Obligoanzeige.
 */
public class ObligoDetailAction extends SecureAction {

    /**
     * Anzeigen eines Obligos-Detailseite in dynamische HTML-Seite.
     *
     * @param  mapping                     Hier registrierte Weiterleitungen
     * @param  form                        Von HTML-Seite uebertragene Daten
     * @param  request                     Servlet request
     * @param  response                    nicht beruecksichtigt
     * @return                             Weiterleitung zur HTML-Seite
     * @exception  ServletException        nicht ausgeloest
     * @exception  IOException             nicht ausgeloest
     * @exception  ClsAnwException  bei Datenbankfehler
     */
    public ActionForward anzeigen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException,
            ClsAnwException {

        // Session holen
        HttpSession session = request.getSession();

        // Reitermarker setzen
        session.setAttribute("aktiver_reiter", "reiter_obligo_detail");

        Connection conn = null;
        try {
            // Verbindung holen
            conn = DBConnection.getInstance().getConnection();

            // Partner für Dropdown (Screen-Feld "alle_partner") holen
            VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
            // The sorted list is stored because erstellen later looks up the chosen partner in
            // this entry.
            session.setAttribute("alle_partner", allePartner.getSortedList());

            // Obligo-Detail Daten säubern
            session.removeAttribute("alle_partner_sicherungstypen");
            // Both lists belong to an earlier partner choice. Removing them keeps stale types and
            // references off the freshly opened tab.
            session.removeAttribute("alle_referenz_sicherungen");
        } catch (SQLException sqlException) {
            // The stack trace is printed here because the ClsAnwException below carries only a
            // fixed message, not the SQLException.
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    // A failure on close is ignored, so it neither hides an SQLException already
                    // being thrown nor turns a finished lookup into an error.
                    conn.close();
                } catch (Exception ignore) { //NOPMD
                }
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Erstellen eines Obligos als PDF.
     *
     * @param  mapping                     Hier registrierte Weiterleitungen
     * @param  form                        Von HTML-Seite uebertragene Daten
     * @param  request                     Servlet request
     * @param  response                    Servlet response
     * @return                             null nach PDF-Ausgabe, sonst Fehlerweiterleitung
     * @exception  ServletException        nicht ausgeloest
     * @exception  IOException             nicht ausgeloest
     * @exception  ClsAnwException  nicht ausgeloest
     */
    public ActionForward erstellen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException,
            ClsAnwException {

        // Eingabemaske extrahieren
        ObligoDetailForm currentForm = (ObligoDetailForm) form;

        // Partner aus Eingabemaske holen
        String partnerId = currentForm.getPartnerId();
        // Partner and type are resolved from the lists that anzeigen and leseSicherungstypen left
        // in the session, not from the database. So those steps must have run earlier in this
        // session.
        String sicherungstypId = currentForm.getSicherungstypId();
        long referenzId = currentForm.getSicherungsreferenzId();

        // Session holen
        HttpSession session = request.getSession();

        // Partner - Übersicht holen
        VOList allePartner = (VOList)session.getAttribute("alle_partner");

        // aktueller Partner
        PartnerVO aktuellerPartner = (PartnerVO)allePartner.findByPrimaryKey(partnerId);

        // Typ - Übersicht holen
        VOList alleSicherungstypen = (VOList)session.getAttribute("alle_partner_sicherungstypen");

        // aktueller Sicherungstyp
        SicherungstypVO aktuellerTyp = (SicherungstypVO)alleSicherungstypen.findByPrimaryKey(sicherungstypId);

        Logging.getInstance().log("Obligo - lese Daten");

        // mit dem Partner, dem Typ und der Id der Sicherung
        // wird ein Obligo erstellt
        ObligoPartnerVO obligoPartner = ObligoManagerBPO.erstelleObligo(aktuellerPartner, aktuellerTyp, referenzId);

        try {

            Logging.getInstance().log("Obligo - erstelle XML");

            // VO marshallen
            Document doc = Marshaller.marshall(obligoPartner);
            // The serialized text goes only to the XML log below, and the PDF is built from doc
            // itself. With US-ASCII the serializer writes characters outside ASCII as character
            // references, and true turns on indenting.
            OutputFormat format = new OutputFormat(doc, "US-ASCII", true);
            StringWriter stringOut = new StringWriter();
            XMLSerializer serial = new XMLSerializer(stringOut, format);
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());

            Logging.getInstance().log("Report - schreibe XML");

            // logging XML
            XmlTempLog.write(stringOut, PropertiesEF.getString("test.report.xml"));

            Logging.getInstance().log("Obligo - erstelle PDF");

            // Resource holen
            StreamSource in = Resources.asSource("/xsl/obligo_detail.xsl", request);

            // PDF holen
            ByteArrayOutputStream out = PDFHelper.erstellePDF(doc, request, in);
            // The whole PDF is held in memory so the exact Content-Length can be sent before the
            // body.
            byte[] content = out.toByteArray();

            // PDF-Header setzen
            response.setHeader("Content-Disposition", "inline; filename=\"obligo.pdf\";");
            response.setContentType("application/pdf");
            response.setContentLength(content.length);

            // PDF ausgeben
            response.getOutputStream().write(content);
            response.getOutputStream().flush();
            out.close();

            // Returning null tells Struts the response has already been written, so no forward
            // follows.
            return null;

        } catch (Exception e) {
            // Every failure from marshalling to writing ends here and leads to the error forward
            // instead of an exception.
            e.printStackTrace();
        }

        return forwardError();
    }

    /**
     * Laden der Kreditlinien, Garantien, Akkreditive oder OpenAccount abhaenig
     * des ausgewaehlten Sicherungstyps in dynamische HTML-Seite fuer Referenz.
     *
     * @param  mapping                     Hier registrierte Weiterleitungen
     * @param  form                        Von HTML-Seite uebertragene Daten
     * @param  request                     Servlet request
     * @param  response                    nicht beruecksichtigt
     * @return                             Weiterleitung zur HTML-Seite
     * @exception  ServletException        nicht ausgeloest
     * @exception  IOException             nicht ausgeloest
     * @exception  ClsAnwException  bei Datenbankfehler
     */
    public ActionForward leseSicherungsreferenzen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException,
            ClsAnwException {

        // Session holen
        HttpSession session = request.getSession();

        // Reitermarker setzen
        session.setAttribute("aktiver_reiter", "reiter_obligo_detail");

        // Eingabemaske extrahieren
        ObligoDetailForm currentForm = (ObligoDetailForm) form;

        // Partner aus Eingabemaske holen
        String partnerId = currentForm.getPartnerId();

        // Sicherungstyp aus Eingabemaske holen
        String sicherungstypId = currentForm.getSicherungstypId();

        Connection conn = null;
        try {
            // Verbindung holen
            conn = DBConnection.getInstance().getConnection();

            // Sicherungsobjekte nur für Partner des Benutzers laden
            VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
            // partnerId comes from the request. References are loaded only for a partner among
            // those valid for the current user, and otherwise an earlier list is dropped.
            if (allePartner.findByPrimaryKey(partnerId) == null) {
                session.removeAttribute("alle_referenz_sicherungen");
            }
            // Wenn Typ = Akkreditiv, dann Liste gültiger Sicherungsobjekte
            // unter dem Namen "alle_referenz_sicherungen" in die Session legen
            else if (sicherungstypId.equals("AK")) {

                // Kriterien für verlangte Sicherungsobjekte setzen
                Map kriterien = new HashMap();

                // Accreditives get the extra "restforderungen" criterion, which the guarantee,
                // credit line and open account searches do not use.
                kriterien.put("partnernummer_auswahl", partnerId);
                kriterien.put("nur_aktuelle", Boolean.TRUE);
                kriterien.put("restforderungen", Boolean.TRUE);
                kriterien.put("freigabe",Boolean.TRUE);

                VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);
                session.setAttribute("alle_referenz_sicherungen", akkreditive);
            }
            // Wenn Typ = Garantie, dann Liste gültiger Sicherungsobjekte
            // unter dem Namen "alle_referenz_sicherungen" in die Session legen
            else if (sicherungstypId.equals("GA")) {
                // Guarantees are offered only if today's security method has a line that both
                // marks a guarantee and requires its check. Otherwise the reference list is
                // removed.
                boolean garantieRefenziert = false;
            // Flag das Angibt, ob die Liste der Garantien überprüft werden muß
            SicherungsmethodeVO sicherungsmethode;
            SicherungsmethodenZeileVO zeile = null;
            VOList zeilen;
            // The method is looked up for the exact moment of this request, so the lines used are
            // those of the method valid now.
            Date datum = new Date();
                 Timestamp heute = new Timestamp(datum.getTime());
                // aktuelle Sicherungsmethode laden
                sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, partnerId, heute);
                // Sicherungsmethodenzeilen laden
                zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());
                // Zeile mit Garantie suchen
                Iterator zeilenIterator = zeilen.iterator();
                // The first line with both flags decides, and later lines are not read.
                while (zeilenIterator.hasNext()) {
                    zeile = (SicherungsmethodenZeileVO)zeilenIterator.next();
                    // Wurden Garantien referenziert und müssen diese überprüft werden?
                    if (zeile.getGarantie() && zeile.getGarantiePruefung()) {
                        garantieRefenziert = true;
                        break;
                    }
                }

                // war in den Methoden-Zeilen Garantie eingetragen und auch das
                // Prüfungs-Flag gesetzt, dann Garantien des Partners herauslesen
                if (garantieRefenziert) {

                    // Kriterien für verlangte Sicherungsobjekte setzen
                    Map kriterien = new HashMap();
                    kriterien.put("partnernummer_auswahl", partnerId);
                    kriterien.put("nur_aktuelle", Boolean.TRUE);
                    kriterien.put("freigabe",Boolean.TRUE);
                    VOList garantien = GarantieDAO.sucheGarantien(conn, kriterien);

                    // Garantien durchgehen und nicht separat zu pruefende entfernen
                    GarantieVO aktuelleGarantie = null;
                    // The list is filtered in place. Removal goes through the iterator so the walk
                    // over the same list can go on.
                    Iterator iteratorGarantien = garantien.iterator();
                    while (iteratorGarantien.hasNext()) {
                        // The reload replaces only the local variable. The session later receives
                        // the objects from the search itself, minus those removed here.
                        aktuelleGarantie = (GarantieVO)iteratorGarantien.next();
                        // Garantie erneut laden, um Details (Beträge) zu erhalten
                        aktuelleGarantie = GarantieDAO.sucheGarantie(conn, aktuelleGarantie.getId());

                        // Garantiepositionen durchgehen
                        GarantieZeileVO aktuelleZeile = null;
                        Iterator iteratorZeilen = aktuelleGarantie.getZeilen().iterator();
                        while (iteratorZeilen.hasNext()) {
                            aktuelleZeile = (GarantieZeileVO)iteratorZeilen.next();

                            // nur Positionen mit positivem Betrag pruefen
                            if (aktuelleZeile.getBetrag() > 0.0) {
                                    boolean separatePruefung = SicherungsTypDAO.separatZuPruefendeGarantie(conn,
                                        aktuelleGarantie.getPartnerFK(),
                                        aktuelleZeile.getProduktgruppe());
                                // Any positive position whose product group is not checked
                                // separately removes the whole guarantee, and break skips its
                                // other positions. For example, positions 500.0 (separate) and
                                // 200.0 (not separate) remove the guarantee, while 500.0
                                // (separate) and 0.0 keep it.
                                if (separatePruefung == false) {
                                   iteratorGarantien.remove();
                                   break;
                                }
                            }
                        }
                    } // while

                    session.setAttribute("alle_referenz_sicherungen", garantien);

                } // if (garantieRefenziert)

                // in den Methoden-Zeilen war keine Garantie eingetragen
                // Sicherungsreferenzliste wird gelöscht
                else {
                    session.removeAttribute("alle_referenz_sicherungen");
                }

            }
            // Wenn Typ = BMW-Bank-Kreditlinie, dann Liste gültiger Sicherungsobjekte
            // unter dem Namen "alle_referenz_sicherungen" in die Session legen
            else if (sicherungstypId.equals("IF")) {
                // Flag das Angibt, ob die Liste der BmwBankKreditlinien überprüft werden muß
                boolean kreditlinieRefenziert = false;
                    // Unlike guarantees, one line marked with a credit line is enough here, and no
                    // check flag is asked for.
                    SicherungsmethodeVO sicherungsmethode;
            SicherungsmethodenZeileVO zeile = null;
            VOList zeilen;
            Date datum = new Date();
                 Timestamp heute = new Timestamp(datum.getTime());
                // aktuelle Sicherungsmethode laden
                sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, partnerId, heute);
                // Sicherungsmethodenzeilen laden
                zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());
                // Zeile mit Kreditlinie suchen
                Iterator zeilenIterator = zeilen.iterator();
                while (zeilenIterator.hasNext()) {
                    zeile = (SicherungsmethodenZeileVO)zeilenIterator.next();
                    // Wurden BmwBankKreditlinien referenziert?
                    if (zeile.getKreditlinie()) {
                        kreditlinieRefenziert = true;
                        break;
                    }
                }
                // war in den Methoden-Zeilen Kreditlinie eingetragen,
                // dann BmwBankKreditlinien des Partners herauslesen
                if (kreditlinieRefenziert) {

                    // BmwBankKreditlinien des Partners herauslesen
                    Map kriterien = new HashMap();
                    kriterien.put("partnernummer_auswahl", partnerId);
                    kriterien.put("nur_aktuelle", Boolean.TRUE);
                    kriterien.put("freigabe",Boolean.TRUE);
                    VOList kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, kriterien);

                    // über alle Kreditlinien iterieren und jede erneut laden
                    Iterator iteratorKreditlinien = kreditlinien.iterator();
                    BmwBankKreditlinieVO aktuelleKreditlinie = null;
                    while (iteratorKreditlinien.hasNext()) {
                       aktuelleKreditlinie = (BmwBankKreditlinieVO) iteratorKreditlinien.next();
                       // aktuelle Kreditlinie erneut laden
                       aktuelleKreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, aktuelleKreditlinie.getId());
                    }

                    session.setAttribute("alle_referenz_sicherungen", kreditlinien);

                } // if (kreditlinieRefenziert)

            // in den Methoden-Zeilen war keine Kreditlinie eingetragen
            // Sicherungsreferenzliste wird gelöscht
            else
               session.removeAttribute("alle_referenz_sicherungen");

            }
            // Wenn Typ = OpenAccount, dann Liste gültiger Sicherungsobjekte
            // unter dem Namen "alle_referenz_sicherungen" in die Session legen
            else if (sicherungstypId.equals("OA")) {

                // Sicherungstypen für den Partner bestimmen, um festzustellen, ob auch
                // OpenAccountGutschriften eingetragen sind
                VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn, partnerId);

                // Kriterien für verlangte Sicherungsobjekte setzen
                Map kriterien = new HashMap();

                // The art criterion is added only when the partner also has the security type
                // "OG". Otherwise the open account search gets no art restriction.
                if (sicherungstypen.findByPrimaryKey("OG") != null) {
                    OpenAccountArtVO art = new OpenAccountArtVO();
                    art.setId(2L);
                    kriterien.put("openaccount_artid_auswahl", art);
                }

                kriterien.put("partnernummer_auswahl", partnerId);
                kriterien.put("nur_aktuelle", Boolean.TRUE);
                kriterien.put("freigabe",Boolean.TRUE);

                VOList openaccounts = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);
                session.setAttribute("alle_referenz_sicherungen", openaccounts);
            }
            else {
               // Any other type ID clears the list, so references of a previously chosen type do
               // not remain.
               session.removeAttribute("alle_referenz_sicherungen");
            }

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) { //NOPMD
                }
            }
        }

        return forwardSuccess(mapping);
    }

    /**
     * Laden der Kreditsicherungen (mögliche Sicherungstypen) in dynamische
     * HTML-Seite abhaenig des ausgewaehlten Partners.
     *
     * @param  mapping                     Hier registrierte Weiterleitungen
     * @param  form                        Von HTML-Seite uebertragene Daten
     * @param  request                     Servlet request
     * @param  response                    nicht beruecksichtigt
     * @return                             Weiterleitung zur HTML-Seite
     * @exception  ServletException        nicht ausgeloest
     * @exception  IOException             nicht ausgeloest
     * @exception  ClsAnwException  bei Datenbankfehler
     */
    public ActionForward leseSicherungstypen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws ServletException,
            IOException,
            ClsAnwException {

        // Session holen
        HttpSession session = request.getSession();

        // Reitermarker setzen
        session.setAttribute("aktiver_reiter", "reiter_obligo_detail");

        // Eingabemaske extrahieren
        ObligoDetailForm currentForm = (ObligoDetailForm) form;

        // setze, dass kein Sicherungstyp ausgewählt wurde
        currentForm.setSicherungstypId(null);

        // Partner aus Eingabemaske holen
        String partnerId = currentForm.getPartnerId();

        Connection conn = null;
        try {
            // Verbindung holen
            conn = DBConnection.getInstance().getConnection();

            // Partner für Dropdown (Screen-Feld "alle_partner") holen
            VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
            session.setAttribute("alle_partner", allePartner.getSortedList());

            // unter dem Namen "alle_partner_sicherungstypen" in die Session legen
            // Typenliste für den Dropdown "alle_partner_sicherungstypen"
            // wird bestimmt nach den momentan im Partner enthaltenen Typen
            VOList sicherungstypen;
            // An ID not among the user's valid partners gets an empty type list instead of that
            // partner's types.
            if (allePartner.findByPrimaryKey(partnerId) != null) {
                sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn, partnerId);
            } else {
                sicherungstypen = new VOList();
            }
            // erstellen later resolves the chosen type from this sorted entry. Together with the
            // reset of the type ID above, this keeps no type of a previous partner selected.
            session.setAttribute("alle_partner_sicherungstypen", sicherungstypen.getSortedList());

            // Liste der gültigen Sicherungsobjekte unter dem Namen
            // "alle_referenz_sicherungen" muß gelöscht werden, da sonst eine
            // veraltet Liste dort stehen bleibt
            session.removeAttribute("alle_referenz_sicherungen");

        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) { //NOPMD
                }
            }
        }

        return forwardSuccess(mapping);
    }
}
