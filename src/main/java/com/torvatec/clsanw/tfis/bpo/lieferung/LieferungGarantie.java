package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Fuehrt die Pruefung bei einer Garantielieferung durch.
 */
public class LieferungGarantie extends Lieferung {

	/**
	 * 
	 * {@inheritDoc}
	 */
	public WaehrungVO getObligoWaehrung() {
		return getLieferungsVO().getGarantieZeile().getGarantie().getWaehrung();
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void leseSicherungsReferenz(Connection conn) throws ClsAnwException,
			SQLException {
		// This must run before pruefeObligo and getObligoWaehrung, because both read the guarantee
		// line set here.
		long referenzId = getLieferungsVO().getGarantieZeileFK();
		GarantieZeileVO garantiezeile = GarantieZeileDAO.sucheZeile(conn,
				referenzId);
		getLieferungsVO().setGarantieZeile(garantiezeile);
	}

	/**
	 * Obligo = (Garantiebetrag
	 *  - Summe der Betraege der bereits genehmigten Lieferungen unter der
	 * Garantie
	 *  - Summe der Betraege der bereits genehmigten Einreichungen unter der 
	 * Garantie - Betrag der zu pruefenen Lieferung)
	 * 
	 * Alle Berechnungen werden in der Sicherungswaehrung durchgefuehrt.
	 * 
	 * 
	 * {@inheritDoc}
	 */
	public double pruefeObligo(Connection conn) throws ClsAnwException,
			SQLException {
		// Obligo = line amount - approved and pending deliveries with interest - remaining
		// payments of submissions - this delivery, all in the guarantee's currency. Example: 5000
		// - 2000 - 500 - 1000 = 1500.
		double lieferbetrag = 0.0d;
		double garantieBetrag = 0.0d;
		double lieferungenBetrag = 0.0d;
		double einreichungenBetrag = 0.0d;
		double obligo = 0.0d;

		//Berechnung des Anteils der zu pruefenen Lieferung
		lieferbetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO()
				.getBetragMitZinsen(), getLieferungsVO().getWaehrung());

		//Berechnung des Garantiebetrags
		garantieBetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO()
				.getGarantieZeile().getBetrag(), getLieferungsVO()
				.getGarantieZeile().getGarantie().getWaehrung());

		//Daten der bereits bestehenden genehmigten (obligorelevanten) Lieferungen
		VOList lieferungen = LieferungDAO.sucheLieferungenObligoGarantieZeile(
				conn, getLieferungsVO().getGarantieZeile());
		//auch die pending Lieferungen beachten
		lieferungen
				.addAll(LieferungDAO.sucheLieferungenUngenehmigtObligoGarantieZeile(
						conn, getLieferungsVO().getGarantieZeile()));
		//Sicherstellen, dass die Lieferung selbst nicht dazugezaehlt wird
		lieferungen.removeByPrimaryKey(new Long(getLieferungsVO().getId()));

		//Summenberechnung
		LieferungVO aktuelleLieferung = null;
		// The delivery itself was removed by its ID above, so checking an already saved delivery
		// again does not count its amount twice.
		Iterator lieferungsIterator = lieferungen.iterator();
		while (lieferungsIterator.hasNext()) {
			aktuelleLieferung = (LieferungVO) lieferungsIterator.next();
			lieferungenBetrag += wandleBetragInSicherungsWaehrung(
					aktuelleLieferung.getBetragMitZinsen(), aktuelleLieferung
							.getWaehrung());
		}

		//Daten der bereits bestehenden genehmigten (obligorelevanten) Einreichungen
		VOList einreichungen = EinreichungDAO
				.sucheEinreichungenObligoGarantieZeile(conn, getLieferungsVO()
						.getGarantieZeile());

		//Summenberechnung
		EinreichungVO aktuelleEinreichung = null;
		Iterator einreichungsIterator = einreichungen.iterator();
		while (einreichungsIterator.hasNext()) {
			aktuelleEinreichung = (EinreichungVO) einreichungsIterator.next();
			// Submissions count only with their Restzahlung, not their full value, unlike the
			// letter of credit check.
			einreichungenBetrag += wandleBetragInSicherungsWaehrung(
					aktuelleEinreichung.getRestzahlung(), aktuelleEinreichung
							.getWaehrung());
		}

		//Obligo-Berechnung
		obligo = garantieBetrag - lieferungenBetrag - einreichungenBetrag
				- lieferbetrag;
		obligo = Round.roundDouble(obligo);

		//Logging
		Logging.getInstance().log("-- OBLIGO FF-41-D");
		// getObligoWaehrung is read again for each log line. All logged amounts are in the
		// guarantee's currency.
		Logging.getInstance().log(
				"-- Garantiebetrag: " + getObligoWaehrung().getWaehrung()
						+ " " + garantieBetrag);
		Logging.getInstance().log(
				"-- Summe Lieferungen: " + getObligoWaehrung().getWaehrung()
						+ " " + lieferungenBetrag);
		Logging.getInstance().log(
				"-- Summe Einreichungen: " + getObligoWaehrung().getWaehrung()
						+ " " + einreichungenBetrag);
		Logging.getInstance().log(
				"-- Aktuelle Lieferung: " + getObligoWaehrung().getWaehrung()
						+ " " + lieferbetrag);
		Logging.getInstance().log(
				"-- Obligo: " + getObligoWaehrung().getWaehrung() + " "
						+ obligo);

		return obligo;
	}
}
