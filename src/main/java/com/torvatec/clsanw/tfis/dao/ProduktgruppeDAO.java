package com.torvatec.clsanw.tfis.dao;

import com.torvatec.clsanw.strutsbasis.util.Logging;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.dao.mapping.ProduktgruppeMapping;
import com.torvatec.clsanw.tfis.vo.ProduktgruppeVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Diese Klasse stellt Methoden bereit, um Objekte der Klasse Produktgruppe
 * anhand bestimmter Suchkriterien aus der Datenbank auszulesen und als
 * Wertobjekt zurückzugeben.<br>
 * Es wird versucht den Datenbankzugriff möglichst zu minimieren, indem bereits
 * geladene Datensätze gecacht werden.
 */
public class ProduktgruppeDAO {

	/**
	 * Filled once by ladeAlleProduktgruppen with every product group except id -1, keyed by the id
	 * as Long. Nothing in this class clears it, so later table changes are not seen by these
	 * methods.
	 */
	private static Map cache = null;

	/**
	 * SQL-Zugriffs-String für die Methode
	 * <code>suchePartnerProduktgruppen()</code>.
	 */
	private static final String SQL_SUCHEPARTNERPGS_SEL = "SELECT DISTINCT "
			+ "TREE.IPRODUKTID " + "FROM " + "EF_PRODUKT TREE, "
			+ "EF_PRODUKT SAMPLE, " + "EF_PRODUKTPALETTE PP " + "WHERE"
			+ "(PP.VPARTNERNUMMER = ?) AND"
			+ "(PP.IPRODUKTID     = SAMPLE.IPRODUKTID) AND "
			+ "(INSTR(SAMPLE.VPATH, TREE.VPATH) = 1)";
	
	/**
	 * SQL-Zugriffs-String für die Methode
	 * <code>suchePartnerProduktgruppenOhneUebergruppen()</code>.
	 */
	private static final String SQL_SUCHEPARTNERPGSOHNE_SQL = "SELECT "
			+ "PG.IPRODUKTID " + "FROM   " + "EF_PRODUKT PG, "
			+ "EF_PRODUKTPALETTE PP " + "WHERE "
			+ "(PP.IPRODUKTID = PG.IPRODUKTID) AND "
			+ "(PP.VPARTNERNUMMER = ?)";
	
