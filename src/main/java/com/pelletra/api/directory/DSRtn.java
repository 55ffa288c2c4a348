package com.pelletra.api.directory;

/**
 * The return object of the DirectoryServices calls: a value when the call went through, else the
 * DSError and the exception that caused it.
 */
public class DSRtn
{
    private static final int RES_OK = 1;
    private static final int RES_EXCEPTION = 3;

    private final String source;
    /**
     * Starts as success. Only setException changes it, so isError and isException always agree in
     * this class.
     */
    private int result = RES_OK;
    private DSError error;
    private String detailMsg;
    private Exception exception;
    private Object value;

    public DSRtn( String source )
    {
        this.source = source;
    }

    public boolean isOkay()
    {
        return result == RES_OK;
    }

    public boolean isError()
    {
        return result != RES_OK;
    }

    public boolean isException()
    {
        return result == RES_EXCEPTION;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue( Object value )
    {
        this.value = value;
    }

    /**
     * The exception's message becomes the detail.
     */
    public void setException( DSError error, Exception ex )
    {
        result = RES_EXCEPTION;
        this.error = error;
        exception = ex;
        // A null exception leaves the detail null, so formatErrorMesg prints no " - " part.
        detailMsg = ( ex == null ) ? null : ex.getMessage();
    }

    public Exception getException()
    {
        return exception;
    }

    public String getErrorCode()
    {
        return ( error == null ) ? null : error.code();
    }

    public String getErrorMessage()
    {
        return ( error == null ) ? null : error.message();
    }

    public String getDetailMsg()
    {
        return detailMsg;
    }

    /**
     * "source: CODE: message", then " - detail" when there is one.
     */
    public String formatErrorMesg()
    {
        StringBuffer buf = new StringBuffer();
        // Before setException the code and message print as "null". Example: "Src:
        // ERROR_SEARCHING: Error searching the directory - timeout".
        buf.append( source ).append( ": " ).append( getErrorCode() ).append( ": " ).append( getErrorMessage() );
        if ( detailMsg != null && detailMsg.length() > 0 )
        {
            buf.append( " - " ).append( detailMsg );
        }
        return buf.toString();
    }
}
