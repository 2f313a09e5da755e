/*
 * Drives the guarantee search screen. anzeigen loads the partners valid for the current user and
 * the counterparties matching status "G" into the session, then clears earlier results and empties
 * the search form. suchen turns the filled form fields into a criteria map, runs
 * GarantieDAO.sucheGarantien and stores the sorted hits under "sucherergebnis". A single hit skips
 * the list and redirects to the "lesen" forward for that guarantee. reset drops the session copy
 * of the search form, and each database method opens its own connection, closes it in finally and
 * rethrows SQLException as ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.GarantienSucheForm;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GarantienSucheAction extends SuchenAction
{

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.tfis.action.SuchenAction#anzeigen(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
			ClsAnwException
	{
		HttpSession session = request.getSession();
		// Marks the guarantees tab as active; the other search actions write their own tab into
		// the same session attribute.
		session.setAttribute("aktiver_reiter", "reiter_garantien");
		Connection conn = null;
		try
		{
			// The connection comes from the shared DBConnection singleton and must be closed in
			// the finally block below, also when a DAO call fails.
			conn = DBConnection.getInstance().getConnection();
			
			//holen aller Partner:
			VOList allePartner;
			allePartner = PartnerDAO
					.sucheGueltigePartner(conn, getBenutzer(request));
			// Only partners valid for the logged-in user (getBenutzer) are loaded; the sorted list
			// is kept in the session for the page.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			//		Holen aller Kontrahenten bis auf Negativkontrahenten:
			Map kriterien = new HashMap();
			KontrahentenStatusVO bankstatus = new KontrahentenStatusVO();
			// KontrahentDAO receives its filter as a map, here a KontrahentenStatusVO with status
			// "G" under the key "status".
			bankstatus.setStatus("G");
			kriterien.put("status", bankstatus);
			VOList alleKontrahenten = KontrahentDAO
					.sucheKontrahenten(conn, kriterien);
			session.setAttribute("alle_kontrahenten",
					alleKontrahenten.getSortedList());
		} catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			// The cause is only printed; the caller sees a ClsAnwException whose message is just
			// "SQLException".
			throw new ClsAnwException("SQLException");
		} finally
		{
			if (conn != null)
			{
				try
				{
					// Close failures are swallowed so they cannot hide the result or an exception
					// already thrown from the try block.
					conn.close();
				} catch (Exception ignore)
				{
				}
			}
		}
		// Reached only when both lookups succeed; on SQLException the results of an earlier search
		// stay in the session.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("aktuelle_garantie");
		session.removeAttribute("garantienForm");
		GarantienSucheForm currentForm = (GarantienSucheForm) form;
		// Filters are emptied with the aktuelle flag switched on, so each new visit starts from
		// the same default search.
		currentForm.setAktuelle(true);
		currentForm.setPartnerIdAuswahl(null);
		currentForm.setPartnerIdEingabe(null);
		currentForm.setKontrahentenIdAuswahl(null);
		currentForm.setKontrahentenIdEingabe(null);
		currentForm.setReferenznummer(null);
		currentForm.setBetragVon(null);
		currentForm.setBetragBis(null);
		currentForm.setLaufzeitVon(null);
		currentForm.setLaufzeitBis(null);	
		return forwardSuccess(mapping);
	}

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.tfis.action.SuchenAction#entferneAktuelleEntitaet(javax.servlet.http.HttpServletRequest)
	 */
	public void entferneAktuelleEntitaet(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
		
	}



	
		public ActionForward suchen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
			ClsAnwException
	{
		HttpSession session = request.getSession();
		// Stored sort settings are dropped so the new result list does not keep a column order
		// chosen for an earlier result.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		GarantienSucheForm currentForm = (GarantienSucheForm) form;
		//holen aller Werte des Form:
		String id = currentForm.getId();
		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		String kontrahentenIdEingabe = currentForm.getKontrahentenIdEingabe();
		String kontrahentenIdAuswahl = currentForm.getKontrahentenIdAuswahl();
		String referenznummer = currentForm.getReferenznummer();
		String betragVon = currentForm.getBetragVon();
		String betragBis = currentForm.getBetragBis();
		String laufzeitEndeVon = currentForm.getLaufzeitVon();
		String laufzeitEndeBis = currentForm.getLaufzeitBis();
		// The flags are wrapped so they can go into the map as objects; the if tests below unbox
		// them again.
		Boolean nurAktuelle = new Boolean(currentForm.isAktuelle());
		Boolean garantieUrkundeEingabe = new Boolean(currentForm.isGarantieUrkunde());
		String freigabeAuswahl = currentForm.getFreigabeAuswahl();

		Double betragVonDouble = null;
		Double betragBisDouble = null;
		//Formatieren und Umwandeln in Doubles:
		if(betragVon != null && ! betragVon.equals("")){
			// Amounts are parsed by Formatter with the German locale; a null or empty string
			// leaves the bound null.
			betragVonDouble = new Double(Formatter.stringToDouble(betragVon, Locale.GERMAN));
		}
		if(betragBis != null && ! betragBis.equals("")){
			betragBisDouble = new Double(Formatter.stringToDouble(betragBis, Locale.GERMAN));
		}
		Date laufzeitEndeVonDatum = null;
		Date laufzeitEndeBisDatum = null;
		//Formatieren und Umwandeln in Dates:
		if(laufzeitEndeVon != null && ! laufzeitEndeVon.equals("")){
				laufzeitEndeVonDatum = Formatter.stringToDate(laufzeitEndeVon);
		}
		if(laufzeitEndeBis != null && ! laufzeitEndeBis.equals("")){
				laufzeitEndeBisDatum = Formatter.stringToDate(laufzeitEndeBis);
		}
		Map kriterien = new HashMap();
		// The user is always in the criteria, so the map is never empty even when no filter is
		// filled.
		kriterien.put("benutzer",getBenutzer(request));
		//Füllen der Map:
		if(id != null && ! id.equals("")){
			// new Long throws NumberFormatException for a non-numeric id; nothing in this method
			// catches it.
			kriterien.put("id", new Long (id));
		}
		if(partnernummerEingabe != null && ! partnernummerEingabe.equals("")){
			kriterien.put("partnernummer_eingabe", partnernummerEingabe);
		}
		// In a selection field "0" counts as no selection and is skipped like an empty value; the
		// typed fields have no such check.
		if(partnernummerAuswahl != null && ! partnernummerAuswahl.equals("") && ! partnernummerAuswahl.equals("0")){
			kriterien.put("partnernummer_auswahl", partnernummerAuswahl);
		}
		if(kontrahentenIdEingabe != null && ! kontrahentenIdEingabe.equals("")){
			kriterien.put("kontrahentenid_eingabe", kontrahentenIdEingabe);
		}
		if(kontrahentenIdAuswahl != null && ! kontrahentenIdAuswahl.equals("") && ! kontrahentenIdAuswahl.equals("0")){
			kriterien.put("kontrahentenid_auswahl", kontrahentenIdAuswahl);
		}
		if(referenznummer != null && ! referenznummer.equals("")){
			kriterien.put("referenznummer", referenznummer);
		}
				
		// A parsed amount of 0 sets no bound: "0" or "0,00" adds no betrag_von key.
		if(betragVonDouble != null && betragVonDouble.doubleValue() != 0){
			kriterien.put("betrag_von", betragVonDouble);
		}
		if(betragBisDouble != null && betragBisDouble.doubleValue() != 0){
			kriterien.put("betrag_bis", betragBisDouble);
		}
		if (laufzeitEndeVonDatum != null){
			kriterien.put("laufzeitende_von",laufzeitEndeVonDatum);
		}
		if (laufzeitEndeBisDatum != null){
			kriterien.put("laufzeitende_bis", laufzeitEndeBisDatum);
		}
		
		// Only a true flag adds its key; an unset flag adds nothing rather than false.
		if (nurAktuelle){
			kriterien.put("nur_aktuelle", nurAktuelle);
		}
		if (garantieUrkundeEingabe){
			kriterien.put("garantieurkunde", garantieUrkundeEingabe);
		}
		if(freigabeAuswahl != null && ! freigabeAuswahl.equals("") && ! freigabeAuswahl.equals("0")){
			kriterien.put("freigabe_auswahl", freigabeAuswahl);
		}
		
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
			VOList garantien = GarantieDAO
					.sucheGarantien(conn, kriterien);
			session.setAttribute("sucherergebnis", garantien.getSortedList());
			if (garantien.size() == 0)
			{
				// No hits still forwards to success, showing the empty list together with this
				// warning.
				createWarnText(request, "warn.suche.kein_ergebnis");
			}
			// Exactly one hit opens the detail view directly: for id 42 the path becomes the
			// "lesen" forward's path plus "?id=42". The finally block still closes the connection
			// before this return completes.
			if (garantien.size() == 1){
				GarantieVO aktuelleGarantie = (GarantieVO)garantien.get(0);
				ActionForward lesenForward = new ActionForward();
				lesenForward.setPath(mapping.findForward("lesen").getPath() + "?id="
			            + aktuelleGarantie.getId());
				return lesenForward;
			}
		} catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				} catch (Exception ignore)
				{
				}
			}
		}
		// Reached for zero hits or more than one hit.
		return forwardSuccess(mapping);
	}
	
	public ActionForward reset(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		// Dropping the session-held form keeps its old filter values from being shown again.
		session.removeAttribute("garantienSucheForm");
		return forwardSuccess(mapping);
	} 
}
