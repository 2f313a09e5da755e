package com.torvatec.clsanw.tfis.dao;

/**
 * Basis-Klasse mit einigen statischen Konstanten zur einheitlichen Handhabung
 * der Benutzerkennung, mit der gelöschte Records kenntlich gemacht werden 
 * 
 */
public class BaseHistorisierendesDAO {
	
	private static final String DELETE_USERID_PREFIX = "D:";
	private static final String UNKNOWN_USERID = "UNKNOWN";
	
	/**
	 * null gives "D:UNKNOWN", "abc" gives "D:abc", and "D:abc" stays unchanged.
	 */
	public static String getLoeschUserID(String userID) {
		return userID == null ? DELETE_USERID_PREFIX + UNKNOWN_USERID 
				              : userID.startsWith(DELETE_USERID_PREFIX) ? userID : DELETE_USERID_PREFIX + userID;
	}

}
