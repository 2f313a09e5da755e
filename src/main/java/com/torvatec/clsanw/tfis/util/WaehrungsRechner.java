/*
 * Converts an amount between two currencies through the euro, rounding after each step.
 */
package com.torvatec.clsanw.tfis.util;

import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

public class WaehrungsRechner {

	public static double umrechnen(	double betrag
	, WaehrungVO originalWaehrung
	, WaehrungVO zielWaehrung) {

		if (originalWaehrung == null
					|| zielWaehrung == null) {
			return 0;
		}

		// Rates count units per euro: 150 at rate 1.5 gives 100 euros, and at a target rate of 2
		// that gives 200. Equal currencies return the amount unrounded.
		if (!originalWaehrung.equals(zielWaehrung)) {
			betrag = Round.roundDouble(betrag
					/ originalWaehrung.getEuroKurs());
			betrag = Round.roundDouble(betrag
					* zielWaehrung.getEuroKurs());
		}

		return betrag;
	}

}
