/* Stand-in for the LDAP directory server the product keeps its tree in (an OpenLDAP slapd in the
 * real installation): UnboundID's in-memory directory server, on localhost only. */
package standin.ldap;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

/**
 * Serves the entries of an LDIF file. The entries whose parent is not in the file are the
 * directory's suffixes. There is no schema, so the product's own object classes and attributes
 * are taken as they come. A bind succeeds with the userPassword of an entry.
 *
 * Run: java standin.ldap.DirectoryServer [port [ldif]], or with -Dldap.port and -Dldap.ldif.
 */
public class DirectoryServer {
	public static final int DEFAULT_PORT = 9389;
	public static final String DEFAULT_LDIF = "src/main/webapp/WEB-INF/config/ldap/root.ldif";

	private final InMemoryDirectoryServer server;

	private DirectoryServer(InMemoryDirectoryServer server) {
		this.server = server;
	}

	/**
	 * Starts a server on 127.0.0.1 with the entries of the LDIF file; port 0 takes a free port.
	 */
	public static DirectoryServer start(int port, String ldifPath) throws Exception {
		List entries = new ArrayList();
		Set dns = new HashSet();
		LDIFReader reader = new LDIFReader(ldifPath);
		try {
			Entry entry;
			while ((entry = reader.readEntry()) != null) {
				entries.add(entry);
				dns.add(entry.getParsedDN());
			}
		}
		finally {
			reader.close();
		}
		List suffixes = new ArrayList();
		for (int i = 0; i < entries.size(); i++) {
			DN dn = ((Entry) entries.get(i)).getParsedDN();
			if (!dns.contains(dn.getParent())) {
				suffixes.add(dn);
			}
		}
		if (suffixes.isEmpty()) {
			throw new IllegalArgumentException("No entries in " + ldifPath);
		}
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(
				(DN[]) suffixes.toArray(new DN[suffixes.size()]));
		config.setSchema(null);
		// Without a schema the server cannot tell its operational attributes from user ones and
		// would return them with every entry, so it keeps none.
		config.setGenerateOperationalAttributes(false);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.addEntries(entries);
		server.startListening();
		return new DirectoryServer(server);
	}

	public int getPort() {
		return server.getListenPort();
	}

	public String getURL() {
		return "ldap://localhost:" + getPort();
	}

	public void stop() {
		server.shutDown(true);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0]
				: System.getProperty("ldap.port", String.valueOf(DEFAULT_PORT)));
		String ldif = args.length > 1 ? args[1] : System.getProperty("ldap.ldif", DEFAULT_LDIF);
		final DirectoryServer ds = start(port, ldif);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				ds.stop();
			}
		});
		System.out.println("LDAP server on " + ds.getURL() + " serving " + ldif);
		Thread.currentThread().join();
	}
}
