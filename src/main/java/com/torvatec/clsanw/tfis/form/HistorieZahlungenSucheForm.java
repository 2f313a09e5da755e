/*
 * Holds the criteria of a payment history search as strings and checks the number, amount and date
 * criteria before the search runs. Struts calls reset, populates the fields through the setters
 * and then calls validate, whose ActionErrors is non-empty when validation fails. Unlike the other
 * history search forms, it has one betrag instead of an amount range, and an einreichungsnummer
 * but no id.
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

public class HistorieZahlungenSucheForm extends ActionForm
{
    /**
     * Every criterion starts as null, and validate treats null or empty as a criterion that was
     * not given.
     */
    private String partnerIdEingabe = null;

    private String partnerIdAuswahl = null;

    private String einreichungsnummer = null;

    private String betrag = null;

    private String zahlungstypId = null;

    private String datumVon = null;

    private String datumBis = null;

    public HistorieZahlungenSucheForm()
    {
    }

    /**
     * Sets every field back to null before request parameters are applied, so no value carries
     * over from an earlier request into a reused instance.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        partnerIdEingabe = null;

        partnerIdAuswahl = null;

        einreichungsnummer = null;

        betrag = null;

        zahlungstypId = null;

        datumVon = null;

        datumBis = null;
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
     * @return the einreichungsnummer
     */
    public String getEinreichungsnummer()
    {
        return einreichungsnummer;
    }

    /**
     * @param einreichungsnummer
     *            einreichungsnummer to set
     */
    public void setEinreichungsnummer(String einreichungsnummer)
    {
        this.einreichungsnummer = einreichungsnummer;
    }

    /**
     * @return the betrag
     */
    public String getBetrag()
    {
        return betrag;
    }

    /**
     * @param betrag
     *            betrag to set
     */
    public void setBetrag(String betrag)
    {
        this.betrag = betrag;
    }

    /**
     * @return the zahlungstypId
     */
    public String getZahlungstypId()
    {
        return zahlungstypId;
    }

    /**
     * @param zahlungstypId
     *            zahlungstypId to set
     */
    public void setZahlungstypId(String zahlungstypId)
    {
        this.zahlungstypId = zahlungstypId;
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
        // Failures from all fields accumulate in this one collection; an empty result means every
        // checked field parsed.
        ActionErrors errors = new ActionErrors();
        // Each check is wrapped on its own so one parse failure does not skip the remaining
        // checks.
        try
        {
            // The check is skipped only for null or the exact empty string, so a whitespace value
            // still goes to the parser.
            if (einreichungsnummer != null && !einreichungsnummer.equals(""))
            {
                // einreichungsnummer is tested with the German-locale double parse, the same one
                // used for betrag, not with a long parse.
                Formatter.stringToDouble(einreichungsnummer, Locale.GERMAN);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("einreichungsnummer", new ActionError("error.historie.invalid_einreichungsnummer"));
        }
        try
        {
            // betrag is a single amount and not a range, so it has no upper or lower bound to
            // compare.
            if (betrag != null && !betrag.equals(""))
            {
                Formatter.stringToDouble(betrag, Locale.GERMAN);
            }
        }
        catch (ClsAnwException e)
        {
            errors.add("betragVon", new ActionError("error.historie.invalid_betragvon"));
        }

        try
        {
            if (datumVon != null && !datumVon.equals(""))
            {
                // Date parsing takes no locale argument, and datumVon after datumBis is not
                // rejected here.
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
        // partnerIdEingabe, partnerIdAuswahl and zahlungstypId are never checked, so any value
        // passes for them.
        return errors;
    }
}
