/*
 * Holds one user's data: a user ID, first and last name, department, phone, email, a role and a
 * language, each kept both as an object and as a numeric foreign key, and a list of regions. Users
 * sort by last name, then first name, then user ID, using German collation rules. getPrimaryKey
 * returns the user ID, and compareTo casts it back to String.
 */
package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;

import java.text.Collator;
import java.util.Locale;

public class BenutzerVO extends BaseVO {
	private String userId;
	private String vorname;
	private String nachname;
	private String abteilung;
	private String telefon;
	private String email;
	private RolleVO rolle;
	private SpracheVO sprache;
	/**
	 * Starts as an empty list so addToRegionen works without calling setRegionen first.
	 * setRegionen replaces the list object, so later additions go to the new list.
	 */
	private VOList regionen = new VOList();
	private long spracheFK;
	private long rolleFK;
	
	
	public void addToRegionen(RegionVO region){
		regionen.add(region);
	}
	
	public int compareTo(Object o) {
        BenutzerVO currentVO = (BenutzerVO)o;

        int compareResult = 0;
		
  		// A new German collator is fetched on every comparison, so names follow German
  		// alphabetical rules rather than raw character codes.
  		Collator collator = Collator.getInstance(Locale.GERMAN);
		
		compareResult = collator.compare(getNachname(), currentVO.getNachname());
		
		// Ties fall through step by step: "Meier, Anna" versus "Meier, Bernd" is settled by the
		// first name. Two users compare equal only if last name, first name and user ID all match.
		if(compareResult == 0) {
			compareResult = collator.compare(getVorname(), currentVO.getVorname());
		}
		if(compareResult == 0) {
            compareResult = collator.compare((String)getPrimaryKey(), (String)currentVO.getPrimaryKey());
        }
        return compareResult;
	}
	public String getAbteilung() {
		return abteilung;
	}
	public String getEmail() {
		return email;
	}
	public String getFullName(){
		// A null part becomes an empty string. A user with only the last name "Meier" gives "Meier
		// " with a trailing space, and with both names null the result is " ".
		return (nachname != null ? nachname : "") + " " + (vorname != null ? vorname : "");
	}
	public String getNachname() {
		return nachname;
	}
	public Object getPrimaryKey() {
		return getUserId();
	}
	public VOList getRegionen() {
		return regionen;
	}
	public RolleVO getRolle() {
		return rolle;
	}
	public long getRolleFK() {
		return rolleFK;
	}
	public SpracheVO getSprache() {
		return sprache;
	}
	public long getSpracheFK() {
		return spracheFK;
	}
	public String getTelefon() {
		return telefon;
	}
	public String getUserId() {
		return userId;
	}
	public String getVorname() {
		return vorname;
	}
	public void setAbteilung(String abteilung) {
		this.abteilung = abteilung;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setNachname(String nachname) {
		this.nachname = nachname;
	}
	public void setRegionen(VOList regionen) {
		this.regionen = regionen;
	}
	public void setRolle(RolleVO rolle) {
		this.rolle = rolle;
	}
	public void setRolleFK(long rolleFK) {
		this.rolleFK = rolleFK;
	}
	public void setSprache(SpracheVO sprache) {
		this.sprache = sprache;
	}
	public void setSpracheFK(long spracheFK) {
		this.spracheFK = spracheFK;
	}
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVorname(String vorname) {
		this.vorname = vorname;
	}
}
