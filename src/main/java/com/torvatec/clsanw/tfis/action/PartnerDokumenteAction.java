/*
 * Request handlers for a partner's document tab: they load, filter, show, create, save and delete
 * the partner's documents. All handlers share state only through session attributes. lesen must
 * run first: it reads the documents and the lookup lists from the database into the session and,
 * through filterGruppen, narrows the documents to one product group and its subgroups. bearbeiten
 * then chooses the current document from that filtered list and fills the form. neu works out
 * which product groups still have no document. hinzufuegen, speichern and loeschen each write
 * through DokumentDAO in a single transaction. switchEmpfaenger routes according to whether a
 * current document is held in the session.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.DokumentDAO;
import com.torvatec.clsanw.tfis.dao.DokumentEmpfaengerDAO;
import com.torvatec.clsanw.tfis.dao.DokumentTypDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.PartnerDokumentForm;
import com.torvatec.clsanw.tfis.vo.DokumentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Each public handler takes the Struts mapping, form and request, and ends in forwardSuccess or a
 * named forward; forwardSuccess and createInfoText are inherited from the superclass chain, and
 * every handler casts the form to PartnerDokumentForm.
 */
public class PartnerDokumenteAction extends SecureAction {

    /**
     * Stellt alle Attribute des aktuellen Dokuments dar
     * 
     */
    public ActionForward bearbeiten(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // The current document is chosen in two steps: the form's dokumentId is looked up in the
        // filtered list, and the first list entry is used when that id is 0 or not found. For
        // example, with id 42 missing from a list of [7, 9], document 7 becomes current.
        HttpSession session = request.getSession();

        // This list is only present after lesen has run, because lesen stores it under this key;
        // an empty list leaves dokument null and sends the form into the default branch.
        VOList liste = (VOList) session.getAttribute("gefilterte_dokumente");

        DokumentVO dokument = null;
        if (liste.size() != 0) {
            // Bestimme das aktuelle Dokument
            if (((PartnerDokumentForm) form).getDokumentId() != 0) {
                long id = ((PartnerDokumentForm) form).getDokumentId();
                // The list is searched by primary key, so the long id has to be wrapped in a Long
                // to match the key type.
                dokument = (DokumentVO) liste.findByPrimaryKey(new Long(id));
                if (dokument == null && liste.size() != 0)
                    dokument = (DokumentVO) liste.get(0);
            } 
            else {
                if (liste.size() != 0)
                    dokument = (DokumentVO) liste.get(0);
            }
        }

        // When a document was found, it is stored as the current document and copied into the
        // form; otherwise the form is reset to empty values, with recipient id 1, the same default
        // that neu sets.
        if (dokument != null) {
            // Dokument wurde gefunden
            // Speichere den Dritten, wenn vorhanden
            if (dokument.getEmpfaengerDetailId() != 0) {
                VOList dritte = (VOList) session.getAttribute("alle_dritten");

                KontrahentVO aktuellerDritter = (KontrahentVO) dritte
                        .findByPrimaryKey(new Long(dokument
                                .getEmpfaengerDetailId()));

                session.setAttribute("aktueller_dritte", aktuellerDritter);
            }

            // speichern and loeschen act on this attribute, and switchEmpfaenger picks its forward
            // by whether it is set.
            session.setAttribute("aktuelles_dokument", dokument);

            // The form is only refilled when the request carries no Struts validation errors, so
            // that input the user just submitted and that failed validation is shown again rather
            // than overwritten by stored values.
            if (request.getAttribute(Globals.ERROR_KEY) == null) {
                // Form-Bean muss gefuellt werden
                ((PartnerDokumentForm) form).setDokumentId(dokument.getId());
                ((PartnerDokumentForm) form).setProduktgruppenId(dokument.getProduktgruppeFK());
                ((PartnerDokumentForm) form).setTypId(dokument.getTypFK());
                ((PartnerDokumentForm) form).setKopien(Formatter.longToString(dokument.getKopien(), Locale.GERMAN));
                boolean isBeglaubigung = dokument.isBeglaubigung();
                ((PartnerDokumentForm) form).setBeglaubigung(isBeglaubigung);
                boolean isLegalisierung = dokument.isLegalisierung();
                ((PartnerDokumentForm) form).setLegalisierung(isLegalisierung);
                ((PartnerDokumentForm) form).setEmpfaengerId(dokument.getEmpfaengerFK());
                ((PartnerDokumentForm) form).setEmpfaengerDetailId(dokument.getEmpfaengerDetailId());
                ((PartnerDokumentForm) form).setBemerkung(dokument.getBemerkung());
            }
        } 
        else {
            // Standardwerte wieder setzen, da kein Dokument ausgewaehlt wurde
            ((PartnerDokumentForm) form).setDokumentId(0);
            ((PartnerDokumentForm) form).setProduktgruppenId(0);
            ((PartnerDokumentForm) form).setTypId(0);
            ((PartnerDokumentForm) form).setKopien(null);
            ((PartnerDokumentForm) form).setBeglaubigung(false);
            ((PartnerDokumentForm) form).setLegalisierung(false);
            ((PartnerDokumentForm) form).setEmpfaengerId(1);
            ((PartnerDokumentForm) form).setEmpfaengerDetailId(0);
            ((PartnerDokumentForm) form).setBemerkung(null);
        }

        // Both branches return the same success forward; the view tells them apart by whether
        // aktuelles_dokument is set.
        return forwardSuccess(mapping);
    }


