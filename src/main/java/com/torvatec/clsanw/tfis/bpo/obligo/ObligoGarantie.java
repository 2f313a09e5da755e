/*
 * Builds guarantee obligo data for one partner: it collects released guarantees, their lines with
 * a positive amount, and the deliveries and submissions found for each line's product group, then
 * converts all amounts into each obligo's currency. With referenzId 0, a global obligo groups the
 * guarantees without separate checking by product group, and a dummy EUR line collects deliveries
 * and submissions that no group matched. Alongside it, each separately checked guarantee gets an
 * obligo of its own. With a nonzero referenzId, only that guarantee is looked at, and only if it
 * is released. Each search method opens and closes its own connection, and the currency conversion
 * runs after all obligos are attached to obligoPartner.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.GarantieDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.GarantieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.ObligoGarantieVO;
import com.torvatec.clsanw.tfis.vo.ObligoGarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Dieser BPO serialisiert alle offenen Lieferungen,
 * Einreichungen und Garantien unter einem Obligogruppierungskriterium.
 * ohne Gruppierungskriterium = nur die Garantie
 * mit Partnernummer = alle aktuellen Garantien eines Partners.
 *
 * Garantien mit separater Prüfung erhalten jeweils ein eigenes Obligo.
 */
public class ObligoGarantie extends Obligo {

	/**
	 * Erzeugt für eine Garantie OBLIGO-Daten.
	 */
	@Override
	public void erstelleObligo(ObligoPartnerVO obligoPartner, PartnerVO partner, SicherungstypVO sicherungstyp, long referenzId) throws ClsAnwException {

		obligoPartner.setDatum(new Date());
		obligoPartner.setPartner(partner);
		obligoPartner.setSicherungstyp(sicherungstyp);

		// There is no else branch, so mitSeparaterPruefung always runs. With referenzId 0 the
		// partner gets the global obligo plus one obligo per separately checked guarantee; with a
		// nonzero id it gets only the reference guarantee's obligo.
		if (referenzId == 0) {
			ohneSeparatePruefung(obligoPartner, partner);
		}
		mitSeparaterPruefung(obligoPartner, partner, referenzId);

		// Beträge in die Obligo-Währung umrechnen
		berechneInObligoWaehrung(obligoPartner);
	}

	/**
	 * Rechnet die Beträge in die Obligo-Währung um.
	 */
	public void berechneInObligoWaehrung(ObligoPartnerVO obligoPartner) {

		ObligoGarantieVO obligoGarantie = null;
		// Each obligo is converted with its own obligo currency, so obligos attached to the same
		// partner may end up in different currencies.
		Iterator garantieObligoIterator = obligoPartner.getGarantieObligos().iterator();
		while (garantieObligoIterator.hasNext()) {
			obligoGarantie = (ObligoGarantieVO) garantieObligoIterator.next();

			// Garantie
			double betragInObligoWaehrung = 0.0;
			GarantieVO garantie = null;
			Iterator garantieIterator = obligoGarantie.getGarantien().iterator();
			WaehrungVO obligoWaehrung = obligoGarantie.getObligoWaehrung();

			while (garantieIterator.hasNext()) {
				garantie = (GarantieVO) garantieIterator.next();
				// Converts from the guarantee's own currency into the obligo currency and stores
				// the result on the guarantee; the original amount is left unchanged.
				betragInObligoWaehrung = WaehrungsRechner.umrechnen(garantie.getBetrag(), garantie.getWaehrung(), obligoWaehrung);
				garantie.setBetragInObligoWaehrung(betragInObligoWaehrung);
			}

			ObligoGarantieZeileVO obligoZeile = null;
			Iterator zeilenObligoIterator = obligoGarantie.getGarantiezeilen().iterator();
			while (zeilenObligoIterator.hasNext()) {
				obligoZeile = (ObligoGarantieZeileVO) zeilenObligoIterator.next();
				// The line takes the obligo's currency, so the delivery and submission helpers and
				// the line conversion below all use one target currency.
				obligoZeile.setObligoWaehrung(obligoWaehrung);

				// Lieferungen
				setObligoWaehrungLieferungen(obligoWaehrung, obligoZeile.getLieferungen());
				// Unapproved deliveries get the same currency as approved ones, so both lists can
				// be added up side by side.
				setObligoWaehrungLieferungen(obligoWaehrung, obligoZeile.getLieferungenUngenehmigt());
				setObligoWaehrungEinreichungen(obligoWaehrung, obligoZeile.getEinreichungen());

				// Fibu
				if (obligoZeile.getPartner().getKontostand() != null) {
					obligoZeile.getPartner().getKontostand().setObligoWaehrung(obligoWaehrung);
				}

				// Garantiezeilen
				betragInObligoWaehrung = 0.0;
				GarantieZeileVO zeile = null;
				Iterator zeilenIterator = obligoZeile.getZeilen().iterator();
				while (zeilenIterator.hasNext()) {
					zeile = (GarantieZeileVO) zeilenIterator.next();
					// Uses the currency of the guarantee that owns the line. For the dummy line
					// from dummyGarantieZeile, that is the EUR guarantee created there.
					betragInObligoWaehrung = WaehrungsRechner.umrechnen(zeile.getBetrag(), zeile.getGarantie().getWaehrung(), obligoZeile.getObligoWaehrung());
					zeile.setBetragInObligoWaehrung(betragInObligoWaehrung);
				}

			}
		}
	}

