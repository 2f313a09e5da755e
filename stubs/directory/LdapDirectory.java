package directory;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.net.InetAddress;

/**
 * Steht fuer den Verzeichnisdienst des Unternehmens (LDAP), den
 * strutsbasis.util.LDAPConnection fest unter ldap://directory.example:389 anspricht und in dem
 * BenutzerDAO.ergaenzeLdapDaten einen Benutzer ueber seine uid unter "dc=intranet, dc=example"
 * sucht (givenName, sn, departmentNumber, telephoneNumber, mail).
 * <p>
 * Startet ein UnboundID-In-Memory-Verzeichnis auf 127.0.0.1:389 (der Hosts-Eintrag legt
 * directory.example dorthin) mit den Benutzern aus benutzer.ldif (daneben). Aufruf von der
 * Kommandozeile: java -cp target/classes:&lt;unboundid-ldapsdk.jar&gt; directory.LdapDirectory
 * (laeuft bis zum Abbruch); Tests rufen start() und am Ende shutDown(true) des Ergebnisses.
 */
public class LdapDirectory
{
    public static final String BASIS_DN = "dc=intranet,dc=example";

    /**
     * Startet das Verzeichnis mit den Benutzern aus benutzer.ldif
     */
    public static InMemoryDirectoryServer start() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASIS_DN);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("directory",
            InetAddress.getByName("127.0.0.1"), 389, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        InputStream ldif = LdapDirectory.class.getResourceAsStream("benutzer.ldif");
        try
        {
            server.importFromLDIF(true, new LDIFReader(ldif));
        }
        finally
        {
            ldif.close();
        }
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        start();
        System.out.println("Verzeichnis ldap://directory.example:389 (" + BASIS_DN + ") laeuft, Abbruch mit Strg-C");
        Thread.currentThread().join();
    }
}