    /** Filtert anhand der uebergebenen Liste
     */
    private VOList filterGruppen(VOList dokumente, VOList gruppen,
            ProduktgruppeVO ueberProduktgruppe) {
        // The result is built recursively: for the given group, every document whose product group
        // key equals that group's id is added; for each group whose parent key is that id, the
        // method calls itself and appends the result. Example: groups 1, 2 (parent 1) and 3
        // (parent 2), with a filter on 1, gives the documents of 1, then 2, then 3. The recursion
        // ends only if the parent links form no cycle.
        VOList newList = new VOList();
        DokumentVO aktuellesDokument = null;
        ProduktgruppeVO aktuelleProduktgruppe = null;

        // Durchlaufe alle Gruppen
        for (Iterator iterator = gruppen.iterator(); iterator.hasNext();) {
            aktuelleProduktgruppe = (ProduktgruppeVO) iterator.next();

            // The group being filtered on is found by id in the full list, so its own documents
            // are collected in the same pass that finds its subgroups.
            if (aktuelleProduktgruppe.getId() == ueberProduktgruppe.getId()) {
                // Direkte Gruppe gefunden
                // Durchlaufe alle Dokumente
                for (Iterator dokumentIterator = dokumente.iterator();
                        dokumentIterator.hasNext();) {
                    aktuellesDokument = (DokumentVO) dokumentIterator.next();

                    // A document is matched only on its product group key, so it lands in the
                    // result at the point where its group is reached in the iteration.
                    if (aktuellesDokument.getProduktgruppeFK() ==
                            aktuelleProduktgruppe.getId()) {
                        // Dokument passt zur Produktgruppe -> Hinzufuegen
                        newList.add(aktuellesDokument);
                    }
                }
            } else {
                // Indirekte Gruppe gefunden
                if (aktuelleProduktgruppe.getUebergruppeFK() == ueberProduktgruppe
                        .getId()) {
                    // Recursion descends one level per call, starting from the matching child
                    // group; deeper descendants are reached through that child's own call.
                    newList.addAll(filterGruppen(dokumente, gruppen, aktuelleProduktgruppe));
                }
            }
        }
        // If no group and no document match, the result is a new, empty list rather than null.
        return newList;
    }


    /**
     * Erstellt ein Dokument
     */
    public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        DokumentVO dokument = null;

        // This id is replaced below by a newly generated primary key, so a value already in the
        // form has no effect on the new row.
        long id = ((PartnerDokumentForm) form).getDokumentId();

