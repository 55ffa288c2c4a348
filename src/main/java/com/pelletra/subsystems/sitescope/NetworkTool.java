/*
 * Tool registered as NetworkTool with name tag nwt; everything else is inherited from SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class NetworkTool extends SSTool {
	static final String OBJNAME = "NetworkTool";
	private static final String LDAP_TAG_NAME = "nwt";

	public NetworkTool () {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME; }
}
