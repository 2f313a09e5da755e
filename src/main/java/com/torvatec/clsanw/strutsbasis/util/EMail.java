package com.torvatec.clsanw.strutsbasis.util;

import com.torvatec.clsanw.strutsbasis.exception.ClsAnwException;
import com.torvatec.clsanw.tfis.dao.PropertyDAO;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Verwaltet den Versand von Mails
 */

public class EMail
{

    /**
     * Versand einer Mail
     * @param smtpHost
     * @param from
     * @param to
     * @param subject
     * @param message
     * @throws javax.mail.MessagingException
     */
    public static void sendMail(String smtpHost, String from, Set to, String subject, String message)
            throws javax.mail.MessagingException
    {

        // Parameter pruefen
        if (smtpHost == null || smtpHost.length() == 0)
        {
            throw new MessagingException("Es wurde kein Mail-Host übergeben.");
        }
        if (from == null || from.length() == 0)
        {
            throw new MessagingException("Es wurde keine Absender-Adresse übergeben.");
        }
        if (to == null || to.size() == 0)
        {
            throw new MessagingException("Es wurden keine Mail-Empfänger übergeben.");
        }
        if (subject == null || subject.length() == 0)
        {
            throw new MessagingException("Es wurde kein Mail-Betreff übergeben.");
        }
        if (message == null || message.length() == 0)
        {
            throw new MessagingException("Es wurde kein Mail-Text übergeben.");
        }

        // Inhalte der an-Liste ggf. gegen Test-Recipients austauschen
        to = EMail.replaceRecipients(to);

        // Abbruch: Wenn keine Test-Recipients angegeben sind, keine Mail verschicken.
        if (to == null || to.size() == 0)
        {
            throw new MessagingException("In der Datenbank sind ungültige Test-mail-Empfänger angegeben!");
        }

        // Mail-Properties: SMTP-Host setzen
        Properties mailprops = new Properties();
        mailprops.put("mail.smtp.host", smtpHost);

        // Mail-Session und Nachricht erzeugen
        javax.mail.Session session = Session.getDefaultInstance(mailprops, null);
        javax.mail.Message msg = new MimeMessage(session);

        // From, To, Subject, Date
        msg.setFrom(new InternetAddress(from));
        // Die to-Empfänger hinzufügen
        int i = 0;
        String addressStr = null;
        Iterator toIterator = to.iterator();
        InternetAddress[] toList = new InternetAddress[to.size()];
        while (toIterator.hasNext())
        {
            addressStr = (String) toIterator.next();
            if (addressStr != null && addressStr.length() > 0)
            {
                toList[i] = new InternetAddress(addressStr);
                i++;
            }
        }
        	if (i == 0)
        	{
        		throw new MessagingException("Es wurden keine Mail-Empfänger übergeben.");
        	}

		// Leere Einträge (übersprungene Empfänger) nicht mitgeben
		if (i < toList.length)
		{
			InternetAddress[] filledList = new InternetAddress[i];
			System.arraycopy(toList, 0, filledList, 0, i);
			toList = filledList;
		}

		msg.setRecipients(Message.RecipientType.TO, toList);
		msg.setSubject(subject);
		msg.setSentDate(new java.util.Date());

		// Nutzdaten hineinschreiben
		msg.setText(message);

		// Versand der Mail
   	javax.mail.Transport.send(msg);
	}

    /**
     * Ersetzt die to-Liste mit der Liste, die in der Datenbank unter dem Element "mail.testrecipients" angegeben wird.
     * Dabei werden nur kommaseparierte Eintraege mit "@" uebernommen.
     * @param orig die Original-to-Liste, die sonst verwendet werden wuerde
     * @return
     *   <ul>
     *     <li>Liste mit den gueltigen Test-Mail-Empfaengern, wenn Test-Empfaenger angegeben wurden und gueltige vorhanden sind.
     *     <li><code>null</code> wenn Test-Empfaenger angegeben wurden, welche aber ungültig sind.
     *     <li>Die urspruengliche orig-Liste, wenn gar keine Test-Empfaenger angegeben wurden.
     *   </ul>
     * @throws javax.mail.MessagingException wenn auf die Datenbank nicht zugegriffen werden konnte.
     */
    private static Set replaceRecipients(Set orig) throws javax.mail.MessagingException
    {
    		Set to = orig;
        // Mail-Empfaenger aendern, wenn Test-Mail-Empfaenger angegeben wurden
        java.sql.Connection conn = null;
        try
        {
        	conn = DBConnection.getInstance().getConnection();

            String testRecipients = PropertyDAO.leseString(conn, "mail.testrecipients");
            if (testRecipients != null && testRecipients.trim().length() > 0)
            {
            	// Wir ersetzen die "To"-Liste komplett
            	Set orgList = to;
                to = new java.util.HashSet();
                String eMail = null;

                StringTokenizer st = new StringTokenizer(testRecipients, ",");
                while (st.hasMoreTokens())
                {
                    eMail = st.nextToken().trim();
                    // Nur Eintraege mit '@' uebernehmen
                    if (eMail.indexOf("@") >= 0)
                    {
                        to.add(eMail);
                    }
                }

                if (to.size() == 0)
                {
                	// keine gueltigen TestMail-Recipients angegeben.
                	to = null;
                }
                else
                {
                	// Test-Mail-Recipients ersetzt.
                    Logging.getInstance().log("Leite an " + orgList + " adressierte Mail an " + to + " um.");
                }
            }

        }
        catch (ClsAnwException e)
        {
            throw new MessagingException("Fehler beim Zugriff auf die Datenbank", e);
        }
        catch (java.sql.SQLException e)
        {
            throw new MessagingException("Fehler beim Zugriff auf die Datenbank", e);
        }
        finally
        {
            if (conn != null)
            {

                try
                {
                    conn.close();
                }
                catch (SQLException ignore)
                {
                }
            }
        }
		return to;
	}
}
