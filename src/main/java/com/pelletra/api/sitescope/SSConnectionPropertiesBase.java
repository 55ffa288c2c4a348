/*
 * Holds the host, port, account, credentials, SSL flag and optional version used to reach a
 * SiteScope instance, and turns them into the key/value map form. Subclasses supply the
 * controlling host and may replace the factory class name that is used by default.
 */
package com.pelletra.api.sitescope;

import java.util.HashMap;
import java.util.Map;

public abstract class SSConnectionPropertiesBase {

	/**
	 * These are the map keys under which connection settings are exchanged. toHashMap and
	 * addToHashMap write the same literal strings as PARAM_HOST through PARAM_SSL, but neither of
	 * them writes the version or attached-state keys.
	 */
	public static final String PARAM_ATTACHED_STATE = "attachedState";
	public static final String PARAM_HOST = "host";
	public static final String PARAM_PORT = "port";
	public static final String PARAM_ACCOUNT = "ssAccount";
	public static final String PARAM_LOGIN = "ssLogin";
	public static final String PARAM_PASSWORD = "ssPassword";
	public static final String PARAM_SSL = "ssl";
	public static final String PARAM_VERSION = "ssVersion";

	private String hostname;
	private String port;
	private String account;
    private String login;
    private String password;
    private boolean useSSL;
    private String version;
    /**
     * Defaults to the name of SiteScopeAPIFactory; a subclass can substitute another factory class
     * through setFactoryClassName.
     */
    private String factoryClassName = SiteScopeAPIFactory.class.getName();
    
    protected SSConnectionPropertiesBase( String    hostname,
										  String    port,
										  String    account, 
                                          String    login,
                                          String    password,
                                          boolean   useSSL )
    {
        // Delegates to the full constructor with a null version.
        this(hostname, port, account, login, password, null, useSSL);
    }

	protected SSConnectionPropertiesBase(
            String hostname, String port, String account, String login, String password, String version, boolean useSSL )
    {
        this.hostname = hostname;
        this.port  = port;
        // A null account, login or password becomes an empty string, so their getters never return
        // null. Hostname, port and version are stored as given and may be null.
        this.account  = account == null ? "" : account;
        this.login  = login == null ? "" : login;
        this.password  = password == null ? "" : password;
        this.useSSL = useSSL;
        this.version = version;
    }

	public String getAccount() { return account; } 

    protected void setFactoryClassName( String name ) { factoryClassName = name; }

    protected String getFactoryClassName() { return factoryClassName; }

    public String getHostname() { return hostname; }
    
    public String getLogin() { return login; }
    
    public String getPassword() { return password; }
    
    public String getPort() { return port; }

    public boolean getUseSSL() { return useSSL; }
    
    /**
     * Yields "ssl" when SSL is on and an empty string otherwise; this is the value stored under
     * the "ssl" map key.
     */
    public String getUseSSLProp() { return ( useSSL ? "ssl" : "" ); }

    public String getVersion() { return version; }

    void unsetVersion() { this.version=null; }

    public HashMap toHashMap()
    {
        HashMap map = new HashMap();
        map.put( "host", hostname );
        map.put( "port", port );
        map.put( "ssAccount", account );
        map.put( "ssLogin", login );
        map.put( "ssPassword", password );
        map.put( "ssl", getUseSSLProp() );
        return map;
    }

    /**
     * Writes the same six entries as toHashMap into the caller's map, replacing any values already
     * held under those keys.
     */
    public void addToHashMap( Map map )
    {
        map.put( "host", hostname );
        map.put( "port", port );
        map.put( "ssAccount", account );
        map.put( "ssLogin", login );
        map.put( "ssPassword", password );
        map.put( "ssl", getUseSSLProp() );
    }

    /**
     * Returns the host on which <code>SSMConnector</code> is registered.
     */
    public abstract String getControllingHost();
    
}
