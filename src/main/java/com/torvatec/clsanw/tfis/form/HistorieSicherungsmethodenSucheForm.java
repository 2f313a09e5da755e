/*
 * Keeps the criteria of a history search as strings and rejects malformed id, amount and date
 * input before the search runs. Its fields, reset and validate match the open-account search form
 * field for field. Struts resets the form, fills it through the setters and then calls validate.
 * The ActionErrors it returns is non-empty when validation fails.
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

public class HistorieSicherungsmethodenSucheForm extends ActionForm
{
    /**
     * Null is both the initial value and the value after reset, and validate skips a null
     * criterion the same way it skips an empty one.
     */
    private String id = null;

    private String methodenTypId = null;

    private String partnerIdEingabe = null;

    private String partnerIdAuswahl = null;

    private String betragVon = null;

    private String betragBis = null;

    private String datumVon = null;

    private String datumBis = null;

    public HistorieSicherungsmethodenSucheForm()
    {
    }
    
    /**
     * Runs before request parameters are populated, so a field absent from the new request ends up
     * null rather than keeping an older value.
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

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        // Errors are collected across all fields rather than returned on the first failure.
        ActionErrors errors = new ActionErrors();
        // A separate try for each field keeps a bad id from stopping the amount and date checks
        // that follow.
        try
        {
            // An empty or missing id skips the check; whitespace is not trimmed, so "  " is parsed
            // and can fail.
            if (id != null && !id.equals(""))
            {
                // The parsed long is discarded, because validate only tests whether Formatter
                // throws ClsAnwException.
                Formatter.stringToLong(id, Locale.GERMAN);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("id", new ActionError("error.historie.invalid_id"));
        }
        try
        {
            // Each amount bound is checked on its own with the German-locale double parse; a lower
            // bound above the upper bound is not reported.
            if (betragVon != null && !betragVon.equals(""))
            {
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
            // Dates go through Formatter.stringToDate with no locale, and the two date bounds are
            // not checked against each other.
            if (datumVon != null && !datumVon.equals(""))
            {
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
        // methodenTypId and both partner fields are not checked, so they reach the caller as
        // entered.
        return errors;
    }
}
