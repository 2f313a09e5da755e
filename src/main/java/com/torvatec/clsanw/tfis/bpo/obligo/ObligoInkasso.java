/*
 * Builds the collection (Inkasso) exposure for one partner and adds it to a shared
 * ObligoPartnerVO. The method first stamps that result with the current date, partner and security
 * type. Over one database connection it then loads the partner's deliveries, unapproved deliveries
 * and submissions into a new ObligoInkassoVO. Each list is passed, together with that VO's obligo
 * currency, to the inherited Obligo helpers before being stored. The VO is attached only when at
 * least one list has entries, and the connection is closed on every path.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.vo.ObligoInkassoVO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

public class ObligoInkasso extends Obligo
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
      ObligoInkassoVO obligoInkasso = new ObligoInkassoVO();
      obligoInkasso.setPartner(partner);
      
      // One currency object from the new VO is shared by all three helper calls below, so every
      // list is prepared against the same currency.
      WaehrungVO obligoWaehrung = obligoInkasso.getObligoWaehrung();

      //Lieferungen
      VOList lieferungen = LieferungDAO.sucheLieferungenObligoInkasso(conn, partner);
      setObligoWaehrungLieferungen(obligoWaehrung, lieferungen);
      obligoInkasso.setLieferungen(lieferungen);

      //ungenehmigte Lieferungen
      VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoInkasso(conn, partner);
      setObligoWaehrungLieferungen(obligoWaehrung, lieferungenUngenehmigt);
      obligoInkasso.setLieferungenUngenehmigt(lieferungenUngenehmigt);

      //Einreichungen
      VOList einreichungen = EinreichungDAO.sucheEinreichungenObligoInkasso(conn, partner);
      setObligoWaehrungEinreichungen(obligoWaehrung, einreichungen);
      obligoInkasso.setEinreichungen(einreichungen);

      // A null list counts as zero. For example, counts of 0, 0 and 2 still attach the VO because
      // the submissions count is above zero, while 0, 0 and 0 leave the partner result without a
      // collection entry.
      int lieferungenCount = obligoInkasso.getLieferungen()==null?0:obligoInkasso.getLieferungen().size();
      int lieferungenUngenehmigtCount = obligoInkasso.getLieferungenUngenehmigt()==null?0:obligoInkasso.getLieferungenUngenehmigt().size();
      int einreichungenCount= obligoInkasso.getEinreichungen()==null?0:obligoInkasso.getEinreichungen().size();
      if(lieferungenCount > 0 || lieferungenUngenehmigtCount > 0 || einreichungenCount > 0)
      {
        obligoPartner.setInkassoObligo(obligoInkasso);
      }
    }
    catch (SQLException sqlException)
    {
      sqlException.printStackTrace();
      // The SQL error is printed and replaced by an application exception that carries only the
      // text SQLException.
      throw new ClsAnwException("SQLException");
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          // Any failure on close is swallowed, so it cannot replace the result or the exception
          // from the try block.
          conn.close();
        }
        catch (Exception ignore)
        {
        }
      }
    }
  }
}
