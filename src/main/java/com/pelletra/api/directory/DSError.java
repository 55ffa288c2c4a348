/*
 * Holds an unchangeable code and default message for one directory failure. DSRtn.setException
 * stores one of these, and DSRtn reads it back through code and message for getErrorCode,
 * getErrorMessage and formatErrorMesg, which prints "source: CODE: message".
 */
package com.pelletra.api.directory;

/**
 * A pairing of an error code and a default message for directory services failures. The shared
 * constants below are compared by reference.
 */
public class DSError
{
    /**
     * Both fields are final and assigned only in the constructor, so a shared constant cannot
     * change after the class is loaded.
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
     * Each constant below passes its own field name as the code, so the code in a formatted
     * message names the constant that was used.
     */
    public DSError( String errorid, String defaultMessage )
    {
        this.errorid        = errorid;
        this.defaultMessage = defaultMessage;
    }

    /**
     * No equals or hashCode is defined, so a new DSError with the same code is still a different
     * object from these constants.
     */
    public static final DSError ERROR_OPENING_CTX =
        new DSError( "ERROR_OPENING_CTX", "Error opening directory context" );
    public static final DSError ERROR_OPENING_CTX_TREE =
        new DSError( "ERROR_OPENING_CTX_TREE", "Error opening directory context tree" );
    public static final DSError ERROR_GETTING_CTX =
        new DSError( "ERROR_GETTING_CTX", "Error getting directory context" );
    public static final DSError ERROR_GETTING_BASE_CTX =
        new DSError( "ERROR_GETTING_BASE_CTX", "Error getting base directory context" );
    public static final DSError ERROR_GETTING_ITEM =
        new DSError( "ERROR_GETTING_ITEM", "Error getting directory item" );
    public static final DSError ERROR_GETTING_ATTRIBUTES =
        new DSError( "ERROR_GETTING_ATTRIBUTES", "Error getting directory item attributes" );
    public static final DSError ERROR_ADDING_ITEM =
        new DSError( "ERROR_ADDING_ITEM", "Error adding directory item" );
    public static final DSError ERROR_UPDATING_ITEM =
        new DSError( "ERROR_UPDATING_ITEM", "Error updating directory item" );
    public static final DSError ERROR_DELETING_TREE =
        new DSError( "ERROR_DELETING_TREE", "Error deleting directory tree" );
    public static final DSError ERROR_COUNTING_CHILDREN =
        new DSError( "ERROR_COUNTING_CHILDREN", "Error counting directory item children" );
    public static final DSError ERROR_SEARCHING =
        new DSError( "ERROR_SEARCHING", "Error searching the directory" );
    public static final DSError DS_COMMUNICATION_FAIL =
        new DSError( "DS_COMMUNICATION_FAIL", "Communication with directory services failed" );
    public static final DSError DS_GENERAL_EXCEPTION =
        new DSError( "DS_GENERAL_EXCEPTION", "Directory services exception" );
}
