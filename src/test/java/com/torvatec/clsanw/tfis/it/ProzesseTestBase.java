package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvatec.clsanw.strutsbasis.util.DBConnection;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

import org.junit.BeforeClass;

/**
 * Shared steps of the process job tests (J68-J85) on the rows of seed-prozesse.sql (partners 08001
 * and 08002, ids 8001-8099): start a process from the process page, read its interface log and
 * its mails.
 */
public abstract class ProzesseTestBase extends JobTestBase
{
    @BeforeClass
    public static void mailServer() throws Exception
    {
        mailServerStarten();
    }

    /**
     * Signs in as TU00001, opens the process page from the menu and follows the link of the
     * process (it carries the user id); gives the process's page, which must say that it ran.
     */
    protected String starten(String pfad) throws Exception
    {
        anmelden("TU00001");
        String seite = post("/funktionswechsel.do", "funktion", "11");
        assertTrue(seite, seite.contains("href=\"/tfis" + pfad + "?userid=TU00001\""));
        seite = get(pfad + "?userid=TU00001");
        assertTrue(seite, seite.contains(text("prozess.gelaufen")));
        return seite;
    }

    /** runs the statements on the database of the pool (main, dealer master, central rates) */
    protected static void ausfuehrenIn(String pool, String... sql) throws Exception
    {
        try (Connection conn = DBConnection.getInstance().getConnection(pool); Statement stmt = conn.createStatement())
        {
            for (String s : sql)
                stmt.executeUpdate(s);
            if (!conn.getAutoCommit())
                conn.commit();
        }
    }

    /** runs the script src/test/resources/prozesse/<name> on the database of the pool */
    protected static void skript(String pool, String name) throws Exception
    {
        try (InputStream in = ProzesseTestBase.class.getResourceAsStream("/prozesse/" + name))
        {
            String skript = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
            ausfuehrenIn(pool, skript.trim().split(";\\s*"));
        }
    }

    /** today plus the given days as a date (midnight, as the processes compare) */
    protected static java.sql.Date tag(int tage)
    {
        return java.sql.Date.valueOf(LocalDate.now().plusDays(tage));
    }

    /** sets the date column of the row with the id to today plus the given days */
    protected static void datum(String tabelle, String spalte, String idSpalte, long id, int tage) throws Exception
    {
        ausfuehren("UPDATE " + tabelle + " SET " + spalte + " = ? WHERE " + idSpalte + " = ?", tag(tage), id);
    }

    /**
     * The latest run of the interface type in EF_SST_LOGGING, which must have ended: its detail
     * rows as "action: detail", one a line.
     */
    protected static String protokoll(String typ) throws Exception
    {
        StringBuilder text = new StringBuilder();
        try (Connection conn = db(); PreparedStatement ps = conn.prepareStatement(
            "SELECT L.DENDE, D.VAKTION, D.VDETAIL FROM EF_SST_LOGGING L LEFT JOIN EF_SST_LOGGING_DETAIL D "
                + "ON D.NLOGGINGID = L.NLOGGINGID WHERE L.NLOGGINGID = "
                + "(SELECT MAX(NLOGGINGID) FROM EF_SST_LOGGING WHERE VTYP = ?) ORDER BY D.NDETAILID"))
        {
            ps.setString(1, typ);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    if (rs.getObject(1) == null)
                        fail("Lauf " + typ + " ohne Ende");
                    text.append(rs.getString(2)).append(": ").append(rs.getString(3)).append('\n');
                }
            }
        }
        return text.toString();
    }

    /** the highest id of the mail log (the rows of a later run are above it) */
    protected static long letzteMail() throws Exception
    {
        Object id = wert("SELECT MAX(NID) FROM EF_MAIL_LOGGING");
        return id == null ? 0 : ((Number) id).longValue();
    }

    /**
     * The record ids in our range (8000-8999) that the mails of the action logged after the given
     * mail log id link to (the id= of the lesen.do link in the text).
     */
    protected static Set<Long> gemeldet(String aktion, long nachMail) throws Exception
    {
        Set<Long> ids = new TreeSet<>();
        try (Connection conn = db(); PreparedStatement ps = conn.prepareStatement(
            "SELECT VTEXT FROM EF_MAIL_LOGGING WHERE VAKTION = ? AND NID > ?"))
        {
            ps.setString(1, aktion);
            ps.setLong(2, nachMail);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    Matcher m = Pattern.compile("lesen\\.do\\?direct=true&id=(8\\d\\d\\d)(?!\\d)").matcher(rs.getString(1));
                    if (m.find())
                        ids.add(Long.valueOf(m.group(1)));
                }
            }
        }
        return ids;
    }

    /** the text of a received mail with the subject of the key whose text holds the link */
    protected static String mail(String titelKey, String link) throws Exception
    {
        String titel = text(titelKey);
        for (MimeMessage m : mails())
        {
            String inhalt = mailText(m);
            if (titel.equals(m.getSubject()) && Pattern.compile(Pattern.quote(link) + "(?!\\d)").matcher(inhalt).find())
                return inhalt;
        }
        fail("keine Mail '" + titel + "' mit " + link);
        return null;
    }
}
