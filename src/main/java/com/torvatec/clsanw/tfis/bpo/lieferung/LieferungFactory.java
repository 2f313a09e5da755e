package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.vo.LieferungVO;

import java.util.HashMap;
import java.util.Map;

/**
 * Erzeugt die passende Lieferungsklasse zum Sicherungstyp einer Lieferung.
 */
public class LieferungFactory {

	/**
	 * The map is filled once when the class loads and is only read afterwards.
	 */
	private static Map lieferungsklassen = null;

	//Bereits beim Laden der Klasse: (static)
	static {
		//Map erstellen
		lieferungsklassen = new HashMap();

		//Klassen der Map hinzufuegen
		lieferungsklassen.put("AK", LieferungAkkreditiv.class);
		lieferungsklassen.put("GA", LieferungGarantie.class);
		lieferungsklassen.put("IK", LieferungInkasso.class);
		lieferungsklassen.put("OA", LieferungOpenAccount.class);
		lieferungsklassen.put("OG", LieferungGarantieOpenAccount.class);
		lieferungsklassen.put("IF", LieferungKreditlinie.class);
	}

	public static Lieferung create(LieferungVO lieferungsVO)
			throws ClsAnwException {

		// Every failure ends as ClsAnwException with key internalError. This includes an unknown
		// or null Sicherungstyp and a failed instantiation.
		try {
			//Eine der Klassen holen
			Class lieferungsklasse = null;
			// A guarantee delivery without a guarantee line (FK 0) is checked against all matching
			// lines of the partner instead of a single line.
			if ((lieferungsVO.getSicherungstypFK().equals("GA"))
					&& (lieferungsVO.getGarantieZeileFK() == 0)) {
				lieferungsklasse = LieferungGarantieOhnePruefung.class;
			}
			else {
				lieferungsklasse = (Class) lieferungsklassen.get(lieferungsVO
						.getSicherungstypFK());
			}

			//Fehlt der Sicherungstyp?
			if (lieferungsklasse == null) {
				throw new ClassNotFoundException(lieferungsVO
						.getSicherungstypFK());
			}

			//Eine neue Instanz der gesuchten Klasse erstellen
			Lieferung lieferung = (Lieferung) lieferungsklasse.newInstance();
			lieferung.setLieferungsVO(lieferungsVO);

			return lieferung;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ClsAnwException("internalError");
		}
	}
}
