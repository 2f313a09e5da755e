/*
 * Collects per-partner rows for the open-account overview export and derives summary figures from
 * them. Partner.addZeile(typ, ...) routes each typed entry ('Z', 'G', 'A', 'O') into a Zeile, and
 * a 'Z' entry becomes the partner's summary row that holds the kontostand and sets the partner
 * name. Summary rows answer the Garantie, AkkreditivIa, OpenAccount and Deckung getters by asking
 * their Partner, which sums its detail rows on every call. Each Zeile must therefore be linked to
 * its Partner through addZeile before those getters run. The outer object holds the partner list
 * plus a stichtag, partner and region set by callers.
 */
package com.torvatec.clsanw.tfis.vo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Value Object fuer den Export der Übersicht Open Accounts
 */
public class ReportUebersichtOpenAccountExportVO {

    /**
     * Raw list of Partner objects; setPartners swaps null for an empty list so addPartner can
     * always append.
     */
    List partners = new ArrayList();
    int count;
    PartnerVO partner = null;
    RegionVO region = null;
    java.sql.Timestamp stichtag = null;

    public void setStichtag(java.sql.Timestamp stichtagDatum) {
        stichtag = stichtagDatum;
    }


    public void setPartner(PartnerVO partner) {
        this.partner = partner;
    }


    public void setRegion(RegionVO region) {
        this.region = region;
    }


    /**
     * One export row: either a detail row pairing at most one garantie, one akkreditiv and one
     * open account, or a summary row.
     */
    public static class Zeile {

        Partner partner;
        /**
         * Set only by a 'Z' entry; such a row keeps kontostand itself, but its aggregate getters
         * read from partner instead of its own fields.
         */
        boolean summary;

        Double kontostand;

        Double garantie;
        Long garantieId;

        Double akkreditivIa;
        Long akkreditivId;

        Double openAccountIa;
        Double openAccount;
        String oaTyp;

        Double deckung;

        public Zeile() {
        }

        public Zeile(Double kontostand, Double garantie, Long garantieId,
                     Double akkreditivIa, Long akkreditivId, Double openAccountIa,
                     Double openAccount, String oaTyp, Double deckung) {

            this.kontostand = kontostand;

            this.garantie = garantie;
            this.garantieId = garantieId;

            this.akkreditivIa = akkreditivIa;
            this.akkreditivId = akkreditivId;

            this.openAccount = openAccount;
            this.openAccountIa = openAccountIa;
            this.oaTyp = oaTyp;

            this.deckung = deckung;
        }

        public Double getKontostand() {
            return kontostand;
        }

        public void setKontostand(Double kontostand) {
            this.kontostand = kontostand;
        }

        /**
         * For a summary row this returns the partner total over detail rows, so partner must be
         * set or a NullPointerException follows.
         */
        public Double getGarantie() {
            if (isSummary()) {
                return partner.getGarantien();
            } else {
                return garantie;
            }
        }

        public void setGarantie(Double garantie) {
            this.garantie = garantie;
        }

        public Long getGarantieId() {
            return garantieId;
        }

        public void setGarantieId(Long garantieId) {
            this.garantieId = garantieId;
        }

        public Double getAkkreditivIa() {
            if (isSummary()) {
                return partner.getAkkreditivIas();
            } else {
                return akkreditivIa;
            }
        }

        public void setAkkreditivIa(Double akkreditivIa) {
            this.akkreditivIa = akkreditivIa;
        }

        public Long getAkkreditivId() {
            return akkreditivId;
        }

        public void setAkkreditivId(Long akkreditivId) {
            this.akkreditivId = akkreditivId;
        }

        public Double getOpenAccount() {
            if (isSummary()) {
                return partner.getOpenAccounts();
            } else {
                return openAccount;
            }
        }
        
        /**
         * Only summary rows get a value (partner balance minus garantie total); detail rows always
         * return null.
         */
        public Double getgetAuslastungOa() {
            if (isSummary()) {
                return partner.getAuslastungOas();
            } else {
                return null;
            }
        }

        public String getOaTyp() {
            return oaTyp;
        }

