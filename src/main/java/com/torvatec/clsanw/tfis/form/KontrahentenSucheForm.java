package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Search criteria for Kontrahenten. There is no validate override, so the inherited
 * ActionForm.validate returns null and nothing is checked here.
 */
public class KontrahentenSucheForm extends ActionForm
{

    private String name = null;

    private String ort = null;

    private String landId = null;

    /**
     * typId and rechtlicheSituationId are primitive longs, so they cannot be null. They start at
     * 0, and reset sets them back to 0.
     */
    private long typId = 0;

    private long rechtlicheSituationId = 0;

    private String statusId = null;

    private String id = null;
    
    private String mutter = null;

    public KontrahentenSucheForm()
    {
        super();
    }

    /**
     * @return Returns the id.
     */
    public String getId()
    {
        return id;
    }
    
    /**
     * @return Returns the mutter id.
     */
    public String getMutter()
    {
        return mutter;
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
     * @return Returns the ort.
     */
    public String getOrt()
    {
        return ort;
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
     * @return Returns the typId.
     */
    public long getTypId()
    {
        return typId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
     *      javax.servlet.http.HttpServletRequest)
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Struts calls reset before it populates the form. Every field returns to its declared
        // initial value, so a criterion not submitted reads null, or 0 for the two long ids.
        name = null;
        ort = null;
        landId = null;
        typId = 0;
        rechtlicheSituationId = 0;
        statusId = null;
        id = null;
        mutter = null;
    }

    /**
     * @param newId
     *            The id to set.
     */
    public void setId(String newId)
    {
        id = newId;
    }
    
    /**
     * @param newMutter
     *            The mutter id to set.
     */
    public void setMutter(String newMutter)
    {
        mutter = newMutter;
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
     * @param newOrt
     *            The ort to set.
     */
    public void setOrt(String newOrt)
    {
        ort = newOrt;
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
     * @param newTypId
     *            The typId to set.
     */
    public void setTypId(long newTypId)
    {
        typId = newTypId;
    }

}
