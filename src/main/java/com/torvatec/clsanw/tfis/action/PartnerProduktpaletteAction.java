/*
 * Struts action methods for the product palette entries of the partner held in the session under
 * "aktueller_partner". lesen loads that partner's entries from the database and sorts them by
 * product group name. It also puts into the session the lists the pages draw from: product groups,
 * processing statuses, currencies and the groups not yet in the palette. bearbeiten picks one
 * loaded entry by the "id" parameter into "aktuelle_produktpalette" and fills the form; speichern
 * and loeschen then act on that session entry, while hinzufuegen builds a new one from the form.
 * Each write uses its own connection with auto-commit off, commits, rolls back on SQLException,
 * rethrows it as ClsAnwException and closes the connection in finally.
 */
package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteBearbeitungDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.form.PartnerProduktpaletteForm;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PartnerProduktpaletteAction extends SecureAction
{

	/**
	 * Selektiert die Produktpalette des aktuellen Partners anhand der ID
	 */
	public ActionForward bearbeiten(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// aktuelle Produktpalette wird ausgewaehlt
		if (request.getParameter("id") != null)
		{
			// The id is looked up only in the palette list that lesen stored on the partner; new
			// Long throws NumberFormatException if the parameter is not numeric.
			String id = request.getParameter("id");
			HttpSession session = request.getSession();
			PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");
			ProduktpaletteVO produktpalette =
				(ProduktpaletteVO) partner.getProduktpalette().findByPrimaryKey(new Long(id));
			// Stored so that speichern and loeschen can later work on the same entry without
			// reading the id again.
			session.setAttribute("aktuelle_produktpalette", produktpalette);

			// kein Fehler im Request --> Formular mit Werten der Palette fuellen
			if (request.getAttribute(org.apache.struts.Globals.ERROR_KEY) == null)
			{
				((PartnerProduktpaletteForm) form).setProduktgruppenId(
					produktpalette.getProduktgruppeFK());
				((PartnerProduktpaletteForm) form).setStart(produktpalette.getAnfangFormatiert());
				((PartnerProduktpaletteForm) form).setEnde(produktpalette.getEndeFormatiert());
				((PartnerProduktpaletteForm) form).setBearbeitungId(produktpalette.getBearbeitungFK());
				((PartnerProduktpaletteForm) form).setHaendlernummer(produktpalette.getHaendlernummer());
				((PartnerProduktpaletteForm) form).setWaehrungId(produktpalette.getWaehrungFK());
			}
		}
		// Without an "id" parameter nothing is selected, and the method still forwards to success.
		return (forwardSuccess(mapping));
	}

	/**
	 * Erzeugt eine neue Produktpalette
	 */
	public ActionForward hinzufuegen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// aktuelle Daten fuer neuen Palette auslesen
		long produktgruppenId = ((PartnerProduktpaletteForm) form).getProduktgruppenId();
		// The product group is read only here; speichern does not read it, so a saved entry keeps
		// its group.
		long bearbeitungId = ((PartnerProduktpaletteForm) form).getBearbeitungId();
		String start = ((PartnerProduktpaletteForm) form).getStart();
		String ende = ((PartnerProduktpaletteForm) form).getEnde();
		String haendlernummer = ((PartnerProduktpaletteForm) form).getHaendlernummer();
		String waehrungId = ((PartnerProduktpaletteForm) form).getWaehrungId();
		Timestamp startDatum = null;
		Timestamp endeDatum = null;
		// Anfangsdatum konvertieren
		if ((start != null) && (!start.equals("")))
		{
			// A null or empty field skips conversion and leaves the date null, which means no
			// start date.
			startDatum = Formatter.stringToTimestamp(start);
		}
		// Endedatum konvertieren
		if ((ende != null) && (!ende.equals("")))
		{
			endeDatum = Formatter.stringToTimestamp(ende);
		}

		HttpSession session = request.getSession();
		PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

		// Die Produktpalette mit den eingegebenen Parametern erzeugen
		ProduktpaletteVO palette = new ProduktpaletteVO();
		palette.setPartnerFK(partner.getPartnernummer());
		palette.setProduktgruppeFK(produktgruppenId);
		palette.setBearbeitungFK(bearbeitungId);
		palette.setWaehrungFK(waehrungId);
		// A null or blank dealer number, for example "  " which trims to "", falls back to the
		// partner number.
		if ((haendlernummer == null) || (haendlernummer.trim().equals("")))
		{
			palette.setHaendlernummer(palette.getPartnerFK());
		}
		else
		{
			palette.setHaendlernummer(haendlernummer);
		}
		// Both branches set the value, so a missing date is stored explicitly as null.
		if (startDatum != null)
		{
			palette.setAnfang(startDatum);
		}
		else
		{
			palette.setAnfang(null);
		}
		if (endeDatum != null)
		{
			palette.setEnde(endeDatum);
		}
		else
		{
			palette.setEnde(null);
		}
		// Produktpalette in DB speichern
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
			// With auto-commit off, the key lookup and the insert become visible together at
			// commit.
			conn.setAutoCommit(false);
			// The key is fetched from the DAO before the insert, because the insert writes the
			// entry with this id.
			long id = ProduktpaletteDAO.sucheNeuenPK(conn);
			palette.setId(id);
			// und erzeugen in DB (inkl. ID)
			ProduktpaletteDAO.erstelleProduktpalette(conn, palette);
			conn.commit();
		}
		catch (SQLException sqlException)
		{
			// The rollback runs before the rethrow, so a failed insert leaves nothing behind; the
			// caller gets only the message "SQLException".
			sqlException.printStackTrace();
			if (conn != null)
			{
				try
				{
					conn.rollback();
				}
				catch (SQLException rollbackExcpetion)
				{
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException(
				"SQLException");
		}
		finally
		{
			// Closing happens on both success and failure; errors while closing are swallowed so
			// they cannot hide the real result.
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		// infotext
		super.createInfoText(
			request,
			"info.produktpalette.erstellt");

		// The partner's palette list in the session is left unchanged here.
		return (forwardSuccess(mapping));
	}

	/**
	 * Methode zum lesen der Daten
	 */
	public ActionForward lesen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// Partner bekommen
		HttpSession session = request.getSession();
		// Marks the product palette tab as the active one in the session.
		session.setAttribute("aktiver_reiter", "reiter_produktpalette");
		// Clears any earlier selection, so speichern or loeschen cannot act on an entry from a
		// former view.
		session.removeAttribute("aktuelle_produktpalette");
		PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

		// Produktpalette und mögliche Produktgruppen lesen
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
			VOList produktpalette =
				ProduktpaletteDAO.sucheProduktpalette(conn, partner.getPartnernummer());
			// Produktpalette sortieren nach Namen der Produktgruppe
			Collections.sort(
				produktpalette,
				new VOComperator("produktgruppe.name", true));
			// The sorted list replaces the partner's palette, and the partner is stored back under
			// the same key; bearbeiten and the loop below read this list.
			partner.setProduktpalette(produktpalette);
			session.setAttribute("aktueller_partner", partner);

			/*
			 * lesen der produktgruppen:
			 * wenn es sich um einen lieferanten handelt, bekommt man nur die
			 * Produktgruppe lieferung.
			 * ansonsten alle produktgruppen.
			 */
			VOList alleProduktgruppen = null;

			// Partners of type 3 get a group list holding only the group with key 14, instead of
			// all groups.
			if (partner.getTypFK() == 3)
			{
				//Lieferant -> keine Produktzuordnung notwendig ale Produktzuordnungen auf Lieferung setzen
				ProduktgruppeVO gruppe = ProduktgruppeDAO.sucheProduktgruppe(conn, 14);
				alleProduktgruppen = new VOList();
				alleProduktgruppen.add(gruppe);
			}
			else
			{
				// Every other partner type gets all product groups in sorted order.
				alleProduktgruppen = ProduktgruppeDAO.sucheAlleProduktgruppen(conn).getSortedList();
			}

			session.setAttribute("alle_produktgruppen", alleProduktgruppen);
			
			// wenn noch nicht im Sessionkontext, dann alle Statis in den Sessionskontext legen
			if (session.getAttribute("alle_bearbeitungs_statis") == null)
			{
				VOList alleStatis = ProduktpaletteBearbeitungDAO.sucheAlleStatis(conn).getSortedList();
				session.setAttribute("alle_bearbeitungs_statis", alleStatis);
			}

			// wenn noch nicht im Sessionkontext, dann alle Waehrungen in den Sessionskontext legen
			if (session.getAttribute("alle_waehrungen") == null)
			{
				VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn).getSortedList();
				session.setAttribute("alle_waehrungen", alleWaehrungen);
			}
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			throw new ClsAnwException(
				"SQLException");
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		// alle Produktgruppen, die noch nicht in Palette sind
		VOList produktgruppen = new VOList((VOList) session.getAttribute("alle_produktgruppen"));
		ProduktpaletteVO palette = null;
		Iterator iterator = partner.getProduktpalette().iterator();
		while (iterator.hasNext())
		{
			palette = (ProduktpaletteVO) iterator.next();
			// Drops every group already used by a palette entry; if the palette holds groups 2 and
			// 5, both are missing from the open list. For a type 3 partner whose palette already
			// holds group 14, the open list ends up empty.
			produktgruppen.removeByPrimaryKey(new Long(palette.getProduktgruppeFK()));
		}
		// The open groups are the choices a new entry can take.
		session.setAttribute("offene_produktgruppen", produktgruppen);

		return (forwardSuccess(mapping));
	}

	/**
	 * Löscht die aktuelle Produktpalette
	 */
	public ActionForward loeschen(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// Lesen der aktuellen Produktpalette
		HttpSession session = request.getSession();
		// This is the entry set by bearbeiten; lesen removes it, so bearbeiten must run after
		// lesen and before this call.
		ProduktpaletteVO palette =
			(ProduktpaletteVO) session.getAttribute("aktuelle_produktpalette");

		// Produktpalette in DB löschen
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);
			// Inside the transaction; an SQLException rolls back the delete, so the entry stays in
			// the database.
			ProduktpaletteDAO.loescheProduktpalette(conn, palette);
			conn.commit();
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			if (conn != null)
			{
				try
				{
					conn.rollback();
				}
				catch (SQLException rollbackExcpetion)
				{
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException(
				"SQLException");
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		// infotext
		super.createInfoText(
			request,
			"info.produktpalette.geloescht");

		// The partner's palette list in the session still holds the deleted entry until lesen
		// reloads it.
		return (forwardSuccess(mapping));
	}

	/**
	 * Leitet zur Erfassung einer neuen Produktpalette weiter
	 */
	public ActionForward neu(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// Does no work of its own and only forwards to the input page.
		return (forwardSuccess(mapping));
	}

	/**
	 * Speichert Daten der Produktpalette
	 */
	public ActionForward speichern(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException, ClsAnwException
	{
		// aktuelle Daten der Palette auslesen
		long bearbeitungId = ((PartnerProduktpaletteForm) form).getBearbeitungId();
		// The date strings go through the same rules as in hinzufuegen: null or empty means no
		// date.
		String start = ((PartnerProduktpaletteForm) form).getStart();
		String ende = ((PartnerProduktpaletteForm) form).getEnde();
		String haendlernummer = ((PartnerProduktpaletteForm) form).getHaendlernummer();
		String waehrungId = ((PartnerProduktpaletteForm) form).getWaehrungId();
		Timestamp startDatum = null;
		Timestamp endeDatum = null;
		// Anfangsdatum konvertieren
		if ((start != null) && (!start.equals("")))
		{
			startDatum = Formatter.stringToTimestamp(start);
		}
		// Endedatum konvertieren
		if ((ende != null) && (!ende.equals("")))
		{
			endeDatum = Formatter.stringToTimestamp(ende);
		}

		// aktuelle Palette auslesen
		HttpSession session = request.getSession();
		// The session entry is changed in place before the database write, so after a rollback it
		// still carries the new values.
		ProduktpaletteVO palette =
			(ProduktpaletteVO) session.getAttribute("aktuelle_produktpalette");
		palette.setBearbeitungFK(bearbeitungId);
		palette.setWaehrungFK(waehrungId);
		//Haendlernummer aus der Eingabe, sonst die Partnernummer
		if ((haendlernummer == null) || (haendlernummer.trim().equals("")))
		{
			// Same fallback as in hinzufuegen: a blank dealer number becomes the entry's partner
			// number.
			palette.setHaendlernummer(palette.getPartnerFK());
		}
		else
		{
			palette.setHaendlernummer(haendlernummer);
		}
		// A cleared field removes the stored date, because null is set explicitly.
		if (startDatum != null)
		{
			palette.setAnfang(startDatum);
		}
		else
		{
			palette.setAnfang(null);
		}
		if (endeDatum != null)
		{
			palette.setEnde(endeDatum);
		}
		else
		{
			palette.setEnde(null);
		}

		// Produktpalette in DB speichern
		Connection conn = null;
		try
		{
			conn = DBConnection.getInstance().getConnection();
			conn.setAutoCommit(false);
			// Updates the existing row of this entry; the id and the product group come unchanged
			// from the session entry.
			ProduktpaletteDAO.speichereProduktpalette(conn, palette);
			conn.commit();
		}
		catch (SQLException sqlException)
		{
			sqlException.printStackTrace();
			if (conn != null)
			{
				try
				{
					// A failed save is rolled back before it is rethrown as ClsAnwException.
					conn.rollback();
				}
				catch (SQLException rollbackExcpetion)
				{
					rollbackExcpetion.printStackTrace();
				}
			}
			throw new ClsAnwException(
				"SQLException");
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}

		// infotext
		super.createInfoText(
			request,
			"info.produktpalette.gespeichert");

		// Forwards after the info message is set, the same way as after creating or deleting.
		return (forwardSuccess(mapping));
	}
}
