package com.torvatec.clsanw.tfis.it;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.torvatec.clsanw.strutsbasis.util.DBConnection;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import org.junit.Before;

/**
 * Base of the job tests: they run against the web application that the jetty plugin starts around
 * the failsafe phase (URL in system property tfis.url), each test with a session of its own.
 */
public abstract class JobTestBase
{
    private static final String URL = System.getProperty("tfis.url", "http://localhost:8080/tfis");
    private static GreenMail mailServer;

    protected HttpClient client;
    /** status of the last response */
    protected int status;

    @Before
    public void neueSitzung()
    {
        client = HttpClient.newBuilder().cookieHandler(new CookieManager())
                .followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    /** Signs in through the start page as the given user; gives the page. */
    protected String anmelden(String userid) throws Exception
    {
        return get("/start.do?direct=true&userid=" + userid);
    }

    protected String get(String path) throws Exception
    {
        return new String(getBytes(path), StandardCharsets.UTF_8);
    }

    protected byte[] getBytes(String path) throws Exception
    {
        return send(HttpRequest.newBuilder(URI.create(URL + path)).GET());
    }

    /** POSTs the form fields name, value, name, value ... */
    protected String post(String path, String... felder) throws Exception
    {
        return new String(postBytes(path, felder), StandardCharsets.UTF_8);
    }

    protected byte[] postBytes(String path, String... felder) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < felder.length; i += 2)
        {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(felder[i], StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(felder[i + 1], StandardCharsets.UTF_8));
        }
        return send(HttpRequest.newBuilder(URI.create(URL + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    private byte[] send(HttpRequest.Builder request) throws IOException, InterruptedException
    {
        HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        status = response.statusCode();
        return response.body();
    }

    /** A connection to the application's main database (through the pool stand-in). */
    protected static Connection db() throws Exception
    {
        return DBConnection.getInstance().getConnection();
    }

    /** The first column of the first row of a query, null without a row. */
    protected static Object wert(String sql, Object... parameter) throws Exception
    {
        try (Connection conn = db(); PreparedStatement ps = conn.prepareStatement(sql))
        {
            for (int i = 0; i < parameter.length; i++)
                ps.setObject(i + 1, parameter[i]);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** Runs an INSERT/UPDATE/DELETE on the main database (test data). */
    protected static int ausfuehren(String sql, Object... parameter) throws Exception
    {
        try (Connection conn = db(); PreparedStatement ps = conn.prepareStatement(sql))
        {
            for (int i = 0; i < parameter.length; i++)
                ps.setObject(i + 1, parameter[i]);
            int n = ps.executeUpdate();
            if (!conn.getAutoCommit())
                conn.commit();
            return n;
        }
    }

    /**
     * Starts the SMTP server that receives the application's mails (once per test run), on port 25
     * of the address in system property smtp.bind (default 127.0.0.1), which becomes the mail host.
     */
    protected static synchronized void mailServerStarten() throws Exception
    {
        if (mailServer != null)
            return;
        String host = System.getProperty("smtp.bind", "127.0.0.1");
        mailServer = new GreenMail(new ServerSetup(25, host, ServerSetup.PROTOCOL_SMTP));
        mailServer.start();
        ausfuehren("UPDATE EF_PROPERTY SET VVALUE = ? WHERE VPROPERTYID = 'mail.host'", host);
    }

    /** The mails received so far; reset() forgets them. */
    protected static MimeMessage[] mails()
    {
        return mailServer.getReceivedMessages();
    }

    protected static void mailsVergessen() throws Exception
    {
        mailServer.purgeEmailFromAllMailboxes();
    }

    /** The text of a received mail (decoded by hand: the application's javax.mail handlers are on the path too). */
    protected static String mailText(MimeMessage mail) throws Exception
    {
        return new String(MimeUtility.decode(mail.getRawInputStream(), mail.getEncoding()).readAllBytes(),
            StandardCharsets.UTF_8);
    }

    /** German text of a message key */
    protected static String text(String key) throws Exception
    {
        return (String) wert("SELECT VTEXT FROM EF_MESSAGE WHERE VKEY = ? AND VLOCALE = 'de'", key);
    }

    /** The text of a PDF from FOP: the strings of its deflated content streams, joined. */
    protected static String pdfText(byte[] pdf) throws Exception
    {
        if (!new String(pdf, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF"))
            throw new AssertionError("kein PDF: " + new String(pdf, StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        Matcher stream = Pattern.compile("/FlateDecode\\s*>>\\s*stream\\r?\\n").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        while (stream.find())
        {
            Inflater inflater = new Inflater();
            inflater.setInput(pdf, stream.end(), pdf.length - stream.end());
            ByteArrayOutputStream inhalt = new ByteArrayOutputStream();
            byte[] puffer = new byte[8192];
            int n;
            while (!inflater.finished() && (n = inflater.inflate(puffer)) > 0)
                inhalt.write(puffer, 0, n);
            Matcher wort = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)").matcher(inhalt.toString(StandardCharsets.ISO_8859_1));
            while (wort.find())
                text.append(wort.group(1).replaceAll("\\\\([()])", "$1"));
        }
        return text.toString();
    }
}
