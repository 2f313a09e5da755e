package com.torvatec.clsanw.tfis.dao.mapping;

import com.torvatec.clsanw.strutsbasis.vo.BaseVO;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Diese Klasse kapselt das Mapping einer Tabellenspalte auf ein VO-Feld. Die Methode getMapping muss implementiert
 * werden.
 * 
 * der Ausdruck "alleSpalten()" liefert einen String zurück, welcher jede Spalte so enthält:
 * 
 * Aliasname.spaltenname AS Alias_spaltenname
 * 
 * getMapping ist abstract, damit eine Mapping-Klasse nicht ohne eine Implementation nutzbar ist.
 */

public abstract class BaseMapping {

	private String alias = null;
	/**
	 * This holds the cached select list. Null means it is rebuilt on the next call to alleSpalten.
	 */
	private String alleSpalten = null;

	public BaseMapping(String alias) {
		this.alias = alias;
	}

	/**
	 * Beim Aufruf dieser Methode werden die Spalten anhand des Mappings ermittelt
	 * und als Datenbanksyntax geliefert, je Spalte in der Form
	 * alias.SPALTE AS alias_SPALTE. Das Ergebnis wird bis zum nächsten
	 * setAlias zwischengespeichert.
	 *
	 * @return Spaltenstring
	 */
	public String alleSpalten() {
		if (alleSpalten == null) {
			StringBuffer spalten = new StringBuffer(1024);
			String aktuelleSpalte = null;
			// HashMap order is unspecified, so the column order varies. For alias a:
			// a.NZAHLBARKEITID AS a_NZAHLBARKEITID, a.VZAHLBARKEIT AS a_VZAHLBARKEIT followed by a
			// space.
			Iterator iterator = getMapping().keySet().iterator();
			while (iterator.hasNext()) {
				aktuelleSpalte = (String) iterator.next();
				spalten.append(alias);
				spalten.append(".");
				spalten.append(aktuelleSpalte);
				spalten.append(" AS ");
				spalten.append(alias);
				spalten.append("_");
				spalten.append(aktuelleSpalte);
				// The last column gets a space instead of a comma, so text appended next needs no
				// separator.
				if (iterator.hasNext()) spalten.append(", ");
				else spalten.append(" ");

			}
			alleSpalten = spalten.toString();
		}
		return alleSpalten;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Keys are column names and values are VO property paths. Each key appears in the label
	 * alias_KEY, both in the select list and when reading.
	 */
	public abstract Map getMapping();

	/**
	 * Diese Methode kopiert einen Datenbankeintrag in ein VO.
	 * Der Wert der VO-Spalte kann ein Pfad sein.
	 */
	public void resultsetToVO(ResultSet rs, BaseVO aktuellesVO) {
		String spalte = null;
		String property = null;
		Object value = null;
		Iterator iterator = getMapping().keySet().iterator();
		try {
			while (iterator.hasNext()) {
				spalte = (String) iterator.next();
				property = (String) getMapping().get(spalte);
				// Reads the label that alleSpalten generated, so the query must use the alias this
				// mapping currently holds.
				value = rs.getObject(alias + "_" + spalte);
				// A SQL NULL leaves the VO property unchanged.
				if (value != null) {
					Class type = PropertyUtils.getPropertyType(aktuellesVO, property);
					// Primitive properties require the driver to deliver a BigDecimal. Other types
					// pass through unchanged, except Timestamp.
					if (type.getName().equals("int"))
						value = new Integer(((BigDecimal) value).intValue());
					else if (type.getName().equals("long"))
						value = new Long(((BigDecimal) value).longValue());
					else if (type.getName().equals("float"))
						value = new Float(((BigDecimal) value).floatValue());
					else if (type.getName().equals("double"))
						value = new Double(((BigDecimal) value).doubleValue());
					else if (type.getName().equals("boolean")) { // Ist der
																 // gefundene
																 // Wert 0,
																 // dann false,
																 // sonst true
						if (((BigDecimal) value).longValue() == 0)
							value = Boolean.FALSE;
						else
							value = Boolean.TRUE;
					} else if (type.getName().equals("java.sql.Timestamp")) {
						// Getting the time value from the date
						long date = ((java.sql.Date) value).getTime();
						value = new java.sql.Timestamp(date);
					}
					// With a dotted path, the intermediate object must already exist.
					PropertyUtils.setNestedProperty(aktuellesVO, property, value);
				}
			}
		} catch (Exception e) {
			// Values copied before the failure stay set, and the caller receives the exception.
			e.printStackTrace();
			throw new RuntimeException("Spalte " + spalte + " konnte nicht kopiert werden", e);
		}
	}

	public void setAlias(String newAlias) {
		alias = newAlias;
		// The cached list contains the old alias, so it must be rebuilt.
		alleSpalten = null;
	}

}
