/*
 * SSTool subtype named TraceRouteTool, with the name tag trt.
 */
package com.pelletra.subsystems.sitescope;

public class TraceRouteTool extends SSTool
{
	static final String OBJNAME = "TraceRouteTool";
	private static final String LDAP_TAG_NAME = "trt";

	public TraceRouteTool()
	{
		super(OBJNAME);
	}

    public String getNameTag()
	{
		return LDAP_TAG_NAME;
	}         
}