	/**
	 * Durchsucht Garantiezeilen/Lieferungen/Einreichungen für mit Separater Prüfung.
	 */
	private void mitSeparaterPruefung(ObligoPartnerVO obligoPartner, PartnerVO partner, long referenzId) throws ClsAnwException {

		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();

			VOList garantien = null;
			// Unlike the global search, these criteria also include restforderungen, so only
			// current, released guarantees with this flag are looked at.
			if (referenzId == 0) {
				// Suche alle freigegebenen Garantien des Partners
				Map kriterien = new HashMap();
				kriterien.put("partnernummer_auswahl", partner.getPartnernummer());
				kriterien.put("nur_aktuelle", Boolean.TRUE);
				kriterien.put("restforderungen", Boolean.TRUE);
				kriterien.put("freigabe", Boolean.TRUE);
				garantien = GarantieDAO.sucheGarantien(conn, kriterien);
				// Entferne die Garantien ohne separate Prüfung
				entferneGarantien(partner, conn, garantien, false);
			}
			else {
				// Bei referenzId != 0 wird nur die Referenzgarantie betrachtet.
				GarantieVO garantie = GarantieDAO.sucheGarantie(conn, referenzId);
				// An unreleased reference guarantee leaves the list empty and the reference
				// guarantee null, so no obligo is added for it.
				garantien = new VOList();
				if (garantie.isFreigegeben()) {
					garantien.add(garantie);
				}
				else {
					garantie = null;
				}
				obligoPartner.setReferenzGarantie(garantie);
			}

			GarantieVO garantie = null;
			ObligoGarantieVO obligoGarantie = null;
			for (Iterator iterator = garantien.iterator(); iterator.hasNext(); ) {

				garantie = (GarantieVO) iterator.next();
				// Garantie mit Zeilen nachladen
				garantie = GarantieDAO.sucheGarantie(conn, garantie.getId());

				// Each guarantee gets its own obligo, marked as separately checked, so its lines
				// are never mixed with those of other guarantees.
				obligoGarantie = new ObligoGarantieVO();
				obligoGarantie.setSeparatePruefung(true);
				obligoGarantie.setPartner(partner);
				obligoGarantie.getGarantien().add(garantie);

				GarantieZeileVO zeile = null;
				ObligoGarantieZeileVO obligoGarantieZeile = null;
				for (Iterator zeilenIterator = garantie.getZeilen().iterator(); zeilenIterator.hasNext(); ) {
					zeile = (GarantieZeileVO) zeilenIterator.next();

					// Ignoriere Zeilen mit Betrag 0.0:
					if (zeile.getBetrag() > 0) {

						// Zeile vollständig nachladen
						zeile = GarantieZeileDAO.sucheZeile(conn, zeile.getId());

						// Laufzeit abgelaufen und Restforderungen vorhanden:
						// -> der Betrag der Zeile wird auf 0 gesetzt.
						if (garantie.isAbgelaufen() && garantie.restforderungenVorhanden(conn)) {
							// The line stays in the obligo with amount 0, so its deliveries and
							// submissions are still shown, but it adds no guarantee amount.
							zeile.setBetrag(0.0);
						}

						obligoGarantieZeile = new ObligoGarantieZeileVO();
						obligoGarantieZeile.setPartner(partner);
						obligoGarantieZeile.setProduktgruppe(zeile.getProduktgruppe());
						obligoGarantieZeile.getZeilen().add(zeile);

						// Lieferungen, Einreichungen und Obligo-Währung
						WaehrungVO obligoWaehrung = obligoGarantie.getObligoWaehrung();
						// Deliveries and submissions are searched by this guarantee line. The
						// global variant instead searches by partner and product group.
						VOList lieferungen = LieferungDAO.sucheLieferungenObligoGarantieZeile(conn, zeile);
						this.setObligoWaehrungLieferungen(obligoWaehrung, lieferungen);
						obligoGarantieZeile.setLieferungen(lieferungen);
						VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoGarantieZeile(conn, zeile);
						this.setObligoWaehrungLieferungen(obligoWaehrung, lieferungenUngenehmigt);
						obligoGarantieZeile.setLieferungenUngenehmigt(lieferungenUngenehmigt);
						VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoGarantieZeile(conn, zeile);
						this.setObligoWaehrungEinreichungen(obligoWaehrung, einreichungen);
						obligoGarantieZeile.setEinreichungen(einreichungen);

						obligoGarantie.getGarantiezeilen().add(obligoGarantieZeile);

					}
				}
				// The obligo is added even if no line had a positive amount, in which case its
				// line list is empty.
				obligoPartner.getGarantieObligos().add(obligoGarantie);
			}

		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			// Any SQL failure becomes a ClsAnwException without a cause; the finally block still
			// closes the connection and ignores errors from closing it.
			throw new ClsAnwException("SQLException");
		}
		finally  {
			if (conn != null) {
				try {
					conn.close();
				}
				catch(Exception ignore) {
				} 
			}
		}
	}

	/**
	 * Durchsucht Garantie/Produktgruppe/Lieferungen/Einreichungen: für Garantien ohne separate Prüfung - global.
	 */
	private void ohneSeparatePruefung(ObligoPartnerVO obligoPartner, PartnerVO partner) throws ClsAnwException {

		Connection conn = null;
		// These sets collect every delivery and submission found for a real guarantee line, so the
		// unassigned rest can be worked out later by subtracting them.
		Set lieferungenZugeordnet = new HashSet();
		Set lieferungenUngenehmigtZugeordnet = new HashSet();
		Set einreichungenZugeordnet = new HashSet();
		try {
			conn = DBConnection.getInstance().getConnection();

			// Suche alle freigegebenen Garantien des Partners
			Map kriterien = new HashMap();
			kriterien.put("partnernummer_auswahl", partner.getPartnernummer());
			kriterien.put("nur_aktuelle", Boolean.TRUE);
			// Unlike the separately checked search, no restforderungen criterion is set here.
			kriterien.put("freigabe", Boolean.TRUE);
			VOList garantien = GarantieDAO.sucheGarantien(conn, kriterien);
			// Entferne die Garantien bei denen die separate Prüfung vorhanden ist
			entferneGarantien(partner, conn, garantien, true);

			// Erstelle ein Obligo für den Partner
			ObligoGarantieVO obligoGarantie = new ObligoGarantieVO();
			// Erstelle ein globales Obligo
			obligoGarantie.setSeparatePruefung(false);
			obligoGarantie.setGarantien(garantien);
			obligoGarantie.setPartner(partner);
			WaehrungVO obligoWaehrung = obligoGarantie.getObligoWaehrung();

			ObligoGarantieZeileVO obligoZeile = null;
			// Maps each product group to its obligo line, so guarantee lines that share a group
			// are merged into one obligo line.
			Map produktgruppenGruppierung = new HashMap();

			GarantieVO garantie = null;
			GarantieZeileVO zeile;
			for (Iterator iterator = garantien.iterator(); iterator.hasNext(); ) {
				garantie = (GarantieVO) iterator.next();
				// Garantie mit Zeilen nachladen
				garantie = GarantieDAO.sucheGarantie(conn, garantie.getId());

				for (Iterator zeilenIterator = garantie.getZeilen().iterator(); zeilenIterator.hasNext(); ) {
					zeile = (GarantieZeileVO) zeilenIterator.next();

					if (zeile.getBetrag() > 0) {
						// Zeile vollständig nachladen
						zeile = GarantieZeileDAO.sucheZeile(conn, zeile.getId());

						// Only the first line of a product group starts a delivery and submission
						// search. Later lines are just appended, so for guarantees A and B that
						// both have lines in group X, one search runs and the obligo line holds
						// both lines.
						if (produktgruppenGruppierung.get(zeile.getProduktgruppe()) == null) {
							obligoZeile = sucheLieferungenUndEinreichungen(conn, partner, obligoWaehrung, zeile, lieferungenZugeordnet, lieferungenUngenehmigtZugeordnet, einreichungenZugeordnet);
							produktgruppenGruppierung.put(zeile.getProduktgruppe(), obligoZeile);
						}
						else {
							obligoZeile = (ObligoGarantieZeileVO) produktgruppenGruppierung.get(zeile.getProduktgruppe());
							obligoZeile.getZeilen().add(zeile);
						}
					}
				}
			}

			// Suche alle Lieferungen und Einreichungen, die keiner Garantie zugeordnet sind
			// -> Erstelle dafür eine dummy Garantie und Garantiezeile
			Set lieferungenNichtZugeordnet = new HashSet();
			Set lieferungenUngenehmigtNichtZugeordnet = new HashSet();
			Set einreichungenNichtZugeordnet = new HashSet();
			// The dummy line uses the product group with id 1 and a new EUR guarantee. Its search
			// collects into fresh sets, so the sets for assigned items stay untouched.
			zeile = dummyGarantieZeile(conn);
			if (obligoWaehrung == null) {
				// If the obligo has no currency, the dummy guarantee's EUR is used for this search
				// only.
				obligoWaehrung = zeile.getGarantie().getWaehrung();
			}
			obligoZeile = sucheLieferungenUndEinreichungen(conn, partner, obligoWaehrung, zeile, lieferungenNichtZugeordnet, lieferungenUngenehmigtNichtZugeordnet, einreichungenNichtZugeordnet);

			// Die tatsächlich nicht zugeordneten Lieferungen/Einreichungen rausfiltern
			lieferungenNichtZugeordnet.removeAll(lieferungenZugeordnet);
			lieferungenUngenehmigtNichtZugeordnet.removeAll(lieferungenUngenehmigtZugeordnet);
			einreichungenNichtZugeordnet.removeAll(einreichungenZugeordnet);

			// The lists filled by the helper are replaced by the filtered remainder; the items
			// left over already got their currency from the helper.
			obligoZeile.setLieferungen(new VOList(lieferungenNichtZugeordnet));
			obligoZeile.setLieferungenUngenehmigt(new VOList(lieferungenUngenehmigtNichtZugeordnet));
			obligoZeile.setEinreichungen(new VOList(einreichungenNichtZugeordnet));
			// Finde oberste gemeinsame Produktgruppe.
			ProduktgruppeVO produktgruppe = obersteGemeinsameProduktgruppe(conn, obligoZeile);
			// The dummy line's product group id 1 is replaced by the top common group of the
			// remaining items, or by null if none remain.
			obligoZeile.setProduktgruppe(produktgruppe);

			// Füge gebildete ObligoZeile ein falls nicht schon eine Zeile mit dieser Produktgruppe existiert
			if (produktgruppenGruppierung.get(produktgruppe) == null) {
				// Einfügen falls min. eine Lieferung/Einreichung vorhanden ist
				if(!(lieferungenNichtZugeordnet.isEmpty() && lieferungenUngenehmigtNichtZugeordnet.isEmpty() && einreichungenNichtZugeordnet.isEmpty())) {
					produktgruppenGruppierung.put(produktgruppe, obligoZeile);
					obligoGarantie.getGarantien().add(zeile.getGarantie());
				}
			}

			// The lines come from the map values, so their order follows HashMap iteration and not
			// the order of the guarantees.
			obligoGarantie.setGarantiezeilen(new VOList(produktgruppenGruppierung.values()));

			// An obligo without lines is dropped, so a partner with nothing open gets no global
			// obligo.
			if (!obligoGarantie.getGarantiezeilen().isEmpty()) {
				// Hänge die ObligoGarantie an
				obligoPartner.getGarantieObligos().add(obligoGarantie);
			}
		}
		catch (SQLException sqlException) {
			sqlException.printStackTrace();
			throw new ClsAnwException("SQLException");
		}
		finally  {
			if (conn != null) {
				try {
					conn.close();
				}
				catch(Exception ignore) {
				} 
			}
		}
	}

	/**
	 * Findet die gemeinsame Hauptproduktgruppe ausgehend vom niedrigsten Knoten -> sonstige.
	 */
	private ProduktgruppeVO obersteGemeinsameProduktgruppe(Connection conn,
	                                                       ObligoGarantieZeileVO obligoZeile) throws SQLException {
		// Gathers the product groups of all three lists; a group shared by several items is stored
		// only once.
		Set alleProduktgruppen = new HashSet();

		LieferungVO lieferung;
		for (Iterator iter = obligoZeile.getLieferungen().iterator(); iter.hasNext();) {
			lieferung = (LieferungVO) iter.next();
			alleProduktgruppen.add(lieferung.getProduktgruppe());
		}

		for (Iterator iter = obligoZeile.getLieferungenUngenehmigt().iterator(); iter.hasNext();) {
			lieferung = (LieferungVO) iter.next();
			alleProduktgruppen.add(lieferung.getProduktgruppe());
		}

		EinreichungVO einreichung;
		for (Iterator iter = obligoZeile.getEinreichungen().iterator(); iter.hasNext();) {
			einreichung = (EinreichungVO) iter.next();
			alleProduktgruppen.add(einreichung.getProduktgruppe());
		}
		// If all three lists are empty, the loop never runs and null is returned.
		ProduktgruppeVO merker = null;

		// Set order is not defined, and each further group not a child of or equal to merker lifts
		// merker until it is, or until the top level is reached.
		for (Iterator iter = alleProduktgruppen.iterator(); iter.hasNext();) {
			ProduktgruppeVO aktuelle = (ProduktgruppeVO) iter.next();

			if (merker == null) {
				merker = aktuelle;
			}
			else {
				boolean kind = ProduktgruppeDAO.istKind(conn, aktuelle, merker);

				// Lifting stops when aktuelle counts as a child of merker, when both have the same
				// id, or when merker has no parent group (parent key 0).
				while (!kind && (merker.getId() != aktuelle.getId()) && merker.getUebergruppeFK() != 0) {
					// merker ist ungleich aktuelle -> Übergruppe holen
					merker = ProduktgruppeDAO.sucheProduktgruppe(conn, merker.getUebergruppeFK());
					kind = ProduktgruppeDAO.istKind(conn, aktuelle, merker);
				}
			}

			// Once merker has reached the top level it cannot be lifted any further, so the
			// remaining groups no longer change the result.
			if (merker.getUebergruppeFK() == 0) {
				// Oberste Produktgruppe erreicht.
				// Beruht auf der Annahme, dass es nur eine oberste Produktgruppe gibt.
				return merker;
			}
		}
		return merker;
	}

	/**
	 * Builds a line that is never stored: amount 0, the product group with id 1, and a new
	 * guarantee whose only value set is the EUR currency.
	 */
	private GarantieZeileVO dummyGarantieZeile(Connection conn) throws SQLException {
		ProduktgruppeVO produktgruppe = ProduktgruppeDAO.sucheProduktgruppe(conn, 1);
		WaehrungVO waehrung = WaehrungDAO.sucheWaehrung(conn, "EUR");
		GarantieVO garantie = new GarantieVO();
		garantie.setWaehrung(waehrung);

		GarantieZeileVO zeile = new GarantieZeileVO();
		zeile.setBetrag(0.0);
		zeile.setProduktgruppe(produktgruppe);
		zeile.setGarantie(garantie);
		return zeile;
	}

	/**
	 * @return Liefert ein ObligoGarantieZeileVO mit allen Lieferungen und Einreichungen für das Parameter GarantieZeileVO.
	 */
	private ObligoGarantieZeileVO sucheLieferungenUndEinreichungen(Connection conn, PartnerVO partner, WaehrungVO obligoWaehrung, GarantieZeileVO zeile, Set lieferungenZugeordnet, Set lieferungenUngenehmigtZugeordnet, Set einreichungenZugeordnet) throws SQLException {
		// The new obligo line holds exactly the given guarantee line; callers may append more
		// lines of the same product group later.
		ObligoGarantieZeileVO obligoZeile = new ObligoGarantieZeileVO();
		obligoZeile.setPartner(partner);
		obligoZeile.setProduktgruppe(zeile.getProduktgruppe());
		obligoZeile.getZeilen().add(zeile);

		// Lieferungen, Einreichungen und Obligo-Währung
		VOList lieferungen = null;
		// Bei Forderungsmanagement 2 werden die Lieferungen wie bei FF21D gesucht
		if(partner.getForderungsmanagementFK() == 2) {
			// For partners with forderungsmanagement key 2, deliveries come from a different DAO
			// search; unapproved deliveries and submissions use the same search in both cases.
			lieferungen = LieferungDAO.sucheLieferungenObligoGarantieFF21D(conn, partner, zeile.getProduktgruppe());
		}
		else {
			lieferungen = LieferungDAO.sucheLieferungenObligoGarantie(conn, partner, zeile.getProduktgruppe());
		}
		this.setObligoWaehrungLieferungen(obligoWaehrung, lieferungen);
		obligoZeile.setLieferungen(lieferungen);
		// The found items are also added to the caller's sets, which ohneSeparatePruefung uses to
		// work out the unassigned remainder.
		lieferungenZugeordnet.addAll(lieferungen);

		VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoGarantie(conn, partner, zeile.getProduktgruppe());
		this.setObligoWaehrungLieferungen(obligoWaehrung, lieferungenUngenehmigt);
		obligoZeile.setLieferungenUngenehmigt(lieferungenUngenehmigt);
		lieferungenUngenehmigtZugeordnet.addAll(lieferungenUngenehmigt);

		VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoGarantie(conn, partner, zeile.getProduktgruppe());
		this.setObligoWaehrungEinreichungen(obligoWaehrung, einreichungen);
		obligoZeile.setEinreichungen(einreichungen);
		einreichungenZugeordnet.addAll(einreichungen);
		return obligoZeile;
	}

	/**
	 * Entfernt aus der VOList garantien je nach entferneSepZuPruefende die Garantien mit
	 * (true) bzw. ohne (false) separate Prüfung. Betrachtet werden nur Garantie-Zeilen
	 * mit einem Betrag größer Null.
	 */
	private void entferneGarantien(PartnerVO partner, Connection conn, VOList garantien, boolean entferneSepZuPruefende) throws SQLException {
		GarantieVO aktuelleGarantie;
		for (Iterator iteratorGarantien = garantien.iterator(); iteratorGarantien.hasNext(); ) {
			aktuelleGarantie = (GarantieVO) iteratorGarantien.next();

			// Garantie mit Zeilen nachladen
			aktuelleGarantie = GarantieDAO.sucheGarantie(conn, aktuelleGarantie.getId());
			GarantieZeileVO aktuelleZeile;

			for(Iterator iteratorZeilen=aktuelleGarantie.getZeilen().iterator(); iteratorZeilen.hasNext();) {
				aktuelleZeile = (GarantieZeileVO) iteratorZeilen.next();
				// Lines with an amount of 0 or below are never checked, so a guarantee without a
				// positive line stays in the list in both modes.
				if(aktuelleZeile.getBetrag() > 0) {
					// Prüfe ob separate Prüfung vorhanden
					boolean separatePruefung =  SicherungsTypDAO.separatZuPruefendeGarantie(conn, partner.getPartnernummer(), aktuelleZeile.getProduktgruppe());
					if(entferneSepZuPruefende) {
						// Entferne alle Garantien mit separater Prüfung
						if(separatePruefung) {
							// Removes the entry through the iterator so the ongoing loop stays
							// valid; the break stops the check, since one matching line decides
							// for the whole guarantee.
							iteratorGarantien.remove();
							break;
						}
					}
					// Entferne alle Garantien ohne separate Prüfung
					else if(!(separatePruefung)) {
						// In this mode, the first positive line without separate checking removes
						// the guarantee, even if other lines of it would need separate checking.
						iteratorGarantien.remove();
						break;
					}
				}
			}
		}
	}

}
