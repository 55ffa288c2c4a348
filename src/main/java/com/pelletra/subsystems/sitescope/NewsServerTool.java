/*
 * Tool registered as NewsServerTool with name tag newst; everything else is inherited from SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class NewsServerTool extends SSTool {
	static final String OBJNAME = "NewsServerTool";
	private static final String LDAP_TAG_NAME = "newst";

	public NewsServerTool () {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME; }
}
