/*
 * Base class for the application's Struts actions. securePerform first resets the area dropdown
 * state for direct calls, then reflectively calls the subclass method named by the mapping's
 * parameter. login only checks that a user id exists; loadUserData loads that user with its role
 * into the session attribute "angemeldeter_benutzer", which getBenutzer and getBenutzerId read
 * back. Each database method opens its own connection, closes it in finally and turns an
 * SQLException into ClsAnwException("SQLException").
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.action.SecureOCSAction;
import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.RolleDAO;
import com.torvatec.clsanw.tfis.form.FunktionForm;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class SecureAction extends SecureOCSAction {

	/**
	 * Liefert den gerade angemeldeten Benutzer
	 * 
	 * @param request
	 *            das ServletRequest
	 * @return BenutzerVO der angemeldete User
	 */
	public BenutzerVO getBenutzer(HttpServletRequest request) {
		HttpSession httpSession = request.getSession();
		// Yields null when no user is stored in the session, for example after loadUserData found
		// no matching user.
		BenutzerVO benutzer = (BenutzerVO) httpSession
				.getAttribute("angemeldeter_benutzer");
		return (benutzer);
	}

	/**
	 * Liefert die UserId des gerade angemeldeten Benutzers
	 * 
	 * @param request
	 *            das ServletRequest
	 * @return String die UserId
	 */
	public String getBenutzerId(HttpServletRequest request) {
		BenutzerVO benutzer = getBenutzer(request);
		// Requires a logged-in user in the session; with none, getBenutzer returns null and this
		// getUserId call throws a NullPointerException.
		return (benutzer.getUserId());
	}

	/**
	 * Laedt den Benutzer samt Rolle und legt ihn in der Session ab
	 */
	@Override
	public void loadUserData(HttpServletRequest request,
			HttpServletResponse response, String requestedUserId)
			throws ClsAnwException {

		// Datenbankverbindung holen
		// #########################

		Connection conn = null;

		try {
			// Datenbankverbindung holen
			conn = DBConnection.getInstance().getConnection();

			// Benutzer suchen
			// ###############

			BenutzerVO benutzer = BenutzerDAO.sucheBenutzer(conn,
					requestedUserId);

			// An unknown user id leaves the session unchanged, so any user stored there earlier
			// stays in place.
			if (benutzer != null) {
				// The role is read over the same connection and attached before the user is
				// stored, so callers of getBenutzer get the user and role together.
				RolleVO rolle = RolleDAO.sucheRolle(conn, benutzer.getRolleFK());
				benutzer.setRolle(rolle);
				HttpSession httpSession = request.getSession();
				httpSession.setAttribute("angemeldeter_benutzer", benutzer);
			}

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}
	}

	/**
	 * Prueft, ob der Benutzer in der Datenbank existiert
	 */
	@Override
	public boolean login(String userId) throws ClsAnwException {

		BenutzerVO benutzer = null;

		// Datenbankverbindung holen
		// #########################

		Connection conn = null;

		try {
			// Datenbankverbindung holen
			conn = DBConnection.getInstance().getConnection();

			// Only whether a row is found matters here; the loaded user is not kept in the
			// session.
			benutzer = BenutzerDAO.sucheBenutzer(conn, userId);

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}

		// The result is true exactly when sucheBenutzer returned a non-null user.
		if (benutzer == null) {
			return false;
		}

		return true;
	}
	
	/**
	 * Setzt das Funktions-DropDown und ruft die Action-Methode auf,
	 * deren Name als Parameter im Mapping angegeben ist
	 */
	@Override
	public ActionForward securePerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		
		// String im jeweiligen FunktionForm setzen (Reset of DropDown "Bereich" & Tabhighlighting)
		// ########################################################################################
		setzeFunktionsDropDown(request);

		// Führt diejenige Action-Methode aus, deren Namen als "paramter" (Action parameter)
		// angegeben wurde
		// #################################################################################
		String parameter = mapping.getParameter();
		try {
			// These four types form the signature every dispatched action method must have. For
			// example, a mapping parameter "loeschen" resolves to
			// RolleBearbeitenAction.loeschen(ActionMapping, ActionForm, HttpServletRequest,
			// HttpServletResponse). getMethod only finds public methods, inherited ones included.
			Class[] paramTypes = {
				Class.forName("org.apache.struts.action.ActionMapping"), 
				Class.forName("org.apache.struts.action.ActionForm"), 
				Class.forName("javax.servlet.http.HttpServletRequest"), 
				Class.forName("javax.servlet.http.HttpServletResponse") };
			Method method = getClass().getMethod(parameter, paramTypes);
			return (ActionForward) method.invoke(this, new Object[] { mapping, form, request, response });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {

			// Unwraps the invoked method's exception so that ServletException, IOException and
			// ClsAnwException reach the caller unchanged. Any other cause, such as a
			// RuntimeException, is only printed, and the method then returns forwardError.
			if (e.getTargetException() instanceof ServletException) {
				throw ((ServletException) e.getTargetException());
			}
			if (e.getTargetException() instanceof IOException) {
				throw ((IOException) e.getTargetException());
			}
			if (e.getTargetException() instanceof ClsAnwException) {
				throw ((ClsAnwException) e.getTargetException());
			}
			e.printStackTrace();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the method cannot be found or called, or when it failed with an exception
		// that is not rethrown above.
		return forwardError();

	}
	
	/*
	 * Setzt einen kurzen String im jeweiligen FunktionForm
	 * Benoetigt zur Beeinflussung der dropdown und highlightingdarstellung
	 */
	public void setzeFunktionsDropDown(HttpServletRequest request) {

    // Hier bei 'direktem' Aufruf entscheiden, welcher String gesetzt werden soll
    // ##########################################################################
    Integer funktion = null;
    // The dropdown state is reset only for requests that carry a "direct" parameter. Other
    // requests keep whatever funktionForm the session already holds.
    String parameter = request.getParameter("direct");

    if (parameter != null) {

      HttpSession session = request.getSession();
      // Funktionsform Objekt erzeugen
      // #############################
      FunktionForm form = new FunktionForm();
      
      String tab = "";
      
      String r = request.getServletPath();
      // The first segment of the servlet path selects the area. For example, "/obligo/..." gives
      // the token "obligo" and the function value 10.
      StringTokenizer st = new StringTokenizer(r, "/");
      tab = st.nextToken();

      if (tab.equals("partner")) {
        funktion = new Integer(2);
      } else if (tab.equals("kontrahent")) {
        funktion = new Integer(3);  
      } else if (tab.equals("benutzer")) {
        funktion = new Integer(4);
      } else if (tab.equals("sicherungen")) {
        funktion = new Integer(5);  
      } else if (tab.equals("lieferungen")) {
        funktion = new Integer(8);  
      } else if (tab.equals("einreichungen")) {
        funktion = new Integer(9);  
      } else if (tab.equals("obligo")) {
        funktion = new Integer(10);  
      } else if (tab.equals("prozess")) {
        funktion = new Integer(11);  
      } else if (tab.equals("zahlungen")) {
        funktion = new Integer(12);  
      } else if (tab.equals("kontostand")) {
        funktion = new Integer(13);  
      } else if (tab.equals("sstlogging")) {
        funktion = new Integer(14);  
      } else if (tab.equals("maillogging")) {
        funktion = new Integer(15);  
      } else if (tab.equals("reports")) {
        funktion = new Integer(16);
      }
      
      // Unbekannte Bereiche behalten den Standardwert des Formulars
      if (funktion != null) {
        form.setFunktion(funktion.intValue());
      }
      // A new form replaces any earlier one in the session, even for an unknown area, where the
      // form keeps its default function.
      session.setAttribute("funktionForm", form);
    }
  }
}
