/*
 * Backs the Akkreditiv search view in three steps. anzeigen fills the session with partner and
 * bank-counterparty lists for the dropdowns, clears earlier results and blanks the form. suchen
 * turns the submitted form into a criteria map, queries AkkreditivDAO and stores the sorted hits
 * under "sucherergebnis"; a single hit jumps straight to the "lesen" view. reset drops the
 * session-held search form so the next call starts with a new one. Each database step takes its
 * own connection from DBConnection, closes it in a finally block and rethrows SQL errors as
 * ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.AkkreditivSucheForm;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;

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

/**
 * Action-Klasse für das Suchen von Akkreditiven
 *
 */
public class AkkreditivSucheAction extends SuchenAction
{
	/**
	 * diese Methode bereitet die Anzeige der Suchansicht vor.
	 */
	public ActionForward anzeigen(ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		// The active-tab marker and the removal of the previous detail form and counterparty list
		// happen on every call, before the database block, whether or not that block runs.
		session.setAttribute("aktiver_reiter", "reiter_akkreditiv");
		session.removeAttribute("alle_kontrahenten");
		session.removeAttribute("akkreditivForm");

		//Vorsorglich alle möglichen Partner in die Session hängen
		if(session.getAttribute("alle_akkreditiv") == null)
		{
			// conn is declared outside the try so the finally block can still see it and close it
			// when a query fails.
			Connection conn = null;
			try
			{
				conn = DBConnection.getInstance().getConnection();

				//Holen von Daten für die Dropdown-Felder
				VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,getBenutzer(request));
				// Only the sorted list goes into the session, so the dropdown shows partners in
				// the order getSortedList returns.
				session.setAttribute("alle_partner",allePartner.getSortedList());

				//Alle Banken
				Map kriterien = new HashMap();

				// The bank list is selected by counterparty type id 1 and status "G". Both go into
				// the map under the keys "typ" and "status" for KontrahentDAO.sucheKontrahenten.
				KontrahentenTypVO banktyp = new KontrahentenTypVO();
				banktyp.setId(1L);
				kriterien.put("typ",banktyp);

				KontrahentenStatusVO bankstatus = new KontrahentenStatusVO();
				bankstatus.setStatus("G");
				kriterien.put("status",bankstatus);

				VOList alleKontrahenten = KontrahentDAO.sucheKontrahenten(conn,kriterien);
				session.setAttribute("alle_kontrahenten",alleKontrahenten.getSortedList());
			}
			catch(SQLException sqlException)
			{
				// The stack trace is printed before the cause is replaced by a ClsAnwException
				// that carries only the text "SQLException", so the SQL details survive only in
				// the console output.
				sqlException.printStackTrace();
				throw new ClsAnwException("SQLException");
			}
			finally
			{
				//Connection schließen
				if(conn != null)
				{
					// Close errors are swallowed so they cannot hide the method's result or an
					// exception already on its way out.
					try{ conn.close();}catch (Exception ignore){}
				}
			}
		}
		// Removing the old result list, the partial list and the current entry makes the view open
		// with no trace of a previous search.
		session.removeAttribute("sucherergebnis"); //Suchergebnisliste
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("aktuelle_akkreditiv");

