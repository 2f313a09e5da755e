/*
 * Checks a guarantee-secured delivery that names no single guarantee line, against all guarantee
 * lines that leseSicherungsReferenz loads for the partner's product group and its superior groups.
 * That method must run first, because getObligoWaehrung and pruefeObligo iterate the loaded list.
 * The obligo currency is the shared currency of those lines, or the partner's currency when the
 * lines differ. pruefeObligo adds up the line amounts. It subtracts existing deliveries, the
 * current delivery, and then either the partner's Kontostand or the open submissions, chosen by
 * the partner's Forderungsmanagement key.
 */
package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Fuehrt die Pruefung bei einer Lieferung durch, die den Sicherungstyp
 * Garantie hat und keine Garantiezeile nennt. Geprueft wird gegen alle
 * passenden Garantiezeilen des Partners.
 */
public class LieferungGarantieOhnePruefung extends Lieferung {

	/**
	 * 
	 * {@inheritDoc}
	 */
	public WaehrungVO getObligoWaehrung() {
		// The currency is found again on every call, and wandleBetragInSicherungsWaehrung calls
		// this method for each conversion.
		WaehrungVO waehrung = null;

		//Alle Garantiezeilen durchlaufen und schauen welche Waehrungen es gibt
		GarantieZeileVO zeile = null;
		Iterator iterator = getLieferungsVO().getGarantieZeilen().iterator();
		while (iterator.hasNext()) {
			zeile = (GarantieZeileVO) iterator.next();

			// The first line fixes the candidate currency. For example, EUR and EUR gives EUR,
			// while EUR and USD returns the partner's currency as soon as the USD line is reached.
			if (waehrung == null) {
				waehrung = zeile.getGarantie().getWaehrung();
			}
			else {
				if (!waehrung.equals(zeile.getGarantie().getWaehrung())) {
					return getLieferungsVO().getPartner().getWaehrung();
				}
			}
		}

		// An empty list would return null here, which the empty-list check in
		// leseSicherungsReferenz prevents.
		return waehrung;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void leseSicherungsReferenz(Connection conn) throws ClsAnwException,
			SQLException {
		//Alle Garantiezeilen oberhalb der Produkgruppe mit passender Genehmigung holen
		VOList garantiezeilen = GarantieZeileDAO.sucheZeilenMitUebergruppen(
				conn, getLieferungsVO().getPartnerFK(), getLieferungsVO()
						.getProduktgruppeFK(), true);
		// Rejecting an empty result ensures that the later loops see at least one line and that
		// the obligo currency is not null.
		if (garantiezeilen.size() == 0) {
			throw new ClsAnwException("lieferung.keine_garantie_referenzen");
		}
		getLieferungsVO().setGarantieZeilen(garantiezeilen);
	}

	/**
	 * Berechnet das Obligo ueber alle Garantiezeilen der Lieferung.
	 * 
	 * 
	 * {@inheritDoc}
	 */
	public double pruefeObligo(Connection conn) throws ClsAnwException,
			SQLException {
		double lieferbetrag = 0.0d;
		double garantieBetrag = 0.0d;
		double lieferungenBetrag = 0.0d;
		double einreichungenBetrag = 0.0d;
		double obligo = 0.0d;

		//Berechnung des Anteils der zu pruefenen Lieferung
		lieferbetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO()
				.getBetragMitZinsen(), getLieferungsVO().getWaehrung());

		//Garantiezeilenbetraege
		ProduktgruppeVO produktgruppe = null;
		// Example: lines of 50000 EUR and 30000 EUR give garantieBetrag 80000 when EUR is the
		// obligo currency.
		GarantieZeileVO zeile = null;
		Iterator iterator = getLieferungsVO().getGarantieZeilen().iterator();
		while (iterator.hasNext()) {
			zeile = (GarantieZeileVO) iterator.next();

			garantieBetrag += wandleBetragInSicherungsWaehrung(zeile
					.getBetrag(), zeile.getGarantie().getWaehrung());
			// After the loop, produktgruppe is the group of the last line in iteration order, and
			// every following DAO query uses only that group.
			produktgruppe = zeile.getProduktgruppe();
		}

		//Daten der bereits bestehenden genehmigten (obligorelevanten) Lieferungen
		VOList lieferungen = null;
		// A key of 2 selects a different query for the approved deliveries. The pending deliveries
		// are added by the same query in both branches.
		if (getLieferungsVO().getPartner().getForderungsmanagementFK() == 2) {//FF-21-D
			lieferungen = LieferungDAO.sucheLieferungenObligoGarantieFF21D(
					conn, getLieferungsVO().getPartner(), produktgruppe);
		}
		else {
			lieferungen = LieferungDAO.sucheLieferungenObligoGarantie(conn,
					getLieferungsVO().getPartner(), produktgruppe);
		}
		//auch die pending Lieferungen beachten
		lieferungen
				.addAll(LieferungDAO.sucheLieferungenUngenehmigtObligoGarantie(
						conn, getLieferungsVO().getPartner(), produktgruppe));
		//Sicherstellen, dass die Lieferung selbst nicht dazugezaehlt wird
		lieferungen.removeByPrimaryKey(new Long(getLieferungsVO().getId()));

		//Summenberechnung LIEFERUNGEN
		LieferungVO aktuelleLieferung = null;
		// Each delivery is converted and rounded individually before summing, so the total can
		// differ slightly from converting the sum.
		Iterator lieferungsIterator = lieferungen.iterator();
		while (lieferungsIterator.hasNext()) {
			aktuelleLieferung = (LieferungVO) lieferungsIterator.next();
			lieferungenBetrag += wandleBetragInSicherungsWaehrung(
					aktuelleLieferung.getBetragMitZinsen(), aktuelleLieferung
							.getWaehrung());
		}

		// The same key as above decides whether the Kontostand or the submissions are subtracted.
		// Submissions are not read at all in this branch.
		if (getLieferungsVO().getPartner().getForderungsmanagementFK() == 2) {//FF-21-D
			// The Kontostand is converted as an amount in the currency looked up by the code
			// "EUR".
			WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
			// A missing Kontostand stops the check with an error instead of counting as zero.
			if (getLieferungsVO().getPartner().getKontostand() == null) {
				throw new ClsAnwException("partner.kein_kontostand");
			}
			double kontostand = wandleBetragInSicherungsWaehrung(
					getLieferungsVO().getPartner().getKontostand().getBetrag(),
					euro);

			obligo = garantieBetrag - lieferungenBetrag - kontostand
					- lieferbetrag;
			obligo = Round.roundDouble(obligo);

			//Logging
			Logging.getInstance().log("-- OBLIGO FF-21-D");
			Logging.getInstance().log(
					"-- Garantiebetrag: " + getObligoWaehrung().getWaehrung()
							+ " " + garantieBetrag);
			Logging.getInstance().log(
					"-- Summe Lieferungen: "
							+ getObligoWaehrung().getWaehrung() + " "
							+ lieferungenBetrag);
			Logging.getInstance().log(
					"-- Kontostand: " + getObligoWaehrung().getWaehrung() + " "
							+ kontostand);
			Logging.getInstance().log(
					"-- Aktuelle Lieferung: "
							+ getObligoWaehrung().getWaehrung() + " "
							+ lieferbetrag);
			Logging.getInstance().log(
					"-- Obligo: " + getObligoWaehrung().getWaehrung() + " "
							+ obligo);
		}
		else {

			//Daten der bereits bestehenden genehmigten (obligorelevanten) Einreichungen
			VOList einreichungen = EinreichungDAO
					.sucheEinreichungenObligoGarantie(conn, getLieferungsVO()
							.getPartner(), produktgruppe);

			//Summenberechnung Einreichungen
			EinreichungVO aktuelleEinreichung = null;
			Iterator einreichungsIterator = einreichungen.iterator();
			while (einreichungsIterator.hasNext()) {
				aktuelleEinreichung = (EinreichungVO) einreichungsIterator
						.next();
				// Only the remaining payment (getRestzahlung) of each submission is subtracted,
				// not its full value.
				einreichungenBetrag += wandleBetragInSicherungsWaehrung(
						aktuelleEinreichung.getRestzahlung(),
						aktuelleEinreichung.getWaehrung());
			}

			//Obligo-Berechnung
			obligo = garantieBetrag - lieferungenBetrag - einreichungenBetrag
					- lieferbetrag;
			obligo = Round.roundDouble(obligo);
			//Logging
			Logging.getInstance().log("-- OBLIGO FF-41-D");
			Logging.getInstance().log(
					"-- Garantiebetrag: " + getObligoWaehrung().getWaehrung()
							+ " " + garantieBetrag);
			Logging.getInstance().log(
					"-- Summe Lieferungen: "
							+ getObligoWaehrung().getWaehrung() + " "
							+ lieferungenBetrag);
			Logging.getInstance().log(
					"-- Summe Einreichungen: "
							+ getObligoWaehrung().getWaehrung() + " "
							+ einreichungenBetrag);
			Logging.getInstance().log(
					"-- Aktuelle Lieferung: " + getObligoWaehrung().getWaehrung() + " "
							+ lieferbetrag);
			Logging.getInstance().log(
					"-- Obligo: " + getObligoWaehrung().getWaehrung() + " "
							+ obligo);
		}
		// Both branches return the value after rounding with Round.roundDouble.
		return obligo;
	}
}
