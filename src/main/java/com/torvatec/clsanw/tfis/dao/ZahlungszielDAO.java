package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielArtMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielBeginnMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielZeileMapping;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielArtVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielBeginnVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielVO;
import com.torvatec.clsanw.tfis.vo.ZahlungszielZeileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * All methods are static and use the caller's connection without committing or closing it.
 * Statements and result sets are closed in finally blocks.
 */
public class ZahlungszielDAO {
	// SQL-Statements, werden beim ersten Aufruf gebaut
	private static String sucheAktuellesZahlungszielSql = null;
	/**
	 * The SQL strings are built on first use and then reused; two threads racing on the first call
	 * each build identical text.
	 */
	private static String sucheZahlungszielPGSql = null;
	private static String sucheZahlungszieleSql = null;
	private static String sucheNeuenPKSql = null;
	
	// Mapper
	private static ZahlungszielMapping mappingZahlungsziel = new ZahlungszielMapping("ZZ");
	/**
	 * Each alias matches the table alias used for that table in the FROM clauses below; change
	 * both together.
	 */
	private static ZahlungszielArtMapping mappingArt = new ZahlungszielArtMapping("ZA");
	private static ZahlungszielZeileMapping mappingZeile = new ZahlungszielZeileMapping("ZE");
	private static ZahlungszielBeginnMapping mappingBeginn = new ZahlungszielBeginnMapping("ZB");
	private static ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping("PG");
	
