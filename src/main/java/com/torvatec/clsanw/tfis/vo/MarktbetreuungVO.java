package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Stellt eine MarktbetreuungVO-Komponente dar, f&uuml;r die man Benutzer-Vertretungsverh&auml;ltnisse
 * erfassen kann.
 */
public class MarktbetreuungVO extends BaseVO {

	/**
	 * reference to regional manager (Area)
	 */
	private BenutzerVO areaVertretung;

	/**
	 * reference to international manager (Area)
	 */
	private BenutzerVO areaManager;

	/**
	 * reference to regional manager (Ordering)
	 */
	private BenutzerVO orderingVertretung;

	/**
	 * reference to international manager (Ordering)
	 */
	private BenutzerVO orderingManager;

	/**
	 * reference to regional manager (Buchhaltung)
	 */
	private BenutzerVO buchhaltungVertretung;

	/**
	 * reference to international manager (Buchhaltung)
	 */
	private BenutzerVO buchhaltung;

	/**
	 * reference to regional manager (Sondervertrieb)
	 */
	private BenutzerVO sondervertriebVertretung;

	/**
	 * reference to international manager (Sondervertrieb)
	 */
	private BenutzerVO sondervertrieb;

	/**
	 *  reference to regional manger (BMW BANK IB)
	 */
	private BenutzerVO bmwbankIBVertretung;

	/**
	 *  reference to international manger (BMW BANK IB)
	 */
	private BenutzerVO bmwbankIB;

	/**
	 * reference to regional manager (BMW BANK IFB)
	 */
	 private BenutzerVO bmwbankIFB;

	/**
	 * reference to the key of the product group for wich the marktbetreuung applies
	 */
	private ProduktgruppeVO produktgruppe;

	/**
	 *  primary key property
	 */
	private long id;

	/**
	 *  foreign key property (fk to areaVertretung aka regional manager)
	 */
	private String areaVertretungFK;

	/**
	 *  foreign key property (fk to areaManager aka international manager)
	 */
	private String areaManagerFK;

	/**
	 *  foreign key property (fk to orderingVertretung aka regional manager)
	 */
	private String orderingVertretungFK;

	/**
	 *  foreign key property (fk to orderingManager aka international manager)
	 */
	private String orderingManagerFK;

	/**
	 *  foreign key property (fk to buchhaltungsvertretung aka regional manager)
	 */
	private String buchhaltungVertretungFK;

	/**
	 *  foreign key property (fk to buchhaltungs aka international manager)
	 */
	private String buchhaltungFK;

	/**
	 *  foreign key property (fk to sondervertriebVertretung aka regional manager)
	 */
	private String sondervertriebVertretungFK;

	/**
	 *  foreign key property (fk to sondervertrieb aka international manager)
	 */
	private String sondervertriebFK;

	/**
	 *  foreign key property (fk to bmwbankIBVertretung aka regional manager)
	 */
	private String bmwbankIBVertretungFK;

	/**
	 *  foreign key property (fk to bmwbankIB aka international manager)
	 */
	private String bmwbankIBFK;

	/**
	 *  foreign key property (fk to bmwbankIFB)
	 */
	private String bmwbankIFBFK;
	
	/**
	 *  foreign key property (fk to produktgruppe)
	 */
	private long produktgruppeFK;

	/**
	 *  foreign key property (fk to partner)
	 */
	private String partnerFK;

