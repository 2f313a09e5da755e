/*
 * Struts dispatch action that manages the market-support records (Marktbetreuung) of the partner
 * held in the session under "aktueller_partner". lesen loads that partner's records from the
 * database, sorted by product group name, into the partner object. It also caches the partner's
 * product groups and all users in the session and stores the product groups not yet covered as
 * "offene_produktgruppen". bearbeiten picks one record out of the partner's loaded list, stores it
 * as "aktuelle_marktbetreuung" and fills the form. speichern and loeschen then work on that
 * session object, so lesen and bearbeiten must run before them. Each write runs in its own
 * transaction, and any SQLException is rolled back and rethrown as ClsAnwException.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BenutzerDAO;
import com.torvatec.clsanw.tfis.dao.MarktbetreuungDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.PartnerMarktbetreuungForm;
import com.torvatec.clsanw.tfis.vo.MarktbetreuungVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The handlers share no fields, only session attributes. Each one ends in the inherited
 * forwardSuccess(mapping), and the write handlers report through the inherited createInfoText.
 */
public class PartnerMarktbetreuungAction extends SecureAction {
	/**
	 * führt das Lesen vor dem Bearbeiten einer Marktbetreuung aus
	 */
	public ActionForward bearbeiten(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		
		// Wenn eine Id übergeben wurde, wird die Marktbetreuung ausgelesen
		if (request.getParameter("id") != null) {
			// The id is parsed with new Long(id), so a non-numeric parameter ends in
			// NumberFormatException instead of ClsAnwException.
			String id = request.getParameter("id");
			
			// Aktuelle Marktbetreuung anhand der ID bestimmen
			HttpSession session    = request.getSession();
			// The partner must already be in the session and its market-support list must have
			// been filled by lesen; otherwise getMarktbetreuer() is called on null.
			PartnerVO   partner    = (PartnerVO) session.getAttribute("aktueller_partner");
			// The record is looked up in the partner's cached list, not in the database. The form
			// therefore shows the state as of the last lesen.
			MarktbetreuungVO  betreuer = (MarktbetreuungVO) partner.getMarktbetreuer().findByPrimaryKey(new Long(id));
			// speichern and loeschen read this session attribute. The form is filled from it only
			// when the request carries no Struts error attribute, so after a failed validation the
			// user's submitted values stay in the form.
			session.setAttribute("aktuelle_marktbetreuung", betreuer);
			
			
			// Lade betreffende Daten in das Formular
			if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
				((PartnerMarktbetreuungForm) form).setProduktgruppenId(betreuer.getProduktgruppeFK());
				((PartnerMarktbetreuungForm) form).setAreaManagerId(betreuer.getAreaManagerFK());
				((PartnerMarktbetreuungForm) form).setAreaVertretungId(betreuer.getAreaVertretungFK());
				((PartnerMarktbetreuungForm) form).setOrderingManagerId(betreuer.getOrderingManagerFK());
				((PartnerMarktbetreuungForm) form).setOrderingVertretungId(betreuer.getOrderingVertretungFK());
				((PartnerMarktbetreuungForm) form).setBuchhaltungId(betreuer.getBuchhaltungFK());
				((PartnerMarktbetreuungForm) form).setBuchhaltungVertretungId(betreuer.getBuchhaltungVertretungFK());
				((PartnerMarktbetreuungForm) form).setSondervertriebId(betreuer.getSondervertriebFK());
				((PartnerMarktbetreuungForm) form).setSondervertriebVertretungId(betreuer.getSondervertriebVertretungFK());
				((PartnerMarktbetreuungForm) form).setBmwbankIBId(betreuer.getBmwbankIBFK());
				((PartnerMarktbetreuungForm) form).setBmwbankIBVertretungId(betreuer.getBmwbankIBVertretungFK());
				((PartnerMarktbetreuungForm) form).setBmwbankIFBId(betreuer.getBmwbankIFBFK());
			}
		}
        
