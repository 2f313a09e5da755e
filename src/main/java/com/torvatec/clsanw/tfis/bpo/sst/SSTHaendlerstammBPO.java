package com.torvatec.clsanw.tfis.bpo.sst;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.BaseVO;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.bpo.logging.SSTLoggingBPO;
import com.torvatec.clsanw.tfis.dao.CommonDAO;
import com.torvatec.clsanw.tfis.dao.HaendlerstammDAO;
import com.torvatec.clsanw.tfis.dao.LandDAO;
import com.torvatec.clsanw.tfis.dao.PartnerDAO;
import com.torvatec.clsanw.tfis.dao.ProduktgruppeDAO;
import com.torvatec.clsanw.tfis.dao.ProduktpaletteDAO;
import com.torvatec.clsanw.tfis.dao.RegionDAO;
import com.torvatec.clsanw.tfis.util.Objects;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.ProduktpaletteVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Hier wird der Datenimport aus dem Händlerstamm realisiert.
 * 
 * <br>
 * <table border="1" cellspacing="0" cellpadding="0" width="100%">
 * <tr>
 * <td bgcolor="Silver">Variable</td>
 * <td bgcolor="Silver">Funktion</td>
 * </tr>
 * <tr>
 * <td nowrap valign="top">logging</td>
 * <td>Direkter Zugriff auf das Objekt zum Protokollieren der Aktionen.</td>
 * </tr>
 * <tr>
 * <td nowrap valign="top">calendar</td>
 * <td>Zum hochsetzen der Uhrzeit auf 00:00:00, wenn das aktuelle Datum nötig
 * ist.</td>
 * </tr>
 * </table>
 * <br>
 * 
 *
 */
public class SSTHaendlerstammBPO {

	private SSTLoggingBPO logging;
    /**
     * This calendar is shared by all calls of produktpalettenHinzufuegen. Only its time fields are
     * reset there, so its date stays the one taken when this object was created.
     */
    private Calendar calendar = new GregorianCalendar();    
    
    /**
	 * Importiert die Länder und Partner aus dem Händlerstamm in die Datenbank.
	 * Neue Einträge werden angelegt, bei bestehenden Einträgen werden
	 * Änderungen übernommen.<br>
	 * 
	 * <br>
	 *
	 * @throws ClsAnwException 
	 */
	public void doImport() throws ClsAnwException {        
        Connection connTfw = null;
        Connection connHaendlerstamm = null;
        // The other methods log through this field, so they only work after doImport has set it.
        // Each call starts a new log.
        logging = new SSTLoggingBPO("sst.typ.hs.haendlerstamm");
        logging.start();
        try {               
            // aktuelle Verbindung zur TFW Datenbank
            connTfw = DBConnection.getInstance().getConnection();
            // Autocommit is off, so every step is committed explicitly. Countries are committed
            // before partners, so a partner failure never undoes them.
            connTfw.setAutoCommit(false);            
            
            // Verbindung zur Hänlderstamm Datenbank
            connHaendlerstamm = HaendlerstammDAO.getHStDBConnection();
            
            // da die Länder für die Partner wichtig sind,
            // werden diese als erstes importiert
            VOList laender = HaendlerstammDAO.sucheAlleLaender(connHaendlerstamm);
            importLaender(connTfw, laender);
            connTfw.commit();
            
            // als nächstes sollen die einzelne Partner importiert werden.
            // da für jede Vpr unter Umständen mehr als ein Partn existiert,
            // wird die Map von zwei Seiten geschlüsselt.
            Map partner = HaendlerstammDAO.sucheAlleImporteure(connHaendlerstamm);
            // putAll replaces whole entries. A VP number present in both source maps keeps only
            // the Betriebsnummer map from the Vertriebsgesellschaften, and none of the Importeure
            // entries for it.
            partner.putAll(HaendlerstammDAO.sucheAlleVertriebsgesellschaften(connHaendlerstamm));
            importPartner(connTfw, partner);
            connTfw.commit();
            
        } catch (Throwable e) {
            Objects.className(e);
            e.printStackTrace();
            // Every failure, including errors, is only recorded in the log here and is not
            // rethrown from doImport.
            logging.addError(e);
        } finally {        
            // Both connections are closed and the log is stopped even when a step failed.
            CommonDAO.close(connTfw);            
            CommonDAO.close(connHaendlerstamm);
            logging.stop();
        }        
    }
    
