/*
 * Declares a tool object built on SSTool whose name tag is proct.
 */
package com.pelletra.subsystems.sitescope;

public class ProcessesTool extends SSTool
{

	static final String OBJNAME = "ProcessesTool";
    private static final String LDAP_TAG_NAME = "proct";

	public ProcessesTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
