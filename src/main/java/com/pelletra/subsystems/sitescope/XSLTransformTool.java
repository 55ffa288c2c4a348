package com.pelletra.subsystems.sitescope;

/**
 * Represents a SiteScope XSL Transform Tool
 */
public class XSLTransformTool extends SSTool {
    /**
     * Type name passed to SSTool; getNameTag supplies the LDAP tag.
     */
    static final String OBJNAME = "XSLTransformTool";
	private static final String LDAP_TAG_NAME = "xmltt";

    /**
     * Default Constructor
     */
    public XSLTransformTool() {
        super(OBJNAME);
    }
    
	public String getNameTag() {
		return LDAP_TAG_NAME;
	}

}
