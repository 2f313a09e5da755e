/*
 * Adds one ObligoKreditlinieVO per credit line to the shared partner result. When referenzId is 0,
 * it searches all credit lines of the partner using fixed criteria. Otherwise it loads the single
 * line with that id and keeps it only if released. For each kept line it loads deliveries,
 * unapproved deliveries and submissions and passes them, with that entry's obligo currency, to the
 * inherited Obligo helpers. It then converts the line's amount into that currency. All queries
 * share one connection, which is closed on every path.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.ObligoKreditlinieVO;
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

public class ObligoKreditlinie extends Obligo
{
  public void erstelleObligo(ObligoPartnerVO obligoPartner,PartnerVO partner, SicherungstypVO sicherungstyp,long referenzId) throws ClsAnwException
  {
    Connection conn = null;
    try
    {
      conn = DBConnection.getInstance().getConnection();
      obligoPartner.setDatum(new Date());
      obligoPartner.setPartner(partner);
      obligoPartner.setSicherungstyp(sicherungstyp);

      VOList kreditlinien = null;
      // Zero selects the search over all of the partner's lines; any other value is treated as the
      // id of one credit line.
      if (referenzId == 0)
      {
        //alle aktuellen, freigegebenen Kreditlinien des Partners
        SicherungsTypDAO.sucheTypenFuerPartner(conn, partner.getPartnernummer());
        Map kriterien = new HashMap();
        // The keys and Boolean.TRUE values in this map are the search criteria handed to the
        // credit line DAO.
        kriterien.put("partnernummer_auswahl", partner.getPartnernummer());
        kriterien.put("nur_aktuelle", Boolean.TRUE);
        kriterien.put("restforderungen",Boolean.TRUE);
        kriterien.put("freigabe",Boolean.TRUE);

        kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn,kriterien);
      }
      else
      {
        BmwBankKreditlinieVO kreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn,referenzId);
        kreditlinien = new VOList();
        // An unreleased line leaves the list empty, so the loop below adds nothing and the
        // reference on the result becomes null. A released line is both listed and stored as the
        // reference.
        if(kreditlinie.isFreigegeben())
        {
          kreditlinien.add(kreditlinie);
        }
        else
        {
          kreditlinie = null;
        }
        obligoPartner.setReferenzKreditlinie(kreditlinie);
      }

      BmwBankKreditlinieVO kreditlinie = null;
      Iterator iterator = kreditlinien.iterator();
      while(iterator.hasNext()) //jede Kreditlinie
      {
        kreditlinie = (BmwBankKreditlinieVO)iterator.next();
        // An expired line that still has remaining claims gets amount 0 before the conversion
        // below, so its converted amount is also 0.
        if(kreditlinie.isAbgelaufen() && kreditlinie.restforderungenVorhanden(conn))
        {
          kreditlinie.setBetrag(0);
        }
        ObligoKreditlinieVO obligoKreditlinie = new ObligoKreditlinieVO();
        obligoKreditlinie.setPartner(partner);
        obligoKreditlinie.setKreditlinie(kreditlinie);

        WaehrungVO obligoWaehrung = obligoKreditlinie.getObligoWaehrung();
        // When present, the partner's account balance takes the currency of the current line. With
        // several lines it ends up holding the last line's currency.
        if(partner.getKontostand()!=null)
        {
          partner.getKontostand().setObligoWaehrung(obligoWaehrung);        
        }

        //Lieferungen
        VOList lieferungen = LieferungDAO.sucheLieferungenObligoKreditlinie(conn,kreditlinie);
        setObligoWaehrungLieferungen(obligoWaehrung, lieferungen);
        obligoKreditlinie.setLieferungen(lieferungen);

        //ungenehmigte Lieferungen
        VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoKreditlinie(conn,kreditlinie);
        setObligoWaehrungLieferungen(obligoWaehrung, lieferungenUngenehmigt);
        obligoKreditlinie.setLieferungenUngenehmigt(lieferungenUngenehmigt);

        //Einreichungen
        VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoKreditlinie(conn,kreditlinie);
        setObligoWaehrungEinreichungen(obligoWaehrung, einreichungen);
        obligoKreditlinie.setEinreichungen(einreichungen);
        
        //Betrag der Kreditlinie im Obligo-Währungskurs
        double betrag = WaehrungsRechner.umrechnen(kreditlinie.getBetrag(), kreditlinie.getWaehrung(), obligoWaehrung);
        kreditlinie.setBetragInObligoWaehrung(betrag);        

        // The entry is appended rather than set, so entries from several calls on the same result
        // accumulate.
        obligoPartner.getKreditlinieObligos().add(obligoKreditlinie);
      }
    }
    catch (SQLException sqlException)
    {
      sqlException.printStackTrace();
      throw new ClsAnwException("SQLException");
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (Exception ignore)
        {
        }
      }
    }
  }
}
