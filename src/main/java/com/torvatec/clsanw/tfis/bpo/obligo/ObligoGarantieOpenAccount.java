package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.ObligoGarantieVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

/**
 * Dieser BPO serialisiert alle offenen Lieferungen,
 * Einreichungen, Garantien und den Openaccount.
 * Ein Obligogruppierungskriterium gibt es hier nicht.
 *
 * Jedes Garantie-Obligo erhält den aktuellen regulären OpenAccount des Partners.
 */
public class ObligoGarantieOpenAccount extends Obligo {
	
	/**
	 * Erzeugt für die GarantienObligos OBLIGO-Daten.
	 */
	@Override
	public void erstelleObligo(ObligoPartnerVO obligoPartner, PartnerVO partner, SicherungstypVO sicherungstyp, long referenzId) throws ClsAnwException {
		// Erzeuge Garantie-OBLIGOs
		ObligoGarantie obligoGarantie = new ObligoGarantie();
		// Builds the guarantee obligos first, since the open account is attached to those already
		// in the list.
		obligoGarantie.erstelleObligo(obligoPartner, partner, sicherungstyp, referenzId);

		// Suche den freigegebenen OpenAccount und hänge ihn an alle ObligoGarantieVO's
		Connection conn = null;
		try {
			conn = DBConnection.getInstance().getConnection();
			obligoPartner.setDatum(new Date());
			obligoPartner.setPartner(partner);
			obligoPartner.setSicherungstyp(sicherungstyp);

			// With no current regular open account, or one not released, the guarantee obligos
			// stay without it.
			OpenAccountVO openaccount = OpenAccountDAO.sucheAktuellenRegulaerenOpenAccount(conn, partner.getPartnernummer());
			if (openaccount != null) {
				if (openaccount.isFreigegeben()) {
					for (Iterator iter = obligoPartner.getGarantieObligos().iterator(); iter.hasNext();) {
						ObligoGarantieVO obligo = (ObligoGarantieVO) iter.next();
						obligo.setOpenaccount(openaccount);
					}
					// OpenAccount-Betrag in Obligowährung umrechnen
					WaehrungVO obligoWaehrung;
					// The first obligo's currency is used for all; with no guarantee obligos the
					// open account amount is not converted.
					if (obligoPartner.getGarantieObligos().size() > 0) {
						obligoWaehrung = ((ObligoGarantieVO) obligoPartner.getGarantieObligos().get(0)).getObligoWaehrung();
						double betrag = WaehrungsRechner.umrechnen(openaccount.getBetrag(), openaccount.getWaehrung(), obligoWaehrung);
						openaccount.setBetragInObligoWaehrung(betrag);
					}
					// Beträge in die Obligo-Währung umrechnen
					obligoGarantie.berechneInObligoWaehrung(obligoPartner);
				}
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
}
