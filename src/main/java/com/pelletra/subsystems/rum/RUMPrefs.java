/*
 * Keeps the real-user-monitoring general settings as one enterprise object and moves them between
 * a tree node's property map and the engine's stored configuration through the RUM helper.
 * Creation seeds the map from the current labels of the static Properties objects.
 * prepareAndValidatePropertiesForUpdate copies and checks incoming values into a new map, and
 * updateOnRemoteRepository writes that map into those same shared Property objects before pushing
 * them, the site hosts and the session reset settings to the engine. importOrSync runs the reverse
 * path for import and synchronization, and formatProperty renders the GSI entries in audit
 * messages.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.ArrayUtilities;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the audit property formatter so that both audit calls in this class can pass the
 * object itself to getFormattedProperties and have formatProperty render each value.
 */
public class RUMPrefs extends RUM implements AuditLogResources.PropertyFormatter {
 
  /**
   * Passed to the RUM superclass as the object name, used as the group name for audit formatting,
   * and given as the message argument of the creation and update errors.
   */
  public static final String OBJNAME = "RUMPrefs";
  
  /**
   * Set as the presentation name and the pname property, and offered by filterObjects as the only
   * importable item.
   */
  private static final String PRESENTATION_NAME = "General Settings";

  // this value is for default in minutes
  private static final int DEFAULT_SESSION_RESET_TIME = 20;

  public static final String JNDI_NAME_TAG = "rumpref";

  public static final String JNDI_UNIQUE_NAME = "preferences";

  public static final String COMPANY_NAME = "rumprefcompany";

  /**
   * Keys of the threshold entries in the object's property map; create, update and importOrSync
   * each pair every key with the matching Properties constant, so a new threshold needs an entry
   * in all three.
   */
  public static final String PAGE_TIME = "rumprefpagetime";

  public static final String SERVER_TIME = "rumprefservertime";

  public static final String PAGE_AVAILABILITY = "rumprefpageavail";

  public static final String PAGE_TIME_OUT = "rumprefpagetimeout";

  public static final String SERVER_AVAILABILITY = "rumprefserveravail";

  public static final String DOMAIN_LATENCY = "rumprefdomainlatency";

  public static final String TX_GROSS_TIME = "rumprefstxgrosstime";

  public static final String TX_NET_TIME = "rumprefstxnettime";

  public static final String TX_SERVER_TIME = "rumprefstxservertime";

  public static final String TX_AVAILABILITY = "rumprefstxavailability";

  public static final String TX_TIME_OUT = "rumprefstxtimeout";

  /**
   * Holds the site host names as a String array in the property map, not as a single string.
   */
  public static final String SITE_HOSTS = "rumsitehosts";

  /**
   * The GSI "active" keys hold "1" or "0" strings, while the other GSI keys hold counts or a type
   * code as strings.
   */
  public static final String GSI_SLOW_PAGES_ACTIVE = "slowpagesactive";
  
  public static final String GSI_SLOW_PAGES_TOP_PROBLEMS = "topproblems";
  
  public static final String GSI_SLOW_PAGES_MINIMAL_HITS = "minimalhits";
  
  public static final String GSI_MISSING_LINKS_ACTIVE = "missinglinksactive";
  
  public static final String GSI_MISSING_LINKS_MAX_LINKS = "maxlinks";
  
  public static final String GSI_TOP_PAGES_ACTIVE = "toppagesactive";
  
  public static final String GSI_TOP_PAGES_COLLECT = "collecttoppages";
  
  public static final String GSI_SOE_ACTIVE = "soeactive";
  
  public static final String GSI_SOE_PAGES_BACK = "soepagesback";
  
  public static final String GSI_TOP_DOMAINS_ACTIVE = "topdomainsactive";
  
  public static final String GSI_TOP_DOMAINS_COLLECT = "collecttopdomains";
  
  public static final String GSI_TOP_DOMAINS_TYPE = "domaintype";
  
  public static final String GSI_SLOW_DOMAINS_ACTIVE = "slowdomainsactive";
  
  public static final String GSI_SLOW_DOMAINS_SLOW = "slowtopdomains";
  
  public static final String GSI_SLOW_DOMAINS_MINIMAL_HITS = "slowdomainsminhits";

  /**
   * Value in minutes; create stores it as an Integer, while update expects a String and parses it.
   */
  public static final String SESSION_RESET_TIME = "rumsessionresetthresh";

  /**
   * These keys hold the parts of possibly several reset URLs, read one field at a time through
   * getURLParts so that index i of every part array belongs to the same URL.
   */
  public static final String JNDI_RUM_PREFS_RESET_URL_FULL = "rumreseturlfull";

  public static final String JNDI_RUM_PREFS_RESET_URL_HOST = "rumreseturlhost";

  public static final String JNDI_RUM_PREFS_RESET_URL_PROTOCOL = "rumreseturlprotocol";

  public static final String JNDI_RUM_PREFS_RESET_URL_PORT = "rumreseturlport";

  public static final String JNDI_RUM_PREFS_RESET_URL_PATH = "rumreseturlpath";

  public static final String JNDI_RUM_PREFS_RESET_URL_PARAMS = "rumreseturlparameters";
  
  /**
   * The string "true", compared with Property labels in create to choose between the active and
   * non-active values.
   */
  public static final String TRUE = String.valueOf(true);

  /**
   * The "1" and "0" pair used for GSI activity flags; getBooleanValue shows "1" as on and any
   * other value as off.
   */
  public static final String ACTIVE_VALUE = String.valueOf(1);
  
  public static final String NON_ACTIVE_VALUE = String.valueOf(0);
  
  /**
   * The reset URL field keys handed together to setURLProperties when validating and to
   * importURLProperties when importing.
   */
  private static final String [] RESET_URL_FIELDS = {
      JNDI_RUM_PREFS_RESET_URL_FULL, JNDI_RUM_PREFS_RESET_URL_PROTOCOL, JNDI_RUM_PREFS_RESET_URL_HOST,
      JNDI_RUM_PREFS_RESET_URL_PORT, JNDI_RUM_PREFS_RESET_URL_PATH, JNDI_RUM_PREFS_RESET_URL_PARAMS };  

