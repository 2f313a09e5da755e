package com.torvatec.clsanw.tfis.bpo.lieferung;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.util.Round;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.obligo.ObligoManagerBPO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.dao.WaehrungDAO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.ObligoGarantieVO;
import com.torvatec.clsanw.tfis.vo.ObligoGarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Pr¹fung:
 *
 * Ermitteln aktueller OpenAccount
 *
 * Ermitteln Garantiezeilen
 *
 * Ermitteln gueltige Lieferungen vor aktueller Lieferung
 *
 * Summieren Openaccount Betrag
 *
 * Summieren Garantiebetr²ge
 *
 * fÅr jede Garantiezeile: Ermitteln Lieferungen
 * 
 */
public class LieferungGarantieOpenAccount extends Lieferung {

    /**
     * Methode, um die relevante Einreichungs-W²hrung zu ermitteln
     */
    public WaehrungVO getObligoWaehrung() {
        // A single currency is returned only when every guarantee line and the open account share
        // it. Any mismatch falls back to the partner currency. This reads the open account, so
        // leseSicherungsReferenz must have run first.
        WaehrungVO waehrung = null;
        GarantieZeileVO zeile = null;
        for (Iterator i = getLieferungsVO().getGarantieZeilen().iterator(); i.hasNext();) {
            zeile = (GarantieZeileVO)i.next();
            if (waehrung == null) {
                waehrung = zeile.getGarantie().getWaehrung();
            } else {
                if (!waehrung.equals(zeile.getGarantie().getWaehrung())) {
                    // FÅr die Garantiezeile wird die W²hrung des Partners verwendet, wenn die W²hrungen
                    // unterschiedlich sein sollen
                    return getLieferungsVO().getPartner().getWaehrung();
                }
            }
        }
        // With no guarantee lines the open account currency is used. The partner currency is used
        // only when that is null.
        if (waehrung == null) {
            WaehrungVO oawaehrung = getLieferungsVO().getOpenaccount().getWaehrung();
            if (oawaehrung == null) {
                return getLieferungsVO().getPartner().getWaehrung();
            } else if (oawaehrung != null) {
                return oawaehrung;
            }
        }
        // A null open account currency never equals the lines' currency, so it also leads to the
        // partner currency.
        if (waehrung.equals(getLieferungsVO().getOpenaccount().getWaehrung())) {
            return waehrung;
        } else {
            // FÅr die Garantiezeile wird die W²hrung des Partners verwendet, wenn die W²hrungen
            // unterschiedlich sein sollen
            return getLieferungsVO().getPartner().getWaehrung();
        }

    }

    /**
     * Methode, um zu pr¹fen, ob in den Lieferungsdaten ¹bergebene Sicherungsreferenz (kann fehlen)
     * gueltig ist
     */
    public void leseSicherungsReferenz(Connection conn) throws SQLException, ClsAnwException {
        // The open account FK from the delivery data is not used here, unlike in
        // LieferungOpenAccount. The partner's current regular open account is looked up instead
        // and written back as the FK. If there is no such account, the check aborts.
        OpenAccountVO openaccount = OpenAccountDAO.sucheAktuellenRegulaerenOpenAccount(conn,
                getLieferungsVO().getPartnerFK());

        if (openaccount == null) {
            throw new ClsAnwException("lieferung.garantie_openaccount.kein_openaccount");
        }
        getLieferungsVO().setOpenaccount(openaccount);
        getLieferungsVO().setOpenaccountFK(openaccount.getId());

        // passende Garantiezeilen einlesen: diejenigen, die an der Produktgruppe oder an ihren Uebergruppen haengen
        VOList garantiezeilen = GarantieZeileDAO.sucheZeilenMitUebergruppen(conn,
                getLieferungsVO().getPartnerFK(), getLieferungsVO().getProduktgruppeFK(), true);
        // These are the lines on the delivery's product group or any of its parent groups.
        // pruefeObligo sums all of them as garantieBetrag.
        getLieferungsVO().setGarantieZeilen(garantiezeilen);
    }

