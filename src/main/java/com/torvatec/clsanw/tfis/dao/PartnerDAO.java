/*
 * Static data-access methods read and write partner records over a JDBC Connection that the caller
 * supplies, and no method here closes that connection. The two write methods handle EF_PARTNER and
 * then the partner's standard and billing addresses through PartnerAdresseDAO. erstellePartner
 * always inserts the addresses, while speicherePartner first checks for an existing row and then
 * updates, inserts or deletes. Each read method builds a joined SELECT from mapping objects whose
 * alias matches the FROM clause, logs the SQL and runs it. It then turns each row into a PartnerVO
 * with nested value objects through resultsetToVO, and every balance found is tagged with the EUR
 * currency from WaehrungDAO. The criteria search collects optional filter fragments and a list of
 * bound values in placeholder order.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ForderungsManagementMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontostandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.MarktbetreuungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerStatusMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.ForderungsManagementVO;
import com.torvatec.clsanw.tfis.vo.KontostandVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerStatusVO;
import com.torvatec.clsanw.tfis.vo.PartnerTypVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Klasse fuer Kapselung der Partner-Datenbankzugriffe
 */
public class PartnerDAO
{

	// Konstanten fuer die Suchlogik (Suchkriterium)
	public static final String KRITERIUM_PARTNERTYP = "partnertyp";
	/**
	 * Keys for the map passed to suchePartner(Connection, Map). Each value must have the type that
	 * method casts to, or a ClassCastException follows. That is String for partnernummer,
	 * partnername and betreuung, and PartnerTypVO, PartnerStatusVO, LandVO, RegionVO or BenutzerVO
	 * for the other keys.
	 */
	public static final String KRITERIUM_PARTNERNUMMER = "partnernummer";
	public static final String KRITERIUM_PARTNERNAME = "partnername";
	public static final String KRITERIUM_LAND = "land";
	public static final String KRITERIUM_REGION = "region";
	/**
	 * Holds a user whose assigned regions restrict the result. If KRITERIUM_REGION is also set, a
	 * partner must pass both region conditions.
	 */
	public static final String KRITERIUM_BENUTZER = "benutzer";
	public static final String KRITERIUM_STATUS = "status";
	/**
	 * Holds one value that is compared with every role column of the Marktbetreuung table. Setting
	 * it adds that table to the join and switches the select to DISTINCT.
	 */
	public static final String KRITERIUM_BETREUUNG = "betreuung";

	/**
	* Erzeugt den uebergebenen Partner in der DB.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param partner Der Partner
	* @throws SQLException Ein Fehler ist beim Anlegen aufgetreten.
	*/
	public static void erstellePartner(Connection conn, PartnerVO partner) throws SQLException 
	{
		// Column list and placeholder order must stay aligned, because parameter index n fills the
		// n-th listed column. For example, index 7 is IFORDERUNGSMANAGEMENT and index 11 is
		// CWAEHRUNG.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("INSERT INTO EF_PARTNER (");
		sqlString.append("VPARTNERNUMMER, ");
		sqlString.append("VPARTNERNAME, ");
		sqlString.append("VREGION, ");
		sqlString.append("VKONTAKTPERSON, ");
		sqlString.append("VEMAIL, ");
		sqlString.append("VBEMERKUNG, ");
		sqlString.append("IFORDERUNGSMANAGEMENT, ");
		sqlString.append("IPARTNERTYPID, ");
		sqlString.append("CSTATUS, ");
		sqlString.append("IBETRIEBSNUMMER, ");
		sqlString.append("CWAEHRUNG ) ");
		sqlString.append("VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");

		// The statement is closed on the normal path at the end of the method and in the catch
		// block before the SQLException is rethrown.
		PreparedStatement pstmt = conn.prepareStatement(sqlString.toString());
		try {
		pstmt.setString(1, partner.getPartnernummer());
		pstmt.setString(2, partner.getName());
		pstmt.setString(3, partner.getRegionFK());
		pstmt.setString(4, partner.getKontaktperson());
		pstmt.setString(5, partner.getEmail());
		pstmt.setString(6, partner.getBemerkung());
		// The Forderungsmanagement, type and Betriebsnummer values are bound as numbers with
		// setLong, and the other columns as strings.
		pstmt.setLong(7, partner.getForderungsmanagementFK());
		pstmt.setLong(8, partner.getTypFK());
		pstmt.setString(9, partner.getStatusFK());
		pstmt.setLong(10, partner.getBetriebsnummer());
		pstmt.setString(11, partner.getWaehrungFK());
		// The partner row is inserted before any address, so each address is written for a partner
		// number that already exists in EF_PARTNER.
		pstmt.executeUpdate();
		
		// Standardadresse pruefen
		if (partner.getStandardAdresse()!= null)
		{
			// The address gets a fresh key from PartnerAdresseDAO.sucheNeuenPK and is linked by
			// partner number. Both values are written back into the caller's address VO, so it
			// carries its database key after the call.
			long id = PartnerAdresseDAO.sucheNeuenPK(conn);
			partner.getStandardAdresse().setId(id);
			partner.getStandardAdresse().setPartnerFK(partner.getPartnernummer());
			PartnerAdresseDAO.erstellePartnerAdresse(conn, partner.getStandardAdresse());
		}
		
		// Rechnungsadresse pruefen
		if (partner.getRechnungsAdresse()!= null)
		{
			// The billing address follows the same steps with its own separately fetched key. When
			// it is null, no billing address row is written.
			long id = PartnerAdresseDAO.sucheNeuenPK(conn);
			partner.getRechnungsAdresse().setId(id);
			partner.getRechnungsAdresse().setPartnerFK(partner.getPartnernummer());
			PartnerAdresseDAO.erstellePartnerAdresse(conn, partner.getRechnungsAdresse());
		}
		} catch (SQLException e) {
			// Close errors are swallowed so the caller receives the original SQLException from the
			// insert or the address calls.
			try { pstmt.close(); } catch (Exception ignore) { }
			throw e;
		}
		
		try { 
			pstmt.close(); 
		} catch (Exception ignore) { }
	}
	
