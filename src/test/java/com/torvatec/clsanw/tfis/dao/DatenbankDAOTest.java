/*
 * Runs the DAOs against the database from DBConnection, with each test on its own connection
 * opened before it and closed after it. The tests cover login data with role rights, the order of
 * the counterparty tree, new keys and history from the Akkreditiv DAO, and the error codes for a
 * duplicate user and for a role still in use.
 */
package com.torvatec.clsanw.tfis.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvatec.clsanw.strutsbasis.util.DBConnection;
import com.torvatec.clsanw.strutsbasis.vo.VOList;
import com.torvatec.clsanw.tfis.vo.AkkreditivHistoVO;
import com.torvatec.clsanw.tfis.vo.AkkreditivVO;
import com.torvatec.clsanw.tfis.vo.BenutzerVO;
import com.torvatec.clsanw.tfis.vo.KontrahentVO;
import com.torvatec.clsanw.tfis.vo.RolleVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The DAOs on the database the pool stand-in creates from schema, triggers and seed (H2 in
 * place of Oracle): its Oracle SQL, history triggers, _HIST key rule and Oracle error codes.
 */
public class DatenbankDAOTest {

  private Connection conn;

  @Before
  public void verbinde() throws Exception {
    conn = DBConnection.getInstance().getConnection();
  }

  @After
  public void schliesse() throws Exception {
    conn.close();
  }

  @Test
  public void anmeldungMitRolleUndRechten() throws Exception {
    BenutzerVO benutzer = BenutzerDAO.sucheBenutzer(conn, "TU00001");
    assertNotNull(benutzer);
    // The user must come with at least one region.
    assertFalse(benutzer.getRegionen().isEmpty());
    // sucheRolle joins rights with (+)
    RolleVO admin = RolleDAO.sucheRolle(conn, benutzer.getRolleFK());
    // The first user's role grants the deactivate right; the second user's role does not.
    assertTrue(admin.checkPermission(KontrahentenStatusDAO.RECHT_DEAKTIVIEREN));
    RolleVO eingeschraenkt = RolleDAO.sucheRolle(conn, BenutzerDAO.sucheBenutzer(conn, "TU00002").getRolleFK());
    assertFalse(eingeschraenkt.checkPermission(KontrahentenStatusDAO.RECHT_DEAKTIVIEREN));
  }

  @Test
  public void konzernbaumMitConnectBy() throws Exception {
    erstelleKontrahent("TEST-K1", null);
    // TEST-K0 has TEST-K1 as its mother, and TEST-K2 stands alone.
    erstelleKontrahent("TEST-K0", "TEST-K1");
    erstelleKontrahent("TEST-K2", null);
    Map kriterien = new HashMap();
    // The ID criterion "TEST-" selects the three counterparties created above.
    kriterien.put(KontrahentDAO.KRITERIUM_ID, "TEST-");
    List<String> ids = new ArrayList<String>();
    for (Object k : KontrahentDAO.leseKontrahenten(conn, kriterien))
      ids.add(((KontrahentVO) k).getId());
    // the daughter follows her mother, not the sort order of the ids
    assertEquals(List.of("TEST-K1", "TEST-K0", "TEST-K2"), ids);
  }

  @Test
  public void historieUndNeueIdAusHist() throws Exception {
    AkkreditivVO akkreditiv = new AkkreditivVO();
    akkreditiv.setPartnerFK("TEST-P");
    akkreditiv.setWaehrungFK("EUR");
    akkreditiv.setBetrag(1000);
    // sucheNeuenPK only proposes a key; the caller must set it on the object before
    // erstelleAkkreditiv.
    long erste = AkkreditivDAO.sucheNeuenPK(conn);
    akkreditiv.setId(erste);
    AkkreditivDAO.erstelleAkkreditiv(conn, akkreditiv, "TU00001");
    long zweite = AkkreditivDAO.sucheNeuenPK(conn);
    // After an insert, the next key is one higher.
    assertEquals(erste + 1, zweite);
    akkreditiv.setId(zweite);
    AkkreditivDAO.erstelleAkkreditiv(conn, akkreditiv, "TU00001");
    akkreditiv.setBetrag(2000);
    AkkreditivDAO.speichereAkkreditiv(conn, akkreditiv, "TU00002");
    // The update and the delete run as TU00002, and that is what their history entries record.
    AkkreditivDAO.loescheAkkreditiv(conn, akkreditiv, "TU00002");
    // the deleted id stays taken in EF_AKKREDITIV_HIST
    assertEquals(zweite + 1, AkkreditivDAO.sucheNeuenPK(conn));

    Map kriterien = new HashMap();
    kriterien.put(SicherungsmethodenHistoDAO.KRITERIUM_HISTO_TYP, "2");
    // History type "2" together with the second id limits the list to the Akkreditiv with key
    // zweite, so the first insert is not counted.
    kriterien.put(SicherungsmethodenHistoDAO.KRITERIUM_ID, Long.valueOf(zweite));
    VOList historie = SicherungsmethodenHistoDAO.sucheHisto(conn, kriterien).getSortedList();
    // Three entries remain, sorted as insert "+", update "*" and delete "-", each with the acting
    // user's id and name.
    assertEquals(3, historie.size());
    String[][] erwartet = { { "+", "TU00001", "Test Tanja" }, { "*", "TU00002", "Sachbearbeiter Sven" },
        { "-", "TU00002", "Sachbearbeiter Sven" } };
    for (int i = 0; i < 3; i++) {
      AkkreditivHistoVO eintrag = (AkkreditivHistoVO) historie.get(i);
      assertEquals(erwartet[i][0], eintrag.getCaktion());
      assertEquals(erwartet[i][1], eintrag.getErfasserId());
      assertEquals(erwartet[i][2], eintrag.getErfasserName());
    }
  }

  @Test
  public void oracleFehlercodes() throws Exception {
    BenutzerVO doppelt = BenutzerDAO.sucheBenutzer(conn, "TU00001");
    try {
      BenutzerDAO.erstelleBenutzer(conn, doppelt, "TU00001");
      fail();
    } catch (SQLException e) {
      // Code 1 is Oracle's unique constraint violation (ORA-00001), expected here for a user id
      // that already exists.
      assertEquals(1, e.getErrorCode());
    }
    try {
      // the role still has rights and users
      RolleDAO.loescheRolle(conn, 2);
      fail();
    } catch (SQLException e) {
      // Code 2292 is Oracle's ORA-02292, raised when child rows still reference the row being
      // deleted.
      assertEquals(2292, e.getErrorCode());
    }
  }

  /**
   * Creates a counterparty with fixed country, currency, legal situation, type and status, and an
   * optional mother id; the id also serves as the name.
   */
  private void erstelleKontrahent(String id, String mutter) throws SQLException {
    KontrahentVO kontrahent = new KontrahentVO();
    kontrahent.setId(id);
    kontrahent.setName(id);
    kontrahent.setLandFK("DE");
    kontrahent.setWaehrungFK("EUR");
    kontrahent.setRechtlicheSituationFK(1);
    kontrahent.setTypFK(1);
    kontrahent.setStatusFK("G");
    kontrahent.setMutterFK(mutter);
    KontrahentDAO.erstelleKontrahent(conn, kontrahent, "TU00001");
  }
}