    /**
     * Pruefen des Obligos (Kreditlinienausnutzung)
     */
    public double pruefeObligo(Connection conn) throws ClsAnwException, SQLException {

        double lieferbetrag = 0.0;
        double garantieBetrag = 0.0;
        double openaccountBetrag = 0.0;
        double lieferungenBetrag = 0.0;
        double einreichungenBetrag = 0.0;
        double obligo = 0.0;

        lieferbetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO().getBetragMitZinsen(), getLieferungsVO()
                .getWaehrung());

        // This placeholder has id 1. It stays in use for the delivery and submission queries below
        // when there are no guarantee lines.
        ProduktgruppeVO produktgruppe = new ProduktgruppeVO();
        produktgruppe.setId(1L);

        // Garantieliniensummen ermitteln
        GarantieZeileVO zeile = null;
        for (Iterator i = getLieferungsVO().getGarantieZeilen().iterator(); i.hasNext();) {
            zeile = (GarantieZeileVO)i.next();
            garantieBetrag += wandleBetragInSicherungsWaehrung(zeile.getBetrag(), zeile.getGarantie().getWaehrung());
            // Only the product group of the last line in list order survives the loop, and it
            // scopes all queries below.
            produktgruppe = zeile.getProduktgruppe();
        }

        openaccountBetrag = wandleBetragInSicherungsWaehrung(getLieferungsVO().getOpenaccount().getBetrag(),
                getLieferungsVO().getOpenaccount().getWaehrung());

        // Garantieobligo des Partners ermitteln; negative Obligos von Garantiezeilen anderer Produktgruppen,
        // die nicht Kind der aktuellen Produktgruppe sind, werden vom Openaccount-Betrag abgezogen
        SicherungstypVO typ = SicherungsTypDAO.sucheTyp(conn, "OG");
        ObligoPartnerVO obligoPartner = ObligoManagerBPO.erstelleObligo(getLieferungsVO().getPartner(), typ, 0L);

        ObligoGarantieZeileVO obligoZeile = null;
        if (!obligoPartner.getGarantieObligos().isEmpty()) {

            // Only the first guarantee obligo of the partner is examined.
            ObligoGarantieVO obligoGarantie = (ObligoGarantieVO)obligoPartner.getGarantieObligos().get(0);
            for (Iterator i = obligoGarantie.getGarantiezeilen().iterator(); i.hasNext();) {
                obligoZeile = (ObligoGarantieZeileVO)i.next();
                // Lines of the delivery's own product group, or of groups it is a child of, never
                // reduce the open account amount. Only negative obligos of unrelated groups do.
                if (obligoZeile.getProduktgruppe().getId() != getLieferungsVO().getProduktgruppeFK()) {
                    // Garantien mit anderer Produktgruppe: Pr¹fen, ob die aktuelle Produktgruppe ein Kind davon ist
                    boolean istKind = ProduktgruppeDAO.istKind(conn, getLieferungsVO().getProduktgruppe(), obligoZeile
                            .getProduktgruppe());

                    // Das Obligo der Zeile ist hier negativ, deshalb wird es addiert (also +=)
                    if (!istKind && obligoZeile.getObligo() < 0) {
                        // Example: an open account of 100,000 with one unrelated line at -20,000
                        // leaves 80,000.
                        openaccountBetrag += obligoZeile.getObligo();
                    }

                }

            }
        }

        // Summiere Lieferungsobligo an diesignierter Bank
        // Bestimme dazu alle Lieferbetr²ge, die noch nicht genehmigt worden sind oder genehmigt sind, aber
        // noch nicht auf einer Einreichung verbucht sind
        VOList lieferungen = null;
        // Partners with Forderungsmanagement 2 use the FF21D delivery query. The same test below
        // picks the formula with the account balance instead of submissions.
        if (getLieferungsVO().getPartner().getForderungsmanagementFK() == 2) {
            lieferungen = LieferungDAO.sucheLieferungenObligoGarantieFF21D(conn, getLieferungsVO().getPartner(),
                    produktgruppe);
        } else {
            lieferungen = LieferungDAO.sucheLieferungenObligoGarantie(conn, getLieferungsVO().getPartner(),
                    produktgruppe);
        }

