package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/**
 * Keys for one obligo detail. There is no reset() or validate(); sicherungsreferenzId stays 0
 * until it is bound.
 */
public class ObligoDetailForm extends ActionForm {

	private String partnerId;
	private String sicherungstypId;
	private long sicherungsreferenzId;
	
	public String getPartnerId() {
		return partnerId;
	}

	public long getSicherungsreferenzId() {
		return sicherungsreferenzId;
	}

	public String getSicherungstypId() {
		return sicherungstypId;
	}
	
	/**
	 * @param newPartnerId Setzt die partnerId (String)
	 */
	public void setPartnerId(String newPartnerId) {
		partnerId = newPartnerId;
	}
	/**
	 * @param newSicherungsreferenzId Setzt die sicherungsreferenzId (long)
	 */
	public void setSicherungsreferenzId(long newSicherungsreferenzId) {
		sicherungsreferenzId = newSicherungsreferenzId;
	}
	/**
	 * @param newSicherungstypId Setzt die sicherungstypId (String)
	 */
	public void setSicherungstypId(String newSicherungstypId) {
		sicherungstypId = newSicherungstypId;
	}
}
