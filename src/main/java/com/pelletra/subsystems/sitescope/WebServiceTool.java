package com.pelletra.subsystems.sitescope;

/**
 * Represents a SiteScope Web Service Monitoring Tool
 */
public class WebServiceTool extends SSTool {
    /**
     * Type name passed to SSTool; getNameTag supplies the LDAP tag.
     */
    static final String OBJNAME = "WebServiceTool";
	private static final String LDAP_TAG_NAME = "wsmt";

    /**
     * Default Constructor
     */
    public WebServiceTool() {
        super(OBJNAME);
    }

	public String getNameTag() {
		return LDAP_TAG_NAME;
	}

}
