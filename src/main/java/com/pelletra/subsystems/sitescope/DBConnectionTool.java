/*
 * SSTool subtype that adds only its type name DBConnectionTool and its name tag "dbconnt".
 */
package com.pelletra.subsystems.sitescope;

public class DBConnectionTool extends SSTool {
	static final String OBJNAME = "DBConnectionTool";	
	private final static String LDAP_TAG_NAME = "dbconnt";
	
	public DBConnectionTool() {
		super(OBJNAME);
	}
	
	public String getNameTag() {
		return LDAP_TAG_NAME;
	}
}
