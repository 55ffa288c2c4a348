/*
 * Pairs a string error code with a default message and defines shared instances for the errors the
 * wrapper reports, from missing parameters to malformed responses and failed operations. It also
 * declares integer constants that classify errors by category. Both fields are final, so an
 * instance cannot change after it is built.
 */
package com.pelletra.api.sitescope;

public class SSMError
{
    /**
     * code() and message() return the two values fixed at construction. Because both fields are
     * final, callers cannot alter the shared constants.
     */
    private final String defaultMessage;
    private final String errorid;
    
    public String code()
    {
        return errorid;
    }
    
    public String message()
    {
        return defaultMessage;
    }
    
    /**
     * equals is not overridden, so two instances built with the same code are not equal. Compare
     * against the constants below by reference, or compare their code() strings.
     */
    public SSMError( String errorid, String defaultMessage )
    {
        this.errorid        = errorid;
        this.defaultMessage = defaultMessage;
    }

    /**
     * These are integer category codes 0 through 4, kept apart from the SSMError instances. The
     * value 0 matches the default of an int field that was never assigned.
     */
    public static final int UNSET_ERRORTYPE = 0;

    public static final int PARAMETER_ERRORTYPE = 1;

    public static final int OPERATIONAL_ERRORTYPE = 2;

    public static final int AVAILABILITY_ERRORTYPE = 3;

    public static final int CLIENTSIDE_ERRORTYPE = 4;

    /**
     * General error messages
     */
    // No error has occured.
    public static final SSMError ERROR_NONE =
        new SSMError( "ERROR_NONE", "No Error" );

    // An error has occurred with the parameters that were passed in.
    public static final SSMError PARAM_ERROR =
        new SSMError( "PARAM_ERROR", "Error with parameters" );

    /**
     * Covers a generic failure of a task run inside SiteScope. API_ERROR at the end of the list
     * covers a failed API call.
     */
    public static final SSMError SITESCOPE_ERROR = new SSMError( "SITESCOPE_ERROR", "Error executing a task in SiteScope"); 

    /**
     * This and the next two report a response that lacks the expected operation, object or
     * property node, in that order.
     */
    public static final SSMError NO_OP_NODE = new SSMError( "NO_OP_CODE", "Invalid response, no operation node found" );

    public static final SSMError NO_OBJ_NODE = new SSMError( "NO_OBJ_NODE", "Invalid response, no object node found" );

    public static final SSMError NO_PROP_NODE = new SSMError( "NO_PROP_NODE", "Invalid response, no property node found" );

    /**
     * Reports failures at operation, object and property level respectively.
     */
    public static final SSMError OP_ERROR = new SSMError( "OP_ERROR", "Error performing operation" );

    public static final SSMError OBJ_ERROR = new SSMError( "OBJ_ERROR", "Error performing operation on object" );

    public static final SSMError PROP_ERROR = new SSMError( "PROP_ERROR", "Error with object property" );

    /**
     * Reports a missing connection endpoint: host and port, then respond host and respond port.
     */
    public static final SSMError MISSING_HOST =
        new SSMError( "MISSING_HOST", "Missing 'host' parameter" );
    public static final SSMError MISSING_PORT =
        new SSMError( "MISSING_PORT", "Missing 'port' parameter" );
    public static final SSMError MISSING_RSPND_HOST =
        new SSMError( "MISSING_RSPND_HOST", "Missing 'respondhost' parameter" );
    public static final SSMError MISSING_RSPND_PORT =
        new SSMError( "MISSING_RSPND_PORT", "Missing 'respondport' parameter" );

    /**
     * Reports a missing identifier for a monitor, group, alert or report.
     */
    public static final SSMError MISSING_MONITORID =
        new SSMError( "MISSING_MONITORID", "Missing 'monitorID' parameter" );
    public static final SSMError MISSING_GROUPID =
        new SSMError( "MISSING_GROUPID", "Missing 'groupID' parameter" );
    public static final SSMError MISSING_ALERTID =
        new SSMError( "MISSING_ALERTID", "Missing 'alertID' parameter" );
    public static final SSMError MISSING_REPORTID =
        new SSMError( "MISSING_REPORTID", "Missing 'reportID' parameter" );
    /**
     * Reported when a monitor run does not succeed, as opposed to a missing argument.
     */
    public static final SSMError MONITOR_RUN_FAILED =
        new SSMError( "MONITOR_RUN_FAILED", "Monitor run failed" );

