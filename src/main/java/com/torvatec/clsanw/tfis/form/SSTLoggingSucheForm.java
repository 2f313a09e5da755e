package com.torvatec.clsanw.tfis.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Search form holding a type and a date range as raw strings. It has no validate override, so the
 * dates reach the action unchecked.
 */
public class SSTLoggingSucheForm extends ActionForm {
	private String typ = null;
	private String datumVon = null;
	private String datumBis = null;

	/**
	 * @return Returns the datumBis.
	 */
	public String getDatumBis() {
		return datumBis;
	}

	/**
	 * @return Returns the datumVon.
	 */
	public String getDatumVon() {
		return datumVon;
	}

	/**
	 * @return Returns the typ.
	 */
	public String getTyp() {
		return typ;
	}

	/* (non-Javadoc)
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		typ = null;
		datumVon = null;
		datumBis = null;		
	}

	/**
	 * @param newDatumBis The datumBis to set.
	 */
	public void setDatumBis(String newDatumBis) {
		datumBis = newDatumBis;
	}

	/**
	 * @param newDatumVon The datumVon to set.
	 */
	public void setDatumVon(String newDatumVon) {
		datumVon = newDatumVon;
	}

	/**
	 * @param newTyp The typ to set.
	 */
	public void setTyp(String newTyp) {
		typ = newTyp;
	}

}
