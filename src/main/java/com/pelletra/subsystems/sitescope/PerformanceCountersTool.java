/*
 * Declares a tool object that passes its object name to SSTool and reports perfcountt as its name
 * tag.
 */
package com.pelletra.subsystems.sitescope;

public class PerformanceCountersTool extends SSTool
{

	static final String OBJNAME = "PerformanceCountersTool";
    private static final String LDAP_TAG_NAME = "perfcountt";

	public PerformanceCountersTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
