/*
 * Tool object of type "ServicesTool" whose name tag is "svct".
 */
package com.pelletra.subsystems.sitescope;

public class ServicesTool extends SSTool {

  static final String OBJNAME = "ServicesTool";

  private static final String LDAP_TAG_NAME = "svct";

  public ServicesTool() {
    super(OBJNAME);
  }

  public String getNameTag() {
    return LDAP_TAG_NAME;
  }

}
