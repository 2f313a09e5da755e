package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.form.ReportMarktbetreuungForm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for the market support report; only anzeigen loads data, for the selection lists.
 */
public class ReportMarktbetreuungAction extends SecureAction
{
  public ActionForward anzeigen(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                                throws ServletException, IOException, ClsAnwException
  {
    //
    // KLASSENATTRIBUTE
    //
    ReportMarktbetreuungForm currentForm = (ReportMarktbetreuungForm)form;

    //
    // SESSIONATTRIBUTE
    //
    HttpSession session = request.getSession();
    session.setAttribute("aktiver_reiter", "reiter_report_marktbetreung");

    Connection conn = null;
    try {
      conn = DBConnection.getInstance().getConnection();

      // Lade alle gueltigen Partner des Sachbearbeiters
      VOList allePartner =
              PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));
      // Only partners valid for the logged-in user are offered, stored sorted in the session.
      session.setAttribute("alle_partner", allePartner.getSortedList());

      // Lade alle Produktgruppen
      VOList alleProduktgruppen = ProduktgruppeDAO.sucheAlleProduktgruppen(conn);
      session.setAttribute("alle_produktgruppen", alleProduktgruppen.getSortedList());
    }catch (SQLException sqlException) {
      sqlException.printStackTrace();
      // SQL failures surface as ClsAnwException; the connection is closed either way.
      throw new ClsAnwException("SQLException");
    }finally {
      if (conn != null) {
        try{
          conn.close();
        }catch (Exception ignore){}
      }
    }

    return forwardSuccess(mapping);
  }

  public ActionForward erstellen(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                                 throws ServletException, IOException, ClsAnwException
  {
    // Writes nothing to the response and returns null, so Struts performs no forward.
    return null;
  }
}
