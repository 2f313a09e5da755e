package com.torvatec.clsanw.tfis.form;

import org.apache.struts.action.ActionForm;

/***********************************************************************************************************************
 * Name: FunktionForm
 * Beschreibung: Hält die Informationen darüber, welche Funktion(szweig) ausgeführt werden soll.
 **********************************************************************************************************************/
public class FunktionForm extends ActionForm {

	/**
	 * Struts fills this from the request. As an int it is 0 until set, so getFunktion cannot
	 * signal that no function was chosen.
	 */
	private int funktion;
	
	
	/**
	 * Konstruktor.
	 */
	public FunktionForm() {
		super();
	}

	
	/**
	 * Liefert die ausgewählte Funktion.
	 * 
	 * @return Ausgewählte Funktion.
	 */
	public int getFunktion() {
		return funktion;
	}
	
	
	/**
	 * Setzt die ausgewählte Funktion.
	 * 
	 * @param newFunktion Ausgewählte Funktion.
	 */
	public void setFunktion(int newFunktion) {
		funktion = newFunktion;
	}
	
}
