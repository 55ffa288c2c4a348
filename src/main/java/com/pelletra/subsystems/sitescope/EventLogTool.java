/*
 * Tool registered as EventLogTool with name tag evtlt; everything else is inherited from SSTool.
 */
package com.pelletra.subsystems.sitescope;

public class EventLogTool extends SSTool {
	static final String OBJNAME = "EventLogTool";
	private static final String LDAP_TAG_NAME = "evtlt";

	

	public EventLogTool() {
		super(OBJNAME);
	}

	public String getNameTag() { return LDAP_TAG_NAME;}

}
