/*
 * Tool registered as FTPServerTool with name tag ftpt; everything else is inherited from SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class FTPServerTool extends SSTool {
	static final String OBJNAME = "FTPServerTool";
	private static final String LDAP_TAG_NAME = "ftpt";

	public FTPServerTool () {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME; }
}