        public void setOaTyp(String oaTyp) {
            this.oaTyp = oaTyp;
        }

        public Double getDeckung() {
            if (isSummary()) {
                return partner.getDeckung();
            } else {
                return deckung;
            }
        }

        public void setDeckung(Double deckung) {
            this.deckung = deckung;
        }

        public void setOpenAccount(Double openAccount) {
            this.openAccount = openAccount;
        }

        public boolean isSummary() {
            return summary;
        }

        public void setSummary(boolean summary) {
            this.summary = summary;
        }

        public Partner getPartner() {
            return partner;
        }

        public void setPartner(Partner partner) {
            this.partner = partner;
        }

        public Double getOpenAccountIa() {
            return openAccountIa;
        }

        public void setOpenAccountIa(Double openAccountIa) {
            this.openAccountIa = openAccountIa;
        }

        /**
         * typ is compared with char codes, so callers pass 'G', 'A' or 'O'; a slot counts as free
         * while its id, or oaTyp for 'O', is still null.
         */
        public boolean isFree(int typ) {
            switch (typ) {
                case 'G':
                    return getGarantieId() == null;
                case 'A':
                    return getAkkreditivId() == null;
                case 'O':
                    return getOaTyp() == null;
            }
            // Any other typ, 'Z' included, is never free, so every 'Z' entry gets a fresh row.
            return false;
        }


    }


    /**
     * Groups the rows of one partner under an id and region; name is filled in by the 'Z' entry.
     */
    public static class Partner {

        String id;
        String name;
        String region;
        /**
         * Detail and summary rows in insertion order; the sums skip summary rows and getKontostand
         * reads the first summary row.
         */
        List zeilen = new ArrayList();

        public Partner(String id, String region) {
            this.id = id;
            this.region = region;
        }

        public Double getDeckung() {

            double rtv = 0;

            Double oas = getOpenAccounts();
            Double oal = getAuslastungOas();


            // Example from getTestData partner P1: open accounts 750000 minus Auslastung 500000
            // gives 250000; null when either part is null, such as with no 'Z' row or no open
            // accounts.
            if (oas != null && oal != null) {
                rtv = oas.doubleValue() - oal.doubleValue();
                return new Double(rtv);
            } else return null;
        }

        public Double getGarantien() {

            double rtv = 0;
            Iterator i = getZeilen().iterator();
            while (i.hasNext()) {
                Zeile zeile = (Zeile) i.next();
                // Summary rows must be skipped: their getGarantie calls back into this method and
                // would recurse without end.
                if (zeile.isSummary()) continue;
                Double betrag = zeile.getGarantie();
                if (betrag != null) rtv += betrag.doubleValue();
            }
            // A zero total becomes null, both when no row has a value and when amounts cancel out,
            // e.g. 100 and -100.
            return rtv == 0 ? null : new Double(rtv);
        }

        public Double getAkkreditivIas() {

            double rtv = 0;

            Iterator i = getZeilen().iterator();
            while (i.hasNext()) {
                Zeile zeile = (Zeile) i.next();
                if (zeile.isSummary()) continue;
                Double betrag = zeile.getAkkreditivIa();
                if (betrag != null) rtv += betrag.doubleValue();
            }
            return rtv == 0 ? null : new Double(rtv);
        }

        public Double getOpenAccounts() {

            double rtv = 0;

            Iterator i = getZeilen().iterator();
            while (i.hasNext()) {
                Zeile zeile = (Zeile) i.next();
                if (zeile.isSummary()) continue;
                Double betrag = zeile.getOpenAccount();
                if (betrag != null) rtv += betrag.doubleValue();
            }
            return rtv == 0 ? null : new Double(rtv);
        }

        /**
         * Kontostand minus garantie total; for P1 in getTestData 1000000 - (125000 + 250000 +
         * 125000) = 500000.
         */
        public Double getAuslastungOas() {

            double rtv = 0;
            Double kto = getKontostand();
            // Without a summary row there is no balance, so this result and getDeckung both become
            // null.
            if (kto == null) return null;
            rtv = kto.doubleValue();

            Double gas = getGarantien();
            if (gas != null) rtv -= gas.doubleValue();

            // Akkreditive werden ermittelt, aber nicht abgezogen
            getAkkreditivIas();

            return new Double(rtv);
        }

