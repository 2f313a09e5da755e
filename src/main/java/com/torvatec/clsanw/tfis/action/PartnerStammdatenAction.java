package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.ForderungsManagementDAO;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.PartnerStatusDAO;
import com.torvatec.clsanw.tfis.dao.PartnerTypDAO;
import com.torvatec.clsanw.tfis.dao.RegionDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.form.PartnerVertriebsinformationenForm;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action-Klasse, die den Partner-Vertriebsinformationen-Vorgang steuert.
 * Zu diesen Vertriebsinformationen gehören die Land- und Regionzuordnung, der Betriebsstatus
 * und weitere administrative Informationen.
 */
public class PartnerStammdatenAction extends SecureAction {

	/**
	 * Methode zum Hinzufügen eines Partners anhand der übergebenen Form-Daten<br>
	 * Beachte: Das VO wird mit fast allen Daten des Forms gefüllt.
	 *
	 * @return ActionForward Struts ActionForward
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @throws ServletException
	 *             ServletException
	 * @throws IOException
	 *             IOException
	 */
	public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		// dem Form seine Daten entnehmen
		PartnerVertriebsinformationenForm currentForm = (PartnerVertriebsinformationenForm) form;
		String partnernr = currentForm.getPartnernummer();
		String partnername = currentForm.getPartnername();
		String email = currentForm.getEmail();
		String kontakt = currentForm.getKontakt();
		String bemerkung = currentForm.getBemerkung();
		long forderungsmanagementId = currentForm.getForderungsmanagementId();
		String regionsKey = currentForm.getRegion();
		String strasse = currentForm.getStandardAdresse().getStrasse();
		String postfach = currentForm.getStandardAdresse().getPostfach();
		String plz = currentForm.getStandardAdresse().getPlz();
		String ort = currentForm.getStandardAdresse().getOrt();
		String landId = currentForm.getStandardAdresse().getLandId();
		String statusId = currentForm.getStatusId();
		String waehrungId = currentForm.getWaehrungId();
		long betriebsnummer = 0;
		// A missing or empty Betriebsnummer is stored as 0. Anything else is parsed with the
		// German number format.
		if (currentForm.getBetriebsnummer() != null
				&& !currentForm.getBetriebsnummer().equals(""))
			betriebsnummer = Formatter.stringToLong(currentForm
					.getBetriebsnummer(), Locale.GERMAN);
		long typId = currentForm.getTypId();

		// neuer Partner anlegen und die Werte füllen
		PartnerVO partner = new PartnerVO();
		partner.setPartnernummer(partnernr);
		partner.setName(partnername);
		partner.setRegionFK(regionsKey);
		partner.setEmail(email);
		partner.setKontaktperson(kontakt);
		partner.setForderungsmanagementFK(forderungsmanagementId);
		System.out.println("\n Methode setForderungsmanagementFK("+forderungsmanagementId+") \n wurde in Methode PartnerStammdatenAction.hinzufuegen aufgerufen!\n\n");
		partner.setBemerkung(bemerkung);
		partner.setTypFK(typId);
		partner.setBetriebsnummer(betriebsnummer);
		partner.setStatusFK(statusId);
		partner.setWaehrungFK(waehrungId);
		// standard adress-vo erzeugen und die Daten setzen
		partner.setStandardAdresse(new PartnerAdresseVO());
		partner.getStandardAdresse().setStrasse(strasse);
		partner.getStandardAdresse().setPlz(plz);
		partner.getStandardAdresse().setPostfach(postfach);
		partner.getStandardAdresse().setOrt(ort);
		partner.getStandardAdresse().setLandFK(landId);
		partner.getStandardAdresse().setTyp("ST");

		Connection conn = null;