    public static final SSMError MISSING_TYPE =
        new SSMError( "MISSING_PREF_TYPE", "Missing 'type' parameter" );

    /**
     * MISSING_NAME_PROP and MISSING_NAME differ in their message: one names a 'name' property, the
     * other a 'name' parameter.
     */
    public static final SSMError MISSING_NAME_PROP =
        new SSMError( "MISSING_NAME_PROP", "Missing 'name' property" );

    public static final SSMError MISSING_NAME =
        new SSMError( "MISSING_NAME_PROP", "Missing 'name' parameter" );

    public static final SSMError MISSING_MONITORTYPE =
        new SSMError( "MISSING_MONITORTYPE", "Missing 'monitortype' parameter" );

    public static final SSMError MISSING_PROPERTY =
        new SSMError( "MISSING_PROPERTY", "Missing 'propertyname' parameter" );

    public static final SSMError MISSING_MACHINE =
        new SSMError( "MISSING_MACHINE", "Missing 'machine' parameter" );

    /**
     * Reports a missing attribute name or value, or a missing alert, report or preference type.
     */
    public static final SSMError MISSING_ATTRIB_NAME =
        new SSMError( "MISSING_ATTRIB_NAME", "Missing 'attributeName' parameter" );
    public static final SSMError MISSING_ATTRIB_VALUE =
        new SSMError( "MISSING_ATTRIB_VALUE", "Missing 'attributeValue' parameter" );
    public static final SSMError MISSING_ALERTTYPE =
        new SSMError( "MISSING_ALERTTYPE", "Missing 'alerttype' parameter" );

    public static final SSMError MISSING_REPORTTYPE =
        new SSMError( "MISSING_REPORTTYPE", "Missing 'reporttype' parameter" );

    public static final SSMError MISSING_PREFERENCETYPE =
        new SSMError( "MISSING_PREFERENCETYPE", "Missing 'perferencetype' parameter" );

    public static final SSMError MISSING_MONITORCLASSNAME =
        new SSMError( "MISSING_MONITOR_CLASSNAME", "Missing 'monitorclassname' parameter" );

    /**
     * Used when no object properties are supplied at all, rather than when one named parameter is
     * absent.
     */
    public static final SSMError MISSING_PROPS =
        new SSMError( "MISSING_PROPS", "No object properties given" );

    /**
     * Reports a missing profile name, profile id or Topaz id.
     */
    public static final SSMError MISSING_PROFILE_NAME =
        new SSMError( "MISSING_PROFILE_NAME", "Missing 'profileName' parameter" );

    public static final SSMError MISSING_PROFILE_ID =
        new SSMError( "MISSING_PROFILE_ID", "Missing 'profileId' parameter" );
    
    public static final SSMError MISSING_TOPAZ_ID =
        new SSMError( "MISSING_TOPAZ_ID", "Missing 'topazID' parameter" );

    public static final SSMError MISSING_LICENSE =
        new SSMError("MISSING_LICENSE", "Missing 'newLicense' parameter");
    
    public static final SSMError MISSING_SIEBEL_CMD =
        new SSMError("MISSING_SIEBEL_CMD", "Missing 'siebelCmd' parameter");

    /**
     * MISSING_TARGETS is for an absent target; INVALID_TARGET is for a target that was supplied
     * but not accepted.
     */
    public static final SSMError MISSING_TARGETS =
        new SSMError("MISSING_TARGET", "Missing target parameter");
    
    public static final SSMError MISSING_FILEDIR = 
    	new SSMError("MISSING_FILEDIR", "Missing 'fileDirectory' parameter");

    public static final SSMError INVALID_TARGET =
        new SSMError("INVALID_TARGET", "Invalid target found");

    /**
     * Reported when a solution type is not recognised.
     */
    public static final SSMError INVALID_SOL_TYPE =
        new SSMError("INVALID_SOL_TYPE", "Invalid solution type");
    
    /**
     * Reports a failure while running a tool.
     */
    public static final SSMError RUN_TOOL_ERROR =
        new SSMError("RUN_TOOL_ERROR", "Error running tool");
    
    public static final SSMError API_ERROR =
    	new SSMError("API_ERROR", "Error executing an API call in SiteScope");
    
}
