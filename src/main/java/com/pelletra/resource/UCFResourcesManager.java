/*
 * Loads and caches localized resource bundles for the application, a common file and each
 * subsystem, and answers string lookups against them. The single eagerly built instance reads
 * bundle names from ConfigManager and subsystem definitions from DefinitionLoader, and loads them
 * for the default locale. Other locales are loaded on first request and cached under name_locale
 * keys, after which the lookup calls itself again. A lookup that finds nothing returns the key
 * unchanged, and callers, including the formatted variants, compare the result with the key to
 * detect that case.
 */
package com.pelletra.resource;

import com.pelletra.config.ConfigManager;
import com.pelletra.config.DefinitionLoader;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UCFResourcesManager {

    static Class resourcesManagerClass;
    private static Log logger = LogFactory.getEasyLog((resourcesManagerClass == null) ? (resourcesManagerClass = classForName("com.pelletra.resource.UCFResourcesManager")) : resourcesManagerClass);

    private static final String APPLICATION_RESOURCE_KEY = "ApplicatioN";
    private static final String COMMON_RESOURCE_KEY = "CommoN";
    private static final String APP_RESOURCE_FILE_KEY = "applicationResourceFile";
    private static final String COMMON_RESOURCE_FILE_KEY = "commonResourceFile";

    /**
     * Must stay below the logger field: static fields initialize in text order, and the loading
     * run by this constructor logs through logger.
     */
    private static UCFResourcesManager resourceManager = new UCFResourcesManager();

    /**
     * The maps are synchronized maps, since the lookup methods fill them in later.
     */
    private Map appResources = Collections.synchronizedMap(new HashMap());                         //<applicationLocale,resourceBundle>
    private Map commonResources = Collections.synchronizedMap(new HashMap());                      //<commonLocale,resourceBundle>
    /**
     * Keys come from createResourceBundleKey; for example, subsystem "Sub" with locale en_US gives
     * "Sub_en_US".
     */
    private Map subSysResources = Collections.synchronizedMap(new HashMap());                      //<subSystemName_subSystemLocale,subSysResourceBundle>
    /**
     * Written only during construction, by loadSubSysResources, and holds just the subsystems
     * whose default-locale bundle loaded; getString(key, locale) searches only these names.
     */
    private Map subSystemsName = new HashMap();                                                    //<subSysName,resourceFileName>
    private String appResoucefileName;
    private String commonResoucefileName;

    public static UCFResourcesManager getInstance() {

      return resourceManager;
    }

    private UCFResourcesManager() {
      init();
    }
    /*
     * Load all resources
     */

    private void init() {

      // Application, common, then subsystems; each step logs and carries on when its file is
      // missing.
      loadAppResource();

      loadCommonResource();

      loadSubSysResources();
    }

    private void loadAppResource() {

      appResoucefileName = ConfigManager.getInstance().getProperty(APP_RESOURCE_FILE_KEY);

      UCFResourceBundle res = loadResourceBundle(appResoucefileName, Locale.getDefault());

      if ( res != null ) {

        appResources.put(createResourceBundleKey(APPLICATION_RESOURCE_KEY, Locale.getDefault()), res);
      } else {

        // A null name makes later per-locale loads log that the file name is empty and return
        // null, so application lookups answer with the key.
        appResoucefileName = null;
      }
    }

    private void loadCommonResource() {

      commonResoucefileName = ConfigManager.getInstance().getProperty(COMMON_RESOURCE_FILE_KEY);

      UCFResourceBundle res = loadResourceBundle(commonResoucefileName, Locale.getDefault());

      if ( res != null ) {

        commonResources.put(createResourceBundleKey(COMMON_RESOURCE_KEY, Locale.getDefault()), res);
      } else {

        commonResoucefileName = null;
      }
    }

    private void loadSubSysResources() {
      Document subDoc = null;
      List subSysName = DefinitionLoader.getInstance().getSubSystemsName();
      for ( int i = 0; i < subSysName.size(); i++ ) {
        String oneSubName = (String)subSysName.get(i);
        subDoc = DefinitionLoader.getInstance().getSubSystemDocument(oneSubName);
        if ( subDoc != null ) {
          NodeList nodeList = subDoc.getElementsByTagName("resources");
          /*
           * Load resources file (resource)
           */
          Element initNode = (Element)nodeList.item(0);
          NodeList classList = (initNode == null) ? null : initNode.getElementsByTagName("resourceFile");
          if ( classList != null && classList.getLength() > 0 ) {
            Node node = classList.item(0);
            Node textNode = node.getFirstChild();
            String resourceFileName = (textNode == null) ? null : textNode.getNodeValue();
            UCFResourceBundle res = loadResourceBundle(resourceFileName, Locale.getDefault());
            if ( res != null ) {

              subSysResources.put(createResourceBundleKey(oneSubName, Locale.getDefault()), res);
              // A subsystem whose default-locale bundle fails to load is not registered, so other
              // locales of it are never attempted.
              subSystemsName.put(oneSubName, resourceFileName);
            }
          } else {
            logger.error("Unable to find 'ResourceFile' tag under resources element");
          }
        } else {
          logger.error("Unable to find Definiftion Document for SubSystem " + oneSubName);
        }
      }
    }

    private UCFResourceBundle loadResourceBundle(String resourceFileName, Locale locale) {
      UCFResourceBundle retVal = null;

      if ( resourceFileName != null ) {
        try {

          // getBundle applies the standard locale fallback, so a request for fr_CA can return the
          // fr or base bundle, which is then cached under the fr_CA key.
          ResourceBundle res = ResourceBundle.getBundle(resourceFileName, locale);

          retVal = new UCFResourceBundle(res);
        } catch (Throwable t) {
          logger.error("Resource File " + resourceFileName + " not found.", t);
        }
      } else {
        logger.error("Resource File name is empty");
      }

      return retVal;
    }

    private static String createResourceBundleKey(String name, Locale locale) {
      String bundleName = name;

      // Locale.toString is empty when language and country are both missing, even if a variant is
      // set, hence the separate variant branch: name "Sub" with only variant "X" gives "Sub___X",
      // and an empty locale gives plain "Sub".
      String localeSuffix = locale.toString();

      if ( localeSuffix.length() > 0 ) {

        bundleName = bundleName + "_" + localeSuffix;
      } else {

        if ( locale.getVariant().length() > 0 ) {

          bundleName = bundleName + "___" + locale.getVariant();
        }

      }

      return bundleName;
    }

    public String getString(String key) {

      return getString(key, Locale.getDefault());

    }

    public String getString(String key, String subSystemName) {

      return getString(key, subSystemName, Locale.getDefault());
    }

    public String getString(String key, String subSystemName, Locale locale) {
      String retVal;
      UCFResourceBundle subRes = (UCFResourceBundle)subSysResources.get(createResourceBundleKey(subSystemName, locale));
      if ( subRes != null ) {
        retVal = subRes.getString(key);
        // A subsystem bundle that lacks the key falls back to the common bundle for the same
        // locale, not to the application bundle.
        if ( retVal.equals(key) )
          retVal = getCommonString(key, locale);
      } else {
        if ( logger.isDebugEnabled() ) {
          logger.debug("SubSystem resource file was not found for " + subSystemName + " for locale " + locale);
        }

        String resourceFileName = (String)subSystemsName.get(subSystemName);
        // Cache miss: load this subsystem's file for the requested locale; an unregistered
        // subsystem has no file name, so loading yields null and the key is returned.
        UCFResourceBundle res = loadResourceBundle(resourceFileName, locale);

        if ( res != null ) {
          subSysResources.put(createResourceBundleKey(subSystemName, locale), res);
          // The retry finds the bundle just cached, so it recurses only once.
          return getString(key, subSystemName, locale);
        }
        if ( logger.isDebugEnabled() ) {
          logger.debug("Failed to load resource file for " + subSystemName + " for locale " + locale);
        }

        retVal = key;

      }

      return retVal;
    }

    public String getString(String key, Locale locale) {
      /*
       * Search the subsystem bundles first, then the application bundle
       */
      String retVal;
      // HashMap order is unspecified, so when several subsystems define the key, which one answers
      // is not fixed. Because each subsystem lookup falls back to the common bundle, a common hit
      // is returned before the application bundle is tried; with no registered subsystems, common
      // is never consulted here.
      Iterator namesIter = subSystemsName.keySet().iterator();

      while (namesIter.hasNext()) {
        String subSysName = (String)namesIter.next();
        retVal = getString(key, subSysName, locale);
        if ( retVal.equals(key) == false ) {
          return retVal;
        }

      }

      retVal = getAppString(key, locale);

      return retVal;

    }

    public String getAppString(String key, Locale locale) {
      String retVal;
      UCFResourceBundle appRes = (UCFResourceBundle)appResources.get(createResourceBundleKey(APPLICATION_RESOURCE_KEY, locale));
      if ( appRes != null ) {
        retVal = appRes.getString(key);
      } else {
        if ( logger.isDebugEnabled() ) {
          logger.debug("Application resource file was not found for locale " + locale);
        }

        // Loads the application file for this locale on first use and retries through the cache,
        // as in the subsystem case.
        UCFResourceBundle res = loadResourceBundle(appResoucefileName, locale);

        if ( res != null ) {
          appResources.put(createResourceBundleKey(APPLICATION_RESOURCE_KEY, locale), res);
          return getAppString(key, locale);
        }
        if ( logger.isDebugEnabled() ) {
          logger.debug("Failed to load Application resource file for locale " + locale);
        }

        retVal = key;
      }

      return retVal;
    }

    public String getCommonString(String key, Locale locale) {
      String retVal;
      UCFResourceBundle commonRes = (UCFResourceBundle)commonResources.get(createResourceBundleKey(COMMON_RESOURCE_KEY, locale));
      if ( commonRes != null ) {
        retVal = commonRes.getString(key);
      } else {
        if ( logger.isDebugEnabled() ) {
          logger.debug("Common resource file was not found for locale " + locale);
        }

        // Same load-and-retry as the application lookup, using the common file name.
        UCFResourceBundle res = loadResourceBundle(commonResoucefileName, locale);

        if ( res != null ) {
          commonResources.put(createResourceBundleKey(COMMON_RESOURCE_KEY, locale), res);
          return getCommonString(key, locale);
        }
        if ( logger.isDebugEnabled() ) {
          logger.debug("Failed to load Common resource file for locale " + locale);
        }

        retVal = key;
      }

      return retVal;
    }

    public String getFormattedString(String key, Object[] args) {

      return getFormattedString(key, args, Locale.getDefault());
    }

    public String getFormattedString(String key, Object[] args, String subSystemName) {

      return getFormattedString(key, args, subSystemName, Locale.getDefault());
    }

    public String getFormattedString(String key, Object[] args, String subSystemName,
                                     Locale locale) {
      String retVal;

      retVal = key;
      // Uses the subsystem-then-common lookup, never the application bundle.
      String unformattedMessage = getString(key, subSystemName, locale);

      // A message whose text equals its own key cannot be told apart from a miss and is returned
      // unformatted.
      if ( unformattedMessage.equals(key) == false ) {

        retVal = MessageFormat.format(unformattedMessage, args);

      }

      return retVal;
    }

    public String getFormattedString(String key, Object[] args, Locale locale) {
      String retVal;
      retVal = key;
      // Searches the subsystems, each with its common fallback, and then the application bundle.
      String unformattedMessage = getString(key, locale);

      if ( unformattedMessage.equals(key) == false ) {

        retVal = MessageFormat.format(unformattedMessage, args);

      }

      return retVal;
    }

    public String getAppFormattedString(String key, Object[] args, Locale locale) {
      String retVal;
      retVal = key;
      String unformattedMessage = getAppString(key, locale);

      if ( unformattedMessage.equals(key) == false ) {

        retVal = MessageFormat.format(unformattedMessage, args);

      }

      return retVal;
    }

    public String getCommonFormattedString(String key, Object[] args, Locale locale) {
      String retVal;
      retVal = key;
      String unformattedMessage = getCommonString(key, locale);

      if ( unformattedMessage.equals(key) == false ) {

        retVal = MessageFormat.format(unformattedMessage, args);

      }

      return retVal;
    }

    public UCFResourceBundle getSubSystemResourceBundle(String subSystemName) {

      return getSubSystemResourceBundle(subSystemName, Locale.getDefault());
    }

    public UCFResourceBundle getSubSystemResourceBundle(String subSystemName, Locale locale) {
      UCFResourceBundle retVal;
      // Returns only what is already cached, without loading; null if this locale has not been
      // looked up yet or the subsystem failed to load.
      retVal = (UCFResourceBundle)subSysResources.get(createResourceBundleKey(subSystemName, locale));

      return retVal;
    }

  /**
   * Same helper as in UCFResourceBundle, used to resolve the logger's class.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
