package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.AkkreditivMapping;
import com.torvatec.clsanw.tfis.dao.mapping.AkkreditivZahlbarkeitMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontrahentMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.util.WaehrungsRechner;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.AkkreditivZahlbarkeitVO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.EinreichungVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stellt die Schnittstelle für die Datenbankabfragen bezüglich Akkreditive dar.
 */
public class AkkreditivDAO extends BaseHistorisierendesDAO {
	// Logger
	private static Logger logger = Logger.getLogger(AkkreditivDAO.class.getName());	
	
	// Suchkriterien
	public static final String	KRITERIUM_ID							= "id";
	/**
	 * Keys of the criteria map read by sucheAkkreditive. The value type for each key is fixed by
	 * the casts there.
	 */
	public static final String	KRITERIUM_PARTNERNUMMER_EINGABE			= "partnernummer_eingabe";
	public static final String	KRITERIUM_PARTNERNUMMER_AUSWAHL			= "partnernummer_auswahl";
	public static final String	KRITERIUM_KONTRAHENTENID_EINGABE		= "kontrahentenid_eingabe";
	public static final String	KRITERIUM_KONTRAHENTENID_AUSWAHL		= "kontrahentenid_auswahl";
	public static final String  KRITERIUM_KONTRAHENTENID_AUSSTELLER     = "kontrahentenid_aussteller";
	public static final String	KRITERIUM_REFERENZNUMMER				= "referenznummer";
	public static final String	KRITERIUM_BETRAG_VON					= "betrag_von";
	public static final String	KRITERIUM_BETRAG_BIS					= "betrag_bis";
	public static final String	KRITERIUM_GUELTIGKEIT_VON				= "gueltigkeit_von";
	public static final String	KRITERIUM_GUELTIGKEIT_BIS				= "gueltigkeit_bis";
	public static final String	KRITERIUM_NUR_AKTUELLE					= "nur_aktuelle";
	public static final String	KRITERIUM_RESTFORDERUNGEN				= "restforderungen";
	public static final String	KRITERIUM_PRODUKTGRUPPE					= "produktgruppe";
	public static final String	KRITERIUM_FREIGABE_AUSWAHL				= "freigabe_auswahl";
	public static final String	KRITERIUM_SUCHE_DATUM_VON				= "suche_datum_von";
	public static final String	KRITERIUM_SUCHE_DATUM_BIS				= "suche_datum_bis";
	public static final String	KRITERIUM_BENUTZER						= "benutzer";
	public static final String	KRITERIUM_FREIGABE						= "freigabe";
	public static final String	KRITERIUM_REGION						= "region";
	public static final String	KRITERIUM_STICHTAG						= "stichtag";
	public static final String	KRITERIUM_DEFERED_PAYMENT				= "defered payment";

	/*----------------------------------------------
	 ~ INSERT Statement
	 - ---------------------------------------------*/
	protected static final String SQL_ERSTELLEAKKREDITIV_INS
	= "INSERT INTO EF_AKKREDITIV ( " +
	  "NAKKREDITIVID, VPARTNERNUMMER, VBANKAUSSTELLERID, VBANKBESTAETIGUNGID, VREFERENZNUMMER, NBETRAG, NABWEICHUNG, CWAEHRUNG, IPRODUKTID" +
	  ", NZAHLBARKEITID, DGUELTIGKEIT, DLETZTERVERSAND, VFREIGABEV, VFREIGABEF, VBEMERKUNG, V4AUGENF, VUSERID )" +
	  " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


	/*----------------------------------------------
	 ~ DELETE Statement
	 - ---------------------------------------------*/
	protected static final String SQL_LOESCHEAKKREDITIV_UPD
	= "UPDATE EF_AKKREDITIV AKKREDITIV SET AKKREDITIV.VUSERID = ? WHERE (AKKREDITIV.NAKKREDITIVID = ?)";
	protected static final String SQL_LOESCHEAKKREDITIV_DEL
	= "DELETE FROM EF_AKKREDITIV AKKREDITIV WHERE (AKKREDITIV.NAKKREDITIVID = ?)";


	/*----------------------------------------------
	 ~ UPDATE Statement
	 - ---------------------------------------------*/
	protected static final String SQL_SPEICHEREAKKREDITIV_UPD =
	"UPDATE EF_AKKREDITIV AKKREDITIV SET AKKREDITIV.VPARTNERNUMMER = ?, AKKREDITIV.VBANKAUSSTELLERID = ?, AKKREDITIV.VBANKBESTAETIGUNGID = ?, " +
	"AKKREDITIV.VREFERENZNUMMER = ?, AKKREDITIV.NBETRAG = ?, AKKREDITIV.NABWEICHUNG = ?, AKKREDITIV.CWAEHRUNG = ?, " +
	"AKKREDITIV.IPRODUKTID = ?, AKKREDITIV.NZAHLBARKEITID = ?, AKKREDITIV.DGUELTIGKEIT = ?, " +
	"AKKREDITIV.DLETZTERVERSAND = ?, AKKREDITIV.VFREIGABEV = ?, AKKREDITIV.VFREIGABEF = ?, AKKREDITIV.VBEMERKUNG = ?, AKKREDITIV.V4AUGENF = ?, AKKREDITIV.VUSERID = ? " +
	" WHERE (AKKREDITIV.NAKKREDITIVID = ?)";


	/**
	 * Berechnet die Anrechung des Akkreditives in der Kontrahentenwährung.
	 *
	 * @param conn Datenbankverbindung
	 * @param kontrahent Der Kontrahent
	 * @param akkreditiv Das Akkreditiv
	 * @throws SQLException
	 */
	public static void banklimitAnrechnung(Connection conn, KontrahentVO kontrahent, AkkreditivVO akkreditiv) 
	throws SQLException {
		// Suchkriterien definieren
		Map kriterien = new HashMap();
		// The literal key is read by EinreichungDAO.
		kriterien.put("akkreditiv_id", new Long(akkreditiv.getId()));
		
		// Einreichungen zum Akkreditiv holen
		VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, kriterien);
		
		int anzahlEinreichungen = 0;		// Anzahl aktuelle Einreichungen
		int anzahlZahlungen = 0;			// Anzahl Zahlungen
		double summeEinreichungen = 0;		// Summe aktuelle Einreichungen
		double summeZahlungen = 0;			// Summe Zahlungen
		
		// Über alle Einreichungen Summen bilden
		EinreichungVO einreichung = null;
		Iterator itER = einreichungen.iterator();
		while (itER.hasNext()) {
			einreichung = (EinreichungVO)itER.next();
			// All sums are built in the counterparty currency, so submissions in different
			// currencies can be added.
			summeEinreichungen += WaehrungsRechner.umrechnen(einreichung.getWert(), 
					einreichung.getWaehrung(), 
					kontrahent.getWaehrung());
			// Only the paid part of each submission counts here. For example, a value of 1000 with
			// 300 still open adds 700 before conversion.
			summeZahlungen += WaehrungsRechner.umrechnen(einreichung.getWert() - einreichung.getRestzahlung(), 
					einreichung.getWaehrung(), 
					kontrahent.getWaehrung());
			anzahlEinreichungen++;
			// This counts individual payments, not submissions that have payments.
			anzahlZahlungen += einreichung.getZahlungen().size();
		}		
		
