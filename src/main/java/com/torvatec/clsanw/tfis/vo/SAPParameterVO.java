/*
 * Value object for one selection parameter row of EF_PARAMETER. The table has no key, so the six
 * text fields joined with ';' serve as both the primary key and the sort key.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Klasse für einen Selektionsparameter einer SAP-Funktion (EF_PARAMETER)
 */
public class SAPParameterVO extends BaseVO
{

    // Property Fields
    private String function;
    private String field;
    private String sign;
    private String operator;
    private String low;
    private String high;

    /**
     * Akzessor fuer PK: die Tabelle hat keinen Schluessel, daher alle Felder zusammen
     */
    @Override
    public Object getPrimaryKey()
    {
        // A null field becomes the text "null", so the key itself is never null; for example,
        // function F, field X, sign I, operator EQ, low A and no high give "F;X;I;EQ;A;null".
        return function + ";" + field + ";" + sign + ";" + operator + ";" + low + ";" + high;
    }

    /**
     * Vergleich ueber den Primaerschluessel
     */
    public int compareTo(Object o)
    {
        SAPParameterVO currentVO = (SAPParameterVO) o;

        // Ordering is plain String order of the joined key, and rows with all six fields equal
        // compare as 0; the cast fails for any argument that is not a SAPParameterVO.
        return ((String) getPrimaryKey()).compareTo((String) currentVO.getPrimaryKey());
    }


    // Getter Beginn
    public String getFunction()
    {
        return function;
    }

    public String getField()
    {
        return field;
    }

    public String getSign()
    {
        return sign;
    }

    public String getOperator()
    {
        return operator;
    }

    public String getLow()
    {
        return low;
    }

    public String getHigh()
    {
        return high;
    }

    // Setter Beginn
    public void setFunction(String function)
    {
        this.function = function;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public void setLow(String low)
    {
        this.low = low;
    }

    public void setHigh(String high)
    {
        this.high = high;
    }

}
