/*
 * Builds the Akkreditiv part of a partner's Obligo from database data. erstelleObligo opens one
 * connection and puts date, partner and Sicherungstyp on the ObligoPartnerVO. It then collects
 * either the partner's matching Akkreditive or the single one named by referenzId. For each
 * Akkreditiv it loads deliveries, unapproved deliveries and submissions, and gives them that
 * Akkreditiv's obligo currency. It adds an ObligoAkkreditivVO to the partner's list unless nothing
 * is still open. The connection is released in finally on every path.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.ObligoAkkreditivVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Objekte dieser Klasse sind für das Ermitteln der zu berücksichtigenden Akkreditiv-
 * Daten und das Erstellen des Obligos zur Sicherungsart Akkreditiv zuständig.
 */
public class ObligoAkkreditiv extends Obligo {

    private static Logger logger = Logger.getLogger(ObligoAkkreditiv.class.getName());
            
    @Override
    public void erstelleObligo(ObligoPartnerVO obligoPartner, PartnerVO partner, SicherungstypVO sicherungstyp, long referenzId) throws ClsAnwException {

        Connection conn = null;
        
        try {
            // One connection serves all DAO calls below and is closed only in the finally block,
            // so an exception thrown part way through still releases it.
            conn = DBConnection.getInstance().getConnection();

            obligoPartner.setDatum(new Date());
            obligoPartner.setPartner(partner);
            obligoPartner.setSicherungstyp(sicherungstyp);

            VOList akkreditive = null;
            
            // A referenzId of 0 means no specific reference: the search is narrowed by partner
            // number and the flags nur_aktuelle, restforderungen and freigabe, and the referenz
            // Akkreditiv on obligoPartner is not touched in this branch.
            if (referenzId == 0) {
                
                Map kriterien = new HashMap();
                kriterien.put("partnernummer_auswahl", partner.getPartnernummer());
                kriterien.put("nur_aktuelle", Boolean.TRUE);
                kriterien.put("restforderungen", Boolean.TRUE);
                kriterien.put("freigabe", Boolean.TRUE);

                akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);
            } else {
                
                // With a concrete id the list holds at most this one Akkreditiv, and only if it is
                // released; otherwise the list stays empty, no ObligoAkkreditivVO is built, and
                // the reference stored on obligoPartner is null.
                AkkreditivVO akkreditiv = AkkreditivDAO.sucheAkkreditiv(conn, referenzId);
                akkreditive = new VOList();
                
                if (akkreditiv.isFreigegeben()) {
                    akkreditive.add(akkreditiv);
                } else {
                    akkreditiv = null;
                }
                
                obligoPartner.setReferenzAkkreditiv(akkreditiv);
            }

            AkkreditivVO akkreditiv = null;
            Iterator iterator = akkreditive.iterator();
            
            while (iterator.hasNext()) {
                akkreditiv = (AkkreditivVO) iterator.next();
                ObligoAkkreditivVO obligoAkkreditiv = new ObligoAkkreditivVO();
                
                obligoAkkreditiv.setPartner(partner);
                obligoAkkreditiv.setAkkreditiv(akkreditiv);

                // The currency is read from the new VO after partner and Akkreditiv are set on it,
                // and it is reused for the Kontostand and all three loaded lists; since this runs
                // once per Akkreditiv, the Kontostand ends up with the currency of the last one
                // processed.
                WaehrungVO obligoWaehrung = obligoAkkreditiv.getObligoWaehrung();
                if (partner.getKontostand() != null) {
                    partner.getKontostand().setObligoWaehrung(obligoWaehrung);
                }

                VOList lieferungen = LieferungDAO.sucheLieferungenObligoAkkreditiv(conn, akkreditiv);
                this.setObligoWaehrungLieferungen(obligoWaehrung, lieferungen);
                obligoAkkreditiv.setLieferungen(lieferungen);
                
                VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoAkkreditiv(conn, akkreditiv);
                this.setObligoWaehrungLieferungen(obligoWaehrung, lieferungenUngenehmigt);
                obligoAkkreditiv.setLieferungenUngenehmigt(lieferungenUngenehmigt);
                
                VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoAkkreditiv(conn, akkreditiv);
                this.setObligoWaehrungEinreichungen(obligoWaehrung, einreichungen);
                obligoAkkreditiv.setEinreichungen(einreichungen);
                
                // Becomes true if any submission still has a Restzahlung above 0; the loop does
                // not stop early, but that does not change the result.
                boolean restforderungen = false;
                EinreichungVO aktuelleEinreichung = null;
                Iterator iteratorEinreichungen = einreichungen.iterator();
                
                while (iteratorEinreichungen.hasNext()) {
                    aktuelleEinreichung = (EinreichungVO) iteratorEinreichungen.next();
                    if (aktuelleEinreichung.getRestzahlung() > 0) {
                        restforderungen = true;
                    }
                }
                
                // An Akkreditiv is kept if it has no submissions yet, any unpaid rest, a positive
                // obligo, or any deliveries of either kind. Example: two submissions with
                // Restzahlung 0 and 0, obligo 0 and both delivery lists empty fail every test, so
                // the Akkreditiv is only logged and left out.
                if (einreichungen.isEmpty() || restforderungen || obligoAkkreditiv.getObligo() > 0 || !lieferungenUngenehmigt.isEmpty() || !lieferungen.isEmpty()) {
                    obligoPartner.getAkkreditivObligos().add(obligoAkkreditiv);
                } else {
                    logger.info("Das Akkreditiv " 
                    					+ akkreditiv.getId() + " wird aus dem Obligo entfernt, da alle Einreichungen voll bezahlt sind" 
                    					+ " und der Rahmen  voll ausgenutzt ist.");
                }
            }
        } catch (SQLException sqlException) {
            // The SQLException is logged with its stack trace here because the ClsAnwException
            // thrown next carries only a fixed key and not the cause.
            ObligoAkkreditiv.logger.error("DB", sqlException);
            
            throw new ClsAnwException("SQLException");
        } finally {
            // Errors on close are swallowed so they cannot replace an exception already thrown in
            // the try block or turn a successful run into a failure.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {
                    // nichts tun
                }
            }
        }
    }
}
