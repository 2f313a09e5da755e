/*
 * Computes the remaining headroom (Obligo) of a delivery backed by an open account and checks its
 * departure date against the open account. leseSicherungsReferenz loads the OpenAccountVO by the
 * delivery's openaccountFK and stores it on the LieferungVO. getObligoWaehrung, pruefeObligo and
 * pruefeLieferung all read it back from there, so it has to be loaded first. pruefeObligo takes
 * one of two formulas, depending on whether the partner's Forderungsmanagement key is 2. That case
 * subtracts the partner's account balance; every other key value subtracts the remaining payments
 * of submissions.
 */
package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

public class LieferungOpenAccount extends Lieferung {

    /**
     * Methode, um die relevante Einreichungs-W²hrung zu ermitteln
     */
    public WaehrungVO getObligoWaehrung() {
        // The open account's currency labels every amount that pruefeObligo logs.
        return getLieferungsVO().getOpenaccount().getWaehrung();
    }

    /**
     * Methode, um zu pr¹fen, ob in den Lieferungsdaten ¹bergebene Sicherungsreferenz (kann fehlen)
     * gultig ist
     */
    public void leseSicherungsReferenz(Connection conn) throws ClsAnwException, SQLException {
        long referenzId = getLieferungsVO().getOpenaccountFK();

        // Einlesen OpenAccount-Objekt
        OpenAccountVO openaccount = OpenAccountDAO.sucheOpenAccount(conn, referenzId);
        // Later methods reach the open account only through this VO field, so this must run before
        // them.
        getLieferungsVO().setOpenaccount(openaccount);
    }