	/**
	 *  compares the primary keys of this instance and the given VO
	 *
	 *@param  o  The object to compare to this instance
	 *@return    <0 this instance is less than o;<br>0 both keys are equal<br>>0 this
	 *      instance is greater than o
	 */
	public int compareTo(Object o) {

		// Throws ClassCastException if o is not a MarktbetreuungVO, and NullPointerException if o
		// is null.
		MarktbetreuungVO currentVO = (MarktbetreuungVO) o;    
        // Ordering depends only on id, through the boxed key from getPrimaryKey. Two instances
        // with the same id compare as 0 even if every other field differs.
        int compareResultPK = ((Long) this.getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
   	   	return compareResultPK;

	}

	/**
	 * Each role has a BenutzerVO reference and a separate String key. No setter keeps the two in
	 * step, so callers must set both where both are read.
	 */
	public BenutzerVO getAreaManager() {
		return areaManager;
	}

	/**
	 * Only this key is stored. Setting it does not load or replace the areaManager reference.
	 */
	public String getAreaManagerFK() {
		return areaManagerFK;
	}

	public BenutzerVO getAreaVertretung() {
		return areaVertretung;
	}

	public String getAreaVertretungFK() {
		return areaVertretungFK;
	}

	/**
	 * This is 0 until setId is called. It is the only input to getPrimaryKey and compareTo.
	 */
	public long getId() {
		return id;
	}

	public BenutzerVO getOrderingManager() {
		return orderingManager;
	}

	public String getOrderingManagerFK() {
		return orderingManagerFK;
	}

	public BenutzerVO getOrderingVertretung() {
		return orderingVertretung;
	}

	public String getOrderingVertretungFK() {
		return orderingVertretungFK;
	}

    /**
     * @return Returns the buchhaltung.
     */
    public BenutzerVO getBuchhaltung() {
        return buchhaltung;
    }
    /**
     * @param buchhaltung The buchhaltung to set.
     */
    public void setBuchhaltung(BenutzerVO buchhaltung) {
        this.buchhaltung = buchhaltung;
    }
    /**
     * @return Returns the buchhaltungFK.
     */
    public String getBuchhaltungFK() {
        return buchhaltungFK;
    }
    /**
     * @param buchhaltungFK The buchhaltungFK to set.
     */
    public void setBuchhaltungFK(String buchhaltungFK) {
        this.buchhaltungFK = buchhaltungFK;
    }
    /**
     * @return Returns the buchhaltungVertretung.
     */
    public BenutzerVO getBuchhaltungVertretung() {
        return buchhaltungVertretung;
    }
    /**
     * @param buchhaltungVertretung The buchhaltungVertretung to set.
     */
    public void setBuchhaltungVertretung(BenutzerVO buchhaltungVertretung) {
        this.buchhaltungVertretung = buchhaltungVertretung;
    }
    /**
     * @return Returns the buchhaltungVertretungFK.
     */
    public String getBuchhaltungVertretungFK() {
        return buchhaltungVertretungFK;
    }
    /**
     * @param buchhaltungVertretungFK The buchhaltungVertretungFK to set.
     */
    public void setBuchhaltungVertretungFK(String buchhaltungVertretungFK) {
        this.buchhaltungVertretungFK = buchhaltungVertretungFK;
    }
    /**
     * @return Returns the sondervertrieb.
     */
    public BenutzerVO getSondervertrieb() {
        return sondervertrieb;
    }
    /**
     * @param sondervertrieb The sondervertrieb to set.
     */
    public void setSondervertrieb(BenutzerVO sondervertrieb) {
        this.sondervertrieb = sondervertrieb;
    }
    /**
     * @return Returns the sondervertriebFK.
     */
    public String getSondervertriebFK() {
        return sondervertriebFK;
    }
    /**
     * @param sondervertriebFK The sondervertriebFK to set.
     */
    public void setSondervertriebFK(String sondervertriebFK) {
        this.sondervertriebFK = sondervertriebFK;
    }
    /**
     * @return Returns the sondervertriebVertretung.
     */
    public BenutzerVO getSondervertriebVertretung() {
        return sondervertriebVertretung;
    }
    /**
     * @param sondervertriebVertretung The sondervertriebVertretung to set.
     */
    public void setSondervertriebVertretung(
        BenutzerVO sondervertriebVertretung) {
        this.sondervertriebVertretung = sondervertriebVertretung;
    }
    /**
     * @return Returns the sondervertriebVertretungFK.
     */
    public String getSondervertriebVertretungFK() {
        return sondervertriebVertretungFK;
    }
    /**
     * @param sondervertriebVertretungFK The sondervertriebVertretungFK to set.
     */
    public void setSondervertriebVertretungFK(
        String sondervertriebVertretungFK) {
        this.sondervertriebVertretungFK = sondervertriebVertretungFK;
    }
    /**
     * @return Returns the bmwbankIB.
     */
    public BenutzerVO getBmwbankIB() {
        return bmwbankIB;
    }
    /**
     * @param bmwbankIB The bmwbankIB to set.
     */
    public void setBmwbankIB(BenutzerVO bmwbankIB) {
        this.bmwbankIB = bmwbankIB;
    }
    /**
     * @return Returns the bmwbankIBFK.
     */
    public String getBmwbankIBFK() {
        return bmwbankIBFK;
    }
    /**
     * @param bmwbankIBFK The bmwbankIBFK to set.
     */
    public void setBmwbankIBFK(String bmwbankIBFK) {
        this.bmwbankIBFK = bmwbankIBFK;
    }
    /**
     * @return Returns the bmwbankIBVertretung.
     */
    public BenutzerVO getBmwbankIBVertretung() {
        return bmwbankIBVertretung;
    }
    /**
     * @param bmwbankIBVertretung The bmwbankIBVertretung to set.
     */
    public void setBmwbankIBVertretung(BenutzerVO bmwbankIBVertretung) {
        this.bmwbankIBVertretung = bmwbankIBVertretung;
    }
    /**
     * @return Returns the bmwbankIBVertretungFK.
     */
    public String getBmwbankIBVertretungFK() {
        return bmwbankIBVertretungFK;
    }
    /**
     * @param bmwbankIBVertretungFK The bmwbankIBVertretungFK to set.
     */
    public void setBmwbankIBVertretungFK(String bmwbankIBVertretungFK) {
        this.bmwbankIBVertretungFK = bmwbankIBVertretungFK;
    }
    /**
     * Returns the bmwbankIFB.
     * @return BenutzerVO
     */
    public BenutzerVO getBmwbankIFB() {
        // The IFB role has one user reference and one key, with no Vertretung counterpart like the
        // other roles.
        return bmwbankIFB;
    }

    /**
     * Returns the bmwbankIFBFK.
     * @return String
     */
    public String getBmwbankIFBFK() {
        return bmwbankIFBFK;
    }

    /**
     * Returns the partnerFK.
     * @return String
     */
    public String getPartnerFK() {
        // The partner appears only as this key. This class holds no PartnerVO reference.
        return partnerFK;
    }

    /**
	 *  Return the value of the object's primary key
	 *
	 *@return    value of the object's primary key
	 */
	@Override
	public Object getPrimaryKey() {
				// A new Long is built on every call, so the key is never null. An instance whose
				// id was never set has key 0.
				return new Long(this.getId());
		}

	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}

