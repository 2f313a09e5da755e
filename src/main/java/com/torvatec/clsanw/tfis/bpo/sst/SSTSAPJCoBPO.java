/*
 * Reads account balances and payments from an SAP system through JCo function calls and converts
 * the result tables into value objects. The constructor loads the connection settings and the two
 * function names from the properties file named by the sap.props setting. Each read method follows
 * the same steps. It fetches that function's selection rows from the database, opens a JCo client
 * and repository, and fills the SELEKTION table. It then executes the function, logs the RETURN
 * table, and copies the result rows. The connection is closed in finally. Each call replaces the
 * shared connection and repository fields.
 */
package com.torvatec.clsanw.tfis.bpo.sst;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.PropertiesEF;
import com.torvatec.clsanw.tfis.bpo.logging.SSTLoggingBPO;
import com.torvatec.clsanw.tfis.dao.SAPParameterDAO;
import com.torvatec.clsanw.tfis.vo.KontostandVO;
import com.torvatec.clsanw.tfis.vo.SAPParameterVO;
import com.torvatec.clsanw.tfis.vo.SSTZahlungVO;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * <p>Diese Klasse kapselt alle Zugriffsfunktionen auf das SAP System mittels JCo.
 * Über JCo werden Zahlungen und Kontostände aus SAP ermittelt.</p>
 * 
 */
public class SSTSAPJCoBPO {

	/*
	 * Instanz eines log4j Loggers
	 */
	private static Logger logger = Logger.getLogger( SSTSAPJCoBPO.class.getName() );
	
	/*
	 * SimpleDateFormat zur Abbildung des BAPI-Date-Formats
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); 

	/*
	 * Konstanten für Parameter Objekte
	 */
	private static final String SELEKTION_HIGH = "HIGH";
	/**
	 * These are the column names of a SELEKTION row and are passed as the field-name argument of
	 * setValue. Each row is one range condition made of a field, a sign, an option, and low/high
	 * values.
	 */
	private static final String SELEKTION_LOW = "LOW";
	private static final String SELEKTION_OPTION = "OPTION";
	private static final String SELEKTION_SIGN = "SIGN";
	private static final String SELEKTION_FIELD = "FIELD";
	
	/*
	 * Connection Parameter
	 */
	private String connectionClient = null;
	/**
	 * These are filled from the jco.client.* keys in the constructor. A missing key leaves its
	 * field null, and that null is passed unchanged to JCO.createClient.
	 */
	private String connectionUser = null;
	private String connectionPassword = null;
	private String connectionLanguage = null;
	private String connectionServer = null;
	private String connectionPort = null;
		
	/*
	 * SAP Function Names
	 */
	private String funktionZahlungen = null; 
	private String funktionKontostaende = null; 
	
	/**
	 * Each openConnection call creates these fresh, and they are used only between openConnection
	 * and closeConnection inside the read methods.
	 */
	private JCO.Client connection = null;
	private JCO.Repository repository = null;  
	
	/**
	 * <p>Konstruktor.</p>
	 * 
	 * @throws IOException
	 */
	public SSTSAPJCoBPO() throws IOException {
		
		/*
		 * Load Properties
		 */
		String PROPERTIESFILE = PropertiesEF.getString("sap.props");
		
		Logging.getInstance().log( "sap.props = " + PROPERTIESFILE );
		
		// If the file is missing, this throws FileNotFoundException before the try block, so
		// construction fails with an IOException.
		InputStream is = new FileInputStream(	PROPERTIESFILE );
	
		try {
		    if ( is != null ) {
				Properties props = new Properties();
		    	props.load( is );
		
		    	connectionClient = props.getProperty( "jco.client.client" );
				connectionUser = props.getProperty( "jco.client.user" );
				connectionPassword = props.getProperty( "jco.client.passwd" );
				connectionLanguage  = props.getProperty( "jco.client.language" );
				connectionServer = props.getProperty( "jco.client.ashost" );
				connectionPort = props.getProperty( "jco.client.sysnr" );
				// Each function name has two uses: it selects the SAP function and it is the
				// lookup key for the selection parameters stored in the database.
				funktionKontostaende = props.getProperty( "functionname.kontostaende" );
				funktionZahlungen = props.getProperty( "functionname.zahlungen" );  
			}
		    else {
		    	throw new IOException( "SAP Properties could not be loaded." );
		    }
		}
		finally { try { is.close(); } catch (IOException ignore) { } }
	}
	
