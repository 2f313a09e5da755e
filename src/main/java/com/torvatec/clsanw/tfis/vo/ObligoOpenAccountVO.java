package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;

/**
 * Erzeugt ein Obligo-VO für einen OpenAccount.
 */
public class ObligoOpenAccountVO extends ObligoSicherungVO {
	private OpenAccountVO openaccount = null;

/**
 * Openaccount getter method
 */
public OpenAccountVO getOpenaccount() {
	return openaccount;
}
/**
 * Openaccount setter method
 */
public void setOpenaccount(OpenAccountVO newOpenaccount) {
	openaccount = newOpenaccount;
}
/**
 * Obligo = Betrag - (Summe Lieferungen + Summe ungenehmigte Lieferungen
 * + Summe Einreichungen bzw. bei Forderungsmanagement 2 Kontostand des Partners)
 * @return double
 */
@Override
public double getObligo() {
	
	double obligo = 0;
	// The partner must be set. In this branch the OpenAccount must be set too, because its amount
	// is read without a null check.
	if(this.getPartner().getForderungsmanagementFK()== 2){
		
		double kontostand = 0.0;
		// A missing balance counts as 0 and is converted into the OpenAccount currency. Example:
		// 12000 minus deliveries 5000, unapproved 1000 and balance 2000 gives 4000.
		if (this.getPartner().getKontostand() != null) 
			{
			kontostand = WaehrungsRechner.umrechnen(this.getPartner().getKontostand().getBetrag(),
														this.getPartner().getKontostand().getWaehrung(),
														this.getObligoWaehrung());
			}
		obligo += this.openaccount.getBetrag();
		obligo -= this.getSummeLieferungen();
		obligo -= this.getSummeLieferungenUngenehmigt();   // Lieferungen ungenehmigt
		obligo -= kontostand;
	}
	else{
	// With no OpenAccount the obligo is 0 in this branch.
	if (openaccount != null) {
		obligo += openaccount.getBetrag(); // Betrag des OpenAccount
		obligo -= getSummeLieferungen(); // minus Summe Lieferungen aus dieser Sicherung
        obligo -= getSummeLieferungenUngenehmigt(); // Summe Lieferungen ungenehmigt
		obligo -= getSummeEinreichungen(); // und Summe Einreichungen
	}
	}

	return Round.roundDouble(obligo);
}
/**
 * Die Währung des OpenAccount ist zugleich die Obligo-Währung.
 * 
 * @return WaehrungVO
 */
@Override
public WaehrungVO getObligoWaehrung() {
	// Throws NullPointerException if no OpenAccount is set.
	return getOpenaccount().getWaehrung();
}
}