  /**
   * Registers the object under OBJNAME with the RUM superclass.
   */
  public RUMPrefs() {
    super(OBJNAME);
  }

  /**
   * Creates the RUM Preferences object with the default property values.
   */
  public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties)
      throws RemoteRepositoryException {
    // Any failure while building the defaults is wrapped in a recoverable
    // RemoteRepositoryException with the RUM_ERROR_CREATING key and OBJNAME as its argument.
    try {
      // Basic Setup
      setUniqueName(JNDI_UNIQUE_NAME);
      setPresentationName(PRESENTATION_NAME);

      // Defaults come from the current labels of the static Property objects, so they reflect
      // whatever values those shared objects hold when this runs, including values set by an
      // earlier update.
      HashMap props = new HashMap();
      // Resource key for the type name, stored alongside the settings.
      props.put("nameResourceId","RUM_PREFS_TYPE_NAME");

      props.put(PAGE_TIME, Properties.PAGE_TIME_THRESHOLD.getLabel());
      props.put(SERVER_TIME, Properties.PAGE_SERVER_TIME_THRESHOLD.getLabel());
      props.put(PAGE_AVAILABILITY, Properties.PAGE_AVAILABILTY_THRESHOLD.getLabel());
      props.put(SERVER_AVAILABILITY, Properties.SERVER_AVAILABILTY_THRESHOLD.getLabel());
      props.put(DOMAIN_LATENCY, Properties.LATENCY_THRESHOLD.getLabel());
      props.put(PAGE_TIME_OUT, Properties.PAGE_TIME_OUT_THRESHOLD.getLabel());
      props.put(TX_AVAILABILITY, Properties.TX_AVAILABILTY_THRESHOLD.getLabel());
      props.put(TX_GROSS_TIME, Properties.TX_GROSS_TIME_THRESHOLD.getLabel());
      props.put(TX_NET_TIME, Properties.TX_NET_TIME_THRESHOLD.getLabel());
      props.put(TX_SERVER_TIME, Properties.TX_SERVER_TIME_THRESHOLD.getLabel());
      props.put(TX_TIME_OUT, Properties.TX_TIME_OUT.getLabel());

      // GSI
      props.put(GSI_SLOW_PAGES_ACTIVE, Properties.RGSI_SLOW_COMPS_ACTIVE.getLabel().equals(TRUE) ? 
          ACTIVE_VALUE : NON_ACTIVE_VALUE);
      // The active flag above and each one below map a label equal to "true" to "1" and any other
      // label to "0", the form that update passes to setIntValue and getBooleanValue reads back.
      props.put(GSI_SLOW_PAGES_TOP_PROBLEMS, Properties.RGSI_SLOW_COMPS_TOP.getLabel());
      props.put(GSI_SLOW_PAGES_MINIMAL_HITS, Properties.RGSI_SLOW_COMPS_MIN_HITS.getLabel());
      
      props.put(GSI_MISSING_LINKS_ACTIVE, Properties.RGSI_MISSING_COMPS_ACTIVE.getLabel().equals(TRUE) ? 
          ACTIVE_VALUE : NON_ACTIVE_VALUE);
      props.put(GSI_MISSING_LINKS_MAX_LINKS, Properties.RGSI_MISSING_COMPS_TOP.getLabel());
      
      props.put(GSI_TOP_PAGES_ACTIVE, Properties.RGSI_TOP_PAGES_ACTIVE.getLabel().equals(TRUE) ? 
          ACTIVE_VALUE : NON_ACTIVE_VALUE);
      props.put(GSI_TOP_PAGES_COLLECT, Properties.RGSI_TOP_PAGES_TOP.getLabel());
      
      props.put(GSI_SOE_ACTIVE, Properties.RGSI_SOE_ACTIVE.getLabel().equals(TRUE) ? 
          ACTIVE_VALUE : NON_ACTIVE_VALUE);
      props.put(GSI_SOE_PAGES_BACK, Properties.RGSI_SOE_PAGES_BACK.getLabel());
      
      props.put(GSI_TOP_DOMAINS_ACTIVE, Properties.RGSI_TOP_DOMAINS_ACTIVE.getLabel().equals(TRUE) ? 
          ACTIVE_VALUE : NON_ACTIVE_VALUE);
      props.put(GSI_TOP_DOMAINS_COLLECT, Properties.RGSI_TOP_DOMAINS_TOP.getLabel());
      props.put(GSI_TOP_DOMAINS_TYPE, Properties.RGSI_TOP_DOMAINS_BY.getLabel());
      
      props.put(GSI_SLOW_DOMAINS_ACTIVE, Properties.RGSI_SLOW_DOMAINS_ACTIVE.getLabel().equals(TRUE) ? 
          ACTIVE_VALUE : NON_ACTIVE_VALUE);
      props.put(GSI_SLOW_DOMAINS_SLOW, Properties.RGSI_SLOW_DOMAINS_TOP.getLabel());
      props.put(GSI_SLOW_DOMAINS_MINIMAL_HITS, Properties.RGSI_SLOW_DOMAINS_MIN_HITS.getLabel());

      // Add Session Reset time cfg
      props.put(SESSION_RESET_TIME,new Integer(DEFAULT_SESSION_RESET_TIME));
      
      // Commits the defaults; the session reset entry placed above is an Integer of minutes,
      // unlike the String form that update parses.
      setProperties(props);

    } catch (Exception e) {
      throw new RemoteRepositoryException("",e,"RUM_ERROR_CREATING",ExceptionType.RECOVERABLE_EXCEPTION,
          new String[]{OBJNAME},true);
    }
  }

  /**
   * Stores the given properties and pushes them to the CMDB, then writes an audit log entry.
   */
  public void updateOnRemoteRepository(Map properties)
      throws RemoteRepositoryException {
    // Covers the merge, the property push, the host update and the session reset rebuild; any
    // failure becomes RUM_ERROR_UPDATING and the audit entry below is then never written.
    try {
      // Merge
      Map props = getProperties();
      // Incoming values are laid over the map from getProperties, but every later step reads only
      // the incoming map.
      props.putAll(properties);

      /*
       * Time thresholds are set in milliseconds, availabilities as numeric values,
       * and the rest as integer values.
       */
      Properties.PAGE_TIME_THRESHOLD.setMilliSecondValue((String) properties.get(PAGE_TIME));
      // Each value is cast to String, so callers must supply String entries such as those from
      // prepareAndValidatePropertiesForUpdate; any other type throws ClassCastException and fails
      // the whole update as RUM_ERROR_UPDATING.
      Properties.PAGE_SERVER_TIME_THRESHOLD.setMilliSecondValue((String) properties
          .get(SERVER_TIME));
      // Availability values go through setNumericValue, while time thresholds go through
      // setMilliSecondValue.
      Properties.PAGE_AVAILABILTY_THRESHOLD.setNumericValue((String) properties
          .get(PAGE_AVAILABILITY));
      Properties.PAGE_TIME_OUT_THRESHOLD
          .setMilliSecondValue((String) properties.get(PAGE_TIME_OUT));
      Properties.TX_GROSS_TIME_THRESHOLD.setMilliSecondValue((String) properties
          .get(TX_GROSS_TIME));
      Properties.TX_NET_TIME_THRESHOLD.setMilliSecondValue((String) properties.get(TX_NET_TIME));
      Properties.TX_SERVER_TIME_THRESHOLD.setMilliSecondValue((String) properties
          .get(TX_SERVER_TIME));
      Properties.TX_TIME_OUT.setMilliSecondValue((String) properties.get(TX_TIME_OUT));
      Properties.TX_AVAILABILTY_THRESHOLD.setNumericValue((String) properties.get(TX_AVAILABILITY));
      Properties.SERVER_AVAILABILTY_THRESHOLD.setNumericValue((String) properties
          .get(SERVER_AVAILABILITY));
      // Latency is the only threshold set as a plain integer.
      Properties.LATENCY_THRESHOLD.setIntValue((String) properties.get(DOMAIN_LATENCY));
     
      // GSI values, including the "1"/"0" active flags, are all set as integers on the shared
      // Property objects.
      Properties.RGSI_SLOW_COMPS_ACTIVE.setIntValue((String) properties.get(GSI_SLOW_PAGES_ACTIVE));
      Properties.RGSI_SLOW_COMPS_TOP.setIntValue((String) properties.get(GSI_SLOW_PAGES_TOP_PROBLEMS));
      Properties.RGSI_SLOW_COMPS_MIN_HITS.setIntValue((String) properties.get(GSI_SLOW_PAGES_MINIMAL_HITS));
      
      Properties.RGSI_MISSING_COMPS_ACTIVE.setIntValue((String) properties.get(GSI_MISSING_LINKS_ACTIVE));
      Properties.RGSI_MISSING_COMPS_TOP.setIntValue((String) properties.get(GSI_MISSING_LINKS_MAX_LINKS));
      
      Properties.RGSI_TOP_PAGES_ACTIVE.setIntValue((String) properties.get(GSI_TOP_PAGES_ACTIVE));
      Properties.RGSI_TOP_PAGES_TOP.setIntValue((String) properties.get(GSI_TOP_PAGES_COLLECT));
      
      Properties.RGSI_SOE_ACTIVE.setIntValue((String) properties.get(GSI_SOE_ACTIVE));
      Properties.RGSI_SOE_PAGES_BACK.setIntValue((String) properties.get(GSI_SOE_PAGES_BACK));
      
      Properties.RGSI_TOP_DOMAINS_ACTIVE.setIntValue((String) properties.get(GSI_TOP_DOMAINS_ACTIVE));
      Properties.RGSI_TOP_DOMAINS_TOP.setIntValue((String) properties.get(GSI_TOP_DOMAINS_COLLECT));
      Properties.RGSI_TOP_DOMAINS_BY.setIntValue((String) properties.get(GSI_TOP_DOMAINS_TYPE));
      
      Properties.RGSI_SLOW_DOMAINS_ACTIVE.setIntValue((String) properties.get(GSI_SLOW_DOMAINS_ACTIVE));
      Properties.RGSI_SLOW_DOMAINS_TOP.setIntValue((String) properties.get(GSI_SLOW_DOMAINS_SLOW));
      // The updateProperties call below sends the same Property objects that were set above, so a
      // new setting must be set here and added to that array.
      Properties.RGSI_SLOW_DOMAINS_MIN_HITS.setIntValue((String) properties.get(GSI_SLOW_DOMAINS_MINIMAL_HITS));

      // Update cmdb
      getRUMHelper().updateProperties(
          getEngineId(this),
          getProfileId(this),
          getUserId(),
          new Properties.Property[] { Properties.PAGE_TIME_THRESHOLD, Properties.PAGE_SERVER_TIME_THRESHOLD,
              Properties.PAGE_AVAILABILTY_THRESHOLD, Properties.PAGE_TIME_OUT_THRESHOLD,
              Properties.TX_AVAILABILTY_THRESHOLD, Properties.TX_GROSS_TIME_THRESHOLD,
              Properties.TX_NET_TIME_THRESHOLD, Properties.TX_SERVER_TIME_THRESHOLD,
              Properties.TX_TIME_OUT, Properties.SERVER_AVAILABILTY_THRESHOLD,
              Properties.LATENCY_THRESHOLD, Properties.RGSI_SLOW_COMPS_ACTIVE,
              Properties.RGSI_SLOW_COMPS_TOP, Properties.RGSI_SLOW_COMPS_MIN_HITS,
              Properties.RGSI_MISSING_COMPS_ACTIVE, Properties.RGSI_MISSING_COMPS_TOP,
              Properties.RGSI_TOP_PAGES_ACTIVE, Properties.RGSI_TOP_PAGES_TOP,
              Properties.RGSI_SOE_ACTIVE, Properties.RGSI_SOE_PAGES_BACK,
              Properties.RGSI_TOP_DOMAINS_ACTIVE, Properties.RGSI_TOP_DOMAINS_TOP,
              Properties.RGSI_TOP_DOMAINS_BY, Properties.RGSI_SLOW_DOMAINS_ACTIVE,
              Properties.RGSI_SLOW_DOMAINS_TOP, Properties.RGSI_SLOW_DOMAINS_MIN_HITS});
      
      // Site Hosts
      String [] siteHostsArr = (String[]) properties.get(SITE_HOSTS);
      // Hosts change only when the key holds a non-null array;
      // prepareAndValidatePropertiesForUpdate puts null when no hosts are submitted, so the
      // engine's host list is then left as it is.
      if (siteHostsArr != null){
        SiteHosts siteHosts = new SiteHosts();
        for (int i = 0; i < siteHostsArr.length; i++) {
          // Each submitted name is added in array order.
          siteHosts.addHost(siteHostsArr[i]);
        }
        // Sends the collected hosts for this engine and profile.
        getRUMHelper().setSiteHosts(
            getEngineId(this),
            getProfileId(this),
            siteHosts.getSiteHosts());
      }

      // Session Reset
      // The Session Reset config is recreated on every update, starting by deleting it.
      getRUMHelper().deleteSessionReset(getEngineId(this), -1);
      // The session reset configuration was deleted just above, so a time-based entry and then one
      // entry per URL are created from scratch on every update.
      final int SEC_PER_MIN = 60;
      // Kept as the fallback in case the submitted value is missing or unparseable.
      int sessionResetTimeout = DEFAULT_SESSION_RESET_TIME;
      try {
        // A missing value or a non-numeric string makes parseInt throw, so the default stays. The
        // finally block runs on both paths: for "30", 30 * 60 = 1800 is passed as "1800" to
        // secondsToMilliseconds.
        sessionResetTimeout = Integer.parseInt((String) properties.get(SESSION_RESET_TIME));
      } catch (Exception e) {
        // We won't lose the default value
      } finally{
        // Set the Session Reset time in milliseconds
        sessionResetTimeout = secondsToMilliseconds(String.valueOf(sessionResetTimeout*SEC_PER_MIN));
      }
      // The time-based entry is created before the URL entries.
      SessionResetConfiguration sessionResetConfiguration = new
      SessionResetConfiguration(
          0, sessionResetTimeout);
      // Created for this engine and profile, with the profile id boxed as an Integer.
      getRUMHelper().createSessionResetConfiguration(getEngineId(this), new Integer(
          getProfileId(this)), sessionResetConfiguration);

      // Session Reset URLs
      // Create each URL that is specified
      Url[] resetUrls = getResetURLs(properties);
      if (resetUrls != null){
        // Each URL becomes its own reset configuration, added after the time-based one.
        for (int i=0; i < resetUrls.length; i++){
          sessionResetConfiguration = new SessionResetConfiguration(
              0, resetUrls[i]);
          getRUMHelper().createSessionResetConfiguration(getEngineId(this),
              new Integer(getProfileId(this)), sessionResetConfiguration);
        }
      }
    } catch (Exception e) {
      // The presentation name is passed with OBJNAME as message arguments.
      throw new RemoteRepositoryException("",e,"RUM_ERROR_UPDATING",
          ExceptionType.RECOVERABLE_EXCEPTION,new String[]{OBJNAME,getPresentationName()},true);
    }

    // Audit Log Entry
    try {
      // Runs only after the engine update has succeeded, and formats the incoming map with this
      // object as formatter; a failure here raises RUM_ERROR_WRITING_TO_AUDIT_LOG even though the
      // engine has already changed.
      AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
          AuditLogManager.OPERATION_CHANGE,
          getEngineName(getTreeNode()),
          getUserTokenWrapper(),
          "rum.prefs.changed",null,
            AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,properties,
                      getUserTokenWrapper().getLocale(),this));
    }
    catch(Exception e) {
      // Not marked recoverable, unlike the update error above.
      throw new RemoteRepositoryException("",e,"RUM_ERROR_WRITING_TO_AUDIT_LOG");
    }
  }

  /**
   * The properties map contains the components of multiple URLs.
   * These components will be parsed and combined into 0-n Url objects.
   * 
   * @param properties The properties map from which Url data will be extracted.
   * @return 0-n Urls, composed from the URL fields in the given properties.
   */
  private Url[] getResetURLs(Map properties){
    // Without the full-URL key, no URLs are built and update creates no URL entries.
    if (properties.containsKey(JNDI_RUM_PREFS_RESET_URL_FULL)){
      
      // Get the url components from the properties map     
      String [] urlFullStrings = getURLParts(properties, JNDI_RUM_PREFS_RESET_URL_FULL);
      // The part arrays are read by the same index as urlFullStrings, so each must have at least
      // as many elements.
      String [] urlProtocols = getURLParts(properties, JNDI_RUM_PREFS_RESET_URL_PROTOCOL);
      String [] urlPorts = getURLParts(properties, JNDI_RUM_PREFS_RESET_URL_PORT);
      String [] urlHosts = getURLParts(properties, JNDI_RUM_PREFS_RESET_URL_HOST);
      String [] urlParams = getURLParts(properties, JNDI_RUM_PREFS_RESET_URL_PARAMS);
      String [] urlPath = getURLParts(properties, JNDI_RUM_PREFS_RESET_URL_PATH);
      
      // An empty first full string is treated as "no URLs" for the whole list.
      if (urlFullStrings[0].length() == 0){
        return new Url[0];
      }
      
      // For each URL, combine components into Url objects
      Url [] result = new Url[urlFullStrings.length];
      for (int i=0; i < urlFullStrings.length; i++){
        // The protocol string is turned into a numeric schema with getIDInt before the Url is
        // built.
        int schema = getIDInt(urlProtocols[i]);
        // Arguments follow the Url constructor's order: full string, schema, port, host, path,
        // then parameters.
        result[i] = new Url(urlFullStrings[i], schema, urlPorts[i], urlHosts[i], urlPath[i], urlParams[i]);
      }
      return result;
    } else {
      return new Url[0];
    }
  }

  /**
   * Validates an update for this RUM Preference object and returns the properties to store.
   */
  public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
      throws IllegalPropertyValueException, EnterpriseObjectException {

    GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
    // Property definitions for this object type, looked up with no parent; validateThreshold
    // receives them, and the GSI subgroups below are taken from them.
    PropertyGroup props = geapi.getPropertiesFor(null, "RUMPrefs");
    
    // Only keys copied or validated into this map reach updateOnRemoteRepository, so an unlisted
    // key is dropped.
    HashMap result = new HashMap();

    // ----- Copy and validate properties
    validateThreshold(preUpdateProperties, result, PAGE_TIME, "RUM_PREFS_PAGE_TIME", props, 2);
    // The last argument differs by kind: 2 for times and latency, 4 for availabilities, and 0 for
    // the reset time and the GSI counts.
    validateThreshold(preUpdateProperties, result, SESSION_RESET_TIME, "RUM_PREFS_RESET_TIME", props, 0);
    validateThreshold(preUpdateProperties, result, SERVER_TIME, "RUM_PREFS_SERVER_TIME", props, 2);
    validateThreshold(preUpdateProperties, result, PAGE_AVAILABILITY, "RUM_PREFS_PAGE_AVAIL", props, 4);
    validateThreshold(preUpdateProperties, result, SERVER_AVAILABILITY, "RUM_PREFS_SERVER_AVAIL", props, 4);
    validateThreshold(preUpdateProperties, result, DOMAIN_LATENCY, "RUM_PREFS_DOMAIN_LATENCY", props, 2);
    validateThreshold(preUpdateProperties, result, PAGE_TIME_OUT, "RUM_PREFS_PAGE_TIME_OUT", props, 2);
    validateThreshold(preUpdateProperties, result, TX_GROSS_TIME, "RUM_PREFS_TX_GROSS_TIME", props, 2);
    validateThreshold(preUpdateProperties, result, TX_NET_TIME, "RUM_PREFS_TX_NET_TIME", props, 2);
    validateThreshold(preUpdateProperties, result, TX_SERVER_TIME, "RUM_PREFS_TX_SERVER_TIME", props, 2);
    validateThreshold(preUpdateProperties, result, TX_AVAILABILITY, "RUM_PREFS_TX_AVAIL", props, 4);
    validateThreshold(preUpdateProperties, result, TX_TIME_OUT, "RUM_PREFS_TX_TIME_OUT", props, 2);
    
    // ------ Copy raw properties
    if (preUpdateProperties.containsKey(GSI_SLOW_PAGES_ACTIVE)){
      // Activity flags are copied unchecked, and only when present, so an absent flag is absent
      // from the result.
      result.put(GSI_SLOW_PAGES_ACTIVE, preUpdateProperties.get(GSI_SLOW_PAGES_ACTIVE));
    }
    // Each GSI report has its own property subgroup, looked up by name and used to validate that
    // report's fields.
    PropertyGroup gsiGroup = (PropertyGroup) props.getPropertyBase("slow_pages_rep");
    // Set GSI fields for validation
    validateThreshold(preUpdateProperties, result, GSI_SLOW_PAGES_TOP_PROBLEMS, "RUM_GSI_SP_TITLE", gsiGroup, 0);
    // Both slow-pages fields report errors under the same title key.
    validateThreshold(preUpdateProperties, result, GSI_SLOW_PAGES_MINIMAL_HITS, "RUM_GSI_SP_TITLE", gsiGroup, 0);
    
    // Missing Links
    if (preUpdateProperties.containsKey(GSI_MISSING_LINKS_ACTIVE)){
      result.put(GSI_MISSING_LINKS_ACTIVE, preUpdateProperties.get(GSI_MISSING_LINKS_ACTIVE));
    }
    // Missing links has one validated field, the maximum link count.
    gsiGroup = (PropertyGroup) props.getPropertyBase("missing_links_rep");
    // Set GSI field for validation
    validateThreshold(preUpdateProperties, result, GSI_MISSING_LINKS_MAX_LINKS, "RUM_GSI_ML_TITLE", gsiGroup, 0);
    
    // Top Pages
    if (preUpdateProperties.containsKey(GSI_TOP_PAGES_ACTIVE)){
      result.put(GSI_TOP_PAGES_ACTIVE, preUpdateProperties.get(GSI_TOP_PAGES_ACTIVE));
    }
    // Top pages has one validated field, the collect count.
    gsiGroup = (PropertyGroup) props.getPropertyBase("top_pages_rep");
    // Set GSI field for validation
    validateThreshold(preUpdateProperties, result, GSI_TOP_PAGES_COLLECT, "RUM_GSI_TP_TITLE", gsiGroup, 0);
    
    // SOE
    if (preUpdateProperties.containsKey(GSI_SOE_ACTIVE)){
      result.put(GSI_SOE_ACTIVE, preUpdateProperties.get(GSI_SOE_ACTIVE));
    }
    // SOE has one validated field, the pages-back count.
    gsiGroup = (PropertyGroup) props.getPropertyBase("soe_pages_rep");
    // Set GSI field for validation
    validateThreshold(preUpdateProperties, result, GSI_SOE_PAGES_BACK, "RUM_GSI_SOE_TITLE", gsiGroup, 0);
    
    // Top Domains
    if (preUpdateProperties.containsKey(GSI_TOP_DOMAINS_ACTIVE)){
      result.put(GSI_TOP_DOMAINS_ACTIVE, preUpdateProperties.get(GSI_TOP_DOMAINS_ACTIVE));
    }
    // The domain type is copied without validation, like the activity flags.
    gsiGroup = (PropertyGroup) props.getPropertyBase("top_domains_rep");
    validateThreshold(preUpdateProperties, result, GSI_TOP_DOMAINS_COLLECT, "Active End Users", gsiGroup, 0);
    if (preUpdateProperties.containsKey(GSI_TOP_DOMAINS_TYPE)){
      result.put(GSI_TOP_DOMAINS_TYPE, preUpdateProperties.get(GSI_TOP_DOMAINS_TYPE));
    }
    
    // Slow Domains
    if (preUpdateProperties.containsKey(GSI_SLOW_DOMAINS_ACTIVE)){
      result.put(GSI_SLOW_DOMAINS_ACTIVE, preUpdateProperties.get(GSI_SLOW_DOMAINS_ACTIVE));
    }
    // Slow domains validates both the slow count and the minimal hits.
    gsiGroup = (PropertyGroup) props.getPropertyBase("slow_domains_rep");
    validateThreshold(preUpdateProperties, result, GSI_SLOW_DOMAINS_SLOW, "Slowest End Users", gsiGroup, 0);
    validateThreshold(preUpdateProperties, result, GSI_SLOW_DOMAINS_MINIMAL_HITS, "RUM_GSI_SD_MINIMAL_TITLE", gsiGroup, 0);
    
    // Site hosts
    if (preUpdateProperties.containsKey(SITE_HOSTS)){
    	// The hosts value is turned into a String array and checked for duplicates and for the
    	// space character, given as the regex \x20 and shown to the user as ' ', before it is
    	// stored.
    	String [] siteHosts = ArrayUtilities.stringToStringArray(preUpdateProperties.get(SITE_HOSTS));
    	validateNoDuplicateValue(siteHosts);
    	validateNoSpecialCharacters(siteHosts, "\\x20", "' '");
    	result.put(SITE_HOSTS, siteHosts);
    }
    else{
    	// An explicit null tells updateOnRemoteRepository to leave the engine's site hosts
    	// unchanged.
    	result.put(SITE_HOSTS, null);
    }
    
    // Copies the reset URL fields in the order of RESET_URL_FIELDS.
    setURLProperties(preUpdateProperties, result, RESET_URL_FIELDS);

    // Becomes the properties map later given to updateOnRemoteRepository.
    return result;
  }

  /**
   * Gets the list of objects to import from the remote repository.
   */
  public Object [] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception{
    // Uses the inherited behavior unchanged.
    return super.getImportListFromRemoteRepository(parentObject);
  }

  /**
   * Gets the list of objects from directory services for the given parent object.
   */
  public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject,
      DirectoryServices ds) throws Exception {
    // Uses the inherited behavior unchanged.
    return super.getObjectsListFromDirectoryServices(parentObject, ds);
  }

  /**
   * Returns the presentation name when directory services holds no objects, otherwise
   * an empty array.
   */
  public Object[] filterObjects(Object[] objectsFromRemoteRepository,
      TreeNode[] objectsFromDirectoryService) throws Exception {
    // Once directory services holds any node, there is nothing to import; with null or an empty
    // array, the single presentation name is offered.
    if (objectsFromDirectoryService != null && 
        objectsFromDirectoryService.length!=0)
      return new Object[0];
    return new String[] {PRESENTATION_NAME};
  }

  /**
   * Gets the AuthorizationQueryData used for checking if the current user has permission to import
   * an object.
   */
  public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
      Object remoteRepositoryIdentifier, Operation operation) throws Exception {
          
    // 1) Get the tas resource item
    TasResourceItem tasResourceItem =
      getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));
    
    // 2) create a new query data object and return it
    AuthorizationQueryData queryDataBean =
      new AuthorizationQueryDataBean(tasResourceItem, operation);
    // Both overloads build the query from the same general-settings resource item, looked up by
    // engine id.
    return queryDataBean;
  }

  /**
   * Looks up the resource for this object's own engine and wraps any failure in
   * EnterpriseObjectException.
   */
  public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws
  EnterpriseObjectException {
    AuthorizationQueryData queryDataBean;
    try {
      // 1) get the tas resource item
    TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));


    // 2) create a new query data object and return it
    queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
    }
   catch (final Exception e) {
     throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
   }
   // Only reached when the lookup and construction succeed.
   return queryDataBean;
  }
  
  /**
   * Imports the RUM Preferences from the remote repository against the given parent object.
   * 
   * @param parentObject
   *          the parent object against which the preferences will be imported.
   * @param remoteRepositoryIdentifier
   *          the remote repository identifier of object to import.
   * @return the newly imported tree node for the preferences imported from the remote
   *         repository.
   * @throws Exception
   *           if any error occurs importing the object.
   */
  public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception{
    // Create the appropriate tree node
    TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
    // Fills the new node from the engine before the audit entry, which reads the node's
    // properties.
    importOrSync(getEngineId(parentObject), getProfileId(parentObject), newNode);

    // Audit
    AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
        AuditLogManager.OPERATION_CHANGE,
        getEngineName(parentObject.getTreeNode()),
        getUserTokenWrapper(),
        "rum.prefs.import",null,
          AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
              newNode.getDataObject().getProperties(),
                  getUserTokenWrapper().getLocale(), this));

    // The node carries the engine values together with the fixed unique and presentation names.
    return newNode;
  }

  /**
   * This RUM Prefs object is always considered valid.
   */
  public boolean isValidObject() throws Exception{
    // No check is made on the object's contents.
    return true;
  }

  /**
   * Refreshes this RUM Prefs object with the one in the CMDB
   * @throws Exception for any error that occurs during refresh
   */
  public void synchronizeObject() throws Exception {
    try {
      // Reloads this object's own node from its engine and profile; any failure is rethrown as
      // RUM_ERROR_SYNCHRONYZING.
      importOrSync(getEngineId(this), getProfileId(this), this.getTreeNode());
    } catch (Exception e) {
      throw new RemoteRepositoryException("",e,"RUM_ERROR_SYNCHRONYZING");
    }
  }

  /**
   * Pull data from the CMDB into the TreeNode.
   * @param node The TreeNode into which we are importing RUMPrefs
   * @throws Exception for any error that occurs during refresh/import
   */
  private void importOrSync(int engineId, int profileId, TreeNode node) throws Exception {

    // Engine properties are indexed by name with their labels as values; if a name occurs twice,
    // the later one wins.
    Properties.Property[] properties =  getRUMHelper().getProperties(engineId);
    Map propsMap = new HashMap();
    for (int i = 0; i < properties.length; i++) {
      // The label is the value that setProperty copies onto the node below.
      propsMap.put(properties[i].getName(), properties[i].getLabel());
    }

    // Page time
    node.setProperty(PAGE_TIME, (String)propsMap.get(Properties.PAGE_TIME_THRESHOLD.getName()));
    // Server time
    node.setProperty(SERVER_TIME, (String)propsMap.get(Properties.PAGE_SERVER_TIME_THRESHOLD.getName()));
    // Page Availability
    node.setProperty(PAGE_AVAILABILITY, (String)propsMap.get(Properties.PAGE_AVAILABILTY_THRESHOLD.getName()));
    // Sever availability
    node.setProperty(SERVER_AVAILABILITY, (String)propsMap.get(Properties.SERVER_AVAILABILTY_THRESHOLD.getName()));
    // Domain Latency
    node.setProperty(DOMAIN_LATENCY, (String)propsMap.get(Properties.LATENCY_THRESHOLD.getName()));
    // Page Timeout
    node.setProperty(PAGE_TIME_OUT, (String)propsMap.get(Properties.PAGE_TIME_OUT_THRESHOLD.getName()));
    // TX Availability
    node.setProperty(TX_AVAILABILITY, (String)propsMap.get(Properties.TX_AVAILABILTY_THRESHOLD.getName()));
    // TX Gross time
    node.setProperty(TX_GROSS_TIME, (String)propsMap.get(Properties.TX_GROSS_TIME_THRESHOLD.getName()));
    // TX Net time
    node.setProperty(TX_NET_TIME, (String)propsMap.get(Properties.TX_NET_TIME_THRESHOLD.getName()));
    // TX Server time
    node.setProperty(TX_SERVER_TIME, (String)propsMap.get(Properties.TX_SERVER_TIME_THRESHOLD.getName()));
    // TX Time Out
    node.setProperty(TX_TIME_OUT, (String)propsMap.get(Properties.TX_TIME_OUT.getName()));

    // GSI Data
    node.setProperty(GSI_SLOW_PAGES_ACTIVE, (String)propsMap.get(Properties.RGSI_SLOW_COMPS_ACTIVE.getName()));
    // A property the engine does not return yields null for its key.
    node.setProperty(GSI_SLOW_PAGES_TOP_PROBLEMS, (String)propsMap.get(Properties.RGSI_SLOW_COMPS_TOP.getName()));
    node.setProperty(GSI_SLOW_PAGES_MINIMAL_HITS, (String)propsMap.get(Properties.RGSI_SLOW_COMPS_MIN_HITS.getName()));

    node.setProperty(GSI_MISSING_LINKS_ACTIVE, (String)propsMap.get(Properties.RGSI_MISSING_COMPS_ACTIVE.getName()));
    node.setProperty(GSI_MISSING_LINKS_MAX_LINKS, (String)propsMap.get(Properties.RGSI_MISSING_COMPS_TOP.getName()));

    node.setProperty(GSI_TOP_PAGES_ACTIVE, (String)propsMap.get(Properties.RGSI_TOP_PAGES_ACTIVE.getName()));
    node.setProperty(GSI_TOP_PAGES_COLLECT, (String)propsMap.get(Properties.RGSI_TOP_PAGES_TOP.getName()));

    node.setProperty(GSI_SOE_ACTIVE, (String)propsMap.get(Properties.RGSI_SOE_ACTIVE.getName()));
    node.setProperty(GSI_SOE_PAGES_BACK, (String)propsMap.get(Properties.RGSI_SOE_PAGES_BACK.getName()));

    node.setProperty(GSI_TOP_DOMAINS_ACTIVE, (String)propsMap.get(Properties.RGSI_TOP_DOMAINS_ACTIVE.getName()));
    node.setProperty(GSI_TOP_DOMAINS_COLLECT, (String)propsMap.get(Properties.RGSI_TOP_DOMAINS_TOP.getName()));
    node.setProperty(GSI_TOP_DOMAINS_TYPE, (String)propsMap.get(Properties.RGSI_TOP_DOMAINS_BY.getName()));

    node.setProperty(GSI_SLOW_DOMAINS_ACTIVE, (String)propsMap.get(Properties.RGSI_SLOW_DOMAINS_ACTIVE.getName()));
    node.setProperty(GSI_SLOW_DOMAINS_SLOW, (String)propsMap.get(Properties.RGSI_SLOW_DOMAINS_TOP.getName()));
    node.setProperty(GSI_SLOW_DOMAINS_MINIMAL_HITS, (String)propsMap.get(Properties.RGSI_SLOW_DOMAINS_MIN_HITS.getName()));

    // Hosts are written straight into the data object's property map as a String array, and only
    // when the engine returns a non-null array.
    SiteHosts.SiteHost [] hosts = getRUMHelper().getSiteHosts(engineId);
    // Site hosts
    if (hosts != null){
      String [] hostNames = new String[hosts.length];
      for (int i=0; i < hosts.length; i++){
        hostNames[i] = hosts[i].getHostName();
      } 
      node.getDataObject().getProperties().put(SITE_HOSTS, hostNames);
    }

    // The null third argument is passed to the helper unchanged.
    SessionResetConfiguration[] resetParams =
      getRUMHelper().getSessionResetConfiguration(engineId, new Integer(profileId), null);
    // Default Session Reset Threshold
    int sessionResetTimeout = DEFAULT_SESSION_RESET_TIME;
    // The default is written first, so the node shows 20 minutes unless a time-based entry is
    // found below.
    node.setProperty(SESSION_RESET_TIME, ""+sessionResetTimeout);
    ArrayList urls = new ArrayList();
    for(int i = 0; i < resetParams.length; i++) {
      // Entries with getUseTimeOverUri equal to 1 carry the reset time, and all others carry a
      // URL. The time path reverses update: there minutes were multiplied by 60 and passed to
      // secondsToMilliseconds, and here the stored time is divided by 60 with integer division and
      // passed to millisecondsToSeconds.
      if (resetParams[i].getUseTimeOverUri()==1){
          Integer time = new Integer(resetParams[i].getResetTime()/60);
          node.setProperty(SESSION_RESET_TIME, millisecondsToSeconds(time));
      } else {
        urls.add(resetParams[i].getUrl());
      }        
    }
    
    // URL fields are imported only when at least one URL entry was found.
    if (urls != null && urls.size() > 0){
      importURLProperties(urls, node, RESET_URL_FIELDS);
    }
    
    // Name
    node.getDataObject().
    setPresentationName(PRESENTATION_NAME);
    // The names are fixed and do not come from the engine.
    node.getDataObject().
    setUniqueName(JNDI_UNIQUE_NAME);
    
    // The pname property mirrors the presentation name.
    node.setProperty("pname", PRESENTATION_NAME);
  }

  /**
   * Returns the name tag used for this object type.
   */
  public String getNameTag(){
    return JNDI_NAME_TAG;
  }
  
  /**
   * Only "1" renders as the localized ON_VALUE; any other value, "0" included, renders as
   * OFF_VALUE.
   */
  private String getBooleanValue(String value, Locale locale){
    return value.equals("1") ? AuditLogManager.getAuditResources().getString("ON_VALUE","RUMSubSystem",locale) :
        AuditLogManager.getAuditResources().getString("OFF_VALUE","RUMSubSystem",locale);
  }
  
  /**
   * Matches the property name against each GSI key and reads only values[0]; each branch returns a
   * single line ending in a newline.
   */
  public String formatProperty(PropertyBase prop, String[] values, Locale locale, 
      Object usrData) {
    // Activity flags render as "title enabled-label=On" or "=Off" using the localized resource
    // strings.
    if (prop.getName().equals(GSI_SLOW_PAGES_ACTIVE)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SP_TITLE","RUMSubSystem",locale)).append(" ").
            append(AuditLogManager.getAuditResources().getString("RUM_GSI_SP_ENABLED","RUMSubSystem",locale)).
            append("=").append(getBooleanValue(values[0], locale)).append("\n").toString();
    } else if (prop.getName().equals(GSI_SLOW_PAGES_TOP_PROBLEMS)){
      // Count settings render as "label value unit"; for example, 10 top problems becomes the
      // collect label, " 10 ", then the unit label.
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SP_COLLECT","RUMSubSystem",locale)).append(" ").
          append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_SP_COLLECT_UNIT","RUMSubSystem",locale)).
          append("\n").toString();
    } else if (prop.getName().equals(GSI_SLOW_PAGES_MINIMAL_HITS)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SP_MINIMAL_HITS","RUMSubSystem",locale)).
            append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_SP_MINIMAL_HITS_AGG","RUMSubSystem",locale)).
            append("\n").toString();
    } else if (prop.getName().equals(GSI_MISSING_LINKS_ACTIVE)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_ML_TITLE","RUMSubSystem",locale)).append(" ").
            append(AuditLogManager.getAuditResources().getString("RUM_GSI_ML_ENABLED","RUMSubSystem",locale)).
            append("=").append(getBooleanValue(values[0], locale)).append("\n").toString();
    } else if (prop.getName().equals(GSI_MISSING_LINKS_MAX_LINKS)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_ML_MAX","RUMSubSystem",locale)).
          append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_ML_MAX_UNIT","RUMSubSystem",locale)).
          append("\n").toString();
    } else if (prop.getName().equals(GSI_SLOW_DOMAINS_ACTIVE)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SD_TITLE","RUMSubSystem",locale)).append(" ").
            append(AuditLogManager.getAuditResources().getString("RUM_GSI_SD_ENABLED","RUMSubSystem",locale)).
            append("=").append(getBooleanValue(values[0], locale)).append("\n").toString();
    } else if (prop.getName().equals(GSI_SLOW_DOMAINS_SLOW)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SD_TOP","RUMSubSystem",locale)).
            append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_SD_TOP_SLOW","RUMSubSystem",locale)).
            append("\n").toString();
    } else if (prop.getName().equals(GSI_SLOW_DOMAINS_MINIMAL_HITS)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SD_MINIMAL","RUMSubSystem",locale)).
            append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_SD_UNIT","RUMSubSystem",locale)).
            append("\n").toString();
    } else if (prop.getName().equals(GSI_TOP_DOMAINS_ACTIVE)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_TD_TITLE","RUMSubSystem",locale)).append(" ").
            append(AuditLogManager.getAuditResources().getString("RUM_GSI_TD_ENABLED","RUMSubSystem",locale)).
            append("=").append(getBooleanValue(values[0], locale)).append("\n").toString();
    } else if (prop.getName().equals(GSI_TOP_DOMAINS_COLLECT)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_TD_COLLECT","RUMSubSystem",locale)).
            append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_TD_COLLECT_DOMAINS","RUMSubSystem",locale)).
            append("\n").toString();
    } else if (prop.getName().equals(GSI_TOP_DOMAINS_TYPE)){
      // Type code "1" renders as by hits, and any other code renders as by traffic.
      String type = values[0].equals("1") ? AuditLogManager.getAuditResources().getString("RUM_GSI_TD_BY_HITS","RUMSubSystem",locale) :
          AuditLogManager.getAuditResources().getString("RUM_GSI_TD_BY_TRAFFIC","RUMSubSystem",locale);
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_TD_TYPE","RUMSubSystem",locale)).
            append(" ").append(type).append("\n").toString();
    } else if (prop.getName().equals(GSI_TOP_PAGES_ACTIVE)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_TP_TITLE","RUMSubSystem",locale)).append(" ").
            append(AuditLogManager.getAuditResources().getString("RUM_GSI_TP_ENABLE","RUMSubSystem",locale)).
            append("=").append(getBooleanValue(values[0], locale)).append("\n").toString();
    } else if (prop.getName().equals(GSI_TOP_PAGES_COLLECT)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_TP_COLLECT","RUMSubSystem",locale)).
            append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_TP_COLLECT_AGG","RUMSubSystem",locale)).
            append("\n").toString();
    } else if (prop.getName().equals(GSI_SOE_ACTIVE)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SOE_TITLE","RUMSubSystem",locale)).append(" ").
            append(AuditLogManager.getAuditResources().getString("RUM_GSI_SOE_ENABLE","RUMSubSystem",locale)).
            append("=").append(getBooleanValue(values[0], locale)).append("\n").toString();
    } else if (prop.getName().equals(GSI_SOE_PAGES_BACK)){
      return new StringBuffer().append(AuditLogManager.getAuditResources().getString("RUM_GSI_SOE_PAGES_BACK","RUMSubSystem",locale)).
            append(" ").append(values[0]).append(" ").append(AuditLogManager.getAuditResources().getString("RUM_GSI_SOE_PAGES_BACK_AGG","RUMSubSystem",locale)).
            append("\n").toString();
    }
    else {
      // All other properties, the thresholds included, use the superclass formatting.
      return super.formatProperty(prop, values, locale, usrData);
    }
  }
}
