package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungStatusDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.LieferungSucheForm;
import com.torvatec.clsanw.tfis.vo.LieferungVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Kontrolliert das Anzeigen der Suchmaske für Lieferungen sowie das Ausführen
 * der Suche nach Lieferungen.
 * 
 */
public class LieferungenSucheAction extends SuchenAction {

	/**
	 * Bereitet die Anzeige der Suchmaske mit den entsprechenden
	 * Auswahllisten vor. Alle alten Daten der Suche werden gelöscht.
	 * 
	 * @see SuchenAction#anzeigen(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public ActionForward anzeigen(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
                HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// The selection lists go into the session, not the request, so they remain available to
		// later requests of the search mask.
		HttpSession session = request.getSession();

		Connection conn = null;
		try {
			// The connection is always closed in finally, including after an exception; a failure
			// while closing is ignored.
			conn = DBConnection.getInstance().getConnection();
			// Die notwendigen Auswahllisten bestimmen
			VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			session.setAttribute("alle_partner", allePartner.getSortedList());
			VOList alleProduktgruppen = ProduktgruppeDAO.sucheAlleProduktgruppen(conn);
			session.setAttribute("alle_produktgruppen", alleProduktgruppen.getSortedList());
			VOList alleStatus = LieferungStatusDAO.sucheAlleStatus(conn);
			session.setAttribute("alle_lieferung_status", alleStatus.getSortedList());
		} catch (SQLException sqlException) {
			// The SQLException detail is only printed; the caller receives a ClsAnwException
			// carrying just the text "SQLException".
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

		// Alte Daten gelöscht, da diese nun nicht mehr relevant sind
		session.removeAttribute("sucherergebnis");
		// These removals run only after all three lists have loaded; on an SQLException the old
		// results and the current delivery stay in the session.
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("aktuelle_lieferung");

		return forwardSuccess(mapping);
	}


	/**
	 * Entfernt die aktuelle Lieferung aus der Session.
	 * 
	 * @see SuchenAction#entferneAktuelleEntitaet(HttpServletRequest)
	 */
	@Override
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		HttpSession session = request.getSession();
		session.removeAttribute("aktuelle_lieferung");
	}


	/**
	 * Führt die Suche über DAOs aus. Das Ergebnis der Suche wird in der
	 * Session abgelegt.
	 * 
	 * @see SuchenAction#suchen(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public ActionForward suchen(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
                HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Der Standard Sortier-Parameter und die Richtung werden gelöscht:
		HttpSession session = request.getSession();
		// Clearing the sort settings keeps a sort choice from an earlier result from carrying over
		// to the new one.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		// Eingaben einlesen und prüfen
		LieferungSucheForm currentForm = (LieferungSucheForm) form;
		String id = currentForm.getId();
		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		String referenzVertrieb = currentForm.getReferenzVertrieb();
		long produktgruppeId = currentForm.getProduktgruppeId();
		String etdVon = currentForm.getEtdVon();
		String etdBis = currentForm.getEtdBis();
		String etaVon = currentForm.getEtaVon();
		String etaBis = currentForm.getEtaBis();
		String statusId = currentForm.getStatusId();
		Boolean teilung = new Boolean(currentForm.isTeilung());
		Boolean einreichung = new Boolean(currentForm.isEinreichung());


		// Bis zu vier Timestamps ermitteln
		Timestamp etdVonDatum = null;
		Timestamp etdBisDatum = null;
		Timestamp etaVonDatum = null;
		Timestamp etaBisDatum = null;
		// A blank date field leaves its timestamp null, and a null timestamp adds no criterion, so
		// each of the four bounds is optional on its own.
		if (etdVon != null && !etdVon.equals(""))
			etdVonDatum = Formatter.stringToTimestamp(etdVon);
		if (etdBis != null && !etdBis.equals(""))
			etdBisDatum = Formatter.stringToTimestamp(etdBis);
		if (etaVon != null && !etaVon.equals(""))
			etaVonDatum = Formatter.stringToTimestamp(etaVon);
		if (etaBis != null && !etaBis.equals(""))
			etaBisDatum = Formatter.stringToTimestamp(etaBis);


		// Such-Kriterien sammeln
		// Hinweis: Nicht verwendet werden:
		// * leere Variablen
		// * Variablen mit dem String "0"
		// * Variablen mit dem long Wert -1
		Map kriterien = new HashMap();

		// The user is always a criterion, whatever the form contains.
		kriterien.put("benutzer", getBenutzer(request));

		// Once non-empty, id must be numeric; new Long throws NumberFormatException otherwise, and
		// this method does not catch it.
		if (id != null && !id.equals(""))
			kriterien.put("id", new Long(id));
		if (partnernummerEingabe != null && !partnernummerEingabe.equals(""))
			kriterien.put("partnernummer_eingabe", partnernummerEingabe);
		// In the selection, "0" counts as no choice, like an empty value. The free-text entry has
		// no such exclusion, so both partner criteria can be set together.
		if (partnernummerAuswahl != null && !partnernummerAuswahl.equals("") && !partnernummerAuswahl.equals("0"))
			kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
		if (referenzVertrieb != null && !referenzVertrieb.equals(""))
			kriterien.put("referenzvertrieb", referenzVertrieb);
		// Only -1 means no product group; 0 or any other value becomes a criterion.
		if (produktgruppeId != -1)
			kriterien.put("produktgruppe", new Long(produktgruppeId));
		if (etdVonDatum != null)
			kriterien.put("etd_von", etdVonDatum);
		if (etdBisDatum != null)
			kriterien.put("etd_bis", etdBisDatum);
		if (etaVonDatum != null)
			kriterien.put("eta_von", etaVonDatum);
		if (etaBisDatum != null)
			kriterien.put("eta_bis", etaBisDatum);
		// Status is passed as a Set holding the single id as entered, as a String; "0" means no
		// choice.
		if (statusId != null && !statusId.equals("") && !statusId.equals("0")) {
			Set status = new HashSet();
			status.add(statusId);
			kriterien.put("status", status);
		}
		// Das Flag teilung wird nur verwendet, wenn es auf true ist.
		// Andernfalls wird es nicht verwendet.
		if (teilung.booleanValue())
			kriterien.put("teilung", teilung);
		// Das Flag einreichung wird immer verwendet
		kriterien.put("einreichung", einreichung);


		// DAO auffordern, die Suche durchzuführen
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			VOList lieferungen = LieferungDAO.sucheLieferungen(conn, kriterien);
			session.setAttribute("sucherergebnis", lieferungen.getSortedList());
			// An empty result still stores an empty list in the session and goes on to the success
			// forward, with a warning added.
			if (lieferungen.size() == 0)
				createWarnText(request, "warn.suche.kein_ergebnis");
			// Exactly one hit skips the result list and goes to the "lesen" forward with that
			// delivery's id as a query parameter, e.g. path + "?id=4711". The list is still
			// stored, and finally still closes the connection before the return.
			if (lieferungen.size() == 1) {
				LieferungVO aktuelleLieferung = (LieferungVO) lieferungen.get(0);
				ActionForward lesenForward = new ActionForward();
				lesenForward.setPath(mapping.findForward("lesen").getPath()
						+ "?id=" + aktuelleLieferung.getId());
				return lesenForward;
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

		// Reached for zero hits or for two or more.
		return forwardSuccess(mapping);
	}


	/**
	 * Löscht die Suchmaske. Dies bewirkt, dass neu nach Lieferungen gesucht
	 * werden kann
	 * 
	 * @param mapping Mapping
	 * @param form Form
	 * @param request Servlet-Request
	 * @param response Servlet-Response
	 * @return ActionForward: Weiterleitung zur JSP-Seite <code>success</code>
	 */
	public ActionForward reset(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Only the form is removed; results and selection lists stay in the session.
		HttpSession session = request.getSession();
		// Die Suchmaske wird gelöscht:
		session.removeAttribute("lieferungenSucheForm");
		// Weiterleitung
		return forwardSuccess(mapping);
	}
}
