package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Klasse für Garantieperioden (EF_GARANTIE_PERIODE)
 */
public class GarantiePeriodeVO extends BaseVO
{

    // Property Fields
    private long id;
    private String name;

    /**
     * Akzessor fuer PK
     */
    @Override
    public Object getPrimaryKey()
    {
        return new Long(getId());
    }

    /**
     * Vergleich ueber den Namen (ohne Gross-/Kleinschreibung), bei Gleichheit ueber den Primaerschluessel
     */
    public int compareTo(Object o)
    {
        GarantiePeriodeVO currentVO = (GarantiePeriodeVO) o;

        int compareResult = getName().toUpperCase().compareTo(currentVO.getName().toUpperCase());

        if (compareResult == 0)
        {
            int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());

            return compareResultPK;
        }

        return compareResult;

    }


    // Getter Beginn
    public long getId()
    {
        return id;
    }

    // Setter Beginn
    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

}
