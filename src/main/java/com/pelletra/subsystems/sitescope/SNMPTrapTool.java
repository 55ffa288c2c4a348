/*
 * Declares a tool object built on SSTool whose name tag is snmptt.
 */
package com.pelletra.subsystems.sitescope;

public class SNMPTrapTool extends SSTool
{

	static final String OBJNAME = "SNMPTrapTool";
    private static final String LDAP_TAG_NAME = "snmptt";

	public SNMPTrapTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