		try {
			conn = DBConnection.getInstance().getConnection();
			// With auto-commit off, the insert and the reload form one unit. Only the commit at
			// the end makes the new partner visible to other connections.
			conn.setAutoCommit(false);

			PartnerDAO.erstellePartner(conn, partner);

			// Partner neu laden und als verarbeiteten Partner merken,
			// damit die passenden Werte angezeigt werden
			partner = PartnerDAO.suchePartner(conn, partner.getPartnernummer());

			conn.commit();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// Rollback im Fehlerfall
			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			// The vendor error code 1 is treated as a unique-key violation and becomes the
			// "partner.unique" message. Every other SQL error becomes the generic "SQLException"
			// message. The rollback above has already run in both cases.
			if (sqlException.getErrorCode() == 00001) {
				// duplicate key in table
				throw new ClsAnwException("partner.unique");
			} else {
				throw new ClsAnwException("SQLException");
			}
		} finally {
			if (conn != null)
				try {
					// Errors while closing are ignored, so they cannot replace an exception
					// already being thrown from the try block.
					conn.close();
				} catch (Exception ignore) {
				}
		}

		HttpSession session = request.getSession();
		// This stores the reloaded partner, not the one built from the form, so lesen and
		// speichern work with the stored values.
		session.setAttribute("aktueller_partner", partner);
		// speichern reads this marker to decide which form address it copies. "ST" selects the
		// standard address, and any other value selects the billing address.
		session.setAttribute("aktuelle_partner_adresse",
				"ST");
		String message = "Class: 'com.torvatec.clsanw.tfis.action.PartnerStammdatenAction.java'\n"
				+ " - Neuer Partner: " + partner.getName()
				+ "\n -- PartnerNr: " + partner.getPartnernummer()
				+ "\n -- User: "
				+ session.getAttribute("user")
				+ "\n -- ForderungsmanagementId: "
				+ partner.getForderungsmanagementFK() + "\n\n";
		// This entry is written only after a successful commit, so it records only partners that
		// were really created.
		Logging.getInstance().logProd(message);
		createInfoText(request, "info.partner.erstellt");
		return forwardSuccess(mapping);
	}

	/**
	 * Methode zum anzeigen eines Partners anhand der übergebenen Partner-ID
	 *
	 * Die Daten werden entsprechend auf dem Form hinterlegt, so daß diese auf
	 * der Oberfläche angezeigt werden.
	 *
	 * @return ActionForward Struts ActionForward
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @throws ServletException
	 *             ServletException
	 * @throws IOException
	 *             IOException
	 */
	public ActionForward lesen(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		session.setAttribute("aktiver_reiter",
				"reiter_vertriebsinformationen");

		// zunächst mal die Werte, die benötigt werden
		String id = null;
		PartnerVO partner = null;
		VOList allePartner;

		// bestimmen, ob die Daten gelesen werden sollen oder schon im Session
		// stehen
		if (request.getParameter("id") != null) {
			// An id is looked up only in the result list "sucherergebnis" from an earlier search
			// in this session. An id outside that list yields no partner.
			id = request.getParameter("id");

			// Referenz auf vorherige Liste erstellen
			allePartner = (VOList) session.getAttribute("sucherergebnis");
			// jetzt mit der übergebenen Id den Partner suchen, den die Nutzerin
			// gerne sehen möchte
			partner = (PartnerVO) allePartner.findByPrimaryKey(id);
			// partner ins Session stellen, dann ist klar, woran weiterverarbeitet
			// wird
			session.setAttribute("aktueller_partner", partner);
		} else {
			// Without an id, the partner must already be in the session, put there by hinzufuegen
			// or an earlier lesen. All later steps dereference it.
			partner = (PartnerVO) session.getAttribute("aktueller_partner");
		}

		// Auswahlboxen mit Daten füllen
		Connection conn = null;

		try {
			conn = DBConnection.getInstance().getConnection();

			// Alle Partnertypen
			if (session.getAttribute("alle_partnertypen") == null) {
				VOList allePartnerTypen = PartnerTypDAO.sucheAllePartnerTypen(
						conn).getSortedList();
				session.setAttribute("alle_partnertypen", allePartnerTypen);
			}

			// Alle Länder
			if (session.getAttribute("alle_laender") == null) {
				VOList alleLaender = LandDAO.sucheAlleLaender(conn)
						.getSortedList();
				session.setAttribute("alle_laender", alleLaender);
			}

			// Alle verfügbaren Regionen
			if (session.getAttribute("alle_regionen") == null) {
				VOList alleRegionen = RegionDAO.sucheAlleRegionen(conn)
						.getSortedList();
				session.setAttribute("alle_regionen", alleRegionen);
			}

			// Alle Forderungsmanagement-Einträge
			if (session.getAttribute("alle_forderungen") == null) {
				// This list is stored in the order the DAO returns it. Unlike the other lists, it
				// is not sorted.
				VOList alleForderungen = ForderungsManagementDAO
						.sucheAlleForderungen(conn);
				session.setAttribute("alle_forderungen", alleForderungen);
			}

			// Alle verfügbaren Währungen
			if (session.getAttribute("alle_waehrungen") == null) {
				VOList alleWaehrungen = WaehrungDAO
						.sucheAlleWaehrungen(conn).getSortedList();
				session.setAttribute("alle_waehrungen", alleWaehrungen);
			}

			// Alle verfügbare Stati finden
			VOList allePartnerStatus = PartnerStatusDAO.sucheAlleStatus(conn).getSortedList();

			// Status N nur anbieten, wenn der Partner ihn bereits hat
			if(!partner.getStatusFK().equals("N"))
				allePartnerStatus.removeByPrimaryKey("N");

			// The status list is rebuilt on every call because it depends on the current partner's
			// status, so it cannot be cached like the other lists.
			session.setAttribute("alle_partner_status", allePartnerStatus);
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}// end try-catch-finally

		getBenutzer(request);

		// nur Partner der Typen 3 und 4 haben änderbare Stammdaten
		if (partner.getTypFK() == 3L
				|| partner.getTypFK() == 4L)
			session
					.setAttribute(
							"schreibrecht_partner_vertriebsinfo_stammdaten",
							Boolean.TRUE);
		else
			session
					.setAttribute(
							"schreibrecht_partner_vertriebsinfo_stammdaten",
							Boolean.FALSE);

		// Allgemeine Vertriebsinfos sind IMMER änderbar
		session.setAttribute("schreibrecht_partner_vertriebsinfo_allgemein", Boolean.TRUE);

		// Form nur befüllen, wenn keine Fehler vorliegen,
		// sonst würden die Benutzereingaben überschrieben
		if (request.getAttribute(Globals.ERROR_KEY) == null) {
			// formular befüllen
			PartnerVertriebsinformationenForm currentForm = (PartnerVertriebsinformationenForm) form;
			currentForm.setPartnernummer(partner.getPartnernummer());
			currentForm.setPartnername(partner.getName());
			currentForm.setRegion(partner.getRegionFK());
			currentForm.setEmail(partner.getEmail());
			currentForm.setKontakt(partner.getKontaktperson());
			currentForm.setForderungsmanagementId(partner.getForderungsmanagementFK());
			currentForm.setStatusId(partner.getStatusFK());
			currentForm.setTypId(partner.getTypFK());
			currentForm.setWaehrungId(partner.getWaehrungFK());
			currentForm.setBemerkung(partner.getBemerkung());
			currentForm.setBetriebsnummer(Formatter.longToString(partner.getBetriebsnummer(),
									Locale.GERMAN));

			// Standard-Adresse
			currentForm.getStandardAdresse().setStrasse(partner.getStandardAdresse().getStrasse());
			currentForm.getStandardAdresse().setPostfach(partner.getStandardAdresse().getPostfach());
			currentForm.getStandardAdresse().setPlz(partner.getStandardAdresse().getPlz());
			currentForm.getStandardAdresse().setOrt(partner.getStandardAdresse().getOrt());
			// The form holds the Land's ISO code as the land ID, the same value that is later
			// written back as LandFK. This needs the standard address's Land object to be set.
			currentForm.getStandardAdresse().setLandId(partner.getStandardAdresse().getLand().getIsoCode());

			// Rechnungs-Adresse, nur -falls vorhanden-, als incl. land-ID setzen
			if (partner.getRechnungsAdresse() != null) {
				currentForm.getRechnungsAdresse().setStrasse(
						partner.getRechnungsAdresse().getStrasse());
				currentForm.getRechnungsAdresse().setPostfach(
						partner.getRechnungsAdresse().getPostfach());
				currentForm.getRechnungsAdresse().setPlz(
						partner.getRechnungsAdresse().getPlz());
				currentForm.getRechnungsAdresse().setOrt(
						partner.getRechnungsAdresse().getOrt());
				currentForm.getRechnungsAdresse().setLandId(
						partner.getRechnungsAdresse().getLand().getIsoCode());

			} //end if
		}//end if

		return forwardSuccess(mapping);
	}

