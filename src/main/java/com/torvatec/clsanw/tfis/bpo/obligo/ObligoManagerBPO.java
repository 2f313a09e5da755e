/*
 * Creates the exposure result for a partner by running an Obligo chosen by ObligoFactory for each
 * security type. With no type given, it reads all of the partner's types and runs one Obligo per
 * type against the same ObligoPartnerVO, so their entries collect in one result. With a type
 * given, only that one runs. The filled result is returned.
 */
package com.torvatec.clsanw.tfis.bpo.obligo;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.vo.ObligoPartnerVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

public class ObligoManagerBPO
{
  public static ObligoPartnerVO erstelleObligo(PartnerVO partner, SicherungstypVO sicherungstyp, long referenzId) throws ClsAnwException
  {
    ObligoPartnerVO obligoPartner = new ObligoPartnerVO();
    if(sicherungstyp==null)
    {
      Connection conn = null;

      try
      {
        // This connection serves only the type lookup. ObligoInkasso, ObligoKreditlinie and
        // ObligoOpenAccount each open their own, so two connections can be held at once during the
        // loop.
        conn = DBConnection.getInstance().getConnection();

        //Sicherungstypen des Partners einlesen
        VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn,partner.getPartnernummer());
        Obligo obligo = null;
        SicherungstypVO aktuellerTyp = null;
        Iterator iterator = sicherungstypen.iterator();
        while(iterator.hasNext()) //jeden Obligotyp
        {
          aktuellerTyp = (SicherungstypVO)iterator.next();
          obligo = ObligoFactory.create(aktuellerTyp);
          // ObligoInkasso, ObligoKreditlinie and ObligoOpenAccount overwrite the date, partner and
          // security type on the shared result. After the loop, those fields reflect the last type
          // processed.
          obligo.erstelleObligo(obligoPartner,partner,aktuellerTyp,referenzId);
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
    else
    {
      // A given type skips the database lookup here, so referenzId reaches only that one Obligo.
      Obligo obligo = ObligoFactory.create(sicherungstyp);
      obligo.erstelleObligo(obligoPartner,partner,sicherungstyp,referenzId);
    }
    
    return obligoPartner;
  }
}
