package com.torvatec.clsanw.tfis.action;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.vo.VOComperator;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.AkkreditivDAO;
import com.torvatec.clsanw.tfis.dao.BmwBankKreditlinieDAO;
import com.torvatec.clsanw.tfis.dao.DokumentDAO;
import com.torvatec.clsanw.tfis.dao.EinreichungDAO;
import com.torvatec.clsanw.tfis.dao.GarantieZeileDAO;
import com.torvatec.clsanw.tfis.dao.KontrahentDAO;
import com.torvatec.clsanw.tfis.dao.LieferungDAO;
import com.torvatec.clsanw.tfis.dao.OpenAccountDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsTypDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeDAO;
import com.torvatec.clsanw.tfis.dao.SicherungsmethodeZeileDAO;
import com.torvatec.clsanw.tfis.form.EinreichungBearbeitungForm;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenStatusVO;
import com.torvatec.clsanw.tfis.vo.KontrahentenTypVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountArtVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodeVO;
import com.torvatec.clsanw.tfis.vo.SicherungsmethodenZeileVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Diese Klasse stellt Funktionen zur Bearbeitung von Einreichungen
 * zur Verfuegung.
 */
public class EinreichungenBearbeitenAction extends SecureAction {

    /**
     * Diese Methode berechnet das Faelligkeitsdatum der Einreichung.
     * @param aktuelleEinreichung Einreichung fuer die das Faelligkeitsdatum ermittelt werden soll.
     * @param beginn Datum an dem das Zahlungsziel beginnt.
     */
    private void berechnetFaelligkeit(EinreichungVO aktuelleEinreichung, Date beginn) {
        
        if (aktuelleEinreichung.getZahlungszielZeile() != null) {
            
            int tage = new Long(aktuelleEinreichung.getZahlungszielZeile().getTageGesamt()).intValue();
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(beginn);
            calendar.add(GregorianCalendar.DAY_OF_MONTH, tage);            
            Date faelligkeit = calendar.getTime();                                
            aktuelleEinreichung.setFaelligkeit(new Timestamp(faelligkeit.getTime()));        
        } else {
            
            aktuelleEinreichung.setFaelligkeit(null);            
        }
    }
    
    /**
     * Diese Methode berechnet den Wert der Einreichung aus den zugeordneten Lieferungen.
     * @param aktuelleEinreichung Einreichung fuer die der Wert ermittelt werden soll. 
     */
    private void berechnetWert(EinreichungVO aktuelleEinreichung) {
                
        double wert = 0.0;
        LieferungVO lieferung = null;
        for (Iterator lieferungIterator = aktuelleEinreichung.getLieferungen().iterator(); lieferungIterator.hasNext();) {
            
            lieferung = (LieferungVO)lieferungIterator.next();
            wert += lieferung.getBetragMitZinsen();
            aktuelleEinreichung.setWaehrung(lieferung.getWaehrung());
            aktuelleEinreichung.setWaehrungFK(lieferung.getWaehrungFK());
        }
        aktuelleEinreichung.setWert(wert);
    }
    
    /**
     * Diese Methode berechnet das Zahlungsziel der Einreichung
     * auf Grundlage des Beginndatums.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - beginnZahlungsziel
     * 
     * Forward: success, Zahlungsziel wurde erfolgreich berechnet.
     *          failure, Es ist ein Fehler beim Berechnen des Zahlungsziels aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     *                        
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward berechneZahlungsziel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                              HttpServletResponse response) 
        throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();        
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm) form;
        Date beginn = Formatter.stringToDate(currentForm.getBeginnZahlungsziel());  
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
        berechnetFaelligkeit(aktuelleEinreichung, beginn);                    
        return forwardSuccess(mapping);
    }   
    
    /**
     * Diese Methode uebernimmt die Werte aus dem uebergebenen Formular
     * in die Einreichung und berechnet Wert und Faelligkeit neu.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - beginnZahlungsziel
     *   - kontrahentId
     *   - rechnungsnummer
     *   - einreichungsdatum
     *   - vorbehalteIntern
     *   - vorbehalteExtern
     * 
     * Parameter: form, Das Formular.
     *            aktuelleEinreichung, Das Objekt in das die Formularparameter uebernommen werden.
     * 
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public void formToVO(ActionForm form, EinreichungVO aktuelleEinreichung)
        throws ClsAnwException {
        
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm)form;
        Date beginn = Formatter.stringToDate(currentForm.getBeginnZahlungsziel());        
        String kontrahentId = currentForm.getKontrahentId();
        String rechnungsnummer = currentForm.getRechnungsnummer();
        Date einreichungsdatum = Formatter.stringToDate(currentForm.getEinreichungsdatum());      
        boolean vorbehalteIntern = currentForm.isVorbehalteIntern();
        boolean vorbehalteExtern = currentForm.isVorbehalteExtern();
                
        aktuelleEinreichung.setBeginnZahlungsziel(new Timestamp(beginn.getTime()));  
        if(kontrahentId.equals("")) {
            aktuelleEinreichung.setKontrahentFK(null);    
        } else {
            aktuelleEinreichung.setKontrahentFK(kontrahentId);
        }        
        aktuelleEinreichung.setRechnungsnummer(rechnungsnummer);
        aktuelleEinreichung.setEinreichungsdatum(new Timestamp(einreichungsdatum.getTime()));   
        aktuelleEinreichung.setVorbehalteIntern(vorbehalteIntern);
        aktuelleEinreichung.setVorbehalteExtern(vorbehalteExtern);        
        berechnetWert(aktuelleEinreichung);
        berechnetFaelligkeit(aktuelleEinreichung, beginn);        
    }
    
    /**
     * Diese Methode erstellt eine aktuelle Einreichung in der Datenbank.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - beginnZahlungsziel
     *   - kontrahentId
     *   - rechnungsnummer
     *   - einreichungsdatum
     * 
     * Forward: success, Die Einreichung wurde erfolgreich erstellt.     
     *          failure, Die Einreichung konnte nicht erstellt werden.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */    
    public ActionForward hinzufuegen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                     HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        HttpSession session = request.getSession();
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");      
        formToVO(form, aktuelleEinreichung);
                
