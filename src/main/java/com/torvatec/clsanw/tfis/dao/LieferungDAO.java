/*
 * Stores, changes, deletes and reads rows of EF_LIEFERUNG and assembles each read row into a
 * LieferungVO linked to its status, partner, product group, currencies, security type and
 * payment-term objects. Writes bind values by position into fixed prepared SQL strings, while
 * reads build SQL text in a StringBuffer, take each table's column list from a Mapping created
 * with the alias used in FROM, and let the same Mapping copy that alias's columns back into a
 * fresh VO. sucheLieferungen turns a map keyed by the KRITERIUM constants into WHERE conditions,
 * and the Obligo helpers fill that map with fixed status and security-type sets and delegate to
 * it; the FF21D helpers then drop some rows from the returned list. All methods are static, share
 * no state, and use the caller's Connection without committing, so transaction boundaries belong
 * to the caller. erstelleLieferung writes whatever id is already set on the VO, and sucheNeuenPK
 * can supply one as the highest existing id plus one.
 */
package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Formatter;
import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.BenutzerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.KontostandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LandMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LieferungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.LieferungStatusMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerAdresseMapping;
import com.torvatec.clsanw.tfis.dao.mapping.PartnerMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.dao.mapping.RegionMapping;
import com.torvatec.clsanw.tfis.dao.mapping.SicherungsTypMapping;
import com.torvatec.clsanw.tfis.dao.mapping.WaehrungMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielArtMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielBeginnMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielMapping;
import com.torvatec.clsanw.tfis.dao.mapping.ZahlungszielZeileMapping;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.BmwBankKreditlinieVO;
import com.torvatec.clsanw.tfis.vo.GarantieZeileVO;
import com.torvatec.clsanw.tfis.vo.KontostandVO;
import com.torvatec.clsanw.tfis.vo.LandVO;
import com.torvatec.clsanw.tfis.vo.LieferungStatusVO;
import com.torvatec.clsanw.tfis.vo.LieferungVO;
import com.torvatec.clsanw.tfis.vo.OpenAccountVO;
import com.torvatec.clsanw.tfis.vo.PartnerAdresseVO;
import com.torvatec.clsanw.tfis.vo.PartnerVO;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;
import com.torvatec.clsanw.tfis.vo.RegionVO;
import com.torvatec.clsanw.tfis.vo.SicherungstypVO;
import com.torvatec.clsanw.tfis.vo.WaehrungVO;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * All members are static; from the base class only getLoeschUserID is used here, in
 * loescheLieferung.
 */
public class LieferungDAO extends BaseHistorisierendesDAO
{
	/**
	 * Key for a String used as a prefix search on the partner number: sucheLieferungen upper-cases
	 * it and appends a percent sign.
	 */
	public static final String KRITERIUM_PARTNERNUMMER_EINGABE = "partnernummer_eingabe";

	/**
	 * Key for a String that must equal the partner number exactly; the Obligo helpers use this
	 * key.
	 */
	public static final String KRITERIUM_PARTNERNUMMER_AUSWAHL = "partnernummer_auswahl";

	/**
	 * Key for a String matched as a case-insensitive prefix against the upper-cased sales
	 * reference.
	 */
	public static final String KRITERIUM_REFERENZVERTRIEB = "referenzvertrieb";

	/**
	 * Key for a Long product group id; matching also accepts every subgroup that ProduktgruppeDAO
	 * returns for it.
	 */
	public static final String KRITERIUM_PRODUKTGRUPPE = "produktgruppe";

	/**
	 * Key for a Timestamp; only its day is used, as a lower bound on DABGANGSDATUM.
	 */
	public static final String KRITERIUM_ETD_VON = "etd_von";

	/**
	 * Key for a Timestamp whose day, at midnight, is the inclusive upper bound on DABGANGSDATUM.
	 */
	public static final String KRITERIUM_ETD_BIS = "etd_bis";

	/**
	 * Key for a Timestamp whose day is the lower bound on DANKUNFTSDATUM.
	 */
	public static final String KRITERIUM_ETA_VON = "eta_von";

	/**
	 * Key for a Timestamp whose day, at midnight, is the inclusive upper bound on DANKUNFTSDATUM.
	 */
	public static final String KRITERIUM_ETA_BIS = "eta_bis";

	/**
	 * Key for a Set of String status ids that are OR-ed together; a null or empty set adds no
	 * condition.
	 */
	public static final String KRITERIUM_STATUS = "status";

	/**
	 * Key for a Boolean: true keeps only rows with NREFERENZLIEFERUNG set, false only rows without
	 * it, and absence adds no filter.
	 */
	public static final String KRITERIUM_TEILUNG = "teilung";

	/**
	 * Key for a Boolean on NEINREICHUNGID in the same three-way manner as the teilung key.
	 */
	public static final String KRITERIUM_EINREICHUNG = "einreichung";

	/**
	 * Key for a Long that NEINREICHUNGID must equal.
	 */
	public static final String KRITERIUM_EINREICHUNG_ID = "einreichung_id";

	/**
	 * Key for a Long delivery id that must match NLIEFERUNGID.
	 */
	public static final String KRITERIUM_ID = "id";

	/**
	 * Key for a Long that NAKKREDITIVID must equal.
	 */
	public static final String KRITERIUM_AKKREDITIV_ID = "akkreditiv_id";

	/**
	 * Key for a Long that NGARANTIEZEILEID must equal.
	 */
	public static final String KRITERIUM_GARANTIEZEILE_ID = "garantiezeile_id";

	/**
	 * Key for a Long that NOPENACCOUNTID must equal.
	 */
	public static final String KRITERIUM_OPENACCOUNT_ID = "openaccount_id";

	/**
	 * Key for a Long that NKREDITLINIEID must equal.
	 */
	public static final String KRITERIUM_KREDITLINIE_ID = "kreditlinie_id";

	/**
	 * Key for a Set of String security type ids OR-ed against CSICHERUNGID.
	 */
	public static final String KRITERIUM_SICHERUNGSTYP = "sicherungstyp";

	/**
	 * Key for a Timestamp whose day at midnight must equal DERSTELLUNGSDATUM exactly, so a stored
	 * value with a time of day later than midnight does not match.
	 */
	public static final String KRITERIUM_ERSTELLUNG = "erstellung";

	/**
	 * Key for a Timestamp whose day is the inclusive lower bound on DERSTELLUNGSDATUM.
	 */
	public static final String KRITERIUM_ERSTELLUNG_VON = "erstellung_von";

	/**
	 * Key for a Timestamp whose day at midnight is the upper bound on DERSTELLUNGSDATUM.
	 */
	public static final String KRITERIUM_ERSTELLUNG_BIS = "erstellung_bis";

	public static final String KRITERIUM_AB_PROZENT = "ab_prozent";

	public static final String KRITERIUM_AB_EURO = "ab_euro";

	/**
	 * Key for a BenutzerVO; the partner's region must be one of that user's regions.
	 */
	public static final String KRITERIUM_BENUTZER = "benutzer";

	/**
	 * Key for a RegionVO; the partner's region must be this region or one of its subregions from
	 * RegionDAO.
	 */
	public static final String KRITERIUM_REGION = "region";

	/**
	 * Detaches every delivery from the given Einreichung; parameter 1 is the changing user,
	 * parameter 2 the Einreichung id.
	 */
	protected static final String SQL_ENTFERNEEINREICHUNGEN_UPD = "UPDATE EF_LIEFERUNG SET    NEINREICHUNGID = NULL, VUSERID = ? WHERE (NEINREICHUNGID = ?)";

	/**
	 * Column list and placeholders are in the same order, 26 in all, and erstelleLieferung binds
	 * them by these positions, so adding a column means shifting every later index there.
	 */
	protected static final String SQL_ERSTELLELIEFERUNG_INS = "INSERT INTO EF_LIEFERUNG ( NLIEFERUNGID, VPARTNERNUMMER, VREFERENZVERTRIEB, CSTATUSID, IPRODUKTGRUPPENID, NANZAHL, CWAEHRUNG, NBETRAG, DABGANGSDATUM, DANKUNFTSDATUM, CSICHERUNGID, NGARANTIEZEILEID, NAKKREDITIVID, NOPENACCOUNTID, NKREDITLINIEID, VEINGABEV, VAKTIONF, VBEMERKUNG, NREFERENZLIEFERUNG, DERSTELLUNGSDATUM, NEINREICHUNGID, IZAHLUNGSZIELZEILEID, VHAENDLERNUMMER, NZINSBETRAG, VBEGRUENDUNG, VUSERID ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

	/**
	 * Parameter 1 is the Einreichung id, 2 the changing user and 3 the delivery key.
	 */
	protected static final String SQL_LIEFERUNGERINREICHEN_UPD = "UPDATE EF_LIEFERUNG LIEFERUNG SET    NEINREICHUNGID = ?, VUSERID        = ? WHERE (NLIEFERUNGID = ?)";

