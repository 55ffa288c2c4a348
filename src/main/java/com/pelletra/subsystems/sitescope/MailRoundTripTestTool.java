/*
 * Tool registered as MailRoundTripTestTool with name tag mrtt; everything else is inherited from
 * SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class MailRoundTripTestTool extends SSTool {
	static final String OBJNAME = "MailRoundTripTestTool";
	private static final String LDAP_TAG_NAME = "mrtt";

	public MailRoundTripTestTool () {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME;}
}
