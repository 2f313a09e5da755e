package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.SSTLoggingDAO;
import com.torvatec.clsanw.tfis.form.SSTLoggingSucheForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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
 * Search over SST logging entries. Only the criteria actually given are passed to the DAO, in a
 * map.
 */
public class SSTLoggingSucheAction extends SuchenAction {
	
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
		session.removeAttribute("sucherergebnis");
		session.removeAttribute("suchergebnis_teilliste");
		// The keys must match those used by suchen, paging and the form's session name.
		session.removeAttribute("sstloggingSucheForm");

		SSTLoggingSucheForm currentForm = (SSTLoggingSucheForm)form;
		
		currentForm.setDatumVon(Formatter.dateToString(new Date(), "dd.MM.yyyy"));

		return forwardSuccess(mapping);
	}
	
	@Override
	public void entferneAktuelleEntitaet(HttpServletRequest request) {
		
	}
	
	public ActionForward reset(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
				
		HttpSession session = request.getSession();
		// Drops the stored search form so earlier criteria are not reused.
		session.removeAttribute("sstloggingSucheForm");
				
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
		session.removeAttribute("sortier_parameter");
		// Sort settings of a previous result are cleared so the new list is shown in its default
		// order.
		session.removeAttribute("sortier_richtung");
		
		SSTLoggingSucheForm currentForm = (SSTLoggingSucheForm)form;
		
		String typ				= currentForm.getTyp();
		
		String datumVonStr 		= currentForm.getDatumVon();
		String datumBisStr 		= currentForm.getDatumBis();
		
		Timestamp datumVon	= null;
		Timestamp datumBis	= null;
		
		// A missing or empty date string leaves that bound null, and no criterion is added for it.
		if(datumVonStr != null && !datumVonStr.equals("")) {
			datumVon = Formatter.stringToTimestamp(datumVonStr);
		}
		if(datumBisStr != null && !datumBisStr.equals("")) {
			datumBis = Formatter.stringToTimestamp(datumBisStr);
		}
		
		// Keys absent from the map mean no restriction. Possible keys are "typ", "datum_von" and
		// "datum_bis".
		Map kriterien = new HashMap();
		
		// Type "0" adds no criterion, so all types are searched.
		if(typ != null && !typ.equals("0")) {
			kriterien.put("typ", typ);
		}
		
		if(datumVon != null) {
			kriterien.put("datum_von", datumVon);
		}
		
		// The end bound is moved to 23:59:59 of its day so the whole last day is included. It is
		// then rebuilt as a Timestamp, like datum_von.
		if(datumBis != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(datumBis);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			datumBis = new Timestamp(cal.getTime().getTime());
			
			kriterien.put("datum_bis", datumBis);
		}
		
		// Datenbankverbindung holen
		// #########################

		Connection conn = null;

		try {
			// Datenbankverbindung holen
			// #########################

			conn = DBConnection.getInstance().getConnection();

			// Logging suchen
			// #######################
	
			VOList loggingliste = SSTLoggingDAO.sucheLogging(conn, kriterien);
	
			// Suchergebnis setzen
			// ###################

			session.setAttribute("sucherergebnis", loggingliste.getSortedList());
	
			// An empty result still forwards to success, only with a warning text.
			if (loggingliste.size() == 0) {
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