	/**
	 * Runs before the DELETE so that the row carries the deleting user's id at the moment it is
	 * removed.
	 */
	protected static final String SQL_LOESCHELIEFERUNG_UPD = "UPDATE EF_LIEFERUNG SET    VUSERID = ? WHERE (NLIEFERUNGID = ?)";

	protected static final String SQL_LOESCHELIEFERUNG_DEL = "DELETE FROM EF_LIEFERUNG WHERE (NLIEFERUNGID = ?)";

	/**
	 * Sets the same 25 columns as the insert minus the key, which is bound last as parameter 26;
	 * speichereLieferung depends on this order.
	 */
	protected static final String SQL_SPEICHERELIEFERUNG_INS = "UPDATE  EF_LIEFERUNG LIEFERUNG SET     VPARTNERNUMMER = ?, VREFERENZVERTRIEB = ?, CSTATUSID = ?, IPRODUKTGRUPPENID = ?, NANZAHL = ?, CWAEHRUNG = ?, NBETRAG = ?, DABGANGSDATUM = ?, DANKUNFTSDATUM = ?, CSICHERUNGID = ?, NGARANTIEZEILEID = ?, NAKKREDITIVID = ?, NOPENACCOUNTID = ?, NKREDITLINIEID = ?, VEINGABEV = ?, VAKTIONF = ?, VBEMERKUNG = ?, NREFERENZLIEFERUNG = ?, DERSTELLUNGSDATUM = ?, NEINREICHUNGID = ?, IZAHLUNGSZIELZEILEID = ?, VHAENDLERNUMMER = ?, NZINSBETRAG = ? ,VBEGRUENDUNG = ?, VUSERID = ? WHERE (NLIEFERUNGID = ?)";

	/**
	 * The subquery picks the partner's rows with the given old security type whose product group
	 * lies at or under the given product: INSTR(...) = 1 holds only when the given product's VPATH
	 * is found at the very start of the delivery product's VPATH, so a path 'X/Y' matches 'X/Y'
	 * and 'X/Y/Z' but not 'W/X/Y'.
	 */
	protected static final String SQL_LIEFERUNGOG_UPD = "UPDATE EF_LIEFERUNG SET    CSICHERUNGID = ?,        VUSERID = ? WHERE  NLIEFERUNGID IN (SELECT LI.NLIEFERUNGID FROM   EF_LIEFERUNG LI, EF_PRODUKT LIPR, EF_PRODUKT PR WHERE  LI.VPARTNERNUMMER = ? AND LI.CSICHERUNGID   = ? AND LI.IPRODUKTGRUPPENID = LIPR.IPRODUKTID AND PR.IPRODUKTID     = ? AND INSTR(LIPR.VPATH, PR.VPATH) = 1)";

	/**
	 * Clears NEINREICHUNGID on all deliveries of one Einreichung and stamps the changing user;
	 * matching no row is not an error.
	 */
	public static void entferneEinreichungen(Connection conn,
			long einreichungId, String aenderungUserId) throws SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			pstmt = conn.prepareStatement(SQL_ENTFERNEEINREICHUNGEN_UPD);

			pstmt.setString(1, aenderungUserId);

			pstmt.setLong(2, einreichungId);

