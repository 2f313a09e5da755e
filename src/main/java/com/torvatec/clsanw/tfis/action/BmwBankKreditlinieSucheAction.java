/*
 * Backs the BmwBankKreditlinie search view in three steps. anzeigen puts the valid partners into
 * the session for the dropdown, clears earlier results and blanks the form. suchen builds a
 * criteria map from the form, queries BmwBankKreditlinieDAO and stores the sorted hits under
 * "sucherergebnis"; a single hit jumps straight to the "lesen" view. reset drops the session-held
 * search form. Each database step opens its own connection from DBConnection, closes it in finally
 * and rethrows SQL errors as ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.BmwBankKreditlinieSucheForm;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;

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
 * Action-Klasse für das Suchen von BmwBankKreditlinien
 *
 */
public class BmwBankKreditlinieSucheAction extends SuchenAction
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
		// The tab marker is set and the previous detail form is removed on every call, whether or
		// not the partner list is reloaded.
		session.setAttribute("aktiver_reiter", "reiter_bmwbankkreditlinie");
		session.removeAttribute("bmwBankKreditlinieForm");

		//Vorsorglich alle möglichen Partner in die Session hängen
		if(session.getAttribute("alle_kreditlinine") == null)
		{
			Connection conn = null;
			try
			{
				conn = DBConnection.getInstance().getConnection();

				//Holen von Daten für die Dropdown-Felder
				VOList allePartner = PartnerDAO.sucheGueltigePartner(conn,getBenutzer(request));
				// Unlike the Akkreditiv search, only the partner list is loaded here; no
				// counterparty list is needed for this view.
				session.setAttribute("alle_partner",allePartner.getSortedList());

			}
			catch(SQLException sqlException)
			{
				sqlException.printStackTrace();
				throw new ClsAnwException("SQLException");
			}
			finally
			{
				//Connection schließen
				if(conn != null)
				{
					try{ conn.close();}catch (Exception ignore){}
				}
			}
		}
		// Removing the old results, the partial list and the current credit line makes the view
		// open without the previous search.
		session.removeAttribute("sucherergebnis"); //Suchergebnisliste
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("aktuelle_kreditlinie");

		// Criteria fields are set to null so the view opens with blank inputs.
		BmwBankKreditlinieSucheForm currentForm = (BmwBankKreditlinieSucheForm) form;
		currentForm.setPartnerIdEingabe(null);
		currentForm.setPartnerIdAuswahl(null);
		currentForm.setReferenznummer(null);
		currentForm.setBetragVon(null);
		currentForm.setBetragBis(null);
		currentForm.setGueltigVon(null);
		currentForm.setGueltigBis(null);
		currentForm.setWiedervorlageBis(null);
		currentForm.setWiedervorlageVon(null);
		currentForm.setWiedervorlageBis(null);

		return forwardSuccess(mapping);
	}
	//____________________________________________________________________________________________________

	  /**
	   * Für die Kreditliniensuche werden hier keine Objekte aus der Session entfernt.
	   */
	public void entferneAktuelleEntitaet(HttpServletRequest request)
	{
		HttpSession session = request.getSession();
	}
	//____________________________________________________________________________________________________


	/**
	 * Diese Methode führt die Suche nach BmwBankKreditlinien aus.
	 */
	public ActionForward suchen(ActionMapping mapping,
								ActionForm form,
								HttpServletRequest request,
								HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		session.removeAttribute("sortier_parameter");
		// Removing the stored sort settings keeps the previous sorting from being applied to a new
		// result list.
		session.removeAttribute("sortier_richtung");

		BmwBankKreditlinieSucheForm currentForm = (BmwBankKreditlinieSucheForm)form;

		String id                  = currentForm.getId();
		String partnernummerEingabe = currentForm.getPartnerIdEingabe();
		String partnernummerAuswahl = currentForm.getPartnerIdAuswahl();
		String referenznummer      = currentForm.getReferenznummer();
		String wiedervorlageVon	  = currentForm.getWiedervorlageVon();
		String wiedervorlageBis	  = currentForm.getWiedervorlageBis();

		// The validity range from the form's gueltig fields is parsed into the laufzeitEnde dates
		// and stored under "gueltig_von" and "gueltig_bis".
		String datumVon            = currentForm.getGueltigVon();
		String datumBis            = currentForm.getGueltigBis();
		String betragVon           = currentForm.getBetragVon();
		String betragBis           = currentForm.getBetragBis();
		String freigabeAuswahl		= currentForm.getFreigabeAuswahl();

		Double betragVonDouble = null;
		Double betragBisDouble = null;
		Date wiedervorlageVonDatum = null;
		Date wiedervorlageBisDatum = null;

		// Follow-up dates are parsed only when the field is non-empty; an empty field adds no
		// criterion.
		if((wiedervorlageVon != null) && (!wiedervorlageVon.equals("")))
		wiedervorlageVonDatum = Formatter.stringToDate(wiedervorlageVon);
		if((wiedervorlageBis != null) && (!wiedervorlageBis.equals("")))
		wiedervorlageBisDatum = Formatter.stringToDate(wiedervorlageBis);

		// Amounts are parsed with the German locale; null or empty input leaves the Double null.
		if((betragVon != null) && (!betragVon.equals("")))
			betragVonDouble = new Double(Formatter.stringToDouble(betragVon,Locale.GERMAN));
		if((betragBis != null) && (!betragBis.equals("")))
			betragBisDouble = new Double(Formatter.stringToDouble(betragBis,Locale.GERMAN));

		Date laufzeitEndeVonDatum = null;
		Date laufzeitEndeBisDatum = null;
		if((datumVon != null) && (!datumVon.equals("")))
			laufzeitEndeVonDatum = Formatter.stringToDate(datumVon);
		if((datumBis != null) && (!datumBis.equals("")))
			laufzeitEndeBisDatum = Formatter.stringToDate(datumBis);


		/*Kriterien Map befuellen*/
		Map kriterien = new HashMap();
		// The user is always in the map; every other key is added only when its value is present.
		kriterien.put("benutzer",getBenutzer(request));

			// new Long(id) throws NumberFormatException for non-numeric text.
			if((id != null) && (!id.equals("")))
				kriterien.put("id",new Long(id));

		  if((referenznummer != null) && (!referenznummer.equals("")))
		   kriterien.put("referenznummer",referenznummer);

			//Partner-Nummer wurde von Hand eigegeben
			if((partnernummerEingabe != null) && (!partnernummerEingabe.equals("")))
				kriterien.put("partnernummer_eingabe",partnernummerEingabe);

			//Partner-Nummer wurde ueber Selectbox gewaehlt
			if((partnernummerAuswahl != null) && (!partnernummerAuswahl.equals("")) && (!partnernummerAuswahl.equals("0")))
				kriterien.put("partnernummer_auswahl",partnernummerAuswahl);

		  // A release selection of null, empty or "0" adds no "freigabe_auswahl" key.
		  if((freigabeAuswahl != null) && (!freigabeAuswahl.equals("")) && (!freigabeAuswahl.equals("0")))
		   kriterien.put("freigabe_auswahl",freigabeAuswahl);

		  // 0.0 counts as unset. For example, betragBis "0" parses to 0.0 and no "betrag_bis" is
		  // added.
		  if ((betragVonDouble != null)&&(betragVonDouble.doubleValue() != 0.0))
		   kriterien.put("betrag_von",betragVonDouble);
		  if ((betragBisDouble != null)&&(betragBisDouble.doubleValue() != 0.0))
		   kriterien.put("betrag_bis",betragBisDouble);

			if (laufzeitEndeVonDatum != null)
				kriterien.put("gueltig_von",laufzeitEndeVonDatum);
			if (laufzeitEndeBisDatum != null)
				kriterien.put("gueltig_bis",laufzeitEndeBisDatum);

		  if (wiedervorlageVonDatum != null)
		   kriterien.put("wiedervorlage_von",wiedervorlageVonDatum);
		  if (wiedervorlageBisDatum != null)
		   kriterien.put("wiedervorlage_bis",wiedervorlageBisDatum);


		/*Details in anderem DAO*/
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
		 	// The sorted hits go into the session before the size checks, so they are stored even
		 	// when the method jumps to "lesen".
		 	VOList kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn,kriterien);
		 	session.setAttribute("sucherergebnis",kreditlinien.getSortedList());

		 	// With no hits a warning is set and the method still forwards to "success" with the
		 	// empty list.
		 	if(kreditlinien.size() == 0)
		 		createWarnText(request,"warn.suche.kein_ergebnis");

		 	//Wenn nur ein Objekt gefunden wurde gehe direkt auf dieses Objekt
		 	if(kreditlinien.size() == 1)
		 	{
			// One hit builds a forward to the "lesen" path with ?id= appended. For example, id 7
			// gives P?id=7. The connection is still closed in finally.
			BmwBankKreditlinieVO aktuelleKreditlinie = (BmwBankKreditlinieVO)kreditlinien.get(0);
				ActionForward lesenForward = new ActionForward();
				lesenForward.setPath(mapping.findForward("lesen").getPath()+"?id="+aktuelleKreditlinie.getId());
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
	 * Löscht das BmwBankKreditlinieSucheForm-Objekt aus der Session, so dass der Anwender neue Suchkriterien angeben kann.
	 */
	public ActionForward reset(ActionMapping mapping,
								 ActionForm form,
								 HttpServletRequest request,
								 HttpServletResponse response)
	throws ServletException, IOException, ClsAnwException
	 {
		// The removed attribute name has to match the session key of the search form for the old
		// criteria to be dropped.
		HttpSession session = request.getSession();

		//Formular entfernen, damit beim naechsten Aufruf dieser Suche ein neues Formular erzeugt wird
		session.removeAttribute("bmwBankKreditlinieSucheForm");

		return forwardSuccess(mapping);
	}
}
