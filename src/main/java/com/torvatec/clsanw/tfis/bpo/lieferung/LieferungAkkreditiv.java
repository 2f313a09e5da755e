/*
 * Checks a delivery secured by an Akkreditiv and computes the amount still free under it.
 * leseSicherungsReferenz loads the AkkreditivVO named by the delivery's foreign key and stores it
 * on the delivery VO. getObligoWaehrung, pruefeLieferung and pruefeObligo all read that stored
 * Akkreditiv, so leseSicherungsReferenz has to run before them. pruefeObligo converts every amount
 * into the Akkreditiv currency through the inherited wandleBetragInSicherungsWaehrung and
 * subtracts the existing and current deliveries and submissions from the Akkreditiv amount.
 */
package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

/**
 * Fuehrt die Pruefung bei einer Akkreditivlieferung durch.
 */
public class LieferungAkkreditiv extends Lieferung {

	/**
	 * 
	 * {@inheritDoc}
	 */
	public WaehrungVO getObligoWaehrung() {
		// This is the target currency of every conversion in pruefeObligo, because
		// wandleBetragInSicherungsWaehrung compares each source currency against it.
		return getLieferungsVO().getAkkreditiv().getWaehrung();
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void leseSicherungsReferenz(Connection conn) throws ClsAnwException,
			SQLException {
		// Uses the key that is already set on the VO, and writes the loaded Akkreditiv back onto
		// the same VO for the later methods.
		long referenzId = getLieferungsVO().getAkkreditivFK();
		AkkreditivVO akkreditiv = AkkreditivDAO
				.sucheAkkreditiv(conn, referenzId);
		getLieferungsVO().setAkkreditiv(akkreditiv);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void pruefeLieferung(Connection conn) throws ClsAnwException,
			SQLException {
		// The base checks run first: quantity zero for a child of product group 2, then the
		// product palette date range. A failure there is reported before the Akkreditiv date
		// check.
		super.pruefeLieferung(conn);
		Timestamp etd = getLieferungsVO().getAbgangsdatum();
		Timestamp letzterVersand = getLieferungsVO().getAkkreditiv()
				.getLetzterVersand();
		// Only a later date fails, so an ETD equal to the last shipment date passes (compareTo
		// returns 0).
		if (etd.compareTo(letzterVersand) > 0) {
			throw new ClsAnwException(
					"lieferung.akkreditiv.etd_groesser_als_letzterversand");
		}
	}

	/**
	 * Obligo = (Akkreditivbetrag
	 *  - Summe der Betraege der bereits genehmigten Lieferungen unter
	 * dem Akkreditiv + zinsen
	 *  - Summe der Betraege der bereits genehmigten Einreichungen unter dem Akkreditiv 
	 * - Betrag der zu pruefenen Lieferung + Zinsen)
	 * 
	 * Alle Berechnungen werden in der Sicherungswaehrung durchgefuehrt.
	 * 
	 * 
	 * {@inheritDoc}
	 */
	public double pruefeObligo(Connection conn) throws ClsAnwException,
			SQLException {

		//Berechnung des Anteils der zu pruefenen Lieferung
		double lieferbetrag = wandleBetragInSicherungsWaehrung(
				getLieferungsVO().getBetragMitZinsen(), getLieferungsVO()
						.getWaehrung());
		//Berechnung des Akkreditivbetrags
		double akkreditivBetrag = wandleBetragInSicherungsWaehrung(
				getLieferungsVO().getAkkreditiv().getBetragMitAbweichung(),
				getLieferungsVO().getAkkreditiv().getWaehrung());

		//Daten der bereits bestehenden genehmigten (obligorelevanten) Lieferungen
		VOList lieferungen = LieferungDAO.sucheLieferungenObligoAkkreditiv(
				conn, getLieferungsVO().getAkkreditiv());
		//auch die pending Lieferungen beachten
		lieferungen.addAll(LieferungDAO
				.sucheLieferungenUngenehmigtObligoAkkreditiv(conn,
						getLieferungsVO().getAkkreditiv()));
		//Sicherstellen, dass die Lieferung selbst nicht dazugezaehlt wird
		lieferungen.removeByPrimaryKey(new Long(getLieferungsVO().getId()));

		//Summenberechnung
		double lieferungenBetrag = 0.0d;
		// The list holds approved and pending deliveries. The current one was removed by its
		// primary key so that it is not counted twice, since it is subtracted separately as
		// lieferbetrag.
		LieferungVO aktuelleLieferung = null;
		Iterator lieferungsIterator = lieferungen.iterator();
		while (lieferungsIterator.hasNext()) {
			aktuelleLieferung = (LieferungVO) lieferungsIterator.next();
			// Each delivery is converted and rounded on its own before it is added. For example,
			// 1100 in a currency with euroKurs 1.1 gives 1000, and with a target euroKurs of 1.0
			// it stays 1000.
			lieferungenBetrag += wandleBetragInSicherungsWaehrung(
					aktuelleLieferung.getBetragMitZinsen(), aktuelleLieferung
							.getWaehrung());
		}

		//Daten der bereits bestehenden genehmigten (obligorelevanten) Einreichungen
		VOList einreichungen = EinreichungDAO
				.sucheEinreichungenObligoAkkreditiv(conn, getLieferungsVO()
						.getAkkreditiv());

		//Summenberechnung
		double einreichungenBetrag = 0.0d;
		EinreichungVO aktuelleEinreichung = null;
		Iterator einreichungsIterator = einreichungen.iterator();
		while (einreichungsIterator.hasNext()) {
			aktuelleEinreichung = (EinreichungVO) einreichungsIterator.next();
			// Submissions count with their full value (getWert) here.
			einreichungenBetrag += wandleBetragInSicherungsWaehrung(
					aktuelleEinreichung.getWert(), aktuelleEinreichung
							.getWaehrung());
		}

		// Example: Akkreditiv 100000, deliveries 40000, submissions 25000, current 20000 gives
		// 15000. A negative result means the total exceeds the Akkreditiv amount.
		double obligo = akkreditivBetrag - lieferungenBetrag
				- einreichungenBetrag - lieferbetrag;

		obligo = Round.roundDouble(obligo);

		//Logging
		String akkreditivWaehrung = getLieferungsVO().getAkkreditiv()
				.getWaehrung().getWaehrung();
		// All logged figures are already converted into the Akkreditiv currency, whose code
		// prefixes each value.
		Logging.getInstance().log(
				"-- Akkreditivbetrag: " + akkreditivWaehrung + " "
						+ akkreditivBetrag);
		Logging.getInstance().log(
				"-- Summe Lieferungen: " + akkreditivWaehrung + " "
						+ lieferungenBetrag);
		Logging.getInstance().log(
				"-- Summe Einreichungen: " + akkreditivWaehrung + " "
						+ einreichungenBetrag);
		Logging.getInstance().log(
				"-- Aktuelle Lieferung: " + akkreditivWaehrung + " "
						+ lieferbetrag);
		Logging.getInstance()
				.log("-- Obligo: " + akkreditivWaehrung + " " + obligo);

		return obligo;
	}
}
