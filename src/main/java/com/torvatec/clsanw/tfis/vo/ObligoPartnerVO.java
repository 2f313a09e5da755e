/*
 * Gathers, for one partner, obligo entries of four kinds in separate lists, plus an optional
 * ObligoInkassoVO entry, and collects every currency they touch. bestimmeWaehrungen overrides the
 * KursAbhVO hook and walks the partner, its balance, each list and each entry's sub-lists. It
 * hands every currency found to the inherited addWaehrung and delegates the Einreichungen and
 * Lieferungen lists to bestimmeObligoWaehrungen. Identity and ordering come from the partner
 * number, so a partner must be set before objects are compared or asked for currencies.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.util.Date;
import java.util.Iterator;

public class ObligoPartnerVO extends KursAbhVO {
    /**
     * The four obligo lists start empty, so bestimmeWaehrungen can loop over them with no checks.
     * Their setters accept any value, and bestimmeWaehrungen has no null guard for these lists, so
     * none may be set to null.
     */
    private VOList akkreditivObligos = new VOList();
    private VOList openaccountObligos = new VOList();
    private VOList garantieObligos = new VOList();
    private VOList kreditlinieObligos = new VOList();
    private SicherungstypVO sicherungstyp;

    /**
     * The reference objects are only stored and returned; no method of this class reads them.
     */
    private AkkreditivVO referenzAkkreditiv;
    private GarantieVO referenzGarantie;
    private BmwBankKreditlinieVO referenzKreditlinie;
    private OpenAccountVO referenzOpenAccount;

    private Date datum;
    private ObligoInkassoVO inkassoObligo;

    /**
     * Orders by partner number using String comparison, which goes character by character, so
     * "100" sorts before "20". The argument must be an ObligoPartnerVO, and both sides need a
     * partner, because a missing partner gives a null key that is then dereferenced.
     */
    public int compareTo(Object o) {
        ObligoPartnerVO currentVO = (ObligoPartnerVO) o;
        int compareResult = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
        return compareResult;
    }

    public VOList getAkkreditivObligos() {
        return akkreditivObligos;
    }

    public Date getDatum() {
        return datum;
    }
    
    /**
     * Renders day, month, four-digit year and a 24-hour time down to seconds.
     */
    public String getDatumFormatiert() {
        return Formatter.dateToString( datum, "dd.MM.yyyy HH:mm:ss" );
    }

    public VOList getGarantieObligos() {
        return garantieObligos;
    }

    public VOList getKreditlinieObligos() {
        return kreditlinieObligos;
    }

    public ObligoInkassoVO getInkassoObligo() {
        return inkassoObligo;
    }

    public VOList getOpenaccountObligos() {
        return openaccountObligos;
    }

    /**
     * Supplies the primary key and the first currencies collected; while it is null the key is
     * null and no currency is added.
     */
    private PartnerVO partner;


    public PartnerVO getPartner() {
        return partner;
    }

    /**
    * Retourniert die eindeutige ID des Objekts, d.h. die Partnernummer
    **/
    @Override
    public Object getPrimaryKey() {
        if (partner != null) {
            return partner.getPartnernummer();
        }

        return null;
    }

    public AkkreditivVO getReferenzAkkreditiv() {
        return referenzAkkreditiv;
    }

    public GarantieVO getReferenzGarantie() {
        return referenzGarantie;
    }

    public BmwBankKreditlinieVO getReferenzKreditlinie() {
        return referenzKreditlinie;
    }

    public OpenAccountVO getReferenzOpenAccount() {
        return referenzOpenAccount;
    }

    public SicherungstypVO getSicherungstyp() {
        return sicherungstyp;
    }

    public void setAkkreditivObligos(VOList newAkkreditivObligos) {
        akkreditivObligos = newAkkreditivObligos;
    }

    public void setDatum(java.util.Date newDatum) {
        datum = newDatum;
    }

    public void setGarantieObligos(VOList newGarantieObligos) {
        garantieObligos = newGarantieObligos;
    }

    public void setKreditlinieObligos(VOList newKreditlinieObligos) {
        kreditlinieObligos = newKreditlinieObligos;
    }

    public void setInkassoObligo(ObligoInkassoVO newInkassoObligo) {
        inkassoObligo = newInkassoObligo;
    }

    public void setOpenaccountObligos(VOList newOpenaccountObligos) {
        openaccountObligos = newOpenaccountObligos;
    }

    public void setPartner(PartnerVO newPartner) {
        partner = newPartner;
    }

    public void setReferenzAkkreditiv(AkkreditivVO newReferenzAkkreditiv) {
        referenzAkkreditiv = newReferenzAkkreditiv;
    }

    public void setReferenzGarantie(GarantieVO newReferenzGarantie) {
        referenzGarantie = newReferenzGarantie;
    }

    public void setReferenzKreditlinie(BmwBankKreditlinieVO newReferenzKreditlinie) {
        referenzKreditlinie = newReferenzKreditlinie;
    }

    public void setReferenzOpenAccount(OpenAccountVO newReferenzOpenAccount) {
        referenzOpenAccount = newReferenzOpenAccount;
    }

    public void setSicherungstyp(SicherungstypVO newSicherungstyp) {
        sicherungstyp = newSicherungstyp;
    }

    @Override
    protected void bestimmeWaehrungen() {
        ObligoAkkreditivVO obligoAkkreditivVO;
        ObligoOpenAccountVO obligoOpenAccountVO;
        ObligoGarantieVO obligoGarantieVO;
        ObligoKreditlinieVO obligoKreditlinieVO;
        WaehrungVO[] allwaehrungen;
        ObligoGarantieZeileVO obligoGarantieZeile;

        // Without a partner the method returns before any list is read, so filled obligo lists
        // contribute no currency.
        if (partner == null) {
            return;
        }

        addWaehrung( partner.getWaehrung());
        // The balance is optional; when present, both its own currency and its obligo currency are
        // added.
        if (partner.getKontostand() != null) {
            addWaehrung(partner.getKontostand().getWaehrung());
            addWaehrung(partner.getKontostand().getObligoWaehrung());
        }

        // For these entries the currency comes from the referenced AkkreditivVO, not from
        // getObligoWaehrung, so each entry must carry one.
        for (Iterator iter = akkreditivObligos.iterator();
             iter.hasNext();
             ) {
            obligoAkkreditivVO = (ObligoAkkreditivVO) iter.next();
            addWaehrung(obligoAkkreditivVO.getAkkreditiv().getWaehrung());
            bestimmeObligoWaehrungen(obligoAkkreditivVO);
        }

        for (Iterator iter = openaccountObligos.iterator();
             iter.hasNext();
             ) {
            obligoOpenAccountVO = (ObligoOpenAccountVO) iter.next();
            addWaehrung(obligoOpenAccountVO.getObligoWaehrung());
            bestimmeObligoWaehrungen(obligoOpenAccountVO);
        }

        // There is at most one such entry, so it is null-checked instead of iterated.
        if ( inkassoObligo != null )
        {
            addWaehrung(inkassoObligo.getObligoWaehrung());
            bestimmeObligoWaehrungen(inkassoObligo);
        }

        // Each guarantee entry adds only its own obligo currency; the Einreichungen and
        // Lieferungen lists are scanned per guarantee line, never for the guarantee entry itself.
        for (Iterator iter = garantieObligos.iterator();
             iter.hasNext();
             ) {
            obligoGarantieVO = (ObligoGarantieVO) iter.next();
            addWaehrung(obligoGarantieVO.getObligoWaehrung());
            for (Iterator iterator = obligoGarantieVO.getGarantiezeilen().iterator(); iterator.hasNext(); ) {
                obligoGarantieZeile = (ObligoGarantieZeileVO) iterator.next();
                addWaehrung(obligoGarantieZeile.getObligoWaehrung());
                bestimmeObligoWaehrungen(obligoGarantieZeile);
            }
        }

        for (Iterator iter = kreditlinieObligos.iterator();
             iter.hasNext();
             ) {
            obligoKreditlinieVO = (ObligoKreditlinieVO) iter.next();
            addWaehrung(obligoKreditlinieVO.getObligoWaehrung());
            bestimmeObligoWaehrungen(obligoKreditlinieVO);
        }

        // A second pass over the same guarantees adds every currency from getAllObligoWaehrungen.
        // The array's length is read directly, so it must not be null.
        for (Iterator iter = garantieObligos.iterator();
             iter.hasNext();
             ) {
            obligoGarantieVO = (ObligoGarantieVO) iter.next();

            allwaehrungen = obligoGarantieVO.getAllObligoWaehrungen();
            for (int i = 0; i < allwaehrungen.length; i++) {
                addWaehrung( allwaehrungen[i]);
            }
        }
    }

    /**
     * Adds the currency of every Einreichung, approved Lieferung and unapproved Lieferung of one
     * entry. Each of the three lists is null-checked, because ObligoSicherungVO's setters store
     * whatever they are given.
     */
    private void bestimmeObligoWaehrungen(ObligoSicherungVO obligoSicherung) {
        EinreichungVO einreichung;
        LieferungVO lieferung;
        LieferungVO lieferungUngenehmigt;
        
        VOList einreichungen = obligoSicherung.getEinreichungen();
        if ( einreichungen != null )
        {
            for (Iterator einrIter = einreichungen.iterator();
                 einrIter.hasNext();
                 ) {
                einreichung = (EinreichungVO) einrIter.next();
                addWaehrung( einreichung.getWaehrung());
            }
        }

        VOList lieferungen = obligoSicherung.getLieferungen();
        if ( lieferungen != null )
        {
            for (Iterator lieferInter = lieferungen.iterator();
                 lieferInter.hasNext();
                 ) {
                lieferung = (LieferungVO) lieferInter.next();
                addWaehrung( lieferung.getWaehrung());
            }
        }

        VOList lieferungenUngenehmigt = obligoSicherung.getLieferungenUngenehmigt();
        if ( lieferungenUngenehmigt != null)
        {
            for (Iterator lieferUngenIter = lieferungenUngenehmigt.iterator();
                 lieferUngenIter.hasNext(); ) {
                lieferungUngenehmigt = (LieferungVO) lieferUngenIter.next();
                addWaehrung(lieferungUngenehmigt.getWaehrung());
            }
        }
    }
}
