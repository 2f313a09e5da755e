/*
 * Holds the selected product group and a set of person or role ids for one partner's market
 * support. Struts fills the fields through the setters and a page reads them back through the
 * getters. Apart from the last id, every role id has a matching ...VertretungId field. No validate
 * override is present, so the inherited ActionForm behaviour applies and no field is checked here.
 */
package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

public class PartnerMarktbetreuungForm extends ActionForm {
    // Variablen
    private long   produktgruppenId = -1;
    /**
     * The role ids are Strings, unlike the long produktgruppenId, so they are stored exactly as
     * submitted, with no numeric conversion.
     */
    private String areaManagerId;
    private String areaVertretungId;
    private String orderingManagerId;
    private String orderingVertretungId;
    private String buchhaltungId;
    private String buchhaltungVertretungId;
    private String sondervertriebId;
    private String sondervertriebVertretungId;
    private String bmwbankIBId;
    private String bmwbankIBVertretungId;
    /**
     * This id has no matching ...VertretungId field, unlike each of the other role ids above it.
     */
    private String bmwbankIFBId;

    public String getAreaManagerId() {
        return areaManagerId;
    }

    public String getAreaVertretungId() {
        return areaVertretungId;
    }

    public String getOrderingManagerId() {
        return orderingManagerId;
    }

    public String getOrderingVertretungId() {
        return orderingVertretungId;
    }

    /**
     * Returns -1 until setProduktgruppenId has been called, because of the field's initial value.
     */
    public long getProduktgruppenId() {
        return produktgruppenId;
    }

    // Getter/Setter Methoden
    public void setAreaManagerId(String newAreaManagerId) {
        areaManagerId = newAreaManagerId;
    }

    public void setAreaVertretungId(String newAreaVertretungId) {
        areaVertretungId = newAreaVertretungId;
    }

    public void setOrderingManagerId(String newOrderingManagerId) {
        orderingManagerId = newOrderingManagerId;
    }

    public void setOrderingVertretungId(String newOrderingVertretungId) {
        orderingVertretungId = newOrderingVertretungId;
    }

    /**
     * Accepts any long, including -1 and 0. No check against existing product groups happens here.
     */
    public void setProduktgruppenId(long newProduktgruppenId) {
        produktgruppenId = newProduktgruppenId;
    }

    public void setBuchhaltungId(String newBuchhaltungId) {
        buchhaltungId = newBuchhaltungId;
    }

    public void setBuchhaltungVertretungId(String newBuchhaltungVertretungId) {
        buchhaltungVertretungId = newBuchhaltungVertretungId;
    }

    public void setSondervertriebId(String newSondervertriebId) {
        sondervertriebId = newSondervertriebId;
    }

    public void setSondervertriebVertretungId(String newSondervertriebVertretungId) {
        sondervertriebVertretungId = newSondervertriebVertretungId;
    }

    public void setBmwbankIBId(String newBmwbankIBId) {
        bmwbankIBId = newBmwbankIBId;
    }

    public void setBmwbankIBVertretungId(String newBmwbankIBVertretungId) {
        bmwbankIBVertretungId = newBmwbankIBVertretungId;
    }

    public void setBmwbankIFBId(String newBmwbankIFBId) {
        bmwbankIFBId = newBmwbankIFBId;
    }

    /**
     * Reads the same buchhaltungId field as getBuchhaltungId at the end of the class, so both
     * return identical values.
     */
    public String getbuchhaltungId() {
        return buchhaltungId;
    }

    public String getBuchhaltungVertretungId() {
        return buchhaltungVertretungId;
    }

    public String getSondervertriebId() {
        return sondervertriebId;
    }

    public String getSondervertriebVertretungId() {
        return sondervertriebVertretungId;
    }

    public String getBmwbankIBId() {
        return bmwbankIBId;
    }

    public String getBmwbankIBVertretungId() {
        return bmwbankIBVertretungId;
    }

    public String getBmwbankIFBId() {
        return bmwbankIFBId;
    }

    /**
     * Pairs with setBuchhaltungId under the same property name.
     */
    public String getBuchhaltungId() {
        return buchhaltungId;
    }
}
