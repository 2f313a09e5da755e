package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.RechtDAO;
import com.torvatec.clsanw.tfis.dao.RolleDAO;
import com.torvatec.clsanw.tfis.form.RolleBearbeitenForm;
import com.torvatec.clsanw.tfis.vo.RechtVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Dispatch action for editing roles and their rights. SecureAction.securePerform picks each public
 * method by the name in the mapping parameter, so these methods must stay public with the four
 * Struts parameters.
 */
public class RolleBearbeitenAction extends SecureAction {


	/**
	 * Method "entferneRechtEintrag" remove a Right from the current Role
	 * the Method is called for every Right which should be removed
	 * from the DataBase
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	public ActionForward entferneRechtEintrag(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		
		// Die Request-Parameter auslesen
		// ##############################

		String string_id = request.getParameter("id");
		// Without an id parameter nothing is changed and the view is still forwarded to.
		if (string_id != null) {
			
			// A non-numeric id throws NumberFormatException here, before any connection is opened.
			long id = (new Long(string_id)).longValue();

			HttpSession session = request.getSession();
			// The role being edited is the one lesen last put in the session, not one named in the
			// request.
			RolleVO aktuelleRolle = (RolleVO)session.getAttribute("aktuelle_rolle");

			// Datenbankverbindung holen
			// #########################
			
			Connection conn = null;
			
			// Auto-commit is off so the right and all its descendants are removed in one
			// transaction, and a rollback undoes the whole subtree.
			try {
				// Datenbankverbindung holen
				conn = DBConnection.getInstance().getConnection();
				
				// Transaktion starten
				// ###################

				conn.setAutoCommit(false);
				
				// Removes the chosen right and, recursively, every child right from the current
				// role.
				entferneUnterRechte(conn, aktuelleRolle.getId(), id);

				// Transaktion beenden
				// ###################

				conn.commit();

			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				
				if (conn != null) try { conn.rollback(); } catch (SQLException sqlExcpetion2) { sqlExcpetion2.printStackTrace(); }
				throw new ClsAnwException("SQLException");
				
			} finally {
				
				if (conn != null) try { conn.close(); } catch (Exception ignore) { }
			}	
			
		}

		return forwardSuccess(mapping);
	}
	
	/**
	 * Private Method used to remove all Child-Rights
	 * @param rollenId, the actual Role-Id
	 * @param rechtId, the actual Right-Id
	 * @throws SQLException
	 */
	private void entferneUnterRechte(Connection conn, long rollenId, long rechtId) throws SQLException {

		// The entry for rechtId itself goes first, then the children depth-first. Example: right 5
		// with child 7 and grandchild 9 removes 5, then 7, then 9.
		RolleDAO.loescheRechtEintrag(conn, rollenId, rechtId);
		
		VOList kinder = RechtDAO.sucheKinder(conn, rechtId);
		
		Iterator it	= kinder.iterator();
		RechtVO vo	= null;					

		while(it.hasNext()) {
			vo = (RechtVO)it.next();	
			RolleDAO.loescheRechtEintrag(conn, rollenId, vo.getId());
			// The right hierarchy must be free of cycles, or this recursion never ends. Its depth
			// equals the depth of the tree below rechtId.
			entferneUnterRechte(conn, rollenId, vo.getId());
		}
	}
	
