/*
 * Tool registered as LDAPAuthenticationTool with name tag ldapautht; everything else is inherited
 * from SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class LDAPAuthenticationTool extends SSTool {
	static final String OBJNAME = "LDAPAuthenticationTool";
	private static final String LDAP_TAG_NAME = "ldapautht";

	public LDAPAuthenticationTool () {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME; }
}
