/*
 * Adds a user object only after checking that the password field psspassword matches its
 * confirmation pcpassword. A mismatch throws a localized IllegalPropertyValueException tagged
 * HAS_ERROR before the base class's pre-action step runs.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;

public class UserAddObjectServletHandler extends SitescopeAddServletHandlerBase {

      protected static final String JNDI_PASSWORD_NAME = "psspassword";
      protected static final String JNDI_PASSWORD2_NAME = "pcpassword";
      protected static final String JNDI_USERGROUPS_NAME = "pusergroups";

  public UserAddObjectServletHandler() {
    super();
  }

  /**
   * Checks that the password and its confirmation match before the object is added.
   * @param helper ServletHelper
   * @return boolean
   * @throws Exception
   */
  public boolean doBeforeAction(ServletHelper helper) throws Exception {
    // The check comes first, so the base pre-action step is never reached with mismatched
    // passwords.
    validatePasswords(helper.getParameterValue(JNDI_PASSWORD_NAME), helper.getParameterValue(JNDI_PASSWORD2_NAME));
    return super.doBeforeAction(helper);
  }

  /**
   * The comparison is exact and case-sensitive, so equal strings pass, including two empty ones.
   */
  public static void validatePasswords(String pass1, String pass2) throws IllegalPropertyValueException {
    if (!pass1.equals(pass2)) throw new IllegalPropertyValueException(UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_PASSWORD_MATCH_MSG"),"HAS_ERROR");
  }
}