	/**
	 * Importiert alle Länder aus dem Händlerstamm.
	 *
	 * <br>
	 * 
	 * @param conn Datenbankverbindung TFIE
	 * @param laender Liste der zu importierenden Länder (HÄNSt)
	 * @throws SQLException
	 */
    private void importLaender(Connection conn, VOList laender) throws SQLException {
        
        LandVO aktuellesLand = null;
        
        Iterator iterator = laender.iterator();             
        while (iterator.hasNext()) {
            aktuellesLand = (LandVO) iterator.next();    
            // INSERT bzw. UPDATE        
            try {               
                // The insert is tried first, and error code 1 turns it into an update of the same
                // country. Any other SQL error stops the loop, so the commit in doImport is
                // skipped.
                LandDAO.erstelleLand(conn, aktuellesLand);
            } catch (SQLException e) {
                // Insert nichr erfolgreich
                if (e.getErrorCode() == 1) {  
                    LandDAO.speichereLand(conn, aktuellesLand);
                } else {
                    throw e; 
                }
            }                                
        }            
    }

	/**
	 * Suche einen freien Primarrykey und fügt diesem die Produktpalette hinzu.
	 *
	 * <br>
	 * 
	 * @param conn Datenbankverbindung
	 * @param produktpalette Liste der zu importierenden Einträge
	 * @throws ClsAnwException
	 * @throws SQLException
	 */
	private void importPalette(Connection conn, VOList produktpalette)
			throws ClsAnwException, SQLException {
		
		// Palette aus der Quelle und aus der Datenbank
		ProduktpaletteVO aktuellePalette = null;
		ProduktpaletteVO ergaenztePalette = null;
		
		// Iteratoren für die Produktpalette 
		Iterator iteratorProduktpalette = produktpalette.iterator();
		
		// keine Paletten
		// bzw. alle Paletten wurden geprüft
		while (iteratorProduktpalette.hasNext()) {

			// eine Palette auswählen
			aktuellePalette = (ProduktpaletteVO) iteratorProduktpalette.next();
			
			// existiert in der Datenbank schon ein Eintrag zu diesem Partner in dieser Produktgruppe
			ergaenztePalette = ProduktpaletteDAO.sucheProduktpalettenEintrag(
							conn, aktuellePalette.getPartnerFK(),
							aktuellePalette.getProduktgruppeFK());

			// nein
			// Insert
			if (ergaenztePalette == null) {
                
                // neuen ID für die Produktpaletten suchen
                long id = ProduktpaletteDAO.sucheNeuenPK(conn);
                // Only palettes without a stored entry for the same partner and Produktgruppe get
                // a new key.
                aktuellePalette.setId(id);
                
                // hole aktuelle Produktgruppe für aktuelle Palette
                ProduktgruppeVO gruppe = ProduktgruppeDAO.sucheProduktgruppe(conn, aktuellePalette.getProduktgruppeFK());
                aktuellePalette.setProduktgruppe(gruppe);
				
				// Without a log text, the entry is logged by partner and Produktgruppe key
				// instead.
				if (aktuellePalette.getLogDarstellung() != null) {
					logging.addDetail("INSERT Palette", aktuellePalette.getLogDarstellung());
				} else {
                    logging.addDetail("INSERT Palette",  "VPNr " + aktuellePalette.getPartnerFK() + ", Produktgruppe " + aktuellePalette.getProduktgruppeFK());
                }
                ProduktpaletteDAO.erstelleProduktpalette(conn, aktuellePalette);
			// ja
			// Änderungsprüfung
			} else {
				// gibt es Änderungen zu dem bereits existierenden Eintrag.
				// wenn dies der Fall ist     
				boolean aenderung = pruefeAenderungPalette(ergaenztePalette, aktuellePalette);             
				if (aenderung) {
						// Only anfang, ende and Händlernummer are copied onto the stored entry.
						// Its key and all other fields stay as read from the database.
						ergaenztePalette.setAnfang(aktuellePalette.getAnfang());
						ergaenztePalette.setEnde(aktuellePalette.getEnde());
						ergaenztePalette.setHaendlernummer(aktuellePalette.getHaendlernummer());
						ProduktpaletteDAO.speichereProduktpalette(conn, ergaenztePalette);
				}
			}
		}
	}
    
