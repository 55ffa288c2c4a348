/*
 * SSTool subtype that adds only its type name DNSLookupTool and its name tag "dnslut".
 */
package com.pelletra.subsystems.sitescope;

public class DNSLookupTool extends SSTool {
	static final String OBJNAME = "DNSLookupTool";	
	private final static String LDAP_TAG_NAME = "dnslut";
	
	public DNSLookupTool() {
		super(OBJNAME);
	}
	
	public String getNameTag() {
		return LDAP_TAG_NAME;
	}
}
