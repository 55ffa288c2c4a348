/*
 * Wraps a ResourceBundle so that lookups never throw: any failure, such as a missing key or a bad
 * MessageFormat pattern, is logged at debug level and the key itself is returned, which is how
 * UCFResourcesManager detects a miss.
 */
package com.pelletra.resource;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class UCFResourceBundle {

    static Class resourceBundleClass;
    /**
     * The Class is cached in resourceBundleClass and resolved through classForName only while it
     * is still null.
     */
    private static Log logger = LogFactory.getEasyLog((resourceBundleClass == null) ? (resourceBundleClass = classForName("com.pelletra.resource.UCFResourceBundle")) : resourceBundleClass);
    private ResourceBundle resourceBundle;

    public UCFResourceBundle(ResourceBundle resBundle) {
      resourceBundle = resBundle;
    }

    public String getString(String key) {

      String retVal;

      try {

        retVal = resourceBundle.getString(key);

      } catch (Throwable t) {

        if ( logger.isDebugEnabled() ) {
          logger.debug("Failed to find key: " + key, t);
        }

        retVal = key;
      }

      return retVal;
    }



    public String getFormattedString(String key, Object[] args) {

      String retVal;

      try {

        String unformattedMessage = resourceBundle.getString(key);

        retVal = MessageFormat.format(unformattedMessage, args);

      } catch (Throwable t) {

        if ( logger.isDebugEnabled() ) {
          logger.debug("Failed to find key: " + key, t);
        }

        retVal = key;
      }

      return retVal;
    }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Turns the checked exception into an error, keeping it as the cause.
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
