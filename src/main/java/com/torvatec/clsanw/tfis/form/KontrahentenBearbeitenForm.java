package com.torvatec.clsanw.tfis.form;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.Formatter;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Edit form for one Kontrahent. typId and rechtlicheSituationId are primitive longs and can never
 * be null. All other fields are strings as entered, and only nummer, name and internesLimit are
 * checked in validate.
 */
public class KontrahentenBearbeitenForm extends ActionForm
{

    private String nummer;
    
    private String mutter;

    private long typId;

    private String name;

    private String strasse;

    private String ort;

    private String landId;

    private long rechtlicheSituationId;

    private String postfach;

    private String internesLimit;

    private String waehrungId;

    private String statusId;

    public KontrahentenBearbeitenForm()
    {
        super();
    }

    /**
     * @return Returns the internesLimit.
     */
    public String getInternesLimit()
    {
        return internesLimit;
    }

    /**
     * @return Returns the landId.
     */
    public String getLandId()
    {
        return landId;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return Returns the nummer.
     */
    public String getNummer()
    {
        return nummer;
    }
    
    /**
     * @return Returns the mutter Partnernummer.
     */
    public String getMutter()
    {
        return mutter;
    }

    /**
     * @return Returns the ort.
     */
    public String getOrt()
    {
        return ort;
    }

    /**
     * @return Returns the postfach.
     */
    public String getPostfach()
    {
        return postfach;
    }

    /**
     * @return Returns the rechtlicheSituationId.
     */
    public long getRechtlicheSituationId()
    {
        return rechtlicheSituationId;
    }

    /**
     * @return Returns the statusId.
     */
    public String getStatusId()
    {
        return statusId;
    }

    /**
     * @return Returns the strasse.
     */
    public String getStrasse()
    {
        return strasse;
    }

    /**
     * @return Returns the typId.
     */
    public long getTypId()
    {
        return typId;
    }

    /**
     * @return Returns the waehrungId.
     */
    public String getWaehrungId()
    {
        return waehrungId;
    }

    /**
     * @param newInternesLimit
     *            The internesLimit to set.
     */
    public void setInternesLimit(String newInternesLimit)
    {
        internesLimit = newInternesLimit;
    }

    /**
     * @param newLandId
     *            The landId to set.
     */
    public void setLandId(String newLandId)
    {
        landId = newLandId;
    }

    /**
     * @param newName
     *            The name to set.
     */
    public void setName(String newName)
    {
        name = newName;
    }

    /**
     * @param newNummer
     *            The nummer to set.
     */
    public void setNummer(String newNummer)
    {
        nummer = newNummer;
    }
    
    /**
     * @param newMutter
     *            The mutter to set.
     */
    public void setMutter(String newMutter)
    {
        mutter = newMutter;
    }

    /**
     * @param newOrt
     *            The ort to set.
     */
    public void setOrt(String newOrt)
    {
        ort = newOrt;
    }

    /**
     * @param newPostfach
     *            The postfach to set.
     */
    public void setPostfach(String newPostfach)
    {
        postfach = newPostfach;
    }

    /**
     * @param newRechtlicheSituationId
     *            The rechtlicheSituationId to set.
     */
    public void setRechtlicheSituationId(long newRechtlicheSituationId)
    {
        rechtlicheSituationId = newRechtlicheSituationId;
    }

    /**
     * @param newStatusId
     *            The statusId to set.
     */
    public void setStatusId(String newStatusId)
    {
        statusId = newStatusId;
    }

    /**
     * @param newStrasse
     *            The strasse to set.
     */
    public void setStrasse(String newStrasse)
    {
        strasse = newStrasse;
    }

    /**
     * @param newTypId
     *            The typId to set.
     */
    public void setTypId(long newTypId)
    {
        typId = newTypId;
    }

    /**
     * @param newWaehrungId
     *            The waehrungId to set.
     */
    public void setWaehrungId(String newWaehrungId)
    {
        waehrungId = newWaehrungId;
    }

    /**
     * tested Felder: Nummer, Name, Internes Limit
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        double wert;
        // A required field is missing when it is null or empty after trimming, so input made only
        // of spaces is refused.
        ActionErrors errors = new ActionErrors();
        //Test nummer
        if (nummer == null || nummer.trim().equals(""))
        {
            errors.add("nummer", new ActionError("error.kontrahent.invalid_nummer"));
        }
        //Test name
        if (name == null || name.trim().equals(""))
        {
            errors.add("name", new ActionError("error.kontrahent.invalid_name"));
        }
        //Test Internes Limit
        //must not be empty and must be a valid number < 10^10
        if (internesLimit == null || internesLimit.trim().equals(""))
        {
            // Whether internesLimit is empty, unparsable or too large, the same message key is
            // reported under internesLimit.
            errors.add("internesLimit", new ActionError("error.kontrahent.invalid_limit"));
        }
        else
        {
            try
            { //must be a number
                // wert is used only for the bound check; internesLimit itself stays stored as the
                // entered string.
                wert = Formatter.stringToDouble(internesLimit, Locale.GERMAN);
                // 9.99999999999E09 is 9999999999.99. That value is accepted, while 10000000000 is
                // rejected. Only values strictly greater than the bound are refused.
                if (wert > 9.99999999999E09) // 10^10 - eps
                {
                    errors.add("internesLimit", new ActionError("error.kontrahent.invalid_limit"));
                }
            }
            catch (ClsAnwException e)
            {
                errors.add("internesLimit", new ActionError("error.kontrahent.invalid_limit"));
            }
        }
        return errors;
    }
}
