/*
 * Payment type with a String id as primary key and a name; compareTo sorts by name and falls back
 * to the id.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Klasse für Zahlungstypen (Umsatzarten)
 */
public class ZahlungTypVO extends BaseVO
{
    // Property Fields
    private String id;
    private String name;

    /**
     * Vergleich ueber den Namen, bei Gleichheit ueber den Primaerschluessel
     */
    public int compareTo(Object o)
    {
        ZahlungTypVO currentVO = (ZahlungTypVO) o;

        int compareResult = 0;

        // Case-sensitive, so "Zins" sorts before "abc"; a null name on either side throws
        // NullPointerException.
        compareResult = getName().compareTo(currentVO.getName());

        if (compareResult == 0)
        {
            // The id tie-break keeps two types with the same name but different ids from comparing
            // as equal.
            compareResult = ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
        }

        return compareResult;
    }

    // Getter Beginn
    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public Object getPrimaryKey()
    {
        return id;
    }

    // Setter Beginn
    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
