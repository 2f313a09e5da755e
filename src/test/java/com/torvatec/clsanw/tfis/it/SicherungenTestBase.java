package com.torvatec.clsanw.tfis.it;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.mail.internet.MimeMessage;

import org.junit.BeforeClass;

/**
 * Shared steps of the securities job tests (J30-J37): seed partners 03001 (with payment target)
 * and 03002 (without), banks K3001 (large limit) and K3002 (small limit), records 3001/3002 of
 * each kind last changed by TU00002.
 */
public abstract class SicherungenTestBase extends JobTestBase
{
    @BeforeClass
    public static void mailServer() throws Exception
    {
        mailServerStarten();
    }

    /** today plus the given days as the pages expect it (TT.MM.JJJJ) */
    protected static String datum(int tage)
    {
        return LocalDate.now().plusDays(tage).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** the record number in the heading of an edit page */
    protected static long id(String seite)
    {
        Matcher m = Pattern.compile("<h1>[^<]*? (\\d+)</h1>").matcher(seite);
        assertTrue(seite, m.find());
        return Long.parseLong(m.group(1));
    }

    /** asserts the page shows the text of the key (info, warning or error) */
    protected static void zeigt(String seite, String key) throws Exception
    {
        String text = text(key);
        assertTrue(key + " fehlt: " + seite, seite.contains(text.replace("\"", "&quot;")));
    }

    /**
     * The received mail with the subject of the key whose text links to the record (the lesen.do
     * path the code puts into the mail); gives its text.
     */
    protected static String mail(String titelKey, String reiter, long id) throws Exception
    {
        String titel = text(titelKey);
        String link = "/sicherungen/" + reiter + "/lesen.do?direct=true&id=" + id;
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