	/**
	* Speichert den uebergebenen Partner.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param partner Der zu speichernde Partner
	* @throws SQLException Ein Fehler ist beim Speichern aufgetreten.
	*/
	public static void speicherePartner(Connection conn, PartnerVO partner) throws SQLException 
	{
		// The partner number is not in the SET list; it only selects the row in the WHERE clause,
		// so it cannot be changed here. The bind order differs from the insert: index 7 is
		// IBETRIEBSNUMMER and index 8 is IPARTNERTYPID.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("UPDATE EF_PARTNER PARTNER ");
		sqlString.append("SET ");
		sqlString.append("PARTNER.VPARTNERNAME = ?, ");
		sqlString.append("PARTNER.VREGION = ?, ");
		sqlString.append("PARTNER.VKONTAKTPERSON = ?, ");
		sqlString.append("PARTNER.VEMAIL = ?, ");
		sqlString.append("PARTNER.VBEMERKUNG = ?, ");
		sqlString.append("PARTNER.IFORDERUNGSMANAGEMENT = ?, ");
		sqlString.append("PARTNER.IBETRIEBSNUMMER = ?, ");
		sqlString.append("PARTNER.IPARTNERTYPID = ?, ");
		sqlString.append("PARTNER.CSTATUS = ?, ");
		sqlString.append("PARTNER.CWAEHRUNG = ? ");
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.VPARTNERNUMMER = ?)");

		PreparedStatement pstmt = conn.prepareStatement(sqlString.toString());
		try {
		pstmt.setString(1, partner.getName());
		pstmt.setString(2, partner.getRegionFK());
		pstmt.setString(3, partner.getKontaktperson());
		pstmt.setString(4, partner.getEmail());
		pstmt.setString(5, partner.getBemerkung());
		pstmt.setLong(6, partner.getForderungsmanagementFK());
		pstmt.setLong(7, partner.getBetriebsnummer());
		pstmt.setLong(8, partner.getTypFK());
		pstmt.setString(9, partner.getStatusFK());
		pstmt.setString(10, partner.getWaehrungFK());
		pstmt.setString(11, partner.getPartnernummer());
		// If the partner number matches no row, executeUpdate changes nothing and raises no error,
		// and the address handling below still runs.
		pstmt.executeUpdate();
		
		// Standardadresse pruefen
		if (partner.getStandardAdresse()!= null)
		{
			// Looks up this partner's existing standard address row (type 'ST') to decide between
			// updating it and inserting a new one.
			StringBuffer sqlAdresse = new StringBuffer();
			sqlAdresse.append("SELECT ADRESSE.NADRESSEID ");
			sqlAdresse.append("FROM EF_PARTNER_ADRESSE ADRESSE ");
			sqlAdresse.append("WHERE ");
			sqlAdresse.append("ADRESSE.VPARTNERNUMMER=? AND ");
			sqlAdresse.append("ADRESSE.CTYP='ST'");
			// Zero serves as the 'not found' marker. If several 'ST' rows exist, the loop keeps
			// the id of the last row the database returns.
			long adressId = 0;
			
			PreparedStatement stmt = conn.prepareStatement(sqlAdresse.toString());
			ResultSet rs = null;
			try {
			stmt.setString(1, partner.getPartnernummer());
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				adressId = rs.getLong(1);
			}
			} finally {
			// rs is still null if executeQuery failed. The ignored exception around close keeps
			// the original error propagating out of the finally block.
			try { rs.close(); } catch (Exception ignore) { }
			try { stmt.close(); } catch (Exception ignore) { }
			}
			
			// Example: with no 'ST' row, adressId stays 0, so a new key is fetched and the address
			// is inserted. With a stored id of 4711, that id goes into the VO and the existing row
			// is updated instead.
			if (adressId == 0)
			{
				long id = PartnerAdresseDAO.sucheNeuenPK(conn);
				partner.getStandardAdresse().setId(id);
				partner.getStandardAdresse().setPartnerFK(partner.getPartnernummer());
				PartnerAdresseDAO.erstellePartnerAdresse(conn, partner.getStandardAdresse());
			} else {
				// The id found in the database is copied into the VO, so speicherePartnerAdresse
				// targets the existing row.
				partner.getStandardAdresse().setId(adressId);
				PartnerAdresseDAO.speicherePartnerAdresse(conn, partner.getStandardAdresse());
			}
		}
		
