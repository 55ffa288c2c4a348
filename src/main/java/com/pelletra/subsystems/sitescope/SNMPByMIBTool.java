/*
 * Declares a tool object built on SSTool whose name tag is snmpmibt.
 */
package com.pelletra.subsystems.sitescope;

public class SNMPByMIBTool extends SSTool
{

	static final String OBJNAME = "SNMPTool";
    private static final String LDAP_TAG_NAME = "snmpmibt";

	public SNMPByMIBTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
