/*
 * Adds one ObligoOpenAccountVO per open account to the shared partner result. When referenzId is
 * 0, it searches all open accounts of the partner using fixed criteria, narrowed by account type
 * if the partner has security type OG. Otherwise it loads the single account with that id and
 * keeps it only if released. For each kept account it loads deliveries (by one of two queries,
 * depending on the partner's receivables management key), unapproved deliveries and submissions.
 * These go through the inherited Obligo helpers with the entry's obligo currency, and the account
 * amount is converted into that currency. One connection serves all queries and is closed on every
 * path.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.ObligoOpenAccountVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObligoOpenAccount extends Obligo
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

      VOList openaccounts = null;
      // Zero selects the search over all of the partner's open accounts; any other value is
      // treated as the id of one open account.
      if (referenzId == 0)
      {
        //alle aktuellen, freigegebenen OpenAccounts des Partners
        VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn, partner.getPartnernummer());
        Map kriterien = new HashMap();
        //bei Sicherungstyp "OG" nur OpenAccounts der Art 2
        if(sicherungstypen.findByPrimaryKey("OG") != null)
        {
          OpenAccountArtVO art = new OpenAccountArtVO();
          art.setId(2L);
          kriterien.put("openaccount_artid_auswahl", art);
        }
        kriterien.put("partnernummer_auswahl", partner.getPartnernummer());
        kriterien.put("nur_aktuelle", Boolean.TRUE);
        kriterien.put("restforderungen",Boolean.TRUE);
        kriterien.put("freigabe",Boolean.TRUE);

        openaccounts = OpenAccountDAO.sucheAlleOpenAccount(conn,kriterien);
      }
      else
      {
        OpenAccountVO openaccount = OpenAccountDAO.sucheOpenAccount(conn,referenzId);
        openaccounts = new VOList();
        // An unreleased account leaves the list empty, so nothing is added below and the stored
        // reference becomes null. A released account is both listed and kept as the reference.
        if(openaccount.isFreigegeben())
        {
          openaccounts.add(openaccount);
        }
        else
        {
          openaccount = null;
        }
        obligoPartner.setReferenzOpenAccount(openaccount);
      }

      OpenAccountVO openaccount = null;
      Iterator iterator = openaccounts.iterator();
      while(iterator.hasNext()) //jedes OpenAccount
      {
        openaccount = (OpenAccountVO)iterator.next();
        // An expired account that still has remaining claims gets amount 0 before conversion, so
        // its converted amount is 0 too.
        if(openaccount.isAbgelaufen() && openaccount.restforderungenVorhanden(conn))
        {
          openaccount.setBetrag(0);
        }
        ObligoOpenAccountVO obligoOpenAccount = new ObligoOpenAccountVO();
        obligoOpenAccount.setPartner(partner);
        obligoOpenAccount.setOpenaccount(openaccount);

        WaehrungVO obligoWaehrung = obligoOpenAccount.getObligoWaehrung();
        // When present, the partner's account balance is switched to the current entry's currency.
        // With several accounts it keeps the last one's currency.
        if(partner.getKontostand()!=null)
        {
          partner.getKontostand().setObligoWaehrung(obligoWaehrung);        
        }
        
        //Lieferungen (Forderungsmanagement 2: FF21D)
        VOList lieferungen = null;
        // Receivables management key 2 selects the FF21D delivery query; every other key uses the
        // standard open account delivery query.
        if (partner.getForderungsmanagementFK()==2L)
        {
          lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccountFF21D(conn,openaccount);
        }
        else
        {
          lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccount(conn,openaccount);
        }
        setObligoWaehrungLieferungen(obligoWaehrung, lieferungen);
        obligoOpenAccount.setLieferungen(lieferungen);

        //ungenehmigte Lieferungen
        VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoOpenAccount(conn,openaccount);
        setObligoWaehrungLieferungen(obligoWaehrung, lieferungenUngenehmigt);
        obligoOpenAccount.setLieferungenUngenehmigt(lieferungenUngenehmigt);

        //Einreichungen
        VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoOpenAccount(conn,openaccount);
        setObligoWaehrungEinreichungen(obligoWaehrung, einreichungen);
        obligoOpenAccount.setEinreichungen(einreichungen);
        
        //Betrag des OpenAccount im Obligo-Währungskurs
        double betrag = WaehrungsRechner.umrechnen(openaccount.getBetrag(), openaccount.getWaehrung(), obligoWaehrung);
        openaccount.setBetragInObligoWaehrung(betrag);        

        // The entry is appended, so open account entries collect across accounts and across calls
        // sharing this result.
        obligoPartner.getOpenaccountObligos().add(obligoOpenAccount);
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
