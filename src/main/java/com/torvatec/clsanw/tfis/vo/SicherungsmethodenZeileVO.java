package com.torvatec.clsanw.tfis.vo;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

/**
 * Bildet eine komplette Sicherungsmethodenzeile.
 * Bezieht sich auf exakt eine Sicherungsmethode.
 */
public class SicherungsmethodenZeileVO extends BaseVO {
	/**
	 * Each security kind is its own flag. All default to false, and nothing here stops several
	 * from being true at once.
	 */
	private boolean akkreditiv;
	private boolean garantie;
	private boolean garantiePruefung;
	private boolean vorauskasse;
	private boolean openAccount;
	private boolean kreditlinie;
	private boolean inkasso;
	/**
	 * The produktgruppe object and produktgruppeFK are set separately. Nothing keeps them in step.
	 */
	private ProduktgruppeVO produktgruppe;
	private long id;
	private long sicherungsmethodeFK;
	private long produktgruppeFK;

	@Override
	public Object getPrimaryKey() {
		// The Long type here is what compareTo casts to.
		return new java.lang.Long(getId());
	}

	/**
	 * Vergleicht zwei Sicherungsmethodenzeilen anhand
	 * ihrer Primaerschluessel (Id).
	 */
	public int compareTo(Object o) {
		// Orders by id only. Accepts only another SicherungsmethodenZeileVO; any other type throws
		// ClassCastException.
		SicherungsmethodenZeileVO currentVO = (SicherungsmethodenZeileVO) o;

		int compareResultPK = ((Long) getPrimaryKey()).compareTo((Long) currentVO.getPrimaryKey());
		return compareResultPK;
	}

	/**
	 * Gibt <b>true</b> zurück, wenn das Akkreditiv gesetzt ist.
	 * @return <b>true</b> bei gesetztem Akkreditiv.
	 */
	public boolean getAkkreditiv() {
		return akkreditiv;
	}

	/**
	 * Setzt das Akkreditiv.
	 * @param newAkkreditiv
	 */
	public void setAkkreditiv(boolean newAkkreditiv) {
		akkreditiv = newAkkreditiv;
	}

	/**
	 * Liefert <b>true</b> zurück, wenn die Garantie gesetzt ist.
	 * @return <b>true</b> bei gesetzter Garantie.
	 */
	public boolean getGarantie() {
		return garantie;
	}

	/**
	 * Setzt die Garantie.
	 * @param newGarantie
	 */
	public void setGarantie(boolean newGarantie) {
		garantie = newGarantie;
	}

	/**
	 * Liefert <b>true</b> zurück, wenn die Garantieprüfung gesetzt ist.
	 * @return <b>true</b> bei gesetzter Garantieprüfung.
	 */
	public boolean getGarantiePruefung() {
		return garantiePruefung;
	}

	/**
	 * Setzt die Garantieprüfung.
	 * @param newGarantiePruefung
	 */
	public void setGarantiePruefung(boolean newGarantiePruefung) {
		garantiePruefung = newGarantiePruefung;
	}

	/**
	 * Liefert <b>true</b> zurück, wenn die Vorauskasse gesetzt ist.
	 * @return <b>true</b> bei gesetzter Vorauskasse.
	 */
	public boolean getVorauskasse() {
		return vorauskasse;
	}

	/**
	 * Setzt die Vorauskasse.
	 * @param newVorauskasse
	 */
	public void setVorauskasse(boolean newVorauskasse) {
		vorauskasse = newVorauskasse;
	}

	/**
	 * Liefert <b>true</b> zurück, wenn das Openaccount gesetzt ist.
	 * @return <b>true</b> bei gesetztem Openaccount.
	 */
	public boolean getOpenAccount() {
		return openAccount;
	}

	/**
	 * Liefert <b>true</b> zurück, wenn die Kreditlinie gesetzt ist.
	 * @return <b>true</b> bei gesetzter Kreditlinie.
	 */
	public boolean getKreditlinie() {
		return kreditlinie;
	}

	/**
	 * Setzt den Openaccount.
	 * @param newOpenAccount
	 */
	public void setOpenAccount(boolean newOpenAccount) {
		openAccount = newOpenAccount;
	}

	/**
	 * Setzt die Kreditlinie.
	 * @param newKreditlinie
	 */
	public void setKreditlinie(boolean newKreditlinie) {
		kreditlinie = newKreditlinie;
	}

	/**
	 * Liefert <b>true</b> zurück, wenn das Inkasso gesetzt ist.
	 * @return <b>true</b> bei gesetztem Inkasso.
	 */
	public boolean getInkasso() {
		return inkasso;
	}

	/**
	 * Setzt das Inkasso.
	 * @param newInkasso
	 */
	public void setInkasso(boolean newInkasso) {
		inkasso = newInkasso;
	}

	/**
	 * Liefert die Produktgruppe zurück.
	 * @return Produktgruppe
	 */
	public ProduktgruppeVO getProduktgruppe() {
		return produktgruppe;
	}

	/**
	 * Setzt die Produktgruppe.
	 * @param produktgruppe
	 */
	public void setProduktgruppe(ProduktgruppeVO produktgruppe) {
		this.produktgruppe = produktgruppe;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSicherungsmethodeFK() {
		return sicherungsmethodeFK;
	}

	public void setSicherungsmethodeFK(long sicherungsmethodeFK) {
		this.sicherungsmethodeFK = sicherungsmethodeFK;
	}

	public long getProduktgruppeFK() {
		return produktgruppeFK;
	}

	public void setProduktgruppeFK(long produktgruppeFK) {
		this.produktgruppeFK = produktgruppeFK;
	}
}
