/*
 * Loads a properties file once, when the single instance is first created, and merges its keys
 * into the JVM system properties; every later getProperty call reads from those system properties.
 * The file path comes from the flipper.param.file system property, then from TopazConfiguration
 * relative to topaz.home, and finally from a fixed default under topaz.home. Application-type
 * checks and the Topaz application name are computed on first call and cached in instance fields.
 * getDirHost returns the configured directory host outside embedded Topaz, and inside it reads the
 * LDAP URL from the settings API, creating and storing a local one when none is set.
 */
package com.pelletra.config;

import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Configuration Manager gets the configuration parameters from the file system.
 */
public class ConfigManager {
    private static Log logger = LogFactory.getEasyLog(ConfigManager.class);
    
    public static final String TOPAZ_APP_NAME_TOPAZ =     "TOPAZ";
    public static final String TOPAZ_APP_NAME_TMS =       "TMS";
    public static final String TOPAZ_APP_NAME_UNDEFINED = "UNDEFINED";
    
    /**
     * Created lazily by getInstance; the constructor's loading of the properties file runs only
     * when this is null.
     */
    private static ConfigManager ourInstance = null;
    /**
     * Cached flags use Boolean rather than boolean so that null can mean "not yet computed"; each
     * is filled on the first call of its check method.
     */
    private Boolean isTopaz = null;
    private Boolean isStandAloneFlipper = null;
    /**
     * Null until getTopazAppName runs; after that it holds one of the three TOPAZ_APP_NAME values,
     * including UNDEFINED after a failure.
     */
    private String topazAppName = null;
    private Boolean isSiteScope = null;

    
    public static final String SYS_PARAM_APP_NAME =                         "flipper.app.name";
    public static final String SYS_PARAM_APP_ADDITIONAL_VARIANTS =          "flipper.app.additionalvariants";
    public static final String SYS_PARAM_WEBAPPS_HOME =                     "flipper.webapps.root";
    public static final String SYS_PARAM_WEB_APP_HOME =                     "flipper.webapp.root";
    public static final String SYS_PARAM_CREATE_ADMIN_CONTEXT =             "flipper.create.admin.context";
    public static final String SYS_PARAM_CUSTOMER_NAME =                    "flipper.topaz.customername";
    public static final String SYS_PARAM_USER_NAME =                        "flipper.topaz.username";
    public static final String SYS_PARAM_USER_PASSWORD =                    "flipper.topaz.userpassword";
    public static final String SYS_PARAM_SYS_PARAM_FILE =                   "flipper.param.file";
    public static final String SYS_PARAM_CONFIG =                           "config";
    public static final String SYS_PARAM_RELATIVE_ROOT_ID =                 "relativeRootId";
    public static final String SYS_PARAM_ENT_SERVER_API_CLASS =             "enterpriseServerApiClass";
    public static final String SYS_PARAM_GEN_ENT_SERVER_API_CLASS =         "genericEnterpriseServerApiClass";
    public static final String SYS_PARAM_SERVLET_DIR =                      "servletDir";
    public static final String RTS_COLLECTION_STATE =                       "rts_state";
    // Route configuration file name
    public static final String SYS_PARAM_ROUTE_CONFIG =                     "flipper.routeConfig";
    public static final String SYS_PARAM_UPDATE_TREE_BY_LDAP_ROUTE =        "flipper.updateTreeByLDAPRoute";
    public static final String SS_DEFAULT_TAB =                             "flipper.app.ssMonGroupTreeDefaultTab";
    // Default topics 
    public static final String DEFAULT_HELP_CONTEXT =                       "flipper.webapp.defaultHelpContext";
    public static final String DEFAULT_HELP_TOPIC =                         "flipper.webapp.defaultHelpTopic";  
    public static final String CFG_PROP_DIR = "/properties";
    public static final String CONFIGURATOR_DIR = "/configurators";
    public static final String COMPONENT_UNTYPED = "untyped";

    
    /**
     * Built once at class initialization from the topaz.home system property as it stands then, by
     * plain string concatenation.
     */
    private static final String     TOPAZ_PARAMS_PATH = 
            System.getProperty("topaz.home") + "/conf/flipperTopaz.properties";
    
    //SSM SEDA Properties filed
    public static final String SEDA_CONFIG_FILE = "SEDA.cfg";
    public static final String DIR_HOST =             "dirHost";
    public static final String DIR_ROOT =             "dirRoot";
    public static final String DIR_BASE =             "dirBase";
    public static final String DIR_ENTERPRISE =       "dirEnterprise";
    public static final String DIR_ROOTDN =           "dirRootDN";
    public static final String DIR_FACTORY =          "dirFactory";
    public static final String DIR_SERVICE_CMD =      "dirServiceCmd";
    public static final String DIR_PASSWORD =         "dirPassword";
    public final static String DEFAULT_SEARCH_FILTER_ATTRIBUTES = "default_search_filter_attributes";
    
