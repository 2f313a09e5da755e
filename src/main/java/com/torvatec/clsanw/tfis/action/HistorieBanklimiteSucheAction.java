/*
 * Drives the Banklimite history search screen. anzeigen loads all entries from
 * KontrahentDAO.sucheAlleKontrahentenMutter into the session and clears earlier results. suchen
 * parses the amount bounds with the German locale and the date bounds into Timestamps, collects
 * the filled filters into a map and runs KontrahentHistoDAO.sucheHisto, storing the sorted hits
 * under "sucherergebnis". Unlike the guarantee search, the criteria carry no user entry. reset
 * drops the session copy of the search form; each query opens its own connection and closes it in
 * finally.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentHistoDAO;
import com.torvatec.clsanw.tfis.form.HistorieBanklimiteSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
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

public class HistorieBanklimiteSucheAction extends SuchenAction
{

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.tfis.action.SuchenAction#anzeigen(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
			ClsAnwException
	{
		HttpSession session = request.getSession();
		// Marks this history tab as active in the attribute shared by all search screens.
		session.setAttribute("aktiver_reiter", "reiter_hist_banklimite");
		Connection conn = null;
		try
		{
			// The connection must be closed in the finally block below, also when the lookup
			// throws.
			conn = DBConnection.getInstance().getConnection();
			//holen aller Konzernmütter:
			VOList alleMutter = KontrahentDAO.sucheAlleKontrahentenMutter(conn);
			// The sorted list is kept in the session so the page can offer the konzernmutterId
			// choices.
			session.setAttribute("alle_kontrahenten_mutter", alleMutter.getSortedList());
			Map kriterien = new HashMap();
		} catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			// The cause is only printed; the caller sees a ClsAnwException with the message
			// "SQLException".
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
		// Reached only after a successful lookup. The form instance passed in is not reset here;
		// only its session copy is removed.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("historieBanklimiteSucheForm");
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
		// Stored sort settings are dropped so the new result list does not keep an earlier column
		// order.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		HistorieBanklimiteSucheForm currentForm = (HistorieBanklimiteSucheForm) form;
		//holen aller Werte des Form:
			String kontrahentName = currentForm.getName();
			String konzernmutterId = currentForm.getKonzernmutterId();
			String von = currentForm.getDatumVon();
			String bis = currentForm.getDatumBis();
			String betragVon = currentForm.getBetragVon();
			String betragBis = currentForm.getBetragBis();
			Timestamp datumVon = null;
			Timestamp datumBis = null;
	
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
			//Formatieren und pruefen von Umwandeln in Dates:
			if(von != null && ! von.equals("")){
				// Date bounds are converted to Timestamp, the type passed on in the criteria; only
				// non-empty strings are converted.
				datumVon =    Formatter.stringToTimestamp(von);
			}
			if(bis != null && ! bis.equals("")){
				datumBis =    Formatter.stringToTimestamp(bis);
			}
			
			Map kriterien = new HashMap();
	//Füllen der Map:
			if(konzernmutterId != null && !konzernmutterId.equals("0") && ! konzernmutterId.equals("")){
				kriterien.put("konzern_mutter_id", konzernmutterId);
			}
			if(kontrahentName != null && ! kontrahentName.equals("")){
				// The name is passed on exactly as typed; any matching rules live in
				// KontrahentHistoDAO.
				kriterien.put("kontrahent_name", kontrahentName);
			}
			if(datumVon != null && ! datumVon.equals("")){
				kriterien.put("datum_von", datumVon );
			}
			if(datumBis != null && ! datumBis.equals("")){
				kriterien.put("datum_bis", datumBis );
			}
			// A parsed amount of 0 sets no bound: "0" or "0,00" adds no betrag_von key, and
			// likewise for betrag_bis.
			if(betragVonDouble != null && betragVonDouble.doubleValue() != 0){
				kriterien.put("betrag_von", betragVonDouble);
			}
			if(betragBisDouble != null && betragBisDouble.doubleValue() != 0){
				kriterien.put("betrag_bis", betragBisDouble);
			}
				Connection conn = null;
				try
				{
				conn = DBConnection.getInstance().getConnection();
				// With no filled filter the map is empty, and sucheHisto receives it unchanged.
				VOList histoVO = KontrahentHistoDAO.sucheHisto(conn, kriterien);
					// The full sorted list replaces any earlier result under "sucherergebnis".
					session.setAttribute("sucherergebnis", histoVO.getSortedList());
							if (histoVO.size() == 0)
					{
					// No hits still forwards to success, showing the empty list with this warning.
					createWarnText(request, "warn.suche.kein_ergebnis");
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
						// Close failures are swallowed so they cannot hide the result or an
						// exception from the try block.
						conn.close();
					} catch (Exception ignore)
					{
					}
				}
			}
			return forwardSuccess(mapping);
	}
	
	public ActionForward reset(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		// Dropping the session-held form keeps its old filter values from being shown again.
		session.removeAttribute("historieBanklimiteSucheForm");
		return forwardSuccess(mapping);
	} 
}