    /**
     * Pruefen des Obligos
     */
    public double pruefeObligo(Connection conn) throws ClsAnwException, SQLException {

        double lieferbetrag = 0.0;
        double openaccountBetrag = 0.0;
        double lieferungenBetrag = 0.0;
        double einreichungenBetrag = 0.0;
        double obligo = 0.0;

        // The current delivery's amount including interest, kept apart from the other deliveries
        // and subtracted last.
        lieferbetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO().getBetragMitZinsen(), getLieferungsVO()
                .getWaehrung());
        openaccountBetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO().getOpenaccount().getBetrag(),
                getLieferungsVO().getOpenaccount().getWaehrung());

        // Key 2 selects a separate delivery query for the FF-21-D case; the same key is tested
        // again below to pick the formula, so the chosen query and formula correspond.
        VOList lieferungen = null;
        // Summiere Lieferungsobligo an diesignierter Bank
        // Bestimme dazu alle Lieferbetr²ge, die noch nicht genehmigt worden sind oder genehmigt sind, aber
        // noch nicht auf einer Einreichung verbucht sind
        if (getLieferungsVO().getPartner().getForderungsmanagementFK() == 2) {
            lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccountFF21D(conn, getLieferungsVO().getOpenaccount());
        } else {
            lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccount(conn, getLieferungsVO().getOpenaccount());
        }
        // Bestimme dazu alle Lieferungen, die noch nicht genehmigt worden sind
        lieferungen.addAll(LieferungDAO.sucheLieferungenUngenehmigtObligoOpenAccount(conn, getLieferungsVO()
                .getOpenaccount()));

        // Die aktuelle Lieferung darf nicht gleichzeitig in dieser Liste auftauchen
        lieferungen.removeByPrimaryKey(new Long(getLieferungsVO().getId()));

        // The current delivery was removed above, so it is counted only through lieferbetrag and
        // not twice.
        LieferungVO aktuelleLieferung = null;
        for (Iterator i = lieferungen.iterator(); i.hasNext();) {
            aktuelleLieferung = (LieferungVO)i.next();
            lieferungenBetrag += wandleBetragInSicherungsWaehrung(aktuelleLieferung.getBetragMitZinsen(),
                    aktuelleLieferung.getWaehrung());

        }
        // ---- OBLIGO BEI FORDERUNGSMANAGEMENT = 2 (FF-21-D) BERECHNEN ----
        if (getLieferungsVO().getPartner().getForderungsmanagementFK() == 2) {

            // Kontostand nicht aufsummieren, sondern abziehen
            WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
            // Without a balance the FF-21-D formula cannot be computed, so the check fails instead
            // of treating the balance as zero.
            if (getLieferungsVO().getPartner().getKontostand() == null) {
                throw new ClsAnwException("partner.kein_kontostand");
            }
            // The balance amount is converted as if it were in EUR, the currency looked up by code
            // just above.
            double kontostand = wandleBetragInSicherungsWaehrung(getLieferungsVO().getPartner().getKontostand()
                    .getBetrag(), euro);

            // Example: an open account of 50000, other deliveries of 20000, a balance of 5000 and
            // a current delivery of 10000 give 15000; the result is negative when the deductions
            // exceed the open account amount.
            obligo = Round.roundDouble(openaccountBetrag - lieferungenBetrag - kontostand - lieferbetrag);

            Logging.getInstance().log("-- OBLIGO FF-21-D");
            Logging.getInstance().log(
                    "-- Openaccountbetrag: " + getObligoWaehrung().getWaehrung() + " " + openaccountBetrag);
            Logging.getInstance()
                    .log("-- Summe Lieferungen: " + getObligoWaehrung().getWaehrung() + " " + lieferungenBetrag);
            Logging.getInstance().log("-- Kontostand: " + getObligoWaehrung().getWaehrung() + " " + kontostand);
            Logging.getInstance().log("-- Aktuelle Lieferung: " + getObligoWaehrung().getWaehrung() + " " + lieferbetrag);
            Logging.getInstance().log("-- Obligo: " + getObligoWaehrung().getWaehrung() + " " + obligo);

        } else {
            // ---- OBLIGO BERECHNEN ----

            // Summiere Einreichungsobligo an der Bank
            VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoOpenAccount(conn, getLieferungsVO()
                    .getOpenaccount());
            // Submissions count with their remaining payment (Restzahlung) rather than their full
            // amount.
            EinreichungVO aktuelleEinreichung = null;
            for (Iterator i = einreichungen.iterator(); i.hasNext();) {
                aktuelleEinreichung = (EinreichungVO)i.next();
                einreichungenBetrag += wandleBetragInSicherungsWaehrung(aktuelleEinreichung.getRestzahlung(),
                        aktuelleEinreichung.getWaehrung());
            }

            // Example: an open account of 50000, other deliveries of 20000, submissions of 8000
            // and a current delivery of 10000 give 12000.
            obligo = Round.roundDouble(openaccountBetrag - lieferungenBetrag - einreichungenBetrag - lieferbetrag);

            Logging.getInstance().log("-- OBLIGO FF-41-D");
            Logging.getInstance().log(
                    "-- Openaccountbetrag: " + getObligoWaehrung().getWaehrung() + " " + openaccountBetrag);
            Logging.getInstance()
                    .log("-- Summe Lieferungen: " + getObligoWaehrung().getWaehrung() + " " + lieferungenBetrag);
            Logging.getInstance().log(
                    "-- Summe Einreichungen: " + getObligoWaehrung().getWaehrung() + " " + einreichungenBetrag);
            Logging.getInstance().log("-- Aktuelle Lieferung: " + getObligoWaehrung().getWaehrung() + " " + lieferbetrag);
            Logging.getInstance().log("-- Obligo: " + getObligoWaehrung().getWaehrung() + " " + obligo);

        }

        return obligo;

    }

    /**
     * Runs the inherited delivery checks first, then rejects a delivery whose departure date
     * (Abgangsdatum) lies after the open account's validity end.
     */
    public void pruefeLieferung(Connection conn) throws ClsAnwException, SQLException {
    super.pruefeLieferung(conn);

    // Pr¹fen des Abgangsdatums gegen die Gueltigkeit des OpenAccounts
    Timestamp etd = getLieferungsVO().getAbgangsdatum();
    // Relies on the open account set by leseSicherungsReferenz; if either date is missing, the
    // check is skipped.
    Timestamp gueltigkeit = getLieferungsVO().getOpenaccount().getGueltigkeitBis();
    if (etd != null && gueltigkeit != null) {
        // Only a strictly later date fails; a departure on the validity end itself is accepted.
        if (etd.compareTo(gueltigkeit) > 0) {
            throw new ClsAnwException("lieferung.openaccount.etd_groesser_als_letzterversand");
        }
    }

}

}