	/**
	 * * Method "erstelleRechtEintrag" to add a Right to the current Role
	 * the Method is called for every Right which should be added to the 
	 * DataBase
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	public ActionForward erstelleRechtEintrag(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
	
		// Die Request-Parameter auslesen
		// ##############################

		String string_id = request.getParameter("id");
		if (string_id != null) {
			
			long id = (new Long(string_id)).longValue();

			HttpSession session = request.getSession();
			RolleVO aktuelleRolle = (RolleVO)session.getAttribute("aktuelle_rolle");

			// Datenbankverbindung holen
			// #########################
			
			Connection conn = null;
			
			try {
				// Datenbankverbindung holen
				conn = DBConnection.getInstance().getConnection();
				
				// Transaktion starten
				// ###################

				conn.setAutoCommit(false);
				// Walks upward from the chosen right to the root, granting the right and every
				// ancestor, so a child right is never held without its parents. Example: granting
				// 9 with parent 7 and root 5 inserts 9, 7, 5.
				RechtVO rechtPtr = RechtDAO.sucheRecht(conn, id);
				// Ends when sucheRecht finds no right for the current parent key, i.e. after the
				// top of the chain.
				while (rechtPtr != null) {
					RolleDAO.erstelleRechtEintrag(conn, aktuelleRolle.getId(), rechtPtr.getId());
					rechtPtr = RechtDAO.sucheRecht(conn, rechtPtr.getParentFK());
				}

				// Transaktion beenden
				// ###################

				conn.commit();

			} catch (SQLException sqlException) {
				sqlException.printStackTrace();
				
				if (conn != null) try { conn.rollback(); } catch (SQLException sqlExcpetion2) { sqlExcpetion2.printStackTrace(); }
				throw new ClsAnwException("SQLException");
				
			} finally {
				
				if (conn != null) try { conn.close(); } catch (Exception ignore) { }
			}	
			
		}

		return forwardSuccess(mapping);
	}

	/**
	 * Method "hinzufuegen" is used to insert a Role in the database
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		RolleBearbeitenForm currentForm = (RolleBearbeitenForm)form;

		// Neue Rolle hinzufuegen!
		// #######################

		String name = currentForm.getRollenName();
		RolleVO vo = new RolleVO();
		vo.setName(name);
		
		// Datenbankverbindung holen
		// #########################
		
		Connection conn = null;
		
		try {
			// Datenbankverbindung holen
			conn = DBConnection.getInstance().getConnection();
			
			// Transaktion starten
			// ###################

			conn.setAutoCommit(false);
			// The key is fetched inside the same transaction, before the insert, so the VO carries
			// the id that gets written.
			long id = RolleDAO.sucheNeuenPK(conn);
			vo.setId(id);
			RolleDAO.erstelleRolle(conn, vo);

			// Transaktion beenden
			// ###################

			conn.commit();

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			
			if (conn != null) try { conn.rollback(); } catch (SQLException sqlExcpetion2) { sqlExcpetion2.printStackTrace(); }
			
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null) try { conn.close(); } catch (Exception ignore) { }
		}
		
		// Puts the new id into the form so the following view works on the role just created.
		currentForm.setRollenId(vo.getId());

		return forwardSuccess(mapping);
	}
	
	
	/**
	 * Method "lesen" is used display this page
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	public ActionForward lesen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		
		RolleBearbeitenForm currentForm = (RolleBearbeitenForm)form;
		// Die Request-Parameter auslesen
		// ##############################
		
		long rollenId = currentForm.getRollenId();

		HttpSession session = request.getSession();
		
		// Sorgt dafuer, dass bei Fehlern der korrekte Tab aktiv ist
		// ##########################################################

		session.setAttribute("aktiver_reiter", "reiter_rolle");

		MessageResources mr = getResources();
		Locale locale = getLocale(request);
		
		// Datenbankverbindung holen
		// ##########################
		
		Connection conn = null;
		
		try {
			// Datenbankverbindung holen
			// #########################

			conn = DBConnection.getInstance().getConnection();
			
			// Alle Rechte suchen
			// ##################
			
			VOList alleRechte = RechtDAO.sucheAlleRechte(conn,locale,mr);
			session.setAttribute("alle_masken", alleRechte);

			// Alle Rollen suchen
			// ##################

			VOList alleRollen = RolleDAO.sucheAlleRollen(conn);
			session.setAttribute("alle_rollen", alleRollen);

			// Rolle suchen
			// ############

			RolleVO currentRole = (RolleVO)session.getAttribute("aktuelle_rolle");

			// A role id in the form takes precedence over the role in the session. 0 means no role
			// chosen.
			if(rollenId != 0) {
				currentRole = RolleDAO.sucheRolle(conn, rollenId);
			}
			
			// With no role chosen anywhere, the first role in the list is shown. This needs at
			// least one role to exist, or get(0) fails.
			if(currentRole == null) {
				currentRole = RolleDAO.sucheRolle(conn, ((RolleVO)alleRollen.get(0)).getId()); 
			} else {
				// The session role is read again from the database so rights changed since are
				// shown.
				currentRole = RolleDAO.sucheRolle(conn, currentRole.getId());
			}
			
			// Form and session point to the same role, so later entferneRechtEintrag and
			// erstelleRechtEintrag act on the role displayed.
			currentForm.setRollenId(currentRole.getId());
			session.setAttribute("aktuelle_rolle", currentRole);

		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// A read error ends the request with ClsAnwException instead of showing the page.
			throw new ClsAnwException("SQLException");
		} finally {
			
			if (conn != null) try { conn.close(); } catch (Exception ignore) { }
		}	
		
		return forwardSuccess(mapping);
	}
	
	
	/**
	 * Method "loeschen" used to remove a Role from the DataBase
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm instance describing the current request
	 * @param request The HTTP request we are processing
	 * @param response The HTTP response we are crafting
	 * @return an ActionForward instance rotating the user to the correct view
	 * @throws ServletException if an error occurs
	 * @throws IOException if an error occurs
	 * @throws ClsAnwException if an error occurs
	 */
	public ActionForward loeschen(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException{
		RolleBearbeitenForm currentForm = (RolleBearbeitenForm)form;

		// The id comes from the form, as set by lesen or hinzufuegen.
		long rollenId = currentForm.getRollenId();

		// Datenbankverbindung holen
		// #########################

		Connection conn = null;

		try {
			// Datenbankverbindung holen
			// #########################

			conn = DBConnection.getInstance().getConnection();

			// Transaktion starten
			// ###################

			conn.setAutoCommit(false);

			// Rolle loeschen
			// ##############
			RolleDAO.loescheRolle(conn, rollenId);
			
			// Transaktion beenden
			// ###################
			
			conn.commit();
			
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();

			if (conn != null) try { conn.rollback(); } catch (SQLException sqlExcpetion2) { sqlExcpetion2.printStackTrace(); }

			// Oracle-Fehlercodes: 2292 Integrity Constraint, 1407 ORA-01407 cannot update
			if (sqlException.getErrorCode() == 2292 || sqlException.getErrorCode() == 1407) {
				// Thrown after rollback. The finally block still closes the connection, and the
				// reset below is skipped, so the role stays selected.
				throw new ClsAnwException("rolle.untergeordnete_datensaetze");
			}
			throw new ClsAnwException("SQLException");
		} finally {
				
			if (conn != null) try { conn.close(); } catch (Exception ignore) { }
		}	
			
		// Clears the selected role in both form and session, so the next lesen falls back to the
		// first role in the list.
		currentForm.setRollenId(0);
		HttpSession session = request.getSession();
		session.removeAttribute("aktuelle_rolle");
		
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
	public ActionForward neu(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		return forwardSuccess(mapping);
	}	
	
}
