/*
 * Declares a tool object built on SSTool whose name tag is pingt.
 */
package com.pelletra.subsystems.sitescope;

public class PingTool extends SSTool
{

	static final String OBJNAME = "PingTool";
    private static final String LDAP_TAG_NAME = "pingt";

	public PingTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
