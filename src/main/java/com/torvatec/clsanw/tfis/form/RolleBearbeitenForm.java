package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for editing a role. There is no validate override, and rollenId stays 0 until set.
 */
public class RolleBearbeitenForm extends ActionForm {
	
	private long rollenId;
	private String rollenName;
	
	public long getRollenId() {
		return rollenId;
	}
	public String getRollenName() {
		return rollenName;
	}
	/**
	 * @param newRollenId The rollenId to set.
	 */
	public void setRollenId(long newRollenId) {
		rollenId = newRollenId;
	}
	/**
	 * @param newRollenName The rollenName to set.
	 */
	public void setRollenName(String newRollenName) {
		rollenName = newRollenName;
	}
	
}