        long produktgruppeId = ((PartnerDokumentForm) form).getProduktgruppenId();

        long typId = ((PartnerDokumentForm) form).getTypId();

        String kopien = ((PartnerDokumentForm) form).getKopien();

        boolean beglaubigung = ((PartnerDokumentForm) form).isBeglaubigung();

        boolean legalisierung = ((PartnerDokumentForm) form).isLegalisierung();

        long empfaengerId = ((PartnerDokumentForm) form).getEmpfaengerId();

        long empfaengerDetailId = ((PartnerDokumentForm) form).getEmpfaengerDetailId();

        String bemerkung = ((PartnerDokumentForm) form).getBemerkung();

        HttpSession session = request.getSession();
        // The partner number of the session partner becomes the foreign key of the new document,
        // so a partner has to be in the session before this handler runs.
        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

        dokument = new DokumentVO();
        dokument.setPartnerFK(partner.getPartnernummer());
        dokument.setProduktgruppeFK(produktgruppeId);
        dokument.setTypFK(typId);
        // The copy count is parsed with the German locale, so it mirrors the formatting used in
        // bearbeiten.
        dokument.setKopien(Formatter.stringToLong(kopien, Locale.GERMAN));
        dokument.setBeglaubigung(beglaubigung);
        dokument.setLegalisierung(legalisierung);
        dokument.setEmpfaengerFK(empfaengerId);
        dokument.setEmpfaengerDetailId(empfaengerDetailId);
        dokument.setBemerkung(bemerkung);

        // Erstelle Dokument in der Datenbank
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // With auto-commit off, generating the key and inserting the row are committed
            // together, or rolled back together on an SQLException.
            conn.setAutoCommit(false);

            // Generiere neuen PK
            id = DokumentDAO.sucheNeuenPK(conn);
            // The key is generated on the same connection as the insert that follows, so both
            // happen within one transaction.
            dokument.setId(id);

            // Neues Dokument erstellen
            DokumentDAO.erstelleDokument(conn, dokument);

