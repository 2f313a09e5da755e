package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Search criteria for the Kontostand view: a partner and a date range. There is no validate
 * override, so the inherited ActionForm.validate runs, returns null and reports no errors. The
 * date strings reach the action without being parsed.
 */
public class KontostandSucheForm extends ActionForm
{

    private String partnerIdEingabe = null;

    private String partnerIdAuswahl = null;

    private String datumVon = null;

    private String datumBis = null;

    public KontostandSucheForm()
    {
        super();
    }

    /**
     * @return Returns the datumBis.
     */
    public String getDatumBis()
    {
        return datumBis;
    }

    /**
     * @return Returns the datumVon.
     */
    public String getDatumVon()
    {
        return datumVon;
    }

    /**
     * @return Returns the partnerIdAuswahl.
     */
    public String getPartnerIdAuswahl()
    {
        return partnerIdAuswahl;
    }

    /**
     * @return Returns the partnerIdEingabe.
     */
    public String getPartnerIdEingabe()
    {
        return partnerIdEingabe;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
     *      javax.servlet.http.HttpServletRequest)
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Cleared before Struts fills the form from the request, so a field missing from the
        // submission is null rather than a leftover value.
        partnerIdEingabe = null;
        partnerIdAuswahl = null;
        datumVon = null;
        datumBis = null;
    }

    /**
     * @param newDatumBis
     *            The datumBis to set.
     */
    public void setDatumBis(String newDatumBis)
    {
        datumBis = newDatumBis;
    }

    /**
     * @param newDatumVon
     *            The datumVon to set.
     */
    public void setDatumVon(String newDatumVon)
    {
        datumVon = newDatumVon;
    }

    /**
     * @param newPartnerIdAuswahl
     *            The partnerIdAuswahl to set.
     */
    public void setPartnerIdAuswahl(String newPartnerIdAuswahl)
    {
        partnerIdAuswahl = newPartnerIdAuswahl;
    }

    /**
     * @param newPartnerIdEingabe
     *            The partnerIdEingabe to set.
     */
    public void setPartnerIdEingabe(String newPartnerIdEingabe)
    {
        partnerIdEingabe = newPartnerIdEingabe;
    }

}
