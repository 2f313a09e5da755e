/*
 * Computes the remaining headroom (Obligo) of a delivery backed by a credit line. It reads the
 * credit line named by the delivery's kreditlinieFK and subtracts everything already drawn against
 * it. leseSicherungsReferenz stores the loaded BmwBankKreditlinieVO on the LieferungVO, and both
 * getObligoWaehrung and pruefeObligo read it back from there, so the reference must be read before
 * either of them is called. pruefeObligo converts every amount with
 * wandleBetragInSicherungsWaehrung before combining them and returns the rounded difference.
 */
package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

public class LieferungKreditlinie extends Lieferung {

    /**
     * Methode, um die relevante Einreichungs-W²hrung zu ermitteln
     */
    public WaehrungVO getObligoWaehrung() {
        // Used for the currency label in pruefeObligo's log lines, so it needs the credit line
        // already set on the VO.
        return getLieferungsVO().getKreditlinie().getWaehrung();
    }

    /**
     * Methode, um zu pr¹fen, ob in den Lieferungsdaten ¹bergebene Sicherungsreferenz (kann fehlen)
     * gultig ist
     */
    public void leseSicherungsReferenz(Connection conn) throws ClsAnwException, SQLException {
        long referenzId = getLieferungsVO().getKreditlinieFK();

        // Einlesen Kreditlinienobjekt
        BmwBankKreditlinieVO kreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, referenzId);
        // Stores the looked-up object as it is returned; later methods reach the credit line only
        // through this VO field.
        getLieferungsVO().setKreditlinie(kreditlinie);
    }

    public double pruefeObligo(Connection conn) throws ClsAnwException, SQLException {

        double lieferbetrag = 0.0;
        double kreditlinieBetrag = 0.0;
        double lieferungenBetrag = 0.0;
        double einreichungenBetrag = 0.0;
        double obligo = 0.0;

        // The current delivery's amount including interest; it is subtracted on its own in the
        // final sum.
        lieferbetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO().getBetragMitZinsen(), getLieferungsVO()
                .getWaehrung());
        kreditlinieBetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO().getKreditlinie().getBetrag(),
                getLieferungsVO().getKreditlinie().getWaehrung());

        // Summiere Lieferungsobligo an diesignierter Bank
        // Bestimme dazu alle Lieferbetr²ge, die noch nicht genehmigt worden sind oder genehmigt sind, aber
        // noch nicht auf einer Einreichung verbucht sind
        VOList lieferungen = LieferungDAO.sucheLieferungenObligoKreditlinie(conn, getLieferungsVO().getKreditlinie());

        // Bestimme dazu alle Lieferungen, die noch nicht genehmigt worden sind
        lieferungen.addAll(LieferungDAO.sucheLieferungenUngenehmigtObligoKreditlinie(conn, getLieferungsVO()
                .getKreditlinie()));

        // Die aktuelle Lieferung darf nicht gleichzeitig in dieser Liste auftauchen
        lieferungen.removeByPrimaryKey(new Long(getLieferungsVO().getId()));

        // The current delivery was removed from the list above, so its amount is counted once, via
        // lieferbetrag, and not again in lieferungenBetrag.
        LieferungVO aktuelleLieferung = null;
        for (Iterator i = lieferungen.iterator(); i.hasNext();) {
            aktuelleLieferung = (LieferungVO)i.next();
            lieferungenBetrag += wandleBetragInSicherungsWaehrung(aktuelleLieferung.getBetragMitZinsen(),
                    aktuelleLieferung.getWaehrung());
        }

        // Summiere Einreichungsobligo an der Bank
        VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoKreditlinie(conn, getLieferungsVO()
                .getKreditlinie());
        // Submissions count with their remaining payment (Restzahlung), not their full amount.
        EinreichungVO aktuelleEinreichung = null;
        for (Iterator i = einreichungen.iterator(); i.hasNext();) {
            aktuelleEinreichung = (EinreichungVO)i.next();
            einreichungenBetrag += wandleBetragInSicherungsWaehrung(aktuelleEinreichung.getRestzahlung(),
                    aktuelleEinreichung.getWaehrung());
        }

        // Example: a line of 100000, other deliveries of 30000, submissions of 20000 and a current
        // delivery of 10000 give 40000; once the drawn amounts exceed the line amount, the result
        // turns negative.
        obligo = Round.roundDouble(kreditlinieBetrag - lieferungenBetrag - einreichungenBetrag - lieferbetrag);

        // Each log line calls getObligoWaehrung again to print the credit line's currency code
        // next to the amount.
        Logging.getInstance().log("-- OBLIGO FF-41-D");
        Logging.getInstance().log("-- Kreditliniebetrag: " + getObligoWaehrung().getWaehrung() + " " + kreditlinieBetrag);
        Logging.getInstance().log("-- Summe Lieferungen: " + getObligoWaehrung().getWaehrung() + " " + lieferungenBetrag);
        Logging.getInstance().log(
                "-- Summe Einreichungen: " + getObligoWaehrung().getWaehrung() + " " + einreichungenBetrag);
        Logging.getInstance().log("-- Aktuelle Lieferung: " + getObligoWaehrung().getWaehrung() + " " + lieferbetrag);
        Logging.getInstance().log("-- Obligo: " + getObligoWaehrung().getWaehrung() + " " + obligo);

        return obligo;
    }

}
