/*
 * Pairs a target partner number with a source partner number, both null until they are set.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

public class KontostandGruppenVO extends BaseVO {
    
    private String zielVpnr = null;
    private String quellVpnr = null;
    
    public String getQuellVpnr() {
        return quellVpnr;
    }

    public void setQuellVpnr(String quellVpnr) {
        this.quellVpnr = quellVpnr;
    }

    public String getZielVpnr() {
        return zielVpnr;
    }

    public void setZielVpnr(String zielVpnr) {
        this.zielVpnr = zielVpnr;
    }
    
    public Object getPrimaryKey() {
        // This class has no key: the primary key is null and compareTo reports any two pairs as
        // equal, so a stable sort keeps the input order.
        return null;
    }

    public int compareTo(Object o) {
        return 0;
    }
}
