/*
 * Struts dispatch action for searching submissions. anzeigen prepares the search page: it sets the
 * payment filter default, loads the valid partners and all product groups into the session, and
 * clears earlier results. suchen turns the filled-in form fields into a criteria map, passes it to
 * EinreichungDAO and stores the sorted result in the session. It forwards straight to the "lesen"
 * page when exactly one submission is found.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.EinreichungSucheForm;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;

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
 * Action zum Suchen und Anzeigen von Einreichungen.
 * Weitere Angaben bei der Superklasse SuchenAction.
 */

public class EinreichungenSucheAction extends SuchenAction {

	@Override
	public ActionForward anzeigen(ActionMapping mapping, ActionForm form, 
		HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException, ClsAnwException 
	{
		HttpSession session = request.getSession();
		EinreichungSucheForm currentForm = (EinreichungSucheForm)form; 

		// The payment filter is reset to "zahlung_alle" each time the page is shown, whatever the
		// form held before.
		currentForm.setBezahlt("zahlung_alle");

		//********************************************************************************		
		// Partner und Produktgruppen vom Partnerverwaltungs- und Produktgruppenmodul
				
		// Datenbankverbindung holen
		Connection conn = null;
		try {
			// Each database access opens its own connection, and the finally block closes it on
			// every path.
			conn = DBConnection.getInstance().getConnection();
			
			VOList allePartner =
				PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
			// The sorted partner and product group lists stay in the session, so later requests
			// can use them without querying again.
			session.setAttribute("alle_partner", allePartner.getSortedList());

			VOList alleProduktgruppen =
				ProduktgruppeDAO.sucheAlleProduktgruppen(conn);
			session.setAttribute(
				"alle_produktgruppen",
				alleProduktgruppen.getSortedList());				

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// The SQLException is only printed; the ClsAnwException thrown here carries just the
			// text "SQLException", not the cause.
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {}
			}
		}// finally
		//********************************************************************************		
		
		session.removeAttribute("sucherergebnis");
		// Results and the current submission from an earlier search are removed, so the page opens
		// without old data.
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("aktuelle_einreichung");

		session.removeAttribute("einreichungBearbeitenForm");

		return forwardSuccess(mapping);
	}

	@Override
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		request.getSession();
	}

	@Override
	public ActionForward suchen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();

		// Sort settings are dropped so that a new result is not shown in the order chosen for the
		// previous one.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		// Suchkriterien aus der ActionForm holen
		EinreichungSucheForm currentForm =
			(EinreichungSucheForm) form;
		String id = currentForm.getId();
		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		long produktgruppeId = currentForm.getProduktgruppeId();
		String faelligkeitVon = currentForm.getFaelligkeitVon();
		String faelligkeitBis = currentForm.getFaelligkeitBis();
		String bezahlt = currentForm.getBezahlt();

		Timestamp faelligkeitVonDatum = null;
		Timestamp faelligkeitBisDatum = null;

		//	Strings in den notwendigen Formaten in der Klasse Formatter
		if (faelligkeitVon != null && !faelligkeitVon.equals(""))
			faelligkeitVonDatum = Formatter.stringToTimestamp(faelligkeitVon);		
		// A blank date field leaves its timestamp null, and that bound is then left out of the
		// criteria.
		if (faelligkeitBis != null && !faelligkeitBis.equals(""))
			faelligkeitBisDatum = Formatter.stringToTimestamp(faelligkeitBis);

		// Suchkriterien zusammenstellen
		Map kriterien = new HashMap();

			// Only filled fields become map entries, so the DAO can treat a missing key as "no
			// restriction"; the user is always added.
			kriterien.put("benutzer", getBenutzer(request));

			if (id != null && !id.equals("")) {
				// The id text must be numeric: "42" gives 42L, while a non-numeric value throws
				// NumberFormatException out of this method.
				kriterien.put("id", new Long(id));
			}
			if (partnernummerEingabe != null
				&& !partnernummerEingabe.equals("")) {
				kriterien.put("partnernummer_eingabe", partnernummerEingabe);
			} // if
			// "0" from the partner selection counts as nothing selected, like an empty value.
			if (partnernummerAuswahl != null
					&& !partnernummerAuswahl.equals("")
					&& !partnernummerAuswahl.equals("0")) {
					kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
			} // if
			
			// -1 stands for no product group chosen.
			if (produktgruppeId != -1)
				kriterien.put("produktgruppe", new Long(produktgruppeId));
			if (faelligkeitVonDatum != null)
				kriterien.put("faelligkeit_von", faelligkeitVonDatum);
			if (faelligkeitBisDatum != null)
				kriterien.put("faelligkeit_bis", faelligkeitBisDatum);
			
			// bezahlt is always put, even when it is null.
			kriterien.put("bezahlt", bezahlt);
			


		// Datenbankverbindung holen
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();

			// Kriterien übergeben und Einreichungen suchen
			VOList einreichungen =
				EinreichungDAO.sucheEinreichungen(conn,kriterien);

			// Suchergebnis in die Session legen   
			session.setAttribute(
				"sucherergebnis",
				einreichungen.getSortedList());
			
			// Suchergebnis behandeln
			// Keine Einreichung gefunden
			if (einreichungen.size() == 0) {
				// With no hits a warning is added and control falls through to the normal success
				// forward.
				createWarnText(request, "warn.suche.kein_ergebnis");
			}
			// Genau eine Einreichung gefunden
			if (einreichungen.size() == 1) {
				// With exactly one hit the list is skipped: the "lesen" path gets the id appended,
				// e.g. id 42 gives "<path>?id=42". The return runs inside try, so finally still
				// closes the connection.
				EinreichungVO aktuelleEinreichung =
					(EinreichungVO) einreichungen.get(0);
					ActionForward lesenForward = new ActionForward();
					lesenForward.setPath(
						mapping.findForward("lesen").getPath()
							+ "?id="
							+ aktuelleEinreichung.getId());
					return lesenForward;
			} //if
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ignore) {}
			}
		} // finally
		// Keine oder mehrere Einreichungen gefunden
		return forwardSuccess(mapping);
	}
	
	public ActionForward reset(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
			HttpSession session = request.getSession();
			// Removing the form bean from the session makes the next request start with a new,
			// empty search form.
			session.removeAttribute("einreichungenSucheForm");
			return forwardSuccess(mapping);
	} 	


}
