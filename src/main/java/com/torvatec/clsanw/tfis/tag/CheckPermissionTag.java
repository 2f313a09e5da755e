/*
 * JSP tag that includes its body only when the user stored in the session under
 * "angemeldeter_benutzer" has, through its role, a right whose key equals the tag's key attribute.
 * Setting invert reverses that decision. With no user in the session the body is skipped, whatever
 * invert says.
 */
package com.torvatec.clsanw.tfis.tag;

import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.RechtVO;

import java.util.Iterator;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.TagSupport;

public class CheckPermissionTag extends TagSupport {

	private String key;
	
	private boolean invert;
	
	@Override
	public int doEndTag() {
		return EVAL_PAGE;	
	}

	@Override
	public int doStartTag() {
		boolean berechtigt = false;
		HttpSession session = this.pageContext.getSession();
		BenutzerVO benutzer = (BenutzerVO)session.getAttribute("angemeldeter_benutzer");		
		if (benutzer == null) {
			return SKIP_BODY;
		}
		VOList rechte = benutzer.getRolle().getRechte();
		RechtVO aktuellesRecht = null;
		Iterator iterator = rechte.iterator();
		while (iterator.hasNext()) {
			aktuellesRecht = (RechtVO) iterator.next();
			// The search stops at the first match, so duplicate rights with the same key change
			// nothing.
			if (aktuellesRecht.getKey().equals(this.key)) {
				berechtigt = true;
				break;
			}
		}
		// Inversion comes after the search, so with invert set, a user lacking the key sees the
		// body and one holding it does not.
		if (this.isInvert()) {
			berechtigt = !berechtigt;
		}
		if (berechtigt) {
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

	public String getKey() {
		return key;
	}


	public boolean isInvert() {
		return invert;
	}

	public void setInvert(boolean newInvert) {
		invert = newInvert;
	}

	public void setKey(String newKey) {
		key = newKey;
	}
}
