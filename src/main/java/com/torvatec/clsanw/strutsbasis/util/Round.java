package com.torvatec.clsanw.strutsbasis.util;

import java.math.BigDecimal;

public class Round {
	
    /**
     * <pre> 
     * Diese Methode rundet Doublezahlen auf zwei Nachkommastellen
     *
     * @param number zu rundender Wert (Double-Zahl)
     * @return gerundeter Wert (Double-Zahl)
     */
	public static double roundDouble(double number) {
		
		// The exact binary value is rounded, so 2.675, which is stored slightly below, gives 2.67.
		BigDecimal horstx = new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		
		return horstx.doubleValue();
		
	}
	
}
