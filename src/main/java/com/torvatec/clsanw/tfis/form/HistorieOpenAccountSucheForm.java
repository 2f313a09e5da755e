/*
 * Holds the criteria of a history search as raw request strings and checks the id, amount and date
 * criteria before a search runs. Struts calls reset, copies request parameters in through the
 * setters, then calls validate. If the returned ActionErrors is not empty, the request fails
 * validation; if it is empty, the input passed. validate parses only to test the input, so every
 * field stays a String afterwards.
 */
package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class HistorieOpenAccountSucheForm extends ActionForm
{
    /**
     * All criteria start as null, and validate treats null and the empty string alike as a
     * criterion that was left out.
     */
    private String id = null;

    private String methodenTypId = null;

    private String partnerIdEingabe = null;
    
    private String partnerIdAuswahl = null;

    private String betragVon = null;

    private String betragBis = null;
    
    private String datumVon = null;
    
    private String datumBis = null;

    public HistorieOpenAccountSucheForm()
    {
    }

    /**
     * Clears every field before Struts copies request parameters in, so a reused form instance
     * keeps no value from an earlier request for a field the new request omits.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        id = null;

        methodenTypId = null;

        partnerIdEingabe = null;
        
        partnerIdAuswahl = null;
        
        betragVon = null;
        
        betragBis = null;
        
        datumVon = null;
        
        datumBis = null;

    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id
     *            id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the methodenTypId
     */
    public String getMethodenTypId()
    {
        return methodenTypId;
    }

    /**
     * @param methodenTypId
     *            methodenTypId to set
     */
    public void setMethodenTypId(String methodenTypId)
    {
        this.methodenTypId = methodenTypId;
    }

    /**
     * @return the partnerIdEingabe
     */
    public String getPartnerIdEingabe()
    {
        return partnerIdEingabe;
    }

    /**
     * @param partnerIdEingabe
     *            partnerIdEingabe to set
     */
    public void setPartnerIdEingabe(String partnerIdEingabe)
    {
        this.partnerIdEingabe = partnerIdEingabe;
    }

    /**
     * @return the partnerIdAuswahl
     */
    public String getPartnerIdAuswahl()
    {
        return partnerIdAuswahl;
    }

    /**
     * @param partnerIdAuswahl
     *            partnerIdAuswahl to set
     */
    public void setPartnerIdAuswahl(String partnerIdAuswahl)
    {
        this.partnerIdAuswahl = partnerIdAuswahl;
    }

    /**
     * @return the betragVon
     */
    public String getBetragVon()
    {
        return betragVon;
    }

    /**
     * @param betragVon
     *            betragVon to set
     */
    public void setBetragVon(String betragVon)
    {
        this.betragVon = betragVon;
    }

    /**
     * @return the betragBis
     */
    public String getBetragBis()
    {
        return betragBis;
    }

    /**
     * @param betragBis
     *            betragBis to set
     */
    public void setBetragBis(String betragBis)
    {
        this.betragBis = betragBis;
    }

    /**
     * @return the datumVon
     */
    public String getDatumVon()
    {
        return datumVon;
    }

    /**
     * @param datumVon
     *            datumVon to set
     */
    public void setDatumVon(String datumVon)
    {
        this.datumVon = datumVon;
    }

    /**
     * @return the datumBis
     */
    public String getDatumBis()
    {
        return datumBis;
    }

    /**
     * @param datumBis
     *            datumBis to set
     */
    public void setDatumBis(String datumBis)
    {
        this.datumBis = datumBis;
    }
    
    /* (non-Javadoc)
     * @see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        ActionErrors errors = new ActionErrors();
        // Each check has its own try block, so a failure in one field still lets the later fields
        // be checked, and the user gets every bad field in one response.
        try
        {
            // Only null and the exact empty string skip the check, which makes the criterion
            // optional; a value such as a single space still reaches the parser.
            if (id != null && !id.equals(""))
            {
                // Only whether the parse throws ClsAnwException matters here; the parsed long is
                // not kept.
                Formatter.stringToLong(id, Locale.GERMAN);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("id", new ActionError("error.historie.invalid_id"));
        }
        try
        {
            if (betragVon != null && !betragVon.equals(""))
            {
                // Both amount bounds use the double parse under Locale.GERMAN, each on its own,
                // and they are never compared, so betragVon 500 with betragBis 100 passes.
                Formatter.stringToDouble(betragVon, Locale.GERMAN);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("betragVon", new ActionError("error.historie.invalid_betragvon"));
        }
        try
        {
            if (betragBis != null && !betragBis.equals(""))
            {
                Formatter.stringToDouble(betragBis, Locale.GERMAN);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("betragBis", new ActionError("error.historie.invalid_betragbis"));
        }
        try
        {
            if (datumVon != null && !datumVon.equals(""))
            {
                // Dates are parsed without a locale argument, unlike the numbers, and datumVon is
                // not compared with datumBis.
                Formatter.stringToDate(datumVon);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("datumVon", new ActionError("error.historie.invalid_datumvon"));
        }
        try
        {
            if (datumBis != null && !datumBis.equals(""))
            {
                Formatter.stringToDate(datumBis);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("datumBis", new ActionError("error.historie.invalid_datumbis"));
        }
        // methodenTypId, partnerIdEingabe and partnerIdAuswahl are never checked, so any value
        // passes for them, null included.
        return errors;
    }
}