        if (aktuelleEinreichung.getLieferungen().size() == 0) {
            
            throw new ClsAnwException("einreichung.keine_lieferung_zugeordnet");
        }
        
        if (aktuelleEinreichung.getKontrahentFK() == null && (aktuelleEinreichung.getSicherungstypFK().equals("AK") || aktuelleEinreichung.getSicherungstypFK().equals("IK")) ) {
            
            throw new ClsAnwException("einreichung.invalid_kontrahent");
        }
        
        Connection conn = null;
        try {
            
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);                                                
            long pk = EinreichungDAO.sucheNeuenPK(conn);
            aktuelleEinreichung.setId(pk);
            EinreichungDAO.erstelleEinreichung(conn, aktuelleEinreichung, getBenutzerId(request));   
            LieferungVO lieferung = null;
            Iterator iteratorLieferungen = aktuelleEinreichung.getLieferungen().iterator();
            while (iteratorLieferungen.hasNext()) {
                
                lieferung = (LieferungVO)iteratorLieferungen.next();
                LieferungDAO.lieferungEinreichen(conn, lieferung.getId(), aktuelleEinreichung.getId(), getBenutzerId(request));                
            }                    
            conn.commit();            
        } catch (SQLException sqlException) {

            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");            
        } finally {

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }                
        createInfoText(request, "info.einreichung.erstellt");
        return forwardSuccess(mapping);
    }
        
    /**
     * Diese Methode liest alle offenen Lieferungen aus der Datenbank.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - referenzId
     * 
     * Forward: success, Alle offenen Lieferungen wurden erfolgreich ausgelesen.
     *          failure, Es ist ein Fehler beim Auslesen der offenen Lieferungen aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */        
    public ActionForward leseLieferungen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                         HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm) form;
        long  referenzId = new Long(currentForm.getReferenzId()).longValue();
        HttpSession session = request.getSession();
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");      
                        
        Connection conn = null;        
        try {
                        
            conn = DBConnection.getInstance().getConnection();                                                      
            conn.setAutoCommit(false);
            if (aktuelleEinreichung.getRestzahlung() == aktuelleEinreichung.getWert()) {
                
                Set status = new HashSet();
                status.add("FR");
                status.add("FG");
                Map kriterienLieferung = new HashMap();
                kriterienLieferung.put("partnernummer_auswahl", aktuelleEinreichung.getPartnerFK());            
                kriterienLieferung.put("produktgruppe", new Long(aktuelleEinreichung.getProduktgruppeFK()));
                kriterienLieferung.put("sicherungstyp", Collections.singleton(aktuelleEinreichung.getSicherungstypFK()));
                kriterienLieferung.put("einreichung", Boolean.FALSE);
                kriterienLieferung.put("status", status);
            
                if (aktuelleEinreichung.getSicherungstypFK().equals("AK")) {
                
                    AkkreditivVO akkreditiv = AkkreditivDAO.sucheAkkreditiv(conn, referenzId);
                    aktuelleEinreichung.setAkkreditiv(akkreditiv);
                    aktuelleEinreichung.setAkkreditivFK(referenzId);
                
                    aktuelleEinreichung.setGarantieZeile(null);
                    aktuelleEinreichung.setGarantieZeileFK(0);
                
                    aktuelleEinreichung.setOpenaccount(null);
                    aktuelleEinreichung.setOpenaccountFK(0);
                
                    aktuelleEinreichung.setKreditlinie(null);
                    aktuelleEinreichung.setKreditlinieFK(0);
                
                    kriterienLieferung.put("akkreditiv_id", new Long(referenzId));
                
                } else if (aktuelleEinreichung.getSicherungstypFK().equals("GA")) {
                
                    GarantieZeileVO garantiezeile = GarantieZeileDAO.sucheZeile(conn, referenzId);
                    aktuelleEinreichung.setGarantieZeile(garantiezeile);
                    aktuelleEinreichung.setGarantieZeileFK(referenzId);
                
                    aktuelleEinreichung.setAkkreditiv(null);
                    aktuelleEinreichung.setAkkreditivFK(0);
                
                    aktuelleEinreichung.setOpenaccount(null);
                    aktuelleEinreichung.setOpenaccountFK(0);
                
                    aktuelleEinreichung.setKreditlinie(null);
                    aktuelleEinreichung.setKreditlinieFK(0);
                
                    if (referenzId != 0) {
                    
                        kriterienLieferung.put("garantiezeile_id", new Long(referenzId));                                           
                    }                
                } else if (aktuelleEinreichung.getSicherungstypFK().equals("OA")) {
                
                    OpenAccountVO openaccount = OpenAccountDAO.sucheOpenAccount(conn, referenzId);
                    aktuelleEinreichung.setOpenaccount(openaccount);
                    aktuelleEinreichung.setOpenaccountFK(referenzId);
                
                    aktuelleEinreichung.setAkkreditiv(null);
                    aktuelleEinreichung.setAkkreditivFK(0);
                
                    aktuelleEinreichung.setGarantieZeile(null);
                    aktuelleEinreichung.setGarantieZeileFK(0);
                
                    aktuelleEinreichung.setKreditlinie(null);
                    aktuelleEinreichung.setKreditlinieFK(0);
                
                    kriterienLieferung.put("openaccount_id", new Long(referenzId));
                
                } else if (aktuelleEinreichung.getSicherungstypFK().equals("IF")) {
                
                    BmwBankKreditlinieVO kreditlinie = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, referenzId);
                    aktuelleEinreichung.setKreditlinie(kreditlinie);
                    aktuelleEinreichung.setKreditlinieFK(referenzId);
                
                    aktuelleEinreichung.setAkkreditiv(null);
                    aktuelleEinreichung.setAkkreditivFK(0);
                
                    aktuelleEinreichung.setGarantieZeile(null);
                    aktuelleEinreichung.setGarantieZeileFK(0);
                
                    aktuelleEinreichung.setOpenaccount(null);
                    aktuelleEinreichung.setOpenaccountFK(0);
                
                    kriterienLieferung.put("kreditlinie_id", new Long(referenzId));
                }                
                Set lieferungen = new HashSet(LieferungDAO.sucheLieferungen(conn, kriterienLieferung));                            
                VOList untergruppen = ProduktgruppeDAO.sucheAlleUnterProduktgruppen(conn, aktuelleEinreichung.getProduktgruppe());            
                Iterator iterator = untergruppen.iterator();
                ProduktgruppeVO produktgruppe = null;
                while (iterator.hasNext()) {            
                    produktgruppe = (ProduktgruppeVO)iterator.next();
                    kriterienLieferung.put("produktgruppe", new Long(produktgruppe.getId()));
                    lieferungen.addAll(LieferungDAO.sucheLieferungen(conn, kriterienLieferung));                
                }            
                VOList offeneLieferungen = new VOList(lieferungen);            
                LieferungVO lieferung = null;            
                Iterator itLieferungen = aktuelleEinreichung.getLieferungen().iterator();            
                while (itLieferungen.hasNext()) {
                
                    lieferung = (LieferungVO)itLieferungen.next();
                    offeneLieferungen.removeByPrimaryKey(lieferung.getPrimaryKey());            
                }            
                session.setAttribute("alle_lieferungen_offen", offeneLieferungen.getSortedList());
            }
            Map kriterienBank = new HashMap();
            KontrahentenTypVO banktyp = new KontrahentenTypVO();
            banktyp.setId(1);
            kriterienBank.put("typ", banktyp);
            KontrahentenStatusVO bankstatus = new KontrahentenStatusVO();
            bankstatus.setStatus("G");
            kriterienBank.put("status", bankstatus);
            VOList alleBanken = KontrahentDAO.sucheKontrahenten(conn, kriterienBank);
            session.setAttribute("alle_banken", alleBanken.getSortedList());
            
            ProduktgruppeVO gruppe = new ProduktgruppeVO();
            gruppe.setId(aktuelleEinreichung.getProduktgruppeFK());
            VOList dokumente = new VOList(); 
            while (gruppe != null && dokumente.size() == 0) {
            
                dokumente = DokumentDAO.sucheDokumente(conn, aktuelleEinreichung.getPartnerFK(), gruppe.getId());                
                gruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, gruppe);
            }
            session.setAttribute("alle_partner_dokumente", dokumente);
            
            conn.commit();            
        } catch (SQLException sqlException) {

            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");            
        } finally {

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }        
        return forwardSuccess(mapping);        
    }
    
    /**
     * Diese Methode liest eine bestimmte Einreichung aus der Datenbank.
     * Die Id wird aus dem Request-Parameter id oder, falls dieser fehlt,
     * aus der aktuellen Einreichung der Session gelesen.
     * 
     * Es werden folgende Formular-Felder im Formular gesetzt.
     *   - referenzId
     *   - rechnungsnummer
     *   - vorbehalteExtern
     *   - beginnZahlungsziel
     *   - vorbehalteIntern
     *   - einreichungsdatum
     *   - kontrahentId
     * 
     * Forward: success, Die Einreichung wurde erfolgreich ausgelesen.          
     *          failure, Es ist ein Fehler beim Auslesen der Einreichung aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward lesen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                               HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        String id = request.getParameter("id");    
        HttpSession session = request.getSession();
        if (id == null) {

            EinreichungVO einreichung = (EinreichungVO)session.getAttribute("aktuelle_einreichung");
            id = new Long(einreichung.getId()).toString();
        }
        
        Connection conn = null;
        try {
                        
            conn = DBConnection.getInstance().getConnection();
            EinreichungVO einreichung = EinreichungDAO.sucheEinreichung(conn, new Long(id).longValue());
            PartnerVO partner = PartnerDAO.suchePartner(conn, einreichung.getPartnerFK());
            einreichung.setPartner(partner);
            SicherungstypVO sicherungstyp = SicherungsTypDAO.sucheTyp(conn, einreichung.getSicherungstypFK());
            einreichung.setSicherungstyp(sicherungstyp);
            
            Map kriterien = new HashMap();
            kriterien.put("einreichung_id", new Long(einreichung.getId()));
            VOList lieferungen = LieferungDAO.sucheLieferungen(conn, kriterien);
            einreichung.setLieferungen(lieferungen);
            session.setAttribute("aktuelle_einreichung", einreichung);            
            
            EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm) form;            
            if (einreichung.getAkkreditivFK() != 0) {
                currentForm.setReferenzId(einreichung.getAkkreditivFK());
            } else if (einreichung.getGarantieZeileFK() != 0) {
                currentForm.setReferenzId(einreichung.getGarantieZeileFK());
            } else if (einreichung.getOpenaccountFK() != 0) {
                currentForm.setReferenzId(einreichung.getOpenaccountFK());
            } else if (einreichung.getKreditlinieFK() != 0) {
                currentForm.setReferenzId(einreichung.getKreditlinieFK());
            }
            currentForm.setBeginnZahlungsziel(einreichung.getBeginnZahlungszielFormatiert());
            currentForm.setKontrahentId(einreichung.getKontrahentFK());
            currentForm.setRechnungsnummer(einreichung.getRechnungsnummer());
            currentForm.setEinreichungsdatum(einreichung.getEinreichungsdatumFormatiert());
            currentForm.setVorbehalteIntern(einreichung.getVorbehalteIntern());
            currentForm.setVorbehalteExtern(einreichung.getVorbehalteExtern());
                        
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {            
                        
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }
        return forwardSuccess(mapping);        
    }
    
    /**
     * Diese Methode liest die zu einem Sicherungstyp passenden Produktgruppen
     * zu denen Lieferungen freigegeben wurden.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - sicherungstypId
     * 
     * Forward: success, Die Produktgruppen wurden erfolgreich ausgelesen.
     *          failure, Es wurden keine Produktgruppen gefunden.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward leseProduktgruppen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                            HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm) form;
        String sicherungstypId = currentForm.getSicherungstypId();
        HttpSession session = request.getSession();
        
        VOList alleSicherungstypen = (VOList) session.getAttribute("alle_partner_sicherungstypen");
        SicherungstypVO aktuellerTyp = (SicherungstypVO) alleSicherungstypen.findByPrimaryKey(sicherungstypId);
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
        
        aktuelleEinreichung.setSicherungstyp(aktuellerTyp);
        aktuelleEinreichung.setSicherungstypFK(aktuellerTyp.getId());
        aktuelleEinreichung.setLieferungen(new VOList());
        
        Connection conn = null;        
        try {
            
            conn = DBConnection.getInstance().getConnection();
            
            Set status = new HashSet();
            status.add("FR");
            status.add("FG");
            Map kriterienLieferung = new HashMap();
            kriterienLieferung.put("partnernummer_auswahl", aktuelleEinreichung.getPartnerFK());            
            kriterienLieferung.put("sicherungstyp", Collections.singleton(aktuelleEinreichung.getSicherungstypFK()));
            kriterienLieferung.put("einreichung", Boolean.FALSE);
            kriterienLieferung.put("status", status);
                        
            VOList lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
            Set produktgruppen = new HashSet();
            
            LieferungVO aktuelleLieferung = null;
            Iterator lieferungsIterator = lieferungen.iterator();                    
            while (lieferungsIterator.hasNext()) {
                
                aktuelleLieferung = (LieferungVO)lieferungsIterator.next();
                produktgruppen.add(aktuelleLieferung.getProduktgruppe());
            }
            if (produktgruppen == null || produktgruppen.size() == 0) {
                
                throw new ClsAnwException("einreichung.keine_produktgruppen");
            }
            session.setAttribute("alle_partner_produktgruppen", new VOList(produktgruppen).getSortedList());     
            
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }
        return forwardSuccess(mapping);
    }
    
    /**
     * Diese Methode laedt alle referenzierten Sicherungen passend
     * zum Sicherungstyp und der ausgewaehlten Produktgruppe.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - produktgruppenId
     * 
     * Forward: success, Die Referenz-Sicherungen wurden erfolgreich ausgelesen.
     *          lieferungen, Fuer den Sicherungstyp werden keine Referenz-Sicherungen benoetigt.
     *          failure, Es ist ein Fehler aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward leseReferenzSicherungen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                                 HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm) form;
        long produktgruppenId = currentForm.getProduktgruppenId();
        HttpSession session = request.getSession();
        VOList produktgruppen = (VOList) session.getAttribute("alle_partner_produktgruppen");
        ProduktgruppeVO produktgruppe = (ProduktgruppeVO)produktgruppen.findByPrimaryKey(new Long(produktgruppenId));
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
        
        aktuelleEinreichung.setProduktgruppe(produktgruppe);
        aktuelleEinreichung.setProduktgruppeFK(produktgruppe.getId());
        
        Connection conn = null;        
        try {
            
            conn = DBConnection.getInstance().getConnection();
            
            Set referenzen = new HashSet();            
            if (aktuelleEinreichung.getSicherungstypFK().equals("AK")) {
                
                ProduktgruppeVO uebergruppe = aktuelleEinreichung.getProduktgruppe();
                while (uebergruppe != null) {
                    
                    Map kriterien = new HashMap();
                    kriterien.put("partnernummer_auswahl", aktuelleEinreichung.getPartnerFK());
                    kriterien.put("produktgruppe", new Long(uebergruppe.getId()));
                    VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterien);                    
                    referenzen.addAll(akkreditive);
                    uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, uebergruppe);
                }
                if (referenzen.size() == 0) {
                    
                    throw new ClsAnwException("einreichung.keine_akkreditiv_referenzen");
                }
                session.setAttribute("alle_referenz_sicherungen", new VOList(referenzen).getSortedList());                         
                
            } else if (aktuelleEinreichung.getSicherungstypFK().equals("GA")) {
                
                boolean garantieRefenziert = false;                                
                Timestamp heute = new Timestamp(new Date().getTime());      
                
                SicherungsmethodeVO sicherungsmethode = SicherungsmethodeDAO.sucheSicherungsmethodeFuerDatum(conn, aktuelleEinreichung.getPartnerFK(), heute);                
                VOList zeilen = SicherungsmethodeZeileDAO.sucheSicherungsmethodenZeilen(conn, sicherungsmethode.getId());
                SicherungsmethodenZeileVO zeile = null;
                for (Iterator zeilenIterator = zeilen.iterator(); zeilenIterator.hasNext();) {
                    
                    zeile = (SicherungsmethodenZeileVO)zeilenIterator.next();              
                    boolean kind = ProduktgruppeDAO.istKind(conn, aktuelleEinreichung.getProduktgruppe(), zeile.getProduktgruppe());                                                         
                    if (kind && zeile.getGarantie() && zeile.getGarantiePruefung()) {
                        
                        garantieRefenziert = true;
                    }
                }  
                if (!garantieRefenziert) {
                    
                    session.removeAttribute("alle_referenz_sicherungen");
                    if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
                        
                        return mapping.findForward("lieferungen");                        
                    } else {
                        
                        return forwardFailure(mapping);
                    } 
                }
                VOList garantiezeilen = GarantieZeileDAO.sucheZeilenMitUebergruppen(conn, aktuelleEinreichung.getPartnerFK(), aktuelleEinreichung.getProduktgruppeFK(), true);                
   				if(garantiezeilen.size() == 0) {
   				    
                    throw new ClsAnwException("einreichung.keine_garantie_referenzen");
                }                    
				Collections.sort(garantiezeilen, new VOComperator("garantie.id", true));
				session.setAttribute("alle_referenz_sicherungen", garantiezeilen);
                
            } else if (aktuelleEinreichung.getSicherungstypFK().equals("OA")) {
                
                VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn, aktuelleEinreichung.getPartnerFK());                
                Map kriterien = new HashMap();                
                if (sicherungstypen.findByPrimaryKey("OG") != null) {
                    
                    OpenAccountArtVO art = new OpenAccountArtVO();
                    art.setId(2);
                    kriterien.put("openaccount_artid_auswahl", art);
                }
                kriterien.put("partnernummer_auswahl", aktuelleEinreichung.getPartnerFK());                
                kriterien.put("nur_aktuelle", Boolean.TRUE);
                VOList openaccounts = OpenAccountDAO.sucheAlleOpenAccount(conn, kriterien);                
                referenzen.addAll(openaccounts);
                if (referenzen.size() == 0) {
                    
                    throw new ClsAnwException("einreichung.keine_openaccount_referenzen");
                }
                session.setAttribute("alle_referenz_sicherungen", new VOList(referenzen).getSortedList());
                
            } else if (aktuelleEinreichung.getSicherungstypFK().equals("IF")) {
                
                SicherungsTypDAO.sucheTypenFuerPartner(conn, aktuelleEinreichung.getPartnerFK());
                Map kriterien = new HashMap();                                  
                kriterien.put("partnernummer_auswahl", aktuelleEinreichung.getPartnerFK());                                
                VOList kreditlinien = BmwBankKreditlinieDAO.sucheBmwBankKreditlinie(conn, kriterien);
                referenzen.addAll(kreditlinien);
                if (referenzen.size() == 0) {
                    
                    throw new ClsAnwException("einreichung.keine_kreditlinie_referenzen");
                }
                session.setAttribute("alle_referenz_sicherungen", new VOList(referenzen).getSortedList());
                
            } else {

                session.removeAttribute("alle_referenz_sicherungen");
                if (request.getAttribute("org.apache.struts.action.ERROR") == null) {
                    
                    return mapping.findForward("lieferungen");                        
                } else {
                    
                    return forwardFailure(mapping);
                }                
            }            
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }
        return forwardSuccess(mapping);
    }
    
    /**
     * Diese Methode laedt die Sicherungstypen des
     * aktuell ausgewaehlten Partners.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - partnerId
     *   - lieferungId
     * 
     * Forward: success, Die Sicherungstypen wurden erfolgreich ausgelesen.
     *          failure, Fuer den Partner existieren keine Sicherungstypen.
     *          liefereingabe, Es wurde eine gueltige Lieferung eingegeben.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward leseSicherungstypen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                             HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm) form;
        String partnerId = currentForm.getPartnerId();      
        long lieferungId = Formatter.stringToLong(currentForm.getLieferungId(), Locale.GERMAN);
        
        HttpSession session = request.getSession();
        
        Connection conn = null;        
        try {
            
            conn = DBConnection.getInstance().getConnection();
            if (partnerId.equals("")) {
                                
                LieferungVO lieferung = LieferungDAO.sucheLieferungMax(conn, lieferungId);
                if (lieferung == null) {
                    
                    throw new ClsAnwException("einreichung.liefernummer_ungueltig");
                }
                if (!lieferung.getStatusFK().equals("FR") && !lieferung.getStatusFK().equals("FG")) {
                    
                    throw new ClsAnwException ("einreichung.lieferung_nicht_freigegeben");
                }                    
                if (lieferung.getEinreichungFK() != 0) {
                    
                    throw new ClsAnwException("einreichung.lieferung_eingereicht");
                }                
                
                EinreichungVO aktuelleEinreichung = new EinreichungVO();
                aktuelleEinreichung.setPartnerFK(lieferung.getPartner().getPartnernummer());
                aktuelleEinreichung.setPartner(lieferung.getPartner());
                aktuelleEinreichung.setProduktgruppe(lieferung.getProduktgruppe());
                aktuelleEinreichung.setProduktgruppeFK(lieferung.getProduktgruppe().getId());
                aktuelleEinreichung.setSicherungstyp(lieferung.getSicherungstyp());
                aktuelleEinreichung.setSicherungstypFK(lieferung.getSicherungstyp().getId());
                aktuelleEinreichung.getLieferungen().add(lieferung);
                session.setAttribute("aktuelle_einreichung", aktuelleEinreichung);
                
                if (aktuelleEinreichung.getSicherungstypFK().equals("AK")) {
                    
                    currentForm.setReferenzId(lieferung.getAkkreditivFK());
                } else if (aktuelleEinreichung.getSicherungstypFK().equals("GA")) {
                    
                    currentForm.setReferenzId(lieferung.getGarantieZeileFK());
                } else if (aktuelleEinreichung.getSicherungstypFK().equals("OA")) {
                    
                    currentForm.setReferenzId(lieferung.getOpenaccountFK());
                } else if (aktuelleEinreichung.getSicherungstypFK().equals("IF")) {
                    
                    currentForm.setReferenzId(lieferung.getKreditlinieFK());                                                            
                }                 
                return mapping.findForward("liefereingabe");
            } else {                               
                
                VOList allePartner = (VOList) session.getAttribute("alle_partner");            
                PartnerVO partner = (PartnerVO) allePartner.findByPrimaryKey(partnerId);            
                EinreichungVO aktuelleEinreichung = new EinreichungVO();
                aktuelleEinreichung.setPartnerFK(partner.getPartnernummer());
                aktuelleEinreichung.setPartner(partner);
                session.setAttribute("aktuelle_einreichung", aktuelleEinreichung);
                
                VOList sicherungstypen = SicherungsTypDAO.sucheTypenFuerPartner(conn, aktuelleEinreichung.getPartnerFK());
                if (sicherungstypen == null || sicherungstypen.size() == 0) {
                    
                    throw new ClsAnwException("einreichung.keine_sicherungstypen");
                }
                session.setAttribute("alle_partner_sicherungstypen", sicherungstypen.getSortedList());            
                return forwardSuccess(mapping);
            }                     
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();
            throw new ClsAnwException("SQLException");
        } finally {
            
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }                
    }
    
    /**
     * Diese Methode entfernt zugeordnete Lieferungen aus einer Einreichung.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - lieferungenZugeordnet
     * 
     * Forward: success, Die ausgewaehlte Lieferung wurde erfolgreich entfernt        
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward lieferungEntfernen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                            HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {

        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm)form;        
        long[] lieferungenIds = currentForm.getLieferungenZugeordnet();        
        if (lieferungenIds != null) {
        
            HttpSession session = request.getSession();
            VOList lieferungen = (VOList) session.getAttribute("alle_lieferungen_offen");            
            EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
            LieferungVO lieferung = null;
            for (int i = 0; i < lieferungenIds.length; i++) {

                lieferung = (LieferungVO)aktuelleEinreichung.getLieferungen().findByPrimaryKey(new Long(lieferungenIds[i]));
                if (lieferung != null) {

                    aktuelleEinreichung.getLieferungen().remove(lieferung);
                    lieferungen.add(lieferung);                
                }
            }
            berechnetWert(aktuelleEinreichung);
        }
        return forwardSuccess(mapping);
    }
    
    /**
     * Diese Methode fuegt Lieferungen zu einer Einreichung zu.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - lieferungenOffen
     * 
     * Forward: success, Die ausgewaehlte Lieferung wurde erfolgreich zugeordnet.
     *          failure, Es ist ein Fehler beim Zuordnen der Lieferung aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward lieferungHinzufuegen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                              HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
      
        EinreichungBearbeitungForm currentForm = (EinreichungBearbeitungForm)form;
        long[] lieferungenIds = currentForm.getLieferungenOffen();        
       
        if (lieferungenIds != null) {
            
            HttpSession session = request.getSession();         
            VOList lieferungen = (VOList) session.getAttribute("alle_lieferungen_offen");
            
            EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
            LieferungVO lieferung = null;

            ZahlungszielVO zahlungsziel = null;                
            zahlungsziel = (ZahlungszielVO)session.getAttribute("aktuelles_zahlungsziel");
                                    
            for (int i = 0; i < lieferungenIds.length; i++) {
                
                lieferung = (LieferungVO)lieferungen.findByPrimaryKey(new Long(lieferungenIds[i]));
                if (lieferung != null) {
                    
                    if (aktuelleEinreichung.getLieferungen().size() > 0) {
                        
                        LieferungVO ersteLieferung = (LieferungVO)aktuelleEinreichung.getLieferungen().get(0);                        
                        if (ersteLieferung.getZahlungszielZeile().getId() != lieferung.getZahlungszielZeile().getId()) {

                            throw new ClsAnwException("einreichung.lieferung.zahlungsziel_nicht_gueltig");
                        }
                        if (!ersteLieferung.getWaehrungFK().equals(lieferung.getWaehrungFK())) {
                            
                            throw new ClsAnwException("einreichung.lieferung.waehrung_nicht_gueltig");
                        }
                    }                    
                    lieferungen.remove(lieferung);
                    aktuelleEinreichung.getLieferungen().add(lieferung);                    
                }
            }
            berechnetWert(aktuelleEinreichung);
        }
        return forwardSuccess(mapping);
    }
    
    /**
     * Diese Methode loescht die aktuelle Einreichung aus der Datenbank.
     * 
     * Forward: success, Die Einreichung wurde erfolgreich geloescht.
     *          failure, Es ist ein Fehler beim Loeschen der Einreichung aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward loeschen(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {        
        
        HttpSession session = request.getSession();
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
                        
        Connection conn = null;
        try {
            
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);
            LieferungDAO.entferneEinreichungen(conn, aktuelleEinreichung.getId(), getBenutzerId(request));             
            EinreichungDAO.loescheEinreichung(conn, aktuelleEinreichung.getId(), getBenutzerId(request));
            conn.commit();                        
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();
            if (conn != null) {
                
                try {
                    
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    
                    rollbackExcpetion.printStackTrace();
                }
            }            
            throw new ClsAnwException("SQLException");            
        } finally {

            if (conn != null) {
                
                try {
                    
                    conn.close();
                } catch (Exception ignore) {};
            }
        }                
        createInfoText(request, "info.einreichung.geloescht");
        return forwardSuccess(mapping);        
    }  
    
    /**
     * Diese Methode entfernt die Daten der aktuellen Einreichung aus der Session
     * und laedt alle gueltigen Partner des Benutzers.
     * 
     * Forward: success, Zum Startmenue.
     *          failure, Es ist ein Fehler beim Leeren der Oberflaeche aufgetreten.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward neu(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                             HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        HttpSession session = request.getSession();        
        session.removeAttribute("aktuelle_einreichung");
        session.removeAttribute("alle_partner_sicherungstypen");
        session.removeAttribute("alle_referenz_sicherungen");     
        session.removeAttribute("einreichungBearbeitenForm");
        Connection conn = null;        
        try {
            
            conn = DBConnection.getInstance().getConnection();
            VOList allePartner = PartnerDAO.sucheGueltigePartner(conn, getBenutzer(request));            
            PartnerVO partner = null;            
            Iterator iterator = allePartner.iterator();            
            while (iterator.hasNext()) {
                
                partner = (PartnerVO) iterator.next();
                if (partner.getForderungsmanagementFK() == 2) {
                    
                    iterator.remove();    
                }                
            }
            session.setAttribute("alle_partner", allePartner.getSortedList());            
            
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();            
            throw new ClsAnwException("SQLException");
        } finally {

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }                
        return forwardSuccess(mapping);
    }

    /**
     * Diese Methode speichert die aktuelle Einreichung in der Datenbank.
     * 
     * Es werden folgende Formular-Felder aus dem Formular ausgewertet.
     *   - beginnZahlungsziel
     *   - kontrahentId
     *   - rechnungsnummer
     *   - einreichungsdatum
     * 
     * Forward: success, Die Einreichung wurde erfolgreich gespeichert.     
     *          failure, Die Einreichung konnte nicht gespeichert werden.
     * 
     * Parameter: mapping, Die zugehoerige Action-Mapping.
     *            form, Das Formular.
     *            request, Das aktuelle Servlet-Request.
     *            response, Das aktuelle Servlet-Response.
     * 
     * @return Ein ActionForward-Objekt.
     * @exception ServletException, Es ist eine ServletException aufgetreten.
     * @exception IOException, Es ist eine IOException aufgetreten.
     * @exception ClsAnwException, Es ist eine ClsAnwException aufgetreten.
     */
    public ActionForward speichern(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                  HttpServletResponse response)
        throws ServletException, IOException, ClsAnwException {
        
        HttpSession session = request.getSession();
        EinreichungVO aktuelleEinreichung = (EinreichungVO) session.getAttribute("aktuelle_einreichung");
                
        if (aktuelleEinreichung.getLieferungen().size() == 0) {
                        
            throw new ClsAnwException("einreichung.keine_lieferung_zugeordnet");
        }
        formToVO(form, aktuelleEinreichung);
        
        Connection conn = null;        
        try {
            
            conn = DBConnection.getInstance().getConnection();
            conn.setAutoCommit(false);            
            EinreichungDAO.speichereEinreichung(conn, aktuelleEinreichung, getBenutzerId(request));   
            LieferungDAO.entferneEinreichungen(conn, aktuelleEinreichung.getId(), getBenutzerId(request));
            LieferungVO lieferung = null;
            Iterator iteratorLieferungen = aktuelleEinreichung.getLieferungen().iterator();
            while (iteratorLieferungen.hasNext()) {
                
                lieferung = (LieferungVO)iteratorLieferungen.next();
                LieferungDAO.lieferungEinreichen(conn, lieferung.getId(), aktuelleEinreichung.getId(), getBenutzerId(request));                
            }            
            conn.commit();            
        } catch (SQLException sqlException) {
            
            sqlException.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException rollbackExcpetion) {
                    rollbackExcpetion.printStackTrace();
                }
            }
            throw new ClsAnwException("SQLException");            
        } finally {

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignore) {};
            }
        }                
        createInfoText(request, "info.einreichung.gespeichert");
        return forwardSuccess(mapping);        
    }
}