			pstmt.executeUpdate();
		} finally
		{
			// A failure while closing is swallowed so that it cannot replace an SQLException
			// thrown by the statement itself.
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Inserts the VO as a new row under the id already set on it; a duplicate id surfaces as the
	 * SQLException of the insert.
	 */
	public static void erstelleLieferung(Connection conn,
			LieferungVO lieferung, String aenderungUserId) throws SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			pstmt = conn.prepareStatement(SQL_ERSTELLELIEFERUNG_INS);

			pstmt.setLong(1, lieferung.getId());
			pstmt.setString(2, lieferung.getPartnerFK());
			pstmt.setString(3, lieferung.getReferenzVertrieb());
			pstmt.setString(4, lieferung.getStatusFK());
			pstmt.setLong(5, lieferung.getProduktgruppeFK());
			pstmt.setLong(6, lieferung.getAnzahl());
			pstmt.setString(7, lieferung.getWaehrungFK());
			pstmt.setDouble(8, lieferung.getBetrag());
			pstmt.setTimestamp(9, lieferung.getAbgangsdatum());
			pstmt.setTimestamp(10, lieferung.getAnkunftsdatum());
			pstmt.setString(11, lieferung.getSicherungstypFK());

			// Whether to write a reference is decided by the linked object, not by its FK value:
			// with no GarantieZeile object the column becomes NULL even if an FK number is set.
			if (lieferung.getGarantieZeile() == null)
			{
				pstmt.setNull(12, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(12, lieferung.getGarantieZeileFK());
			}

			// The Akkreditiv, Openaccount and Kreditlinie references follow the same
			// object-decides-NULL rule.
			if (lieferung.getAkkreditiv() == null)
			{
				pstmt.setNull(13, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(13, lieferung.getAkkreditivFK());
			}

			if (lieferung.getOpenaccount() == null)
			{
				pstmt.setNull(14, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(14, lieferung.getOpenaccountFK());
			}

			if (lieferung.getKreditlinie() == null)
			{
				pstmt.setNull(15, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(15, lieferung.getKreditlinieFK());
			}

			pstmt.setString(16, lieferung.getEingabeVFK());
			pstmt.setString(17, lieferung.getAktionFFK());
			pstmt.setString(18, lieferung.getBemerkung());

			// The referenced parent delivery is written only when the object is set; otherwise
			// NREFERENZLIEFERUNG stays NULL, which the teilung criterion later reads as not split.
			if (lieferung.getUeberLieferung() == null)
			{
				pstmt.setNull(19, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(19, lieferung.getUeberLieferungFK());
			}

			pstmt.setTimestamp(20, lieferung.getErstellungsdatum());

			// A delivery that is not in an Einreichung gets NULL here, which the einreichung
			// criterion treats as not submitted.
			if (lieferung.getEinreichung() == null)
			{
				pstmt.setNull(21, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(21, lieferung.getEinreichungFK());
			}

			// The payment-term line is always written as a number, with no NULL branch, because
			// the read queries join it with an inner join.
			pstmt.setLong(22, lieferung.getZahlungszielZeileFK());
			
			// A null dealer number is bound with an explicit VARCHAR type, since setNull needs the
			// SQL type of the column.
			if (lieferung.getHaendlernummer()==null)
			{
				pstmt.setNull(23,java.sql.Types.VARCHAR);
			} else
			{
				pstmt.setString(23,lieferung.getHaendlernummer());
			}
			
			pstmt.setDouble(24, lieferung.getZinsbetrag());
			pstmt.setString(25, lieferung.getBegruendung());
			
			pstmt.setString(26, aenderungUserId);
						
			pstmt.executeUpdate();
		} finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Assigns one delivery to an Einreichung; the counterpart of entferneEinreichungen, which
	 * removes all of an Einreichung's deliveries at once.
	 */
	public static void lieferungEinreichen(Connection conn, long lieferungId,
			long einreichungId, String aenderungUserId) throws SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			pstmt = conn.prepareStatement(SQL_LIEFERUNGERINREICHEN_UPD);

			pstmt.setLong(1, einreichungId);
			pstmt.setString(2, aenderungUserId);

			pstmt.setLong(3, lieferungId);

			pstmt.executeUpdate();
		} finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (Exception e)
				{
				}
			}
		}

	}

	/**
	 * Deletes the row in two steps on the same connection: first the update writes the delete
	 * user, then the DELETE removes the row.
	 */
	public static void loescheLieferung(Connection conn, LieferungVO lieferung,
			String aenderungUserId) throws SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			Logging
					.getInstance()
					.log(
							"SQL-String: "
									+ SQL_LOESCHELIEFERUNG_UPD
									+ " | LieferungId="
									+ Long.toString(lieferung
											.getId()));
			// The first statement is closed explicitly before pstmt is reused, since the finally
			// block only closes whatever pstmt holds last; if the update fails, finally closes
			// this first statement instead.
			pstmt = conn.prepareStatement(SQL_LOESCHELIEFERUNG_UPD);

			// The stored user id is the one getLoeschUserID derives from the given id, not the
			// given id itself.
			pstmt.setString(1, getLoeschUserID(aenderungUserId));

			pstmt.setLong(2, lieferung.getId());

			pstmt.executeUpdate();
			pstmt.close();

			Logging
					.getInstance()
					.log(
							"SQL-String: "
									+ SQL_LOESCHELIEFERUNG_DEL
									+ " | LieferungId="
									+ Long.toString(
											lieferung.getId()));
			pstmt = conn.prepareStatement(SQL_LOESCHELIEFERUNG_DEL);

			pstmt.setLong(1, lieferung.getId());

			pstmt.executeUpdate();

		} finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Reloads the passed VO in place from its id and returns the same object; if no row matches,
	 * the VO comes back unchanged and no exception is raised.
	 */
	public static LieferungVO refreshLieferung(Connection conn,
			LieferungVO lieferung) throws SQLException
	{
		// Each Mapping is created with the alias of its table in the FROM list below, so its
		// column list and its reading of the result set both use that prefix.
		LieferungMapping mappingLieferung = new LieferungMapping("LI");
		LieferungStatusMapping mappingStatus = new LieferungStatusMapping("ST");
		PartnerMapping mappingPartner = new PartnerMapping("PA");
		KontostandMapping mappingKontostand = new KontostandMapping(
				"KS");
		PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping(
				"AD");
		LandMapping mappingLand = new LandMapping("LA");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");
		// Two currency mappings with different aliases keep the delivery's currency (WA) and the
		// partner's currency (PA_WA) apart within one row.
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
		WaehrungMapping mappingPartnerWaehrung = new WaehrungMapping("PA_WA");
		SicherungsTypMapping mappingSicherungstyp = new SicherungsTypMapping(
				"SI");
		ZahlungszielZeileMapping mappingZahlungszielZeile = new ZahlungszielZeileMapping(
				"ZZ");
		ZahlungszielMapping mappingZahlungsziel = new ZahlungszielMapping(
				"ZA");
		ZahlungszielArtMapping mappingZahlungszielArt = new ZahlungszielArtMapping(
				"ZA_ART");
		ZahlungszielBeginnMapping mappingZahlungszielBeginn = new ZahlungszielBeginnMapping(
				"ZZ_BEGINN");
		BenutzerMapping mappingEingabeV = new BenutzerMapping("EV");
		BenutzerMapping mappingAktionF = new BenutzerMapping("AF");

		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		sqlString.append(mappingLieferung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartnerWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresse.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingSicherungstyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielZeile.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielBeginn.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungsziel.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielArt.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingEingabeV.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAktionF.alleSpalten());

		sqlString.append("FROM ");
		sqlString.append("EF_LIEFERUNG LI, ");
		sqlString.append("EF_LIEFERUNG_STATUS ST, ");
		sqlString.append("EF_PARTNER PA, ");
		sqlString.append("EF_KONTOSTAND KS, ");
		sqlString.append("EF_WAEHRUNG PA_WA, ");
		sqlString.append("EF_PARTNER_ADRESSE AD, ");
		sqlString.append("EF_LAND LA, ");
		sqlString.append("EF_PRODUKT PG, ");
		sqlString.append("EF_WAEHRUNG WA, ");
		sqlString.append("EF_SICHERUNGSTYP SI, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZZ, ");
		sqlString.append("EF_ZAHLUNGSZIEL ZA, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ART ZA_ART, ");
		sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZZ_BEGINN, ");
		sqlString.append("EF_BENUTZER AF, ");
		sqlString.append("EF_BENUTZER EV ");

		sqlString.append("WHERE ");

		sqlString.append("(LI.CSTATUSID = ST.CSTATUSID) AND ");
		sqlString.append("(LI.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		// Oracle outer join: a partner without an EF_KONTOSTAND row still yields a result, with
		// null KS columns.
		sqlString.append("(KS.VPARTNERNUMMER (+) = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(PA_WA.CWAEHRUNG = PA.CWAEHRUNG) AND ");
		sqlString.append("(AD.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(AD.CLAND = LA.CISOCODE) AND ");
		// Only the partner address of type 'ST' is joined; a partner with no such address makes
		// the delivery disappear from the result.
		sqlString.append("(AD.CTYP = 'ST') AND ");
		sqlString.append("(LI.IPRODUKTGRUPPENID = PG.IPRODUKTID) AND ");
		sqlString.append("(LI.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		sqlString.append("(LI.CSICHERUNGID = SI.CSICHERUNGID) AND ");
		sqlString.append("(LI.IZAHLUNGSZIELZEILEID = ZZ.IZAHLUNGSZIELZEILEID) AND ");
		sqlString.append("(ZZ.IZAHLUNGSZIELID = ZA.IZAHLUNGSZIELID) AND ");
		sqlString.append("(ZZ.IBEGINNID = ZZ_BEGINN.IBEGINNID) AND ");
		sqlString.append("(ZA.IARTID = ZA_ART.IARTID) AND ");
		// Outer join because VAKTIONF may be empty, whereas the entering user EV is an inner join
		// and must exist.
		sqlString.append("(LI.VAKTIONF = AF.VUSERID (+)) AND ");
		sqlString.append("(LI.VEINGABEV = EV.VUSERID) AND ");
		// The id is a long concatenated into the text, so it can only produce a number.
		sqlString.append("(LI.NLIEFERUNGID = " + lieferung.getId() + ")");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			LieferungVO ueberlieferung = null;
			LieferungStatusVO status = null;
			PartnerVO partner = null;
			KontostandVO kontostand = null;
			PartnerAdresseVO adresse = null;
			LandVO land = null;
			ProduktgruppeVO produktgruppe = null;
			WaehrungVO waehrung = null;
			SicherungstypVO sicherungstyp = null;
			ZahlungszielVO zahlungsziel = null;
			ZahlungszielBeginnVO beginn = null;
			ZahlungszielZeileVO zahlungszielZeile = null;
			ZahlungszielArtVO art = null;
			BenutzerVO benutzer = null;

			// Only the first row is used; the id equality makes at most one row expected.
			if (rs.next())
			{
				mappingLieferung.resultsetToVO(rs, lieferung);

				status = new LieferungStatusVO();
				mappingStatus.resultsetToVO(rs, status);
				lieferung.setStatus(status);

				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);

				kontostand = new KontostandVO();
				mappingKontostand.resultsetToVO(rs, kontostand);
				// A null partner number on the Kontostand means the outer join found nothing, so
				// the empty VO is not attached.
				if (kontostand.getPartnerFK() != null)
					partner.setKontostand(kontostand);

				waehrung = new WaehrungVO();
				mappingPartnerWaehrung.resultsetToVO(rs, waehrung);
				partner.setWaehrung(waehrung);

				adresse = new PartnerAdresseVO();
				mappingAdresse.resultsetToVO(rs, adresse);

				land = new LandVO();
				mappingLand.resultsetToVO(rs, land);
				adresse.setLand(land);
				// The address carrying its Land becomes the partner's standard address.
				partner.setStandardAdresse(adresse);

				lieferung.setPartner(partner);

				produktgruppe = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
				lieferung.setProduktgruppe(produktgruppe);

				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				lieferung.setWaehrung(waehrung);

				sicherungstyp = new SicherungstypVO();
				mappingSicherungstyp.resultsetToVO(rs, sicherungstyp);
				lieferung.setSicherungstyp(sicherungstyp);

				zahlungszielZeile = new ZahlungszielZeileVO();
				mappingZahlungszielZeile.resultsetToVO(rs, zahlungszielZeile);

				beginn = new ZahlungszielBeginnVO();
				mappingZahlungszielBeginn.resultsetToVO(rs, beginn);
				zahlungszielZeile.setBeginn(beginn);

				zahlungsziel = new ZahlungszielVO();
				mappingZahlungsziel.resultsetToVO(rs, zahlungsziel);

				art = new ZahlungszielArtVO();
				mappingZahlungszielArt.resultsetToVO(rs, art);
				zahlungsziel.setArt(art);

				zahlungszielZeile.setZahlungsziel(zahlungsziel);
				lieferung.setZahlungszielZeile(zahlungszielZeile);

				benutzer = new BenutzerVO();
				mappingEingabeV.resultsetToVO(rs, benutzer);
				lieferung.setEingabeV(benutzer);

				benutzer = new BenutzerVO();
				mappingAktionF.resultsetToVO(rs, benutzer);
				lieferung.setAktionF(benutzer);

				// An FK of 0 means no parent delivery; otherwise sucheLieferungMin loads the
				// parent and, recursively, its own parents.
				if (lieferung.getUeberLieferungFK() != 0)
				{
					ueberlieferung = sucheLieferungMin(conn, lieferung
							.getUeberLieferungFK());
					lieferung.setUeberLieferung(ueberlieferung);
				}
			}

			return lieferung;
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Overwrites every column of the row with the VO's id, binding the same values as
	 * erstelleLieferung but one position earlier, with the id last.
	 */
	public static void speichereLieferung(Connection conn,
			LieferungVO lieferung, String aenderungUserId) throws SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			pstmt = conn.prepareStatement(SQL_SPEICHERELIEFERUNG_INS);

			pstmt.setString(1, lieferung.getPartnerFK());
			pstmt.setString(2, lieferung.getReferenzVertrieb());
			pstmt.setString(3, lieferung.getStatusFK());
			pstmt.setLong(4, lieferung.getProduktgruppeFK());
			pstmt.setLong(5, lieferung.getAnzahl());
			pstmt.setString(6, lieferung.getWaehrungFK());
			pstmt.setDouble(7, lieferung.getBetrag());
			pstmt.setTimestamp(8, lieferung.getAbgangsdatum());
			pstmt.setTimestamp(9, lieferung.getAnkunftsdatum());
			pstmt.setString(10, lieferung.getSicherungstypFK());

			if (lieferung.getGarantieZeile() == null)
			{
				pstmt.setNull(11, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(11, lieferung.getGarantieZeileFK());
			}

			if (lieferung.getAkkreditiv() == null)
			{
				pstmt.setNull(12, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(12, lieferung.getAkkreditivFK());
			}

			if (lieferung.getOpenaccount() == null)
			{
				pstmt.setNull(13, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(13, lieferung.getOpenaccountFK());
			}

			if (lieferung.getKreditlinie() == null)
			{
				pstmt.setNull(14, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(14, lieferung.getKreditlinieFK());
			}

			pstmt.setString(15, lieferung.getEingabeVFK());
			pstmt.setString(16, lieferung.getAktionFFK());
			pstmt.setString(17, lieferung.getBemerkung());

			if (lieferung.getUeberLieferung() == null)
			{
				pstmt.setNull(18, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(18, lieferung.getUeberLieferungFK());
			}

			pstmt.setTimestamp(19, lieferung.getErstellungsdatum());

			if (lieferung.getEinreichung() == null)
			{
				pstmt.setNull(20, java.sql.Types.NUMERIC);
			} else
			{
				pstmt.setLong(20, lieferung.getEinreichungFK());
			}

			pstmt.setLong(21, lieferung.getZahlungszielZeileFK());
			
			if (lieferung.getHaendlernummer()==null)
			{
				pstmt.setNull(22,java.sql.Types.VARCHAR);
			} else
			{
				pstmt.setString(22,lieferung.getHaendlernummer());
			}
			
			pstmt.setDouble(23, lieferung.getZinsbetrag());			
			pstmt.setString(24, lieferung.getBegruendung());
			
			// Without a user id the row is stamped with the fixed value "TFW" instead of NULL.
			if (aenderungUserId == null)
			{
				pstmt.setString(25, "TFW");
			} else
			{
				pstmt.setString(25, aenderungUserId);
			}

			pstmt.setLong(26, lieferung.getId());

			pstmt.executeUpdate();
		} finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Builds one SQL text from the criteria present in the map and returns a list with one fully
	 * linked VO per distinct row, or an empty list if nothing matches.
	 */
	public static VOList sucheLieferungen(Connection conn, Map suchKriterien)
			throws SQLException
	{
		LieferungMapping mappingLieferung = new LieferungMapping("LI");
		LieferungStatusMapping mappingStatus = new LieferungStatusMapping("ST");
		PartnerMapping mappingPartner = new PartnerMapping("PA");
		PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping(
				"AD");
		LandMapping mappingLand = new LandMapping("LA");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
		ZahlungszielZeileMapping mappingZahlungszielZeile = new ZahlungszielZeileMapping(
				"ZZ");
		ZahlungszielMapping mappingZahlungsziel = new ZahlungszielMapping(
				"ZA");
		ZahlungszielArtMapping mappingZahlungszielArt = new ZahlungszielArtMapping(
				"ZA_ART");
		ZahlungszielBeginnMapping mappingZahlungszielBeginn = new ZahlungszielBeginnMapping(
				"ZZ_BEGINN");
		SicherungsTypMapping mappingSicherungstyp = new SicherungsTypMapping(
				"SI");
		RegionMapping mappingRegion = new RegionMapping("RE");


		// Values must have the types these casts expect; a different type in the map fails here
		// with a ClassCastException before any SQL runs.
		Long kriteriumId = (Long) (suchKriterien.get(KRITERIUM_ID));

		String kriteriumPartnernummerEingabe = (String) (suchKriterien
				.get(KRITERIUM_PARTNERNUMMER_EINGABE));

		String kriteriumPartnernummerAuswahl = (String) (suchKriterien
				.get(KRITERIUM_PARTNERNUMMER_AUSWAHL));

		String kriteriumReferenzVertrieb = (String) (suchKriterien
				.get(KRITERIUM_REFERENZVERTRIEB));

		Long kriteriumProduktgruppenId = (Long) (suchKriterien
				.get(KRITERIUM_PRODUKTGRUPPE));

		Timestamp kriteriumEtdVon = (Timestamp) (suchKriterien.get(KRITERIUM_ETD_VON));
		Timestamp kriteriumEtdBis = (Timestamp) (suchKriterien.get(KRITERIUM_ETD_BIS));

		Timestamp kriteriumEtaVon = (Timestamp) (suchKriterien.get(KRITERIUM_ETA_VON));
		Timestamp kriteriumEtaBis = (Timestamp) (suchKriterien.get(KRITERIUM_ETA_BIS));

		Timestamp kriteriumErstellung = (Timestamp) (suchKriterien
				.get(KRITERIUM_ERSTELLUNG));

		Set kriteriumStatusIds = (Set) (suchKriterien.get(KRITERIUM_STATUS));

		Boolean kriteriumTeilung = (Boolean) (suchKriterien
				.get(KRITERIUM_TEILUNG));

		Boolean kriteriumEinreichung = (Boolean) (suchKriterien
				.get(KRITERIUM_EINREICHUNG));

		Long kriteriumAkkreditivId = (Long) (suchKriterien
				.get(KRITERIUM_AKKREDITIV_ID));

		Long kriteriumGarantieZeileId = (Long) (suchKriterien
				.get(KRITERIUM_GARANTIEZEILE_ID));

		Long kriteriumOpenAccountId = (Long) (suchKriterien
				.get(KRITERIUM_OPENACCOUNT_ID));

		Long kriteriumKreditlinieId = (Long) (suchKriterien
				.get(KRITERIUM_KREDITLINIE_ID));

		Long kriteriumEinreichungId = (Long) (suchKriterien
				.get(KRITERIUM_EINREICHUNG_ID));

		Set kriteriumSicherungstyp = (Set) (suchKriterien
				.get(KRITERIUM_SICHERUNGSTYP));

		BenutzerVO kriteriumBenutzer = (BenutzerVO) (suchKriterien
				.get(KRITERIUM_BENUTZER));

		RegionVO kriteriumRegion = (RegionVO) (suchKriterien
				.get(KRITERIUM_REGION));

		Timestamp kriteriumErstellungVon = (Timestamp) (suchKriterien
				.get(KRITERIUM_ERSTELLUNG_VON));
		Timestamp kriteriumErstellungBis = (Timestamp) (suchKriterien
				.get(KRITERIUM_ERSTELLUNG_BIS));

		// Every criterion appends "(...) AND " and the fixed join conditions come last without a
		// trailing AND, so any subset of criteria, including none, yields a valid WHERE clause.
		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT DISTINCT ");
		sqlString.append(mappingLieferung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingSicherungstyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingRegion.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresse.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielZeile.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungsziel.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielArt.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielBeginn.alleSpalten());

		sqlString.append("FROM ");
		sqlString.append("EF_LIEFERUNG LI, ");
		sqlString.append("EF_LIEFERUNG_STATUS ST, ");
		sqlString.append("EF_SICHERUNGSTYP SI, ");
		sqlString.append("EF_PARTNER PA, ");
		sqlString.append("EF_PARTNER_ADRESSE AD, ");
		sqlString.append("EF_REGION RE, ");
		sqlString.append("EF_LAND LA, ");
		sqlString.append("EF_PRODUKT PG, ");
		sqlString.append("EF_WAEHRUNG WA, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZZ, ");
		sqlString.append("EF_ZAHLUNGSZIEL ZA, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ART ZA_ART, ");
		sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZZ_BEGINN ");

		sqlString.append("WHERE ");

		if (kriteriumId != null)
		{
			sqlString.append("(LI.NLIEFERUNGID = " + kriteriumId + ") AND ");
		}

		// Eingegebene Texte: einfache Anfuehrungszeichen verdoppeln
		if (kriteriumPartnernummerEingabe != null)
		{
			// The input is upper-cased but the column is not, so only partner numbers stored in
			// upper case can match; input "ab" becomes LIKE 'AB%'.
			sqlString.append("(LI.VPARTNERNUMMER LIKE '"
					+ kriteriumPartnernummerEingabe.toUpperCase().replace("'", "''")
					+ "%') AND ");
		}

		if (kriteriumPartnernummerAuswahl != null)
		{
			sqlString.append("(LI.VPARTNERNUMMER = '"
					+ kriteriumPartnernummerAuswahl.replace("'", "''") + "') AND ");
		}

		if (kriteriumReferenzVertrieb != null)
		{
			sqlString.append("(UPPER(LI.VREFERENZVERTRIEB) LIKE '"
									+ kriteriumReferenzVertrieb.toUpperCase().replace("'", "''")
									+ "%') AND ");
		}

		// The given group is expanded into itself plus all its subgroups from ProduktgruppeDAO,
		// which takes an extra query on the same connection.
		if (kriteriumProduktgruppenId != null)
		{

			ProduktgruppeVO gruppe = new ProduktgruppeVO();
			gruppe.setId(kriteriumProduktgruppenId.longValue());
			VOList untergruppen = ProduktgruppeDAO
					.sucheAlleUnterProduktgruppen(conn, gruppe);

			untergruppen.add(gruppe);

			// With subgroups present, each group id becomes one equality and they are joined by
			// OR, e.g. a group with two subgroups yields three OR-ed conditions; without subgroups
			// a single equality on the given id is written.
			if (untergruppen.size() > 1)
			{
				sqlString.append("(");

				Iterator iterator = untergruppen.iterator();
				while (iterator.hasNext())
				{
					gruppe = (ProduktgruppeVO) iterator.next();

					sqlString.append("(LI.IPRODUKTGRUPPENID = "
							+ gruppe.getId() + ")");

					if (iterator.hasNext())
						sqlString.append(" OR ");
				}

				sqlString.append(") AND ");
			} else
			{
				sqlString.append("(LI.IPRODUKTGRUPPENID = "
						+ kriteriumProduktgruppenId + ") AND ");
			}
		}

		// Dates travel as text in dd.MM.yyyy and TO_DATE with the matching mask, so the time of
		// the given Timestamp is dropped and the comparison is against midnight of that day.
		if (kriteriumErstellung != null)
		{
			String datum = Formatter.dateToString(kriteriumErstellung,
					"dd.MM.yyyy");
			sqlString.append("(LI.DERSTELLUNGSDATUM = TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}

		if (kriteriumErstellungVon != null)
		{
			String datum = Formatter.dateToString(kriteriumErstellungVon,
					"dd.MM.yyyy");
			sqlString.append("(LI.DERSTELLUNGSDATUM >= TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}

		// Because the bound is midnight, a row created later on the Bis day lies after it and is
		// not returned.
		if (kriteriumErstellungBis != null)
		{
			String datum = Formatter.dateToString(kriteriumErstellungBis,
					"dd.MM.yyyy");
			sqlString.append("(LI.DERSTELLUNGSDATUM <= TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}

		if (kriteriumEtdVon != null)
		{
			String datum = Formatter.dateToString(kriteriumEtdVon,
					"dd.MM.yyyy");
			sqlString.append("(LI.DABGANGSDATUM >= TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}

		if (kriteriumEtdBis != null)
		{
			String datum = Formatter.dateToString(kriteriumEtdBis,
					"dd.MM.yyyy");
			sqlString.append("(LI.DABGANGSDATUM <= TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}

		if (kriteriumEtaVon != null)
		{
			String datum = Formatter.dateToString(kriteriumEtaVon,
					"dd.MM.yyyy");
			sqlString.append("(LI.DANKUNFTSDATUM >= TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}

		if (kriteriumEtaBis != null)
		{
			String datum = Formatter.dateToString(kriteriumEtaBis,
					"dd.MM.yyyy");
			sqlString.append("(LI.DANKUNFTSDATUM <= TO_DATE('" + datum
					+ "', 'DD.MM.YYYY')) AND ");
		}
		
		// Unlike the security type criterion, an empty status set is skipped here rather than
		// producing an empty group.
		if (kriteriumStatusIds != null && kriteriumStatusIds.size() > 0)
		{
			String status = null;
			Iterator iteratorStatus = kriteriumStatusIds.iterator();

			sqlString.append("(");

			while (iteratorStatus.hasNext())
			{
				status = (String) iteratorStatus.next();

				// Each status id is quoted as a literal with single quotes doubled, and the ids
				// are joined with OR inside one bracket.
				sqlString.append("(LI.CSTATUSID = '" + status.replace("'", "''") + "') ");

				if (iteratorStatus.hasNext())
					sqlString.append("OR ");
			}

			sqlString.append(") AND ");
		}

		// Null means no filter; true and false select split and unsplit deliveries via
		// NREFERENZLIEFERUNG.
		if (kriteriumTeilung != null)
		{
			if (kriteriumTeilung.booleanValue())
			{
				sqlString.append("(LI.NREFERENZLIEFERUNG IS NOT NULL) AND ");
			}
			else
			{
				sqlString.append("(LI.NREFERENZLIEFERUNG IS NULL) AND ");
			}
		}

		if (kriteriumEinreichung != null)
		{
			if (kriteriumEinreichung.booleanValue())
			{
				sqlString.append("(LI.NEINREICHUNGID IS NOT NULL) AND ");
			}
			else
			{
				sqlString.append("(LI.NEINREICHUNGID IS NULL) AND ");
			}
		}

		if (kriteriumEinreichungId != null)
		{
			sqlString.append("(LI.NEINREICHUNGID = "
					+ kriteriumEinreichungId + ") AND ");
		}

		if (kriteriumAkkreditivId != null)
		{
			sqlString.append("(LI.NAKKREDITIVID = "
					+ kriteriumAkkreditivId + ") AND ");
		}

		if (kriteriumGarantieZeileId != null)
		{
			sqlString.append("(LI.NGARANTIEZEILEID = "
					+ kriteriumGarantieZeileId + ") AND ");
		}

		if (kriteriumOpenAccountId != null)
		{
			sqlString.append("(LI.NOPENACCOUNTID = "
					+ kriteriumOpenAccountId + ") AND ");
		}

		if (kriteriumKreditlinieId != null)
		{
			sqlString.append("(LI.NKREDITLINIEID = "
					+ kriteriumKreditlinieId + ") AND ");
		}

		if (kriteriumSicherungstyp != null)
		{
			String typ = null;
			Iterator iteratorTyp = kriteriumSicherungstyp.iterator();

			sqlString.append("(");

			while (iteratorTyp.hasNext())
			{
				typ = (String) iteratorTyp.next();

				sqlString.append("(LI.CSICHERUNGID = '" + typ.replace("'", "''") + "') ");

				if (iteratorTyp.hasNext())
					sqlString.append("OR ");
			}

			sqlString.append(") AND ");
		}

		// The user's regions are OR-ed against the partner's region key; getKey is turned into
		// text with String.valueOf before quoting.
		if (kriteriumBenutzer != null)
		{
			sqlString.append("(");

			RegionVO aktuelleRegion = null;

			Iterator regionsIterator = kriteriumBenutzer.getRegionen().iterator();
			while (regionsIterator.hasNext())
			{
				aktuelleRegion = (RegionVO) regionsIterator.next();

				sqlString.append("(PA.VREGION = '" + String.valueOf(aktuelleRegion.getKey()).replace("'", "''") + "') ");

				if (regionsIterator.hasNext())
					sqlString.append("OR ");
			}

			sqlString.append(") AND ");
		}

		// The given region is listed first and its subregions from RegionDAO after it, then all
		// are OR-ed like the user's regions.
		if (kriteriumRegion != null)
		{
			VOList regionen = new VOList();
			regionen.add(kriteriumRegion);

			regionen.addAll(RegionDAO.sucheAlleUnterRegionen(conn,
					kriteriumRegion));

			sqlString.append("(");

			RegionVO aktuelleRegion = null;

			Iterator regionsIterator = regionen.iterator();
			while (regionsIterator.hasNext())
			{
				aktuelleRegion = (RegionVO) regionsIterator.next();

				sqlString.append("(PA.VREGION = '" + String.valueOf(aktuelleRegion.getKey()).replace("'", "''") + "') ");

				if (regionsIterator.hasNext())
					sqlString.append("OR ");
			}

			sqlString.append(") AND ");
		}

		// Fixed inner joins; besides the 'ST' address, a partner whose region is absent from
		// EF_REGION also drops out of the result.
		sqlString.append("(LI.CSTATUSID = ST.CSTATUSID) AND ");
		sqlString.append("(LI.CSICHERUNGID = SI.CSICHERUNGID) AND ");
		sqlString.append("(LI.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(AD.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(AD.CLAND = LA.CISOCODE) AND ");
		sqlString.append("(AD.CTYP = 'ST') AND ");
		sqlString.append("(RE.VREGION = PA.VREGION) AND ");
		sqlString.append("(LI.IPRODUKTGRUPPENID = PG.IPRODUKTID) AND ");
		sqlString.append("(LI.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		sqlString.append("(LI.IZAHLUNGSZIELZEILEID = ZZ.IZAHLUNGSZIELZEILEID) AND ");
		sqlString.append("(ZZ.IZAHLUNGSZIELID = ZA.IZAHLUNGSZIELID) AND ");
		sqlString.append("(ZA.IARTID = ZA_ART.IARTID) AND ");
		sqlString.append("(ZZ.IBEGINNID = ZZ_BEGINN.IBEGINNID)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			LieferungVO lieferung = null;
			LieferungVO ueberlieferung = null;
			LieferungStatusVO status = null;
			SicherungstypVO sicherungstyp = null;
			PartnerVO partner = null;
			PartnerAdresseVO adresse = null;
			RegionVO region = null;
			LandVO land = null;
			ProduktgruppeVO produktgruppe = null;
			WaehrungVO waehrung = null;
			ZahlungszielVO zahlungsziel = null;
			ZahlungszielZeileVO zahlungszielZeile = null;
			ZahlungszielBeginnVO beginn = null;
			ZahlungszielArtVO art = null;

			VOList result = new VOList();

			// Each row gets new VO objects, so no two list entries share a partner or currency
			// object.
			while (rs.next())
			{
				lieferung = new LieferungVO();
				mappingLieferung.resultsetToVO(rs, lieferung);

				status = new LieferungStatusVO();
				mappingStatus.resultsetToVO(rs, status);
				lieferung.setStatus(status);

				sicherungstyp = new SicherungstypVO();
				mappingSicherungstyp.resultsetToVO(rs, sicherungstyp);
				lieferung.setSicherungstyp(sicherungstyp);

				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);
				lieferung.setPartner(partner);

				region = new RegionVO();
				mappingRegion.resultsetToVO(rs, region);
				partner.setRegion(region);

				adresse = new PartnerAdresseVO();
				mappingAdresse.resultsetToVO(rs, adresse);

				land = new LandVO();
				mappingLand.resultsetToVO(rs, land);
				adresse.setLand(land);
				partner.setStandardAdresse(adresse);

				lieferung.setPartner(partner);

				produktgruppe = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
				lieferung.setProduktgruppe(produktgruppe);

				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				lieferung.setWaehrung(waehrung);

				zahlungszielZeile = new ZahlungszielZeileVO();
				mappingZahlungszielZeile.resultsetToVO(rs, zahlungszielZeile);

				beginn = new ZahlungszielBeginnVO();
				mappingZahlungszielBeginn.resultsetToVO(rs, beginn);
				zahlungszielZeile.setBeginn(beginn);

				zahlungsziel = new ZahlungszielVO();
				mappingZahlungsziel.resultsetToVO(rs, zahlungsziel);

				art = new ZahlungszielArtVO();
				mappingZahlungszielArt.resultsetToVO(rs, art);
				zahlungsziel.setArt(art);

				zahlungszielZeile.setZahlungsziel(zahlungsziel);
				lieferung.setZahlungszielZeile(zahlungszielZeile);

				// Parent deliveries are loaded row by row with one extra query per level of the
				// reference chain.
				if (lieferung.getUeberLieferungFK() != 0)
				{
					ueberlieferung = sucheLieferungMin(conn, lieferung
							.getUeberLieferungFK());
					lieferung.setUeberLieferung(ueberlieferung);
				}

				result.add(lieferung);
			}

			return result;
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Deliveries of the given Akkreditiv that are not in an Einreichung and have status BL, BG, FR
	 * or FG.
	 */
	public static VOList sucheLieferungenObligoAkkreditiv(Connection conn,
			AkkreditivVO akkreditiv) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BL");
		status.add("BG");
		status.add("FR");
		status.add("FG");

		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_AKKREDITIV_ID, new Long(akkreditiv
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * The same Akkreditiv search as above, limited to statuses BU and FU.
	 */
	public static VOList sucheLieferungenUngenehmigtObligoAkkreditiv(
			Connection conn, AkkreditivVO akkreditiv) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BU");
		status.add("FU");

		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_AKKREDITIV_ID, new Long(akkreditiv
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * Deliveries of the partner with security type GA or OG in the given product group or any
	 * subgroup, not yet submitted, with status BL, BG, FR or FG.
	 */
	public static VOList sucheLieferungenObligoGarantie(Connection conn,
			PartnerVO partner, ProduktgruppeVO produktgruppe)
			throws SQLException
	{
		VOList lieferungen;
		Set status, typen;

		Map lieferungKriterien = new HashMap();

		status = new HashSet();
		status.add("BL");
		status.add("BG");
		status.add("FR");
		status.add("FG");

		typen = new HashSet();
		typen.add("GA");
		typen.add("OG");

		lieferungKriterien.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, partner
				.getPartnernummer());
		lieferungKriterien.put(KRITERIUM_SICHERUNGSTYP, typen);
		lieferungKriterien.put(KRITERIUM_PRODUKTGRUPPE, new Long(produktgruppe
				.getId()));
		lieferungKriterien.put(KRITERIUM_STATUS, status);
		lieferungKriterien.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);

		lieferungen = LieferungDAO.sucheLieferungen(conn, lieferungKriterien);
		return lieferungen;
	}

	/**
	 * The same partner and product group search as sucheLieferungenObligoGarantie, limited to
	 * statuses BU and FU.
	 */
	public static VOList sucheLieferungenUngenehmigtObligoGarantie(
			Connection conn, PartnerVO partner, ProduktgruppeVO produktgruppe)
			throws SQLException
	{
		VOList lieferungen;
		Set status, typen;

		Map lieferungKriterien = new HashMap();

		status = new HashSet();
		status.add("BU");
		status.add("FU");

		typen = new HashSet();
		typen.add("GA");
		typen.add("OG");

		lieferungKriterien.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, partner
				.getPartnernummer());
		lieferungKriterien.put(KRITERIUM_SICHERUNGSTYP, typen);
		lieferungKriterien.put(KRITERIUM_PRODUKTGRUPPE, new Long(produktgruppe
				.getId()));
		lieferungKriterien.put(KRITERIUM_STATUS, status);
		lieferungKriterien.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);

		lieferungen = LieferungDAO.sucheLieferungen(conn, lieferungKriterien);
		return lieferungen;
	}

	/**
	 * Takes the result of sucheLieferungenObligoGarantie and removes from it every FR or FG
	 * delivery created before the start of yesterday; BL and BG rows are always kept.
	 */
	public static VOList sucheLieferungenObligoGarantieFF21D(Connection conn,
			PartnerVO partner, ProduktgruppeVO produktgruppe)
			throws SQLException
	{
		VOList lieferungen;

		lieferungen = LieferungDAO.sucheLieferungenObligoGarantie(conn,
				partner, produktgruppe);


		// Today's date set to midnight and moved back one day in the default time zone gives the
		// start of yesterday.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		Timestamp gestern = new Timestamp(calendar.getTime().getTime());

		LieferungVO aktuelleLieferung = null;
		for (Iterator lieferungsIterator = lieferungen.iterator(); lieferungsIterator
				.hasNext(); )
		{
			aktuelleLieferung = (LieferungVO) lieferungsIterator.next();

			if (aktuelleLieferung.getStatusFK().equals("FR")
					|| aktuelleLieferung.getStatusFK().equals("FG"))
			{
				// Strictly before: an FR row created at exactly midnight yesterday or any time
				// later stays, one created the day before yesterday at 23:59 is removed.
				if (aktuelleLieferung.getErstellungsdatum().compareTo(gestern) < 0)
				{
					// Removing through the iterator shrinks the list that is returned to the
					// caller.
					lieferungsIterator.remove();
				}
			}
		}

		return lieferungen;
	}

	/**
	 * Rows of the Garantie's partner linked to the given Garantie line, not submitted, with status
	 * BL, BG, FR or FG; the line must have its Garantie set.
	 */
	public static VOList sucheLieferungenObligoGarantieZeile(Connection conn,
			GarantieZeileVO zeile) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BL");
		status.add("BG");
		status.add("FR");
		status.add("FG");

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, zeile
				.getGarantie().getPartnerFK());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_GARANTIEZEILE_ID, new Long(zeile
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * The same Garantie line search, limited to statuses BU and FU.
	 */
	public static VOList sucheLieferungenUngenehmigtObligoGarantieZeile(
			Connection conn, GarantieZeileVO zeile) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BU");
		status.add("FU");

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, zeile
				.getGarantie().getPartnerFK());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_GARANTIEZEILE_ID, new Long(zeile
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * Rows of the partner with security type IK, not submitted, with status BL, BG, FR or FG; no
	 * product group restriction applies.
	 */
	public static VOList sucheLieferungenObligoInkasso(Connection conn,
			PartnerVO partner) throws SQLException
	{
		VOList lieferungen;
		Set status;

		status = new HashSet();
		status.add("BL");
		status.add("BG");
		status.add("FR");
		status.add("FG");

		Map kriterienLieferung = new HashMap();

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, partner
				.getPartnernummer());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_SICHERUNGSTYP, Collections
				.singleton("IK"));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * The IK search for the partner with statuses BU and FU.
	 */
	public static VOList sucheLieferungenUngenehmigtObligoInkasso(
			Connection conn, PartnerVO partner) throws SQLException
	{
		VOList lieferungen;
		Set status;

		status = new HashSet();
		status.add("BU");
		status.add("FU");

		Map kriterienLieferung = new HashMap();

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, partner
				.getPartnernummer());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_SICHERUNGSTYP, Collections
				.singleton("IK"));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * Rows of the Openaccount's partner tied to this Openaccount id, not submitted, with status
	 * BL, BG, FR or FG.
	 */
	public static VOList sucheLieferungenObligoOpenAccount(Connection conn,
			OpenAccountVO openaccount) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BL");
		status.add("BG");
		status.add("FR");
		status.add("FG");

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, openaccount
				.getPartnerFK());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_OPENACCOUNT_ID, new Long(openaccount
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * The Openaccount search limited to statuses BU and FU.
	 */
	public static VOList sucheLieferungenUngenehmigtObligoOpenAccount(
			Connection conn, OpenAccountVO openaccount) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BU");
		status.add("FU");

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, openaccount
				.getPartnerFK());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_OPENACCOUNT_ID, new Long(openaccount
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * Rows of the Kreditlinie's partner tied to its id, not submitted, with status BL, BG, FR or
	 * FG.
	 */
	public static VOList sucheLieferungenObligoKreditlinie(Connection conn,
			BmwBankKreditlinieVO kreditlinie) throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BL");
		status.add("BG");
		status.add("FR");
		status.add("FG");

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, kreditlinie
				.getPartnerFK());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_KREDITLINIE_ID, new Long(kreditlinie
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * Same rule as sucheLieferungenObligoGarantieFF21D applied to the Kreditlinie result: FR and
	 * FG rows created before the start of yesterday are removed.
	 */
	public static VOList sucheLieferungenObligoKreditlinieFF21D(
			Connection conn, BmwBankKreditlinieVO kreditlinie)
			throws SQLException
	{
		VOList lieferungen;

		lieferungen = LieferungDAO.sucheLieferungenObligoKreditlinie(conn,
				kreditlinie);


		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		Timestamp gestern = new Timestamp(calendar.getTime().getTime());

		LieferungVO aktuelleLieferung = null;
		for (Iterator lieferungsIterator = lieferungen.iterator(); lieferungsIterator
				.hasNext(); )
		{
			aktuelleLieferung = (LieferungVO) lieferungsIterator.next();

			if (aktuelleLieferung.getStatusFK().equals("FR")
					|| aktuelleLieferung.getStatusFK().equals("FG"))
			{
				if (aktuelleLieferung.getErstellungsdatum().compareTo(gestern) < 0)
				{
					lieferungsIterator.remove();
				}
			}
		}

		return lieferungen;
	}

	/**
	 * The Kreditlinie search limited to statuses BU and FU.
	 */
	public static VOList sucheLieferungenUngenehmigtObligoKreditlinie(
			Connection conn, BmwBankKreditlinieVO kreditlinie)
			throws SQLException
	{
		VOList lieferungen;
		Set status;

		Map kriterienLieferung = new HashMap();

		status = new HashSet();
		status.add("BU");
		status.add("FU");

		kriterienLieferung.put(KRITERIUM_PARTNERNUMMER_AUSWAHL, kreditlinie
				.getPartnerFK());
		kriterienLieferung.put(KRITERIUM_EINREICHUNG, Boolean.FALSE);
		kriterienLieferung.put(KRITERIUM_STATUS, status);
		kriterienLieferung.put(KRITERIUM_KREDITLINIE_ID, new Long(kreditlinie
				.getId()));

		lieferungen = LieferungDAO.sucheLieferungen(conn, kriterienLieferung);
		return lieferungen;
	}

	/**
	 * Same post-filter as the other FF21D methods, applied to the Openaccount result.
	 */
	public static VOList sucheLieferungenObligoOpenAccountFF21D(
			Connection conn, OpenAccountVO openaccount) throws SQLException
	{
		VOList lieferungen;

		lieferungen = LieferungDAO.sucheLieferungenObligoOpenAccount(conn,
				openaccount);


		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		Timestamp gestern = new Timestamp(calendar.getTime().getTime());

		LieferungVO aktuelleLieferung = null;
		for (Iterator lieferungsIterator = lieferungen.iterator(); lieferungsIterator
				.hasNext(); )
		{
			aktuelleLieferung = (LieferungVO) lieferungsIterator.next();

			if (aktuelleLieferung.getStatusFK().equals("FR")
					|| aktuelleLieferung.getStatusFK().equals("FG"))
			{
				if (aktuelleLieferung.getErstellungsdatum().compareTo(gestern) < 0)
				{
					lieferungsIterator.remove();
				}
			}
		}

		return lieferungen;
	}

	/**
	 * Loads one delivery by id with the same joins as refreshLieferung, but into a new VO; returns
	 * null when no row matches.
	 */
	public static LieferungVO sucheLieferungMax(Connection conn, long id)
			throws SQLException
	{
		LieferungMapping mappingLieferung = new LieferungMapping("LI");
		LieferungStatusMapping mappingStatus = new LieferungStatusMapping("ST");
		PartnerMapping mappingPartner = new PartnerMapping("PA");
		KontostandMapping mappingKontostand = new KontostandMapping(
				"KS");
		PartnerAdresseMapping mappingAdresse = new PartnerAdresseMapping(
				"AD");
		LandMapping mappingLand = new LandMapping("LA");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");
		WaehrungMapping mappingWaehrung = new WaehrungMapping("WA");
		WaehrungMapping mappingPartnerWaehrung = new WaehrungMapping("PA_WA");
		SicherungsTypMapping mappingSicherungstyp = new SicherungsTypMapping(
				"SI");
		ZahlungszielZeileMapping mappingZahlungszielZeile = new ZahlungszielZeileMapping(
				"ZZ");
		ZahlungszielMapping mappingZahlungsziel = new ZahlungszielMapping(
				"ZA");
		ZahlungszielArtMapping mappingZahlungszielArt = new ZahlungszielArtMapping(
				"ZA_ART");
		ZahlungszielBeginnMapping mappingZahlungszielBeginn = new ZahlungszielBeginnMapping(
				"ZZ_BEGINN");
		BenutzerMapping mappingEingabeV = new BenutzerMapping("EV");
		BenutzerMapping mappingAktionF = new BenutzerMapping("AF");

		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		sqlString.append(mappingLieferung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingKontostand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartnerWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAdresse.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingLand.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingWaehrung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingSicherungstyp.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielZeile.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielBeginn.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungsziel.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingZahlungszielArt.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingEingabeV.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingAktionF.alleSpalten());

		sqlString.append("FROM ");
		sqlString.append("EF_LIEFERUNG LI, ");
		sqlString.append("EF_LIEFERUNG_STATUS ST, ");
		sqlString.append("EF_PARTNER PA, ");
		sqlString.append("EF_KONTOSTAND KS, ");
		sqlString.append("EF_WAEHRUNG PA_WA, ");
		sqlString.append("EF_PARTNER_ADRESSE AD, ");
		sqlString.append("EF_LAND LA, ");
		sqlString.append("EF_PRODUKT PG, ");
		sqlString.append("EF_WAEHRUNG WA, ");
		sqlString.append("EF_SICHERUNGSTYP SI, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ZEILE ZZ, ");
		sqlString.append("EF_ZAHLUNGSZIEL ZA, ");
		sqlString.append("EF_ZAHLUNGSZIEL_ART ZA_ART, ");
		sqlString.append("EF_ZAHLUNGSZIEL_BEGINN ZZ_BEGINN, ");
		sqlString.append("EF_BENUTZER AF, ");
		sqlString.append("EF_BENUTZER EV ");

		sqlString.append("WHERE ");

		sqlString.append("(LI.CSTATUSID = ST.CSTATUSID) AND ");
		sqlString.append("(LI.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(KS.VPARTNERNUMMER (+) = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(PA_WA.CWAEHRUNG = PA.CWAEHRUNG) AND ");
		sqlString.append("(AD.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(AD.CLAND = LA.CISOCODE) AND ");
		sqlString.append("(AD.CTYP = 'ST') AND ");
		sqlString.append("(LI.IPRODUKTGRUPPENID = PG.IPRODUKTID) AND ");
		sqlString.append("(LI.CWAEHRUNG = WA.CWAEHRUNG) AND ");
		sqlString.append("(LI.CSICHERUNGID = SI.CSICHERUNGID) AND ");
		sqlString.append("(LI.IZAHLUNGSZIELZEILEID = ZZ.IZAHLUNGSZIELZEILEID) AND ");
		sqlString.append("(ZZ.IZAHLUNGSZIELID = ZA.IZAHLUNGSZIELID) AND ");
		sqlString.append("(ZZ.IBEGINNID = ZZ_BEGINN.IBEGINNID) AND ");
		sqlString.append("(ZA.IARTID = ZA_ART.IARTID) AND ");
		sqlString.append("(LI.VAKTIONF = AF.VUSERID (+)) AND ");
		sqlString.append("(LI.VEINGABEV = EV.VUSERID) AND ");
		sqlString.append("(LI.NLIEFERUNGID = " + id + ")");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			LieferungVO lieferung = null;
			LieferungVO ueberlieferung = null;
			LieferungStatusVO status = null;
			PartnerVO partner = null;
			KontostandVO kontostand = null;
			PartnerAdresseVO adresse = null;
			LandVO land = null;
			ProduktgruppeVO produktgruppe = null;
			WaehrungVO waehrung = null;
			SicherungstypVO sicherungstyp = null;
			ZahlungszielVO zahlungsziel = null;
			ZahlungszielBeginnVO beginn = null;
			ZahlungszielZeileVO zahlungszielZeile = null;
			ZahlungszielArtVO art = null;
			BenutzerVO benutzer = null;

			if (rs.next())
			{
				lieferung = new LieferungVO();

				mappingLieferung.resultsetToVO(rs, lieferung);

				status = new LieferungStatusVO();
				mappingStatus.resultsetToVO(rs, status);
				lieferung.setStatus(status);

				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);

				kontostand = new KontostandVO();
				mappingKontostand.resultsetToVO(rs, kontostand);
				if (kontostand.getPartnerFK() != null)
					partner.setKontostand(kontostand);

				waehrung = new WaehrungVO();
				mappingPartnerWaehrung.resultsetToVO(rs, waehrung);
				partner.setWaehrung(waehrung);

				adresse = new PartnerAdresseVO();
				mappingAdresse.resultsetToVO(rs, adresse);

				land = new LandVO();
				mappingLand.resultsetToVO(rs, land);
				adresse.setLand(land);
				partner.setStandardAdresse(adresse);

				lieferung.setPartner(partner);

				produktgruppe = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
				lieferung.setProduktgruppe(produktgruppe);

				waehrung = new WaehrungVO();
				mappingWaehrung.resultsetToVO(rs, waehrung);
				lieferung.setWaehrung(waehrung);

				sicherungstyp = new SicherungstypVO();
				mappingSicherungstyp.resultsetToVO(rs, sicherungstyp);
				lieferung.setSicherungstyp(sicherungstyp);

				zahlungszielZeile = new ZahlungszielZeileVO();
				mappingZahlungszielZeile.resultsetToVO(rs, zahlungszielZeile);

				beginn = new ZahlungszielBeginnVO();
				mappingZahlungszielBeginn.resultsetToVO(rs, beginn);
				zahlungszielZeile.setBeginn(beginn);

				zahlungsziel = new ZahlungszielVO();
				mappingZahlungsziel.resultsetToVO(rs, zahlungsziel);

				art = new ZahlungszielArtVO();
				mappingZahlungszielArt.resultsetToVO(rs, art);
				zahlungsziel.setArt(art);

				zahlungszielZeile.setZahlungsziel(zahlungsziel);
				lieferung.setZahlungszielZeile(zahlungszielZeile);

				benutzer = new BenutzerVO();
				mappingEingabeV.resultsetToVO(rs, benutzer);
				lieferung.setEingabeV(benutzer);

				benutzer = new BenutzerVO();
				mappingAktionF.resultsetToVO(rs, benutzer);
				lieferung.setAktionF(benutzer);

				if (lieferung.getUeberLieferungFK() != 0)
				{
					ueberlieferung = sucheLieferungMin(conn, lieferung
							.getUeberLieferungFK());
					lieferung.setUeberLieferung(ueberlieferung);
				}
			}

			return lieferung;
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Lightweight load that links only status, partner and product group; returns null if no row
	 * matches.
	 */
	public static LieferungVO sucheLieferungMin(Connection conn, long id)
			throws SQLException
	{
		LieferungMapping mappingLieferung = new LieferungMapping("LI");
		LieferungStatusMapping mappingStatus = new LieferungStatusMapping("ST");
		PartnerMapping mappingPartner = new PartnerMapping("PA");
		ProduktgruppeMapping mappingProduktgruppe = new ProduktgruppeMapping(
				"PG");

		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		sqlString.append(mappingLieferung.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingStatus.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingPartner.alleSpalten());
		sqlString.append(", ");
		sqlString.append(mappingProduktgruppe.alleSpalten());

		sqlString.append("FROM ");
		sqlString.append("EF_LIEFERUNG LI, ");
		sqlString.append("EF_LIEFERUNG_STATUS ST, ");
		sqlString.append("EF_PARTNER PA, ");
		sqlString.append("EF_PRODUKT PG ");

		sqlString.append("WHERE ");

		sqlString.append("(LI.NLIEFERUNGID = " + id + ") AND");

		sqlString.append("(LI.CSTATUSID = ST.CSTATUSID) AND ");
		sqlString.append("(LI.VPARTNERNUMMER = PA.VPARTNERNUMMER) AND ");
		sqlString.append("(LI.IPRODUKTGRUPPENID = PG.IPRODUKTID)");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			LieferungVO lieferung = null;
			LieferungVO ueberlieferung = null;
			LieferungStatusVO status = null;
			PartnerVO partner = null;
			ProduktgruppeVO produktgruppe = null;

			if (rs.next())
			{
				lieferung = new LieferungVO();

				mappingLieferung.resultsetToVO(rs, lieferung);

				status = new LieferungStatusVO();
				mappingStatus.resultsetToVO(rs, status);
				lieferung.setStatus(status);

				partner = new PartnerVO();
				mappingPartner.resultsetToVO(rs, partner);
				lieferung.setPartner(partner);

				produktgruppe = new ProduktgruppeVO();
				mappingProduktgruppe.resultsetToVO(rs, produktgruppe);
				lieferung.setProduktgruppe(produktgruppe);

				// Walks the NREFERENZLIEFERUNG chain by recursion, one query per level, until a
				// delivery with FK 0 is reached.
				if (lieferung.getUeberLieferungFK() != 0)
				{
					ueberlieferung = sucheLieferungMin(conn, lieferung
							.getUeberLieferungFK());
					lieferung.setUeberLieferung(ueberlieferung);
				}
			}

			return lieferung;
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Returns the highest delivery id plus one; on an empty table MAX yields NULL, getLong reads
	 * that as 0 and the method returns 1.
	 */
	public static long sucheNeuenPK(Connection conn) throws SQLException
	{
		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		sqlString.append("MAX(LIEFERUNG.NLIEFERUNGID)+1 ");

		sqlString.append("FROM ");
		sqlString.append("EF_LIEFERUNG LIEFERUNG");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			long id = 0;

			// The aggregate always returns exactly one row, so the loop runs once; ids 5, 9 and 12
			// give 13.
			while (rs.next())
			{
				id = rs.getLong(1);

				if (id == 0)
					id = 1;
			}

			return id;
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Returns the deliveries whose NREFERENZLIEFERUNG is the given id; only delivery columns are
	 * read, so linked objects stay unset.
	 */
	public static VOList sucheTeilLieferungen(Connection conn, long id)
			throws SQLException
	{
		LieferungMapping mappingLieferung = new LieferungMapping("LI");

		StringBuffer sqlString = new StringBuffer();

		sqlString.append("SELECT ");
		sqlString.append(mappingLieferung.alleSpalten());

		sqlString.append("FROM ");
		sqlString.append("EF_LIEFERUNG LI ");

		sqlString.append("WHERE ");
		sqlString.append("(LI.NREFERENZLIEFERUNG = " + id + ")");

		Logging.getInstance().log("SQL-String: " + sqlString.toString());

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlString.toString());

			LieferungVO lieferung = null;
			VOList result = new VOList();

			while (rs.next())
			{
				lieferung = new LieferungVO();
				mappingLieferung.resultsetToVO(rs, lieferung);
				result.add(lieferung);
			}

			return result;
		} finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (Exception e)
				{
				}
			}

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Moves all of the partner's deliveries with security type OG in the given product group or
	 * below to sicherungsTypId and stamps the changing user.
	 */
	public static void aendereOGLieferung(Connection conn, String partnerId,
			String sicherungsTypId, long produktgruppenId,
			String aenderungUserId) throws SQLException
	{
		PreparedStatement pstmt = null;

		try
		{
			Logging.getInstance().log(
					"SQL-String: " + SQL_LIEFERUNGOG_UPD + " | partnerId="
							+ partnerId
							+ ", sicherungsTyp="
							+ sicherungsTypId
							+ " produktgruppenId=" + produktgruppenId);
			pstmt = conn.prepareStatement(SQL_LIEFERUNGOG_UPD);

			pstmt.setString(1, sicherungsTypId);
			pstmt.setString(2, aenderungUserId);
			pstmt.setString(3, partnerId);
			// The old security type is fixed to "OG" here; callers only choose the new one.
			pstmt.setString(4, "OG");
			pstmt.setLong(5, produktgruppenId);

			pstmt.executeUpdate();
		} finally
		{
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				} catch (Exception e)
				{
				}
			}
		}
	}
}
