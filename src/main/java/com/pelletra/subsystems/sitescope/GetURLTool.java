/*
 * Tool registered as GetURLTool with name tag gurlt; everything else is inherited from SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class GetURLTool extends SSTool {
	static final String OBJNAME = "GetURLTool";
	private static final String LDAP_TAG_NAME = "gurlt";

	public GetURLTool () {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME; }
}