        // Bestimme dazu alle Lieferungen, die noch nicht genehmigt worden sind
        lieferungen.addAll(LieferungDAO.sucheLieferungenUngenehmigtObligoGarantie(conn, getLieferungsVO().getPartner(),
                produktgruppe));

        // Die aktuelle Lieferung darf nicht gleichzeiteig in dieser Liste auftauchen
        lieferungen.removeByPrimaryKey(new Long(getLieferungsVO().getId()));

        LieferungVO aktuelleLieferung = null;
        // The current delivery was removed just above, so it is counted only once, as
        // lieferbetrag.
        for (Iterator i = lieferungen.iterator(); i.hasNext();) {
            aktuelleLieferung = (LieferungVO)i.next();
            lieferungenBetrag += wandleBetragInSicherungsWaehrung(aktuelleLieferung.getBetragMitZinsen(),
                    aktuelleLieferung.getWaehrung());
        }

        // ---- OBLIGO BEI FORDERUNGSMANAGEMENT = 2 (FF-21-D) BERECHNEN ----
        if (getLieferungsVO().getPartner().getForderungsmanagementFK() == 2) {

            // Kontostand nicht aufsummieren, sondern abziehen
            WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
            // FF-21-D needs a partner account balance. A missing one aborts the check rather than
            // counting as zero.
            if (getLieferungsVO().getPartner().getKontostand() == null) {
                throw new ClsAnwException("partner.kein_kontostand");
            }
            // The balance amount is always treated as EUR, whatever the partner's currency.
            double kontostand = wandleBetragInSicherungsWaehrung(getLieferungsVO().getPartner().getKontostand()
                    .getBetrag(), euro);

            // Example: 50,000 + 100,000 - 30,000 - 20,000 - 10,000 = 90,000. A negative result
            // means the available amounts are exceeded.
            obligo = Round.roundDouble(garantieBetrag + openaccountBetrag - lieferungenBetrag - kontostand
                    - lieferbetrag);

            // Each log line calls getObligoWaehrung again, so the open account must be loaded and
            // the returned currency must not be null.
            Logging.getInstance().log("-- OBLIGO FF-21-D");
            Logging.getInstance().log("-- Garantiebetrag: " + getObligoWaehrung().getWaehrung() + " " + garantieBetrag);
            Logging.getInstance().log(
                    "-- Openaccountbetrag: " + getObligoWaehrung().getWaehrung() + " " + openaccountBetrag);
            Logging.getInstance()
                    .log("-- Summe Lieferungen: " + getObligoWaehrung().getWaehrung() + " " + lieferungenBetrag);
            Logging.getInstance().log("-- Kontostand: " + getObligoWaehrung().getWaehrung() + " " + kontostand);
            Logging.getInstance().log("-- Aktuelle Lieferung: " + getObligoWaehrung().getWaehrung() + " " + lieferbetrag);
            Logging.getInstance().log("-- Obligo: " + getObligoWaehrung().getWaehrung() + " " + obligo);

        } else {
            // ---- OBLIGO BERECHNEN ----
            // Garantie und openaccount Betrag aufsummieren, Lieferbetrag und Summe aus Lieferungen abziehen
            // Summiere Einreichungsobligo an der Bank
            VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoGarantie(conn, getLieferungsVO()
                    .getPartner(), produktgruppe);
            // Only the Restzahlung of each submission counts toward usage.
            EinreichungVO aktuelleEinreichung = null;
            for (Iterator i = einreichungen.iterator(); i.hasNext();) {
                aktuelleEinreichung = (EinreichungVO)i.next();
                einreichungenBetrag += wandleBetragInSicherungsWaehrung(aktuelleEinreichung.getRestzahlung(),
                        aktuelleEinreichung.getWaehrung());
            }

            // Example: 50,000 + 100,000 - 30,000 - 15,000 - 10,000 = 95,000. The log label FF-41-D
            // marks this non-FF-21-D branch.
            obligo = Round.roundDouble(garantieBetrag + openaccountBetrag - lieferungenBetrag - einreichungenBetrag
                    - lieferbetrag);

            Logging.getInstance().log("-- OBLIGO FF-41-D");
            Logging.getInstance().log("-- Garantiebetrag: " + getObligoWaehrung().getWaehrung() + " " + garantieBetrag);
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

}
