package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Collection deliveries carry no security reference. getObligoWaehrung returns null and
 * pruefeObligo always returns 0.0, so callers must accept a null currency.
 */
public class LieferungInkasso extends Lieferung {

    /**
     * Methode, um die relevante Einreichungs-W²hrung zu ermitteln
     */
    public WaehrungVO getObligoWaehrung() {
        return null;
    }

    /**
     * Methode, um zu pr¹fen, ob in den Lieferungsdaten ¹bergebene Sicherungsreferenz (kann fehlen)
     * gueltig ist
     */
    public void leseSicherungsReferenz(Connection conn) throws ClsAnwException, SQLException {
        // gibt es nicht
    }

    /**
     * Pruefen des Obligos (Kreditlinienausnutzung)
     */
    public double pruefeObligo(Connection conn) throws ClsAnwException, SQLException {
        // gibt es nicht
        return 0.0;
    }

}