        /**
         * Returns the kontostand of the first summary row; any later 'Z' rows are ignored here.
         */
        private Double getKontostand() {
            Iterator i = getZeilen().iterator();
            while (i.hasNext()) {
                Zeile zeile = (Zeile) i.next();
                if (zeile.isSummary()) return zeile.getKontostand();
            }
            return null;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public List getZeilen() {
            return zeilen;
        }

        /**
         * Links the row back to this partner, which summary rows need for their aggregate getters.
         */
        public void addZeile(Zeile zeile) {
            zeilen.add(zeile);
            zeile.setPartner(this);
        }

        /**
         * Puts the entry into the first detail row whose slot for typ is free. Guarantees, letters of
         * credit and open accounts are thus paired up row by row in arrival order.
         */
        public void addZeile(int typ, long zid, double betrag, String text) {

            Zeile zeile = null;

            Iterator i = zeilen.iterator();
            // Stops at the first match, so earlier rows fill up before later ones are used.
            while (zeile == null && i.hasNext()) {
                Zeile z = (Zeile) i.next();
                if (!z.isSummary() && z.isFree(typ)) zeile = z;
            }
            // When no detail row has the slot free, which is always the case for 'Z', a new row is
            // appended and linked.
            if (zeile == null) addZeile(zeile = new Zeile());

            // An unknown typ still leaves a new empty row appended, since nothing below matches
            // it.
            switch (typ) {
                case 'Z':
                    zeile.setKontostand(new Double(betrag));
                    zeile.setSummary(true);
                    setName(text);
                    break;
                case 'G':
                    zeile.setGarantie(new Double(betrag));
                    zeile.setGarantieId(new Long(zid));
                    break;
                case 'A':
                    zeile.setAkkreditivIa(new Double(betrag));
                    zeile.setAkkreditivId(new Long(zid));
                    break;
                case 'O':
                    zeile.setOpenAccount(new Double(betrag));
                    zeile.setOaTyp(text);
                    break;
            }
        }
    }


    public List getPartners() {
        return partners;
    }

    public void setPartners(List partners) {
        // Keeps partners non-null so getPartners and addPartner do not fail after a null is
        // passed.
        this.partners = partners == null ? new ArrayList() : partners;
    }

    public void addPartner(Partner partner) {
        partners.add(partner);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    /**
     * Builds two sample partners; the order of entries decides how rows are paired.
     */
    public static ReportUebersichtOpenAccountExportVO getTestData() {

        ReportUebersichtOpenAccountExportVO rtv = new ReportUebersichtOpenAccountExportVO();
        Partner partner;

        rtv.addPartner(partner = new Partner("P1", "VX-Y3"));
        partner.addZeile('G', 1, 125000, null);
        partner.addZeile('G', 2, 250000, null);
        partner.addZeile('G', 2, 125000, null);
        // Lands in the first row beside the first garantie, because its oaTyp is still null; the
        // three 'G' entries above took three separate rows, each finding the garantie slots before
        // it taken.
        partner.addZeile('O', 1, 750000, "Regulärer open account");
        // Added last, yet the totals still cover the earlier rows, since they are computed on each
        // call rather than stored.
        partner.addZeile('Z', 1, 1000000, "Auto Trade Cooperative");

        rtv.addPartner(partner = new Partner("P2", "VX-Y3"));
        partner.addZeile('G', 4, 750000, null);
        // Fills the single row created by the 'G' entry above, so P2 ends with one detail row and
        // one summary row: Auslastung 2500000 - 750000 = 1750000, Deckung 2000000 - 1750000 =
        // 250000.
        partner.addZeile('O', 2, 2000000, "Sonder open account");
        partner.addZeile('Z', 1, 2500000, "Bavarian Motors Imports Inc.");
        return rtv;
    }

    public PartnerVO getPartner() {
        return partner;
    }

    public RegionVO getRegion() {
        return region;
    }

    public Timestamp getStichtag() {
        return stichtag;
    }
}