	/**
	 * Diese Methode überprüft, ob die übergebene Produktgruppe
	 * <code>kind</code> eine Untergruppe der übergebenen Produktgruppe
	 * <code>vater</code> ist.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param kind
	 *            die zu überprüfende Produktgruppe (ID)
	 * @param vater
	 *            die Produktgruppe, von der
	 *            <code>kind</code> Untergruppe sein könnte (ID)
	 * 
	 * @return <code>boolean</code> mit der Aussage, ob
	 *         <code>kind</code> Untergruppe von <code>vater</code>
	 *         ist
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static boolean istKind(Connection conn, ProduktgruppeVO kind,
			ProduktgruppeVO vater) throws SQLException {


		// The cache must be loaded first because holeProduktgruppe reads the static map directly.
		ladeAlleProduktgruppen(conn);
		// Only the ids of the arguments are used. Parent links are read from the cached instances,
		// so a kind that is not cached gives false.
		kind = holeProduktgruppe(kind);
		vater = holeProduktgruppe(vater);

		ProduktgruppeMapping mapping = new ProduktgruppeMapping("PG");
		boolean result = false;
		Statement stmt = null;
		ResultSet rs = null;

		// Walks upward from kind. A group counts as its own child when the ids are equal. The walk
		// ends at a root (parent key -1) or when a parent id is not in the cache.
		while (kind != null) {
			if (kind.getId() == vater.getId()) {
				result = true;
				break;
			} else if (kind.getUebergruppeFK() == vater.getId()) {
				result = true;
				break;
			} else if (kind.getUebergruppeFK() == -1) {
				result = false;
				break;
			}
			kind = holeProduktgruppe(kind.getUebergruppeFK());
		}

		return result;
	}

	/**
	 * Diese Methode liest sämtliche Produktgruppen aus der Datenbank aus und
	 * gibt die gefundenen Sätze als Wertobjekte innerhalb einer
	 * Wertobjektliste zurück.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * 
	 * @return <code>VOList</code> mit den gefundenen
	 *         Wertobjekten bzw. eine leere Liste, wenn kein Datensatz
	 *         existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static VOList sucheAlleProduktgruppen(Connection conn)
			throws SQLException {

		// The list holds the cached instances in HashMap order, so callers must not rely on any
		// ordering.
		ladeAlleProduktgruppen(conn);

		VOList result = new VOList(cache.values());
		return result;
	}

	/**
	 * Diese Methode liest sämtliche übergeordneten Produktgruppen einer
	 * Produktgruppe aus und gibt die gefundenen
	 * Sätze als Wertobjekte innerhalb einer Wertobjektliste zurück. Das
	 * Wertobjekt der übergebenen Produktgruppe selbst wird in der
	 * Wertobjektliste nicht zurückgegeben. Das erste Element der zurückgege-
	 * benen Wertobjektliste ist demzufolge die direkte übergeordnete
	 * Produktgruppe.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param produkt
	 *            die Produktgruppe, von der aus die übergeordneten
	 *            Gruppen aufgelöst werden sollen
	 * 
	 * @return <code>VOList</code> mit den gefundenen
	 *         Wertobjekten bzw. eine leere Liste, wenn kein Datensatz mit der
	 *         übergebenen ID existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static VOList sucheAlleUeberProduktgruppen(Connection conn,
			ProduktgruppeVO produkt) throws SQLException {

		ladeAlleProduktgruppen(conn);

		produkt = holeProduktgruppe(produkt);

		VOList result = new VOList();
		// The nearest parent comes first and the root last. The group itself is never added. A
		// root gives an empty list.
		while (produkt != null && produkt.getUebergruppeFK() != -1) {
			produkt = holeProduktgruppe(produkt.getUebergruppeFK());
			result.add(produkt);
		}

		return result;
	}

	/**
	 * Diese Methode liest sämtliche untergeordneten Produktgruppen einer
	 * Produktgruppe rekursiv aus und gibt die gefundenen
	 * Sätze als Wertobjekte innerhalb einer Wertobjektliste zurück. Das
	 * Wertobjekt der übergebenen Produktgruppe selbst wird in der
	 * Wertobjektliste nicht zurückgegeben. Das erste Element der zurückgege-
	 * benen Wertobjektliste ist demzufolge eine direkte untergeordnete
	 * Produktgruppe.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param produkt
	 *            die Produktgruppe, von der aus die untergeordneten
	 *            Gruppen aufgelöst werden sollen
	 * 
	 * @return <code>VOList</code> mit den gefundenen
	 *         Wertobjekten bzw. eine leere Liste, wenn keine Untergruppe
	 *         existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static VOList sucheAlleUnterProduktgruppen(Connection conn,
			ProduktgruppeVO produkt) throws SQLException {

		ladeAlleProduktgruppen(conn);
		produkt = holeProduktgruppe(produkt);

		// Direct children come from the links built in ladeAlleProduktgruppen, not from the
		// database.
		VOList result = new VOList(
				holeProduktgruppe(produkt.getId()).getUntergruppen());

		VOList alleUntergruppen = new VOList();
		// Deeper levels are gathered in a separate list so result is not changed while it is being
		// iterated.
		Iterator untergruppen = result.iterator();
		while (untergruppen.hasNext()) {
			ProduktgruppeVO untergruppe = (ProduktgruppeVO) untergruppen.next();
			alleUntergruppen.addAll(sucheAlleUnterProduktgruppen(conn,
					untergruppe));
		}
		// All direct children come first, then the descendants of each child in child order.
		// Example: A has children B and C, and B has child D, so the result for A is [B, C, D].
		result.addAll(alleUntergruppen);

		return result;
	}

	/**
	 * Diese Methode sucht sämtliche Produktgruppen aus, in denen ein
	 * Partner tätig ist. In die Liste gehen die Produktgruppen ein, die einen
	 * Eintrag in der Produktpalette des Partners besitzen, sowie alle ihre
	 * übergeordneten Produktgruppen. Diese Methode verwendet nicht die Methode
	 * <code>sucheUeberProduktgruppen(...)</code> um die gesuchte Liste
	 * aufzubauen.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param partnerId
	 *            die Partnernummer des Partners
	 * 
	 * @return <code>VOList</code> mit den gefundenen
	 *         Wertobjekten bzw. eine leere Liste, wenn kein Datensatz
	 *         existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static VOList suchePartnerProduktgruppen(Connection conn,
			String partnerId) throws SQLException {

		Logging.getInstance().log(
				"SQL-String: " + SQL_SUCHEPARTNERPGS_SEL + " | partnerNr = "
						+ partnerId);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			ladeAlleProduktgruppen(conn);

			// Statement Initialisierung und Parametrisierung
			pstmt = conn.prepareStatement(SQL_SUCHEPARTNERPGS_SEL);
			pstmt.setString(1, partnerId);

			// Abfrage ausfuehren
			rs = pstmt.executeQuery();

			// Holt die Wertobjekte aus dem Cache und uebergibt
			// diese an die Rueckgabeliste
			VOList list = new VOList();
			// The query joins EF_PRODUKT with itself. INSTR(SAMPLE.VPATH, TREE.VPATH) = 1 keeps
			// every TREE row whose path is a prefix of the path of a group in the partner's
			// palette. This yields the palette groups together with all their ancestors, and
			// DISTINCT drops ancestors shared by several groups.
			while (rs.next()) {
				// The returned ids are resolved against the cache, so the entries are the shared
				// cached instances. An id that is not cached is added as null.
				list.add(holeProduktgruppe(rs.getLong(1)));
			}
			return list;

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}

		}
	}

	/**
	 * Diese Methode sucht eine Produktgruppe anhand der übergebenen ID und
	 * gibt das gefundene Objekt als Wertobjekt zurück.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param id
	 *            die ID der gesuchten Produktgruppe
	 * 
	 * @return <code>ProduktgruppeVO</code>
	 *         mit dem gefundenen Wertobjekt bzw. <code>null</code>, wenn
	 *         kein Datensatz mit der übergebenen ID existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static ProduktgruppeVO sucheProduktgruppe(Connection conn, long id)
			throws SQLException {

		// Returns null for unknown ids and for -1, because -1 is never loaded.
		ladeAlleProduktgruppen(conn);
		return holeProduktgruppe(id);
	}

	/**
	 * Diese Methode sucht die übergeordnete Produktgruppe eines
	 * Produktgruppen-Objektes und gibt das gefundene
	 * Objekt als Wertobjekt zurück.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param produkt
	 *            die ihren Vater suchende Produktgruppe
	 * 
	 * @return <code>ProduktgruppeVO</code>
	 *         mit dem gefundenen Wertobjekt bzw. <code>null</code>, wenn
	 *         kein entsprechender Datensatz existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static ProduktgruppeVO sucheUeberProduktgruppe(Connection conn,
			ProduktgruppeVO produkt) throws SQLException {

		ladeAlleProduktgruppen(conn);
		produkt = holeProduktgruppe(produkt);
		// For a root the parent key is -1, which is never cached, so the result is null.
		// ProduktpaletteDAO relies on this null to end its upward search.
		return holeProduktgruppe(produkt.getUebergruppeFK());
	}

	/**
	 * Diese Methode sucht die direkt untergeordneten Produktgruppen eines
	 * Produktgruppen-Objektes und liefert alle Kinder
	 * innerhalb eines <code>VOList</code>-Wertobjektes zurück.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param produkt
	 *            die ihre Kinder suchende Produktgruppe
	 * 
	 * @return <code>VOList</code>
	 *         mit den gefundenen Wertobjekten
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static VOList sucheUnterProduktgruppen(Connection conn,
			ProduktgruppeVO produkt) throws SQLException {

		ladeAlleProduktgruppen(conn);
		produkt = holeProduktgruppe(produkt);
		ProduktgruppeVO produktgruppe = holeProduktgruppe(produkt.getId());
		// Only the direct children are returned. sucheAlleUnterProduktgruppen collects all levels.
		return new VOList(produktgruppe.getUntergruppen());
	}

	/**
	 * Diese Methode sucht sämtliche Produktgruppen aus, in denen ein Partner
	 * tätig ist. Allerdings werden ausschließlich die Produktgruppen sich-
	 * tbar, zu denen ein direkter Eintrag in der Produktpalette eines Partners
	 * exisitiert. Das bedeutet, daß sämtliche übergeordnete Produktgruppen eines
	 * Produktes/einer Produktgruppe ignoriert werden und ausschließlich relevante
	 * Sätze angezeigt werden.
	 * 
	 * @param conn
	 *            die Connection auf die Datenbank
	 * @param partnerId
	 *            die Partnernummer des Partners
	 * 
	 * @return <code>VOList</code> mit den gefundenen
	 *         Wertobjekten bzw. eine leere Liste, wenn kein Datensatz
	 *         existiert
	 * 
	 * @throws SQLException
	 *             bei Datenbankproblemen
	 */
	public static VOList suchePartnerProduktgruppenOhneUebergruppen(
			Connection conn, String partnerId) throws SQLException {
		Logging.getInstance().log(
				"SQL-String: " + SQL_SUCHEPARTNERPGSOHNE_SQL
						+ " | partnerNr = " + partnerId);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			ladeAlleProduktgruppen(conn);

			// Statement Initialisierung und Parametrisierung
			pstmt = conn.prepareStatement(SQL_SUCHEPARTNERPGSOHNE_SQL);
			pstmt.setString(1, partnerId);

			// Abfrage ausfuehren
			rs = pstmt.executeQuery();

			// Holt die Wertobjekte aus dem Cache und uebergibt
			// diese an die Rueckgabeliste
			VOList list = new VOList();
			// Unlike suchePartnerProduktgruppen, only the groups with a direct palette entry are
			// returned, and no ancestors are added.
			while (rs.next()) {
				list.add(holeProduktgruppe(rs.getLong(1)));
			}
			return list;

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignore) {
				}
			}

		}
	}

	private static synchronized void ladeAlleProduktgruppen(Connection conn)
			throws SQLException {
		// The database is read only on the first call. Every later call reuses the map.
		if (cache == null) {
			Map neu = new HashMap(20);

			// Lade alle Produktgruppen aus der Datenbank.
			ProduktgruppeMapping mapping = new ProduktgruppeMapping("PG");
			StringBuffer sqlString = new StringBuffer();

			// SQL-String aufbauen
			sqlString.append("SELECT ");
			sqlString.append(mapping.alleSpalten());
			sqlString.append("FROM ");
			// -1 is the parent key of root groups. Leaving that row out means a parent lookup with
			// -1 always yields null.
			sqlString.append("EF_PRODUKT PG WHERE PG.IPRODUKTID <> -1");
			Logging.getInstance().log("SQL-String: " + sqlString.toString());

			Statement stmt = null;
			ResultSet rs = null;

			try {
				// Statement Initialisierung
				stmt = conn.createStatement();

				// Abfrage ausfuehren
				rs = stmt.executeQuery(sqlString.toString());

				// Holt die Wertobjekte aus der Datenbanktabelle und uebergibt
				// diese an den Cache
				ProduktgruppeVO produkt = null;
				while (rs.next()) {
					produkt = new ProduktgruppeVO();
					mapping.resultsetToVO(rs, produkt);
					// Ids are boxed to Long so that holeProduktgruppe finds them by equals with a
					// new Long of the same value.
					neu.put(new Long(produkt.getId()), produkt);
				}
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

			// Die Gruppierung der Produktgruppen nach ihrer Über-/Unter-
			// gruppenzugehörigkeit
			Iterator pgs = neu.values().iterator();
			while (pgs.hasNext()) {
				ProduktgruppeVO kindPG = (ProduktgruppeVO) pgs.next();
				Long vaterID = new Long(kindPG.getUebergruppeFK());
				ProduktgruppeVO vaterPG = (ProduktgruppeVO) neu.get(vaterID);
				if (vaterPG != null) {
					vaterPG.getUntergruppen().add(kindPG);
				}
			}
			cache = neu;
		}
	}

	/**
	 * Callers must have called ladeAlleProduktgruppen before, because the cache is read without a
	 * null check.
	 */
	private static ProduktgruppeVO holeProduktgruppe(long id) {
		return (ProduktgruppeVO) cache.get(new Long(id));
	}

	private static ProduktgruppeVO holeProduktgruppe(
			ProduktgruppeVO produktgruppe) {
		// Returns the cached instance with the same id, not the argument. A null argument gives
		// null.
		return produktgruppe == null ? null : holeProduktgruppe(produktgruppe
				.getId());
	}
}
