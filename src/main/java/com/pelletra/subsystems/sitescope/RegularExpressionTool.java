/*
 * Declares a tool object built on SSTool that reports regexpt as its name tag.
 */
package com.pelletra.subsystems.sitescope;

public class RegularExpressionTool extends SSTool
{

	static final String OBJNAME = "NetworkTool";
    private static final String LDAP_TAG_NAME = "regexpt";

	public RegularExpressionTool()
	{
		super(OBJNAME);
	}

	public String getNameTag()
    {
      return LDAP_TAG_NAME;
    }
}