	/**
	 * <p>Öffnet die Verbindung zum SAP System und legt das Repository an.</p>
	 */
	private void openConnection() {
			
		// The arguments are passed in JCo's order: client, user, password, language, application
		// server host, and system number.
		connection = JCO.createClient( 
					connectionClient,
					connectionUser, 
					connectionPassword,
					connectionLanguage,
					connectionServer,
					connectionPort ); 
			 
		connection.connect();
		
		// The repository reads function metadata through this client and is named after this
		// class.
		repository = new JCO.Repository( getClass().getName(), connection );
	}
	
	/**
	 * <p>Schließt die Verbindung zum SAP System.</p>
	 */
	private void closeConnection() {
		
		// This guard covers the case where openConnection was never reached, for example when
		// leseParameter failed first.
		if ( connection != null )
			connection.disconnect();
	}
	
	/**
	 * <p>Ermittelt alle Kontostände in SAP.
	 * Die Selektionsparameter werden aus der Datenbank gelesen.
	 * </p>
	 * 
	 * @param logging
	 * @return VOList of KontostandVOs
	 * @throws ClsAnwException
	 */
	public VOList leseKontostaende( SSTLoggingBPO logging ) throws ClsAnwException {
		
		VOList kontostaende = new VOList ();
		
		try {
			
			// zusätzliche Parameter aus DB-Tabelle auslesen
			VOList parameter = leseParameter(funktionKontostaende);
			
			// The parameters are read before SAP is contacted, and a SQLException there becomes
			// ClsAnwException("JCO") below.
			openConnection();
			
			JCO.Function function = createFunction(repository, funktionKontostaende);
			
			JCO.Table selektion = function.getTableParameterList().getTable( "SELEKTION" ); 
			
			setSelectionRecord(selektion, parameter);
			
			// logFormat moves the table cursor to the first row, so it is called only after every
			// row has been filled.
			logging.addDetail( "Paramter", logFormat( selektion ));
			
			connection.execute( function );
			
			// RETURN entries are only logged, so reading the result table continues even after an
			// error entry.
			returnCodeHandling( logging, function );
			
			JCO.Table items = function.getTableParameterList().getTable("KONTOSTAENDE"); 

			// The do-while reads the current row before calling nextRow, so this row-count check
			// keeps an empty table from being read.
			if( ( items != null ) && ( items.getNumRows() > 0 ) ) {
			
				do {
					KontostandVO kontostand = new KontostandVO();
					
					kontostand.setPartnerFK( items.getString("VPNR") );
					kontostand.setBetrag(items.getDouble("BETRAG") );
					kontostand.setDatum( new Timestamp( items.getDate( "DATUM" ).getTime()) );
					
					kontostaende.add( kontostand );
				}
				while (items.nextRow());
			}
		}
		catch ( JCO.AbapException e ) {
			// All four handlers log a specific text, but each rethrows ClsAnwException with the
			// same message, "JCO". The protocol holds the detail, and the caller only learns that
			// the call failed.
			logger.error( "JCO Fachlicher Fehler im Abap-Programm", e );
			logging.addDetail( "JCO Fachlicher Fehler im Abap-Programm", e.toString() ); 
			throw new ClsAnwException( "JCO" );
	    }
	    catch ( JCO.ConversionException e ) {
	    	logger.error( "JCO Konvertierungsfehler", e );
	    	logging.addDetail( "JCO Konvertierungsfehler", e.toString() );
			throw new ClsAnwException( "JCO" );
	    }
	    catch ( JCO.Exception e ) {
	    	logger.error( "JCO Fehler", e );
	    	logging.addDetail( "JCO Fehler", e.toString() );
			throw new ClsAnwException( "JCO" );
	    }
	    catch ( SQLException e ) {
	    	logger.error( "Datenbankfehler beim lesen der Parameter", e );
	    	logging.addDetail( "Datenbankfehler beim lesen der Parameter", e.toString() );
			throw new ClsAnwException( "JCO" );
	    }
	    finally {
    		// This runs on success and on every caught error, so the SAP connection is released in
    		// both cases.
    		closeConnection();
    	}
		
		return kontostaende;
	}
	
