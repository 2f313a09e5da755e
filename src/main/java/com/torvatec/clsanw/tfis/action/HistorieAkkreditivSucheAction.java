/*
 * Drives the Akkreditiv history search screen. anzeigen loads the partners valid for the current
 * user into the session, clears earlier results and empties the partner, amount and date filters.
 * suchen builds its criteria with HistorieSicherungsmethodenSucheAction.sicherungsKriterien, adds
 * history type "2" and runs SicherungsmethodenHistoDAO.sucheHisto, storing the sorted hits under
 * "sucherergebnis". reset drops the session copy of the search form; each query opens its own
 * connection and closes it in finally.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodenHistoDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.form.HistorieAkkreditivSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HistorieAkkreditivSucheAction extends SuchenAction
{

	/* (non-Javadoc)
	 * @see com.torvatec.clsanw.tfis.action.SuchenAction#anzeigen(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward anzeigen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException,
			ClsAnwException
	{
		HttpSession session = request.getSession();
		// Marks the letter-of-credit history tab as the active tab.
		session.setAttribute("aktiver_reiter", "reiter_hist_akkreditiv");
		Connection conn = null;
		try
		{
			// The connection must be closed in the finally block below, also when the partner
			// lookup throws.
			conn = DBConnection.getInstance().getConnection();
			//holen aller Partner:
			VOList allePartner;
			allePartner = PartnerDAO
					.sucheGueltigePartner(conn, getBenutzer(request));
			// Only partners valid for the logged-in user are offered, sorted, under the same
			// session key the guarantee search uses.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			
			Map kriterien = new HashMap();

		} catch (SQLException sqlException)
		{
			// The cause is only printed; the caller sees a ClsAnwException with the message
			// "SQLException".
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
		// Reached only after a successful lookup; on SQLException the earlier results stay in the
		// session.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		// Both the session copy and the form instance passed in are cleared, so the screen opens
		// with empty filters.
		session.removeAttribute("historieAkkreditivSucheForm");
		HistorieAkkreditivSucheForm currentForm = (HistorieAkkreditivSucheForm) form;
		currentForm.setPartnerIdAuswahl(null);
		currentForm.setPartnerIdEingabe(null);
		currentForm.setBetragVon(null);
		currentForm.setBetragBis(null);
		currentForm.setDatumVon(null);
		currentForm.setDatumBis(null);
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
		// Sort settings are dropped, then the history is searched with the filled fields.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		HistorieAkkreditivSucheForm currentForm = (HistorieAkkreditivSucheForm) form;

		// Criteria come from the shared helper in HistorieSicherungsmethodenSucheAction, fed with
		// the raw form strings, so parsing and empty checks follow that helper's rules rather than
		// code in this class.
		Map kriterien = HistorieSicherungsmethodenSucheAction.sicherungsKriterien(currentForm.getId(),
				currentForm.getPartnerIdEingabe(), currentForm.getPartnerIdAuswahl(), currentForm.getDatumVon(),
				currentForm.getDatumBis(), currentForm.getBetragVon(), currentForm.getBetragBis());

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			// Typ 2: die Historie der Akkreditive, wie in der Suche der Sicherungsmethoden-Historie
			kriterien.put(SicherungsmethodenHistoDAO.KRITERIUM_HISTO_TYP, "2");
			VOList akkreditivHisto = SicherungsmethodenHistoDAO.sucheHisto(conn, kriterien);
			session.setAttribute("sucherergebnis", akkreditivHisto.getSortedList());
			// No hits still forwards to success with a warning; unlike the guarantee search, a
			// single hit is not opened directly.
			if (akkreditivHisto.size() == 0) {
				createWarnText(request, "warn.suche.kein_ergebnis");
			}
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) {
				try {
					// Close failures are swallowed so they cannot hide the result or an exception
					// from the try block.
					conn.close();
				} catch (Exception ignore) {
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
		session.removeAttribute("historieAkkreditivSucheForm");
		return forwardSuccess(mapping);
	} 
}
