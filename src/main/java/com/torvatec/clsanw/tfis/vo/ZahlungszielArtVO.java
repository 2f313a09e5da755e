/*
 * Payment-term kind with a long id and a name. The id, boxed as Long, is the primary key. Sorting
 * goes by name ignoring case, then by id, and getKurzzeichen gives a letter for two of the ids.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Klasse für Zahlungszielarten
 */
public class ZahlungszielArtVO extends BaseVO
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
        ZahlungszielArtVO currentVO = (ZahlungszielArtVO) o;

        // Both names are upper-cased with the default locale first, so "netto" and "Netto" tie and
        // the ids decide; a null name throws NullPointerException.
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

    /**
     * @return kürzel für Zahlungszieltyp
     */
    public String getKurzzeichen()
    {
        // Only ids 1 and 2 map to a letter; any other id, including an unset 0, gives an empty
        // string.
        if (id == 1)
        {
            return "R";
        }

        if (id == 2)
        {
            return "S";
        }

        return "";
    }

}