            // Setze neue ID auf Formular
            ((PartnerDokumentForm) form).setDokumentId(id);
            // The form's dokumentId now holds the new key, so a later bearbeiten can select this
            // document once lesen has reloaded the list.
            conn.commit();
        } catch (SQLException sqlException) {
            // A failure in rollback is only printed, so the original error still ends in a
            // ClsAnwException carrying the text SQLException.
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
                    // The connection is closed in finally on every path, and exceptions from
                    // closing are swallowed so they cannot mask the result or the error.
                    conn.close();
                } catch (Exception ignore) {
                }
            }
        }
        // The message key is stored for the view through the inherited createInfoText before the
        // success forward.
        createInfoText(request, "info.dokument.erstellt");
        return forwardSuccess(mapping);
    }

    /**
     * Liest die Dokumente des aktuellen Partners samt Auswahllisten in den
     * Session-Kontext und filtert sie nach der gewaehlten Produktgruppe
     */
    public ActionForward lesen(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        HttpSession session = request.getSession();

        // This marks the document tab as the active tab in the session.
        session.setAttribute("aktiver_reiter", "reiter_dokumente");

        // Clearing the current document means switchEmpfaenger forwards to neu until bearbeiten
        // has chosen a document again.
        session.removeAttribute("aktuelles_dokument");
        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

        // Hole alle Dokumente fuer den Partner
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();

            VOList dokumente = DokumentDAO.sucheDokumente(conn, partner.getPartnernummer());
            // The unfiltered list is kept on the partner object, and neu uses it to work out which
            // product groups are still open.
            partner.setDokumente(dokumente);

            // aktualisiere Partner im Session-Pool
            session.setAttribute("aktueller_partner", partner);
            // Samt Produktgruppen
            VOList alleProduktgruppen = ProduktgruppeDAO
                    .sucheAlleProduktgruppen(conn).getSortedList();
            // The product groups are reloaded on every call; filterGruppen and neu both read them
            // back from this attribute.
            session.setAttribute("alle_produktgruppen", alleProduktgruppen);

            VOList partnerProduktgruppen = ProduktgruppeDAO
                    .suchePartnerProduktgruppen(conn, partner.getPartnernummer())
                    .getSortedList();
            session.setAttribute("alle_partner_produktgruppen", partnerProduktgruppen);

            // Auch Dokumenttypen
            if (session.getAttribute("alle_dokumenttypen") == null) {
                VOList alleTypen = DokumentTypDAO.sucheAlleDokumentTypen(conn)
                        .getSortedList();
                session.setAttribute("alle_dokumenttypen", alleTypen);
            }

            // und Dokumentenempfaenger
            if (session.getAttribute("alle_dokumentempfaenger") == null) {
                VOList alleEmpfaenger = DokumentEmpfaengerDAO
                        .sucheAlleDokumentEmpfaenger(conn).getSortedList();
                session.setAttribute("alle_dokumentempfaenger", alleEmpfaenger);
            }

            // Speichere Alle Dritten als Empfaenger in den Session-Kontext
            // Generiere Suchkriterien
            HashMap kriterien = new HashMap();
            // Generiere Suchkriterium fuer den Kontrahententyp
            KontrahentenTypVO typ = new KontrahentenTypVO();
            typ.setId(3);
            // The DAO search is driven by a map of criteria: a type value object under key typ and
            // a status value object under key status.
            kriterien.put("typ", typ);

            // Generiere Suchkriterium fuer Kontrahentstatus
            KontrahentenStatusVO status = new KontrahentenStatusVO();
            status.setStatus("G");
            kriterien.put("status", status);

            VOList kontrahenten = KontrahentDAO.sucheKontrahenten(conn, kriterien)
                    .getSortedList();
            // bearbeiten resolves a document's third party recipient from this list by primary
            // key.
            session.setAttribute("alle_dritten", kontrahenten);

            long filterId = ((PartnerDokumentForm) form).getFilterId();
            // Lese Produktgruppenobjekt
            VOList alleGruppen = (VOList) session.getAttribute("alle_produktgruppen");
            // The group used as a filter is looked up in the list stored just above. A filterId of
            // 0, or one that is not a known group, finds nothing and leaves the full document list
            // unfiltered.
            ProduktgruppeVO filterProduktgruppe = (ProduktgruppeVO) alleGruppen
                    .findByPrimaryKey(new Long(filterId));
            // Filtere nur, wenn Produktgruppe gefunden wurde
            if (filterProduktgruppe != null) {
                // Filtere Dokumentenliste nach der Produktgruppe und allen Untergruppen
                dokumente = filterGruppen(dokumente, alleGruppen, filterProduktgruppe);
            }

            // bearbeiten takes its current document from this sorted list, so its default is the
            // first document in sort order.
            session.setAttribute("gefilterte_dokumente", dokumente.getSortedList());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
            // Only reads are done here with default auto-commit, so there is no rollback before
            // the exception is raised.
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
     * Die Action loescht das aktuelle Dokument aus dem Session-Kontext.
     */
    public ActionForward loeschen(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();
        // This is the document that bearbeiten stored; it is passed to the DAO as it stands.
        DokumentVO dokument = (DokumentVO) session.getAttribute("aktuelles_dokument");
        // loesche nun das Dokument
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            // The delete runs in its own transaction and is rolled back if the DAO throws an
            // SQLException.
            conn.setAutoCommit(false);
            DokumentDAO.loescheDokument(conn, dokument);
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
        // The info text tells the view that the document was deleted.
        createInfoText(request, "info.dokument.geloescht");
        return forwardSuccess(mapping);
    }

    /**
     * Bereitet den Neumodus vor: ermittelt die Produktgruppen, fuer die der
     * Partner noch kein Dokument hat
     */
    public ActionForward neu(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        HttpSession session = request.getSession();
        // Removing the current document puts the session into new mode, which switchEmpfaenger
        // then routes to neu.
        session.removeAttribute("aktuelles_dokument");

        PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

        // The open groups start from the full group list that lesen stored and lose every group
        // that already has one of the partner's documents. For example, groups 1, 2 and 3 with
        // documents in 1 and 3 leave only group 2.
        VOList produktgruppen = new VOList((VOList) session
                .getAttribute("alle_produktgruppen"));
        DokumentVO dokument = null;
        // durchlaufe alle Dokumente
        Iterator iterator = partner.getDokumente().iterator();
        while (iterator.hasNext()) {
            dokument = (DokumentVO) iterator.next();
            produktgruppen.removeByPrimaryKey(new Long(dokument.getProduktgruppeFK()));
        }

        session.setAttribute("offene_produktgruppen", produktgruppen);

        // Setze den Empfaenger-Standardwert auf 1
        if (((PartnerDokumentForm) form).getEmpfaengerId() == 0) {
            ((PartnerDokumentForm) form).setEmpfaengerId(1);
        }
        return forwardSuccess(mapping);
    }

    /**
     * Diese Action speichert die Attribute eines Dokuments
     */
    public ActionForward speichern(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // Bestimme die Werte die aus der Form-Bean extrahiert werden
        long id = ((PartnerDokumentForm) form).getDokumentId();

        long produktgruppeId = ((PartnerDokumentForm) form).getProduktgruppenId();

        long typId = ((PartnerDokumentForm) form).getTypId();

        String kopien = ((PartnerDokumentForm) form).getKopien();

        boolean beglaubigung = ((PartnerDokumentForm) form).isBeglaubigung();

        boolean legalisierung = ((PartnerDokumentForm) form).isLegalisierung();

        long empfaengerId = ((PartnerDokumentForm) form).getEmpfaengerId();

        long empfaengerDetailId = ((PartnerDokumentForm) form).getEmpfaengerDetailId();

        String bemerkung = ((PartnerDokumentForm) form).getBemerkung();

        // The row to update is the document taken from the session, set there by bearbeiten. The
        // dokumentId read from the form is not applied to it.
        HttpSession session = request.getSession();

        // lese das Dokument aus dem Session-Kontext
        DokumentVO dokument = (DokumentVO) session.getAttribute("aktuelles_dokument");

        // Trage alle Daten ein
        dokument.setTypFK(typId);
        // Every editable field, including the product group, is taken over from the form; the copy
        // count is parsed with the German locale, as in hinzufuegen.
        dokument.setKopien(Formatter.stringToLong(kopien, Locale.GERMAN));
        dokument.setBeglaubigung(beglaubigung);
        dokument.setLegalisierung(legalisierung);
        dokument.setEmpfaengerFK(empfaengerId);
        dokument.setEmpfaengerDetailId(empfaengerDetailId);
        dokument.setBemerkung(bemerkung);
        dokument.setProduktgruppeFK(produktgruppeId);

        // Speichere Dokument in der Datenbank
        Connection conn = null;
        try {
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            // The update is committed on its own, and rolled back and wrapped in a ClsAnwException
            // on an SQLException.
            DokumentDAO.speichereDokument(conn, dokument);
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
        createInfoText(request, "info.dokument.gespeichert");
        return forwardSuccess(mapping);
    }

    /**
    * Routet auf die bearbeiten-Seite, wenn ein Dokument vorhanden ist,
    * ansonsten auf neu
    */
    public ActionForward switchEmpfaenger(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException, ClsAnwException {
        // The forward names neu and bearbeiten have to be defined in the action mapping for this
        // routing to resolve.
        HttpSession session = request.getSession();
        DokumentVO dokument = (DokumentVO) session.getAttribute("aktuelles_dokument");

        // A missing current document means new mode, either because lesen or neu cleared it or
        // because bearbeiten found no document.
        if (dokument == null) {
            return mapping.findForward("neu");
        } else {
            return mapping.findForward("bearbeiten");
        }
    }
}