		// Rechnungsadresse pruefen
		if (partner.getRechnungsAdresse()!= null)
		{
			// Same lookup as above, this time for the billing address of type 'RE'.
			StringBuffer sqlAdresse = new StringBuffer();
			sqlAdresse.append("SELECT ADRESSE.NADRESSEID ");
			sqlAdresse.append("FROM EF_PARTNER_ADRESSE ADRESSE ");
			sqlAdresse.append("WHERE ");
			sqlAdresse.append("ADRESSE.VPARTNERNUMMER=? AND ");
			sqlAdresse.append("ADRESSE.CTYP='RE'");
			long adressId = 0;
			
			PreparedStatement stmt = conn.prepareStatement(sqlAdresse.toString());
			ResultSet rs = null;
			try {
			stmt.setString(1, partner.getPartnernummer());
			rs = stmt.executeQuery();
			while (rs.next()) 
			{
				adressId = rs.getLong(1);
			}
			} finally {
			try { rs.close(); } catch (Exception ignore) { }
			try { stmt.close(); } catch (Exception ignore) { }
			}
			
			// No billing row yet means a new key and an insert; otherwise the row found is
			// updated.
			if (adressId == 0)
			{
				long id = PartnerAdresseDAO.sucheNeuenPK(conn);
				partner.getRechnungsAdresse().setId(id);
				partner.getRechnungsAdresse().setPartnerFK(partner.getPartnernummer());
				PartnerAdresseDAO.erstellePartnerAdresse(conn, partner.getRechnungsAdresse());
			} else {
				partner.getRechnungsAdresse().setId(adressId);
				PartnerAdresseDAO.speicherePartnerAdresse(conn, partner.getRechnungsAdresse());
			}
		} else {
			// A null billing address removes any stored 'RE' row for this partner. A null standard
			// address, by contrast, leaves the stored one untouched.
			PartnerAdresseDAO.loeschePartnerAdresse(conn, partner.getPartnernummer(), "RE");
		}
		} catch (SQLException e) {
			// Closes quietly and rethrows, so the caller sees the error from the update or the
			// address handling.
			try { pstmt.close(); } catch (Exception ignore) { }
			throw e;
		}
		
		try { 
			pstmt.close(); 
		} catch (Exception ignore) { }
	}
	
	/**
	* Ermittelte alle Partner.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @return Liste aller Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln
	* aufgetreten
	*/
	public static VOList sucheAllePartner(Connection conn) throws SQLException 
	{
		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		// Each mapping is created with the same alias its table gets in the FROM clause below, so
		// an alias must be changed in both places together.
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("ADRESSE");
		LandMapping mappingLandST = new LandMapping("LAND");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_LAND LAND, ");
		sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
		sqlString.append("EF_KONTOSTAND KONTOSTAND, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG ");
		// Inner joins require a currency row and a standard address with a matching country, so a
		// partner lacking either is not listed. The (+) on KONTOSTAND is Oracle outer-join syntax,
		// so partners without a balance row still appear, with null balance columns.
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
		sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER)");

		// The full SQL text is logged before it runs; every query method in this class does the
		// same.
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = conn.createStatement();
		// Nothing is bound in this query, so a plain Statement runs the fixed text.
		ResultSet rs = stmt.executeQuery(sqlString.toString());
		
		// The EUR currency is loaded once per call, after the query is open, and the same object
		// is shared by every balance attached in the loop.
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		LandVO land = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;

		// VOs generieren
		VOList result = new VOList();
		// Each row becomes one PartnerVO. No ORDER BY is given, so the list keeps whatever order
		// the database returns.
		while (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			// This listing fills only the partner, the standard address with its country, the
			// balance and the currency. Type, region, status, Forderungsmanagement and billing
			// address stay unset.
			mappingPartner.resultsetToVO(rs, partner);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			// A null partner key after mapping means the outer join found no balance row, so no
			// Kontostand is attached to the partner.
			if (kontostand.getPartnerFK() != null)
			{
				// The balance is always tagged with EUR, whatever currency the partner itself has;
				// that currency is read a few lines later.
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			

			// Partner in Liste ablegen
			result.add(partner);
		}

		// Errors while closing are ignored so they cannot hide a result that is already built.
		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return result;
	}
	
	/**
	* Ermittelte den Partner mit der uebergebenen Partnernummer.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param partnernummer Partnernummer des zu ermittelnden Partners
	* @return Ermittelter Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln
	* aufgetreten
	*/
	public static PartnerVO suchePartner(Connection conn, String partnernummer) throws SQLException 
	{
		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		// Separate aliases for the address and country tables keep the two joins apart: STA/STLAND
		// for the standard address and REA/RELAND for the billing address.
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("STA");
		PartnerAdresseMapping mappingAdresseRE = new PartnerAdresseMapping("REA");
		LandMapping mappingLandST = new LandMapping("STLAND");
		LandMapping mappingLandRE = new LandMapping("RELAND");
		PartnerTypMapping mappingTyp = new PartnerTypMapping("TYP");
		RegionMapping mappingRegion = new RegionMapping("REGION");
		ForderungsManagementMapping mappingForderungsmanagement = new ForderungsManagementMapping("FM");
		PartnerStatusMapping mappingStatus = new PartnerStatusMapping("STATUS");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseRE.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandRE.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingTyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingRegion.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingForderungsmanagement.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_PARTNER_ADRESSE STA, ");
		sqlString.append("EF_LAND STLAND, ");
		sqlString.append("EF_PARTNER_ADRESSE REA, ");
		sqlString.append("EF_LAND RELAND, ");
		sqlString.append("EF_PARTNER_TYP TYP, ");
		sqlString.append("EF_REGION REGION, ");
		sqlString.append("EF_FORDERUNGSMANAGEMENT FM, ");
		sqlString.append("EF_PARTNER_STATUS STATUS, ");
		sqlString.append("EF_KONTOSTAND KONTOSTAND, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG ");
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		// Status, type, region and Forderungsmanagement are inner joins. A partner whose code has
		// no matching row in one of those tables is not found, and the method returns null.
		sqlString.append("(STATUS.CSTATUS = PARTNER.CSTATUS) AND ");
		sqlString.append("(STA.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(STA.CLAND = STLAND.CISOCODE) AND ");
		sqlString.append("(STA.CTYP = 'ST') AND ");
		// The billing side is an outer join. Because the (+) is also on REA.CTYP = 'RE', the type
		// test stays inside the outer join, so a partner without a billing address still yields a
		// row with null REA and RELAND columns.
		sqlString.append("(REA.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(REA.CLAND = RELAND.CISOCODE (+) ) AND ");
		sqlString.append("(REA.CTYP (+) = 'RE') AND ");
		sqlString.append("(PARTNER.IFORDERUNGSMANAGEMENT = FM.IFORDERUNGSMANAGEMENT) AND ");
		sqlString.append("(PARTNER.IPARTNERTYPID = TYP.IPARTNERTYPID) AND ");
		sqlString.append("(PARTNER.VREGION = REGION.VREGION) AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		// This is the only bound value, and it must match the partner number exactly, with no
		// wildcard and no case folding.
		sqlString.append("(PARTNER.VPARTNERNUMMER = ?)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = conn.prepareStatement(sqlString.toString());
		stmt.setString(1, partnernummer);
		ResultSet rs = stmt.executeQuery();
		
		// The currency lookup runs on the same connection while the main result set is still open.
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		PartnerTypVO partnertyp = null;
		PartnerStatusVO status = null;
		LandVO land = null;
		RegionVO region = null;
		ForderungsManagementVO forderungsmanagement = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;

		// VOs generieren
		if (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			// Only the first row is read. With no row the method returns null, which callers have
			// to handle.
			mappingPartner.resultsetToVO(rs, partner);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Rechnungsadresse, kann Null sein, wenn keine vorhanden
			adresse = new PartnerAdresseVO();
			mappingAdresseRE.resultsetToVO(rs, adresse);
			// When no billing address was joined, the REA columns are null and the partner's
			// billing address stays unset. The billing country is mapped only when an address
			// exists.
			if (adresse.getPartnerFK() != null)
			{
				land = new LandVO();
				mappingLandRE.resultsetToVO(rs, land);
				adresse.setLand(land);
				partner.setRechnungsAdresse(adresse);
			}
			
			// Partnertyp
			partnertyp = new PartnerTypVO();
			mappingTyp.resultsetToVO(rs, partnertyp);
			partner.setTyp(partnertyp);

			// Region
			region = new RegionVO();
			mappingRegion.resultsetToVO(rs, region);
			partner.setRegion(region);			
			
			// Forderungsmanagement
			forderungsmanagement = new ForderungsManagementVO();
			mappingForderungsmanagement.resultsetToVO(rs, forderungsmanagement);
			partner.setForderungsmanagement(forderungsmanagement);	

			// Status
			status = new PartnerStatusVO();
			mappingStatus.resultsetToVO(rs, status);
			partner.setStatus(status);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			if (kontostand.getPartnerFK() != null)
			{
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			

		}

		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return partner;
	}

	/**
	* Ermittelte alle Partner, entsprechend den uebergebenen Kriterien.<br/><br/>
	* Es folgt eine Tabelle, welches Kriterium welches Attribut in der 
	* Partner-Entitaet betrifft:
	* 	<ul>
	* 		<li>{@link #KRITERIUM_PARTNERNUMMER} = partnernummer</li>
	* 		<li>{@link #KRITERIUM_PARTNERNAME} = partnername</li>
	* 		<li>{@link #KRITERIUM_PARTNERTYP} = partnertyp</li>
	* 		<li>{@link #KRITERIUM_STATUS} = status</li>
	* 		<li>{@link #KRITERIUM_LAND} = land</li>
	* 		<li>{@link #KRITERIUM_REGION} = region</li>
	* 	</ul>
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param suchKriterien: Die Suchkriterien fuer den Zugriff
	* @return Liste der ermittelten Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln
	* aufgetreten
	*/
	public static VOList suchePartner(Connection conn, Map suchKriterien) throws SQLException 
	{
		// Uebergebene Suchkriterien abspeichern
		String kriteriumPartnernummer = (String) suchKriterien.get(KRITERIUM_PARTNERNUMMER);
		// A missing key yields null and switches its filter off. A number or name that is empty or
		// only blanks also counts as absent, as the checks further down show.
		String kriteriumName = (String) suchKriterien.get(KRITERIUM_PARTNERNAME);
		PartnerTypVO kriteriumPartnertyp = (PartnerTypVO) suchKriterien.get(KRITERIUM_PARTNERTYP);
		PartnerStatusVO kriteriumStatus = (PartnerStatusVO) suchKriterien.get(KRITERIUM_STATUS);
		LandVO kriteriumLand = (LandVO) suchKriterien.get(KRITERIUM_LAND);
		RegionVO kriteriumRegion = (RegionVO) suchKriterien.get(KRITERIUM_REGION);
		BenutzerVO kriteriumBenutzer = (BenutzerVO) suchKriterien.get(KRITERIUM_BENUTZER);
 		// This value is used below both as a switch (DISTINCT, extra table, role condition) and as
 		// the bound value for each role column.
 		String kriteriumBetreuung = (String) suchKriterien.get(KRITERIUM_BETREUUNG);

		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("STA");
		PartnerAdresseMapping mappingAdresseRE = new PartnerAdresseMapping("REA");
		LandMapping mappingLandST = new LandMapping("STLAND");
		LandMapping mappingLandRE = new LandMapping("RELAND");
		PartnerTypMapping mappingTyp = new PartnerTypMapping("TYP");
		RegionMapping mappingRegion = new RegionMapping("REGION");
		ForderungsManagementMapping mappingForderungsmanagement = new ForderungsManagementMapping("FM");
		PartnerStatusMapping mappingStatus = new PartnerStatusMapping("STATUS");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		MarktbetreuungMapping mappingMBetreuung = new MarktbetreuungMapping("MB");
		
		// Werte fuer die Platzhalter in der Reihenfolge ihres Auftretens
		List parameter = new ArrayList();
		
		// Each active filter appends one condition ending in 'AND '. Any value for a '?' is added
		// to parameter at the same moment, so list index i binds placeholder i+1.
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");

		// The Marktbetreuung join can produce one row per matching MB row, and DISTINCT folds
		// identical partner rows into one.
		if ( kriteriumBetreuung != null )
		{
			sqlString.append("DISTINCT ");
		}

		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseRE.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandRE.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingTyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingRegion.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingForderungsmanagement.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM EF_PARTNER PARTNER");
		sqlString.append(", EF_PARTNER_ADRESSE STA");
		sqlString.append(", EF_LAND STLAND");
		sqlString.append(", EF_PARTNER_ADRESSE REA");
		sqlString.append(", EF_LAND RELAND");
		sqlString.append(", EF_PARTNER_TYP TYP");
		sqlString.append(", EF_REGION REGION");
		sqlString.append(", EF_FORDERUNGSMANAGEMENT FM");
		sqlString.append(", EF_PARTNER_STATUS STATUS");
		sqlString.append(", EF_KONTOSTAND KONTOSTAND");
		sqlString.append(", EF_WAEHRUNG WAEHRUNG");

		if ( kriteriumBetreuung != null )
		{
			sqlString.append(", EF_MARKTBETREUUNG MB");
		}

		sqlString.append(" WHERE ");
		if ( kriteriumBetreuung != null )
		{
			// The same Betreuung value is tested against all eleven role columns with OR. Each
			// placeholder gets its own copy in parameter, so when this filter is active it
			// supplies parameters 1 to 11.
			sqlString.append("(partner.vpartnernummer=mb.VPARTNERNUMMER and ");
			sqlString.append(" (  mb.AREA=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.AREAVERTRETUNG=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.ORDERING=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.ORDERINGVERTRETUNG=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.BUCHHALTUNG=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.BUCHHALTUNGVERTRETUNG=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.SONDERVERTRIEB=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.SONDERVERTRIEBVERTRETUNG=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.BMWBANKIB=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.BMWBANKIBVERTRETUNG=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append(" or mb.BMWBANKIFB=?");
			parameter.add(kriteriumBetreuung);
			sqlString.append("))");
			sqlString.append("AND");
		}

		// The type id is written into the SQL text rather than bound, so it adds no entry to
		// parameter.
		if (kriteriumPartnertyp != null)
			sqlString.append("(TYP.IPARTNERTYPID = " + kriteriumPartnertyp.getId() + ") AND ");
		
		// Case-insensitive prefix search: the input is upper-cased and given a trailing %, and the
		// column is wrapped in UPPER. Example: 'ab12' binds 'AB12%', which matches 'AB1234' but
		// not 'XAB12'.
		if (kriteriumPartnernummer != null && !kriteriumPartnernummer.trim().equals(""))
		{
			sqlString.append("(UPPER(PARTNER.VPARTNERNUMMER) LIKE ?) AND ");
			parameter.add(kriteriumPartnernummer.toUpperCase() + "%");
		}
		
		// The name uses the same prefix rule. The trim only decides whether the filter applies; a
		// non-blank value is bound untrimmed, so leading blanks stay part of the pattern.
		if (kriteriumName != null && !kriteriumName.trim().equals(""))
		{
			sqlString.append("(UPPER(PARTNER.VPARTNERNAME) LIKE ?) AND ");
			parameter.add(kriteriumName.toUpperCase() + "%");
		}
		
		// Filters on the country of the standard address only, not the billing address.
		// String.valueOf turns the ISO code into the bound string.
		if (kriteriumLand != null)
		{
			sqlString.append("(STLAND.CISOCODE = ?) AND ");
			parameter.add(String.valueOf(kriteriumLand.getIsoCode()));
		}

		if (kriteriumStatus != null)
		{
			// The status code is compared exactly, also as a string built with String.valueOf.
			sqlString.append("(PARTNER.CSTATUS = ?) AND ");
			parameter.add(String.valueOf(kriteriumStatus.getStatus()));
		}
		
		// The chosen region and all its sub-regions from RegionDAO.sucheAlleUnterRegionen are ORed
		// together. Example: region A with sub-regions A1 and A2 gives ((PARTNER.VREGION = 'A') OR
		// (PARTNER.VREGION = 'A1') OR (PARTNER.VREGION = 'A2')) AND. The keys are written as
		// quoted literals, so they add nothing to parameter.
		if (kriteriumRegion != null)
		{
			// Alle unteren Regionen mit dieser verknuepfen
			VOList regionen = new VOList();
			regionen.add(kriteriumRegion);
			regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn, kriteriumRegion));
			sqlString.append("(");
			RegionVO aktuelleRegion = null;
			
			// Zugriffsrechte auf Regionen aufbauen
			Iterator regionsIterator = regionen.iterator();
			while (regionsIterator.hasNext()) {
				aktuelleRegion = (RegionVO) regionsIterator.next();
				sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
				// OR is emitted only between entries, never after the last one, so the group
				// closes cleanly.
				if (regionsIterator.hasNext())
					sqlString.append("OR ");
			}
			
			sqlString.append(") AND ");
		}

		// Restricts the result to the regions assigned to the user. Together with a region filter,
		// a partner must lie in both sets.
		if (kriteriumBenutzer != null)
		{
			sqlString.append("(");
			RegionVO aktuelleRegion = null;
			
			// Zugriffsrechte auf Regionen aufbauen
			Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
			while (regionsIterator.hasNext()) {
				aktuelleRegion = (RegionVO) regionsIterator.next();
				sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
				if (regionsIterator.hasNext())
					sqlString.append("OR ");
			}
			
			sqlString.append(") AND ");
		}
		
		// The fixed join conditions come last, so every optional fragment above, which ends in
		// 'AND ', is always followed by a condition. The final condition carries no trailing AND.
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		sqlString.append("(STATUS.CSTATUS = PARTNER.CSTATUS) AND ");
		sqlString.append("(STA.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(STA.CLAND = STLAND.CISOCODE) AND ");
		sqlString.append("(STA.CTYP = 'ST') AND ");
		sqlString.append("(REA.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(REA.CLAND = RELAND.CISOCODE (+) ) AND ");
		sqlString.append("(REA.CTYP (+) = 'RE') AND ");
		sqlString.append("(PARTNER.IFORDERUNGSMANAGEMENT = FM.IFORDERUNGSMANAGEMENT) AND ");
		sqlString.append("(PARTNER.IPARTNERTYPID = TYP.IPARTNERTYPID) AND ");
		sqlString.append("(PARTNER.VREGION = REGION.VREGION) AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = conn.prepareStatement(sqlString.toString());
		ResultSet rs = null;
		try {
		// Every collected value is bound as a string in list order. When a filter is added, the
		// number of '?' in the text and the list size must stay equal.
		for (int i = 0; i < parameter.size(); i++) {
			stmt.setString(i + 1, (String) parameter.get(i));
		}
		rs = stmt.executeQuery();
		
		// The EUR currency is fetched only after the query has run, and one shared object is
		// attached to every balance in the loop.
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		PartnerTypVO partnertyp = null;
		PartnerStatusVO status = null;
		LandVO land = null;
		RegionVO region = null;
		ForderungsManagementVO forderungsmanagement = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;

		// VOs generieren
		VOList result = new VOList();
		// Every row becomes one partner. Unlike the single lookups, this fills type, region,
		// status, Forderungsmanagement, both addresses, the balance and the currency for each
		// partner.
		while (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			mappingPartner.resultsetToVO(rs, partner);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Rechnungsadresse, kann Null sein, wenn keine vorhanden
			adresse = new PartnerAdresseVO();
			mappingAdresseRE.resultsetToVO(rs, adresse);
			if (adresse.getPartnerFK() != null)
			{
				land = new LandVO();
				mappingLandRE.resultsetToVO(rs, land);
				adresse.setLand(land);
				partner.setRechnungsAdresse(adresse);
			}
			
			// Partnertyp
			partnertyp = new PartnerTypVO();
			mappingTyp.resultsetToVO(rs, partnertyp);
			partner.setTyp(partnertyp);

			// Region
			region = new RegionVO();
			mappingRegion.resultsetToVO(rs, region);
			partner.setRegion(region);			
			
			// Forderungsmanagement
			forderungsmanagement = new ForderungsManagementVO();
			mappingForderungsmanagement.resultsetToVO(rs, forderungsmanagement);
			partner.setForderungsmanagement(forderungsmanagement);	

			// Status
			status = new PartnerStatusVO();
			mappingStatus.resultsetToVO(rs, status);
			partner.setStatus(status);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			if (kontostand.getPartnerFK() != null)
			{
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			

			result.add(partner);
		}

		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return result;
		} catch (SQLException e) {
			// Reached when binding, the query, the currency lookup or the mapping throws an
			// SQLException. rs may still be null there, which the ignored exception absorbs before
			// the error is rethrown.
			try { rs.close(); } catch (Exception ignore) { }
			try { stmt.close(); } catch (Exception ignore) { }
			throw e;
		}
	}

	/**
	* Liefert den Partner, dem die uebergebene Haendlernummer in der Produktpalette zugeordnet ist.
	*
	* @param conn: Verbindungszeiger auf die Datenbank
	* @param haendlernummer: Haendlernummer, ueber die der Partner bestimmt wird
	* @return: Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln aufgetreten
	*/
	public static PartnerVO suchePartnerFuerHaendlernummer(
		Connection conn, 
		String haendlernummer
	) throws SQLException {
		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("STA");
		PartnerAdresseMapping mappingAdresseRE = new PartnerAdresseMapping("REA");
		LandMapping mappingLandST = new LandMapping("STLAND");
		LandMapping mappingLandRE = new LandMapping("RELAND");
		PartnerTypMapping mappingTyp = new PartnerTypMapping("TYP");
		RegionMapping mappingRegion = new RegionMapping("REGION");
		ForderungsManagementMapping mappingForderungsmanagement = new ForderungsManagementMapping("FM");
		PartnerStatusMapping mappingStatus = new PartnerStatusMapping("STATUS");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseRE.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandRE.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingTyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingRegion.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingForderungsmanagement.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PARTNER_ADRESSE REA, ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_LAND RELAND, ");
		sqlString.append("EF_LAND STLAND, ");
		sqlString.append("EF_PARTNER_TYP TYP, ");
		sqlString.append("EF_REGION REGION, ");
		sqlString.append("EF_FORDERUNGSMANAGEMENT FM, ");
		sqlString.append("EF_PARTNER_ADRESSE STA, ");
		sqlString.append("EF_PRODUKTPALETTE PRODUKTPALETTE, ");
		sqlString.append("EF_PARTNER_STATUS STATUS, ");
		sqlString.append("EF_KONTOSTAND KONTOSTAND, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG ");
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		sqlString.append("(STATUS.CSTATUS = PARTNER.CSTATUS) AND ");
		sqlString.append("(STA.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(STA.CLAND = STLAND.CISOCODE) AND ");
		sqlString.append("(STA.CTYP = 'ST') AND ");
		sqlString.append("(REA.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(REA.CLAND = RELAND.CISOCODE (+) ) AND ");
		sqlString.append("(REA.CTYP (+) = 'RE') AND ");
		sqlString.append("(PARTNER.IFORDERUNGSMANAGEMENT = FM.IFORDERUNGSMANAGEMENT) AND ");
		sqlString.append("(PARTNER.IPARTNERTYPID = TYP.IPARTNERTYPID) AND ");
		sqlString.append("(PARTNER.VREGION = REGION.VREGION) AND ");
		// EF_PRODUKTPALETTE links the dealer number to a partner through VPARTNERNUMMER. Because
		// this is an inner join, a dealer number without an entry yields no row and the method
		// returns null.
		sqlString.append("(PRODUKTPALETTE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		// The dealer number is matched exactly and is the only bound parameter.
		sqlString.append("(PRODUKTPALETTE.VHAENDLERNUMMER =?)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		PreparedStatement stmt = conn.prepareStatement(sqlString.toString());
		stmt.setString(1, haendlernummer);
		ResultSet rs = stmt.executeQuery();
		
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		PartnerTypVO partnertyp = null;
		PartnerStatusVO status = null;
		LandVO land = null;
		RegionVO region = null;
		ForderungsManagementVO forderungsmanagement = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;

		// VOs generieren
		if (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			// Only the first row is used. If several partners carry the dealer number, the one
			// returned depends on the order the database delivers.
			mappingPartner.resultsetToVO(rs, partner);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Rechnungsadresse, kann Null sein, wenn keine vorhanden
			adresse = new PartnerAdresseVO();
			mappingAdresseRE.resultsetToVO(rs, adresse);
			if (adresse.getPartnerFK() != null)
			{
				land = new LandVO();
				mappingLandRE.resultsetToVO(rs, land);
				adresse.setLand(land);
				partner.setRechnungsAdresse(adresse);
			}
			
			// Partnertyp
			partnertyp = new PartnerTypVO();
			mappingTyp.resultsetToVO(rs, partnertyp);
			partner.setTyp(partnertyp);

			// Region
			region = new RegionVO();
			mappingRegion.resultsetToVO(rs, region);
			partner.setRegion(region);			
			
			// Forderungsmanagement
			forderungsmanagement = new ForderungsManagementVO();
			mappingForderungsmanagement.resultsetToVO(rs, forderungsmanagement);
			partner.setForderungsmanagement(forderungsmanagement);	

			// Status
			status = new PartnerStatusVO();
			mappingStatus.resultsetToVO(rs, status);
			partner.setStatus(status);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			if (kontostand.getPartnerFK() != null)
			{
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			
		}

		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return partner;
	}


	/**
	* Ermittelte alle gueltigen Partner (Status 'G', Partnertyp ungleich 2)
	* in den Regionen des uebergebenen Benutzers.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param benutzer: Benutzer, dessen Regionen durchsucht werden
	* @return Liste der ermittelten Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln
	* aufgetreten
	*/
	public static VOList sucheGueltigePartner(Connection conn, BenutzerVO benutzer) throws SQLException 
	{
		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		// The region mapping is added here because this listing, unlike sucheAllePartner, also
		// fills the partner's region.
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("ADRESSE");
		LandMapping mappingLandST = new LandMapping("LAND");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		RegionMapping mappingRegion = new RegionMapping("REGION");
	
		StringBuffer sqlString = new StringBuffer();
		sqlString.append("SELECT ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingRegion.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_LAND LAND, ");
		sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
		sqlString.append("EF_KONTOSTAND KONTOSTAND, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
		sqlString.append("EF_REGION REGION ");
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		sqlString.append("(PARTNER.VREGION = REGION.VREGION) AND ");
		sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
		sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		// 'Valid' is expressed as fixed literals: status 'G' and a partner type id other than 2.
		sqlString.append("(PARTNER.CSTATUS = 'G') AND ");
		sqlString.append("(PARTNER.IPARTNERTYPID <> 2) AND ");
		// The user's region keys follow as an ORed group in parentheses. The closing parenthesis
		// appended after the loop also ends the WHERE clause.
		sqlString.append("(");

		RegionVO aktuelleRegion = null;
		
		// Zugriffsrechte auf Regionen aufbauen
		Iterator regionsIterator = benutzer.getRegionen().iterator();
		while (regionsIterator.hasNext()) {
			aktuelleRegion = (RegionVO) regionsIterator.next();
			sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
			if (regionsIterator.hasNext())
				sqlString.append("OR ");
		}
		
		sqlString.append(")");
		
	
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		// A plain Statement is used because nothing is bound; the region keys are part of the SQL
		// text.
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sqlString.toString());
		
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		LandVO land = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;
		RegionVO region = null;

		// VOs generieren
		VOList result = new VOList();
		while (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			mappingPartner.resultsetToVO(rs, partner);
			
			// Region
			region = new RegionVO();
			// The region comes from the joined EF_REGION row. The inner join drops partners whose
			// region key has no entry there.
			mappingRegion.resultsetToVO(rs, region);
			partner.setRegion(region);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			if (kontostand.getPartnerFK() != null)
			{
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			

			// Partner in Liste ablegen
			result.add(partner);
		}

		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return result;
	}

	/**
	* Ermittelte alle gueltigen Partner mit Einreichungen in den Regionen
	* des uebergebenen Benutzers.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param benutzer: Benutzer, dessen Regionen durchsucht werden
	* @return Liste der ermittelten Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln
	* aufgetreten
	*/
	public static VOList sucheGueltigePartnerMitEinreichungen(Connection conn, BenutzerVO benutzer) throws SQLException 
	{
		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("ADRESSE");
		LandMapping mappingLandST = new LandMapping("LAND");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		
		StringBuffer sqlString = new StringBuffer();
		// The join with EF_EINREICHUNG repeats a partner once per matching row, so DISTINCT is
		// needed to list each partner once.
		sqlString.append("SELECT DISTINCT ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_LAND LAND, ");
		sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
		sqlString.append("EF_KONTOSTAND KONTOSTAND, ");
		sqlString.append("EF_EINREICHUNG EINREICHUNG, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG ");
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
		sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		// This is an inner join, so only partners with at least one EF_EINREICHUNG row remain.
		// Unlike sucheGueltigePartner, there is no partner-type filter here.
		sqlString.append("(PARTNER.VPARTNERNUMMER = EINREICHUNG.VPARTNERNUMMER) AND ");
		sqlString.append("(PARTNER.CSTATUS = 'G') AND ");
		sqlString.append("(");

		RegionVO aktuelleRegion = null;
		
		// Zugriffsrechte auf Regionen aufbauen
		Iterator regionsIterator = benutzer.getRegionen().iterator();
		while (regionsIterator.hasNext()) {
			aktuelleRegion = (RegionVO) regionsIterator.next();
			sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
			if (regionsIterator.hasNext())
				sqlString.append("OR ");
		}
		
		sqlString.append(")");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sqlString.toString());
		
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		LandVO land = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;

		// VOs generieren
		VOList result = new VOList();
		while (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			mappingPartner.resultsetToVO(rs, partner);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			if (kontostand.getPartnerFK() != null)
			{
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			

			// Partner in Liste ablegen
			result.add(partner);
		}

		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return result;
	}

	/**
	* Ermittelte alle gueltigen Partner in den Regionen des Benutzers, die
	* ueber die angegebenen Sicherungsarten verfuegen.
	*
	* @param conn Verbindungszeiger auf die Datenbank
	* @param akkreditiv: Nur Partner mit Akkreditiv
	* @param garantie: Nur Partner mit Garantie
	* @param openaccount: Nur Partner mit Open Account
	* @param kreditlinie: Nur Partner mit Importeursfinanzierung
	* @param benutzer: Benutzer, dessen Regionen durchsucht werden
	* @return Liste der ermittelten Partner
	* @throws SQLException: Ein Fehler ist beim Ermitteln
	* aufgetreten
	*/
	public static VOList sucheGueltigePartnerMitSicherung(
			Connection conn, 
			boolean akkreditiv, 
			boolean garantie, 
			boolean openaccount, 
			boolean kreditlinie, 
			BenutzerVO benutzer
	) throws SQLException {
		// Mapping-Objekte initialisieren
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("ADRESSE");
		LandMapping mappingLandST = new LandMapping("LAND");
		KontostandMapping mappingKontostand = new KontostandMapping("KONTOSTAND");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");

		StringBuffer sqlString = new StringBuffer();
		// A partner can have several Sicherungsmethode lines, each giving its own row, so DISTINCT
		// keeps one entry per partner.
		sqlString.append("SELECT DISTINCT ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append("FROM ");
		sqlString.append("EF_SICHERUNGSMETHODE SICHERUNGSMETHODE, ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_LAND LAND, ");
		sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
		sqlString.append("EF_SICHERUNGSMETHODE_ZEILE ZEILE, ");
		sqlString.append("EF_KONTOSTAND KONTOSTAND, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG ");
		sqlString.append("WHERE ");
		sqlString.append("(PARTNER.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		// Each partner is joined to its EF_SICHERUNGSMETHODE rows and their
		// EF_SICHERUNGSMETHODE_ZEILE lines. A partner without any such line drops out even when
		// all four flags are false.
		sqlString.append("(SICHERUNGSMETHODE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ZEILE.ISICHERUNGSMETHODEID = SICHERUNGSMETHODE.ISICHERUNGSMETHODEID) AND ");
		sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");

		// Inhaltliche Bedingung
		if ( akkreditiv )
		{
			// Each true flag requires its ZEILE column to be 1, and all of them must hold on the
			// same line, not spread over different lines. Example: with akkreditiv and garantie
			// both true, a line with BAKKREDITIV = 1 and BGARANTIE = 1 is needed.
			sqlString.append("(ZEILE.BAKKREDITIV = 1) AND ");
		}
		if ( garantie )
		{
			sqlString.append("(ZEILE.BGARANTIE = 1) AND ");
		}
		if ( openaccount )
		{
			sqlString.append("(ZEILE.BOPENACCOUNT = 1) AND");
		}
		if ( kreditlinie )
		{
			sqlString.append("(ZEILE.BIMPORTEURSFINANZIERUNG = 1) AND");
		}


		// The standard-address, balance, status and region conditions follow after the optional
		// flag conditions.
		sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
		sqlString.append("(KONTOSTAND.VPARTNERNUMMER (+) = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(PARTNER.CSTATUS = 'G') AND ");
		sqlString.append("(");

		RegionVO aktuelleRegion = null;
		
		// Zugriffsrechte auf Regionen aufbauen
		Iterator regionsIterator = benutzer.getRegionen().iterator();
		while (regionsIterator.hasNext()) {
			aktuelleRegion = (RegionVO) regionsIterator.next();
			sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
			if (regionsIterator.hasNext())
			{
				sqlString.append("OR ");
			}
		}
		
		sqlString.append(")");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sqlString.toString());
		
		WaehrungVO euro = WaehrungDAO.sucheWaehrung(conn, "EUR");
		
		PartnerVO partner = null;
		PartnerAdresseVO adresse = null;
		LandVO land = null;
		KontostandVO kontostand = null;
		WaehrungVO waehrung = null;

		// VOs generieren
		VOList result = new VOList();
		while (rs.next()) {
			// Partner generieren
			partner = new PartnerVO();
			// Mapping matches the other lists: standard address with country, balance tagged EUR
			// when joined, and currency. Type, region and status stay unset.
			mappingPartner.resultsetToVO(rs, partner);
			
			// Standardadresse
			adresse = new PartnerAdresseVO();
			mappingAdresseST.resultsetToVO(rs, adresse);
			land = new LandVO();
			mappingLandST.resultsetToVO(rs, land);
			adresse.setLand(land);
			partner.setStandardAdresse(adresse);
			
			// Kontostand
			kontostand = new KontostandVO();
			mappingKontostand.resultsetToVO(rs, kontostand);
			if (kontostand.getPartnerFK() != null)
			{
				kontostand.setWaehrung(euro);
				partner.setKontostand(kontostand);
			}
			
			// Waehrung
			waehrung = new WaehrungVO();
			mappingWaehrung.resultsetToVO(rs, waehrung);
			partner.setWaehrung(waehrung);			

			// Partner in Liste ablegen
			result.add(partner);
		}

		try { rs.close(); } catch (Exception ignore) { }  
		try { stmt.close(); } catch (Exception ignore) { }  
		
		return result;
	}

}