	/**
	 * <p>Ermittelt alle Zahlungen in SAP.
	 * Zusätzlich zu den Selektionsparametern aus der Datenbank wird der Datumsbereich
	 * field="CPUDT", sign="I", option="BT", low=startdatum, high=enddatum gesetzt.
	 * </p>
	 * 
	 * @param startdatum
	 * @param enddatum
	 * @param logging
	 * @return VOList of SSTZahlungVOs
	 * @throws ClsAnwException
	 */
	public VOList leseZahlungen( Date startdatum, Date enddatum, SSTLoggingBPO logging ) throws ClsAnwException {
		
		VOList zahlungen = new VOList ();
		
		try {
			// zusätzliche Parameter aus DB-Tabelle auslesen
			VOList parameter = leseParameter(funktionZahlungen);
			
			openConnection();
			
			JCO.Function function = createFunction(repository, funktionZahlungen);
			
			JCO.Table selektion = function.getTableParameterList().getTable( "SELEKTION" );
			
			setSelectionRecord(	selektion, parameter );
			
			// One extra row for the date range is appended after the database parameter rows.
			// appendRow makes it the current row, so the setValue calls below fill it.
			selektion.appendRow();
			
			// Einfügen der zusätzlichen Datumsselektionsparameter
			selektion.setValue("CPUDT", SELEKTION_FIELD );
			selektion.setValue("I", SELEKTION_SIGN );
			selektion.setValue("BT", SELEKTION_OPTION );
			selektion.setValue( format.format(startdatum), SELEKTION_LOW );
			selektion.setValue( format.format(enddatum), SELEKTION_HIGH );
			
			logging.addDetail( "Parameter", logFormat( selektion ) );
			
			connection.execute(function);
			/*
			 * Auswerten einer Error-Structure
			 */
			returnCodeHandling( logging, function );
			
			JCO.Table items = function.getTableParameterList().getTable( "ZAHLUNGEN" ); 

			if( ( items != null ) && ( items.getNumRows() > 0 ) ) {
				
				do {
					SSTZahlungVO zahlung = new SSTZahlungVO();
					
					zahlung.setBelegnummer(items.getString("BELEGNUMMER"));
					zahlung.setTransaktionsBetrag(items.getDouble("TRANSAKTIONSBETRAG"));
					zahlung.setTransaktionsWaehrung(items.getString("TRANSAKTIONSWAEHRUNG"));
					zahlung.setHausBetrag(items.getDouble("HAUSBETRAG"));
					zahlung.setHausWaehrung(items.getString("HAUSWAEHRUNG"));
					zahlung.setDatum(new Timestamp( items.getDate("DATUM").getTime() ) );
					
					// The raw SAP key is shortened by uniqueKey before it is stored.
					String uniqueKey = items.getString("PRIMARYKEY");
					String einreichungsnummer = items.getString("EINREICHUNGSNUMMER"); 
					
					// A payment is added only when both conversions succeed. A failing row is
					// logged and skipped, and the loop moves on to the next row. For example, an
					// EINREICHUNGSNUMMER of "12A" raises NumberFormatException, and a key shorter
					// than 34 characters raises IndexOutOfBoundsException.
					try {
						zahlung.setUniqueKey( uniqueKey( uniqueKey ) );
						zahlung.setEinreichungFK( Long.parseLong( einreichungsnummer ) );
	
						zahlungen.add(zahlung);
					}
					catch ( NumberFormatException e ) {
						// The detail lists the submission number, date, currency, amount, and
						// document number, separated by " | ", so the skipped payment can be
						// found.
						logging.addDetail( "ERNr ungültig",  einreichungsnummer + " | " +
								zahlung.getDatumFormatiert() + " | " +
							    zahlung.getTransaktionsWaehrung() + " " + Formatter.doubleToString( zahlung.getTransaktionsBetrag(), Locale.GERMAN ) + " | " +
							    zahlung.getBelegnummer()
							    );
						logger.error( "Einreichungsnummer (" + einreichungsnummer + ") ist keine gültige Zahl", e );
					}
					catch ( IndexOutOfBoundsException e ) {
						logging.addDetail( "Unique Key ungültig",  uniqueKey +  " | " + einreichungsnummer + " | " +
								zahlung.getDatumFormatiert() + " | " + 
							    zahlung.getTransaktionsWaehrung() + " " + Formatter.doubleToString( zahlung.getTransaktionsBetrag(), Locale.GERMAN ) + " | " +
							    zahlung.getBelegnummer()
							    );
						logger.error( "Unique Key (" + uniqueKey + ") ist ungültig", e );
					}
				}
				while (items.nextRow());
			}
		}
		catch ( JCO.AbapException e ) {
			logger.error( "JCO Fachlicher Fehler im Abap-Programm", e );
			logging.addDetail( "JCO Fachlicher Fehler im Abap-Programm", e.toString() ); 
			throw new ClsAnwException( "JCO" );
	    }
	    catch ( JCO.ConversionException e ) {
	    	logger.error( "JCO Konvertierungsfehler", e );
			logging.addDetail( "JCO Konvertierungsfehler", e.toString() );  
			throw new ClsAnwException( "JCO" );
	    }
	    catch ( JCO.Exception e ) {
	    	logger.error( "JCO Fehler", e );
			logging.addDetail( "JCO Fehler", e.toString() );  
			throw new ClsAnwException( "JCO" );
	    }
	    catch ( SQLException e ) {
	    	logger.error( "Datenbankfehler beim lesen der Parameter", e );
	    	logging.addDetail( "Datenbankfehler beim lesen der Parameter", e.toString() );  
			throw new ClsAnwException( "JCO" );
	    }
	    finally {
    		closeConnection();
    	}
		
		return zahlungen;
	}
	