		// Berechne Anrechung auf Banklimit
		double betrag = WaehrungsRechner.umrechnen(akkreditiv.getBetragMitAbweichung(), 
				akkreditiv.getWaehrung(),
				kontrahent.getWaehrung());
		// The remaining bank limit charge is the amount including deviation minus what has already
		// been paid, both in the counterparty currency. For example, 10000 minus paid 700 gives
		// 9300. No lower bound is applied, so payments above the amount give a negative charge.
		betrag = betrag - summeZahlungen; 
		
		// Setze Anrechnung auf Akkreditiv
		akkreditiv.setBanklimitAnrechung(betrag);
		akkreditiv.setAnzahlEinreichungen(anzahlEinreichungen);
		akkreditiv.setAnzahlZahlungen(anzahlZahlungen);
		akkreditiv.setSummeEinreichungen(summeEinreichungen);
		akkreditiv.setSummeZahlungen(summeZahlungen);
	}
	
	/**
	 * Berechnet den letzten Versand zum vorgeschlagenen Laufzeitende.
	 * 
	 * @param conn Connection
	 * @param produktgruppenId Die Id der Produktgruppe
	 * @param partnerId Die Partnerkennung
	 * @param laufzeitBis Das vorgeschlagene Laufzeitende des AKks
	 * @return Berechneter Zeitpunkt des letzen Übersandes
	 * @throws SQLException
	 */
	private static Date berechneLetzerVersand(Connection conn, long produktgruppenId,
			String partnerId, Timestamp laufzeitBis) throws SQLException {
		
		// Variablen 
		Date letzterVersand = null;		
		
		// Hole aktuelle Zahlungsziel-Daten
		ZahlungszielZeileVO zahlungszielZeile = ZahlungszielDAO.sucheAktuelleZahlungszielZeile(conn, produktgruppenId, partnerId);
		
		// Berechnen wenn Zahlungsziel und Laufzeitende gegeben
		if(zahlungszielZeile != null && laufzeitBis != null) {
			// Gesamtzahl der Ziel-Tagen bestimmen
			long tageGesamt = zahlungszielZeile.getTageVerzinst() + zahlungszielZeile.getTageUnverzinst();				
			
			// Zahlungsziel vom vorgeschlagenen Laufzeitende zurückrechnen: letztmöglicher Versand-Tag 
			GregorianCalendar calendar = new  GregorianCalendar();
			calendar.setTime(laufzeitBis);
			// The total day count is narrowed to int before being subtracted. For example,
			// laufzeitBis 30.06 with 60 plus 30 days gives 01.04.
			calendar.add(GregorianCalendar.DATE, (new Long(tageGesamt).intValue()) * -1);
			letzterVersand = calendar.getTime();			
		}
		
		// null when no current payment-term row exists or no end of term is given.
		return letzterVersand;
	}
	

	/**
	 * Erstellt ein neues Akkreditiv.
	 *
	 * @param conn Connection
	 * @param akkreditiv Das zu erstellende Akkreditiv
	 * @param aenderungUserId Die User-Identifikation der Änderung
	 * @throws SQLException
	 */
	public static void erstelleAkkreditiv(Connection conn, AkkreditivVO akkreditiv, String aenderungUserId)  throws SQLException {
		// Objekte
		PreparedStatement pstmt = null;

		try {
			// Persistieren des OBJEKT (Beachte die SQL-Konstanten von oben!!!)
			pstmt = conn.prepareStatement(SQL_ERSTELLEAKKREDITIV_INS);
			
			// Daten setzen
			pstmt.setLong(1, akkreditiv.getId());
			pstmt.setString(2, akkreditiv.getPartnerFK());
			pstmt.setString(3, akkreditiv.getBankAusstellerFK());
			pstmt.setString(4, akkreditiv.getBankBestaetigungFK());
		    pstmt.setString(5, akkreditiv.getReferenznummer());
			pstmt.setDouble(6, akkreditiv.getBetrag());				
			pstmt.setDouble(7, akkreditiv.getAbweichung());				
			pstmt.setString(8, akkreditiv.getWaehrungFK());							
			pstmt.setLong(9, akkreditiv.getProduktgruppeFK());
			pstmt.setLong(10, akkreditiv.getZahlbarkeitFK());
			pstmt.setTimestamp(11, akkreditiv.getGueltigkeit());
			pstmt.setTimestamp(12, akkreditiv.getLetzterVersand());
			// The release fields are bound explicitly as VARCHAR NULL when absent.
			if (akkreditiv.getFreigabeVFK() != null) {
				pstmt.setString(13, akkreditiv.getFreigabeVFK());
			} else {
				pstmt.setNull(13, Types.VARCHAR);
			}
			if (akkreditiv.getFreigabeFFK() != null) {
				pstmt.setString(14, akkreditiv.getFreigabeFFK());
			} else {
				pstmt.setNull(14, Types.VARCHAR);
			}
			pstmt.setString(15, akkreditiv.getBemerkung());
			if (akkreditiv.getFreigabe4FK() != null) {
				pstmt.setString(16, akkreditiv.getFreigabe4FK());
			} else {
				pstmt.setNull(16, Types.VARCHAR);
			}
			// VUSERID takes the changing user passed in, not a value from the object.
			pstmt.setString(17, aenderungUserId);

			String outStr = "SQL-String: " + SQL_ERSTELLEAKKREDITIV_INS + " | AkkreditivID="+ Long.toString(akkreditiv.getId());
			Logging.getInstance().log(outStr);
			pstmt.executeUpdate();
		}
		finally {
			// Close failures are swallowed so they cannot replace an exception from the statement.
			if (pstmt != null){   
				try { 
					pstmt.close();
				} catch(Exception ignore) { }
			}
		}
	}


	/**
	 * Setzt den Benutzer mit der ÄnderungUserID des Änderungsauftrages, löscht das Akkreditiv.
	 *
	 * @param conn Connection
	 * @param akkreditiv Das zu löschende Akkreditiv
	 * @param aenderungUserID User-ID
	 * @throws SQLException
	 */
	public static void loescheAkkreditiv(Connection conn, AkkreditivVO akkreditiv, String aenderungUserID) 
	throws SQLException {
		// Objekte
		PreparedStatement pstmt = null;

		try {
			// Erzeuge Löschuser
			String delAenderungUserID = getLoeschUserID(aenderungUserID);
			
			// Setze Benutzer auf den Änderungsauftrag
			pstmt = conn.prepareStatement(SQL_LOESCHEAKKREDITIV_UPD);
			// The UPDATE must run before the DELETE so the row carries the user id from
			// getLoeschUserID at the moment it is removed. In the other order the UPDATE would
			// find no row. Neither statement commits; transaction control stays with the caller.
			pstmt.setString(1, delAenderungUserID);
			pstmt.setLong(2, akkreditiv.getId());
			String outStr = "SQL-String: " + SQL_LOESCHEAKKREDITIV_UPD + " | \u00c4nderungUserID="+ delAenderungUserID + ", AkkreditivID="+ Long.toString(akkreditiv.getId());
			Logging.getInstance().log(outStr);
			pstmt.executeUpdate();
			
			// Löschen des Objektes
			pstmt.close();
			pstmt = conn.prepareStatement(SQL_LOESCHEAKKREDITIV_DEL);
			pstmt.setLong(1, akkreditiv.getId());
			outStr = "SQL-String: " + SQL_LOESCHEAKKREDITIV_DEL + " | AkkreditivID="+ Long.toString(akkreditiv.getId());
			Logging.getInstance().log(outStr);			
			pstmt.executeUpdate();
		}
		finally {
			if (pstmt != null){   
				try { 
					pstmt.close();
				} catch(Exception ignore) { }
			}
		}
	}


	/**
	 * Speichert das Akkreditiv.
	 *
	 * @param conn Connection
	 * @param akkreditiv Das zu speichernde Akkreditiv
	 * @param aenderungUserID User-Id
	 * @throws SQLException
	 */
	public static void speichereAkkreditiv(Connection conn, AkkreditivVO akkreditiv, String aenderungUserID) throws SQLException {
		// Objekte
		PreparedStatement pstmt = null;

		try {			
			// Persistieren des OBJEKT (Beachte die SQL-Konstanten von oben!!!)			
			pstmt = conn.prepareStatement(SQL_SPEICHEREAKKREDITIV_UPD);
			
			// Aenderungen setzen
			pstmt.setString(1, akkreditiv.getPartnerFK());
			// Positions are one lower than in the insert because NAKKREDITIVID moves to the WHERE
			// clause as parameter 17.
			pstmt.setString(2, akkreditiv.getBankAusstellerFK());
			pstmt.setString(3, akkreditiv.getBankBestaetigungFK());
		    pstmt.setString(4, akkreditiv.getReferenznummer());
			pstmt.setDouble(5, akkreditiv.getBetrag());				
			pstmt.setDouble(6, akkreditiv.getAbweichung());				
			pstmt.setString(7, akkreditiv.getWaehrungFK());							
			pstmt.setLong(8, akkreditiv.getProduktgruppeFK());
			pstmt.setLong(9, akkreditiv.getZahlbarkeitFK());
			pstmt.setTimestamp(10, akkreditiv.getGueltigkeit());
			pstmt.setTimestamp(11, akkreditiv.getLetzterVersand());
			if (akkreditiv.getFreigabeVFK() != null) {
				pstmt.setString(12, akkreditiv.getFreigabeVFK());
			} else {
				pstmt.setNull(12, Types.VARCHAR);
			}
			if (akkreditiv.getFreigabeFFK() != null) {
				pstmt.setString(13, akkreditiv.getFreigabeFFK());
			} else {
				pstmt.setNull(13, Types.VARCHAR);
			}
			pstmt.setString(14, akkreditiv.getBemerkung());
			if (akkreditiv.getFreigabe4FK() != null) {
				pstmt.setString(15, akkreditiv.getFreigabe4FK());
			} else {
				pstmt.setNull(15, Types.VARCHAR);
			}
			pstmt.setString(16, aenderungUserID);
			
			// Objektfindung
			pstmt.setLong(17, akkreditiv.getId());
			
			String outStr = "SQL-String: " + SQL_SPEICHEREAKKREDITIV_UPD + " | AkkreditivID="+ Long.toString(akkreditiv.getId());
			Logging.getInstance().log(outStr);
			// The update count is not checked, so an unknown id changes no row and raises no
			// error.
			pstmt.executeUpdate();
		}
		finally {
			if (pstmt != null){   
				try { 
					pstmt.close();
				} catch(Exception ignore) { }
			}
		}		
	}


	/**
	 * Suche nach Akkreditiven zu einer AkkreditivId.
	 *
	 * @param conn Connection
	 * @param id AkkreditivId
	 * @return Das gesuchte Akkreditiv
	 * @throws SQLException wirft einen SQLException weiter
	 */
	public static AkkreditivVO sucheAkkreditiv(Connection conn, long id) throws SQLException {
		// Objekte
		AkkreditivMapping mappingAkkreditiv = new AkkreditivMapping("AKKREDITIV");
		AkkreditivZahlbarkeitMapping mappingZahlbarkeit = new AkkreditivZahlbarkeitMapping("ZAHLBARKEIT");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");	 	
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("ADRESSE");	 	 
		LandMapping mappingLandST = new LandMapping("LAND");	
		// EF_LAND is joined three times, so each use needs its own alias. The alias strings here
		// match the table aliases in the FROM clause below and must be kept in step when renaming.
		LandMapping mappingLandBankAussteller = new LandMapping("LAND_AUSSTELLER");
		LandMapping mappingLandBankBestaetigung = new LandMapping("LAND_BESTAETIGUNG");
		KontrahentMapping mappingBankAussteller = new KontrahentMapping("AUSTELLER");	
		KontrahentMapping mappingBankBestaetigung = new KontrahentMapping("BESTAETIGUNG");	
		ProduktgruppeMapping mappingProdukt = new ProduktgruppeMapping("PRODUKT");									
		
		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");

		// Mapping Akkreditiv Objekt
		sqlString.append(mappingAkkreditiv.alleSpalten());
		sqlString.append(", ");

		// Mapping Akkreditiv Zahlbarkeitobjekt
		sqlString.append(mappingZahlbarkeit.alleSpalten());
		sqlString.append(", ");

		// Mapping Währung Objekt
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");

		// Mapping Partner Objekt
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		
		// Mapping PartnerAdresse Objekte
		// Mapping Adresse(STANDARD) Objekt		
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
				
		// Mapping Land Objekt (für Adresse Standard)
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");

		// Mapping Bankaussteller Objekt		
		sqlString.append(mappingBankAussteller.alleSpalten());
		sqlString.append(", ");
				
		// Mapping Land Objekt (für Bankaussteller)
		sqlString.append(mappingLandBankAussteller.alleSpalten());
		sqlString.append(", ");		
		
		// Mapping Bankbestätigung Objekt		
		sqlString.append(mappingBankBestaetigung.alleSpalten());
		sqlString.append(", ");
				
		// Mapping Land Objekt (für Bankbestätigung)
		sqlString.append(mappingLandBankBestaetigung.alleSpalten());
		sqlString.append(", ");		
		
		// Mapping Produkt Objekt
		sqlString.append(mappingProdukt.alleSpalten());

		// from
		sqlString.append("FROM ");
		sqlString.append("EF_AKKREDITIV AKKREDITIV, ");
		sqlString.append("EF_AKKREDITIV_ZAHLBARKEIT ZAHLBARKEIT, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_LAND LAND, ");
		sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
		sqlString.append("EF_KONTRAHENT AUSTELLER, ");
		sqlString.append("EF_LAND LAND_AUSSTELLER, ");
		sqlString.append("EF_KONTRAHENT BESTAETIGUNG, ");
		sqlString.append("EF_LAND LAND_BESTAETIGUNG, ");
		sqlString.append("EF_PRODUKT PRODUKT ");

		// where
		sqlString.append("WHERE ");
		// (+) is Oracle outer-join syntax: the akkreditiv row is returned even when the joined
		// table has no match, with those columns null.
		sqlString.append("(AKKREDITIV.NZAHLBARKEITID = ZAHLBARKEIT.NZAHLBARKEITID (+)) AND ");
		sqlString.append("(AKKREDITIV.CWAEHRUNG = WAEHRUNG.CWAEHRUNG (+)) AND ");
		sqlString.append("(AKKREDITIV.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER (+)) AND ");
		sqlString.append("(AKKREDITIV.VBANKAUSSTELLERID = AUSTELLER.VKONTRAHENTID (+)) AND ");
		sqlString.append("(AUSTELLER.CLAND = LAND_AUSSTELLER.CISOCODE) AND ");
		sqlString.append("(AKKREDITIV.VBANKBESTAETIGUNGID = BESTAETIGUNG.VKONTRAHENTID (+)) AND ");
		sqlString.append("(BESTAETIGUNG.CLAND = LAND_BESTAETIGUNG.CISOCODE) AND ");
		sqlString.append("(AKKREDITIV.IPRODUKTID = PRODUKT.IPRODUKTID (+)) AND ");	
		sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
		// Only the partner address row of type 'ST' is joined.
		sqlString.append("(ADRESSE.CTYP = 'ST') AND ");		
		sqlString.append("(AKKREDITIV.NAKKREDITIVID = " + id + ")");

		Logging.getInstance().log("SQL-String: " + sqlString.toString()); 
		
		// Statement holen 
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			// Objekte
			AkkreditivVO akkreditiv = null;
			AkkreditivZahlbarkeitVO akkreditivZahlbarkeit = null;
			PartnerVO partner = null;
			PartnerAdresseVO adresse = null;
			LandVO land = null;
			WaehrungVO waehrung = null;
			KontrahentVO kontrahent = null;
			ProduktgruppeVO produktgruppe = null;		
									
			// Erste Zeile des Resultsets auswerten
			if (rs.next()) {
				// Objektbefuellung
				
				// AkkreditivVO befuellen
				akkreditiv = new AkkreditivVO();
				mappingAkkreditiv.resultsetToVO(rs, akkreditiv);
				if (akkreditiv.getFreigabeVFK() != null) {
					// Each release or user field that is set triggers a separate user lookup on
					// the same connection while the result set is still open.
					akkreditiv.setFreigabeV(BenutzerDAO.sucheNurBenutzer(conn, akkreditiv.getFreigabeVFK()));
				}
				if (akkreditiv.getFreigabeFFK() != null) {
					akkreditiv.setFreigabeF(BenutzerDAO.sucheNurBenutzer(conn, akkreditiv.getFreigabeFFK()));
				}
				if (akkreditiv.getFreigabe4FK() != null) {
					akkreditiv.setFreigabe4(BenutzerDAO.sucheNurBenutzer(conn, akkreditiv.getFreigabe4FK()));
				}
				if (akkreditiv.getUserIdFK() != null) {
					akkreditiv.setUserId(BenutzerDAO.sucheNurBenutzer(conn, akkreditiv.getUserIdFK()));
				}
				
				// AkkreditivZahlbarkeitVO befuellen
				akkreditivZahlbarkeit = new AkkreditivZahlbarkeitVO();
				mappingZahlbarkeit.resultsetToVO(rs, akkreditivZahlbarkeit);
				akkreditiv.setZahlbarkeit(akkreditivZahlbarkeit);
				
				// WaehrungVO befuellen
				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				akkreditiv.setWaehrung(waehrung);
				
				// PartnerVO befuellen
				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);				
							
				// PartnerAdresseVO (Standard) befuellen
				adresse = new PartnerAdresseVO();
				mappingAdresseST.resultsetToVO(rs, adresse);
							
				// LandVO befuellen (für Adresse Standard)
				land = new LandVO();
				mappingLandST.resultsetToVO(rs, land);
				adresse.setLand(land);
				
				// adresse in partner eintragen
				partner.setStandardAdresse(adresse);
				
				// partner in akkreditiv eintragen
				akkreditiv.setPartner(partner);
				
				// Bankaussteller KontrahentVO befuellen
				kontrahent = new KontrahentVO();
				mappingBankAussteller.resultsetToVO(rs, kontrahent);
				
				// Land (für Bankaussteller) setzen
				land = new LandVO();
				mappingLandBankAussteller.resultsetToVO(rs, land);
				kontrahent.setLand(land);
				
				// bankaussteller eintragen
				akkreditiv.setBankAussteller(kontrahent);
				
				// Bankbestätigung KontrahentVO befuellen
				kontrahent = new KontrahentVO();
				mappingBankBestaetigung.resultsetToVO(rs, kontrahent);
				
				// Land (für Bankbestätigung) setzen
				land = new LandVO();
				mappingLandBankBestaetigung.resultsetToVO(rs, land);
				kontrahent.setLand(land);
				
				// bankbestaetigung eintragen
				akkreditiv.setBankBestaetigung(kontrahent);
				
				// ProduktgruppenVO befuellen
				produktgruppe = new ProduktgruppeVO();
				mappingProdukt.resultsetToVO(rs, produktgruppe);				
				// Produktgruppe setzen
				akkreditiv.setProduktgruppe(produktgruppe);								
			}
			// null when no row matched the id.
			return akkreditiv;
		}
		finally {
			if (rs != null){
				try { 
					rs.close();
				} catch(Exception ignore) { }
			}
			if (stmt != null){   
				try {
					stmt.close();
				} catch(Exception ignore) { }
			}
		}
	}


	/**
	 * Diese Methode übernimmt die Suche nach Akkreditiven.
	 *
	 * @param conn Connection
	 * @param suchKriterien Map mit Suchkriterien
	 * @return VoList mit Akkreditiven
	 * @throws SQLException wirft einen SQLException weiter
	 */
	public static VOList sucheAkkreditive(Connection conn, Map suchKriterien) throws SQLException {
		// Objekte
		AkkreditivMapping mappingAkkreditiv = new AkkreditivMapping("AKKREDITIV");
		AkkreditivZahlbarkeitMapping mappingZahlbarkeit = new AkkreditivZahlbarkeitMapping("ZAHLBARKEIT");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WAEHRUNG");
		PartnerMapping mappingPartner = new PartnerMapping("PARTNER");	 	
		PartnerAdresseMapping mappingAdresseST = new PartnerAdresseMapping("ADRESSE");	 	 
		LandMapping mappingLandST = new LandMapping("LAND");	
		KontrahentMapping mappingBankAussteller = new KontrahentMapping("AUSTELLER");	
		KontrahentMapping mappingBankBestaetigung = new KontrahentMapping("BESTAETIGUNG");	
		ProduktgruppeMapping mappingProdukt = new ProduktgruppeMapping("PRODUKT");									
		RegionMapping mappingRegion = new RegionMapping("REGION");
 
		// Kriterien
		Long kriteriumId = (Long)suchKriterien.get(KRITERIUM_ID);
		String kriteriumPartnernummerEingabe = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_EINGABE);
		String kriteriumPartnernummerAuswahl = (String)suchKriterien.get(KRITERIUM_PARTNERNUMMER_AUSWAHL);
		String kriteriumKontrahentenIdEingabe = (String)suchKriterien.get(KRITERIUM_KONTRAHENTENID_EINGABE);
		String kriteriumKontrahentenIdAuswahl = (String)suchKriterien.get(KRITERIUM_KONTRAHENTENID_AUSWAHL);
		String kriteriumKontrahentenIdAussteller = (String)suchKriterien.get(KRITERIUM_KONTRAHENTENID_AUSSTELLER);
		String kriteriumReferenznummer = (String)suchKriterien.get(KRITERIUM_REFERENZNUMMER);
		Double kriteriumBetragVon = (Double)suchKriterien.get(KRITERIUM_BETRAG_VON);
		Double kriteriumBetragBis = (Double)suchKriterien.get(KRITERIUM_BETRAG_BIS);
		Date kriteriumGueltigkeitVon = (Date)suchKriterien.get(KRITERIUM_GUELTIGKEIT_VON);
		Date kriteriumGueltigkeitBis = (Date)suchKriterien.get(KRITERIUM_GUELTIGKEIT_BIS);		
		Boolean kriteriumNurAktuelle = (Boolean)suchKriterien.get(KRITERIUM_NUR_AKTUELLE);
		Boolean kriteriumRestforderungen = (Boolean)suchKriterien.get(KRITERIUM_RESTFORDERUNGEN);
		Long kriteriumProduktgruppenId = (Long)suchKriterien.get(KRITERIUM_PRODUKTGRUPPE);
		BenutzerVO kriteriumBenutzer = (BenutzerVO)suchKriterien.get(KRITERIUM_BENUTZER);
		Boolean kriteriumFreigabe = (Boolean)suchKriterien.get(KRITERIUM_FREIGABE);
		RegionVO kriteriumRegion = (RegionVO)suchKriterien.get(KRITERIUM_REGION);
		Date kriteriumStichtag = (Date)suchKriterien.get(KRITERIUM_STICHTAG);
		Boolean kriteriumDeferedPayment = (Boolean) suchKriterien.get(KRITERIUM_DEFERED_PAYMENT);
		String kriteriumFreigabeAuswahl = (String)suchKriterien.get(KRITERIUM_FREIGABE_AUSWAHL);

		// Konvertiere Datum in String
		String kriteriumGueltigkeitVonString = null;
		String kriteriumGueltigkeitBisString = null;
		// Only the day survives formatting, and the same dd.MM.yyyy pattern must be used in the
		// TO_DATE calls below.
		if (kriteriumGueltigkeitVon != null) {
			kriteriumGueltigkeitVonString = Formatter.dateToString(kriteriumGueltigkeitVon, "dd.MM.yyyy");			
		}
		if (kriteriumGueltigkeitBis != null) {
			kriteriumGueltigkeitBisString = Formatter.dateToString(kriteriumGueltigkeitBis, "dd.MM.yyyy");
		}

		StringBuffer sqlString = new StringBuffer();

		// DISTINCT collapses identical joined rows. RULE is an Oracle optimizer hint.
		sqlString.append("SELECT /*+RULE*/ DISTINCT ");

		// Mapping Akkreditiv Objekt
		sqlString.append(mappingAkkreditiv.alleSpalten());
		sqlString.append(", ");

		// Mapping Akkreditiv Zahlbarkeitobjekt
		sqlString.append(mappingZahlbarkeit.alleSpalten());
		sqlString.append(", ");

		// Mapping Währung Objekt
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");

		// Mapping Partner Objekt
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		
		// Mapping Region Objekt
		sqlString.append(mappingRegion.alleSpalten());
		sqlString.append(", ");
		
		// Mapping PartnerAdresse Objekte
		// Mapping Adresse(STANDARD) Objekt		
		sqlString.append(mappingAdresseST.alleSpalten());
		sqlString.append(", ");
				
		// Mapping Land Objekt (für Adresse Standard)
		sqlString.append(mappingLandST.alleSpalten());
		sqlString.append(", ");

		// Mapping Bankaussteller Objekt		
		sqlString.append(mappingBankAussteller.alleSpalten());
		sqlString.append(", ");
		
		// Mapping Bankbestaetigung Objekt
		sqlString.append(mappingBankBestaetigung.alleSpalten());
		sqlString.append(", ");
				
		// Mapping Produkt Objekt
		sqlString.append(mappingProdukt.alleSpalten());

		// from
		sqlString.append("FROM ");
		// Wenn Stichtag nicht NULL nehme historische Akkreditivtabelle!
		if (kriteriumStichtag == null) {
			// A Stichtag switches the main table to the history under the same alias. Every later
			// condition on AKKREDITIV then applies to history rows.
			sqlString.append("EF_AKKREDITIV AKKREDITIV, ");			
		}
		else {
			sqlString.append("EF_AKKREDITIV_HIST AKKREDITIV, ");						
		}		
		sqlString.append("EF_AKKREDITIV_ZAHLBARKEIT ZAHLBARKEIT, ");
		sqlString.append("EF_WAEHRUNG WAEHRUNG, ");
		sqlString.append("EF_PARTNER PARTNER, ");
		sqlString.append("EF_REGION REGION, ");
		sqlString.append("EF_LAND LAND, ");
		sqlString.append("EF_PARTNER_ADRESSE ADRESSE, ");
		sqlString.append("EF_KONTRAHENT AUSTELLER, ");
		sqlString.append("EF_KONTRAHENT BESTAETIGUNG, ");		
		sqlString.append("EF_PRODUKT PRODUKT ");

		// where
		sqlString.append("WHERE ");
		// Unlike the single lookup, these joins are inner joins. An akkreditiv lacking any joined
		// row, including a standard address, is not returned.
		sqlString.append("(AKKREDITIV.NZAHLBARKEITID = ZAHLBARKEIT.NZAHLBARKEITID) AND ");
		sqlString.append("(AKKREDITIV.CWAEHRUNG = WAEHRUNG.CWAEHRUNG) AND ");
		sqlString.append("(AKKREDITIV.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
		sqlString.append("(ADRESSE.VPARTNERNUMMER = PARTNER.VPARTNERNUMMER) AND ");
    	sqlString.append("(REGION.VREGION = PARTNER.VREGION) AND "); 
		sqlString.append("(ADRESSE.CLAND = LAND.CISOCODE) AND ");
		sqlString.append("(ADRESSE.CTYP = 'ST') AND ");
		sqlString.append("(AKKREDITIV.VBANKAUSSTELLERID = AUSTELLER.VKONTRAHENTID) AND ");
		sqlString.append("(AKKREDITIV.VBANKBESTAETIGUNGID = BESTAETIGUNG.VKONTRAHENTID) AND ");
		sqlString.append("(AKKREDITIV.IPRODUKTID = PRODUKT.IPRODUKTID) ");


		// Speziell: Id
		if (kriteriumId != null) {
			// Numeric criteria are appended directly. String criteria go through escapeSql.
			sqlString.append("AND (AKKREDITIV.NAKKREDITIVID = " + kriteriumId + ") ");
		}
		// Speziell: Partnernummer-Eingabe
		if (kriteriumPartnernummerEingabe != null) {
			// This is a case-insensitive prefix match through UPPER and the trailing %. escapeSql
			// only doubles quotes, so % or _ typed by the user act as LIKE wildcards.
			sqlString.append("AND (UPPER(AKKREDITIV.VPARTNERNUMMER) LIKE '" + escapeSql(kriteriumPartnernummerEingabe.toUpperCase()) + "%') ");
		}
		// Speziell: Partnernummer-Auswahl
		if (kriteriumPartnernummerAuswahl != null) {
			sqlString.append("AND (AKKREDITIV.VPARTNERNUMMER = '" + escapeSql(kriteriumPartnernummerAuswahl) + "') ");
		}
		// Speziell: KontrahentenId-Eingabe
		if (kriteriumKontrahentenIdEingabe != null) {
			// Both the input and the selection variant of the counterparty filter act on
			// VBANKBESTAETIGUNGID. Only the issuer criterion filters VBANKAUSSTELLERID.
			sqlString.append("AND (UPPER(AKKREDITIV.VBANKBESTAETIGUNGID) LIKE '" + escapeSql(kriteriumKontrahentenIdEingabe.toUpperCase()) + "%') ");
		}
		// Speziell: KontrahentenId-Aussteller
		if (kriteriumKontrahentenIdAussteller != null) {
			sqlString.append("AND (UPPER(AKKREDITIV.VBANKAUSSTELLERID) LIKE '" + escapeSql(kriteriumKontrahentenIdAussteller.toUpperCase()) + "%') ");
		}
		// Speziell: KontrahentenId-Auswahl
		if (kriteriumKontrahentenIdAuswahl != null) {
			sqlString.append("AND (AKKREDITIV.VBANKBESTAETIGUNGID = '" + escapeSql(kriteriumKontrahentenIdAuswahl) + "') ");
		}		
		// Speziell: Referenz-Nummer
		if (kriteriumReferenznummer != null) {
			sqlString.append("AND (UPPER(AKKREDITIV.VREFERENZNUMMER) LIKE '" + escapeSql(kriteriumReferenznummer.toUpperCase()) + "%') ");
		}
		// Speziell: Betrag von Filter
		if (kriteriumBetragVon != null) {
			// Bounds are compared with the amount divided by WAEHRUNG.NEUROKURS (units per euro), so
			// they are given in EUR. For example, 900 at rate 0.9 is compared as 1000.
			sqlString.append("AND ((AKKREDITIV.NBETRAG / WAEHRUNG.NEUROKURS) >= " + kriteriumBetragVon.doubleValue() + ") ");
		}
		// Speziell: Betrag bis Filter
		if (kriteriumBetragBis != null) {
			sqlString.append("AND ((AKKREDITIV.NBETRAG / WAEHRUNG.NEUROKURS) <= " + kriteriumBetragBis.doubleValue() + ") ");
		}
		// Speziell: Gültigkeit von Filter
		if (kriteriumGueltigkeitVonString != null) {
			sqlString.append("AND (AKKREDITIV.DGUELTIGKEIT >= TO_DATE('" + kriteriumGueltigkeitVonString + "', 'DD.MM.YYYY')) ");
		}
		// Speziell: Gültigkeit bis Filter
		if (kriteriumGueltigkeitBisString != null) {
			// An akkreditiv without a validity date passes the upper bound. The lower bound at the
			// from filter excludes it.
			sqlString.append("AND ((AKKREDITIV.DGUELTIGKEIT IS NULL) OR (AKKREDITIV.DGUELTIGKEIT <= TO_DATE('" + kriteriumGueltigkeitBisString + "', 'DD.MM.YYYY'))) ");
		}		
		// Nur freigegebene Akkreditive
		if(kriteriumFreigabe != null) {
			// Only the presence of the key matters. Boolean.FALSE applies this filter as well.
			sqlString.append("AND (AKKREDITIV.VFREIGABEV IS NOT NULL AND AKKREDITIV.VFREIGABEF IS NOT NULL AND AKKREDITIV.V4AUGENF IS NOT NULL) ");
		}
		// Speziell: Produktgruppenid
		if (kriteriumProduktgruppenId != null) {
			sqlString.append("AND (AKKREDITIV.IPRODUKTID = " + kriteriumProduktgruppenId.toString() + ") ");
		}
		// Speziell: Benutzer
		if (kriteriumBenutzer != null) {
			
			sqlString.append("AND (");
			RegionVO aktuelleRegion = null;
			
			// Regionen durchlaufen
			Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
			while (regionsIterator.hasNext()) {
				aktuelleRegion = (RegionVO)regionsIterator.next();						
				
				sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
				// OR is appended only between entries, so the group has no leading or trailing OR.
				if(regionsIterator.hasNext()) {
					sqlString.append("OR ");
				}
			}
			sqlString.append(") ");
		}		
		// Speziell: Region
		if (kriteriumRegion != null) {
			
			// Alle Regionen unter gewählter Region holen
			VOList regionen = new VOList();
			// The chosen region is included together with all regions beneath it.
			regionen.add(kriteriumRegion);
			regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn, kriteriumRegion));
			
			sqlString.append("AND (");
			RegionVO aktuelleRegion = null;
			
			// Regionen durchlaufen
			Iterator regionsIterator = regionen.iterator();
			while (regionsIterator.hasNext()) {
				aktuelleRegion = (RegionVO)regionsIterator.next();								
				sqlString.append("(PARTNER.VREGION = '" + aktuelleRegion.getKey() + "') ");
				if(regionsIterator.hasNext()) {
					sqlString.append("OR ");
				}
			}
			sqlString.append(") ");
		}
		// Speziell: Stichtag
		if (kriteriumStichtag != null) {
			// Füge Stichtagsfilter ein
			String stichtag = Formatter.dateToString(kriteriumStichtag, "dd.MM.yyyy");
			// With a Stichtag, each akkreditiv is taken in the history version last changed on or
			// before that day. For example, with versions from 01.03 and 15.03 and Stichtag 10.03,
			// the subquery yields 01.03 and only that row survives. The 23:59:59 time makes the
			// whole Stichtag count.
			sqlString.append("AND AKKREDITIV.DLETZTEAENDERUNG = (");
			sqlString.append("  SELECT MAX (STICHTAG.DLETZTEAENDERUNG) ");
			sqlString.append("  FROM EF_AKKREDITIV_HIST STICHTAG ");
			sqlString.append("  WHERE ");
			sqlString.append("    STICHTAG.DLETZTEAENDERUNG <= TO_DATE ('" + stichtag + " 23:59:59', 'DD.MM.YYYY HH24:MI:SS') AND ");
			sqlString.append("    STICHTAG.NAKKREDITIVID  = AKKREDITIV.NAKKREDITIVID AND ");
			sqlString.append("    STICHTAG.VPARTNERNUMMER = AKKREDITIV.VPARTNERNUMMER ");
			sqlString.append("  GROUP BY NAKKREDITIVID) ");
			// Stichtag results are limited to versions with a positive amount.
			sqlString.append("AND (AKKREDITIV.NBETRAG > 0) ");
		}
		// Speziell: Angefangene Freigaben
		if(kriteriumFreigabeAuswahl != null) {
			// Each value tests one release column for NULL. Any value other than "1", "2" or "3"
			// adds no condition.
			if(kriteriumFreigabeAuswahl.equals("1")) {
				sqlString.append("AND (AKKREDITIV.VFREIGABEF IS NULL) ");
			}
			if(kriteriumFreigabeAuswahl.equals("2")) {
				sqlString.append("AND (AKKREDITIV.V4AUGENF IS NULL) ");
			}
			if(kriteriumFreigabeAuswahl.equals("3")) {
				sqlString.append("AND (AKKREDITIV.VFREIGABEV IS NULL) ");
			}
		}

		// Sortierung
		sqlString.append("ORDER BY AKKREDITIV.NAKKREDITIVID ASC");		

		Logging.getInstance().log("SQL-String: " + sqlString.toString()); 

		// Statement holen 
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());
			
			// Objekte
			AkkreditivVO akkreditiv = null;
			AkkreditivZahlbarkeitVO akkreditivZahlbarkeit = null;
			WaehrungVO waehrung = null;
			PartnerVO partner = null;
			PartnerAdresseVO adresse = null;
			RegionVO region = null;
			LandVO land = null;
			KontrahentVO kontrahent = null;
			ProduktgruppeVO produktgruppe = null;
			
			VOList result = new VOList();
			
			// Resultset durchlaufen
			while (rs.next()) {
				// Objektbefuellung
				
				// AkkreditivVO befuellen
				akkreditiv = new AkkreditivVO();
				mappingAkkreditiv.resultsetToVO(rs, akkreditiv);
				
				// AkkreditivZahlbarkeitVO befuellen
				akkreditivZahlbarkeit = new AkkreditivZahlbarkeitVO();
				mappingZahlbarkeit.resultsetToVO(rs, akkreditivZahlbarkeit);
				akkreditiv.setZahlbarkeit(akkreditivZahlbarkeit);
				
				// WaehrungVO befuellen
				waehrung = new WaehrungVO();
				// Wenn Stichtag nicht NULL, setze das entsprechende Datum in die Währung
				if (kriteriumStichtag != null) {
					// For Stichtag searches, the currency carries the key date as its rate date.
					// This is set before the mapping fills the remaining fields.
					waehrung.setKursDatum(new Timestamp(kriteriumStichtag.getTime()));  	
				}
				mappingWaehrung.resultsetToVO(rs, waehrung);
				akkreditiv.setWaehrung(waehrung);
				
				// PartnerVO befuellen
				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);
				akkreditiv.setPartner(partner);
							
				// RegionVO befuellen
				region = new RegionVO();
				mappingRegion.resultsetToVO(rs, region);
				partner.setRegion(region);
								
				// PartnerAdresseVO (Standard) befuellen
				adresse = new PartnerAdresseVO();
				mappingAdresseST.resultsetToVO(rs, adresse);
							
				// LandVO befuellen (für Adresse Standard)
				land = new LandVO();
				mappingLandST.resultsetToVO(rs, land);
				adresse.setLand(land);
				
				// adresse in partner eintragen
				partner.setStandardAdresse(adresse);
				
				// partner in akkreditiv eintragen
				akkreditiv.setPartner(partner);
                
                // bankaussteller
				kontrahent = new KontrahentVO();
				mappingBankAussteller.resultsetToVO(rs, kontrahent);
                
                akkreditiv.setBankAussteller(kontrahent);
                
                // bankbestaetigung
                kontrahent = new KontrahentVO();
				mappingBankBestaetigung.resultsetToVO(rs, kontrahent);
                
                akkreditiv.setBankBestaetigung(kontrahent);
								
				// ProduktgruppenVO befuellen
				produktgruppe = new ProduktgruppeVO();
				mappingProdukt.resultsetToVO(rs, produktgruppe);				
				// Produktgruppe setzen
				akkreditiv.setProduktgruppe(produktgruppe);
				
				result.add(akkreditiv);
			}
			
			// Prüfe auf aktuelle Akkreditive
			if (kriteriumNurAktuelle != null && kriteriumNurAktuelle) {
				entferneNichtAktuelle(conn, kriteriumRestforderungen, result, kriteriumDeferedPayment);
			}			
			else {
				// Wenn ein Stichtag gegeben wurde, wird zum Stichtag auf Ablauf geprüft
				if (kriteriumStichtag != null) {
		    		entferneNichtAktuelle(conn, kriteriumRestforderungen, result, kriteriumStichtag, kriteriumDeferedPayment);			    
				}
			}
			
			return result;
		}
		finally {
			if (rs != null){
				try { 
					rs.close();
				} catch(Exception ignore) { }
			}
			if (stmt != null){   
				try {
					stmt.close();
				} catch(Exception ignore) { }
			}
		}
	}
	
	
	/**
	 * Maskiert einfache Hochkommas für die Verwendung in SQL-Literalen.
	 *
	 * @param wert Der zu maskierende Wert
	 * @return Der maskierte Wert
	 */
	private static String escapeSql(String wert) {
		if (wert == null) {
			return null;
		}
		return wert.replace("'", "''");
	}
	
	
	/**
	 * Entferne alle Akkreditive, deren Gültigkeit überschritten ist.
	 * 
	 * @param conn Die Connection
	 * @param kriteriumRestforderungen Endfällige Akkreditive
	 * @param result Das Akkreditivenresultset
	 * @param defered_payment Defered Payment Flag aus der Suche
	 * @throws SQLException
	 */
	private static void entferneNichtAktuelle(Connection conn, Boolean kriteriumRestforderungen, VOList result, Boolean defered_payment) throws SQLException {
		// Aktuelles Datum holen
    	Date heute = new Date();	
    	// The current time is passed on and trimmed to midnight in the overload.
    	entferneNichtAktuelle(conn, kriteriumRestforderungen, result, heute, defered_payment);		
	}
	
	
	/**
	 * Entferne alle Akkreditive, deren Gültigkeit überschritten ist.
	 *
	 * @param conn Die Connection
	 * @param kriteriumRestforderungen Endfällige Akkreditive
	 * @param result Das Akkreditivenresultset
	 * @param stichtag Stichtag für Berechnung
	 * @param defered_payment Defered Payment Flag aus der Suche
	 * @throws SQLException
	 */
	private static void entferneNichtAktuelle(Connection conn, Boolean kriteriumRestforderungen, VOList result, Date stichtag, Boolean defered_payment) throws SQLException {
    	// Stichtag ohne Uhrzeit bestimmen
    	GregorianCalendar calendar = new GregorianCalendar();
    	calendar.setTime(stichtag);
    	    	
		// The time of day is cleared so expiry is compared by calendar day only. For example,
		// Stichtag 15.03 14:30 becomes 15.03 00:00. A validity of 15.03 is kept because the
		// comparison below is strictly less than, while 14.03 counts as expired.
		calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		calendar.set(GregorianCalendar.MINUTE, 0);
		calendar.set(GregorianCalendar.SECOND, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);
		Date heute = calendar.getTime();
		
		// Datenobjekte
		AkkreditivVO akkreditiv = null;
				
		// Überprüfe alle Akkreditive des Resultsets
		Iterator iterator = result.iterator();
		
		// Standard der Überprüfung auf Laufzeitende ist true
		boolean check_defered_payment = true;
		// A missing flag keeps the payment-term check on. Boolean.FALSE sends every akkreditiv to
		// the plain validity check.
		if (defered_payment != null)
			check_defered_payment = defered_payment;
		
		while (iterator.hasNext()) {
			boolean abgelaufen = false;
			akkreditiv = (AkkreditivVO)iterator.next();
			// Bei Defered-Payment auf den "höchsten" Verzugsverzinst oder Unverzinst Tag überprüfen
			if (akkreditiv.getZahlbarkeitFK() == 2L && check_defered_payment) {
				// Hole aktuelle Zahlungsziel-Daten
				ZahlungszielZeileVO zahlungszielZeile = ZahlungszielDAO.sucheAktuelleZahlungszielZeile(conn, 
							akkreditiv.getProduktgruppeFK(), 
							akkreditiv.getPartnerFK(),
							heute);
				
				// Without a current payment-term row, the validity date is used instead, the same
				// as in the other branch.
				if(zahlungszielZeile != null) {
					// Gesamtzahl der Ziel-Tagen bestimmen
					long tageGesamt = zahlungszielZeile.getTageVerzinst() + zahlungszielZeile.getTageUnverzinst();
					
					// Zahlungsziel auf den letzten Versand-Tag draufrechnen
					calendar.setTime(akkreditiv.getLetzterVersand());
					// The payment term is added to the last shipment date. For example, last
					// shipment 01.02 of a non-leap year with 60 interest days and 30 interest-free
					// days gives 02.05. The akkreditiv expires only if that date lies before the
					// Stichtag.
					calendar.add(GregorianCalendar.DATE, new Long(tageGesamt).intValue());
					Date checkDatum = calendar.getTime();
					
					// Wenn berechnetes Datum < heute dann Akkreditiv auf abgelaufen setzen
					if (checkDatum.compareTo(heute) < 0) {
						abgelaufen = true;
					}
				}
				else {
					// Dann überprüfe Gültigkeit als Fallback
					// Pruefe, ob die Gueltigkeit kleiner als das heutige Datum ist
					if (akkreditiv.getGueltigkeit() != null && akkreditiv.getGueltigkeit().compareTo(heute) < 0) {
						abgelaufen = true;
					}							
				}
				
			}
			else {
				// Pruefe, ob die Gueltigkeit kleiner als das heutige Datum ist
				if (akkreditiv.getGueltigkeit() != null && akkreditiv.getGueltigkeit().compareTo(heute) < 0) {
					abgelaufen = true;
				}				
			}
			
			// Expired entries are removed from the list passed in, so the caller's result shrinks
			// in place. With the Restforderungen criterion set, each expired entry costs three
			// further queries.
			if (abgelaufen) {			
				// Ohne Restforderungskriterium wird das abgelaufene Akkreditiv entfernt,
				// sonst nur, wenn keine Restforderungen vorhanden sind.
				if (kriteriumRestforderungen == null || kriteriumRestforderungen.booleanValue() == false) {
					iterator.remove();
					logger.info("Das Akkreditiv " + akkreditiv.getId() + " wird aus dem Resultset entfernt, da es abgelaufen ist.");								
				}
				else {
					// Suche ob irgendwelche Restforderungen zum Akk vorhanden sind
					boolean forderungenVorhanden = restforderungenVorhanden(conn, akkreditiv);
					
					// Wenn keine Forderungen vorhanden sind, lösche das Akkreditiv aus dem Resultset
					if (!forderungenVorhanden) {
						iterator.remove();
						logger.info(	"Das Akkreditiv " + akkreditiv.getId() + " wird aus dem Resultset entfernt, da es abgelaufen ist" +
										" und keine Restforderungen vorhanden sind.");
					}
				}				
			}
		}
	}
	
	
	/**
	 * Überprüft ob es für dieses Akkreditiv noch weitere Restforderungen gibt.
	 *
	 * @param conn Die Connection
	 * @param akkreditiv Das zu prüfende Akkreditiv
	 * @return true, wenn offene Restforderungen zum Akkreditiv existieren, sonst false
	 * @throws SQLException
	 */
	private static boolean restforderungenVorhanden(Connection conn, AkkreditivVO akkreditiv) throws SQLException {	
		// Lieferungen zu diesem Akkreditiv holen (genehmigte und ungenehmigte)
		VOList lieferungen = LieferungDAO.sucheLieferungenObligoAkkreditiv(conn, akkreditiv);	
		// All three lookups always run. Any non-empty list means claims exist.
		VOList lieferungenUngenehmigt = LieferungDAO.sucheLieferungenUngenehmigtObligoAkkreditiv(conn, akkreditiv);	
	
		// Einreichungen des Akkreditives holen, deren Zahlungen nicht den Einreichungswert erreicht haben
		// Dazu Suchkriterien definieren
		Map kriterienEinreichungen = new HashMap();
		// These literal keys and values are read by EinreichungDAO.
		kriterienEinreichungen.put("bezahlt", "zahlung_nicht_teil");
		kriterienEinreichungen.put("akkreditiv_id", new Long(akkreditiv.getId()));
		// Alle Einreichungen entsprechend der beschriebenen Suchkriterien holen
		VOList einreichungen = EinreichungDAO.sucheEinreichungen(conn, kriterienEinreichungen);
		
		// Restforderungen sind vorhanden, wenn es Lieferungen oder offene Einreichungen gibt
		return lieferungen.isEmpty() == false || lieferungenUngenehmigt.isEmpty() == false || einreichungen.isEmpty() == false;
	}
	
	
	/**
	 * Gibt einen neuen und einmaligen Akkreditiv-Primary-Key zurück.
	 *
	 * @param conn Connection
	 * @return Noch nicht vergebener PK
	 * @throws SQLException
	 */
	public static long sucheNeuenPK(Connection conn) throws SQLException
	{
		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		// The maximum is read from EF_AKKREDITIV_HIST, not EF_AKKREDITIV, so an id that exists
		// only in the history is never handed out again.
		sqlString.append("MAX(AKKREDITIV.NAKKREDITIVID)+1 ");
		sqlString.append("FROM ");
		sqlString.append("EF_AKKREDITIV_HIST AKKREDITIV");
		
		Logging.getInstance().log("SQL-String: " + sqlString.toString()); 
		// Statement holen 
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			// PK zurückgeben
			long id = 0;
			while (rs.next()){
				id = rs.getLong(1);
				// On an empty history table MAX is NULL and getLong returns 0, so the first key
				// handed out is 1. Otherwise the result is the highest id ever written to the
				// history plus one.
				if (id == 0) {
					id = 1;
				}
			}
			return id;
		}
		finally {
			if (rs != null){
				try { 
					rs.close();
				} catch(Exception ignore) { }
			}
			if (stmt != null){   
				try {
					stmt.close();
				} catch(Exception ignore) { }
			}
		}
	}
	
	
	/**
	 * Ermittelt die Summe aller Akkreditive für einen bestimmten Kontrahenten.
	 *
	 * @param conn Connection
	 * @param kontrahent Kontrahent für den die Summe ermittelt wird
	 * @param excludeAkkreditiv Optionales Akkreditiv, das aus der Berechnung herausgenommen wird (kann null sein)
	 * @return Summe des Banklimits aller Akkreditive des Kontrahenten
	 * @throws SQLException
	 */
	public static double summeAkkreditiveFuerKontrahent(Connection conn, KontrahentVO kontrahent, AkkreditivVO excludeAkkreditiv) throws SQLException {
		

		// Suche Akkreditive zu Kontrahent
		Map kriterienAkkreditive = new HashMap();
		
		// Suchkriterien für Akkreditive: nach Kontrahentennummer, aktuelle und mit Restforderung
		kriterienAkkreditive.put(AkkreditivDAO.KRITERIUM_KONTRAHENTENID_AUSWAHL, kontrahent.getId());		
		// Only current akkreditive are summed, plus expired ones that still have open claims.
		kriterienAkkreditive.put(AkkreditivDAO.KRITERIUM_NUR_AKTUELLE, Boolean.TRUE);
		kriterienAkkreditive.put(AkkreditivDAO.KRITERIUM_RESTFORDERUNGEN, Boolean.TRUE);
		VOList akkreditive = AkkreditivDAO.sucheAkkreditive(conn, kriterienAkkreditive);
		
		// Wenn ein Ausschlussakkreditiv gegeben wurde hole von diesem Akkreditiv den Banklimit-Anteil
		double excludeBetrag = 0;
		if (excludeAkkreditiv != null) {
			// The excluded akkreditiv is reloaded, so the stored amount is subtracted, not any
			// edited values of the passed object.
			excludeAkkreditiv = AkkreditivDAO.sucheAkkreditiv(conn, excludeAkkreditiv.getId());
			// The full amount with deviation is subtracted, converted to the counterparty
			// currency, without deducting payments.
			excludeBetrag = WaehrungsRechner.umrechnen(excludeAkkreditiv.getBetragMitAbweichung(), excludeAkkreditiv.getWaehrung(), kontrahent.getWaehrung());
		}
				
		// Summe des Banklimitanteils bestimmen
		double summeAkkreditive = 0;
		AkkreditivVO aktuellesAkkreditiv = null;
		Iterator iteratorAkkreditiv = akkreditive.iterator();
		while(iteratorAkkreditiv.hasNext()) {
			aktuellesAkkreditiv = (AkkreditivVO)iteratorAkkreditiv.next();
			// Each akkreditiv runs its own submission query to compute its charge.
			AkkreditivDAO.banklimitAnrechnung(conn, kontrahent,	aktuellesAkkreditiv);
			summeAkkreditive += aktuellesAkkreditiv.getBanklimitAnrechung();			
		}
		// Exclude Anteil abziehen
		summeAkkreditive -= excludeBetrag;				
		
		// Can be negative when the excluded amount exceeds the sum.
		return summeAkkreditive;
	}
}