	/**
	 * Zahlungsziel in Datenbank speichern
	 * 
	 * @param conn Connection, die für das Speichern in der DB verwendet werden soll
	 * @param zahlungsziel ZahlungszielVO-Objekt, das gespeichert werden soll
	 * @throws SQLException
	 */
	public static void erstelleZahlungsziel(Connection conn, ZahlungszielVO zahlungsziel) throws SQLException {
		// SQL-String zurecht schneidern
		StringBuffer sqlString = new StringBuffer();
		// The id is not generated here; the caller supplies it, e.g. from sucheNeuenPK. DDATUM
		// always gets the current time, not a value from the VO.
		sqlString.append("INSERT INTO EF_ZAHLUNGSZIEL ( ");
		sqlString.append("VPARTNERNUMMER, ");
		sqlString.append("IARTID, ");
		sqlString.append("VGRUND, ");
		sqlString.append("DGUELTIGVON, ");
		sqlString.append("DGUELTIGBIS, ");
		sqlString.append("DDATUM, ");
		sqlString.append("VBEMERKUNG, ");
		sqlString.append("IZAHLUNGSZIELID) ");
		sqlString.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
		Logging.getInstance().log("SQL-String: "+sqlString.toString());

		PreparedStatement pstmt = null;
		try {
			// Statement vorbereiten
			pstmt = conn.prepareStatement(sqlString.toString());
			// VO in Statement einfüllen
			// VPARTNERNUMMER
			pstmt.setString(1, zahlungsziel.getPartnerFK());
			// IARTID
			pstmt.setLong(2, zahlungsziel.getArtFK());
			// VGRUND
			pstmt.setString(3, zahlungsziel.getGrund());
			// DGUELTIGVON
			if (zahlungsziel.getGueltigVon() == null) {
				// A null Gueltig-von or Gueltig-bis is stored as SQL NULL; a null bis is treated
				// as "no end" by the overlap check and the date queries.
				pstmt.setNull(4, java.sql.Types.TIMESTAMP);
			}
			else {
				pstmt.setTimestamp(4, zahlungsziel.getGueltigVon());
			}
			// DGUELTIGBIS
			if (zahlungsziel.getGueltigBis() == null) {
				pstmt.setNull(5, java.sql.Types.TIMESTAMP);
			}
			else {
				pstmt.setTimestamp(5, zahlungsziel.getGueltigBis());
			}
			// DDATUM
			pstmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			// VBEMERKUNG
			pstmt.setString(7, zahlungsziel.getBemerkung());
			// IZAHLUNGSZIELID
			pstmt.setLong(8, zahlungsziel.getId());
			// Statement ausführen
			pstmt.executeUpdate();
		}
		finally {
			// Close errors are ignored so they cannot hide an exception from executeUpdate.
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
	
	/**
	 * Zahlungsziel aus Datenbank löschen
	 * 
	 * @param conn Connection, die für das Löschen in der DB verwendet werden soll
	 * @param zahlungsziel ZahlungszielVO-Objekt, das gelöscht werden soll
	 * @throws SQLException
	 */
	public static void loescheZahlungsziel(Connection conn, ZahlungszielVO zahlungsziel) throws SQLException {
		// SQL-String zurecht schneidern
		StringBuffer sqlString = new StringBuffer();
		// Only the row in EF_ZAHLUNGSZIEL is deleted; this statement does not touch
		// EF_ZAHLUNGSZIEL_ZEILE.
		sqlString.append("DELETE FROM EF_ZAHLUNGSZIEL ZAHLUNGSZIEL ");
		sqlString.append("WHERE ");
		sqlString.append("(ZAHLUNGSZIEL.IZAHLUNGSZIELID = ?)");
		Logging.getInstance().log("SQL-String: "+sqlString.toString());
		
		PreparedStatement pstmt = null;
		try {
			// Statement vorbereiten
			pstmt = conn.prepareStatement(sqlString.toString());
			// VO in Statement einfüllen
			// IZAHLUNGSZIELID
			pstmt.setLong(1, zahlungsziel.getId());
			// Statement ausführen
			pstmt.executeUpdate();
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
	
	/**
	 * Überprüfung einer Laufzeit auf Überschneidung mit anderen
	 * Zahlungszielen desselben Partners
	 *
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String mit PartnerId
	 * @param id long-Wert der Zahlungsziel-ID
	 * @param von Timestamp des Beginns der Laufzeit
	 * @param bis Timestamp des Endes der Laufzeit
	 * @return boolean-Wert, der angibt, ob eine Überschneidung vorliegt
	 * @throws SQLException
	 */
	public static boolean pruefeLaufzeitUeberschneidung(Connection conn,
											String partnerId,
											long id,
											Timestamp von,
											Timestamp bis
											) throws SQLException {
												// Zahlungsziele des Partners abrufen
												VOList zahlungsziele = sucheZahlungsziele(conn, partnerId);
												// Referenz-Objekt und Iterator deklarieren
												ZahlungszielVO aktuellesZahlungsziel = null;
												// Only other Zahlungsziele of Art 1 are compared;
												// the own id is skipped so an update doesn't clash
												// with itself. All bounds are inclusive: an existing
												// 01.01.–31.03. and a new 31.03.–30.06. overlap,
												// caught at the check that the existing period spans
												// the new start. Returns false when the partner has
												// none.
												Iterator iterator = zahlungsziele.iterator();
												// Daten abarbeiten
												while (iterator.hasNext()) {
													// Daten abholen
													aktuellesZahlungsziel = (ZahlungszielVO)iterator.next();
													// Nur andere Zahlungsziele der Art 1 prüfen
													if (id != aktuellesZahlungsziel.getId()
														&& aktuellesZahlungsziel.getArtFK() == 1) {
														// Beide Laufzeiten ohne Ende überschneiden sich immer
														if (bis == null && aktuellesZahlungsziel.getGueltigBis() == null) {
															// Both periods have no end, so they always meet,
															// whatever their start.
															return true;
														}
														// Hat beschriebenes Zahlungsziel kein Enddatum, beginnt es aber
														// vor dem Ende des neuen Zahlungsziels, liegt ebenfalls eine Überschneidung vor
														else if (aktuellesZahlungsziel.getGueltigBis() == null) {
															// Beginn des aktuellen Zahlungsziels liegt vor oder auf dem Beginn des neuen
															if (aktuellesZahlungsziel.getGueltigVon().compareTo(von) <= 0) {
																return true;
															}
															// Ansonsten Vergleich mit Ende des neuen Zahlungsziels durchführen
															else if (aktuellesZahlungsziel.getGueltigVon().compareTo(bis) <= 0) {
																// Here the existing period is open-ended and starts
																// after the new start; a null bis was already
																// handled above, so bis is never null at this point.
																return true;
															}
															// Ohne Enddatum sind keine weiteren Vergleiche möglich
															continue;
														}
														// Laufzeiten, die in Laufzeit des neuen Zahlungszieles beginnen
														else if (aktuellesZahlungsziel.getGueltigVon().compareTo(von) >= 0) {
															// Timestamp bis ist null, Überschneidung liegt vor
															if (bis == null) {
																return true;
															}
															// Timestamp bis ist nicht null, Vergleich durchführen
															else if (aktuellesZahlungsziel.getGueltigBis().compareTo(bis) <= 0) {
																// An existing period starting on or after von and
																// ending on or before bis lies fully inside the new
																// one.
																return true;
															}
														}
														// Laufzeiten, die über Beginn des neuen Zahlungszieles hinausragen
														if (aktuellesZahlungsziel.getGueltigVon().compareTo(von) <= 0
															&& aktuellesZahlungsziel.getGueltigBis().compareTo(von) >= 0) {
															// The existing bis is never null here, because
															// open-ended entries either returned or hit the
															// continue above.
															return true;
														}
														// Laufzeiten, die über Ende des neuen Zahlungszieles hinausragen
														if (bis != null
															&& aktuellesZahlungsziel.getGueltigVon().compareTo(bis) <= 0
															&& aktuellesZahlungsziel.getGueltigBis().compareTo(bis) >= 0) {
															// This catches periods that begin inside the new one
															// and end on or after its end.
															return true;
														}
													}
												}
												return false;
											}
	
	/**
	 * Zahlungsziel in Datenbank aktualisieren
	 * 
	 * @param conn Connection, die für das Speichern in der DB verwendet werden soll
	 * @param zahlungsziel ZahlungszielVO-Objekt, das gespeichert werden soll
	 * @throws SQLException
	 */
	public static void speichereZahlungsziel(Connection conn, ZahlungszielVO zahlungsziel) throws SQLException {
		// SQL-String zurecht schneidern
		Formatter.dateToString(new Date(), "dd.MM.yyyy");
		StringBuffer sqlString = new StringBuffer();
		// Partner and Art are not updated; DDATUM is set to the current time again.
		sqlString.append("UPDATE EF_ZAHLUNGSZIEL ZAHLUNGSZIEL ");
		sqlString.append("SET ");
		sqlString.append("ZAHLUNGSZIEL.VGRUND = ?, ");
		sqlString.append("ZAHLUNGSZIEL.DGUELTIGVON = ?, ");
		sqlString.append("ZAHLUNGSZIEL.DGUELTIGBIS = ?, ");
		sqlString.append("ZAHLUNGSZIEL.DDATUM = ?, ");
		sqlString.append("ZAHLUNGSZIEL.VBEMERKUNG = ? ");
		sqlString.append("WHERE ");
		sqlString.append("(ZAHLUNGSZIEL.IZAHLUNGSZIELID = ?)");
		Logging.getInstance().log("SQL-String: "+sqlString.toString());

		PreparedStatement pstmt = null;
		try {
			// Statement vorbereiten
			pstmt = conn.prepareStatement(sqlString.toString());
			// VO in Statement einfüllen
			// VGRUND
			pstmt.setString(1, zahlungsziel.getGrund());
			// DGUELTIGVON
			if (zahlungsziel.getGueltigVon() == null) {
				pstmt.setNull(2, java.sql.Types.TIMESTAMP);
			}
			else {
				pstmt.setTimestamp(2, zahlungsziel.getGueltigVon());
			}
			// DGUELTIGBIS
			if (zahlungsziel.getGueltigBis() == null) {
				pstmt.setNull(3, java.sql.Types.TIMESTAMP);
			}
			else {
				pstmt.setTimestamp(3, zahlungsziel.getGueltigBis());
			}
			// DDATUM
			pstmt.setTimestamp(4, new Timestamp(new Date().getTime()));
			// VBEMERKUNG
			pstmt.setString(5, zahlungsziel.getBemerkung());
			// IZAHLUNGSZIELID
			pstmt.setLong(6, zahlungsziel.getId());
			// Statement ausführen
			pstmt.executeUpdate();
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}
		}
	}
	
	/**
	 * Aktuelles Zahlungsziel ermitteln
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @param stichtag Datum, für das das aktuelle Zahlungsziel ermittelt werden soll
	 * @return ZahlungszielVO, das das passende Zahlungsziel beschreibt
	 * @throws SQLException
	 */
	public static ZahlungszielVO sucheAktuellesZahlungsziel(Connection conn, String partnerId, Date stichtag) throws SQLException {
		// Verarbeitungsvariablen deklarieren
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Statement neu bauen, falls es noch nicht vorbereitet wurde
		if (sucheAktuellesZahlungszielSql == null) {
			// SQL-Statement zurecht schneidern
			StringBuffer sqlString = new StringBuffer(2048);
			// Verwendete Spalten auswählen
			sqlString.append("SELECT ");
			// The join returns one row per Zeile, with the head and Art columns repeated in each.
			sqlString.append(mappingZahlungsziel.alleSpalten());
			sqlString.append(", ");
			sqlString.append(mappingArt.alleSpalten());
			sqlString.append(", ");
			sqlString.append(mappingZeile.alleSpalten());
			sqlString.append(", ");
			sqlString.append(mappingBeginn.alleSpalten());
			sqlString.append(", ");
			sqlString.append(mappingProduktgruppe.alleSpalten());
			// Benötigte Tabellen auswählen
			sqlString.append("FROM ");
			sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZE, ");
			sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZB, ");
			sqlString.append("EF_ZAHLUNGSZIEL_ART ZA, ");
			sqlString.append("EF_ZAHLUNGSZIEL ZZ, ");
			sqlString.append("EF_PRODUKT PG ");
			// Verknüpfung aufrufen
			sqlString.append("WHERE ");
			sqlString.append("(ZZ.VPARTNERNUMMER = ?) AND ");
			sqlString.append("(ZZ.IARTID = ZA.IARTID) AND ");
			// Only Zahlungsziele of Art 1 count as current here, the same Art checked for
			// overlaps.
			sqlString.append("(ZA.IARTID = 1) AND ");
			// The Stichtag is inclusive at both ends, and a null DGUELTIGBIS counts as open-ended.
			sqlString.append("(ZZ.DGUELTIGVON <= ?) AND ((ZZ.DGUELTIGBIS >= ?) ");
			sqlString.append(" OR (ZZ.DGUELTIGBIS IS NULL)) AND ");
			sqlString.append("(ZZ.IZAHLUNGSZIELID = ZE.IZAHLUNGSZIELID) AND ");
			sqlString.append("(ZE.IBEGINNID = ZB.IBEGINNID) AND ");
			sqlString.append("(ZE.IPRODUKTID = PG.IPRODUKTID)");
			// Rows are sorted by id; the head object is built from the first row only, and every
			// row then adds its Zeile to that one object. Without rows, null is returned.
			sqlString.append("ORDER BY ZZ.IZAHLUNGSZIELID");
			// SQL-String übernehmen
			sucheAktuellesZahlungszielSql = sqlString.toString();
		}
		// SQL-String in Log schreiben
		Logging.getInstance().log("SQL-String:" + sucheAktuellesZahlungszielSql);
		// Ressourcen werden im finally-Block freigegeben
		try {
			// Statement vorbereiten
			stmt = conn.prepareStatement(sucheAktuellesZahlungszielSql);
			// Parameterinformationen übernehmen
			stmt.setString(1, partnerId);
			// The same Stichtag is bound twice, once for the start and once for the end
			// comparison.
			stmt.setDate(2, new java.sql.Date(stichtag.getTime()));
			stmt.setDate(3, new java.sql.Date(stichtag.getTime()));
			// Abfrage abschicken
			rs = stmt.executeQuery();
			// Referenzobjekte deklarieren
			ZahlungszielVO zahlungsziel = null;
			ZahlungszielArtVO art = null;
			ZahlungszielZeileVO zeile = null;
			ZahlungszielBeginnVO beginn = null;
			ProduktgruppeVO gruppe= null;
			// Ergebnisse werden einzeln behandelt, da nur eines gefunden
			// werden soll
			while (rs.next()) {
				// Zahlungsziel bauen, erst wenn eines gefunden wurde
				if (zahlungsziel == null) {
					// ZahlungszielVO bauen
					zahlungsziel = new ZahlungszielVO();
					// Head and Art are mapped only for the first row, because every row repeats
					// these columns.
					mappingZahlungsziel.resultsetToVO(rs, zahlungsziel);
					// ART in ZahlungszielVO übertragen
					art = new ZahlungszielArtVO();
					mappingArt.resultsetToVO(rs, art);
					zahlungsziel.setArt(art);
				}
				// ZeileVO bauen
				zeile = new ZahlungszielZeileVO();
				// A new Zeile is mapped from every row, each with its own Beginn and
				// Produktgruppe.
				mappingZeile.resultsetToVO(rs, zeile);
				// BeginnVO in ZeileVO ablegen
					beginn = new ZahlungszielBeginnVO();
					mappingBeginn.resultsetToVO(rs, beginn);
					zeile.setBeginn(beginn);
				// ProduktgruppenVO in Zahlungszielzeile ablegen
					gruppe = new ProduktgruppeVO();
					mappingProduktgruppe.resultsetToVO(rs, gruppe);
					zeile.setProduktgruppe(gruppe);
				// ZeileVO in ZahlungszielVO ablegen
				zahlungsziel.addToZeilen(zeile);
			}
			// Objekt zurückgeben
			return zahlungsziel;
		}
		finally {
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
	 * Aktuelle Zahlungsziel-Zeile zum heutigen Datum ermitteln
	 * Entspricht Funktion sucheAktuellesZahlungsziel, sucht aber
	 * nach Gruppen-Übereinstimmung, ggfs. über die Übergruppen
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param produktgruppenId long-Wert der Produktgruppe, die abgeholt werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @return ZahlungszielZeileVO als Zahlungsziel der übergebenen Produktgruppe für den Partner
	 * @throws SQLException
	 */
	public static ZahlungszielZeileVO sucheAktuelleZahlungszielZeile(Connection conn,
																		long produktgruppenId,
																		String partnerId
																		) throws SQLException {
		// Deklaration Variablen
		Date heute = new Date();
		// Outsourcing
		return sucheAktuelleZahlungszielZeile(conn,
												produktgruppenId,
												partnerId,
												heute
												);
	}
	
	/**
	 * Aktuelle Zahlungsziel-Zeile ermitteln
	 * Entspricht Funktion sucheAktuellesZahlungsziel, sucht aber
	 * nach Gruppen-Übereinstimmung, ggfs. über die Übergruppen
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param produktgruppenId long-Wert der Produktgruppe, die abgeholt werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @param stichtag Datum, für das das aktuelle Zahlungsziel ermittelt werden soll
	 * @return ZahlungszielZeileVO als Zahlungsziel der übergebenen Produktgruppe für den Partner
	 * @throws SQLException
	 */
	public static ZahlungszielZeileVO sucheAktuelleZahlungszielZeile(Connection conn,
																		long produktgruppenId,
																		String partnerId,
																		Date stichtag
																		) throws SQLException {
		// Deklaration Outputobjekt
		ZahlungszielZeileVO zahlungszielZeile = null;
		// Deklaration Zahlungsziel
		ZahlungszielVO zahlungsziel = sucheAktuellesZahlungsziel(conn,
																partnerId,
																stichtag
																);
		// Prüfung, ob Zahlungsziel für den Partner eingetragen
		// Endet automatisch, falls keines vorhanden
		if (zahlungsziel != null) {
			// The lookup walks up the group tree. For example, with group 12 under group 3, a
			// Zeile for 3 is used when the Zahlungsziel has none for 12. It returns null when no
			// level matches or there is no current Zahlungsziel.
			ZahlungszielZeileVO currentVO = null;
			Iterator iterator = null;
			// Deklaration Dummy für Iteratorabarbeitung
			ProduktgruppeVO gruppe = new ProduktgruppeVO();
			// This helper object carries only the start id; it is replaced by each supergroup in
			// turn.
			gruppe.setId(produktgruppenId);
			// Solange gehen, bis eine Produktgruppe übereinstimmt
			// oder gar keine mehr übrig ist
			while (zahlungszielZeile == null) {
				// Arbeits-Iterator besorgen
				iterator = zahlungsziel.getZeilen().iterator();
				// Über Zeilen abarbeiten
				// Übereinstimmungen überprüfen
				while (iterator.hasNext()) {
					// Daten besorgen
					currentVO = (ZahlungszielZeileVO)iterator.next();
					// FK-Vergleich mit Produktgruppe-PK
					if(currentVO.getProduktgruppeFK() == gruppe.getId()) {
						// Daten übertragen, die Produktgruppe
						// wurde gefunden
						zahlungszielZeile = currentVO;
						// raus da
						break;
					}
				}
				// Übergruppe besorgen, um ggfs. neue suche starten zu können
				gruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, gruppe);
				// Prüfen, ob übergeordnete Gruppe vorhanden
				// Bei keiner Abbruch
				if (gruppe == null) {
					// Dann Methode verlassen
					return zahlungszielZeile;
				}
			}
		}
		// Zurückgeben des Objekts
		return zahlungszielZeile;
	}
	
	/**
	 * Nächste freie ID holen
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @return long-Wert mit der nächsten freien ID
	 * @throws SQLException
	 */
	public static long sucheNeuenPK(Connection conn) throws SQLException {
		// SQL-String zurecht schneidern
		if (sucheNeuenPKSql == null) {
			// The next id is MAX+1, so 41 yields 42. On an empty table MAX is SQL NULL, which
			// getLong reads as 0 and which is then turned into 1.
			StringBuffer sqlString = new StringBuffer(256);
			sqlString.append("SELECT ");
			sqlString.append("MAX(ZAHLUNGSZIEL.IZAHLUNGSZIELID)+1 ");
			sqlString.append("FROM ");
			sqlString.append("EF_ZAHLUNGSZIEL ZAHLUNGSZIEL");
			sucheNeuenPKSql = sqlString.toString();
		}
		Logging.getInstance().log("SQL-String: "+sucheNeuenPKSql);

		Statement stmt = null;
		ResultSet rs = null;
		try {
			// Statement erzeugen
			stmt = conn.createStatement();
			// Abfrage abschicken
			rs = stmt.executeQuery(sucheNeuenPKSql);
			// Variable für PK declarieren
			long id = 0;
			// Treffer auswerten
			while (rs.next()) {
				// Wert übernehmen
				id = rs.getLong(1);
				// Hält Datenbank evtl. noch keinen Wert vor
				if (id == 0) {
					id = 1;
				}
			}
			// PK zurückgeben
			return id;
		}
		finally {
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
	 * Methode zum Abruf der Zahlungsziele für einen Partner.
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @return VOList, welche VOs der Zahlungsziele des Partners führt
	 * @throws SQLException
	 */
	public static VOList sucheZahlungsziele(Connection conn, String partnerId) throws SQLException {
		// Verarbeitungsvariablen deklarieren
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Statement neu bauen, falls es noch nicht vorbereitet wurde
		if (sucheZahlungszieleSql == null) {
			// SQL-Statement zurecht schneidern
			StringBuffer sqlString = new StringBuffer(1024);
			// Verwendete Spalten auswählen
			sqlString.append("SELECT ");
			// There is one row per Zahlungsziel with its Art; Zeilen are not loaded here.
			sqlString.append(mappingZahlungsziel.alleSpalten());
			sqlString.append(", ");
			sqlString.append(mappingArt.alleSpalten());
			// Benötigte Tabellen auswählen
			sqlString.append("FROM ");
			sqlString.append("EF_ZAHLUNGSZIEL ZZ, ");
			sqlString.append("EF_ZAHLUNGSZIEL_ART ZA ");
			// Verknüpfung aufrufen
			sqlString.append("WHERE ");
			sqlString.append("(ZZ.IARTID = ZA.IARTID) AND ");
			sqlString.append("(ZZ.VPARTNERNUMMER = ?)");
			// SQL-String übernehmen
			sucheZahlungszieleSql = sqlString.toString();
		}
		// SQL-String in Log schreiben
		Logging.getInstance().log("SQL-String: " + sucheZahlungszieleSql + " (VPARTNERNUMMER = " + partnerId + ")");
		// The partner id is also written to the log.
		try {
			// Statement vorbereiten
			stmt = conn.prepareStatement(sucheZahlungszieleSql);
			// Parameterinformation übernehmen
			stmt.setString(1, partnerId);
			// Abfrage abschicken
			rs = stmt.executeQuery();
			// Result vorbereiten
			VOList result = new VOList();
			// Referenzobjekte deklarieren
			ZahlungszielVO zahlungsziel = null;
			ZahlungszielArtVO art = null;
			// Ergebniszeilen abarbeiten
			while (rs.next()) {
				// ZahlungszielVO bauen
				zahlungsziel = new ZahlungszielVO();
				mappingZahlungsziel.resultsetToVO(rs, zahlungsziel);
				// ART in ZahlungszielVO übertragen
				art = new ZahlungszielArtVO();
				mappingArt.resultsetToVO(rs, art);
				zahlungsziel.setArt(art);
				// ZahlungszielVO in VOList ablegen
				result.add(zahlungsziel);
			}
			// Objekt zurückgeben
			return result;
		}
		finally {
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
	 * Methode zum Abruf der aktuell gültigen Zahlungsziele für einen Partner und Produktgruppe
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @param produktgruppe ProduktgruppeVO der Produktgruppe, für die gesucht werden soll
	 * @return VOList, welche VOs der Zahlungsziele des Partners führt
	 * @throws SQLException
	 */
	public static VOList sucheZahlungszieleFuerProduktgruppe(Connection conn, String partnerId,
			ProduktgruppeVO produktgruppe) throws SQLException {
		// Verarbeitungsvariablen deklarieren
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Statement neu bauen, falls es noch nicht vorbereitet wurde
		if (sucheZahlungszielPGSql == null) {
			// SQL-Statement zurecht schneidern
			StringBuffer sqlString = new StringBuffer(2048);
			// Verwendete Spalten auswählen
			sqlString.append("SELECT DISTINCT ");
			// DISTINCT gives each Zahlungsziel once even if several of its Zeilen match the
			// product group.
			sqlString.append(mappingZahlungsziel.alleSpalten());
			sqlString.append(", ");
			sqlString.append(mappingArt.alleSpalten());
			// Benötigte Tabellen auswählen
			sqlString.append("FROM ");
			sqlString.append("EF_ZAHLUNGSZIEL ZZ, ");
			sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZE, ");
			sqlString.append("EF_ZAHLUNGSZIEL_ART ZA ");
			// Verknüpfung aufrufen
			sqlString.append("WHERE ");
			// Validity is checked against the database clock (SYSDATE), not the application's, and
			// without the Art 1 filter used by sucheAktuellesZahlungsziel.
			sqlString.append("(ZZ.DGUELTIGVON <= SYSDATE) AND ");
			sqlString.append("((ZZ.DGUELTIGBIS >= SYSDATE) ");
			sqlString.append(" OR (ZZ.DGUELTIGBIS IS NULL)) AND ");
			sqlString.append("(ZE.IZAHLUNGSZIELID = ZZ.IZAHLUNGSZIELID) AND ");
			sqlString.append("(ZZ.IARTID = ZA.IARTID) AND ");
			sqlString.append("(ZZ.VPARTNERNUMMER = ?) AND ");
			// Only the exact group matches; supergroups and subgroups are handled by the two
			// methods below.
			sqlString.append("(ZE.IPRODUKTID = ?)");
			// SQL-String übernehmen
			sucheZahlungszielPGSql = sqlString.toString();
		}
		// SQL-String in Log schreiben
		Logging.getInstance().log(
				"SQL-String: "
						+ sucheZahlungszielPGSql
						+ " (VPARTNERNUMMER = "
						+ partnerId
						+ ", IPRODUKTID = "
						+ Long.toString(produktgruppe.getId()) + ")");
		try {
			// Statement vorbereiten
			stmt = conn.prepareStatement(sucheZahlungszielPGSql);
			// Parameterinformationen übernehmen
			stmt.setString(1, partnerId);
			stmt.setLong(2, produktgruppe.getId());
			// Abfrage abschicken
			rs = stmt.executeQuery();
			// Result vorbereiten
			VOList result = new VOList();
			// Referenzobjekte deklarieren
			ZahlungszielVO zahlungsziel = null;
			ZahlungszielArtVO art = null;
			// Ergebniszeilen abarbeiten
			while (rs.next()) {
				// ZahlungszielVO bauen
				zahlungsziel = new ZahlungszielVO();
				mappingZahlungsziel.resultsetToVO(rs, zahlungsziel);
				// ART in ZahlungszielVO übertragen
				art = new ZahlungszielArtVO();
				mappingArt.resultsetToVO(rs, art);
				zahlungsziel.setArt(art);
				// ZahlungszielVO in VOList ablegen
				result.add(zahlungsziel);
			}
			// Objekt zurückgeben
			return result;
		}
		finally {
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
	 * Rekursive Zahlungsziel-Suche über Übergruppen
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @param uebergruppe ProduktgruppenVO der übergeordneten Produktgruppe,
	 * für die Zahlungsziele bestimmt werden sollen
	 * @return VOList, welche Objekte der Zahlungsziele führt
	 * @throws SQLException
	 */
	public static VOList sucheZahlungszieleFuerUebergruppe(Connection conn,
											String partnerId,
											ProduktgruppeVO uebergruppe
											) throws SQLException {
		// Kontrollenobjekt bauen
		Set zahlungsziele = new HashSet();
		// Rekursionsabbruch bei kein Element mehr vorhanden
		if (uebergruppe != null) {
			// Zahlungsziele der Gruppe suchen
			zahlungsziele.addAll(sucheZahlungszieleFuerProduktgruppe(conn, partnerId, uebergruppe));
			// Neue Übergruppe besorgen
			uebergruppe = ProduktgruppeDAO.sucheUeberProduktgruppe(conn, uebergruppe);
			// Rekursion auf Übergruppe
			zahlungsziele.addAll(sucheZahlungszieleFuerUebergruppe(conn, partnerId, uebergruppe));
		}
		// The HashSet merges results across levels only as far as ZahlungszielVO equality allows,
		// and the order is lost. Recursion stops when no supergroup is returned; there is one
		// query per level.
		return new VOList(zahlungsziele);
	}
	
	/**
	 * Zahlungsziel-Suche für Untergruppen
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @param produktgruppen VOList, die die untergeordneten Produktgruppen enthält,
	 * für die Zahlungsziele bestimmt werden sollen
	 * @return VOList, welche Objekte der Zahlungsziele führt
	 * @throws SQLException
	 */
	public static VOList sucheZahlungszieleFuerUntergruppen(Connection conn,
											String partnerId,
											VOList produktgruppen
											) throws SQLException {
		// Kontrollobjekt bauen
		Set zahlungsziele = new HashSet();
		ProduktgruppeVO produktgruppe = null;
		Iterator iterator = null;
		// Zahlungsziele für eigene Gruppen suchen, danach Rekursion über Untergruppen
		iterator = produktgruppen.iterator();
		// Each group is queried and then its subgroups recursively, so there is one query pair per
		// node. An empty list yields an empty result.
		while (iterator.hasNext()) {
			// Produktgruppe abholen
			produktgruppe = (ProduktgruppeVO)iterator.next();
			// Zahlungsziele für Elemente bestimmen
			zahlungsziele.addAll(sucheZahlungszieleFuerProduktgruppe(conn, partnerId, produktgruppe));
			// Untergeordnete Elemente bestimmen
			VOList untergruppen = ProduktgruppeDAO.sucheUnterProduktgruppen(conn, produktgruppe);
			// Rekursion aufsetzen
			zahlungsziele.addAll(sucheZahlungszieleFuerUntergruppen(conn, partnerId, untergruppen));
		}
		return new VOList(zahlungsziele);
	}
	
	/**
	 * Zahlungsziele mit Zeilen zu einem Partner suchen
	 * 
	 * @param conn Connection, die für die Abfrage in der DB verwendet werden soll
	 * @param partnerId String, der den Partner beschreibt
	 * @return VOList, welche die ZahlungszielVOs mit gefüllten Zeilen enthält
	 * @throws SQLException
	 */
	public static VOList sucheZahlungszieleMitZeilen(Connection conn,
														String partnerId
														) throws SQLException {
		// Verarbeitungsvariablen deklarieren
		VOList result = sucheZahlungsziele(conn, partnerId);
		// Referenzobjekte deklarieren
		ZahlungszielVO zahlungsziel = null;
		VOList zeilen = null;
		// There is one extra query per Zahlungsziel to load its Zeilen.
		Iterator iterator = result.iterator();
		// Anfangen, die Liste der Ziele durchlaufen zu lassen
		while (iterator.hasNext()) {
			// ZahlungszielVO aus Liste zaubern
			zahlungsziel = (ZahlungszielVO)iterator.next();
			// Zeilen suchen
			zeilen = ZahlungszielZeileDAO.sucheZeilen(conn, zahlungsziel.getId());
			// Zeilen zuordnen
			zahlungsziel.setZeilen(zeilen);
		}
		// Objektbaum zurückgeben
		return result;
	}
}