	/**
	 * <p>Bildet den Unique Key aus dem SAP-Primärschlüssel, indem die Zeichen 16 bis 33
	 * entfernt werden.</p>
	 * 
	 * @param key
	 * @return String uniqueKey
	 */
	public String uniqueKey( String key ) {
		
		if ( key == null ) return null;
		
		// Characters at indexes 16 to 33 inclusive are dropped. A 40-character key becomes its
		// first 16 plus its last 6 characters, giving 22. A 34-character key gives 16 characters,
		// and a shorter key throws StringIndexOutOfBoundsException.
		String uniqueKey = key.substring( 0, 16 ) + key.substring( 34, key.length() );
		
		return uniqueKey;
	}
	
	/**
	 * <p>Erzeugt die SAP-Funktion zum angegebenen Funktionsnamen.</p>
	 * 
	 * @param jcoRepository
	 * @param functionname
	 * @return JCO.Function
	 */
	private JCO.Function createFunction(JCO.Repository jcoRepository, String functionname) {
		
		// The template comes from the repository's metadata, and each call returns a new function
		// with its own parameter tables.
		IFunctionTemplate ft = jcoRepository.getFunctionTemplate( functionname );
		JCO.Function function = ft.getFunction();
		
		return function;
	}
	
	/**
	 * <p>Fügt für jeden Parameter eine Zeile in die Selektionstabelle ein.</p>
	 *
	 * @param table
	 * @param parameter
	 */
	private void setSelectionRecord(JCO.Table table, VOList parameter) {
		
		// An empty parameter list adds no rows, which leaves the selection to whatever the caller
		// appends.
		for (Iterator iter = parameter.iterator(); iter.hasNext();) {
			SAPParameterVO element = (SAPParameterVO) iter.next();
			
			// appendRow moves the cursor to the new row, so the five setValue calls below fill
			// that row.
			table.appendRow();
			
			table.setValue( element.getField(), SELEKTION_FIELD );
			table.setValue( element.getSign(), SELEKTION_SIGN );
			table.setValue( element.getOperator(), SELEKTION_OPTION );
			table.setValue( element.getLow(), SELEKTION_LOW );
			table.setValue( element.getHigh(), SELEKTION_HIGH );
		}
	}
	
