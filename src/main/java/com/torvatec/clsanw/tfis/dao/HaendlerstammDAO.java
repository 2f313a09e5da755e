/*
 * Reads importers, sales companies and countries from the dealer-master database over a
 * caller-supplied JDBC connection and turns the rows into partner, region, address and
 * product-palette value objects. The two partner queries join the current partner, region, e-mail,
 * address and palette views and return one row per address and palette combination. A row loop
 * folds these rows into a TreeMap keyed by partner number, whose values are TreeMaps keyed by
 * plant number (Long) holding one PartnerVO each. mapProduktgruppe turns the palette key into a
 * product-group id, and ueberschreibePalette merges two palette rows that land on the same id.
 * Each query method closes its own ResultSet and Statement but leaves the connection open for the
 * caller.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Diese Klasse enthält sämtliche Methoden zum Import
 * von Importeuren bzw. Vertriebsgesellschaften aus dem Haendlerstamm.
 *
 */
public class HaendlerstammDAO {
	
	/**
	 * Name des Connection-Pools im HST.
	 */
	private static final String HST_POOL = "dbha11_gwb";
	
	
	/**
	 * Beschafft eine Verbindung zur HST.
	 * 
	 * @return Verbindung zum HST.
	 * @throws ClsAnwException Falls die Verbindung nicht hergestellt werden konnte.
	 */
	public static Connection getHStDBConnection() throws ClsAnwException {
		// Looks up the pool by the fixed name HST_POOL through the shared DBConnection singleton;
		// any failure surfaces as ClsAnwException.
		return DBConnection.getInstance().getConnection(HST_POOL);
	}

	
	/** 
	 * Führt eine Abbildung vom Palettenschlüssel des Haendlerstamms
	 * auf die IDs der Produktgruppen aus TECFIS.
	 * Unbekannte Schlüssel werden auf 0 abgebildet.
	 * 
	 * @param conn Verbindung (wird nicht verwendet).
	 * @param produktKey Palettenschlüssel des Haendlerstamms.
	 * @param produktpalette Zu befüllendes VO
	 * @throws SQLException Deklariert, wird derzeit nicht geworfen.
	 */
	public static void mapProduktgruppe(Connection conn, String produktKey, ProduktpaletteVO produktpalette) throws SQLException {
		// Keys that match none of the ten literals below keep this 0, so every unknown or
		// differently cased key ends up in the same group id 0.
		long produktgruppenId = 0;
		// Plain equals chain, so a null produktKey throws NullPointerException on this first
		// comparison; keys must match exactly, with no trimming or case folding.
		if(produktKey.equals("FB0")) produktgruppenId = 6;
		else if(produktKey.equals("FB1")) produktgruppenId = 3;
		else if(produktKey.equals("FMI")) produktgruppenId = 4;
		else if(produktKey.equals("F01")) produktgruppenId = 7;
		else if(produktKey.equals("FRR")) produktgruppenId = 5;
		else if(produktKey.equals("TB0")) produktgruppenId = 12;
		else if(produktKey.equals("TB1")) produktgruppenId = 9;
		else if(produktKey.equals("TMI")) produktgruppenId = 10;
		else if(produktKey.equals("T01")) produktgruppenId = 13;
		else if(produktKey.equals("TRR")) produktgruppenId = 11;

		// The id is the only field this method writes, and the palette loop in the callers relies
		// on it when it looks for duplicates.
		produktpalette.setProduktgruppeFK(produktgruppenId);
	
	}
	
	
	/**
	 * Liest <b>ALLE</b> Importeure aus dem Haendlerstamm inkl. ihrer Adressdaten aus.
	 * 
	 * @param conn Verbindung zum Haendlerstamm.
	 * @return Liste aller Importeure mit Verträgen, Betriebsnummer, Standard-Adressen
	 * 			und Kontakt-Email.
	 * 			<br>Aufbau: Map -> {partnernummer, Map} <br>
	 * 						Map Aufbau -> {betriebsnummer, PartnerVO}
	 * @throws SQLException Falls das Einlesen aus dem HST nicht möglich ist.
	 */
	public static Map sucheAlleImporteure(Connection conn) throws SQLException {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);	
		// SQL-Statement
		StringBuffer sql = new StringBuffer();
		// The trailing //n comments give the 1-based JDBC column index each getter below uses;
		// adding or reordering a column means renumbering every rs.get call.
		sql.append("SELECT ");
		sql.append("IMPORTEUR.VPNR, ");					//1
		sql.append("IMPORTEUR.FIRMA, ");				//2
		sql.append("IMPORTEUR.FIRMA_ZUSATZ, ");			//3
		sql.append("IMPORTEUR.GESCHAEFTSFUEHRER, ");	//4
		sql.append("IMPORTEUR.BETR_NR, ");				//5
		sql.append("REGION.REG, ");						//6
		sql.append("REGION.RGB, ");						//7
		sql.append("MAIL.EL_ADRESSE, ");				//8
		sql.append("ADRESSE.STRASSE, ");				//9
		sql.append("ADRESSE.STRASSE_POSTFACH, ");		//10
		sql.append("ADRESSE.PLZ, ");					//11					
		sql.append("ADRESSE.ORT, ");					//12			
		sql.append("ADRESSE.LAND, ");					//13
		sql.append("ADRESSE.ADR_VERW_ART, ");			//14
		sql.append("PRODUKTPALETTE.HDL_NR, ");			//15
		sql.append("PRODUKTPALETTE.PRODUKTGRUPPE, ");	//16
		sql.append("PRODUKTPALETTE.VERTRAGSBEGINN, ");	//17
		sql.append("PRODUKTPALETTE.VERTRAGSENDE, ");	//18
		sql.append("PRODUKTPALETTE.DEFAULT_HDL ");		//19
		sql.append("FROM ");
		sql.append("QQFEA.REGION_IMP REGION, ");
		sql.append("QQFEA.AKTUELLER_PARTNER IMPORTEUR, ");
		sql.append("QQFEA.AKTUELLE_EMAIL MAIL, ");
		sql.append("QQFEA.AKTUELLE_PRODUKTPALETTE PRODUKTPALETTE, ");
		sql.append("QQFEA.AKTUELLE_ADRESSE ADRESSE ");
		sql.append("WHERE ");
		sql.append("(IMPORTEUR.VPNR = REGION.VPNR) AND ");
		// The (+) marks the optional side in Oracle outer-join syntax, so partners with no e-mail
		// row still come back and column 8 is then null.
		sql.append("(IMPORTEUR.VPNR = MAIL.VPNR (+) ) AND ");
		sql.append("(IMPORTEUR.BETR_NR = MAIL.BETR_NR (+) ) AND ");
		sql.append("(IMPORTEUR.VPNR = ADRESSE.VPNR) AND ");
		sql.append("(IMPORTEUR.BETR_NR = ADRESSE.BETR_NR) AND ");
		sql.append("(PRODUKTPALETTE.VPNR = IMPORTEUR.VPNR (+) ) AND ");
		sql.append("(PRODUKTPALETTE.BETR_NR = IMPORTEUR.BETR_NR (+) ) AND ");
		// Restricts the rows to partners of type IMP; the sales-company query differs here, in the
		// region view and in the partner type FK it sets.
		sql.append("(IMPORTEUR.VP_TYP_KENNUNG = 'IMP') ");
		// The row loop depends on this order: all rows of one VPNR and, within it, one BETR_NR
		// must follow each other. A partner or plant whose rows were split apart would be rebuilt
		// from scratch and replace the earlier entry.
		sql.append("ORDER BY ");
		sql.append("IMPORTEUR.VPNR ASC, ");
		sql.append("IMPORTEUR.BETR_NR ASC, ");
		sql.append("ADRESSE.ADR_VERW_ART ASC, ");
		sql.append("PRODUKTPALETTE.DEFAULT_HDL ASC ");
		// The full statement text is logged before every run; no user input goes into it.
		Logging.getInstance().log("SQL-String: " + sql.toString());
		// Statement
		Statement stmt = null;
		ResultSet rs = null;
		// Each row carries one address and one palette, so one plant with two address types and
		// three palettes gives six rows, and each palette shows up once per address type.
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			
			// Outer map: partner number to the inner plant map. TreeMap keeps both levels sorted
			// by key.
			Map resultVpNr = new TreeMap();	
			Map resultBetriebsNummer = null;
			PartnerVO partner = null;
			RegionVO regionREG = null;
			RegionVO regionRGB = null;
			PartnerAdresseVO adresse = null;
			ProduktpaletteVO produktpalette = null;
			