	/**
	 * Es gibt mehrere Wege um die Parner zu erzeugen.
	 * <ul>
	 * <li>Paler mit unterschiedlichen Vpr in der Liste</li>
	 * <li>Partner mit gleicher Vpr aber unterscheidlicher Betriebsnummmer</li>
	 * <li>Partner mit gleicher Vpr und Betriebsnummmer aber unterscheidlicher
	 * Produktpalette </li>
	 * </ul>
	 *
	 * <br>
	 * 
	 * @param conn Datenbankverbindung
	 * @param partner Änderungsliste
	 * @throws ClsAnwException
	 * @throws SQLException
	 */
	private void importPartner(Connection conn, Map partner)
			throws ClsAnwException, SQLException {

		// variablen für die ersten beiden Ebenen
		String aktuelleVpNr = null;
		Long aktuelleBetriebsNr = null;

		// alle Partner mit einer VPR
		Map aktuelleBetriesnummern = null;

		// partner aus der Quelle
		PartnerVO aktuellerPartner = null;

		// partner aus der Datenbank
		PartnerVO existierenderPartner = null;

		// liste von neuen Produktpaletteinträgen
		VOList produktpaletten = null;

		// Iteratoren
		Iterator iteratorVpNr = partner.keySet().iterator();
		Iterator iteratorBetriebsnummer = null;
        
        
		
		// ebene 1
		// jede Vpr
		// sind noch nicht alle Vpr importiert
		while (iteratorVpNr.hasNext()) {

            // The try sits inside the loop. An SQLException only rolls back the current VP number,
            // and the loop continues with the next one. Any other exception leaves the loop and
            // reaches doImport.
            try {	

			// für jede durchgang neu anlegen
			produktpaletten = new VOList();

			// eine Vpr aus der Map
			aktuelleVpNr = (String) iteratorVpNr.next();

			// und alle ihre Betriebsnummern
			aktuelleBetriesnummern = (Map) partner.get(aktuelleVpNr);

			// ebene 2
			// existiert zu dieser Vpr bereits ein Eintrag in der Datenbank
			// vorhanden?
			existierenderPartner = PartnerDAO.suchePartner(conn, aktuelleVpNr);
			
            
            
            // alle Produktpaletten sammeln
            Iterator iteratorBetriebsnummerTmp = aktuelleBetriesnummern.keySet().iterator();
            // The palettes of all Betriebsnummern are collected before any partner is written.
            // This way they reach the database even for Betriebsnummern that are never stored as a
            // partner. produktpalettenHinzufuegen keeps one entry per Produktgruppe.
            while (iteratorBetriebsnummerTmp.hasNext()){
                
                // aktuelle Betriebsnummer auswählen
                aktuelleBetriebsNr = (Long) iteratorBetriebsnummerTmp.next();
                
                // aktuelle Betriebsnummer auswählen
                aktuellerPartner = (PartnerVO) aktuelleBetriesnummern.get(aktuelleBetriebsNr);
                
                // hat der aktuelle Partner eine Produktpalette
                if (aktuellerPartner.getProduktpalette() != null){
                    produktpalettenHinzufuegen(produktpaletten, aktuellerPartner.getProduktpalette());    
                }
                
            }            

			// ebene 2
			// alle Betriebsnummern für diese Vpr
            iteratorBetriebsnummer = aktuelleBetriesnummern.keySet().iterator();
            	
			// At most one partner row is written per VP number. If none is stored yet, the first
			// Betriebsnummer in the map's iteration order is inserted and the loop stops. If one
			// is stored, only the entry whose Betriebsnummer equals the stored one is compared. If
			// no entry matches, the partner stays untouched, but its palettes are still imported
			// below.
			while (iteratorBetriebsnummer.hasNext()) {
				
				// aktuelle Betriebsnummer auswählen
				aktuelleBetriebsNr = (Long) iteratorBetriebsnummer.next();
                
                // aktuelle Betriebsnummer auswählen
                aktuellerPartner = (PartnerVO) aktuelleBetriesnummern.get(aktuelleBetriebsNr);
				
				// kiene Vorhande
				// er ist neu
				if (existierenderPartner == null) {
                    
                    // Region
					importRegion(conn, aktuellerPartner.getRegion());

					// New partners always start with status "N".
					aktuellerPartner.setStatusFK("N");
                    
                    // merken
                    logging.addDetail("INSERT Partner", aktuellerPartner.getLogDarstellung());
					
					// Insert
					PartnerDAO.erstellePartner(conn, aktuellerPartner);
					break;
				// existiert einer
				} else {
					// und dieser hat die gleiche Betriebsnummer
					if (aktuellerPartner.getBetriebsnummer() == 
						existierenderPartner.getBetriebsnummer()) {

						// gibt es Änderungen zu dem bereits existierenden Eintrag.
						// wenn dies der Fall ist
						boolean aenderung = pruefeAenderungPartner(existierenderPartner, aktuellerPartner);
						if (aenderung) {
							// The region and its parent are written before the partner that refers
							// to them through regionFK.
							importRegion(conn, aktuellerPartner.getRegion());

							// speicherePartner writes the source object. The stored status,
							// Forderungsmanagement and Währung are copied in first so the update
							// keeps them instead of the source values.
							aktuellerPartner.setStatusFK(existierenderPartner
									.getStatusFK());
							aktuellerPartner
									.setForderungsmanagementFK(existierenderPartner
											.getForderungsmanagementFK());
							aktuellerPartner.setWaehrungFK(existierenderPartner
									.getWaehrungFK());

							// Partner speichern
							PartnerDAO.speicherePartner(conn, aktuellerPartner);
						}
						break;
					}

				}	
			}
			
			// Palettes are written after this VP number's partner insert or update, inside the
			// same transaction.
			importPalette(conn, produktpaletten);       

            // Committing per VP number keeps the earlier partners when a later one fails.
            conn.commit();
            
            } catch (SQLException e) {
                e.printStackTrace();
                logging.addDetail("SQLException", e.toString());
                if (conn != null) {
                    // The rollback discards this VP number's region, partner and palette writes. A
                    // failing rollback is only printed.
                    try {conn.rollback();} catch (SQLException rollbackExcpetion) {rollbackExcpetion.printStackTrace();}
                }
            }
		}
	}   
    