	/**
	 * This is a primitive long, so an unset product group key reads as 0, not null.
	 */
	public long getProduktgruppeFK() {
		return produktgruppeFK;
	}

	/**
	 * This leaves areaManagerFK unchanged.
	 */
	public void setAreaManager(BenutzerVO vo) {
		areaManager = vo;
	}

	public void setAreaManagerFK(String string) {
		areaManagerFK = string;
	}

	public void setAreaVertretung(BenutzerVO vo) {
		areaVertretung = vo;
	}

	public void setAreaVertretungFK(String string) {
		areaVertretungFK = string;
	}

	/**
	 * Changing id changes this object's position in any ordering based on compareTo.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setOrderingManager(BenutzerVO vo) {
		orderingManager = vo;
	}

	public void setOrderingManagerFK(String string) {
		orderingManagerFK = string;
	}

	public void setOrderingVertretung(BenutzerVO vo) {
		orderingVertretung = vo;
	}

	public void setOrderingVertretungFK(String string) {
		orderingVertretungFK = string;
	}

    /**
     * Sets the bmwbankIFB.
     * @param bmwbankIFB The bmwbankIFB to set
     */
    public void setBmwbankIFB(BenutzerVO bmwbankIFB) {
        this.bmwbankIFB = bmwbankIFB;
    }

    /**
     * Sets the bmwbankIFBFK.
     * @param bmwbankIFBFK The bmwbankIFBFK to set
     */
    public void setBmwbankIFBFK(String bmwbankIFBFK) {
        this.bmwbankIFBFK = bmwbankIFBFK;
    }

    /**
     * Sets the partnerFK.
     * @param partnerFK The partnerFK to set
     */
    public void setPartnerFK(String partnerFK) {
        this.partnerFK = partnerFK;
    }

	public void setProduktgruppe(ProduktgruppeVO vo) {
		produktgruppe = vo;
	}

	/**
	 * This key is not synchronised with the produktgruppe reference.
	 */
	public void setProduktgruppeFK(long produktgruppeFK) {
		this.produktgruppeFK = produktgruppeFK;
	}

}
