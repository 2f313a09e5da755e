package com.torvatec.clsanw.tfis.vo;

/**
 * Erzeugt ein Obligo-VO für einen Inkasso.
 */
public class ObligoInkassoVO extends ObligoSicherungVO {
/**
 * Die Obligosumme eines Inkasso ist immer 0.
 * 
 * @return double
 */
@Override
public double getObligo() {
	// This is 0 whatever deliveries or submissions exist.
	return 0;
}
/**
 * Die Obligo-Währung eines Inkasso ist die Währung des Partners.
 * 
 * @return WaehrungVO
 */
@Override
public WaehrungVO getObligoWaehrung() {
	// Throws NullPointerException if no partner is set.
	return getPartner().getWaehrung();
}
}
