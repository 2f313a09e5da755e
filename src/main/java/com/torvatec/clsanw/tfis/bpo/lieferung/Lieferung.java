package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteDAO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * BPO fuer das Pruefen von Lieferungen.
 */
public abstract class Lieferung {

	//Attribute
	private LieferungVO lieferungsVO;//Lieferung, die geprueft werden soll

	/**
	 * 
	 * @return Waehrung, in der das Akkreditiv, die Garantie oder der Kontostand
	 *         vorliegt.
	 */
	public abstract WaehrungVO getObligoWaehrung();

	/**
	 * Setzt eine bestehende Verbindung zu AKKREDITIV, Garantiezeile oder
	 * KONTOSTAND und benutzt die ID, die bereits in dem VO gesetzt ist, um die
	 * Referenz zu lesen.
	 * 
	 * @param conn
	 *            Verbindung zur Datenbank
	 * @throws ClsAnwException
	 *             falls nicht alle Voraussetzungen erfuellt werden koennen.
	 */
	public abstract void leseSicherungsReferenz(Connection conn)
			throws ClsAnwException, SQLException;

	/**
	 * Prueft, ob das Produkt, die Anzahl und der Abgangzeitpunkt dieser
	 * Lieferung zulaessig sind.
	 * 
	 * @param conn
	 *            Verbindung zur Datenbank
	 * @throws ClsAnwException
	 *             falls nicht alle Voraussetzungen erfuellt werden koennen.
	 */
	public void pruefeLieferung(Connection conn) throws ClsAnwException,
			SQLException {
		// Deliveries in the product group held in fahrzeuge (id 2), or in a group below it, must
		// give a quantity. Other groups may have a quantity of 0.
		ProduktgruppeVO fahrzeuge = new ProduktgruppeVO();
		fahrzeuge.setId(2L);

		boolean kind = ProduktgruppeDAO.istKind(conn, lieferungsVO
				.getProduktgruppe(), fahrzeuge);
		if (kind && lieferungsVO.getAnzahl() == 0) {
			throw new ClsAnwException("lieferung.invalid_anzahl");
		}

		// The palette entry is found by partner and product group. Its Anfang and Ende bound the
		// allowed departure date.
		ProduktpaletteVO palette = ProduktpaletteDAO
				.sucheProduktpalettenEintragFuerProdukt(conn, lieferungsVO
						.getPartnerFK(), lieferungsVO.getProduktgruppeFK());

		// Both bounds are inclusive, so a departure date equal to Anfang or to Ende still passes.
		// A null Ende leaves the range open at the top.
		if (palette.getEnde() == null) {
			//Die Produktpalette ist nicht befristet
			if (lieferungsVO.getAbgangsdatum().compareTo(palette.getAnfang()) < 0) {
				throw new ClsAnwException(
						"lieferung.etd_nicht_in_produktpaletten_zeitraum");
			}
		}
		else {
			if ((lieferungsVO.getAbgangsdatum()
					.compareTo(palette.getAnfang()) < 0)
					|| (lieferungsVO.getAbgangsdatum().compareTo(
							palette.getEnde()) > 0)) {
				throw new ClsAnwException(
						"lieferung.etd_nicht_in_produktpaletten_zeitraum");
			}
		}
	}

	/**
	 * Berechnet das Obligo dieser Lieferung und liefert es zurueck.
	 * 
	 * @param conn
	 *            Verbindung zur Datenbank
	 * @return Betrag des Obligos
	 * @throws ClsAnwException
	 *             falls nicht alle Voraussetzungen erfuellt werden koennen.
	 */
	public abstract double pruefeObligo(Connection conn)
			throws ClsAnwException, SQLException;

	/**
	 * Wandelt den angegebenen Betrag von der uebergebenen Waehrung in die
	 * Waehrung, in der das Akkreditiv, die Garantie oder der Konntostand
	 * liegt.
	 * 
	 * @param betrag
	 *            der umzurechnende Betrag
	 * @param waehrung
	 *            des umzurechnenden Betrags
	 * @return der Betrag umgerechnet in die Waehrung, in der die Sicherungen
	 *         vorliegen
	 */
	public double wandleBetragInSicherungsWaehrung(double betrag,
			WaehrungVO waehrung) {
		// The amount is converted through the euro rate in two steps, each rounded. With equal
		// currencies it comes back unchanged and unrounded. Example: 100 at a euro rate of 2.0
		// gives 50, and 50 times a target rate of 1.5 gives 75.
		if (!waehrung.equals(getObligoWaehrung())) {
			betrag = Round.roundDouble(betrag / waehrung.getEuroKurs());
			betrag = Round.roundDouble(betrag
					* getObligoWaehrung().getEuroKurs());
		}
		return betrag;
	}

	/**
	 * 
	 * @return Returns the lieferungsVO.
	 */
	public LieferungVO getLieferungsVO() {
		return lieferungsVO;
	}

	/**
	 * @param lieferungsVO
	 *            The lieferungsVO to set.
	 */
	public void setLieferungsVO(LieferungVO lieferungsVO) {
		this.lieferungsVO = lieferungsVO;
	}

}