/**
	* Methode, die einen neuen Partner initialisiert und ins Session-Objekt stellt
	*
	* @param mapping Struts ActionMapping
	* @param request Http-Request
	* @return ActionForward Struts ActionForward
	*/
	public ActionForward neu(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();
		// Setzt aktuellen Reiter
		session.setAttribute("aktiver_reiter", "reiter_vertriebsinformationen");

		// alten Partner entfernen
		session.removeAttribute("aktueller_partner");
		
		// Das Formular wird gelöscht, aber nur wenn WIRKLICH ein neuer Partner angelegt werden soll.
		if(request.getAttribute(Globals.ERROR_KEY)==null){
		    // The form is removed only when the request carries no errors. After a failed
		    // validation, the entered values stay and are shown again.
		    session.removeAttribute("partnervertriebsinformationenForm");  
		}
		// Liste aus DBs aufbauen
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection(); 
			// Liste "Partnertyp" aus Datenbank-Auslesen
			VOList allePartnerTypen = PartnerTypDAO.sucheAllePartnerTypen(conn)
					.getSortedList();
			// Partnertypen 1 und 2 duerfen nicht manuell angelegt werden
			allePartnerTypen.removeByPrimaryKey(new Long(1));
			allePartnerTypen.removeByPrimaryKey(new Long(2));
			// This list is stored under its own key, so the full "alle_partnertypen" list used by
			// lesen keeps types 1 and 2.
			session.setAttribute("alle_partnertypen_neuanlage", allePartnerTypen);

			// Alle Länder
			if (session.getAttribute("alle_laender") == null) {
				VOList alleLaender = LandDAO.sucheAlleLaender(conn)
						.getSortedList();
				session.setAttribute("alle_laender", alleLaender);
			}
			// Alle verfügbaren Regionen
			if (session.getAttribute("alle_regionen") == null) {
				VOList alleRegionen = RegionDAO.sucheAlleRegionen(conn)
						.getSortedList();
				session.setAttribute("alle_regionen", alleRegionen);
			}
			// Alle Forderungsmanagement-Einträge
			if (session.getAttribute("alle_forderungen") == null) {
				VOList alleForderungen = ForderungsManagementDAO.sucheAlleForderungen(conn);
				session.setAttribute("alle_forderungen", alleForderungen);
			}
			// Alle verfügbaren Währungen
			if (session.getAttribute("alle_waehrungen") == null) {
				VOList alleWaehrungen = WaehrungDAO.sucheAlleWaehrungen(conn)
						.getSortedList();
				session.setAttribute("alle_waehrungen", alleWaehrungen);
			}
			// Alle verfügbare Stati finden
			VOList allePartnerStatus = PartnerStatusDAO.sucheAlleStatus(conn).getSortedList();
			// der Status N darf für neuangelegte Partner nicht gewählt werden
			allePartnerStatus.removeByPrimaryKey("N");
			// For a new partner, "N" is always missing from the offered statuses.
			session.setAttribute("alle_partner_status", allePartnerStatus);
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}// end try-catch-finally
		// Partnerstammdaten sind änderbar
		session.setAttribute("schreibrecht_partner_vertriebsinfo_stammdaten", Boolean.TRUE);
		// Allgemeine Partner-Vertriebsinfos sind änderbar
		session.setAttribute("schreibrecht_partner_vertriebsinfo_allgemein", Boolean.TRUE);
		return forwardSuccess(mapping);
	}

	/**
	 * Speichert die Vertriebsinformationen des Partners
	 *
	 * @return ActionForward Struts ActionForward
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @throws ServletException
	 *             ServletException
	 * @throws IOException
	 *             IOException
	 */
	public ActionForward speichern(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, ClsAnwException {
		HttpSession session = request.getSession();

		// die übergebene Adresse
		String adressArt = (String) session
				.getAttribute("aktuelle_partner_adresse");

		// zunächst mal die Werte, die benötigt werden
		// based on ActionForm

		PartnerVertriebsinformationenForm currentForm = (PartnerVertriebsinformationenForm) form;
		String partnername = currentForm.getPartnername();
		String email = currentForm.getEmail();
		String kontakt = currentForm.getKontakt();
		String bemerkung = currentForm.getBemerkung();
		String regionsKey = currentForm.getRegion();
		String statusId = currentForm.getStatusId();
		String waehrungsId = currentForm.getWaehrungId();
		// The Betriebsnummer is parsed with the German number format, without the null or empty
		// check that hinzufuegen applies.
		long betriebsnummer = Formatter.stringToLong(currentForm.getBetriebsnummer(), Locale.GERMAN);
		long forderungsmanagementId = currentForm.getForderungsmanagementId();

		// konkrete Adresse übergeben
		String strasse = null;
		String postfach = null;
		String plz = null;
		String ort = null;
		String landId = null;
		// standard-Adresse
		if (adressArt.equals("ST")) {
			strasse = currentForm.getStandardAdresse().getStrasse();
			postfach = currentForm.getStandardAdresse().getPostfach();
			plz = currentForm.getStandardAdresse().getPlz();
			ort = currentForm.getStandardAdresse().getOrt();
			landId = currentForm.getStandardAdresse().getLandId();
		} else
		// Rechnungs-Adresse
		{
			strasse = currentForm.getRechnungsAdresse().getStrasse();
			postfach = currentForm.getRechnungsAdresse().getPostfach();
			plz = currentForm.getRechnungsAdresse().getPlz();
			ort = currentForm.getRechnungsAdresse().getOrt();
			landId = currentForm.getRechnungsAdresse().getLandId();
		}

		// nun das Partner-Objekt besorgen und die Daten übertragen
		PartnerVO partner = (PartnerVO) session.getAttribute("aktueller_partner");

		// alle Daten zu speichern ist nur, wenn die Partnerdaten schreibberechtigt sind.
		if(partner.getTyp().getId() == 3 || partner.getTyp().getId() == 4)
		{
			// Name, email, contact person, region and address are taken from the form only for
			// partner types 3 and 4. For other types, those form values are ignored.
			partner.setName(partnername);
			partner.setEmail(email);
			partner.setKontaktperson(kontakt);
			partner.setRegionFK(regionsKey);
			// Standard-Adresse
			if (adressArt.equals("ST")) {
				partner.getStandardAdresse().setStrasse(strasse);
				partner.getStandardAdresse().setPlz(plz);
				partner.getStandardAdresse().setPostfach(postfach);
				partner.getStandardAdresse().setOrt(ort);
				partner.getStandardAdresse().setLandFK(landId);
				partner.getStandardAdresse().setLand((LandVO) ((VOList) session.getAttribute("alle_laender")).findByPrimaryKey(landId));
			} else
			// Rechnungs-Adresse
			{
				// Adressobjekt erstellen, wenn es nicht bereits bestand
				if (partner.getRechnungsAdresse() == null)
					partner.setRechnungsAdresse(new PartnerAdresseVO());

				partner.getRechnungsAdresse().setStrasse(strasse);
				partner.getRechnungsAdresse().setPlz(plz);
				partner.getRechnungsAdresse().setPostfach(postfach);
				partner.getRechnungsAdresse().setOrt(ort);
				partner.getRechnungsAdresse().setLandFK(landId);
				// "RE" marks the billing address, just as "ST" marks the standard address set in
				// hinzufuegen.
				partner.getRechnungsAdresse().setTyp("RE");
				// Land aus der Länderliste der Session holen
				VOList alleLaender = (VOList) session.getAttribute("alle_laender");
				// The Land object comes from the session list "alle_laender", which lesen or neu
				// must have filled. lesen later reads the ISO code from it without another
				// database access.
				partner.getRechnungsAdresse().setLand((LandVO) alleLaender.findByPrimaryKey(landId));
			}// end if-else
		}//end if
		
		// Betriebsnummer, status, currency, remark and Forderungsmanagement are applied for every
		// partner type, matching the always writable general sales information.
		partner.setBetriebsnummer(betriebsnummer);
		partner.setStatusFK(statusId);
		partner.setWaehrungFK(waehrungsId);
		partner.setBemerkung(bemerkung);
		// The old value is kept before it is overwritten, so that only a real change of the
		// assignment is logged below.
		long alteForderungsId = partner.getForderungsmanagementFK();
		partner.setForderungsmanagementFK(forderungsmanagementId);

		// speichere nun das Partner-Objekt
		Connection conn = null;

		try {
			conn = DBConnection.getInstance().getConnection();
			// für die Partnerspeicherung soll hier ein Transaktionsgedanke einziehen
			conn.setAutoCommit(false);
			// Auto-commit is off, so the update becomes visible only with the commit below. Any
			// SQL error before that point undoes it.
			PartnerDAO.speicherePartner(conn, partner);
			// Änderung der Forderungsmanagement-Zuordnung protokollieren
			if (alteForderungsId != forderungsmanagementId) {
				String message = "Class: 'com.torvatec.clsanw.tfis.action.PartnerStammdatenAction.java'\n"
						+ " - PartnerUpdate speichern \n"
						+ " -- Partner: "
						+ partner.getName()
						+ "\n -- PartnerNr: "
						+ partner.getPartnernummer()
						+ "\n -- User "
						+ session.getAttribute("user")
						+ "\n -- alte ForderungsmanagementId: "
						+ alteForderungsId
						+ " -> neue ForderungsmanagementId: "
						+ forderungsmanagementId;
				// The entry is written before the commit. If the commit then fails and is rolled
				// back, the log still shows the change.
				Logging.getInstance().logProd(message);
			}
			// The status list is reloaded after saving because the status may have just changed to
			// or from "N", which changes whether "N" is offered.
			VOList allePartnerStatus = PartnerStatusDAO.sucheAlleStatus(conn).getSortedList();

			// Status N nur anbieten, wenn der Partner ihn bereits hat
			if(!partner.getStatusFK().equals("N"))
				allePartnerStatus.removeByPrimaryKey("N");

			session.setAttribute("alle_partner_status", allePartnerStatus);
			// Bestätigen des ganzen Paketes
			conn.commit();
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// Rollback im Fehlerfall
			if (conn != null)
				try {
					conn.rollback();
				} catch (SQLException rollbackExcpetion) {
					rollbackExcpetion.printStackTrace();
				}

			// Partner der Session wieder auf den gespeicherten Stand bringen
			if (conn != null)
				try {
					session.setAttribute("aktueller_partner",
							PartnerDAO.suchePartner(conn, partner.getPartnernummer()));
				} catch (SQLException reloadException) {
					reloadException.printStackTrace();
				}

			throw new ClsAnwException("SQLException");
		} finally {
			if (conn != null)
				try {
					conn.close();
				} catch (Exception ignore) {
				}
		}// end try-catch-finally
		createInfoText(request, "info.partner.gespeichert");
		return forwardSuccess(mapping);
	}
}
