/*
 * SSTool subtype named URLSequenceTool, with the name tag urlseqt.
 */
package com.pelletra.subsystems.sitescope;

public class URLSequenceTool extends SSTool
{
	static final String OBJNAME = "URLSequenceTool";
	private static final String LDAP_TAG_NAME = "urlseqt";

	public URLSequenceTool()
	{
		super(OBJNAME);
	}

    public String getNameTag()
	{
		return LDAP_TAG_NAME;
	}  
}