		// The handler forwards even without an id, and then the previously stored
		// aktuelle_marktbetreuung stays in the session unchanged.
		return forwardSuccess(mapping);
	}
    
    
	/**
	 * Methode, um einen Marktbetreuer dauerhaft dem Partner hinzuzufügen
	 */
	public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Suche alle nötigen Daten aus dem Form "Marktbetreuung"
		long   produktgruppe           = ((PartnerMarktbetreuungForm) form).getProduktgruppenId();
		// Unlike the product group, which is a long, every person reference is read from the form
		// as a String.
		String areaManager             = ((PartnerMarktbetreuungForm) form).getAreaManagerId();
		String areaVertretung          = ((PartnerMarktbetreuungForm) form).getAreaVertretungId();
        String orderingManager         = ((PartnerMarktbetreuungForm) form).getOrderingManagerId();
        String orderingVertretung      = ((PartnerMarktbetreuungForm) form).getOrderingVertretungId();
        String buchhaltung             = ((PartnerMarktbetreuungForm) form).getBuchhaltungId();
        String buchhaltungVertretung   = ((PartnerMarktbetreuungForm) form).getBuchhaltungVertretungId();
        String sondervertrieb          = ((PartnerMarktbetreuungForm) form).getSondervertriebId();
        String sondervertriebVertretung = ((PartnerMarktbetreuungForm) form).getSondervertriebVertretungId();
        String bmwbankIB               = ((PartnerMarktbetreuungForm) form).getBmwbankIBId();
        String bmwbankIBVertretung     = ((PartnerMarktbetreuungForm) form).getBmwbankIBVertretungId();
        String bmwbankIFB              = ((PartnerMarktbetreuungForm) form).getBmwbankIFBId();

        // Hole den aktuellen Partner
		HttpSession   session = request.getSession();
		// The new record is tied to the partner currently in the session.
		PartnerVO     partner = (PartnerVO) session.getAttribute("aktueller_partner");
        
        // Erstelle neue Marktbetreuung für den Partner
        MarktbetreuungVO marktbetreuung = new MarktbetreuungVO();
        // The partner number becomes the record's partner foreign key.
        marktbetreuung.setPartnerFK(partner.getPartnernummer());
        marktbetreuung.setProduktgruppeFK(produktgruppe);
        marktbetreuung.setAreaManagerFK(areaManager);
        marktbetreuung.setAreaVertretungFK(areaVertretung);
        marktbetreuung.setOrderingManagerFK(orderingManager);
        marktbetreuung.setOrderingVertretungFK(orderingVertretung);
        marktbetreuung.setBuchhaltungFK(buchhaltung);
        marktbetreuung.setBuchhaltungVertretungFK(buchhaltungVertretung);
        marktbetreuung.setSondervertriebFK(sondervertrieb);
        marktbetreuung.setSondervertriebVertretungFK(sondervertriebVertretung);
        marktbetreuung.setBmwbankIBFK(bmwbankIB);
        marktbetreuung.setBmwbankIBVertretungFK(bmwbankIBVertretung);
        marktbetreuung.setBmwbankIFBFK(bmwbankIFB);
        
		// Speichern der Marktbetreuung im Datenbestand
		Connection connection = null;
        
		try {
			connection = DBConnection.getInstance().getConnection();
			// With auto-commit off, the key lookup and the insert commit together or not at all.
			connection.setAutoCommit(false);
            
			// The new primary key is fetched on the same connection and set before the insert,
			// because the insert needs the id already filled.
			long newPK = MarktbetreuungDAO.sucheNeuenPK(connection);
			marktbetreuung.setId(newPK);
			MarktbetreuungDAO.erstelleMarktbetreuung(connection, marktbetreuung);
            
			// The insert is not visible in the database until this commit.
			connection.commit();
		} catch (SQLException sqlException) {
			// A failed lookup or insert is printed, rolled back if a connection was obtained, and
			// then reported as a plain ClsAnwException.
			sqlException.printStackTrace();
			if (connection != null) {
				try {
					// Rollback der Operation im Fehlerfall
					connection.rollback();
				} catch (SQLException rollbackExcpetion) {
					// A failing rollback is only printed, so the ClsAnwException below is still
					// thrown.
					rollbackExcpetion.printStackTrace();
				}
			}
			// Callers see only the message "SQLException", not the original exception.
			throw new ClsAnwException("SQLException");
		} finally {
			// The connection is closed on every path, and errors while closing are swallowed so
			// they cannot hide the result or the exception.
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ignore) {
				}
			}
		}

		// Erzeuge Text zu ausgeführten Operation
		createInfoText(request, "info.marktbetreuung.erstellt");

		// The session partner's market-support list is not changed here; it is refreshed only when
		// lesen runs again.
		return forwardSuccess(mapping);
	}

    
	/**
	 * dieser Assistent führt das Lesen vor dem Anlegen einer Marktbetreuung
	 * aus
	 */
	public ActionForward lesen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Reiter auf Marktbetreuungen schalten und aktuellen Partner holen
		HttpSession session = request.getSession();
		// Selects the market-support tab for the page.
		session.setAttribute("aktiver_reiter", "reiter_marktbetreuung");
		
		// As in the other handlers, the partner must already be in the session.
		PartnerVO partner = (PartnerVO) session
				.getAttribute("aktueller_partner");

		// Lösche die aktuelle Marktbetreuung aus der Session
		session.removeAttribute("aktuelle_marktbetreuung");
        
		// Lade die dem Partner zugeordneten Marktbetreuer aus dem Datenbestand
		// Schreibe die Liste der zugeordneten Marktbetreuer in den aktuellen Partner
		Connection connection = null;
        
		try {
			// This handler only reads, so auto-commit is left as it is and no rollback is needed.
			connection = DBConnection.getInstance().getConnection();
            
			// The list is reloaded from the database on every call, which drops whatever the
			// partner object held before.
			VOList marktbetreuer = MarktbetreuungDAO.sucheMarktbetreuungen(connection, partner.getPartnernummer());
			// Sortiere die Marktbetreuerliste nach Produktgruppennamen
			Collections.sort(marktbetreuer, new VOComperator("produktgruppe.name", true));
			// The list set here, sorted by "produktgruppe.name", is the one that bearbeiten later
			// searches by primary key.
			partner.setMarktbetreuer(marktbetreuer);
            
			// The partner is stored again under the same key so that the session holds the updated
			// object.
			session.setAttribute("aktueller_partner", partner);
            
            // Lade die dem Partner zugeordneten Produktgruppen in die Liste 'alle_partner_produktgruppen'
			VOList alleProduktgruppen = ProduktgruppeDAO.suchePartnerProduktgruppen(connection, partner.getPartnernummer()).getSortedList();
			// The partner's product groups are replaced on every call and serve as the base list
			// for the free groups computed below.
			session.setAttribute("alle_partner_produktgruppen", alleProduktgruppen);
            
            // Lade alle Benutzer für die Comboboxes
            if (session.getAttribute("alle_benutzer") == null) {
				// Users are loaded only once per session. Later calls reuse the cached list, so
				// users added meanwhile appear only in a new session.
				VOList alleBenutzer = BenutzerDAO.sucheAlleBenutzer(connection).getSortedList();
				session.setAttribute("alle_benutzer", alleBenutzer);
			}
            
		} catch (SQLException sqlException) {
			// Read errors are printed and rethrown as ClsAnwException, and the free product groups
			// below are then not computed.
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ignore) {
				}
			}
		}
        
		// Lade die noch freien Produktgruppen der Session
		VOList produktgruppen = new VOList((VOList) session.getAttribute("alle_partner_produktgruppen"));
		// Every product group already used by a record is removed from a list built from the
		// partner's product groups. For example, partner groups 1, 2 and 3 with records for groups
		// 1 and 3 leave only group 2.
		MarktbetreuungVO betreuer = null;
		// The loop walks the freshly loaded list set on the partner above.
		Iterator iterator = partner.getMarktbetreuer().iterator();
        
		while (iterator.hasNext()) {
			betreuer = (MarktbetreuungVO) iterator.next();
			// Lösche alle schon vorhanden Produktgruppen aus der Anktuellen Liste
			produktgruppen.removeByPrimaryKey(new Long(betreuer.getProduktgruppeFK()));
		}
        
		// Speichere die übriggebliebenen Produktgruppen als noch freie Produktgruppen im Session 
		session.setAttribute("offene_produktgruppen", produktgruppen);

		// The offene_produktgruppen list stored above is the result the next view gets.
		return forwardSuccess(mapping);
	}
    
    
	/**
	 * Löscht den ausgewählten Marktbetreuer dauerhaft.
	 */
	public ActionForward loeschen(ActionMapping mapping, ActionForm form, 
                                  HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Hole die aktuelle Marktbetreuung aus dem Session
		HttpSession session = request.getSession();
		// The record is the one bearbeiten stored. If none was stored, null is passed to the DAO.
		MarktbetreuungVO marktbetreuung = (MarktbetreuungVO) session.getAttribute("aktuelle_marktbetreuung");

		// lösche die ausgewählte Marktbetreuung
		Connection connection = null;
      
		try {
			connection = DBConnection.getInstance().getConnection();
			connection.setAutoCommit(false);
			// The delete runs inside a manual transaction and becomes permanent only at the commit
			// below.
			MarktbetreuungDAO.loescheMarktbetreuung(connection, marktbetreuung);
            
			// Commit happens only when the delete succeeded; any SQLException goes to the rollback
			// path.
			connection.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (connection != null) {
				try {
					// Rollback aller durchgeführten Änderungen bei Fehler
					connection.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
            
			// As in the other write handlers, the caller sees a generic ClsAnwException after the
			// rollback.
			throw new ClsAnwException("SQLException");
		} finally {
			// The connection is closed in every case, and close errors are ignored.
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ignore) {
				}
			}
		}
    
		// Erzeuge Text zu ausgeführten Operation
		createInfoText(request, "info.marktbetreuung.geloescht");

		// Neither the session's aktuelle_marktbetreuung nor the partner's list is cleared here;
		// lesen removes the former and reloads the latter.
		return forwardSuccess(mapping);
	}
	
	
	/**
	 * Die Methode "neu" leitet vor dem Anlegen einer Marktbetreuung
	 * direkt weiter
	 */
	public ActionForward neu(ActionMapping mapping, ActionForm form, 
                             HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {

		// Nothing is prepared here; the data for a new record comes from lesen.
		return forwardSuccess(mapping);
	}

    
	/**
	 * Speichert alle Änderungen in dem aktuellen Marktbetreuer dauerhaft.
	 */
	public ActionForward speichern(ActionMapping mapping, ActionForm form, 
                                   HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
        
		// Suche im Formular alle nötigen Daten
        String areaManager             = ((PartnerMarktbetreuungForm) form).getAreaManagerId();
        // The product group is not read from the form, so editing cannot move a record to another
        // product group.
        String areaVertretung          = ((PartnerMarktbetreuungForm) form).getAreaVertretungId();
        String orderingManager         = ((PartnerMarktbetreuungForm) form).getOrderingManagerId();
        String orderingVertretung      = ((PartnerMarktbetreuungForm) form).getOrderingVertretungId();
        String buchhaltung             = ((PartnerMarktbetreuungForm) form).getBuchhaltungId();
        String buchhaltungVertretung   = ((PartnerMarktbetreuungForm) form).getBuchhaltungVertretungId();
        String sondervertrieb          = ((PartnerMarktbetreuungForm) form).getSondervertriebId();
        String sondervertriebVertretung = ((PartnerMarktbetreuungForm) form).getSondervertriebVertretungId();
        String bmwbankIB               = ((PartnerMarktbetreuungForm) form).getBmwbankIBId();
        String bmwbankIBVertretung     = ((PartnerMarktbetreuungForm) form).getBmwbankIBVertretungId();
        String bmwbankIFB              = ((PartnerMarktbetreuungForm) form).getBmwbankIFBId();
        
        // Suche im Session das Objekt Marktbetreuung
		HttpSession      session            = request.getSession();
		// The record is the one stored by bearbeiten and is changed in place before the database
		// write. After a rolled-back save, the session object therefore still holds the new
		// values.
		MarktbetreuungVO marktbetreuung     = (MarktbetreuungVO) session.getAttribute("aktuelle_marktbetreuung");
        
        // Aktualisiere die Marktbetreuung
		marktbetreuung.setAreaManagerFK(areaManager);
		marktbetreuung.setAreaVertretungFK(areaVertretung);
		marktbetreuung.setOrderingManagerFK(orderingManager);
		marktbetreuung.setOrderingVertretungFK(orderingVertretung);
		marktbetreuung.setBuchhaltungFK(buchhaltung);
		marktbetreuung.setBuchhaltungVertretungFK(buchhaltungVertretung);
		marktbetreuung.setSondervertriebFK(sondervertrieb);
		marktbetreuung.setSondervertriebVertretungFK(sondervertriebVertretung);
		marktbetreuung.setBmwbankIBFK(bmwbankIB);
		marktbetreuung.setBmwbankIBVertretungFK(bmwbankIBVertretung);
		marktbetreuung.setBmwbankIFBFK(bmwbankIFB);
        
        // Speichere die Marktbetreuung
		Connection connection = null;
        
		try {
			connection = DBConnection.getInstance().getConnection();
			connection.setAutoCommit(false);
            
			// Writes the whole updated record in one transaction.
			MarktbetreuungDAO.speichereMarktbetreuung(connection, marktbetreuung);
            
			// The update is not permanent in the database until this commit.
			connection.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			if (connection != null) {
				try {
					connection.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}
			}
            
			// After the rollback the error reaches the caller only as a generic ClsAnwException.
			throw new ClsAnwException("SQLException");
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception ignore) {
				}
			}
		}
        
		// Erzeuge Text zu ausgeführten Operation
		createInfoText(request, "info.marktbetreuung.gespeichert");
        
		// After the info text is set, the request forwards to the success mapping.
		return forwardSuccess(mapping);
	}
}