		// The criteria fields are set to null and the "only current" flag to true, so each display
		// starts with current entries preselected.
		AkkreditivSucheForm currentForm = (AkkreditivSucheForm) form;
		currentForm.setPartnerIdEingabe(null);
		currentForm.setPartnerIdAuswahl(null);
		currentForm.setKontrahentenIdEingabe(null);
		currentForm.setKontrahentenIdAuswahl(null);
		currentForm.setReferenznummer(null);
		currentForm.setBetragVon(null);
		currentForm.setBetragBis(null);
		currentForm.setGueltigkeitBis(null);
		currentForm.setAktuelle(true);
		return forwardSuccess(mapping);
	}
	//____________________________________________________________________________________________________

	  /**
	   * Für die Akkreditivsuche werden hier keine Objekte aus der Session entfernt.
	   */
	public void entferneAktuelleEntitaet(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
	}
	//____________________________________________________________________________________________________


	/**
	 * Diese Methode führt die Suche nach Akkreditiven aus.
	 */
	public ActionForward suchen(ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		// Removing the stored sort column and direction means a new result list is not shown under
		// the previous search's sorting.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");

		AkkreditivSucheForm currentForm = (AkkreditivSucheForm)form;

		String id                  = currentForm.getId();
		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		String kontrahentenIdEingabe = currentForm.getKontrahentenIdEingabe();
		String kontrahentenIdAuswahl = currentForm.getKontrahentenIdAuswahl();
		String referenznummer      = currentForm.getReferenznummer();
		String betragVon           = currentForm.getBetragVon();
		String betragBis           = currentForm.getBetragBis();
		String gueltigkeitVon      = currentForm.getGueltigkeitVon();
		String gueltigkeitBis      = currentForm.getGueltigkeitBis();
		// The flag is wrapped in a Boolean so that it can be stored as a value in the criteria
		// map.
		Boolean nurAktuelle        = new Boolean(currentForm.isAktuelle());
		String freigabeAuswahl		= currentForm.getFreigabeAuswahl();

		Double betragVonDouble = null;
		Double betragBisDouble = null;
		// Amounts are parsed with Formatter.stringToDouble and the German locale. Null or empty
		// input leaves the Double null, and no criterion is added.
		if((betragVon != null) && (!betragVon.equals("")))
			betragVonDouble = new Double(Formatter.stringToDouble(betragVon,Locale.GERMAN));
		if((betragBis != null) && (!betragBis.equals("")))
			betragBisDouble = new Double(Formatter.stringToDouble(betragBis,Locale.GERMAN));

		Date gueltigkeitVonDatum = null;
		Date gueltigkeitBisDatum = null;
		if((gueltigkeitVon != null) && (!gueltigkeitVon.equals("")))
			gueltigkeitVonDatum = Formatter.stringToDate(gueltigkeitVon);
		if((gueltigkeitBis != null) && (!gueltigkeitBis.equals("")))
			gueltigkeitBisDatum = Formatter.stringToDate(gueltigkeitBis);

		/*Kriterien Map befuellen*/
		Map kriterien = new HashMap();
		// The user is the only criterion that is always present; every other key is added only
		// when its field holds a value.
		kriterien.put("benutzer",getBenutzer(request));

			// new Long(id) throws NumberFormatException for non-numeric text. Typed and selected
			// partner or counterparty numbers go under separate keys and can both be present. A
			// select value of "0" is skipped like an empty one, so choosing it adds no filter.
			if((id != null) && (!id.equals("")))
				kriterien.put("id",new Long(id));

			//Partner-Nummer wurde von Hand eigegeben
			if((partnernummerEingabe != null) && (!partnernummerEingabe.equals("")))
				kriterien.put("partnernummer_eingabe",partnernummerEingabe);

			//Partner-Nummer wurde ueber Selectbox gewaehlt
			if((partnernummerAuswahl != null) && (!partnernummerAuswahl.equals("")) && (!partnernummerAuswahl.equals("0")))
				kriterien.put("partnernummer_auswahl",partnernummerAuswahl);

			//KontrahentenID-Nummer wurde von Hand eigegeben
			if((kontrahentenIdEingabe != null) && (!kontrahentenIdEingabe.equals("")))
				kriterien.put("kontrahentenid_eingabe",kontrahentenIdEingabe);

			//KontrahentenID-Nummer wurde ueber Selectbox gewaehlt
			if((kontrahentenIdAuswahl != null) && (!kontrahentenIdAuswahl.equals("")) && (!kontrahentenIdAuswahl.equals("0")))
				kriterien.put("kontrahentenid_auswahl",kontrahentenIdAuswahl);

			if((referenznummer != null) && (!referenznummer.equals("")))
				kriterien.put("referenznummer",referenznummer);

			// An amount of 0.0 counts as unset. For example, betragVon "0" parses to 0.0 and adds
			// no "betrag_von" key, the same as an empty field.
			if ((betragVonDouble != null)&&(betragVonDouble.doubleValue() != 0.0))
				kriterien.put("betrag_von",betragVonDouble);
			if ((betragBisDouble != null)&&(betragBisDouble.doubleValue() != 0.0))
				kriterien.put("betrag_bis",betragBisDouble);

			if (gueltigkeitVonDatum != null)
				kriterien.put("gueltigkeit_von",gueltigkeitVonDatum);
			if (gueltigkeitBisDatum != null)
				kriterien.put("gueltigkeit_bis",gueltigkeitBisDatum);

			// "nur_aktuelle" is added only when the flag is true. When it is false the key is
			// absent, not stored with a false value.
			if (nurAktuelle.booleanValue())
				kriterien.put("nur_aktuelle",nurAktuelle);

			// The release selection follows the select-box rule: null, empty or "0" adds no
			// "freigabe_auswahl" key.
			if((freigabeAuswahl != null) && (!freigabeAuswahl.equals("")) && (!freigabeAuswahl.equals("0")))
			kriterien.put("freigabe_auswahl",freigabeAuswahl);


		/*Details in anderem DAO*/
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
		 	// The sorted results are stored before the size checks, so the list is in the session
		 	// even when the method jumps to "lesen".
		 	VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn,kriterien);
		 	session.setAttribute("sucherergebnis",akkreditive.getSortedList());

		 	// With no hits a warning text is set, and the method still falls through to "success"
		 	// with the empty list in the session.
		 	if(akkreditive.size() == 0)
		 		createWarnText(request,"warn.suche.kein_ergebnis");

		 	//Wenn nur ein Objekt gefunden wurde gehe direkt auf dieses Objekt
		 	if(akkreditive.size() == 1)
		 	{
			 	// With exactly one hit the "lesen" forward's path gets the id appended as a query.
			 	// For example, path P and id 42 give P?id=42. The finally block still closes the
			 	// connection on this return.
			 	AkkreditivVO aktuellesAkkreditiv = (AkkreditivVO)akkreditive.get(0);
				ActionForward lesenForward = new ActionForward();
				lesenForward.setPath(mapping.findForward("lesen").getPath()+"?id="+aktuellesAkkreditiv.getId());
				return lesenForward;
		 	}
		}
		catch(SQLException sqlException)
		{
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		}
		finally
		{
			if(conn != null)
				{try{conn.close();}catch (Exception ignore){}}
		}

		//forwarding
		return forwardSuccess(mapping);
	}

	/**
	 * Löscht das AkkreditivSucheForm-Objekt aus der Session, so dass der Anwender neue Suchkriterien angeben kann.
	 */
	public ActionForward reset(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException
	 {
		// The removed attribute name has to be the one the search form is stored under in the
		// session; otherwise the old criteria are kept.
		HttpSession session = request.getSession();

		//Formular entfernen, damit beim naechsten Aufruf dieser Suche ein neues Formular erzeugt wird
		session.removeAttribute("akkreditivSucheForm");

		return forwardSuccess(mapping);
	}
}
