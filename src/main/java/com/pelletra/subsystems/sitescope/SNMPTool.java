/*
 * Declares a tool object built on SSTool whose name tag is snmpt.
 */
package com.pelletra.subsystems.sitescope;

public class SNMPTool extends SSTool
{

	static final String OBJNAME = "SNMPTool";
    private static final String LDAP_TAG_NAME = "snmpt";

	public SNMPTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
