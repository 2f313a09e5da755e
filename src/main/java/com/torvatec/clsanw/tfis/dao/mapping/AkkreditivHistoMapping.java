/*
 * Lists the columns of an Akkreditiv history row together with the value-object property each one
 * fills. BaseMapping uses these pairs in two places: to build the aliased SELECT list and to copy
 * every non-null column of a result row into the VO.
 */
package com.torvatec.clsanw.tfis.dao.mapping;

import java.util.HashMap;
import java.util.Map;

public class AkkreditivHistoMapping extends BaseMapping {

	public AkkreditivHistoMapping(String alias) {
		super(alias);
	}

	/**
	 * A new HashMap is built on each call. That means alleSpalten and resultsetToVO walk the
	 * columns in hash order, not in the order of these puts.
	 */
	public Map getMapping() {
		Map mapping = new HashMap();
		// This key and the three v4augenf keys are lower case. JDBC matches result-set column
		// labels case-insensitively, so alias_nakkreditivhistid still resolves.
		mapping.put("nakkreditivhistid", "histid");
		mapping.put("NAKKREDITIVID", "id");
		mapping.put("VPARTNERNUMMER", "partnerNummer");
		mapping.put("VPARTNERNAME", "partnerName");
		mapping.put("NBETRAG", "betrag");
		mapping.put("NABWEICHUNG", "abweichung");
		mapping.put("VPRODUKTNAME", "produktName");
		mapping.put("VZAHLBARKEIT", "zahlbarkeit");
		// If gueltigkeitDatum is a Timestamp in the VO, resultsetToVO converts the column's
		// java.sql.Date through its millisecond value.
		mapping.put("DGUELTIGKEIT", "gueltigkeitDatum");
		mapping.put("DLETZTERVERSAND", "letzterVersandDatum");
		mapping.put("VBEMERKUNG", "bemerkung");
		mapping.put("VFREIGABEV", "freigabev");
		mapping.put("VFREIGABEVVORNAME", "freigabevVorname");
		mapping.put("VFREIGABEVNACHNAME", "freigabevNachname");
		mapping.put("VFREIGABEF", "freigabef");
		mapping.put("VFREIGABEFVORNAME", "freigabefVorname");
		mapping.put("VFREIGABEFNACHNAME", "freigabefNachname");
		mapping.put("v4augenf", "v4augenf");
		mapping.put("v4augenfvorname", "v4augenfVorname");
		mapping.put("v4augenfnachname", "v4augenfNachname");
		mapping.put("VUSERID", "erfasserId");
		mapping.put("VVORNAME", "erfasserVorname");
		mapping.put("VNACHNAME", "erfasserNachname");
		mapping.put("VROLLENNAME", "erfasserRolle");
		mapping.put("DLETZTEAENDERUNG", "erfasserDatum");
		mapping.put("CAKTION", "caktion");
		return mapping;
	}
}
