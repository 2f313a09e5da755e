package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.SSTFehlerDAO;
import com.torvatec.clsanw.tfis.form.SSTFehlerSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Search over SST errors by type and date range. The result list goes into the session under
 * "sucherergebnis".
 */
public class SSTFehlerSucheAction extends SuchenAction {
	
	/**
	 * 
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	@Override
	public ActionForward anzeigen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		
		HttpSession session = request.getSession();
		// The keys must match those written by suchen and the result paging.
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		session.removeAttribute("sstFehlerSucheForm");

		SSTFehlerSucheForm currentForm = (SSTFehlerSucheForm)form;
		// The start date defaults to today in the pattern dd.MM.yyyy, so a fresh search is limited
		// to the current day onward.
		currentForm.setDatumVon(Formatter.dateToString(new Date(), "dd.MM.yyyy"));

		return forwardSuccess(mapping);
	}
	
	/**
	 * Intentionally empty: this search keeps no current entity in the session.
	 */
	@Override
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		
	}
	
	public ActionForward reset(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
				
		HttpSession session = request.getSession();
		// Drops the stored search form so earlier criteria are not reused.
		session.removeAttribute("sstFehlerSucheForm");
				
		return forwardSuccess(mapping);
	}

	/**
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	@Override
	public ActionForward suchen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
	
		HttpSession session = request.getSession();
		// Sort settings of a previous result are cleared so the new list is shown in its default
		// order.
		session.removeAttribute("sortier_parameter");
		session.removeAttribute("sortier_richtung");
		
		SSTFehlerSucheForm currentForm = (SSTFehlerSucheForm)form;
		
		String typ			= currentForm.getTyp();
		
		session.setAttribute("sst.typ.suche",typ);
		
		String datumVonStr 	= currentForm.getDatumVon();
		String datumBisStr 	= currentForm.getDatumBis();
		
		Date datumVon = null;
		Date datumBis = null;
		
		// A missing or empty date string leaves that bound null, and the DAO receives null for an
		// open bound.
		if(datumVonStr != null && !datumVonStr.equals("")) {
			datumVon = Formatter.stringToDate(datumVonStr);
		}
		if(datumBisStr != null && !datumBisStr.equals("")) {
			datumBis = Formatter.stringToDate(datumBisStr);
		}
		
		// The end date is moved to 23:59:59 of its day, so records from the whole last day are
		// included. A date parsed as midnight would otherwise exclude that day.
		if(datumBis != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(datumBis);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			datumBis = cal.getTime();
		}
		
		// Datenbankverbindung holen
		// #########################

		Connection conn = null;

		try {
			// Datenbankverbindung holen
			// #########################

			conn = DBConnection.getInstance().getConnection();

			// Fehler suchen
			// #######################
	
			VOList fehlerliste = SSTFehlerDAO.sucheFehler(conn, typ, datumVon, datumBis);
	
			// Suchergebnis setzen
			// ###################

			session.setAttribute("sucherergebnis", fehlerliste.getSortedList());
	
			// An empty result still forwards to success, only with a warning text.
			if (fehlerliste.size() == 0) {
				createWarnText(request,"warn.suche.kein_ergebnis");
			}
		
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
			
		} finally {
			if (conn != null) try { conn.close(); } catch (Exception ignore) { }
		}
				
		return forwardSuccess(mapping);
	}
}
