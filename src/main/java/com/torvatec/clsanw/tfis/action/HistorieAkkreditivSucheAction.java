package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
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

/**
 * Search page for the history of letters of credit. It sets the tab and the partner list, and
 * clears the old search.
 */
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
		// Marks the delivery history tab as the active tab.
		session.setAttribute("aktiver_reiter", "reiter_hist_lieferungen");
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
			//holen aller Partner:
			VOList allePartner;
			allePartner = PartnerDAO
					.sucheGueltigePartner(conn, getBenutzer(request));
			// Only partners returned by sucheGueltigePartner for the current user are offered for
			// selection.
			session.setAttribute("alle_partner", allePartner.getSortedList());
			
			Map kriterien = new HashMap();

		} catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			// SQL errors reach the caller only as a ClsAnwException with the text "SQLException".
			throw new ClsAnwException("SQLException");
		} finally
		{
			// Closing happens on every path, and close errors are ignored.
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
		// Removes earlier hits and the stored form, then empties the partner, amount and date
		// fields so the page opens blank.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("historieSicherungsmethodenSucheForm");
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
		// Sort settings are dropped. No query runs here, so the result list in the session stays
		// as it is.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		HistorieAkkreditivSucheForm currentForm = (HistorieAkkreditivSucheForm) form;
		return forwardSuccess(mapping);
	}
	
	public ActionForward reset(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException, ClsAnwException
	{
		HttpSession session = request.getSession();
		// Drops only the stored form and leaves any hits in the session.
		session.removeAttribute("historieSicherungsmethodenSucheForm");
		return forwardSuccess(mapping);
	} 
}