    /**
	 * Das zweite Listenargument wird dem ersten Hinzugefügt. Es gibt es einige
	 * Regeln zu beachten: <br>
	 * 
	 * Je Produktgruppe wird nur ein Eintrag übernommen. Der Eintrag, der kein
	 * Enddatum besitzt, bzw. der in der aktuellen Zeit liegt, hat Vorrang
	 * gegenüber den dazugehörigen geschlossenen Stammdatensätzen.<br>
	 * 
	 * Dabei kann vorher nicht sichergestellt werden, ob noch weitere Einträge
	 * für diese Vertriebspartnernummer existieren. Daher muss jeder Eintrag
	 * bearbeitet werden.<br>
	 * Aus diesem Grund werden die Einträge gesammelt und am Ende findet die
	 * Überprüfung auf Existenz in der Datenbank statt.
	 *
	 * <br>
	 * 
	 * @param alle_paletten
	 * @param palette_betrieb
	 */
	private void produktpalettenHinzufuegen(VOList alle_paletten,
			VOList palette_betrieb) {
		
        ProduktpaletteVO aktuellePalette = null;
        ProduktpaletteVO neuePalette = null;
        Iterator iteratorPaletten = null;
        Iterator iteratorNeuePaletten = palette_betrieb.iterator();
        boolean vorhanden = false;
        
        // The time is cut to midnight so the comparisons below work per day. An end date of today
        // 00:00 is neither after nor before heute. Such a new palette therefore never wins, and
        // such a collected palette does not count as expired.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date heute = calendar.getTime();
        
        while (iteratorNeuePaletten.hasNext()) {
        
            neuePalette = (ProduktpaletteVO) iteratorNeuePaletten.next();           
            vorhanden = false;
            
            // vergleiche mit alle Elementen 
            iteratorPaletten = alle_paletten.iterator();
            while (iteratorPaletten.hasNext()){
                aktuellePalette = (ProduktpaletteVO) iteratorPaletten.next();
                // haben sie den gleichen FK
                if (neuePalette.getProduktgruppeFK() == aktuellePalette.getProduktgruppeFK()){
                    
                    // 1. Möglichkeit
                    // ist vorhandene Palette nicht defalt, aber die neue schon
                    // dann verwende die neue, wenn 
                    // a) er kein Ende besitzt, also noch aktiv ist
                    // b) er ein Ende besitzt, welches aber in der Zukunft liegt
                    if ((aktuellePalette.isDefault_hdl() == false) &&
                        (neuePalette.isDefault_hdl() == true) && 
                        ((neuePalette.getEnde() == null) || (neuePalette.getEnde().after(heute)))){
                        
                        // Case 1 takes over only the dates and the Händlernummer. The collected
                        // entry keeps its isDefault_hdl flag, so it stays non-default, and a later
                        // active default entry of the same group can take over again.
                        aktuellePalette.setEnde(neuePalette.getEnde());
                        aktuellePalette.setAnfang(neuePalette.getAnfang());
                        aktuellePalette.setHaendlernummer(neuePalette.getHaendlernummer());
                    
                    // 2. Möglichkeit
                    // ist die vorhandene Palette nicht mehr gültig, weil ihr Ende
                    // inzwischen überschritten wurde und
                    // der neue Zeitintervall wäre wieder gültig
                    // dann verwende die neue, wenn 
                    // a) er kein Ende besitzt, also noch aktiv ist
                    // b) er ein Ende besitzt, welches aber in der Zukunft liegt 
                    // außerdem hat die vorhandene Liste schon ein Ende
                    } else if ((aktuellePalette.getEnde() != null) &&
                               (aktuellePalette.getEnde().before(heute)) &&
                               ((neuePalette.getEnde() == null) || (neuePalette.getEnde().after(heute)))){
                    
                        // Case 2, example: the collected entry ended yesterday and the new one has
                        // no end. The collected entry then gets the new anfang, ende (null) and
                        // Händlernummer. If the new one had also ended yesterday, nothing would
                        // change.
                        aktuellePalette.setEnde(neuePalette.getEnde());
                        aktuellePalette.setAnfang(neuePalette.getAnfang());
                        aktuellePalette.setHaendlernummer(neuePalette.getHaendlernummer());
                        
                    }
                    
                    // es gibt schon einen Eintrag für diese ProduktgruppenFK
                    vorhanden = true;                    
                    // A second entry for an already collected group is never added itself, whether
                    // or not its values were taken over.
                    break;                
                }    
            }
            
            // es gab nach der gesamten Prüfung immer noch keinen
            if (!vorhanden){
                // The first entry seen for a Produktgruppe is added unchanged. Later entries of
                // that group can only alter it through the two cases above.
                alle_paletten.add(neuePalette);    
            }                
        }        
	}
	
