/*
 * Selects the error documents of one interface type by delegating to the credit-line or payment
 * DAO, always with the status list {"ERR"} and the given date range.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

/**
 * DAO für alle Abfragen, welche SST-Fehler betreffen.
 */
public class SSTFehlerDAO
{
  /**
   * Only SST_TYP_PF_KREDITLINIEN is tested in sucheFehler; any other type, including the other two
   * constants and null, takes the payment branch.
   */
  public static final String SST_TYP_SUCHE = "sst.typ.suche";
  public static final String SST_TYP_PF_KREDITLINIEN = "sst.typ.pf.kreditlinien";
  public static final String SST_TYP_PF_ZAHLUNGEN = "sst.typ.pf.zahlungen";

  /**
   * Suche fehlerhafte SST-Dokumente eines bestimmten Typs.<BR>
   * Als Kriterium wird der Status "ERR" verwendet.
	 */
  public static VOList sucheFehler(Connection conn, String typ, Date datumVon, Date datumBis)
    throws SQLException
  {
    // This empty list is always replaced by one of the two delegate results.
    VOList result = new VOList();
    if(SST_TYP_PF_KREDITLINIEN.equals(typ))
    {
      String[] statusListe = {"ERR"};
      result = SSTPFKreditlinieDAO.sucheKreditlinien(conn, statusListe, datumVon, datumBis);
    }
    else
    {
      String[] statusListe = {"ERR"};
      // The fourth argument is passed as null, and the date bounds are handed through unchanged.
      result = SSTPFZahlungDAO.sucheZahlungen(conn, statusListe, null, datumVon, datumBis);
    }
    return result;
  }
}