    private static final String SETTINGS_MANAGER_CONTEXT_MONITORING = "monitoring";
    //value in monitoring context
    private static final String SETTINGS_MANAGER_CONTEXT_MONITORING_KEY_LDAP_URL = "ldap.host.and.port";
    
    /**
     * private Constructor, this class uses the Singleton pattern.
     */
    private ConfigManager() {
        // Loads the file and merges it into the system properties before the instance is published
        // by getInstance.
        this.setSystemProperties();
        }

    /**
     * Get the only instance of this class.
     * @return
     */
    public static synchronized ConfigManager getInstance()
    {
        // getInstance is synchronized, so concurrent first calls cannot each build an instance and
        // load the file twice.
        if (ourInstance == null)
        {
            ourInstance = new ConfigManager();
        }
        return ourInstance;
    }
    
    /**
     * Adds properties from file to System properties.
     *
     */
    private void setSystemProperties() {
        Properties prop = new Properties();
        try {
           // Any failure, such as a missing file, is logged and the method returns without setting
           // anything; the instance is still created, and getProperty then sees only properties
           // set elsewhere.
           prop = this.loadEmbeddedFlipperConfiguration();
        } catch (Exception e) {
            logger.fatal("Failed loading properties from properties file", e);
            return;
        }

        // Load system properties
        Enumeration keys = prop.propertyNames();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Values already present win over the file. For example, -Dflipper.app.name=topaz
            // given at JVM start is kept even if the file sets another name.
            if( System.getProperty(key) == null )
                System.setProperty(key, prop.getProperty(key));
        }
    }
    
    
    /**
     * checks if the application is Topaz or not 
     */
    public boolean isTopaz(){ 
    	// Matching ignores case, so "Topaz" or "TOPAZ" gives true; a missing name gives false.
    	// Either result is cached for the life of the instance.
    	if(isTopaz == null){
    		String appName = this.getProperty(SYS_PARAM_APP_NAME);
    		if(appName != null && appName.equalsIgnoreCase("topaz")){
    			isTopaz = Boolean.TRUE;
    		}else{
    			isTopaz = Boolean.FALSE;
    		}
    	}
    	return isTopaz;
    }
    
    /**
     * checks if the application is SiteScope or not
     */
    public boolean isSiteScope(){
        // Same lazy, case-insensitive test as isTopaz, against "sitescope".
        if(isSiteScope == null){
            String appName = this.getProperty(SYS_PARAM_APP_NAME);
            if(appName != null && appName.equalsIgnoreCase("sitescope")){
                isSiteScope = Boolean.TRUE;
            }else{
                isSiteScope = Boolean.FALSE;
            }
        }
        return isSiteScope;
    }

    /**
     * checks if the application is Flipper or not
     */
    public boolean isStandAloneFlipper(){ 
    	// Same lazy, case-insensitive test, against "flipper"; it is not cached in the same field
    	// as isTopaz, so more than one check can be false at once.
    	if(isStandAloneFlipper == null){
    		String appName = this.getProperty(SYS_PARAM_APP_NAME);
    		if(appName != null && appName.equalsIgnoreCase("flipper")){
    			isStandAloneFlipper = Boolean.TRUE;
    		}else{
    			isStandAloneFlipper = Boolean.FALSE;
    		}
    	}
    	return isStandAloneFlipper;
    }
    
    /**
     * checks if the Topaz is remote or not
     */   
    public boolean isRemoteTopaz(){
    	// Only the presence of the create-admin-context property is tested; any value, including
    	// an empty string, counts as remote.
    	return getInstance().getProperty(ConfigManager.SYS_PARAM_CREATE_ADMIN_CONTEXT)!=null;
    }    
    
    /**
     * This method loads the Flipper configuration values from the
     * parameters file on the file system
     *
     * @return
     * @throws Exception
     */
    private Properties loadEmbeddedFlipperConfiguration() throws Exception {     
    	Properties prop = new Properties();
    	
         // An explicit system property takes priority over every other source.
         String paramsPath = System.getProperty(SYS_PARAM_SYS_PARAM_FILE);
         
         // not set as a system property, try the Topaz configuration
         if ( paramsPath == null ) {
             TopazConfiguration conf = TopazConfiguration.getInstance();
             if (conf != null) {
                 paramsPath = conf.get(SYS_PARAM_SYS_PARAM_FILE);             
                 if (paramsPath != null) {
                     // The Topaz value is appended to topaz.home with no separator added. For
                     // example, "/conf/p.properties" becomes topaz.home followed by
                     // "/conf/p.properties".
                     paramsPath = System.getProperty("topaz.home") + paramsPath;
                 }
             }               
         }
 
         // se we could not find it from TopazConfiguration, run standalone
         if(paramsPath == null || paramsPath.length() == 0){
             // An empty path is treated like a missing one and falls back to the default under
             // topaz.home/conf.
             paramsPath = TOPAZ_PARAMS_PATH;
         }
 
        // Exceptions from opening or reading the file propagate to setSystemProperties, which logs
        // them.
        prop.load(new FileInputStream(paramsPath));
    	
        return prop;
    }

    /**
     * Get a configuration parameter from the system properties.
     *
     */
    public String getProperty(String key) {
        // Returns null for keys neither set on the JVM nor loaded from the file.
        return System.getProperty(key);
    }

  
    /**
     * returns the name of the the Topaz application:
     * TOPAZ, TMS, UNDEFINED(if failed to distinguish)
     * 
     * @return
     */
    public String getTopazAppName(){
        // The result is computed once. TopazDeployment is reached through reflection, so the class
        // only has to exist at run time.
        if(topazAppName == null){
            try {
                Class topazDeploymentClass = Class.forName("com.melsaro.topaz.admincenter.api.deployment.TopazDeployment");
                Method getInstanceMethod = topazDeploymentClass.getMethod("getInstance", null);
                Object topazDeploymentObj = getInstanceMethod.invoke(null, null);
                Method isTMSMethod = topazDeploymentClass.getMethod("isTMS", null);
                Boolean isTMS = (Boolean)isTMSMethod.invoke(topazDeploymentObj, null);

                if (isTMS.booleanValue())
                    topazAppName = TOPAZ_APP_NAME_TMS;
                else
                    topazAppName = TOPAZ_APP_NAME_TOPAZ;

            } catch(Exception e) {
                // Any failure, such as the class being absent or isTMS returning null and failing
                // to unbox, ends here. UNDEFINED is then cached, so the lookup is not tried again.
                if(logger.isWarnEnabled())
                    logger.warn("Can't define topaz app name", e);
                
                topazAppName = TOPAZ_APP_NAME_UNDEFINED;
            }

        }

        return topazAppName;
    }

    /**
     * 
     * get Direcory host
     * from Infra Settings (PA->SettingManager)
     * 
     * if not defined will create it
     */
    public String getDirHost() {
        String dirHost = null;
        String defaultDirHost;

        logger.debug("getting directory server host");

        defaultDirHost = getProperty(DIR_HOST);

        // Outside embedded Topaz, meaning another application or remote Topaz, the dirHost
        // property is returned as is and may be null.
        if (!isTopaz() || this.isRemoteTopaz()) {
            logger.debug("Running in a standalone mode - using default directory server host:" + defaultDirHost);
            return defaultDirHost;
        }
        
        //reference the settings api
        SettingsApi api = SettingsApi.create();
        
        //get dirHost from setting manager
        dirHost = api.getGlobalVariable(SETTINGS_MANAGER_CONTEXT_MONITORING, 
                SETTINGS_MANAGER_CONTEXT_MONITORING_KEY_LDAP_URL, 
                null);

        //the setting is empty
        if( StringUtils.isEmpty(dirHost) ) {
            // When the setting is empty, a URL for this machine is built and written back, so
            // later calls read the stored value instead of building it again.
            dirHost = createMasterDirHost(defaultDirHost);
            
            try {
                logger.debug( "Setting directory server host in Infrastructure Settings. Address:" + dirHost );
                api.setGlobalVariable(SETTINGS_MANAGER_CONTEXT_MONITORING, 
                            SETTINGS_MANAGER_CONTEXT_MONITORING_KEY_LDAP_URL,
                            dirHost);
            } catch (Exception e) {
                logger.warn("Failed to register the local server as the LDAP server. In case you have a " +
                		"clustered installation, you should configure it manually using the Infrastructure Settings " +
                		"in the Platform Administration site. Will use the following default:" + defaultDirHost, e);
                // If storing fails, the configured default is returned rather than the URL just
                // built.
                dirHost = defaultDirHost;
            }
        }

        return dirHost;
    }

    /**
     * Builds the LDAP URL of the local machine.
     * 
     * @param dirHost - will be used in case of a failure
     * @return - the dirHost name
     */
    private String createMasterDirHost(String dirHost) {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            String hostName = localHost.getCanonicalHostName();
            // The URL uses the ldap scheme, the machine's canonical host name and the fixed port
            // 9389. If the local host cannot be resolved, the argument is returned unchanged.
            dirHost = "ldap://" + hostName + ":9389";
        } catch (UnknownHostException e) {
            logger.warn("Cannot register LDAP server for this host, failed to find the local machine IP address for this machine." +
            		" Please set the LDAP URL manually, using the Infrastructure Settings page in Platform Administration.", e);
        }
        return dirHost;
    }
    
    
    
    


}