	/**
	 * <p>Protokolliert die Einträge der RETURN-Tabelle als Fehler (Typ "E") oder Info.</p>
	 * 
	 * @param logging
	 * @param function
	 * @throws ClsAnwException
	 */
	private void returnCodeHandling( SSTLoggingBPO logging, JCO.Function function ) 
		throws ClsAnwException {
			
		// Only type "E" is logged as an error, and every other type, including null, is logged as
		// info. Nothing is thrown, so the caller continues either way.
		JCO.Table errors = function.getTableParameterList().getTable("RETURN");
		
		if( ( errors != null ) && ( errors.getNumRows() > 0 ) ) {
			
			do {
				String type = errors.getString("TYPE");
				
				String message = errors.getString("MESSAGE");

				if ( type != null && type.equals("E") ) {
					logger.error( "JCo Error-Return: " + message );
					logging.addDetail( "JCo Error-Return", message );  	
				}
				else {
					logger.info( "JCo Info-Return: " + message );
					logging.addDetail( "JCo Info-Return", message );  	
				}
			}
			while ( errors.nextRow() );	
		}		
	}
	
	/**
	 * <p>Liest die Selektionsparameter der SAP-Funktion aus der Datenbank.</p>
	 * 
	 * @param function
	 * @return VOList parameter
	 * @throws ClsAnwException
	 * @throws SQLException
	 */
	private VOList leseParameter( String function ) throws ClsAnwException, SQLException {
		
		Connection conn = null;

		try {
			// This opens a short-lived database connection of its own, which is closed in finally
			// before any SAP call is made.
			conn = DBConnection.getInstance().getConnection();

			// The SAP function name serves as the search key for its stored selection rows.
			VOList parameter = SAPParameterDAO.sucheStatus( conn, function );
			
			return parameter;
		}
		finally { if (conn != null) { try { conn.close(); } catch (Exception ignore) { } } }		
	}
	
	/**
	 * <p>Formatiert die Selektionstabelle zeilenweise als Text für das Logging.</p>
	 * 
	 * @param selektion
	 * @return String logtext
	 */
	private String logFormat( JCO.Table selektion ) {
		
		String logtext = "";
		
		if( ( selektion != null ) && ( selektion.getNumRows() > 0 ) ) {
			// Callers leave the cursor on the last appended row, so it is reset to the first row
			// before reading.
			selektion.firstRow();
			
			do {
				JCO.FieldIterator e = selektion.fields();
				
				while( e.hasMoreElements() ) {
					JCO.Field field = e.nextField();
					// Each row is written as "name: value" pairs joined by ", " and ended with
					// "<br>". For example, a row with fields A and B gives "A: x, B: y<br>".
					logtext += field.getName() + ": " + field.getString();
					
					if( e.hasMoreElements() ) logtext += ", ";
				}
				logtext += "<br>";
			}
			while ( selektion.nextRow() );	
		}
		
		return logtext;
	}	
}