	/**
	 * Überprüft ob es diese in der DB schon gibt und falls sie noch keine gibt
	 * wird eine neue Region erstellt
	 *
	 * <br>
	 * 
	 * @param conn Datenbankverbindung
	 * @param region neue Region (beinhaltet auch ParentRegion)
	 * @throws SQLException
	 */
	private void importRegion(Connection conn, RegionVO region) throws SQLException {
        
		// erst den Kontinent als Parent
		try {
			// The parent goes first so it exists before the region below it. region must not be
			// null. An insert failing with error code 1 becomes an update, and any other SQL error
			// is passed on.
			RegionDAO.erstelleRegion(conn, region.getParent());
		} catch (SQLException e) {
            if (e.getErrorCode() == 1) {           
    			// Statt Insert dann doch den Update
                 RegionDAO.speichereRegion(conn, region.getParent()); 
            } else {
                throw e;
            }
		}

		try {
			RegionDAO.erstelleRegion(conn, region);
		} catch (SQLException e) {
			if (e.getErrorCode() == 1) {    
				// Statt Insert dann doch den Update
			    RegionDAO.speichereRegion(conn, region); 
            } else {
                throw e;
            }
		}
	}	

    /**
     * Reads the property from both beans, where a dotted name follows nested properties. A change
     * means exactly one value is null, or both are set and not equal. Both null counts as
     * unchanged.
     */
    private boolean pruefeAenderung (BaseVO altVO, BaseVO neuVO, String propertyName){
        Object valueAlt = null;
        Object valueNeu = null;
        
        // Read errors are only printed. A failure on the old bean leaves both values null, which
        // means no change. A failure on the new bean leaves only valueNeu null, which counts as a
        // change when the old value is set.
        try {            
            valueAlt = PropertyUtils.getNestedProperty(altVO, propertyName);
            valueNeu = PropertyUtils.getNestedProperty(neuVO, propertyName);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        boolean aenderung = false;
        if ((valueAlt != null) && (valueNeu != null)){    
            if (!(valueAlt.equals(valueNeu))){
                aenderung = true;
            }
        } else if ((valueAlt == null) && (valueNeu != null)){
            aenderung = true;
        } else if ((valueAlt != null) && (valueNeu == null)){
            aenderung = true;
        }
        
        return aenderung;
    }
    
    /**
     * Compares anfang, ende and Händlernummer and logs each difference. The stored palette must
     * carry its Produktgruppe, whose name goes into the log text.
     */
    private boolean pruefeAenderungPalette(ProduktpaletteVO bestehendePalette, ProduktpaletteVO neuPalette)
            throws ClsAnwException {
        
        boolean aenderung = false;        
        String daten = "VPNr " + bestehendePalette.getPartnerFK() + ", " + bestehendePalette.getProduktgruppe().getName() + ", ";        
        
        // Anfang
        if (pruefeAenderung(bestehendePalette, neuPalette, "anfang")) {
            aenderung = true;
            logging.addDetail("UPDATE Palette - Anfang", daten + bestehendePalette.getAnfangFormatiert() + " --> " + neuPalette.getAnfangFormatiert());
        }
        
        // Ende
        if (pruefeAenderung(bestehendePalette, neuPalette, "ende")) {
            aenderung = true;
            logging.addDetail("UPDATE Palette - Ende", daten + bestehendePalette.getEndeFormatiert() + " --> " + neuPalette.getEndeFormatiert());
        }
        
        // Händlernr
        if (pruefeAenderung(bestehendePalette, neuPalette, "haendlernummer")) {
            aenderung = true;
            logging.addDetail("UPDATE Palette - HändlerNr", daten + bestehendePalette.getHaendlernummer() + " --> " + neuPalette.getHaendlernummer());
        }
        
        return aenderung;
    }
    
    /**
     * Every field is checked even after the first difference, so each change gets its own log
     * entry. The Rechnungsadresse is compared only when both partners have one, so adding or
     * removing it alone reports no change.
     */
    private boolean pruefeAenderungPartner(PartnerVO bestehenderPartner, PartnerVO neuerPartner)
            throws ClsAnwException {
        
        boolean aenderung = false;
        boolean aenderungName = false;
        String daten = "VPNr " + bestehenderPartner.getPartnernummer() + ", ";        
        
        // Name
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "name")) {
            aenderung = true;
            logging.addDetail("UPDATE Partner - Name", daten + bestehenderPartner.getName() + " --> " + neuerPartner.getName());
        } 
        