			// Starts as the empty string so the first row always opens a new partner, provided
			// VPNR is not itself an empty string.
			String partnernummerAlt = "";
			long betriebsnummerAlt = 0;
			// Shared root for every top-level region built below; all regions of the result point
			// to this one instance.
			RegionVO regionParent = new RegionVO();
			regionParent.setKey("ALLE");
			regionParent.setKeyNeu("ALLE");
			// Resultat befüllen
			while(rs.next()) {
				
				// Partner anlegen
				if( ! partnernummerAlt.equals(rs.getString(1)) ) { 
					// Erster Eintrag für einen Partner
					resultBetriebsNummer = new TreeMap();	
					// Überprüfung, ob der nächste Partner gelesen wird
					partnernummerAlt = rs.getString(1);
					// The plant number is remembered so the else-if below can tell a second plant
					// of the same partner from another row of the same plant.
					betriebsnummerAlt = rs.getLong(5);			
					// PartnerVO
					partner = new PartnerVO();
					partner.setPartnernummer(rs.getString(1));
					// The name is FIRMA alone, or FIRMA, a blank and FIRMA_ZUSATZ; for example
					// "Alpha" and "GmbH" give "Alpha GmbH".
					if(rs.getString(3) == null) {				
						partner.setName(rs.getString(2));// Wenn Firma_Zusatz null ist
					} else partner.setName(rs.getString(2) + " " + rs.getString(3) );
					partner.setKontaktperson(rs.getString(4));
					partner.setBetriebsnummer(rs.getLong(5));
					partner.setEmail(rs.getString(8));
					// Fixed defaults: type FK 1 here (the sales-company method uses 2),
					// receivables-management FK 1 and currency EUR.
					partner.setTypFK(1L);
					partner.setForderungsmanagementFK(1L);
					partner.setWaehrungFK("EUR");
				}
				else if( betriebsnummerAlt != rs.getLong(5) ){
					// Selber Partner mit neuer Betriebsnummer
					betriebsnummerAlt = rs.getLong(5);
					// PartnerVO
					partner = new PartnerVO();
					// Same partner number but a new plant: a separate PartnerVO is built, yet it
					// goes into the inner map already created for this partner number. Rows that
					// change neither number skip both branches and keep adding to the current
					// partner.
					partner.setPartnernummer(rs.getString(1));
					if(rs.getString(3) == null) {				
						partner.setName(rs.getString(2));// Wenn Firma_Zusatz null ist
					} else partner.setName(rs.getString(2) + " " + rs.getString(3) );
					partner.setKontaktperson(rs.getString(4));
					partner.setBetriebsnummer(rs.getLong(5));
					partner.setEmail(rs.getString(8));
					partner.setTypFK(1L);
					partner.setForderungsmanagementFK(1L);
					partner.setWaehrungFK("EUR");
										
				} 
										
				// RegionVO
				regionREG = new RegionVO();
				// Region keys and regions are rebuilt on every row and the partner keeps the
				// values from its last row.
				regionREG.setKey(rs.getString(6));
				regionREG.setKeyNeu(regionREG.getKey());
				regionREG.setParentFK(regionParent.getKey());
				regionREG.setParent(regionParent);
				regionRGB = new RegionVO();
				// The sub-region key joins REG and RGB with a hyphen; REG "N" and RGB "3" give
				// "N-3", whose parent is "N", whose parent is "ALLE".
				regionRGB.setKey(rs.getString(6) + "-" + rs.getString(7));
				regionRGB.setKeyNeu(regionRGB.getKey());
				regionRGB.setParentFK(regionREG.getKey());
				regionRGB.setParent(regionREG);
				// Only the lower RGB level is attached to the partner, and the REG level is
				// reached through its parent link.
				partner.setRegion(regionRGB);				
				partner.setRegionFK(regionRGB.getKey());
				
				// AdresseVO
				adresse = new PartnerAdresseVO();				
				adresse.setPartnerFK(rs.getString(1));
				adresse.setStrasse(rs.getString(9));
				adresse.setPostfach(rs.getString(10));
				adresse.setPlz(rs.getString(11));
				adresse.setOrt(rs.getString(12));
				adresse.setLandFK(rs.getString(13));
				adresse.setTyp(rs.getString(14));
				// Type ST sets the standard address and RE the invoice address; any other type is
				// built but dropped. Because of the ORDER BY, a later row of the same type
				// replaces the earlier address. getTyp() must not be null here.
				if( adresse.getTyp().equals("ST") ) {
					partner.setStandardAdresse(adresse);
				} else if ( adresse.getTyp().equals("RE") ) {
					partner.setRechnungsAdresse(adresse);
				}
				
				// ProduktpaletteVO
				produktpalette = new ProduktpaletteVO();
				produktpalette.setPartnerFK(rs.getString(1));
				produktpalette.setHaendlernummer(rs.getString(15));
				produktpalette.setAnfang(rs.getTimestamp(17));
				produktpalette.setEnde(rs.getTimestamp(18));
				produktpalette.setBearbeitungFK(1L);
				produktpalette.setWaehrungFK("EUR");
				// Only the exact value "J" marks the default dealer and every other value gives
				// false; the column must not be null, or equals is called on null.
				if(rs.getString(19).equals("J")) produktpalette.setDefault_hdl(true);
				else produktpalette.setDefault_hdl(false);							
				// The connection is passed on but the mapping reads only the key string.
				mapProduktgruppe(conn, rs.getString(16), produktpalette);
								
				// Überprüfen, ob Produktpalette schon vorhanden ist
				boolean vorhanden = false;
				ProduktpaletteVO aktuellePalette = null;
				// Searches the partner's palettes for one with the same product-group id, so a
				// partner holds at most one palette per id, including id 0 for unknown keys.
				Iterator iterator = partner.getProduktpalette().iterator();
				while (iterator.hasNext()) {
					aktuellePalette = (ProduktpaletteVO)iterator.next();
					// Wenn bereits Produktpalette vorhanden ist
					if( aktuellePalette.getProduktgruppeFK() ==
						produktpalette.getProduktgruppeFK()	) {
						// Instead of being added, the new row's dates and dealer number may
						// replace those of the stored palette, following the rules in
						// ueberschreibePalette.
						ueberschreibePalette(aktuellePalette, produktpalette);
						vorhanden = true;
						break;
					}
				}
				// Produktpalette anhängen, wenn Sie noch nicht vorhanden ist
				if(!vorhanden) {
					// The first palette seen for a product group is stored as read, default flag
					// included; later rows can change only its dates and dealer number.
					partner.getProduktpalette().add(produktpalette);
				}
	
				// Written again on every row; putting the same partner again has no effect, so
				// only the first row of a plant adds an entry. Rows A/10, A/10, A/20, B/10 give
				// {A: {10, 20}, B: {10}}.
				resultBetriebsNummer.put(new Long(partner.getBetriebsnummer()), partner);
				resultVpNr.put(partner.getPartnernummer(), resultBetriebsNummer);
				
			}
			// An empty result set returns an empty map, not null.
			return resultVpNr; 
		} finally {
	            // The result set is closed before its statement, and close errors are swallowed so
	            // they cannot hide an exception from the query or change the returned map.
	            if (rs != null) {
	                try {
	                    rs.close();
	                } catch (Exception ignore) {
	                }
	            }

	            if (stmt != null) {
	                try {
	                    stmt.close();
	                } catch (Exception ignore) {
	                }
	            }
	        }   
	}
	
	
	/**
	 * Einlesen aller Länder aus dem HST.
	 * 
	 * @param conn Verbindung zum HST.
	 * @return Liste der Länder.
	 * @throws SQLException Falls der Lesevorgang fehlschlägt.
	 */
	public static VOList sucheAlleLaender(Connection conn) throws SQLException {
		// Reads every country row unfiltered.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append("LAND.NAME, ");
		sqlString.append("LAND.ISO ");
		sqlString.append("FROM ");
		// Without ORDER BY the list keeps whatever order the database returns.
		sqlString.append("QQFEA.LAND LAND");
		Logging.getInstance().log("SQL-String: " + sqlString.toString());
		// Statement
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());
			
			// Each row becomes one LandVO with the NAME and ISO columns; no rows give an empty
			// list.
			VOList  result = new VOList();				
			LandVO land = null;
			// Resultat befüllen
			while(rs.next()) {
				land = new LandVO();
				land.setName(rs.getString(1));	
				land.setIsoCode(rs.getString(2));	
				result.add(land);
			}		
			
			return result; 
		} finally {
            // Same cleanup as in the partner queries: close failures are ignored and the caller's
            // connection stays open.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }  
		
	}
	
	
	/**
	 * Import aller aktuellen Vertriebsgesellschaften aus dem Haendlerstamm.
	 * 
	 * @param conn Verbindung zur Harndlerdatenbank.
	 * @return Map aller Vertriebsgesellschaftspartner.
	 * @throws SQLException Bei Fehlschlag des Einlesevorgangs.
	 */
	public static Map sucheAlleVertriebsgesellschaften(Connection conn) throws SQLException {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);	
		// SQL-Statement
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append("VERTRIEBSGESELLSCHAFT.VPNR, ");					//1
		sql.append("VERTRIEBSGESELLSCHAFT.FIRMA, ");				//2
		sql.append("VERTRIEBSGESELLSCHAFT.FIRMA_ZUSATZ, ");			//3
		sql.append("VERTRIEBSGESELLSCHAFT.GESCHAEFTSFUEHRER, ");	//4
		sql.append("VERTRIEBSGESELLSCHAFT.BETR_NR, ");				//5
		sql.append("REGION.REG, ");									//6
		sql.append("REGION.RGB, ");									//7
		sql.append("MAIL.EL_ADRESSE, ");							//8
		sql.append("ADRESSE.STRASSE, ");							//9
		sql.append("ADRESSE.STRASSE_POSTFACH, ");					//10
		sql.append("ADRESSE.PLZ, ");								//11					
		sql.append("ADRESSE.ORT, ");								//12			
		sql.append("ADRESSE.LAND, ");								//13
		sql.append("ADRESSE.ADR_VERW_ART, ");						//14
		sql.append("PRODUKTPALETTE.HDL_NR, ");						//15
		sql.append("PRODUKTPALETTE.PRODUKTGRUPPE, ");				//16
		sql.append("PRODUKTPALETTE.VERTRAGSBEGINN, ");				//17
		sql.append("PRODUKTPALETTE.VERTRAGSENDE, ");				//18
		sql.append("PRODUKTPALETTE.DEFAULT_HDL ");					//19
		sql.append("FROM ");
		// Uses the sales-company region view instead of the importer one, with otherwise the same
		// joins as sucheAlleImporteure.
		sql.append("QQFEA.REGION_VG REGION, ");
		sql.append("QQFEA.AKTUELLER_PARTNER VERTRIEBSGESELLSCHAFT, ");
		sql.append("QQFEA.AKTUELLE_EMAIL MAIL, ");
		sql.append("QQFEA.AKTUELLE_PRODUKTPALETTE PRODUKTPALETTE, ");
		sql.append("QQFEA.AKTUELLE_ADRESSE ADRESSE ");
		sql.append("WHERE ");
		sql.append("(VERTRIEBSGESELLSCHAFT.VPNR = REGION.VPNR) AND ");
		sql.append("(VERTRIEBSGESELLSCHAFT.VPNR = MAIL.VPNR (+) ) AND ");
		sql.append("(VERTRIEBSGESELLSCHAFT.BETR_NR = MAIL.BETR_NR (+) ) AND ");
		sql.append("(VERTRIEBSGESELLSCHAFT.VPNR = ADRESSE.VPNR) AND ");
		sql.append("(VERTRIEBSGESELLSCHAFT.BETR_NR = ADRESSE.BETR_NR) AND ");
		sql.append("(PRODUKTPALETTE.VPNR = VERTRIEBSGESELLSCHAFT.VPNR (+) ) AND ");
		sql.append("(PRODUKTPALETTE.BETR_NR = VERTRIEBSGESELLSCHAFT.BETR_NR (+) ) AND ");
		// Only partners of type VG are read, and the row loop below builds the same nested map,
		// with type FK 2.
		sql.append("(VERTRIEBSGESELLSCHAFT.VP_TYP_KENNUNG = 'VG') ");
		sql.append("ORDER BY ");
		sql.append("VERTRIEBSGESELLSCHAFT.VPNR ASC, ");
		sql.append("VERTRIEBSGESELLSCHAFT.BETR_NR ASC, ");
		sql.append("ADRESSE.ADR_VERW_ART ASC, ");
		sql.append("PRODUKTPALETTE.DEFAULT_HDL ASC ");
		Logging.getInstance().log("SQL-String: " + sql.toString());
		// Statement
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			
			Map resultVpNr = new TreeMap();	
			Map resultBetriebsNummer = null;
			PartnerVO partner = null;
			RegionVO regionREG = null;
			RegionVO regionRGB = null;
			PartnerAdresseVO adresse = null;
			ProduktpaletteVO produktpalette = null;
			
			String partnernummerAlt = "";
			long betriebsnummerAlt = 0;
			RegionVO regionParent = new RegionVO();
			regionParent.setKey("ALLE");
			regionParent.setKeyNeu("ALLE");
			// Resultat befüllen
			while(rs.next()) {
				
				// Partner anlegen
				if( ! partnernummerAlt.equals(rs.getString(1)) ) { 
					// Erster Eintrag für einen Partner
					resultBetriebsNummer = new TreeMap();	
					// Überprüfung, ob der nächste Partner gelesen wird
					partnernummerAlt = rs.getString(1);
					betriebsnummerAlt = rs.getLong(5);			
					// PartnerVO
					partner = new PartnerVO();
					partner.setPartnernummer(rs.getString(1));
					if(rs.getString(3) == null) {				
						partner.setName(rs.getString(2));// Wenn Firma_Zusatz null ist
					} else partner.setName(rs.getString(2) + " " + rs.getString(3) );
					partner.setKontaktperson(rs.getString(4));
					partner.setBetriebsnummer(rs.getLong(5));
					partner.setEmail(rs.getString(8));
					// Type FK 2 is what tells these partners apart from the importers, which get
					// 1.
					partner.setTypFK(2L);
					partner.setForderungsmanagementFK(1L);
					partner.setWaehrungFK("EUR");
				}
				else if( betriebsnummerAlt != rs.getLong(5) ) {
					// Selber Partner mit neuer Betriebsnummer
					betriebsnummerAlt = rs.getLong(5);
					// PartnerVO
					partner = new PartnerVO();
					partner.setPartnernummer(rs.getString(1));
					if(rs.getString(3) == null) {				
						partner.setName(rs.getString(2));// Wenn Firma_Zusatz null ist
					} else partner.setName(rs.getString(2) + " " + rs.getString(3) );
					partner.setKontaktperson(rs.getString(4));
					partner.setBetriebsnummer(rs.getLong(5));
					partner.setEmail(rs.getString(8));
					partner.setTypFK(2L);
					partner.setForderungsmanagementFK(1L);
					partner.setWaehrungFK("EUR");										
				} 
										
				// RegionVO
				regionREG = new RegionVO();
				regionREG.setKey(rs.getString(6));
				regionREG.setKeyNeu(regionREG.getKey());
				regionREG.setParentFK(regionParent.getKey());
				regionREG.setParent(regionParent);
				regionRGB = new RegionVO();
				// Same two-level region chain as for importers: RGB below REG below the shared
				// "ALLE" root.
				regionRGB.setKey(rs.getString(6) + "-" + rs.getString(7));
				regionRGB.setKeyNeu(regionRGB.getKey());
				regionRGB.setParentFK(regionREG.getKey());
				regionRGB.setParent(regionREG);
				partner.setRegion(regionRGB);				
				partner.setRegionFK(regionRGB.getKey());
				
				// AdresseVO
				adresse = new PartnerAdresseVO();				
				adresse.setPartnerFK(rs.getString(1));
				adresse.setStrasse(rs.getString(9));
				adresse.setPostfach(rs.getString(10));
				adresse.setPlz(rs.getString(11));
				adresse.setOrt(rs.getString(12));
				adresse.setLandFK(rs.getString(13));
				adresse.setTyp(rs.getString(14));
				// ST and RE are the only address types kept; the ascending ADR_VERW_ART order
				// decides which row of a type comes last and wins.
				if( adresse.getTyp().equals("ST") ) {
					partner.setStandardAdresse(adresse);
				} else if ( adresse.getTyp().equals("RE") ) {
					partner.setRechnungsAdresse(adresse);
				}
				
				// ProduktpaletteVO
				produktpalette = new ProduktpaletteVO();
				produktpalette.setPartnerFK(rs.getString(1));
				produktpalette.setHaendlernummer(rs.getString(15));
				produktpalette.setAnfang(rs.getTimestamp(17));
				produktpalette.setEnde(rs.getTimestamp(18));
				produktpalette.setBearbeitungFK(1L);
				produktpalette.setWaehrungFK("EUR");
				if(rs.getString(19).equals("J")) produktpalette.setDefault_hdl(true);
				else produktpalette.setDefault_hdl(false);							
				mapProduktgruppe(conn, rs.getString(16), produktpalette);
								
				// Überprüfen, ob Produktpalette schon vorhanden ist
				boolean vorhanden = false;
				ProduktpaletteVO aktuellePalette = null;
				Iterator iterator = partner.getProduktpalette().iterator();
				while (iterator.hasNext()) {
					aktuellePalette = (ProduktpaletteVO)iterator.next();
					// Wenn bereits Produktpalette vorhanden ist
					if( aktuellePalette.getProduktgruppeFK() ==
						produktpalette.getProduktgruppeFK()	) {
						ueberschreibePalette(aktuellePalette, produktpalette);
						vorhanden = true;
						break;
					}
				}
				// Produktpalette anhängen, wenn Sie noch nicht vorhanden ist
				if(!vorhanden) {
					// Palettes are kept per PartnerVO, so two plants of the same partner number
					// never share or merge palettes.
					partner.getProduktpalette().add(produktpalette);
				}
	
				// The Long key follows the plant number and the outer key the partner number, the
				// same layout as the importer result.
				resultBetriebsNummer.put(new Long(partner.getBetriebsnummer()), partner);
				resultVpNr.put(partner.getPartnernummer(), resultBetriebsNummer);
				
			}
			return resultVpNr; 
		} finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignore) {
                }
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }   
	}


	/**
	 * Führt eine Überschreibung aufgrund von Gültigkeiten in der Haendlerdatenbank
	 * durch.
	 * 
	 * @param aktuellePalette Aktuelle Palette in TECFIS
	 * @param produktpalette In HST gelesene Palette
	 */
	private static void ueberschreibePalette(ProduktpaletteVO aktuellePalette,
			ProduktpaletteVO produktpalette) {
		
		// Der aktuelle Tag
		Calendar calendar = new GregorianCalendar();
		// Time of day is set to midnight, so heute is the start of the current day in the default
		// time zone.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// An end at exactly this instant is not before heute, so a palette ending at today's
		// midnight counts as still valid for rule 2.
		Date heute = calendar.getTime(); 
		
		// 1. Grundregeln
		boolean ueberschreiben = false;
		// Rule 1a: both ends set and different. Rule 1b: both ends null, the stored palette not
		// default and the new one default. Rule 2 is checked separately, not as an else, and can
		// also set the flag: the stored end lies before today and the new end is null or after
		// today. Example: stored ended yesterday, new end null, so rule 2 fires. Both ends set and
		// equal fire none of these rules.
		if( (aktuellePalette.getEnde() != null) && (produktpalette.getEnde() != null) &&
				( ! aktuellePalette.getEnde().equals(produktpalette.getEnde()) ) ) {
			// Grundregel: überschreiben, wenn beide Enden nicht null sind UND sich unterscheiden
			ueberschreiben = true;
		}
		else if ( (aktuellePalette.getEnde() == null) && (produktpalette.getEnde() == null) &&
				(aktuellePalette.isDefault_hdl()==false) && (produktpalette.isDefault_hdl()==true) ) {
			// Grundregel 2: überschreiben, wenn beide Enden null sind UND der aktuelle Eintrag NICHT Default ist, der neue aber schon
			ueberschreiben = true;
		}
		// 2. Abgelaufene Palette durch noch gültige ersetzen
		if( (aktuellePalette.getEnde() != null) && (aktuellePalette.getEnde().before(heute))
			&& ((produktpalette.getEnde()==null) || produktpalette.getEnde().after(heute)) ){
			/* Wenn die Ende nicht kompatibel sind, trotzdem Ende, Anfang &
			 * Haendlernummer kopieren 
			 */
			ueberschreiben = true;
		}
		// Überschreiben
		if(ueberschreiben) {
			// End, start and dealer number are copied together; the stored default flag, product
			// group and partner FK stay as they were.
			aktuellePalette.setEnde(produktpalette.getEnde());
			aktuellePalette.setAnfang(produktpalette.getAnfang());
			aktuellePalette.setHaendlernummer(produktpalette.getHaendlernummer());			
		}
		
	}
}