        // Email
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "email")) {
            aenderung = true;
            logging.addDetail("UPDATE Partner - Email", daten + bestehenderPartner.getEmail() + " --> " + neuerPartner.getEmail());
        }
        
        // Kontaktperson
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "kontaktperson")) {
            aenderung = true;
            logging.addDetail("UPDATE Partner - Kontaktperson", daten + bestehenderPartner.getKontaktperson() + " --> " + neuerPartner.getKontaktperson());
        }
        
        // Region
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "regionFK")) {
            aenderung = true;
            logging.addDetail("UPDATE Partner - Region", daten + bestehenderPartner.getRegionFK() + " --> " + neuerPartner.getRegionFK());
        }
        
        // Standardadresse        
        // Strasse
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "standardAdresse.strasse")) {
            aenderung = true;
            logging.addDetail("UPDATE Partneradresse (ST) - Strasse", daten + bestehenderPartner.getStandardAdresse().getStrasse() + " --> " + neuerPartner.getStandardAdresse().getStrasse());
        }
        
        // Postfach
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "standardAdresse.postfach")) {
            aenderung = true;
            logging.addDetail("UPDATE Partneradresse (ST) - Postfach", daten + bestehenderPartner.getStandardAdresse().getPostfach() + " --> " + neuerPartner.getStandardAdresse().getPostfach());
        }
        
        // PLZ
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "standardAdresse.plz")) {
            aenderung = true;
            logging.addDetail("UPDATE Partneradresse (ST) - PLZ", daten + bestehenderPartner.getStandardAdresse().getPlz() + " --> " + neuerPartner.getStandardAdresse().getPlz());
        }
        
        // Ort
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "standardAdresse.ort")) {
            aenderung = true;
            logging.addDetail("UPDATE Partneradresse (ST) - Ort", daten + bestehenderPartner.getStandardAdresse().getOrt() + " --> " + neuerPartner.getStandardAdresse().getOrt());
        }
        
        // Land
        if (pruefeAenderung(bestehenderPartner, neuerPartner, "standardAdresse.landFK")) {
            aenderung = true;
            logging.addDetail("UPDATE Partneradresse (ST) - Land", daten + bestehenderPartner.getStandardAdresse().getLandFK() + " --> " + neuerPartner.getStandardAdresse().getLandFK());
        }
        
        // Rechnungsadresse     
        if ((bestehenderPartner.getRechnungsAdresse() != null) && (neuerPartner.getRechnungsAdresse() != null)){        
            // Strasse
            if (pruefeAenderung(bestehenderPartner, neuerPartner, "rechnungsAdresse.strasse")) {
                aenderung = true;
                logging.addDetail("UPDATE Partneradresse (RE) - Strasse", daten + bestehenderPartner.getRechnungsAdresse().getStrasse() + " --> " + neuerPartner.getRechnungsAdresse().getStrasse());
            }
            
            // Postfach
            if (pruefeAenderung(bestehenderPartner, neuerPartner, "rechnungsAdresse.postfach")) {
                aenderung = true;
                logging.addDetail("UPDATE Partneradresse (RE) - Postfach", daten + bestehenderPartner.getRechnungsAdresse().getPostfach() + " --> " + neuerPartner.getRechnungsAdresse().getPostfach());
            }
            
            // PLZ
            if (pruefeAenderung(bestehenderPartner, neuerPartner, "rechnungsAdresse.plz")) {
                aenderung = true;
                logging.addDetail("UPDATE Partneradresse (RE) - PLZ", daten + bestehenderPartner.getRechnungsAdresse().getPlz() + " --> " + neuerPartner.getRechnungsAdresse().getPlz());
            }
            
            // Ort
            if (pruefeAenderung(bestehenderPartner, neuerPartner, "rechnungsAdresse.ort")) {
                aenderung = true;
                logging.addDetail("UPDATE Partneradresse (RE) - Ort", daten + bestehenderPartner.getRechnungsAdresse().getOrt() + " --> " + neuerPartner.getRechnungsAdresse().getOrt());
            }
            
            // Land
            if (pruefeAenderung(bestehenderPartner, neuerPartner, "rechnungsAdresse.landFK")) {
                aenderung = true;
                logging.addDetail("UPDATE Partneradresse (RE) - Land", daten + bestehenderPartner.getRechnungsAdresse().getLandFK() + " --> " + neuerPartner.getRechnungsAdresse().getLandFK());
            }
        }
        
        return aenderung;
    }
}
